/*
 * Maps a row of table lib, all of whose columns except the int id are strings. BaseDaoImpl loads
 * it by matching result column names to the @Column names, case ignored, and writes every column
 * back on update.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "lib")
public class Lib {

    /**
     * An id of 0 tells BaseDaoImpl.insert to omit the column and let the database number the row.
     */
    @Column(name = "id")
    @Id
    private int id;
    /**
     * A NULL string column loads as null, and a null field is written back as NULL by update.
     */
    @Column(name = "brand")
    private String brand;
    @Column(name = "model")
    private String model;
    @Column(name = "classname")
    private String classname;
    @Column(name = "des")
    private String des;
    @Column(name = "soid")
    private String soid;
    // 生产商，取自平台
    @Column(name = "company")
    private String company;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getSoid() {
        return soid;
    }

    public void setSoid(String soid) {
        this.soid = soid;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }
}
