/*
 * Flat holder for one paid order line: amounts, creation time, billboard and shop display fields,
 * ids and a selection flag. It has no JSON parser of its own, so every value arrives through its
 * setters. The constructor sets strings to empty and numbers to zero, so string getters never
 * return null before a setter runs.
 */
package com.evdelin.billionrelease.model;

public class PayOrderDetailInfo {
	
	int Money;
	int PayOrderForSupplierMoney;
	String CreateTime;
	String Address;
	String BillboardName;
	String ShopName;
	String LogoImg;
	String Photo;
	String PhotoForList;
	int BillboardNum;
	int Id;
	int OrderId;
	int OriMoney;
	/**
	 * Not one of the money or display values. Its accessors isSelect and setSelect follow the
	 * boolean bean naming, so the property they expose is named "select" rather than "isSelect".
	 */
	boolean isSelect;
	
	public PayOrderDetailInfo(){
		Money=0;
		PayOrderForSupplierMoney=0;
		CreateTime="";
		Address="";
		BillboardName="";
		ShopName="";
		LogoImg="";
		Photo="";
		PhotoForList="";
		BillboardNum=0;	
		Id=0;
		OrderId=0;
		OriMoney=0;
		isSelect=false;
	}

	public int getMoney() {
		return Money;
	}

	public void setMoney(int money) {
		Money = money;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getBillboardName() {
		return BillboardName;
	}

	public void setBillboardName(String billboardName) {
		BillboardName = billboardName;
	}
	
	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public String getPhoto() {
		return Photo;
	}

	public void setPhoto(String photo) {
		Photo = photo;
	}

	public String getPhotoForList() {
		return PhotoForList;
	}

	public void setPhotoForList(String photoForList) {
		PhotoForList = photoForList;
	}

	public int getBillboardNum() {
		return BillboardNum;
	}

	public void setBillboardNum(int billboardNum) {
		BillboardNum = billboardNum;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getOrderId() {
		return OrderId;
	}

	public void setOrderId(int orderId) {
		OrderId = orderId;
	}

	public int getOriMoney() {
		return OriMoney;
	}

	public void setOriMoney(int oriMoney) {
		OriMoney = oriMoney;
	}
	
	public int getPayOrderForSupplierMoney() {
		return PayOrderForSupplierMoney;
	}

	public void setPayOrderForSupplierMoney(int payOrderForSupplierMoney) {
		PayOrderForSupplierMoney = payOrderForSupplierMoney;
	}

	public String getLogoImg() {
		return LogoImg;
	}

	public void setLogoImg(String logoImg) {
		LogoImg = logoImg;
	}
	
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	

}
