/*
 * Parses the SDK server's answer once, in the constructor, into a state, a message and a data
 * object that subclasses read with optString. Every field has a default, so the constructor never
 * throws and subclasses never see a null data object.
 */
package com.belvilio.sdk.entity.response;

import com.belvilio.frame.callback.Error;
import com.belvilio.sdk.config.SDKConstants;

import org.json.JSONObject;

/**
 * The SDK server's answer: {"state": int, "message": text, "data": object}. An answer that is not
 * JSON counts as state 0.
 */
public class ResponseData {

    protected String mRawResponse;
    protected int mState = 0;
    protected String mMessage = "";
    protected JSONObject mData = new JSONObject();

    /**
     * Input such as "abc", or null, fails to parse: the state stays 0, the data stays the empty
     * object and the message becomes "response is not json". A missing or non-object data member
     * also leaves the empty object.
     */
    public ResponseData(String response) {
        mRawResponse = response;
        try {
            JSONObject json = new JSONObject(response);
            mState = json.optInt(SDKConstants._STATE, 0);
            mMessage = json.optString(SDKConstants._MSG, "");
            JSONObject data = json.optJSONObject(SDKConstants._DATA);
            if (data != null) {
                mData = data;
            }
        } catch (Exception e) {
            mMessage = "response is not json";
        }
    }

    /**
     * Success is decided by the state alone, and the message is not looked at.
     */
    public boolean isSuccess() {
        return mState == SDKConstants.STATE_SUCCESS;
    }

    public Error getError() {
        return new Error(mState, mMessage);
    }

    public String getRawResponse() {
        return mRawResponse;
    }

    public JSONObject getData() {
        return mData;
    }
}
