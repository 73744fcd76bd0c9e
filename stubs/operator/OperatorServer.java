/*
 * Stand-in for the operator's server and a hotspot's WISPr gateway, which can't be had here. A
 * short HTTP socket loop that also takes the absolute request lines a client sends through a
 * proxy, so pointing http.proxyHost and http.proxyPort at it makes it receive every URL.
 *
 *   POST /sc/ssid_lite.php and POST /sc/location.php answer ssid.json and location.json from its
 *   data folder ({"aaData":[...]}); a missing file answers 500.
 *   POST /wispr/login checks UserName and Password against accounts.txt (user:password lines):
 *   right answers ResponseCode 50 with a LogoffURL, wrong answers ResponseCode 100.
 *   GET /wispr/logoff logs the client out.
 *   Any other request meets the gateway: before login a page holding the WISPr XML with its
 *   LoginURL, after login a plain page.
 *
 * Run on its own: java -cp target/classes operator.OperatorServer PORT [DATA_FOLDER]
 */
package operator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OperatorServer implements Runnable {

	private final ServerSocket socket;
	private final File data;
	private final Set<InetAddress> loggedIn = new HashSet<InetAddress>();

	public OperatorServer(int port, File data) throws IOException {
		this.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.data = data;
	}

	/** Starts a server on a free loopback port, on a daemon thread. */
	public static OperatorServer start(File data) throws IOException {
		OperatorServer server = new OperatorServer(0, data);
		Thread thread = new Thread(server, "operator-server");
		thread.setDaemon(true);
		thread.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		File data = new File(args.length > 1 ? args[1] : "stubs/operator");
		OperatorServer server = new OperatorServer(Integer.parseInt(args[0]), data);
		System.out.println("Operator server and WISPr gateway on 127.0.0.1:" + server.getPort());
		server.run();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void stop() throws IOException {
		socket.close();
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try (Socket client = socket.accept()) {
				serve(client);
			} catch (IOException e) {
				if (!socket.isClosed())
					System.err.println("operator-server: " + e);
			}
		}
	}

	private void serve(Socket client) throws IOException {
		InputStream in = client.getInputStream();
		String[] requestLine = readLine(in).split(" ");
		Map<String, String> headers = new HashMap<String, String>();
		for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
			int colon = line.indexOf(':');
			if (colon > 0)
				headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
		}
		// The body is read by Content-Length only, so a chunked body, which HTTP/1.1 servers must
		// accept, goes unread and the form arrives empty.
		byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));

		String target = requestLine.length > 1 ? requestLine[1] : "/";
		String host = headers.getOrDefault("host", "localhost");
		if (target.startsWith("http://")) {
			int slash = target.indexOf('/', 7);
			host = target.substring(7, slash < 0 ? target.length() : slash);
			target = slash < 0 ? "/" : target.substring(slash);
		}
		int query = target.indexOf('?');
		String path = query < 0 ? target : target.substring(0, query);
		InetAddress who = client.getInetAddress();
		String gateway = "http://" + host + "/wispr/";

		if (path.equals("/sc/ssid_lite.php") || path.equals("/sc/location.php")) {
			File file = new File(data, path.equals("/sc/ssid_lite.php") ? "ssid.json" : "location.json");
			if (file.isFile())
				respond(client, 200, "application/json", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			else
				respond(client, 500, "text/plain", "no " + file.getName());
		} else if (path.equals("/wispr/login")) {
			Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
			boolean right = accountMatches(form.get("UserName"), form.get("Password"));
			synchronized (loggedIn) {
				if (right)
					loggedIn.add(who);
			}
			respond(client, 200, "text/html", wispr("<AuthenticationReply><MessageType>120</MessageType><ResponseCode>"
					+ (right ? "50</ResponseCode><LogoffURL>" + gateway + "logoff</LogoffURL>" : "100</ResponseCode>")
					+ "</AuthenticationReply>"));
		} else if (path.equals("/wispr/logoff")) {
			synchronized (loggedIn) {
				loggedIn.remove(who);
			}
			respond(client, 200, "text/html", wispr("<LogoffReply><MessageType>130</MessageType><ResponseCode>150</ResponseCode></LogoffReply>"));
		} else {
			boolean connected;
			synchronized (loggedIn) {
				connected = loggedIn.contains(who);
			}
			respond(client, 200, "text/html", connected ? "<html><body>Connected.</body></html>"
					: wispr("<Redirect><AccessProcedure>1.0</AccessProcedure><LoginURL>" + gateway
							+ "login</LoginURL><MessageType>100</MessageType><ResponseCode>0</ResponseCode></Redirect>"));
		}
	}

	private boolean accountMatches(String user, String password) throws IOException {
		List<String> accounts = Files.readAllLines(new File(data, "accounts.txt").toPath(), StandardCharsets.UTF_8);
		return user != null && password != null && accounts.contains(user + ":" + password);
	}

	private static String wispr(String message) {
		return "<html><body><!--<?xml version=\"1.0\" encoding=\"UTF-8\"?><WISPAccessGatewayParam>" + message
				+ "</WISPAccessGatewayParam>--></body></html>";
	}

	private static Map<String, String> parseForm(String body) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return form;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int c = in.read(); c != -1 && c != '\n'; c = in.read())
			if (c != '\r')
				line.write(c);
		return line.toString("ISO-8859-1");
	}

	private static void respond(Socket client, int status, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		OutputStream out = client.getOutputStream();
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
				+ "; charset=UTF-8\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n")
				.getBytes(StandardCharsets.ISO_8859_1));
		out.write(bytes);
		out.flush();
	}
}
