/*
 * Maps a row of the ins_con table: an int id and an insid held as text.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "ins_con")
public class Ins_Con {

    @Column(name = "id")
    @Id
    private int id;
    /**
     * insid is a String while Instruction.id is an int, so matching them needs a conversion.
     */
    @Column(name = "insid")
    private String insid;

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
}
