/*
 * Shows the splash layout, then after 2 seconds handles a SWITCH_MAINACTIVITY message that opens
 * MainActivity and finishes the splash. The guide branch exists but is never taken.
 */
package com.norveto.sport.magicam;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.norveto.sport.magicam.utils.Constants;
import com.norveto.sport.magicam.utils.MySharedPreferences;

public class SplashActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		isFirstEnter(SplashActivity.this, SplashActivity.this.getClass().getName());
		// the guide page is skipped: the result above is not used
		boolean mFirst = false;
		if (mFirst)
			mHandler.sendEmptyMessageDelayed(Constants.SWITCH_GUIDACTIVITY, 2000);
		else
			mHandler.sendEmptyMessageDelayed(Constants.SWITCH_MAINACTIVITY, 2000);
	}


	// 判断是不是第一次进入（引导页）
	private boolean isFirstEnter(Context context, String className) {
		if (context == null || className == null || "".equalsIgnoreCase(className))
			return false;
		// Returns true when the guide key is unset or stored true (its default is true), or when
		// the welcome flag is set.
		if (MySharedPreferences.getBoolean(Constants.KEY_GUIDE_ACTIVITY, true)|| MySharedPreferences.getBoolean(Constants.KEY_WELCOME_PAGE, false))
			return true;
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// go straight to the main screen
		case Constants.SWITCH_MAINACTIVITY:
			// Finishing after the start removes the splash from the back stack.
			Intent mIntent = new Intent();
			mIntent.setClass(SplashActivity.this, MainActivity.class);
			startActivity(mIntent);
			finish();
			break;
		// go to the guide page
		case Constants.SWITCH_GUIDACTIVITY:
			Intent mIntents = new Intent();
			mIntents.setClass(SplashActivity.this, GuideActivity.class);
			startActivity(mIntents);
			finish();
			break;
		}
		// Returns the base result, false, after handling either message.
		return super.handleMessage(msg);
	}

}
