/*
 * Maps one row of the upnp table to fields through the ahibernate @Table, @Column and @Id
 * annotations, recording a port mapping: device IP, protocol, external and internal ports,
 * description, lease duration and state. Every value except id is kept as text.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "upnp")
public class Upnp {
    @Column(name = "id")
    @Id
    private int id;
    @Column(name = "deviceip")
    private String deviceip;
    @Column(name = "protocol")
    private String protocol;
    /**
     * Ports and lease duration are Strings, so nothing here enforces a numeric range; callers must
     * parse them.
     */
    @Column(name = "externalport")
    private String externalport;
    @Column(name = "internalport")
    private String internalport;
    @Column(name = "portmappingdesc")
    private String portmappingdesc;
    @Column(name = "leaseduration")
    private String leaseduration;
    /**
     * The Java name differs from its column: renaming upnpState leaves the column as state, while
     * editing the annotation changes which column is read.
     */
    @Column(name = "state")
    private String upnpState;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceip() {
        return deviceip;
    }

    public void setDeviceip(String deviceip) {
        this.deviceip = deviceip;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getExternalport() {
        return externalport;
    }

    public void setExternalport(String externalport) {
        this.externalport = externalport;
    }

    public String getInternalport() {
        return internalport;
    }

    public void setInternalport(String internalport) {
        this.internalport = internalport;
    }

    public String getPortmappingdesc() {
        return portmappingdesc;
    }

    public void setPortmappingdesc(String portmappingdesc) {
        this.portmappingdesc = portmappingdesc;
    }

    public String getLeaseduration() {
        return leaseduration;
    }

    public void setLeaseduration(String leaseduration) {
        this.leaseduration = leaseduration;
    }

    public String getUpnpState() {
        return upnpState;
    }

    public void setUpnpState(String upnpState) {
        this.upnpState = upnpState;
    }
}
