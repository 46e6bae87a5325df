/*
 * Holds one entry of ml_id, law_name and lawUrl, and parses a JSON array text into a list of such
 * entries. newInstanceList reads the three keys from each object, with lawUrl matched in that
 * exact camel case, and builds the beans in array order.
 */
package com.dorlevio.yajun.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaGuiBean {
	private String ml_id;
	private String law_name;
	private String lawUrl;
	/**
	 * Returns whatever was parsed before a JSONException, never null, so an empty or malformed
	 * response gives an empty list. Missing keys yield empty strings.
	 */
	public static ArrayList<FaGuiBean> newInstanceList(String response){
		ArrayList<FaGuiBean> AdvertDatas = new ArrayList<FaGuiBean>();
		try {
			JSONArray arr = new JSONArray(response);
			int size = arr == null ? 0 : arr.length();
			for(int i = 0 ; i < size ; i ++){
				JSONObject obj = arr.getJSONObject(i);
				String ml_id = obj.optString("ml_id");
				String law_name = obj.optString("law_name");
				String lawUrl = obj.optString("lawUrl");
				AdvertDatas.add(new FaGuiBean(ml_id, law_name, lawUrl));
			}
			return AdvertDatas;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return AdvertDatas;
	}
	public FaGuiBean() {
		super();
	}
	public FaGuiBean(String ml_id, String law_name, String lawUrl) {
		super();
		this.ml_id = ml_id;
		this.law_name = law_name;
		this.lawUrl = lawUrl;
	}
	public String getMl_id() {
		return ml_id;
	}
	public void setMl_id(String ml_id) {
		this.ml_id = ml_id;
	}
	public String getLaw_name() {
		return law_name;
	}
	public void setLaw_name(String law_name) {
		this.law_name = law_name;
	}
	public String getLawUrl() {
		return lawUrl;
	}
	public void setLawUrl(String lawUrl) {
		this.lawUrl = lawUrl;
	}
	
	
}
