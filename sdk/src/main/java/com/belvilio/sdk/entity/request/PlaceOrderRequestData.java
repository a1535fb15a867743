/*
 * Builds the order placement parameters from an UnlockPayData, on top of the base device fields.
 * It sends the same payment fields as GetThirdUrlRequestData plus a pay_type fixed to
 * SDKConstants.PAY_TYPE_GOOGLE.
 */
package com.belvilio.sdk.entity.request;

import android.content.Context;

import com.belvilio.sdk.config.NetUrlConfig;
import com.belvilio.sdk.config.SDKConstants;
import com.belvilio.sdk.entity.UnlockPayData;
import com.belvilio.sdk.util.RequestParamsMap;

public class PlaceOrderRequestData extends RequestData {

	private UnlockPayData payData;

	public PlaceOrderRequestData(Context ctx, UnlockPayData paydata) {
		super(ctx);
		this.payData = paydata;
	}

	@Override
	public String getRequestUrl() {
		return NetUrlConfig.API_PLACE_ORDER;
	}

	@Override
	public RequestParamsMap buildRequestParams() {
		// payData is first dereferenced on this build path, so a null paydata throws a
		// NullPointerException here rather than in the constructor.
		RequestParamsMap params = super.buildRequestParams();
		params.put("user_id", payData.user_id);
		// pay_type is not taken from payData, so every order built by this class carries the same
		// pay type.
		params.put("pay_type", SDKConstants.PAY_TYPE_GOOGLE);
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
		params.put("is_game_currency", payData.isGameCurrency ? "1" : "0");
		return params;
	}

}
