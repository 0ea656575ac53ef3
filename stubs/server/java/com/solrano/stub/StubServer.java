/*
 * Stand-in for the product's .aspx XML servers (themes, top apps, wallpapers, online tiles, search,
 * update check, ads message, feedback, crash log): a small HTTP server for tests and the start.
 */
package com.solrano.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the product's servers: it replaces the XML endpoints under {@code http://client.example/wp8/},
 * {@code client.homeapp.example/wp8/} and {@code /market/} (ThemeList.aspx, ThemeDetail.aspx, TopAppList.aspx,
 * CellList.aspx, PicList.aspx, AppCheck.aspx, Ad.aspx, ... every .aspx the bll/ and task/ classes ask), the feedback
 * endpoint {@code cpic/useradvise.aspx}, and the hosts that served images, theme files (.anall) and apks.
 * <p>
 * It listens on a free port of 127.0.0.1 and answers from the tables in {@code stubs/server/data} (system property
 * {@code stub.data} overrides the folder) plus the state it keeps while running: comments (ThemeRlyAdd), uploads
 * (ThemeAdd, crash logs), download / use counts and searched keywords. Every XML answer starts with
 * {@code <resultinfo code="1" msg="..."/>}; list answers carry {@code <pageinfo p="1" ps="20" total="57"/>} and obey
 * the request parameters {@code p} (page, from 1) and {@code ps} (page size). Query and body parameters are merged;
 * GET and POST are both accepted; the endpoint is chosen by the last path segment only. URLs in the answers point at
 * the host the request was sent to.
 */
public final class StubServer {

	private static final int PAGE_SIZE = 20;
	private static HttpServer sServer;
	private static String sBase;

	private static final Map<String, List<Map<String, String>>> TABLES = new LinkedHashMap<>();
	/** Uploaded or generated files by request path, e.g. /dl/theme/113.anall. */
	private static final Map<String, byte[]> FILES = new LinkedHashMap<>();
	/** Keywords searched through the list endpoints, latest first; SearchKey.aspx answers them first. */
	private static final LinkedHashSet<String> SEARCHED = new LinkedHashSet<>();

	private StubServer() {
	}

	/** Starts the server (if not running) with fresh state from the data files; returns "http://127.0.0.1:PORT". */
	public static synchronized String start() {
		if (sServer != null) {
			return sBase;
		}
		try {
			load(new File(System.getProperty("stub.data", "stubs/server/data")));
			sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			sServer.createContext("/", StubServer::handle);
			sServer.createContext("/api/", new ApiStub(TABLES, FILES));
			UserApiStub.register(sServer, TABLES);
			sServer.start();
			sBase = "http://127.0.0.1:" + sServer.getAddress().getPort();
			return sBase;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized void stop() {
		if (sServer != null) {
			sServer.stop(0);
			sServer = null;
		}
	}

	public static synchronized String baseUrl() {
		return sBase;
	}

	/** Bytes the server holds for a path such as "/dl/theme/113.anall" (uploads), or null. */
	public static byte[] file(String path) {
		synchronized (TABLES) {
			return FILES.get(path);
		}
	}

	// ------------------------------------------------------------------ data

	private static void load(File dir) throws IOException {
		TABLES.clear();
		FILES.clear();
		SEARCHED.clear();
		for (File f : dir.listFiles()) {
			String n = f.getName();
			List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
			lines.removeIf(l -> l.isEmpty() || l.startsWith("#"));
			List<Map<String, String>> rows = new ArrayList<>();
			if (n.endsWith(".csv")) {
				String[] head = lines.get(0).split("\\|");
				for (String l : lines.subList(1, lines.size())) {
					String[] v = l.split("\\|", -1);
					Map<String, String> row = new LinkedHashMap<>();
					for (int i = 0; i < head.length; i++) {
						row.put(head[i], i < v.length ? v[i] : "");
					}
					rows.add(row);
				}
			} else if (n.endsWith(".txt") && !n.equals("README.txt")) {
				for (String l : lines) {
					rows.add(new LinkedHashMap<>(Map.of("value", l.trim())));
				}
			} else {
				continue;
			}
			TABLES.put(n.substring(0, n.lastIndexOf('.')), rows);
		}
		for (Map<String, String> t : TABLES.get("themes")) {
			t.put("keyvalue", UUID.nameUUIDFromBytes(("theme" + t.get("themeid")).getBytes()).toString().replace("-", ""));
		}
	}

	private static List<Map<String, String>> rows(String table, Predicate<Map<String, String>> p) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : TABLES.get(table)) {
			if (p.test(r)) {
				out.add(r);
			}
		}
		return out;
	}

	private static Map<String, String> row(String table, String key, String value) {
		List<Map<String, String>> l = rows(table, r -> r.get(key).equals(value));
		return l.isEmpty() ? null : l.get(0);
	}

	private static int num(Map<String, String> r, String key) {
		String v = r.get(key);
		return v == null || v.isEmpty() ? 0 : Integer.parseInt(v.trim());
	}

	private static void add(Map<String, String> r, String key, int delta) {
		r.put(key, String.valueOf(num(r, key) + delta));
	}

	private static boolean contains(String keyword, Map<String, String> r, String... keys) {
		for (String k : keys) {
			if (r.get(k).toLowerCase().contains(keyword.toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	// ------------------------------------------------------------------ HTTP

	/** One request: merged parameters, uploaded files (part file name to bytes) and the base URL it came in on. */
	private static final class Req {
		final Map<String, String> p = new LinkedHashMap<>();
		final Map<String, byte[]> files = new LinkedHashMap<>();
		String host;
		String path;

		String get(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		/** Search word from "keyword" or "keywords"; a non-empty one is remembered for SearchKey.aspx. */
		String keyword() {
			String k = get("keyword").isEmpty() ? get("keywords") : get("keyword");
			if (!k.isEmpty()) {
				SEARCHED.remove(k);
				SEARCHED.add(k);
			}
			return k;
		}
	}

	/** XML answer being built: envelope values plus the body. */
	private static final class Out {
		int code = 1;
		String msg = "ok";
		final StringBuilder b = new StringBuilder();

		Out fail(String m) {
			code = 0;
			msg = m;
			return this;
		}

		Out open(String tag) {
			b.append('<').append(tag).append('>');
			return this;
		}

		Out close(String tag) {
			b.append("</").append(tag).append('>');
			return this;
		}

		Out el(String tag, Object v) {
			return open(tag).text(String.valueOf(v)).close(tag);
		}

		Out text(String s) {
			b.append(s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"));
			return this;
		}

		/** Adds pageinfo for the requested page and returns that page's rows. */
		<R> List<R> page(List<R> all, Req r) {
			int p = r.get("p").isEmpty() ? 1 : Math.max(1, Integer.parseInt(r.get("p")));
			int ps = r.get("ps").isEmpty() ? PAGE_SIZE : Math.max(1, Integer.parseInt(r.get("ps")));
			b.append("<pageinfo p=\"").append(p).append("\" ps=\"").append(ps).append("\" total=\"").append(all.size())
					.append("\"/>");
			int from = Math.min(all.size(), (p - 1) * ps);
			return all.subList(from, Math.min(all.size(), from + ps));
		}
	}

	private static void handle(HttpExchange ex) {
		try (ex) {
			Req r = new Req();
			String hostHeader = ex.getRequestHeaders().getFirst("Host");
			r.host = hostHeader == null ? sBase : "http://" + hostHeader;
			form(r.p, ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/")) {
				multipart(r, body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			} else {
				form(r.p, new String(body, StandardCharsets.UTF_8));
			}
			String path = r.path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			byte[] data;
			String mime;
			// the data's own lock: stop() holds the class lock while it waits for this request
			synchronized (TABLES) {
				if (path.startsWith("/img/")) {
					data = png(imageColor(name), 48, 48);
					mime = "image/png";
				} else if (path.startsWith("/page/")) {
					data = ("<html><body><h1>" + name + "</h1><p>" + r.p + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
					mime = "text/html; charset=utf-8";
				} else if (path.startsWith("/dl/") && !r.get("only").equals("1")) {
					data = download(path, name);
					mime = "application/octet-stream";
				} else {
					data = xml(path.startsWith("/dl/") ? "only" : name.toLowerCase(), r).getBytes(StandardCharsets.UTF_8);
					mime = "text/xml; charset=utf-8";
				}
			}
			if (data == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", mime);
			ex.sendResponseHeaders(200, data.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(data);
			}
		} catch (Exception e) {
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (IOException ignored) {
			}
		}
	}

	private static void form(Map<String, String> into, String s) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				into.put(pair.substring(0, i).trim(), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Parts with a file name are files (UHttp.postFiles names them file0, file1, ...); other parts are fields. */
	private static void multipart(Req r, byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) {
				continue;
			}
			String head = part.substring(0, h);
			String content = part.substring(h + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			Matcher name = Pattern.compile("[^e]name=\"([^\"]*)\"").matcher(head);
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			String value = new String(bytes, StandardCharsets.UTF_8);
			if (file.find()) {
				String fn = file.group(1);
				r.files.put(fn.substring(Math.max(fn.lastIndexOf('/'), fn.lastIndexOf('\\')) + 1), bytes);
			} else if (name.find()) {
				r.p.put(name.group(1), value);
			}
		}
	}

	// ------------------------------------------------------------------ files

	private static byte[] download(String path, String name) throws IOException {
		if (FILES.containsKey(path)) {
			countDownload(path);
			return FILES.get(path);
		}
		if (path.startsWith("/dl/theme/")) {
			Map<String, String> t = countDownload(path);
			return t == null ? null : anall(t);
		}
		if (path.startsWith("/dl/app/")) {
			Map<String, String> a = row("apps", "package", name.replace(".apk", ""));
			if (a != null) {
				add(a, "downcount", 1);
			}
			return zip("placeholder.txt", "Placeholder apk for " + name + "\n");
		}
		return null;
	}

	private static Map<String, String> countDownload(String path) {
		Matcher m = Pattern.compile("/dl/theme/(\\d+)\\.anall").matcher(path);
		Map<String, String> t = m.matches() ? row("themes", "themeid", m.group(1)) : null;
		if (t != null) {
			add(t, "downcount", 1);
		}
		return t;
	}

	/** Theme images take the theme's colour, others a colour made from the name. */
	private static int imageColor(String name) {
		Matcher m = Pattern.compile("theme(\\d+)_.*").matcher(name);
		Map<String, String> t = m.matches() ? row("themes", "themeid", m.group(1)) : null;
		return t != null ? (int) Long.parseLong(t.get("color"), 16) : 0xFF000000 | (name.hashCode() * 0x9E3779B1 >>> 8);
	}

	private static byte[] png(int argb, int w, int h) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				img.setRGB(x, y, argb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	private static byte[] zip(String entry, String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			ZipEntry e = new ZipEntry(entry);
			e.setTime(0); // the same bytes for every request of the same file
			z.putNextEntry(e);
			z.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}

	/**
	 * A theme file as ThemeHelper.readThemeFromStream reads it (version 12): total length, version, type, key,
	 * thumbnail, screenshot, wallpaper, lock background, the DeskSetting, AppSetting and LockSetting blocks in the
	 * order of their write(DataOutput), no tiles.
	 */
	static byte[] anall(Map<String, String> t) throws IOException {
		int color = (int) Long.parseLong(t.get("color"), 16);
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bo);
		d.writeLong(0);
		d.writeInt(12);
		d.writeInt(0);
		d.writeUTF(t.get("keyvalue"));
		int[][] sizes = {{48, 80}, {96, 160}, {96, 160}, {96, 160}};
		for (int[] s : sizes) {
			byte[] img = png(color, s[0], s[1]);
			d.writeInt(img.length);
			d.write(img);
		}
		// DeskSetting.write: colour, paper, status bar, lock style, cell text, editable, blank, anim, gap,
		// alpha, setting style, fg alpha, text alpha, hold time, range, battery, sms, cell count, overscroll, scale
		for (int v : new int[] {color, num(t, "paper"), 0, 1, 1}) {
			d.writeInt(v);
		}
		d.writeBoolean(true);
		for (int v : new int[] {0, 0, 10, 20, 1, 100, 100, 10}) {
			d.writeInt(v);
		}
		d.writeBoolean(false);
		d.writeBoolean(false);
		d.writeBoolean(false);
		for (int v : new int[] {4, 1, 1}) {
			d.writeInt(v);
		}
		// AppSetting.write: text colour, list header, display, item background, alpha bg, alpha fg
		d.writeInt(0xFF000000);
		d.writeBoolean(true);
		for (int v : new int[] {0, -2, 10, 100}) {
			d.writeInt(v);
		}
		// LockSetting.write: lock colour, lock theme, lock background, lock gap, smart unlock
		for (int v : new int[] {color, 1, 0}) {
			d.writeInt(v);
		}
		d.writeBoolean(false);
		d.writeBoolean(false);
		d.writeInt(0);
		d.flush();
		byte[] b = bo.toByteArray();
		long len = b.length;
		for (int i = 0; i < 8; i++) {
			b[i] = (byte) (len >>> (56 - 8 * i));
		}
		return b;
	}

	// ------------------------------------------------------------------ XML endpoints

	private static String xml(String name, Req r) throws IOException {
		Out o = new Out();
		switch (name) {
			case "themeclass.aspx":
				for (Map<String, String> c : TABLES.get("themeclass")) {
					o.open("themeclass").el("classid", c.get("classid")).el("classname", c.get("classname"))
							.el("nums", rows("themes", t -> t.get("state").equals("3") && t.get("classid").equals(c.get("classid"))).size())
							.close("themeclass");
				}
				break;
			case "themelist.aspx":
			case "themelistbyuser.aspx": {
				boolean user = name.startsWith("themelistbyuser");
				String cls = r.get("classid"), kw = r.keyword(), state = r.get("state");
				List<Map<String, String>> l = rows("themes", t -> (user ? t.get("owner").equals(r.get("lxt"))
						&& (state.isEmpty() || t.get("state").equals(state)) : t.get("state").equals("3"))
						&& (cls.isEmpty() || cls.equals("0") || t.get("classid").equals(cls))
						&& (kw.isEmpty() || contains(kw, t, "themename", "nick")));
				if (r.get("order").equals("2")) {
					l.sort(Comparator.comparing((Map<String, String> t) -> t.get("date")).reversed());
				} else if (r.get("order").equals("4")) {
					l.sort(Comparator.comparing((Map<String, String> t) -> num(t, "downcount")).reversed());
				}
				for (Map<String, String> t : o.page(l, r)) {
					String img = r.host + "/img/theme" + t.get("themeid");
					o.open("theme").el("themeid", t.get("themeid")).el("themename", t.get("themename")).el("nick", t.get("nick"))
							.el("partimg", img + "_part.png").el("lockimg", img + "_lock.png").el("downcount", t.get("downcount"))
							.el("usecount", t.get("usecount")).close("theme");
				}
				break;
			}
			case "themedetail.aspx": {
				Map<String, String> t = row("themes", "themeid", r.get("themeid"));
				if (t == null) {
					return envelope(o.fail("No such theme"));
				}
				String id = t.get("themeid"), img = r.host + "/img/theme" + id;
				String file = "/dl/theme/" + id + ".anall";
				List<Map<String, String>> rly = rows("replies", x -> x.get("themeid").equals(id));
				int star = num(t, "star");
				if (!rly.isEmpty()) {
					star = (int) Math.round(rly.stream().mapToInt(x -> num(x, "star")).average().getAsDouble());
				}
				o.open("theme").el("themeid", id).el("themename", t.get("themename")).el("nick", t.get("nick"))
						.el("filesize", FILES.containsKey(file) ? FILES.get(file).length : anall(t).length)
						.el("vsname", t.get("vsname")).el("package", t.get("package")).el("downfrom", t.get("downfrom"))
						.el("date", t.get("date")).el("downurl", r.host + file);
				for (String k : new String[] {"part", "full", "wall", "lock"}) {
					o.el(k + "img", img + "_" + k + ".png").el("act" + k + "img", img + "_" + k + "_act.png");
				}
				o.el("downcount", t.get("downcount")).el("usecount", t.get("usecount")).el("rlycount", rly.size()).el("star", star)
						.el("apkurl", t.get("package").isEmpty() ? "" : r.host + "/dl/app/" + t.get("package") + ".apk").close("theme");
				break;
			}
			case "themerlylist.aspx": {
				List<Map<String, String>> l = rows("replies", x -> x.get("themeid").equals(r.get("themeid")));
				Collections.reverse(l);
				for (Map<String, String> x : o.page(l, r)) {
					o.open("reply").el("nick", x.get("nick")).el("content", x.get("content")).el("writetime", x.get("writetime"))
							.el("star", x.get("star")).close("reply");
				}
				break;
			}
			case "themerlyadd.aspx": {
				if (row("themes", "themeid", r.get("themeid")) == null) {
					return envelope(o.fail("No such theme"));
				}
				if (r.get("content").isEmpty()) {
					return envelope(o.fail("The comment is empty"));
				}
				apply(r);
				Map<String, String> x = new LinkedHashMap<>();
				x.put("themeid", r.get("themeid"));
				x.put("nick", r.get("lxt").isEmpty() ? "guest" : r.get("lxt"));
				x.put("content", r.get("content"));
				x.put("writetime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
				x.put("star", String.valueOf(Math.max(1, Math.min(5, r.get("star").isEmpty() ? 5 : Integer.parseInt(r.get("star"))))));
				TABLES.get("replies").add(x);
				o.msg = "Comment posted";
				break;
			}
			case "themeapply.aspx":
				o.msg = apply(r) + " theme(s) counted";
				break;
			case "themecheck.aspx":
				if (row("themes", "keyvalue", r.get("tkeyvalue")) != null) {
					o.fail("This theme has already been shared");
				}
				break;
			case "themeadd.aspx":
				return envelope(themeAdd(r, o));
			case "themeuser.aspx": {
				List<Map<String, String>> l = rows("themes", t -> t.get("owner").equals(r.get("lxt")));
				o.open("themeuser").el("downcount", l.stream().mapToInt(t -> num(t, "downcount")).sum())
						.el("usecount", l.stream().mapToInt(t -> num(t, "usecount")).sum());
				for (String[] s : new String[][] {{"pass", "3"}, {"audit", "0"}, {"notpass", "2"}}) {
					o.el(s[0], l.stream().filter(t -> t.get("state").equals(s[1])).count());
				}
				o.close("themeuser");
				break;
			}
			case "topappcate.aspx":
				for (Map<String, String> c : TABLES.get("appcate")) {
					o.open("cate").el("cateid", c.get("cateid")).el("catename", c.get("catename")).el("ename", c.get("ename")).close("cate");
				}
				for (Map<String, String> a : rows("apps", a -> a.get("banner").equals("1"))) {
					o.open("app").el("appid", a.get("appid")).el("imgurl", r.host + "/img/app" + a.get("appid") + "_banner.png")
							.el("package", a.get("package")).close("app");
				}
				break;
			case "topapplist.aspx":
			case "searchlist.aspx": {
				String cate = r.get("cateid"), kw = r.keyword();
				List<Map<String, String>> l = rows("apps", a -> (cate.isEmpty() || cate.equals("0") || a.get("cateid").equals(cate))
						&& (kw.isEmpty() || contains(kw, a, "cname", "intro", "package")));
				l.sort(Comparator.comparing((Map<String, String> a) -> num(a, "downcount")).reversed());
				for (Map<String, String> a : o.page(l, r)) {
					o.b.append("<downfrom v=\"").append(a.get("fromid")).append("\"/>");
					appFields(o.open("app"), a, r).close("app");
				}
				break;
			}
			case "topappdetail.aspx": {
				Map<String, String> a = row("apps", "appid", r.get("appid"));
				if (a == null) {
					return envelope(o.fail("No such app"));
				}
				appFields(o.open("app"), a, r).el("filesize", a.get("filesize")).el("time", a.get("time")).el("content", a.get("content"))
						.el("icons2", r.host + "/img/app" + a.get("appid") + "_icon2.png").el("fromid", a.get("fromid")).close("app");
				for (int i = 1; i <= num(a, "pics"); i++) {
					String p = r.host + "/img/app" + a.get("appid") + "_shot" + i;
					o.open("pic").el("prevurl", p + "_s.png").el("acturl", p + ".png").close("pic");
				}
				break;
			}
			case "cellclass.aspx":
				for (Map<String, String> c : TABLES.get("cellclass")) {
					o.open("class").el("classid", c.get("classid")).el("classname", c.get("classname")).close("class");
				}
				break;
			case "celllist.aspx": {
				String cls = r.get("classid"), kw = r.keyword();
				List<Map<String, String>> l = rows("cells", c -> (cls.isEmpty() || cls.equals("0") || c.get("classid").equals(cls))
						&& (kw.isEmpty() || contains(kw, c, "title", "remark")));
				for (Map<String, String> c : o.page(l, r)) {
					o.open("cell").el("rid", c.get("rid")).el("title", c.get("title")).el("icon", r.host + "/img/cell" + c.get("rid") + ".png")
							.el("remark", c.get("remark")).el("typeid", c.get("typeid"))
							.el("url", c.get("url").isEmpty() ? "" : r.host + "/page/" + c.get("url")).el("size", c.get("size"))
							.el("package", c.get("package")).el("startpage", c.get("startpage")).close("cell");
				}
				break;
			}
			case "picclass.aspx":
				for (Map<String, String> c : TABLES.get("picclass")) {
					List<Map<String, String>> l = rows("pics", x -> x.get("classid").equals(c.get("classid")));
					o.open("picclass").el("classid", c.get("classid")).el("classname", c.get("classname")).el("nums", l.size())
							.el("imgurl", r.host + "/img/pic" + (l.isEmpty() ? "class" + c.get("classid") : l.get(0).get("picid")) + "_s.png")
							.close("picclass");
				}
				break;
			case "piclist.aspx": {
				String cls = r.get("classid"), kw = r.keyword(), hot = r.get("hot");
				List<Map<String, String>> l = rows("pics", x -> (cls.isEmpty() || cls.equals("0") || x.get("classid").equals(cls))
						&& (hot.isEmpty() || x.get("hot").equals(hot)) && (kw.isEmpty() || contains(kw, x, "title", "keywords")));
				for (Map<String, String> x : o.page(l, r)) {
					String img = r.host + "/img/pic" + x.get("picid");
					o.open("pic").el("picid", x.get("picid")).el("title", x.get("title")).el("hot", x.get("hot"))
							.el("prevurl", img + "_s.png").el("acturl", img + ".png")
							.el("downstat", r.host + "/wp8/PicStat.aspx?picid=" + x.get("picid")).close("pic");
				}
				break;
			}
			case "picstat.aspx": {
				Map<String, String> x = row("pics", "picid", r.get("picid"));
				if (x == null) {
					return envelope(o.fail("No such picture"));
				}
				add(x, "downs", 1);
				o.msg = x.get("downs") + " download(s)";
				break;
			}
			case "searchkey.aspx": {
				List<String> keys = new ArrayList<>(SEARCHED);
				Collections.reverse(keys);
				TABLES.get("searchkeys").forEach(k -> {
					if (!keys.contains(k.get("value"))) {
						keys.add(k.get("value"));
					}
				});
				keys.forEach(k -> o.el("keywords", k));
				break;
			}
			case "enginelist.aspx":
				for (Map<String, String> e : o.page(TABLES.get("engines"), r)) {
					o.open("engine").el("enginename", e.get("enginename")).el("engineurl", r.host + "/page/" + e.get("engineurl"))
							.el("imgurl", r.host + "/img/engine_" + e.get("enginename") + ".png").close("engine");
				}
				break;
			case "urllist.aspx": {
				String cls = r.get("classname");
				for (Map<String, String> u : o.page(rows("urls", u -> cls.isEmpty() || u.get("classname").equals(cls)), r)) {
					o.open("urls").el("rid", u.get("rid")).el("linkname", u.get("linkname")).el("linkurl", r.host + "/page/" + u.get("linkurl"))
							.el("classname", u.get("classname")).close("urls");
				}
				break;
			}
			case "appcheck.aspx":
			case "ad.aspx": {
				String id = r.get("softid").isEmpty() ? r.get("appid") : r.get("softid");
				Map<String, String> s = row("soft", "softid", id);
				s = s != null ? s : row("soft", "softid", "*");
				if (name.equals("ad.aspx")) {
					o.el("showinfo", s.get("showinfo"));
				} else {
					o.open("soft").el("vscode", s.get("vscode")).el("vsname", s.get("vsname"))
							.el("downurl", r.host + "/dl/app/soft" + id + "_" + s.get("vscode") + ".apk").el("info", s.get("info")).close("soft");
				}
				break;
			}
			case "useradvise.aspx":
				if (r.get("content").isEmpty()) {
					return envelope(o.fail("The advice is empty"));
				}
				TABLES.computeIfAbsent("advice", k -> new ArrayList<>()).add(new LinkedHashMap<>(r.p));
				o.msg = "Thanks for your advice";
				break;
			case "errorlog.aspx": {
				for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
					FILES.put("/dl/log/" + (FILES.size() + 1) + "_" + f.getKey(), f.getValue());
				}
				o.msg = r.files.size() + " log(s) received";
				if (r.files.isEmpty()) {
					o.fail("No log file");
				}
				break;
			}
			case "only": {
				// RequestBll: a theme's downurl with only=1 counts a download done elsewhere (Google Play)
				Map<String, String> t = countDownload(r.path);
				if (t == null) {
					return envelope(o.fail("No such theme"));
				}
				o.msg = t.get("downcount") + " download(s)";
				break;
			}
			default:
				o.fail("Unknown endpoint " + name);
		}
		return envelope(o);
	}

	private static Out appFields(Out o, Map<String, String> a, Req r) {
		return o.el("appid", a.get("appid")).el("cname", a.get("cname")).el("package", a.get("package")).el("vsname", a.get("vsname"))
				.el("icons", r.host + "/img/app" + a.get("appid") + "_icon.png").el("downurl", r.host + "/dl/app/" + a.get("package") + ".apk")
				.el("downcount", a.get("downcount")).el("star", a.get("star")).el("intro", a.get("intro"));
	}

	private static String envelope(Out o) {
		StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root><resultinfo code=\"").append(o.code)
				.append("\" msg=\"");
		return s.append(new Out().text(o.msg).b).append("\"/>").append(o.b).append("</root>").toString();
	}

	/** ThemeApply / ThemeRlyAdd: each theme key of "tkeyvalue=k1,k2," counts one use; returns how many matched. */
	private static int apply(Req r) {
		int n = 0;
		for (String k : r.get("tkeyvalue").split(",")) {
			Map<String, String> t = k.isEmpty() ? null : row("themes", "keyvalue", k);
			if (t != null) {
				add(t, "usecount", 1);
				n++;
			}
		}
		return n;
	}

	/** ThemeAdd: keeps the uploaded .anall (key read from its header) as a new theme waiting for review (state 0). */
	private static Out themeAdd(Req r, Out o) throws IOException {
		Map.Entry<String, byte[]> theme = null;
		for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
			if (theme == null || f.getKey().toLowerCase().endsWith(".anall")) {
				theme = f;
			}
		}
		if (theme == null) {
			return o.fail("No theme file");
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(theme.getValue()));
		String key;
		try {
			long len = in.readLong();
			int version = in.readInt();
			in.readInt();
			key = version >= 10 ? in.readUTF() : "";
			if (len != theme.getValue().length) {
				return o.fail("Broken theme file");
			}
		} catch (IOException e) {
			return o.fail("Broken theme file");
		}
		if (!key.isEmpty() && row("themes", "keyvalue", key) != null) {
			return o.fail("This theme has already been shared");
		}
		int id = TABLES.get("themes").stream().mapToInt(t -> num(t, "themeid")).max().orElse(100) + 1;
		String fn = theme.getKey();
		Map<String, String> t = new LinkedHashMap<>(TABLES.get("themes").get(0));
		t.replaceAll((k, v) -> "");
		t.put("themeid", String.valueOf(id));
		t.put("themename", r.get("themename").isEmpty() ? (fn.contains(".") ? fn.substring(0, fn.lastIndexOf('.')) : fn) : r.get("themename"));
		t.put("owner", r.get("lxt"));
		t.put("nick", r.get("lxt").isEmpty() ? "guest" : r.get("lxt"));
		t.put("classid", r.get("classid").isEmpty() ? TABLES.get("themeclass").get(0).get("classid") : r.get("classid"));
		t.put("state", "0");
		t.put("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		t.put("downfrom", "1");
		t.put("vsname", "1.0");
		t.put("color", "FF808080");
		t.put("keyvalue", key);
		TABLES.get("themes").add(t);
		FILES.put("/dl/theme/" + id + ".anall", theme.getValue());
		for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
			if (f != theme) {
				FILES.put("/dl/up/" + id + "/" + f.getKey(), f.getValue());
			}
		}
		o.msg = "Theme uploaded, waiting for review";
		return o;
	}
}
