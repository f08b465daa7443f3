/*
 * Round-trips frames through WmGsmProtol. Frames come from its static pack helpers or are built by
 * hand from packHead, content bytes and packTail. All of them go to one parser instance, whose
 * Callback receives each parsed frame. The tests check that a connect frame and an answer frame
 * decode to their fields. They also check that a large data frame arrives as two content pieces
 * that rejoin into the input, and that a frame with one byte changed near its end gives no
 * callback.
 */
package com.RenveNia;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class WmGsmProtolTest {
	@Test public void packedFramesParseBack() {
		byte[] connect = WmGsmProtol.packConnect("10.0.0.2", 8080);
		// an answer as the module sends it
		byte[] answer = new byte[WmGsmProtol.LEN_HEAD + 4 + WmGsmProtol.LEN_TAIL];
		// packHead returns the write position after the header, so the four content bytes follow
		// it and pos ends at LEN_HEAD + 4, where the checksum and tail go.
		int pos = WmGsmProtol.packHead(answer, WmGsmProtol.COMMAND_G_R_ANSWER, (short) 4);
		answer[pos++] = WmGsmProtol.COMMAND_R_G_CONNECT_DISCONNECT;
		answer[pos++] = 1;
		answer[pos++] = 2;
		answer[pos++] = 3;
		// The checksum handed to packTail is computed over the array up to pos, so it is taken
		// after every content byte is in place.
		WmGsmProtol.packTail(answer, WmMath.getByteChecksumByAdd(answer, pos), pos);
		List<String> got = new ArrayList<>();
		WmGsmProtol.Callback cb = q -> {
			byte[] c = q.getContentBuffer();
			// For a connect frame the test expects content byte 0 to be 1, bytes 1 to 32 to hold
			// the padded host (trim strips the padding), and bytes 33 to 36 to hold the port low
			// byte first, since makeInt takes its bytes from high to low.
			got.add(q.getCommand() == WmGsmProtol.COMMAND_G_R_ANSWER
					? "a " + q.getAnswerCommand() + " " + q.getAnswerResult() + " " + q.getAnswerParam1() + " " + q.getAnswerParam2()
					: (char) q.getCommand() + " " + q.getConentLen() + " " + c[0] + " " + new String(c, 1, 32).trim()
							+ " " + WmMath.makeInt(c[36], c[35], c[34], c[33]));
		};
		WmGsmProtol p = new WmGsmProtol();
		p.parse(connect, 0, connect.length, cb);
		p.parse(answer, 0, answer.length, cb);
		// The connect frame carries 69 content bytes; the answer prints 67, the numeric value of
		// the 'C' command shown for the connect frame, followed by the three payload bytes.
		assertEquals(Arrays.asList("C 69 1 10.0.0.2 8080", "a 67 1 2 3"), got);
	}

	@Test public void bigDataInChunksBadChecksumDropped() {
		byte[] data = new byte[3000];
		for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 3);
		byte[] frame = WmGsmProtol.packData(data, 0, data.length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		List<Integer> parts = new ArrayList<>();
		WmGsmProtol.Callback cb = q -> {
			parts.add(q.getConentLen());
			out.write(q.getContentBuffer(), 0, q.getConentLen());
		};
		WmGsmProtol p = new WmGsmProtol();
		p.parse(frame, 0, frame.length, cb);
		// 3000 content bytes reach the callback as a 2048-byte piece and then the remaining 952,
		// and the pieces written in order must equal the input.
		assertEquals(Arrays.asList(2048, 952), parts);
		assertArrayEquals(data, out.toByteArray());
		byte[] sleep = WmGsmProtol.packSleep();
		// Changing the third byte from the end must make the parser drop the whole sleep frame
		// rather than deliver it.
		sleep[sleep.length - 3]++;
		parts.clear();
		p.parse(sleep, 0, sleep.length, cb);
		assertTrue(parts.isEmpty());
	}
}
