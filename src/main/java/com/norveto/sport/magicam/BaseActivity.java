/*
 * Base screen that each activity extends. In onCreate it adds itself to the application's activity
 * list and makes a Handler with itself as callback. While the screen is resumed, that handler is
 * registered with ControlCMD.conThread, so subclasses get connection messages in handleMessage. It
 * also offers a lazily bound title setter and a centered progress overlay on the content frame.
 */
package com.norveto.sport.magicam;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norveto.sport.magicam.service.ControlCMD;

public class BaseActivity extends Activity implements View.OnClickListener,Handler.Callback{
	public TextView title,titleLeft;
	private FrameLayout frameLayout;
	public Handler mHandler;
	public Context mContext;
	private View myView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before super.onCreate so the handler exists before any subclass code runs.
		mHandler=new Handler(this);
		mContext=this;
		AeeApplication.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Either lookup can return null when the layout lacks that id, which is why the setters check
	 * again after calling this.
	 */
	protected void iniTitle(){
		 title =findViewById(R.id.title);
		 titleLeft =findViewById(R.id.titleLeft);
	}
	
	public void setTitleText(int info){
		if(title==null){
			iniTitle();
		}
		if(title!=null){
			title.setText(info);
		}
	}
	
	public void setTitleText(String info){
		if(title==null){
			iniTitle();
		}
		if(title!=null){
			title.setText(info);
		}
	}
	
	public void showMyProgress(){
		// Posted through mHandler so worker threads can call it, as MainActivity does.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The first call inflates the overlay and adds it. Later calls remove it and add
				// it again, which puts it above views added since. If the content view is not a
				// FrameLayout, nothing is shown.
				if(frameLayout==null||myView==null){
					View view = getWindow().getDecorView().findViewById(android.R.id.content);  
					if (view instanceof FrameLayout) {  
						frameLayout = (FrameLayout) view;
						myView=View.inflate(mContext, R.layout.layout_progress, null);
						// swallow clicks so views underneath the progress overlay stay untouched
						myView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
						FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
						lp.gravity=Gravity.CENTER;
						myView.setLayoutParams(lp);
						frameLayout.addView(myView);
					}
				}else{
					frameLayout.removeView(myView);
					frameLayout.addView(myView);
				}
			}
		});
	}
	
	public void hideMyProgress(){
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// Does nothing when the overlay was never created.
				if(frameLayout!=null&&myView!=null){
					frameLayout.removeView(myView);
				}
				
			}
		});
	}

	@Override
	protected void onResume() {
		// Paired with the removal in onPause, so a paused screen gets no connection messages.
		if(ControlCMD.conThread!=null){
			ControlCMD.conThread.addHandler(mHandler);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		
		if(ControlCMD.conThread!=null){
			ControlCMD.conThread.removeHandler(mHandler);
		}
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Any subclass view with id back that uses this listener closes the screen.
		case R.id.back:
		finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
