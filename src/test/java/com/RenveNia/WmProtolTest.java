/*
 * Builds terminal frames with the WmProtol pack helpers and runs them back through one parser,
 * which hands each parsed frame to a callback. The parse helper turns each callback into the IMEI
 * plus either the traffic content in hex or the live control type and URL. The tests cover two
 * frames with stray bytes between them, a frame with its last byte changed, and a frame split
 * across two parse calls. They also cover two flags at fixed offsets and content too large for one
 * callback.
 */
package com.RenveNia;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class WmProtolTest {
	private static final String IMEI = "8600000000000012";
	// type, time 1000, orientation 90, severity 3, damping 4, traffic 0x0203, visibility 0x012C
	private static final String TRAFFIC = "02000003E80000005A00000003040203012C";

	private static byte[] traffic() {
		// The arguments pass severity before orientation and 0x012C before 0x0203, while the
		// content holds orientation before severity and 0203 before 012C, as TRAFFIC shows.
		return WmProtol.packTerminalTraffic(IMEI, 2, new WmDatetime(1000L), 3, 90, 4, 0x012C, 0x0203);
	}

	private static List<String> parse(WmProtol p, byte[] b, int start, int end, List<String> got) {
		p.parse(b, start, end, q -> got.add(q.getImei() + " " + (q.getCommand() == WmProtol.COMMAND_TRAFFIC
				? WmMath.translateHex(q.getContentBuffer(), q.getContextLen())
				: q.getLiveControlType() + " " + q.getLiveControlUrl())));
		return got;
	}

	@Test public void packedFramesParseBack() throws Exception {
		ByteArrayOutputStream s = new ByteArrayOutputStream();
		s.write(traffic());
		// Two stray bytes sit between the frames and must be skipped while the parser looks for
		// the next frame.
		s.write("x\0".getBytes());
		s.write(WmProtol.packTerminalLiveResult(IMEI, (byte) 5, 64, 512, 640, 480, "rtmp://h/live"));
		byte[] b = s.toByteArray();
		assertEquals(Arrays.asList(IMEI + " " + TRAFFIC, IMEI + " 5 rtmp://h/live"),
				parse(new WmProtol(), b, 0, b.length, new ArrayList<>()));
	}

	@Test public void badChecksumDroppedSplitFrameJoined() {
		byte[] good = traffic(), bad = traffic();
		// Changing the last byte must make the parser drop the whole frame, so no callback
		// follows.
		bad[bad.length - 1]++;
		WmProtol p = new WmProtol();
		List<String> got = parse(p, bad, 0, bad.length, new ArrayList<>());
		assertTrue(got.isEmpty());
		// The first 30 bytes alone give no callback; the same parser must keep them and finish the
		// frame when the rest arrives.
		parse(p, good, 0, 30, got);
		assertTrue(got.isEmpty());
		parse(p, good, 30, good.length, got);
		assertEquals(Arrays.asList(IMEI + " " + TRAFFIC), got);
	}

	@Test public void outRecordPhotoFailedFlagAsInPhotoResult() {
		// The first boolean is written as 1, one byte after the head in the photo result (after
		// the leading int) and right after the head in the record result.
		assertEquals(1, WmProtol.packTerminalOutPhotoResult(IMEI, 0, true, false, false, "")[WmProtol.LEN_HEAD + 1]);
		assertEquals(1, WmProtol.packTerminalOutRecordResult(IMEI, true, false, false, false, "")[WmProtol.LEN_HEAD]);
	}

	@Test public void largeContentComesInParts() {
		byte[] content = new byte[1500];
		for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 7);
		byte[] frame = WmProtol.packTerminalPhotoPart(IMEI, content, 0, content.length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<String> parts = new ArrayList<>();
		new WmProtol().parse(frame, 0, frame.length, q -> {
			parts.add(q.hasHead() + " " + q.hasTail() + " " + q.getContextLen() + " " + q.getContextTotalSize());
			out.write(q.getContentBuffer(), 0, q.getContextLen());
		});
		// 1500 content bytes come as 1024 with the head and then 476 with the tail, each reporting
		// the 1500 total, and the pieces joined must equal the input.
		assertEquals(Arrays.asList("true false 1024 1500", "false true 476 1500"), parts);
		assertArrayEquals(content, out.toByteArray());
	}
}
