/*
 * Exposes one static SceneDao instance, which JmControl uses to look up triggered scenes.
 */
package com.garvoza.znjj_0_7.Control;

import com.rensatix.smarthome.dao.SceneDao;

public class SceneControl {
	public static SceneDao sceneDao =  new SceneDao();
}
