/*
 * Static helpers around Android system services: the device id, whether a network is connected, a
 * sleep that swallows interrupts, a Handler message shortcut and a check for a Chinese-language
 * locale. They share no state, and each call reads the given Context afresh.
 */
package com.RenveNia;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class RenveNia {

	/**
	 * The device's IMEI, or "" where the device has none or refuses it.
	 */
	public static String getImei(Context context) {
		// Any failure falls back to the empty string. This covers a missing phone-state permission
		// and a null service, whose NullPointerException the catch also takes.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static boolean isNewworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, so the null test must come first.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// An interrupt only ends the sleep early. The method still returns normally.
			e.printStackTrace();
		}
	}

	public static void sendMessage(Handler handler, int what, int arg1) {
		// A pooled Message bound to this handler, with arg2 always 0 and no obj.
		handler.sendMessage(handler.obtainMessage(what, arg1, 0));
	}

	public static boolean isZh(Context context) {
		// Only the language code is compared, so every Chinese region counts.
		return context.getResources().getConfiguration().locale.getLanguage().equals(Locale.CHINESE.getLanguage());
	}
}
