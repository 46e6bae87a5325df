/*
 * Holds one pair of carousel_id and image_name, and parses a JSON array text into a list of such
 * pairs in array order.
 */
package com.dorlevio.yajun.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabMiancourBean {
	
	/**
	 * 首页轮播图的类
	 */
	private String carousel_id;
	private String image_name;
	/**
	 * Only the keys carousel_id and image_name are read: extra keys are ignored and missing ones
	 * become empty strings. A JSONException returns the beans built so far, so a response that is
	 * not an array gives an empty list.
	 */
	public static ArrayList<TabMiancourBean> newInstanceList(String response){
		ArrayList<TabMiancourBean> AdvertDatas = new ArrayList<TabMiancourBean>();
		try {
			JSONArray arr = new JSONArray(response);
			int size = arr == null ? 0 : arr.length();
			for(int i = 0 ; i < size ; i ++){
				JSONObject obj = arr.getJSONObject(i);
				String carousel_id = obj.optString("carousel_id");
				String image_name = obj.optString("image_name");
				AdvertDatas.add(new TabMiancourBean(carousel_id, image_name));
			}
			return AdvertDatas;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return AdvertDatas;
	}
	public TabMiancourBean() {
		super();
	}
	public TabMiancourBean(String carousel_id, String image_name) {
		super();
		this.carousel_id = carousel_id;
		this.image_name = image_name;
	}
	public String getCarousel_id() {
		return carousel_id;
	}
	public void setCarousel_id(String carousel_id) {
		this.carousel_id = carousel_id;
	}
	public String getImage_name() {
		return image_name;
	}
	public void setImage_name(String image_name) {
		this.image_name = image_name;
	}
	
}
