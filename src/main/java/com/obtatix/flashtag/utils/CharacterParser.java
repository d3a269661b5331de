/*
 * Converts Chinese text to pinyin and letter abbreviations using pinyin4j with one shared output
 * format: lowercase, no tone marks, and ü written as v. Every method goes through getPinYin, which
 * joins each character's pinyin with no separator. A character counts as Chinese when it takes two
 * or more bytes in the default charset; other characters are kept as they are. The shared instance
 * comes from getInstance.
 */
package com.obtatix.flashtag.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class CharacterParser {
	 
	private static CharacterParser characterParser = new CharacterParser();
	// 设置汉字拼音输出的格式
	private static HanyuPinyinOutputFormat hanYuPinOutputFormat = new HanyuPinyinOutputFormat();
	static {
		// 小写
		hanYuPinOutputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		// 无声调
		hanYuPinOutputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// ü显示为v
		hanYuPinOutputFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
	}
 
	public static CharacterParser getInstance() {
		return characterParser;
	}
 
	/**
	 * Returns an empty string if pinyin4j rejects the output format combination.
	 */
	public String getPinYin(String input) {
		String tempPinyin = "";
		try {
			tempPinyin = PinyinHelper.toHanyuPinyinString(input,
					hanYuPinOutputFormat, "");
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return tempPinyin;
	}

	public String convert(String str) {
		//汉字转换成拼音
		return getPinYin(str);
	}
	public String getSelling(String chinese) {
		return getPinYin(chinese);
	}

	/**
	 * Looks at the first character only: a multi-byte one becomes the first letter of its pinyin,
	 * a single-byte one is lowercased; empty input returns an empty string.
	 */
	public String getFirstLetter(String chinese) {
		//获取首字的拼音首字母
		for (int i = 0; i < chinese.length(); i++) {
			String temp = chinese.substring(0, 1);
			if (temp.getBytes().length >= 2) {
				temp = convert(temp);
				if (temp == null) {
					temp = "#";
				} 
			}
			if (temp.length() >= 1) {
				return temp.substring(0, 1).toLowerCase();
			}
		}
		return "";
	}

	/**
	 * Builds one lowercase initial per character, e.g. 中华 gives zh; any pinyin longer than one
	 * letter is cut to its first.
	 */
	public String getAllFirstLetter(String chinese) {
		//获取全部的拼音首字母
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chinese.length(); i++) {
			String temp = chinese.substring(i, i + 1);
			if (temp.getBytes().length >= 2) {
				temp = convert(temp);
				if (temp == null) {
					temp = "#";
				} 
			}
			if (temp.length() > 1) {
				temp = temp.substring(0, 1);
			}
			sb.append(temp);
		}
		return sb.toString().toLowerCase();
	}
	public String getAllFirstLetterMore(String chinese) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chinese.length(); i++) {
			String temp = chinese.substring(i, i + 1);
			if (temp.getBytes().length >= 2) {
				temp = convert(temp).toUpperCase();
				if (temp == null) {
					temp = "#";
				} 
			}else {
				temp = temp.toUpperCase();
			}
			if (temp.length() > 2) {

				// Initials ZH, CH and SH stay two letters, so 中 (ZHONG) gives ZH and 华 (HUA) gives
				// H, and 中华 ends as zhh after lowercasing.
				if (temp.indexOf("ZH")!=-1||temp.indexOf("CH")!=-1||temp.indexOf("SH")!=-1) {
					temp = temp.substring(0,2);
				}else {
					temp = temp.substring(0, 1);
				}
			}else if (temp.length() > 1) {
				temp = temp.substring(0, 1);
			}
			sb.append(temp);
		}
		return sb.toString().toLowerCase();
	}
	 
	public static void main(String[] args) {
		CharacterParser cp = CharacterParser.getInstance();
		System.out.println(cp.getSelling("中华人民共和国"));
		System.out.println(cp.getAllFirstLetterMore("中华人民共和国"));
	}
}
