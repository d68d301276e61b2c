/*
 * Browses and deletes files on a remote device through ControlCMD commands, showing the current
 * folder in a ListView and a timestamped log of sent and received socket messages. Tapping a
 * folder sends a change-directory command, and its reply starts a new listing. A long press asks
 * to confirm a delete, and a successful delete also starts a new listing. Each listing is written
 * into the one list the adapter holds, and handleMessage redraws the view when
 * SWITCH_CHANGE_STATUS arrives.
 */
package com.norveto.sport.magicam.playback;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norveto.sport.magicam.BaseActivity;
import com.norveto.sport.magicam.R;
import com.norveto.sport.magicam.adapter.RemoteFileTestAdapter;
import com.norveto.sport.magicam.bean.FileAttr;
import com.norveto.sport.magicam.bean.ReceiveMsg;
import com.norveto.sport.magicam.bean.SendMsg;
import com.norveto.sport.magicam.service.ControlCMD;
import com.norveto.sport.magicam.utils.Constants;
import com.norveto.sport.magicam.utils.MyToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RemoteFileManagerTestActivity extends BaseActivity {
	
	private String currentPath = "/";

	private ListView list;
	/**
	 * Created once in initView and handed to the adapter; it is only cleared and refilled
	 * afterwards, never reassigned, so the adapter always sees current contents.
	 */
	private List<FileAttr> files;
	private RemoteFileTestAdapter adapter;
	private TextView showInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remote_file);
		initView();
	}
	
	private void initView(){
		
		showInfo = findViewById(R.id.showInfo);
		list = findViewById(R.id.listView1);
		files = new ArrayList<FileAttr>();
		adapter = new RemoteFileTestAdapter(this, files);
		list.setAdapter(adapter);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				FileAttr fileAttr = files.get(position);
				// Only folders react to a tap; tapping a plain file does nothing.
				if(fileAttr.isFolder()){
					cd(fileAttr.getName());
				}
			}
		});
		
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				FileAttr fileAttr = files.get(position);
				final String name = fileAttr.getName();
				
				// The button labelled with the confirm text is set as the negative button and runs
				// the delete; the other button only dismisses the dialog.
				new AlertDialog.Builder(RemoteFileManagerTestActivity.this)
	            .setTitle("删除文件" + name + "?")
	            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleterFile(name);
					}
				})
	            .setPositiveButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
				
				// Consumed, so the item click does not also fire.
				return true;
			}
		});
		
		// The first listing is requested only after the list and adapter are wired, so its reply
		// has an adapter to refresh.
		getFiles();
	}
	
	/**
	 * Formats the timestamp that handleMessage puts at the start of each log line.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private String getNowTime(){
		return df.format(new Date());
	}
	
	/**
	 * Asks the device for a listing of its current directory. A null reply or listing leaves the
	 * list as it was; otherwise the contents are replaced in place, because the adapter holds this
	 * same list object, and message SWITCH_CHANGE_STATUS then makes handleMessage call
	 * notifyDataSetChanged.
	 */
	private void getFiles(){
		SendMsg sendMsg = new SendMsg(Constants.AMBA_LS, null, null);
		ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
			
			@Override
			public void returnInfo(Object info) {
				ReceiveMsg receiveMsg = (ReceiveMsg)info;
				if(receiveMsg!=null){
					Object obj = receiveMsg.getListing();
					if(obj!=null){
						List<FileAttr> listed = FileAttr.getFileAttr(obj);
						files.clear();
						files.addAll(listed);
						// The adapter is not notified here; handleMessage does that when this
						// message arrives.
						mHandler.sendEmptyMessage(Constants.SWITCH_CHANGE_STATUS);
					}
				}
			}
		}, sendMsg);
	}
	
	private void deleterFile(String name){
		SendMsg msg = new SendMsg(Constants.AMBA_DEL_FILE, name, null);
		ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
			
			@Override
			public void returnInfo(Object info) {
				ReceiveMsg receiveMsg = (ReceiveMsg)info;
				if(receiveMsg!=null){
					// An rval of 0 is treated as success: the folder is listed again and a success
					// toast is shown. A null reply shows no toast at all.
					if(receiveMsg.getRval()==0){
						getFiles();
						MyToast.showInfo(R.string.success, true);
					}else{
						MyToast.showInfo(R.string.failed, true);
					}
				}
			}
		}, msg);
	}
	
	private void cd(String to){
		SendMsg sendMsg = new SendMsg(Constants.AMBA_CD, to, null);
		ControlCMD.getInstance().cmd(new ControlCMD.SocketInfoReTurnInfo() {
			
			@Override
			public void returnInfo(Object info) {
				ReceiveMsg receiveMsg = (ReceiveMsg)info;
				if(receiveMsg!=null){
					// Any non-null reply leads to a new listing, whatever its rval; a null reply
					// leaves the list unchanged.
					getFiles();
				}
			}
		}, sendMsg);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rebackPre:
			// A relative parent path, so this moves one level up from the device's current folder.
			cd("../");
			break;
		case R.id.rebackRoot:
			cd("/");
			break;
		case R.id.reFresh:
			getFiles();
			break;
		case R.id.enterDir:
			cd("/tmp/fuse_d/DCIM/100MEDIA");
			break;
		default:
			break;
		}
		// The base class still receives every click, including the four ids handled above.
		super.onClick(v);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case Constants.SWITCH_CHANGE_STATUS:
			adapter.notifyDataSetChanged();
			break;
		case Constants.SWITCH_SOCKET_SEND_MSG:
			// msg.obj must be non-null here because toString is called on it directly.
			String sendMsg = getNowTime() + " 发送：" + msg.obj.toString();
			// Appends to the existing text, so the log keeps growing with one entry per line.
			showInfo.setText(showInfo.getText().toString() + "\n" + sendMsg);
			// The scroll is posted to run on a later handler pass, after the text update, so it
			// reaches the new bottom.
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// The text view's direct parent must be a ScrollView, or this cast fails.
					ScrollView scrollView = (ScrollView)showInfo.getParent();
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
			break;
		case Constants.SWITCH_SOCKET_RECEIVE_MSG:
			String receiveMsg = getNowTime() + " 接收：" + msg.obj.toString();
			showInfo.setText(showInfo.getText().toString() + "\n" + receiveMsg);
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					ScrollView scrollView = (ScrollView)showInfo.getParent();
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
			break;
		default:
			break;
		}
		// Every message, handled here or not, is also passed on to the base class.
		return super.handleMessage(msg);
	}
}
