/*
 * Settings screen. It shows the installed version name and flags an update when the stored
 * "appcode" is higher than the installed version code. It also clears the image cache, and it has
 * three switches that only show a toast when turned on. The update flow POSTs for the latest
 * version_number and download_url, asks for confirmation, then showNoticeDialog opens a progress
 * dialog and starts mdownApkRunnable on a new thread. That thread writes the file to saveFileName
 * and reports through mHandler, which moves the bar and calls installApk at the end. installApk
 * launches the installer only when hasSameSigner matches the download's signatures to this app's.
 */
package com.dorlevio.yajun.ui.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevio.yajun.MyApp;
import com.dorlevio.yajun.commont.HttpConnect;
import com.dorlevio.yajun.commont.SystemHelper;
import com.dorlevio.yajun.commont.ToastUtil;
import com.dorlevio.yajun.custom.SlipButton;
import com.dorlevio.yajun.database.Constans;
import com.zennorex.yxb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class SetingActivity extends Activity implements View.OnClickListener{

	private TextView clean;
	private ImageView back;
	private SlipButton chenggong;//呼叫成功
	private SlipButton zihui;//自回工单
	private SlipButton paidui;//还车排队(服务预留)
	private RelativeLayout update;//版本更新
	private String appcode;
	private int code;
	private TextView versioncode;
	private TextView newBanben;

    /**
     * Percentage written by the download thread and read by mHandler when it handles DOWNLOAD.
     */
    private int progress;  
    private Thread downLoadThread;  
    /**
     * Set by the dialog's cancel button and checked after each chunk is written; volatile because
     * it crosses threads.
     */
    private volatile boolean interceptFlag = false;  
    private ProgressBar mProgress;
    private static final String savePath = "/sdcard/yajunapk/";  
    private static final String saveFileName = savePath + "yajun.apk";  
  
    private AlertDialog downloadDialog;  
      
    /* 下载中 */  
    private static final int DOWNLOAD = 1;  
    /* 下载结束 */  
    private static final int DOWNLOAD_FINISH = 2;  
      
    
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		clean=(TextView)findViewById(R.id.setting_clean);
		back=(ImageView)findViewById(R.id.setting_back);
		 chenggong=(SlipButton)findViewById(R.id.seting_message_chenggong);
		 zihui=(SlipButton)findViewById(R.id.seting_message_zihui);
		 paidui=(SlipButton)findViewById(R.id.seting_message_paidui);
		 update=(RelativeLayout)findViewById(R.id.setting_update);
		 versioncode=(TextView)findViewById(R.id.seting_versioncode);
		 newBanben=(TextView)findViewById(R.id.seting_versioncode_new);
		 appcode=MyApp.sp.getString("appcode", "0");
		 code=SystemHelper.getAppVersionCode(this);
		 // For example, installed code 5 and stored "6" shows the notice. The default "0" never
		 // does.
		 if(code<Integer.parseInt(appcode))
		 	newBanben.setText("有新版本需要更新！");
		 versioncode.setText("v"+SystemHelper.getAppVersionName(this));
		 
		clean.setOnClickListener(this);
		back.setOnClickListener(this);
		update.setOnClickListener(this);
		
		chenggong.setOnChangeListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				// The switches store nothing; turning one on only shows a toast.
				if(CheckState)
					ToastUtil.show(SetingActivity.this, "功能开发中");
			}
		});
		zihui.setOnChangeListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				if(CheckState)
					ToastUtil.show(SetingActivity.this, "功能开发中");
			}
		});
		paidui.setOnChangeListener(new SlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				if(CheckState)
					ToastUtil.show(SetingActivity.this, "功能开发中");
			}
		});
		
		
	}

	@Override
	public void onClick(View v) {
		if(v==clean)
		{
			// The callback ignores its response and clears both the memory and disc caches of
			// MyApp.imageLoader.
			HttpConnect hc=new HttpConnect(this,1);
			hc.asyncConnect(null, null, null, null, new HttpConnect.HttpConnectionCallback() {
				
				@Override
				public void execute(String response) {
					MyApp.imageLoader.clearMemoryCache();
					MyApp.imageLoader.clearDiscCache();
					ToastUtil.show(SetingActivity.this, "清除缓存成功");
				}
			});
		}else if(v==back)
		{
			finish();
		}else if(v==update)
		{
			String url="http://app.server.example/index.php/app/versionupdate";
			HttpConnect hcConnect=new HttpConnect(this, 1);
			hcConnect.asyncConnect(url, null, null, HttpConnect.HttpMethod.POST, new HttpConnect.HttpConnectionCallback() {
				
				@Override
				public void execute(String response) {
					if(response==null)
					{
						ToastUtil.show(SetingActivity.this, "连接超时");
					}else{
						try {
							JSONObject obj=new JSONObject(response);
							String version_code = obj.getString("version_number");
							// Stored globally before the version check because the download thread
							// later reads it from Constans.
							Constans.DOWNLOADURL=obj.getString("download_url");
							int versionCode=SystemHelper.getAppVersionCode(SetingActivity.this);
							// For example, installed 12 against server "13" opens the confirm
							// dialog, while "12" or lower reports up to date. A missing key or
							// invalid JSON lands in the JSONException branch.
							if(versionCode>=Integer.parseInt(version_code))
							{
								ToastUtil.show(SetingActivity.this, "已经是最新版本了");
							}
							else
							{
								new AlertDialog.Builder(SetingActivity.this).setTitle("有新版本信息").setMessage("是否选择更新？").setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												showNoticeDialog();
												dialog.cancel();
											}
										}).setNegativeButton("取消",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.cancel();
											}
										}).show(); 
								
								}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(SetingActivity.this, "服务器忙,请稍后再试");
						}
					}
				}
			});
			
		}
		
	}
	/**
	 * Inflates the progress layout so mProgress points to the bar inside the dialog. Because the
	 * dialog can't be cancelled otherwise, only its cancel button stops the download.
	 * interceptFlag is reset before the thread starts so an earlier cancel does not stop the new
	 * download.
	 */
	private void showNoticeDialog() {  
        View v = LayoutInflater.from(this).inflate(R.layout.progress,null);	  
        mProgress = (ProgressBar) v.findViewById(R.id.progress);
        downloadDialog = new AlertDialog.Builder(this).setTitle("软件版本更新")  
                .setView(v).setCancelable(false)  
                .setNegativeButton("取消",new DialogInterface.OnClickListener() {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) { 
                         // stop the running download
                         interceptFlag = true;
                         dialog.cancel();  
                    }  
                }).show();  
  
        interceptFlag = false;
        downLoadThread = new Thread(mdownApkRunnable);  
        downLoadThread.start();  
    }
	/**
	 * Copies the response in chunks of up to 1024 bytes until read returns 0 or -1, which sends
	 * DOWNLOAD_FINISH. If interceptFlag is set, the loop ends after the current write without
	 * sending FINISH, so nothing is installed. IOException and a malformed URL are only printed,
	 * and the dialog stays open.
	 */
	private Runnable mdownApkRunnable = new Runnable() {  
        @Override  
        public void run() {  
            try {
            	
                URL url = new URL(Constans.DOWNLOADURL);  
                HttpURLConnection conn = (HttpURLConnection) url  
                        .openConnection();  
                conn.connect();  
                int length = conn.getContentLength();  
                InputStream is = conn.getInputStream();  
                  
                // mkdir creates only the last directory level.
                File file = new File(savePath);  
                if (!file.exists()) {  
                    file.mkdir();  
                }  
                File ApkFile = new File(saveFileName);  
                FileOutputStream fos = new FileOutputStream(ApkFile);  
                int count = 0;  
                byte buf[] = new byte[1024];  
                  
                    do {  
                        int numread = is.read(buf);  
                        count += numread;  
                        // The float cast keeps the ratio fractional. With length 2048, a first
                        // read of 1024 gives 0.5 * 100 = 50; integer division would give 0 until
                        // the end.
                        progress = (int) (((float) count / length) * 100);  
                         mHandler.sendEmptyMessage(DOWNLOAD);  
                        if (numread <= 0) {  
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);  
                            break;  
                        }  
                        fos.write(buf, 0 , numread);  
                    } while (!interceptFlag);
                    fos.close();  
                    is.close();  
                  
                 
  
            } catch (MalformedURLException e) {  
                e.printStackTrace();  
            } catch (IOException e) {  
                e.printStackTrace();  
            }  
              
        }  
    };  
      
    /**
     * Runs on the main thread because views can't be touched from the download thread. DOWNLOAD
     * moves the bar; DOWNLOAD_FINISH closes the dialog and then installs.
     */
    private Handler mHandler = new Handler(){  
        @Override  
        public void handleMessage(Message msg) {  
            switch (msg.what) {  
            case DOWNLOAD:  
                mProgress.setProgress(progress);  
                break;  
            case DOWNLOAD_FINISH:  
                downloadDialog.dismiss();  
                installApk();  
                break;  
            default:  
                break;  
            }  
        }  
    };  
    /**
     * Returns silently if the file is missing, and deletes it with a toast if the signers differ.
     * Otherwise it opens the file with the package-archive MIME type; NEW_TASK is added to the
     * intent.
     */
    private void installApk(){  
        File apkfile = new File(saveFileName);  
        if (!apkfile.exists()) {  
            return;  
        }  
        if (!hasSameSigner(apkfile)) {
            apkfile.delete();
            ToastUtil.show(SetingActivity.this, "安装包校验失败");
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
       
    }  

    /**
     * Returns true only when the archive parses, has at least one signature, uses this app's
     * package name, and its signature set equals the installed one. Comparing as HashSets ignores
     * order and duplicates. A missing installed package gives false.
     */
    private boolean hasSameSigner(File apk) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
	
	
}
