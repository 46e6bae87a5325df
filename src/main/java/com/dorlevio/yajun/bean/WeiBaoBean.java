/*
 * Turns a JSON array text into a list of records with name, phone, address, longitude, latitude
 * and image strings, and holds each record's values behind plain getters and setters.
 * newInstanceList creates one bean per array element through the six-argument constructor; the
 * distance value is never set by parsing and is filled only through setJuli.
 */
package com.dorlevio.yajun.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiBaoBean {

	private String rs_name;// 维修站名

	private String rs_phone;// 电话

	private String rs_address;// 地址

	private String longitude;// 经度

	private String latitude;// 纬度

	private String image; // 图片

	/**
	 * Boxed Double that stays null until setJuli is called, since neither the constructor nor
	 * newInstanceList assigns it.
	 */
	private Double juli;// 距离

	/**
	 * Missing keys become empty strings through optString. A JSONException is only printed, so the
	 * caller gets whatever was parsed before it: for an array whose third element is not an
	 * object, the list holds the first two beans; for text that is not a JSON array, the list is
	 * empty.
	 */
	public static ArrayList<WeiBaoBean> newInstanceList(String response) {
		ArrayList<WeiBaoBean> AdvertDatas = new ArrayList<WeiBaoBean>();
		JSONObject jsonObject;
		try {
			JSONArray arr = new JSONArray(response);
			int size = 0;
			if (arr == null) {
				size = 0;
			} else {
				size = arr.length();
			}
			for (int i = 0; i < size; i++) {
				jsonObject = arr.getJSONObject(i);
				String rs_name = jsonObject.optString("rs_name");
				String rs_phone = jsonObject.optString("rs_phone");
				String rs_address = jsonObject.optString("rs_address");
				String longitude = jsonObject.optString("longitude");
				String latitude = jsonObject.optString("latitude");
				String image = jsonObject.optString("image");
				AdvertDatas.add(new WeiBaoBean(rs_name, rs_phone, rs_address,
						longitude, latitude, image));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return AdvertDatas;
	}

	public WeiBaoBean(String rs_name, String rs_phone, String rs_address,
			String longitude, String latitude, String image) {
		super();
		this.rs_name = rs_name;
		this.rs_phone = rs_phone;
		this.rs_address = rs_address;
		this.longitude = longitude;
		this.latitude = latitude;
		this.image = image;
	}

	public String getRs_name() {
		return rs_name;
	}

	public void setRs_name(String rs_name) {
		this.rs_name = rs_name;
	}

	public String getRs_phone() {
		return rs_phone;
	}

	public void setRs_phone(String rs_phone) {
		this.rs_phone = rs_phone;
	}

	public String getRs_address() {
		return rs_address;
	}

	public void setRs_address(String rs_address) {
		this.rs_address = rs_address;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Double getJuli() {
		return juli;
	}

	public void setJuli(Double juli) {
		this.juli = juli;
	}

}
