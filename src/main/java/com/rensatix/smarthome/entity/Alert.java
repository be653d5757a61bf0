/*
 * Maps a row of the alert table. Apart from id and delay every column is kept as a String, so
 * values that look numeric, such as areaId, arrive unparsed.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "alert")
public class Alert {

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
    @Column(name = "level")
    private String level;
    /**
     * The column is spelled areaid in lower case while the field is areaId, so raw SQL must use
     * the column spelling.
     */
    @Column(name = "areaid")
    private String areaId;
    /**
     * startType with startId and endType with endId come in pairs of Strings; nothing here keeps
     * the two halves of a pair consistent.
     */
    @Column(name = "startType")
    private String startType;
    @Column(name = "startId")
    private String startId;
    @Column(name = "endType")
    private String endType;
    @Column(name = "endId")
    private String endId;
    /**
     * delay is the only int besides id, so it reads 0 on a new object and accepts any value,
     * negative included.
     */
    @Column(name = "delay")
    private int delay;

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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getStartType() {
        return startType;
    }

    public void setStartType(String startType) {
        this.startType = startType;
    }

    public String getStartId() {
        return startId;
    }

    public void setStartId(String startId) {
        this.startId = startId;
    }

    public String getEndType() {
        return endType;
    }

    public void setEndType(String endType) {
        this.endType = endType;
    }

    public String getEndId() {
        return endId;
    }

    public void setEndId(String endId) {
        this.endId = endId;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }
}
