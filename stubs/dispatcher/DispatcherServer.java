package dispatcher;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Stand-in for the dispatcher server (not the vendor's): on 127.0.0.1, GET /<sdk version>/<appId>
 * answers 200 with the dispatcher JSON in <folder>/<appId>.json, or an empty body for an unknown
 * app, and an Expires header some hours ahead.
 */
public class DispatcherServer {

	private static final long EXPIRES_AFTER_MS = 6 * 60 * 60 * 1000L;

	private final HttpServer server;

	public DispatcherServer(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			File dispatcher = new File(folder, path.substring(path.lastIndexOf('/') + 1) + ".json");
			byte[] body = dispatcher.isFile() ? Files.readAllBytes(dispatcher.toPath()) : new byte[0];
			SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			exchange.getResponseHeaders().set("Expires",
					format.format(new Date(System.currentTimeMillis() + EXPIRES_AFTER_MS)));
			exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/**
	 * The base URL to give MNGConstants.WebService.BASE_URL.
	 */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}
}
