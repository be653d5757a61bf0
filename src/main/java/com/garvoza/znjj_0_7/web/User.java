/*
 * Runs the web admin pages of the host. They list, add, edit and delete user accounts and their
 * access rights, page through UPnP rows, read and save network and branding settings in the "0"
 * SharedPreferences file, copy the database and log files into the web folder, and restore, reload
 * or clear the database. Request values come in through the setters, and each action fills fields
 * for the page and returns SUCCESS or a Jump to a "Class!method" target. Rights live in the
 * user_area, user_device, user_menu, user_class and user_form link tables: right_1 reads them as
 * JSON, and right_do_1 replaces them from comma-separated id lists. recover, reloadData and
 * clearDB share one order: reset(), close and null DButil.db, call DButil.sqLiteDatabase(), build
 * an EventVariousDealThread, sleep, then point the user to restart.
 */
package com.garvoza.znjj_0_7.web;

import android.content.Context;
import android.os.Environment;

import com.google.gson.Gson;
import com.zenlenix.lk.ahibernate.util.DButil;
import com.util.Constant;
import com.rensatix.smarthome.entity.DevClass;
import com.rensatix.smarthome.entity.Menu;
import com.rensatix.smarthome.entity.Undevice;
import com.rensatix.smarthome.entity.Upnp;
import com.garvoza.znjj_0_7.Control.AreaControl;
import com.garvoza.znjj_0_7.Control.DevClassControl;
import com.garvoza.znjj_0_7.Control.DeviceControl;
import com.garvoza.znjj_0_7.Control.FormControl;
import com.garvoza.znjj_0_7.Control.MenuControl;
import com.garvoza.znjj_0_7.Control.UndeviceControl;
import com.garvoza.znjj_0_7.Control.UpnpControl;
import com.garvoza.znjj_0_7.Control.UserControl;
import com.garvoza.znjj_0_7.MainActivity;
import com.garvoza.znjj_0_7.Service.EventVariousDealThread;
import com.garvoza.znjj_0_7.Service.UserService;

import dy.aws.ActionSupport;
import dy.aws.Http;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.io.FileUtils;

public class User extends ActionSupport {

    /**
     * One page of at most 20 user rows, filled by list(). Each row's des and mac fields are
     * overwritten for display, so they are not what is stored.
     */
    private List<com.rensatix.smarthome.entity.User> users;
    private UserControl userControl = new UserControl();
    /**
     * Row id read by del, delUpnp and upnpUpdate. None of them checks that the row exists.
     */
    private int id;
    /**
     * User bound from the request. update and right_1 read only its id and then replace it with
     * the stored row, while add and update_do write it as posted.
     */
    private com.rensatix.smarthome.entity.User user;
    private List<com.rensatix.smarthome.entity.Device> devices;
    private List<Menu> menus;
    private List<DevClass> classes;
    private List<com.rensatix.smarthome.entity.Area> areas;
    /**
     * These four strings change meaning by action: right_1 puts JSON of every selectable entry in
     * them, while right_do_1 reads them back as comma-separated ids to grant.
     */
    private String menu_string;
    private String class_string;
    private String area_string;
    private String device_string;
    /**
     * In right_1 this is JSON of the forms already granted to the user, and in right_do_1 it is
     * the comma-separated form ids to grant.
     */
    private String form_string;
    private String ip;
    private String port;
    private String web_port;
    private String mask;
    private String gateway;
    private String dns;
    private String pt;
    /**
     * Name of the uploaded restore file, used only for the extension check. The file content is
     * read from getFiles().get("datafile").
     */
    private String datafile;
    /**
     * Starts at "0" so a page built without config() or ip() still has a value. Those methods
     * reload it from preferences.
     */
    private String isreload="0";
    private DevClassControl devClassControl = new DevClassControl();
    private DeviceControl deviceControl = new DeviceControl();
    private AreaControl areaControl = new AreaControl();
    private MenuControl menuControl = new MenuControl();

    /**
     * JSON of the entries the user already holds, built by right_1 from the "1" lists below, so
     * the page can mark the current choices.
     */
    private String menu_string1;
    private String class_string1;
    private String area_string1;
    private String device_string1;


    private List<Undevice> undevices;
    private UndeviceControl undeviceControl = new UndeviceControl();

    /**
     * Entries the user already holds, read through the link tables by right_1.
     */
    private List<Menu> menus1;
    private List<DevClass> classes1;
    private List<com.rensatix.smarthome.entity.Area> areas1;
    private List<Undevice> undevices1;
    private List<Upnp> upnps;
    private UpnpControl upnpControl = new UpnpControl();
    /**
     * upnpPage is 1-based. listUpnp derives the next and last page numbers from it.
     */
    private int upnpPage;
    private int upnpNextPage;
    private int upnpLastPage;
    private Upnp upnp;
    /**
     * right_1 first loads the user's granted forms into this list for form_string, then replaces
     * it with all forms.
     */
    private List<com.rensatix.smarthome.entity.Form> forms;
    /**
     * Package-private, unlike the other fields. config() and info() fill it from
     * MainActivity.cdkey, and ip() fills it from preferences.
     */
    String consoleName;
    /**
     * A raw SQL statement that ip_do runs after saving settings, if it is not empty.
     */
    private String sql;
    private String monitor_port;
    private String vendorImg;
    private String vendorName;
    /**
     * Selects which test command test_do sends, from "1" to "8".
     */
    private String var1;

    /**
     * Returns the page list() last saved in the session under "user_page". If the key is missing,
     * unboxing null throws, the exception is caught and page 1 is returned.
     */
    public int getCurrentPage() {
        int currentPage = 1;
        try {
            currentPage = (Integer) this.getSession().get("user_page");
        } catch (Exception e) {
        }
        return currentPage;

    }

    /**
     * page, countNum, pageCount, page1 and page_1 are inherited fields. This method sets all of
     * them, then loads the page rows and marks which users have a live session.
     */
    public String list() {
        // A page below 1 means the request gave none, so the page saved in the session is reused.
        // That is how a Jump back to User!list after del, add or update_do returns to the same
        // page.
        if (this.page < 1) this.page = getCurrentPage();
        try {
            String sql = "select count(*) as countSize from user";
            String count = "";
            Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
            // count(*) yields one row. The loop keeps its last value, and with no row count stays
            // empty, so Integer.valueOf throws and the catch below runs.
            while (recordCursors.moveToNext()) {
                count = recordCursors.getString(recordCursors.getColumnIndex("countSize"));
            }
            recordCursors.close();
            this.countNum = Integer.valueOf(count);
            // The total and a page size of 20 are passed on to Constant, which returns the page to
            // show and the page count.
            this.page = Constant.getActualPageNum(page, countNum, 20);
            this.pageCount = Constant.getPageCount(countNum, 20);
        } catch (Exception ex) {
            ex.printStackTrace();
            // On any failure the page is only clamped to at least 1, and pageCount keeps whatever
            // value it had.
            this.page = this.page >= 1 ? this.page : 1;
        }
        this.page1 = this.page + 1;
        this.page_1 = this.page - 1;

        // Saved after clamping, so getCurrentPage later returns a page that was valid for this
        // count.
        this.getSession().put("user_page", this.page);
        // Offset is (page - 1) * 20. For example, page 3 gives "limit 40,20", which is rows 41 to
        // 60.
        users = userControl.userDao.rawQuery("select * from user limit " + (this.page - 1) * 20 + ",20", null);

        // Every row first gets the offline label and an empty mac. Rows matched below are switched
        // to online, and mac is reused to show the session's apkversion.
        for (int i = 0; i < users.size(); i++) {
            users.get(i).setDes("离线");
            users.get(i).setMac("");
            if (users.get(i).getIsAlert() == null) {
                users.get(i).setIsAlert("");
            }
        }
        // Locks the shared static session array while walking it, so its size and keys are read as
        // one snapshot.
        if (UserService.oluserSparseArray != null) {
            synchronized (UserService.oluserSparseArray) {
            for (int i = 0; i < UserService.oluserSparseArray.size(); i++) {
                for (int j = 0; j < users.size(); j++) {
                    // The outer loop is over sessions. If one user has two sessions, both match,
                    // and the apkversion of the later session in the array is what remains.
                    if (UserService.oluserSparseArray.get(UserService.oluserSparseArray.keyAt(i)).userId == users.get(j).getId()) {
                        users.get(j).setDes("在线");
                        users.get(j).setMac((String) UserService.oluserSparseArray.get(UserService.oluserSparseArray.keyAt(i)).seesion.get("apkversion"));
                        break;
                    }
                }
            }
            }
        }
        return SUCCESS;
    }

    /**
     * Deletes the user row only, then returns to the list, which reopens the saved page through
     * the session.
     */
    public String del() throws IOException {
        userControl.userDao.delete(this.id);
        return this.Jump("用户删除成功", "User!list");
    }

    /**
     * Trims the name before checking for duplicates, so " bob" and "bob" count as the same. A null
     * name is bound as the text "null" by String.valueOf.
     */
    public String add() {
        if (user.getName() != null) {
            user.setName(user.getName().trim());
        }
        List<com.rensatix.smarthome.entity.User> users = userControl.userDao.rawQuery("select * from user where name=?", new String[]{String.valueOf(user.getName())});
        String result;
        if (users != null && users.size() > 0) {
            // A duplicate shows the message through success() instead of redirecting, and nothing
            // is inserted.
            result = this.success("重复的用户名，用户名[" + user.getName() + "]已存在");
        } else {
            userControl.userDao.insert(user);
            result = this.Jump("用户[" + user.getName() + "]添加成功", "User!list");
        }
        return result;
    }

    /**
     * Only the posted id is used. A null isAlert on the loaded row becomes "" for the page.
     */
    public String update() {
        this.user = this.userControl.userDao.get(user.getId());
        if (user != null && user.getIsAlert() == null) {
            user.setIsAlert("");
        }
        return SUCCESS;
    }

    /**
     * Writes the whole posted user. The name is trimmed, and null number, mac and meid become ""
     * before update.
     */
    public String update_do() {
        if (user.getName() != null) {
            user.setName(user.getName().trim());
        }
        user.setNumber(user.getNumber() == null ? "" : user.getNumber());
        user.setMac(user.getMac() == null ? "" : user.getMac());
        user.setMeid(user.getMeid() == null ? "" : user.getMeid());
        userControl.userDao.update(user);
        return this.Jump("用户[" + user.getName() + "]修改成功", "User!list");
    }

    /**
     * Builds both the full choice lists and the user's current grants, each as a list and as JSON,
     * for the rights page.
     */
    public String right_1() {
        System.out.println(user.getId() + "azfdfds");
        // Replaces the posted user with the stored row, so the queries below use its id.
        this.user = this.userControl.userDao.get(user.getId());
        menus = menuControl.menuDao.find();
        classes = devClassControl.devclassDao.find();
        // Only areas with state '1' and undevice rows of one fixed type can be offered.
        areas = areaControl.areaDao.rawQuery("select * from area where state='1'", null);
        undevices = undeviceControl.undeviceDao.rawQuery("select * from undevice where type='用户设备'", null);

        // Grants are read through the link tables with the user id placed into the SQL text.
        areas1 = areaControl.areaDao.rawQuery("SELECT * FROM area WHERE id IN(SELECT areaid FROM user_area WHERE userid=" + user.getId() + ")", null);
        undevices1 = undeviceControl.undeviceDao.rawQuery("SELECT * FROM undevice WHERE id IN(SELECT deviceId FROM user_device WHERE userid=" + user.getId() + ")", null);
        menus1 = menuControl.menuDao.rawQuery("SELECT * FROM menu WHERE id IN(SELECT menuid FROM user_menu WHERE userid=" + user.getId() + ")", null);
        classes1 = devClassControl.devclassDao.rawQuery("SELECT * FROM devclass WHERE id IN(SELECT classid FROM user_class WHERE userid=" + user.getId() + ")", null);

        this.device_string1 = new Gson().toJson(undevices1);
        this.menu_string1 = new Gson().toJson(menus1);
        this.class_string1 = new Gson().toJson(classes1);
        this.area_string1 = new Gson().toJson(areas1);

        this.device_string = new Gson().toJson(undevices);
        this.menu_string = new Gson().toJson(menus);
        this.class_string = new Gson().toJson(classes);
        this.area_string = new Gson().toJson(areas);
        // form_string must be built here, before forms is overwritten with every form on the next
        // line.
        forms=FormControl.formDao.rawQuery("SELECT * FROM form WHERE id IN(SELECT formId FROM user_form WHERE userId='"+user.getId()+"')",null);
        form_string=new Gson().toJson(forms);
        forms=FormControl.formDao.find();
        return SUCCESS;
    }

    /**
     * Replaces every grant of the user. All five link tables are emptied first and then refilled,
     * so a list that comes in as null leaves that category with no grants.
     */
    public String right_do_1() {
        SQLiteDatabase db = DButil.sqLiteDatabase();
        String user_class = "DELETE FROM user_class WHERE userid='" + this.user.getId() + "'";
        String user_area = "DELETE FROM user_area WHERE userid='" + this.user.getId() + "'";
        String user_device = "DELETE FROM user_device WHERE userid='" + this.user.getId() + "'";
        String user_menu = "DELETE FROM user_menu WHERE userid='" + this.user.getId() + "'";


        db.execSQL(user_class);
        db.execSQL(user_menu);
        db.execSQL(user_device);
        db.execSQL(user_area);
        db.execSQL("DELETE FROM user_form WHERE userId='" + user.getId() + "'");

        // Each comma-separated id becomes one row. For example, "3,7" inserts (id,"3") and
        // (id,"7"), and an empty string inserts one row with an empty id.
        if (this.device_string != null) {
            String[] deviceIds = this.device_string.split(",");
            for (int i = 0; i < deviceIds.length; i++) {
                String userdevice = "INSERT INTO user_device (userid,deviceid) VALUES(?,?)";
                db.execSQL(userdevice, new Object[]{String.valueOf(this.user.getId()), deviceIds[i]});
            }
        }
        if (this.menu_string != null) {
            String[] menuIds = this.menu_string.split(",");
            for (int i = 0; i < menuIds.length; i++) {
                String usermenu = "INSERT INTO user_menu (userid,menuid) VALUES(?,?)";
                db.execSQL(usermenu, new Object[]{String.valueOf(this.user.getId()), menuIds[i]});
            }
        }

        if (this.area_string != null) {
            String[] areaIds = this.area_string.split(",");
            for (int i = 0; i < areaIds.length; i++) {
                String userarea = "INSERT INTO user_area (userid,areaid) VALUES(?,?)";
                db.execSQL(userarea, new Object[]{String.valueOf(this.user.getId()), areaIds[i]});
            }
        }

        if (this.class_string != null) {
            String[] classIds = this.class_string.split(",");
            for (int i = 0; i < classIds.length; i++) {
                String userclass = "INSERT INTO user_class (userid,classid) VALUES(?,?)";
                db.execSQL(userclass, new Object[]{String.valueOf(this.user.getId()), classIds[i]});
            }
        }
        if(form_string!=null){
            String[] formIds=form_string.split(",");
            for(int i=0;i<formIds.length;i++){
                db.execSQL("INSERT INTO user_form (userId,formId)VALUES(?,?);", new Object[]{String.valueOf(user.getId()), formIds[i]});
            }

        }
        //更鉴权参数
        db.execSQL(" UPDATE user SET config=RANDOM() where id='" + this.user.getId() + "'");

        String name = "";
        try {
            // The name is read again only for the message. If the lookup fails, the message shows
            // an empty name.
            name = this.userControl.userDao.get(user.getId()).getName();
        } catch (Exception ex) {

        }
        return this.Jump("用户[" + name + "]权限更新成功", "User!list");
    }

    //UPNP

    public String listUpnp() {
        // No page or a page below 1 means page 1.
        if (this.upnpPage < 1) this.upnpPage = 1;
        // The final values are next = page + 1 and last = page - 1 (page 1 gives 2 and 0), because
        // the last-page value is reassigned two lines down.
        this.upnpLastPage = this.upnpLastPage >= 1 ? this.upnpPage : 1;
        this.upnpNextPage = this.upnpPage + 1;
        this.upnpLastPage = this.upnpPage - 1;

        // Ten rows per page. For example, page 2 gives "limit 10,10".
        upnps = upnpControl.upnpDao.rawQuery("select * from upnp limit " + (this.upnpPage - 1) * 10 + ",10", null);

        return SUCCESS;
    }

    /**
     * Calls restart on the running MainActivity, then sends the browser to login.html.
     */
    public String restart() {
        MainActivity.mainActivity.restart();
        return this.jump("login.html");
    }

    public String bak() {
        return SUCCESS;
    }
    /**
     * Copies sqlite.db from the external storage root into its web folder, deleting any older copy
     * first. It then jumps to that file name, even if the copy failed and only its stack trace was
     * printed.
     */
    public String bak1() {
        File file = new File(Environment.getExternalStorageDirectory() + "/sqlite.db");
        File fileBak = new File(Environment.getExternalStorageDirectory() + "/web/sqlite.db");
        try {
            if (fileBak.exists()) fileBak.delete();
            FileUtils.copyFile(file, fileBak);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this.Jump("sqlite.db");
    }

    /**
     * Same copy-then-jump steps as bak1, for the server log file.
     */
    public String loginfo() {
        File file = new File(Environment.getExternalStorageDirectory() + "/znjjserver.log");
        File fileBak = new File(Environment.getExternalStorageDirectory() + "/web/znjjserver.log");
        try {
            if (fileBak.exists()) fileBak.delete();
            FileUtils.copyFile(file, fileBak);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this.Jump("znjjserver.log");
    }

    /**
     * Same as loginfo for the monitor log, except a missing source is first created empty so the
     * copy has a file to read.
     */
    public String monitor() {
        File file = new File(Environment.getExternalStorageDirectory() + "/znjjmonitor.log");
        File fileBak = new File(Environment.getExternalStorageDirectory() + "/web/znjjmonitor.log");
        try {
            if (fileBak.exists()) fileBak.delete();
            if (!file.exists()) file.createNewFile();
            FileUtils.copyFile(file, fileBak);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return this.Jump("znjjmonitor.log");
    }

    /**
     * 还原数据库的方法
     */
    public String recover() {
        // Checks run in order: a name was sent, the name has a dot, and the text after the last
        // dot is exactly "db". A name like "backup.DB" is rejected.
        if (this.datafile == null)
            throw new RuntimeException("请上传待还原数据库文件!");
        if (this.datafile.indexOf(".") == -1) {
            throw new RuntimeException("您上传的文件无法获得后缀名!");
        }
        String filetype = this.datafile.substring(this.datafile.lastIndexOf(".") + 1, this.datafile.length());
        if (!filetype.equals("db"))  //判断后缀名是否为db
        {
            throw new RuntimeException("您上传的文件格式不符合要求,请确定上传的是db格式!");
        }
        // The uploaded content comes from the files map, not from datafile, so the name check and
        // the copied file are separate inputs.
        File file = new File(this.getFiles().get("datafile").toString());
        if (!file.exists())
            throw new RuntimeException("请上传待还原数据库文件!");
        File fileBak = new File(Http.sdCard + "sqlite.db");
        try {
            // reset() removes the generated device files and folders before the database is
            // swapped.
            reset();
            if (fileBak.exists()) {
                // The current database is kept as "sqlite" plus a 14-digit yyyyMMddHHmmss stamp
                // plus ".db" before it is deleted, so a failed restore still leaves the old file.
                Date date = new Date();
                DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                String nowTime = format.format(date);
                File oldDbCopy = new File(Http.sdCard + "sqlite" + nowTime + ".db");
                FileUtils.copyFile(fileBak, oldDbCopy);
                fileBak.delete();
            }
            FileUtils.copyFile(file, fileBak);
            // The static handle is closed and nulled before DButil.sqLiteDatabase() is called
            // again, in the same sequence used by reloadData and clearDB.
            DButil.db.close();
            DButil.db = null;
            DButil.sqLiteDatabase();
            new EventVariousDealThread(null);
            // Holds the request for 6 seconds before replying. Any exception along the way ends
            // with a success() message instead of the jump to restart.
            Thread.sleep(6000);
        } catch (Exception e) {
            e.printStackTrace();
            return this.success("还原数据库操作失败:" + e.getMessage());
        }
        return this.Jump("还原数据库操作成功，点击确认按钮执行重启主机操作!", "User!restart");
    }

    /**
     * Runs the shared reopen sequence without changing the database file, then waits 10 seconds.
     * Only InterruptedException is caught here.
     */
    public String reloadData() {
        try {
            reset();
            DButil.db.close();
            DButil.db = null;
            DButil.sqLiteDatabase();
            new EventVariousDealThread(null);
            Thread.sleep(10000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return this.Jump("重新加载关键数据操作成功，点击确认按钮执行重启主机操作!", "User!restart");
    }

    /**
     * 清空数据库
     */
    public String clearDB() {
        // reset() runs outside the try, so an exception from it stops the method before the
        // database calls. MainActivity.mainActivity.getDB() runs before the handle is closed, and
        // the method waits 5 seconds.
        reset();
        try {
            MainActivity.mainActivity.getDB();
            DButil.db.close();
            DButil.db = null;
            DButil.sqLiteDatabase();
            new EventVariousDealThread(null);
            Thread.sleep(5000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.Jump("清空数据库操作成功，点击确认按钮执行重启主机操作!", "User!restart");
    }

    /**
     * Deletes the files libdevice1.so through libdevice199.so (j runs from 1 to 199) in the app's
     * databases folder, then four folders under Http.baseUrl.
     */
    private void reset() {
        for (int j = 1; j < 200; j++) {
            File file = new File("/data/data/com.garvoza.znjj_0_7/databases/libdevice" + j + ".so");
            try {
                if (file.exists())
                    file.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Each folder has its own try, so a failure on one does not stop the others from being
        // deleted.
        File deviceDir = new File(Http.baseUrl + "/device");
        try {
            if (deviceDir.exists())  deleteDir(deviceDir);
        } catch (Exception e) {
            e.printStackTrace();
        }

        File deviceNewDir = new File(Http.baseUrl + "/device_new");
        try {
            if (deviceNewDir.exists())  deleteDir(deviceNewDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        File opdeviceDir = new File(Http.baseUrl + "/opdevice");
        try {
            if (opdeviceDir.exists())  deleteDir(opdeviceDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        File opdevicePageDir = new File(Http.baseUrl + "/opdevicepage");
        try {
            if (opdevicePageDir.exists())  deleteDir(opdevicePageDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first and stops at the first failure, returning false and leaving the rest. A
     * missing path counts as success, and reset() ignores the result.
     */
    private static boolean deleteDir(File dir) {
        if (!dir.exists()) return true;
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Inserts the posted upnp as is and returns to page 1 of the UPnP list, since no page is
     * passed.
     */
    public String addUpnp() {
        upnpControl.upnpDao.insert(upnp);
        System.out.println(upnp + "xiaozhu");
        return this.Jump("User!listUpnp");
    }

    public String delUpnp() {
        upnpControl.upnpDao.delete(this.id);
        return this.Jump("User!listUpnp");
    }

    public String upnpUpdate() {
        // Loads the row for id for the edit page. A missing id leaves upnp as whatever get
        // returns.
        this.upnp = upnpControl.upnpDao.get(this.id);
        return SUCCESS;
    }

    /**
     * Writes the posted upnp back as is, then returns to the UPnP list.
     */
    public String upnpUpdateAction() {
        System.out.println(upnp + "Upnp");
        upnpControl.upnpDao.update(upnp);
        return this.Jump("User!listUpnp");
    }

    /**
     * Reads the vendor image path and name from preferences, falling back to the bundled image and
     * a default name.
     */
    public String info() {
        consoleName = MainActivity.cdkey;
        vendorImg = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("vendorImg", "img/vendor.png");
        vendorName = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("vendorName", "示例品牌");
        return SUCCESS;
    }

    /**
     * A non-null vendorImg means an image was uploaded. Its name must end in exactly "png", and
     * its content is copied over a fixed img/vendornew.png under Http.baseUrl.
     */
    public String info_do() {
        if (vendorImg != null) {
            if (vendorImg.indexOf(".") == -1) {
                throw new RuntimeException("上传的文件无法获得后缀名!");
            } else if (!vendorImg.substring(vendorImg.lastIndexOf(".") + 1, vendorImg.length()).equals("png")) {
                throw new RuntimeException("请确定上传的是png格式!");
            }
            String newImg = "img/vendornew.png";
            File file = new File(this.getFiles().get("vendorImg").toString());
            if (!file.exists())
                throw new RuntimeException("请上传图片!");
            File fileBak = new File(Http.baseUrl + newImg);
            try {
                if (fileBak.exists()) fileBak.delete();
                FileUtils.copyFile(file, fileBak);
                // The preference changes only after the copy succeeds, so a failed copy keeps the
                // old image path.
                MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).edit().putString("vendorImg", newImg).commit();
            } catch (IOException e) {
                e.printStackTrace();
                return this.success("图片修改失败:" + e.getMessage());
            }
        }
        // A new vendor name gives every user row a new random config value before the name is
        // stored.
        if (vendorName != null) {
            AreaControl.areaDao.execSql("UPDATE user SET config=RANDOM();", null);
            MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).edit().putString("vendorName", vendorName).commit();
        }
        return this.Jump("修改成功", "User!info");
    }

    /**
     * Loads every network setting from preferences for display. The ddns key fills dns, PT_URL
     * fills pt, and consoleName comes from MainActivity.cdkey.
     */
    public String config() {
        this.ip = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("ip", "127.0.0.1");
        this.port = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("port", "29190");
        this.web_port = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("web_port", "8081");
        this.monitor_port = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("monitor_port", String.valueOf(32095));
        this.mask = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("mask", "255.255.255.0");
        this.gateway = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("gateway", "127.0.0.1");
        this.dns = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("ddns", "www.vendor.example");
        this.pt = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("PT_URL", "http://www.vendor.example:8082");
        this.isreload = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("isreload", "0");
        consoleName = MainActivity.cdkey;

        return SUCCESS;
    }

    /**
     * Saves only the three ports, then reads port and web_port back to choose the message.
     */
    public String config_do() {
        MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).edit().putString("port", this.port).commit();
        MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).edit().putString("web_port", this.web_port).commit();
        MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).edit().putString("monitor_port", this.monitor_port).commit();

        this.port = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("port", "29190");
        this.web_port = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("web_port", "8081");
        // The plain message appears only when both ports equal their defaults. For example, port
        // 29191 gives the message asking for a restart, and monitor_port is not checked.
        if ("29190".equals(this.port) && "8081".equals(this.web_port))
            return this.Jump("修改成功", "User!config");
        else
            return this.Jump("修改成功，网页端口号和客户端端口号已修改，必须重启主机才能生效", "User!config");
    }

    /**
     * Same reads as config(), except consoleName comes from preferences with MainActivity.cdkey as
     * the fallback.
     */
    public String ip() {
        this.ip = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("ip", "127.0.0.1");
        this.port = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("port", "29190");
        this.web_port = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("web_port", "8081");
        this.monitor_port = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("monitor_port", String.valueOf(32095));
        this.mask = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("mask", "255.255.255.0");
        this.gateway = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("gateway", "127.0.0.1");
        this.dns = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("ddns", "www.vendor.example");
        this.pt = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("PT_URL", "http://www.vendor.example:8082");
        this.isreload = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("isreload", "0");
        this.consoleName = MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).getString("consoleName", MainActivity.cdkey);
        return SUCCESS;
    }

    /**
     * Writes all ten settings, each with its own commit, whatever their values, including fields
     * the form did not send.
     */
    public String ip_do() {
        MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).edit().putString("ip", this.ip).commit();
        MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).edit().putString("port", this.port).commit();
        MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).edit().putString("web_port", this.web_port).commit();
        MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).edit().putString("monitor_port", this.monitor_port).commit();
        MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).edit().putString("mask", this.mask).commit();
        MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).edit().putString("gateway", this.gateway).commit();
        MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).edit().putString("ddns", this.dns).commit();
        MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).edit().putString("PT_URL", pt).commit();
        MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).edit().putString("isreload", this.isreload).commit();
        MainActivity.mainActivity.getSharedPreferences("0", Context.MODE_PRIVATE).edit().putString("consoleName", consoleName).commit();
        /**执行提交的SQL*/
        try {
            // After saving, a non-empty sql string runs as one statement on the open database.
            // Success and failure both return to User!ip with a message, and the failure message
            // carries the exception text.
            if (sql != null && !"".equals(sql)) {
                DButil.sqLiteDatabase().execSQL(sql);
                System.out.println("执行SQL:" + sql);
                return this.Jump("SQL执行完毕", "User!ip");
            }
        } catch (Exception e) {
            return this.Jump("SQL执行失败:" + e.getMessage(), "User!ip");
        }
        return this.Jump("User!ip");
    }

    /**
     * Removing "isLog" from the session map ends the login state, then the browser goes to
     * Sys!login.
     */
    public String quit() throws Exception {
        this.getSession().session.remove("isLog");
        return this.Jump("Sys!login");
    }

    /**
     * The accessors below only read or write their field. For example, the device_string pair
     * carries JSON out of right_1 and an id list into right_do_1.
     */
    public List<com.rensatix.smarthome.entity.User> getUsers() {
        return users;
    }

    public void setUsers(List<com.rensatix.smarthome.entity.User> users) {
        this.users = users;
    }

    public UserControl getUserControl() {
        return userControl;
    }

    public void setUserControl(UserControl userControl) {
        this.userControl = userControl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public com.rensatix.smarthome.entity.User getUser() {
        return user;
    }

    public void setUser(com.rensatix.smarthome.entity.User user) {
        this.user = user;
    }

    public List<com.rensatix.smarthome.entity.Device> getDevices() {
        return devices;
    }

    public void setDevices(List<com.rensatix.smarthome.entity.Device> devices) {
        this.devices = devices;
    }

    public List<Menu> getMenus() {
        return menus;
    }

    public void setMenus(List<Menu> menus) {
        this.menus = menus;
    }

    public List<DevClass> getClasses() {
        return classes;
    }

    public void setClasses(List<DevClass> classes) {
        this.classes = classes;
    }

    public List<com.rensatix.smarthome.entity.Area> getAreas() {
        return areas;
    }

    public void setAreas(List<com.rensatix.smarthome.entity.Area> areas) {
        this.areas = areas;
    }

    public String getMenu_string() {
        return menu_string;
    }

    public void setMenu_string(String menu_string) {
        this.menu_string = menu_string;
    }

    public String getClass_string() {
        return class_string;
    }

    public void setClass_string(String class_string) {
        this.class_string = class_string;
    }

    public String getArea_string() {
        return area_string;
    }

    public void setArea_string(String area_string) {
        this.area_string = area_string;
    }

    public String getDevice_string() {
        return device_string;
    }

    public void setDevice_string(String device_string) {
        this.device_string = device_string;
    }

    public DevClassControl getDevClassControl() {
        return devClassControl;
    }

    public void setDevClassControl(DevClassControl devClassControl) {
        this.devClassControl = devClassControl;
    }

    public DeviceControl getDeviceControl() {
        return deviceControl;
    }

    public void setDeviceControl(DeviceControl deviceControl) {
        this.deviceControl = deviceControl;
    }

    public AreaControl getAreaControl() {
        return areaControl;
    }

    public void setAreaControl(AreaControl areaControl) {
        this.areaControl = areaControl;
    }

    public MenuControl getMenuControl() {
        return menuControl;
    }

    public void setMenuControl(MenuControl menuControl) {
        this.menuControl = menuControl;
    }

    public String getMenu_string1() {
        return menu_string1;
    }

    public void setMenu_string1(String menu_string1) {
        this.menu_string1 = menu_string1;
    }

    public String getClass_string1() {
        return class_string1;
    }

    public void setClass_string1(String class_string1) {
        this.class_string1 = class_string1;
    }

    public String getArea_string1() {
        return area_string1;
    }

    public void setArea_string1(String area_string1) {
        this.area_string1 = area_string1;
    }

    public String getDevice_string1() {
        return device_string1;
    }

    public void setDevice_string1(String device_string1) {
        this.device_string1 = device_string1;
    }

    public UndeviceControl getUndeviceControl() {
        return undeviceControl;
    }

    public void setUndeviceControl(UndeviceControl undeviceControl) {
        this.undeviceControl = undeviceControl;
    }

    public List<Undevice> getUndevices() {
        return undevices;
    }

    public void setUndevices(List<Undevice> undevices) {
        this.undevices = undevices;
    }

    public List<Menu> getMenus1() {
        return menus1;
    }

    public void setMenus1(List<Menu> menus1) {
        this.menus1 = menus1;
    }

    public List<DevClass> getClasses1() {
        return classes1;
    }

    public void setClasses1(List<DevClass> classes1) {
        this.classes1 = classes1;
    }

    public List<com.rensatix.smarthome.entity.Area> getAreas1() {
        return areas1;
    }

    public void setAreas1(List<com.rensatix.smarthome.entity.Area> areas1) {
        this.areas1 = areas1;
    }

    public List<Undevice> getUndevices1() {
        return undevices1;
    }

    public void setUndevices1(List<Undevice> undevices1) {
        this.undevices1 = undevices1;
    }

    public List<Upnp> getUpnps() {
        return upnps;
    }

    public void setUpnps(List<Upnp> upnps) {
        this.upnps = upnps;
    }

    public UpnpControl getUpnpControl() {
        return upnpControl;
    }

    public void setUpnpControl(UpnpControl upnpControl) {
        this.upnpControl = upnpControl;
    }

    public int getUpnpPage() {
        return upnpPage;
    }

    public void setUpnpPage(int upnpPage) {
        this.upnpPage = upnpPage;
    }

    public int getUpnpLastPage() {
        return upnpLastPage;
    }

    public void setUpnpLastPage(int upnpLastPage) {
        this.upnpLastPage = upnpLastPage;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getWeb_port() {
        return web_port;
    }

    public void setWeb_port(String web_port) {
        this.web_port = web_port;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getDns() {
        return dns;
    }

    public void setDns(String dns) {
        this.dns = dns;
    }

    public String getPt() {
        return pt;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    public int getUpnpNextPage() {
        return upnpNextPage;
    }

    public void setUpnpNextPage(int upnpNextPage) {
        this.upnpNextPage = upnpNextPage;
    }

    public Upnp getUpnp() {
        return upnp;
    }

    public List<com.rensatix.smarthome.entity.Form> getForms() {
        return forms;
    }

    public void setForms(List<com.rensatix.smarthome.entity.Form> forms) {
        this.forms = forms;
    }

    public String getForm_string() {
        return form_string;
    }

    public void setForm_string(String form_string) {
        this.form_string = form_string;
    }

    public void setUpnp(Upnp upnp) {
        this.upnp = upnp;
    }

    public String getDatafile() {
        return datafile;
    }

    public void setDatafile(String datafile) {
        this.datafile = datafile;
    }

    public String getIsreload() {
        return isreload;
    }

    public void setIsreload(String isreload) {
        this.isreload = isreload;
    }

    public String getConsoleName() {
        return consoleName;
    }

    public void setConsoleName(String consoleName) {
        this.consoleName = consoleName;
    }


    public String getMonitor_port() {
        return monitor_port;
    }

    public void setMonitor_port(String monitor_port) {
        this.monitor_port = monitor_port;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getVendorImg() {
        return vendorImg;
    }

    public void setVendorImg(String vendorImg) {
        this.vendorImg = vendorImg;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getVar1() {
        return var1;
    }

    public void setVar1(String var1) {
        this.var1 = var1;
    }

    /**
     * Shows the test page without loading anything.
     */
    public String test(){
        return SUCCESS;
    }
    /**
     * var1 picks one command. "1" and "2" send fixed payloads through bluetoothComponent to a
     * fixed device, service and characteristic. "3" to "6" call inclusion, exclusion with true or
     * false, and reset on mZWaveControlAPI, while "7" and "8" call OnOff with fixed arguments.
     */
    public String test_do(){
        if("1".equals(var1))
        {
            MainActivity.bluetoothComponent.sendData("54:4A:16:20:80:4F", "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb", ",,,0,,,,,,,,,,,,,,");
        }else if("2".equals(var1))
        {
            MainActivity.bluetoothComponent.sendData("54:4A:16:20:80:4F", "0000fff0-0000-1000-8000-00805f9b34fb", "0000fff1-0000-1000-8000-00805f9b34fb", "255,0,0,100,,,,,,,");
        }else if("3".equals(var1))
        {
            MainActivity.mZWaveControlAPI.commandInclusion(true);
        }else if("4".equals(var1))
        {
            MainActivity.mZWaveControlAPI.commandExclusion(true);
        }else if("5".equals(var1))
        {
            MainActivity.mZWaveControlAPI.commandExclusion(false);
        }else if("6".equals(var1))
        {
            MainActivity.mZWaveControlAPI.commandReset();
        }else if("7".equals(var1))
        {
            MainActivity.mZWaveControlAPI.OnOff(2,0,255);
        }else if("8".equals(var1))
        {
            MainActivity.mZWaveControlAPI.OnOff(2,0,0);
        }

        // Any other var1 value sends nothing, and every case returns to the test page.
        return this.Jump("User!test");
    }


}
