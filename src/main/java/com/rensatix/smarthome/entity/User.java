/*
 * Maps a row of table user; every column except the int id is a string, isAlert and config
 * included. BaseDaoImpl loads it by matching result columns to @Column names without regard to
 * case and writes all columns on update.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "user")
public class User {

    /**
     * An id of 0 makes insert omit the column so the database assigns one.
     */
    @Column(name = "id")
    @Id
    private int id;
    @Column(name = "name")
    private String name;
    /**
     * pwd is stored and returned exactly as set; nothing in this class transforms it.
     */
    @Column(name = "pwd")
    private String pwd;
    @Column(name = "mac")
    private String mac;
    @Column(name = "meid")
    private String meid;
    @Column(name = "number")
    private String number;
    /**
     * isAlert is text rather than boolean, so callers compare the stored string; a NULL column
     * loads as null.
     */
    @Column(name = "isAlert")
    private String isAlert;
    @Column(name = "des")
    private String des;
    @Column(name = "config")
    private String config;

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

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMeid() {
        return meid;
    }

    public void setMeid(String meid) {
        this.meid = meid;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getIsAlert() {
        return isAlert;
    }

    public void setIsAlert(String isAlert) {
        this.isAlert = isAlert;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getConfig() {
        return config;
    }

    public void setConfig(String config) {
        this.config = config;
    }
}
