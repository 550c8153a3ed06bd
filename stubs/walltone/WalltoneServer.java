/*
 * Stand-in for the app's "walltone" server, which cannot be had here. It listens on
 * 127.0.0.1:8080 and answers the app's four requests from the files of its data folder:
 *   GET /walltone/getAds?aId=ID                       {"aKey":"KEY"}, KEY from ads.properties
 *   GET /walltone/getCategoryInfo                     [{"code","cName","cPath"}], one per category folder
 *   GET /walltone/GetCategoryImages?categoryCode=CODE [{"wPath":"walltone/CODE/NAME.png"}]
 *   GET /walltone/PATH                                the file itself
 * A category folder holds icon.png and its wallpapers, each NAME.png beside its thumbnail
 * NAME_s.png; categories.properties gives the categories' display names.
 *
 * Run from the project's folder: java stubs/walltone/WalltoneServer.java [data folder]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class WalltoneServer {

	private static final String ROOT = "/walltone/";
	private static final String ICON = "icon.png";
	private static final String THUMB = "_s.png";

	private final Path data;
	private final Properties adKeys;
	private final Properties categoryNames;

	WalltoneServer(Path data) throws IOException {
		this.data = data.toAbsolutePath().normalize();
		adKeys = load("ads.properties");
		categoryNames = load("categories.properties");
	}

	public static void main(String[] args) throws IOException {
		WalltoneServer walltone = new WalltoneServer(Paths.get(args.length > 0 ? args[0] : "stubs/walltone/data"));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		server.createContext(ROOT, walltone::handle);
		server.start();
		System.out.println("walltone stand-in on http://127.0.0.1:8080" + ROOT + ", data " + walltone.data);
	}

	private Properties load(String name) throws IOException {
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(data.resolve(name))) {
			properties.load(reader);
		}
		return properties;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String request = exchange.getRequestURI().getPath().substring(ROOT.length());
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		switch (request) {
		case "getAds":
			String key = adKeys.getProperty(String.valueOf(query.get("aId")));
			if (key == null) {
				notFound(exchange);
			} else {
				send(exchange, "application/json", ("{\"aKey\":" + quote(key) + "}").getBytes(StandardCharsets.UTF_8));
			}
			break;
		case "getCategoryInfo":
			String categories = list(data, Files::isDirectory).stream()
					.map(code -> "{\"code\":" + quote(code) + ",\"cName\":" + quote(categoryNames.getProperty(code, code))
							+ ",\"cPath\":" + quote("/" + code + "/" + ICON) + "}")
					.collect(Collectors.joining(",", "[", "]"));
			send(exchange, "application/json", categories.getBytes(StandardCharsets.UTF_8));
			break;
		case "GetCategoryImages":
			Path category = file(query.get("categoryCode"));
			if (category == null || !Files.isDirectory(category)) {
				notFound(exchange);
				break;
			}
			String code = category.getFileName().toString();
			String images = list(category, WalltoneServer::isWallpaper).stream()
					.map(name -> "{\"wPath\":" + quote("walltone/" + code + "/" + name) + "}")
					.collect(Collectors.joining(",", "[", "]"));
			send(exchange, "application/json", images.getBytes(StandardCharsets.UTF_8));
			break;
		default:
			Path file = file(request);
			if (file == null || !Files.isRegularFile(file)) {
				notFound(exchange);
			} else {
				send(exchange, "image/png", Files.readAllBytes(file));
			}
		}
	}

	private static boolean isWallpaper(Path file) {
		String name = file.getFileName().toString();
		return Files.isRegularFile(file) && name.endsWith(".png") && !name.endsWith(THUMB) && !name.equals(ICON);
	}

	/** The names of the entries of a folder that pass the filter, sorted. */
	private static List<String> list(Path folder, java.util.function.Predicate<Path> filter) throws IOException {
		try (Stream<Path> entries = Files.list(folder)) {
			return entries.filter(filter).map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList());
		}
	}

	/** The path inside the data folder, or null for none or one outside it. */
	private Path file(String relative) {
		if (relative == null || relative.isEmpty()) {
			return null;
		}
		Path path = data.resolve(relative).normalize();
		return path.startsWith(data) && !path.equals(data) ? path : null;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> query = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return query;
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void notFound(HttpExchange exchange) throws IOException {
		send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		send(exchange, 200, type, body);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
