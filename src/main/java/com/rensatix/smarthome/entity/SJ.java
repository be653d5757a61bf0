/*
 * Maps a row of table sj: a name, an int insId and type, paired int columns ending in 1 and 2 for
 * year, mouth, week, day, hour and min, and five string params. BaseDaoImpl loads it by creating
 * an instance and setting each field whose @Column name matches a result column, case ignored;
 * columns with no matching field are skipped. The class only stores values and does not check that
 * a pair is ordered or that a value is in range.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "sj")
public class SJ {

    /**
     * An id of 0 marks a row not yet saved; BaseDaoImpl.insert then leaves id out and returns the
     * rowid SQLite assigns without setting it here.
     */
    @Column(name = "id")
    @Id
    private int id;
    @Column(name = "name")
    private String name;
    /**
     * insId is an int here, unlike the String insid of Variable and InstructionParam.
     */
    @Column(name = "insId")
    private int insId;
    @Column(name = "type")
    private int type;
    /**
     * Each int column loads through Cursor.getInt; a NULL is skipped, so an unset year1 reads as 0
     * just like a stored 0.
     */
    @Column(name = "year1")
    private int year1;
    @Column(name = "year2")
    private int year2;
    @Column(name = "mouth1")
    private int mouth1;
    @Column(name = "mouth2")
    private int mouth2;
    @Column(name = "week1")
    private int week1;
    @Column(name = "week2")
    private int week2;
    @Column(name = "day1")
    private int day1;
    @Column(name = "day2")
    private int day2;
    @Column(name = "hour1")
    private int hour1;
    @Column(name = "hour2")
    private int hour2;
    @Column(name = "min1")
    private int min1;
    @Column(name = "min2")
    private int min2;
    /**
     * update sets every non-id column, the params included, so a null param here clears the stored
     * value.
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

    public int getInsId() {
        return insId;
    }

    public void setInsId(int insId) {
        this.insId = insId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getYear1() {
        return year1;
    }

    public void setYear1(int year1) {
        this.year1 = year1;
    }

    public int getYear2() {
        return year2;
    }

    public void setYear2(int year2) {
        this.year2 = year2;
    }

    public int getMouth1() {
        return mouth1;
    }

    public void setMouth1(int mouth1) {
        this.mouth1 = mouth1;
    }

    public int getMouth2() {
        return mouth2;
    }

    public void setMouth2(int mouth2) {
        this.mouth2 = mouth2;
    }

    public int getWeek1() {
        return week1;
    }

    public void setWeek1(int week1) {
        this.week1 = week1;
    }

    public int getWeek2() {
        return week2;
    }

    public void setWeek2(int week2) {
        this.week2 = week2;
    }

    public int getDay1() {
        return day1;
    }

    public void setDay1(int day1) {
        this.day1 = day1;
    }

    public int getDay2() {
        return day2;
    }

    public void setDay2(int day2) {
        this.day2 = day2;
    }

    public int getHour1() {
        return hour1;
    }

    public void setHour1(int hour1) {
        this.hour1 = hour1;
    }

    public int getHour2() {
        return hour2;
    }

    public void setHour2(int hour2) {
        this.hour2 = hour2;
    }

    public int getMin1() {
        return min1;
    }

    public void setMin1(int min1) {
        this.min1 = min1;
    }

    public int getMin2() {
        return min2;
    }

    public void setMin2(int min2) {
        this.min2 = min2;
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
