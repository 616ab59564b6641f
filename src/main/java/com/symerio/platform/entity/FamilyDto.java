/*
 * Read-only, serializable record of one family member: id, name, relation, phone and an SMS flag.
 * It has no setters and no constructor arguments, so its fields can only be filled by reflection,
 * as Gson does.
 */
package com.symerio.platform.entity;

import java.io.Serializable;

/**
 * 家庭成员
 */
public class FamilyDto implements Serializable {

    private String id;
    private String name;
    private String relation;
    private String phone;
    private boolean receiveSms;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRelation() {
        return relation;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isReceiveSms() {
        return receiveSms;
    }
}
