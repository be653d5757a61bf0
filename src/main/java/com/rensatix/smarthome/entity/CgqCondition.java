/*
 * Maps one row of the table named cgqCondition; CGQ holds a list of these in its conditions field.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "cgqCondition")
public class CgqCondition {

    @Column(name = "id")
    @Id
    private int id;
    /**
     * cgqId is an int like CGQ.id; this class declares no link, so keeping it equal to the owning
     * CGQ's id rests with the code that builds the list.
     */
    @Column(name = "cgqId")
    private int cgqId;
    @Column(name = "varId")
    private int varId;
    @Column(name = "number")
    private int number;
    /**
     * operator and relation are int codes whose meanings are not defined in this class; any int is
     * accepted.
     */
    @Column(name = "operator")
    private int operator;
    @Column(name = "relation")
    private int relation;
    /**
     * value is stored as text, not a number, so comparing it numerically requires parsing it
     * first.
     */
    @Column(name = "value")
    private String value;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCgqId() {
        return cgqId;
    }

    public void setCgqId(int cgqId) {
        this.cgqId = cgqId;
    }

    public int getVarId() {
        return varId;
    }

    public void setVarId(int varId) {
        this.varId = varId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
