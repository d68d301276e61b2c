/*
 * Shows the file list held by RemoteFileAdapter as rows of Android's built-in simple_list_item_2
 * layout. The first line holds the name and the second holds FileAttr's info text unchanged.
 */
package com.norveto.sport.magicam.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norveto.sport.magicam.bean.FileAttr;

import java.util.List;

/**
 * RemoteFileAdapter's list as text rows for the camera file browser: the name (a folder ends in
 * "/") over the camera's size and date.
 */
public class RemoteFileTestAdapter extends RemoteFileAdapter {

	public RemoteFileTestAdapter(Context c, List<FileAttr> f) {
		super(c, f);
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// A recycled row is reused as it is, because every row has the same two text views.
		View view = contentView != null ? contentView
				: View.inflate(parent.getContext(), android.R.layout.simple_list_item_2, null);
		FileAttr file = files.get(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(file.getName() + (file.isFolder() ? "/" : ""));
		((TextView) view.findViewById(android.R.id.text2)).setText(file.getInfo());
		return view;
	}
}
