/*
 * Holds one shared static CameraDao and has no other behavior.
 */
package com.garvoza.znjj_0_7.Control;

import com.rensatix.smarthome.dao.CameraDao;

public class CameraControl {
	public static CameraDao cameraDao = new CameraDao();

	public CameraControl() {
	}

}
