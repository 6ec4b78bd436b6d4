/*
 * Carries request parameters in one map across a Parcel: writeToParcel writes the map,
 * BizRequestCreator reads it back, and clone gives the copy its own map.
 */
package com.taobao.de.bd.net;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 订单或token请求封装
 * 类名称：com.taobao.de.bd.net.BizRequest 
 */

public class BizRequest implements Parcelable, Cloneable {

    Map<String, Object> requestParams = new HashMap<String, Object>();

    @Override
    public Object clone() throws CloneNotSupportedException {
        BizRequest result = (BizRequest) super.clone();
        // Only the map is copied: adding or removing keys on the clone leaves the original alone,
        // but both share the same value objects.
        result.requestParams = new HashMap<String, Object>(requestParams);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BizRequest> CREATOR = new BizRequestCreator();

    @Override
    public String toString() {
        return requestParams.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(requestParams);
    }

}
