/*
 * Stand-in for the app's account server (the real one can't be had): run with
 *   java stubs/ServiceServer.java [folder]
 * It listens on 127.0.0.1:18080, logs each request, keeps each request body in the folder
 * (target/server by default; a JPEG upload as .jpg) and answers JSON computed from the request.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

public class ServiceServer {
	public static void main(String[] args) throws Exception {
		Path folder = Files.createDirectories(Paths.get(args.length > 0 ? args[0] : "target/server"));
		AtomicInteger count = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
		server.createContext("/", exchange -> {
			byte[] body = exchange.getRequestBody().readAllBytes();
			boolean jpeg = "image/jpeg".equals(exchange.getRequestHeaders().getFirst("Content-Type"));
			Path kept = folder.resolve(count.incrementAndGet() + (jpeg ? ".jpg" : ".txt"));
			Files.write(kept, body);
			String path = exchange.getRequestURI().getPath();
			System.out.println(exchange.getRequestMethod() + " " + path + " query=" + exchange.getRequestURI().getQuery()
					+ " Cookie=" + exchange.getRequestHeaders().getFirst("Cookie")
					+ " clientinfo=" + exchange.getRequestHeaders().getFirst("clientinfo")
					+ " body=" + body.length + " bytes, kept in " + kept);
			byte[] answer = ("{\"path\":\"" + path.replace("\\", "\\\\").replace("\"", "\\\"") + "\",\"received\":"
					+ body.length + ",\"kept\":\"" + kept.getFileName() + "\"}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
		System.out.println("Account server stand-in on http://127.0.0.1:18080, keeping bodies in " + folder.toAbsolutePath());
	}
}
