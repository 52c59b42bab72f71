/*
 * Pairs a code string with a name string and builds one from a Gson JsonObject; if reading either
 * key throws, the catch swallows it and the instance keeps its defaults for whatever was not set.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonObject;

public class TypeInfo {
	String Code="";
	String Name="";

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public static TypeInfo getFromJsonObject(JsonObject jsonObj){
		TypeInfo item = new TypeInfo();
		try {
			item.setCode(JsonUtils.getJsonString(jsonObj.get("Code")));
			item.setName(JsonUtils.getJsonString(jsonObj.get("Name")));
		}catch(Exception ex){}
		return item;

	}
	
}
