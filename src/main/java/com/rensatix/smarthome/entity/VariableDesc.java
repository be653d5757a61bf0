/*
 * Maps rows of variable_desc, pairing text content and a value with an integer variableid, through
 * getters and setters only.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

/**
 * 变量描述
 */
@Table(name = "variable_desc")
public class VariableDesc {

    @Column(name = "id")
    @Id
    private int id;
    /**
     * A plain int column with no relation annotation, so callers must keep any link to another
     * row; it reads 0 when unset.
     */
    @Column(name = "variableid")
    private int variableid;
    @Column(name = "content")
    private String content;
    @Column(name = "value")
    private String value;

    public int getId() {
        return id;
    }

    public int getVariableid() {
        return variableid;
    }

    public String getContent() {
        return content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setVariableid(int variableid) {
        this.variableid = variableid;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
