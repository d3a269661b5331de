// Stand-in for Baidu's location SDK (a device service that can't be had here): one fix.
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkException = 63;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	private final double latitude, longitude;
	private final String country, province, city;

	public BDLocation(double latitude, double longitude, String country, String province, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.country = country;
		this.province = province;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Always 61 here, whatever the fix; Baidu's SDK reports the actual result's kind or error
	 * code.
	 */
	public int getLocType() {
		return TypeGpsLocation;
	}

	/** 1 inside China, 0 outside. */
	public int getLocationWhere() {
		return "中国".equals(country) ? 1 : 0;
	}

	public String getCountry() {
		return country;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}
}
