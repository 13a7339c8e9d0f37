/*
 * Stand-in for the app's two servers, which can't be had here; hosts (beside this file) points
 * their names, dictionary.example and updates.example, at this machine.
 * - Dictionary server, HTTP on port 80: /CurrentVersion.txt gives the version that the dictionary
 *   file holds (SQLite's user_version), and /sqlitechinese.db2<that version> serves the file.
 * - Update server, UDP on port 8888: each change datagram is appended to the record file, a line
 *   each, and answered with {"id":<the change's id>}.
 * Run: java stubs/DictionaryServer.java <dictionary file> <record file>
 */
import com.sun.net.httpserver.HttpServer;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DictionaryServer {

	public static void main(String[] args) throws Exception {
		Path dictionary = Path.of(args[0]);
		Path record = Path.of(args[1]);
		InetAddress host = InetAddress.getLoopbackAddress();
		DatagramSocket udp = new DatagramSocket(new InetSocketAddress(host, 8888));

		HttpServer http = HttpServer.create(new InetSocketAddress(host, 80), 0);
		http.createContext("/", exchange -> {
			byte[] file = Files.readAllBytes(dictionary);
			// SQLite keeps user_version in the file's header: 4 bytes, big-endian, at offset 60
			int version = ByteBuffer.wrap(file, 60, 4).getInt();
			String path = exchange.getRequestURI().getPath();
			byte[] body = path.equals("/CurrentVersion.txt") ? (version + "\n").getBytes()
					: path.equals("/sqlitechinese.db2" + version) ? file : null;
			if (body == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		http.start();

		Pattern id = Pattern.compile("\"id\":(-?\\d+)");
		byte[] buffer = new byte[2048];
		while (true) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			udp.receive(packet);
			String change = new String(buffer, 0, packet.getLength(), StandardCharsets.UTF_8);
			Files.writeString(record, change + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			Matcher found = id.matcher(change);
			if (found.find()) {
				byte[] answer = ("{\"id\":" + found.group(1) + "}").getBytes();
				udp.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
			}
		}
	}
}
