/*
 * Holds one trade record between buyer and seller, with every value kept as a string: ids, names,
 * note data, prices, status, group, trade and refund times, trade numbers and flags. Some getters
 * compute values instead of returning fields: the buyer, seller and note URLs come from URLGetHelp
 * using the stored ids, and getRefundePrice subtracts virtualPrice from orderPrice. The object
 * travels through a Parcel, where the Parcel constructor reads strings back in the same order
 * writeToParcel writes them.
 */
package com.obtatix.flashtag.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obtatix.flashtag.utils.URLGetHelp;

import java.text.DecimalFormat;

public class OrderBean implements Parcelable {
	String tradeId;// 交易id
	String buyer;// 买家id
	/**
	 * Not part of the Parcel sequence; getBuyerUrl reads buyer instead of this field.
	 */
	String buyerUrl;
	String sellerId; // 卖家id
	String sellerUrl;
	String noteUrl;
	String noteId; // note id
	String noteDesc; // note说明
	String money; // 钱
	String status; // 状态
	/**
	 * Starts as a fixed default group label for beans built with the no-arg constructor; the
	 * Parcel constructor replaces it with whatever was written, which may be null.
	 */
	String group = "未分组"; // 组
	String backApplyTime;
	String backEndTime;
	String isValidate;
	String sellerName;
	String out_trade_no;
	String buyerName;
	String tradeEndTime;
	String virtualPrice;
	String tradeBeginTime;
	String orderPrice;
	String alipay_trade_no;
	String isAgree;
	String remainDays;

	public OrderBean() {

	}

	/**
	 * Reads 23 strings in the order writeToParcel writes them; buyerUrl has no slot on either
	 * side, so adding it means inserting it at the same position in both methods.
	 */
	public OrderBean(Parcel in) {
		tradeId = in.readString();
		buyer = in.readString();
		sellerId = in.readString();
		sellerUrl = in.readString();
		noteUrl = in.readString();
		noteId = in.readString();
		noteDesc = in.readString();
		money = in.readString();
		status = in.readString();
		group = in.readString();
		backApplyTime = in.readString();
		backEndTime = in.readString();
		isValidate = in.readString();
		sellerName = in.readString();
		out_trade_no = in.readString();
		buyerName = in.readString();
		tradeEndTime = in.readString();
		virtualPrice = in.readString();
		tradeBeginTime = in.readString();
		orderPrice = in.readString();
		alipay_trade_no = in.readString();
		isAgree = in.readString();
		remainDays = in.readString();
	}

	/**
	 * 退款
	 */
	public String getRefundePrice() {
		// Fallback label returned when either price is missing or not a number.
		String refundePrice = "退款获取失败";
		try {
			// Float.parseFloat throws on null or non-numeric text, and the catch below leaves
			// refundePrice at its fallback label.
			float fOrderPrice = Float.parseFloat(orderPrice);
			float fVirtualPrice = Float.parseFloat(virtualPrice);
			float resultPrice = fOrderPrice - fVirtualPrice;
			// "#.##" keeps at most two decimals and drops trailing zeros, e.g. orderPrice "10.50"
			// minus virtualPrice "3.25" gives 7.25, shown as "7.25", and "10" minus "4" gives 6.0,
			// shown as "6"; a negative difference keeps its minus sign.
			DecimalFormat df = new DecimalFormat("#.##");
			refundePrice = df.format(resultPrice) + "";
		} catch (Exception e) {

		}
		return refundePrice;
	}

	public String getTradeId() {
		return tradeId;
	}

	public void setTradeId(String tradeId) {
		this.tradeId = tradeId;
	}

	public String getBuyer() {
		return buyer;
	}

	public void setBuyer(String buyer) {
		this.buyer = buyer;
	}

	/**
	 * Derived on every call from the buyer id through URLGetHelp.getUserIcon; the value passed to
	 * setBuyerUrl is not returned.
	 */
	public String getBuyerUrl() {
		return URLGetHelp.getUserIcon(buyer);
	}

	public void setBuyerUrl(String buyerUrl) {
		this.buyerUrl = buyerUrl;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	/**
	 * Derived from sellerId on every call, so the stored sellerUrl that travels through the Parcel
	 * is not what this returns.
	 */
	public String getSellerUrl() {
		return URLGetHelp.getUserIcon(sellerId);
	}

	public void setSellerUrl(String sellerUrl) {
		this.sellerUrl = sellerUrl;
	}

	/**
	 * Built from sellerId and noteId with a fixed "1" as the third argument, each time it is
	 * called.
	 */
	public String getNoteUrl() {
		return URLGetHelp.getUrl(sellerId, noteId, "1");
	}

	public void setNoteUrl(String noteUrl) {
		this.noteUrl = noteUrl;
	}

	public String getNoteId() {
		return noteId;
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	public String getNoteDesc() {
		return noteDesc;
	}

	public void setNoteDesc(String noteDesc) {
		this.noteDesc = noteDesc;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getBackApplyTime() {
		return backApplyTime;
	}

	public void setBackApplyTime(String backApplyTime) {
		this.backApplyTime = backApplyTime;
	}

	public String getBackEndTime() {
		return backEndTime;
	}

	public void setBackEndTime(String backEndTime) {
		this.backEndTime = backEndTime;
	}

	public String getIsValidate() {
		return isValidate;
	}

	public void setIsValidate(String isValidate) {
		this.isValidate = isValidate;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getBuyerName() {
		return buyerName;
	}

	public void setBuyerName(String buyerName) {
		this.buyerName = buyerName;
	}

	public String getTradeEndTime() {
		return tradeEndTime;
	}

	public void setTradeEndTime(String tradeEndTime) {
		this.tradeEndTime = tradeEndTime;
	}

	public String getVirtualPrice() {
		return virtualPrice;
	}

	public void setVirtualPrice(String virtualPrice) {
		this.virtualPrice = virtualPrice;
	}

	public String getTradeBeginTime() {
		return tradeBeginTime;
	}

	public void setTradeBeginTime(String tradeBeginTime) {
		this.tradeBeginTime = tradeBeginTime;
	}

	public String getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(String orderPrice) {
		this.orderPrice = orderPrice;
	}

	public String getAlipay_trade_no() {
		return alipay_trade_no;
	}

	public void setAlipay_trade_no(String alipay_trade_no) {
		this.alipay_trade_no = alipay_trade_no;
	}

	public String getIsAgree() {
		return isAgree;
	}

	public void setIsAgree(String isAgree) {
		this.isAgree = isAgree;
	}

	public String getRemainDays() {
		return remainDays;
	}

	public void setRemainDays(String remainDays) {
		this.remainDays = remainDays;
	}

	/**
	 * Returns the same CREATOR object Android uses to rebuild OrderBean instances.
	 */
	public static Parcelable.Creator<OrderBean> getCreator() {
		return CREATOR;
	}

	/**
	 * Static CREATOR found by name during unparcelling; createFromParcel delegates to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<OrderBean> CREATOR = new Parcelable.Creator<OrderBean>() {
		@Override
		public OrderBean[] newArray(int size) {
			return new OrderBean[size];
		}

		@Override
		public OrderBean createFromParcel(Parcel in) {
			return new OrderBean(in);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Every string goes out through writeString, which accepts null; the position of each value
	 * here is the only thing the Parcel constructor uses to match it to a field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(tradeId);
		dest.writeString(buyer);
		dest.writeString(sellerId);
		dest.writeString(sellerUrl);
		dest.writeString(noteUrl);
		dest.writeString(noteId);
		dest.writeString(noteDesc);
		dest.writeString(money);
		dest.writeString(status);
		dest.writeString(group);
		dest.writeString(backApplyTime);
		dest.writeString(backEndTime);
		dest.writeString(isValidate);
		dest.writeString(sellerName);
		dest.writeString(out_trade_no);
		dest.writeString(buyerName);
		dest.writeString(tradeEndTime);
		dest.writeString(virtualPrice);
		dest.writeString(tradeBeginTime);
		dest.writeString(orderPrice);
		dest.writeString(alipay_trade_no);
		dest.writeString(isAgree);
		dest.writeString(remainDays);
	}

}
