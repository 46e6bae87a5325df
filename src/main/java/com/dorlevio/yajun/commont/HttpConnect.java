/*
 * A loading dialog that also performs HTTP requests. asyncConnect shows the shared static dialog
 * when theme is 1, then on a new thread builds a GET or multipart POST with getRequest, attaches
 * the saved PHPSESSID cookie, reads the body of a 200 response and posts it to hdl; hdl dismisses
 * the dialog and hands the text, or null on any failure, to the callback on hdl's thread. The
 * dialog reference and the session id are static, so all instances share them.
 */
package com.dorlevio.yajun.commont;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennorex.yxb.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpConnect extends Dialog {

	private Context context = null;
	/**
	 * Replaced by each createDialog call and cleared by hdl after a response when theme is 1, so
	 * the next request builds a new one.
	 */
	private static HttpConnect customProgressDialog = null;
	private HttpEntity httpEntity;
	private HttpResponse response = null;
	private HttpPost httpPost;
	private static final int PARSE_JSON = 1;
	private static final int ERROR = 2;

	/**
	 * Null until a 200 response carries a PHPSESSID cookie; from then on every request from any
	 * instance sends it.
	 */
	public static String PHPSESSID = null;

	/**
	 * Http的请求方式
	 * 
	 */
	public static enum HttpMethod {
		GET, POST
	}

	private HttpConnectionCallback callback;

	/**
	 * Http的请求的回调接口，对结果进行处理
	 * 
	 */
	public interface HttpConnectionCallback {
		public void execute(String content);
	}

	/**
	 * 0 with the one-argument constructor; only the value 1 makes asyncConnect show and hdl
	 * dismiss the shared dialog.
	 */
	private int theme;

	public HttpConnect(Context context) {
		super(context);
		this.context = context;
	}

	public HttpConnect(Context context, int theme) {
		super(context, theme);
		this.context = context;
		this.theme = theme;
	}

	/**
	 * Each call replaces the shared static reference; the dialog is centered and ignores touches
	 * outside it.
	 */
	public static HttpConnect createDialog(Context context) {
		customProgressDialog = new HttpConnect(context,
				R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.customprogressdialog);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		customProgressDialog.setCanceledOnTouchOutside(false);
		return customProgressDialog;
	}

	/**
	 * On every focus change of any instance's window, starts the frame animation that is the
	 * background of loadingImageView in the shared static dialog, and does nothing when no shared
	 * dialog exists.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (customProgressDialog == null) {
			return;
		}

		ImageView imageView = (ImageView) customProgressDialog
				.findViewById(R.id.loadingImageView);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

	/**
	 * 
	 * [Summary] setTitile 不设置标题，直接返回当前对话框
	 * 
	 * @return HttpConnect
	 * 
	 */
	public HttpConnect setTitile(String strTitle) {
		return customProgressDialog;
	}

	/**
	 * 
	 * [Summary] setMessage 提示内容
	 * 
	 * @return HttpConnect
	 * 
	 */
	public HttpConnect setMessage(String strMessage) {
		// Works on the static dialog rather than this one, so createDialog must have run first.
		TextView tvMsg = (TextView) customProgressDialog
				.findViewById(R.id.id_tv_loadingmsg);

		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}

		return customProgressDialog;
	}

	/**
	 * 以异步的方式发起Http的网络请求
	 * 
	 * @param postUrl
	 *            请求的url
	 * @param strParams
	 *            文本参数，post时作为表单字段，get时拼接到url上
	 * @param fileParams
	 *            文件参数（字段名到文件路径），仅post时使用
	 * @param method
	 *            请求方式
	 * @param callback
	 *            请求结果回调接口，对返回的结果进行处理
	 */
	public void asyncConnect(final String postUrl,
			final Map<String, String> strParams,
			final Map<String, String> fileParams, final HttpMethod method,
			final HttpConnectionCallback callback) {
		// Held in a field, so a second call on the same instance before the first answer replaces
		// the callback both answers reach.
		this.callback = callback;
		if (theme == 1) {
			if (customProgressDialog == null) {
				customProgressDialog = createDialog(context);
			}
			customProgressDialog.show();
		}

		new Thread() {

			@Override
			public void run() {
				BufferedReader br = null;
				String result = null;

				try {

					HttpParams httpParameters = new BasicHttpParams();
					// Set the timeout in milliseconds until a connection is
					// established.
					int timeoutConnection = 5000;
					// The same limit holds for connecting and for each wait on the response.
					HttpConnectionParams.setConnectionTimeout(httpParameters,
							timeoutConnection);
					HttpConnectionParams.setSoTimeout(httpParameters, timeoutConnection);

					DefaultHttpClient httpclient = new DefaultHttpClient(
							httpParameters);

					HttpUriRequest request = getRequest(postUrl, strParams,
							fileParams, method);
					if (request == null) {
						// getRequest returns null when building a POST fails; the message then
						// carries no object and the callback gets null.
						hdl.obtainMessage(PARSE_JSON).sendToTarget();
						return;
					}
					// 在请求上附加保存的PHPSESSID
					if (PHPSESSID != null) {
						request.addHeader("Cookie", "PHPSESSID=" + PHPSESSID);
					}
					// 获取服务器相应
					try {
						// Failures here are only printed; on a first request response is still
						// null, so the status check throws and the outer catch delivers a null
						// result.
						response = httpclient.execute(request);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Any other status leaves result null, which the callback receives.
					if (response.getStatusLine().getStatusCode() == 200) {
						// 获取浏览器用户COOKIE的信息
						CookieStore mCookieStore = httpclient.getCookieStore();
						List<Cookie> cookies = mCookieStore.getCookies();
						// Only the first cookie named PHPSESSID is kept; the others just print
						// false.
						for (int i = 0; i < cookies.size(); i++) {
							if ("PHPSESSID".equals(cookies.get(i).getName())) {
								PHPSESSID = cookies.get(i)
										.getValue();// 获取值
								break;
							} else {
								System.out.println("false");
							}
						}
						// Uses the platform default charset, and readLine drops line breaks, so a
						// body of a, newline, b reaches the callback as ab.
						br = new BufferedReader(new InputStreamReader(response
								.getEntity().getContent()));
						StringBuilder sb = new StringBuilder();

						String line = br.readLine();
						while (line != null) {
							sb.append(line);
							line = br.readLine();
						}
						result = sb.toString();
					}
					httpclient.getConnectionManager().shutdown();
				} catch (Exception e) {
					e.printStackTrace();
					hdl.obtainMessage(PARSE_JSON).sendToTarget();
					return;
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}

				Message msg = new Message();
				msg.what = PARSE_JSON;

				msg.obj = result;
				hdl.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates this object, so the
	 * callback runs there and construction needs a thread with a Looper.
	 */
	Handler hdl = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (HttpConnect.this.theme == 1) {
				if (customProgressDialog != null) {
					customProgressDialog.dismiss();
					customProgressDialog = null;
				}
			}

			switch (msg.what) {
			case PARSE_JSON:
				String result = (String) msg.obj;
				// Both branches pass the same value, the body text or null.
				if (msg.obj != null) {
					callback.execute(result);
				} else {
					callback.execute(null);
				}

				break;

			}
		}

	};

	private HttpUriRequest getRequest(String url,
			Map<String, String> strParams, Map<String, String> fileParams,
			HttpMethod method) {
		HttpUriRequest request = null;
		// POST sends a browser-compatible multipart body: text values as UTF-8 parts, and file
		// parts only for paths that exist, so a missing file is left out without an error.
		if (method.equals(HttpMethod.POST)) {
			try {
				MultipartEntity multiEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				if (strParams != null) {
					for (String key : strParams.keySet()) {
						multiEntity.addPart(
								key,
								new StringBody(strParams.get(key), Charset
										.forName("UTF-8")));
					}
				}

				if (fileParams != null) {
					for (String key : fileParams.keySet()) {

						File file = new File(fileParams.get(key));
						if (file.exists()) {
							FileBody filebody = new FileBody(file);
							multiEntity.addPart(key, filebody);
						}
					}
				}
				HttpPost httpPost = new HttpPost(url);
				request = httpPost;
				httpPost.setEntity(multiEntity);

			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}

		} else {
			// GET appends each value URL-encoded after a question mark, so /p with a = x y becomes
			// /p?&a=x+y; keys are not encoded.
			if (url.indexOf("?") < 0) {
				url += "?";
			}

			if (strParams != null) {
				for (String param : strParams.keySet()) {
					try {
						url += "&" + param + "="
								+ URLEncoder.encode(strParams.get(param),"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

				}
			}
			request = new HttpGet(url);

		}
		return request;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so it cannot close the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
