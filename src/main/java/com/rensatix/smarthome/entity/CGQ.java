/*
 * Maps a row of the cgq table and joins it to a list of CgqCondition objects plus a boolean flag
 * held only in memory. The row columns are plain ints and Strings passed through unchanged; the
 * list and flag are filled by whoever calls their setters.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "cgq")
public class CGQ {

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
     * time, h1, h2, m1 and m2 are raw ints with no range check, so any value, negative or large,
     * is stored as given.
     */
    @Column(name = "time")
    private int time;
    @Column(name = "h1")
    private int h1;
    @Column(name = "h2")
    private int h2;
    @Column(name = "m1")
    private int m1;
    @Column(name = "m2")
    private int m2;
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
    private java.util.List<CgqCondition> conditions;
    // 非表字段
    private boolean start;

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

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getH1() {
        return h1;
    }

    public void setH1(int h1) {
        this.h1 = h1;
    }

    public int getH2() {
        return h2;
    }

    public void setH2(int h2) {
        this.h2 = h2;
    }

    public int getM1() {
        return m1;
    }

    public void setM1(int m1) {
        this.m1 = m1;
    }

    public int getM2() {
        return m2;
    }

    public void setM2(int m2) {
        this.m2 = m2;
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
     * Returns the stored list object itself, null until setConditions is called, so changes made
     * through the returned list are seen by this CGQ.
     */
    public java.util.List<CgqCondition> getConditions() {
        return conditions;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits by the caller show
     * through getConditions.
     */
    public void setConditions(java.util.List<CgqCondition> conditions) {
        this.conditions = conditions;
    }

    /**
     * start reads false on a new object and changes only through setStart; no column value affects
     * it.
     */
    public boolean isStart() {
        return start;
    }

    public void setStart(boolean start) {
        this.start = start;
    }
}
