package studio.example.games;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the games catalogue server behind Constants.URL_FUNDROID_APPS, which can't be had
 * here. Runs and tests point that host at 127.0.0.1 (-Djdk.net.hosts.file), where this listens on
 * port 80. A GET answers 200. A POST of is_android, option and partner answers the games of
 * catalogue.json as JSON: option 0 all of them, 1 the FREE ones, 2 the PREMIUM ones, 3 the newest;
 * with no game, "response" is a text. It also serves the games' pictures under /games/images/.
 */
public class CatalogueServer implements HttpHandler {

	/** How many games option 3, the newest, gives. */
	private static final int NEWEST = 3;

	/** Starts the server on 127.0.0.1:80; stop it with stop(0). */
	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/games/", new CatalogueServer());
		server.start();
		return server;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		int code = 200;
		if (path.startsWith("/games/images/")) {
			body = read("images/" + path.substring("/games/images/".length()));
			if (body == null) {
				code = 404;
				body = new byte[0];
			}
		} else if (exchange.getRequestMethod().equals("POST")) {
			Map<String, String> form = new HashMap<String, String>();
			for (String pair : new String(read(exchange.getRequestBody()), StandardCharsets.ISO_8859_1).split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
			String imagesUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/games/images/";
			try {
				body = answer(Integer.parseInt(form.get("option")), imagesUrl).getBytes(StandardCharsets.ISO_8859_1);
			} catch (JSONException e) {
				throw new IOException(e);
			}
		} else {
			body = "games catalogue".getBytes(StandardCharsets.ISO_8859_1);
		}
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** The JSON that MoreGamesActivity.analyzeJsonData reads, for the games of this option. */
	static String answer(int option, String imagesUrl) throws IOException, JSONException {
		JSONArray catalogue = new JSONArray(new String(read("catalogue.json"), StandardCharsets.UTF_8));
		List<JSONObject> games = new ArrayList<JSONObject>();
		for (int i = 0; i < catalogue.length(); i++) {
			JSONObject game = catalogue.getJSONObject(i);
			String type = game.getString("type");
			if (option == 0 || option == 3 || (option == 1 && type.equals("FREE")) || (option == 2 && type.equals("PREMIUM"))) {
				games.add(game);
			}
		}
		if (option == 3) {
			Collections.sort(games, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return b.optString("added").compareTo(a.optString("added"));
				}
			});
			games = games.subList(0, Math.min(NEWEST, games.size()));
		}
		JSONArray response = new JSONArray();
		for (JSONObject game : games) {
			response.put(new JSONObject()
					.put("name", game.getString("name"))
					.put("description", game.getString("description"))
					.put("image_path", imagesUrl + game.getString("image"))
					.put("type", game.getString("type"))
					.put("url", game.getString("url")));
		}
		JSONObject json = new JSONObject().put("status", "true").put("option", String.valueOf(option));
		json.put("response", games.isEmpty() ? "No games in this list yet." : response);
		return json.toString();
	}

	private static byte[] read(String resource) throws IOException {
		InputStream in = CatalogueServer.class.getResourceAsStream(resource);
		return in == null ? null : read(in);
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		for (int n; (n = in.read(buffer)) != -1;) out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}
