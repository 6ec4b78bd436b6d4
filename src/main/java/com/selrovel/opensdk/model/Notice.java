/*
 * A serializable holder for a sender id and a game-info text; both start null and change only
 * through the setters.
 */
package com.selrovel.opensdk.model;

import java.io.Serializable;

/**
 * A game notice sent to the user.
 */
public class Notice implements Serializable {
    private static final long serialVersionUID = 1L;
    private String senderId;
    private String gameInfo;

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(String gameInfo) {
        this.gameInfo = gameInfo;
    }
}
