/*
 * Converts a second count into calendar fields and back, with the same year-then-month walk over a
 * day-count table, and keeps no record of the start year used. Constructors and fromSeconds fill
 * the six public fields from seconds, and fromCurrent fills them from the device clock. getSeconds
 * turns the fields back into seconds from 1970 or from a given year. fromat and toString both
 * print the fields as year-month-day hour:minute:second.
 */
package com.RenveNia;

import java.util.Calendar;

public class WmDatetime
{
    public final static int SECS_PER_MIN = 60;
    /**
     * These constants are int, and the largest product used, 366 * 86400 = 31622400, stays well
     * inside int range.
     */
    public final static int SECS_PER_HOUR = (60 * SECS_PER_MIN);
    public final static int SECS_PER_DAY = (24 * SECS_PER_HOUR);
    public final static int DAYS_PER_WEEK = 7;
    
    private final static int BEGIN_YEAR = 1970;
    private final static int[][] mDayTable = 
    { 
        { 365, 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 }, 
        { 366, 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 }
    };

    /**
     * The fields are public and unchecked. Callers may write them directly, and getSeconds counts
     * whatever values they hold.
     */
    public int mYear = BEGIN_YEAR;
    public int mMonth = 1;
    public int mDay = 1;
    public int mHour = 0;
    public int mMinute = 0;
    public int mSecond = 0;
    
    public static final boolean isLeapYear(int iYear)
    {
        if ((0 == (iYear % 4)) && (((iYear % 100) != 0) || (0 == (iYear % 400))))
        {
            return true;
        }
        return false ;
    }
    
    public WmDatetime(long lSeconds)
    {
        init(lSeconds, BEGIN_YEAR);
    }
    /**
     * iBeginYear is used only during this conversion and is not stored, so getSeconds() and
     * fromSeconds still count from 1970.
     */
    public WmDatetime(long lSeconds, int iBeginYear)
    {
        init(lSeconds, iBeginYear);
    }
    public WmDatetime()
    {
        // init(0, ...) first sets 1970-01-01 00:00:00, and fromCurrent then overwrites all six
        // fields with the local current time.
        init(0, BEGIN_YEAR);
        fromCurrent();
    }

    public WmDatetime copy()
    {
        // The no-argument constructor reads the clock first, but all six fields are then
        // overwritten with this object's values.
        WmDatetime datetime= new WmDatetime();
        datetime.mYear = mYear ;
        datetime.mMonth = mMonth ;
        datetime.mDay = mDay ;
        datetime.mHour = mHour ;
        datetime.mMinute = mMinute ;
        datetime.mSecond = mSecond ;
        return datetime ;
    }
    
    public void fromSeconds(long lSeconds)
    {
        init(lSeconds, BEGIN_YEAR);
    }

    public void fromCurrent()
    {
        // Calendar.getInstance uses the default time zone, and MONTH is zero-based, hence the +1.
        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = (calendar.get(Calendar.MONTH) + 1);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        mHour = calendar.get(Calendar.HOUR_OF_DAY);
        mMinute = calendar.get(Calendar.MINUTE);
        mSecond = calendar.get(Calendar.SECOND);
    }

    private void init(long lSeconds, int iBeginYear)
    {
        int iYear = iBeginYear;
        int iMonth = 1;
        int iHour = 0;
        int iMinute = 0;
        int iSecond = 0;
        int iLeapYear = 0;
        int iDays = 0;

        long lSeconds_mod = lSeconds;
        // Once this loop ends, less than one full iYear remains. For example, 1000000000 seconds
        // from 1970 stops in 2001 and resolves to 2001-09-09 01:46:40.
        while (lSeconds_mod >= (mDayTable[(isLeapYear(iYear) ? 1 : 0)][0] * SECS_PER_DAY))
        {
            lSeconds_mod -= (mDayTable[(isLeapYear(iYear) ? 1 : 0)][0] * SECS_PER_DAY);
            iYear++;
        }
        iLeapYear = (isLeapYear(iYear) ? 1 : 0);

        // break leaves iMonth on the month that still contains the remaining seconds. Since less
        // than a year remains, that month is never past 12.
        for (iMonth = 1; iMonth <= 12; iMonth++)
        {
            if (lSeconds_mod >= (mDayTable[iLeapYear][iMonth] * SECS_PER_DAY))
            {
                lSeconds_mod -= (mDayTable[iLeapYear][iMonth] * SECS_PER_DAY);
            }
            else
            {
                break;
            }
        }

        // iDays is zero-based, and one is added when mDay is set.
        iDays = (int)(lSeconds_mod / SECS_PER_DAY);
        lSeconds_mod = ((lSeconds_mod % SECS_PER_DAY));
        iHour = (int)(lSeconds_mod / SECS_PER_HOUR);
        lSeconds_mod = ((lSeconds_mod % SECS_PER_HOUR));
        iMinute = (int)(lSeconds_mod / SECS_PER_MIN);
        lSeconds_mod = ((lSeconds_mod % SECS_PER_MIN));
        iSecond = (int)(lSeconds_mod);

        mYear = iYear;
        mMonth = iMonth;
        mDay = (iDays + 1);
        mHour = iHour;
        mMinute = iMinute;
        mSecond = iSecond;
    }

    public long getSeconds()
    {
        return getSeconds(BEGIN_YEAR);
    }
    /**
     * Inverse of init for the same start year: 2001-09-09 01:46:40 from 1970 returns 1000000000.
     */
    public long getSeconds(int iBeginYear)
    {
        long lSeconds = 0;
        int iYear = iBeginYear;
        int iLeapYear = 0;
        int iMonth = 1;

        while (iYear < mYear)
        {
            iLeapYear = (isLeapYear(iYear) ? 1 : 0);
            lSeconds += (mDayTable[iLeapYear][0] * SECS_PER_DAY);
            iYear++;
        }

        iLeapYear = (isLeapYear(iYear) ? 1 : 0);
        while (iMonth < mMonth)
        {
            lSeconds += (mDayTable[iLeapYear][iMonth] * SECS_PER_DAY);
            iMonth++;
        }

        // These products are int arithmetic before being added to the long total, and they stay
        // within int for day-of-month and time values.
        lSeconds += ((mDay - 1) * SECS_PER_DAY + mHour * SECS_PER_HOUR + mMinute * SECS_PER_MIN + mSecond);

        return lSeconds;
    }


    public String fromat()
    {
        return String.format("%d-%02d-%02d %02d:%02d:%02d",  
                mYear, mMonth, mDay, mHour, mMinute, mSecond);
    }

    @Override
    public String toString() 
    {
        return fromat();
    }

}
