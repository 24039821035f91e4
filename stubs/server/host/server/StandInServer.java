/*
 * Stand-in for the HTTP servers the programs call, which can't be had here; loopback only. It keeps
 * what it is sent and answers from that:
 *  - ESG (main app raw config esg_server_url = http://127.0.0.1:18080/esg/, init JSON esgaddress):
 *    bindpushtoken.do (PushProxy), pushlog.do (PushLogProxy), updateaddressbook.do
 *    (AddressListSyncThread); XML replies <resp><resultcode/><errcode/></resp> read into CommonResp.
 *  - CAB contact server (init JSON cabhost 127.0.0.1, cabport 18080; CABTool): /v1/contacts/me...,
 *    one address book per Authorization msisdn, JSON replies as CABTool's parsers read them.
 *  - the test player's content server (its raw config server_host_url =
 *    http://127.0.0.1:18080/player/): getpresenturl.do (PresentUrlRequest -> MusicPlayUrlResp),
 *    and the files <n>.mp3 / <n>.lrc of a media folder under /media/ with Content-Length and Range.
 * Start: java stubs/server/host/server/StandInServer.java [port, 18080] [media folder, .]
 * Tests: StandInServer s = StandInServer.start(port, mediaFolder); ... s.stop();
 */
package host.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class StandInServer {

	public static final int DEFAULT_PORT = 18080;

	/** One CAB address book: ContactID -> the ContactInfo object last sent for it (parsed JSON). */
	public static class AddressBook {
		public final Map<String, Object> contacts = new LinkedHashMap<String, Object>();
		public int addrBookVersion;
		public int contactsVersion;
		public int contactListsVersion;
		int lastContactId;
	}

	private final HttpServer http;
	private final ExecutorService executor;
	private final File media;
	private final Map<String, String> bindings = new LinkedHashMap<String, String>();
	private final List<Map<String, String>> pushlogs = new ArrayList<Map<String, String>>();
	private final List<String> updatedSids = new ArrayList<String>();
	private final Map<String, AddressBook> books = new LinkedHashMap<String, AddressBook>();

	public static void main(String[] args) throws Exception {
		StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
				new File(args.length > 1 ? args[1] : "."));
		System.out.println("stand-in servers on " + server.url("/") + " (esg/, v1/contacts/, player/, media/ from "
				+ server.media.getAbsolutePath() + ")");
	}

	/** Starts on 127.0.0.1:port (0 = any free port); waits up to 30 s while the port is taken. */
	public static StandInServer start(int port, File mediaFolder) throws IOException, InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				return new StandInServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0), mediaFolder);
			} catch (BindException e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
				Thread.sleep(500);
			}
		}
	}

	public static StandInServer start(int port) throws IOException, InterruptedException {
		return start(port, new File("."));
	}

	private StandInServer(HttpServer http, File media) {
		this.http = http;
		this.media = media;
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-http");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.createContext("/esg/", ex -> handle(ex, this::esg));
		http.createContext("/v1/contacts/me", ex -> handle(ex, this::cab));
		http.createContext("/player/", ex -> handle(ex, this::player));
		http.createContext("/media/", ex -> handle(ex, this::media));
		http.start();
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** http://127.0.0.1:port + path */
	public String url(String path) {
		return "http://127.0.0.1:" + port() + path;
	}

	/** sid -> push token of the last accepted bindpushtoken.do */
	public synchronized Map<String, String> bindings() {
		return new LinkedHashMap<String, String>(bindings);
	}

	/** every pushlog received: sid, pushtaskid, pushshowtime, click, clicktime */
	public synchronized List<Map<String, String>> pushlogs() {
		return new ArrayList<Map<String, String>>(pushlogs);
	}

	/** the sid of each updateaddressbook.do, in order */
	public synchronized List<String> updatedSids() {
		return new ArrayList<String>(updatedSids);
	}

	/** msisdn -> address book */
	public synchronized Map<String, AddressBook> addressBooks() {
		return new LinkedHashMap<String, AddressBook>(books);
	}

	private interface Handler {
		void handle(HttpExchange ex) throws Exception;
	}

	private void handle(HttpExchange ex, Handler handler) throws IOException {
		try {
			handler.handle(ex);
		} catch (IOException e) {
			// the client went away
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	// ---- ESG ----

	private void esg(HttpExchange ex) throws Exception {
		String action = ex.getRequestURI().getPath().substring("/esg/".length());
		Map<String, String> query = query(ex);
		int code = 0;
		synchronized (this) {
			if ("bindpushtoken.do".equals(action)) {
				String sid = query.get("sid");
				String token = query.get("pushtoken");
				if (empty(sid) || empty(token)) {
					code = 1;
				} else {
					bindings.put(sid, token);
				}
			} else if ("updateaddressbook.do".equals(action)) {
				if (query.get("sid") == null) {
					code = 1;
				} else {
					updatedSids.add(query.get("sid"));
				}
			} else if ("pushlog.do".equals(action)) {
				List<Map<String, String>> logs = readPushlogs(ex.getRequestBody().readAllBytes());
				if (logs == null) {
					code = 2;
				} else {
					pushlogs.addAll(logs);
				}
			} else {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
		}
		sendXml(ex, "<resp><resultcode>" + code + "</resultcode><errcode>" + code + "</errcode></resp>");
	}

	/** <req><sid/><pushlog><pushtaskid/>...</pushlog>...</req>, or null if it isn't that */
	private static List<Map<String, String>> readPushlogs(byte[] body) {
		try {
			DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler());
			Element req = builder.parse(new ByteArrayInputStream(body)).getDocumentElement();
			if (!"req".equals(req.getTagName()) || req.getElementsByTagName("sid").getLength() == 0) {
				return null;
			}
			String sid = req.getElementsByTagName("sid").item(0).getTextContent();
			List<Map<String, String>> logs = new ArrayList<Map<String, String>>();
			for (int i = 0; i < req.getElementsByTagName("pushlog").getLength(); i++) {
				Map<String, String> log = new LinkedHashMap<String, String>();
				log.put("sid", sid);
				for (Node n = req.getElementsByTagName("pushlog").item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element) {
						log.put(n.getNodeName(), n.getTextContent());
					}
				}
				logs.add(log);
			}
			return logs;
		} catch (Exception e) {
			return null;
		}
	}

	// ---- CAB ----

	@SuppressWarnings("unchecked")
	private void cab(HttpExchange ex) throws Exception {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (empty(auth)) {
			sendJson(ex, cabResult("401", "no Authorization", null));
			return;
		}
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		byte[] body = ex.getRequestBody().readAllBytes();
		List<String> ids = null;
		AddressBook book;
		synchronized (this) {
			// the header is "msisdn:msisdn"
			book = books.computeIfAbsent(auth.split(":", 2)[0], k -> new AddressBook());
			try {
				if ("DELETE".equals(method) && "/v1/contacts/me/all".equals(path)) {
					book.contacts.clear();
				} else if ("POST".equals(method) && "/v1/contacts/me".equals(path)) {
					ids = new ArrayList<String>();
					for (Object c : (List<Object>) json(body).get("ContactWithListIDs")) {
						String id = String.valueOf(++book.lastContactId);
						book.contacts.put(id, ((Map<String, Object>) c).get("ContactInfo"));
						ids.add(id);
					}
				} else if ("PUT".equals(method) && "/v1/contacts/me".equals(path)) {
					for (Object c : (List<Object>) json(body).get("ContactWithBothIDs")) {
						Map<String, Object> contact = (Map<String, Object>) c;
						book.contacts.put((String) contact.get("ContactID"), contact.get("ContactInfo"));
					}
				} else if ("POST".equals(method) && "/v1/contacts/me/del/multi".equals(path)) {
					for (Object id : (List<Object>) json(body).get("ContactIDs")) {
						book.contacts.remove(id);
					}
				} else {
					send(ex, 404, "text/plain", new byte[0]);
					return;
				}
			} catch (RuntimeException e) {
				sendJson(ex, cabResult("400", "unreadable body: " + e, null));
				return;
			}
			book.addrBookVersion++;
			book.contactsVersion++;
			StringBuilder reply = cabResult("0", "ok", book);
			if (ids != null) {
				reply.setLength(reply.length() - 1);
				reply.append(",\"ContactIDs\":[");
				for (int i = 0; i < ids.size(); i++) {
					reply.append(i == 0 ? "\"" : ",\"").append(ids.get(i)).append('"');
				}
				reply.append("]}");
			}
			sendJson(ex, reply);
		}
	}

	private static StringBuilder cabResult(String code, String desc, AddressBook book) {
		StringBuilder s = new StringBuilder("{\"Result\":{\"resultCode\":\"").append(code)
				.append("\",\"resultDesc\":\"").append(desc.replace("\\", "\\\\").replace("\"", "\\\"")).append("\"}");
		if (book != null) {
			s.append(",\"AddrBookVersion\":\"").append(book.addrBookVersion)
					.append("\",\"ContactsVersion\":\"").append(book.contactsVersion)
					.append("\",\"ContactListsVersion\":\"").append(book.contactListsVersion).append('"');
		}
		return s.append('}');
	}

	// ---- test player ----

	private void player(HttpExchange ex) throws Exception {
		if (!"/player/getpresenturl.do".equals(ex.getRequestURI().getPath())) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String id = query(ex).get("presentid");
		if (id != null && id.matches("[\\w-]+") && new File(media, id + ".mp3").isFile()) {
			sendXml(ex, "<resp><resultcode>0</resultcode><streamingurl>" + url("/media/" + id + ".mp3")
					+ "</streamingurl></resp>");
		} else {
			sendXml(ex, "<resp><resultcode>1</resultcode></resp>");
		}
	}

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	private void media(HttpExchange ex) throws Exception {
		String name = ex.getRequestURI().getPath().substring("/media/".length());
		File file = new File(media, name);
		if (!name.matches("[\\w-]+\\.\\w+") || !file.isFile()) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		long length = file.length();
		long from = 0;
		long to = length - 1;
		int status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
			if (m.group(1).isEmpty()) {
				from = Math.max(0, length - Long.parseLong(m.group(2)));
			} else {
				from = Long.parseLong(m.group(1));
				to = m.group(2).isEmpty() ? length - 1 : Math.min(length - 1, Long.parseLong(m.group(2)));
			}
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		ex.getResponseHeaders().set("Content-Type", name.endsWith(".mp3") ? "audio/mpeg"
				: name.endsWith(".lrc") ? "text/plain; charset=UTF-8" : "application/octet-stream");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		long count = to - from + 1;
		boolean head = "HEAD".equals(ex.getRequestMethod());
		if (head) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
		}
		ex.sendResponseHeaders(status, head || count == 0 ? -1 : count);
		if (head) {
			return;
		}
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = ex.getResponseBody()) {
			in.seek(from);
			byte[] buffer = new byte[65536];
			while (count > 0) {
				int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
				if (n < 0) {
					break;
				}
				out.write(buffer, 0, n);
				count -= n;
			}
		}
	}

	// ---- helpers ----

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static void sendXml(HttpExchange ex, String xml) throws IOException {
		send(ex, 200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
	}

	private static void sendJson(HttpExchange ex, CharSequence json) throws IOException {
		send(ex, 200, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** The JSON object in body (UTF-8), as Map / List / String / Double / Boolean / null. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> json(byte[] body) {
		Json j = new Json(new String(body, StandardCharsets.UTF_8));
		Map<String, Object> value = (Map<String, Object>) j.value();
		j.space();
		if (j.i != j.s.length()) {
			throw new IllegalArgumentException("text after the JSON value at " + j.i);
		}
		return value;
	}

	private static class Json {
		final String s;
		int i;

		Json(String s) {
			this.s = s;
		}

		void space() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}

		char next() {
			space();
			if (i >= s.length()) {
				throw new IllegalArgumentException("JSON ends early");
			}
			return s.charAt(i);
		}

		void expect(char c) {
			if (next() != c) {
				throw new IllegalArgumentException("expected " + c + " at " + i);
			}
			i++;
		}

		Object value() {
			char c = next();
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<String, Object>();
				i++;
				if (next() == '}') {
					i++;
					return map;
				}
				while (true) {
					String key = string();
					expect(':');
					map.put(key, value());
					if (next() != ',') {
						expect('}');
						return map;
					}
					i++;
				}
			}
			if (c == '[') {
				List<Object> list = new ArrayList<Object>();
				i++;
				if (next() == ']') {
					i++;
					return list;
				}
				while (true) {
					list.add(value());
					if (next() != ',') {
						expect(']');
						return list;
					}
					i++;
				}
			}
			if (c == '"') {
				return string();
			}
			for (String word : new String[] { "true", "false", "null" }) {
				if (s.startsWith(word, i)) {
					i += word.length();
					return "null".equals(word) ? null : Boolean.valueOf(word);
				}
			}
			Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?([eE][+-]?\\d+)?").matcher(s).region(i, s.length());
			if (!m.lookingAt()) {
				throw new IllegalArgumentException("bad JSON at " + i);
			}
			i = m.end();
			return Double.valueOf(m.group());
		}

		String string() {
			expect('"');
			StringBuilder out = new StringBuilder();
			while (true) {
				char c = s.charAt(i++);
				if (c == '"') {
					return out.toString();
				}
				if (c == '\\') {
					c = s.charAt(i++);
					switch (c) {
					case 'b': out.append('\b'); break;
					case 'f': out.append('\f'); break;
					case 'n': out.append('\n'); break;
					case 'r': out.append('\r'); break;
					case 't': out.append('\t'); break;
					case 'u': out.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
					default: out.append(c);
					}
				} else {
					out.append(c);
				}
			}
		}
	}
}
