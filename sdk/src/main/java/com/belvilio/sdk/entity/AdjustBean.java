/*
 * Reads the open id from GuestUidHelper once at construction, then returns it as a one-entry map
 * under the key unlock_openid from getHashMap and inside toString.
 */
package com.belvilio.sdk.entity;

import android.content.Context;

import com.belvilio.sdk.helper.GuestUidHelper;

import java.util.HashMap;

public class AdjustBean {
	
	private String mOpenId="";
	
	//constructer
	public AdjustBean(Context ctx){
		// Read only here, so this object keeps the value it saw when it was built.
		mOpenId=GuestUidHelper.getOpenId(ctx);
	}
	
	public HashMap<String,String> getHashMap(){
		HashMap<String,String> map=new HashMap<String,String>();
		map.put("unlock_openid", getOpenId());
		return map;
	}

	//getters
	private String getOpenId() {
		return mOpenId;
	}
	
	@Override
	public String toString() {
		return "[ unlock_openid = "+mOpenId+" ]";
	}
}
