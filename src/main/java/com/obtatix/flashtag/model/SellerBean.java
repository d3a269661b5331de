/*
 * Carries one seller's id, display name, distance, popularity, level and followings, and can be
 * passed between Android components as a Parcelable. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them. getShowDis is a static helper that turns a distance
 * into a rounded "within N" label, and getUrl builds the avatar address from userId.
 */
package com.obtatix.flashtag.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obtatix.flashtag.utils.URLGetHelp;

import java.text.DecimalFormat;

public class SellerBean implements Parcelable {
	/*卖家信息类，记载id、昵称、距离、人气值*/

	int userId;
	String userDisplayName;
	/**
	 * The numeric fields start at -1 (level at 0) and keep that value until a setter or the Parcel
	 * constructor assigns one.
	 */
	float distance=-1;
	int popularity=-1;
	int level=0;
	int followings=-1;
	String url;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserDisplayName() {
		return userDisplayName;
	}

	public void setUserDisplayName(String userDisplayName) {
		this.userDisplayName = userDisplayName;
	}

	public float getDistance() {
		return distance;
	}
	/**
	 * Any exception is swallowed, and the result stays at the 100-metre label set below.
	 */
	public static String getShowDis(float distance){
		DecimalFormat df=new DecimalFormat("#");
		String showdistance="100米以内";
		try {
			// Zero or negative distances map to the same 100-metre label.
			if(distance<=0){
				showdistance= "100米以内";
			}else if(distance<=1){
				// Example: 0.42 becomes 4.2, "#" rounds it to 4, and 4*100+100 gives "500米以内".
				float f=distance*10;
				f=Float.valueOf(df.format(f));
				f=f*100+100;
				showdistance= df.format(f)+"米以内";
			}else{
				float f=distance;
				// Example: 2.3 rounds to 2, then +1 gives "3公里以内".
				f=Float.valueOf(df.format(f));
				f=f+1;
				showdistance= df.format(f)+"公里以内";
			}			
		} catch (Exception e) {
		}
		return showdistance;
		
	}
	public void setDistance(float distance) {
		this.distance = distance;
	}

	public int getPopularity() {
		return popularity;
	}

	public void setPopularity(int popularity) {
		this.popularity = popularity;
	}

	/**
	 * Android finds this public static field by the name CREATOR in order to rebuild instances
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<SellerBean> CREATOR = new Creator<SellerBean>() {

		public SellerBean[] newArray(int size) {
			return new SellerBean[size];
		}

		public  SellerBean createFromParcel(Parcel in) {
			return new SellerBean(in);
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	
	/**
	 * The read order must match writeToParcel field for field; swapping two reads would silently
	 * mix up values.
	 */
	public  SellerBean(Parcel in) {
		super();
		this.userId = in.readInt();
		this.userDisplayName = in.readString();
		this.distance = in.readFloat();
		this.popularity = in.readInt();
		this.url=in.readString();
		this.followings=in.readInt();
		this.level=in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.userId);
		dest.writeString(this.userDisplayName);
		dest.writeFloat(this.distance);
		dest.writeInt(this.popularity);
		dest.writeString(this.url);
		dest.writeInt(this.followings);
		dest.writeInt(this.level);
	}

	public  SellerBean() {
		super();
	}

	public static Parcelable.Creator<SellerBean> getCreator() {
		return CREATOR;
	}

	public String getUrl() {
		// Builds the icon address from userId through URLGetHelp rather than returning the url
		// field.
		return URLGetHelp.getUserIcon(userId+"");
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getFollowings() {
		return followings;
	}

	public void setFollowings(int followings) {
		this.followings = followings;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

}
