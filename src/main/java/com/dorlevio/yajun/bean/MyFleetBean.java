/*
 * Holds one team entry of team_id, team_name and cars, and parses a JSON array text into a list of
 * them. The team_car value of each object is copied into cars as text.
 */
package com.dorlevio.yajun.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFleetBean {
	
	/**
	 * 我的车队列表
	 */
	private String team_id;
	private String team_name;
	private String cars;
	
	public MyFleetBean() {
		super();
	}
	
	public static ArrayList<MyFleetBean> newInstanceList(String response){
		ArrayList<MyFleetBean> AdvertDatas = new ArrayList<MyFleetBean>();
		try {
			JSONArray arr = new JSONArray(response);
			int size = arr == null ? 0 : arr.length();
			for(int i = 0 ; i < size ; i ++){
				JSONObject obj = arr.getJSONObject(i);
				String team_id = obj.optString("team_id");
				String team_name = obj.optString("team_name");
				// The key read here is team_car, not cars. If it holds a nested array, optString
				// returns that array's JSON text, and a newInstanceList method can parse that text
				// again.
				String cars = obj.optString("team_car");
				AdvertDatas.add(new MyFleetBean(team_id, team_name, cars));
			}
			return AdvertDatas;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return AdvertDatas;
	}


	public MyFleetBean(String teamid, String team_name, String cars) {
		super();
		this.team_id = teamid;
		this.team_name = team_name;
		this.cars = cars;
	}


	/**
	 * The Teamid accessors read and write the team_id field.
	 */
	public String getTeamid() {
		return team_id;
	}


	public void setTeamid(String teamid) {
		this.team_id = teamid;
	}


	public String getTeam_name() {
		return team_name;
	}


	public void setTeam_name(String team_name) {
		this.team_name = team_name;
	}


	public String getCars() {
		return cars;
	}


	public void setCars(String cars) {
		this.cars = cars;
	}
	
}
