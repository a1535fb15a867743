/*
 * Answer to a log report, with nothing beyond the state, message and data of ResponseData.
 */
package com.belvilio.sdk.entity.response;

public class LogReportResponseData extends ResponseData {

    public LogReportResponseData(String response) {
        super(response);
    }
}
