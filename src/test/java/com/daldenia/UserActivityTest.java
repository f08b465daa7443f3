/*
 * Opens UserActivity from the menu as demo and checks it against the account server: the rows it
 * lists, choosing and deleting a terminal, and two password changes in one session. Logins through
 * WmProtol show what actually reached the server.
 */
package com.daldenia;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.RenveNia.WmEncrypter;
import com.taltarex.WmSetting;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class UserActivityTest extends AppTestBase {

    /**
     * The row is taken from the adapter, not from the list's children, so no layout pass is
     * needed; each call builds the view anew, with nothing passed to reuse.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsChoosesAndDeletesTerminals() throws Exception {
        UserActivity user = (UserActivity) openFromMenu(R.id.id_user);
        ListView list = user.findViewById(R.id.ListView);
        // The list has one row more than demo has terminals: row 0 opens the password dialog, and
        // after the delete 2 rows stand against 1 terminal on the server.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Truck", ((TextView) row(list, 2).findViewById(R.id.TextViewListViewCheckTitle)).getText());
        assertEquals("0860000000000002",
                ((TextView) row(list, 2).findViewById(R.id.TextViewListViewCheckContext)).getText());

        // Checking a terminal's box makes it the default, stored with the encryptByMD5 value of
        // its password 123123.
        row(list, 2).findViewById(R.id.CheckBoxListViewCheck).performClick();
        assertEquals("0860000000000002", WmSetting.getDefaultSerialNo());
        assertEquals(WmEncrypter.encryptByMD5("123123"), WmSetting.getDefaultPassword());

        row(list, 2).findViewById(R.id.ImageViewListViewDelete).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Deleting the default terminal makes the default fall back to 0860000000000001 and its
        // password.
        assertEquals("0860000000000001", WmSetting.getDefaultSerialNo());
        assertEquals(WmEncrypter.encryptByMD5("000000"), WmSetting.getDefaultPassword());
        assertEquals("ok", WmProtol.login("demo", WmEncrypter.encryptByMD5("123456")));
        assertEquals(1, WmProtol.mListTerminal.size());
    }

    private static void changePassword(UserActivity user, String first, String second) {
        ListView list = user.findViewById(R.id.ListView);
        list.performItemClick(row(list, 0), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.change_et_password)).setText(first);
        ((TextView) dialog.findViewById(R.id.change_et_repeat_password)).setText(second);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void changesThePasswordWhenBothFieldsMatch() throws Exception {
        UserActivity user = (UserActivity) openFromMenu(R.id.id_user);
        changePassword(user, "abc123", "abc124");
        waitFor(() -> user.getString(R.string.new_password_errors).equals(ShadowToast.getTextOfLatestToast()));

        changePassword(user, "abc123", "abc123");
        waitFor(() -> user.getString(R.string.change_password_suc).equals(ShadowToast.getTextOfLatestToast()));
        // Counting toasts here, because the second success repeats the first one's text and
        // waiting on the text would end at once.
        int toasts = ShadowToast.shownToastCount();
        changePassword(user, "abc456", "abc456"); // again in the same session
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals(user.getString(R.string.change_password_suc), ShadowToast.getTextOfLatestToast());
        // "-4" is the server's answer to a wrong password. The second change passes only if the
        // app sends the password set by the first change as the old one.
        assertEquals("-4", WmProtol.login("demo", WmEncrypter.encryptByMD5("abc123")));
        assertEquals("ok", WmProtol.login("demo", WmEncrypter.encryptByMD5("abc456")));
    }
}
