/*
 * Maps a row of table instruction_param_desc: an int id, instructionparamid kept as text, and a
 * content string. BaseDaoImpl loads these by matching column names with case ignored, and a NULL
 * column is skipped so the field keeps its default.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "instruction_param_desc")
public class InstructionParamDesc {

    /**
     * An id of 0 makes BaseDaoImpl.insert leave this column out so the database assigns one.
     */
    @Column(name = "id")
    @Id
    private int id;
    @Column(name = "instructionparamid")
    private String instructionparamid;
    @Column(name = "content")
    private String content;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInstructionparamid() {
        return instructionparamid;
    }

    public void setInstructionparamid(String instructionparamid) {
        this.instructionparamid = instructionparamid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
