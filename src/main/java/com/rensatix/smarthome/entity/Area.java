/*
 * Maps a row of the area table, holding a name, an image reference, two flag columns and three int
 * slots.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "area")
public class Area {

    /**
     * Key column as an int, while Alert.areaId and Camera.areaid hold area references as Strings,
     * so matching them needs a conversion.
     */
    @Column(name = "id")
    @Id
    private int id;
    @Column(name = "name")
    private String name;
    @Column(name = "img")
    private String img;
    /**
     * isDef is a String while isDefinedImg is an int, so a caller must test one as text and the
     * other as a number.
     */
    @Column(name = "isDef")
    private String isDef;
    @Column(name = "isDefinedImg")
    private int isDefinedImg;
    /**
     * var1 to var3 are ints given no meaning here; each reads 0 until set.
     */
    @Column(name = "var1")
    private int var1;
    @Column(name = "var2")
    private int var2;
    @Column(name = "var3")
    private int var3;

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

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIsDef() {
        return isDef;
    }

    public void setIsDef(String isDef) {
        this.isDef = isDef;
    }

    public int getIsDefinedImg() {
        return isDefinedImg;
    }

    public void setIsDefinedImg(int isDefinedImg) {
        this.isDefinedImg = isDefinedImg;
    }

    public int getVar1() {
        return var1;
    }

    public void setVar1(int var1) {
        this.var1 = var1;
    }

    public int getVar2() {
        return var2;
    }

    public void setVar2(int var2) {
        this.var2 = var2;
    }

    public int getVar3() {
        return var3;
    }

    public void setVar3(int var3) {
        this.var3 = var3;
    }
}
