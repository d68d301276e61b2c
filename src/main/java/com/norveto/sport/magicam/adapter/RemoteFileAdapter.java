/*
 * Shows square thumbnails for files whose URLs are Constants.AMBA_URL plus the file name, without
 * using each FileAttr's own URI. Image cells load through AeeApplication's BitmapUtils and fade in
 * when done, while video cells are cleared and left blank. The constructor changes default
 * loading, failure and bitmap settings on that BitmapUtils, which ImageAdapter also uses.
 */
package com.norveto.sport.magicam.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norveto.sport.magicam.AeeApplication;
import com.norveto.sport.magicam.R;
import com.norveto.sport.magicam.bean.FileAttr;
import com.norveto.sport.magicam.utils.Constants;
import com.norveto.sport.magicam.utils.PublicUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

import java.util.List;

public class RemoteFileAdapter extends BaseAdapter{
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			Color.TRANSPARENT);
	private Context mContext;
	public List<FileAttr> files;


	public RemoteFileAdapter(Context c, List<FileAttr> f) {
		this.mContext = c;
		this.files = f;
		// These calls set defaults on the BitmapUtils obtained from AeeApplication, not on this
		// adapter alone.
		AeeApplication.getInstance().getBitmapUtils().configDefaultLoadingImage(R.drawable.icon_aee);
		AeeApplication.getInstance().getBitmapUtils().configDefaultLoadFailedImage(R.drawable.icon_aee);
		AeeApplication.getInstance().getBitmapUtils().configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}

	@Override
	public int getCount() {
		// files must not be null; unlike ImageAdapter, there is no null guard.
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View contentView, ViewGroup parent) {
		ImageItemHolder holder ;
		View view = contentView;
		if (contentView == null) {
			holder = new ImageItemHolder();
			view = FrameLayout.inflate(mContext, R.layout.activity_file_item, null);
			holder.icon = view.findViewById(R.id.arc_hf_file_icon);
			holder.checked = view.findViewById(R.id.checked);
			holder.isVideo = view.findViewById(R.id.isVideo);
			view.setTag(holder);
		} else {
			holder = (ImageItemHolder)view.getTag();
		}

		// The cell is resized to a square of the current image width on each bind.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.icon.getLayoutParams();
		int widthPixels = PublicUtils.getImgWidth(mContext);
		params.height = widthPixels;
		params.width = widthPixels;
		holder.icon.setLayoutParams(params);

		String fileName = files.get(position).getName();
		// Built from the name alone; the FileAttr's URI is not read.
		String uri = Constants.AMBA_URL +fileName;
		String type = PublicUtils.thisFileType(fileName);
		if (type.equals("video/*")) {
			// videos get no thumbnail here, nor keep the one a recycled cell showed
			holder.icon.setImageDrawable(null);
		} else if (type.equals("image/*")) {
			// A new callback is made per bind; on completion it fades the bitmap in.
			AeeApplication.getInstance().getBitmapUtils().display(holder.icon, uri,new CustomBitmapLoadCallBack(holder));
		}
		return view;
	}

	class ImageItemHolder{
		ImageView icon;
		ImageView checked;
		ImageView isVideo;
	}

	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
		private final ImageItemHolder holder;

		public CustomBitmapLoadCallBack( ImageItemHolder holder) {
			this.holder=holder;
		}

		/**
		 * Overridden with an empty body, so progress reports draw nothing.
		 */
		@Override
		public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
		}

		/**
		 * super is not called; fadeInDisplay sets the image.
		 */
		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
									BitmapLoadFrom from) {
			fadeInDisplay(container, bitmap);
		}
	}

	/**
	 * Cross-fades from transparent to the bitmap over 500 ms.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] { TRANSPARENT_DRAWABLE,new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}
}
