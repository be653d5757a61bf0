/*
 * Maps a row of table undevice: int id, deviceId and display columns, and string name, type,
 * params, des and areaid. BaseDaoImpl creates it with the default constructor and sets each field
 * whose @Column name matches a result column, ignoring case, so columns such as deviceId or
 * displayIns1 are found however the SQL spells their case. Values pass through getters and setters
 * unchanged.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "undevice")
public class Undevice {

    /**
     * With id 0, BaseDaoImpl.insert drops the id column and returns the rowid SQLite assigns; the
     * object keeps 0 until the caller sets it.
     */
    @Column(name = "id")
    @Id
    private int id;
    @Column(name = "name")
    private String name;
    @Column(name = "deviceId")
    private int deviceId;
    /**
     * type is a String here, unlike the int type columns of JM and SJ.
     */
    @Column(name = "type")
    private String type;
    /**
     * A NULL in any int column is skipped on load and leaves 0, so 0 cannot be told apart from a
     * missing value.
     */
    @Column(name = "displayIns1")
    private int displayIns1;
    @Column(name = "displayIns2")
    private int displayIns2;
    @Column(name = "displayVar1")
    private int displayVar1;
    @Column(name = "displayVar2")
    private int displayVar2;
    @Column(name = "displayVar3")
    private int displayVar3;
    /**
     * update writes all non-id columns, so a null string here replaces the stored one with NULL.
     */
    @Column(name = "param1")
    private String param1;
    @Column(name = "param2")
    private String param2;
    @Column(name = "param3")
    private String param3;
    @Column(name = "des")
    private String des;
    @Column(name = "areaid")
    private String areaid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getDisplayIns1() {
        return displayIns1;
    }

    public void setDisplayIns1(int displayIns1) {
        this.displayIns1 = displayIns1;
    }

    public int getDisplayIns2() {
        return displayIns2;
    }

    public void setDisplayIns2(int displayIns2) {
        this.displayIns2 = displayIns2;
    }

    public int getDisplayVar1() {
        return displayVar1;
    }

    public void setDisplayVar1(int displayVar1) {
        this.displayVar1 = displayVar1;
    }

    public int getDisplayVar2() {
        return displayVar2;
    }

    public void setDisplayVar2(int displayVar2) {
        this.displayVar2 = displayVar2;
    }

    public int getDisplayVar3() {
        return displayVar3;
    }

    public void setDisplayVar3(int displayVar3) {
        this.displayVar3 = displayVar3;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getParam3() {
        return param3;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getAreaid() {
        return areaid;
    }

    public void setAreaid(String areaid) {
        this.areaid = areaid;
    }
}
