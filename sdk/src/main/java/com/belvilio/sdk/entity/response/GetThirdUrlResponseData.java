/*
 * Reads the pay URL from the answer's data object, or an empty string when the answer has none.
 */
package com.belvilio.sdk.entity.response;

import com.belvilio.sdk.config.SDKConstants;

public class GetThirdUrlResponseData extends ResponseData {

    public GetThirdUrlResponseData(String response) {
        super(response);
    }

    public String getPay_url() {
        return mData.optString(SDKConstants._PAY_URL, "");
    }
}
