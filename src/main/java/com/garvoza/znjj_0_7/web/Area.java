/*
 * Manages rooms (the area table). list pages rooms 20 at a time and remembers the page in the
 * session under "area_page". add and update prepare the device list and a variable list whose
 * names are suffixed with their device's name. add_do and update_do reject a duplicate trimmed
 * name, optionally copy an uploaded image under Http.baseUrl with a UUID name, write the row, set
 * every user's config to RANDOM() and start an EventVariousDealThread with "2". del refuses while
 * any undevice, scene, camera or alert row still references the room.
 */
package com.garvoza.znjj_0_7.web;

import com.zenlenix.lk.ahibernate.util.DButil;
import com.util.Constant;
import com.rensatix.smarthome.dao.DeviceDao;
import com.rensatix.smarthome.dao.UndeviceDao;
import com.rensatix.smarthome.dao.VariableDao;
import com.rensatix.smarthome.entity.Device;
import com.rensatix.smarthome.entity.Undevice;
import com.rensatix.smarthome.entity.Variable;
import com.garvoza.znjj_0_7.Control.AreaControl;
import com.garvoza.znjj_0_7.Service.EventVariousDealThread;

import dy.aws.ActionSupport;
import dy.aws.Http;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import net.sqlcipher.Cursor;

import org.apache.commons.io.FileUtils;

public class Area extends ActionSupport {
	private com.rensatix.smarthome.entity.Area area;
	private List<com.rensatix.smarthome.entity.Area> areas;
	/**
	 * Static, so one instance is shared by every Area action.
	 */
	public static UndeviceDao undeviceDao=new UndeviceDao();
	private AreaControl areaControl = new AreaControl();
	private List<Device> devices;
	private DeviceDao deviceDao = new DeviceDao();
	/**
	 * Room id read by del. Other methods use area.getId() instead.
	 */
	private int id;
	/**
	 * Variables of the two listed types on undevices with state '0' that are placed in a room,
	 * labelled "name-deviceName" for the form.
	 */
	private List<Variable> variableList;
	

	/**
	 * Name of the uploaded image, used only for its extension. The file itself is read from
	 * getFiles() under "img".
	 */
	private String img;// 封面

	
    /**
     * Returns the session "area_page", or 1 if it is missing or not an Integer.
     */
    public int getCurrentPage() {
        int currentPage=1;//当前数据页number
        try {
            currentPage=(int) getSession().get("area_page");
        }catch (Exception e){}
        return currentPage;
    }


	public String list() {
		//###############获取当前的页码#################
        if (page < 1) {
            page=getCurrentPage();//如果当前的页码为0或小于0，获取当前的页码
        }
        try {
            String sql = "select count(*) as countSize from area";//得到所有的房间数目
            //执行SQL
            String count="";
            Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
            while(recordCursors.moveToNext()){
                count = recordCursors.getString(recordCursors.getColumnIndex("countSize"));
            }
            recordCursors.close();
            // If count stayed "" the parse throws and the catch below leaves the page at 1 or
            // more.
            countNum = Integer.valueOf(count);
            //验证currentPage 的页码范围
            page=Constant.getActualPageNum(page,countNum,20);
            //获取所有页的页数
            pageCount= Constant.getPageCount(countNum,20);
        } catch (Exception e) {
            e.printStackTrace();
            page=page>=1?page:1;//页码小于1时取1
        }
        page1=page+1;//增加页码
        page_1=page-1;//减小页码
        //将当前的页存到session中
        getSession().put("area_page",page);
        //###############获取当前要显示的数据#################
		areas = AreaControl.areaDao.rawQuery("select * from area limit " + ((page - 1) * 20) + ",20",null);
		
		return SUCCESS;
	}

	public String add() {
		devices = deviceDao.find();
		
		// Keeps undevices with state '0' whose areaid is neither null nor '-1', the same set the
		// variable query below filters on.
		List<Undevice> undevices = undeviceDao.rawQuery("SELECT id,name FROM undevice WHERE state='0' and (areaid is not null and areaid !='-1')", null);
		
		variableList=new VariableDao().rawQuery("SELECT id,name,undeviceId FROM variable WHERE  (type ='普通变量' or type ='继承变量') and undeviceId IN(SELECT id FROM undevice WHERE state='0' and (areaid is not null and areaid !='-1'));",null);
		
		try {
			// Matches each variable to its undevice by comparing strings, because undeviceId is
			// compared with String.valueOf(id). Variable "temp" on undevice 5 named "Lamp" becomes
			// "temp-Lamp". Any exception ends the labelling, and names already changed stay
			// changed.
			for(Variable variable : variableList){
				for(int i=0;i<undevices.size();i++){
					if(variable!=null && variable.getUndeviceId().equals(String.valueOf(undevices.get(i).getId())))
						variable.setName(variable.getName()+"-"+undevices.get(i).getName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return SUCCESS;
	}

	public String add_do() throws IOException {
		 // Trimming before the lookup makes " Hall " collide with an existing "Hall".
		 if(area.getName()!=null)  area.setName(area.getName().trim());
		// String.valueOf turns a null name into the text "null", so the query is still built.
		List<com.rensatix.smarthome.entity.Area> areaList = AreaControl.areaDao.rawQuery("select * from area where name=?", new String[] { String.valueOf(area.getName()) });
		if (areaList != null && areaList.size() > 0)
			return success("重复的房间名，房间名[" + area.getName() + "]已存在");
		// A custom image is stored only when a file name was sent and isDefinedImg is 1. Every
		// other case gets the default image.
		if (img!=null&&1 == area.getIsDefinedImg()) {
			
			if(img.indexOf(".")==-1) throw new RuntimeException("您上传的文件无法获得后缀名!");
			// The extension is everything after the last dot, in any case: "a.b.PNG" gives "png".
			String extension = img.substring(img.lastIndexOf(".")+1, img.length()).toLowerCase();
			// Allowed extensions are bmp, dib, gif, jpe, jpeg, jpg, png and ico, checked after
			// lower-casing, so "x.JPG" passes.
			if(!extension.equals("bmp")&&!extension.equals("dib")&&!extension.equals("gif")&&!extension.equals("jpe")&&!extension.equals("jpeg")&&!extension.equals("jpg")&&!extension.equals("png")&&!extension.equals("ico"))
				throw new RuntimeException("您上传的图片格式不符合要求,请确定上传的是bmp/gif/jpg/ico/png/jpeg格式!");
			
			// The file path comes from getFiles(), and the file must exist on disk before copying.
			File file = new File(getFiles().get("img").toString());
			if(!file.exists())
				throw new RuntimeException("请上传图片!");
			
			// Example: "img/area_<uuid>.png". The file is copied to Http.baseUrl plus this path,
			// and only the relative path is stored.
			String newImg = "img/area_"+UUID.randomUUID()+"."+extension;
			FileUtils.copyFile(file, new File(Http.baseUrl+newImg));
			area.setImg(newImg);
		} else {
			area.setImg("img/area_default.png");
		}
		// The insert comes before the user config change and the thread start that follow.
		AreaControl.areaDao.insert(area);
		
		//--**使用户信息表（user）的config发生变化**--
		AreaControl.areaDao.execSql("UPDATE user SET config=RANDOM();", null);
		
		//--**区域发生变化**--
		new EventVariousDealThread("2");
		
		return Jump("房间[" + this.area.getName() + "]添加成功", "Area!list");
	}

	/**
	 * Counts the rooms' dependents before deleting. Each count has its own try, so a failed count
	 * stays 0 and does not block deletion.
	 */
	public String del() {
		String msg = "";
		int deviceCount = 0;
		int sceneCount = 0;
		int alertCount = 0;
		int cameraCount = 0;
		try {
			// id is an int, so the SQL always gets a plain number.
			String sql = "select count(*) as countSize from undevice where areaid = " + id;
			//执行SQL
			String count="";
			Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
			while(recordCursors.moveToNext()){
			    count = recordCursors.getString(recordCursors.getColumnIndex("countSize"));
            }
			recordCursors.close();
			deviceCount = Integer.parseInt(count);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			String sql = "select count(*) as countSize from scene where areaid = " + id;
			//执行SQL
			String count="";
			Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
			while(recordCursors.moveToNext()){
				count = recordCursors.getString(recordCursors.getColumnIndex("countSize"));
			}
			recordCursors.close();
			sceneCount = Integer.parseInt(count);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			String sql = "select count(*) as countSize from camera where areaid = " + id;
			//执行SQL
			String count="";
			Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
			while(recordCursors.moveToNext()){
				count = recordCursors.getString(recordCursors.getColumnIndex("countSize"));
			}
			recordCursors.close();
			cameraCount = Integer.parseInt(count);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			String sql = "select count(*) as countSize from alert where areaid = " + id;
			//执行SQL
			String count="";
			Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
			while(recordCursors.moveToNext()){
				count = recordCursors.getString(recordCursors.getColumnIndex("countSize"));
			}
			recordCursors.close();
			alertCount = Integer.parseInt(count);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With 2 devices and 1 alert, the message ends "2个设备;1个报警;" and nothing is deleted.
		if (deviceCount > 0 || sceneCount > 0 || cameraCount > 0 || alertCount > 0) {
			msg = "不能删除该房间,该房间下有:";
			if (deviceCount > 0) {
				msg += deviceCount + "个设备;";
			}
			if (sceneCount > 0) {
				msg += sceneCount + "个场景;";
			}
			if (cameraCount > 0) {
				msg += cameraCount + "个监控;";
			}
			if (alertCount > 0) {
				msg += alertCount + "个报警;";
			}
			return success(msg);
		}
		// Runs only when all four counts are 0. The user config change follows.
		AreaControl.areaDao.delete(id);
		
		//--**使用户信息表（user）的config发生变化**--
		AreaControl.areaDao.execSql("UPDATE user SET config=RANDOM();", null);
		
		return Jump("房间删除成功", "Area!list");
	}


	public String update() {
		
		List<Undevice> undevices = undeviceDao.rawQuery("SELECT id,name FROM undevice WHERE state='0' and (areaid is not null and areaid !='-1')", null);
		
		variableList=new VariableDao().rawQuery("SELECT id,name,undeviceId FROM variable WHERE  (type ='普通变量' or type ='继承变量') and undeviceId IN(SELECT id FROM undevice WHERE state='0' and (areaid is not null and areaid !='-1'));",null);
		
		try {
			for(Variable variable : variableList){
				for(int i=0;i<undevices.size();i++){
					if(variable!=null && variable.getUndeviceId().equals(String.valueOf(undevices.get(i).getId())))
						variable.setName(variable.getName()+"-"+undevices.get(i).getName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Replaces the submitted area with the stored row, using only its id.
		area = AreaControl.areaDao.get(area.getId());
		try {
			// Any image other than the default marks the room as custom so the form shows that
			// state. With the default image, isDefinedImg keeps its stored value.
			if (!"img/area_default.png".equals(area.getImg())) {
				area.setIsDefinedImg(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		devices = deviceDao.find();
		return SUCCESS;
	}

	/**
	 * Same rules as add_do, except that a room may keep its own name.
	 */
	public String update_do() throws IOException {
		 if(area.getName()!=null)  area.setName(area.getName().trim());
		List<com.rensatix.smarthome.entity.Area> areaList = AreaControl.areaDao.rawQuery("select * from area where name=?", new String[] { String.valueOf(area.getName()) });
		if (areaList != null && areaList.size() > 0)
			for (com.rensatix.smarthome.entity.Area existing : areaList) {
				// Renaming room 3 to a name held only by room 3 passes, while a match on room 7
				// returns the duplicate message.
				if (existing.getId()!=area.getId())  return success("重复的房间名，房间名[" + area.getName() + "]已存在");
			}
		// Without a new upload, img keeps whatever path the request bound to the area.
		if (img!=null&&1 == area.getIsDefinedImg()) {
			
			//检测上传文件类型
			if(img.indexOf(".")==-1) throw new RuntimeException("您上传的文件无法获得后缀名!");
			String extension = img.substring(img.lastIndexOf(".")+1, img.length()).toLowerCase();
			if(!extension.equals("bmp")&&!extension.equals("dib")&&!extension.equals("gif")&&!extension.equals("jpe")&&!extension.equals("jpeg")&&!extension.equals("jpg")&&!extension.equals("png")&&!extension.equals("ico"))
				throw new RuntimeException("您上传的图片格式不符合要求,请确定上传的是bmp/gif/jpg/ico/png/jpeg格式!");
			
			File file = new File(getFiles().get("img").toString());
			if(!file.exists())
				throw new RuntimeException("请上传图片!");
			
			String newImg = "img/area_"+UUID.randomUUID()+"."+extension;
			FileUtils.copyFile(file, new File(Http.baseUrl+newImg));
			
			area.setImg(newImg);
		}
		
		// Only 0 resets to the default image. An upload is only possible when the value is 1, so
		// the two branches never both apply.
		if(area.getIsDefinedImg()==0)
			area.setImg("img/area_default.png");
		
		AreaControl.areaDao.update(area);
		
		//--**使用户信息表（user）的config发生变化**--
		AreaControl.areaDao.execSql("UPDATE user SET config=RANDOM();", null);
		
		//--**区域发生变化**--
		new EventVariousDealThread("2");
		
		return Jump("房间[" + this.area.getName() + "]修改成功", "Area!list");
	}
	
	
	public com.rensatix.smarthome.entity.Area getArea() {
		return area;
	}

	public void setArea(com.rensatix.smarthome.entity.Area area) {
		this.area = area;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public AreaControl getAreaControl() {
		return areaControl;
	}

	public void setAreaControl(AreaControl areaControl) {
		this.areaControl = areaControl;
	}

	public List<com.rensatix.smarthome.entity.Area> getAreas() {
		return areas;
	}

	public void setAreas(List<com.rensatix.smarthome.entity.Area> areas) {
		this.areas = areas;
	}

	public List<Device> getDevices() {
		return devices;
	}

	public void setDevices(List<Device> devices) {
		this.devices = devices;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}


	public List<Variable> getVariableList() {
		return variableList;
	}


	public void setVariableList(List<Variable> variableList) {
		this.variableList = variableList;
	}

}
