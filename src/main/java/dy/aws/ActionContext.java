/*
 * Static, process-wide maps: client sessions keyed by IP, and shared application values.
 */
package dy.aws;

import java.util.HashMap;

public class ActionContext {

	public static HashMap<String,Session> Context = new HashMap<String, Session>();
	public static HashMap<String,Object> application = new HashMap<String, Object>();

}
