/*
 * Stand-in for the maker's content servers (they cannot be had here): a small HTTP server that
 * answers every request the app makes of them from the records in its data folder.
 * Start: ContentServer <port> <data folder>; the app's string resources point at port 18089.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

public class ContentServer implements HttpHandler {
	private final File dir;
	private final HttpServer http;
	private final Map<String, Document> records = new HashMap<String, Document>();
	/** Feedback and push registrations as they came, each a map of the request's parameters. */
	public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<Map<String, String>>();
	public final List<Map<String, String>> pushRegistrations = new CopyOnWriteArrayList<Map<String, String>>();

	public ContentServer(int port, File dir) throws Exception {
		this.dir = dir;
		// All eight record sets are parsed once here, so edits to the XML files need a restart,
		// and a missing file stops construction.
		for (String name : new String[] { "categories", "news", "pictures", "videos", "parts", "banner", "app", "AdSetting" }) {
			records.put(name, DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(dir, name + ".xml")));
		}
		// Bound to the loopback address only, so just this machine can reach it.
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws Exception {
		new ContentServer(Integer.parseInt(args[0]), new File(args[1])).start();
		System.out.println("content server on port " + args[0]);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
			String host = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (path.startsWith("/flashinterface/")) {
				api(exchange, name, q, host);
			} else if (path.equals("/m/detail/newsdetails.aspx")) {
				send(exchange, 200, "text/html", newsPage(find("news", q.get("id")), host));
			} else if (path.equals("/AdSetting.xml")) {
				send(exchange, 200, "text/xml", xml(children("AdSetting", "content_item"), host, "root"));
			} else if (path.equals("/recommand.aspx")) {
				send(exchange, 200, "text/html", recommendPage(host));
			} else if (path.matches("/app/banner\\d+\\.xml")) {
				send(exchange, 200, "text/xml", xml(children("banner", "article"), host, "root"));
			} else {
				// A trailing slash-and-digits part is dropped, so /a/b.m3u8/7 serves the file
				// a/b.m3u8.
				file(exchange, path.replaceFirst("/\\d+$", ""), host);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e));
		}
	}

	private void api(HttpExchange exchange, String name, Map<String, String> q, String host) throws IOException {
		String topic = q.get("topicid");
		if (name.equals("getcategory.ashx")) {
			List<Element> list = new ArrayList<Element>();
			for (Element e : children("categories", "category")) {
				if (e.getAttribute("topicid").equals(topic) && e.getAttribute("type").equals(q.get("type"))) list.add(e);
			}
			send(exchange, 200, "text/xml", xml(list, host, "categories"));
		} else if (name.endsWith("list.ashx")) {
			// The record set comes from the call's name: getnewslist.ashx has 16 characters, and
			// characters 3 up to 7 give news.
			send(exchange, 200, "text/xml", xml(page(kind(name.substring(3, name.length() - 9)), q), host, "root"));
		} else if (name.equals("getpicturesdetails.ashx")) {
			Element set = find("pictures", q.get("id"));
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><root picid=\"" + set.getAttribute("id") + "\"");
			for (String a : new String[] { "t", "n", "url", "date", "classes", "TopicID" }) sb.append(attr(a, set.getAttribute(a), host));
			sb.append('>');
			for (Element pic : elements(set.getElementsByTagName("pic"))) sb.append("<article").append(attr("p", pic.getAttribute("p"), host)).append("/>");
			send(exchange, 200, "text/xml", sb.append("</root>").toString());
		} else if (name.endsWith("details.ashx") && !name.equals("getnewsdetailsnew.ashx")) {
			// an id that no record has gets an empty list, as for a removed item
			List<Element> found = new ArrayList<Element>();
			// Likewise getvideosdetails.ashx, 21 characters, gives videos from characters 3 up to
			// 9.
			for (Element e : children(kind(name.substring(3, name.length() - 12)), "article")) {
				if (e.getAttribute("id").equals(q.get("id"))) found.add(e);
			}
			send(exchange, 200, "text/xml", xml(found, host, "root"));
		} else if (name.equals("getnewsdetailsnew.ashx")) {
			send(exchange, 200, "text/xml", newsBody(find("news", q.get("id")), host));
		} else if (name.equals("getvideourl.ashx")) {
			send(exchange, 200, "text/plain", find("videos", q.get("id")).getAttribute("streams").replace("{host}", host));
		} else if (name.equals("getandroidad.ashx")) {
			send(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><ShowAdType>" + app().getAttribute("showAdType") + "</ShowAdType></root>");
		} else if (name.equals("getandroidversion.ashx")) {
			send(exchange, 200, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><root><AndroidHaveAdVersion>" + app().getAttribute("version")
					+ "</AndroidHaveAdVersion><AndroidHaveAdUrl>" + app().getAttribute("versionUrl").replace("{host}", host) + "</AndroidHaveAdUrl></root>");
		} else if (name.equals("addleavemessage.ashx")) {
			// Feedback is only kept in this list for the life of the process and is always
			// answered 1.
			feedback.add(q);
			send(exchange, 200, "text/plain", "1");
		} else if (name.equals("addbaiducloudinfo.ashx")) {
			pushRegistrations.add(q);
			send(exchange, 200, "text/plain", "1");
		} else if (name.equals("additionaloperation.ashx")) {
			// operation 2 is a like (ding), 4 a comment; each adds one to the record's count
			Element item = find(kind(q.get("type")), q.get("id"));
			String count = "2".equals(q.get("operation")) ? "ding" : "collect";
			synchronized (this) {
				// An empty count reads as "0" + "" = 0, so the first ding sets it to 1; counts are
				// kept only in memory.
				item.setAttribute(count, String.valueOf(Integer.parseInt("0" + item.getAttribute(count)) + 1));
			}
			send(exchange, 200, "text/plain", item.getAttribute(count));
		} else {
			send(exchange, 404, "text/plain", "no such call");
		}
	}

	/** The record set of a list or detail call's name, or of a channel type number. */
	private static String kind(String key) {
		if (key.equals("1") || key.startsWith("news")) return "news";
		if (key.equals("2") || key.startsWith("pictures")) return "pictures";
		if (key.equals("4") || key.startsWith("videos")) return "videos";
		return "parts";
	}

	/** One page of a channel's records, filtered by channel title, topic and search word. */
	private List<Element> page(String kind, Map<String, String> q) {
		List<Element> list = new ArrayList<Element>();
		String classes = q.get("classes"), key = q.get("key");
		for (Element e : children(kind, "article")) {
			if (!e.getAttribute("TopicID").equals(q.get("topicid"))) continue;
			if (classes != null && classes.length() > 0 && !e.getAttribute("classes").equals(classes)) continue;
			if (key != null && key.length() > 0 && !e.getAttribute("t").contains(key)) continue;
			list.add(e);
		}
		if ("5".equals(q.get("sort"))) {
			Collections.sort(list, new Comparator<Element>() {
				@Override
				public int compare(Element a, Element b) {
					// Empty click counts read as 0; this puts the most clicked first when sort is
					// 5.
					return Integer.parseInt("0" + b.getAttribute("click")) - Integer.parseInt("0" + a.getAttribute("click"));
				}
			});
		}
		// Pages count from 1: page 3 with size 10 starts at index 20, and a start past the end
		// gives an empty list.
		int size = Integer.parseInt(q.get("size")), from = (Integer.parseInt(q.get("page")) - 1) * size;
		return from >= list.size() ? new ArrayList<Element>() : list.subList(from, Math.min(list.size(), from + size));
	}

	private String newsBody(Element news, String host) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><article");
		for (String a : new String[] { "id", "t", "date", "classes", "categoryid", "form", "ishot", "n", "p", "TopicID" }) {
			sb.append(attr(a, news.getAttribute(a), host));
		}
		sb.append("><root>");
		for (Element p : elements(news.getElementsByTagName("p"))) {
			sb.append("<p classe=\"").append(p.getAttribute("classe")).append("\"><![CDATA[")
					.append(p.getTextContent().replace("{host}", host)).append("]]></p>");
		}
		return sb.append("</root></article>").toString();
	}

	private String newsPage(Element news, String host) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + esc(news.getAttribute("t"))
				+ "</title></head><body><h1>" + esc(news.getAttribute("t")) + "</h1><p>" + esc(news.getAttribute("date")) + "</p>");
		for (Element p : elements(news.getElementsByTagName("p"))) {
			String text = p.getTextContent().replace("{host}", host);
			if (p.getAttribute("classe").equals("p")) {
				sb.append("<a href=\"").append(esc(text)).append("\"><img src=\"").append(esc(text)).append("\"/></a>");
			} else {
				sb.append("<p>").append(esc(text)).append("</p>");
			}
		}
		return sb.append("</body></html>").toString();
	}

	private String recommendPage(String host) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>推荐</title></head><body><ul>");
		for (Element e : children("AdSetting", "content_item")) {
			if (e.getAttribute("is_web").equals("1")) continue;
			sb.append("<li><a href=\"").append(esc(e.getAttribute("down_url").replace("{host}", host))).append("\">")
					.append(esc(e.getAttribute("name"))).append("</a> ").append(esc(e.getAttribute("des"))).append("</li>");
		}
		return sb.append("</ul></body></html>").toString();
	}

	private void file(HttpExchange exchange, String path, String host) throws IOException {
		File f = new File(dir, path.substring(1));
		if (path.contains("..") || !f.isFile()) {
			send(exchange, 404, "text/plain", "not found");
			return;
		}
		byte[] data = Files.readAllBytes(f.toPath());
		String type = "application/octet-stream";
		if (path.endsWith(".png")) type = "image/png";
		else if (path.endsWith(".gif")) type = "image/gif";
		else if (path.endsWith(".html")) type = "text/html; charset=utf-8";
		else if (path.endsWith(".m3u8")) {
			type = "application/vnd.apple.mpegurl";
			data = new String(data, "UTF-8").replace("{host}", host).getBytes("UTF-8");
		}
		send(exchange, 200, type, data);
	}

	private Element app() {
		return records.get("app").getDocumentElement();
	}

	private List<Element> children(String set, String tag) {
		return elements(records.get(set).getDocumentElement().getElementsByTagName(tag));
	}

	private Element find(String set, String id) {
		for (Element e : children(set, set.equals("categories") ? "category" : "article")) {
			if (e.getAttribute("id").equals(id)) return e;
		}
		throw new IllegalArgumentException("no " + set + " record " + id);
	}

	private static List<Element> elements(NodeList nodes) {
		List<Element> list = new ArrayList<Element>();
		for (int i = 0; i < nodes.getLength(); i++) list.add((Element) nodes.item(i));
		return list;
	}

	/** The elements as a reply: their attributes only, {host} made this server's address. */
	private static String xml(List<Element> list, String host, String root) {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><" + root + ">");
		for (Element e : list) {
			sb.append('<').append(e.getTagName());
			for (int i = 0; i < e.getAttributes().getLength(); i++) {
				sb.append(attr(e.getAttributes().item(i).getNodeName(), e.getAttributes().item(i).getNodeValue(), host));
			}
			sb.append("/>");
		}
		return sb.append("</").append(root).append('>').toString();
	}

	private static String attr(String name, String value, String host) {
		// Every attribute value has {host} swapped for this server's address before escaping.
		return " " + name + "=\"" + esc(value.replace("{host}", host)) + "\"";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) return q;
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return q;
	}

	private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
		send(exchange, status, type.contains("charset") ? type : type + "; charset=utf-8", body.getBytes("UTF-8"));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
