// Stand-in for the app's content server: a small static file server (the JDK's HttpServer) that
// serves the files of a folder by request path, GET and POST alike, and 404 for a file it lacks.
// The app's URLs reach it through the JVM's http.proxyHost and http.proxyPort.
// Run alone: java -cp target/classes contentserver.ContentServer [port] [folder]
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {

	public static final String DEFAULT_FOLDER = "stubs/www";

	public static HttpServer start(int port, final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				File file = new File(folder, exchange.getRequestURI().getPath());
				boolean found = file.isFile();
				byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
				exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
				OutputStream outputStream = exchange.getResponseBody();
				outputStream.write(body);
				outputStream.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		File folder = new File(args.length > 1 ? args[1] : DEFAULT_FOLDER);
		start(port, folder);
		System.out.println("Serving " + folder + " on 127.0.0.1:" + port);
	}
}
