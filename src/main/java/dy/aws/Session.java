/*
 * Holds one client's key/value state, plus IP and alive fields. serve checks its isLog key to
 * allow actions; getString and getInt need the key present.
 */
package dy.aws;

import java.util.HashMap;

public class Session {

	public HashMap<String,Object> session = new HashMap<String, Object>();

	public String IP;
	public long alive;
	
	

	public Object get(String key) {
		return this.session.get(key);
	}
	public String getString(String key) {
		return this.session.get(key).toString();
	}
	public int getInt(String key) {
		return Integer.parseInt(this.session.get(key).toString());
	}


	public void put(String key, Object obj) {
		if(session!=null){
			this.session.put(key, obj);
		}
		
	}

	

}
