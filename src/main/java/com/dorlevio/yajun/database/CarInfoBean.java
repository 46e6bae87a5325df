/*
 * Holds one car row; its fields are package-visible, so CarUtil reads them directly.
 */
package com.dorlevio.yajun.database;

/**
 * A car as saved by CarUtil.
 */
public class CarInfoBean {

	String car_number;
	String team_name;
	String car_image;

	public CarInfoBean(String car_number, String team_name, String car_image) {
		this.car_number = car_number;
		this.team_name = team_name;
		this.car_image = car_image;
	}
}
