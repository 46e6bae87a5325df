package com.dorlevio.yajun.database;

import com.amap.api.maps.model.LatLng;
import com.dorlevio.yajun.bean.DianZhanChaxunBean;
import com.dorlevio.yajun.bean.MainServiceBean;
import com.dorlevio.yajun.bean.MyFleetBean;
import com.dorlevio.yajun.bean.MyFleetItemBean;
import com.dorlevio.yajun.bean.TabMiancourBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data shared between the service and the screens.
 */
public class Constans {

	/** null before any sign-in, "1" after a server answer, "0" when the server could not be reached. */
	public static String ISDW = null;
	/** Comma-separated car numbers sent with the live data request. */
	public static String STR_OF_CAR = "";
	/** Refresh period of the live data in ms. */
	public static long FRECRUENCE = 30000;
	public static String DOWNLOADURL = "";

	/**
	 * Plain static lists with no locking; CarListActivity hands FLEET, FLEET_ITEM and CAR_ADDRESS
	 * to its adapter by reference, so assigning new lists here later leaves that screen on the old
	 * ones.
	 */
	public static List<DianZhanChaxunBean> ALLS = new ArrayList<DianZhanChaxunBean>();
	public static List<DianZhanChaxunBean> USEFUL = new ArrayList<DianZhanChaxunBean>();
	public static List<DianZhanChaxunBean> USEFUL_FIRSTTWO = new ArrayList<DianZhanChaxunBean>();
	public static List<DianZhanChaxunBean> YAJUNS = new ArrayList<DianZhanChaxunBean>();
	public static List<DianZhanChaxunBean> OTHERS = new ArrayList<DianZhanChaxunBean>();

	public static List<MyFleetBean> FLEET = new ArrayList<MyFleetBean>();
	public static List<ArrayList<MyFleetItemBean>> FLEET_ITEM = new ArrayList<ArrayList<MyFleetItemBean>>();
	public static List<String> FLEET_ONLINE = new ArrayList<String>();
	/**
	 * CarListActivity searches this list by terminal code as the user types.
	 */
	public static List<MainServiceBean> CAR_LIVE_ONE = new ArrayList<MainServiceBean>();
	public static List<ArrayList<MainServiceBean>> CAR_LIVE = new ArrayList<ArrayList<MainServiceBean>>();
	/** Car address keyed by the car's latitude string. */
	public static Map<String, String> CAR_ADDRESS = new HashMap<String, String>();

	public static List<TabMiancourBean> MIANCOUR_BEANS = new ArrayList<TabMiancourBean>();
	public static ArrayList<LatLng> CARTBENAS = new ArrayList<LatLng>();
}
