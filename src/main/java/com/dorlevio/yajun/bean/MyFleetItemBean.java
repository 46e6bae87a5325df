/*
 * Holds one car entry of cid, car_number and carImage, and parses a JSON array text into a list of
 * them in array order.
 */
package com.dorlevio.yajun.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFleetItemBean {
	
	private String cid;
	private String car_number;
	private String carImage;
	
	public String getCarImage() {
		return carImage;
	}
	public void setCarImage(String carImage) {
		this.carImage = carImage;
	}
	/**
	 * carImage is read from the key car_image, not carImage; the other two keys match their
	 * fields. A JSONException ends parsing and returns the beans built so far, and missing keys
	 * give empty strings.
	 */
	public static ArrayList<MyFleetItemBean> newInstanceList(String response){
		ArrayList<MyFleetItemBean> AdvertDatas = new ArrayList<MyFleetItemBean>();
		try {
			JSONArray arr = new JSONArray(response);
			int size = arr == null ? 0 : arr.length();
			for(int i = 0 ; i < size ; i ++){
				JSONObject obj = arr.getJSONObject(i);
				String cid = obj.optString("cid");
				String car_number = obj.optString("car_number");
				String carImage = obj.optString("car_image");
				AdvertDatas.add(new MyFleetItemBean(cid, car_number,carImage));
			}
			return AdvertDatas;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return AdvertDatas;
	}
	/**
	 * Beans from this constructor start with all fields null.
	 */
	public MyFleetItemBean() {
		super();
	}
	public MyFleetItemBean(String cid, String car_number, String carImage) {
		super();
		this.cid = cid;
		this.car_number = car_number;
		this.carImage = carImage;
	}
	public String getCid() {
		return cid;
	}
	public void setCid(String cid) {
		this.cid = cid;
	}
	public String getCar_number() {
		return car_number;
	}
	public void setCar_number(String car_number) {
		this.car_number = car_number;
	}
	
	
}
