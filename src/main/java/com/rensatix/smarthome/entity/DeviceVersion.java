/*
 * Pairs an int deviceId with profile, versionId and sostate Strings; it carries no mapping
 * annotations, so nothing here ties it to a table.
 */
package com.rensatix.smarthome.entity;

public class DeviceVersion {

    private int id;
    /**
     * deviceId is an int like Device.id; nothing here checks that a matching Device exists.
     */
    private int deviceId;
    private String profile;
    private String versionId;
    private String sostate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getSostate() {
        return sostate;
    }

    public void setSostate(String sostate) {
        this.sostate = sostate;
    }
}
