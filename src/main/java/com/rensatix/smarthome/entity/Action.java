/*
 * Maps one row of the action table onto fields named after its columns. Every value is a plain int
 * or String, read and written through getters and setters that do no checks.
 */
package com.rensatix.smarthome.entity;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;

@Table(name = "action")
public class Action {

    /**
     * Marked as the key; a new object holds 0 here until a value is set or loaded.
     */
    @Column(name = "id")
    @Id
    private int id;
    /**
     * actionId and insId are plain ints with no relation declared here; any link to other rows
     * depends on the values the caller stores.
     */
    @Column(name = "actionId")
    private int actionId;
    @Column(name = "insId")
    private int insId;
    /**
     * number and delay are ints with no unit or range enforced, so negative values pass through
     * the setters unchanged.
     */
    @Column(name = "number")
    private int number;
    @Column(name = "delay")
    private int delay;
    /**
     * param1 to param5 are free-form Strings, null until set; this class gives them no meaning.
     */
    @Column(name = "param1")
    private String param1;
    @Column(name = "param2")
    private String param2;
    @Column(name = "param3")
    private String param3;
    @Column(name = "param4")
    private String param4;
    @Column(name = "param5")
    private String param5;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public int getInsId() {
        return insId;
    }

    public void setInsId(int insId) {
        this.insId = insId;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public String getParam1() {
        return param1;
    }

    public void setParam1(String param1) {
        this.param1 = param1;
    }

    public String getParam2() {
        return param2;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    public String getParam3() {
        return param3;
    }

    public void setParam3(String param3) {
        this.param3 = param3;
    }

    public String getParam4() {
        return param4;
    }

    public void setParam4(String param4) {
        this.param4 = param4;
    }

    public String getParam5() {
        return param5;
    }

    public void setParam5(String param5) {
        this.param5 = param5;
    }
}
