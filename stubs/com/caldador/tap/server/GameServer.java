package com.caldador.tap.server;

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.Properties;

/**
 * Stand-in for the game's own server (not rebuilt): at the app's user_info_url it answers
 * {@code ?access_token=T} with the user that stubs/users.properties holds for T, and 401 for any other.
 */
public class GameServer {
	private static HttpServer server;

	public static synchronized void start(String url) throws IOException {
		if (server != null) {
			return;
		}
		Properties users = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream("stubs/users.properties"), "UTF-8")) {
			users.load(in);
		}
		URI uri = URI.create(url);
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext(uri.getPath(), exchange -> {
			String user = null;
			for (String param : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
				if (param.startsWith("access_token=")) {
					user = users.getProperty(param.substring(13));
				}
			}
			byte[] body = String.valueOf(user).getBytes("UTF-8");
			exchange.sendResponseHeaders(user == null ? 401 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}
}
