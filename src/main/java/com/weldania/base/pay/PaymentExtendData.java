/*
 * An empty Parcelable: writeToParcel writes nothing and the Parcel constructor reads nothing, so
 * every object read back is a fresh one with no data.
 */
package com.weldania.base.pay;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Extra payment data of a PayWayBean, written with writeParcelable.
 */
public class PaymentExtendData implements Parcelable {

    public PaymentExtendData() {
    }

    /**
     * Must read exactly what writeToParcel writes, in the same order, or later values in the
     * enclosing parcel are misread.
     */
    protected PaymentExtendData(Parcel in) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentExtendData> CREATOR = new Creator<PaymentExtendData>() {
        @Override
        public PaymentExtendData createFromParcel(Parcel in) {
            return new PaymentExtendData(in);
        }

        @Override
        public PaymentExtendData[] newArray(int size) {
            return new PaymentExtendData[size];
        }
    };
}
