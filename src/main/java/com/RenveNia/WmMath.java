package com.RenveNia;

import java.nio.ByteBuffer;

public class WmMath {
    /**
     * 地球半径
     */
    public static final double EARTH_RADIUS = 6378137;
    private static final int _g_ss32TanTable[] = {
            0, 174, 349,
            524, 699, 874, 1051, 1227, 1405, 1583,
            1763, 1943, 2125, 2308, 2493, 2679, 2867, 3057, 3249, 3443, 3639, 3838, 4040, 4244,
            4452, 4663, 4877, 5095, 5317, 5543, 5773, 6008, 6248, 6494, 6745, 7002, 7265, 7535,
            7812, 8097, 8390, 8692, 9004, 9325, 9656, 9999, 10355, 10723, 11106, 11503,
            11917, 12348, 12799, 13270, 13763, 14281, 14825, 15398,
            16003, 16642, 17320, 18040, 18807, 19626, 20503, 21445, 22460, 23558, 24750,
            26050, 27474, 29042, 30776, 32708, 34874, 37320, 40107, 43314, 47046, 51445,
            56712, 63137, 71153, 81443, 95143, 114300, 143006, 190811, 286362, 572899, 1100000
    };
    private static final int _g_ss32SinTable[] = {
            0, 1745, 3489, 5233, 6975, 8715, 10452, 12186, 13917, 15643, 17364, 19080, 20791,
            22495, 24192, 25881, 27563, 29237, 30901, 32556, 34202, 35836, 37460, 39073, 40673,
            42261, 43837, 45399, 46947, 48480, 49999, 51503, 52991, 54463, 55919, 57357, 58778,
            60181, 61566, 62932, 64278, 65605, 66913, 68199, 69465, 70710, 71933, 73135, 74314,
            75470, 76604, 77714, 78801, 79863, 80901, 81915, 82903, 83867, 84804, 85716, 86602,
            87461, 88294, 89100, 89879, 90630, 91354, 92050, 92718, 93358, 93969, 94551, 95105,
            95630, 96126, 96592, 97029, 97437, 97814, 98162, 98480, 98768, 99026, 99254, 99452,
            99619, 99756, 99862, 99939, 99984, 100000
    };
    private static final int TAN_OFFSET = 10000;
    private static final int _g_ssFBTable[] =
            { 110576, 110577, 110578, 110580, 110583, 110586, 110591, 110595, 110601, 110607, 110613, 110620, 110628, 110637, 110646, 110656, 110666, 110677, 110688, 110700, 110713, 110726, 110739, 110753, 110767, 110782, 110798, 110813, 110830, 110846, 110863, 110880, 110898, 110915, 110933, 110952, 110970, 110989, 111008, 111027, 111046, 111066, 111085, 111104, 111124, 111143, 111163, 111182, 111202, 111221, 111241, 111260, 111279, 111298, 111316, 111335, 111353, 111371, 111388, 111406, 111423, 111439, 111456, 111471, 111487, 111502, 111517, 111531, 111544, 111557, 111570, 111582, 111594, 111605, 111615, 111625, 111634, 111643, 111651, 111658, 111665, 111671, 111677, 111681, 111685, 111689, 111692, 111694, 111695, 111696, 100000000 };

    /**
     * this latitudes on earth of 1 longitude in meters
     */
    private static final int _g_ssFLTable[] =
    		{ 111321, 111305, 111254, 111170, 111052, 111901, 110716, 110497, 110245, 109960, 109641, 109289, 108904, 108487, 108036, 107552, 107036, 106488, 105907, 105294, 104649, 103972, 103264, 102524, 101753, 100952, 100119, 99257, 98364, 97441, 96488, 95506, 94495, 93455, 92386, 91290, 90165, 89013, 87834, 86628, 85395, 84137, 82852, 81542, 80208, 78848, 77465, 76057, 74627, 73173, 71697, 70199, 68679, 67138, 65577, 63995, 62394, 60773, 59134, 57476, 55801, 54108, 52399, 50674, 48933, 47176, 45405, 43621, 41822, 40011, 38187, 36352, 34505, 32647, 30780, 28902, 27016, 25122, 23219, 21310, 19394, 17472, 15544, 13612, 11675, 9735, 7791, 5846, 3898, 1949, 0 };

    /**
     * 双整型转换因子，双精度的值会被乘上这个因子变成整型
     * @note 100000
     */
    public static final int DOUBLE_AND_INT32_OFFSET = 100000;
    /**
     * 判断字符是否是数字
     * @param c 字符，其值不小于零且不大于255
     * @note 字符对应的值是大于或等于'0'的ASCII码且小于等于'9'的ASCII码
     */
    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }
    /**
     * 判断ASCII码是否是数字
     */
    public static boolean isDigit(int c) {
        return c >= '0' && c <= '9';
    }
    /**
     * 判断字符是否是制表符或空格
     * @param c 字符，其值不小于零且不大于255
     * @note 字符对应的值是空格、回车、换行、水平制表符
     */
    public static boolean isSpace(int c) {
        return c == '\u0020' || c == '\u0009' || c == '\r' || c == '\n';
    }
    /**
     * 判断字符是否是数字或’+’、’-’、’.’
     * @param c 字符
     * @return true或false
     */
    public static boolean isNumber(char c) {
        if (isDigit(c)) return true;
        if (c == '+' || c == '-' || c == '.') return true;
        return false;
    }

    /**
     * @note 如果传进来的值不是0到9、a到f、A到F范围内的，则返回0
     */
    public static byte toHex(byte by) {
        if (isDigit(by)) return(byte)(by - '0');
        if (by >= 'a' && by <= 'f') return (byte)((by) - 'a' + 10);
        if (by >= 'A' && by <= 'F') return (byte)((by) - 'A' + 10);
        return 0;
    }

    public static byte getIntByte0(int i) {
        return (byte)((i >>> 24) & 0xff);
    }

    public static byte getIntByte1(int i) {
        return (byte)((i >>> 16) & 0xff);
    }

    public static byte getIntByte2(int i) {
        return (byte)((i >>> 8) & 0xff);
    }

    public static byte getIntByte3(int i) {
        return (byte)((i >>> 0) & 0xff);
    }
    public static byte getIntByte0(long i) {
        return (byte)((i >>> 24) & 0xff);
    }

    public static byte getIntByte1(long i) {
        return (byte)((i >>> 16) & 0xff);
    }

    public static byte getIntByte2(long i) {
        return (byte)((i >>> 8) & 0xff);
    }

    public static byte getIntByte3(long i) {
        return (byte)((i >>> 0) & 0xff);
    }

    public static byte getShortByte0(int n) {
        return (byte)((n >>> 8) & 0xff);
    }

    public static byte getShortByte1(int n) {
        return (byte)((n >>> 0) & 0xff);
    }

    public static int makeInt(byte by0, byte by1, byte by2, byte by3) {
        return ((by0 & 0xff) << 24) |
                ((by1 & 0xff) << 16) |
                ((by2 & 0xff) << 8) |
                ((by3 & 0xff));
    }

    public static int makeInt(byte[] byBuf, int nStartPos)
    {
        return makeInt(byBuf[nStartPos], byBuf[nStartPos + 1], byBuf[nStartPos + 2], byBuf[nStartPos + 3]);
    }

    public static int makeInt(byte[] byBuf)
    {
        return makeInt(byBuf, 0);
    }

    public static short makeShort(byte by0, byte by1) {
        return (short)(((by0 & 0xff) << 8) |
                      ((by1 & 0xff) << 0)
            );
    }

    public static int makeShort(byte[] byBuf, int nStartPos) {
        return makeShort(byBuf[nStartPos], byBuf[nStartPos +1]);
    }

    public static int makeShort(byte[] byBuf) {
        return makeShort(byBuf, 0);
    }

    public static int max(int a, int b) {
        return a > b ? a : b;
    }

    public static int min(int a, int b) {return a < b ? a : b;}

    public static int max3(int a, int b, int c) { return max(a, max(b, c)); }

    public static int min3(int a, int b, int c) { return min(a, min(b, c)); }

    public static String hexToString(byte[] byBuf) {
        byte[] bufFinal = new byte[byBuf.length / 2];
        int i;
        for (i = 0; i < byBuf.length / 2; ++i) {
            bufFinal[i] = toHex(byBuf[2 * i]);
            bufFinal[i] <<= 4;
            bufFinal[i] |= toHex(byBuf[2 * i + 1]);
            bufFinal[i] &= 0xff;
        }
        String strResult = new String(bufFinal);
        int pos = strResult.indexOf((byte)0);
        if (pos > 0) strResult = strResult.substring(0, pos);
        return  strResult;
    }

    public static String bcdToString(byte byBcd[], int nStartPos, int nLength) {
        byte[] bufFinal = new byte[nLength * 2];
        int i;
        for (i = 0; i < nLength; ++i) {
            bufFinal[2 * i] = (byte)((byBcd[nStartPos + i] >> 4) & 0x0f);
            bufFinal[2 * i] += '0' ;
            bufFinal[2 * i] &= 0xff;
            bufFinal[2 * i + 1] = (byte)(byBcd[nStartPos + i] & 0x0f);
            bufFinal[2 * i + 1] += '0';
            bufFinal[2 * i + 1] &= 0xff;
        }
        String strResult = new String(bufFinal);
        int pos = strResult.lastIndexOf((byte)0);
        if (pos == strResult.length()) return "";
        if (pos >= 0) strResult = strResult.substring(pos);
        return  strResult;
    }

    /**
     * 把字符串转化成bcd格式
     * @param nBytes bcd格式的字节数
     * @param strDigit 字符串。此字符串只允许数字
     * @return bcd格式的串，如果字符串不够长，则在前面补零。
     * @note 此函数是大端字节序。即比较大的bcd字节在前
     */
    public static byte[] stringToBcd(int nBytes, String strDigit) {
        int pos = 0;
        byte[] byBcdData = new byte[nBytes];
        for (int i=0; i<nBytes; ++i) {
            byte high = (byte) ((strDigit.length() < (nBytes - i) * 2) ? 0 : strDigit.charAt(pos++) - '0');
            byte low = (byte) ((strDigit.length() < (nBytes - i) * 2 - 1) ? 0 : strDigit.charAt(pos++) - '0');
            byBcdData[i] = (byte) ((high & 0x0f) << 4 & 0xf0 | low & 0x0f);
        }
        return byBcdData;
    }

    public static byte getByteChecksumByAdd(byte by, byte[]byBuf, int nStartPos, int nLength) {
        int i;
        for (i=0; i<nLength; ++i) {
            by += byBuf[i + nStartPos] & 0xffL;
        }
        return by;
    }
    public static byte getByteChecksumByAdd(byte by, byte[]byBuf, int nLength) {
        return getByteChecksumByAdd(by, byBuf, 0, nLength);
    }
    public static byte getByteChecksumByAdd(byte by, byte[]byBuf) {
        return getByteChecksumByAdd(by, byBuf, 0, byBuf.length);
    }
    public static byte getByteChecksumByAdd(byte[]byBuf, int nStartPos, int nLength) {
        return getByteChecksumByAdd((byte) 0, byBuf, nStartPos, nLength);
    }
    public static byte getByteChecksumByAdd(byte[]byBuf, int nLength) {
        return getByteChecksumByAdd((byte) 0, byBuf, 0, nLength);
    }
    public static byte getByteChecksumByAdd(byte[]byBuf) {
        return getByteChecksumByAdd((byte) 0, byBuf, 0, byBuf.length);
    }

    public static int getChecksumByAdd(int nCheckSum, byte[]byBuf, int nStartPos, int nLength) {
        int i;
        for (i=0; i<nLength; ++i) {
            nCheckSum += byBuf[i + nStartPos] & 0xff;
        }
        return nCheckSum;
    }
    public static int getChecksumByAdd(int nCheckSum, byte[]byBuf, int nLength) {
        return getChecksumByAdd(nCheckSum, byBuf, 0, nLength);
    }
    public static int getChecksumByAdd(int nCheckSum, byte[]byBuf) {
        return getChecksumByAdd(nCheckSum, byBuf, 0, byBuf.length);
    }
    public static int getChecksumByAdd(byte[]byBuf, int nStartPos, int nLength) {
        return getChecksumByAdd(0, byBuf, nStartPos, nLength);
    }
    public static int getChecksumByAdd(byte[]byBuf, int nLength) {
        return getChecksumByAdd(0, byBuf, 0, nLength);
    }
    public static int getChecksumByAdd(byte[]byBuf) {
        return getChecksumByAdd(0, byBuf, 0, byBuf.length);
    }

    public static byte getChecksumByOr(byte by, byte[]byBuf, int nStartPos, int nLength) {
        int i;
        for (i=0; i<nLength; ++i) {
            by ^= byBuf[i + nStartPos];
        }
        return by;
    }

    public static byte getChecksumByOr(byte by, byte[]byBuf, int nLength) {
        return getChecksumByOr(by, byBuf, 0, nLength);
    }

    public static byte getChecksumByOr(byte by, byte[]byBuf) {
        return getChecksumByOr(by, byBuf, 0, byBuf.length);
    }

    public static byte getChecksumByOr(byte[]byBuf, int nStartPos, int nLength) {
        return getChecksumByOr((byte) 0, byBuf, nStartPos, nLength);
    }

    public static byte getChecksumByOr(byte[]byBuf, int nLength) {
        return getChecksumByOr((byte) 0, byBuf, 0, nLength);
    }

    public static byte getChecksumByOr(byte[]byBuf) {
        return getChecksumByOr((byte) 0, byBuf, 0, byBuf.length);
    }

    /**
     * 把角度值转化成弧度值
     * @param dbAngle 角度值
     * @return 弧度值
     */
    public static double translateAngle2Arc(double dbAngle) {
        return dbAngle * Math.PI / 180;
    }

    /**
     * 把角度值进行标准化，角度的范围：[0, 360)
     * @param dbAngle 角度值，范围：没有范围约束
     * @return [0, 360)的角度值
     */
    public static double standardAngle(double dbAngle) {
        double dbStandardAngle = dbAngle;
        while (dbStandardAngle < 0.0) dbStandardAngle += 360.0;
        while (dbStandardAngle >= 360.0) dbStandardAngle -= 360.0;
        return dbStandardAngle;
    }

    /**
     * 此函数只是把一个字节值转化成对应的十六进制值
     * @return 当且仅当转换成功时，其返回值范围：[’0' - '9'], [’A' - 'F']
     */
    public static char translateHexEx(int n) {
        int by;
        if (n < 10) {by = n + '0';}
        else {
            if (n >=10 && n <=16) { by = 'A' + n - 10; }
            else {by = '0';}
        }
        return (char)by;
    }

    public static int translateHexToInt(int n) {
        if (n >= 'A' &&
                n <= 'F') return n - 'A' + 10;
        if (n >= 'a' &&
                n <= 'f') return n - 'a' + 10;
        if (n >= '0' && n <= '9') return n - '0';
        return 0;
    }

    public static int translateHexToInt(byte[] byHex, int nStartPos) {
        int n;
        n = translateHexToInt(byHex[nStartPos] & 0x000000ff);
        n <<= 4;
        n |= translateHexToInt(byHex[nStartPos+1] & 0x000000ff);
        return n;
    }

    public static String translateHex(int n) {
        String str = "";
        str += translateHexEx(n >>> 4);
        str += translateHexEx(n & 0x0f);
        return str;
    }

    /**
     * 把字节流转换成字符串。
     * @param byBuf 字节流
     * @param nStartPos 字节流的开始位置
     * @param nLength 待转换的字节数
     * @return 转换后的字符串
     * @note 如果提供了长度，那么就要保证有nLength的长度
     */
    public static String translateHex(byte[] byBuf, int nStartPos, int nLength) {
        String strValue = "";
        for (int i=0; i<nLength; ++i) {
            strValue += translateHex(byBuf[i + nStartPos] & 0xff);
        }
        return strValue;
    }

    public static String translateHex(byte[] byBuf, int nLength) {
        return translateHex(byBuf, 0, nLength);
    }

    public static String translateHex(byte[] byBuf) {
        return translateHex(byBuf, 0, byBuf.length);
    }

    public static int translateDouble2Int(double lfValue) {
        return (int)Math.floor(lfValue * DOUBLE_AND_INT32_OFFSET);
    }

    public static double translateInt2Double(int nValue) {
        return nValue / (double)DOUBLE_AND_INT32_OFFSET;
    }

    public static int translateStringToInt(String strValue) {
        return translateStringToInt(strValue, 1);
    }

    public static int translateStringToInt(String strValue, int n32VOffset) {
        int n32Value = 0;
        if (strValue == null) return 0;
        if (strValue.isEmpty()) return n32Value;
        int pos = 0;
        while (pos < strValue.length() && isSpace(strValue.charAt(pos))) ++pos;
        if (pos == strValue.length()) return n32Value;
        int n32Sign = (strValue.charAt(pos) == '-') ? -1 : 1;
        if (strValue.charAt(pos) == '-' ||
            strValue.charAt(pos) == '+') {
            ++pos;
        }
        for (; pos < strValue.length() && isDigit(strValue.charAt(pos)); ++pos) {
            n32Value = n32Value * 10 + strValue.charAt(pos) - '0';
        }
        n32Value *= n32VOffset;
        int n32VOffsetInner = n32VOffset/10;
        if (pos < strValue.length() && (strValue.charAt(pos) == '.')&& (n32VOffsetInner != 0)) {
            ++pos;
            for (; pos < strValue.length() && isDigit(strValue.charAt(pos)) && n32VOffsetInner > 0; ++pos, n32VOffsetInner /= 10) {
                n32Value += (strValue.charAt(pos) - '0') * n32VOffsetInner;
            }
        }
        n32Value *= n32Sign;
        return n32Value;
    }

    public static double Ang2Arc(double ang) {
        return(ang * (Math.PI / 180));
    }

    public static double RAD(double lfVal) {
        return(lfVal * Math.PI / (double)180);
    }

    public static double REL_RAD(double rad) {
        return(rad * (double)180 / Math.PI);
    }

    /**
     * @note dbLon0的单位是角度，不是弧度
     */
    public static double calculateDistance(double dbLon0, double dbLat0, double dbLon1, double dbLat1) {
        double dbRadLat0 = translateAngle2Arc(dbLat0);
        double dbRadLat1 = translateAngle2Arc(dbLat1);
        double dbInterval1 = translateAngle2Arc(dbLon0) - translateAngle2Arc(dbLon1);
        double dbDistance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin((dbRadLat0 - dbRadLat1) / 2), 2) +
                Math.cos(dbRadLat0) * Math.cos(dbRadLat1) * Math.pow(Math.sin(dbInterval1 / 2), 2)));
        dbDistance *= EARTH_RADIUS;
        return dbDistance;
    }

    /**
     * @note nLon0的单位是精度为1/100000角度，不是弧度
     */
    public static double calculateDistance(int nLon0, int nLat0, int nLon1, int nLat1) {
        return calculateDistance(translateInt2Double(nLon0), translateInt2Double(nLat0), translateInt2Double(nLon1), translateInt2Double(nLat1));
    }

    /**
     * 已知A点坐标、距离和方位角，求另外一点B的坐标，此点的方向为站在A点向北为基准的正方向。
     * @param ptA A点坐标，经度的单位是角度，范围是[0, 360)。纬度的单位是角度，范围是[-90, 90]
     * @param dbDistance 距离，单位是米。此距离是两个点的大圆距离
     * @param dbOrient A点指向B点的方位角，也是角度，范围是[0, 360)
     * @return B点的坐标信息。返回值的经纬度的单位与A点的一致
     */
    public static WmPoint calculateBOfADistanceAzimuth(WmPoint ptA, double dbDistance, double dbOrient) {
        double dbLon = ptA.getDoubleLon();
        double dbLat = ptA.getDoubleLat();
        double dbD = dbDistance / 1000;
        if (dbD > (20001.6001280106 /** 最长弧线大小 */)) {
            dbOrient -=180;
            if(dbOrient<0) { dbOrient+=360; }
            dbD = 40003.2002560212 - dbD;
        }
        double c=RAD(90-dbLat);
        double a=RAD(dbOrient);
        // kilometres along the great circle converted to degrees of arc
        double b=RAD(dbD*0.008999279999999839);
        double H = Math.asin(Math.cos(c)*Math.cos(b )+Math.sin(c)*Math.sin(b )*Math.cos(a));
        double z = Math.asin(  Math.sin(a)  *  Math.sin(b)  /  Math.cos(H));
        dbLon = RAD(dbLon) + z;
        ptA.setLat(REL_RAD(H));
        ptA.setLon(REL_RAD(dbLon));
        return ptA;
    }

    public static int tan(int nAngle) {
        int nValue = _g_ss32TanTable[nAngle % 180 <= 90 ? nAngle % 180 : 180 - nAngle % 180];
        if (nAngle >= 90 && (nAngle < 180 || nAngle >= 270)) {
            nValue = 0 - nValue;
        }
        return nValue;
    }

    public static double absNumber(double a, double b) {
        return a > b ? a - b : b - a;
    }

    public static int absNumber(int a, int b) {
        return a > b ? a - b : b - a;
    }
    public static int absCourse(int n, int m) {
        return min3(absNumber(n, m), absNumber(n+360, m), absNumber(n, m+360));
    }
    public static int atanOP(int x1, int y1, int x2, int y2) {
        int n32TangentOffset = TAN_OFFSET;
        if(x1 == x2) { return 90; }
        if(y1 == y2) { return 0; }
        int n32NumeratorValue = absNumber(y1, y2);
        // larger values would overflow when multiplied by TAN_OFFSET
        if(n32NumeratorValue > 214748) { return -1; /**< error */ }
        n32NumeratorValue *= n32TangentOffset;
        int n32Index;
        n32Index = 0;
        int n32MaxTanValue = n32NumeratorValue / absNumber(x1, x2);
        while(n32Index < _g_ss32TanTable.length && n32MaxTanValue >= _g_ss32TanTable[n32Index]) { ++n32Index; }
        if(n32Index > 0 && n32Index < _g_ss32TanTable.length && absNumber(n32MaxTanValue, _g_ss32TanTable[n32Index]) >
            absNumber(n32MaxTanValue, _g_ss32TanTable[n32Index-1])) { --n32Index; }
        if (n32Index>90) n32Index = 90;
        return n32Index;
    }

    public static int getOrientationOP(int x1, int y1, int x2, int y2) {
        int iAngle = atanOP(x1, y1, x2, y2);
        if (iAngle < 0) return iAngle;
        if (x1 > x2) {
            if (y1<y2) { iAngle += 270; }
            else { iAngle = 270 - iAngle; }
        } else {
            if (y1<y2) { iAngle = 90 - iAngle; }
            else { iAngle += 90; }
        }
        while (iAngle >= 360) iAngle -= 360;
        while (iAngle < 0) iAngle += 360;
        return iAngle;
    }

    public static int getOrientationOP(double x1, double y1, double x2, double y2) {
        return getOrientationOP(translateDouble2Int(x1), translateDouble2Int(y1), translateDouble2Int(x2), translateDouble2Int(y2));
    }

    public static int ByteBufferReadAlign(ByteBuffer buf) {
        int nAlign = 4;
        int nPosition = buf.position();
        int nReadAlign = ((nPosition + (nAlign - 1)) & ~(nAlign - 1)) - nPosition;
        if (nReadAlign != 0) buf.position(nPosition + nReadAlign);
        return 0;
    }
}
