/*
 * Converts between a calendar date-time held in six int fields and a count of seconds from January
 * 1, 00:00:00 of a start year, using a fixed day-count table with no time zones or leap seconds.
 * init walks a second count forward year by year, then month by month, to fill the fields, and
 * getTime walks the fields back into seconds. growMonths and growDays round-trip through getTime
 * and init with the stored mBeginYear, so the start year used by the last init stays the base for
 * later arithmetic. Instances can come from the current Calendar time, explicit fields, seconds
 * since 1970, another WmDate, or a string with numeric fields.
 */
package com.RenveNia;

import java.util.Calendar;

public class WmDate {

    //时间换算常量
    public final static long SECS_PER_MIN = 60 ;
    public final static long SECS_PER_HOUR = 60 * SECS_PER_MIN ;
    public final static long SECS_PER_DAY = 24 * SECS_PER_HOUR ;
    public final static int DAYS_PER_WEEK = 7 ;
    public final static int DEFAULT_BEGIN_YEAR = 1970 ;

    /**
     * Row 0 is a common year and row 1 a leap year. Column 0 holds the year length in days, and
     * columns 1 to 12 hold the month lengths, so a 1-based month number indexes the table
     * directly.
     */
    private final static int[][] mYearTable = {{365 , 31 , 28 , 31 , 30 , 31 , 30 , 31 , 31 , 30 , 31 , 30 , 31} ,
    {366 , 31 , 29 , 31 , 30 , 31 , 30 , 31 , 31 , 30 , 31 , 30 , 31}} ;

    /**
     * Set only by init and copy, so dates built from fields, the current time or a string keep
     * 1970 here.
     */
    private int mBeginYear = DEFAULT_BEGIN_YEAR ; //本次计算的基本开始年
    private int mYear = DEFAULT_BEGIN_YEAR ;
    private int mMonth = 1 ;
    private int mDay = 1 ;
    private int mHour = 0 ;
    private int mMinute = 0 ;
    private int mSecond = 0 ;

    /**
     * Gregorian rule: 2024 is a leap year (divisible by 4, not by 100), 1900 is not (divisible by
     * 100, not by 400), and 2000 is (divisible by 400).
     */
    public static final boolean isLeapYear(int year) //判断某一年是否是闰年(365或者366天)
    {
        if (0 == (year % 4))
        {
            if (0 != (year % 100))
                return true;
            else if (0 == (year % 400))
                return true;
        }

        return false ;
    }

    //无参数，取当前时间
    public WmDate() {
        Calendar calendar  = Calendar.getInstance() ;
        mYear = calendar.get(Calendar.YEAR) ;
        // Calendar.MONTH is zero-based (January is 0), while this class stores months as 1 to 12.
        mMonth = calendar.get(Calendar.MONTH) + 1 ;
        mDay = calendar.get(Calendar.DAY_OF_MONTH) ;
        mHour = calendar.get(Calendar.HOUR_OF_DAY) ;
        mMinute = calendar.get(Calendar.MINUTE) ;
        mSecond = calendar.get(Calendar.SECOND) ;
    }

    //具体年月日时分秒
    public WmDate(int iYear,int iMonth,int iDay,int iHour,int iMinute,int iSecond) {
        mYear = iYear ;
        mMonth = iMonth ;
        mDay = iDay ;
        mHour = iHour ;
        mMinute = iMinute ;
        mSecond = iSecond ;
    }
    public WmDate(int iYear,int iMonth,int iDay) {
        this(iYear , iMonth , iDay ,0,0,0) ;
    }
    public WmDate(long lTime) {
        // The argument is seconds since 1970-01-01 00:00:00, and 1970 becomes mBeginYear.
        init(lTime, DEFAULT_BEGIN_YEAR);
    }
    public WmDate(WmDate date1) {
        copy(date1) ;
    }

    //字符串转换 如 2017-1-1
    public WmDate(String str) throws Exception {
         // The scanner skips to the first numeric character and reads the year there. For each
         // later field it skips the digits just read and the separator after them, then reads at
         // the next digit, so "2017-1-1" gives year 2017, month 1 and day 1.
         int pos = 0 ;

         while ((pos < str.length()) && !WmMath.isNumber(str.charAt(pos))) pos++ ;
         mYear = WmPath.translateString2Int(str , pos , 1) ;
         while ((pos < str.length()) && WmMath.isDigit(str.charAt(pos))) pos++ ;
         while ((pos < str.length()) && !WmMath.isDigit(str.charAt(pos))) pos++ ;
         mMonth = WmPath.translateString2Int(str , pos , 1) ;
         while ((pos < str.length()) && WmMath.isDigit(str.charAt(pos))) pos++ ;
         while ((pos < str.length()) && !WmMath.isDigit(str.charAt(pos))) pos++ ;
         mDay = WmPath.translateString2Int(str , pos , 1) ;
        while ((pos < str.length()) && WmMath.isDigit(str.charAt(pos))) pos++ ;
        while ((pos < str.length()) && !WmMath.isDigit(str.charAt(pos))) pos++ ;
        mHour = WmPath.translateString2Int(str , pos , 1) ;
        while ((pos < str.length()) && WmMath.isDigit(str.charAt(pos))) pos++ ;
        while ((pos < str.length()) && !WmMath.isDigit(str.charAt(pos))) pos++ ;
        mMinute = WmPath.translateString2Int(str , pos , 1) ;
        while ((pos < str.length()) && WmMath.isDigit(str.charAt(pos))) pos++ ;
        while ((pos < str.length()) && !WmMath.isDigit(str.charAt(pos))) pos++ ;
        mSecond = WmPath.translateString2Int(str , pos , 1) ;
    }

    //lTime为从iBeginYear年1月1日 00:00:00 起的秒数
    public void init(long lTime , int iBeginYear)
    {
        int iYear = iBeginYear ;
        int iMonth = 1 ;
        int iDay = 1 ;
        int iHour = 0 ;
        int iMinute = 0 ;
        int iSecond = 0 ;
        int iLeapYear = 0 ;

        // After this loop fewer seconds than one full iYear remain, and because the twelve month
        // lengths sum to the year length, the month loop below stops by December.
        while (lTime >= (mYearTable[isLeapYear(iYear) ? 1 : 0][0] * SECS_PER_DAY))
        {
            lTime -= (mYearTable[isLeapYear(iYear) ? 1 : 0][0] * SECS_PER_DAY) ;
            iYear ++ ;
        }

        iLeapYear = isLeapYear(iYear) ? 1 : 0;
        iMonth = 1 ;
        while (iMonth <= 12)
        {
            // Example with lTime = 2682061 from 1970: no full year is removed, January's 2678400
            // seconds are, leaving 3661 in February, which gives 1970-02-01 01:01:01.
            if (lTime >= (mYearTable[iLeapYear][iMonth] * SECS_PER_DAY))
            {
                lTime -= (mYearTable[iLeapYear][iMonth] * SECS_PER_DAY) ;
                iMonth++ ;
            }
            else
            {
                break ;
            }
        }

        // The quotient counts whole days already passed in the month, so one is added to get a
        // 1-based day.
        iDay = (int)(lTime / SECS_PER_DAY) + 1; //day从1开始
        lTime = lTime % SECS_PER_DAY ;
        iHour = (int)(lTime / SECS_PER_HOUR) ;
        lTime = lTime % SECS_PER_HOUR ;
        iMinute = (int)(lTime / SECS_PER_MIN) ;
        iSecond = (int)(lTime % SECS_PER_MIN) ;

        mBeginYear = iBeginYear ;   //本次计算的基本开始年
        mYear = iYear ;
        mMonth = iMonth ;
        mDay = iDay ;
        mHour = iHour ;
        mMinute = iMinute ;
        mSecond = iSecond ;
    }

    //根据年月日，返回秒数，从1970-1-1 00:00:00
    long getTime()
    {
        //loop from 1970 to m_iYear
        return getTime(DEFAULT_BEGIN_YEAR) ;
    }
    /**
     * Inverse of init for the same start year. For 1970-02-01 01:01:01 from 1970, it adds
     * January's 31 days (2678400) plus 3661, returning 2682061.
     */
    long getTime(int iStartYear)
    {
        long lTime = 0 ;
        int iLeapYear = 0 ;
        int iMonth = 1 ;
        while (iStartYear < mYear)
        {
            iLeapYear = isLeapYear(iStartYear) ? 1 : 0;
            lTime += (mYearTable[iLeapYear][0] * SECS_PER_DAY) ;
            iStartYear++ ;
        }

        iLeapYear = isLeapYear(iStartYear) ? 1 : 0;
        while (iMonth < mMonth)
        {
            lTime += (mYearTable[iLeapYear][iMonth] * SECS_PER_DAY);
            iMonth++ ;
        }

        // SECS_PER_DAY and the other constants are long, so each product is computed in long even
        // though the fields are int.
        lTime += ((mDay - 1) * SECS_PER_DAY + mHour * SECS_PER_HOUR + mMinute * SECS_PER_MIN + mSecond) ;
        return lTime ;
    }

    /**
     * Adds the length of each month starting from the current one and rolls December into January
     * of the next year. 2017-01-31 plus one month adds 31 days and lands on 2017-03-03. Zero or
     * negative iMonths adds nothing.
     */
    void growMonths(int iMonths) {
        int iYear = mYear ;
        int iMonth = mMonth ;
        long lTime = getTime(mBeginYear) ;
        long lDays = 0 ;         //n个月累计的天数

         for (int i = 0; i < iMonths; i++)
        {
            lDays += (isLeapYear(iYear) ? mYearTable[1][iMonth] : mYearTable[0][iMonth]);
            if (0 == (iMonth % 12))
            {
                iYear++ ;
                iMonth = 1 ;
            }
            else
            {
                iMonth++ ;
            }
        }
        // The same mBeginYear is used for both getTime and init, so the date is measured and
        // rebuilt against one base.
        init(lTime + lDays * SECS_PER_DAY, mBeginYear);
    }
    void growDays(long lDays) {
        // The time of day is kept, because only whole days of seconds are added before init
        // rebuilds the fields.
        long lTime = getTime(mBeginYear) ;
        lTime += (lDays * SECS_PER_DAY) ;
        init(lTime, mBeginYear);
    }

    /**
     * Counts calendar months only and ignores days and time: this date in March 2018 against date1
     * in November 2017 gives 1 * 12 + (3 - 11) = 4. The result is negative when date1 is later.
     */
    int afterMonth(WmDate date1) {

        int iYearDiff = mYear - date1.getYear();  //相差年
        return iYearDiff * 12 + (mMonth - date1.getMonth());
    }

    public void copy(WmDate date1) {
        // mBeginYear is copied too, so growMonths and growDays on the copy use the same base as
        // the source.
        mBeginYear = date1.getBeginYear() ;
        mYear = date1.getYear() ;
        mMonth = date1.getMonth() ;
        mDay = date1.getDay() ;
        mHour = date1.getHour() ;
        mMinute = date1.getMinute() ;
        mSecond = date1.getSecond() ;
    }

    public String toString() {
        // Year unpadded and other fields zero-padded to two digits, for example 2017-01-01
        // 00:00:00.
        return String.format("%d-%02d-%02d %02d:%02d:%02d",
                mYear, mMonth, mDay, mHour, mMinute, mSecond);
    }

    public int getBeginYear() {
        return mBeginYear ;
    }
    public int getYear() {
        return mYear ;
    }
    public int getMonth() {
        return mMonth ;
    }
    public int getDay() {
        return mDay ;
    }
    public int getHour() {
        return mHour ;
    }
    public int getMinute() {
        return mMinute ;
    }
    public int getSecond() {
        return mSecond ;
    }
}
