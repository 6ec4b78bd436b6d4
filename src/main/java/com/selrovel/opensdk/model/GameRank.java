/*
 * Serializable bean that pairs a userData string with a list of Rank entries; toString quotes
 * userData and prints the list through each Rank's own toString.
 */
package com.selrovel.opensdk.model;

import java.io.Serializable;
import java.util.List;

public class GameRank implements Serializable {
    private String userData;
    private List<Rank> list;

    public String getUserData() {
        return userData;
    }

    public void setUserData(String userData) {
        this.userData = userData;
    }

    public List<Rank> getList() {
        return list;
    }

    public void setList(List<Rank> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "GameRank{" +
                "userData='" + userData + '\'' +
                ", list=" + list +
                '}';
    }
}
