/*
 * Checks WmTcpSocket against a loopback ServerSocket under Robolectric. One test connects and
 * writes ping in two parts through the array and ByteBuffer overloads. It then reads pong back
 * through both read overloads and disconnects. The other test removes the active network and
 * expects connect to fail with a fixed message, leaving the socket unconnected.
 */
package com.RenveNia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WmTcpSocketTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test public void connectsWritesAndReads() throws Exception {
		// The server thread accepts one client and answers pong only if it received exactly ping.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			new Thread(() -> {
				try (Socket s = server.accept()) {
					byte[] b = new byte[4];
					// read may return fewer bytes than asked, so the loop adds up counts until all
					// four have arrived.
					for (int n = 0; n < 4; ) n += s.getInputStream().read(b, n, 4 - n);
					if (new String(b).equals("ping")) s.getOutputStream().write("pong".getBytes());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).start();
			WmTcpSocket sock = new WmTcpSocket();
			sock.setTimeout(5000);
			sock.connect(app, "127.0.0.1", server.getLocalPort());
			assertTrue(sock.isConnected());
			sock.write("pi".getBytes());
			// The ByteBuffer write reports how many bytes it wrote, 2 here.
			assertEquals(2, sock.write(ByteBuffer.wrap("ng".getBytes())));
			byte[] in = new byte[4];
			for (int n = 0; n < 2; ) n += sock.read(in, n, 2 - n);
			// The buffer wraps offsets 2 and 3 of the same array, so reads through it fill the
			// second half of the reply.
			ByteBuffer rest = ByteBuffer.wrap(in, 2, 2);
			while (rest.hasRemaining()) sock.read(rest);
			assertEquals("pong", new String(in));
			sock.disconnect();
			assertFalse(sock.isConnected());
		}
	}

	@Test public void refusedWithoutNetwork() throws Exception {
		// With no active network info, connect is expected to refuse with a message instead of
		// reaching the server.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			WmTcpSocket sock = new WmTcpSocket();
			try {
				sock.connect(app, "127.0.0.1", server.getLocalPort());
				fail();
			} catch (Exception e) {
				assertEquals("net not opened!", e.getMessage());
			}
			assertFalse(sock.isConnected());
		}
	}
}
