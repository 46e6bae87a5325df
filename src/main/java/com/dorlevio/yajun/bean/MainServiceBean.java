/*
 * Carries one snapshot of sixteen string values keyed by capitalized names such as TerminalCode,
 * Longitude, SOC and OnlineStatus, and parses a JSON array text into a list of them.
 * newInstanceList reads each key case-sensitively from every object and passes all sixteen to the
 * constructor in a fixed order. The getters and setters then expose the values. Because every
 * value is a String, numeric readings like GPSSpeed or GPSMileage need parsing before use.
 */
package com.dorlevio.yajun.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainServiceBean {


	private String TerminalCode;
	private String TravelTime;
	private String Longitude;
	private String Latitude;
	private String GPSSpeed;
	private String SOC;
	private String GPSMileage;
	private String OnlineStatus;
	private String IsDriving;
	private String IsGPSPosition;
	/**
	 * OFFSET_LAT and OFFSET_LNG are stored separately from Latitude and Longitude; nothing in this
	 * class combines them.
	 */
	private String OFFSET_LAT;
	private String OFFSET_LNG;
	private String GPSDirection;
	private String UpOrDown;
	private String SleepMode;
	private String ShiftNo;
	/**
	 * JSON keys must match the capitalization exactly. An object with "longitude" instead of
	 * "Longitude" leaves Longitude as an empty string. On a JSONException the list built so far is
	 * returned.
	 */
	public static ArrayList<MainServiceBean> newInstanceList(String response){
		ArrayList<MainServiceBean> AdvertDatas = new ArrayList<MainServiceBean>();
		try {
			JSONArray arr = new JSONArray(response);
			int size = arr == null ? 0 : arr.length();
			for(int i = 0 ; i < size ; i ++){
				JSONObject obj = arr.getJSONObject(i);
				String TerminalCode = obj.optString("TerminalCode");
				String TravelTime = obj.optString("TravelTime");
				String Longitude = obj.optString("Longitude");
				String Latitude = obj.optString("Latitude");
				String GPSSpeed = obj.optString("GPSSpeed");
				String SOC = obj.optString("SOC");
				String GPSMileage = obj.optString("GPSMileage");
				String OnlineStatus = obj.optString("OnlineStatus");
				String IsDriving = obj.optString("IsDriving");
				String IsGPSPosition = obj.optString("IsGPSPosition");
				String OFFSET_LAT = obj.optString("OFFSET_LAT");
				String OFFSET_LNG = obj.optString("OFFSET_LNG");
				String GPSDirection = obj.optString("GPSDirection");
				String UpOrDown = obj.optString("UpOrDown");
				String SleepMode = obj.optString("SleepMode");
				String ShiftNo = obj.optString("ShiftNo");
				// Sixteen String arguments in a row means a misordered pair still compiles. The
				// order here must match the constructor: code, time, longitude, latitude, speed,
				// SOC, mileage, status flags, offsets, direction, UpOrDown, SleepMode, ShiftNo.
				AdvertDatas.add(new MainServiceBean(TerminalCode, TravelTime, Longitude, Latitude, GPSSpeed, SOC, GPSMileage, OnlineStatus, IsDriving, IsGPSPosition, OFFSET_LAT, OFFSET_LNG, GPSDirection, UpOrDown, SleepMode, ShiftNo));
			}
			return AdvertDatas;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return AdvertDatas;
	}
	/**
	 * The no-argument constructor leaves all sixteen fields null, unlike parsed beans, whose
	 * missing keys become empty strings.
	 */
	public MainServiceBean() {
		super();
	}
	/**
	 * Parameters start with a lowercase letter, so the bare names in the body, such as
	 * TerminalCode, resolve to the fields. Renaming a parameter to the field's exact name would
	 * shadow the field and leave it null.
	 */
	public MainServiceBean(String terminalCode, String travelTime,
			String longitude, String latitude, String gPSSpeed, String sOC,
			String gPSMileage, String onlineStatus, String isDriving,
			String isGPSPosition, String oFFSET_LAT, String oFFSET_LNG,
			String gPSDirection, String upOrDown, String sleepMode,
			String shiftNo) {
		super();
		TerminalCode = terminalCode;
		TravelTime = travelTime;
		Longitude = longitude;
		Latitude = latitude;
		GPSSpeed = gPSSpeed;
		SOC = sOC;
		GPSMileage = gPSMileage;
		OnlineStatus = onlineStatus;
		IsDriving = isDriving;
		IsGPSPosition = isGPSPosition;
		OFFSET_LAT = oFFSET_LAT;
		OFFSET_LNG = oFFSET_LNG;
		GPSDirection = gPSDirection;
		UpOrDown = upOrDown;
		SleepMode = sleepMode;
		ShiftNo = shiftNo;
	}
	public String getSOC() {
		return SOC;
	}
	/**
	 * The setters follow the same convention: the lowercase parameter keeps the unqualified
	 * assignment pointing at the field.
	 */
	public void setSOC(String sOC) {
		SOC = sOC;
	}
	public String getTerminalCode() {
		return TerminalCode;
	}
	public void setTerminalCode(String terminalCode) {
		TerminalCode = terminalCode;
	}
	public String getTravelTime() {
		return TravelTime;
	}
	public void setTravelTime(String travelTime) {
		TravelTime = travelTime;
	}
	public String getLongitude() {
		return Longitude;
	}
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}
	public String getLatitude() {
		return Latitude;
	}
	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	public String getGPSSpeed() {
		return GPSSpeed;
	}
	public void setGPSSpeed(String gPSSpeed) {
		GPSSpeed = gPSSpeed;
	}
	public String getGPSMileage() {
		return GPSMileage;
	}
	public void setGPSMileage(String gPSMileage) {
		GPSMileage = gPSMileage;
	}
	public String getOnlineStatus() {
		return OnlineStatus;
	}
	public void setOnlineStatus(String onlineStatus) {
		OnlineStatus = onlineStatus;
	}
	public String getIsDriving() {
		return IsDriving;
	}
	public void setIsDriving(String isDriving) {
		IsDriving = isDriving;
	}
	public String getIsGPSPosition() {
		return IsGPSPosition;
	}
	public void setIsGPSPosition(String isGPSPosition) {
		IsGPSPosition = isGPSPosition;
	}
	public String getOFFSET_LAT() {
		return OFFSET_LAT;
	}
	public void setOFFSET_LAT(String oFFSET_LAT) {
		OFFSET_LAT = oFFSET_LAT;
	}
	public String getOFFSET_LNG() {
		return OFFSET_LNG;
	}
	public void setOFFSET_LNG(String oFFSET_LNG) {
		OFFSET_LNG = oFFSET_LNG;
	}
	public String getGPSDirection() {
		return GPSDirection;
	}
	public void setGPSDirection(String gPSDirection) {
		GPSDirection = gPSDirection;
	}
	public String getUpOrDown() {
		return UpOrDown;
	}
	public void setUpOrDown(String upOrDown) {
		UpOrDown = upOrDown;
	}
	public String getSleepMode() {
		return SleepMode;
	}
	public void setSleepMode(String sleepMode) {
		SleepMode = sleepMode;
	}
	public String getShiftNo() {
		return ShiftNo;
	}
	public void setShiftNo(String shiftNo) {
		ShiftNo = shiftNo;
	}
	

	

}
