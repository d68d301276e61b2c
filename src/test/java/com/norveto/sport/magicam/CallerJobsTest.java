/*
 * Drives ControlCMD's commands against the camera on the loopback host and checks both the
 * callback results and the camera's card afterwards. Callback-style commands go through call(),
 * which turns the asynchronous reply into a value the test can assert on. It covers file transfer
 * of MISC/wifi.conf both ways, photo and continuous-shot commands, the settings refresh into
 * AeeApplication, and a stopped session. It ends with a raw link and a disconnect that the main
 * screen must show. Every command after waitForSession() needs the session token it waits for.
 */
package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.norveto.sport.magicam.bean.ReceiveMsg;
import com.norveto.sport.magicam.bean.SendMsg;
import com.norveto.sport.magicam.parseconfig.ConnectToHost;
import com.norveto.sport.magicam.service.ControlCMD;
import com.norveto.sport.magicam.utils.Constants;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CallerJobsTest extends CameraTest {

	/** Runs a callback-style command and returns what its callback got. */
	interface Call {
		void run(ControlCMD.SocketInfoReTurnInfo callback);
	}

	/**
	 * Blocks until the command's callback fires once and returns the first value it passed, so an
	 * assertion can compare a callback result like a return value.
	 */
	static Object call(Call call) throws Exception {
		LinkedBlockingQueue<Object> result = new LinkedBlockingQueue<Object>();
		// A null callback value is queued as the string "null", because LinkedBlockingQueue
		// refuses null elements.
		call.run(info -> result.add(info == null ? "null" : info));
		// If the callback never fires, poll gives null after 15 s and the assertion fails instead
		// of hanging.
		return result.poll(15, TimeUnit.SECONDS);
	}

	@Test
	public void controlCommandsOfTheCameraLink() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The commands below carry AeeApplication's token, so they must wait until the session is
		// up.
		waitForSession();
		ControlCMD cmd = ControlCMD.getInstance();
		File wifi = new File(sd, "MISC/wifi.conf");

		File got = new File(main.getFilesDir(), "wifi.conf");
		assertEquals(true, call(c -> cmd.cmdGetFile(c, got.getAbsolutePath())));
		PlaybackTest.assertSameBytes(wifi, got);
		Files.write(got.toPath(), "AP_SSID=RENAMED\n".getBytes());
		assertEquals(true, call(c -> cmd.cmdsendFile(c, got.getAbsolutePath())));
		// Polled rather than read once, so the check does not depend on the camera's write
		// finishing before the callback arrives.
		waitFor(() -> new String(Files.readAllBytes(wifi.toPath())).equals("AP_SSID=RENAMED\n"));
		// A missing local file is not sent and leaves the camera's file as it was.
		assertEquals(false, call(c -> cmd.cmdsendFile(c, new File(main.getFilesDir(), "missing.conf").getAbsolutePath())));
		// Reading the file back proves the refused send left the camera's copy as the earlier send
		// wrote it.
		assertEquals(true, call(c -> cmd.cmdGetFile(c, got.getAbsolutePath())));
		assertEquals("AP_SSID=RENAMED\n", new String(Files.readAllBytes(got.toPath())));
		// The camera refuses the file it does not have.
		wifi.delete();
		assertEquals(false, call(c -> cmd.cmdGetFile(c, got.getAbsolutePath())));

		// The mode is switched first; takePhoto then adds one JPEG to the three the card starts
		// with, giving 4.
		cmd.cmd(new SendMsg(Constants.AEE_CAMERA_PHOTO_MODE, AeeApplication.getInstance().token, 0));
		assertEquals(true, call(cmd::takePhoto));
		assertEquals(4, LiveViewTest.files(".JPG"));
		cmd.cmd(new SendMsg(Constants.AEE_TAKE_LAPSEPHOTO, AeeApplication.getInstance().token, 0));
		assertEquals(true, call(cmd::stopContinuePhoto));
		// With continuous shooting already stopped, a second stop reports false.
		assertEquals(false, call(cmd::stopContinuePhoto));

		// Clearing the map first proves getAllCurrentSettingOneTime builds a new one rather than
		// leaving an old one in place.
		AeeApplication.getInstance().cameraSettingMap = null;
		assertTrue(cmd.getAllCurrentSettingOneTime());
		assertEquals("video_quality_fin", AeeApplication.getInstance().cameraSettingMap.get("video_quality"));
		assertEquals(1, AeeApplication.getInstance().appStatus);
		assertTrue(cmd.getAllCurrentSettings());
		assertEquals("PHOTO", AeeApplication.getInstance().cameraSettingMap.get("get_dv_mode"));
		assertEquals("80", AeeApplication.getInstance().cameraSettingMap.get("get_dv_bat"));

		assertEquals(true, call(cmd::stopSesstion));
		// After the session is stopped, a command sent with an empty token comes back with rval -4
		// instead of a value.
		ReceiveMsg refused = cmd.cmd(new SendMsg(Constants.AMBA_GET_SETTING, "", "get_dv_bat"));
		assertEquals(-4, refused.getRval());

		// A link is released when it is closed.
		ConnectToHost link = ConnectToHost.mConnectToHost(InetAddress.getByName(HOST), 7878, 3000);
		link.close();
		assertTrue(link.isClosed());

		// Dropping the link must reach the main screen, which then shows not_connect_info.
		cmd.disConnect();
		waitFor(() -> main.findViewById(R.id.not_connect_info).getVisibility() == View.VISIBLE);
	}
}
