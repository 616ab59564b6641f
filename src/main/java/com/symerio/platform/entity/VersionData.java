/*
 * Describes an available app release: a version string, a download url, release notes and a
 * mandatory-update flag. getIsForceUpdate returns false when the flag was never set.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 版本信息
 */
public class VersionData implements Serializable {

    private String version;
    private String url;
    private String content;
    private boolean isForceUpdate;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public boolean getIsForceUpdate() {
        return isForceUpdate;
    }
}
