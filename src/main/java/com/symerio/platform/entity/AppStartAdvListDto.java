/*
 * Serializable bundle of a start-up advertisement list, a change flag and a version string, kept
 * in package-private fields with plain accessors.
 */
package com.symerio.platform.entity;

import java.io.Serializable;
import java.util.List;

public class AppStartAdvListDto implements Serializable {
    private static final long serialVersionUID = 8008194649513962171L;
    List<AppStartAdvDto> appStartAdvList;
    boolean isChange;
    String version;

    public List<AppStartAdvDto> getAppStartAdvList() {
        return appStartAdvList;
    }

    public void setAppStartAdvList(List<AppStartAdvDto> appStartAdvList) {
        this.appStartAdvList = appStartAdvList;
    }

    /**
     * Following the boolean bean naming rule, this getter and setter expose the flag as property
     * change, while the field itself is named isChange.
     */
    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
