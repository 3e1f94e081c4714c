/*
 * Stand-in for the app's photo-sharing server, which can't be had here. It answers the form posts
 * to /index.php (Connections.requestServer), the multipart uploads (UploadImage), the images it
 * hands out, the account page that InternetSettings shows, the activation and reset links it
 * mails, and the terms page. Its state lives in memory and starts from server-seed.json; every
 * answer is computed from that state and the request. It listens on loopback only and prints one
 * line for each request it handles and for each mail it would send.
 *
 * Run: PhotoServer PORT (0 picks a free port; the port is printed).
 */
package zenronix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoServer {
	static final String IMAGE_HOST = "photos.photoshare.example";

	static class Friend {
		int id;
		String network, networkID, name;
	}

	static class User {
		String email, pass, code;
		boolean active;
		Set<String> services = new LinkedHashSet<String>();
		Map<Integer, String> contacts = new LinkedHashMap<Integer, String>();
		List<Friend> friends = new ArrayList<Friend>();
	}

	static class Session {
		String user, lastTried;
	}

	static class Venue {
		int id;
		String name, address, city;
		double lat, lng;
	}

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, boolean[]> serviceRules = new LinkedHashMap<String, boolean[]>();
	private final List<Venue> venues = new ArrayList<Venue>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, Boolean> tickets = new HashMap<String, Boolean>();
	private int nextId = 1;
	private HttpServer http;

	public PhotoServer() throws IOException, JSONException {
		JSONObject seed = new JSONObject(new String(read(PhotoServer.class.getResourceAsStream("/server-seed.json")), StandardCharsets.UTF_8));
		JSONArray list = seed.getJSONArray("services");
		for (int i = 0; i < list.length(); i++) {
			JSONObject s = list.getJSONObject(i);
			serviceRules.put(s.getString("name"), new boolean[] { s.getBoolean("get"), s.getBoolean("upload") });
		}
		list = seed.getJSONArray("users");
		for (int i = 0; i < list.length(); i++) {
			JSONObject u = list.getJSONObject(i);
			User user = new User();
			user.email = u.getString("email");
			user.pass = u.getString("pass");
			user.active = u.getBoolean("active");
			JSONArray part = u.getJSONArray("services");
			for (int k = 0; k < part.length(); k++) {
				user.services.add(part.getString(k));
			}
			part = u.getJSONArray("contacts");
			for (int k = 0; k < part.length(); k++) {
				user.contacts.put(part.getJSONObject(k).getInt("uid"), part.getJSONObject(k).getString("name"));
			}
			part = u.getJSONArray("friends");
			for (int k = 0; k < part.length(); k++) {
				JSONObject f = part.getJSONObject(k);
				addFriend(user, f.getString("network"), f.getString("networkID"), f.getString("name"));
			}
			users.put(user.email, user);
		}
		list = seed.getJSONArray("venues");
		for (int i = 0; i < list.length(); i++) {
			JSONObject v = list.getJSONObject(i);
			Venue venue = new Venue();
			venue.id = v.getInt("id");
			venue.name = v.getString("name");
			venue.lat = v.getDouble("lat");
			venue.lng = v.getDouble("lng");
			venue.address = v.getString("address");
			venue.city = v.getString("city");
			venues.add(venue);
		}
	}

	/** Starts listening on the loopback port (0 for a free one) and returns the port. */
	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newFixedThreadPool(4));
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public static void main(String[] args) throws Exception {
		PhotoServer server = new PhotoServer();
		System.out.println("server port " + server.start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	private static void log(String line) {
		System.out.println("[server] " + line);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
			byte[] body = read(ex.getRequestBody());
			synchronized (this) {
				Session session = session(ex);
				if (ex.getRequestMethod().equals("POST") && path.endsWith("/index.php")) {
					String type = ex.getRequestHeaders().getFirst("Content-Type");
					Map<String, Object> form = new HashMap<String, Object>();
					if (type != null && type.startsWith("multipart/form-data")) {
						form.putAll(parseMultipart(body, type.substring(type.indexOf("boundary=") + 9)));
					} else {
						form.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
					}
					JSONObject answer = act(session, form);
					log(text(form, "act") + " -> " + answer);
					send(ex, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
				} else if (path.startsWith("/img/")) {
					log("image " + path);
					send(ex, "image/png", png(path.hashCode()));
				} else if (path.equals("/activate") || path.equals("/reset")) {
					User user = byCode(query.get("code"));
					if (user != null && path.equals("/activate")) {
						user.active = true;
					}
					log(path.substring(1) + " " + (user == null ? "unknown code" : user.email));
					send(ex, "text/html", page(user == null ? "This link is no longer valid." : path.equals("/activate") ? "Your account is active." : "Choose a new password for " + user.email));
				} else if (path.endsWith("/mobileam.php")) {
					send(ex, "text/html", accountPage(query.get("token"), query.get("toggle")));
				} else if (path.startsWith("/site/terms")) {
					log("terms page");
					send(ex, "text/html", page("Terms of use: share only photos you own."));
				} else {
					log("not found " + path);
					ex.sendResponseHeaders(404, -1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			ex.close();
		}
	}

	private Session session(HttpExchange ex) {
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String part : cookie.split(";")) {
				String[] kv = part.trim().split("=", 2);
				if (kv[0].equals("ZSESSION") && kv.length == 2 && sessions.containsKey(kv[1])) {
					return sessions.get(kv[1]);
				}
			}
		}
		String id = UUID.randomUUID().toString();
		Session session = new Session();
		sessions.put(id, session);
		ex.getResponseHeaders().add("Set-Cookie", "ZSESSION=" + id + "; Path=/");
		return session;
	}

	private JSONObject act(Session session, Map<String, Object> form) throws JSONException {
		String act = text(form, "act");
		String email = text(form, "email");
		switch (act) {
		case "register": {
			if (email == null || !email.contains("@")) {
				return err("Invalid e-mail address");
			}
			if (users.containsKey(email)) {
				return err("This e-mail is already in use");
			}
			User user = new User();
			user.email = email;
			user.pass = text(form, "pass");
			users.put(email, user);
			mailActivation(user);
			return ok().put("response", "registered");
		}
		case "checkUserAvailable":
			return new JSONObject().put("response", email != null && !users.containsKey(email));
		case "authenticate": {
			session.lastTried = email;
			User user = users.get(email);
			if (user == null) {
				return err("The Requested User Doesn't exist");
			}
			String pass = new String(Base64.getDecoder().decode(text(form, "pass")), StandardCharsets.UTF_8);
			if (!user.pass.equals(pass)) {
				return err("Your username and/or password are invalid");
			}
			if (!user.active) {
				return err("This user was not yet activated");
			}
			session.user = email;
			return ok();
		}
		case "resendActivation": {
			User user = users.get(email == null || email.equals("") ? session.lastTried : email);
			boolean sent = user != null && !user.active;
			if (sent) {
				mailActivation(user);
			}
			return new JSONObject().put("response", String.valueOf(sent));
		}
		case "sendPasswordReset": {
			User user = users.get(email);
			if (user == null) {
				return err("No user has this e-mail");
			}
			user.code = UUID.randomUUID().toString();
			log("mail to " + user.email + ": reset your password at " + url() + "/reset?code=" + user.code);
			return ok();
		}
		default:
			break;
		}
		User user = session.user == null ? null : users.get(session.user);
		if (user == null) {
			return err("Please log in");
		}
		switch (act) {
		case "logout":
			session.user = null;
			return ok();
		case "initZenronix":
			return ok();
		case "userWizardStatus":
			return ok().put("response", !user.services.isEmpty());
		case "createStandaloneToken": {
			String token = UUID.randomUUID().toString();
			tokens.put(token, user.email);
			return ok().put("response", text(form, "goto") + "?token=" + token);
		}
		case "getServices": {
			JSONArray list = new JSONArray();
			for (Map.Entry<String, boolean[]> s : serviceRules.entrySet()) {
				String key = s.getKey().toLowerCase();
				if (user.services.contains(key)) {
					list.put(new JSONObject().put("name", s.getKey()).put("icon", "http://" + IMAGE_HOST + "/img/logos_26x26/" + key + ".png")
							.put("rules", new JSONObject().put("allow_get_photos", s.getValue()[0]).put("allow_upload_photos", s.getValue()[1])));
				}
			}
			return ok().put("response", list);
		}
		case "getFriends": {
			int from = Integer.parseInt(text(form, "startFrom"));
			int count = Integer.parseInt(text(form, "numitems"));
			JSONArray list = new JSONArray();
			for (int i = from; i < user.friends.size() && i < from + count; i++) {
				Friend f = user.friends.get(i);
				list.put(new JSONObject().put("id", f.id).put("network", f.network).put("name", f.name).put("networkID", f.networkID)
						.put("thumb", "http://" + IMAGE_HOST + "/img/friend" + f.id + ".png"));
			}
			return ok().put("response", new JSONObject().put("list", list));
		}
		case "addFriend": {
			String network = text(form, "network"), networkID = text(form, "networkID");
			if (network.equals("email") && !networkID.contains("@")) {
				return err("Invalid e-mail address");
			}
			if (network.equals("facebook") && !user.contacts.containsKey(parseInt(networkID))) {
				return err("Not one of your facebook contacts");
			}
			if (friend(user, network, networkID) != null) {
				return err("Already your friend");
			}
			Friend f = addFriend(user, network, networkID, text(form, "name"));
			return ok().put("response", "friend " + f.id + " added");
		}
		case "removeFriend": {
			Friend f = friend(user, text(form, "network"), text(form, "networkID"));
			if (f == null) {
				return err("No such friend");
			}
			user.friends.remove(f);
			return ok().put("response", "friend " + f.id + " removed");
		}
		case "getFacebookFriends": {
			if (!user.services.contains("facebook")) {
				return err("Facebook is not linked");
			}
			JSONArray list = new JSONArray();
			for (Map.Entry<Integer, String> c : user.contacts.entrySet()) {
				list.put(new JSONObject().put("uid", c.getKey()).put("name", c.getValue()).put("pic", IMAGE_HOST + "/img/fb" + c.getKey() + ".png")
						.put("profileUrl", "http://" + IMAGE_HOST + "/profile/" + c.getKey())
						.put("isFriend", friend(user, "facebook", String.valueOf(c.getKey())) != null));
			}
			return ok().put("response", new JSONObject().put("list", list));
		}
		case "getNearbyVenues": {
			double lat = Double.parseDouble(text(form, "geoLat")), lng = Double.parseDouble(text(form, "geoLong"));
			List<Venue> sorted = new ArrayList<Venue>(venues);
			sorted.sort((a, b) -> Double.compare(distance(a, lat, lng), distance(b, lat, lng)));
			JSONArray list = new JSONArray();
			for (Venue v : sorted.subList(0, Math.min(10, sorted.size()))) {
				list.put(new JSONObject().put("id", String.valueOf(v.id)).put("name", v.name).put("distance", Math.round(distance(v, lat, lng)))
						.put("address", v.address).put("city", v.city));
			}
			return ok().put("response", new JSONObject().put("list", list));
		}
		case "addVenue": {
			String name = text(form, "name");
			int id = 1;
			for (Venue v : venues) {
				if (v.name.equalsIgnoreCase(name)) {
					return err("duplicate venue name");
				}
				id = Math.max(id, v.id);
			}
			Venue venue = new Venue();
			venue.id = id + 1;
			venue.name = name;
			venue.lat = Double.parseDouble(text(form, "geoLat"));
			venue.lng = Double.parseDouble(text(form, "geoLong"));
			venue.address = form.containsKey("address") ? text(form, "address") : "";
			venue.city = form.containsKey("city") ? text(form, "city") : "";
			venues.add(venue);
			return ok().put("response", new JSONObject().put("id", venue.id));
		}
		case "prepareUpload": {
			JSONObject refused = refusedUpload(form);
			if (refused != null) {
				return refused;
			}
			JSONArray list = new JSONArray();
			for (String provider : text(form, "provider").split(",")) {
				String[] parts = provider.split(":", 2);
				String service = parts[0];
				boolean done = user.services.contains(service);
				if (service.equals("foursquare")) {
					done &= parts.length == 2 && parts[1].matches("\\d+");
				} else {
					done &= rules(service) != null && rules(service)[1];
				}
				String ticket = "t" + nextId++;
				tickets.put(ticket, done);
				list.put(new JSONObject().put("network", service).put("id", ticket));
			}
			return ok().put("response", list);
		}
		case "photosUpload": {
			Boolean done = tickets.get(text(form, "tickets"));
			if (done == null) {
				return err("Unknown ticket");
			}
			return ok().put("response", new JSONArray().put(new JSONObject().put("state", done ? 3 : 0)));
		}
		case "publishToFriends": {
			JSONObject refused = refusedUpload(form);
			if (refused != null) {
				return refused;
			}
			JSONObject result = new JSONObject();
			for (String id : text(form, "friends").split(",")) {
				Friend f = null;
				for (Friend candidate : user.friends) {
					if (String.valueOf(candidate.id).equals(id)) {
						f = candidate;
					}
				}
				if (f == null) {
					return err("Not your friend: " + id);
				}
				result.put(f.network, f.network.equals("email") || user.services.contains(f.network));
			}
			return ok().put("response", result);
		}
		default:
			return err("Unknown act " + act);
		}
	}

	/**
	 * An upload needs a photo, and its venue part, where it has one, must name a venue this server
	 * knows. Returns the refusal, or null for an upload that may go on.
	 */
	private JSONObject refusedUpload(Map<String, Object> form) throws JSONException {
		byte[] photo = (byte[]) form.get("photo");
		if (photo == null || photo.length == 0) {
			return err("No photo was sent");
		}
		if (!form.containsKey("venue")) {
			return null;
		}
		for (Venue v : venues) {
			if (String.valueOf(v.id).equals(text(form, "venue"))) {
				return null;
			}
		}
		return err("Unknown venue " + text(form, "venue"));
	}

	private boolean[] rules(String service) {
		for (Map.Entry<String, boolean[]> s : serviceRules.entrySet()) {
			if (s.getKey().equalsIgnoreCase(service)) {
				return s.getValue();
			}
		}
		return null;
	}

	private Friend addFriend(User user, String network, String networkID, String name) {
		Friend f = new Friend();
		f.id = nextId++;
		f.network = network;
		f.networkID = networkID;
		f.name = name;
		user.friends.add(f);
		return f;
	}

	private static Friend friend(User user, String network, String networkID) {
		for (Friend f : user.friends) {
			if (f.network.equals(network) && f.networkID.equals(networkID)) {
				return f;
			}
		}
		return null;
	}

	private void mailActivation(User user) {
		user.code = UUID.randomUUID().toString();
		log("mail to " + user.email + ": activate your account at " + url() + "/activate?code=" + user.code);
	}

	private User byCode(String code) {
		for (User u : users.values()) {
			if (code != null && code.equals(u.code)) {
				return u;
			}
		}
		return null;
	}

	/** The account setup page: each service with a link that links or unlinks it. */
	private byte[] accountPage(String token, String toggle) {
		User user = token == null ? null : users.get(tokens.get(token));
		if (user == null) {
			log("account page: bad token");
			return page("This link is no longer valid.");
		}
		if (toggle != null && rules(toggle) != null) {
			boolean linked = user.services.remove(toggle) || !user.services.add(toggle);
			log("account page: " + user.email + (linked ? " unlinked " : " linked ") + toggle);
		} else {
			log("account page: " + user.email);
		}
		StringBuilder html = new StringBuilder("<h1>Your accounts</h1><ul>");
		for (String name : serviceRules.keySet()) {
			String key = name.toLowerCase();
			html.append("<li><a href=\"mobileam.php?token=").append(token).append("&toggle=").append(key).append("\">")
					.append(user.services.contains(key) ? "Unlink " : "Link ").append(name).append("</a></li>");
		}
		return page(html.append("</ul>").toString());
	}

	private static byte[] page(String body) {
		return ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
	}

	private static double distance(Venue v, double lat, double lng) {
		double p1 = Math.toRadians(lat), p2 = Math.toRadians(v.lat);
		double dp = p2 - p1, dl = Math.toRadians(v.lng - lng);
		double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("err", "");
	}

	private static JSONObject err(String message) throws JSONException {
		return new JSONObject().put("err", message);
	}

	private static String text(Map<String, ?> form, String key) {
		Object value = form.get(key);
		return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : (String) value;
	}

	private static Map<String, String> parseForm(String raw) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		if (raw != null && !raw.isEmpty()) {
			for (String pair : raw.split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return form;
	}

	/** Each part's name with its raw content. */
	private static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headerStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, headerStart);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.ISO_8859_1);
			int nameAt = headers.indexOf("name=\"") + 6;
			String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
			byte[] content = new byte[next - 2 - (headerEnd + 4)];
			System.arraycopy(body, headerEnd + 4, content, 0, content.length);
			parts.put(name, content);
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int k = 0; k < pattern.length; k++) {
				if (data[i + k] != pattern[k]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(200, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	/** A 40x40 PNG of one colour taken from the seed. */
	static byte[] png(int seed) throws IOException {
		int size = 40;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0);
			for (int x = 0; x < size; x++) {
				raw.write(seed >>> 16);
				raw.write(seed >>> 8);
				raw.write(seed | 0x40);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			packed.write(buffer, 0, deflater.deflate(buffer));
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", packed.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(new byte[] { (byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8), (byte) data.length });
		out.write(typeBytes);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(typeBytes);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c });
	}
}
