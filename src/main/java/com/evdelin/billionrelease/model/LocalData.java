/*
 * Process-wide singleton that caches the current UserInfo, rebuilding it on first access from a
 * login saved in preferences.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.evdelin.billionrelease.util.PreferencesUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class LocalData {

	private static LocalData localData = null;

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized LocalData getInstance() {

		if (localData == null) {
			localData = new LocalData();
		}

		return localData;
	}
	
	
	UserInfo userInfo=null;
	/**
	 * Reads the preference only while the cache is null; an absent or empty entry yields a fresh
	 * default UserInfo, and passing null to setUserInfo makes the next call read it again.
	 */
	public UserInfo getUserInfo() {
		if(userInfo==null){
			userInfo=new UserInfo();
			// restore the last saved login, marked as not logged in
			String lastLogin = PreferencesUtils.getStringPreferences("SP", "SP_LastLogin", null);
			if(lastLogin!=null&&lastLogin.equals("")==false){
				JsonElement data=JsonUtils.getJsonElement(lastLogin);
				JsonObject jo=JsonUtils.getJsonObject(data);
				userInfo=UserInfo.getFromJsonObject(jo);
				userInfo.setLogin(false);
			}
		}
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}


	
	
	
}
