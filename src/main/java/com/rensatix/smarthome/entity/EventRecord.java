/*
 * Maps a row of the eventRecord table, keeping its times and its user as Strings and type and
 * state as ints.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "eventRecord")
public class EventRecord {

    @Column(name = "id")
    @Id
    private int id;
    /**
     * eventId is a String here while DsCondtion.eventId is an int.
     */
    @Column(name = "eventId")
    private String eventId;
    @Column(name = "name")
    private String name;
    /**
     * type and state read 0 on a new object and accept any int.
     */
    @Column(name = "type")
    private int type;
    @Column(name = "state")
    private int state;
    /**
     * beginTime, endTime and confirmTime are text that this class neither parses nor checks, so
     * sorting by them follows whatever format the writer used.
     */
    @Column(name = "beginTime")
    private String beginTime;
    @Column(name = "endTime")
    private String endTime;
    @Column(name = "confirmTime")
    private String confirmTime;
    /**
     * confirmUser, like confirmTime, reads null until set.
     */
    @Column(name = "confirmUser")
    private String confirmUser;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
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

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getConfirmTime() {
        return confirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        this.confirmTime = confirmTime;
    }

    public String getConfirmUser() {
        return confirmUser;
    }

    public void setConfirmUser(String confirmUser) {
        this.confirmUser = confirmUser;
    }
}
