/*
 * Serializable leaderboard holder with a top list of UserGameInfo entries and a separate self
 * entry; the fixed serialVersionUID keeps serialized forms compatible for as long as it stays
 * unchanged.
 */
package com.selrovel.opensdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RankList implements Serializable {
    private static final long serialVersionUID = 1592482311389270772L;
    private ArrayList<UserGameInfo> top;
    private UserGameInfo self;

    public ArrayList<UserGameInfo> getTop() {
        return top;
    }

    public void setTop(ArrayList<UserGameInfo> top) {
        this.top = top;
    }

    public UserGameInfo getSelf() {
        return self;
    }

    public void setSelf(UserGameInfo self) {
        this.self = self;
    }

    @Override
    public String toString() {
        return "RankList{" +
                "top=" + top +
                ", self=" + self +
                '}';
    }
}
