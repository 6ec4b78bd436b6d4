/*
 * A serializable holder for a user's id, name and avatar; UserGameInfo extends it with a rank type
 * and a score.
 */
package com.selrovel.opensdk.model;

import java.io.Serializable;

/**
 * A social user as the friend lists give it.
 */
public class UserInfo implements Serializable {
    /**
     * A fixed value keeps stored instances readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String userId;
    private String name;
    private String avatar;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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
}
