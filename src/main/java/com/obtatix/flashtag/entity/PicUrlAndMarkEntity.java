/*
 * Keeps one process-wide list of PicUrlAndMarkData in a static field; addPicUM appends to it and
 * clear empties it, with no synchronization.
 */
package com.obtatix.flashtag.entity;

import com.obtatix.flashtag.model.PicUrlAndMarkData;

import java.util.ArrayList;

public class PicUrlAndMarkEntity {
	public static ArrayList<PicUrlAndMarkData> picUMList = new ArrayList<PicUrlAndMarkData>();

	/**
	 * 添加到集合
	 * 
	 * @param picUM
	 */
	public static void addPicUM(PicUrlAndMarkData picUM) {
		picUMList.add(picUM);
	}

	/**
	 * 清空集合
	 */
	public static void clear() {
		picUMList.clear();
	}

}
