// Stand-in for the report server at http://api.example/t/a/, which can't be had here: it takes
// the form posts of PostMessageTask (the launch report and the inquiry form) on this machine,
// keeps each one (prints it and appends it to a file) and answers 200.
// Start: java stubs/java/stub/server/ReportServer.java [port] [file]   (8080, target/reports.txt)
package stub.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;

public class ReportServer {
	private final HttpServer server;
	private final Path file;

	public ReportServer(int port, Path file) throws IOException {
		this.file = file;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/t/a/", exchange -> {
			String post;
			try (InputStream in = exchange.getRequestBody()) {
				post = decode(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
			keep(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n" + post + "\n");
			byte[] answer = "OK".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
	}

	/** One "name=value" line a field, decoded from the form's UTF-8. */
	static String decode(String form) {
		StringBuilder fields = new StringBuilder();
		for (String pair : form.split("&")) {
			if (!pair.isEmpty()) {
				fields.append(URLDecoder.decode(pair, StandardCharsets.UTF_8)).append('\n');
			}
		}
		return fields.toString();
	}

	private synchronized void keep(String post) throws IOException {
		System.out.print(post);
		Files.createDirectories(file.toAbsolutePath().getParent());
		Files.write(file, post.getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Path file = Paths.get(args.length > 1 ? args[1] : "target/reports.txt");
		ReportServer server = new ReportServer(port, file);
		System.out.println("Report server on http://127.0.0.1:" + server.getPort() + "/t/a/, keeping posts in " + file);
	}
}
