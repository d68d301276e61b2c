/*
 * Stand-in for the Wi-Fi action camera, a device: its control socket (JSON commands, port 7878),
 * its data socket (file bytes, port 8787) and its HTTP server (media listings, files and the
 * config, port 80), all at one address. It serves an SD card folder that it is given, which the
 * camera calls /tmp/fuse_d (DCIM/100MEDIA, DCIM/101MEDIA, ..., MISC/wifi.conf); every answer is
 * computed from those files, its settings and the requests it gets. Tests and the start run it.
 */
package camera;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class CameraStandIn {
	public static final String SD = "/tmp/fuse_d";
	static final int INVALID_TOKEN = -4, INVALID_OPTION = -13, INVALID_OPERATION = -14, INVALID_PARAM = -24,
			INVALID_PATH = -25;

	/** One setting of the config: its value, its options and whether it may be set. */
	public static class Setting {
		public String value;
		public String[] options;
		public boolean settable = true;

		Setting(String options) {
			this.options = options.split(";");
			this.value = this.options[0];
		}
	}

	public final Map<String, Setting> settings = new LinkedHashMap<String, Setting>();
	/** Status keys: app status, dual streams, stream type, streaming, get_dv_mode, camera_clock. */
	public final Map<String, String> status = new LinkedHashMap<String, String>();
	public int battery = 80;
	private final File sd;
	private final List<ServerSocket> servers = new ArrayList<ServerSocket>();
	private final List<Socket> links = new CopyOnWriteArrayList<Socket>();
	private final Random random = new Random();
	private int token = -1;
	private String cwd = SD;
	private long recordStart;
	private String config;
	private File pendingGet;
	private File pendingPut;
	private long pendingPutSize;

	public CameraStandIn(File sdRoot) {
		this.sd = sdRoot;
		String[][] defaults = { { "video_resolution", "1920x1080 60P 16:9;1920x1080 30P 16:9;1280x0720 60P 16:9;1280x0720 30P 16:9" },
				{ "photo_size", "12.0M (4000x3000 4:3);8.0M (3264x2448 4:3);5.0M (2560x1920 4:3)" },
				{ "video_fov", "video_fov_wid;video_fov_med;video_fov_nar;video_fov_zom" },
				{ "photo_cap_mode", "photo_cap_mode_nor;photo_cap_mode_fas" },
				{ "video_quality", "video_quality_fin;video_quality_sfi" },
				{ "setup_loop_back", "setup_loop_back_off;setup_loop_back_on_" },
				{ "video_stamp", "video_stamp_off;video_stamp_date;video_stamp_time" },
				{ "photo_shot_mode", "photo_shot_01;photo_shot_03;photo_shot_05;photo_shot_10" },
				{ "setup_key_tone", "setup_key_tone_sta;setup_key_tone_med;setup_key_tone_off" },
				{ "setup_selflamp", "setup_selflamp_on_;setup_selflamp_on2;setup_selflamp_off" },
				{ "setup_osd", "setup_osd_on;setup_osd_off" }, { "setup_poweroff", "setup_poweroff_off;setup_poweroff_3min" },
				{ "setup_system_type", "setup_system_type_pal;setup_system_type_nts" },
				{ "language", "language_eng;language_chs;language_cht;language_ger;language_fre;language_jap" },
				{ "video_time_lapse", "video_time_lapse_off;video_time_lapse_1s;video_time_lapse_5s" } };
		for (String[] d : defaults) {
			settings.put(d[0], new Setting(d[1]));
		}
		status.put("app status", "idle");
		status.put("dual streams", "on");
		status.put("stream type", "rtsp");
		status.put("streaming", "on");
		status.put("get_dv_mode", "VIDEO");
		status.put("camera_clock", "");
	}

	public void start(String host) throws IOException {
		InetAddress address = InetAddress.getByName(host);
		accept(bind(address, 7878), new Serve() {
			public void serve(Socket s) throws Exception {
				control(s);
			}
		});
		accept(bind(address, 8787), new Serve() {
			public void serve(Socket s) throws Exception {
				data(s);
			}
		});
		accept(bind(address, 80), new Serve() {
			public void serve(Socket s) throws Exception {
				http(s);
			}
		});
	}

	/** Closes the servers and every link. */
	public void stop() {
		for (ServerSocket server : servers) {
			try {
				server.close();
			} catch (IOException e) {
			}
		}
		dropLink();
	}

	/** Drops the control links, as when the camera's Wi-Fi goes away. */
	public void dropLink() {
		for (Socket s : links) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
		links.clear();
	}

	private ServerSocket bind(InetAddress address, int port) throws IOException {
		// A port closed while its accept is blocked is released a moment later.
		for (int tries = 0;; tries++) {
			ServerSocket server = new ServerSocket();
			server.setReuseAddress(true);
			try {
				server.bind(new InetSocketAddress(address, port));
				servers.add(server);
				return server;
			} catch (java.net.BindException e) {
				server.close();
				if (tries == 50) {
					throw e;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					throw e;
				}
			}
		}
	}

	private interface Serve {
		void serve(Socket s) throws Exception;
	}

	private void accept(final ServerSocket server, final Serve serve) {
		Thread t = new Thread(new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						new Thread(new Runnable() {
							public void run() {
								try {
									serve.serve(s);
								} catch (Exception e) {
								} finally {
									try {
										s.close();
									} catch (IOException e) {
									}
								}
							}
						}).start();
					} catch (IOException e) {
					}
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	// ---- control port ----

	private void control(Socket s) throws Exception {
		links.add(s);
		InputStream in = s.getInputStream();
		OutputStream out = s.getOutputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int depth = 0, c;
		while ((c = in.read()) != -1) {
			if (depth == 0 && c != '{') {
				continue;
			}
			buf.write(c);
			depth += c == '{' ? 1 : c == '}' ? -1 : 0;
			if (depth == 0) {
				String reply = handle(JSON.parseObject(buf.toString("UTF-8")));
				buf.reset();
				out.write(reply.getBytes(StandardCharsets.UTF_8));
				out.flush();
			}
		}
	}

	private static String reply(int rval, int msgId, Object param, Map<String, Object> extra) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("rval", rval);
		m.put("msg_id", msgId);
		if (extra != null) {
			m.putAll(extra);
		}
		m.put("param_size", param instanceof List ? ((List<?>) param).size() : 0);
		m.put("param", param == null ? "" : param);
		return JSON.toJSONString(m);
	}

	private static String error(int rval, int msgId) {
		return reply(rval, msgId, null, null);
	}

	synchronized String handle(JSONObject req) throws Exception {
		int id = req.getIntValue("msg_id");
		String type = req.getString("type");
		String param = req.getString("param");
		if (id == 1) {
			token = 1 + random.nextInt(99999);
			// The app reads this reply at fixed offsets: one space after each colon, one digit.
			return "{\"rval\": 0, \"msg_id\": 1, \"param_size\": 1, \"param\": [\"" + token + "\"]}";
		}
		if (req.getIntValue("token") != token) {
			return error(INVALID_TOKEN, id);
		}
		String appStatus = status.get("app status");
		boolean photoMode = "PHOTO".equals(status.get("get_dv_mode"));
		switch (id) {
		case 2:
			token = -1;
			return reply(0, id, null, null);
		case 12:
		case 13:
			if (!"record".equals(appStatus)) {
				status.put("app status", id == 12 ? "vf" : "idle");
			}
			return reply(0, id, null, null);
		case 6:
			return reply(set(type, param), id, param, one("type", type));
		case 7:
			String value = get(type);
			return value == null ? error(INVALID_PARAM, id) : reply(0, id, value, one("type", type));
		case 8:
			List<Object> all = new ArrayList<Object>();
			for (String key : status.keySet()) {
				all.add(one(key, status.get(key)));
			}
			for (String key : settings.keySet()) {
				all.add(one(key, settings.get(key).value));
			}
			config = config();
			return reply(0, id, all, null);
		case 3:
			if (photoMode || "record".equals(appStatus)) {
				return error(INVALID_OPERATION, id);
			}
			status.put("app status", "record");
			recordStart = System.currentTimeMillis();
			return reply(0, id, null, null);
		case 4:
			if (!"record".equals(appStatus)) {
				return error(INVALID_OPERATION, id);
			}
			status.put("app status", "vf");
			addVideo();
			return reply(0, id, null, null);
		case 5:
		case 24:
			if (!photoMode) {
				return error(INVALID_OPERATION, id);
			}
			addPhoto();
			return reply(0, id, null, null);
		case 23:
			if (!photoMode) {
				return error(INVALID_OPERATION, id);
			}
			status.put("app status", "capture");
			return reply(0, id, null, null);
		case 26:
		case 770:
			if (!"capture".equals(appStatus)) {
				return error(INVALID_OPERATION, id);
			}
			status.put("app status", "vf");
			addPhoto();
			return reply(0, id, null, null);
		case 18:
		case 19:
			if ("record".equals(appStatus)) {
				return error(INVALID_OPERATION, id);
			}
			status.put("get_dv_mode", id == 18 ? "VIDEO" : "PHOTO");
			return reply(0, id, null, null);
		case 11:
			for (File folder : mediaFolders()) {
				for (File f : folder.listFiles()) {
					f.delete();
				}
			}
			return reply(0, id, null, null);
		case 1282:
			String path = resolve(param == null ? "" : param);
			List<Object> listing = list(path);
			if (listing == null) {
				return error(INVALID_PATH, id);
			}
			Map<String, Object> l = new LinkedHashMap<String, Object>();
			l.put("listing", listing);
			return reply(0, id, path, l);
		case 1283:
			String to = resolve(param);
			if (list(to) == null) {
				return error(INVALID_PATH, id);
			}
			cwd = to;
			return reply(0, id, cwd, null);
		case 10:
			File victim = file(resolve(param));
			return victim != null && victim.isFile() && victim.delete() ? reply(0, id, param, null) : error(INVALID_PATH, id);
		case 1285:
			File source = file(resolve(param));
			if (source == null || !source.isFile()) {
				return error(INVALID_PATH, id);
			}
			pendingGet = source;
			Map<String, Object> size = one("size", source.length());
			size.put("md5sum", md5(Files.readAllBytes(source.toPath())));
			return reply(0, id, param, size);
		case 1286:
			File target = file(resolve(param));
			if (target == null) {
				return error(INVALID_PATH, id);
			}
			pendingPut = target;
			pendingPutSize = req.getLongValue("size");
			return reply(0, id, param, null);
		default:
			return error(INVALID_OPERATION, id);
		}
	}

	private static Map<String, Object> one(String key, Object value) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put(key, value);
		return m;
	}

	private int set(String key, String value) {
		Setting setting = settings.get(key);
		if (setting != null) {
			if (!setting.settable) {
				return INVALID_OPERATION;
			}
			if (!Arrays.asList(setting.options).contains(value)) {
				return INVALID_OPTION;
			}
			setting.value = value;
			return 0;
		}
		if (key == null || !status.containsKey(key) || key.equals("app status") || key.equals("get_dv_mode")) {
			return INVALID_PARAM;
		}
		status.put(key, value);
		return 0;
	}

	private String get(String key) {
		if (settings.containsKey(key)) {
			return settings.get(key).value;
		}
		if ("get_dv_fs".equals(key)) {
			int videos = 0, photos = 0;
			long used = 0;
			for (File folder : mediaFolders()) {
				for (File f : folder.listFiles()) {
					String name = f.getName().toUpperCase();
					used += f.length();
					if (name.endsWith(".JPG")) {
						photos++;
					} else if (name.endsWith(".MP4") && !name.contains("_THM")) {
						videos++;
					}
				}
			}
			long total = 16L * 1024 * 1024 * 1024, free = total - used;
			return (total / 1024) + ";" + (free / (60L * 1024 * 1024)) + ";" + (free / (4L * 1024 * 1024)) + ";" + videos + ";" + photos;
		}
		if ("get_dv_bat".equals(key)) {
			return String.valueOf(battery);
		}
		if ("get_video_time".equals(key)) {
			long t = "record".equals(status.get("app status")) ? (System.currentTimeMillis() - recordStart) / 1000 : 0;
			return String.format("%02d:%02d:%02d", t / 3600, t / 60 % 60, t % 60);
		}
		if ("get_dv_info".equals(key)) {
			return "Camera Stand-in;PID-0042;V1.0.0";
		}
		return status.get(key);
	}

	/** The config in the form the app parses: headers, then #name=value, options, permission. */
	private String config() {
		StringBuilder sb = new StringBuilder();
		sb.append("#manfacturer=Stand-in\n#module=standin\n#version:1.0.0\n");
		for (Map.Entry<String, Setting> e : settings.entrySet()) {
			Setting s = e.getValue();
			sb.append('#').append(e.getKey()).append('=').append(s.value).append('\n');
			sb.append("options=").append(String.join(";", s.options)).append('\n');
			sb.append("permission=").append(s.settable ? "settable" : "readonly").append('\n');
		}
		return sb.toString();
	}

	// ---- files ----

	private File[] mediaFolders() {
		File[] folders = new File(sd, "DCIM").listFiles();
		return folders == null ? new File[0] : folders;
	}

	private File newestFolder() {
		File newest = new File(sd, "DCIM/100MEDIA");
		for (File f : mediaFolders()) {
			if (f.getName().compareTo(newest.getName()) > 0) {
				newest = f;
			}
		}
		newest.mkdirs();
		return newest;
	}

	private int nextNumber(File folder) {
		int n = 1;
		while (new File(folder, String.format("IMG%04d.JPG", n)).exists() || new File(folder, String.format("MOV%04d.MP4", n)).exists()) {
			n++;
		}
		return n;
	}

	private void addPhoto() throws IOException {
		File folder = newestFolder();
		BufferedImage img = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(random.nextInt(0xFFFFFF)));
		g.fillRect(0, 0, 160, 120);
		g.dispose();
		ImageIO.write(img, "jpg", new File(folder, String.format("IMG%04d.JPG", nextNumber(folder))));
	}

	private void addVideo() throws IOException {
		File folder = newestFolder();
		String base = String.format("MOV%04d", nextNumber(folder));
		byte[] bytes = ("recorded " + (System.currentTimeMillis() - recordStart) + " ms").getBytes(StandardCharsets.UTF_8);
		Files.write(new File(folder, base + ".MP4").toPath(), bytes);
		Files.write(new File(folder, base + "_thm.MP4").toPath(), bytes);
		Files.write(new File(folder, base + ".THM").toPath(), bytes);
	}

	/** A camera path: absolute, or relative to the current folder. */
	private String resolve(String path) {
		String p = path == null ? "" : path;
		String full = p.startsWith("/") ? p : cwd + "/" + p;
		String normal = Paths.get(full).normalize().toString();
		return normal.length() > 1 && normal.endsWith("/") ? normal.substring(0, normal.length() - 1) : normal;
	}

	/** The SD card file of a camera path; null outside the card. */
	private File file(String path) {
		if (path.equals(SD)) {
			return sd;
		}
		return path.startsWith(SD + "/") ? new File(sd, path.substring(SD.length() + 1)) : null;
	}

	private List<Object> list(String path) {
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		List<Object> listing = new ArrayList<Object>();
		if (!path.equals(SD) && SD.startsWith(path.equals("/") ? "/" : path + "/")) {
			String rest = SD.substring(path.length()).replaceFirst("^/", "");
			listing.add(one(rest.split("/")[0] + "/", date));
			return listing;
		}
		File dir = file(path);
		if (dir == null || !dir.isDirectory()) {
			return null;
		}
		File[] children = dir.listFiles();
		Arrays.sort(children);
		for (File f : children) {
			String modified = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(f.lastModified()));
			listing.add(f.isDirectory() ? one(f.getName() + "/", modified) : one(f.getName(), f.length() + " bytes|" + modified));
		}
		return listing;
	}

	private static String md5(byte[] bytes) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	// ---- data port ----

	private void data(Socket s) throws Exception {
		File get, put;
		long putSize;
		synchronized (this) {
			get = pendingGet;
			put = pendingPut;
			putSize = pendingPutSize;
			pendingGet = null;
			pendingPut = null;
		}
		if (get != null) {
			OutputStream out = s.getOutputStream();
			out.write(Files.readAllBytes(get.toPath()));
			out.flush();
		} else if (put != null) {
			InputStream in = s.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while (bytes.size() < putSize && (n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			put.getParentFile().mkdirs();
			Files.write(put.toPath(), bytes.toByteArray());
		}
	}

	// ---- HTTP ----

	private void http(Socket s) throws Exception {
		InputStream in = s.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
		String request = reader.readLine();
		if (request == null) {
			return;
		}
		String path = java.net.URLDecoder.decode(request.split(" ")[1], "UTF-8");
		long from = -1;
		String line;
		while ((line = reader.readLine()) != null && !line.isEmpty()) {
			if (line.toLowerCase().startsWith("range: bytes=")) {
				from = Long.parseLong(line.substring(13).split("-")[0].trim());
			}
		}
		OutputStream out = s.getOutputStream();
		if (path.equals("/pref/config")) {
			String text;
			synchronized (this) {
				text = config;
			}
			respond(out, text == null ? 404 : 200, "text/plain", text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8), -1, 0);
			return;
		}
		File f = new File(sd, path);
		if (path.endsWith("/") && f.isDirectory()) {
			StringBuilder html = new StringBuilder("<html><body><table>\n<tr><td></td><td><a href=\"../\">Parent Directory</a></td><td>-</td></tr>\n");
			File[] children = f.listFiles();
			Arrays.sort(children);
			for (File c : children) {
				if (c.isFile()) {
					html.append("<tr><td>").append(new Date(c.lastModified())).append("</td><td><a href=\"").append(c.getName()).append("\">")
							.append(c.getName()).append("</a></td><td>").append(c.length()).append("</td></tr>\n");
				}
			}
			html.append("</table></body></html>\n");
			respond(out, 200, "text/html", html.toString().getBytes(StandardCharsets.UTF_8), -1, 0);
		} else if (!path.endsWith("/") && f.isFile()) {
			byte[] bytes = Files.readAllBytes(f.toPath());
			if (from >= 0 && from < bytes.length) {
				respond(out, 206, "application/octet-stream", Arrays.copyOfRange(bytes, (int) from, bytes.length), from, bytes.length);
			} else {
				respond(out, 200, "application/octet-stream", bytes, -1, 0);
			}
		} else {
			respond(out, 404, "text/plain", new byte[0], -1, 0);
		}
	}

	private static void respond(OutputStream out, int code, String type, byte[] body, long from, long total) throws IOException {
		String reason = code == 200 ? "OK" : code == 206 ? "Partial Content" : "Not Found";
		StringBuilder head = new StringBuilder("HTTP/1.1 " + code + " " + reason + "\r\nContent-Type: " + type
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n");
		if (code == 206) {
			head.append("Content-Range: bytes ").append(from).append('-').append(total - 1).append('/').append(total).append("\r\n");
		}
		out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
		out.write(body);
		out.flush();
	}
}
