/*
 * Maps a row of the ds table and joins it to a list of DsCondtion objects held only in memory.
 * Column values pass through getters and setters unchanged; the list is filled by whoever calls
 * setCondtions.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "ds")
public class DS {

    /**
     * Key column; 0 on a new object until assigned.
     */
    @Column(name = "id")
    @Id
    private int id;
    @Column(name = "name")
    private String name;
    /**
     * insId is an int of the same type as Instruction.id; no link is enforced here.
     */
    @Column(name = "insId")
    private int insId;
    /**
     * state is an int with no range enforced; it reads 0 until set.
     */
    @Column(name = "state")
    private int state;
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
    // 非表字段
    private java.util.List<DsCondtion> condtions;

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

    public int getInsId() {
        return insId;
    }

    public void setInsId(int insId) {
        this.insId = insId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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
     * Returns the stored list object itself, null until setCondtions is called; its DsCondtion
     * elements map to the table named dsCondition.
     */
    public java.util.List<DsCondtion> getCondtions() {
        return condtions;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list are
     * visible through getCondtions.
     */
    public void setCondtions(java.util.List<DsCondtion> condtions) {
        this.condtions = condtions;
    }
}
