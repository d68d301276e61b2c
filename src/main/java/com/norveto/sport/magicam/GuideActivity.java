package com.norveto.sport.magicam;

/** The guide pages; SplashActivity's guide branch, which never runs, names it. */
public class GuideActivity extends BaseActivity {
}
