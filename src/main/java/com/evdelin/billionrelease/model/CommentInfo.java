/*
 * Models one comment with its author, supplier, order, text, star rating, images, like count and
 * the ids of users who liked it, plus a supplier reply. The static factory fills the fields from
 * JSON keys of the same name, building ImgInfo objects for the images and plain ints for the ids.
 * Both lists are created lazily by their getters, so readers get an empty list rather than null
 * when nothing was parsed.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class CommentInfo {
	int Id = 0;
	int UserId = 0;// 用户Id
	int SupplierId = 0;// 供应商Id
	int PayOrderForSupplierId = 0;// 供应商收款订单Id
	String Content = "";// 评论内容
	String CreateTime = "";// 评论时间
	String NickName = "";// 用户昵称
	/**
	 * Null until getImges or setImges runs, so always add through getImges.
	 */
	ArrayList<ImgInfo> imges;// 图片信息
	int Stars = 0;// 星级
	int GoodNum = 0;// 点赞数
	/**
	 * Created lazily like imges; GoodNum is read separately and is not derived from this list's
	 * size, so the two can differ.
	 */
	ArrayList<Integer> GoodUids;// 点赞用户uid列表
	boolean CanGood = false;// 是否可以点赞
	String SupplierReply = "";// 供应商回复
	String ReplyTime = "";// 供应商回复时间

	

	public int getUserId() {
		return UserId;
	}

	public void setUserId(int userId) {
		UserId = userId;
	}

	public int getSupplierId() {
		return SupplierId;
	}

	public void setSupplierId(int supplierId) {
		SupplierId = supplierId;
	}

	public int getPayOrderForSupplierId() {
		return PayOrderForSupplierId;
	}

	public void setPayOrderForSupplierId(int payOrderForSupplierId) {
		PayOrderForSupplierId = payOrderForSupplierId;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	/**
	 * Creates the list on first call so the factory can append to it without a null check.
	 */
	public ArrayList<ImgInfo> getImges() {
		if (this.imges == null) {
			imges = new ArrayList<ImgInfo>();
		}
		return imges;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getStars() {
		return Stars;
	}

	public void setStars(int stars) {
		Stars = stars;
	}

	public int getGoodNum() {
		return GoodNum;
	}

	public void setGoodNum(int goodNum) {
		GoodNum = goodNum;
	}

	public ArrayList<Integer> getGoodUids() {
		if (this.GoodUids == null) {
			GoodUids = new ArrayList<Integer>();
		}
		return GoodUids;
	}

	public void setGoodUids(ArrayList<Integer> goodUids) {
		GoodUids = goodUids;
	}

	public boolean isCanGood() {
		return CanGood;
	}

	public void setCanGood(boolean canGood) {
		CanGood = canGood;
	}

	public String getSupplierReply() {
		return SupplierReply;
	}

	public void setSupplierReply(String supplierReply) {
		SupplierReply = supplierReply;
	}

	public String getReplyTime() {
		return ReplyTime;
	}

	public void setReplyTime(String replyTime) {
		ReplyTime = replyTime;
	}

	public void setImges(ArrayList<ImgInfo> imges) {
		this.imges = imges;
	}

	/**
	 * Scalar fields up to NickName are read first, then images, then the remaining scalars, then
	 * GoodUids; an exception inside the image loop therefore leaves Stars, GoodNum, CanGood, both
	 * reply fields and GoodUids at their defaults.
	 */
	public static CommentInfo getFromJsonObject(JsonObject jo) {
		CommentInfo commentInfo = new CommentInfo();
		try {
			commentInfo.setId(JsonUtils.getJsonInt(jo.get("Id")));
			commentInfo.setUserId(JsonUtils.getJsonInt(jo.get("UserId")));
			commentInfo.setSupplierId(JsonUtils.getJsonInt(jo
					.get("SupplierId")));
			commentInfo.setPayOrderForSupplierId(JsonUtils.getJsonInt(jo
					.get("PayOrderForSupplierId")));
			commentInfo.setCreateTime(JsonUtils.getJsonString(jo
					.get("CreateTime")));
			commentInfo
					.setContent(JsonUtils.getJsonString(jo.get("Content")));
			commentInfo.setNickName(JsonUtils.getJsonString(jo.get("NickName")));
			JsonArray imgesArray = JsonUtils.getJsonArray(jo.get("imges"));
			// Only null is checked here; an empty array runs the loop zero times and the list
			// stays unallocated.
			if (imgesArray != null) {
				for (int i = 0; i < imgesArray.size(); i++) {
					JsonObject js = JsonUtils.getJsonObject(imgesArray.get(i));
					ImgInfo imgInfo = ImgInfo.getFromJsonObject(js);
					commentInfo.getImges().add(imgInfo);
				}
			}
			commentInfo.setStars(JsonUtils.getJsonInt(jo.get("Stars")));
			commentInfo.setGoodNum(JsonUtils.getJsonInt(jo.get("GoodNum")));
			commentInfo.setCanGood(JsonUtils.getJsonBoolean(jo.get("CanGood")));
			commentInfo.setSupplierReply(JsonUtils.getJsonString(jo
					.get("SupplierReply")));
			commentInfo.setReplyTime(JsonUtils.getJsonString(jo
					.get("ReplyTime")));

			// The array is fetched twice, once to test for null and once to iterate; each element
			// is read as an int, so a reply of [3, 7] gives a list holding 3 and 7.
			if (JsonUtils.getJsonArray(jo.get("GoodUids")) != null) {
				JsonArray goodUidsArray = JsonUtils.getJsonArray(jo
						.get("GoodUids"));
				for (int i = 0; i < goodUidsArray.size(); i++) {
					int uid = JsonUtils.getJsonInt(goodUidsArray.get(i));
					commentInfo.getGoodUids().add(uid);
				}
			}
		} catch (Exception e) {
		}
		return commentInfo;
	}
}
