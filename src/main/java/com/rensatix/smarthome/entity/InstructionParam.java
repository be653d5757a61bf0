/*
 * Maps a row of table instruction_param for BaseDaoImpl, which reads the @Column fields by
 * reflection and matches result columns to them by name, ignoring case. The insParamDesc list has
 * no @Column, so queries and saves never touch it and callers fill it themselves.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "instruction_param")
public class InstructionParam {

    @Column(name = "id")
    @Id
    private int id;
    @Column(name = "insid")
    private String insid;
    // 非表字段
    private java.util.List<InstructionParamDesc> insParamDesc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInsid() {
        return insid;
    }

    public void setInsid(String insid) {
        this.insid = insid;
    }

    public java.util.List<InstructionParamDesc> getInsParamDesc() {
        return insParamDesc;
    }

    public void setInsParamDesc(java.util.List<InstructionParamDesc> insParamDesc) {
        this.insParamDesc = insParamDesc;
    }
}
