/*
 * Models one station-style record and parses a JSON array text into a list of them.
 * newInstanceList reads eleven string keys from each object and hands them to the twelve-argument
 * constructor with juli set to null, so juli is filled only later through setJuli. Every other
 * field, including the counts and coordinates the field comment lists as int or float, is kept as
 * a String and must be parsed before any arithmetic.
 */
package com.dorlevio.yajun.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DianZhanChaxunBean{

	public String getIs_use() {
		return is_use;
	}
	public void setIs_use(String is_use) {
		this.is_use = is_use;
	}
	/**name	是	string	电站名
	address	是	string	地址
	slow_pile_number	是	int	慢充空闲数
	fast_pile_number	是	int	快充空闲数
	surplus_number	是	int	剩余数量
	longitude	是	float	经度
	latitude	是	float	维度
	image	是	string	图片
	is_yajun	是	int	是否经过压路车
	*/
	private String name;
	private String address;
	private String is_use;
	private String slow_pile_number;
	private String fast_pile_number;
	private String surplus_number;
	private String longitude;
	private String latitude;
	private String image;
	private String is_yajun;
	private String payment_type;
	/**
	 * juli is the only non-String field and the only one newInstanceList never reads from JSON. It
	 * stays null until setJuli is called, so getJuli can return null, and unboxing that result
	 * into a double would throw a NullPointerException.
	 */
	private Double juli;
	/**
	 * A number in the JSON, such as slow_pile_number 3, comes back from optString as the text "3",
	 * and a missing key comes back as an empty string. A JSONException ends the loop and returns
	 * the beans built before it.
	 */
	public static ArrayList<DianZhanChaxunBean> newInstanceList(String response){
		ArrayList<DianZhanChaxunBean> AdvertDatas = new ArrayList<DianZhanChaxunBean>();
		try {
			JSONArray arr = new JSONArray(response);
			int size = arr == null ? 0 : arr.length();
			for(int i = 0 ; i < size ; i ++){
				JSONObject obj = arr.getJSONObject(i);
				String name = obj.optString("name");
				String address = obj.optString("address"); 
				String slow_pile_number = obj.optString("slow_pile_number");
				String fast_pile_number = obj.optString("fast_pile_number");
				String surplus_number = obj.optString("surplus_number");
				String longitude = obj.optString("longitude");
				String latitude = obj.optString("latitude");
				String image = obj.optString("image");
				String is_yajun = obj.optString("is_yajun");
				String payment_type = obj.optString("payment_type");
				String is_use = obj.optString("is_use");
				// The argument order must follow the constructor: payment_type, then null for
				// juli, then is_use last rather than next to the other flags.
				AdvertDatas.add(new DianZhanChaxunBean(name, address, slow_pile_number, fast_pile_number, surplus_number, longitude, latitude, image, is_yajun,payment_type,null,is_use));
			}
			return AdvertDatas;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return AdvertDatas;
	}
	public DianZhanChaxunBean() {
		super();
	}
	/**
	 * is_use is the final parameter, after juli, even though its field is declared third. Swapping
	 * two neighbouring String arguments compiles silently and puts values into the wrong fields.
	 */
	public DianZhanChaxunBean(String name, String address,
			String slow_pile_number, String fast_pile_number,
			String surplus_number, String longitude, String latitude,
			String image, String is_yajun, String payment_type, Double juli,String is_use) {
		super();
		this.name = name;
		this.address = address;
		this.is_use = is_use;
		this.slow_pile_number = slow_pile_number;
		this.fast_pile_number = fast_pile_number;
		this.surplus_number = surplus_number;
		this.longitude = longitude;
		this.latitude = latitude;
		this.image = image;
		this.is_yajun = is_yajun;
		this.payment_type = payment_type;
		this.juli = juli;
	}
	public String getPayment_type() {
		return payment_type;
	}
	public void setPayment_type(String payment_type) {
		this.payment_type = payment_type;
	}
	public String getIs_yajun() {
		return is_yajun;
	}
	public void setIs_yajun(String is_yajun) {
		this.is_yajun = is_yajun;
	}
	public String getSurplus_number() {
		return surplus_number;
	}
	public void setSurplus_number(String surplus_number) {
		this.surplus_number = surplus_number;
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
