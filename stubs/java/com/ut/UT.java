package com.ut;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the UT analytics SDK that the pay-and-credit SDK reports to. It records each call
 * as one line in CALLS and sends nothing.
 */
public class UT {

    /** Every call so far, e.g. "setChannel 1234" or "Page.enter Game_Bd_Page". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String call) {
        CALLS.add(call);
    }

    public static void setEnvironment(Context context) {
        record("setEnvironment " + context.getPackageName());
    }

    public static void setKey(String appKey, String appSecret) {
        record("setKey " + appKey);
    }

    public static void setChannel(String channel) {
        record("setChannel " + channel);
    }

    public static void init() {
        record("init");
    }

    public static void uninit() {
        record("uninit");
    }

    public static void userRegister(String userId) {
        record("userRegister " + userId);
    }

    public static void updateUserAccount(String userId) {
        record("updateUserAccount " + userId);
    }

    public static void forceUpload() {
        record("forceUpload");
    }

    /** Page enter and leave events. */
    public static class Page {
        public static void enter(String page) {
            record("Page.enter " + page);
        }

        public static void leave(String page) {
            record("Page.leave " + page);
        }
    }

    /** Custom events: an id and its string arguments. */
    public static class Ext {
        public static void commitEvent(int eventId, String... args) {
            StringBuilder sb = new StringBuilder("Ext.commitEvent ").append(eventId);
            for (String arg : args) {
                sb.append(' ').append(arg);
            }
            record(sb.toString());
        }
    }
}
