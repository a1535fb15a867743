/*
 * Holds the game's current user and role details in one lazily created shared instance.
 * setRoleData overwrites only the fields it is given non-empty values for, the getters read them
 * back, and getAllDataNotEmpty reports whether all seven are set. The ads and record screen
 * request classes in this document read the role fields from this instance each time they build
 * their parameters.
 */
package com.belvilio.sdk.entity;

import android.text.TextUtils;

/**
 * @ClassName UnlockRoleData
 * @Description 游戏层用户当前信息的持有类
 */
public class UnlockRoleData {

	private String mUser_id="";
	private String mGame_name="";
	
	private String mServer_id="";
	private String mServer_name="";
	private String mRole_id="";
	private String mRole_name="";
	private String mRole_level="";
	
	
	//private constuctor
	private UnlockRoleData(){}
	
	//单例的本类对象
	private static UnlockRoleData instance;
	
	//获取单例的接口
	public static UnlockRoleData getInstance(){
		// Created on the first call, and every later call returns that same object, so all callers
		// share one set of fields.
		if(instance==null) instance=new UnlockRoleData();
		return instance;
	}
	
	/**
	 * @Title setRoleData
	 * @Description 保存用户当前信息
	 * @param user_id
	 * @param game_name
	 * @param server_id
	 * @param server_name
	 * @param role_id
	 * @param role_name
	 * @param role_level
	 * @return void
	 */
	public void setRoleData(String user_id,String game_name,String server_id,String server_name,String role_id,String role_name,String role_level){
		
		// Null or empty arguments leave the earlier value in place, so a field cannot be cleared
		// once set; for example, passing role_level "" after "12" keeps "12".
		if(!TextUtils.isEmpty(user_id)) 
			this.mUser_id=user_id;
		if(!TextUtils.isEmpty(game_name)) 
			this.mGame_name=game_name;
		if(!TextUtils.isEmpty(server_id)) 
			this.mServer_id = server_id;
		if(!TextUtils.isEmpty(server_name)) 
			this.mServer_name = server_name;
		if(!TextUtils.isEmpty(role_id)) 
			this.mRole_id = role_id;
		if(!TextUtils.isEmpty(role_name)) 
			this.mRole_name = role_name;
		if(!TextUtils.isEmpty(role_level)) 
			this.mRole_level = role_level;
	}
	
	//getters
	public String getUserId(){
		return mUser_id;
	}
	public String getGameName(){
		return mGame_name;
	}

	public String getServerId() {
		return mServer_id;
	}

	public String getServerName() {
		return mServer_name;
	}

	public String getRoleId() {
		return mRole_id;
	}

	public String getRoleName() {
		return mRole_name;
	}
	
	public String getRoleLevel() {
		return mRole_level;
	}
	
	//返回用户当前信息是否齐全
	public boolean getAllDataNotEmpty() {
		// Fields start as empty strings and setRoleData never stores null or empty, so this stays
		// false until every one of the seven has been given a real value.
		return TextUtils.isEmpty(mUser_id)==false
				&& TextUtils.isEmpty(mGame_name)==false
				&& TextUtils.isEmpty(mServer_id)==false
				&& TextUtils.isEmpty(mServer_name)==false
				&& TextUtils.isEmpty(mRole_id)==false
				&& TextUtils.isEmpty(mRole_name)==false
				&& TextUtils.isEmpty(mRole_level)==false;
	}

	
}
