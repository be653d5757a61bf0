/*
 * Maps a row of the form table: a name, a state held as text and three varid references.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "form")
public class Form {

    @Column(name = "id")
    @Id
    private int id;
    @Column(name = "name")
    private String name;
    /**
     * state is a String here, unlike the int state fields of DS and EventRecord.
     */
    @Column(name = "state")
    private String state;
    /**
     * varid1 to varid3 are Strings with no format check, null until set.
     */
    @Column(name = "varid1")
    private String varid1;
    @Column(name = "varid2")
    private String varid2;
    @Column(name = "varid3")
    private String varid3;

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getVarid1() {
        return varid1;
    }

    public void setVarid1(String varid1) {
        this.varid1 = varid1;
    }

    public String getVarid2() {
        return varid2;
    }

    public void setVarid2(String varid2) {
        this.varid2 = varid2;
    }

    public String getVarid3() {
        return varid3;
    }

    public void setVarid3(String varid3) {
        this.varid3 = varid3;
    }
}
