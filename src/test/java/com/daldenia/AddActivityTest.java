/*
 * Drives the add-device screen, opened from the menu after logging in as the seed account, against
 * the account server started by AppTestBase. fill types the IMEI, remarks and password and taps
 * the add button. The tests then idle the main looper until the screen finishes or the expected
 * toast appears.
 */
package com.daldenia;

import static org.junit.Assert.*;

import android.widget.TextView;

import com.RenveNia.WmEncrypter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddActivityTest extends AppTestBase {

    private static void fill(AddActivity add, String imei, String remarks, String password) {
        ((TextView) add.findViewById(R.id.et_imei)).setText(imei);
        ((TextView) add.findViewById(R.id.et_remarks)).setText(remarks);
        ((TextView) add.findViewById(R.id.et_password)).setText(password);
        add.findViewById(R.id.btn_add_device).performClick();
    }

    @Test
    public void addsATerminalToTheAccount() throws Exception {
        AddActivity add = (AddActivity) openFromMenu(R.id.id_add_device);
        fill(add, "0860000000000005", "Машина 1", "123456");
        waitFor(add::isFinishing);
        // The seed account starts with two terminals, so a third one means the add went through.
        assertEquals(3, WmProtol.mListTerminal.size());

        // Logging in again is expected to fill the list from the server, so the checks that follow
        // show that the remarks and the MD5 of the password were stored.
        assertEquals("ok", WmProtol.login("demo", WmEncrypter.encryptByMD5("123456")));
        WmProtol.Terminal added = WmProtol.mListTerminal.get(2);
        assertEquals("0860000000000005", added.mSerialNo);
        assertEquals("Машина 1", added.mRemarks);
        assertEquals(WmEncrypter.encryptByMD5("123456"), added.mPassword);
    }

    @Test
    public void refusesAnEmptyImeiOrPasswordAndShowsTheServersReason() throws Exception {
        AddActivity add = (AddActivity) openFromMenu(R.id.id_add_device);
        fill(add, "", "", "123456");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // An empty IMEI gets its own prompt, and an empty password gets a different one.
        assertEquals(add.getString(R.string.Machine_number_or_IMEI_number), ShadowToast.getTextOfLatestToast());
        fill(add, "0860000000000009", "", "");
        waitFor(() -> add.getString(R.string.Default_password_6_zero).equals(ShadowToast.getTextOfLatestToast()));

        fill(add, "0860000000000009", "Spare", "000000");
        // The server's own refusal text is shown as the toast, and the screen stays open with the
        // list unchanged.
        waitFor(() -> "wrong terminal password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        assertEquals(2, WmProtol.mListTerminal.size());
    }
}
