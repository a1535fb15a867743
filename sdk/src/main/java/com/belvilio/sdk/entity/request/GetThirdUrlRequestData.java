/*
 * Builds the parameters for the third-party URL endpoint by adding the payment fields of an
 * UnlockPayData to the base device parameters. Unlike the ads requests, it takes role data from
 * the payment object and not from UnlockRoleData.
 */
package com.belvilio.sdk.entity.request;

import android.content.Context;

import com.belvilio.sdk.config.NetUrlConfig;
import com.belvilio.sdk.entity.UnlockPayData;
import com.belvilio.sdk.util.RequestParamsMap;

public class GetThirdUrlRequestData extends RequestData {
	
	private UnlockPayData payData;
/* constructer*/
	
	public GetThirdUrlRequestData(Context ctx,UnlockPayData paydata) {
		super(ctx);
		this.payData=paydata;
	}

/* implements super abstract method*/

	@Override
	public String getRequestUrl() {
		return NetUrlConfig.API_GET_THIRDURL;
	}

	@Override
	public RequestParamsMap buildRequestParams() {
		// payData is only dereferenced here, so a null paydata passed to the constructor fails at
		// build time with a NullPointerException.
		RequestParamsMap params=super.buildRequestParams();
		params.put("user_id", payData.user_id);
		params.put("money", payData.money);
		params.put("money_type", payData.money_type);
		params.put("game_name", payData.game_name);
		params.put("server_id", payData.server_id);
		params.put("server_name", payData.server_name);
		params.put("role_id", payData.role_id);
		params.put("role_name", payData.role_name);
		params.put("role_level", payData.role_level);
		params.put("goods_id", payData.goods_id);
		params.put("goods_name", payData.goods_name);
		params.put("goods_desc", payData.goods_desc);
		params.put("third_goods_id", payData.third_goods_id);
		params.put("third_goods_name", payData.third_goods_name);
		params.put("cp_trade_sn", payData.cp_trade_sn);
		params.put("ext_data", payData.ext_data);
		// Sent as the string "1" for true and "0" for false, the same encoding
		// PlaceOrderRequestData uses.
		params.put("is_game_currency",payData.isGameCurrency?"1":"0");
		return params;
	}

}
