/*
 * Turns a JSON array text into a list of records carrying sk_id, service_name and serUrl strings,
 * one bean per array element, with plain accessors for each value.
 */
package com.dorlevio.yajun.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeiBaoListBean {
	private String sk_id;
	private String service_name;
	private String serUrl;

	/**
	 * Keys absent from an element become empty strings via optString; a parse error is printed and
	 * ends the loop, returning the beans built so far, or an empty list when the text is not a
	 * JSON array.
	 */
	public static ArrayList<WeiBaoListBean> newInstanceList(String response) {
		ArrayList<WeiBaoListBean> AdvertDatas = new ArrayList<WeiBaoListBean>();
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
				String sk_id = jsonObject.optString("sk_id");
				String service_name = jsonObject.optString("service_name");
				String serUrl = jsonObject.optString("serUrl");
				AdvertDatas
						.add(new WeiBaoListBean(sk_id, service_name, serUrl));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return AdvertDatas;
	}

	/**
	 * Leaves all three fields null until the setters run, unlike parsed beans.
	 */
	public WeiBaoListBean() {
		super();
	}

	public WeiBaoListBean(String sk_id, String service_name, String serUrl) {
		super();
		this.sk_id = sk_id;
		this.service_name = service_name;
		this.serUrl = serUrl;
	}

	public String getSk_id() {
		return sk_id;
	}

	public void setSk_id(String sk_id) {
		this.sk_id = sk_id;
	}

	public String getService_name() {
		return service_name;
	}

	public void setService_name(String service_name) {
		this.service_name = service_name;
	}

	public String getSerUrl() {
		return serUrl;
	}

	public void setSerUrl(String serUrl) {
		this.serUrl = serUrl;
	}
}
