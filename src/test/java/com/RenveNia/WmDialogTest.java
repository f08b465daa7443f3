/*
 * Robolectric tests for WmDialog. WmDialog posts alerts, a progress dialog and toasts to the main
 * looper, so every check follows an idle(). The tests pin down that each alert reports to its
 * callback once: true for the positive button, false for the negative button or a cancel. A dialog
 * that is replaced or dismissed reports nothing. They also show that progress text updates stop
 * reaching the view once the dialog is hidden.
 */
package com.RenveNia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;
import com.daldenia.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WmDialogTest {
    private Activity act;
    private final List<Boolean> results = new ArrayList<>();

    @Before
    public void setUp() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // Run before each test, ahead of any WmDialog call.
        WmMessage.init();
    }

    private static void idle() {
        // Runs everything posted to the main looper, where the dialogs are created and shown.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void alertProgressAndToast() {
        // Not cancelable. results::add receives the single result.
        WmDialog.showAlertDialog(act, false, "Title", "Body", "Yes", "No", results::add);
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // posted, not shown yet
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("Body", shadowOf(d).getMessage());
        assertEquals("Yes", d.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        // The negative button reports false and closes the dialog.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(d.isShowing());
        assertEquals(List.of(false), results);

        // Shows the given layout and puts the message into the TextView with the given id.
        WmDialog.showProcessDialog(act, false, R.layout.process_dialog, R.id.process_dialog_text, "T", "Connecting");
        idle();
        d = ShadowAlertDialog.getLatestAlertDialog();
        TextView text = d.findViewById(R.id.process_dialog_text);
        assertEquals("Connecting", text.getText().toString());
        // The text update is posted too, so it only shows after idle.
        WmDialog.showProcessDialogText("50%");
        idle();
        assertEquals("50%", text.getText().toString());
        WmDialog.hideDialog();
        // Sent after hideDialog, so the dismissed dialog's text stays at "50%".
        WmDialog.showProcessDialogText("late");
        idle();
        assertFalse(d.isShowing());
        assertEquals("50%", text.getText().toString());

        // The toast is posted as well.
        WmDialog.toast(act, "Saved");
        idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelableAlertReportsOneResult() {
        WmDialog.showAlertDialog(act, true, null, "Sure?", null, results::add);
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A null positive label falls back to the built-in default text.
        assertEquals("确定", d.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of(true), results); // the dismiss that follows adds nothing

        WmDialog.showAlertDialog(act, true, null, "Again?", null, results::add);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().cancel(); // back key
        idle();
        // Cancelling reports false, once.
        assertEquals(List.of(true, false), results);
    }

    @Test
    public void followUpAndReplacingAlertsKeepTheirCallbacks() {
        // The first alert's callback opens a second alert, from inside the first dialog's result
        // handling.
        WmDialog.showAlertDialog(act, true, null, "First?", null, ok -> WmDialog.showAlertDialog(act, true, null, "Next?", null, results::add));
        for (int i = 0; i < 2; i++) { // OK on the first, then on the follow-up it opened
            idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
        // Only the follow-up's result is recorded. The first callback showed a dialog and added
        // nothing.
        assertEquals(List.of(true), results);
        WmDialog.showAlertDialog(act, true, null, "Old?", null, results::add);
        idle();
        WmDialog.showAlertDialog(act, true, null, "New?", null, results::add); // the old one, dismissed, reports nothing
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The second true is from "New?". "Old?" reported nothing when it was replaced.
        assertEquals(List.of(true, true), results);
    }
}
