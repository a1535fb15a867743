/*
 * Moves an SDK order id and a Google product id between components as a Parcelable. writeToParcel
 * writes the order first and the product id second, and CREATOR reads them back in that same
 * order.
 */
package com.belvilio.sdk.iab.google;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What GoogleIabAct's start intent carries: the SDK order id and the Google product id.
 */
public class GooglePayData implements Parcelable {

	private String order;
	private String productid;

	public GooglePayData(String order, String productid) {
		this.order = order;
		this.productid = productid;
	}

	public String getOrder() {
		return order;
	}

	public String getProductid() {
		return productid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(order);
		dest.writeString(productid);
	}

	public static final Creator<GooglePayData> CREATOR = new Creator<GooglePayData>() {
		@Override
		public GooglePayData createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first string read becomes the order
			// and the second the product id, matching writeToParcel.
			return new GooglePayData(in.readString(), in.readString());
		}

		@Override
		public GooglePayData[] newArray(int size) {
			return new GooglePayData[size];
		}
	};
}
