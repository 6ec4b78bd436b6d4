/*
 * Authorization categories, each carrying a numeric code and a label, with lookup by that code in
 * either int or string form.
 */
package com.selrovel.opensdk.auth;

/**
 * 
 *  授权类型
 *
 */
public enum  LWAuthCategory {
    /**
     * The numeric codes are not the ordinals: AUTH_SELROVEL is 1 and AUTH_TAOBAO is 0.
     */
    AUTH_SELROVEL(1, "selrovel"),
    AUTH_TAOBAO(0, "taobao");

    private int type;
    private String desc;


    LWAuthCategory(int _type, String _desc) {
        this.type = _type;
        this.desc = _desc;
    }

    public int type() {
        return type;
    }

    public String typeString() {
        return type + "";
    }

    public String desc() {
        return desc;
    }


    /**
     * Linear scan over values(); an unknown code such as 2 returns null.
     */
    public static LWAuthCategory from(int _type) {
        for(LWAuthCategory c : values()) {
            if(c.type() == _type) {
                return c;
            }
        }

        return null;
    }

    /**
     * Matches the decimal text exactly, so "1" finds AUTH_SELROVEL while " 1" or null both return
     * null.
     */
    public static LWAuthCategory from(String type) {
        for(LWAuthCategory c: values()) {
            if(c.typeString().equals(type)) {
                return c;
            }
        }

        return null;
    }
}
