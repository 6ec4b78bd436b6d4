/*
 * Rebuilds BizResponse objects for its CREATOR field by reading back the JSON string writeToParcel
 * wrote and parsing it again; the interface methods delegate to the public helpers.
 */
package com.taobao.de.bd.net;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("javadoc")
final class BizResponseCreator implements Parcelable.Creator<BizResponse> {

    public BizResponse createResponse(Parcel in) {
        BizResponse response = null;
        JSONObject json;
        try {
            // If the string does not parse, the exception is printed and null is returned, so
            // createFromParcel can yield a null response.
            json = new JSONObject(in.readString());
            response = new BizResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 创建指定大小的数组
     * 
     * @param size
     */
    public BizResponse[] newResponseArray(int size) {
        return new BizResponse[size];
    }

    @Override
    public BizResponse createFromParcel(Parcel in) {
        return createResponse(in);
    }

    @Override
    public BizResponse[] newArray(int size) {
        return newResponseArray(size);
    }

}
