/*
 * Shows a grid of file entries taken from AeeApplication's files field, with the intent's type
 * choosing the title, whether entries are local and whether the bitmap disk cache is used. A long
 * press enters select mode, in which the bottom bar appears and the title button selects all; back
 * or the change button leaves it and clears the selection. Share and delete act on selected
 * entries, removing remote ones with device commands through ControlCMD and local ones with
 * File.delete. Device callbacks and the worker thread report back by sending SWITCH_CHANGE_STATUS,
 * which handleMessage turns into hiding the progress and redrawing the grid.
 */
package com.norveto.sport.magicam.playback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.norveto.sport.magicam.AeeApplication;
import com.norveto.sport.magicam.BaseActivity;
import com.norveto.sport.magicam.R;
import com.norveto.sport.magicam.adapter.ImageAdapter;
import com.norveto.sport.magicam.bean.FileAttr;
import com.norveto.sport.magicam.bean.FileContent;
import com.norveto.sport.magicam.bean.ReceiveMsg;
import com.norveto.sport.magicam.bean.SendMsg;
import com.norveto.sport.magicam.service.ControlCMD;
import com.norveto.sport.magicam.utils.Constants;
import com.norveto.sport.magicam.utils.MyToast;
import com.norveto.sport.magicam.utils.PublicUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RemoteFileManagerActivity extends BaseActivity {
	/**
	 * True while select mode is on; changeView is the only place that flips it, and it passes each
	 * new value to the adapter.
	 */
	private boolean changeToselect = false;
	private int type;
	public GridView fileGrid;
	private ImageAdapter adapter;
	private View layout_play_bottom, layout_play_bottom1;
	private List<FileAttr> files;
	/**
	 * Static and reset in initView: the orientation, the width each grid image is scaled to, and a
	 * placeholder icon scaled to that width.
	 */
	private static boolean isLand = false;
	static Bitmap bmpTemp;
	public static int widthImgPixels;
	private boolean isLocal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_local_gallery);
		initView();
	}

	private void initView() {
		// Types 0 and 1 are remote, with disk caching on; 2 and 3 are local, with caching off. Any
		// other value leaves isLocal false and the cache setting unchanged.
		type = getIntent().getIntExtra("type", 0);
		switch (type) {
		case 0:
			setTitleText(R.string.remote_gallery);
			isLocal = false;
			AeeApplication.getInstance().getBitmapUtils().configDiskCacheEnabled(true);
			break;
		case 1:
			setTitleText(R.string.remote_gallery);
			isLocal = false;
			AeeApplication.getInstance().getBitmapUtils().configDiskCacheEnabled(true);
			break;
		case 2:
			setTitleText(R.string.local_gallery);
			isLocal = true;
			AeeApplication.getInstance().getBitmapUtils().configDiskCacheEnabled(false);
			break;
		case 3:
			setTitleText(R.string.local_gallery);
			isLocal = true;
			AeeApplication.getInstance().getBitmapUtils().configDiskCacheEnabled(false);
			break;
		default:
			break;
		}

		layout_play_bottom = findViewById(R.id.layout_play_bottom);
		titleLeft.setOnClickListener(this);
		isLand = PublicUtils.isLand(RemoteFileManagerActivity.this);
		widthImgPixels = PublicUtils.getImgWidth(mContext);
		bmpTemp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_aee);
		bmpTemp = PublicUtils.small(bmpTemp, widthImgPixels);
		fileGrid = findViewById(R.id.gridview);
		if (isLand) {
			fileGrid.setNumColumns(Constants.LAND_DIVIDE);
		} else {
			fileGrid.setNumColumns(Constants.PORT_DIVIDE);
		}
		// The grid works on the same list object the application field holds, so changes made here
		// show in that field too.
		files = AeeApplication.getInstance().files;
		adapter = new ImageAdapter(RemoteFileManagerActivity.this, files, isLocal);
		fileGrid.setAdapter(adapter);
		fileGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only folder taps do anything: they change the device directory and reload the
				// listing.
				FileAttr fileAttr = files.get(position);
				if (fileAttr.isFolder()) {
					cd(fileAttr.getName());
				}
			}
		});
		fileGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The first long press switches into select mode and marks the pressed item; later
				// long presses do nothing. Returning false leaves the long press unconsumed.
				if (!changeToselect) {
					changeView();
					files.get(position).setSelected(true);
					// SWITCH_CHANGE_STATUS is handled in handleMessage, which hides progress and redraws
					// the grid.
					mHandler.sendEmptyMessage(Constants.SWITCH_CHANGE_STATUS);
				}
				return false;
			}
		});
		// With pauseOnScroll false and pauseOnFling true, image loading pauses only during flings.
		fileGrid.setOnScrollListener(new PauseOnScrollListener(AeeApplication.getInstance().getBitmapUtils(), false,
				true));
	}

	@Override
	protected void onResume() {
		// The files list can change while another screen is in front, so the grid is redrawn on
		// every return.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	/**
	 * A reply of any kind leads to a new listing; with no reply the grid is only redrawn and the
	 * progress hidden.
	 */
	private void cd(String string) {
		SendMsg sendMsg = new SendMsg(Constants.AMBA_CD, string, null);
		ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {

			@Override
			public void returnInfo(Object info) {
				ReceiveMsg msg = (ReceiveMsg) info;
				if (msg != null) {
					getFiles();
				} else {
					mHandler.sendEmptyMessage(Constants.SWITCH_CHANGE_STATUS);
				}

			}
		}, sendMsg);
	}

	/**
	 * Deletes one remote file asynchronously; rval 0 counts as success and reloads the listing,
	 * while with no reply nothing is shown.
	 */
	private void deleterFile(String string) {
		SendMsg sendMsg = new SendMsg(Constants.AMBA_DEL_FILE, string, null);
		ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
			@Override
			public void returnInfo(Object info) {
				ReceiveMsg msg = (ReceiveMsg) info;
				if (msg != null) {
					if (msg.getRval() == 0) {
						getFiles();
						MyToast.showInfo(R.string.success, true);
					} else {
						MyToast.showInfo(R.string.failed, true);
					}
				}
			}
		}, sendMsg);
	}

	/**
	 * Runs on a worker thread. An item leaves the list only after its delete succeeded, so failed
	 * items stay selected; the grid's list is changed on the main thread, once all are done. A
	 * deleted local file also gets its row in the shared list reset to the download label.
	 */
	private void deleteSelectedFile() {
		showMyProgress();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<FileAttr> deleted = new ArrayList<FileAttr>();
				Iterator<FileAttr> it = files.iterator();
				while (it.hasNext()) {
					FileAttr f = it.next();
					boolean isSelect = f.isSelected();
					if (isSelect) {
						String path = f.getName();
						if (f.isLocalFile()) {
							File file = new File(f.getUri());
							// A local file that no longer exists on disk is neither deleted nor
							// reported, so it stays in the list and stays selected.
							if (file.exists()) {
								if (file.delete()) {
									deleted.add(f);
									for (FileContent fc : AeeApplication.getInstance().fileslist) {
										if (fc.getName().equals(f.getName())) {
											fc.setDown(AeeApplication.getStr(R.string.downLoad));
											break;
										}
									}
									// The redraw goes through mHandler so it runs on the handler's
									// thread rather than on this worker.
									mHandler.post(new Runnable() {

										@Override
										public void run() {
											PlayBackActivity.cusAdapter.notifyDataSetChanged();
										}
									});
								} else {
									MyToast.showInfo("Delete " + path + " Failed", true);
								}
							}
						} else {
							// The remote delete uses the blocking cmd overload, which returns the
							// reply directly; rval 0 counts as deleted, and any other value or no
							// reply is reported as failed.
							SendMsg sendMsg = new SendMsg(Constants.AMBA_DEL_FILE, path, null);
							ReceiveMsg msg = ControlCMD.getInstance().cmd(sendMsg);
							if (msg != null) {
								if (msg.getRval() == 0) {
									deleted.add(f);
								} else {
									MyToast.showInfo("Delete " + path + " Failed", true);
								}
							} else {
								MyToast.showInfo("Delete " + path + " Failed", true);
							}
						}

					}
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						files.removeAll(deleted);
						PlayBackActivity.localRemoteFiles.removeAll(deleted);
						hideMyProgress();
						mHandler.sendEmptyMessage(Constants.SWITCH_CHANGE_STATUS);
					}
				});

			}
		}).start();
	}

	/**
	 * Lists the device's current directory with no path argument, keeps only what
	 * getSpecifiedFileAttr accepts for this type, and refills files in place so the adapter keeps
	 * the same list. The redraw is sent whether or not a listing came back.
	 */
	private void getFiles() {
		SendMsg sendMsg = new SendMsg(Constants.AMBA_LS, null, null);
		ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
			@Override
			public void returnInfo(Object info) {
				ReceiveMsg msg = (ReceiveMsg) info;
				if (msg != null) {
					Object object = msg.getListing();
					if (object != null) {
						List<FileAttr> lstAttrs = FileAttr.getFileAttr(object);
						files.clear();
						files.addAll(FileAttr.getSpecifiedFileAttr(lstAttrs, type));
					}
				}
				mHandler.sendEmptyMessage(Constants.SWITCH_CHANGE_STATUS);
			}
		}, sendMsg);
	}

	private void changeView() {
		// Reads the old mode first: leaving select mode hides the title button and bottom bar and
		// clears every selection, entering shows them. The flag is then flipped and handed to the
		// adapter.
		if (changeToselect) {
			titleLeft.setVisibility(View.GONE);
			layout_play_bottom.setVisibility(View.GONE);
			adapter.clearAllSelected();

		} else {
			titleLeft.setVisibility(View.VISIBLE);
			layout_play_bottom.setVisibility(View.VISIBLE);
		}
		changeToselect = !changeToselect;
		adapter.setChangeToselect(changeToselect);
	}

	@Override
	protected void onDestroy() {
		adapter.clearAllSelected();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share:
			try {
				// Shares only the first selected entry. Local entries share their own path, remote
				// ones the file the bitmap disk cache holds for their URI. Any exception is
				// printed and nothing is shared.
				int position = getSelectedFirstPosition();
				if (position < 0) {
					MyToast.showInfo(getString(R.string.str_select), true);
					return;
				}
				FileAttr fileAttr = files.get(position);
				String activityTitle = getResources().getString(R.string.share);
				String msgTitle = activityTitle;
				String msgText;
				String imgPath;
				if (fileAttr.isLocalFile()) {
					msgText = fileAttr.getName();
					imgPath = fileAttr.getUri();
				} else {
					msgText = fileAttr.getName();
					imgPath = AeeApplication.getInstance().getBitmapUtils().getBitmapFileFromDiskCache(fileAttr.getUri())
							.getAbsolutePath();
				}
				PublicUtils.shareMsg(mContext, activityTitle, msgTitle, msgText, imgPath);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.delete:
			deleteSelectedFile();
			break;
		case R.id.change_selected:
			changeView();
			break;
		case R.id.download:
			MyToast.showInfo("No", true);
			break;
		case R.id.titleLeft:
			adapter.selectAll();
			break;
		case R.id.back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Counts the entries before the first selected one; if the loop runs off the end the count
	 * equals the size and -1 is returned. With five entries and the third selected it returns 2;
	 * with none selected, or an empty list, it returns -1.
	 */
	private int getSelectedFirstPosition() {
		int position = 0;
		Iterator<FileAttr> it = files.iterator();
		while (it.hasNext()) {
			FileAttr f = it.next();
			if (f.isSelected()) {
				break;
			}
			position++;
		}
		if (position == files.size()) {
			position = -1;
		}
		return position;
	}

	@Override
	public void onBackPressed() {
		// In select mode, back only leaves select mode.
		if (changeToselect) {
			changeView();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case Constants.SWITCH_CHANGE_STATUS:
			// refresh the grid
			hideMyProgress();
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		// Every message is also passed to BaseActivity, and its result is returned.
		return super.handleMessage(msg);
	}
}
