/*
 * Maps a row of table jm, whose columns are all int apart from name and param1 to param5.
 * BaseDaoImpl builds objects with the no-argument constructor and sets each @Column field whose
 * name matches a result column, ignoring case, so insId is found whatever its case in the SQL.
 * Getters and setters only copy values; nothing here checks ranges or ties insId to any other row.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "jm")
public class JM {

    /**
     * Left at 0, the id is omitted by BaseDaoImpl.insert so SQLite assigns a rowid; insert returns
     * that value but does not store it back here.
     */
    @Column(name = "id")
    @Id
    private int id;
    @Column(name = "name")
    private String name;
    /**
     * Primitive int columns cannot hold NULL: a NULL in the database is skipped on load and the
     * field stays 0, which looks the same as a stored 0.
     */
    @Column(name = "type")
    private int type;
    @Column(name = "mark")
    private int mark;
    @Column(name = "opid")
    private int opid;
    @Column(name = "state")
    private int state;
    /**
     * insId is an int here, while Variable and InstructionParam keep their insid as a String.
     */
    @Column(name = "insId")
    private int insId;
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
     * update writes every non-id column, so a param left null here overwrites the stored value
     * with NULL.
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMark() {
        return mark;
    }

    public void setMark(int mark) {
        this.mark = mark;
    }

    public int getOpid() {
        return opid;
    }

    public void setOpid(int opid) {
        this.opid = opid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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
}
