/*
 * Wraps a JSON reply so it can be cloned or sent through a Parcel as its string form, which
 * BizResponseCreator parses back.
 */
package com.taobao.de.bd.net;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class BizResponse implements Parcelable, Cloneable {

    private JSONObject responseJson;
    /**
     * Not written to the Parcel, so a rebuilt response starts again with "error".
     */
    private String errorMessage = "error";

    public BizResponse(JSONObject jsonObject) {
        this.responseJson = jsonObject;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy: the clone shares the same JSONObject.
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BizResponse> CREATOR = new BizResponseCreator();

    @Override
    public String toString() {
        return responseJson != null ? responseJson.toString() : "";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unlike toString, this needs a non-null responseJson.
        dest.writeString(responseJson.toString());
    }

}
