/*
 * Bundles a field name, a title, a brand flag and a list of CoutsDto entries as a serializable
 * bean, with a toString that prints all four.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

public class UnSelectionsDto  implements Serializable {
    private String field;
    private boolean isBrand;
    private String title;
    private List<CoutsDto> couts;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    /**
     * Named isIsBrand so JavaBeans introspection exposes the property as isBrand, matching the
     * field and setIsBrand.
     */
    public boolean isIsBrand() {
        return isBrand;
    }

    public void setIsBrand(boolean isBrand) {
        this.isBrand = isBrand;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<CoutsDto> getCouts() {
        return couts;
    }

    public void setCouts(List<CoutsDto> couts) {
        this.couts = couts;
    }

    @Override
    public String toString() {
        // A null string prints inside its quotes, so a null title gives title='null'; couts uses
        // the list's own toString and prints couts=null when unset.
        return "UnSelectionsDto{" +
                "field='" + field + '\'' +
                ", isBrand=" + isBrand +
                ", title='" + title + '\'' +
                ", couts=" + couts +
                '}';
    }
}
