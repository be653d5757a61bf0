/*
 * Maps a row of the devclass table: an id, a name, an icon reference and an int menuid.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "devclass")
public class DevClass {

    @Column(name = "id")
    @Id
    private int id;
    @Column(name = "name")
    private String name;
    @Column(name = "icon")
    private String icon;
    /**
     * menuid reads 0 until set, so an unset value cannot be told apart from a stored 0.
     */
    @Column(name = "menuid")
    private int menuid;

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }
}
