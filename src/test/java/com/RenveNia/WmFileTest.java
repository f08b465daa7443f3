/*
 * Checks WmFile's text and byte writes, appends, reads, copy, delete and name helpers on a
 * temporary folder. It also checks that repeated copies don't leave file descriptors open.
 */
package com.RenveNia;

import static org.junit.Assert.*;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WmFileTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void writesAppendsReadsCopies() {
		File f = new File(tmp.getRoot(), "a.txt");
		assertTrue(WmFile.write(f, "one\ntwo"));
		assertFalse(WmFile.write(f, "other")); // text write never overwrites
		assertTrue(WmFile.append(f.getPath(), "\nthree"));
		assertTrue(WmFile.append(f, new byte[] { '!' }));
		// read returns only the first line.
		assertEquals("one", WmFile.read(f));
		assertEquals("one\ntwo\nthree!", new String(WmFile.readAll(f.getPath())));
		File c = new File(tmp.getRoot(), "c.JPG");
		// The copy keeps the bytes whatever the target's extension.
		WmFile.copyFile(f.getPath(), c.getPath());
		assertEquals("one\ntwo\nthree!", new String(WmFile.readAll(c.getPath())));
		// Counts this process's open descriptors from /proc, which exists on Linux only.
		int fds = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 5; i++) WmFile.copyFile(f.getPath(), c.getPath());
		assertTrue(new File("/proc/self/fd").list().length < fds + 5); // copies close their files
		WmFile.delete(f.getPath());
		// readAll gives null for a file that doesn't exist.
		assertNull(WmFile.readAll(f.getPath()));
		// The extension is returned without the dot and with its case kept.
		assertEquals("JPG", WmFile.getExtName(c));
		assertTrue(WmFile.isPhotoType(c.getName()));
		assertFalse(WmFile.isPhotoType("x.mp3"));
	}
}
