/*
 * Maps a row of the device table, keeping every descriptive field as a String.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "device")
public class Device {

    /**
     * Key column as an int; DeviceVersion keeps deviceId as an int of the same type.
     */
    @Column(name = "id")
    @Id
    private int id;
    @Column(name = "name")
    private String name;
    /**
     * mac, serial, soid, model and platform pass straight through their setters with no format
     * check, so an empty or malformed mac is stored as given.
     */
    @Column(name = "mac")
    private String mac;
    @Column(name = "serial")
    private String serial;
    @Column(name = "soid")
    private String soid;
    @Column(name = "model")
    private String model;
    @Column(name = "platform")
    private String platform;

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

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getSoid() {
        return soid;
    }

    public void setSoid(String soid) {
        this.soid = soid;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
