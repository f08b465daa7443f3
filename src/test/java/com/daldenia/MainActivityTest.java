/*
 * Checks the login screen against the stub account server. It covers the prefilled fields and the
 * remember box, the account remembered after a successful login, and account and terminal logins
 * leading to the full or reduced menu. It also checks the alert text for each kind of failed
 * login. failedLogin waits for an alert with a message and checks that the screen stayed open. It
 * then clears the recorded dialogs so the next call waits for a new one.
 */
package com.daldenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.taltarex.WmSetting;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestBase {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void loginScreenShowsTheRememberedAccountOrTheDefaultSerial() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nothing saved, the serial field shows the default serial and the remember box
        // starts checked.
        assertEquals("0860000000000000", text(main, R.id.et_zh));
        CheckBox remember = main.findViewById(R.id.cb_mima);
        assertTrue(remember.isChecked());

        main = logIn("demo", "123456");
        waitFor(main::isFinishing);
        // A new instance reads the saved account back, so both fields show what was typed.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("demo", text(main, R.id.et_zh));
        assertEquals("123456", text(main, R.id.et_mima));

        ((CheckBox) main.findViewById(R.id.cb_mima)).performClick();
        // Unchecking remember is expected to store the setting at once and empty both fields.
        assertFalse(WmSetting.getDefaultSave());
        assertEquals("", text(main, R.id.et_zh));
        assertEquals("", text(main, R.id.et_mima));
    }

    @Test
    public void accountLoginListsTheTerminalsAndShowsTheWholeMenu() throws Exception {
        MenuActivity menu = logInToMenu("demo", "123456");
        // An account login loads its terminals and makes the first one's serial and password the
        // defaults.
        assertEquals(2, WmProtol.mListTerminal.size());
        assertEquals("Car 1", WmProtol.mListTerminal.get(0).mRemarks);
        assertEquals("0860000000000001", WmSetting.getDefaultSerialNo());
        assertEquals(WmProtol.mListTerminal.get(0).mPassword, WmSetting.getDefaultPassword());
        assertTrue(shown(menu, R.id.second_line_picture));
        assertTrue(shown(menu, R.id.second_line_text));
    }

    @Test
    public void terminalLoginShowsTheMenuWithoutItsSecondRow() throws Exception {
        // Logging in with a serial and password leaves the user name empty and hides the menu's
        // second row.
        MenuActivity menu = logInToMenu("0860000000000009", "888888");
        assertEquals("", WmProtol.mUserName);
        assertEquals("0860000000000009", WmSetting.getDefaultSerialNo());
        assertTrue(shown(menu, R.id.id_loca));
        assertFalse(shown(menu, R.id.second_line_picture));
        assertFalse(shown(menu, R.id.second_line_text));
    }

    private static String failedLogin(String user, String password) throws Exception {
        MainActivity main = logIn(user, password);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(main.isFinishing());
        // Without the reset, the next call would find this dialog and return at once.
        ShadowAlertDialog.reset();
        return shadowOf(alert).getMessage().toString();
    }

    @Test
    public void failedLoginsEachEndInTheirOwnMessage() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.NoUser), failedLogin("nobody", "123456"));
        assertEquals(app.getString(R.string.Test_password), failedLogin("demo", "654321"));
        // A terminal with a wrong password gets the same message as an account with a wrong
        // password.
        assertEquals(app.getString(R.string.Test_password), failedLogin("0860000000000009", "000000"));
        // With the server stopped, the message must differ from both login errors.
        server.stop();
        String unreachable = failedLogin("demo", "123456");
        assertNotEquals(app.getString(R.string.NoUser), unreachable);
        assertNotEquals(app.getString(R.string.Test_password), unreachable);

        // With no active network, the toast is already shown when logIn returns, without waitFor,
        // and the screen stays open.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = logIn("demo", "123456");
        assertEquals(app.getString(R.string.Detection_network), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
