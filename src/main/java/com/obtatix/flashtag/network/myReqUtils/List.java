/*
 * Plain bean for JSON binding, holding an attention string and a map; the map is reached through
 * getResult and setResult, so a bean-based JSON mapper sees it as a result property, not list.
 */
package com.obtatix.flashtag.network.myReqUtils;

import java.util.Map;

/**
 * 用于json序列化的类，为了易于json序列化和赋值，需要提供get和set方法
 */
public class List {
	
	private String attention;
	
	public String getAttention() {
		return attention;
	}
	public void setAttention(String attention) {
		this.attention = attention;
	}
	
	private Map<?, ?> list;
	
	public List() {
		
	}
	
	public List(String attention,Map<?, ?> list) {
		this.list = list;
		this.attention = attention;
	}
	
	public Map<?, ?> getResult() {
		return list;
	}

	public void setResult(Map<?, ?> list) {
		this.list = list;
	}

}
