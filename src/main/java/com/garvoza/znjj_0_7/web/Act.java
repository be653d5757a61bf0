/*
 * Manages composite instructions and their ordered steps. A composite is an instruction row with
 * type '组合命令', and each of its steps is an action row whose actionId holds the instruction's id.
 * list shows the composites twenty per page and keeps the current page in the session. add_cj and
 * update fill JSON strings for the edit form from CommonVariable and the parameter tables, and
 * add_cj_do and update_do parse the posted action_string array into steps and store them. del
 * refuses to delete a composite that cgq, JM or ds still refers to, act_execute hands one to
 * ActionControl, and each method that writes then creates an EventVariousDealThread with "1".
 */
package com.garvoza.znjj_0_7.web;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenlenix.lk.ahibernate.util.DButil;
import com.util.Constant;
import com.rensatix.smarthome.dao.ActionDao;
import com.rensatix.smarthome.dao.DeviceDao;
import com.rensatix.smarthome.dao.InsParamDescDao;
import com.rensatix.smarthome.dao.InstuctionDao;
import com.rensatix.smarthome.entity.ActInfo;
import com.rensatix.smarthome.entity.Action;
import com.rensatix.smarthome.entity.Connector;
import com.rensatix.smarthome.entity.Instruction;
import com.rensatix.smarthome.entity.InstructionParam;
import com.rensatix.smarthome.entity.Undevice;
import com.rensatix.smarthome.entity.Variable;
import com.garvoza.znjj_0_7.Control.ActionControl;
import com.garvoza.znjj_0_7.Control.AreaControl;
import com.garvoza.znjj_0_7.Control.DeviceControl;
import com.garvoza.znjj_0_7.Control.InsControl;
import com.garvoza.znjj_0_7.Control.InsParamControl;
import com.garvoza.znjj_0_7.Control.InstructionControl;
import com.garvoza.znjj_0_7.Control.UndeviceControl;
import com.garvoza.znjj_0_7.Control.VariableControl;
import com.garvoza.znjj_0_7.MainActivity;
import com.garvoza.znjj_0_7.Service.EventVariousDealThread;

import dy.aws.ActionSupport;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

/**
 * The fields with getters and setters serve two roles: the methods read their input from them (id,
 * instruction, action_string) and leave their results in them for the view (instructions, ins2,
 * actArrayList).
 */
public class Act extends ActionSupport {

    private InsControl insControl = new InsControl();
    private DeviceControl deviceControl = new DeviceControl();
    /**
     * act_execute sends an instruction's steps through this actionControl.
     */
    private ActionControl actionControl = new ActionControl();
    private AreaControl areaControl = new AreaControl();
    private VariableControl variableControl = new VariableControl();
    /**
     * Returns the page that list stored under act_page, or 1 when none is stored. A missing key
     * yields null, and unboxing it throws. A value that is not an Integer fails the cast. The
     * empty catch then keeps the default.
     */
    public int getCurrentPage() {
        int pageTemp = 1;
        try {
            pageTemp = (Integer) this.getSession().get("act_page");
        } catch (Exception e) {
        }
        return pageTemp;
    }

    /**
     * Shows one page of 20 composites. A page below 1 is replaced by the session page. The count
     * of matching rows then sets countNum, and Constant adjusts page and computes pageCount. The
     * row offset is (page - 1) * 20, so page 3 reads rows 41 to 60.
     */
    public String list() {
        if (page < 1) {
            page = getCurrentPage();
        }
        try {
            String sql = "select count(*) as countSize from instruction where type='组合命令'";
            String count = "";
            Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
            // The count query gives one row, and the loop keeps its value. If no row came back,
            // count stays empty, Integer.valueOf throws, and control goes to the catch.
            while (recordCursors.moveToNext()) {
                count = recordCursors.getString(recordCursors.getColumnIndex("countSize"));
            }
            recordCursors.close();
            countNum = Integer.valueOf(count);
            page = Constant.getActualPageNum(page, countNum, 20);
            pageCount = Constant.getPageCount(countNum, 20);
        } catch (Exception ex) {
            ex.printStackTrace();
            // After a failure the page is kept when it is already 1 or more and otherwise set to
            // 1, so the limit offset below cannot be negative.
            page = page >= 1 ? page : 1;
        }
        // page1 and page_1 are the next and previous page numbers for navigation. They are not
        // clamped here, so on page 1 page_1 is 0.
        page1 = page + 1;
        page_1 = page - 1;
        // Storing the resolved page lets a later request that arrives without a page return to it.
        this.getSession().put("act_page", page);
        // 设置最多条目
        instructions = instuctionDao.rawQuery(
                "select * from instruction where type='组合命令' limit " + (page - 1) * 20 + ",20", null);

        return SUCCESS;
    }

    /**
     * Sends a fixed id through a fresh DeviceControl, with a null second argument and
     * MainActivity.deviceService. Any exception reaches the caller, because the method declares
     * throws Exception.
     */
    public String test() throws Exception {

        new DeviceControl().SendToDevice(4972, null, MainActivity.deviceService);
        return success("发送完成");
    }

    /**
     * Deletes the composite with this id and its steps, but only when no row in cgq, JM or ds has
     * that insId. The checks run in that order, and the first table holding a reference ends the
     * request with its own message and a jump back to the list.
     */
    public String del() {
        final String msg;

        int cgqInsCount = 0;
        // If a count query fails, for example because parseInt gets the empty string when no row
        // returns, that count stays 0 and this check does not block the delete.
        try {
            String sql = "select count(*) as countSize from cgq where insId = " + id;
            String count = "";
            Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
            while (recordCursors.moveToNext()) {
                count = recordCursors.getString(recordCursors.getColumnIndex("countSize"));
            }
            recordCursors.close();
            cgqInsCount = Integer.parseInt(count);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (cgqInsCount > 0) {
            msg = "不能删除动作,该动作已绑定到传感器事件联动上";
            return Jump(msg, "Act!list");
        }

        int jmCount = 0;
        try {
            String sql = "select count(*) as countSize from JM where insId = " + id;
            String count = "";
            Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
            while (recordCursors.moveToNext()) {
                count = recordCursors.getString(recordCursors.getColumnIndex("countSize"));
            }
            recordCursors.close();
            jmCount = Integer.parseInt(count);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (jmCount > 0) {
            msg = "不能删除动作,该动作已绑定到场景事件联动上";
            return Jump(msg, "Act!list");
        }

        int dsCount = 0;
        try {
            String sql = "select count(*) as countSize from ds where insId = " + id;
            String count = "";
            Cursor recordCursors = DButil.sqLiteDatabase().rawQuery(sql, null);
            while (recordCursors.moveToNext()) {
                count = recordCursors.getString(recordCursors.getColumnIndex("countSize"));
            }
            recordCursors.close();
            dsCount = Integer.parseInt(count);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (dsCount > 0) {
            msg = "不能删除动作,该动作已绑定到定时事件联动上";
            return Jump(msg, "Act!list");
        }

        // The instruction row goes first, then its step rows. Both deletes use the same id,
        // because step rows hold the instruction id in actionId.
        InstructionControl.instuctionDao.delete(id);
        SQLiteDatabase db = DButil.sqLiteDatabase();
        db.execSQL("DELETE from action where actionId=" + id);
        // Created with "1" after every write to instructions or steps. That is the same key add_cj
        // passes to CommonVariable.updateEventVariable when the cached action_string is missing.
        new EventVariousDealThread("1");
        return Jump("动作删除成功", "Act!list");
    }

    /**
     * Prepares the form for a new composite. ins2 holds the JSON of all instruction params, and
     * insParamDesc holds the JSON of all param descriptions, or an empty array when loading fails.
     * ins_string, action_string, con_string and device_string are copied from strings cached in
     * CommonVariable.
     */
    public String add_cj() {

        instructions2 = InsParamControl.insParamDao.find();
        ins2 = new Gson().toJson(instructions2);


        try {
            insParamDesc = new Gson().toJson(new InsParamDescDao().find());
        } catch (Exception ex) {
            insParamDesc = new Gson().toJson(new ArrayList<>());
            ex.printStackTrace();
        }

        // When a cached string is null, updateEventVariable is asked to rebuild it. The field on
        // this action is not set again in this request, so the rebuilt value only shows up on a
        // later call.
        if (CommonVariable.ins_all_act_string != null) {
            ins_string = CommonVariable.ins_all_act_string;
        } else {
            CommonVariable.updateEventVariable("3");
        }
        if (CommonVariable.action_string != null) {
            action_string = CommonVariable.action_string;
        } else {
            CommonVariable.updateEventVariable("1");
        }

        // con_string and device_string are copied without a null check and may be null.
        con_string = CommonVariable.con_string;
        device_string = CommonVariable.device_string;

        return SUCCESS;
    }

    /**
     * Creates a composite from the bound instruction fields and the posted action_string. Each
     * element becomes an Action with number i+1, a delay from yan_shi (0 when absent or not an
     * integer), insId from mingling_id, and params 1 to 5 from mingling_canshu_1 to
     * mingling_canshu_5. For example, [{"mingling_id":"7","yan_shi":"2"},{"mingling_id":"9"}]
     * gives step 1 with instruction 7 and delay 2, and step 2 with instruction 9 and delay 0.
     */
    public String add_cj_do() {
        // The type is forced, so list, which filters on this type, shows the new row whatever type
        // was posted.
        instruction.setType("组合命令");

        // 单个多行行json字符串转化为数组
        JsonElement element = new JsonParser().parse(action_string);
        System.out.println(action_string);
        // action_string must be a JSON array of objects. Anything else throws before anything
        // is stored.
        JsonArray array = element.getAsJsonArray();

        List<Action> steps = new ArrayList<Action>();
        for (int i = 0; i < array.size(); i++) {
            JsonElement stepElement = array.get(i);
            JsonObject object = stepElement.getAsJsonObject();
            // The action field serves as the loop's working object, so after the loop it holds the
            // last step.
            action = new Action();
            try {
                action.setDelay(Integer.parseInt(object.get("yan_shi").getAsString()));
            } catch (Exception ex) {
                action.setDelay(0);
            }
            // mingling_id is required. When it is absent or not an integer, the exception ends the
            // request before the instruction or any step is stored.
            action.setInsId(Integer.parseInt(object.get("mingling_id").getAsString()));
            // number is the 1-based position in the posted array, and update reads the steps back
            // ordered by it.
            action.setNumber(i + 1);

            try {
                // A missing key makes object.get return null, and a JSON null value cannot be read
                // with getAsString. Either way the exception leaves that param unset instead of
                // failing the step.
                action.setParam1(object.get("mingling_canshu_1").getAsString());
            } catch (Exception ex) {
            }
            try {
                action.setParam2(object.get("mingling_canshu_2").getAsString());
            } catch (Exception ex) {
            }
            try {
                action.setParam3(object.get("mingling_canshu_3").getAsString());
            } catch (Exception ex) {
            }
            try {
                action.setParam4(object.get("mingling_canshu_4").getAsString());
            } catch (Exception ex) {
            }
            try {
                action.setParam5(object.get("mingling_canshu_5").getAsString());
            } catch (Exception ex) {
            }
            steps.add(action);
        }
        // The id returned by insert becomes the actionId of every step row.
        int actionid = (int) new InstuctionDao().insert(instruction);
        // Steps are written only after every element has parsed, so a bad element stores neither
        // the instruction nor any step. Each insert uses a new ActionDao.
        for (Action step : steps) {
            step.setActionId(actionid);
            new ActionDao().insert(step);
        }
        new EventVariousDealThread("1");
        return Jump("动作[" + instruction.getName() + "]添加成功", "Act!list");
    }

    /**
     * Loads one composite for editing. It builds the same form data as add_cj, then loads the
     * stored instruction by the posted id. Its steps, ordered by number, become actArrayList: a
     * JSON array with the keys that add_cj_do and update_do read, plus undevice_name,
     * mingling_name and canshu for display.
     */
    public String update() {
        instructions2 = InsParamControl.insParamDao.find();
        try {
            insParamDesc = new Gson().toJson(new InsParamDescDao().find());
        } catch (Exception ex) {
            insParamDesc = new Gson().toJson(new ArrayList<>());
            ex.printStackTrace();
        }
        ins2 = new Gson().toJson(instructions2);

        if (CommonVariable.ins_all_act_string != null) {
            ins_string = CommonVariable.ins_all_act_string;
        } else {
            CommonVariable.updateEventVariable("3");
        }
        if (CommonVariable.action_string != null) {
            action_string = CommonVariable.action_string;
        } else {
            CommonVariable.updateEventVariable("1");
        }

        con_string = CommonVariable.con_string;
        device_string = CommonVariable.device_string;

        // The posted instruction supplies only its id. It is then replaced by the stored row, so
        // any other posted fields are dropped.
        instruction = instuctionDao.get(instruction.getId());

        try {
            actlist = "";
            @SuppressWarnings("deprecation")
            List<Action> actList = actionDao.rawQuery("select * from action where actionId = " + instruction.getId() + " order by number asc", null);
            actInfoList = new ArrayList<>();

            if (actList != null && actList.size() > 0) {
                JsonArray actJsonArray = new JsonArray();
                for (Action step : actList) {
                    // A step whose insId matches no instruction row is left out of the list shown.
                    Instruction stepInstruction = instuctionDao.get(step.getInsId());
                    if (stepInstruction != null) {
                        // An empty or non-numeric undevice id is shown as no undevice.
                        Undevice undeviceTemp = null;
                        try {
                            undeviceTemp = UndeviceControl.undeviceDao.get(Integer.valueOf(stepInstruction.getUndeviceId()));
                        } catch (NumberFormatException e) {
                        }
                        String undevice_name;
                        if (undeviceTemp != null) {
                            com.rensatix.smarthome.entity.Device deviceTemp = deviceDao.get(undeviceTemp.getDeviceId());
                            // Joins the undevice and device names with a dash. Undevice "Lamp" on
                            // device "Hall" gives "Lamp-Hall", and the result is "Lamp-" when the
                            // device row is missing.
                            undevice_name = undeviceTemp.getName() + "-" + (deviceTemp != null ? deviceTemp.getName() : "");
                        } else {
                            undevice_name = "";
                        }


                        // A failure while building one element drops only that step, and the rest
                        // of the list is still shown.
                        try {
                            JsonObject jsonObject = new JsonObject();
                            try {
                                jsonObject.addProperty("yan_shi", step.getDelay());
                                jsonObject.addProperty("undevice_name", undevice_name);
                                jsonObject.addProperty("mingling_id", step.getInsId());
                                jsonObject.addProperty("mingling_name", stepInstruction != null ? stepInstruction.getName() : "");
                                jsonObject.addProperty("mingling_canshu_1", step.getParam1());
                                jsonObject.addProperty("mingling_canshu_2", step.getParam2());
                                jsonObject.addProperty("mingling_canshu_3", step.getParam3());
                                jsonObject.addProperty("mingling_canshu_4", step.getParam4());
                                jsonObject.addProperty("mingling_canshu_5", step.getParam5());
                                // canshu joins the params with commas and stops at the first one
                                // that is null or empty. Params "1", "", "3" give "1", and params
                                // "1", "2", null give "1,2".
                                String param = "";
                                if (step.getParam1() != null && !"".equals(step.getParam1())) {
                                    param += step.getParam1();

                                    if (step.getParam2() != null && !"".equals(step.getParam2())) {
                                        param += "," + step.getParam2();
                                        if (step.getParam3() != null && !"".equals(step.getParam3())) {
                                            param += "," + step.getParam3();
                                            if (step.getParam4() != null && !"".equals(step.getParam4())) {
                                                param += "," + step.getParam4();
                                                if (step.getParam5() != null && !"".equals(step.getParam5())) {
                                                    param += "," + step.getParam5();
                                                }
                                            }
                                        }
                                    }
                                }

                                jsonObject.addProperty("canshu", param);
                                actJsonArray.add(jsonObject);
                            } catch (Exception e) {

                            }

                        } catch (Exception ex2) {

                        }
                    }
                }
                // Set only inside this branch, so actArrayList stays null when the instruction has
                // no steps.
                actArrayList = actJsonArray.toString();
                System.out.println("actArrayList:" + actArrayList);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        System.out.println("是否并发" + instruction.getIsConcurrent());
        return SUCCESS;
    }

    /**
     * Replaces the steps of the instruction with the posted id and rewrites its name, isConcurrent
     * and state, setting the type back to '组合命令'. Steps are parsed as in add_cj_do, but each takes
     * its actionId straight from the posted instruction id.
     */
    public String update_do() {
        SQLiteDatabase db = DButil.sqLiteDatabase();

        System.out.println(action_string);

        // 单个多行行json字符串转化为数组
        JsonElement element = new JsonParser().parse(action_string);
        JsonArray array = element.getAsJsonArray();

        // The posted steps are all read before the old ones are deleted, so if parsing fails the
        // instruction keeps its stored steps.
        List<Action> steps = new ArrayList<Action>();
        for (int i = 0; i < array.size(); i++) {
            JsonElement stepElement = array.get(i);
            JsonObject object = stepElement.getAsJsonObject();
            action = new Action();
            try {
                action.setDelay(Integer.parseInt(object.get("yan_shi").getAsString()));
            } catch (Exception ex) {
                action.setDelay(0);
            }
            action.setInsId(Integer.parseInt(object.get("mingling_id").getAsString()));
            action.setNumber(i + 1);
            action.setActionId(instruction.getId());

            try {
                action.setParam1(object.get("mingling_canshu_1").getAsString());
            } catch (Exception ex) {
            }
            try {
                action.setParam2(object.get("mingling_canshu_2").getAsString());
            } catch (Exception ex) {
            }
            try {
                action.setParam3(object.get("mingling_canshu_3").getAsString());
            } catch (Exception ex) {
            }
            try {
                action.setParam4(object.get("mingling_canshu_4").getAsString());
            } catch (Exception ex) {
            }
            try {
                action.setParam5(object.get("mingling_canshu_5").getAsString());
            } catch (Exception ex) {
            }
            steps.add(action);
        }
        // All old steps are replaced by the posted ones, so numbering restarts at 1 and any step
        // left out of the posted array is gone.
        db.execSQL("DELETE from action where actionId=" + instruction.getId());
        for (Action step : steps) {
            new ActionDao().insert(step);
        }

        // name and isConcurrent are bound as parameters so quotes in them cannot break the statement
        String updateSql = "update instruction set " + "name=?," + "isConcurrent=?," + "state=" + instruction.getState() + " ,type='组合命令' where id=" + instruction.getId();

        // String.valueOf turns a null name into the text "null", and that text is what gets
        // stored.
        db.execSQL(updateSql, new Object[] { String.valueOf(instruction.getName()), String.valueOf(instruction.getIsConcurrent()) });

        new EventVariousDealThread("1");
        return Jump("动作[" + instruction.getName() + "]更新成功", "Act!list");
    }

    /**
     * Reloads the instruction by the posted id and passes that id to actionControl.sendAction with
     * MainActivity.actionService. A failure while sending is only printed, and the page still
     * reports the action as executed.
     */
    public String act_execute() {
        instruction = instuctionDao.get(instruction.getId());
        try {
            actionControl.sendAction(instruction.getId(), MainActivity.actionService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return Jump("动作[" + instruction.getName() + "]已执行", "Act!list");
    }

    /**
     * Filled by list with the composites on the current page.
     */
    private List<Instruction> instructions;

    public List<Instruction> getInstructions() {
        return instructions;
    }

    public void setInstructions(List<Instruction> instructions) {
        this.instructions = instructions;
    }

    /**
     * Bound input carrying id, name, state and isConcurrent. update and act_execute replace it
     * with the stored row, and add_cj_do inserts it as given with its type forced.
     */
    private Instruction instruction;

    public Instruction getInstruction() {
        return instruction;
    }

    public void setInstruction(Instruction instruction) {
        this.instruction = instruction;
    }

    public InsControl getInsControl() {
        return insControl;
    }

    public void setInsControl(InsControl insControl) {
        this.insControl = insControl;
    }

    public DeviceControl getDeviceControl() {
        return deviceControl;
    }

    public void setDeviceControl(DeviceControl deviceControl) {
        this.deviceControl = deviceControl;
    }

    private List<com.rensatix.smarthome.entity.Device> devices;

    public List<com.rensatix.smarthome.entity.Device> getDevices() {
        return devices;
    }

    public void setDevices(List<com.rensatix.smarthome.entity.Device> devices) {
        this.devices = devices;
    }

    private List<Action> actions;

    public List<Action> getActions() {
        return actions;
    }

    public void setActions(List<Action> actions) {
        this.actions = actions;
    }

    private List<com.rensatix.smarthome.entity.Area> areas;

    public List<com.rensatix.smarthome.entity.Area> getAreas() {
        return areas;
    }

    public void setAreas(List<com.rensatix.smarthome.entity.Area> areas) {
        this.areas = areas;
    }

    private List<Connector> connectors;

    public List<Connector> getConnectors() {
        return connectors;
    }

    public void setConnectors(List<Connector> connectors) {
        this.connectors = connectors;
    }

    private List<Variable> variables2;

    public List<Variable> getVariables2() {
        return variables2;
    }

    public void setVariables2(List<Variable> variables2) {
        this.variables2 = variables2;
    }

    private String area_string;

    public String getArea_string() {
        return area_string;
    }

    public void setArea_string(String area_string) {
        this.area_string = area_string;
    }

    /**
     * Device JSON cached in CommonVariable, copied by add_cj and update for the form.
     */
    private String device_string;

    private List<Undevice> undevices;

    public List<Undevice> getUndevices() {
        return undevices;
    }

    public void setUndevices(List<Undevice> undevices) {
        this.undevices = undevices;
    }

    public String getDevice_string() {
        return device_string;
    }

    public void setDevice_string(String device_string) {
        this.device_string = device_string;
    }

    /**
     * Connector JSON cached in CommonVariable, copied without a null check.
     */
    private String con_string;

    public String getCon_string() {
        return con_string;
    }

    public void setCon_string(String con_string) {
        this.con_string = con_string;
    }

    /**
     * Instruction JSON from CommonVariable.ins_all_act_string, left unchanged when that cache is
     * null.
     */
    private String ins_string;

    public String getIns_string() {
        return ins_string;
    }

    public void setIns_string(String ins_string) {
        this.ins_string = ins_string;
    }

    private String var_string;

    public String getVar_string() {
        return var_string;
    }

    public void setVar_string(String var_string) {
        this.var_string = var_string;
    }

    /**
     * Plays two roles. add_cj_do and update_do read it as the posted JSON array of steps, and
     * add_cj and update set it to the cached step JSON from CommonVariable.
     */
    private String action_string;

    public String getAction_string() {
        return action_string;
    }

    public void setAction_string(String action_string) {
        this.action_string = action_string;
    }

    public ActionControl getActionControl() {
        return actionControl;
    }

    public void setActionControl(ActionControl actionControl) {
        this.actionControl = actionControl;
    }

    public AreaControl getAreaControl() {
        return areaControl;
    }

    public void setAreaControl(AreaControl areaControl) {
        this.areaControl = areaControl;
    }

    public VariableControl getVariableControl() {
        return variableControl;
    }

    public void setVariableControl(VariableControl variableControl) {
        this.variableControl = variableControl;
    }

    private Action action;

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    /**
     * Instruction id used only by del. The other methods read instruction.getId() instead.
     */
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * All instruction params, loaded by add_cj and update and turned into JSON in ins2.
     */
    private List<InstructionParam> instructions2;

    public List<InstructionParam> getInstructions2() {
        return instructions2;
    }

    public void setInstructions2(List<InstructionParam> instructions2) {
        this.instructions2 = instructions2;
    }

    private InsParamControl insParamControl = new InsParamControl();

    public InsParamControl getInsParamControl() {
        return insParamControl;
    }

    public void setInsParamControl(InsParamControl insParamControl) {
        this.insParamControl = insParamControl;
    }

    private String ins2;

    public String getIns2() {
        return ins2;
    }

    public void setIns2(String ins2) {
        this.ins2 = ins2;
    }

    private String acts;

    public String getActs() {
        return acts;
    }

    public void setActs(String acts) {
        this.acts = acts;
    }

    /**
     * Used by update to look up the device of each step's undevice for its display name.
     */
    private DeviceDao deviceDao = new DeviceDao();

    public DeviceDao getDeviceDao() {
        return deviceDao;
    }

    public void setDeviceDao(DeviceDao deviceDao) {
        this.deviceDao = deviceDao;
    }

    /**
     * Serves list, update and act_execute. del uses the shared InstructionControl.instuctionDao,
     * and add_cj_do uses a new InstuctionDao.
     */
    private InstuctionDao instuctionDao = new InstuctionDao();

    public InstuctionDao getInstuctionDao() {
        return instuctionDao;
    }

    public void setInstuctionDao(InstuctionDao instuctionDao) {
        this.instuctionDao = instuctionDao;
    }

    private String actlist = "";

    public String getActlist() {
        return actlist;
    }

    public void setActlist(String actlist) {
        this.actlist = actlist;
    }

    /**
     * update reads the steps through this instance, ordered by number. add_cj_do and update_do
     * insert through new ActionDao objects instead.
     */
    public ActionDao actionDao = new ActionDao();

    public ActionDao getActionDao() {
        return actionDao;
    }

    public void setActionDao(ActionDao actionDao) {
        this.actionDao = actionDao;
    }

    /**
     * JSON array of the loaded steps for the edit form, or null when the instruction has no steps.
     */
    private String actArrayList = null;

    public String getActArrayList() {
        return actArrayList;
    }

    public void setActArrayList(String actArrayList) {
        this.actArrayList = actArrayList;
    }

    /**
     * Package-private, and update sets it to a new empty list on each call.
     */
    List<ActInfo> actInfoList;

    public List<ActInfo> getActInfoList() {
        return actInfoList;
    }

    public void setActInfoList(List<ActInfo> actInfoList) {
        this.actInfoList = actInfoList;
    }

    /**
     * JSON of all param descriptions, or an empty JSON array when loading them fails. It stays the
     * empty string until add_cj or update runs.
     */
    private String insParamDesc = "";

    public String getInsParamDesc() {
        return insParamDesc;
    }

    public void setInsParamDesc(String insParamDesc) {
        this.insParamDesc = insParamDesc;
    }
}
