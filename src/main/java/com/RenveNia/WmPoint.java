/*
 * Holds a longitude and latitude as ints; the double constructor, setters and getters convert
 * through WmMath.translateDouble2Int and translateInt2Double, so the integer scale is whatever
 * those methods use. The no-argument constructor gives 0, 0.
 */
package com.RenveNia;

public class WmPoint {
	private int mLon;
	private int mLat;

	public int getLon() {
		return mLon;
	}

	public int getLat() {
		return mLat;
	}

	public double getDoubleLon() {
		return WmMath.translateInt2Double(mLon);
	}

	public double getDoubleLat() {
		return WmMath.translateInt2Double(mLat);
	}

	public void setLon(int lon) {
		mLon = lon;
	}

	public void setLat(int lat) {
		mLat = lat;
	}

	public void setLon(double lon) {
		mLon = WmMath.translateDouble2Int(lon);
	}

	public void setLat(double lat) {
		mLat = WmMath.translateDouble2Int(lat);
	}

	public WmPoint() {
		mLon = 0;
		mLat = 0;
	}

	public WmPoint(int lon, int lat) {
		mLon = lon;
		mLat = lat;
	}

	public WmPoint(double lon, double lat) {
		mLon = WmMath.translateDouble2Int(lon);
		mLat = WmMath.translateDouble2Int(lat);
	}
}
