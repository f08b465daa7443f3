/*
 * Base for the app's Robolectric tests. Before each test it resets static login and settings state
 * and starts an AccountServer loaded from the stubs file, and it stops the server afterwards.
 * Helpers run the main looper until a condition holds, start the activity the app last requested,
 * and log in through the login screen into the menu and a menu item's screen. Callers go logIn,
 * then waitFor, then next, because the next activity is only requested once the background login
 * has posted back.
 */
package com.daldenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.taltarex.WmSetting;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import accountserver.AccountServer;

/** Each app test runs as a new process would, against the account server from stubs/ on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected AccountServer server;

    @Before
    public void startServer() throws Exception {
        // mSettingInited is cleared by reflection so WmSetting treats itself as not yet
        // initialized, as in a new process.
        Field inited = WmSetting.class.getDeclaredField("mSettingInited");
        inited.setAccessible(true);
        inited.setBoolean(null, false);
        // These statics outlive each test in the same JVM, so they are cleared here too.
        WmProtol.mUserName = "";
        WmProtol.mListTerminal.clear();
        server = new AccountServer("stubs/accounts.txt");
        server.start(AccountServer.PORT);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Runs the main looper, where the app's background threads post, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 10 ms give about five seconds, and each round idles the main looper first
        // so that work posted by background threads runs before the check.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** The activity that the app asked to start next, started. */
    protected static Activity next() {
        // getNextStartedActivity removes the recorded intent, so each call returns the following
        // request.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        try {
            // setup runs the activity through create, start and resume with the intent the app
            // supplied.
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static MainActivity logIn(String user, String password) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TextView) main.findViewById(R.id.et_zh)).setText(user);
        ((TextView) main.findViewById(R.id.et_mima)).setText(password);
        // The click only starts the login; callers wait for its outcome themselves.
        main.findViewById(R.id.btn_login).performClick();
        return main;
    }

    protected static MenuActivity logInToMenu(String user, String password) throws InterruptedException {
        MainActivity main = logIn(user, password);
        // The login screen finishes on success, and only then is the menu the next requested
        // activity.
        waitFor(main::isFinishing);
        return (MenuActivity) next();
    }

    /** Logs in with the seed account and taps the menu item that opens the screen. */
    protected static Activity openFromMenu(int id) throws InterruptedException {
        logInToMenu("demo", "123456").findViewById(id).performClick();
        return next();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
