/*
 * Maps a row of table variable; most columns are strings, while id, belongId and showIndex are
 * ints. BaseDaoImpl fills only fields carrying @Column, matched to result columns by name with
 * case ignored, so the descs list is never loaded or saved and must be attached by the caller
 * after a query.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "variable")
public class Variable {

    /**
     * Left at 0, the id is omitted on insert and SQLite assigns the rowid, which insert returns
     * but does not copy here.
     */
    @Column(name = "id")
    @Id
    private int id;
    @Column(name = "name")
    private String name;
    @Column(name = "number")
    private String number;
    @Column(name = "type")
    private String type;
    /**
     * state, time and isfinish are all text, loaded with getString and stored in whatever format
     * the caller uses.
     */
    @Column(name = "state")
    private String state;
    @Column(name = "time")
    private String time;
    @Column(name = "insid")
    private String insid;
    @Column(name = "undeviceId")
    private String undeviceId;
    /**
     * belongId and showIndex read NULL as 0, since the loader skips NULL columns and int fields
     * default to 0.
     */
    @Column(name = "belongId")
    private int belongId;
    @Column(name = "showIndex")
    private int showIndex;
    /**
     * update writes every non-id column, so a null isfinish overwrites the stored value.
     */
    @Column(name = "isfinish")
    private String isfinish;
    // 非表字段
    private java.util.List<VariableDesc> descs;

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getInsid() {
        return insid;
    }

    public void setInsid(String insid) {
        this.insid = insid;
    }

    public String getUndeviceId() {
        return undeviceId;
    }

    public void setUndeviceId(String undeviceId) {
        this.undeviceId = undeviceId;
    }

    public int getBelongId() {
        return belongId;
    }

    public void setBelongId(int belongId) {
        this.belongId = belongId;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public String getIsfinish() {
        return isfinish;
    }

    public void setIsfinish(String isfinish) {
        this.isfinish = isfinish;
    }

    public java.util.List<VariableDesc> getDescs() {
        return descs;
    }

    public void setDescs(java.util.List<VariableDesc> descs) {
        this.descs = descs;
    }
}
