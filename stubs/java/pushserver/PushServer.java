/*
 * Small replacement for the push SDK's server, on loopback. GET /poll answers the messages file
 * (read again on each poll); POST /report prints each event line "rowid\tmessage id\tevent" and
 * answers the row ids it accepted, one a line; any other path is a file of the folder, served with
 * Range support. Usage: PushServer port messages.json folder
 */
package pushserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushServer {
	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
		System.out.println("push server on http://127.0.0.1:" + args[0] + "/");
	}

	public static HttpServer start(int port, final File messages, final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange, messages, folder);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void handle(HttpExchange exchange, File messages, File folder) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/poll")) {
			send(exchange, 200, Files.readAllBytes(messages.toPath()));
		} else if (path.equals("/report")) {
			StringBuilder accepted = new StringBuilder();
			for (String line : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
				if (line.isEmpty())
					continue;
				System.out.println("report " + exchange.getRequestURI().getQuery() + ": " + line);
				accepted.append(line.split("\t")[0]).append('\n');
			}
			send(exchange, 200, accepted.toString().getBytes(StandardCharsets.UTF_8));
		} else {
			File file = new File(folder, path);
			if (!file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
				send(exchange, 404, new byte[0]);
				return;
			}
			String range = exchange.getRequestHeaders().getFirst("Range");
			Matcher m = RANGE.matcher(range == null ? "" : range);
			long length = file.length();
			long start = m.matches() ? Long.parseLong(m.group(1)) : 0;
			if (start >= length && start > 0) {
				send(exchange, 416, new byte[0]);
				return;
			}
			if (start > 0)
				exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
			byte[] body = new byte[(int) (length - start)];
			try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
				in.seek(start);
				in.readFully(body);
			}
			send(exchange, start > 0 ? 206 : 200, body);
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
