/*
 * Background service that keeps shared state in the static fields of Constans and in MyApp.sp
 * current for the screens, which learn of changes through broadcasts. onCreate fetches home data
 * and registers a receiver. When Constans.ISDW is non-null, it also starts a thread that posts
 * message 1 to the handler every Constans.FRECRUENCE milliseconds. Each tick runs a chain of async
 * requests: getData (the fleet list, skipped once Constans.STR_OF_CAR is set), then getLiveData
 * (live telemetry grouped by fleet), then getRunData (charging stations, sorted by distance and
 * split into lists). A "refresh" broadcast re-logs in and restarts the chain, "bianyi" copies the
 * newly chosen car into the preferences, and any stored car position is turned into an address by
 * the geocoder, whose result is saved and announced with "change".
 */
package com.dorlevio.yajun.ui.main;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.bean.DianZhanChaxunBean;
import com.dorlevio.yajun.bean.MainServiceBean;
import com.dorlevio.yajun.bean.MyFleetBean;
import com.dorlevio.yajun.bean.MyFleetItemBean;
import com.dorlevio.yajun.bean.TabMiancourBean;
import com.dorlevio.yajun.commont.HttpConnect;
import com.dorlevio.yajun.commont.Logger;
import com.dorlevio.yajun.commont.SystemHelper;
import com.dorlevio.yajun.commont.ToastUtil;
import com.dorlevio.yajun.custom.YouDialog;
import com.dorlevio.yajun.database.CarInfoBean;
import com.dorlevio.yajun.database.CarUtil;
import com.dorlevio.yajun.database.Constans;
import com.dorlevio.yajun.database.HomeUtil;
import com.dorlevio.yajun.database.PileUtil;
import com.dorlevio.yajun.ui.LoginActivity;
import com.zennorex.yxb.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the geocoder listener so the async lookups started by getAddress report back to
 * onGeocodeSearched and onRegeocodeSearched on this instance.
 */
public class LiveDataService extends Service implements
		GeocodeSearch.OnGeocodeSearchListener {
	/**
	 * Last address text built from a geocode result; the reverse lookup appends "附近" before saving
	 * it to the preferences under "addressName".
	 */
	private String addressName = "";
	/**
	 * Flat list parsed from the latest telemetry response, in response order; it is published as
	 * Constans.CAR_LIVE_ONE.
	 */
	private List<MainServiceBean> allLiveInfoBean;//实时信息的Bean
	/**
	 * Rebuilt on each successful live response with one inner list per fleet, in the same order as
	 * Constans.FLEET and Constans.FLEET_ITEM; it is published as Constans.CAR_LIVE.
	 */
	private List<ArrayList<MainServiceBean>> allCarLiveBeans;//传过去的实时信息集合bean  采用嵌套循环能够将车辆集合以车队为基准分开
	/**
	 * Loop condition of the polling thread: set true in onCreate and false in onDestroy, after
	 * which the loop ends when its current sleep returns.
	 */
	private Boolean flag = false;//TODO  实时数据请求的标志
	/**
	 * Stays true until the first live response that contains data has stored the selected car in
	 * the preferences; later responses skip that step.
	 */
	private Boolean flag2 = true;//TODO  启动后首次获取实时数据标志
	/**
	 * Gate for the network dialog: cleared once the dialog is shown and set again by each handler
	 * tick, so at most one dialog appears per polling interval.
	 */
	private Boolean flagLog = true;//TODO 显示弹出框的控制标志
	private GeocodeSearch geocoderSearch;// 位置搜索
	private View myView;
	private CheckBox cb_nomore;
	private TextView tv_sure;
	private TextView tv_notice;
	private NetworkInfo info;
	private ConnectivityManager connectivityManager;
	private LayoutInflater inflater;
	private int count = 0;
	/**
	 * Online cars counted for the fleet currently being walked in getLiveData, reset to 0 after
	 * each fleet.
	 */
	private int countOnline = 0;
	/**
	 * Comma-joined car numbers built in getData; it is only ever appended to and is then copied to
	 * Constans.STR_OF_CAR.
	 */
	private String str = "";//拼接实时数据接口所需要的参数车辆编号字符串

	private List<MyFleetBean> fleetBeans;//关于不同车队的Bean
	private List<ArrayList<MyFleetItemBean>> fleetItemBeans;//关于车队下的不同车辆的集合bean
	/**
	 * Online counts as strings, one per fleet, at the same index as the fleet in Constans.FLEET.
	 */
	private List<String> fleetOnlineList;//关于不同车队下的不同车辆在线数量的bean

	/**
	 * Returning null means clients cannot bind; the service is only used in its started form.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// The geocoder must exist before any getAddress call, since the receiver and getLiveData
		// both use it.
		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		// The home request runs once at creation, independent of the polling chain, so "ready" can
		// be broadcast before any car data arrives.
		getHomeLiveData();// TODO 获取首页的数据（主要是提供新闻和切换车辆时获取的实时信息）
		// One receiver serves three actions: "refresh", connectivity changes and "bianyi". Each
		// action is tested separately, so exactly one branch runs per intent.
		reciver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				String action = intent.getAction();
				if (action.equals("refresh")) {
					Login();
				}
				//监听网络状态
				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					// The network prompt is only offered when Constans.ISDW is "0"; other values
					// ignore connectivity changes.
					if("0".equals(Constans.ISDW)) {
						connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						info = connectivityManager.getActiveNetworkInfo();
						if (info != null && info.isAvailable()) {
							String name = info.getTypeName();

							// The view and dialog are rebuilt on every connectivity event, but
							// only shown when flagLog allows it, so later events create dialogs
							// that are never displayed.
							inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							// 获取自定义布局文件.xml的视图
							myView = inflater.inflate(R.layout.dialogfornoticenavi, null);
							cb_nomore = (CheckBox) myView.findViewById(R.id.cb_nomore_id);
							tv_sure = (TextView) myView.findViewById(R.id.tv_ok_id);
							tv_notice = (TextView) myView.findViewById(R.id.tv_notice_id);
							tv_notice.setText("检测到您的网络为：" + name + " ，是否重新登陆获取更多操作权限");
							cb_nomore.setText("取消");
							final YouDialog yd = new YouDialog(getApplicationContext());
							// A dialog started from a service has no activity window to attach to,
							// so it is given a system alert window type.
							yd.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
							yd.setView(myView);
							if (flagLog) {
								yd.show();
								flagLog = false;
							}
							tv_sure.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// "finish" is broadcast first so that open screens can close
									// before the login screen starts; FLAG_ACTIVITY_NEW_TASK is
									// required because the activity is started from a non-activity
									// context.
									sendBroadcast(new Intent("finish"));
									Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									yd.dismiss();
								}
							});
							// The checkbox is relabelled "取消" and works as a cancel button:
							// checking it only dismisses the dialog and stores nothing.
							cb_nomore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
									if (isChecked) {
										yd.dismiss();
									}
								}
							});

						} else {
							// Reached when there is no active network or it is unavailable; only a
							// toast is shown.
							ToastUtil.show(context,"没有可用网络");
						}
					}
				}
				// Sent after the user switches car. The station lists are emptied here and rebuilt
				// by the getRunData call at the end, which uses the new carName and its
				// coordinates.
				if (intent.getAction().equals("bianyi")) {// 切换后接收数据
					Constans.ALLS.clear();
					Constans.USEFUL.clear();
					Constans.USEFUL_FIRSTTWO.clear();
					Constans.YAJUNS.clear();
					Constans.OTHERS.clear();
					String teamName = "";
					for (int i = 0; i < Constans.FLEET.size(); i++) {
						// getCars() is the raw cars text of the fleet, so this is a substring
						// test. The default "nothing" keeps an unset carName from matching.
						if (Constans.FLEET.get(i).getCars()
								.contains(MyApp.sp.getString("carName","nothing"))) {
							teamName = Constans.FLEET.get(i).getTeam_name();
							Logger.d("取得车队名数据", teamName);
							break;
						}
					}
					// break only leaves the inner loop, so the outer loop goes on through the
					// remaining fleets.
					for (int i = 0; i < Constans.CAR_LIVE.size(); i++) {
						for (int j = 0; j < Constans.CAR_LIVE.get(i).size(); j++) {
							if (MyApp.sp.getString("carName", "").equals(
									Constans.CAR_LIVE.get(i).get(j)
											.getTerminalCode())) {
								SharedPreferences.Editor editor = MyApp.sp.edit();
								editor.putString("SOC", Constans.CAR_LIVE
										.get(i).get(j).getSOC());
								editor.putString("Latitude", Constans.CAR_LIVE
										.get(i).get(j).getLatitude());
								editor.putString("Longitude", Constans.CAR_LIVE
										.get(i).get(j).getLongitude());
								editor.putString("OnlineStatus",
										Constans.CAR_LIVE.get(i).get(j)
												.getOnlineStatus());
								editor.putString("teamName", teamName);
								// The image is read from FLEET_ITEM at the same indexes i and j.
								// This relies on getLiveData having removed the cars without live
								// data from FLEET_ITEM, which keeps both lists aligned position by
								// position.
								editor.putString(
										"carimage",
										Constans.FLEET_ITEM.get(i).get(j)
												.getCarImage());
								editor.commit();
								Logger.d("取得车队名数据", teamName);
								// Both coordinates must parse as numbers. The lookup is async:
								// onRegeocodeSearched stores the address and broadcasts "change"
								// later.
								getAddress(Double.parseDouble(Constans.CAR_LIVE
										.get(i).get(j).getLatitude()),
										Double.parseDouble(Constans.CAR_LIVE
												.get(i).get(j).getLongitude()));
								break;
							}
						}
					}
					getRunData();
				}
			}
		};
		// Registration must follow the assignment of reciver above, because
		// registerBoradcastReceiver passes that field to registerReceiver.
		registerBoradcastReceiver();// 动态注册广播接收器
		flag = true;//开启定时请求数据的线程
		// No polling thread is started when Constans.ISDW is null, so getData then only runs after
		// a "refresh" broadcast.
		if (Constans.ISDW != null){
			new Thread() {
				@Override
				public void run() {
					while (flag) {
						// The thread only posts a message. The handler was created on the main
						// thread when this service was built, so getData and its callbacks are
						// started from the main thread.
						handler.obtainMessage(1).sendToTarget();
						try {
							// The interval is read on every pass, so a changed Constans.FRECRUENCE
							// takes effect from the next sleep.
							sleep(Constans.FRECRUENCE);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
		}

		super.onCreate();
	}

	/**
	 * 获取首页的数据（主要是提供新闻和切换车辆时获取的实时信息）
	 */
	private void getHomeLiveData() {
		String url = "https://app.server.example/index.php/app/appHome";
		Map<String, String> params = new HashMap<String, String>();
		// The home request is sent with only the user_token and the fixed "lr" flag.
		params.put("lr", "1");
		params.put("user_token", MyApp.sp.getString("user_token", ""));
		HttpConnect hc = new HttpConnect(getApplicationContext());
		hc.asyncConnect(url, params, null, HttpConnect.HttpMethod.POST,
				new HttpConnect.HttpConnectionCallback() {

					@Override
					public void execute(String response) {
						// A null response means the request failed. The else branch loads the
						// cached course list from the local table instead and still broadcasts
						// "ready".
						if (response != null) {
							try {
								JSONObject obj = new JSONObject(response);
								// getString throws if a key is missing. The JSONException then
								// skips every later step, including the cache refresh and the
								// "ready" broadcast.
								String name = obj.getString("username");//用户名
								String news = obj.getString("news");
								String HCphne = obj.getString("help_phone");//紧急救援电话
								String appcode = obj.getString("app_version");//APP版本号
								Constans.MIANCOUR_BEANS = TabMiancourBean.newInstanceList(obj.getString("cour"));//  !!!!!  重要数据 注意保存

								//TODO 存取首页数据（在有网络环境下每次都将旧的数据删除并重新存入最新的）
								HomeUtil.instance(getApplicationContext()).clearFeedTable();
								// The table was just cleared, so this check is expected to pass
								// and the new list replaces the cached one. The loop counts from
								// 1, hence the index i-1.
								if(HomeUtil.instance(getApplicationContext()).query().size() == 0){
									// 如果该数据表中没有数据 则存入新数据
									for(int i = 1;i <= Constans.MIANCOUR_BEANS.size();i++){
										HomeUtil.instance(getApplicationContext()).insert(Constans.MIANCOUR_BEANS.get(i-1));
									}
								}
								// "news" holds a nested JSON object as a string, so it is parsed a
								// second time.
								JSONObject object = new JSONObject(news);
								String newsImage = object.getString("news_image");//新闻图片
								String newsUrl = object.getString("news_url");	//新闻网址
								String newName = object.getString("news_name");	//新闻标题
								String insert_date = object.getString("insert_date");
								String news_desc = object.getString("news_desc");//新闻内容
								SharedPreferences.Editor editor = MyApp.sp.edit();
								editor.putString("name", name);
								editor.putString("appcode", appcode);
								editor.putString("HCphone", HCphne);
								editor.putString("HCnewsurl", newsUrl);
								editor.putString("HCnewsImage", newsImage);
								editor.putString("HCnewsName", newName);
								// Date and description are stored as one value, split by a
								// newline. Example: "2020-01-01" and "text" are stored as
								// "2020-01-01\ntext".
								editor.putString("HCnewsContex", insert_date+"\n"+news_desc);
								editor.commit();
								// Sent only after commit(), so receivers read the new preference
								// values.
								sendBroadcast(new Intent("ready"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else {
							Constans.MIANCOUR_BEANS = HomeUtil.instance(getApplicationContext()).query();
							sendBroadcast(new Intent("ready"));
						}
					}
				});
	}

	/**
	 * 用于发送车队和车辆信息的请求（即最为基础的数据）
	 * 请求成功后将结果放进Constans的静态数据中，方便其他地方调用
	 */
	private void getData() {
		// The fleet request is skipped once STR_OF_CAR is non-empty. An empty fleet list leaves it
		// empty, so the request is then repeated on every tick.
		if (Constans.STR_OF_CAR.equals("")){//产生车辆实时信息请求时候需要的车辆车牌的组合string 如果已经有了就直接跳过
			String url = "https://app.server.example/index.php/user/newMyCarTeam";
			Map<String, String> params = new HashMap<String, String>();
			params.put("sy", "1");
			params.put("lr", "1");
			params.put("user_token", MyApp.sp.getString("user_token", ""));
			params.put("server_token", MyApp.sp.getString("server_token", ""));
			HttpConnect hc = new HttpConnect(getApplicationContext());
			hc.asyncConnect(url, params, null, HttpConnect.HttpMethod.POST,
					new HttpConnect.HttpConnectionCallback() {

						@Override
						public void execute(String response) {
							// The literal text "null" is treated as a failed request as well. Both
							// failure and success still go on to getLiveData.
							if (response != null && !response.equals("null")) {
								try {
									JSONObject obj = new JSONObject(response);
									String tem = obj.getString("team");//关于车队信息的字符串
									String wfp = obj.getString("wfpcar");//关于未编队车辆的字符串
									fleetBeans = new ArrayList<MyFleetBean>();
									fleetItemBeans = new ArrayList<ArrayList<MyFleetItemBean>>();
									try {
										JSONArray arr = new JSONArray(tem);
										// length() of the parsed array decides the loop count; the
										// null test maps a null array to zero fleets.
										int size = arr == null?0:arr.length();
										for (int i = 0; i < size; i++) {
											JSONObject objs = arr.getJSONObject(i);
											String team_id = objs.optString("team_id");
											String team_name = objs.optString("team_name");
											String cars = objs.optString("team_car");

											// 处理车队中的车辆信息（集合套集合）
											ArrayList<MyFleetItemBean> itembeans = MyFleetItemBean.newInstanceList(cars);
											// Inner lists are appended in the same order as
											// fleetBeans, which lets later code pair FLEET.get(i)
											// with FLEET_ITEM.get(i).
											fleetItemBeans.add(itembeans);	//将车队下的车辆信息按照FLEET中所对应的车队集合顺序排列
											fleetBeans.add(new MyFleetBean(team_id,team_name, cars));
										}
										// 未编队车辆作为单独一组加在最后
										if (!wfp.equals("[]")) {
											fleetBeans.add(new MyFleetBean("","未编队车辆",wfp));
											ArrayList<MyFleetItemBean> itembeans = MyFleetItemBean.newInstanceList(wfp);
											fleetItemBeans.add(itembeans);
										}
										Constans.FLEET = fleetBeans;
										Constans.FLEET_ITEM = fleetItemBeans;
										// 遍历解析出来的车队车辆集合 取其中的车辆编号集合成为一个String 用于发送实时信息请求用
										for (int i = 0; i < Constans.FLEET_ITEM.size(); i++) {
											for (int j = 0; j < Constans.FLEET_ITEM.get(i).size(); j++) {
												if (i < Constans.FLEET_ITEM.size() - 1) {//最后一组的末元素没有逗号，而其他组一定有逗号
													str += Constans.FLEET_ITEM.get(i).get(j).getCar_number() + ",";//str中用逗号将车辆与车辆隔开
												} else {
													if (j < Constans.FLEET_ITEM.get(i).size() - 1) {//非末元素要用逗号隔开
														str += Constans.FLEET_ITEM.get(i).get(j).getCar_number() + ",";
													} else {
														str += Constans.FLEET_ITEM.get(i).get(j).getCar_number();
													}
												}
											}
										}
										Logger.d("组装的数据", str);
										Constans.STR_OF_CAR = str;
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// The chain always moves on to the live request, even after a
								// parse error, using whatever STR_OF_CAR holds.
								getLiveData();
							}else {
								getLiveData();
							}
						}
					});
		}else {
			getLiveData();
		}

	}

	/**
	 * 车辆的实时数据的请求 （以获取对于的车辆编号String字符串来获取实时信息）
	 */
	public void getLiveData() {
		// 请求需要车辆实时信息，
		String url = "https://telemetry.example//PublicInterface/RunData.ashx";
		Map<String, String> params = new HashMap<String, String>();
		params.put("Raja", "monitor");
		params.put("sessionid", MyApp.sp.getString("session_id", ""));
		// The car list comes from Constans.STR_OF_CAR, not from the local str, so it also works
		// when getData skipped the fleet request.
		params.put("vehicleNumbers",Constans.STR_OF_CAR);
		HttpConnect hc = new HttpConnect(getApplicationContext());
		hc.asyncConnect(url, params, null, HttpConnect.HttpMethod.POST,
				new HttpConnect.HttpConnectionCallback() {

					@Override
					public void execute(String response) {
						// A response only counts as data if it contains "TerminalCode"; anything
						// else skips straight to getRunData and leaves CAR_LIVE unchanged.
						if (response != null && response.contains("TerminalCode")) {
							allLiveInfoBean = MainServiceBean.newInstanceList(response);
							List<String> basic = new ArrayList<String>();
							for (int i = 0; i < allLiveInfoBean.size(); i++) {//通过实时信息请求 -> 返回的对应车辆Bean（车辆实时信息beans）（在点对应的时间所请求的时候和静态车队车辆信息beans做比较，不同即去除）-> 重新组合的车队数据beans集合
								basic.add(allLiveInfoBean.get(i).getTerminalCode());
							}
							allCarLiveBeans = new ArrayList<ArrayList<MainServiceBean>>();
							fleetOnlineList = new ArrayList<String>();
							// The fleet iterators are advanced in parallel, which requires FLEET
							// and FLEET_ITEM to have the same size and order, as getData builds
							// them.
							Iterator<ArrayList<MyFleetItemBean>> it_out = Constans.FLEET_ITEM.iterator();
							Iterator<MyFleetBean> it_fleet = Constans.FLEET.iterator();
							while (it_out.hasNext()) {  //遍历每个车队
								ArrayList<MainServiceBean> beanCells = new ArrayList<MainServiceBean>();
								Iterator<MyFleetItemBean> it_inside = it_out.next().iterator();
								MyFleetBean myf = it_fleet.next();
								while (it_inside.hasNext()) {
									MyFleetItemBean myfb = it_inside.next();
									// Car rows are written to the local database only while it
									// holds fewer rows than there are live entries. The count is
									// queried again for each car.
									if(CarUtil.instance(getApplicationContext()).query().size()<allLiveInfoBean.size()){
										//将车辆信息存入到本地的数据库中
										CarUtil.instance(getApplicationContext()).insert(new CarInfoBean(myfb.getCar_number(), myf.getTeam_name(),myfb.getCarImage()));
									}
									// Cars missing from the live response are removed from
									// FLEET_ITEM itself. Example: fleet [A,B,C] with live data for
									// A and C leaves FLEET_ITEM as [A,C] and beanCells as [A,C],
									// so both stay index-aligned.
									if (basic.contains(myfb.getCar_number())) {//不符合条件的Bean中的车辆编号删除
										for (int i = 0; i < allLiveInfoBean.size(); i++) {
											if (myfb.getCar_number().equals(allLiveInfoBean.get(i).getTerminalCode())) {
												beanCells.add(allLiveInfoBean.get(i));
												// Online status is compared with the string "true";
												// any other value counts as offline.
												if (allLiveInfoBean.get(i).getOnlineStatus().equals("true")) {//判断车辆是否在线
													countOnline++;
												}
											}
										}
									}else {
										it_inside.remove();
									}
								}
								allCarLiveBeans.add(beanCells);
								// The count is stored before being reset, so each fleet's entry
								// covers only its own cars.
								fleetOnlineList.add(countOnline+"");
								countOnline = 0;
							}
							// CAR_LIVE_ONE is the flat list in response order, while CAR_LIVE is
							// the list grouped by fleet; screens must read the one that fits their
							// indexing.
							Constans.CAR_LIVE_ONE = allLiveInfoBean;//  !!!!  完全符合条件的车辆集合为第一个集合
							Constans.CAR_LIVE = allCarLiveBeans;	//  !!!  第二个集合才是整理好的车队分部的循环请求数据（注意不要写反错误了）
							Constans.FLEET_ONLINE = fleetOnlineList;
							// 启动后首次获取实时数据时保存当前车辆的信息
							if (flag2) {
								String teamName = "";
								String hiscarName = MyApp.sp.getString("carName", "");//一刷新车辆马上就更新车队名
								// Read even when a stored name exists, so the live response must
								// contain at least one car.
								String zeroName = Constans.CAR_LIVE_ONE.get(0).getTerminalCode();
								String carName = "";
								// With no stored selection, the first car in the response becomes
								// the selected one and is saved under "carName" below.
								if(hiscarName.equals("")){
									carName = zeroName;
								}else {
									carName = hiscarName;
								}
								for (int i = 0; i < Constans.FLEET.size(); i++) {
									// The same substring match on the fleet's cars text is used as
									// in the "bianyi" handler.
									if (Constans.FLEET.get(i).getCars().contains(carName)) {
										teamName = Constans.FLEET.get(i).getTeam_name();
										Logger.d("取得车队名数据", teamName);
										break;
									}
								}
								for (int i = 0; i < Constans.CAR_LIVE.size(); i++) {
									for (int j = 0; j < Constans.CAR_LIVE.get(i).size(); j++) {
										if (carName.equals(Constans.CAR_LIVE.get(i).get(j).getTerminalCode())) {
											SharedPreferences.Editor editor = MyApp.sp.edit();
											editor.putString("carName",carName);
											editor.putString("SOC", Constans.CAR_LIVE.get(i).get(j).getSOC());
											editor.putString("Latitude", Constans.CAR_LIVE.get(i).get(j).getLatitude());
											editor.putString("Longitude", Constans.CAR_LIVE.get(i).get(j).getLongitude());
											editor.putString("OnlineStatus", Constans.CAR_LIVE.get(i).get(j).getOnlineStatus());
											editor.putString("teamName", teamName);
											// The image is read from FLEET_ITEM at the same
											// indexes, which is valid because the pruning above
											// aligned it with CAR_LIVE.
											editor.putString("carimage", Constans.FLEET_ITEM.get(i).get(j).getCarImage());
											editor.commit();
											Logger.d("取得车队名数据", teamName);
											getAddress(
													Double.parseDouble(Constans.CAR_LIVE.get(i).get(j).getLatitude()),
													Double.parseDouble(Constans.CAR_LIVE.get(i).get(j).getLongitude()));
											break;
										}

									}
								}
								// Cleared even if carName was not found, so the selected car is
								// only saved on the first data response.
								flag2 = false;
							}
							// Cached addresses are dropped on every refresh, before screens are
							// told through "carInfoReady" that new car data exists.
							Constans.CAR_ADDRESS.clear();
							sendBroadcast(new Intent("carInfoReady"));
							getRunData();
						}else {
							getRunData();
						}

					}
				});
	}

	/**
	 * 充电站的数据及车辆设置参数的请求
	 * 将结果生成集合放进类Constans的静态变量中，便于其他地方去调用
	 */
	private void getRunData() {
		String url = "https://app.server.example/index.php/app/getCarshisi";
		Map<String, String> params = new HashMap<String, String>();
		params.put("session_id", MyApp.sp.getString("session_id", ""));
		// Stations and settings are requested for the currently selected car, so a "bianyi" switch
		// changes this request.
		params.put("car_number", MyApp.sp.getString("carName", ""));
		HttpConnect hc = new HttpConnect(getApplicationContext());
		hc.asyncConnect(url, params, null, HttpConnect.HttpMethod.POST,
				new HttpConnect.HttpConnectionCallback() {
					@Override
					public void execute(String response) {

						// On failure the cached stations from the local table are used, and the
						// code below still sorts and regroups them.
						if (response == null) {//请求失败时显示数据库中保存的充电桩信息
							ToastUtil.show(getApplicationContext(),"连接超时,显示历史数据");
							Constans.ALLS = PileUtil.instance(getApplicationContext()).query();
						}else if(response != null){
							try {
								JSONObject obj = new JSONObject(response);
								Constans.ALLS = DianZhanChaxunBean.newInstanceList(obj.getString("sianzhuang"));//附近点站的数据
								// "car_shi" is a nested JSON string holding the car settings,
								// parsed a second time.
								JSONObject object = new JSONObject(obj.getString("car_shi"));
								String c013 = object.getString("013");//室外温度
								String c017 = object.getString("017");//室内温度
								String c018 = object.getString("018");//预约温度
								SharedPreferences.Editor editor = MyApp.sp.edit();
								editor.putString("c013", c013);        //保存设置参数
								editor.putString("c017", c017);
								editor.putString("c018", c018);
								editor.commit();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// Without a stored car position, no distance can be computed. USEFUL,
						// YAJUNS and OTHERS then keep their previous contents and the cache is not
						// rewritten.
						if (MyApp.sp.getString("Longitude", "").equals("") || MyApp.sp.getString("Latitude", "").equals("")) {
							return;// 还没有车辆位置时无法计算距离，保留充电站数据不做排序分组
						}

						for (int i = 0; i < Constans.ALLS.size(); i++) {
							
							Double wei = Double.parseDouble(Constans.ALLS.get(i).getLatitude());
							// Arguments are passed as station longitude and latitude, then car
							// longitude and latitude; the result is stored on each station as
							// juli.
							Double mi = SystemHelper.getDistance(
									Double.parseDouble(Constans.ALLS.get(i).getLongitude()),
									wei,
									Double.parseDouble(MyApp.sp.getString("Longitude", "")),
									Double.parseDouble(MyApp.sp.getString("Latitude", ""))
							);
							Constans.ALLS.get(i).setJuli(mi);
						}
						//按距离从近到远排序
						for (int i = 0; i < Constans.ALLS.size(); i++) {
							for (int j = i + 1; j < Constans.ALLS.size(); j++) {
								if (Constans.ALLS.get(j).getJuli() < Constans.ALLS.get(i).getJuli()) {
									double temp = Constans.ALLS.get(i).getJuli();
									String name = Constans.ALLS.get(i).getName();
									String address = Constans.ALLS.get(i).getAddress();
									String kuai = Constans.ALLS.get(i).getFast_pile_number();
									String man = Constans.ALLS.get(i).getSlow_pile_number();
									String wei = Constans.ALLS.get(i).getLatitude();
									String jing = Constans.ALLS.get(i).getLongitude();
									String imageurl = Constans.ALLS.get(i).getImage();
									String shengyu = Constans.ALLS.get(i).getSurplus_number();
									String isYnjun = Constans.ALLS.get(i).getIs_yajun();
									String payment_type = Constans.ALLS.get(i).getPayment_type();
									String is_use = Constans.ALLS.get(i).getIs_use();
									Constans.ALLS.get(i).setJuli(Constans.ALLS.get(j).getJuli());
									Constans.ALLS.get(j).setJuli(temp);
									Constans.ALLS.get(i).setName(Constans.ALLS.get(j).getName());
									Constans.ALLS.get(j).setName(name);
									Constans.ALLS.get(i).setAddress(Constans.ALLS.get(j).getAddress());
									Constans.ALLS.get(j).setAddress(address);
									Constans.ALLS.get(i).setFast_pile_number(Constans.ALLS.get(j).getFast_pile_number());
									Constans.ALLS.get(j).setFast_pile_number(kuai);
									Constans.ALLS.get(i).setSlow_pile_number(Constans.ALLS.get(j).getSlow_pile_number());
									Constans.ALLS.get(j).setSlow_pile_number(man);
									Constans.ALLS.get(i).setLatitude(Constans.ALLS.get(j).getLatitude());
									Constans.ALLS.get(j).setLatitude(wei);
									Constans.ALLS.get(i).setLongitude(Constans.ALLS.get(j).getLongitude());
									Constans.ALLS.get(j).setLongitude(jing);
									Constans.ALLS.get(i).setImage(Constans.ALLS.get(j).getImage());
									Constans.ALLS.get(j).setImage(imageurl);
									Constans.ALLS.get(i).setSurplus_number(Constans.ALLS.get(j).getSurplus_number());
									Constans.ALLS.get(j).setSurplus_number(shengyu);
									Constans.ALLS.get(i).setIs_yajun(Constans.ALLS.get(j).getIs_yajun());
									Constans.ALLS.get(j).setIs_yajun(isYnjun);
									Constans.ALLS.get(i).setPayment_type(Constans.ALLS.get(j).getPayment_type());
									Constans.ALLS.get(j).setPayment_type(payment_type);
									Constans.ALLS.get(i).setIs_use(Constans.ALLS.get(j).getIs_use());
									Constans.ALLS.get(j).setIs_use(is_use);
								}
							}
						}


						//将充电站信息重新保存到数据库中
						PileUtil.instance(getApplicationContext()).clearFeedTable();
						// All derived lists are emptied before the rebuild, so they always reflect
						// the ALLS order computed above.
						Constans.USEFUL.clear(); Constans.USEFUL_FIRSTTWO.clear(); Constans.YAJUNS.clear(); Constans.OTHERS.clear();
						// Each station is cached in sorted order, so the offline fallback in later
						// calls starts from this list.
						for (int i = 0; i < Constans.ALLS.size(); i++) {           //将查询到的充电站数据放在静态变量中（方便查询用）
							PileUtil.instance(getApplicationContext()).insert(Constans.ALLS.get(i));
							// is_use "0" marks a station as usable. Since ALLS is sorted,
							// USEFUL_FIRSTTWO ends up holding the two nearest usable stations.
							if(Constans.ALLS.get(i).getIs_use().equals("0")){
								String name = Constans.ALLS.get(i).getName();
								String address = Constans.ALLS.get(i).getAddress();
								String slow_pile_number= Constans.ALLS.get(i).getSlow_pile_number();
								String fast_pile_number = Constans.ALLS.get(i).getFast_pile_number();
								String surplus_number = Constans.ALLS.get(i).getSurplus_number();
								String longitude = Constans.ALLS.get(i).getLongitude();
								String latitude = Constans.ALLS.get(i).getLatitude();
								String image = Constans.ALLS.get(i).getImage();
								String is_yajun = Constans.ALLS.get(i).getIs_yajun();
								String payment_type = Constans.ALLS.get(i).getPayment_type();
								Double juli = Constans.ALLS.get(i).getJuli();
								String is_use = Constans.ALLS.get(i).getIs_use();
								// A new bean is built for each list, so the entries are separate
								// objects from those in ALLS.
								Constans.USEFUL.add(new DianZhanChaxunBean(name, address,slow_pile_number, fast_pile_number,surplus_number,longitude,latitude,image,is_yajun, payment_type,juli,is_use));
								if(Constans.USEFUL_FIRSTTWO.size()<2){
									Constans.USEFUL_FIRSTTWO.add(new DianZhanChaxunBean(name, address, slow_pile_number,fast_pile_number, surplus_number,longitude ,latitude, image, is_yajun, payment_type,juli,is_use));
								}
							}
							// Every station goes into exactly one of YAJUNS or OTHERS, depending
							// on whether is_yajun is "1", whatever its is_use value.
							if (Constans.ALLS.get(i).getIs_yajun().equals("1")) {             //可用压桩
								String name = Constans.ALLS.get(i).getName();
								String address = Constans.ALLS.get(i).getAddress();
								String slow_pile_number= Constans.ALLS.get(i).getSlow_pile_number();
								String fast_pile_number = Constans.ALLS.get(i).getFast_pile_number();
								String surplus_number = Constans.ALLS.get(i).getSurplus_number();
								String longitude = Constans.ALLS.get(i).getLongitude();
								String latitude = Constans.ALLS.get(i).getLatitude();
								String image = Constans.ALLS.get(i).getImage();
								String is_yajun = Constans.ALLS.get(i).getIs_yajun();
								String payment_type = Constans.ALLS.get(i).getPayment_type();
								Double juli = Constans.ALLS.get(i).getJuli();
								String is_use = Constans.ALLS.get(i).getIs_use();
								Constans.YAJUNS.add(new DianZhanChaxunBean(name, address,slow_pile_number, fast_pile_number,surplus_number,longitude,latitude,image,is_yajun, payment_type,juli,is_use));
							} else {                                           //其他情况的充电站
								String name = Constans.ALLS.get(i).getName();
								String address = Constans.ALLS.get(i).getAddress();
								String slow_pile_number= Constans.ALLS.get(i).getSlow_pile_number();
								String fast_pile_number = Constans.ALLS.get(i).getFast_pile_number();
								String surplus_number = Constans.ALLS.get(i).getSurplus_number();
								String longitude = Constans.ALLS.get(i).getLongitude();
								String latitude = Constans.ALLS.get(i).getLatitude();
								String image = Constans.ALLS.get(i).getImage();
								String is_yajun = Constans.ALLS.get(i).getIs_yajun();
								String payment_type = Constans.ALLS.get(i).getPayment_type();
								Double juli = Constans.ALLS.get(i).getJuli();
								String is_use = Constans.ALLS.get(i).getIs_use();
								Constans.OTHERS.add(new DianZhanChaxunBean(name, address,slow_pile_number, fast_pile_number,surplus_number,longitude,latitude,image,is_yajun, payment_type,juli,is_use));
							}
						}
					}
				});
	}

	/**
	 * 登陆以获取session_id，之后重新请求车辆数据和首页数据
	 */
	private void Login() {
		String url = "https://app.server.example/index.php/login/userLogin";
		Map<String, String> params = new HashMap<String, String>();
		// The login uses the mobile number and password stored in the preferences.
		params.put("mobile", MyApp.sp.getString("USER_NAME", ""));
		params.put("psw", MyApp.sp.getString("PWD", ""));
		HttpConnect hc = new HttpConnect(getApplicationContext());
		hc.asyncConnect(url, params, null, HttpConnect.HttpMethod.POST,
				new HttpConnect.HttpConnectionCallback() {

					@Override
					public void execute(String response) {
						// A null response only shows a toast; session_id and all data stay
						// unchanged.
						if (response == null) {
							ToastUtil.show(getApplicationContext(), "对不起，暂未更新！");
						} else {
							try {
								JSONObject obj = new JSONObject(response);
								SharedPreferences.Editor editor = MyApp.sp.edit();
								// session_id is committed before getData runs, so the live and
								// station requests that follow use the new session.
								editor.putString("session_id",obj.getString("session_id"));
								editor.commit();
								// Restarts the data chain and the home request together; both run
								// async and report through their own broadcasts.
								getData();
								getHomeLiveData();
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

						}
					}
				});
	}

	/**
	 * Assigned in onCreate and registered right after; onDestroy unregisters the same instance.
	 */
	BroadcastReceiver reciver;

	/**
	 * 注册广播
	 */
	private void registerBoradcastReceiver() {
		// The filter must list every action tested in onReceive, or that branch never runs.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("bianyi");
		myIntentFilter.addAction("refresh");
		// 注册广播
		myIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(reciver, myIntentFilter);
	}

	/**
	 * 根据经纬度异步获取具体的地点
	 *
	 * @param lat
	 * @param lon
	 */
	public synchronized void getAddress(double lat, double lon) {
		// The radius is 200 and GeocodeSearch.AMAP is the coordinate type of the point.
		RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(lat, lon),200, GeocodeSearch.AMAP);// 位置描述，范围多少，支持的编码
		geocoderSearch.getFromLocationAsyn(query);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered, then flag is cleared. The thread stops after its current
		// sleep, and a message it already posted can still run getData.
		unregisterReceiver(reciver);
		Logger.d("生命周期", "service已finish");
		flag = false;
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Only code 0 reads the result; every other code just shows a toast.
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// Only the first match of a forward geocode is used, and it is shown as a toast
				// rather than saved.
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
						+ address.getFormatAddress();
				ToastUtil.show(getApplicationContext(), addressName);
			} else {
				ToastUtil.show(getApplicationContext(), "对不起，没有搜索到相关数据！");
			}

		} else if (rCode == 27) {
			ToastUtil.show(getApplicationContext(),"搜索失败,请检查网络连接！");
		} else if (rCode == 32) {
			ToastUtil.show(getApplicationContext(),"key验证无效！");
		} else {
			ToastUtil.show(getApplicationContext(), "未知错误，请稍后重试!错误码为" + rCode);
		}

	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		if (rCode == 0) {
			if (result != null
					&& result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				// Unlike the forward lookup, the reverse result is saved, and "change" tells the
				// screens to reload "addressName".
				addressName = result.getRegeocodeAddress().getFormatAddress()+ "附近";
				SharedPreferences.Editor editor = MyApp.sp.edit();
				editor.putString("addressName", addressName);
				editor.commit();
				sendBroadcast(new Intent("change"));
			} else {
				ToastUtil.show(getApplicationContext(), "对不起，没有搜索到相关数据！");
			}

		} else if (rCode == 27) {
			ToastUtil.show(getApplicationContext(),"搜索失败,请检查网络连接！");
		} else if (rCode == 32) {
			ToastUtil.show(getApplicationContext(),"key验证无效！");
		} else {
			ToastUtil.show(getApplicationContext(), "未知错误，请稍后重试!错误码为" + rCode);
		}
	}

	/**
	 * 定时请求车辆数据的Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
					// Message 1 is the only type handled; the polling thread posts it every
					// interval.
					case 1:
						getData();
						// Reset after the chain has started, so the next connectivity change can
						// show the dialog again.
						flagLog = true;        //允许网络变化时再次弹出对话框
						break;
				}
			}
		}
	};


}
