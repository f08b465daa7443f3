/*
 * Checks that WmSetting's values come back from storage after a simulated process restart. It also
 * checks that the machine id follows the IMEI while READ_PHONE_STATE is granted, is "" otherwise,
 * and is kept in the WmSetting preferences. restart() resets static fields by reflection and calls
 * init again, so every read after it must come from what init loads.
 */
package com.taltarex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WmSettingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A new process: the statics are cached once per process, so start them anew and init again. */
    private void restart() throws Exception {
        setStatic("mSettingInited", false);
        // These two get the opposite of what valuesSurviveRestart stores (false, and true for type
        // 5), so its asserts fail unless init overwrites them from storage.
        setStatic("mUpSpeedOpened", true);
        setStatic("mTypeCanPlay", new boolean[WmSetting.TYPE_NUM]);
        WmSetting.init(app);
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field f = WmSetting.class.getDeclaredField(name);
        f.setAccessible(true);
        // null stands for the target object, as the field is static.
        f.set(null, value);
    }

    @Test
    public void valuesSurviveRestart() throws Exception {
        restart();
        WmSetting.setUserName("alice");
        WmSetting.setUserPassword("pw1");
        WmSetting.setSerialNo("SN7");
        WmSetting.setDefaultSerialNo("SN8");
        WmSetting.setDefaultPassword("E10A");
        WmSetting.setDefaultSave(false);
        WmSetting.setFloatView(12, 34);
        WmSetting.setAutoMuteFloatViewX(5);
        WmSetting.setAutoMuteFloatViewY(6);
        assertTrue(WmSetting.setUseVoiceComplain(true));
        assertTrue(WmSetting.setMapRoateByGps(false));
        WmSetting.setUpSpeedOpened(false);
        WmSetting.setTypeCanPlay(5, true);
        restart();
        assertFalse(WmSetting.getUpSpeedOpened());
        assertTrue(WmSetting.getTypeCanPlay(5));
        assertFalse(WmSetting.getTypeCanPlay(6));
        assertEquals("alice", WmSetting.getUserName());
        assertEquals("pw1", WmSetting.getUserPassword());
        assertEquals("SN7", WmSetting.getSerialNo());
        assertEquals("SN8", WmSetting.getDefaultSerialNo());
        assertEquals("E10A", WmSetting.getDefaultPassword());
        assertFalse(WmSetting.getDefaultSave());
        assertEquals(12, WmSetting.getFloatViewX());
        assertEquals(34, WmSetting.getFloatViewY());
        assertEquals(5, WmSetting.getAutoMuteFloatViewX());
        assertEquals(6, WmSetting.getAutoMuteFloatViewY());
        assertTrue(WmSetting.getUseVoiceComplain());
        assertFalse(WmSetting.getMapRoateByGps());
    }

    @Test
    public void machineIdFollowsImei() throws Exception {
        restart(); // the device refuses the IMEI without READ_PHONE_STATE
        // Without the permission the id is "", not null.
        assertEquals("", WmSetting.getMachineId());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("861234");
        restart();
        assertEquals("861234", WmSetting.getMachineId());
        // A changed IMEI replaces the id found at the earlier start, so the stored value does not
        // win over the device.
        shadowOf(tm).setDeviceId("869999");
        restart();
        assertEquals("869999", WmSetting.getMachineId());
        // The value also lands in the "WmSetting" preferences under MACHINE_ID, so it is stored,
        // not only held in a static.
        assertEquals("869999", app.getSharedPreferences("WmSetting", 0).getString(WmSetting.MACHINE_ID, null));
    }
}
