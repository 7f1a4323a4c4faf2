// Stand-in for the game's operations server and the SMS billing server (see README, "Stand-ins"):
// one HTTP server on 127.0.0.1, its data in stubs/server-data.json.
//   .../gameConf   the game config
//   .../login      logs a device (uuid) in, answering its uid
//   .../exchange   redeems a code once, answering its goods {"goodsId": count, ...}
//   .../rules      the SMS billing rules, {"result":0,"rules":{...}}
// The operations server's requests carry sign = md5(the other parameters sorted by name as
// "name=value&" + md5_key); a wrong sign gets result -1.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.TreeMap;

public class StandInServer {
	private static HttpServer server = null;
	private static JSONObject data;
	private static final HashSet<String> redeemed = new HashSet<String>();
	private static final HashMap<String, Integer> uids = new HashMap<String, Integer>();

	/** Starts the server once; later calls find it running. */
	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server-data.json")), "UTF-8"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", data.getInt("port")), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) {
				try {
					byte[] body = answer(exchange.getRequestURI().getPath(), query(exchange.getRequestURI().getRawQuery()))
							.toString().getBytes("UTF-8");
					exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
					exchange.sendResponseHeaders(200, body.length);
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	private static synchronized JSONObject answer(String path, TreeMap<String, String> params) throws Exception {
		if (path.endsWith("/rules")) {
			return new JSONObject().put("result", 0).put("rules", data.getJSONObject("smsRules"));
		}
		String sign = params.remove("sign");
		StringBuilder signText = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			signText.append(param.getKey()).append('=').append(param.getValue()).append('&');
		}
		if (!md5(signText + data.getString("md5_key")).equals(sign)) {
			return new JSONObject().put("result", -1).put("msg", "sign error");
		}
		if (path.endsWith("/gameConf")) {
			return data.getJSONObject("gameConf");
		} else if (path.endsWith("/login")) {
			String uuid = params.get("uuid");
			if (!uids.containsKey(uuid)) {
				uids.put(uuid, uids.size() + 1);
			}
			return new JSONObject().put("result", 1).put("uid", uids.get(uuid));
		} else if (path.endsWith("/exchange")) {
			String code = params.get("code");
			JSONObject items = data.getJSONObject("cdkeys").optJSONObject(code);
			if (items != null && redeemed.add(code)) {
				return new JSONObject().put("result", 1).put("items", items);
			}
			return new JSONObject().put("result", 0).put("msg", "code unknown or used");
		}
		return new JSONObject().put("result", -1).put("msg", "unknown path " + path);
	}

	private static TreeMap<String, String> query(String rawQuery) throws Exception {
		TreeMap<String, String> params = new TreeMap<String, String>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
