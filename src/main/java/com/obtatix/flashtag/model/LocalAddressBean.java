/*
 * Holds a resident address as four strings: a location string plus country, province and city,
 * each with a plain getter and setter and null until set.
 */
package com.obtatix.flashtag.model;

/**
 * 常驻地址：坐标、国家、省、城市
 */
public class LocalAddressBean {

	String locateAddress;
	String country;
	String province;
	String city;
	public String getLocateAddress() {
		return locateAddress;
	}
	public void setLocateAddress(String locateAddress) {
		this.locateAddress = locateAddress;
	}
	public String getCountry() {
		return country;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
}
