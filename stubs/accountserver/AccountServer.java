/*
 * Stand-in for the tracking service's account server, which can't be had here. It answers the line
 * protocol that com.daldenia.WmProtol speaks on port 39700: login (WMTL), change password (WMTC),
 * add a terminal (WMTF) and remove one (WMTH). Accounts and terminals live in memory, seeded from a
 * text file (stubs/accounts.txt); changes last while the server runs.
 *
 * Start: java -cp target/test-classes accountserver.AccountServer [seed file] [port]
 */
package accountserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountServer {
	public static final int PORT = 39700;

	static class Terminal {
		String serialNo;
		String password;
		String remarks;

		Terminal(String serialNo, String password, String remarks) {
			this.serialNo = serialNo;
			this.password = password;
			this.remarks = remarks;
		}
	}

	static class Account {
		String password;
		List<Terminal> terminals = new ArrayList<Terminal>();
	}

	private final Map<String, Account> mAccounts = new HashMap<String, Account>();
	private final Map<String, Terminal> mTerminals = new HashMap<String, Terminal>();
	private ServerSocket mServer;
	private Thread mAccept;

	public AccountServer(String seedFile) throws Exception {
		for (String line : Files.readAllLines(Paths.get(seedFile), StandardCharsets.UTF_8)) {
			String[] f = line.trim().split("\\s+", 5);
			if (f[0].equals("account")) {
				Account account = new Account();
				account.password = md5(f[2]);
				mAccounts.put(f[1], account);
			} else if (f[0].equals("terminal")) {
				Terminal terminal = new Terminal(f[1], md5(f[2]), f.length > 4 ? f[4] : "");
				mTerminals.put(f[1], terminal);
				if (mAccounts.containsKey(f[3])) mAccounts.get(f[3]).terminals.add(terminal);
			}
		}
	}

	/** Listens on 127.0.0.1:port and answers each connection on a thread of its own. */
	public void start(int port) throws Exception {
		mServer = new ServerSocket();
		mServer.setReuseAddress(true);
		mServer.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		mAccept = new Thread(() -> {
			while (!mServer.isClosed()) {
				try {
					Socket socket = mServer.accept();
					new Thread(() -> serve(socket)).start();
				} catch (Exception e) {
					// closed by stop()
				}
			}
		});
		mAccept.setDaemon(true);
		mAccept.start();
	}

	/** Returns once the port is free again: the socket is closed only when accept has returned. */
	public void stop() throws Exception {
		mServer.close();
		mAccept.join();
	}

	private void serve(Socket socket) {
		try (Socket s = socket) {
			// a request is "$NAME,field,...*HH" with no line end: read up to the checksum's two digits
			InputStream in = s.getInputStream();
			ByteArrayOutputStream request = new ByteArrayOutputStream();
			int star = -1, b;
			while ((b = in.read()) >= 0) {
				request.write(b);
				if (b == '*' && star < 0) star = request.size() - 1;
				if (star >= 0 && request.size() == star + 3) break;
			}
			OutputStream out = s.getOutputStream();
			out.write((answer(request.toString(StandardCharsets.UTF_8)) + "\r\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The reply to one request, checksum included. */
	synchronized String answer(String request) {
		int star = request.lastIndexOf('*');
		String name = request.split(",", 2)[0].replace("$", "");
		if (!request.startsWith("$") || star < 0
				|| !request.substring(star + 1).equalsIgnoreCase(checksum(request.substring(1, star)))) {
			return reply(name, "-1");
		}
		String[] f = request.substring(0, star).split(",", -1);
		Account account = mAccounts.get(f[1]);
		switch (name) {
		case "WMTL":
			if (account != null) {
				if (!account.password.equals(f[2])) return reply(name, "-4");
				StringBuilder fields = new StringBuilder("1," + account.terminals.size());
				for (Terminal t : account.terminals) {
					fields.append(',').append(t.serialNo).append(',').append(t.remarks).append(',').append(t.password);
				}
				return reply(name, fields.toString());
			}
			Terminal terminal = mTerminals.get(f[1]);
			if (terminal == null) return reply(name, "-3");
			return reply(name, terminal.password.equals(f[2]) ? "0" : "-4");
		case "WMTC":
			if (account == null) return reply(name, "-3");
			if (!account.password.equals(f[2])) return reply(name, "-4");
			account.password = f[3];
			return reply(name, "1");
		case "WMTF":
			if (account == null) return reply(name, "-3");
			return reply(name, "1," + f[3] + "," + add(account, f[3], f[4], f[5]));
		case "WMTH":
			if (account == null) return reply(name, "-3");
			for (Terminal t : account.terminals) {
				if (t.serialNo.equals(f[3])) {
					account.terminals.remove(t);
					return reply(name, "1");
				}
			}
			return reply(name, "-5");
		default:
			return reply(name, "-2");
		}
	}

	/** "ok" when the terminal was added to the account, else the reason. */
	private String add(Account account, String serialNo, String password, String remarks) {
		Terminal terminal = mTerminals.get(serialNo);
		if (terminal == null) {
			terminal = new Terminal(serialNo, password, remarks);
			mTerminals.put(serialNo, terminal);
		} else if (!terminal.password.equals(password)) {
			return "wrong terminal password";
		} else if (account.terminals.contains(terminal)) {
			return "terminal already added";
		}
		terminal.remarks = remarks;
		account.terminals.add(terminal);
		return "ok";
	}

	private static String reply(String name, String fields) {
		String body = name + "," + fields;
		return "$" + body + "*" + checksum(body);
	}

	/** Two hex digits of the XOR of the UTF-8 bytes. */
	static String checksum(String body) {
		int c = 0;
		for (byte b : body.getBytes(StandardCharsets.UTF_8)) c ^= b & 0xff;
		return String.format("%02X", c);
	}

	static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02X", b & 0xff));
		}
		return hex.toString();
	}

	public static void main(String[] args) throws Exception {
		AccountServer server = new AccountServer(args.length > 0 ? args[0] : "stubs/accounts.txt");
		server.start(args.length > 1 ? Integer.parseInt(args[1]) : PORT);
		System.out.println("account server on 127.0.0.1:" + (args.length > 1 ? args[1] : PORT));
		Thread.currentThread().join();
	}
}
