/*
 * Keeps one process-wide GPS state in static fields and fills it from one of two sources, read
 * back through static getters. init picks the source. If path + "gps1.txt" exists, a background
 * thread reads it line by line, parses RMC and GGA sentences into the fields and starts over at
 * end of file. Otherwise a LocationManager listener converts each fix through the setters. After
 * each RMC sentence or device fix, every registered handler gets a NOTIFY_MSG_TYPE message. init
 * and quit lock on GPS_CHANGE_BROAD, and quit removes the listener and stops the replay so init
 * can start a source again.
 */
package com.RenveNia;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WmGps
{
	/**
	 * Message code passed to each registered handler once per RMC sentence in replay and once per
	 * device fix.
	 */
	public static final int NOTIFY_MSG_TYPE = 999;

	public static final String GPS_CHANGE_BROAD = "GpsChangeBroad";	//更新gps数据

	//[Enum定义]Begin
	public enum Status
	{
		LOSE,				//丢失
		UNLOCAL,			//未定位
		LOCALED,			//已定位
	};
	//[Enum定义]End

	private String mGpsData = new String();

	/**
	 * Starts as LOSE. An RMC sentence sets LOCALED or UNLOCAL from its status field, and a device
	 * fix always sets LOCALED.
	 */
	private static Status mStatus = Status.LOSE;	//连接状态
	/**
	 * Stored in 0.00001-degree units, negative for south and west, so 4857525 means 48.57525
	 * degrees north.
	 */
	private static int mLat = 0;					//纬度
	private static int mLon = 0;					//经度
	private static int mSpeed = 0;					//速度
	private static int mAngle = 0;					//角度
	private static WmDatetime mTime = new WmDatetime();//时间
	private static int mSealevel = 0;				//海拔高度

	/**
	 * Only assigned here, so every parsed RMC time and device time is shifted by 8 hours in
	 * correctTime.
	 */
	private static int mDistrictHour = 8;			//时区时间
	/**
	 * Offset added to speed. setSpeed always adds it, while RMC parsing adds it only above 40.
	 */
	private static int mSpeedMode = 0;				//速度系数

	// Copied on each change, so the replay thread walks it while the UI thread registers.
	private static List<Handler> mNofityList = new CopyOnWriteArrayList<Handler>();	//通知表

	private static LocationManager mLocationManager = null;	//定位管理
	private static LocationListener mLocationListener = null;
	private static GpsStatus.Listener mGpsStatuslistener = null;

	private static Thread mThreadReadGpsFile = null;//读取GPS文件文件处理线程
	/**
	 * Cleared by readFile before each start and set by stopReadGps; the replay loop tests it once
	 * per line.
	 */
	private static boolean mThreadReadGpsFileExit = false;
	/**
	 * Kept so the replay thread can reopen the same file when it reaches the end.
	 */
	private static File mGpsFile = null;			//GPS文件
	private static BufferedReader mFileReader = null;//文件操作

	/**
	 * Writes shared static state. It replaces the time object, so a reference taken earlier from
	 * getTime stops updating, and it sets the speed offset for every caller.
	 */
	public WmGps(int speedMod)
	{
		mTime = new WmDatetime();
		mSpeedMode = speedMod;
	}

    //修正时间
    private static int correctTime()
	{
        // Moves mTime forward by mDistrictHour hours with a round trip through seconds; with 8
        // that adds 28800 seconds, and carries into the date are left to WmDatetime. Always
        // returns 0.
        long seconds;

		if(0 == mDistrictHour)
		{
			return 0;
		}

        //提交时间
        seconds = mTime.getSeconds();
        seconds += (long)mDistrictHour * 3600;
        mTime.fromSeconds(seconds);

        return 0;
    }

	//[属性方法]Begin
	/**
	 * 是否丢失连接
	 */
	public static boolean isLose()
	{
		return mStatus == Status.LOSE;
	}

	/**
	 * 是否连接并定位
	 */
	public static boolean isLocaled()
	{
		return mStatus == Status.LOCALED;
	}

	/**
	 * 经度
	 */
	public static double getDoubleLon()
	{
		return WmMath.translateInt2Double(mLon);
	}

	/**
	 * 时间
	 */
	public static WmDatetime getTime()
	{
		// Returns the shared object itself, which parsing and fixes overwrite in place, so a
		// caller that needs a stable value must copy the fields.
		return mTime;
	}

	/**
	 * 经度,单位为0.00001度
	 */
	public static int getLon()
	{
		return mLon;
	}

	/**
	 * 纬度
	 */
	public static double getDoubleLat()
	{
		return WmMath.translateInt2Double(mLat);
	}

	/**
	 * 纬度,单位为0.00001度
	 */
	public static int getLat()
	{
		return mLat;
	}

	/**
	 * 速度
	 */
	public static int getSpeed()
	{
		// A fix-less RMC line still parses its speed, but it reads as 0 here until the status is
		// LOCALED.
		if(Status.LOCALED != mStatus)
		{
			return 0;
		}
		return mSpeed;
	}

	/**
	 * 航向角度
	 */
	public static int getAngle()
	{
		return mAngle;
	}

	/**
	 * 年
	 */
	public static int getYear()
	{
		return mTime.mYear;
	}

	/**
	 * 月
	 */
	public static int getMonth()
	{
		return mTime.mMonth;
	}

	/**
	 * 日
	 */
	public static int getDay()
	{
		return mTime.mDay;
	}

	/**
	 * 小时
	 */
	public static int getHour()
	{
		return mTime.mHour;
	}

	/**
	 * 分钟
	 */
	public static int getMinute()
	{
		return mTime.mMinute;
	}

	/**
	 * 秒
	 */
	public static int getSecond()
	{
		return mTime.mSecond;
	}

    /**
     * 海拔高度
     */
    public static int getSealevel()
	{
        return mSealevel;
    }

	//---------------------------------------------------------
	/**
	 * 连接状态
	 */
	public static void setStatus(Status value)
	{
        mStatus = value;
    }

    /**
     * 经度,单位为0.00001度
     */
    public static void setLon(double value)
	{
        mLon = WmMath.translateDouble2Int(value);
    }

	/**
	 * 纬度,单位为0.00001度
	 */
	public static void setLat(double value)
	{
        mLat = WmMath.translateDouble2Int(value);
    }

    /**
     * 速度
     */
    public static void setSpeed(double value)
	{
        // Converts metres per second, as the device listener passes them, to km/h, then adds the
        // offset: 10 m/s with offset 0 gives 36.
        value *= 3.6;
        mSpeed = (int)value + mSpeedMode;
    }

    /**
     * 航向角度
     */
    public static void setAngle(double value)
	{
        mAngle = (int)value;
    }

    /**
     * 海拔高度
     */
    public static void setSealevel(double value)
	{
        mSealevel = (int)value;
    }

    /**
     * 时间
     */
    public static void setTime(int year, int month, int day, int hour, int minute, int second)
	{
    	mTime.mYear = year;
    	mTime.mMonth = month;
    	mTime.mDay = day;
    	mTime.mHour = hour;
    	mTime.mMinute = minute;
    	mTime.mSecond = second;
    }
    /**
     * Takes whole seconds, not milliseconds. The listener divides Location.getTime by 1000 first,
     * and no zone shift is applied here.
     */
    public static void setTime(long seconds)
	{
    	mTime.fromSeconds(seconds);
    }

    /**
     * 速度系数
     */
    public static void setSpeedMod(int value)
	{
        mSpeedMode = value;
    }
    //---------------------------------------------------------
    public static int getDirection()
    {
        int direction;
        int i = 0;

        direction = mAngle;

        // Tests 0, 45, ... 315 and returns the index, 0 to 7, of the first whose WmMath.absCourse
        // distance from mAngle is under 23. Returns 0 when none matches.
        for(i=0; i<360; i+=45)
        {
			if(WmMath.absCourse(direction, i) < 23)
			{
				return i/45;
			}
		}

        return 0;
    }

	/**
	 * 转换信息（返回是否是RMC）
	 */
	public static boolean convert(String gps)
	{
		// The type is read at characters 3 to 5, after a three-character prefix such as "$GP". A
		// line shorter than 6 characters throws StringIndexOutOfBoundsException, which the replay
		// thread catches.
		if('R' == gps.charAt(3) && 'M' == gps.charAt(4) && 'C' == gps.charAt(5))
		{
			convertRMC(gps);
			// True marks an RMC line even when convertRMC rejected its field count, so the replay
			// still notifies and sleeps for it.
			return true;
		}

		if('G' == gps.charAt(3) && 'G' == gps.charAt(4) && 'A' == gps.charAt(5))
		{
			// GGA only updates sea level and returns false, so it triggers no notification; other
			// sentence types are ignored.
			convertGGA(gps);
		}

		return false;
	}

	/**
	 * 转换RMC
	 *
	 * [GPRMC,170536.700,A,4834.5153,N,00707.1621,W,5.41,0.00,260416,,,A*6A]
	 * 	"GPRMC",				0   RMC头
	 * 	"170536.700",  			1   UTC时间，hhmmss.sss格式,这里为17:05:36
	 *  "A",					2   状态，A=定位，V=未定位
	 *  "4834.5153",			3   纬度ddmm.mmmm格式，前面的0也将被传输，这里为 48度34.5153分
	 *  "N",					4   纬度半球N（北半球）或S（南半球）
	 *  "00707.1621", 			5   经度dddmm.mmmm格式，前面的0也将被传输，这里为 7度7.1621分
	 *  "W",					6   经度半球E=（东经）或W（西经）
	 *  "5.41",					7   地面速率(000.0~999.9节)，前面的0也将被传输
	 *  "0.00",					8   地面航向(000.0~359.9度，以真北为参考基准)，前面的0也将被传输
	 *  "260416",				9   UTC日期，ddmmyy格式，这里为16年4月26日
	 *  "",					  	10  磁偏角(000.0~180.0度，前面的0也将被传输)
	 *  "",					  	11  磁偏角方向，E=东或W=西
	 *  "A",					12  模式指示(仅NMEA0183 3.00版本输出，A=自主定位，D=差分，E=估算，N=数据无效)
	 *	"*6A"					13  校验和
	 *  [\r\n]
	 */
	private static boolean convertRMC(String gps)
	{
		//分隔符[,]，字段数[13]
		String[] node = gps.split(",");
		// split drops trailing empty strings, so a sentence whose last fields are empty has fewer
		// than 13 parts and updates nothing, not even the status.
		if(node.length != 13)
		{
			return false;
		}

		//状态
		if(node[2].compareToIgnoreCase("A") == 0)
		{
			mStatus = Status.LOCALED;
		} else
		{
			mStatus = Status.UNLOCAL;
		}

		//获取日期
		if(node[9].length() >= 2) mTime.mDay	= (node[9].charAt(0) - '0') * 10 + (node[9].charAt(1) - '0');
		// Date comes from ddmmyy, so "260416" gives day 26, month 4 and year 2016. Each part is
		// set only when the field is long enough, else the earlier value stays.
		if(node[9].length() >= 4) mTime.mMonth	= (node[9].charAt(2) - '0') * 10 + (node[9].charAt(3) - '0');
		if(node[9].length() >= 6)
        {
            mTime.mYear = (node[9].charAt(4) - '0') * 10 + (node[9].charAt(5) - '0') + 2000;
        }

		//获取时间
		if(node[1].length() >= 2) mTime.mHour	= (node[1].charAt(0) - '0') * 10 + (node[1].charAt(1) - '0');
		// Time comes from hhmmss, so "170536.700" gives 17:05:36; the fraction of a second is
		// dropped before correctTime shifts the result.
		if(node[1].length() >= 4) mTime.mMinute	= (node[1].charAt(2) - '0') * 10 + (node[1].charAt(3) - '0');
		if(node[1].length() >= 6) mTime.mSecond	= (node[1].charAt(4) - '0') * 10 + (node[1].charAt(5) - '0');

        //修正时间
        correctTime();

		//获取坐标（未定位时半球字段可能为空）
		if(node[4].length() > 0 && ('N' == node[4].charAt(0) || 'S' == node[4].charAt(0)))
		{
			// Position updates only when both hemisphere letters are present, so a fix-less
			// sentence with empty fields keeps the last position.
			if(node[6].length() > 0 && ('E' == node[6].charAt(0) || 'W' == node[6].charAt(0)))
			{
				// ddmm.mmmm: the first two digits give whole degrees times 100000, and the
				// minutes, scaled by 100000, are divided by 60. If "34.5153" scales to 3451530,
				// 57525 is added to 4800000, giving 4857525.
				int x = WmMath.translateStringToInt(node[3].substring(2),100000);
				mLat = (node[3].charAt(0) - '0') * 10 * 100000 + (node[3].charAt(1) - '0') * 100000;
				mLat += x/60;
				if(node[4].charAt(0) == 'S') mLat = -mLat;			//S负方向

				// Longitude has three degree digits, so "00707.1621" gives 700000 plus its minutes
				// over 60.
				x = WmMath.translateStringToInt(node[5].substring(3),100000);
				mLon = (node[5].charAt(0) - '0') * 100 * 100000 + (node[5].charAt(1) - '0') * 10 * 100000 + (node[5].charAt(2) - '0') * 100000;
				mLon += x/60;
				if(node[6].charAt(0) == 'W') mLon = -mLon;			//W负方向
			}
		}

		//速度(x1932/1000/1000)
		if(node[7].length() != 0)
		{
			// If "5.41" scales to 5410, the product 10452120 divided by 1000000 gives 10 after
			// integer division.
			mSpeed = (WmMath.translateStringToInt(node[7],1000) * 1932) / (1000 * 1000);
			// Unlike setSpeed, the offset applies only above 40. Any negative result is clamped to
			// 0.
			if(mSpeed > 40)
			{
				mSpeed += mSpeedMode;
			}
			if(mSpeed < 0)
			{
				mSpeed = 0;
			}
		}

		//航向角度
		if(node[8].length() != 0)
		{
			// Text that is not a number throws NumberFormatException, leaving the fields parsed
			// before this line already updated.
			mAngle = (int)(Float.parseFloat(node[8]));
		}

		return true;
	}

	/**
	 * 转换GGA
	 */
	private static boolean convertGGA(String gps)
	{
		//分隔符[,]
		String[] node = gps.split(",");

        //海拔高度
		mSealevel = WmMath.translateStringToInt(node[9]);

		// Altitude is field 9. Fewer than 10 fields throws ArrayIndexOutOfBoundsException. The
		// true result is not used by convert.
		return true;
	}

	/**
	 * 获取定位管理器
	 */
	public static LocationManager getLocationManager()
	{
		return mLocationManager;
	}

	//读取GPS文件
	private static void readFile()
	{
		// Each RMC line notifies and then waits one second, so the file plays back at one fix per
		// second while other lines are consumed without delay.
		mThreadReadGpsFile = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					String gps; //GPS语句

					for(;!mThreadReadGpsFileExit;)
					{
						gps = mFileReader.readLine();
						if(gps != null && gps.isEmpty())
						{
							continue;
						}
						if(gps == null)
						{
							//[  测试代码  ]Begin
							// quit() closes the reader under this lock; once it has, the file is not reopened.
							synchronized(GPS_CHANGE_BROAD)
							{
								if(mThreadReadGpsFileExit)
								{
									break;
								}
								mFileReader.close();
								mFileReader = new BufferedReader(new InputStreamReader(new FileInputStream(mGpsFile)));
							}
							//[  测试代码  ]End
							continue;
						}
						// A short or malformed line throws in convert and is skipped, so the replay goes on.
						boolean rmc = false;
						try
						{
							rmc = convert(gps);
						} catch(RuntimeException e)
						{
							e.printStackTrace();
						}
						if(rmc)
                        {
							// The copy-on-write list lets this loop run while the UI thread adds
							// or removes handlers, without ConcurrentModificationException.
							for(Handler handler : mNofityList)														//通知消息
							{
								RenveNia.sendMessage(handler, NOTIFY_MSG_TYPE, 0);//发送消息
							}

							Thread.sleep(1000);
						}
					}
				} catch(Exception e)
				{
					// Any other exception ends the thread, including the interrupt from stopReadGps or
					// a read on the reader it closed.
					e.printStackTrace();
				}
			}
		});

		// Clearing the flag before start keeps a true value left by an earlier stopReadGps from
		// ending the new thread at once.
		mThreadReadGpsFileExit = false;
		mThreadReadGpsFile.start();
	}

	//停止读取GPS
	private static void stopReadGps()
	{
		if(mThreadReadGpsFile == null)
		{
			return;
		}

		// Interrupting makes the one-second sleep throw InterruptedException, which the outer
		// catch turns into the thread's exit.
		mThreadReadGpsFile.interrupt();

		mThreadReadGpsFileExit = true;//退出
		mThreadReadGpsFile = null;

		//停止监听
		try
		{
			// Nulling the reader makes isRunning false and lets a later startReadGps open the file
			// again.
			mFileReader.close();
			mFileReader = null;
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	//开始读取GPS
	private static boolean startReadGps(String name)
	{
		// An open reader means replay is already running, so a repeated init neither reopens the
		// file nor starts a second thread.
		if(mFileReader != null)
		{
			return true;
		}

		//如無文件
		mGpsFile = new File(name);
		if(!mGpsFile.exists())
		{
			mGpsFile = null;
			return false;
		}

		//打開文件
		try
		{
			mFileReader = new BufferedReader(new InputStreamReader(new FileInputStream(mGpsFile)));
		} catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}

		//開始讀取
		readFile();

		return true;
	}

	//打开数字位置监听
	private static boolean openDeviceLocationListener(Context context)
	{
		if(mLocationManager != null)
		{
			return true;
		}

		try
		{
			/* Use the LocationManager class to obtain GPS locations */
			mLocationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			mLocationListener = new LocationListener()
			{
				public void onLocationChanged(Location location)
				{
					int i;

					// Each device fix counts as located. Its values go through the same setters as
					// the public API, so the speed offset and the time shift apply here too.
					mStatus = Status.LOCALED;//连接成功
					setLat(location.getLatitude());
					setLon(location.getLongitude());
					setSpeed(location.getSpeed());
					setAngle(location.getBearing());
					setSealevel(location.getAltitude());
					setTime(location.getTime() / 1000);
					correctTime();//修正时间

					for(i=0; mNofityList != null && i<mNofityList.size(); i++)//通知消息
					{
						RenveNia.sendMessage(mNofityList.get(i), NOTIFY_MSG_TYPE, 0);//发送消息
					}
				}

				public void onStatusChanged(String provider, int status, Bundle extras)
				{
				}

				public void onProviderEnabled(String provider)
				{
				}

				public void onProviderDisabled(String provider)
				{
				}
			};
			mGpsStatuslistener = new GpsStatus.Listener()
			{

				@Override
				public void onGpsStatusChanged(int event)
				{
				}
			};

			mLocationManager.addGpsStatusListener(mGpsStatuslistener);
			// GPS provider only, at most about once per 1000 ms and with no minimum distance, so a
			// stationary device still receives updates.
			mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mLocationListener);
		} catch(Exception e)
		{
			// Any failure, such as a missing location permission, is reported as false, and no
			// manager is kept, so isRunning() answers false and a later init tries again.
			mLocationManager = null;
			return false;
		}

		return true;
	}

	//关闭数字位置监听
	private static void closeDeviceLocationListener()
	{
		if(mLocationManager == null)
		{
			return;
		}

		mLocationManager.removeGpsStatusListener(mGpsStatuslistener);
		mLocationManager.removeUpdates(mLocationListener);

		mGpsStatuslistener = null;
		mLocationListener = null;
		mLocationManager = null;
	}

    //是否正在启动GPS
    public static boolean isRunning()
    {
        // True while either source is active: a registered device listener or an open replay file.
        return null != mLocationManager || null != mFileReader;
    }

	/*
	 * 初始化
	 */
	public static boolean init(Context context, String path, int speedMode)
	{
		boolean ret = true;
		// path is joined as given, so it must end with a separator. The file's presence alone
		// chooses replay over the device GPS.
		String name = path + "gps1.txt";

		// Locking on the interned string constant means this shares one lock with quit() and with any
		// other code that synchronizes on the same string.
		synchronized(GPS_CHANGE_BROAD)
		{
			// Set before either source starts, so the first reading already uses the new offset.
			setSpeedMod(speedMode);
			if(new File(name).exists())
			{
				ret = startReadGps(name);//开始读取GPS
			} else
			{
				ret = openDeviceLocationListener(context);//打开数字位置监听
			}
			Log.d("WM_Edog", "start gps!!!!");
		}

		return ret;
	}

	/*
	 * 退出
	 */
	public static void quit()
	{
		synchronized(GPS_CHANGE_BROAD)
		{
			closeDeviceLocationListener();//关闭数字位置监听
			stopReadGps();//停止读取GPS
			Log.d("WM_Edog", "close gps!!!!!");
		}
	}

	//通知注册
	public static void registerNotify(Handler handler)
	{
		if(null == mNofityList)
		{
			return;
		}
		// Duplicates are kept, so a handler registered twice gets two messages per update and
		// needs two unregisterNotify calls.
		mNofityList.add(handler);
	}

	//通知取消
	public static void unregisterNotify(Handler handler)
	{
		if(null == mNofityList)
		{
			return;
		}
		mNofityList.remove(handler);
	}
}
