/*
 * Holds one entry of cid, car_name and car_number, and builds a list of them from a JSON array
 * text. newInstanceList walks the array in order, reads the three keys of each object and passes
 * them to the three-argument constructor. That constructor's argument order must stay cid, name,
 * number.
 */
package com.dorlevio.yajun.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarsBean {
	
	/**
	 * 我的车队里的车
	 */
	private String cid;
	private String car_name;
	private String car_number;
	/**
	 * On a JSONException the stack trace is printed and the partial list is returned, never null.
	 * An empty array gives an empty list, and missing keys give empty strings.
	 */
	public static ArrayList<CarsBean> newInstanceList(String response){
		ArrayList<CarsBean> AdvertDatas = new ArrayList<CarsBean>();
		try {
			JSONArray arr = new JSONArray(response);
			int size = arr == null ? 0 : arr.length();
			for(int i = 0 ; i < size ; i ++){
				JSONObject obj = arr.getJSONObject(i);
				String cid = obj.optString("cid");
				String car_name = obj.optString("car_name");
				String car_number = obj.optString("car_number");
				AdvertDatas.add(new CarsBean(cid, car_name, car_number));
			}
			return AdvertDatas;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return AdvertDatas;
	}
	public CarsBean() {
		super();
	}
	public CarsBean(String cid, String car_name, String car_number) {
		super();
		this.cid = cid;
		this.car_name = car_name;
		this.car_number = car_number;
	}
	public String getCar_number() {
		return car_number;
	}
	public void setCar_number(String car_number) {
		this.car_number = car_number;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getCar_name() {
		return car_name;
	}
	public void setCar_name(String car_name) {
		this.car_name = car_name;
	}
	
}
