/*
 * Holds one ticket record: receiver contact fields, drawee details including bank fields, creation
 * time, delivery company and number, an invoice number, shop name, service phone, an int Money,
 * two flags and a list of PayOrderDetailInfo entries. It has only accessors and no JSON builder,
 * so callers fill it through the setters.
 */
package com.evdelin.billionrelease.model;

import java.util.ArrayList;

public class TicketInfo {

	int Id=0;
	String ReciveName="";
	String ReciveTel="";
	String ReciveAddress="";
	String ReciveIdCard="";
	String Drawee="";
	String DraweeNum="";
	String DraweeAddress="";
	String DraweeTel="";
	String DraweeBankName="";
	String DraweeBankNum="";
	String CreateTime="";
	String ExpressCompany="";
	String ExpressNum="";
	String InvoiceNum="";
	String ShopName="";
	String ServiceTel="";
	/**
	 * Money is an int here, whereas UserInfo keeps its Money as a String, so values cannot pass
	 * between them without conversion.
	 */
	int Money=0;
	/**
	 * The boolean accessors are isCompany/setCompany and isInvoice/setInvoice, so bean-style tools
	 * see properties company and invoice rather than the field names.
	 */
	boolean IsCompany=false;
	boolean IsInvoice=false;
	/**
	 * Starts null; getPayOrderDetail creates it on first read, so read it through the getter
	 * rather than the field.
	 */
	ArrayList<PayOrderDetailInfo> PayOrderDetail;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getReciveName() {
		return ReciveName;
	}
	public void setReciveName(String reciveName) {
		ReciveName = reciveName;
	}
	public String getReciveTel() {
		return ReciveTel;
	}
	public void setReciveTel(String reciveTel) {
		ReciveTel = reciveTel;
	}
	public String getReciveAddress() {
		return ReciveAddress;
	}
	public void setReciveAddress(String reciveAddress) {
		ReciveAddress = reciveAddress;
	}
	public String getReciveIdCard() {
		return ReciveIdCard;
	}
	public void setReciveIdCard(String reciveIdCard) {
		ReciveIdCard = reciveIdCard;
	}
	public String getDrawee() {
		return Drawee;
	}
	public void setDrawee(String drawee) {
		Drawee = drawee;
	}
	public String getDraweeNum() {
		return DraweeNum;
	}
	public void setDraweeNum(String draweeNum) {
		DraweeNum = draweeNum;
	}
	public String getDraweeAddress() {
		return DraweeAddress;
	}
	public void setDraweeAddress(String draweeAddress) {
		DraweeAddress = draweeAddress;
	}
	public String getDraweeTel() {
		return DraweeTel;
	}
	public void setDraweeTel(String draweeTel) {
		DraweeTel = draweeTel;
	}
	public String getDraweeBankName() {
		return DraweeBankName;
	}
	public void setDraweeBankName(String draweeBankName) {
		DraweeBankName = draweeBankName;
	}
	public String getDraweeBankNum() {
		return DraweeBankNum;
	}
	public void setDraweeBankNum(String draweeBankNum) {
		DraweeBankNum = draweeBankNum;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getExpressCompany() {
		return ExpressCompany;
	}
	public void setExpressCompany(String expressCompany) {
		ExpressCompany = expressCompany;
	}
	public String getExpressNum() {
		return ExpressNum;
	}
	public void setExpressNum(String expressNum) {
		ExpressNum = expressNum;
	}
	public String getInvoiceNum() {
		return InvoiceNum;
	}
	public void setInvoiceNum(String invoiceNum) {
		InvoiceNum = invoiceNum;
	}
	public String getShopName() {
		return ShopName;
	}
	public void setShopName(String shopName) {
		ShopName = shopName;
	}
	public String getServiceTel() {
		return ServiceTel;
	}
	public void setServiceTel(String serviceTel) {
		ServiceTel = serviceTel;
	}
	public int getMoney() {
		return Money;
	}
	public void setMoney(int money) {
		Money = money;
	}
	public boolean isCompany() {
		return IsCompany;
	}
	public void setCompany(boolean isCompany) {
		IsCompany = isCompany;
	}
	public boolean isInvoice() {
		return IsInvoice;
	}
	public void setInvoice(boolean isInvoice) {
		IsInvoice = isInvoice;
	}
	/**
	 * Creates and stores an empty list when the field is null, so it never returns null, and items
	 * added to the returned list stay in this object.
	 */
	public ArrayList<PayOrderDetailInfo> getPayOrderDetail() {
		if(PayOrderDetail==null)
			PayOrderDetail = new ArrayList<PayOrderDetailInfo>();
		return PayOrderDetail;
	}
	/**
	 * Keeps the caller's list by reference. Passing null is allowed, since the next
	 * getPayOrderDetail call replaces it with a new empty list.
	 */
	public void setPayOrderDetail(ArrayList<PayOrderDetailInfo> payOrderDetail) {
		PayOrderDetail = payOrderDetail;
	}
}
