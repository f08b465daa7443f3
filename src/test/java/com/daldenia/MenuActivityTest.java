/*
 * Logs in as demo and presses three menu buttons. Each button must start WebViewActivity with its
 * own title and with a URL naming the default terminal and its password. With the default serial
 * number emptied, a button only shows a toast, and the close button finishes the menu and leads
 * back to MainActivity.
 */
package com.daldenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.RenveNia.WmEncrypter;
import com.taltarex.WmSetting;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MenuActivityTest extends AppTestBase {

    @Test
    public void menuOpensThePagesOfTheDefaultTerminal() throws Exception {
        MenuActivity menu = logInToMenu("demo", "123456");
        int[] ids = {R.id.id_loca, R.id.id_machine, R.id.id_track};
        int[] titles = {R.string.Lane_last_track_position, R.string.Basic_service_information_function,
                R.string.Trajectory_query_function};
        String[] pages = {"PhoneLocal", "PhoneInfo", "PhoneTrack"};
        for (int i = 0; i < ids.length; i++) {
            menu.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // start caused by its own click, and the null at the end proves that the last click
            // started nothing.
            Intent intent = shadowOf(menu).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(menu.getString(titles[i]), intent.getStringExtra("title"));
            assertTrue(intent.getStringExtra("url").contains(pages[i] + "Ex.aspx")); // the device speaks en-US
            // The demo login leaves 0860000000000001, with password 000000, as the default
            // terminal.
            assertTrue(intent.getStringExtra("url").endsWith("SerialNo=0860000000000001&Psw="
                    + WmEncrypter.encryptByMD5("000000")));
        }

        WmSetting.setDefaultSerialNo("");
        menu.findViewById(R.id.id_track).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(menu.getString(R.string.Account_checking), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());

        menu.findViewById(R.id.set_close_zh).performClick();
        assertTrue(menu.isFinishing());
        assertTrue(next() instanceof MainActivity);
    }
}
