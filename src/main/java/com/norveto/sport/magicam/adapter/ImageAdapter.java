/*
 * Fills a grid of square FileAttr cells. Video thumbnails come from ImageLoader, and image
 * thumbnails come from the application's BitmapUtils, where CustomBitmapLoadCallBack drives a
 * circular progress bar for non-local files. A tap toggles the file's selected flag while
 * setChangeToselect has turned selection mode on. Otherwise it stores a file list in
 * AeeApplication and opens the image or video viewer with a position into that list. The checked
 * overlay follows each FileAttr's selected flag, which selectAll and clearAllSelected set in bulk
 * before redrawing.
 */
package com.norveto.sport.magicam.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norveto.sport.magicam.AeeApplication;
import com.norveto.sport.magicam.R;
import com.norveto.sport.magicam.bean.FileAttr;
import com.norveto.sport.magicam.playback.ImageShowActivity;
import com.norveto.sport.magicam.playback.InternetVideoActivity;
import com.norveto.sport.magicam.utils.ImageLoader;
import com.norveto.sport.magicam.utils.PublicUtils;
import com.norveto.sport.magicam.widget.CircleProgressBar;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.util.List;

public class ImageAdapter extends BaseAdapter {
	/**
	 * Start layer of the fade-in transition in fadeInDisplay.
	 */
	private static final ColorDrawable TRANSPARENT_DRAWABLE = new ColorDrawable(
			Color.TRANSPARENT);
	private Context mContext;
	public List<FileAttr> files;
	LayoutInflater inflater;
	private int widthImgPixels;
	/**
	 * One config shared by every image load in this adapter.
	 */
	private BitmapDisplayConfig displayConfig;
	
	ImageLoader imageLoad = new ImageLoader();
	/**
	 * Fixed at construction; decides whether loads show a progress bar or a loading drawable.
	 */
	private boolean isLocal;
	/**
	 * When true, taps toggle selection instead of opening a viewer.
	 */
	private boolean changeToselect;
	public ImageAdapter(Context c, List<FileAttr> f, boolean isLocal) {
		this.mContext = c;
		this.files = f;
		this.isLocal = isLocal;
		this.widthImgPixels = PublicUtils.getImgWidth(c);
		displayConfig = new BitmapDisplayConfig();
		// Decoded bitmaps are capped at half the image width on each side, e.g. a width of 360
		// allows at most 180 by 180.
		BitmapSize bitmapSize = new BitmapSize(widthImgPixels / 2, widthImgPixels / 2);
		displayConfig.setBitmapMaxSize(bitmapSize);
		displayConfig.setLoadFailedDrawable(c.getResources().getDrawable(R.drawable.icon_aee));
		// Only local loads get a loading placeholder; remote loads show the progress bar instead.
		if (isLocal) {
			displayConfig.setLoadingDrawable(c.getResources().getDrawable(R.drawable.loading));
		}
		// RGB_565 stores two bytes per pixel instead of four, with no alpha.
		displayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
	}
	
	@Override
	public int getCount() {
		return files == null ? 0 : files.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageItemHolder holder ;
		View view = convertView;
		if (convertView == null) {
			holder = new ImageItemHolder();
			view = FrameLayout.inflate(mContext, R.layout.activity_file_item, null);
			holder.icon = view.findViewById(R.id.arc_hf_file_icon);
			holder.checked = view.findViewById(R.id.checked);
			holder.isVideo = view.findViewById(R.id.isVideo);
			holder.progressBar = view.findViewById(R.id.circleProgressbar);
			view.setTag(holder);
		} else {
			holder = (ImageItemHolder)view.getTag();
		}

		// Each bind forces the cell into a square of the current image width.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) holder.icon.getLayoutParams();
		int widthPixels = PublicUtils.getImgWidth(mContext);
		params.height = widthPixels;
		params.width = widthPixels;
		holder.icon.setLayoutParams(params);
		
		String fileName = files.get(position).getName();
		String uri = files.get(position).getUri();
		String type = PublicUtils.thisFileType(fileName);
		// Files of any other type get no image and no click listener, also in a recycled cell.
		if (type.equals("video/*")) {

			holder.isVideo.setVisibility(View.VISIBLE);
			// Video loads do not drive the bar, so it is hidden.
			holder.progressBar.setVisibility(View.GONE);
			// The icon's tag carries the checked overlay, so the click listener can reach it from
			// the clicked view alone.
			holder.icon.setTag(holder.checked);
			
			imageLoad.loadImage(uri , holder.icon,widthImgPixels  );
			
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (changeToselect) {  //变成多选状态
						// The model flag flips and the overlay is shown or hidden at once, without
						// redrawing the grid.
						files.get(position).setSelected(!files.get(position).isSelected());
						if (files.get(position).isSelected()) {
							((ImageView)view.getTag()).setVisibility(View.VISIBLE);
						} else {
							((ImageView)view.getTag()).setVisibility(View.GONE);
						}
					}else { //正常状态下,打开
						FileAttr file = files.get(position);
						Intent intent = new Intent(mContext, InternetVideoActivity.class);
						
						// A local file narrows AeeApplication.files to videos via
						// getSpecifiedFileAttr with 1, so its position is looked up by URI in that
						// narrowed list; a remote file passes the whole list and uses the adapter
						// position as is.
						if (file.isLocalFile()) {
							AeeApplication.getInstance().videoFiles = FileAttr.getSpecifiedFileAttr(
									AeeApplication.getInstance().files, 1);//本地文件
							intent.putExtra("position", FileAttr.getPosition(file.getUri(), AeeApplication.getInstance().videoFiles ));
						}else { //网络文件
							AeeApplication.getInstance().videoFiles = AeeApplication.getInstance().files;
							intent.putExtra("position", position );
						}
						mContext.startActivity(intent);
					}
				}
			});
		} else if (type.equals("image/*")) {

			holder.isVideo.setVisibility(View.GONE);
			// A callback is built per bind with this cell's holder; its constructor hides the bar
			// for local files.
			AeeApplication.getInstance().getBitmapUtils().display(holder.icon, uri,displayConfig, new CustomBitmapLoadCallBack(holder, isLocal));
			holder.icon.setTag(holder.checked);
			
			holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (changeToselect) {  //变成多选状态
						files.get(position).setSelected(!files.get(position).isSelected());
						if (files.get(position).isSelected()) {
							((ImageView)view.getTag()).setVisibility(View.VISIBLE);
						} else {
							((ImageView)view.getTag()).setVisibility(View.GONE);
						}
					}else { //正常状态下,打开
						Intent intent = new Intent(mContext, ImageShowActivity.class); 
						FileAttr file = files.get(position);
						// Same position rules as for video, with type 0 selecting the photo list.
						if (file.isLocalFile()) {  //当前是本地文件
							AeeApplication.getInstance().photoFiles = FileAttr.getSpecifiedFileAttr(
									AeeApplication.getInstance().files, 0);
							intent.putExtra("position", 
									FileAttr.getPosition(file.getUri(), AeeApplication.getInstance().photoFiles ));
						}else { //网络文件
							AeeApplication.getInstance().photoFiles =  AeeApplication.getInstance().files;
							intent.putExtra("position", position );
						}
						
						mContext.startActivity(intent);
					}
				}
			});
		} else {
			holder.icon.setImageDrawable(null);
			holder.icon.setOnClickListener(null);
		}
		// Returning false leaves every long press unconsumed.
		holder.icon.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});

		// Set on every bind so a reused cell never keeps another file's overlay.
		if (files.get(position).isSelected()) {
			holder.checked.setVisibility(View.VISIBLE);
		}else {
			holder.checked.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	public class ImageItemHolder{
		public CircleProgressBar progressBar;
		public ImageView icon;
		public ImageView checked;
		public ImageView isVideo;
	}

	/**
	 * Updates the bar only for non-local loads; for local loads the bar is hidden once in the
	 * constructor and left alone.
	 */
	public class CustomBitmapLoadCallBack extends DefaultBitmapLoadCallBack<ImageView> {
		private boolean isLocal;
		private ImageItemHolder holder;
		
		public CustomBitmapLoadCallBack(ImageItemHolder holder, boolean isLocal) {
			this.holder=holder;
			this.isLocal = isLocal;
			if (isLocal) {
				holder.progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPreLoad(ImageView container, String url, BitmapDisplayConfig config) {
			if(!isLocal){
				holder.progressBar.setVisibility(View.VISIBLE);
				// Shows "Waiting." until the load actually starts.
				holder.progressBar.setShowInfo("Waiting.");
			}
			super.onPreLoad(container, url, config);
		}

		@Override
		public void onLoadStarted(ImageView container, String uri, BitmapDisplayConfig config) {
			if(!isLocal ){
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.progressBar.setProgressNotInUiThread(0);
			} 
			super.onLoadStarted(container, uri, config);
		}

		@Override
		public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			if(!isLocal) {
				holder.progressBar.setShowInfo("Failed.");
			} 
			super.onLoadFailed(container, uri, drawable);
		}

		@Override
		public void onLoading(ImageView container, String uri, BitmapDisplayConfig config, long total, long current) {
			if(!isLocal){
				// Computed in long before the cast, so large byte counts do not overflow; 150000
				// of 600000 gives 25.
				holder.progressBar.setProgressNotInUiThread((int) (current * 100 / total));
			} 
		}

		@Override
		public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
									BitmapLoadFrom from) {
			// super is not called; fadeInDisplay sets the image instead.
			if(!isLocal)
			holder.progressBar.setVisibility(View.GONE);
			fadeInDisplay(container, bitmap);
		}
	}
	
	/**
	 * Cross-fades from transparent to the bitmap over 500 ms, starting as soon as the drawable is
	 * set.
	 */
	private void fadeInDisplay(ImageView imageView, Bitmap bitmap) {
		final TransitionDrawable transitionDrawable = new TransitionDrawable(
				new Drawable[] { TRANSPARENT_DRAWABLE,new BitmapDrawable(imageView.getResources(), bitmap) });
		imageView.setImageDrawable(transitionDrawable);
		transitionDrawable.startTransition(500);
	}

	public void setChangeToselect(boolean changeToselect) {
		this.changeToselect = changeToselect;
	}
	
	/**
	 * Both bulk methods do nothing on a null list, and otherwise redraw so the overlays follow the
	 * new flags.
	 */
	public void clearAllSelected(){
		if (files != null) {
			for (FileAttr file : files) {
				file.setSelected(false);
			}
			notifyDataSetChanged();
		}
	}
	
	public void selectAll(){
		if (files != null) {
			for (FileAttr file : files) {
				file.setSelected(true);
			}
			notifyDataSetChanged();
		}
	}
}
