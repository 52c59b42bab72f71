/*
 * Describes one screen: a name, a width and height kept as floats, and pixel counts along X and Y
 * kept as ints. SiteInfo builds a list of these from its "screeninfo" array.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonObject;

public class ScreenInfo{
	/**
	 * Keys are read in declaration order, and an exception stops the remaining reads before the
	 * empty catch returns the object. A failure on "Height" therefore leaves Height, Pixel_X and
	 * Pixel_Y at 0.
	 */
	public static ScreenInfo getFromJsonObject(JsonObject obj){
		ScreenInfo info=new ScreenInfo();
		try {
			info.setScreenName(JsonUtils.getJsonString(obj.get("ScreenName")));
			info.setWidth(JsonUtils.getJsonFloat(obj.get("Width")));
			info.setHeight(JsonUtils.getJsonFloat(obj.get("Height")));
			info.setPixel_X(JsonUtils.getJsonInt(obj.get("Pixel_X")));
			info.setPixel_Y(JsonUtils.getJsonInt(obj.get("Pixel_Y")));
		} catch (Exception e) {			
		}
		return info;
	}
	String ScreenName="";
	float Width=0;
	float Height=0;
	int Pixel_X=0;
	int Pixel_Y=0;
	public String getScreenName() {
		return ScreenName;
	}
	public void setScreenName(String screenName) {
		ScreenName = screenName;
	}
	public float getWidth() {
		return Width;
	}
	public void setWidth(float width) {
		Width = width;
	}
	public float getHeight() {
		return Height;
	}
	public void setHeight(float height) {
		Height = height;
	}
	public int getPixel_X() {
		return Pixel_X;
	}
	public void setPixel_X(int pixel_X) {
		Pixel_X = pixel_X;
	}
	public int getPixel_Y() {
		return Pixel_Y;
	}
	public void setPixel_Y(int pixel_Y) {
		Pixel_Y = pixel_Y;
	}	
}
