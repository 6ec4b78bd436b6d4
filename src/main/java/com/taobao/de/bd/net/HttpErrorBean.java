/*
 * Error code and message handed to callers through a Parcel; the only constructor fills both from
 * the Parcel, and writeToParcel writes them back in the same order.
 */
package com.taobao.de.bd.net;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 类描述：给外部返回的错误信息
 * 类名称：com.taobao.de.bd.net.HttpErrorBean 
 */
public class HttpErrorBean implements Parcelable {
    
    /**
     * These defaults are always overwritten, because the constructor calls readFromParcel.
     */
    private int errorCode = -1;
    private String errorMessage = "网络出错了";

    HttpErrorBean(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        // Must read int then string, the order writeToParcel uses; changing either side alone
        // misreads the Parcel.
        errorCode = in.readInt();
        errorMessage = in.readString();
    }

    public static final Parcelable.Creator<HttpErrorBean> CREATOR = new HttpErrorBeanCreator();

    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public String toString() {
        return errorCode + " : " + errorMessage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errorCode);
        dest.writeString(errorMessage);
    }
}
