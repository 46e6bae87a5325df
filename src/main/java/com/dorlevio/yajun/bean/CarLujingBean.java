/*
 * Holds one record of id, agreement_key and agreement_value, and turns a JSON array text into a
 * list of such records. newInstanceList reads each array element as an object and copies its three
 * same-named keys into a new bean through the three-argument constructor. The getters and setters
 * then expose those strings.
 */
package com.dorlevio.yajun.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarLujingBean {
	
	private String id;
	private String agreement_key;
	private String agreement_value;
	/**
	 * Parsing stops at the first JSONException, which comes from malformed text or from an element
	 * that is not an object. The stack trace is printed and the beans built so far are returned,
	 * so input [{"id":"1"},5] yields one bean. A missing key becomes an empty string.
	 */
	public static ArrayList<CarLujingBean> newInstanceList(String response){
		ArrayList<CarLujingBean> AdvertDatas = new ArrayList<CarLujingBean>();
		try {
			JSONArray arr = new JSONArray(response);
			int size = arr == null ? 0 : arr.length();
			for(int i = 0 ; i < size ; i ++){
				JSONObject obj = arr.getJSONObject(i);
				String id = obj.optString("id");
				String agreement_key = obj.optString("agreement_key");
				String agreement_value = obj.optString("agreement_value");
				AdvertDatas.add(new CarLujingBean(id, agreement_key, agreement_value));
			}
			return AdvertDatas;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return AdvertDatas;
	}
	public CarLujingBean() {
		super();
	}
	public CarLujingBean(String id, String agreement_key, String agreement_value) {
		super();
		this.id = id;
		this.agreement_key = agreement_key;
		this.agreement_value = agreement_value;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAgreement_key() {
		return agreement_key;
	}
	public void setAgreement_key(String agreement_key) {
		this.agreement_key = agreement_key;
	}
	public String getAgreement_value() {
		return agreement_value;
	}
	public void setAgreement_value(String agreement_value) {
		this.agreement_value = agreement_value;
	}
	
}
