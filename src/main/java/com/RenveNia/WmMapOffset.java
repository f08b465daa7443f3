/*
 * Shifts a longitude/latitude pair by a nonlinear offset for map display and approximately
 * reverses that shift. translateForMap scales degrees to 1/1024 arc-second units and calls
 * _DeformLonLat, once with flag 0 to seed the casm_ fields and then with flag 1. The flag 1 call
 * adds polynomial and sine offsets computed from the distance to 105, 35 degrees. The time it uses
 * is fixed by the constructor, while the casm_ fields and m_bChinaFlag persist between calls, so
 * one instance carries state across conversions. Out-of-range points come back unchanged.
 */
package com.RenveNia;

public class WmMapOffset {

	private boolean m_bChinaFlag = false;
	public static int[] m_snNormalYearMonthDays = { 31, 28, 31, 30, 31, 30, 31, 31, 30,  31, 30, 31 };
	public static int[] m_snLeapYearMonthDays = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		
	/*---------------*/
	/* 用来存放坐标 */
	/*---------------*/
	private class Point {
		public double mLon;
		public double mLat;
	}

	/*-----------------------------------------------*/
	/* GPS 信息 */
	/*-----------------------------------------------*/
	private int m_iGpsWeek;
	/**
	 * Set once in the constructor together with the week count, so every conversion uses the
	 * creation time.
	 */
	private int m_iGpsSecOfWeek;

	/*-----------------------------------------------*/
	/* 用于偏移计算 */
	/*-----------------------------------------------*/
	private double casm_t1; /* 输入数据 前一次的时间(单位 ms) */
	private double casm_x1; /* 输入数据 前一次的经度(单位 秒*2^10 ) */
	private double casm_y1; /* 输入数据 前一次的纬度(单位 秒*2^10) */
	private double casm_x2; /* 输入数据 上上次的经度(单位 秒*2^10 ) */
	private double casm_y2; /* 输入数据 上上次的纬度(单位 秒*2^10  ) */
	private double casm_t2; /* 调用离线算法传入的时间(单位 ms  ) */
	private double casm_rr; /* 用于产生随机数 */
	private double casm_f; /* 用于判定速度快慢 */

	private boolean isLeapYear(int snYear) { /* 判读是否为闰年 */
		if (snYear % 4 == 0 && snYear % 100 != 0 || snYear % 400 == 0)
			return true;
		return false;
	}

	/* 函数功能：已知年月日计算从公元1年起的总天数 */
	private int caculateTotalDay(int snYear, int snMonth, int snDay) {
		// Counts 1 January of year 1 as day 1; e.g. 1 January of year 2 gives 365 + 0 + 1 = 366.
		int snTotalDay = 0;
		for (int i=1; i<snYear; i++) 
		{
			if (isLeapYear(i))
				snTotalDay += 366;
			else
				snTotalDay += 365;
		}
		boolean blSpecYearIsLeapYear = isLeapYear(snYear); 
		for (int i=1; i<snMonth; i++) 
		{
			if (blSpecYearIsLeapYear)
				snTotalDay += m_snLeapYearMonthDays[i-1];
			else
				snTotalDay += m_snNormalYearMonthDays[i-1];
		}
		snTotalDay += snDay;
		return snTotalDay;
	}

	private double yj_sin2(double y0) {

		boolean pd = false;
		if (y0 < 0) {
			y0 = -y0;
			pd = true;
		}

		// Folds |y0| into [0, 2π) and moves values above π down by π with the sign flipped, so the
		// series sees only [0, π]; e.g. y0 = -4 sets pd, folds to about 0.858, clears pd and
		// returns about 0.757, matching sin(-4).
		int yj_temp = (int) (y0 / 6.28318530717959);
		y0 -= yj_temp * 6.28318530717959;
		if (y0 > 3.141592653589793) {
			y0 -= 3.141592653589793;
			if (pd != true)
				pd = true;
			else
				pd = false;
		}

		/* 泰勒级数展开到 11 次方 */
		double y2 = y0 * y0;
		double y3 = y0 * y2;
		double y5 = y3 * y2;
		double y7 = y5 * y2;
		double y9 = y7 * y2;
		double y1 = y0 - 0.166666666666667 * y3 + 0.00833333333333333 * y5
				- 0.000198412698412698 * y7 + 2.75573192239859e-06 * y9
				- y9 * y2 * 2.50521083854417e-08;

		if (pd == true)
			y1 = -y1;

		return y1;
	}

	private double transform_yj5(double dLon, double dLat) {

		// Math.sqrt(Math.sqrt(dLon*dLon)) is the square root of |dLon|.
		double yj_dx = 1.0 * dLon + 300.0 + 2.0 * dLat + 0.1 * dLon * dLon + 0.1
				* dLon * dLat + 0.1 * Math.sqrt(Math.sqrt(dLon * dLon))
				+ (20.0 * yj_sin2(18.849555921538762 * dLon) + 20.0 * yj_sin2(6.283185307179588
						* dLon))
				* 0.6667
				+ (20.0 * yj_sin2(3.141592653589794 * dLon) + 40.0 * yj_sin2(1.047197551196598
						* dLon))
				* 0.6667
				+ (150.0 * yj_sin2(0.2617993877991495 * dLon) + 300.0 * yj_sin2(dLon
						* 0.1047197551196598))
				* 0.6667;

		return yj_dx;
	}

	private double transform_yjy5(double dLon, double dLat) {
		// Only the first sine pair uses dLon; the rest use dLat, unlike transform_yj5.
		double yj_dy = 2.0 * dLon + -100.0 + 3.0 * dLat + 0.2 * dLat * dLat
				+ 0.1 * dLon * dLat + 0.2 * Math.sqrt(Math.sqrt(dLon * dLon))
				+ (20.0 * yj_sin2(18.849555921538762 * dLon) + 20.0 * yj_sin2(dLon
						* 6.283185307179588))
				* 0.6667
				+ (20.0 * yj_sin2(3.141592653589794 * dLat) + 40.0 * yj_sin2(1.047197551196598
						* dLat))
				* 0.6667
				+ (160.0 * yj_sin2(0.2617993877991495 * dLat) + 320.0 * yj_sin2(dLat
						* 0.1047197551196598))
				* 0.6667;

		return yj_dy;
	}

	private double transform_jy5(double lon, double dy) {
		double ee  = 0.00669342;
		double ff = 6378245.0;
		double yj_dx;

		// Called with the latitude; dy is divided by ff/sqrt(1 - ee*sin^2) times the cosine of
		// that latitude, so one dy gives a larger degree offset at higher latitude.
		double radlon = lon * 0.0174532925199433;

		double magic = yj_sin2(radlon);
		magic = 1 - ee * magic * magic;
		double sqrtmagic = Math.sqrt(magic);

		yj_dx = (dy * 180.0)
				/ ((ff / sqrtmagic) * Math.cos(radlon) * 3.1415926);

		return yj_dx;
	}

	private double transform_jyj5(double lon, double dy) {
		double ee  = 0.00669342;
		double ff = 6335552.7273521;
		double yj_dy;

		double radlon = lon * 0.0174532925199433;

		double magic = yj_sin2(radlon);
		magic = 1 - ee * magic * magic;
		double sqrtmagic = Math.sqrt(magic);

		// No cosine factor here: the divisor is ff over magic to the power 1.5.
		yj_dy = (dy * 180.0) / ((ff / (magic * sqrtmagic)) * 3.1415926);

		return yj_dy;
	}

	private double r_yj() { /* 随机数接口(固定返回 0) */
		return 0;
	}

	private double random_yj() {

		// Advances the seed and keeps it in [0, 1) by reducing it modulo 2 and halving. Each
		// conversion draws twice and the seed is set only once per instance, so repeating a
		// conversion gives slightly different output.
		casm_rr = 314159269.00 * casm_rr + 453806245.00;
		casm_rr = casm_rr - (int) (casm_rr / 2.0) * 2;
		casm_rr = casm_rr / 2;
		return casm_rr;
	}

	

	private void ini_casm(double t, double lon, double lat) {

		casm_t1 = t;
		casm_t2 = t;
		// The seed is t modulo 0.357, or 0.3 when t is zero.
		casm_rr = t - (int) (t / 0.357) * 0.357;
		if (t == 0)
			casm_rr = 0.3;

		casm_x1 = lon;
		casm_y1 = lat;
		casm_x2 = lon;
		casm_y2 = lat;
		casm_f = 3;

	}

	/*---------------*/
	/* 根据当前时间计算 GPS 周和周内秒 */
	/*---------------*/
	public WmMapOffset()
	{
        WmDate date = new WmDate();
        m_bChinaFlag = false;
        int iTotalDay = caculateTotalDay(date.getYear(),date.getMonth(),date.getDay());
        // Splits the day count into whole weeks and a remainder; remainder days*86400 plus h*3600
        // + m*60 + s stays at most 604799 for normal clock values.
        m_iGpsWeek = iTotalDay / 7;
        m_iGpsSecOfWeek = (iTotalDay % 7)*24*60*60;
        m_iGpsSecOfWeek += date.getHour()*60*60;
        m_iGpsSecOfWeek += date.getMinute()*60;
        m_iGpsSecOfWeek += date.getSecond();
	}

	private int _DeformLonLat(int flag, double dX, double dY, int step, int gpsWeek, double dT, Point pt) {
		if (step > 5000) {
			pt.mLon = 0.0;
			pt.mLat = 0.0;
			return -27137;
		}

		double dLon = dX / (3600.0 * 1024);
		double dLat = dY / (3600.0 * 1024);
		double dSpeed;
		// Only an upper longitude bound and both latitude bounds are checked; failure zeroes pt
		// and returns -27137, which translateForMap turns into an unchanged point.
		if (dLon > 137.8347) {
			pt.mLon = 0.0;
			pt.mLat = 0.0;
			return -27137;
		}
		if (dLat < 0.8293) {
			pt.mLon = 0.0;
			pt.mLat = 0.0;
			return -27137;
		}
		if (dLat > 55.8271) {
			pt.mLon = 0.0;
			pt.mLat = 0.0;
			return -27137;
		}
		if (flag == 0) {
			ini_casm(dT, dX, dY);
			pt.mLon = dX;
			pt.mLat = dY;
			return 0;
		}
		casm_t2 = dT;
		// translateForMap passes the same dT on every call, so dXS is 0 and only the first branch
		// runs; the speed check needs more than 120 s since the seed time.
		double dXS = (dT - casm_t1) / 1000.0;
		if (dXS <= 0)
		{
			casm_t1 = dT;
			casm_f += 1;
			casm_x1 = casm_x2;
			casm_f += 1;
			casm_y1 = casm_y2;
			casm_f += 1;
		}
		else if (dXS > 120)
		{
			if (casm_f == 3)
			{
				casm_f = 0;
				casm_x2 = dX;
				casm_y2 = dY;
				dSpeed = Math.sqrt((dX-casm_x1)*(dX-casm_x1)+(dY-casm_y1)*(dY-casm_y1))/(dXS);
				if (dSpeed>3185) //超过阀值不进行偏置
				{
					pt.mLon = 0.0;
					pt.mLat = 0.0;
					return -27137;
				}
			}

			casm_t1 = casm_t2;
			casm_f += 1;
			casm_x1 = casm_x2;
			casm_f += 1;
			casm_y1 = casm_y2;
			casm_f += 1;
		}
		double yj_x = dLon - 105;
		double yj_y = dLat - 35;
		double yj_z, yj_w;
		yj_z = transform_yj5(yj_x, yj_y);
		yj_w = transform_yjy5(yj_x, yj_y);

		// Both offsets share the step and time-sine terms but take separate random_yj draws.
		yj_z = yj_z + 0.001 * step + yj_sin2(dT * 0.0174532925199433) + random_yj();
		yj_w = yj_w + 0.001 * step + yj_sin2(dT * 0.0174532925199433) + random_yj();

		pt.mLon = (dLon + transform_jy5(dLat, yj_z)) * (3600.0 * 1024);
		pt.mLat = (dLat + transform_jyj5(dLat, yj_w)) * (3600.0 * 1024);

		return 0;
	}
	
	public WmPoint translateForMap(double dLon, double dLat)
	{
		Point pt = new Point();
		
		double dY = dLat * 3600.0 *  1024;
		double dX = dLon * 3600.0 *  1024;

		if( m_iGpsSecOfWeek <= 0 || m_iGpsWeek <= 0 )
			return new WmPoint(dLon,dLat); 
		
		pt.mLon = 0;
		pt.mLat = 0;
		
		// Seeding runs once per instance; later calls reuse and advance the casm_ state.
		if( m_bChinaFlag == false ) 
		{
			_DeformLonLat(0,dX,dY,
				0,m_iGpsWeek,(double)m_iGpsSecOfWeek*1000.0,pt);
			m_bChinaFlag = true;
		} 
		
		int iRet = _DeformLonLat(1,dX,dY,
				0,m_iGpsWeek,(double)m_iGpsSecOfWeek*1000.0,pt);
		if( iRet != 0 ) return new WmPoint(dLon,dLat); 
		
		/* 按单精度换算回度 */
		double dTmpLat = (float)(pt.mLat) / (3600.0f *  1024);
		double dTmpLon = (float)(pt.mLon) / (3600.0f *  1024);		
		
		return new WmPoint(dTmpLon,dTmpLat);
	}
	
	public WmPoint translateForMap(int iLon,int iLat)
	{
		double dLon = WmMath.translateInt2Double(iLon);
		double dLat = WmMath.translateInt2Double(iLat);
		return translateForMap(dLon,dLat);
	}

    public WmPoint translateForMap(WmPoint wmPoint)
    {
		double dLat = wmPoint.getDoubleLat();
		double dLon = wmPoint.getDoubleLon();
        return translateForMap(dLon,dLat);
    }
    
    public WmPoint translateFromMap(double dLon,double dLat)
    {
        // Measures the forward offset at the given point and subtracts it; e.g. a forward shift
        // from 116.0 to 116.006 gives 115.994. This is accurate only where the offset barely
        // changes over that distance, and it also advances the random seed.
        WmPoint outPut = translateForMap(dLon,dLat);
        
        double dLonOff = outPut.getDoubleLon() - dLon;
        double dLatOff = outPut.getDoubleLat() - dLat;
        
        double dLonNew1 = dLon - dLonOff;
        double dLatNew1 = dLat - dLatOff;
        outPut.setLon(dLonNew1);
        outPut.setLat(dLatNew1);
        return outPut;
    }
	
	public WmPoint translateFromMap(int iLon,int iLat)
	{
		double dLon = WmMath.translateInt2Double(iLon);
		double dLat = WmMath.translateInt2Double(iLat);
		return translateFromMap(dLon,dLat);
	}

    public WmPoint translateFromMap(WmPoint wmPoint)
    {
		double dLat = wmPoint.getDoubleLat();
		double dLon = wmPoint.getDoubleLon();
        return translateFromMap(dLon,dLat);
    }
}
