/*
 * Reads the ad type and position from the data object of the server's answer, giving an empty
 * string when either is missing.
 */
package com.belvilio.sdk.entity.response;

import com.belvilio.sdk.config.SDKConstants;

public class GetAdsSwitchResponseData extends ResponseData {

    public GetAdsSwitchResponseData(String response) {
        super(response);
    }

    public String getAdsType() {
        return mData.optString(SDKConstants._ADS_TYPE, "");
    }

    public String getAdsPosition() {
        return mData.optString(SDKConstants._ADS_POSITION, "");
    }
}
