/*
 * Serializable filter state for goods: a boolean flag plus lists of selected and unselected
 * entries, stored and returned by reference through plain accessors.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsFilterDto implements Serializable {

    private boolean resultlist;
    private List<CoutsDto> selections;
    private List<UnSelectionsDto> unSelections;

    public boolean isResultlist() {
        return resultlist;
    }

    public void setResultlist(boolean resultlist) {
        this.resultlist = resultlist;
    }

    public List<CoutsDto> getSelections() {
        return selections;
    }

    public void setSelections(List<CoutsDto> selections) {
        this.selections = selections;
    }

    public List<UnSelectionsDto> getUnSelections() {
        return unSelections;
    }

    public void setUnSelections(List<UnSelectionsDto> unSelections) {
        this.unSelections = unSelections;
    }

    /**
     * Prints all three fields; each list is rendered by List.toString, so element text comes from
     * the CoutsDto and UnSelectionsDto toString methods.
     */
    @Override
    public String toString() {
        return "GoodsFilterDto{" +
                "resultlist=" + resultlist +
                ", selections=" + selections +
                ", unSelections=" + unSelections +
                '}';
    }
}
