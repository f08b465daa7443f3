/*
 * Feeds WmRadar byte arrays and checks how many bytes each init call consumes and the band, level
 * and frequency state it leaves behind. init takes an offset and a length and returns the bytes it
 * used. State persists between calls on one instance, so a frame that leaves the frequency or band
 * untouched keeps the earlier value.
 */
package com.RenveNia;

import static org.junit.Assert.*;

import org.junit.Test;

public class WmRadarTest {
    /**
     * Narrows ints to bytes so that values above 0x7F can be written plainly.
     */
    private static byte[] b(int... v) {
        byte[] r = new byte[v.length];
        for (int i = 0; i < v.length; i++) r[i] = (byte) v[i];
        return r;
    }

    @Test
    public void framesGiveBandLevelAndFrequency() {
        // a LinShu 9600 link, a KU alert with frequency, an SXP KA alert, a LinShu 4800 K alert
        byte[] raw = b(0xAA, 0x55, 0xAA, 0x4A, 0x00, 0x50, 0x55, 0x5A, 0x11, 0x22, 0x02, 0xBE, 0xEE);
        WmRadar r = new WmRadar();
        // The frames consume 2, 4, 4 and 3 bytes, so offsets 0, 2, 6 and 10 step through the array
        // one frame at a time.
        assertEquals(2, r.init(raw, 0, raw.length));
        assertTrue(r.isLink());
        assertEquals(4, r.init(raw, 2, raw.length - 2));
        assertTrue(r.isKu() && r.isCenter());
        // In the first alert the single byte after the code is the frequency; in the next, the two
        // bytes after the code form 0x1122 with the first as the high byte.
        assertEquals(0x50, r.mFrequency);
        assertEquals(4, r.init(raw, 6, raw.length - 6));
        assertTrue(r.isKa() && r.isCenter());
        assertEquals(0x1122, r.mFrequency);
        assertEquals(3, r.init(raw, 10, 3));
        assertTrue(r.isK());
        assertFalse(r.isLegal());
    }

    @Test
    public void specialCodes() {
        WmRadar r = new WmRadar();
        assertEquals(4, r.init(b(0xAA, 0x80, 0x01, 0x02), 0, 4));
        // A laser code takes all four bytes, and its two trailing bytes become the frequency
        // 0x0102 that the next frame keeps.
        assertTrue(r.isLaser());
        // KA low reads no frequency; the one before stays
        assertEquals(2, r.init(b(0xAA, 0x5B, 0x33, 0x44), 0, 4));
        assertTrue(r.isKa() && r.isLow());
        assertEquals(0x0102, r.mFrequency);
        // ST sets the state but consumes nothing
        assertEquals(0, r.init(b(0xAA, 0x73, 0x00), 0, 3));
        assertTrue(r.isSt() && r.isHight());
        // an unknown code after a head changes nothing
        assertEquals(0, r.init(b(0xAA, 0x99, 0x00), 0, 3));
        assertTrue(r.isSt());
        // the extended table swaps high and low for X, K and KA, not KU
        WmRadar.setLinshu9600Ext();
        r.init(b(0xAA, 0x40), 0, 2);
        assertTrue(r.isX() && r.isLow());
        r.init(b(0xAA, 0x48), 0, 2);
        assertTrue(r.isKu() && r.isHight());
    }
}
