/*
 * Runs under Robolectric to check WmPath. It parses numbers out of text, reports the external
 * storage path and its free space through shadowed environment and filesystem stats, and lists
 * files by suffix in a temporary folder.
 */
package com.RenveNia;

import static org.junit.Assert.*;

import android.os.Environment;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class WmPathTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void parsesScaledNumbers() throws Exception {
		assertEquals(42, WmPath.translateString2Int("speed 42 km"));
		// The scale multiplies the parsed value and the result is truncated: 12.345 times 100 is
		// 1234.5, giving 1234, and -1.5 times 10 gives -15.
		assertEquals(1234, WmPath.translateString2Int("12.345", 100));
		assertEquals(-15, WmPath.translateString2Int("t=-1.5", 10));
		assertEquals(7000, WmPath.translateString2Int("7", 1000));
		try {
			WmPath.translateString2Int("none");
			fail();
		} catch (Exception e) {
			// no digit
		}
	}

	@Test public void storagePaths() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Environment.getExternalStorageDirectory() + "/", WmPath.getSDPath());
		String dir = tmp.getRoot().getPath();
		// The arguments are total, free and available blocks, and the expected size is the 1000000
		// available blocks times the shadow block size.
		ShadowStatFs.registerStats(dir, 2000000, 1500000, 1000000);
		assertEquals(1000000L * ShadowStatFs.BLOCK_SIZE, WmPath.getStorageAvailableSize(dir));
	}

	@Test public void listsFolderBySuffix() throws Exception {
		tmp.newFile("a.mp3");
		tmp.newFile("b.txt");
		tmp.newFolder("sub");
		tmp.newFile("sub/c.mp3");
		tmp.newFolder(".hide");
		tmp.newFile(".hide/d.mp3");
		String r = tmp.getRoot().getPath();
		// The recursive listing finds the file in sub but not the one under .hide, and the set
		// comparison ignores order.
		assertEquals(new HashSet<>(Arrays.asList(r + "/a.mp3", r + "/sub/c.mp3")),
				new HashSet<>(WmPath.listFolder(r, ".mp3", true)));
		assertEquals(Arrays.asList(r + "/a.mp3"), WmPath.listFolder(r, ".mp3", false));
		// With a null suffix, the non-recursive listing of the top folder (a.mp3, b.txt, sub and
		// .hide) yields two entries.
		assertEquals(2, WmPath.listFolder(r, null, false).size());
	}
}
