/*
 * Serves the client commands of a home-automation server. Each public handler takes the connected
 * user (OlUser) and the parsed command (CMD), reads its string parameters from cmd.request, and
 * queries or updates rows through the DAOs. It replies with a string, usually a Gson JSON array or
 * "success", and reports refusals by throwing RuntimeException with a message. login must run
 * first: it fills olUser.userId and the session, which later handlers such as getMp3List,
 * uploadMp3 and the playback calls read. The static members (userDao, variableDao, actScene,
 * Call4UpdateVars) are shared by every instance, while the DAOs and control helpers at the bottom
 * are built per instance by the constructor.
 */
package com.garvoza.znjj_0_7.Control;

import android.app.Activity;
import android.database.Cursor;

import com.google.gson.Gson;
import com.zenlenix.lk.ahibernate.util.DButil;
import com.rensatix.smarthome.dao.CgqConditionDAO;
import com.rensatix.smarthome.dao.DeviceDao;
import com.rensatix.smarthome.dao.DsCondtionDao;
import com.rensatix.smarthome.dao.InstuctionDao;
import com.rensatix.smarthome.dao.UndeviceDao;
import com.rensatix.smarthome.dao.UserDao;
import com.rensatix.smarthome.dao.VariableDao;
import com.rensatix.smarthome.entity.Action;
import com.rensatix.smarthome.entity.Alert;
import com.rensatix.smarthome.entity.Area;
import com.rensatix.smarthome.entity.CGQ;
import com.rensatix.smarthome.entity.CgqCondition;
import com.rensatix.smarthome.entity.DS;
import com.rensatix.smarthome.entity.DevClass;
import com.rensatix.smarthome.entity.Device;
import com.rensatix.smarthome.entity.DsCondtion;
import com.rensatix.smarthome.entity.EventRecord;
import com.rensatix.smarthome.entity.Form;
import com.rensatix.smarthome.entity.FormRecord;
import com.rensatix.smarthome.entity.Instruction;
import com.rensatix.smarthome.entity.JM;
import com.rensatix.smarthome.entity.Menu;
import com.rensatix.smarthome.entity.Music;
import com.rensatix.smarthome.entity.SJ;
import com.rensatix.smarthome.entity.Scene;
import com.rensatix.smarthome.entity.Undevice;
import com.rensatix.smarthome.entity.User;
import com.rensatix.smarthome.entity.Variable;
import com.rensatix.smarthome.entity.VendorInfo;
import com.garvoza.znjj_0_7.MainActivity;
import com.garvoza.znjj_0_7.Service.JpushService;
import com.garvoza.znjj_0_7.Service.UserService;
import com.garvoza.znjj_0_7.Service.UserService.CMD;
import com.garvoza.znjj_0_7.Service.UserService.OlUser;

import dy.aws.Http;

import java.io.File;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public class UserControl {
	/**
	 * Shared by every instance and by the static helpers; login, loginOut, changePwd and the media
	 * handlers all read user rows through it.
	 */
	public static UserDao userDao = new UserDao();
	static Logger log = Logger.getLogger(UserControl.class);
	 /**
	  * Only requestVar reads through this DAO; the other handlers reach variables through
	  * VariableControl.variableDao.
	  */
	 public static VariableDao variableDao=new VariableDao();
	 /**
	  * Nothing in this class writes this map; queryActiveScenes only serialises it, so an entry
	  * 1→3 is sent as {"1":3}.
	  */
	 public static ConcurrentMap<Integer, Integer> actScene = new ConcurrentHashMap<Integer, Integer>();
	
	/**
	 * Returns true for login and queryVendorInfo whatever the user's state, so these two can run
	 * before any login; every other url depends on the isLog flag that login sets.
	 */
	public boolean isLog(OlUser user, CMD cmd)
	{
		if(cmd.url.equals("login") || cmd.url.equals("queryVendorInfo"))
		{
			return true;
		}
		else
		{
			return user.isLog;
		}
	}
	/**
	 * Looks up every user row with the requested name and accepts the first row whose password
	 * hash matches. For that row it then applies the optional MAC and MEID bindings. On success it
	 * marks the connection as logged in and replies "success", or "redownload--" plus the stored
	 * config when the client's config differs.
	 */
	public  String login(OlUser olUser,CMD cmd)
	{
		List<User> users =userDao.rawQuery("select * from user where name=?",new String[]{String.valueOf(cmd.request.get("name"))});
		
		if(users.size()<1)
		{
			throw new RuntimeException("用户名不存在");
		}
		else
		{
			boolean isPwdRight=false;
			boolean isMeid=true;
			boolean isMac=true;
			// The isWifi parameter must be present, because equals is called on its value; "true"
			// turns off the MAC binding below.
			boolean isUseWlan = cmd.request.get("isWifi").equals("true");
			// i is declared outside the loop so that, after break, it still indexes the matched
			// user for the code after the loop. If nothing matched, i equals users.size(), but the
			// password exception fires before any get(i).
			int i=0;
			for(;i<users.size();i++)
			{
				// the client sends MD5(password + command id)
				if(MD5((users.get(i).getPwd()+cmd.id).getBytes())
						.equals(cmd.request.get("pwd")))
				{
					isPwdRight=true;
				}
				else
				{
					continue;
				}
				// The MAC binding applies only off Wi-Fi and only when the stored MAC is
				// non-empty; the comparison ignores case.
				if (!isUseWlan && null != users.get(i).getMac()
                        && !"".equals(users.get(i).getMac())
                        && !(users.get(i).getMac()).equalsIgnoreCase(cmd.request.get("mac")))
				{
					isMac=false;
				}
				// The MEID binding is checked whether or not the client is on Wi-Fi; an empty or
				// null stored MEID means the account is not bound to a handset.
				if (null != users.get(i).getMeid()
						&& !"".equals(users.get(i).getMeid())
						&& !(users.get(i).getMeid()).equalsIgnoreCase(cmd.request.get("meid")))
						{
					isMeid=false;
						}
				// Stops at the first password match, so a later row with the same name and
				// password is never tried even if this row fails the MAC or MEID check.
				break;
			}
			// The checks are raised in a fixed order (password, then MAC, then MEID), so the
			// client sees only the first failing one.
			if(!isPwdRight)
			{
				throw new RuntimeException("密码错误,请检查大小写");
			}
			if(!isMac)
			{
				throw new RuntimeException("mac地址错误,请使用规定手机进行登录");
			}
			if(!isMeid)
			{
				throw new RuntimeException("手机串号错误,请使用规定手机进行登录");
			}
			
			// Sets the fields the other handlers depend on; from here on isLog lets every command
			// through.
			olUser.userId=users.get(i).getId();
			olUser.isLog=true;
			
			String apkversion=cmd.request.get("apkversion");
			olUser.seesion.put("apkversion", apkversion);
			
			if(users.get(i).getConfig()==null)
			{
				throw new RuntimeException("您未获得登录权限,请联系管理员或前往后台管理系统进行权限设置");
			}
			else
			{
				// Example: stored config "v3" and client config "v2" give "redownload--v3"; equal
				// values give "success".
				return users.get(i).getConfig().equals(cmd.request.get("config"))?"success":"redownload--"+users.get(i).getConfig();
			}
		}
	}

	/**
	 * Needs a name that exists, otherwise it throws. It then drops this connection from the user
	 * service by the OlUser's own id (not userId) and replies "success".
	 */
	public  String loginOut(OlUser user,CMD cmd)
	{
		List<User> users =userDao.rawQuery("select * from user where name=?",new String[]{String.valueOf(cmd.request.get("name"))});
		if(users.size()<1)
		{
			throw new RuntimeException("用户名或密码错误");
		}
		else
		{
			
			if(user!=null)
			{
				MainActivity.userService.removeUserById(user.id);
			}
			return "success";
		}
	}
	/**
	 * Returns the logical devices (undevice rows) linked to the named user through user_device,
	 * each with des replaced by the soid of its physical device.
	 */
	public  String getDeviceByUser(OlUser olUser,CMD cmd)
	{
			// Removes undevice rows whose deviceId has no device row first, so that deviceDao.get
			// in the loop below finds a device for every remaining entry.
			undeviceDao.execSql("DELETE FROM undevice WHERE deviceId NOT IN(SELECT id FROM device)", null);
			List<Undevice> devices =undeviceDao.rawQuery("" +
					"SELECT * FROM undevice where id IN" +
					"(SELECT deviceid  FROM user_device WHERE userid in" +
					"(SELECT id from user where name=?))",new String[]{String.valueOf(cmd.request.get("name"))});
			if(devices==null)
			{
				 devices=new ArrayList<Undevice>();
			}
			for(int i=0;i<devices.size();i++)
			{
				// Overwrites des on the returned objects only; the new value is never saved back
				// here.
				devices.get(i).setDes(deviceDao.get(devices.get(i).getDeviceId()).getSoid());
			}
			log.info(new Gson().toJson(devices));
			return new Gson().toJson(devices);
	}
	/**
	 * Same join pattern as getDeviceByUser, through user_area; a null query result is replaced by
	 * an empty list so the reply is "[]".
	 */
	public  String getAreaByUser(OlUser olUser,CMD cmd)
	{
			List<Area> areas =AreaControl.areaDao.rawQuery("" +
					"SELECT * FROM area where id IN" +
					"(SELECT areaid  FROM user_area WHERE userid in" +
					"(SELECT id from user where name=?))",new String[]{String.valueOf(cmd.request.get("name"))});
			if(areas==null)
			{
				areas=new ArrayList<Area>();
			}
			return new Gson().toJson(areas);
	}
	/**
	 * Device classes granted to the named user through user_class; a null result becomes "[]".
	 */
	public  String getDevClassByUser(OlUser olUser,CMD cmd)
	{
			List<DevClass> devClasses =DevClassControl.devclassDao.rawQuery("" +
					"SELECT * FROM devclass where id IN" +
					"(SELECT classid  FROM user_class WHERE userid in" +
					"(SELECT id from user where name=?))",new String[]{String.valueOf(cmd.request.get("name"))});
			if(devClasses==null)
			{
				devClasses=new ArrayList<DevClass>();
			}
			return new Gson().toJson(devClasses);
	}
	/**
	 * Menus granted to the named user through user_menu; a null result becomes "[]".
	 */
	public  String getMenuByUser(OlUser olUser,CMD cmd)
	{
			List<Menu> menus =MenuControl.menuDao.rawQuery("" +
					"select * from menu where id in (SELECT menuid from user_menu WHERE userid in (SELECT id from user where name=?))",new String[]{String.valueOf(cmd.request.get("name"))});
			log.debug("************");
			if(menus==null)
			{
				menus=new ArrayList<Menu>();
			}
			return new Gson().toJson(menus);
	}
	/**
	 * Lists scenes whose state is '0', without filtering by user.
	 */
	public String getScenes(OlUser olUser,CMD cmd)
	{
		return new Gson().toJson(SceneControl.sceneDao.rawQuery("select * from scene where state = '0' ",null));
	}
	/**
	 * Forwards an interface event (type, mark, opid) to JmControl. When it is a device-screen
	 * event (type 1, mark 1), it also asks the device to refresh the variables shown for that
	 * logical device. Finally it records in the session which device or area the user is now on.
	 * Non-numeric parameters throw NumberFormatException before anything is sent.
	 */
	public String JMEvent(OlUser olUser,CMD cmd) throws Exception
	{
		int type=Integer.parseInt(cmd.request.get("type"));
		int mark=Integer.parseInt(cmd.request.get("mark"));
		int opid=Integer.parseInt(cmd.request.get("opid"));
		// Replaces the jmControl field on every call, so the field always holds the helper from
		// the latest event.
		jmControl=new JmControl();
		jmControl.sendJmEvent(type, mark, opid,MainActivity.actionService, MainActivity.deviceService, deviceControl);
		if(type==1&&mark==1)
		{
			log.info("设备的界面事件，MARK:"+mark);
			List<Variable> variables=new ArrayList<Variable>();
			Undevice undevice= undeviceDao.get(opid);
			if(undevice!=null)
			{
				// -1 marks an unused display slot here; any other id is looked up, and an id with
				// no row is skipped.
				if(-1!=undevice.getDisplayVar1()){
					 Variable variable =VariableControl.variableDao.get(undevice.getDisplayVar1());
					if(variable!=null)
					{
						variables.add(variable);
					}
				}
				if(-1!=undevice.getDisplayVar2()){
					 Variable variable =VariableControl.variableDao.get(undevice.getDisplayVar2());
					if(variable!=null)
					{
						variables.add(variable);
					}
				} 
				if(-1!=undevice.getDisplayVar3()){
					 Variable variable =VariableControl.variableDao.get(undevice.getDisplayVar3());
					if(variable!=null)
					{
						variables.add(variable);
					}
				}
			}
			if(variables!=null&&variables.size()>0)
			{
				List<Instruction> ins=new ArrayList<Instruction>();
				if(deviceControl==null)
				{
					deviceControl=new DeviceControl();
				}
				// Each display variable may need a read instruction; the ins list records those
				// already sent so that each instruction goes out once per event.
				for(Variable vt:variables)
				{
					Variable variable=vt;
					// A variable of this inherited type is swapped for the variable it refers to;
					// if getRealVarByEnxVar yields null, the next check skips it.
					if(variable!=null&&"继承变量".equals(variable.getType()))
					{
						variable=variableControl.getRealVarByEnxVar(variable);
					}
					
					// insid is stored as a string; null, "" and "-1" all mean the variable has no
					// read instruction.
					if(variable!=null&&variable.getInsid()!=null&&!"".equals(variable.getInsid())&&!"-1".equals(variable.getInsid()))
					{
						try {
							boolean isRead =false;
							// Example: if display variables 1 and 2 both have insid "12", the
							// first sends instruction 12 and the second finds 12 in ins and only
							// logs.
							for(int j=0;j<ins.size();j++)
							{
								if(Integer.parseInt(variable.getInsid())==ins.get(j).getId())
								{
									isRead=true;
									break;
								}
							}
							if(isRead)
							{
								log.debug("命令已发送");
							}
							else
							{
								Integer insID=Integer.parseInt(variable.getInsid());
								Instruction instruction=instuctionDao.get(insID);
								if(instruction==null)
								{
									log.debug("未查询到命令");
									continue;
								}
								// stagger the reads by 500 ms per instruction already sent
								deviceControl.SendInsWithThread(instruction.getId(),ins.size()*500);
								// Adding after sending makes each later delay 500 ms larger: the
								// first distinct instruction goes at 0 ms, the second at 500, the
								// third at 1000.
								ins.add(instruction);
							}	
						} catch (Exception e) {
							e.printStackTrace();
						}	
					}
				}
			}
		}
		{
			// Runs for every event type, not only device-screen events: type 1 stores opid as
			// CONTROL_DEVICE, type 2 as INSIDE_AREA, and other types leave the session unchanged.
			if(type==1)
			{
				olUser.seesion.put("CONTROL_DEVICE", opid);
			}
			else if(type==2)
			{
				olUser.seesion.put("INSIDE_AREA", opid);
			}
		}

				
		return "success";
	}
	/**
	 * Builds a map from variable key to current value for every variable of every logical device
	 * that shares the requested undevice's physical device. Example: number "2-5" becomes key
	 * "var2_5". An unknown undeviceId leaves undevice null, and the next line then throws.
	 */
	public String initWeb(OlUser olUser,CMD cmd)
	{
		HashMap<String, String> vars = new HashMap<String, String>();
		Undevice undevice=undeviceDao.get(Integer.parseInt(cmd.request.get("undeviceId")));
		List<Variable> variables =VariableControl.variableDao.rawQuery(
				"SELECT id,number FROM variable WHERE undeviceId in(select id from undevice where deviceId='" 
						+undevice.getDeviceId()+"')",null);
		// Recreates the helper if the field was cleared; the constructor normally sets it.
		if(variableControl==null)
		{
			variableControl=new VariableControl();
		}
		for(int i=0;i<variables.size();i++)
		{
			vars.put("var"+variables.get(i).getNumber().replace("-", "_"),
					variableControl.getVarValue(variables.get(i),MainActivity.variableService));
		}
		String retString = new Gson().toJson(vars);
		log.info(undevice.getName()+":"+retString);
		return retString;
	}
	/**
	 * Sends instruction number insNumber of the given logical device with no parameter array
	 * (null).
	 */
	public String sendIns_NoParams(OlUser olUser,CMD cmd) throws Exception
	{
		int undeviceId=Integer.parseInt(cmd.request.get("undeviceId"));
		int insNumber=Integer.parseInt(cmd.request.get("insNumber"));
		if(deviceControl==null)
		{
			deviceControl=new DeviceControl();
		}
		deviceControl.SendToDevice(undeviceId, insNumber,null,MainActivity.deviceService);
		return "success";
	}
	/**
	 * Same as sendIns_NoParams but passes param1 as a one-element array; a missing param1 is sent
	 * as a null element.
	 */
	public String sendIns_StringParam(OlUser olUser,CMD cmd) throws Exception
	{
		int undeviceId=Integer.parseInt(cmd.request.get("undeviceId"));
		int insNumber=Integer.parseInt(cmd.request.get("insNumber"));
		String param1=cmd.request.get("param1");
		if(deviceControl==null)
		{
			deviceControl=new DeviceControl();
		}
		deviceControl.SendToDevice(undeviceId, insNumber,new String[]{param1},MainActivity.deviceService);
		return "success";
	}
	/**
	 * Always passes five slots; parameters absent from the request become null entries in the
	 * array.
	 */
	public String sendIns_Params(OlUser olUser,CMD cmd) throws Exception
	{
		int undeviceId=Integer.parseInt(cmd.request.get("undeviceId"));
		int insNumber=Integer.parseInt(cmd.request.get("insNumber"));
		String param1=cmd.request.get("param1");
		String param2=cmd.request.get("param2");
		String param3=cmd.request.get("param3");
		String param4=cmd.request.get("param4");
		String param5=cmd.request.get("param5");
		if(deviceControl==null)
		{
			deviceControl=new DeviceControl();
		}
		deviceControl.SendToDevice(undeviceId, insNumber,new String[]{param1,param2,param3,param4,param5},MainActivity.deviceService);
		return "success";
	}
	/**
	 * Lists the files in the user's mp3 folder, Http.baseUrl + "/mp3/" + id + name. For example,
	 * user 3 named "a" uses "/mp3/3a/". Each file is paired with the music row whose path matches,
	 * which is the path uploadMp3 stores. The reply is JSON of path, name and id.
	 */
	public String getMp3List(OlUser olUser,CMD cmd) 
	{
		List<Music> albums = new ArrayList<Music>();
		User u=userDao.get(olUser.userId);
		File file = new File(Http.baseUrl+"/mp3/"+u.getId()+u.getName()+"/");
		// Creates the folder on first use so listFiles has a directory to read.
		if(!file.exists())
		{
			file.mkdirs();
		}
		File[] fs = file.listFiles();
		for(int j = 0;j<fs.length;j++)
		{
			try {
				Music tmp = new Music();
				tmp.setPath("/mp3/"+u.getId()+u.getName()+"/"+fs[j].getName());
				List<Music> list=MusicControl.musicDao.rawQuery("SELECT * FROM music WHERE path='"+tmp.getPath()+"';",null);
				// A missing row makes get(0) throw, which sends this file to the catch below.
				Music media=list.get(0);
				tmp.setName(media.getName());
				tmp.setId(media.getId());
				albums.add(tmp);
			} catch (Exception e) {
				// files without a matching music record are removed
				fs[j].delete();
			}
		}
		return new Gson().toJson(albums);
	}
	/**
	 * Returns the music rows of the album whose name is the user id followed by the user name (for
	 * example "3a"); the subquery uses =, so only one album's id is matched.
	 */
	public String getRadioList(OlUser olUser,CMD cmd)
	{
		User u=userDao.get(olUser.userId);
		List<Music> musics=MusicControl.musicDao.rawQuery(
				"" +
				"SELECT * FROM music WHERE albumId =(SELECT id FROM music_album WHERE name='"+u.getId()+u.getName()+"')",null);
		return new Gson().toJson(musics);
	}
	/**
	 * Downloads a file from the requesting client's own IP over HTTP, at the path given in url,
	 * into the user's mp3 folder. The music row is inserted first so its generated id can name the
	 * file "<id>.mp3". It is then updated with that path, which getMp3List matches against. If the
	 * download throws, the row stays without a path and the exception propagates.
	 */
	public String uploadMp3(OlUser olUser,CMD cmd) throws Exception 	
	{
		String name = cmd.request.get("name");
		String url = "http://"+olUser.socket.getInetAddress().getHostAddress()+cmd.request.get("url");
		log.debug("下载文件地址为"+url);
		 
		Music music=new Music();
		music.setName(name);
		int id = (int) MusicControl.musicDao.insert(music);
		User user=userDao.get(olUser.userId);
		music.setPath("/mp3/"+user.getId()+user.getName()+"/"+id+".mp3");
		music.setId(id);
		
		FileUtils.copyURLToFile(
		        new URL(url), 
		        new File(Http.baseUrl+"/mp3/"+user.getId()+user.getName()+"/"+id+".mp3"));
		MusicControl.musicDao.update(music);
		return "success";
	}
	/**
	 * Keeps the calling thread in the loop until another thread assigns MainActivity.cdkey, then
	 * returns that value.
	 */
	public String getCDKEY(OlUser olUser,CMD cmd){
		String cdkey = null;
		// wait until the CD key has been set
		while(cdkey==null)
		{
			// Re-reads the static field on every pass with no pause between reads.
			cdkey=MainActivity.cdkey;
		}
		return cdkey;
	}
	/**
	 * Replies with the literal text "null" when the DDNS service or its URL is not available,
	 * never with a JSON null.
	 */
	public String getDDNSURL(OlUser olUser,CMD cmd)
	{
		return MainActivity.ddnsService==null ? "null" : MainActivity.ddnsService.DDNS_URL==null ? "null" : MainActivity.ddnsService.DDNS_URL;
	}
	/**
	 * Reads web_port from the private preferences file named "0", with "8081" when unset, or
	 * "null" when no activity instance exists.
	 */
	public String getWebPort(OlUser olUser,CMD cmd)
	{
		return MainActivity.mainActivity==null ? "null" :MainActivity.mainActivity.getSharedPreferences("0",Activity.MODE_PRIVATE)
		.getString("web_port", "8081");
	}
	/**
	 * Returns every camera row, without filtering by user.
	 */
	public String getCameraList(OlUser olUser,CMD cmd)
	{
		return new Gson().toJson(CameraControl.cameraDao.find());
	}
	/**
	 * Selects only id and name, so the other fields of the returned devices stay at their
	 * defaults.
	 */
	public String getDeviceList(OlUser olUser,CMD cmd)
	{
		List<Device> devices=deviceDao.rawQuery("select id,name from device",null);
		return new Gson().toJson(devices);
	}
	/**
	 * Lists the variables of all logical devices on one physical device. Each state is set to the
	 * variable's current value, or "未知" when reading it fails. When variable_desc has a non-empty
	 * content row for that variable and value, that text replaces the raw value. Example: value
	 * "1" with content "on" gives state "on".
	 */
	public String getVarListByDevice(OlUser olUser,CMD cmd)
	{
		String deviceId=cmd.request.get("deviceId");
		List<Variable> variables =VariableControl.variableDao.rawQuery("select id,name from variable where undeviceId in(select id from undevice where deviceId=?)",new String[]{String.valueOf(deviceId)});
		for (int i = 0; i < variables.size(); i++) {
			try {
				variables.get(i).setState(MainActivity.variableService.getVarValue(variables.get(i).getId()));
			} catch (Exception e) {
				variables.get(i).setState("未知");
			}
			// No matching description row makes get(0) throw; the empty catch keeps the raw value.
			try {
				String value=VariableControl.varDescDao.rawQuery("select content from variable_desc where variableid='"+variables.get(i).getId()
				+"' and value='"+variables.get(i).getState()+"'", null).get(0).getContent();
				if(value!=null&&!"".equals(value))
				{
					variables.get(i).setState(value);
				}
			} catch (Exception e) {
			}
		}
		return new Gson().toJson(variables);
	}
	/**
	 * Pages event records five at a time: page 3 gives LIMIT 10,5. The isEnd and isRead flags pick
	 * one of four filters: isEnd 0 means endTime is set and 1 means it is null; isRead 0 means
	 * confirmTime is set and 1 means it is null. Any other flag value returns "[]".
	 */
	public String getEventRecord(OlUser olUser,CMD cmd)
	{
		int page = Integer.parseInt(cmd.request.get("page"));
		int isEnd = Integer.parseInt(cmd.request.get("isEnd"));
		int isRead = Integer.parseInt(cmd.request.get("isRead"));
		List<EventRecord> records = new ArrayList<EventRecord>();
		if(isEnd==0&&isRead==0)
		{
			records = EventRecordControl.eventRecordDao.rawQuery(
					"select * from eventRecord where confirmTime is not null and endTime is not null limit " +
					((page-1) * 5) + ",5" ,null);
		}
		if(isEnd==0&&isRead==1)
		{
			records = EventRecordControl.eventRecordDao.rawQuery(
					"select * from eventRecord where confirmTime is null and endTime is not null limit " +
					((page-1) * 5) + ",5" ,null);
		}
		if(isEnd==1&&isRead==0)
		{
			records = EventRecordControl.eventRecordDao.rawQuery(
					"select * from eventRecord where confirmTime is not null and endTime is null limit " +
					((page-1) * 5) + ",5" ,null);
		}
		if(isEnd==1&&isRead==1)
		{
			records = EventRecordControl.eventRecordDao.rawQuery(
					"select * from eventRecord where confirmTime is null and endTime is null limit " +
					((page-1) * 5) + ",5" ,null);
		}
					
		return new Gson().toJson(records);
	}
	/**
	 * Stamps confirmTime with the current epoch milliseconds as a string; an unknown id leaves er
	 * null and the setter then throws.
	 */
	public String SureEventRecord(OlUser olUser,CMD cmd)
	{
		String id= cmd.request.get("id");
		EventRecord er=EventRecordControl.eventRecordDao.get(Integer.parseInt(id));
		er.setConfirmTime(System.currentTimeMillis()+"");
		EventRecordControl.eventRecordDao.update(er);
		return "success";
	}
	/**
	 * Same as SureEventRecord, and also stores the confirmuser parameter as the confirming user.
	 */
	public String SureEventRecord2(OlUser olUser,CMD cmd)
	{
		String id= cmd.request.get("id");
		EventRecord er=EventRecordControl.eventRecordDao.get(Integer.parseInt(id));
		er.setConfirmTime(System.currentTimeMillis()+"");
		er.setConfirmUser(cmd.request.get("confirmuser"));
		EventRecordControl.eventRecordDao.update(er);
		return "success";
	}
	public String DelEventRecord(OlUser olUser,CMD cmd)
	{
		String id= cmd.request.get("id");
		EventRecordControl.eventRecordDao.delete(Integer.parseInt(id));
		return "success";
	}
	
	/**
	 * Returns all forms with each varidN replaced by that variable's name. The three lookups share
	 * one try, so a failure on varid2 leaves varid1 as a name but varid2 and varid3 as raw ids.
	 */
	public String getAllFormList(OlUser olUser,CMD cmd)
	{
		List<Form> forms = new ArrayList<Form>();
		forms=FormControl.formDao.rawQuery("select * from form",null);
		for(int i=0;i<forms.size();i++)
		{
			try {
				forms.get(i).setVarid1(VariableControl.variableDao.get(Integer.parseInt(forms.get(i).getVarid1())).getName());
				forms.get(i).setVarid2(VariableControl.variableDao.get(Integer.parseInt(forms.get(i).getVarid2())).getName());
				forms.get(i).setVarid3(VariableControl.variableDao.get(Integer.parseInt(forms.get(i).getVarid3())).getName());
			} catch (Exception e) {
				
			} 
		}
		return new Gson().toJson(forms);
	}
	
	/**
	 * Same renaming as getAllFormList, paged ten per page: page 2 gives LIMIT 10,10.
	 */
	public String getFormList(OlUser olUser,CMD cmd)
	{
		int page = Integer.parseInt(cmd.request.get("page"));
		List<Form> forms = new ArrayList<Form>();
		forms=FormControl.formDao.rawQuery("select * from form limit " +((page-1) * 10) + ",10" ,null);
		for(int i=0;i<forms.size();i++)
		{
			try {
				forms.get(i).setVarid1(VariableControl.variableDao.get(Integer.parseInt(forms.get(i).getVarid1())).getName());
				forms.get(i).setVarid2(VariableControl.variableDao.get(Integer.parseInt(forms.get(i).getVarid2())).getName());
				forms.get(i).setVarid3(VariableControl.variableDao.get(Integer.parseInt(forms.get(i).getVarid3())).getName());
			} catch (Exception e) {
				
			} 
		}
		return new Gson().toJson(forms);
	}
	/**
	 * Records of one form, twenty per page: page 1 gives LIMIT 0,20.
	 */
	public String getFromRecord(OlUser olUser,CMD cmd)
	{
		int page = Integer.parseInt(cmd.request.get("page"));
		String formid= cmd.request.get("formId");
		List<FormRecord> records = new ArrayList<FormRecord>();
		records = FormControl.recordDao.rawQuery
		("select * from formRecord where formid=? limit " +((page-1) * 20) + ",20",new String[]{String.valueOf(formid)});
		return new Gson().toJson(records);
	}
	public String delFromRecord(OlUser olUser,CMD cmd)
	{
		int id= Integer.parseInt(cmd.request.get("id"));
		FormControl.recordDao.delete(id);
		return "success";
	}
	/**
	 * Compares the stored password with pwd1 after trimming it, then stores pwd2 as sent. login
	 * later hashes this stored value together with the command id.
	 */
	public String changePwd(OlUser olUser,CMD cmd)
	{
		String pwd1=cmd.request.get("pwd1");
		String pwd2=cmd.request.get("pwd2");
		int userid=olUser.userId;
		User user=userDao.get(userid);
		if(user==null)
		{
			throw new RuntimeException("用户信息异常");
		}
		if(!user.getPwd().equals(pwd1.trim()))
		{
			throw new RuntimeException("原始密码错误");
		}
		else
		{
			user.setPwd(pwd2);
			userDao.update(user);
			return "修改成功";
		}
	}
	
	/**
	 * Builds "name:description  " for each display variable of the logical device, in slot order.
	 * Slot 2 is skipped when it equals slot 1, and slot 3 when it equals either, so each variable
	 * appears once. Example: slot 1 holding variable "T" with description "20" gives "T:20  ". Any
	 * failure, including an unknown device, returns the text built so far, possibly "".
	 */
	public String requestVar(OlUser olUser,CMD cmd)
	{
		String re="";
		try {
			int undeviceId=Integer.parseInt(cmd.request.get("undeviceId"));
			Undevice undevice=undeviceDao.get(undeviceId);
			if(undevice==null)
			{
				throw new RuntimeException("未查询到逻辑设备信息"); 
			}
			// Here only positive ids count as set, unlike JMEvent, which treats everything but -1
			// as set.
			if(undevice.getDisplayVar1()>0)
			{
				Variable var=variableDao.get(undevice.getDisplayVar1());
				if(var!=null)
				{
					re+=var.getName()+":";
					try {
						re+=MainActivity.variableService.getVarDesc(var.getId());
					} catch (Exception e) {
						re+="";
					}
					re+="  ";
				}
			}
			if(undevice.getDisplayVar2()>0&&undevice.getDisplayVar1()!=undevice.getDisplayVar2())
			{
				Variable var=variableDao.get(undevice.getDisplayVar2());
				if(var!=null)
				{
					re+=var.getName()+":";
					try {
						re+=MainActivity.variableService.getVarDesc(var.getId());
					} catch (Exception e) {
						re+="";
					}
					re+="  ";
				}
			}
			if(undevice.getDisplayVar3()>0&&undevice.getDisplayVar3()!=undevice.getDisplayVar1()&&undevice.getDisplayVar3()!=undevice.getDisplayVar2())
			{
				Variable var=variableDao.get(undevice.getDisplayVar3());
				if(var!=null)
				{
					re+=var.getName()+":";
					try {
						re+=MainActivity.variableService.getVarDesc(var.getId());
					} catch (Exception e) {
						re+="";
					}
					re+="  ";
				}
			}
		} catch (Exception e) {
		}
		return re;
	}
	/**
	 * Takes up to three variables of the logical device with showIndex above 0, highest first, and
	 * formats each as "name:description  ", with an empty description when reading fails.
	 */
	public String requestVarBak(OlUser olUser,CMD cmd)
	{
		String re="";
		String undeviceId= cmd.request.get("undeviceId");	
		List<Variable> variables=VariableControl.variableDao.rawQuery("SELECT id,name FROM variable WHERE showIndex >0 and undeviceId = ? ORDER BY showIndex DESC LIMIT 0,3", new String[]{String.valueOf(undeviceId)});
		for(int i=0;i<variables.size();i++)
		{
			re+=variables.get(i).getName()+":";
			try {
				re+=MainActivity.variableService.getVarDesc(variables.get(i).getId());
			} catch (Exception e) {
					try {
						re+="";
					} catch (Exception e1) {
					}
				}
			re+="  ";
			}
		return re;
		}
	/**
	 * Returns up to 20 unconfirmed alert records followed by up to 20 confirmed ones. Only records
	 * whose eventId matches an alert row are included, and eventId is replaced by that alert's
	 * name.
	 */
	public String getAlertRocord(OlUser olUser,CMD cmd){
		List<EventRecord> records=new ArrayList<EventRecord>();
		records.addAll(EventRecordControl.eventRecordDao.rawQuery("SELECT * FROM eventRecord WHERE confirmTime IS NULL AND " +
				"(SELECT count(*) FROM alert WHERE id=eventRecord.eventId)!=0 LIMIT 0,20;", null));
		log.debug(records.size());
		records.addAll(records.size(), EventRecordControl.eventRecordDao.rawQuery("SELECT * FROM eventRecord WHERE confirmTime IS not NULL AND " +
				"(SELECT count(*) FROM alert WHERE id=eventRecord.eventId)!=0 LIMIT 0,20;", null));
		for(int i=0;i<records.size();i++){
			records.get(i).setEventId
			(AlertControl.alertDao.get(Integer.parseInt(records.get(i).getEventId())).getName());
		}
		return new Gson().toJson(records);
	}
	/**
	 * Lists unconfirmed alert records, newest id first, limited by beginTime. startTime and
	 * endTime use "yyyy-MM-dd HH:mm:ss" and are converted to epoch milliseconds. A missing or
	 * unparsable value becomes null, which drops that bound, so the four branches cover every
	 * combination. eventId is replaced by "level|areaName", for example "2|Kitchen".
	 */
	public String getAlertRocord2(OlUser olUser, CMD cmd) {
		List<EventRecord> records = new ArrayList<EventRecord>();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String startTime = null;
		try {
			startTime = String.valueOf(sf.parse(cmd.request.get("startTime")).getTime());
		} catch (Exception e) {
		}
		String endTime = null;
		try {
			endTime = String.valueOf(sf.parse(cmd.request.get("endTime")).getTime());
		} catch (Exception e) {
		}
		if (startTime != null && endTime == null) {
			records.addAll(EventRecordControl.eventRecordDao.rawQuery("SELECT * FROM eventRecord " +
					"WHERE beginTime >= "+ startTime + " and confirmTime IS NULL AND (SELECT count(*) FROM alert WHERE id=eventRecord.eventId)!=0 ORDER BY id DESC",null));
		}else if (startTime == null && endTime != null) {
			records.addAll(EventRecordControl.eventRecordDao.rawQuery("SELECT * FROM eventRecord " +
					"WHERE beginTime <= "+ endTime + " and confirmTime IS NULL AND (SELECT count(*) FROM alert WHERE id=eventRecord.eventId)!=0 ORDER BY id DESC",null));
		}else if (startTime != null && endTime != null) {
			records.addAll(EventRecordControl.eventRecordDao.rawQuery("SELECT * FROM eventRecord " +
					"WHERE beginTime >= "+ startTime + " and beginTime <= "+ endTime + " and confirmTime IS NULL AND (SELECT count(*) FROM alert WHERE id=eventRecord.eventId)!=0 ORDER BY id DESC",null));
		}else{
			records.addAll(EventRecordControl.eventRecordDao.rawQuery("SELECT * FROM eventRecord " +
					"WHERE confirmTime IS NULL AND (SELECT count(*) FROM alert WHERE id=eventRecord.eventId)!=0 ORDER BY id DESC",null));
			log.debug(records.size());
		}
		for (int i = 0; i < records.size(); i++) {
			Alert alert = AlertControl.alertDao.get(Integer.parseInt(records.get(i).getEventId()));
			Area area = AreaControl.areaDao.get(Integer.parseInt(alert.getAreaId()));
			records.get(i).setEventId(alert.getLevel() + "|" + area.getName());
		}
		return new Gson().toJson(records);
	}
	
	/**
	 * Replaces the record's eventId with "level|area|" followed, for sensor-started alerts
	 * (startType "1") only, by a sensor description: its name, the target device and instruction,
	 * "000|" when the alert type is "2", and its conditions. Each condition is written as
	 * "operator*value*variable*", joined by '#' and closed with '|', for example
	 * "0*30*T*#1*10*H*|". Other start types add nothing after the area.
	 */
	public String getAlertDetails(OlUser olUser, CMD cmd) {
		EventRecord eventRecord = new EventRecord();
		eventRecord = EventRecordControl.eventRecordDao.get(Integer.parseInt(cmd.request.get("id")));
		log.debug(eventRecord.getEventId());
		Alert alert = AlertControl.alertDao.get(Integer.parseInt(eventRecord.getEventId()));
		StringBuffer sb = new StringBuffer();
		String temp = alert.getLevel();
		sb.append(temp + "|");
		Area area = AreaControl.areaDao.get(Integer.parseInt(alert.getAreaId()));
		temp = area.getName();
		sb.append(temp + "|");
		temp = alert.getStartType();
		String temp2 = alert.getType();
		if (temp.equals("1")) {
			CGQ cgq = CgqControl.cgqDao.get(Integer.parseInt(alert.getStartId()));
			sb.append(cgq.getName() + "|");
			Instruction instru = InstructionControl.instuctionDao.get(cgq.getInsId());
			Undevice undevice = undeviceDao.get(Integer.parseInt(instru.getUndeviceId()));
			sb.append(undevice.getName() + instru.getName() + "|");
			if (temp2.equals("2")) {
				sb.append("000" + "|");
			}
			String sql = "select * from cgqCondition where cgqId = ?";
			List<CgqCondition> listCgqCon = new CgqConditionDAO().rawQuery(sql,
					new String[] { String.valueOf(cgq.getId()) });
			for (int i = 0; i < listCgqCon.size(); i++) {
				CgqCondition tmpCondition = listCgqCon.get(i);
				temp2 = String.valueOf(tmpCondition.getOperator());
				sb.append(temp2 + "*");
				temp2 = tmpCondition.getValue();
				sb.append(temp2 + "*");
				Variable var = VariableControl.variableDao.get(tmpCondition.getVarId());
				temp2 = var.getName();
				sb.append(temp2 + "*");
				if (i == listCgqCon.size() - 1) {
					sb.append("|");
				} else {
					sb.append("#");
				}
			}

		} else if (temp.equals("2")) {

		} else if (temp.equals("3")) {
		} else if (temp.equals("4")) {
		}
		eventRecord.setEventId(sb.toString());
		return new Gson().toJson(eventRecord);
	}
	
	/**
	 * Builds a '|'-separated description in eventId. The sections are level, area, start-event
	 * name, target device and instruction, end section, and condition text. The start event is a
	 * sensor, timer, random or interface event chosen by startType "1" to "4". When the
	 * instruction is the combined type, the target is taken from the action with the same id. The
	 * end section is "001", swapped for the end event's name below, unless the alert type is "2".
	 */
	public String getAlertDetails2(OlUser olUser, CMD cmd) {
		EventRecord eventRecord = new EventRecord();
		eventRecord = EventRecordControl.eventRecordDao.get(Integer.parseInt(cmd.request.get("id")));
		log.debug(eventRecord.getEventId());
		Alert alert = AlertControl.alertDao.get(Integer.parseInt(eventRecord.getEventId()));
		StringBuffer sb = new StringBuffer();
		String temp = alert.getLevel();
		sb.append(temp + "|");
		Area area = AreaControl.areaDao.get(Integer.parseInt(alert.getAreaId()));
		temp = area.getName();
		sb.append(temp + "|");
		temp = alert.getStartType();
		
		if (temp.equals("1")) {
			CGQ cgq = CgqControl.cgqDao.get(Integer.parseInt(alert.getStartId()));
			sb.append(cgq.getName() + "|");
			Instruction instru = InstructionControl.instuctionDao.get(cgq.getInsId());
			try {
				if (!instru.getType().equals("组合命令")) {
					Undevice undevice = undeviceDao.get(Integer.parseInt(instru.getUndeviceId()));
					sb.append(undevice.getName() + instru.getName() + "|");
				} else {
					Action action = ActionControl.actionDao.get(cgq.getInsId());
					Instruction acins = InstructionControl.instuctionDao.get(action.getInsId());
					if (!acins.equals(null)) {
						Undevice acundevice = undeviceDao.get(Integer
								.parseInt(acins.getUndeviceId()));
						sb.append(acundevice.getName() + acins.getName() + "|");
					} else {
						sb.append("无" + "|");
					}
				}
			} catch (Exception e) {
				sb.append("无" + "|");
			} 
			String temp2 = alert.getType();
			// In the sensor branch, alert type "2" writes "无|", whereas the other three branches
			// write "000|" for the same case.
			if (temp2.equals("2")) {
				sb.append("无" + "|");
			} else {
				sb.append("001" + "|");
			}
			String sql = "select * from cgqCondition where cgqId = ?";
			List<CgqCondition> listCgqCon = new CgqConditionDAO().rawQuery(sql, new String[] { String.valueOf(cgq.getId()) });
			for (int i = 0; i < listCgqCon.size(); i++) {
				CgqCondition tmpCondition = listCgqCon.get(i);
				int operatorType = tmpCondition.getOperator();
				String operator=getOperator(operatorType);
				String tmpValue = tmpCondition.getValue();
				Variable var = VariableControl.variableDao.get(tmpCondition.getVarId());
				String undeName = "无";
				try {
					Undevice unde = undeviceDao.get(Integer.parseInt(var.getUndeviceId()));
					undeName = unde.getName() + "的" + var.getName() + "的值";
				} catch (Exception e) {
				}
				// Example: operator 1 and value 30 on variable T of device D give
				// "D的T的值大于30执行传感器事件,"; an unknown device or variable keeps the "无" prefix.
				String condition = undeName + operator + tmpValue + "执行传感器事件";
				sb.append(condition + ",");
			}
		} else if (temp.equals("2")) {
			DS ds = DsControl.dsDao.get(Integer.parseInt(alert.getStartId()));
			sb.append(ds.getName() + "|");
			Instruction instru = InstructionControl.instuctionDao.get(ds.getInsId());
			try {
				if (!instru.getType().equals("组合命令")) {
					Undevice undevice = undeviceDao.get(Integer.parseInt(instru.getUndeviceId()));
					sb.append(undevice.getName() + instru.getName() + "|");
				} else {
					Action action = ActionControl.actionDao.get(ds.getInsId());
					Instruction acins = InstructionControl.instuctionDao.get(action.getInsId());
					if (!acins.equals(null)) {
						Undevice acundevice = undeviceDao.get(Integer
								.parseInt(acins.getUndeviceId()));
						sb.append(acundevice.getName() + acins.getName() + "|");
					} else {
						sb.append("无" + "|");
					}
				}
			} catch (Exception e) {
				sb.append("无" + "|");
			} 
			String temp2 = alert.getType();
			if (temp2.equals("2")) {
				sb.append("000" + "|");
			} else {
				sb.append("001" + "|");
			}
			
			// Timer conditions are linked to their timer through eventId.
			String sql = "select * from dsCondition where eventId = ?";
			List<DsCondtion> listDsCon = new DsCondtionDao().rawQuery(sql, new String[] { String.valueOf(ds.getId()) });
			for (int i = 0; i < listDsCon.size(); i++) {
				DsCondtion tmpCondition = listDsCon.get(i);
				int type = tmpCondition.getType();
				String condition = "";
				// Types 0 to 5 give yearly, monthly, weekly, daily, hourly and one-off dates.
				// Example: type 3, hour 7, minute 30 gives "每天7点30分执行定时事件*"; an unknown type
				// leaves only the suffix.
				switch (type) {
				case 0:
					condition = "每年";
					condition += String.valueOf(tmpCondition.getMouth()) + "月" + String.valueOf(tmpCondition.getDay()) + "日";
					condition += String.valueOf(tmpCondition.getHour()) + "点" + String.valueOf(tmpCondition.getMin()) + "分";
					break;
				case 1:
					condition = "每月";
					condition += String.valueOf(tmpCondition.getDay()) + "日";
					condition += String.valueOf(tmpCondition.getHour()) + "点" + String.valueOf(tmpCondition.getMin()) + "分";
					break;
				case 2:
					condition = "每周星期";
					condition += String.valueOf(tmpCondition.getWeek()) + "  ";
					condition += String.valueOf(tmpCondition.getHour()) + "点" + String.valueOf(tmpCondition.getMin()) + "分";
					break;
				case 3:
					condition = "每天";
					condition += String.valueOf(tmpCondition.getHour()) + "点" + String.valueOf(tmpCondition.getMin()) + "分";
					break;
				case 4:
					condition = "每小时";
					condition += String.valueOf(tmpCondition.getMin()) + "分";
					break;
				case 5:
					condition = String.valueOf(tmpCondition.getYear()) + "年";
					condition += String.valueOf(tmpCondition.getMouth()) + "月" + String.valueOf(tmpCondition.getDay()) + "日";
					condition += String.valueOf(tmpCondition.getHour()) + "点" + String.valueOf(tmpCondition.getMin()) + "分";
					break;
				default:
					break;
				}
				sb.append(condition + "执行定时事件*");
			}
		} else if (temp.equals("3")) {
			SJ sj = SjControl.sjDao.get(Integer.parseInt(alert.getStartId()));
			sb.append(sj.getName() + "|");
			Instruction instru = InstructionControl.instuctionDao.get(sj.getInsId());
			try {
				if (!instru.getType().equals("组合命令")) {
					Undevice undevice = undeviceDao.get(Integer.parseInt(instru.getUndeviceId()));
					sb.append(undevice.getName() + instru.getName() + "|");
				} else {
					Action action = ActionControl.actionDao.get(sj.getInsId());
					Instruction acins = InstructionControl.instuctionDao.get(action.getInsId());
					if (!acins.equals(null)) {
						Undevice acundevice = undeviceDao.get(Integer
								.parseInt(acins.getUndeviceId()));
						sb.append(acundevice.getName() + acins.getName() + "|");
					} else {
						sb.append("无" + "|");
					}
				}
			} catch (Exception e) {
				sb.append("无" + "|");
			} 
			String temp2 = alert.getType();
			if (temp2.equals("2")) {
				sb.append("000" + "|");
			} else {
				sb.append("001" + "|");
			}
			// A random event has a single window from the ...1 fields to the ...2 fields. Example:
			// type 4 with min1 0 and min2 15 gives "每小时0分-15分执行随机事件*".
			int type = sj.getType();
			String condition = "";
			switch (type) {
			case 0:
				condition = "每年";
				condition += String.valueOf(sj.getMouth1()) + "月";
				condition += String.valueOf(sj.getDay1()) + "日" + String.valueOf(sj.getHour1()) + "点";
				condition += String.valueOf(sj.getMin1()) + "分" + "-";
				condition += String.valueOf(sj.getMouth2()) + "月";
				condition += String.valueOf(sj.getDay2()) + "日" + String.valueOf(sj.getHour2()) + "点";
				condition += String.valueOf(sj.getMin2()) + "分";
				break;
			case 1:
				condition = "每月";
				condition += String.valueOf(sj.getDay1()) + "日" + String.valueOf(sj.getHour1()) + "点";
				condition += String.valueOf(sj.getMin1()) + "分" + "-";
				condition += String.valueOf(sj.getDay2()) + "日" + String.valueOf(sj.getHour2()) + "点";
				condition += String.valueOf(sj.getMin2()) + "分";
				break;
			case 2:
				condition = "每周星期";
				condition += String.valueOf(sj.getWeek1()) + String.valueOf(sj.getHour1()) + "点";
				condition += String.valueOf(sj.getMin1()) + "分" + "-";
				condition += String.valueOf(sj.getWeek2()) + String.valueOf(sj.getHour2()) + "点";
				condition += String.valueOf(sj.getMin2()) + "分";
				break;
			case 3:
				condition = "每天";
				condition += String.valueOf(sj.getHour1()) + "点";
				condition += String.valueOf(sj.getMin1()) + "分" + "-";
				condition += String.valueOf(sj.getHour2()) + "点";
				condition += String.valueOf(sj.getMin2()) + "分";
				break;
			case 4:
				condition = "每小时";
				condition += String.valueOf(sj.getMin1()) + "分" + "-";
				condition += String.valueOf(sj.getMin2()) + "分";
				break;
			case 5:
				condition = String.valueOf(sj.getYear1()) + "年";
				condition += String.valueOf(sj.getMouth1()) + "月";
				condition += String.valueOf(sj.getDay1()) + "日" + String.valueOf(sj.getHour1()) + "点";
				condition += String.valueOf(sj.getMin1()) + "分" + "-";
				condition += String.valueOf(sj.getYear2()) + "年";
				condition += String.valueOf(sj.getMouth2()) + "月";
				condition += String.valueOf(sj.getDay2()) + "日" + String.valueOf(sj.getHour2()) + "点";
				condition += String.valueOf(sj.getMin2()) + "分";
				break;
			default:
				break;
			}
			sb.append(condition + "执行随机事件*");
		} else if (temp.equals("4")) {
			JM jm = JmControl.jmDao.get(Integer.parseInt(alert.getStartId()));
			sb.append(jm.getName() + "|");
			Instruction instru = InstructionControl.instuctionDao.get(jm.getInsId());
			try {
				if (!instru.getType().equals("组合命令")) {
					Undevice undevice = undeviceDao.get(Integer.parseInt(instru.getUndeviceId()));
					sb.append(undevice.getName() + instru.getName() + "|");
				} else {
					Action action = ActionControl.actionDao.get(jm.getInsId());
					Instruction acins = InstructionControl.instuctionDao.get(action.getInsId());
					if (!acins.equals(null)) {
						Undevice acundevice = undeviceDao.get(Integer
								.parseInt(acins.getUndeviceId()));
						sb.append(acundevice.getName() + acins.getName() + "|");
					} else {
						sb.append("无" + "|");
					}
				}
			} catch (Exception e) {
				sb.append("无" + "|");
			} 
			String temp2 = alert.getType();
			if (temp2.equals("2")) {
				sb.append("000" + "|");
			} else {
				sb.append("001" + "|");
			}
			int operType = jm.getType();
			String condition = "";
			// opid points at a device class, logical device, area or scene for types 0 to 3; a
			// missing row makes getName throw and aborts the whole request.
			switch (operType) {
			case 0:
				condition += "功能菜单下的";
				DevClass devclass = DevClassControl.devclassDao.get(jm.getOpid());
				condition += devclass.getName();
				break;
			case 1:
				condition += "设备菜单下的";
				Undevice dev = undeviceDao.get(jm.getOpid());
				condition += dev.getName();
				break;
			case 2:
				condition += "房间的";
				Area area2 = AreaControl.areaDao.get(jm.getOpid());
				condition += area2.getName();
				break;
			case 3:
				condition += "场景菜单下的";
				Scene sce = SceneControl.sceneDao.get(jm.getOpid());
				condition += sce.getName();
				break;

			default:
				break;
			}
			condition += "被";
			int marktype = jm.getMark();
			// Mark 0, 1 and 2 select the click, release and long-press wording; any other mark
			// adds nothing after "被".
			switch (marktype) {
			case 0:
				condition += "点击了";
				break;
			case 1:
				condition += "松开了";
				break;
			case 2:
				condition += "长按了";
				break;

			default:
				break;
			}
			condition += "；操作时间：";
			int timetype = jm.getTime();
			// Time type 0 means any time of day, and type 1 a daily window from H1:M1 to H2:M2.
			switch (timetype) {
			case 0:
				condition += "全天任何时间";
				break;
			case 1:
				condition += "每天";
				condition += String.valueOf(jm.getH1()) + "点" + String.valueOf(jm.getM1()) + "分-";
				condition += String.valueOf(jm.getH2()) + "点" + String.valueOf(jm.getM2()) + "分";
				break;

			default:
				break;
			}
			sb.append(condition + "执行界面事件*");
		}

		String temp2 = alert.getType();
		String result = sb.toString();
		// "001" is a placeholder for the name of the ending event
		if (!temp2.equals("2")) {
			// endType chooses the table holding the end event, looked up by endId; an endType
			// outside 1 to 4 leaves "001" in place. replace changes every occurrence of "001" in
			// the built text, not only the placeholder section.
			int endType = Integer.parseInt(alert.getEndType());
			switch (endType) {
			case 1:
				String cgq = CgqControl.cgqDao.get(Integer.parseInt(alert.getEndId())).getName();
				result = result.replace("001", cgq);
				break;
			case 2:
				String ds = DsControl.dsDao.get(Integer.parseInt(alert.getEndId())).getName();
				result = result.replace("001", ds);
				break;
			case 3:
				String sj = SjControl.sjDao.get(Integer.parseInt(alert.getEndId())).getName();
				result = result.replace("001", sj);
				break;
			case 4:
				String jm = JmControl.jmDao.get(Integer.parseInt(alert.getEndId())).getName();
				result = result.replace("001", jm);
				break;
			}
		}
		eventRecord.setEventId(result);
		return new Gson().toJson(eventRecord);
	}
	/**
	 * Maps 0, 1 and 2 to the less-than, greater-than and equal wordings; any other code gives "",
	 * so the condition text runs straight from the variable to the value.
	 */
	private String getOperator(int operatorType)
	{
		String operator="";
		switch (operatorType) {
		case 0:
			operator = "小于";
			break;
		case 1:
			operator = "大于";
			break;
		case 2:
			operator = "等于";
			break;
		default:
			break;
		}
		return operator;
	}
	
	/**
	 * Returns the first 20 timers whose state is '0', each carrying its dsCondition rows.
	 */
	public String getDjEvent(OlUser olUser, CMD cmd) {
		List<DS> list;
		list = DsControl.dsDao.rawQuery("SELECT * FROM ds WHERE state='0' LIMIT 0,20",null);
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setCondtions(DsControl.condtionDao.rawQuery("SELECT * FROM dsCondition WHERE eventId ='" + list.get(i).getId() + "'",null));
		}
		return new Gson().toJson(list);
	}
	
	/**
	 * Selects only id and name of instructions of the combined type.
	 */
	public String getCombinIns(OlUser olUser,CMD cmd)
	{
		List<Instruction> inss =InsControl.dao.rawQuery("SELECT id,name FROM instruction WHERE type='组合命令'",null);
		return new Gson().toJson(inss);
		}
	/**
	 * Creates a daily timer (condition type 3) at hour:min that runs instruction insId, with state
	 * 0. All numbers are parsed before the first insert, so bad input writes nothing. The DS row
	 * is inserted first so its id can be stored as the condition's eventId.
	 */
	public String addDS(OlUser olUser,CMD cmd)
	{
		String name=cmd.request.get("name");
		String hour=cmd.request.get("hour");
		String min=cmd.request.get("min");
		String insId=cmd.request.get("insId");
		
		DS ds=new DS();
		DsCondtion condtion=new DsCondtion();
		condtion.setType(3);
		condtion.setHour(Integer.parseInt(hour));
		condtion.setMin(Integer.parseInt(min));
		
		ds.setName(name);
		ds.setInsId(Integer.parseInt(insId));
		ds.setState(0);
		int id=(int) DsControl.dsDao.insert(ds);
		condtion.setEventId(id);
		DsControl.condtionDao.insert(condtion);
		return "success";
	}
	/**
	 * enable "0" stores state 0; any other value, including "1", stores state 1. An unknown id
	 * makes the setter throw.
	 */
	public String stopDS(OlUser olUser,CMD cmd)
	{
		DS ds = DsControl.dsDao.get(Integer.parseInt(cmd.request.get("id")));
		if(cmd.request.get("enable").equals("0"))
		{
			ds.setState(0);
		}
		else
		{
			ds.setState(1);
		}
		DsControl.dsDao.update(ds);		
		return "success";
	}
	/**
	 * Replies with the online or offline wording according to the device service's state for that
	 * logical device.
	 */
	public String getDeviceOnlineState(OlUser olUser,CMD cmd)
	{
		int undeviceId=Integer.parseInt(cmd.request.get("undeviceId"));
		boolean state=MainActivity.deviceService.getDeviceState(undeviceId);
		return state?"在线":"离线";
	}
	/**
	 * Returns every timer with its conditions. param1 is set to the linked instruction's name, or
	 * "无联动" when no such instruction exists.
	 */
	public String getDSs(OlUser olUser, CMD cmd) {
		List<DS> list;
		list = DsControl.dsDao.rawQuery("SELECT * FROM ds",null);
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setCondtions(DsControl.condtionDao.rawQuery("SELECT * FROM dsCondition WHERE eventId ='" + list.get(i).getId() + "'",null));
		}
		for (int i = 0; i < list.size(); i++) {
			// The assignment sits inside the per-condition loop, so a timer with no conditions
			// keeps whatever param1 it had.
			for (int j = 0; j < list.get(i).getCondtions().size(); j++) {
				list.get(i).setParam1("无联动");
				if(InsControl.dao.get(list.get(i).getInsId())!=null)
				{
					list.get(i).setParam1((InsControl.dao.get(list.get(i).getInsId()).getName()));
				}
			}
		}
		return new Gson().toJson(list);
	}
	
	/**
	 * Replies "a/b", where a counts records with no endTime and b counts records with no
	 * confirmTime, for example "3/5". Each count(*) query yields exactly one row.
	 */
	public String getAlertNum(OlUser olUser,CMD cmd){
		String sql = "select count(*) as unread from  eventRecord where endTime is null;";
		String count = "";
		Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
		while (recordCursors.moveToNext()) {
			count = recordCursors.getString(recordCursors.getColumnIndex("unread"));
		}
		recordCursors.close();
		sql = "SELECT count(*) as unend FROM eventRecord WHERE confirmTime IS NULL;";
		recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
		while (recordCursors.moveToNext()) {
			count += "/" + recordCursors.getString(recordCursors.getColumnIndex("unend"));
		}
		recordCursors.close();
		return count;
	}
	
	/**
	 * Returns the area's isDef value, or "1" when the area does not exist.
	 */
	public String getAreaState(OlUser olUser, CMD cmd) {
		int id = Integer.parseInt(cmd.request.get("id"));
		Area area = AreaControl.areaDao.get(id);
		return area != null ? area.getIsDef() : "1";
	}

	/**
	 * Stores isDef after an integer round trip and echoes the raw parameter, for example
	 * "success/1"; an unknown area makes the setter throw.
	 */
	public String setAreaState(OlUser olUser, CMD cmd) {
		int id = Integer.parseInt(cmd.request.get("id"));
		int isDef = Integer.parseInt(cmd.request.get("isDef"));
		Area area = AreaControl.areaDao.get(id);
		area.setIsDef(isDef+"");
		AreaControl.areaDao.update(area);
		return "success/"+cmd.request.get("isDef");
	}
	
	/**
	 * Passes an update setting isDef to 0 on all areas to areaDao.rawQuery and replies "success"
	 * without reading any result.
	 */
	public String setAllAreaState(OlUser olUser,CMD cmd){
		String sql = "update area set isDef = 0";
		AreaControl.areaDao.rawQuery(sql, null);
		return "success";
	}

	/**
	 * Returns the forms linked to the named user through user_form, with varid1 replaced by that
	 * form's live text. The text comes from calling getFormVarVal with a synthetic command that
	 * carries only the form id.
	 */
	public String getMsgList(OlUser olUser,CMD cmd) throws Exception{
		String userName=cmd.request.get("username");	
		String sql="select * FROM form where id in (select formid from user_form join user on user_form.userId = user.id where user.name= ?)";
		List<Form> forms=FormControl.formDao.rawQuery(sql, new String[]{userName});
		for (int i = 0; i < forms.size(); i++) {
			CMD cmd2= new CMD();
			cmd2.request.put("id", String.valueOf(forms.get(i).getId()));
			forms.get(i).setVarid1(getFormVarVal(olUser, cmd2));
		}
		return new Gson().toJson(forms);
	}
	
	/**
	 * Formats up to three variables of the form as "name:value    " with their current values, or
	 * returns "读取失败" when the form is missing. Non-numeric ids and value-read failures propagate
	 * to the caller.
	 */
	public String getFormVarVal(OlUser olUser,CMD cmd) throws Exception 
	{
		String re = "";
		Form form=FormControl.formDao.get(Integer.parseInt(cmd.request.get("id")));
		if(form == null){
			re = "读取失败";
		}else{
			Variable v = VariableControl.variableDao.get(Integer.parseInt(form.getVarid1()));
			if(v!=null)
			{
			re +=v.getName()+":";
			
				re += MainActivity.variableService.getVarValue(v.getId());
			
			re +="    ";
			}
			
			Variable v1= VariableControl.variableDao.get(Integer.parseInt(form.getVarid2()));
			if(v1!=null)
			{
			re +=v1.getName()+":";
			
				re += MainActivity.variableService.getVarValue(v1.getId());
			
			re +="    ";
			}
			
			Variable v2 = VariableControl.variableDao.get(Integer.parseInt(form.getVarid3()));
			if(v2!=null)
			{
			re +=v2.getName()+":";
			
				re += MainActivity.variableService.getVarValue(v2.getId());
			
			re +="    ";
			}
		}
		return re;
	}
	
	/**
	 * Returns up to 50 records of the form whose date falls at or after begintime and before
	 * endtime, compared through SQLite datetime(), newest first. Each formid is rewritten as
	 * "formid|formName"; a missing form gives the plain text "读取失败".
	 */
	public String getFormVarVal2(OlUser olUser,CMD cmd) throws Exception {
		String re = "";
		Form form=FormControl.formDao.get(Integer.parseInt(cmd.request.get("id")));
		if(form != null){
			String beginTime = cmd.request.get("begintime");
			String endTime = cmd.request.get("endtime");
			
			
			System.out.println("beginTime："+beginTime+
					"endTime:"+endTime);
			String sql = "select * from formRecord where datetime(date) >= datetime(?)" +
					" and datetime(date) < datetime(?) and formid = ? order by datetime(date) DESC LIMIT 0,50";
			List<FormRecord> listRecords = FormControl.recordDao.rawQuery(sql,new String[]{beginTime,endTime,String.valueOf(form.getId())});
			log.debug("listRecords.size="+listRecords.size());
			for (int i = 0; i < listRecords.size(); i++) {
				listRecords.get(i).setFormid(listRecords.get(i).getFormid() + "|" + form.getName());
			}
			return new Gson().toJson(listRecords);
		}else{
			re = "读取失败";
			return re;
		}
	}
	
	/**
	 * Sends the path as the first of five parameters, with the literal text "null" in the rest, to
	 * the player of the requested area for this user.
	 */
	public void play(OlUser olUser,CMD cmd) throws Exception{
		String[] params = new String[5];
	try {
		params[0]	=cmd.request.get("path");
		params[1] = "null";
		params[2] = "null";
		params[3] = "null";
		params[4] = "null";
	} catch (Exception e) {
		
		params[0] = "null";
		params[1] = "null";
		params[2] = "null";
		params[3] = "null";
		params[4] = "null";
	}
	deviceControl.play(olUser.userId,Integer.parseInt(cmd.request.get("areaid")),params);
	}
	
	/**
	 * This and the following playback methods forward the logged-in user's id and the areaid
	 * parameter to the matching DeviceControl call and reply with nothing.
	 */
	public void playMp3ListIns(OlUser olUser,CMD cmd) throws Exception{
		deviceControl.playMp3ListIns(olUser.userId,Integer.parseInt(cmd.request.get("areaid")));
	}
	
	public void playAudioListIns(OlUser olUser,CMD cmd) throws Exception{
		deviceControl.playAudioListIns(olUser.userId,Integer.parseInt(cmd.request.get("areaid")));
	}
	
	public void stopPlay(OlUser olUser,CMD cmd) throws Exception{
		deviceControl.stopPlay(olUser.userId,Integer.parseInt(cmd.request.get("areaid")));
	}
	
	public void nextPlay(OlUser olUser,CMD cmd) throws Exception{
		deviceControl.nextPlay(olUser.userId,Integer.parseInt(cmd.request.get("areaid")));
	}
	
	public void clearPlay(OlUser olUser,CMD cmd) throws Exception{
		deviceControl.clearPlay(olUser.userId,Integer.parseInt(cmd.request.get("areaid")));
	}
	
	public void VolumeUp(OlUser olUser,CMD cmd) throws Exception{
		deviceControl.VolumeUp(olUser.userId,Integer.parseInt(cmd.request.get("areaid")));
	}
	
	public void VolumeDown(OlUser olUser,CMD cmd) throws Exception{
		deviceControl.VolumeDown(olUser.userId,Integer.parseInt(cmd.request.get("areaid")));
	}

	/**
	 * Replies "name1|name2|name3" for the form's three variables; any failure stops the sequence,
	 * for example giving "T|" when the second variable is missing.
	 */
	public String getTableField(OlUser olUser,CMD cmd) throws Exception {
		StringBuffer sb = new StringBuffer();
		try {
			
			Form form = FormControl.formDao.get(Integer.parseInt(cmd
					.request.get("id")));
			Variable tmp = VariableControl.variableDao.get(Integer.parseInt(form
				.getVarid1()));
			sb.append(tmp.getName()+"|");
			Variable tmp1 = VariableControl.variableDao.get(Integer.parseInt(form
					.getVarid2()));
			sb.append(tmp1.getName()+"|");
			Variable tmp2= VariableControl.variableDao.get(Integer.parseInt(form
					.getVarid3()));
			sb.append(tmp2.getName());
		} catch (Exception e) {
		}
		return sb.toString();
	}
	/**
	 * Hex-encodes the MD5 digest in lowercase, high nibble first, 32 characters. Masking after >>>
	 * drops the sign extension of negative bytes, so byte 0xA3 becomes "a3". Returns null if
	 * MessageDigest fails.
	 */
	public static String MD5(byte[] source) {
		String s = null;
		char hexDigits[] = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest md = MessageDigest
					.getInstance("MD5");
			md.update(source);
			byte tmp[] = md.digest();
			char str[] = new char[16 * 2];
			int k = 0;
			for (int i = 0; i < 16; i++) {
				byte byte0 = tmp[i];
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];

			}
			s = new String(str);

		} catch (Exception e) {

			e.printStackTrace();
		}
		return s;
	}
	
	
	/**
	 * Re-reads the variable, then gathers the logical devices whose instructions have it as
	 * belongId, plus the variable's own device; that device may appear twice and is then announced
	 * twice. Every logged-in user with a connected socket gets one UPDATE_VARS line per device of
	 * the user-device type, carrying that device's id in response.
	 */
	public static void Call4UpdateVars(Variable variable){
		Variable variable1 = VariableControl.variableDao.get(variable.getId()); 
		
		List<Undevice> undevices = new ArrayList<Undevice>();
		UndeviceDao undeviceDao = new UndeviceDao();
		undevices.addAll(undevices.size(), 
				undeviceDao.rawQuery("SELECT * FROM undevice WHERE id IN (SELECT undeviceId FROM instruction WHERE belongId=?)", new String[]{ String.valueOf(variable1.getId())}));
		undevices.add(undeviceDao.get(Integer.parseInt(variable1.getUndeviceId())));
		// Holds the user map's monitor for the whole scan, so connections recorded in the map
		// under the same lock stay in place while it is walked.
		synchronized (UserService.oluserSparseArray) {
		for(int i =0;i < UserService.oluserSparseArray.size();i++){
			if(UserService.oluserSparseArray.get(UserService.oluserSparseArray.keyAt(i)).isLog){
				if(UserService.oluserSparseArray.get(UserService.oluserSparseArray.keyAt(i)).socket!=null
						&&UserService.oluserSparseArray.get(UserService.oluserSparseArray.keyAt(i)).socket.isConnected()){
					for(int j = 0;j < undevices.size();j++){
						if("用户设备".equals(undevices.get(j).getType())){
							CMD cmd = new CMD();
							cmd.id = -9999;
							cmd.type = CMD.TYPE_NOMAL;
							cmd.url = "UPDATE_VARS";
							cmd.response = undevices.get(j).getId()+"";
							log.info("Call4UpdateVars:"+new Gson().toJson(cmd)+"User:"+UserService.oluserSparseArray.get(UserService.oluserSparseArray.keyAt(i)).id);
							try{
								// Locking the OlUser keeps the JSON, the CRLF and the flush
								// together with respect to other code that synchronises on the
								// same object; a failed write is ignored so the remaining users
								// are still notified.
								synchronized (UserService.oluserSparseArray.get(UserService.oluserSparseArray.keyAt(i))) {
								UserService.oluserSparseArray.get(UserService.oluserSparseArray.keyAt(i)).socket.getOutputStream().write(new Gson().toJson(cmd).getBytes());
								UserService.oluserSparseArray.get(UserService.oluserSparseArray.keyAt(i)).socket.getOutputStream().write("\r\n".getBytes());
								UserService.oluserSparseArray.get(UserService.oluserSparseArray.keyAt(i)).socket.getOutputStream().flush();
								}
							}catch(Exception ex){
								
							}
						}
					}
				}
			}
		}
		}
	}
	
	/**
	 * Static and synchronized, so concurrent callers send push messages one at a time; failures
	 * are only printed.
	 */
	public static synchronized void  Call4UpdateAlerts(){
		try {
			JpushService.sendMessage();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	public String queryActiveScenes(OlUser olUser, CMD cmd){
		return new Gson().toJson(actScene);
	}
	/**
	 * Allowed before login by isLog; reads vendorImg and vendorName from the preferences file "0",
	 * with built-in defaults when unset.
	 */
	public String queryVendorInfo(OlUser olUser,CMD cmd){
		VendorInfo vendorInfo = new VendorInfo();
		vendorInfo.setIcon(MainActivity.mainActivity.getSharedPreferences("0",Activity.MODE_PRIVATE)
				.getString("vendorImg", "img/vendor.png"));
		vendorInfo.setName(MainActivity.mainActivity.getSharedPreferences("0",Activity.MODE_PRIVATE)
				.getString("vendorName", "示例厂商"));
		return new Gson().toJson(vendorInfo);
	}
	
	/**
	 * Describes an area for the operate screen. With no display variable set (all three ids below
	 * 1), it returns the count of user-type devices in state '0' in that area, for example
	 * "设备数量:4". Otherwise it returns "name:description   " for each set variable, the third
	 * without trailing spaces. Unlike requestVar, a repeated variable is listed again.
	 */
	public String getOperateDisplayData(OlUser olUser,CMD cmd){
		String areaDisplayVar = "";
		String areaId = cmd.request.get("areaId");
		Area area = null;
		try{
			area = AreaControl.areaDao.get(Integer.valueOf(areaId));
		}catch(Exception ex){
			ex.printStackTrace();
		}
		// A bad or missing areaId is treated like an unknown area and throws with an empty
		// message.
		if(area==null){
			throw new RuntimeException("");
		}
		if(area.getVar1()<1&&area.getVar2()<1&&area.getVar3()<1){
			List<Undevice> undevices = undeviceDao.rawQuery("SELECT id FROM undevice WHERE type='用户设备' and state='0' and  areaid="+areaId,null);
			return "设备数量:"+undevices.size();
		}
		if(area.getVar1()>0){
			Variable var1 = VariableControl.variableDao.get(area.getVar1());
			if(var1!=null){
				areaDisplayVar+=var1.getName()+":";
				try{
					areaDisplayVar+=MainActivity.variableService.getVarDesc(area.getVar1());
				}catch(Exception ex){
					areaDisplayVar+="";
				}
				areaDisplayVar+="   ";
			}
		}
		if(area.getVar2()>0){
			Variable var2 = VariableControl.variableDao.get(area.getVar2());
			if(var2!=null){
				areaDisplayVar+=var2.getName()+":";
				try{
					areaDisplayVar+=MainActivity.variableService.getVarDesc(area.getVar2());
				}catch(Exception ex){
					areaDisplayVar+="";
				}
				areaDisplayVar+="   ";
			}
		}
		if(area.getVar3()>0){
			Variable var3 = VariableControl.variableDao.get(area.getVar3());
			if(var3!=null){
				areaDisplayVar+=var3.getName()+":";
				try{
					areaDisplayVar+=MainActivity.variableService.getVarDesc(area.getVar3());
				}catch(Exception ex){
					areaDisplayVar+="";
				}
			}
		}
		return areaDisplayVar;
	}
	
	/**
	 * number 1 or 2 selects the device's first or second display instruction; any other number
	 * leaves instruction null and throws. The instruction is sent with its stored parameters, and
	 * send errors are swallowed, so the reply is "success" either way.
	 */
	public String sendDisplayCommand(OlUser olUser,CMD cmd) throws Exception{
		int undeviceId = Integer.parseInt(cmd.request.get("undeviceId"));
		int number = Integer.parseInt(cmd.request.get("number"));
		Undevice undevice = undeviceDao.get(undeviceId);
		if(undevice==null){
			throw new RuntimeException("未查询到逻辑设备信息");
		}
		
		Instruction instruction = null;
		
		if(number==1){
			instruction = instuctionDao.get(undevice.getDisplayIns1());
		}else if(number==2){
			instruction = instuctionDao.get(undevice.getDisplayIns2());
		}
		if(instruction ==null){
			throw new RuntimeException("未查询命令信息");
		}
		if(deviceControl==null){
			deviceControl = new DeviceControl();
		}
		try{
			deviceControl.SendToDevice(instruction.getId(), 
					new String[]{instruction.getParam1(),instruction.getParam2(), 
					instruction.getParam3(),instruction.getParam4(),instruction.getParam5()}, 
					MainActivity.deviceService);
		}catch(Exception ex){
			
			
		}
		return "success";
	}
	
	/**
	 * Replies "a/b/c" with the counts of unconfirmed records whose alert has level 1, 2 and 3, for
	 * example "0/2/1".
	 */
	public String getAlertLevelNum(OlUser olUser, CMD cmd) {
		String sql = "SELECT count(*) as unread FROM eventRecord WHERE confirmTime IS NULL AND " +
				"(SELECT count(*) FROM alert WHERE id=eventRecord.eventId and level='1')>0 ";
		String count = "";
		Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
		while (recordCursors.moveToNext()) {
			count = recordCursors.getString(recordCursors.getColumnIndex("unread"));
		}
		recordCursors.close();
		sql = "SELECT count(*) as unread FROM eventRecord WHERE confirmTime IS NULL AND " +
				"(SELECT count(*) FROM alert WHERE id=eventRecord.eventId and level='2')>0 ";
		recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
		while (recordCursors.moveToNext()) {
			count += "/" + recordCursors.getString(recordCursors.getColumnIndex("unread"));
		}
		recordCursors.close();
		sql = "SELECT count(*) as unread FROM eventRecord WHERE confirmTime IS NULL AND " +
				"(SELECT count(*) FROM alert WHERE id=eventRecord.eventId and level='3')>0 ";
		recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
		while (recordCursors.moveToNext()) {
			count += "/" + recordCursors.getString(recordCursors.getColumnIndex("unread"));
		}
		recordCursors.close();
		return count;
	}
	
	/**
	 * Replies "x/y": the number of timers with state '0', then the number with state '1'.
	 */
	public String getDsStatelNum(OlUser olUser, CMD cmd) {
		List<DS> list;
		list = DsControl.dsDao.rawQuery("SELECT * FROM ds where state = '0' ",null);
		List<DS> listTemp = DsControl.dsDao.rawQuery("SELECT * FROM ds where state = '1' ",null);
		return String.valueOf(list.size()) + "/" + String.valueOf(listTemp.size());
	}
	/**
	 * Confirms every unconfirmed record with one shared timestamp. A missing confirmuser becomes
	 * the text "null" through String.valueOf.
	 */
	public String SureAllEventRecord(OlUser olUser,CMD cmd)
	{
		String confirmuser = "";
		try {
			confirmuser = cmd.request.get("confirmuser");
		} catch (Exception e) {
		}
		EventRecordControl.eventRecordDao.execSql("UPDATE eventRecord SET confirmTime ='"+System.currentTimeMillis()+"' , confirmUser = ? where confirmTime is null", new String[]{String.valueOf(confirmuser)});
		return "success";
	}
	/**
	 * Per-instance helpers; deviceControl and variableControl come from the constructor, and
	 * several handlers recreate them if they are null.
	 */
	InsControl insControl;
	JmControl jmControl;
	private DeviceDao deviceDao;
	private UndeviceDao undeviceDao;
	private InstuctionDao instuctionDao;
	DeviceControl deviceControl;
	VariableControl variableControl;
	
	public  UserControl() {
		deviceDao=new DeviceDao();
		undeviceDao=new UndeviceDao();
		instuctionDao=new InstuctionDao();
		deviceControl=new DeviceControl();
		variableControl=new VariableControl();
		
	}
}
