/*
 * BackendServer: a stand-in for the app's backend (hosts api.example, app.server.example and
 * telemetry.example, which stubs/hosts points at 127.0.0.1), used by tests and the start command.
 * A JDK HttpServer on 127.0.0.1:80 and an HttpsServer on 127.0.0.1:443 (-Dbackend.address=... for
 * another loopback address; its key and certificate are the PKCS12 file that -Djavax.net.ssl.trustStore
 * names, which pom.xml makes with keytool for the three host names, so the app's clients trust it) with
 * in-memory state seeded from stubs/server/backend-data.json (relative to the working directory, or
 * -Dbackend.data=path). Requests are multipart forms, answers
 * are JSON; it also serves the article pages, PNG images and the download that its answers name.
 * SMS codes are printed on the console and kept for lastSmsCode. As a PHP backend does, it starts a
 * session (a new PHPSESSID cookie) for every request that brings no PHPSESSID cookie.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Each start call reads the data file into a new state, with accounts keyed by mobile, and binds
 * both servers only once; both send every path to whatever state is current, so a later start
 * resets the data behind the running servers, and lastSmsCode needs start to have run first. serve
 * answers image, page and download paths before reading any form, runs every other path through
 * api under the state's lock, and turns a null answer into 404 and a thrown exception into 500.
 * Logins are kept as (mobile, user_token, server_token, session_id) rows: user_token and
 * server_token are checked by login, session ids by find. An SMS code can be used only once, and a
 * password change drops every login of that mobile.
 */
public class BackendServer {
	private static final List<String> SECRETS = List.of("psw", "code", "newpass", "user_token", "server_token", "session_id", "sessionid");
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
	private static final DateTimeFormatter IN = DateTimeFormatter.ofPattern("y-M-d H:m:s");
	private static final DateTimeFormatter OUT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static HttpServer server;
	private static HttpsServer tls;
	private static BackendServer state;

	private final JSONObject data;
	private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	private final Map<String, String[]> sms = new HashMap<String, String[]>(); // smsid -> mobile, code, kind
	private final Map<String, String> lastCode = new HashMap<String, String>();
	private final List<String[]> logins = new ArrayList<String[]>(); // mobile, user_token, server_token, session_id
	private final Random random = new SecureRandom();

	private BackendServer(JSONObject data) throws JSONException {
		this.data = data;
		JSONArray a = data.getJSONArray("accounts");
		for (int i = 0; i < a.length(); i++) {
			accounts.put(a.getJSONObject(i).getString("mobile"), a.getJSONObject(i));
		}
	}

	/** Binds 127.0.0.1:80 and :443 once per JVM; every call seeds a fresh state from the data file. */
	public static synchronized void start() throws Exception {
		String file = System.getProperty("backend.data", "stubs/server/backend-data.json");
		state = new BackendServer(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), UTF_8)));
		if (server == null) {
			String address = System.getProperty("backend.address", "127.0.0.1");
			server = HttpServer.create(new InetSocketAddress(address, 80), 0);
			server.createContext("/", ex -> state.serve(ex));
			server.start();
			char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "").toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
				keys.load(in, password);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			tls = HttpsServer.create(new InetSocketAddress(address, 443), 0);
			tls.setHttpsConfigurator(new HttpsConfigurator(ssl));
			tls.createContext("/", ex -> state.serve(ex));
			tls.start();
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			tls.stop(0);
			server = null;
		}
	}

	/** The last SMS code "sent" to this number, or null. */
	public static String lastSmsCode(String mobile) {
		synchronized (state) {
			return state.lastCode.get(mobile);
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("[backend] listening on 127.0.0.1:80 and :443");
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
		String type = "application/json; charset=utf-8";
		int status = 200;
		byte[] out;
		try {
			Object a;
			if (path.matches("/img/\\w+\\.png")) {
				a = png(path.hashCode() & 0xffffff);
				type = "image/png";
			} else if (path.matches("/page/\\w+\\.html")) {
				a = page(path.substring(6, path.length() - 5));
				type = "text/html; charset=utf-8";
			} else if (path.equals(URI.create(data.getJSONObject("version").getString("download_url")).getPath())) {
				a = new String(new char[4096]).replace('\0', 'x').getBytes(UTF_8);
				type = "application/octet-stream";
			} else {
				Map<String, String> p = form(ex);
				if (!(ex instanceof HttpsExchange) && p.keySet().stream().anyMatch(SECRETS::contains)) {
					a = null;// passwords, SMS codes, tokens and sessions are taken over https only
					status = 403;
				} else {
					synchronized (this) {
						a = api(path, p);
					}
				}
			}
			if (a == null) {
				status = status == 200 ? 404 : status;
				a = "not found";
				type = "text/plain";
			}
			out = a instanceof byte[] ? (byte[]) a : a.toString().getBytes(UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			out = String.valueOf(e).getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie == null || !cookie.contains("PHPSESSID=")) {
			ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + token() + "; Path=/");
		}
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** Text parts of a multipart/form-data body (UTF-8), by name. */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
		int i = ct == null ? -1 : ct.indexOf("boundary=");
		if (i < 0) {
			return p;
		}
		String boundary = "--" + ct.substring(i + 9).split(";")[0].replace("\"", "").trim();
		for (String part : body.split(Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = NAME.matcher(h < 0 ? "" : part.substring(0, h));
			if (m.find() && part.endsWith("\r\n")) {
				p.put(m.group(1), new String(part.substring(h + 4, part.length() - 2).getBytes(ISO_8859_1), UTF_8));
			}
		}
		return p;
	}

	private Object api(String path, Map<String, String> p) throws JSONException {
		String m = p.containsKey("mobile") ? p.get("mobile") : "";
		JSONObject acct = accounts.get(m);
		String[] lg;
		switch (path) {
		case "/index.php/login/userLogin":
			if (acct == null) {
				return fail("该手机号未注册");
			}
			if (!acct.getString("psw").equals(p.get("psw"))) {
				return fail("密码错误");
			}
			lg = new String[] { m, token(), token(), token() };
			logins.add(lg);
			return ok("登录成功").put("user_token", lg[1]).put("server_token", lg[2]).put("session_id", lg[3]);
		case "/index.php/login/regSms":
			if (!m.matches("1[3-9]\\d{9}")) {
				return fail("手机号码错误");
			}
			return acct != null ? fail("该手机号已注册") : sendSms(m, "reg");
		case "/index.php/login/userReg":
			if (acct != null) {
				return fail("该手机号已注册");
			}
			if (isEmpty(p.get("psw"))) {
				return fail("请输入密码");
			}
			if (!codeOk(p, m, "reg")) {
				return fail("验证码错误");
			}
			acct = new JSONObject().put("member_id", String.valueOf(1001 + accounts.size())).put("mobile", m)
					.put("psw", p.get("psw")).put("name", m).put("teams", new JSONArray()).put("wfpcar", new JSONArray());
			accounts.put(m, acct);
			return ok("注册成功");
		case "/index.php/user/forgotPassSms":
			return acct == null ? fail("该手机号未注册") : sendSms(m, "forgot").put("member_id", acct.getString("member_id"));
		case "/index.php/user/forgotPass":
			if (acct == null || !acct.getString("member_id").equals(p.get("member_id"))) {
				return fail("账号信息不符");
			}
			return newPass(acct, p, "forgot");
		case "/index.php/user/editPassSms":
			return acct == null ? fail("该手机号未注册") : sendSms(m, "edit");
		case "/index.php/user/editPass":
			lg = login(p, true);
			if (lg == null) {
				return fail("登录已失效，请重新登录");
			}
			return lg[0].equals(m) ? newPass(acct, p, "edit") : fail("手机号与当前账号不符");
		case "/index.php/app/appHome":
			lg = login(p, false);
			if (lg == null) {
				return fail("登录已失效，请重新登录");
			}
			JSONArray news = data.getJSONArray("news");
			JSONObject latest = news.getJSONObject(0);
			for (int i = 1; i < news.length(); i++) {
				if (news.getJSONObject(i).getString("insert_date").compareTo(latest.getString("insert_date")) > 0) {
					latest = news.getJSONObject(i);
				}
			}
			return ok(null).put("username", accounts.get(lg[0]).getString("name")).put("news", latest)
					.put("help_phone", data.getString("help_phone"))
					.put("app_version", data.getJSONObject("version").getString("version_number"))
					.put("cour", data.getJSONArray("carousel"));
		case "/index.php/user/newMyCarTeam":
			lg = login(p, true);
			if (lg == null) {
				return fail("登录已失效，请重新登录");
			}
			acct = accounts.get(lg[0]);
			JSONArray teams = new JSONArray();
			for (int i = 0; i < acct.getJSONArray("teams").length(); i++) {
				JSONObject t = acct.getJSONArray("teams").getJSONObject(i);
				teams.put(new JSONObject().put("team_id", t.getString("team_id")).put("team_name", t.getString("team_name"))
						.put("team_car", cars(t.getJSONArray("cars"))));
			}
			return ok(null).put("team", teams).put("wfpcar", cars(acct.getJSONArray("wfpcar")));
		case "/PublicInterface/RunData.ashx":
			lg = find(3, p.get("sessionid"));
			if (lg == null || !"monitor".equals(p.get("Raja"))) {
				return new JSONObject().put("error", lg == null ? "303" : "500");
			}
			JSONArray run = new JSONArray();
			for (String n : (p.containsKey("vehicleNumbers") ? p.get("vehicleNumbers") : "").split(",")) {
				if (owns(lg[0], n)) {
					JSONObject c = data.getJSONObject("cars").getJSONObject(n);
					String lat = c.getString("lat"), lon = c.getString("lon"), on = c.getString("online");
					run.put(new JSONObject().put("TerminalCode", n).put("TravelTime", LocalDateTime.now().format(OUT))
							.put("Longitude", lon).put("Latitude", lat).put("GPSSpeed", c.getString("speed"))
							.put("SOC", c.getString("soc")).put("GPSMileage", c.getString("mileage")).put("OnlineStatus", on)
							.put("IsDriving", String.valueOf(c.getInt("speed") > 0)).put("IsGPSPosition", "true")
							.put("OFFSET_LAT", lat).put("OFFSET_LNG", lon).put("GPSDirection", "0").put("UpOrDown", "0")
							.put("SleepMode", String.valueOf(!c.getBoolean("online"))).put("ShiftNo", "0"));
				}
			}
			return run;
		case "/index.php/app/getCarshisi":
			lg = find(3, p.get("session_id"));
			String car = p.get("car_number");
			if (lg == null || !owns(lg[0], car)) {
				return fail(lg == null ? "登录已失效，请重新登录" : "车辆不存在");
			}
			JSONObject c = data.getJSONObject("cars").getJSONObject(car);
			JSONArray near = new JSONArray(), all = data.getJSONArray("stations");
			for (int i = 0; i < all.length(); i++) {
				JSONObject s = all.getJSONObject(i);
				if (km(c.getDouble("lat"), c.getDouble("lon"), s.getDouble("latitude"), s.getDouble("longitude")) <= 30) {
					near.put(s);
				}
			}
			return ok(null).put("sianzhuang", near).put("car_shi",
					new JSONObject().put("013", c.getString("013")).put("017", c.getString("017")).put("018", c.getString("018")));
		case "/index.php/app/queryCarData":
			JSONArray asked = new JSONArray(p.containsKey("agreement_key") ? p.get("agreement_key") : "[]");
			JSONArray keys = data.getJSONArray("data_keys"), result = new JSONArray();
			for (int i = 0; i < keys.length(); i++) {
				for (int j = 0; j < asked.length(); j++) {
					if (asked.getString(j).equals(keys.getJSONObject(i).getString("agreement_key"))) {
						result.put(keys.getJSONObject(i));
					}
				}
			}
			return ok(null).put("result", result);
		case "/index.php/app/getCarHis":
			return history(p);
		case "/index.php/app/repairStation":
			return ok(null).put("result", data.getJSONArray("repair"));
		case "/index.php/server/marketLaw":
			return ok(null).put("lawNames", data.getJSONArray("laws"));
		case "/index.php/server/service":
			return ok(null).put("service", data.getJSONArray("service"));
		case "/index.php/app/helpPhone":
			lg = login(p, true);
			if (lg == null) {
				return fail("登录已失效，请重新登录");
			}
			System.out.println("[backend] rescue request from " + lg[0] + ": car " + p.get("car_number") + " at "
					+ p.get("help_address") + " (" + p.get("latitude") + ", " + p.get("longitude") + ")");
			return ok(null).put("help_phone", data.getString("help_phone"));
		case "/index.php/app/advisPhone":
			return ok(null).put("advis_phone", data.getString("advis_phone"));
		case "/index.php/app/versionupdate":
			JSONObject v = data.getJSONObject("version");
			return ok(null).put("version_number", v.getString("version_number")).put("download_url", v.getString("download_url"));
		default:
			return null;
		}
	}

	/** getCarHis: rows of the asked data keys for the track points inside the range, one per period seconds. */
	private JSONObject history(Map<String, String> p) throws JSONException {
		String[] lg = find(3, p.get("session_id"));
		if (lg == null) {
			return new JSONObject().put("error", "303");
		}
		LocalDateTime from, to;
		int period;
		try {
			from = LocalDateTime.parse(p.get("start_time").replace("%20", " "), IN);
			to = LocalDateTime.parse(p.get("end_time").replace("%20", " "), IN);
			period = Integer.parseInt(p.get("period"));
		} catch (RuntimeException e) {
			return new JSONObject().put("error", "500");
		}
		if (!from.isBefore(to) || to.isAfter(from.plusDays(1))) {
			return new JSONObject().put("error", "302");
		}
		String car = p.get("car_number");
		String[] names = String.valueOf(p.get("param_name")).split(",");
		JSONArray keys = data.getJSONArray("data_keys");
		String[] cols = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			for (int k = 0; k < keys.length(); k++) {
				if (keys.getJSONObject(k).getString("agreement_value").equals(names[i])) {
					cols[i] = keys.getJSONObject(k).getString("id");
				}
			}
			if (cols[i] == null || !owns(lg[0], car)) {
				return new JSONObject().put("error", "500");
			}
		}
		JSONArray rows = new JSONArray(), tracks = data.getJSONObject("cars").getJSONObject(car).getJSONArray("tracks");
		LocalDateTime last = null;
		for (int i = 0; i < tracks.length(); i++) {
			JSONObject t = tracks.getJSONObject(i);
			LocalDateTime at = LocalDate.now().plusDays(t.getInt("day")).atTime(LocalTime.parse(t.getString("start")));
			JSONArray pts = t.getJSONArray("points");
			for (int j = 0; j < pts.length(); j++, at = at.plusSeconds(t.getInt("step"))) {
				if (at.isBefore(from) || at.isAfter(to) || last != null && at.isBefore(last.plusSeconds(period))) {
					continue;
				}
				last = at;
				JSONArray row = new JSONArray();
				for (String col : cols) {
					row.put(col.equals("1") ? at.format(OUT) : col.equals("2") ? pts.getJSONArray(j).getString(0)
							: col.equals("3") ? pts.getJSONArray(j).getString(1) : data.getJSONObject("cars").getJSONObject(car).getString("soc"));
				}
				rows.put(row);
			}
		}
		return new JSONObject().put("error", "0").put("localtion", rows.length() == 0 ? "null" : rows);
	}

	private JSONObject newPass(JSONObject acct, Map<String, String> p, String kind) throws JSONException {
		String pass = p.get("newpass");
		if (isEmpty(pass)) {
			return fail("请输入新密码");
		}
		if (!pass.equals(p.get("repass"))) {
			return fail("两次密码不一样");
		}
		if (!codeOk(p, acct.getString("mobile"), kind)) {
			return fail("验证码错误");
		}
		acct.put("psw", pass);
		for (int i = logins.size() - 1; i >= 0; i--) {
			if (logins.get(i)[0].equals(acct.getString("mobile"))) {
				logins.remove(i);
			}
		}
		return ok("密码修改成功");
	}

	private JSONObject sendSms(String mobile, String kind) throws JSONException {
		String id = token(), code = String.format("%06d", random.nextInt(1000000));
		sms.put(id, new String[] { mobile, code, kind });
		lastCode.put(mobile, code);
		System.out.println("[backend] SMS to " + mobile + ": 验证码 " + code);
		return ok("验证码已发送").put("smsid", id);
	}

	/** True when smsid was sent to this mobile for this kind with this code; the code is then used up. */
	private boolean codeOk(Map<String, String> p, String mobile, String kind) {
		String[] s = sms.get(p.get("smsid"));
		if (s == null || !s[0].equals(mobile) || !s[1].equals(p.get("code")) || !s[2].equals(kind)) {
			return false;
		}
		sms.remove(p.get("smsid"));
		return true;
	}

	/** The login whose user_token (and server_token when asked) match, or null. */
	private String[] login(Map<String, String> p, boolean server) {
		String[] lg = find(1, p.get("user_token"));
		return lg == null || server && !lg[2].equals(p.get("server_token")) ? null : lg;
	}

	private String[] find(int field, String value) {
		for (String[] lg : logins) {
			if (lg[field].equals(value)) {
				return lg;
			}
		}
		return null;
	}

	private boolean owns(String mobile, String car) throws JSONException {
		JSONObject a = accounts.get(mobile);
		String all = a.getJSONArray("wfpcar").toString();
		for (int i = 0; i < a.getJSONArray("teams").length(); i++) {
			all += a.getJSONArray("teams").getJSONObject(i).getJSONArray("cars");
		}
		return car != null && all.contains("\"" + car + "\"");
	}

	private JSONArray cars(JSONArray numbers) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < numbers.length(); i++) {
			JSONObject c = data.getJSONObject("cars").getJSONObject(numbers.getString(i));
			out.put(new JSONObject().put("cid", c.getString("cid")).put("car_number", numbers.getString(i))
					.put("car_image", c.getString("car_image")));
		}
		return out;
	}

	private String page(String name) throws JSONException {
		JSONObject pg = data.getJSONObject("pages").optJSONObject(name);
		if (pg == null) {
			return null;
		}
		String t = pg.getString("title"), v = pg.optString("video");
		return "<html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h1>" + t + "</h1><p>"
				+ pg.getString("text") + "</p>" + (v.isEmpty() ? "" : "<embed src=\"/player/sid/" + v + "==/v.swf\">")
				+ "</body></html>\n";
	}

	/** A 16x16 PNG of one colour. */
	private static byte[] png(int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(raw);
		for (int y = 0; y < 16; y++) {
			z.write(0);
			for (int x = 0; x < 16; x++) {
				z.write(new byte[] { (byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb });
			}
		}
		z.close();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(ISO_8859_1));
		crc.update(body);
		out.write(ByteBuffer.allocate(4).putInt(body.length).array());
		out.write(type.getBytes(ISO_8859_1));
		out.write(body);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lon2 - lon1) / 2), 2);
		return 12742 * Math.asin(Math.sqrt(a));
	}

	private String token() {
		return String.format("%016x", random.nextLong());
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static JSONObject ok(String reason) throws JSONException {
		return new JSONObject().put("is_success", "1").put("reason", reason);
	}

	private static JSONObject fail(String reason) throws JSONException {
		return new JSONObject().put("is_success", "0").put("reason", reason);
	}
}
