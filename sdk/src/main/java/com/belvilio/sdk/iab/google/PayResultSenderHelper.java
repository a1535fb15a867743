/*
 * Reports pay results to the SDK server and, when the server rejects one, posts a log request
 * carrying the server's error. Both calls go through NetworkUtil.doRequest.
 * notifyPayRequestLogData is also called directly by the resubmit flow with its own error.
 */
package com.belvilio.sdk.iab.google;

import android.content.Context;

import com.belvilio.frame.callback.Error;
import com.belvilio.sdk.entity.request.GooglePayResultLogRequestData;
import com.belvilio.sdk.entity.request.GooglePayResultRequestData;
import com.belvilio.sdk.entity.request.RequestData;
import com.belvilio.sdk.entity.response.ResponseData;
import com.belvilio.sdk.util.BlackLog;
import com.belvilio.sdk.util.NetworkUtil;

public class PayResultSenderHelper {
	
	/**
	 * Callback SDK server method 
	 * return TRUE if succeed
	 */
	public static boolean notifySDKServer(Context context, RequestData requestData){
		String jsResponse = NetworkUtil.doRequest(requestData);
		ResponseData responseData = new ResponseData(jsResponse);
		// The response is parsed once, and its success flag both decides whether to log and is
		// returned.
		if(!responseData.isSuccess()){
			BlackLog.showLogE("notifySDKServer -> notify fail");
			Error error = responseData.getError();
			
			//Notify Pay Result change log
			notifyPayRequestLogData(context, requestData, error);
		}else{
			BlackLog.showLogE("notifySDKServer -> notify success");
		}
		
		return responseData.isSuccess();
	}
	
	
	public static void notifyPayRequestLogData(Context context, RequestData requestData, Error error){
		// requestData must be a GooglePayResultRequestData, or this cast throws
		// ClassCastException.
		GooglePayResultRequestData data = (GooglePayResultRequestData)requestData;
		
		GooglePayResultLogRequestData logPayResultRequestData = new GooglePayResultLogRequestData(
				context,
				data.getOrder_id(), 
				data.getOriginal_json(), 
				data.getPurchase_signature(), 
				error.getState()+"", 
				error.getMsg());
		
		NetworkUtil.doRequest(logPayResultRequestData);
	}

}
