/*
 * Holds device details entirely as Strings. Unlike the entity classes beside it, it carries no
 * @Table or @Column annotations, so nothing here ties it to a table.
 */
package com.rensatix.smarthome.entity;

public class BoLianDeviceInfo {

    private String mac;
    private String name;
    private String type;
    /**
     * lock, password and key are stored exactly as passed in; the setters do no checking or
     * transformation.
     */
    private String lock;
    private String password;
    /**
     * id is a String here, unlike the int ids of the table-mapped entities.
     */
    private String id;
    private String subdevice;
    private String key;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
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

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubdevice() {
        return subdevice;
    }

    public void setSubdevice(String subdevice) {
        this.subdevice = subdevice;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
