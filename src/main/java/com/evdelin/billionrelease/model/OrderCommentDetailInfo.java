/*
 * Groups a billboard name, two image links, a tag list, star and text strings, and a list of
 * PayOrderForSupplierInfo entries. This class has no JSON factory, so its fields are set only
 * through the setters or by adding to the lists the getters return.
 */
package com.evdelin.billionrelease.model;

import java.util.ArrayList;

public class OrderCommentDetailInfo {
	String BillboardName = "";
	String SupplierLogoImg = "";
	String BannerImgUrl = "";
	ArrayList<AdTagInfo> Taginfo = null;
	/**
	 * Stored as a string here, while CommentInfo keeps its rating as an int, so converting between
	 * the two needs parsing.
	 */
	String Stars = "";
	String Content = "";
	ArrayList<PayOrderForSupplierInfo> UnCommentList = null;

	public String getBillboardName() {
		return BillboardName;
	}

	public void setBillboardName(String billboardName) {
		BillboardName = billboardName;
	}

	public String getSupplierLogoImg() {
		return SupplierLogoImg;
	}

	public void setSupplierLogoImg(String supplierLogoImg) {
		SupplierLogoImg = supplierLogoImg;
	}

	public String getBannerImgUrl() {
		return BannerImgUrl;
	}

	public void setBannerImgUrl(String bannerImgUrl) {
		BannerImgUrl = bannerImgUrl;
	}

	/**
	 * Both list getters create an empty list on first call and return that same list afterwards,
	 * so additions made through the returned list are kept.
	 */
	public ArrayList<AdTagInfo> getTaginfo() {
		if (this.Taginfo == null) {
			Taginfo = new ArrayList<AdTagInfo>();
		}
		return Taginfo;
	}

	public void setTaginfo(ArrayList<AdTagInfo> taginfo) {
		Taginfo = taginfo;
	}

	public String getStars() {
		return Stars;
	}

	public void setStars(String stars) {
		Stars = stars;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public ArrayList<PayOrderForSupplierInfo> getUnCommentList() {
		if (this.UnCommentList == null) {
			UnCommentList = new ArrayList<PayOrderForSupplierInfo>();
		}
		return UnCommentList;
	}

	public void setUnCommentList(
			ArrayList<PayOrderForSupplierInfo> unCommentList) {
		UnCommentList = unCommentList;
	}
}
