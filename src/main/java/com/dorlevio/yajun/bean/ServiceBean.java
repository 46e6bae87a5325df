/*
 * Models one service detail record of twelve strings, from pileid through insert_date, and parses
 * a JSON array text into a list of them. newInstanceList reads each key from every object in array
 * order and passes the twelve values by position to the constructor. The getters and setters then
 * expose them. Counts, coordinates and insert_date stay as text, so any comparison or arithmetic
 * needs parsing first.
 */
package com.dorlevio.yajun.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceBean {

	/**
	 * 服务详情
	 */
	private String pileid;
	private String name;
	private String address;
	private String ya_check_person;
	private String slow_pile_number;
	private String fast_pile_number;
	private String surplus_number;
	private String longitude;
	private String latitude;
	private String image;
	private String payment_type;
	private String insert_date;
	/**
	 * A number such as fast_pile_number 2 arrives from optString as "2", and an absent key arrives
	 * as an empty string. If an element is not an object, getJSONObject throws, the stack trace is
	 * printed, and the beans parsed before it are returned.
	 */
	public static ArrayList<ServiceBean> newInstanceList(String response){
		ArrayList<ServiceBean> AdvertDatas = new ArrayList<ServiceBean>();
		try {
			JSONArray arr = new JSONArray(response);
			// A newly constructed JSONArray is never null, so size is its length. An empty array
			// "[]" yields an empty list.
			int size = arr == null ? 0 : arr.length();
			for(int i = 0 ; i < size ; i ++){
				JSONObject obj = arr.getJSONObject(i);
				String pileid = obj.optString("pileid");
				String name = obj.optString("name");
				String address = obj.optString("address");
				String ya_check_person = obj.optString("ya_check_person");
				String slow_pile_number = obj.optString("slow_pile_number");
				String fast_pile_number = obj.optString("fast_pile_number");
				String surplus_number = obj.optString("surplus_number");
				String longitude = obj.optString("longitude");
				String latitude = obj.optString("latitude");
				String image = obj.optString("image");
				String payment_type = obj.optString("payment_type");
				String insert_date = obj.optString("insert_date");
				// The argument list must match the constructor's positional order, ending with
				// payment_type and insert_date. All twelve arguments are Strings, so a misplaced
				// one still compiles.
				AdvertDatas.add(new ServiceBean(pileid, name, address, ya_check_person, slow_pile_number, fast_pile_number, surplus_number, longitude, latitude, image,payment_type,insert_date));
			}
			return AdvertDatas;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return AdvertDatas;
	}
	/**
	 * This constructor leaves every field null; parsed beans instead hold empty strings for
	 * missing keys.
	 */
	public ServiceBean() {
		super();
	}
	/**
	 * pileid comes first and insert_date last. When adding a field, keep this order in step with
	 * newInstanceList, since both must change together.
	 */
	public ServiceBean(String pileid, String name, String address,
			String ya_check_person, String slow_pile_number,
			String fast_pile_number, String surplus_number, String longitude,
			String latitude, String image,String payment_type,String insert_date) {
		super();
		this.pileid = pileid;
		this.name = name;
		this.address = address;
		this.ya_check_person = ya_check_person;
		this.slow_pile_number = slow_pile_number;
		this.fast_pile_number = fast_pile_number;
		this.surplus_number = surplus_number;
		this.longitude = longitude;
		this.latitude = latitude;
		this.image = image;
		this.payment_type = payment_type;
		this.insert_date = insert_date;
	}
	public String getPileid() {
		return pileid;
	}
	public void setPileid(String pileid) {
		this.pileid = pileid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getYa_check_person() {
		return ya_check_person;
	}
	public void setYa_check_person(String ya_check_person) {
		this.ya_check_person = ya_check_person;
	}
	public String getSlow_pile_number() {
		return slow_pile_number;
	}
	public void setSlow_pile_number(String slow_pile_number) {
		this.slow_pile_number = slow_pile_number;
	}
	public String getFast_pile_number() {
		return fast_pile_number;
	}
	public void setFast_pile_number(String fast_pile_number) {
		this.fast_pile_number = fast_pile_number;
	}
	public String getSurplus_number() {
		return surplus_number;
	}
	public void setSurplus_number(String surplus_number) {
		this.surplus_number = surplus_number;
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
	public String getPayment_type() {
		return payment_type;
	}
	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}
	public String getInsert_date() {
		return insert_date;
	}
	public void setInsert_date(String insert_date) {
		this.insert_date = insert_date;
	}
	
	
}
