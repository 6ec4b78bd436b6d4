/*
 * A serializable holder for a rank key, an int score and roll-up names; the no-argument
 * constructor leaves the key and the list null and the score at 0.
 */
package com.selrovel.opensdk.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One score under a rank key, with the roll-ups the server keeps it by.
 */
public class Rank implements Serializable {
    private static final long serialVersionUID = 1L;
    private String key;
    private int value;
    private ArrayList<String> rollUps;

    public Rank() {
    }

    public Rank(String key, int value, ArrayList<String> rollUps) {
        this.key = key;
        this.value = value;
        // The list is stored as passed, so the caller's later changes to it show through
        // getRollUps.
        this.rollUps = rollUps;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public ArrayList<String> getRollUps() {
        return rollUps;
    }

    public void setRollUps(ArrayList<String> rollUps) {
        this.rollUps = rollUps;
    }
}
