/*
 * Holds one action's settings as plain fields with getters and setters. Unlike the entities that
 * the ahibernate DAOs map, it carries no @Table or @Column annotations, so code must fill and read
 * it by hand.
 */
package com.rensatix.smarthome.entity;

public class ActInfo {

    private int id;
    private String undevice_name;
    private String mingling_id;
    /**
     * Primitive int, like id, so an unset value reads 0 rather than null; the String fields read
     * null until they are set.
     */
    private int yan_shi;
    /**
     * Five parallel parameter slots, each with its own getter and setter; there is no array or
     * count, so code that reads them must check each slot for null.
     */
    private String mingling_canshu_1;
    private String mingling_canshu_2;
    private String mingling_canshu_3;
    private String mingling_canshu_4;
    private String mingling_canshu_5;
    private String mingling_name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getYan_shi() {
        return yan_shi;
    }

    public void setYan_shi(int yan_shi) {
        this.yan_shi = yan_shi;
    }

    public String getUndevice_name() {
        return undevice_name;
    }

    public void setUndevice_name(String undevice_name) {
        this.undevice_name = undevice_name;
    }

    public String getMingling_id() {
        return mingling_id;
    }

    public void setMingling_id(String mingling_id) {
        this.mingling_id = mingling_id;
    }

    public String getMingling_canshu_1() {
        return mingling_canshu_1;
    }

    public void setMingling_canshu_1(String mingling_canshu_1) {
        this.mingling_canshu_1 = mingling_canshu_1;
    }

    public String getMingling_canshu_2() {
        return mingling_canshu_2;
    }

    public void setMingling_canshu_2(String mingling_canshu_2) {
        this.mingling_canshu_2 = mingling_canshu_2;
    }

    public String getMingling_canshu_3() {
        return mingling_canshu_3;
    }

    public void setMingling_canshu_3(String mingling_canshu_3) {
        this.mingling_canshu_3 = mingling_canshu_3;
    }

    public String getMingling_canshu_4() {
        return mingling_canshu_4;
    }

    public void setMingling_canshu_4(String mingling_canshu_4) {
        this.mingling_canshu_4 = mingling_canshu_4;
    }

    public String getMingling_canshu_5() {
        return mingling_canshu_5;
    }

    public void setMingling_canshu_5(String mingling_canshu_5) {
        this.mingling_canshu_5 = mingling_canshu_5;
    }
}
