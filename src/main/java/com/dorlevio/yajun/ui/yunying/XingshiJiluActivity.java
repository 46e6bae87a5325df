/*
 * Lets the user pick a start and end time for a car's route history and fetches the recorded
 * positions for that window. On creation it defaults both ends to yesterday, 8:0:00 to 21:0:00,
 * and calls getData to learn the three parameter names the history request needs. The start and
 * end views are edited through date and time pickers that keep the start before the end and both
 * before now, and the end picker also chooses the sampling period n from the window's length. The
 * query button checks the window again, calls getHistData, fills the shared Constans.CARTBENAS
 * list with points and opens XingshiJiluMapActivity with n.
 */
package com.dorlevio.yajun.ui.yunying;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.amap.api.maps.model.LatLng;
import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.bean.CarLujingBean;
import com.dorlevio.yajun.commont.HttpConnect;
import com.dorlevio.yajun.commont.ToastUtil;
import com.dorlevio.yajun.database.Constans;
import com.zennorex.yxb.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XingshiJiluActivity extends Activity implements View.OnClickListener {
	/**
	 * Day part of both times, shared by the start and end pickers; set to yesterday in onCreate
	 * and replaced on each date pick.
	 */
	private String NYR;
	private ImageView back;
	private TextView tv_start,tv_end;
	/**
	 * Set true each time the date picker is shown and cleared after its first onDateSet, so one
	 * date pick opens at most one time picker.
	 */
	private boolean flag=true;
	/**
	 * Unpadded time-of-day parts such as 8:0:00; startSFM only seeds the start view at creation,
	 * while endSFM is also reused when a new date resets the end view.
	 */
	private String startSFM="8:0:00";
	private String endSFM="21:0:00";
	/**
	 * time, wei and jing hold the names returned by getData and are sent joined as param_name; n
	 * is the period sent to the server and passed to the map screen, 150 until the end picker
	 * chooses one.
	 */
	private String time,wei,jing,n="150";
	private Button inquire;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xingshi_jilu);
		Calendar calendar = Calendar.getInstance();// 获取日期类实例 
		// Stepping back one day keeps the default window, ending at 21:0:00, before the current
		// time so it passes the query checks.
		calendar.add(Calendar.DATE, -1);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String yestedayDate = sdf.format(calendar.getTime());// 获得前一天的时间
		NYR=yestedayDate;
		inquire=(Button) findViewById(R.id.xingshi_jilu_inquire);
		tv_start=(TextView) findViewById(R.id.xingshi_jilu_time_start);
		tv_end=(TextView) findViewById(R.id.xingshi_jilu_time_end);
		back=(ImageView) findViewById(R.id.xingshi_jilu_back);
		tv_start.setText(yestedayDate+" "+startSFM);
		tv_end.setText(yestedayDate+" "+endSFM);
		// Starts the async name request; its callback fills time, wei and jing later.
		getData();
		tv_start.setOnClickListener(this);
		back.setOnClickListener(this);
		inquire.setOnClickListener(this);
		tv_end.setOnClickListener(this);
	}
	private void getData() {
		String url="http://app.server.example/index.php/app/queryCarData";

		Map<String, String> params=new HashMap<String, String>();
		// The three keys go as one JSON array string in a single parameter.
		params.put("agreement_key", "[\"经度\",\"纬度\",\"数据时间\"]");
		HttpConnect hc=new HttpConnect(this, 1);
		hc.asyncConnect(url, params, null,HttpConnect.HttpMethod.POST, new HttpConnect.HttpConnectionCallback() {
			
			@Override
			public void execute(String data) {
				if(null==data){
					ToastUtil.show(XingshiJiluActivity.this, "连接超时");
					XingshiJiluActivity.this.finish();
				}else{
					try {
						JSONObject obj=new JSONObject(data);
						String result=obj.getString("result");
						// Beans are read by position: element 0 goes to time, 1 to wei and 2 to
						// jing, the order in which getHistData joins them.
						List<CarLujingBean> list=CarLujingBean.newInstanceList(result);
						if(null!=list&&list.size()>0){
							time=list.get(0).getAgreement_value();
							wei=list.get(1).getAgreement_value();
							jing=list.get(2).getAgreement_value();
						}
					
					} catch (JSONException e) {
						// A parse failure is only logged, leaving the three names null.
						e.printStackTrace();
					}
					
				}
			}
		});
	
	}
	@Override
	public void onClick(View v) {
		if(v==back){
			this.finish();
		}else if(v==tv_start){
			// Both pickers open on the current date and time, not on the value already shown.
			final Calendar c=Calendar.getInstance();  
			new DatePickerDialog(XingshiJiluActivity.this,
			new DatePickerDialog.OnDateSetListener() {
			 
			@Override
			public void onDateSet(DatePicker dp, int year,int month,
			int dayOfMonth) {
			// month is zero-based, so the third month arrives as 2 and is written as 3; fields are
			// not zero-padded, which the later yyyy-MM-dd HH:mm:ss parsing still accepts because
			// separators split them.
			NYR=year + "-" + (month+1) + "-" +dayOfMonth;
			Log.d("XingshijiluActiity",NYR);
			// A new date also moves the end onto that day with the last accepted end time, keeping
			// both ends on one day.
			tv_end.setText(NYR+" "+endSFM);
			if(flag){
				new TimePickerDialog(XingshiJiluActivity.this,
				new TimePickerDialog.OnTimeSetListener() {

				@Override
				public void onTimeSet(TimePicker view,
								int hourOfDay, int minute) {
					tv_start.setText(NYR+" "+hourOfDay+
							":"+minute+":00");
					Log.d("XingshijiluActiity",tv_start.getText().toString());
					SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date curDate    =   new Date(System.currentTimeMillis());  
		            String        str       =   df.format(curDate); 
		            Date now;
					try {
						// now is the chosen start, and date is the current time cut to whole
						// seconds by the format-and-parse round trip.
						now = df.parse(tv_start.getText().toString());
						Date date=df.parse(str);
	                    // A start at or after the current second is rejected: the view is
	                    // highlighted and replaced with the current time string, and startSFM
	                    // keeps its old value.
	                    if((now.getTime()-date.getTime())>=0)
	                    {
	                    	ToastUtil.show(XingshiJiluActivity.this,"“开始时间”必须小于“当前时间”，请重新设置");
	                    	tv_start.setBackgroundColor(Color.parseColor("#B4CDE6"));
	                    	tv_start.setText(str);
	                    }else if((now.getTime()-df.parse(tv_end.getText().toString()).getTime())>0){
	                    	tv_end.setText(str);
	                    }
	                    else
	                    {
	                    	// Only here is the chosen start time stored and an earlier highlight
	                    	// cleared.
	                    	startSFM=hourOfDay+":"+minute+":00";
	                    	tv_start.setBackgroundColor(Color.parseColor("#FFFFFF"));
	                    	
	                    }
					} catch (ParseException e) {
						e.printStackTrace();
					}
			}
		},c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
		flag=false;
			}
			}
			},//设置初始日期  
			c.get(Calendar.YEAR),
			c.get(Calendar.MONTH),
			c.get(Calendar.DAY_OF_MONTH)).show();
			flag=true;
		}else if(v==tv_end){
			final Calendar c1=Calendar.getInstance();
			new TimePickerDialog(XingshiJiluActivity.this, new TimePickerDialog.OnTimeSetListener() {
				
				@Override
				public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
					// The end keeps NYR, the day from the last date pick or yesterday; only the
					// time of day changes here.
					tv_end.setText(NYR+" "+hourOfDay+":"+minute+":00");
					SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						Date now=df.parse(tv_end.getText().toString());
						Date date=df.parse(tv_start.getText().toString());
						// l is end minus start in ms, split into whole days, then remaining hours,
						// minutes and seconds; e.g. 8:0:00 to 11:30:00 gives l=12600000, day 0 and
						// hour 3.
						long l=now.getTime()-date.getTime();
						long day=l/(24*60*60*1000);
	                    long hour=(l/(60*60*1000)-day*24);
	                    long min=((l/(60*1000))-day*24*60-hour*60);
	                    long s=(l/1000-day*24*60*60-hour*60*60-min*60);
	                    // Formatting and parsing again drops milliseconds, so the end is compared
	                    // with now at whole-second precision.
	                    Date dateNow=df.parse(df.format(new Date(System.currentTimeMillis())));
	                    if((now.getTime()-dateNow.getTime())>=0){//设置时间大于当前时间
	                    	ToastUtil.show(XingshiJiluActivity.this, "“结束时间”必须小于“当前时间”，请重新设置！");
	                    	tv_end.setBackgroundColor(Color.parseColor("#B4CDE6"));
	                    }else if((now.getTime()-date.getTime())<=0){//设置时间小于开始时间
	                    	ToastUtil.show(XingshiJiluActivity.this, "“结束时间”必须大于“开始时间”，请重新设置！");
	                    	tv_end.setBackgroundColor(Color.parseColor("#B4CDE6"));
	                    }else{
	                    	// Valid end: its time is remembered and the highlight cleared; a
	                    	// rejected end stays in the view but leaves endSFM and n unchanged.
	                    	endSFM=hourOfDay+":"+minute+":00";
	                    	tv_end.setBackgroundColor(Color.parseColor("#FFFFFF"));
	                    	//给定间隔
	                    	if(hour<=1){
	                    		n="10";
	                    	}else if(1<hour&&hour<=2){
	                    		n="24";
	                    	}else if(2<hour&&hour<=4){
	                    		n="36";
	                    	}else if(4<hour&&hour<=6){
	                    		n="60";
	                    	}else if(6<hour&&hour<=8){
	                    		n="76";
	                    	}else if(8<hour&&hour<=10){
	                    		n="90";
	                    	}else if(10<hour&&hour<=12){
	                    		n="120";
	                    	}else if(12<hour&&hour<=14){
	                    		n="150";
	                    	}else if(14<hour&&hour<=16){
	                    		n="180";
	                    	}else if(16<hour&&hour<=18){
	                    		n="210";
	                    	}else if(18<hour&&hour<=20){
	                    		n="240";
	                    	}
	                    	else if(20<hour&&hour<=22){
	                    		n="270";
	                    	}else if(22<hour&&hour<=24){
	                    		n="300";
	                    	}
	                    }
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				}
			}, c1.get(Calendar.HOUR_OF_DAY), c1.get(Calendar.MINUTE), true).show();
		}else if(v==inquire){
			// The window is checked again at query time, since the clock has moved on and either
			// view may hold a rejected value.
			SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date starttime=df.parse(tv_start.getText().toString());
				Date endtime=df.parse(tv_end.getText().toString());
				Date dateNow=df.parse(df.format(new Date(System.currentTimeMillis())));
				
				// Checks run in order, start before end, end not after now, start before now, and
				// only the first failure is shown; an end equal to the current second passes while
				// a start equal to it fails.
				if(starttime.getTime()>=(endtime.getTime())){
					ToastUtil.show(XingshiJiluActivity.this, "设置的“结束时间”必须大于“开始时间”，请重新设置！");
				}else if((endtime.getTime()-dateNow.getTime())>0){
					//得到的时间是大于现在的时间的，所以减得到的结果为正的，说明设置的时间大于现在的时间，弹出waring
					ToastUtil.show(XingshiJiluActivity.this, "设置的“结束时间”必须小于“当前时间”，请重新设置！");
					tv_end.setBackgroundColor(Color.parseColor("#B4CDE6"));
				}else if((starttime.getTime()-dateNow.getTime())>=0){
					ToastUtil.show(XingshiJiluActivity.this, "设置的“开始时间”必须小于“当前时间”，请重新设置！");
					tv_start.setBackgroundColor(Color.parseColor("#B4CDE6"));
				}else{
					tv_end.setBackgroundColor(Color.parseColor("#FFFFFF"));
					tv_start.setBackgroundColor(Color.parseColor("#FFFFFF"));
					// All three checks passed, so both highlights are cleared and the history
					// query is sent.
					getHistData();
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}
				
		}
	}
	private void getHistData() {
		String url="https://app.server.example/index.php/app/getCarHis";
		Map<String, String> params=new HashMap<String, String>();
		params.put("Raja", "historydata");
		// The space between date and time is replaced by %20 before the value goes into the map.
		params.put("start_time", tv_start.getText().toString().replace(" ", "%20"));
		params.put("end_time", tv_end.getText().toString().replace(" ", "%20"));
		// Names from getData joined in time, wei, jing order; each reply row below is likewise
		// read by position.
		params.put("param_name", time+","+wei+","+jing);
		params.put("period", n);
		// Session and car identifiers come from values stored under session_id and carName, with
		// empty strings passed as defaults.
		params.put("session_id", MyApp.sp.getString("session_id", ""));
		params.put("car_number", MyApp.sp.getString("carName", ""));
		HttpConnect hc=new HttpConnect(this, 1);
		hc.asyncConnect(url, params, null,HttpConnect.HttpMethod.POST, new HttpConnect.HttpConnectionCallback() {
			
			@Override
			public void execute(String data) {
				// Unlike getData, a timeout here only shows a toast and keeps the screen open for
				// another try.
				if(null==data){
					ToastUtil.show(XingshiJiluActivity.this, "连接超时");
				}else{
					// The shared list is replaced before parsing, so the map screen never sees
					// points from an earlier query; after an error reply it stays empty.
					Constans.CARTBENAS=new ArrayList<LatLng>();
					try {
						JSONObject obj=new JSONObject(data);
						// error is compared against four codes, each with its own message; any
						// other value is handled as success.
						if(obj.getString("error").equals("301")){
							ToastUtil.show(XingshiJiluActivity.this, "服务器忙,请稍后再试");
						}else if(obj.getString("error").equals("302")){
							ToastUtil.show(XingshiJiluActivity.this, "查询时间不在一天内");
						}else if(obj.getString("error").equals("303")){
							ToastUtil.show(XingshiJiluActivity.this, "用户验证超时,请重新登陆");
						}else if(obj.getString("error").equals("500")){
							ToastUtil.show(XingshiJiluActivity.this, "请联系管理员");
						}else{
							String localtion=obj.getString("localtion");
							// Absent data can arrive as the text null, which is checked besides a
							// real null.
							if(null==localtion||localtion.equals("null")){
								ToastUtil.show(XingshiJiluActivity.this, "未查询到数据");
							}else{
								JSONArray j=new JSONArray(localtion);
								int size;
								if(j==null){
									size=0;
								}else{
									size=j.length();
								}
								for (int i = 0; i < size; i++) {
									// Each row is itself an array: index 1 is read as latitude and
									// index 2 as longitude, passed to LatLng in that order.
									JSONArray j1 = new JSONArray(j.get(i).toString());
										String wei=j1.get(1).toString();
										String jing=j1.get(2).toString();
										// Rows where either coordinate is the string 0 are
										// skipped.
										if(!wei.equals("0")&&!jing.equals("0")){
											LatLng latLonPoint=new LatLng(Double.parseDouble(wei), Double.parseDouble(jing));
											Constans.CARTBENAS.add(latLonPoint);
										}
								}
								//获取到所有的经纬度后，跳转到显示页面
								Intent intent=new Intent(XingshiJiluActivity.this, XingshiJiluMapActivity.class);
								// n goes with the intent so the map can set zoom and replay speed;
								// the points travel through Constans.CARTBENAS.
								intent.putExtra("n", n);
								startActivity(intent);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	
	}
}
