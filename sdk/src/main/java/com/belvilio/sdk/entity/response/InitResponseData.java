/*
 * Answer to init, read only through the state, message and data of ResponseData.
 */
package com.belvilio.sdk.entity.response;

public class InitResponseData extends ResponseData {

    public InitResponseData(String response) {
        super(response);
    }
}
