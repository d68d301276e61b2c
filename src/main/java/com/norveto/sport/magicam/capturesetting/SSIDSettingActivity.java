package com.norveto.sport.magicam.capturesetting;

import com.norveto.sport.magicam.BaseActivity;

/** Named by CameraSettingActivity's unused ViewWifiClickListener only. */
public class SSIDSettingActivity extends BaseActivity {
}
