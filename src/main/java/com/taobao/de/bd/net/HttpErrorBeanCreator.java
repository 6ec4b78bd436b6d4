/*
 * Creator behind HttpErrorBean.CREATOR: createFromParcel builds one bean through the
 * package-private Parcel constructor, and newArray makes an empty array, each via a public helper.
 */
package com.taobao.de.bd.net;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("javadoc")
final class HttpErrorBeanCreator implements Parcelable.Creator<HttpErrorBean> {

    public HttpErrorBean createHttpErrorBean(Parcel in) {
        return new HttpErrorBean(in);
    }

    /**
     * 创建指定大小的数组
     * 
     * @param size
     */
    public HttpErrorBean[] newHttpErrorBeanArray(int size) {
        return new HttpErrorBean[size];
    }

    @Override
    public HttpErrorBean createFromParcel(Parcel in) {
        return createHttpErrorBean(in);
    }

    @Override
    public HttpErrorBean[] newArray(int size) {
        return newHttpErrorBeanArray(size);
    }

}
