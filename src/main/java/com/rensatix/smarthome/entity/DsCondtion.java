/*
 * Maps rows of the table named dsCondition, spelled differently from the class, and is held as a
 * list in DS.condtions.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "dsCondition")
public class DsCondtion {

    /**
     * Key column; 0 on a new object until assigned.
     */
    @Column(name = "id")
    @Id
    private int id;
    /**
     * eventId is an int here but a String in EventRecord, so comparing the two needs a conversion.
     */
    @Column(name = "eventId")
    private int eventId;
    /**
     * type is an int code whose values are not defined in this class.
     */
    @Column(name = "type")
    private int type;
    /**
     * year, mouth, week, day, hour and min are separate ints with no range check; unset parts read
     * 0, so a condition with only hour set to 7 also holds min 0.
     */
    @Column(name = "year")
    private int year;
    @Column(name = "mouth")
    private int mouth;
    @Column(name = "week")
    private int week;
    @Column(name = "day")
    private int day;
    @Column(name = "hour")
    private int hour;
    @Column(name = "min")
    private int min;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMouth() {
        return mouth;
    }

    public void setMouth(int mouth) {
        this.mouth = mouth;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }
}
