/*
 * Web action for device class records: a paged list, adding with an optional uploaded icon,
 * editing and deleting. list counts devclass rows, loads a 20-row page and stores the page number
 * in the session under "fenlei_page". add and update_do check the uploaded name's extension, copy
 * the upload under a random name below img/, and store that relative path as the icon. del and
 * update_do then set every user row's config to a new RANDOM() value.
 */
package com.garvoza.znjj_0_7.web;

import com.zenlenix.lk.ahibernate.util.DButil;
import com.util.Constant;
import com.rensatix.smarthome.entity.DevClass;
import com.garvoza.znjj_0_7.Control.AreaControl;
import com.garvoza.znjj_0_7.Control.DevClassControl;

import dy.aws.ActionSupport;
import dy.aws.Http;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import net.sqlcipher.Cursor;

import org.apache.commons.io.FileUtils;

public class Fc extends ActionSupport{

	private DevClassControl devClassControl = new DevClassControl();
	private List<DevClass> devclass;
	private String img;//新添加图片名称
	private int id;
	private DevClass class1;
	
	/**
	 * Returns 1 when the session has no "fenlei_page": unboxing the null throws, and the catch
	 * keeps the default.
	 */
	public int getCurrentPage(){
		int currentPage = 1;
		try {
			currentPage = (Integer) getSession().get("fenlei_page");
		} catch (Exception e) {
		}
		return currentPage;
	}
	
	public String list() {
		// A page below 1 means none was asked for, so the last page stored in the session is used.
		if (page < 1) {
			page = getCurrentPage();
		}
		try {
			String sql = "select count(*) as countSize from devclass";
			Cursor recordCursor = DButil.sqLiteDatabase().rawQuery(sql, null);
			String count = "";
			while(recordCursor.moveToNext()){
				count = recordCursor.getString(recordCursor.getColumnIndex("countSize"));
			}
			recordCursor.close(); 
			// If the cursor gave no row, count stays "" and valueOf throws. The catch only keeps
			// page at 1 or more and leaves pageCount as it was.
			countNum = Integer.valueOf(count);
			page = Constant.getActualPageNum(page, countNum, 20);
			pageCount = Constant.getPageCount(countNum, 20);
		} catch (Exception e) {
			e.printStackTrace();
			page = page >= 1 ? page : 1;
		}
		page1 = page+1;
		page_1 = page-1 ;
		getSession().put("fenlei_page", page);
		// The offset is (page-1)*20, so page 3 gives "limit 40,20", rows 41 to 60.
		devclass = DevClassControl.devclassDao.rawQuery("select * from devclass limit "+(page-1)*20+",20", null);
		return SUCCESS;
	}
	public String add() throws IOException {
		// A null img means nothing was uploaded, and the else branch sets the default icon.
		if (img != null) {
			// The extension is everything after the last dot, in any case: "a.b.PNG" gives "png".
			if(img.indexOf(".") == -1){
				throw new RuntimeException("您上传的文件无法获得后缀名!");
			}
			
			String extension = img.substring(img.lastIndexOf(".")+1,img.length()).toLowerCase();
			if(!extension.equals("bmp")&&!extension.equals("dib")&&!extension.equals("gif")&&
					!extension.equals("jpe")&&!extension.equals("jpeg")&&
					!extension.equals("jpg")&&!extension.equals("png")&&!extension.equals("ico")){
				throw new RuntimeException("您上传的图片格式不符合要求,请确定上传的是bmp/gif/jpg/ico/png/jpeg格式!");
			}
			// The copied file comes from the "img" entry of getFiles(). The img field only
			// supplies the name whose extension was checked.
			File file = new File(getFiles().get("img").toString());
			if (!file.exists()) {
				throw new RuntimeException("请上传图片!");
			}
			// The stored name is a bare UUID with no extension. The target path is Http.baseUrl
			// joined directly to it, so baseUrl must end with a separator.
			String newImg = "img/" + UUID.randomUUID();
			FileUtils.copyFile(file, new File(Http.baseUrl + newImg));
			class1.setIcon(newImg);
		} else {
			class1.setIcon("img/huanjing_bt_16.png");
		}
		DevClassControl.devclassDao.insert(class1);
		return Jump("Fc!list");
	}
	
	public String del(){
		DevClassControl.devclassDao.delete(id);
		AreaControl.areaDao.execSql("UPDATE user SET config=RANDOM();", null);
		return Jump("Fc!list");
	}
	
	public String update(){
		// Reloads class1 by its submitted id, which replaces any other submitted fields. class1
		// must be set, or this throws.
		class1 = DevClassControl.devclassDao.get(class1.getId());
		return SUCCESS;
	}
	public String update_do() throws IOException{
		// There is no default icon here: with no upload, the icon is whatever class1 carries from
		// the request.
		if (img != null) {
			if(img.indexOf(".") == -1){
				throw new RuntimeException("您上传的文件无法获得后缀名!");
			}
			String extension = img.substring(img.lastIndexOf(".")+1,img.length()).toLowerCase();
			if(!extension.equals("bmp")&&!extension.equals("dib")&&!extension.equals("gif")&&
					!extension.equals("jpe")&&!extension.equals("jpeg")&&
					!extension.equals("jpg")&&!extension.equals("png")&&!extension.equals("ico")){
				throw new RuntimeException("您上传的图片格式不符合要求,请确定上传的是bmp/gif/jpg/ico/png/jpeg格式!");
			}
			File file = new File(getFiles().get("img").toString());
			if (!file.exists()) {
				throw new RuntimeException("请上传图片!");
			}
			String newImg = "img/" + UUID.randomUUID();
			FileUtils.copyFile(file, new File(Http.baseUrl + newImg));
			class1.setIcon(newImg);
		} 
		DevClassControl.devclassDao.update(class1);
		AreaControl.areaDao.execSql("UPDATE user SET config=RANDOM();", null);
		return Jump("Fc!list");
	}
	
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public DevClassControl getDevClassControl() {
		return devClassControl;
	}
	public void setDevClassControl(DevClassControl devClassControl) {
		this.devClassControl = devClassControl;
	}
	public List<DevClass> getDevclass() {
		return devclass;
	}
	public void setDevclass(List<DevClass> devclass) {
		this.devclass = devclass;
	}
	public DevClass getClass1() {
		return class1;
	}
	public void setClass1(DevClass class1) {
		this.class1 = class1;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
}
