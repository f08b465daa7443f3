/*
 * Exercises WmHttp against an in-process HttpServer on a free loopback port with three endpoints.
 * One serves a two-line text body, one a 20000-byte body with a declared length, and one the same
 * body without a length. The Listener records the announced size and the final progress, and it
 * can stop the download from inside the progress callback. The tests check text and first-line
 * downloads, a full file download with its state and progress, and the two failing cases.
 */
package com.RenveNia;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WmHttpTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;
	private String base;
	/**
	 * Byte i holds i cut to a byte, so the pattern repeats every 256 bytes and a short copy fails
	 * the array comparison.
	 */
	private final byte[] body = new byte[20000];
	private WmHttp http;
	/**
	 * end starts at -1 so it stays visibly unset if onGetFileEnd is never called.
	 */
	private int size, end = -1;
	private boolean stopOnProgress;

	@Before public void setUp() throws Exception {
		for (int i = 0; i < body.length; i++) body[i] = (byte) i;
		// Port 0 lets the system pick a free port; the real one is read back into base after
		// start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/text", ex -> {
			byte[] b = "first\r\nsecond".getBytes("UTF-8");
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		server.createContext("/file", ex -> {
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.createContext("/chunked", ex -> {
			// A response length of 0 makes the JDK server send the body chunked, so no
			// Content-Length header reaches the client.
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		http = new WmHttp(new WmHttp.Listener() {
			public void onGetFileStart(int iCmd, int iSize) { size = iSize; }
			// Stopping inside a progress callback leaves a partly written file behind, which the
			// second test measures.
			public void onGetFileProgress(int iCmd, int iProgress) { if (stopOnProgress) http.stop(); }
			public void onGetFileEnd(int iCmd, int iProgress) { end = iProgress; }
			public boolean onGetFileBuffer(int iCmd, byte[] bytes, int iLen) { return true; }
			public void onStorProgress(int iCmd, int iTotal, int iNow) { }
		});
	}

	@After public void tearDown() {
		server.stop(0);
	}

	@Test public void downloadsTextLineAndFile() throws Exception {
		// The charset overload returns every line ending in a newline, so the CRLF becomes LF and
		// a newline is added after the last line; downloadLine returns only the first line.
		assertEquals("first\nsecond\n", http.downloadFile(base + "/text", "UTF-8"));
		assertEquals("first", http.downloadLine(base + "/text", "UTF-8"));
		File f = tmp.newFile();
		assertTrue(http.downloadFile(7, base + "/file", f.getPath()));
		assertArrayEquals(body, Files.readAllBytes(f.toPath()));
		assertEquals(WmHttp.State.SUCCESS, http.getState());
		assertEquals(100, http.getProgress());
		assertEquals(body.length, size);
		assertEquals(body.length, end);
	}

	@Test public void stoppedOrUnsizedDownloadFails() throws Exception {
		File f = tmp.newFile();
		stopOnProgress = true;
		assertFalse(http.downloadFile(7, base + "/file", f.getPath()));
		assertEquals(WmHttp.State.FAILED, http.getState());
		// A failed download reports progress -1, while a successful one reports 100.
		assertEquals(-1, http.getProgress());
		assertTrue(f.length() > 0 && f.length() < body.length);
		// no Content-Length: refused before the file is touched
		stopOnProgress = false;
		File g = new File(tmp.getRoot(), "none");
		assertFalse(http.downloadFile(7, base + "/chunked", g.getPath()));
		assertEquals(WmHttp.State.FAILED, http.getState());
		assertFalse(g.exists());
	}
}
