package com.selrovel.opensdk.model;

/**
 * A social user with the score kept under one rank type.
 */
public class UserGameInfo extends UserInfo {
    private static final long serialVersionUID = 1L;
    private String type;
    private int value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
