package com.norveto.sport.magicam.setting;

import com.norveto.sport.magicam.BaseActivity;

/** Named by SettingActivity's unused CameraClickListener only. */
public class SetDisConnectActivity extends BaseActivity {
}
