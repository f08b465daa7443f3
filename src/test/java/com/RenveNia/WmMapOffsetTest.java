/*
 * Checks that WmMapOffset shifts a coordinate pair into the map datum and back again within 1e-4
 * degrees, and that points outside its area come out unchanged.
 */
package com.RenveNia;

import static org.junit.Assert.*;

import org.junit.Test;

public class WmMapOffsetTest {
	@Test public void shiftsToMapDatumAndBack() {
		WmMapOffset off = new WmMapOffset();
		WmPoint map = off.translateForMap(116.39745, 39.90874);
		assertEquals(116.40369, map.getDoubleLon(), 1e-4);
		assertEquals(39.91014, map.getDoubleLat(), 1e-4);
		WmPoint back = off.translateFromMap(map);
		assertEquals(116.39745, back.getDoubleLon(), 1e-4);
		assertEquals(39.90874, back.getDoubleLat(), 1e-4);
	}

	@Test public void pointsOutsideAreaUnchanged() {
		WmMapOffset off = new WmMapOffset();
		for (double[] p : new double[][] { { 151.2093, -33.8688 }, { 10.7522, 59.9139 } }) {
			WmPoint q = off.translateForMap(p[0], p[1]);
			// translateDouble2Int gives the integer form that WmPoint stores, so an untouched
			// point must match it exactly.
			assertEquals(WmMath.translateDouble2Int(p[0]), q.getLon());
			assertEquals(WmMath.translateDouble2Int(p[1]), q.getLat());
		}
	}
}
