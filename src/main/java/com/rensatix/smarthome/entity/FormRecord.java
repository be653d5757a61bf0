/*
 * Maps a row of the formRecord table: a formid, a date and three values var1 to var3, all held as
 * Strings.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "formRecord")
public class FormRecord {

    @Column(name = "id")
    @Id
    private int id;
    /**
     * formid is a String while Form.id is an int, so joining the two needs a conversion.
     */
    @Column(name = "formid")
    private String formid;
    /**
     * date is plain text; nothing here parses or checks it.
     */
    @Column(name = "date")
    private String date;
    @Column(name = "var1")
    private String var1;
    @Column(name = "var2")
    private String var2;
    @Column(name = "var3")
    private String var3;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFormid() {
        return formid;
    }

    public void setFormid(String formid) {
        this.formid = formid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getVar1() {
        return var1;
    }

    public void setVar1(String var1) {
        this.var1 = var1;
    }

    public String getVar2() {
        return var2;
    }

    public void setVar2(String var2) {
        this.var2 = var2;
    }

    public String getVar3() {
        return var3;
    }

    public void setVar3(String var3) {
        this.var3 = var3;
    }
}
