/*
 * Builds a settings screen from two UITableView lists and rebuilds both each time the activity
 * resumes. init clears the lists, createList adds the rows, and then both lists are committed and
 * given click listeners. The common list holds one inflated row. It shows the size of
 * Constants.DISKCACHEPATH in megabytes, and its button deletes that directory tree and resets the
 * label. The other list shows the app version and a share row, and tapping its row index 1 starts
 * sharing through PublicUtils. The remaining listener classes map row indexes to other setting
 * screens, passing a fromFlag extra to SelectNormalActivity.
 */
package com.norveto.sport.magicam.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.dina.ui.model.ViewItem;
import br.com.dina.ui.widget.UITableView;

import com.norveto.sport.magicam.BaseActivity;
import com.norveto.sport.magicam.R;
import com.norveto.sport.magicam.capturesetting.SelectNormalActivity;
import com.norveto.sport.magicam.softwareupdate.UpdateManager;
import com.norveto.sport.magicam.utils.Constants;
import com.norveto.sport.magicam.utils.PublicUtils;
import com.norveto.sport.magicam.widget.MyProgressDialog;

import java.io.File;

public class SettingActivity extends BaseActivity {
	private TextView tv;
	private UITableView tableViewCommon;
	private UITableView tableViewOther;
	private MyProgressDialog progressDialog;
	/**
	 * Read only in onDestroy; when it is set, its isShow flag is cleared there.
	 */
	protected UpdateManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
	}

	@Override
	protected void onResume() {
		// Rebuilding here rather than in onCreate recomputes the cache-size label whenever the
		// screen comes back to the foreground.
		init();
		super.onResume();
	}

	private void init() {
		progressDialog = new MyProgressDialog(this);
		tableViewCommon = findViewById(R.id.tableView_common);
		tableViewOther = findViewById(R.id.tableView_other);
		// Both tables are emptied first so that repeated resumes do not stack duplicate rows; rows
		// are added only between clear() and commit().
		tableViewCommon.clear();
		tableViewOther.clear();
		createList();
		tableViewCommon.commit();
		tableViewOther.commit();

		tableViewCommon.setClickListener(new CommonClickListener());
		tableViewOther.setClickListener(new OtherClickListener());
	}
	/**
	 * 清空缓存图片目录
	 * @param workspaceRootPath 路径
	 */
    private static void clearFiles(String workspaceRootPath) { 
        File file = new File(workspaceRootPath); // 获取SDCard指定目录下 
        // A directory that does not exist is left alone, so clearing an absent cache does nothing.
        if(file.exists()){
        	deleteFile(file); // 清空指定目录文件及目录
        }
    } 
    private static void deleteFile(File file) { 
        // Depth-first: children are removed before their parent because File.delete only removes a
        // directory once it is empty.
        if (file.isDirectory()) { 
            File files[] = file.listFiles(); 
            for (int i = 0; i < files.length; i++) { 
                deleteFile(files[i]); // 递规的方式删除文件 
            } 
        } 
        file.delete(); 
        // 删除文件夹或者文件
    }
    
    /**
     * 获取指定文件夹的大小
     * @param file 文件夹
     * @return 大小
     */
    public static double getDirSize(File file) { 
        //判断文件是否存在 
        if (file.exists()) { 
            //如果是目录则递归计算其内容的总大小 
            if (file.isDirectory()) { 
                File[] children = file.listFiles(); 
                double size = 0; 
                for (File f : children) 
                    size += getDirSize(f); 
                return size; 
            } else{//如果是文件则直接返回其大小,以"兆"为单位 
                // Each file is converted on its own and the results are summed as doubles. For
                // example, files of 1,048,576 and 524,288 bytes give 1.0 + 0.5 = 1.5.
                double size = (double) file.length() / 1024 / 1024; //将字节换成兆
                return size; 
            } 
        } else { 
            // A path that does not exist counts as 0.0.
            return 0.0; 
        } 
    } 

	private void createList() {
		// Type 1 selects the button layout, whose inflated view contains the R.id.clear button and
		// the R.id.info label used below.
		ViewItem clearFilesVI =getView(1, getResources().getString(R.string.clear_app_cache));
		tableViewCommon.addViewItem(clearFilesVI);
		Button button = clearFilesVI.getView().findViewById(R.id.clear);

		// Kept in a field so that the click handler can overwrite the label after clearing.
		tv = clearFilesVI.getView().findViewById(R.id.info);
		double size = getDirSize(new File(Constants.DISKCACHEPATH));
		// %.2f formats with the default locale, so 1.5 becomes "1.50" and is shown as "1.50 M";
		// some locales print a comma as the separator.
		String result = String.format("%.2f", size);
		tv.setText(result + " M");
		button.setOnClickListener(new View.OnClickListener() {
			@Override 
			public void onClick(View v) {
				clearFiles(Constants.DISKCACHEPATH);
				tv.setText("0.00M");
			}
		});
		String version = UpdateManager.getVersionName(getApplicationContext());
		// Rows are indexed in the order they are added: version is 0 and share is 1, the index
		// that OtherClickListener matches.
		tableViewOther.addBasicItem(getResources().getString(R.string.version), null, version);
		tableViewOther.addBasicItem(getResources().getString(R.string.share));
	}

	@Override
	protected void onDestroy() {
		if(manager != null){
			manager.isShow = false;
		}
		super.onDestroy();
	}

	/**
	 * 列表视图单元
	 * 
	 * @param i
	 *            =0 有开关按钮 i = 1有清除按钮
	 * @param str 标题
	 * @return 列表项
	 */
	private ViewItem getView(int i, String str) {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view;
		// Any value other than 0 uses the button layout; a null title leaves the layout's own text
		// in place.
		if (i == 0) {
			view = mInflater.inflate(R.layout.list_item_switch, null);
			TextView titleview = ((TextView) view.findViewById(R.id.title));
			if (titleview != null) {
				if (str != null)
					titleview.setText(str);
			}
		} else {
			view = mInflater.inflate(R.layout.list_item_button, null);
			TextView titleview = ((TextView) view.findViewById(R.id.title));
			if (titleview != null) {
				if (str != null)
					titleview.setText(str);
			}
		}
		ViewItem viewItem = new ViewItem(view);
		return viewItem;
	}



	private class CommonClickListener implements UITableView.ClickListener {
		@Override
		public void onClick(int index) {
			// No cases here, so taps on common rows are ignored; clearing runs through the row's
			// own button instead.
			switch (index) {
			default:
				break;
			}
		}
	}

	private class ShareClickListener implements UITableView.ClickListener {
		@Override
		public void onClick(int index) {
			switch (index) {
			default:
				break;
			}
		}
	}

	private class OtherClickListener implements UITableView.ClickListener {
		@Override
		public void onClick(int index) {
			switch (index) {
			// 分享
			case 1:
				PublicUtils.shareMsg(mContext, getString(R.string.share_title), getString(R.string.share_title), getString(R.string.share_msg), null);
				break;
			default:
				break;
			}
		}
	}

	private class PTZClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {
			switch (index) {
			// 单位设置
			case 0:
				// Passes SELECT_PARAMETER_UNIT (32768 + 3 = 32771) as the fromFlag extra; indexes
				// 1 and 2 fall through to default.
				Intent intent1 = new Intent(SettingActivity.this, SelectNormalActivity.class);
				intent1.putExtra("fromFlag", Constants.SELECT_PARAMETER_UNIT);
				startActivity(intent1);
				break;
			// 限高设置
			case 3:
				Intent intent4 = new Intent(SettingActivity.this, AltitudeRestrictionsActivity.class);
				startActivity(intent4);
				break;
			default:
				break;
			}
		}
	}

	private class CameraClickListener implements UITableView.ClickListener {

		@Override
		public void onClick(int index) {
			switch (index) {
			// 返航设置
			case 1:
				// Index 1 opens the disconnect screen without extras, while index 2 reuses
				// SelectNormalActivity with SELECT_PREVIEW_PICTURE (32772), so the two
				// SelectNormalActivity entries differ only by fromFlag.
				Intent intent5 = new Intent(SettingActivity.this, SetDisConnectActivity.class);
				startActivity(intent5);
				break;
			// 预览画质设置
			case 2:
				Intent intent6 = new Intent(SettingActivity.this, SelectNormalActivity.class);
				intent6.putExtra("fromFlag", Constants.SELECT_PREVIEW_PICTURE);
				startActivity(intent6);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only forwards to BaseActivity; row taps are handled by the listener classes above.
		super.onClick(v);
	}
}
