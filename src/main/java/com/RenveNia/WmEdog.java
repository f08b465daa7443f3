/*
 * Holds fixed file paths under external storage and three lists of type numbers, and declares the
 * native entry points of the "edog" library. The library loads when the class is first
 * initialized. In Java, isSpeedType and isRedlightType look numbers up in the lists, and
 * getLifeSafeArray builds the complement of SpeedArray over types 1 to MAX_TYPE. Every other
 * member is a native declaration whose behavior lives in the library. Its result getters take no
 * arguments or just an index and tag, so callers read each value of a result with a separate call.
 */
package com.RenveNia;

import android.os.Environment;

public class WmEdog 
{
    public static final int EDOG_ITEM_SIZE = 12 ;
    /**
     * Type numbers run from 1 to MAX_TYPE, and getLifeSafeArray scans exactly that range.
     */
    public static final int MAX_TYPE = 68 ;
    /**
     * Computed once at class initialization from the external storage directory. All four paths
     * share one directory, and the three file paths are built by appending to it.
     */
    public static final String PathDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ChouMeiEdog/" ;
    public static final String InitPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ChouMeiEdog/edog.dat" ;
    public static final String UpdatePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ChouMeiEdog/update.dat" ;
    public static final String UserPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ChouMeiEdog/user.dat" ;
    


    /**
     * SpeedArray has 33 distinct entries, all within 1 to 68. getLifeSafeArray sizes its result
     * from this length.
     */
    public static int[] SpeedArray = 
    {
        1, 2, 3, 4, 5, 7, 8, 12, 19, 24, 25, 30, 31,
        33, 34, 36, 38, 39, 40, 41,
        51, 53, 54, 58, 60, 61, 62, 63, 64, 65, 66, 67, 68
    } ;
    /**
     * Every entry here also appears in SpeedArray.
     */
    public static int[] RedlightArray =
      {
          1, 8, 24, 31
      };
    
    public static int[] SpeedPhotoArray = 
    {
        2, 3, 4, 5, 7, 12, 19, 25, 30, 33, 34, 36, 38, 39, 57  
    } ;

    public static int[] getLifeSafeArray() 
    {
        int[] intAry = null;
        int j, iType;

        // 68 - 33 = 35 slots. Because the entries are distinct and in range, exactly 35 types fill
        // the array. With duplicates the array would end in unused zero slots, and j stops any
        // overfill.
        intAry = new int[MAX_TYPE - SpeedArray.length];
        for (j = 0, iType = 0; iType < MAX_TYPE; iType++)
        {
            // Types are tested in ascending order, so the result is sorted: it begins 6, 9, 10,
            // 11, 13 because 1-5, 7, 8 and 12 are speed types.
            if (!isSpeedType(iType + 1))
            {
                if (j < intAry.length)
                {
                    intAry[j] = iType + 1;
                    j++;
                }
            }
        }

        return intAry;
    }
    
    /**
     * Linear search. 0, negatives and numbers above 68 return false, as they appear in no entry.
     */
    public static boolean isSpeedType(int iType)
    {
        for (int i = 0; i < SpeedArray.length; i++)
        {
            if (SpeedArray[i] == iType)
            {
                return true ;
            }                
        }
        return false;
    }

    public static boolean isRedlightType(int iType)
    {
        for (int i = 0; i < RedlightArray.length; i++)
        {
            if (RedlightArray[i] == iType)
            {
                return true ;
            }                
        }
        return false;
    }
   //C语言

    static { 
    	// Static initializers run in textual order, so the paths and arrays are set before the
    	// load. Any first use of the class, even isSpeedType, loads the library and fails with
    	// UnsatisfiedLinkError if it cannot be found.
    	System.loadLibrary("edog"); 
    } 

    public native static int initEdog(String filepath, String updatefilepath, String userfilepath);
    public native static int quitEdog();
    /**
     * Array arguments here and in setSearchItem, setDistanceArray and growUpdatePortContent are
     * passed with a separate count, which should match the number of valid elements in the array.
     */
    public native static int setSpeedTypePort(byte[] portary, int port_size);
    public native static int initInterfere(String filepath, String userfilepath) ;
    public native static int quitInterfere() ;
    public native static int setSearchType(int searchtype, int zoom) ;
    public native static int IsRadarSoundOn(double lon, double lat); //测试声音是否打开
    public native static int searchEdog(int speed, double lon, double lat, int quXiang, int re_tong, int re_pohuai, int re_gaifu, int re_fugai,int re_niandu, int re_g9, int re_g11);
    public native static int searchInterfere(double lon_left, double lat_top, double lon_right, double lat_bottom, int speed);
    public native static int setMatchAngle(short angle1, short angle2);
    public native static int searchRange(double lon, double lat, int distance, int speed);
    public native static int searchRangeEx(double lon_left, double lat_top, double lon_right, double lat_bottom, int speed);
    public native static int setSearchItem(int[] ary_type, int ary_size);
    public native static int setSearchItemAll(int iType);
    public native static int setDistanceArray(short[] ary_distance, int ary_size);
    /**
     * Each no-argument getter returns one value, so a caller reads the fields it needs through
     * several native calls.
     */
    public native static int getEdogResultType();
    public native static int getEdogResultSpeed();
    public native static int getEdogResultAngle();
    public native static int getEdogResultDataType();
    public native static int getEdogResultDataIndex();
    public native static double getEdogResultLon();
    public native static double getEdogResultLat();
    public native static int getEdogResultDistance();
    public native static int getEdogResultBigSpeed();
    public native static int getEdogResultStartAngle();
    public native static double getEdogResultStartLon();
    public native static double getEdogResultStartLat();
    public native static int getEdogResultDeleted();
    public native static int getResultType();
    public native static int getResultIsSafePort();
    public native static int getResultPortLon();
    public native static int getResultPortLat();
    public native static int getResultPortAngle();
    public native static int getResultPortSpeed();
    public native static int getResultPortDistance();
    public native static int getResultPortType();
    public native static int getResultDataType();
    public native static int getResultDataIndex();
    public native static int getVersion();
    public native static long getVersionSeconds();
    public native static int growUpdatePortStar();
    public native static int growUpdatePort(byte[] data);
    public native static int growUpdatePortEnd();
    public native static int growUpdatePortContent(byte[] data, int size);
    public native static int getUpdateEmptySize();
    /**
     * These getters take a row index and a tag and return one int, so each field of a row is
     * fetched with its own call.
     */
    public native static int getRangeResult(int index, int tag);
    public native static int getInterfereResult(int index, int tag);
    public native static int deleteUserPort(int id);
    public native static int deleteAllUserPort();
    public native static int getEdogUserResult(int index, int tag);
    public native static int getEdogUserNumber();

    public native static int getInterfereVersion();
    public native static long getInterfereVersionSeconds();
    public native static int getInterfereResultIndex();
    public native static int getInterfereResultIsUser();
    public native static double getInterfereResultLon();
    public native static double getInterfereResultLat();
    public native static int getInterfereResultDistance();
    public native static int getInterfereResultDeleted();
    public native static int operateInterfereUserItem(int operate, double lon, double lat, int blocktype, int index);
    public native static int deleteInterfereUserItem(int index);
    public native static int deleteInterfereAllUserItem();
    public native static int getInterfereUserItem(int index, int tag);
    public native static double getInterfereUserLon();
    public native static double getInterfereUserLat();
    public native static int getInterfereUserDeleted();
    public native static int getInterfereUserDistance();
    public native static long getInterfereUserDatetime();
    public native static int getInterfereUserNumber();
    public native static int getInterfereUserOperate();
    public native static double getEdogUserResultLon();
    public native static double getEdogUserResultLat();
    public native static int getEdogUserResultType();
    public native static long getEdogUserResultDatetime();
    public native static int getEdogUserResultAngle();
    public native static int getEdogUserResultSpeed();
    public native static int getEdogUserResultDistance();
    public native static int getEdogUserResultDeleted();
    public native static int getEdogUserResultOperate();
    public native static int operateUserPort(int operate, int id, double lon, double lat, int angle, int speed, int distance, int type);
}
