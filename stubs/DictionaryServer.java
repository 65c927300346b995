/*
 * Stand-in for the online dictionary and wiki servers, which can't be had here. A small HTTP
 * server on this machine that answers the three pages the app fetches from the word table
 * stubs/words.tsv (one column a language, named as the app's URLs name it, and the English
 * definition last):
 *   /dict?l1=english&l2=russian&q=house  "<b>house</b> дом<br />", or a reply without "<b>"
 *   /define/house                        the English definition, or "No entry found"
 *   /wiki/house                          the word's page with its translations, or 404
 * Start: java stubs/DictionaryServer.java [port]   (default 8080)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DictionaryServer {

	private final List<String> columns;
	private final List<String[]> rows = new ArrayList<>();

	private DictionaryServer(List<String> lines) {
		columns = Arrays.asList(lines.get(0).split("\t"));
		for (String line : lines.subList(1, lines.size())) {
			rows.add(line.split("\t"));
		}
	}

	/** Serves stubs/words.tsv on this machine's loopback; port 0 takes a free one. */
	public static HttpServer start(int port) throws IOException {
		DictionaryServer table = new DictionaryServer(
				Files.readAllLines(Paths.get("stubs", "words.tsv"), StandardCharsets.UTF_8));
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/dict", exchange -> table.dict(exchange));
		server.createContext("/define/", exchange -> table.define(exchange));
		server.createContext("/wiki/", exchange -> table.wiki(exchange));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Dictionary stub on http://localhost:" + server.getAddress().getPort());
	}

	private void dict(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			String[] kv = pair.split("=", 2);
			query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		String word = query.getOrDefault("q", "");
		int from = columns.indexOf(query.get("l1"));
		int to = columns.indexOf(query.get("l2"));
		String[] row = from == -1 || to == -1 ? null : find(from, word);
		reply(exchange, 200, row == null ? "No translation of " + word + " found.<br />"
				: "<b>" + row[from] + "</b> " + row[to] + "<br />");
	}

	private void define(HttpExchange exchange) throws IOException {
		String[] row = find(0, title(exchange, "/define/"));
		reply(exchange, 200, row == null ? "No entry found" : row[row.length - 1]);
	}

	private void wiki(HttpExchange exchange) throws IOException {
		String title = title(exchange, "/wiki/");
		String[] row = null;
		for (int column = 0; row == null && column < columns.size() - 1; column++) {
			row = find(column, title);
		}
		if (row == null) {
			reply(exchange, 404, "<html><body>No page " + title + "</body></html>");
			return;
		}
		StringBuilder page = new StringBuilder("<html><head><title>" + title
				+ "</title></head><body><div id='searchbox'><form action='/wiki/'>"
				+ "<input name='search' /></form></div>"
				+ "<a class='mw-mf-main-menu-button' href='#'>Menu</a><h1>" + title + "</h1><ul>");
		for (int column = 0; column < columns.size() - 1; column++) {
			page.append("<li>").append(columns.get(column)).append(": ").append(row[column]).append("</li>");
		}
		reply(exchange, 200, page.append("</ul></body></html>").toString());
	}

	/** The row whose word in that column is the word, case-sensitive as a wiki's titles are. */
	private String[] find(int column, String word) {
		for (String[] row : rows) {
			if (row[column].equals(word)) {
				return row;
			}
		}
		return null;
	}

	private static String title(HttpExchange exchange, String prefix) {
		return exchange.getRequestURI().getPath().substring(prefix.length());
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
