package com.norveto.sport.magicam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norveto.sport.magicam.bean.ReceiveMsg;
import com.norveto.sport.magicam.bean.SendMsg;
import com.norveto.sport.magicam.service.ControlCMD;
import com.norveto.sport.magicam.utils.Constants;

import org.junit.Test;

public class SessionTest extends CameraTest {

	@Test
	public void appGetsATokenAtStartAndARefusedTokenStartsANewSession() throws Exception {
		waitForSession();
		int first = AeeApplication.getInstance().token;
		assertEquals("vf", camera.status.get("app status"));
		// As when the camera was out of reach at start: the token is not a session's.
		AeeApplication.getInstance().token = -1000;
		ControlCMD.getInstance().cmd(new SendMsg(Constants.AMBA_GET_SETTING, "", "get_dv_bat"));
		waitFor(() -> AeeApplication.getInstance().token > 0);
		assertTrue(AeeApplication.getInstance().token != first);
		ReceiveMsg battery = ControlCMD.getInstance().cmd(new SendMsg(Constants.AMBA_GET_SETTING, "", "get_dv_bat"));
		assertEquals(0, battery.getRval());
		assertEquals("80", battery.getParam());
	}
}
