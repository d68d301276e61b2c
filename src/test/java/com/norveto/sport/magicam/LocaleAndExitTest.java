/*
 * Checks that the code stored under set_locale becomes the default locale when the application's
 * onCreate runs, and that the main screen answers Back with the exit toast. start saves the
 * preference with commit, so it is written before onCreate reads it. It then checks that the
 * resources' configuration agrees with the new default.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.KeyEvent;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocaleAndExitTest {

	static Locale start(String code) {
		AeeApplication app = AeeApplication.getInstance();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("set_locale", code).commit();
		app.onCreate();
		assertEquals(Locale.getDefault(), app.getResources().getConfiguration().locale);
		return Locale.getDefault();
	}

	@Test
	public void storedLocaleIsAppliedAtStart() {
		Locale system = Locale.getDefault();
		// The asserts trace the mapping: an empty code keeps the system locale, zh-HK falls to
		// mainland Chinese, bn gains the country IN, and de-AT loses its country.
		assertEquals(system, start(""));
		assertEquals(Locale.TRADITIONAL_CHINESE, start("zh-TW"));
		assertEquals(Locale.CHINA, start("zh-HK"));
		assertEquals(new Locale("pt", "BR"), start("pt-BR"));
		assertEquals(new Locale("bn", "IN"), start("bn"));
		assertEquals(new Locale("de"), start("de-AT"));
		assertEquals(new Locale("fr"), start("fr"));
	}

	@Test
	public void firstBackShowsTheExitToastAndASecondOneLaterShowsItAgain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(main.getString(R.string.exit_toast), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		// After more than two seconds the first press has lapsed, so the second press counts as a
		// first one again and shows the toast a second time.
		Thread.sleep(2100);
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
