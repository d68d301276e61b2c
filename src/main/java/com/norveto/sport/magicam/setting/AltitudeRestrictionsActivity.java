package com.norveto.sport.magicam.setting;

import com.norveto.sport.magicam.BaseActivity;

/** Named by SettingActivity's unused PTZClickListener only. */
public class AltitudeRestrictionsActivity extends BaseActivity {
}
