/*
 * Row object for the user table: a mutable holder of id, name, both avatar URLs and creation time,
 * built empty and filled by setters or all at once through the five-argument constructor.
 */
package com.youku.vr.lite.model;

import java.util.Date;

/**
 * Entity of table "user" (DBUserDao).
 */
public class DBUser {

    private String id;
    private String name;
    private String avatar;
    private String avatar_large;
    private Date createTime;

    public DBUser() {
    }

    /**
     * Arguments follow the field order; createTime keeps the given Date reference itself, so later
     * changes to that Date show here too.
     */
    public DBUser(String id, String name, String avatar, String avatar_large, Date createTime) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.avatar_large = avatar_large;
        this.createTime = createTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar_large() {
        return avatar_large;
    }

    public void setAvatar_large(String avatar_large) {
        this.avatar_large = avatar_large;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
