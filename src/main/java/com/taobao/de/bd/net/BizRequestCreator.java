/*
 * Rebuilds BizRequest objects for its CREATOR field; the two interface methods just delegate to
 * the public helpers.
 */
package com.taobao.de.bd.net;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("javadoc")
final class BizRequestCreator implements Parcelable.Creator<BizRequest> {

    public BizRequest createRequest(Parcel in) {
        BizRequest request = new BizRequest();
        // Reads the single map BizRequest.writeToParcel wrote; a null loader means the default
        // class loader.
        request.requestParams = in.readHashMap(null);
        return request;
    }

    public BizRequest[] newRequestArray(int size) {
        return new BizRequest[size];
    }

    @Override
    public BizRequest createFromParcel(Parcel in) {
        return createRequest(in);
    }

    @Override
    public BizRequest[] newArray(int size) {
        return newRequestArray(size);
    }

}
