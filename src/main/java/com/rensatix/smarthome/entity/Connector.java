/*
 * Maps a row of the connector table onto Strings for every column except id, and adds a
 * displayInfo value kept only in memory. isDynamicIP is the one column with a non-null starting
 * value; the rest read null until set or loaded.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "connector")
public class Connector {

    /**
     * Key column; 0 on a new object until assigned.
     */
    @Column(name = "id")
    @Id
    private int id;
    @Column(name = "name")
    private String name;
    @Column(name = "type")
    private String type;
    @Column(name = "model")
    private String model;
    /**
     * devid and number are Strings; number here is text, unlike the int number fields of Action
     * and CgqCondition, so numeric comparisons need parsing.
     */
    @Column(name = "devid")
    private String devid;
    @Column(name = "number")
    private String number;
    /**
     * inbind and outbind are free text with no format checked in this class.
     */
    @Column(name = "inbind")
    private String inbind;
    @Column(name = "outbind")
    private String outbind;
    /**
     * param1 to param5 are free-form Strings, null until set.
     */
    @Column(name = "param1")
    private String param1;
    @Column(name = "param2")
    private String param2;
    @Column(name = "param3")
    private String param3;
    @Column(name = "param4")
    private String param4;
    @Column(name = "param5")
    private String param5;
    // 动态IP，'1'为启用；表单未提交时为'0'
    @Column(name = "isDynamicIP")
    private String isDynamicIP = "0";
    /**
     * dyRelateCommand and addressingType are plain Strings with no starting value, so they read
     * null until set, unlike isDynamicIP.
     */
    @Column(name = "dyRelateCommand")
    private String dyRelateCommand;
    @Column(name = "addressingType")
    private String addressingType;
    // 非表字段
    private String displayInfo;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getDevid() {
        return devid;
    }

    public void setDevid(String devid) {
        this.devid = devid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getInbind() {
        return inbind;
    }

    public void setInbind(String inbind) {
        this.inbind = inbind;
    }

    public String getOutbind() {
        return outbind;
    }

    public void setOutbind(String outbind) {
        this.outbind = outbind;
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

    public String getParam4() {
        return param4;
    }

    public void setParam4(String param4) {
        this.param4 = param4;
    }

    public String getParam5() {
        return param5;
    }

    public void setParam5(String param5) {
        this.param5 = param5;
    }

    /**
     * A new Connector returns "0" here because of the field initializer, and keeps it until
     * setIsDynamicIP is called.
     */
    public String getIsDynamicIP() {
        return isDynamicIP;
    }

    /**
     * Accepts any text, null included; passing null replaces the "0" start value, after which a
     * test for "1" and a test for "0" both fail.
     */
    public void setIsDynamicIP(String isDynamicIP) {
        this.isDynamicIP = isDynamicIP;
    }

    public String getDyRelateCommand() {
        return dyRelateCommand;
    }

    public void setDyRelateCommand(String dyRelateCommand) {
        this.dyRelateCommand = dyRelateCommand;
    }

    public String getAddressingType() {
        return addressingType;
    }

    public void setAddressingType(String addressingType) {
        this.addressingType = addressingType;
    }

    /**
     * Null on a freshly built Connector; no other method here writes displayInfo, so it holds only
     * what a caller sets.
     */
    public String getDisplayInfo() {
        return displayInfo;
    }

    public void setDisplayInfo(String displayInfo) {
        this.displayInfo = displayInfo;
    }
}
