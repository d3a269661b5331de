/*
 * String helpers: emptiness checks that also treat the literal text "null" as empty, upper-casing
 * of the first character, and mapping empty values to "".
 */
package com.obtatix.flashtag.utils;

/**
 * 字符串的工具类
 *
 */
public class StringUtil {
	/**
	 * 判断字符串是否为空
	 * @param s
	 * @return
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.equals("null") || s.equals("");
	}
	public static boolean isNotEmpty(String s) {
		return s != null && !s.equals("null") && !s.equals("");
	}
	/**
	 * 将首字母大写
	 * @param str
	 * @return
	 */
	public static String toUpperCaseFirstOne(String str){    
		// Precondition: str must be non-null and non-empty, because charAt(0) is read first.
		if(Character.isUpperCase(str.charAt(0)))    
			return str;    
		else    
			return (new StringBuilder()).append(Character.toUpperCase(str.charAt(0))).append(str.substring(1)).toString();    
	}  
	public static String deNull(String spzz) {
		return	isEmpty(spzz)?"":spzz;
	}
}
