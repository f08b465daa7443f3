/*
 * Checks WmEdog's static type tables and predicates, then calls its engine entry points in a
 * program's order of use: init, set items, search, read results, quit.
 */
package com.RenveNia;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WmEdogTest {
    @Test
    public void typeTablesAndEngineCalls() {
        int[] life = WmEdog.getLifeSafeArray();
        assertEquals(35, life.length);
        // The table is in ascending order, starts 6, 9, 10, 11 and ends at 59, and none of its
        // entries is a speed type.
        assertArrayEquals(new int[] {6, 9, 10, 11}, Arrays.copyOf(life, 4));
        assertEquals(59, life[life.length - 1]);
        for (int i = 0; i < life.length; i++) {
            assertFalse(WmEdog.isSpeedType(life[i]));
            assertTrue(i == 0 || life[i] > life[i - 1]);
        }
        // 68 is a speed type. 31 is a red-light type and 2 is not.
        assertTrue(WmEdog.isSpeedType(68));
        assertTrue(WmEdog.isRedlightType(31));
        assertFalse(WmEdog.isRedlightType(2));
        assertTrue(WmEdog.InitPath.startsWith(WmEdog.PathDir));

        // a program's sequence into the engine goes through (the stand-in answers 0)
        WmEdog.initEdog(WmEdog.InitPath, WmEdog.UpdatePath, WmEdog.UserPath);
        // The whole table goes in, with its length passed separately.
        WmEdog.setSearchItem(life, life.length);
        // Only that each call returns is checked. None of the results is asserted.
        WmEdog.searchEdog(60, 114.05, 22.54, 90, 0, 0, 0, 0, 0, 0, 0);
        WmEdog.getEdogResultType();
        WmEdog.getEdogResultLon();
        WmEdog.quitEdog();
    }
}
