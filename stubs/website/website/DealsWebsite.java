// Stand-in for the deals website: its JSON API (api.deals.example) and mobile deal pages
// (m.deals.example) on port 80, built from the deals in stubs/website/deals.json.
package website;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@SuppressWarnings("unchecked")
public class DealsWebsite {
	private static final String KEY = "deals.website";
	private static final String[] FIELDS = { "description", "submit_time", "hot_time", "poster_name", "temperature", "price", "timestamp", "expired", "tags" };

	public static void main(String[] args) {
		start();
	}

	/** Starts the server once per JVM (it is kept in the system properties, shared by all class loaders). */
	public static synchronized void start() {
		if (System.getProperties().get(KEY) != null)
			return;
		try {
			String data = new String(Files.readAllBytes(Paths.get(System.getProperty("deals.website.data", "stubs/website/deals.json"))), StandardCharsets.UTF_8);
			List<Object> deals = (List<Object>) new DealsWebsite(data).value();
			HttpServer server = HttpServer.create(new InetSocketAddress(80), 0);
			server.createContext("/", ex -> handle(ex, deals));
			server.start();
			System.getProperties().put(KEY, server);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static synchronized void stop() {
		Object server = System.getProperties().remove(KEY);
		if (server != null)
			((HttpServer) server).stop(0);
	}

	private static void handle(HttpExchange ex, List<Object> deals) throws IOException {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":.*", "");
		String path = ex.getRequestURI().getPath();
		Map<String, Object> deal = null;
		for (Object d : deals)
			if (path.equals("/deals/" + ((Map<String, Object>) d).get("id")) || path.equals("/images/" + ((Map<String, Object>) d).get("id") + ".png"))
				deal = (Map<String, Object>) d;
		if (host.equals("api.deals.example") && path.equals("/rest_api/v2/")) {
			try {
				send(ex, 200, "application/json; charset=utf-8", api(ex.getRequestURI().getRawQuery(), deals).getBytes(StandardCharsets.UTF_8));
			} catch (NumberFormatException e) {
				send(ex, 400, "text/plain", "Bad page or results_per_page".getBytes(StandardCharsets.UTF_8));
			}
		} else if (host.equals("m.deals.example") && deal != null && path.startsWith("/deals/"))
			send(ex, 200, "text/html; charset=utf-8", page(deal).getBytes(StandardCharsets.UTF_8));
		else if (host.equals("m.deals.example") && deal != null) {
			BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
			for (int i = 0; i < 64; i++)
				img.setRGB(i % 8, i / 8, Color.HSBtoRGB(Integer.parseInt((String) deal.get("id")) / 14f, 0.6f, 0.9f));
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(img, "png", png);
			send(ex, 200, "image/png", png.toByteArray());
		} else
			send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static String api(String query, List<Object> deals) throws IOException {
		Map<String, String> q = new HashMap<>();
		if (query != null)
			for (String p : query.split("&"))
				if (p.indexOf('=') > 0)
					q.put(p.substring(0, p.indexOf('=')), URLDecoder.decode(p.substring(p.indexOf('=') + 1), "UTF-8"));
		String forum = q.getOrDefault("forum", "all"), topic = q.getOrDefault("category", "all"), search = q.get("search");
		String order = search != null ? "new" : q.getOrDefault("order", "hot");
		int per = Integer.parseInt(q.getOrDefault("results_per_page", "20")), page = Integer.parseInt(q.getOrDefault("page", "1"));
		List<Map<String, Object>> found = new ArrayList<>();
		for (Object o : deals) {
			Map<String, Object> d = (Map<String, Object>) o;
			if ((forum.equals("all") || forum.equals(d.get("forum"))) && (topic.equals("all") || topic.equals(d.get("category")))
					&& (search == null || (d.get("title") + "\n" + d.get("description")).toLowerCase().contains(search.toLowerCase())))
				found.add(d);
		}
		Comparator<Map<String, Object>> c = Comparator.comparingDouble(d -> -(Double) d.get("timestamp"));
		if (order.equals("discussed"))
			c = Comparator.<Map<String, Object>> comparingInt(d -> -comments(d).size()).thenComparing(c);
		else if (!order.equals("new"))
			c = Comparator.comparingDouble(d -> -(Double) d.get("temperature"));
		found.sort(c);
		List<Object> items = new ArrayList<>();
		for (int i = Math.max(0, (page - 1) * per); i < Math.min(found.size(), page * per); i++) {
			Map<String, Object> d = found.get(i), item = new LinkedHashMap<>();
			item.put("title", d.get("title"));
			item.put("deal_link", "http://www.deals.example/deals/" + d.get("id"));
			item.put("mobile_deal_link", "http://m.deals.example/deals/" + d.get("id"));
			item.put("deal_image", "http://m.deals.example/images/" + d.get("id") + ".png");
			item.put("deal_image_highres", item.get("deal_image"));
			for (String f : FIELDS)
				if (d.containsKey(f))
					item.put(f, d.get(f));
			items.add(item);
		}
		StringBuilder sb = new StringBuilder("{\"deals\":{\"items\":");
		json(items, sb);
		return sb.append("}}").toString();
	}

	private static List<Object> comments(Map<String, Object> d) {
		return d.containsKey("comments") ? (List<Object>) d.get("comments") : Collections.emptyList();
	}

	private static String page(Map<String, Object> d) {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(html(d.get("title")))
				.append("</title></head><body><h1>").append(html(d.get("title"))).append("</h1><p>").append(html(d.get("description")))
				.append("</p><a class=\"go-to-deal\" href=\"/visit?id=").append(d.get("id")).append("&amp;src=mobile\">Go to deal - &pound;")
				.append(html(d.get("price"))).append("</a>\n");
		for (Object o : comments(d)) {
			Map<String, Object> c = (Map<String, Object>) o;
			sb.append("<div class=\"comment\"><div class=\"username\">").append(html(c.get("user"))).append("</div><div class=\"date\">")
					.append(html(c.get("date"))).append("</div>").append(html(c.get("text")));
			if (c.containsKey("links"))
				for (Object l : (List<Object>) c.get("links"))
					sb.append(" <a class=\"bbcode_url\" href=\"").append(html(l)).append("\">").append(html(l)).append("</a>");
			sb.append("</div>\n");
		}
		return sb.append("</body></html>\n").toString();
	}

	private static String html(Object s) {
		return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void json(Object v, StringBuilder sb) {
		if (v instanceof Map || v instanceof List) {
			boolean map = v instanceof Map;
			sb.append(map ? '{' : '[');
			int n = 0;
			for (Object o : map ? ((Map<String, Object>) v).entrySet() : (List<Object>) v) {
				if (n++ > 0)
					sb.append(',');
				if (map) {
					json(((Map.Entry<String, Object>) o).getKey(), sb);
					sb.append(':');
					o = ((Map.Entry<String, Object>) o).getValue();
				}
				json(o, sb);
			}
			sb.append(map ? '}' : ']');
		} else if (v instanceof String) {
			sb.append('"');
			for (char c : ((String) v).toCharArray())
				if (c == '"' || c == '\\')
					sb.append('\\').append(c);
				else if (c < 0x20 || c > 0x7e)
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			sb.append('"');
		} else if (v instanceof Double && (Double) v == Math.rint((Double) v))
			sb.append(((Double) v).longValue());
		else
			sb.append(v);
	}

	// A small reader of the data file: objects, arrays, strings, numbers, true, false, null.
	private final String s;
	private int i;

	private DealsWebsite(String s) {
		this.s = s;
	}

	private char skip() {
		while (Character.isWhitespace(s.charAt(i)))
			i++;
		return s.charAt(i);
	}

	private Object value() {
		char c = skip();
		if (c == '{' || c == '[') {
			Map<String, Object> m = new LinkedHashMap<>();
			List<Object> l = new ArrayList<>();
			for (i++; skip() != (c == '{' ? '}' : ']');) {
				if (s.charAt(i) == ',') {
					i++;
					continue;
				}
				Object v = value();
				if (c == '{') {
					skip();
					i++;
					m.put((String) v, value());
				} else
					l.add(v);
			}
			i++;
			return c == '{' ? m : l;
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			for (i++; (c = s.charAt(i++)) != '"'; b.append(c))
				if (c == '\\') {
					c = s.charAt(i++);
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
					} else if (c == 'n')
						c = '\n';
				}
			return b.toString();
		}
		int j = i;
		while (",}] \t\r\n".indexOf(s.charAt(i)) < 0)
			i++;
		String w = s.substring(j, i);
		return w.equals("true") ? Boolean.TRUE : w.equals("false") ? Boolean.FALSE : w.equals("null") ? null : (Object) Double.valueOf(w);
	}
}
