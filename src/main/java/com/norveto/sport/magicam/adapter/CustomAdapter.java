/*
 * Binds each FileContent to a row showing its name, its size, a preview button and a download
 * button. The download button's state comes from matching the file against
 * PlayBackActivity.localRemoteFiles and PlayBackActivity.isDowns. The selected list holds one
 * checked flag per row, and the caller must fill it to the file list's length before rows are
 * drawn, because getView reads it by position. Checkbox taps mirror the flag into
 * PlayBackActivity.checkDowns. Download taps start a thread gated by AeeApplication.curdown and
 * maxdown, and preview taps resolve a URL and open an image or video activity.
 */
package com.norveto.sport.magicam.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.norveto.sport.magicam.AeeApplication;
import com.norveto.sport.magicam.R;
import com.norveto.sport.magicam.bean.FileAttr;
import com.norveto.sport.magicam.bean.FileContent;
import com.norveto.sport.magicam.photoview.ImageViewActivity;
import com.norveto.sport.magicam.photoview.VideoViewActivity;
import com.norveto.sport.magicam.playback.PlayBackActivity;
import com.norveto.sport.magicam.utils.Constants;

import java.util.LinkedList;
import java.util.List;

public class CustomAdapter extends BaseAdapter implements Handler.Callback {

	/**
	 * One Boolean per row, indexed by adapter position; getSelect returns this same object, so
	 * callers fill and reset it directly.
	 */
	private final LinkedList<Boolean> selected = new LinkedList<Boolean>();
	private LayoutInflater inflater;
	private List<FileContent> hashlist;
	private Context context;
	/**
	 * flag and isDo are reset at the start of each getView and describe only the row being bound:
	 * flag means a local copy matched and is not queued, isDo means a local copy matched and its
	 * name is in PlayBackActivity.isDowns.
	 */
	private boolean flag = false;
	private boolean isDo = false;

	public CustomAdapter(Context context, List<FileContent> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context.getApplicationContext());
		this.hashlist = list;
	}

	/**
	 * Returning false reports the message as not handled, so a Handler using this callback falls
	 * through to its own handleMessage.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	/**
	 * Returns the backing list itself, not a copy.
	 */
	public List<FileContent> getHashlist() {
		return hashlist;
	}

	public LinkedList<Boolean> getSelect() {
		return selected;
	}

	public class ViewHolder {
		public CheckBox cbSelect;
		public TextView tvContent;
		public TextView tvsize;
		public ImageView btClick;
		public ImageView btdis;
		public TextView progress;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		try {
			final ViewHolder holder;
			// A new row is inflated and its views are cached in a ViewHolder stored as the tag; a
			// reused row takes the holder from its tag.
			if (view == null) {
				view = inflater.inflate(R.layout.listview_item, null);
				holder = new ViewHolder();
				try {
					holder.cbSelect = view.findViewById(R.id.cbSelect);
					holder.tvContent = view.findViewById(R.id.tvContent);
					holder.tvsize = view.findViewById(R.id.tvsize);
					holder.btClick = view.findViewById(R.id.btClick);
					holder.btdis = view.findViewById(R.id.btdisplay);
					holder.progress = view.findViewById(R.id.progress);
					view.setTag(holder);
				} catch (Exception e) {
					// If a view lookup fails, the inflated row is returned with no tag and no
					// data.
					return view;
				}

			} else {
				holder = (ViewHolder) view.getTag();
			}
			flag = false;
			isDo = false;
			FileContent fc = hashlist.get(position);

			// Only the first button seen for a name is stored; later binds of the same name leave
			// the entry as it is.
			if (!AeeApplication.checkViews.containsKey(fc.getName())) {
				AeeApplication.checkViews.put(fc.getName(), holder.btClick);
			}
			holder.tvsize.setText(fc.getSize());
			holder.tvContent.setText(fc.getName());
			if (fc.getName().endsWith("JPG") || fc.getName().endsWith("jpg")) {
				holder.btdis.setImageResource(R.drawable.playf);
			} else {
				holder.btdis.setImageResource(R.drawable.playp);
			}
			// If the URL has no "MEDIA", indexOf gives -1 and the substring below throws, so the
			// outer catch returns the row with only the lookups done; for a URL containing
			// "100MEDIA" the extracted text is "100".
			String name = null;
			String url = null;
			// the three characters before "MEDIA" in the URL identify the source folder
			String content = fc.getUrl().substring(
					fc.getUrl().indexOf("MEDIA") - 3,
					fc.getUrl().indexOf("MEDIA"));
			// A local file is this row's file when the names are equal and the second-to-last path
			// segment of its URI equals those three characters, e.g. "/x/100/A.JPG" yields "100";
			// the first match ends the scan.
			if (PlayBackActivity.localRemoteFiles != null) {
				String str[];
				for (FileAttr fa : PlayBackActivity.localRemoteFiles) {
					name = fa.getName();
					str = fa.getUri().split("/");
					url = str[str.length - 2];
					if (name.equals(fc.getName()) && content.equals(url)) {
						for (String queued : PlayBackActivity.isDowns) {
							if (queued.equals(name)) {
								isDo = true;
								break;
							}
						}
						// A matched local copy whose name is not queued is marked downloaded in
						// the model.
						if (!isDo) {
							fc.setDown(AeeApplication.getStr(R.string.downLoaded));
							flag = true;
						}
						break;
					}
				}
			}

			// There are three display states. With no local match, the button is enabled while
			// getDown equals the download label, and progress text shows otherwise. With a matched
			// copy that is still queued, the row shows finished once getDown equals the downloaded
			// label, and progress otherwise. A matched, unqueued copy always shows finished.
			if (!flag && !isDo) {
				if (fc.getDown().equals(AeeApplication.getStr(R.string.downLoad))) {
					holder.btClick.setEnabled(true);
					holder.btClick.setImageResource(R.drawable.download_btn_n);
					holder.progress.setVisibility(View.INVISIBLE);
				} else {
					holder.btClick.setEnabled(false);
					holder.btClick.setImageResource(R.drawable.down_loading);
					holder.progress.setText(fc.getDown());
					holder.progress.setVisibility(View.VISIBLE);
				}
			} else if (!flag && isDo) {
				if (fc.getDown().equals(AeeApplication.getStr(R.string.downLoaded))) {
					holder.btClick.setEnabled(false);
					holder.btClick.setImageResource(R.drawable.down_finish);
					holder.progress.setVisibility(View.INVISIBLE);
				} else {
					holder.btClick.setEnabled(false);
					holder.btClick.setImageResource(R.drawable.down_loading);
					holder.progress.setText(fc.getDown());
					holder.progress.setVisibility(View.VISIBLE);
				}
			} else {
				holder.btClick.setEnabled(false);
				holder.btClick.setImageResource(R.drawable.down_finish);
				holder.progress.setText(AeeApplication.getStr(R.string.downLoad));
				holder.progress.setVisibility(View.INVISIBLE);
			}

			// This throws if selected has fewer entries than the file list; the outer catch then
			// returns the row without any click listeners.
			holder.cbSelect.setChecked(selected.get(position));

			holder.cbSelect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selected.set(position, !selected.get(position));
					if (selected.get(position)) {
						PlayBackActivity.checkDowns.add(position);
					} else {
						// Boxing to Integer makes remove drop the matching value; remove(int)
						// would drop the element at that index instead.
						PlayBackActivity.checkDowns
								.remove(Integer.valueOf(position));
					}
				}

			});

			holder.btClick.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each tap starts its own thread, which counts itself into curdown under the
					// AeeApplication class lock, then polls every 100 ms until curdown is at most
					// maxdown. With maxdown 2, a third tap raises curdown to 3 and waits until the
					// count is 2 or less.
					new Thread(new Runnable() {

						@Override
						public void run() {
							synchronized (AeeApplication.class) {
								AeeApplication.curdown++;
							}
							// wait until a download slot is free
							while (true) {
								if (AeeApplication.curdown <= AeeApplication.maxdown) {
									break;
								}
								try {
									Thread.sleep(100);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// The download URL is the folder URL with the name appended; the name
							// is added to isDowns before the call, so rows bound afterwards treat
							// it as queued.
							String name = hashlist.get(position).getName();
							String url = hashlist.get(position).getUrl()+name;
							PlayBackActivity.isDowns.add(name);
							AeeApplication.downLoadFile(url, name, position);
						}
					}).start();
				}
			});

			holder.btdis.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent;
					FileContent fileCon = hashlist.get(position);
					String thisName = fileCon.getName();
					String folderUrl = fileCon.getUrl();
					// Used when neither list holds a matching entry.
					String url = Constants.AMBA_URL + thisName;
					
					boolean flag = false;
					List<FileContent> previews = AeeApplication.getInstance().preFileslist;
					// A match needs the same folder URL, the same text after the first dot, and a
					// base name containing this file's base name, so "A001.MP4" matches
					// "A001_s.MP4" in the same folder. Every compared name needs a dot, since
					// index 1 of the split is read. fileslist is searched only if no preview
					// matched.
					for(FileContent fc : previews){
						if(fc.getName().split("\\.")[0].contains(thisName.split("\\.")[0]) &&
								fc.getName().split("\\.")[1].equals(thisName.split("\\.")[1]) 
								&& fc.getUrl().equals(folderUrl)){
							url = fc.getUrl() + fc.getName();
							flag = true;
							break;
						}
					}
					
					if(!flag){
						List<FileContent> fl = AeeApplication.getInstance().fileslist;
						for(FileContent fc : fl){
							if(fc.getName().split("\\.")[0].contains(thisName.split("\\.")[0]) &&
									fc.getName().split("\\.")[1].equals(thisName.split("\\.")[1]) 
									&& fc.getUrl().equals(folderUrl)){
								url = fc.getUrl() + fc.getName();
								break;
							}
						}
					}
					
					// The activity is chosen by a case-insensitive JPG suffix; any other name
					// opens the video activity.
					if (thisName.toUpperCase().endsWith("JPG")) {
						intent = new Intent(context,ImageViewActivity.class);
					} else {
						intent = new Intent(context,VideoViewActivity.class);
					}
					intent.putExtra("fileURL", url);
					intent.putExtra("fileName", thisName);
					context.startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
		// Any exception during binding is swallowed, and the row is returned as far as it was
		// bound.
		return view;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem has no such guard.
		return hashlist == null ? 0 : hashlist.size();
	}

	@Override
	public Object getItem(int position) {
		return hashlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
