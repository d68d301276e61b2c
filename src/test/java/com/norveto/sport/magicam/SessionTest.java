package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.norveto.sport.magicam.bean.ReceiveMsg;
import com.norveto.sport.magicam.bean.SendMsg;
import com.norveto.sport.magicam.service.ControlCMD;
import com.norveto.sport.magicam.utils.Constants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SessionTest extends CameraTest {

	@Test
	public void appGetsATokenAtStartAndARefusedTokenStartsANewSession() throws Exception {
		waitForSession();
		int first = AeeApplication.getInstance().token;
		// init() returns once its last command is sent; the camera answers it a moment later.
		waitFor(() -> "vf".equals(camera.status.get("app status")));
		// As when the camera was out of reach at start: the token is not a session's.
		AeeApplication.getInstance().token = -1000;
		ControlCMD.getInstance().cmd(new SendMsg(Constants.AMBA_GET_SETTING, "", "get_dv_bat"));
		waitFor(() -> AeeApplication.getInstance().token > 0);
		assertTrue(AeeApplication.getInstance().token != first);
		ReceiveMsg battery = ControlCMD.getInstance().cmd(new SendMsg(Constants.AMBA_GET_SETTING, "", "get_dv_bat"));
		assertEquals(0, battery.getRval());
		assertEquals("80", battery.getParam());

		// Commands sent at once while no session is open share the one session the first starts.
		List<String> sent = new CopyOnWriteArrayList<String>();
		ControlCMD.conThread.addHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == Constants.SWITCH_SOCKET_SEND_MSG) {
					sent.add((String) msg.obj);
				}
			}
		});
		AeeApplication.getInstance().token = 0;
		LinkedBlockingQueue<Object> answers = new LinkedBlockingQueue<Object>();
		for (int i = 0; i < 3; i++) {
			ControlCMD.getInstance().cmd(answers::add, Constants.AMBA_GET_ALL_CURRENT_SETTINGS);
		}
		for (int i = 0; i < 3; i++) {
			assertEquals(true, answers.poll(15, TimeUnit.SECONDS));
		}
		waitFor(() -> true);
		int starts = 0;
		for (String json : sent) {
			starts += JSON.parseObject(json).getIntValue("msg_id") == Constants.AMBA_START_SESSION ? 1 : 0;
		}
		assertEquals(1, starts);
	}
}
