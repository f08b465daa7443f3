/*
 * Keeps app settings as static fields mirrored in the SharedPreferences file named by
 * SETTING_NAME. init reads the stored strings, flags, view positions and per-type flags into the
 * fields on its first call. It then checks that the stored machine id matches the one
 * RenveNia.getImei reports. Getters only read the cached fields. Each setter skips the write when
 * the value matches the cached one; otherwise it updates the field and commits its key. Setters
 * and reset open the file through mContext, so init must run before any of them.
 */
package com.taltarex;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.RenveNia.RenveNia;
import com.RenveNia.WmGps;

public class WmSetting {
	public static final int PROGRAM_VERSION = 31007;
	/**
	 * Number of per-type flags. Types are numbered 1..TYPE_NUM and this sizes mTypeCanPlay, so
	 * raising it also makes init read new TypeCanPlayN keys.
	 */
	public static final int TYPE_NUM = 37;

	/**
	 * Name of the preferences file; every read and write in this class opens it with MODE_PRIVATE.
	 */
	private static final String SETTING_NAME = "WmSetting";
	/**
	 * Keys of the stored entries. init and the setters look values up by these exact strings, so
	 * renaming one leaves values stored under the old key unread.
	 */
	public static final String USER_NAME = "UserName";
	public static final String USER_PASSWORD = "UserPassword";
	public static final String MACHINE_ID = "MachineId";
	public static final String SERIAL_NO = "SerialNo";
	public static final String DEFAULT_SERIAL_NO = "DefaultSerialNo";
	public static final String DEFAULT_PASSWORD = "DefaultPassword";
	public static final String DEFAULT_SAVE = "DefaultSave";
	public static final String FLOAT_VIEW_X = "FloatViewX";
	public static final String FLOAT_VIEW_Y = "FloatViewY";
	public static final String AUTO_MUTE_FLOAT_VIEW_X = "AutoMuteFloatViewX";
	public static final String AUTO_MUTE_FLOAT_VIEW_Y = "AutoMuteFloatViewY";
	/**
	 * Prefix only: the stored key is this plus the 1-based type number, e.g. type 5 is kept under
	 * TypeCanPlay5.
	 */
	public static final String TYPE_CAN_PLAY = "TypeCanPlay";
	public static final String UP_SPEED_OPENED = "UpSpeedOpened";
	public static final String UP_SPEED = "UpSpeed";
	public static final String SPEED_MOD = "SpeedMode";
	public static final String USE_VOICE_COMPLAIN = "UseVoiceComplain";
	public static final String MAP_ROATE_BY_GPS = "MapRoateByGps";

	/**
	 * Set by the first init call and used by every setter and reset to open the preferences file;
	 * it stays null until init runs.
	 */
	public static Context mContext = null;
	private static String mUserName = "";
	private static String mUserPassword = "";
	private static String mMachineId = "";
	private static String mSerialNo = "";
	private static String mDefaultSerialNo = "";
	private static String mDefaultPassword = ""; 
	private static boolean mDefaultSave = true;
	private static int mFloatViewX = 0;
	private static int mFloatViewY = 0;
	private static int mAutoMuteFloatViewX = 0;
	private static int mAutoMuteFloatViewY = 0;
	/**
	 * Slot index is type minus 1; all slots are false until init loads them.
	 */
	private static boolean[] mTypeCanPlay = new boolean[TYPE_NUM];
	private static boolean mUpSpeedOpened = true;
	/**
	 * Zero after class loading; init does not read it, so it changes only through setUpSpeed.
	 */
	private static int mUpSpeed;
	/**
	 * Zero after class loading; init does not read it, so it changes only through setSpeedMod.
	 */
	private static int mSpeedMod;
	private static boolean mUseVoiceComplain = true;
	private static boolean mMapRoateByGps = true;
	/**
	 * Makes init load the file only once; reset leaves it true.
	 */
	private static boolean mSettingInited = false;
	
	public static void init(Context context) {
		// Later calls keep the first context and the cached fields.
		if ( mSettingInited ) {
			return;
		}
		mSettingInited = true;
		mContext = context;
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		mUserName = settings.getString(USER_NAME, "");
		mUserPassword = settings.getString(USER_PASSWORD, "");
		mMachineId = settings.getString(MACHINE_ID, "");
		mSerialNo = settings.getString(SERIAL_NO, "");
		mDefaultSerialNo = settings.getString(DEFAULT_SERIAL_NO, "");
		mDefaultPassword = settings.getString(DEFAULT_PASSWORD, "");
		mDefaultSave = settings.getBoolean(DEFAULT_SAVE, true);
		mFloatViewX = settings.getInt(FLOAT_VIEW_X, 0);
		mFloatViewY = settings.getInt(FLOAT_VIEW_Y, 0);
		mAutoMuteFloatViewX = settings.getInt(AUTO_MUTE_FLOAT_VIEW_X, 0);
		mAutoMuteFloatViewY = settings.getInt(AUTO_MUTE_FLOAT_VIEW_Y, 0);
		// Walks the 1-based type numbers so the key suffixes match what setTypeCanPlay writes.
		for (int type = 1; type <= TYPE_NUM; type++) {
			mTypeCanPlay[type - 1] = settings.getBoolean(TYPE_CAN_PLAY + String.valueOf(type), false);
		}
		mUpSpeedOpened = settings.getBoolean(UP_SPEED_OPENED, true);
		mUseVoiceComplain = settings.getBoolean(USE_VOICE_COMPLAIN, false);
		mMapRoateByGps = settings.getBoolean(MAP_ROATE_BY_GPS, true);

		Log.d("WM_Edog", "init setting!!!!");
		// When the id reported by RenveNia.getImei differs from the stored one, setMachineId
		// caches and persists the new id. That result must be non-null, since equals is called on
		// it.
		if ( !RenveNia.getImei(mContext).equals(mMachineId) ) {
			setMachineId(RenveNia.getImei(mContext));
			return;
		}
	}
	
	/**
	 * Removes every key in one synchronous commit. The static fields keep their current values,
	 * and because mSettingInited stays true, a later init does not reload defaults.
	 */
	public static void reset() {
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
		editor.commit();
	}
	
	public static String getUserName() {
		return mUserName;
	}
	
	public static void setUserName(String value) {
		// compareTo returns 0 only for equal strings, so an unchanged name causes no write. A null
		// value throws NullPointerException here.
		if ( mUserName.compareTo(value) == 0 ) {
			return;
		}
		mUserName = value;
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USER_NAME, mUserName);
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}
	
	public static String getUserPassword() {
		return mUserPassword;
	}
	
	public static void setUserPassword(String value) {
		// Same equality test as setUserName; the password is stored exactly as passed.
		if ( mUserPassword.compareTo(value) == 0 ) {
			return;
		}
		mUserPassword = value;
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(USER_PASSWORD, mUserPassword);
		editor.commit();
	}
	
	public static String getMachineId() {
		return mMachineId;
	}
	
	/**
	 * Also called by init when the reported device id no longer matches the stored one.
	 */
	public static void setMachineId(String value) {
		if ( mMachineId.compareTo(value) == 0 ) {
			return;
		}
		mMachineId = value;
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(MACHINE_ID, mMachineId);
		editor.commit();
	}
	
	public static String getSerialNo() {
		return mSerialNo;
	}
	
	public static void setSerialNo(String value) {
		// Null on either side is ignored, so this method cannot store a null serial.
		if ( value == null || mSerialNo == null || mSerialNo.compareTo(value) == 0 ) {
			return;
		}
		mSerialNo = value;
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(SERIAL_NO, mSerialNo);
		editor.commit();
	}

	public static String getDefaultSerialNo() {
		return mDefaultSerialNo;
	}
	
	public static void setDefaultSerialNo(String value) {
		if ( value == null || mDefaultSerialNo == null ||  mDefaultSerialNo.compareTo(value) == 0 ) {
			return;
		}
		mDefaultSerialNo = value;
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(DEFAULT_SERIAL_NO, mDefaultSerialNo);
		editor.commit();
	}
	public static String getDefaultPassword() {
		return mDefaultPassword;
	}
	
	public static void setDefaultPassword(String value) {
		if ( value == null || mDefaultPassword == null || mDefaultPassword.compareTo(value) == 0 ) {
			return;
		}
		mDefaultPassword = value;
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(DEFAULT_PASSWORD, mDefaultPassword);
		editor.commit();
	}
	
	public static boolean getDefaultSave() {
		return mDefaultSave;
	}
	
	public static void setDefaultSave(boolean value) {
		if ( value == mDefaultSave ) {
			return;
		}
		mDefaultSave = value;
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(DEFAULT_SAVE, mDefaultSave);
		editor.commit();
	}
	
	public static int getFloatViewX() {
		return mFloatViewX;
	}
	
	/**
	 * Writes only the X key; setFloatView stores both coordinates in one commit.
	 */
	public static void setFloatViewX(int x) {
		if ( x == mFloatViewX ) {
			return;
		}
		mFloatViewX = x;
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(FLOAT_VIEW_X, mFloatViewX);
		editor.commit();
	}
	
	public static int getFloatViewY() {
		return mFloatViewY;
	}
	
	public static void setFloatViewY(int y) {
		if ( y == mFloatViewY ) {
			return;
		}
		mFloatViewY = y;
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(FLOAT_VIEW_Y, mFloatViewY);
		editor.commit();
	}
	
	/**
	 * If either coordinate differs, both keys are written together in a single commit.
	 */
	public static void setFloatView(int x, int y) {
		if ( x == mFloatViewX && y == mFloatViewY ) {
			return;
		}
		mFloatViewX = x;
		mFloatViewY = y;
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(FLOAT_VIEW_X, mFloatViewX);
		editor.putInt(FLOAT_VIEW_Y, mFloatViewY);	
		editor.commit();
	}
	
	public static int getAutoMuteFloatViewX() {
		return mAutoMuteFloatViewX;
	}
	
	public static void setAutoMuteFloatViewX(int x) {
		if ( x == mAutoMuteFloatViewX ) {
			return;
		}
		mAutoMuteFloatViewX = x;
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(AUTO_MUTE_FLOAT_VIEW_X, mAutoMuteFloatViewX);
		editor.commit();
	}
	
	public static int getAutoMuteFloatViewY() {
		return mAutoMuteFloatViewY;
	}
	
	public static void setAutoMuteFloatViewY(int y) {
		if ( y == mAutoMuteFloatViewY ) {
			return;
		}
		mAutoMuteFloatViewY = y;
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(AUTO_MUTE_FLOAT_VIEW_Y, mAutoMuteFloatViewY);
		editor.commit();
	}
	
	/**
	 * type is 1-based: type 1 reads index 0 and type 37 reads index 36. Anything outside
	 * 1..TYPE_NUM reads as false, and so does a type that was never set.
	 */
	public static boolean getTypeCanPlay(int type) {
		if ( type <= 0 || type > TYPE_NUM ) {
			return false;
		}
		return mTypeCanPlay[type - 1];
	}
	
	public static void setTypeCanPlay(int type, boolean canPlay) {
		if ( type <= 0 || type > TYPE_NUM ) {
			return;
		}
		// Array slot for the 1-based type. The key below still uses the 1-based number, e.g. type
		// 1 writes TypeCanPlay1 from slot 0.
		int t = type - 1;
		if ( mTypeCanPlay[t] == canPlay ) {
			return;
		}
		mTypeCanPlay[t] = canPlay;
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(TYPE_CAN_PLAY + String.valueOf(type), mTypeCanPlay[t]);
		editor.commit();
	}
	
	public static boolean getUpSpeedOpened() {
		return mUpSpeedOpened;
	}
	
	public static void setUpSpeedOpened(boolean opened) {
		if ( opened == mUpSpeedOpened ) {
			return;
		}
		mUpSpeedOpened = opened;
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(UP_SPEED_OPENED, mUpSpeedOpened);
		editor.commit();
	}
	
	public static int getUpSpeed() {
		return mUpSpeed;
	}
	
	/**
	 * A zero limit means no speed counts as over it. Otherwise the test is strict: with mUpSpeed
	 * 80, speed 81 returns true and speed 80 returns false.
	 */
	public static boolean isUpSpeed(int speed) {
		if ( mUpSpeed == 0 ) {
			return false;
		}
		if ( speed > mUpSpeed ) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns true only when the value changed and was stored.
	 */
	@SuppressWarnings("unused")
	private static boolean setUpSpeed(int upSpeed) {
		if ( upSpeed == mUpSpeed ) {
			return false;
		}
		mUpSpeed = upSpeed;
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(UP_SPEED, mUpSpeed);
		editor.commit();
		return true;
	}
	
	public static int getSpeedMod() {
		return mSpeedMod;
	}
	
	/**
	 * Same change test as setUpSpeed. After storing the new mode it passes it to WmGps.setSpeed;
	 * nothing is passed when the mode is unchanged.
	 */
	@SuppressWarnings("unused")
	private static boolean setSpeedMod(int speedMod) {
		if ( speedMod == mSpeedMod ) {
			return false;
		}
		mSpeedMod  = speedMod;
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(SPEED_MOD, mSpeedMod);
		editor.commit();
		WmGps.setSpeed(getSpeedMod());
		return true;
	}
	
	public static boolean getUseVoiceComplain() {
		return mUseVoiceComplain;
	}
	
	/**
	 * Returns true when the flag changed and was persisted, false when it already held that value.
	 */
	public static boolean setUseVoiceComplain(boolean value) {
		if ( value == mUseVoiceComplain ) {
			return false;
		}
		mUseVoiceComplain = value;
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(USE_VOICE_COMPLAIN, mUseVoiceComplain);
		editor.commit();
		return true;
	}
	
	public static boolean getMapRoateByGps() {
		return mMapRoateByGps;
	}

	/**
	 * Same pattern: false means no change and no write.
	 */
	public static boolean setMapRoateByGps(boolean value) {
		if ( value == mMapRoateByGps ) {
			return false;
		}
		mMapRoateByGps = value;
		SharedPreferences settings = mContext.getSharedPreferences(SETTING_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(MAP_ROATE_BY_GPS, mMapRoateByGps);
		editor.commit();
		return true;
	}
}
