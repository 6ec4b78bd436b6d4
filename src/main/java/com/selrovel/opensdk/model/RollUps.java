/*
 * Rollup modes, each carrying a wire string identical to the constant's name, so getValue()
 * returns the same text as name().
 */
package com.selrovel.opensdk.model;

public enum RollUps {
    MAX_LAST_HOUR("MAX_LAST_HOUR"),//上个小时最大
    MAX_THIS_HOUR("MAX_THIS_HOUR"),//当前小时最大
    MAX_LAST_DAY("MAX_LAST_DAY"),//昨天最大
    MAX_THIS_DAY("MAX_THIS_DAY"),//今天最大
    MAX_LAST_WEEK("MAX_LAST_WEEK"),//上周最大
    MAX_THIS_WEEK("MAX_THIS_WEEK"),//本周最大
    MAX("MAX"),
    SUM("SUM"),
    COUNT("COUNT"),
    MIN("MIN");


    RollUps(String value) {
        this.value = value;
    }

    private String value;

    public String getValue() {
        return value;
    }
}
