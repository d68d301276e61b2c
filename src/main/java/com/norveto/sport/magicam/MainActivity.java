/*
 * Home screen: shows whether the camera is connected and opens settings, live video or playback.
 * The status is redrawn in onResume and whenever conThread sends SWITCH_SOCKET_STATUS_CHANGE to
 * connectHandler. The video and playback clicks run on worker threads that poll application flags
 * set elsewhere (isInit, isReadFinish) while the progress overlay is shown, then start the next
 * activity. Back must be pressed twice within 2 seconds to quit.
 */
package com.norveto.sport.magicam;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norveto.sport.magicam.parseconfig.DownLoadFileThread;
import com.norveto.sport.magicam.playback.PlayBackActivity;
import com.norveto.sport.magicam.service.ControlCMD;
import com.norveto.sport.magicam.setting.SettingActivity;
import com.norveto.sport.magicam.softwareupdate.UpdateManager;
import com.norveto.sport.magicam.utils.Constants;

import io.vov.vitamio.LibsChecker;

import org.videolan.libvlc.EventHandler;

public class MainActivity extends BaseActivity {
	private ImageView connectStatus,connectStatusEnter;
    private TextView notConnectInfo;
	private FrameLayout playback;
	private long lastBackTime;
	/**
	 * Registered with conThread only while this screen is resumed. Only SWITCH_SOCKET_STATUS_CHANGE
	 * triggers a refresh.
	 */
	private Handler connectHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// connection state changed
			case Constants.SWITCH_SOCKET_STATUS_CHANGE:
				reFreshView();
				break;
			}
			super.handleMessage(msg);
		}
	};

	protected UpdateManager manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view is set and views are bound only when the Vitamio library check returns
		// true.
		if (LibsChecker.checkVitamioLibs(this)){
		setContentView(R.layout.activity_main_general);
		init();
		}
	}

	String pathUri = "";

	private void init(){
		findViewById(R.id.set).setOnClickListener(this);
		playback=findViewById(R.id.see_picture);
		playback.setOnClickListener(this);
		connectStatus=findViewById(R.id.connect_status);
		connectStatusEnter=findViewById(R.id.connect_status_enter);
		notConnectInfo=findViewById(R.id.not_connect_info);
	}
	private void reFreshView(){
		// Reads the flag that the connection code keeps on the application object: connected shows
		// the enter icon, and disconnected shows the not-connected hint.
		if(AeeApplication.getInstance().isConnect){
			connectStatus.setImageResource(R.drawable.connect);
			notConnectInfo.setVisibility(View.GONE);
			connectStatusEnter.setVisibility(View.VISIBLE);
		}else{
			connectStatus.setImageResource(R.drawable.not_connect);
			notConnectInfo.setVisibility(View.VISIBLE);
			connectStatusEnter.setVisibility(View.GONE);
		}
	}
    @Override
	protected void onResume() {
		if(!AeeApplication.getInstance().isConnect){
			// When not connected, ControlCMD.getInstance() is called again before conThread is
			// read.
			ControlCMD.getInstance();
		}
		if(ControlCMD.conThread!=null){
			ControlCMD.conThread.addHandler(connectHandler);
		}
		reFreshView();
		try{
			// mHandler is registered with libvlc's EventHandler here and removed in onPause;
			// failures are only logged.
			final EventHandler em = EventHandler.getInstance();
			em.addHandler(mHandler);
		}catch(Exception e){
			e.printStackTrace();
		}
 		super.onResume();
	}

	@Override
	protected void onPause() {
		try{
			EventHandler em = EventHandler.getInstance();
			em.removeHandler(mHandler);
			if(ControlCMD.conThread!=null){
				ControlCMD.conThread.removeHandler(connectHandler);
			}
			if (manager != null) {
				manager.isShow = false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit=false;
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			// The first press at time t shows a toast and stores t. A second press before t+2000
			// ms finishes and ends the process, while a press at t+2500 ms only shows the toast
			// again. Both paths return true, which consumes the key.
			if((System.currentTimeMillis()-lastBackTime)>2*1000){
				Toast.makeText(this, R.string.exit_toast, Toast.LENGTH_LONG).show();
				lastBackTime=System.currentTimeMillis();}
			else{
				finish();
				System.exit(0);
				}
			isExit=true;}else{
			isExit=super.onKeyDown(keyCode, event);			
		}
				
		return isExit;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.set:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.show_video:
			// Without a connection this opens the system Wi-Fi settings instead of the player.
			if(!AeeApplication.getInstance().isConnect){
				Intent wifiSettings=new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
				startActivity(wifiSettings);
			}else{
				showMyProgress();
				try{
					new Thread(new Runnable() {
						@Override
						public void run() {
							// While isInit stays false, a new high-priority thread calling
							// ControlCMD.init() starts every 2 seconds, so several init calls can
							// be running at once.
							while(!AeeApplication.getInstance().isInit){
								Thread th=new Thread(new Runnable() {
									@Override
									public void run() {
										ControlCMD.getInstance().init();
									}
								});
								th.setPriority(Thread.MAX_PRIORITY);
								th.start();
								try {
									Thread.sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
							// A positive token opens the player. Otherwise the dialog is posted to
							// the main thread, because this code runs on a worker thread.
							if(AeeApplication.getInstance().token>0){
								Intent intent=new Intent();
								intent.setClass(getApplicationContext(), VideoPlayerActivity.class);
								startActivity(intent);
								}else{
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											AlertDialog dialog=new AlertDialog.Builder(MainActivity.this).setTitle("Message").setMessage("Please Connect WIFI Of Camera!").setNegativeButton("I Know",new DialogInterface.OnClickListener() {
												
												@Override
												public void onClick(DialogInterface dialog, int which) {
													
												}}).create();
											dialog.setCanceledOnTouchOutside(false);
											dialog.show();
										}
									});
								}
							// Runs after either branch, so the overlay is removed whether or not
							// the player opened.
							hideMyProgress();
						}
					}).start();
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}
			break;
		case R.id.see_picture:
			// Disabled to block repeat taps; each exit path of the worker posts it back to
			// enabled.
			playback.setEnabled(false);
			new Thread(new Runnable() {

				@Override
				public void run() {
					showMyProgress();
					Intent intent=new Intent();
					// When connected, DownLoadFileThread reads the camera file list, and this
					// thread checks isReadFinish every 500 ms. When not connected, the read is
					// skipped and playback opens directly.
					if(AeeApplication.getInstance().isConnect){
						try{
							DownLoadFileThread dlft=new DownLoadFileThread();
							dlft.start();
							while(!AeeApplication.getInstance().isReadFinish){
								Thread.sleep(500);
							}
						}catch(Exception ex){
							ex.printStackTrace();
							// On an exception the button is enabled again and playback is not
							// opened.
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									playback.setEnabled(true);
								}
							});
							return;
						}
					}
					intent.setClass(MainActivity.this, PlayBackActivity.class);
					// Set before startActivity so PlayBackActivity can tell it was opened from
					// here.
					PlayBackActivity.from=1;
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							playback.setEnabled(true);
						}
					});
					hideMyProgress();
					startActivity(intent);

				}
			}).start();
			break;
		}
	}
}
