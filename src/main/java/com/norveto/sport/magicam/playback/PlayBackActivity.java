/*
 * Shows the playback screen, which switches between a selectable list of rows from the shared
 * application file list and two gallery preview tiles. The switch, the two header buttons and the
 * starting value of the static from field all go through changeView, which swaps the visible views
 * and loads tile thumbnails on background threads. Row selection is kept twice, as the adapter's
 * per-row boolean list and as the static checkDowns positions, and onItemClick, select-all and
 * delItem keep the two in step. The download button copies the chosen positions and starts one
 * download thread per row, throttled by the shared curdown and maxdown counters in AeeApplication.
 */
package com.norveto.sport.magicam.playback;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norveto.sport.magicam.AeeApplication;
import com.norveto.sport.magicam.BaseActivity;
import com.norveto.sport.magicam.R;
import com.norveto.sport.magicam.adapter.CustomAdapter;
import com.norveto.sport.magicam.bean.FileAttr;
import com.norveto.sport.magicam.bean.FileContent;
import com.norveto.sport.magicam.bean.ReceiveMsg;
import com.norveto.sport.magicam.bean.SendMsg;
import com.norveto.sport.magicam.service.ControlCMD;
import com.norveto.sport.magicam.utils.Constants;
import com.norveto.sport.magicam.utils.FileUtils;
import com.norveto.sport.magicam.utils.MyToast;
import com.norveto.sport.magicam.utils.SortFiles;
import com.norveto.sport.magicam.widget.MyRotationView;
import com.norveto.sport.magicam.widget.SlipButton;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayBackActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView listView;
	private CheckBox checkAll;
	private ImageView downFiles;
	private LinearLayout fileCheck;
	private boolean isLoading;
	private MyRotationView photo, video;
	private SlipButton typeSwitch;
	private ImageView btnRemotePush, btnLocalNormal;
	/**
	 * Filled by background scans of the two gallery folders; a tile click hands one of them to
	 * RemoteFileManagerActivity through AeeApplication's files field.
	 */
	public static List<FileAttr> localFiles, localRemoteFiles;
	protected List<FileAttr> remoteFiles;
	/**
	 * Static so that the static delItem and RemoteFileManagerActivity can reach the current rows
	 * and adapter; init replaces both each time the activity is created.
	 */
	private static List<FileContent> fl;
	public static CustomAdapter cusAdapter;
	String furl = Constants.AMBA_URL;
	public static int from = 1;// 0是从遥控器中拉取显示，1是从android本地获取文件
	/**
	 * Positions of selected rows in the order they were chosen; they index the adapter's hash list
	 * at download time, so they must shift down when a row before them is removed, as delItem
	 * does.
	 */
	public static LinkedList<Integer> checkDowns = new LinkedList<Integer>();
	/**
	 * Each download thread adds its name here just before its download starts; it is a
	 * copy-on-write list because several of those threads add to it at once.
	 */
	public static List<String> isDowns = new CopyOnWriteArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_back_play);
		init();
	}

	@Override
	protected void onDestroy() {
		AeeApplication.checkViews.clear();
		super.onDestroy();
	}

	private void init() {
		listView = findViewById(R.id.listView);
		fl = AeeApplication.getInstance().fileslist;
		// The select list needs one flag per row, in the same order as fl, because onItemClick and
		// select-all index it by list position.
		cusAdapter = new CustomAdapter(this, fl);
		for (int i = 0; i < fl.size(); i++) {
			cusAdapter.getSelect().add(false);
		}
		fileCheck = findViewById(R.id.llSelectAll);
		checkAll = findViewById(R.id.cbSelectAll);
		checkAll.setOnClickListener(this);
		downFiles = findViewById(R.id.btdownFile);
		downFiles.setOnClickListener(this);
		listView.setAdapter(cusAdapter);
		listView.setOnItemClickListener(this);
		photo = findViewById(R.id.photo);
		photo.setVisibility(View.GONE);
		video = findViewById(R.id.video);
		video.setVisibility(View.GONE);
		btnRemotePush = findViewById(R.id.btn_remote_push);
		btnLocalNormal = findViewById(R.id.btn_local_normal);
		btnRemotePush.setOnClickListener(this);
		btnLocalNormal.setOnClickListener(this);
		remoteFiles = new ArrayList<FileAttr>();
		typeSwitch = findViewById(R.id.switch_select);
		// A from value of 0 opens on the file list; any other value opens on the gallery tiles.
		if (from == 0) {
			changeView(false);
		} else {
			changeView(true);
		}
		// Scans both gallery folders off the main thread; until it finishes, the two static lists
		// keep whatever value they held before.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					localRemoteFiles = SortFiles.getLocalFiles(true, Constants.AEE_GALLERY_PATH);
					localFiles = SortFiles.getLocalFiles(false, Constants.GALLERY_PATH);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

		typeSwitch.SetOnChangedListener(new SwitchButtonListener());

	}

	class SwitchButtonListener implements SlipButton.OnChangedListener {
		@Override
		public void OnChanged(boolean CheckState) {
			changeView(CheckState);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggles the row's flag, then mirrors it into checkDowns. Integer.valueOf makes remove
		// match the value, not the index: for position 3, remove(3) would drop the fourth entry
		// instead of the entry 3.
		cusAdapter.getSelect().set(position, !cusAdapter.getSelect().get(position));
		if (cusAdapter.getSelect().get(position)) {
			checkDowns.add(position);
		} else {
			checkDowns.remove(Integer.valueOf(position));
		}
		cusAdapter.notifyDataSetChanged();
	}

	/**
	 * True shows the two tiles and hides the list, false does the reverse; the switch is set to
	 * match, so the header buttons and the starting state keep it in step. In tile mode each tile
	 * gets, on its own thread, the bitmaps getLastThirdBitmap returns for its folder, with type
	 * codes 2 and 3; in list mode both get three copies of the logo with codes 0 and 1.
	 */
	private void changeView(boolean type) {
		if (type) {
			photo.setVisibility(View.VISIBLE);
			video.setVisibility(View.VISIBLE);
			fileCheck.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			typeSwitch.setChecked(true);
			btnRemotePush.setImageResource(R.drawable.btn_remote_normal);
			btnLocalNormal.setImageResource(R.drawable.btn_local_push);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap[] bitmaps = FileUtils.getLastThirdBitmap(Constants.AEE_GALLERY_PATH);
					photo.setTypeAndImgs(2, bitmaps);
				}
			}).start();
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap[] bitmaps = FileUtils.getLastThirdBitmap(Constants.GALLERY_PATH);
					video.setTypeAndImgs(3, bitmaps);
				}
			}).start();
		} else {
			photo.setVisibility(View.GONE);
			video.setVisibility(View.GONE);
			fileCheck.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			typeSwitch.setChecked(false);
			btnRemotePush.setImageResource(R.drawable.btn_remote_push);
			btnLocalNormal.setImageResource(R.drawable.btn_local_normal);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Bitmap[] bitmaps = {
							BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo_pic),
							BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo_pic),
							BitmapFactory.decodeResource(mContext.getResources(), R.drawable.logo_pic) };
					photo.setTypeAndImgs(0, bitmaps);
					video.setTypeAndImgs(1, bitmaps);
				}
			}).start();
		}
	}

	/**
	 * Asks the device for its media folder listing; the callback replaces remoteFiles and clears
	 * isLoading, which the tile clicks check before opening a remote list. Both local folders are
	 * rescanned on a separate thread at the same time.
	 */
	private void getFiles() {
		isLoading = true;
		SendMsg sendMsg = new SendMsg(Constants.AMBA_LS, "/tmp/fuse_d/DCIM/100MEDIA", null);
		ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
			@Override
			public void returnInfo(Object info) {
				ReceiveMsg msg = (ReceiveMsg) info;
				if (msg != null) {
					Object object = msg.getListing();
					if (object != null) {
						List<FileAttr> lstAttrs = FileAttr.getFileAttr(object);
						remoteFiles.clear();
						remoteFiles.addAll(lstAttrs);
					}
				}

				isLoading = false;
			}
		}, sendMsg);

		new Thread(new Runnable() {
			@Override
			public void run() {
				localRemoteFiles = SortFiles.getLocalFiles(true, Constants.AEE_GALLERY_PATH);
				localFiles = SortFiles.getLocalFiles(false, Constants.GALLERY_PATH);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.cbSelectAll:
			checkDowns.clear();
			// The click has already toggled the box, so isChecked gives its new state. checkDowns
			// is rebuilt from scratch: checked adds every index from 0 to size-1 in order,
			// unchecked leaves it empty.
			if (!checkAll.isChecked()) {
				for (int i = 0; i < cusAdapter.getSelect().size(); i++) {
					cusAdapter.getSelect().set(i, false);
				}
				checkAll.setChecked(false);
			} else {
				for (int i = 0; i < cusAdapter.getSelect().size(); i++) {
					cusAdapter.getSelect().set(i, true);
					checkDowns.add(i);
				}
				checkAll.setChecked(true);
			}
			cusAdapter.notifyDataSetChanged();
			break;
		case R.id.btdownFile:
			if (checkDowns.size() <= 0) {
				MyToast.showInfo(R.string.cbSelectInfo, true);
				return;
			}
			// The loop works on its own copy, so rows selected meanwhile stay selected.
			final List<Integer> downs = new ArrayList<Integer>(checkDowns);
			checkDowns.clear();
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Each started thread gets its own name, URL and position.
					for (int i = 0; i < downs.size(); i++) {
						// Name and URL are read from the adapter's hash list at that position; the
						// URL is the entry's URL with the name appended.
						final int at = downs.get(i);
						final String name = cusAdapter.getHashlist().get(at).getName();
						final String url = cusAdapter.getHashlist().get(at).getUrl() + name;
						new Thread(new Runnable() {

							@Override
							public void run() {
								isDowns.add(name);
								AeeApplication.downLoadFile(url, name, at);
							}
						}).start();
						// After each start it waits 100 ms and counts the download in curdown
						// under the AeeApplication class lock. With maxdown 2, the third start
						// raises curdown to 3 and the poll below holds the loop until curdown is
						// back to 2, so the next row is not started before then.
						try {
							Thread.sleep(100);
							synchronized (AeeApplication.class) {
								AeeApplication.curdown += 1;
							}
							// wait until a download slot is free
							while (AeeApplication.curdown > AeeApplication.maxdown) {
								Thread.sleep(100);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
			break;
		case R.id.layout_photo:
			from = 1;
			if (from == 0) {
				if (!AeeApplication.getInstance().isConnect) {
					MyToast.showInfo(R.string.device_is_not_connected, true);
					return;
				}
				if (isLoading) {
					MyToast.showInfo(R.string.is_loading, true);
					return;
				}
				intent.setClass(this, RemoteFileManagerActivity.class);
				AeeApplication.getInstance().files = FileAttr.getSpecifiedFileAttr(remoteFiles, 0);
				intent.putExtra("type", 0);
				startActivity(intent);
			} else {
				// Type 2 tells RemoteFileManagerActivity to treat the list as local, with the
				// bitmap disk cache off.
				intent.setClass(this, RemoteFileManagerActivity.class);
				AeeApplication.getInstance().files = localRemoteFiles;
				intent.putExtra("type", 2);
				startActivity(intent);
			}
			break;

		case R.id.layout_video:
			from = 1;
			if (from == 0) {
				if (!AeeApplication.getInstance().isConnect) {
					MyToast.showInfo(R.string.device_is_not_connected, true);
					return;
				}
				if (isLoading) {
					MyToast.showInfo(R.string.is_loading, true);
					return;
				}
				intent.setClass(this, RemoteFileManagerActivity.class);
				AeeApplication.getInstance().files = FileAttr.getSpecifiedFileAttr(remoteFiles, 1);
				intent.putExtra("type", 1);
				startActivity(intent);
			} else {
				// Type 3 is the local video case, likewise with disk caching off.
				intent.setClass(this, RemoteFileManagerActivity.class);
				AeeApplication.getInstance().files = localFiles;
				intent.putExtra("type", 3);
				startActivity(intent);
			}
			break;
		case R.id.btn_remote_push:
			changeView(false);
			break;
		case R.id.btn_local_normal:
			changeView(true);
			break;
		default:
			break;
		}
		// Every click, including those handled above, is also passed on to BaseActivity.
		super.onClick(v);
	}

	/**
	 * Removes only the first entry with that name, with its row flag, and moves the selected
	 * positions after it up by one. The break is also required, since the for-each would throw
	 * ConcurrentModificationException on its next step after a remove. It notifies the adapter, so
	 * call it on the main thread.
	 */
	public static void delItem(String name) {
		for (FileContent fc : fl) {
			if (fc.getName().equals(name)) {
				int index = fl.indexOf(fc);
				fl.remove(fc);
				cusAdapter.getSelect().remove(index);
				checkDowns.remove(Integer.valueOf(index));
				// Example: removing index 2 with checkDowns [1, 4] drops nothing and shifts 4 to
				// 3, giving [1, 3].
				for (int i = 0; i < checkDowns.size(); i++) {
					if (checkDowns.get(i) > index) {
						checkDowns.set(i, checkDowns.get(i) - 1);
					}
				}
				cusAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
}
