package com.obtatix.flashtag.utils;

import com.obtatix.flashtag.entity.ConstantEntity;

public class URLGetHelp {
	/**
	 * 根据相关参数获取图片的网络地址
	 * @param userId   上传此图片的用户的id
	 * @param noteID   此图片所属的便签id
	 * @param num   此图片在便签中的位置
	 * 其中相应的便签中的图片都会存放在,第userid%100个文件夹中，文件夹名字就是userid％１００
	 * @return
	 */
	public static String getUrl(int userId,int noteID,int num) {
		// Prefixing "0" and keeping the last two characters gives a two-character folder, for
		// example 7 gives "07" and 123 gives "23".
		String userid = "0"+userId;
		if (userid.length()>1) {
			userid = userid.substring(userid.length()-2, userid.length());
		}
		
		return ConstantEntity.URLPATH+userid+"/note"+noteID+"_"+num+".jpg";
	}
	/**
	 * 
	 * @param userId  上传此图片的用户的id
	 * @param noteID  此图片所属的便签id
	 * @param num  此图片在便签中的位置
	 * @return
	 */
	public static String getUrl(String userId, String noteID, String num) {
		// Same two-character folder rule for a string id. An empty id stays "0", because "0" alone
		// is not longer than 1.
		String userid = "0"+userId;
		if (userid.length()>1) {
			userid = userid.substring(userid.length()-2, userid.length());
		}
		
		return ConstantEntity.URLPATH+userid+"/note"+noteID+"_"+num+".jpg";
	}
	/**
	 * 获取相应用户的头像图片的路径。
	 * @param id  用户的id
	 * @return
	 */
	public static String getUserIcon(String id) {
		// Unlike getUrl, getSpecials and getShops, this adds a slash after URLPATH.
		return ConstantEntity.URLPATH+"/userIcon/icon"+id+".jpg";
	}
	public static String getUserIcon(int userid) {
		return ConstantEntity.URLPATH+"/userIcon/icon"+userid+".jpg";
	}
	/**
	 * 获取相应条目编号的图片显示路径specials
	 * @param itemID  图片对应的条目的编号
	 * @return
	 */
	public static String getSpecials(int itemID) {
		return  ConstantEntity.URLPATH+"specials/specials"+itemID+".jpg";
	}
	/**
	 * 获取相应的店铺图片名称的图片路径
	 * @param itemID  店铺图片的编号
	 * @return
	 */
	public static String getShops(int itemID) {
		return  ConstantEntity.URLPATH+"shops/shops"+itemID+".jpg";
	}
}
