/*
 * Reads the new order id from the answer's data object; an empty string means the answer carried
 * none.
 */
package com.belvilio.sdk.entity.response;

import com.belvilio.sdk.config.SDKConstants;

public class PlaceOrderResponseData extends ResponseData {

    public PlaceOrderResponseData(String response) {
        super(response);
    }

    public String getOrder() {
        return mData.optString(SDKConstants._ORDER, "");
    }
}
