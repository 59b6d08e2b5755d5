// Stand-in for the naat list server, which can't be had here. Given a folder of audio files, a GET
// of naat.php answers {"naats":[{"title":...,"url":...},...]} in file-name order, and a GET of such
// a url serves the file. start() points Java's standard proxy settings (http.proxyHost,
// http.proxyPort) at it, so the app's URL reaches it unchanged.
package com.fentario.qarishahidmahmoodnaats;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class naat_server {
	static final String path = "/naats/qari_shahid_mahmood/";

	public static HttpServer start(String folder) throws IOException {
		final File[] files = new File(folder).listFiles();
		Arrays.sort(files);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext(path, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String name = exchange.getRequestURI().getPath().substring(path.length());
				byte[] body = null;
				try {
					if (name.equals("naat.php")) {
						JSONArray naats = new JSONArray();
						for (File file : files)
							naats.put(new JSONObject().put("title", file.getName().replaceFirst("\\.[^.]*$", ""))
									.put("url", "http://www.naatsapp.example" + path + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20")));
						body = new JSONObject().put("naats", naats).toString().getBytes("UTF-8");
					}
					for (File file : files)
						if (file.getName().equals(name))
							body = Files.readAllBytes(file.toPath());
				} catch (Exception e) {
					throw new IOException(e);
				}
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null)
					exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		return server;
	}
}
