/*
 * Stand-in for the phone: runs the app in its host here, Robolectric, which has no screen and no
 * touch. It starts the account server stand-in on 127.0.0.1, opens the manifest's launcher activity
 * and then reads one action a line from standard input:
 *   type ID TEXT   text into an EditText
 *   tap ID         a click on a view (a dialog's buttons are button1 and button2)
 *   tap ID N       row N of a list, or the view ID inside row N
 *   back           the back key
 *   shot FILE      the current window as a PNG
 * After each action it lets the app run until it is idle and prints the screen. The end of the
 * input ends it. Start: bash stubs/start.sh
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import accountserver.AccountServer;

@RunWith(RobolectricTestRunner.class)
public class AppHost {
	private final List<ActivityController<? extends Activity>> mStack = new ArrayList<>();
	private Application mApp;
	private int mToasts;

	public static void main(String[] args) {
		Result result = new JUnitCore().run(AppHost.class);
		for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		AccountServer server = new AccountServer("stubs/accounts.txt");
		server.start(AccountServer.PORT);
		mApp = RuntimeEnvironment.getApplication();
		open(mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName()));
		settle();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			if (line.trim().isEmpty()) continue;
			System.out.println("> " + line);
			try {
				act(line.trim().split(" ", 3));
			} catch (Exception e) {
				System.out.println("! " + e);
			}
			settle();
		}
		server.stop();
	}

	private Activity top() {
		if (mStack.isEmpty()) throw new IllegalStateException("the app is closed");
		return mStack.get(mStack.size() - 1).get();
	}

	private Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private View window() {
		return dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	/** The id of the app's view NAME, else of the platform's (a dialog's button1), else 0. */
	private int id(String name) {
		int id = mApp.getResources().getIdentifier(name, "id", mApp.getPackageName());
		return id != 0 ? id : mApp.getResources().getIdentifier(name, "id", "android");
	}

	private View find(String name) {
		int id = id(name);
		View view = id == 0 ? null : window().findViewById(id);
		if (view == null || !view.isShown()) throw new IllegalArgumentException("no view " + name + " on screen");
		return view;
	}

	private void act(String[] a) throws Exception {
		switch (a[0]) {
		case "type":
			((TextView) find(a[1])).setText(a.length > 2 ? a[2] : "");
			break;
		case "tap":
			if (a.length > 2) {
				ListView list = (ListView) find(a[1].equals("ListView") ? a[1] : "ListView");
				int n = Integer.parseInt(a[2]);
				View row = list.getAdapter().getView(n, null, list);
				if (a[1].equals("ListView")) list.performItemClick(row, n, n);
				else row.findViewById(id(a[1])).performClick();
			} else {
				find(a[1]).performClick();
			}
			break;
		case "back":
			if (dialog() != null) dialog().onBackPressed();
			else top().onBackPressed();
			break;
		case "shot":
			View view = window();
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.WHITE);
			view.jumpDrawablesToCurrentState(); // no frames pass here for the check boxes' animations
			view.draw(canvas);
			try (FileOutputStream out = new FileOutputStream(a[1])) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("saved " + a[1]);
			break;
		default:
			throw new IllegalArgumentException("unknown action " + a[0]);
		}
	}

	private void open(Intent intent) throws Exception {
		if (!mStack.isEmpty()) mStack.get(mStack.size() - 1).pause();
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent).setup();
		if (!mStack.isEmpty()) mStack.get(mStack.size() - 1).stop();
		mStack.add(next);
	}

	private static boolean appThreadsAlive() {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.isAlive() && t.getClass().getName().startsWith("com.daldenia")) return true;
		}
		return false;
	}

	/** Runs the app, its background threads included, until it is idle, then prints the screen. */
	private void settle() throws Exception {
		for (int quiet = 0; quiet < 3; quiet++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Intent intent = shadowOf(mApp).getNextStartedActivity();
			if (intent != null) {
				open(intent);
				quiet = -1;
			}
			for (int i = mStack.size() - 1; i >= 0; i--) {
				if (!mStack.get(i).get().isFinishing()) continue;
				boolean wasTop = i == mStack.size() - 1;
				ActivityController<? extends Activity> done = mStack.remove(i);
				if (wasTop) done.pause().stop();
				done.destroy();
				if (wasTop && !mStack.isEmpty()) mStack.get(mStack.size() - 1).restart().resume();
				quiet = -1;
			}
			if (appThreadsAlive()) quiet = -1;
			Thread.sleep(20);
		}
		print();
	}

	private void print() {
		if (mStack.isEmpty()) {
			System.out.println("== no activity");
			return;
		}
		System.out.println("== " + top().getClass().getSimpleName());
		print(top().getWindow().getDecorView(), "  ");
		Dialog dialog = dialog();
		if (dialog != null) {
			System.out.println("-- dialog");
			print(dialog.getWindow().getDecorView(), "  ");
		}
		// each new toast, also one that repeats the text of the one before
		if (ShadowToast.shownToastCount() > mToasts) System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
		mToasts = ShadowToast.shownToastCount();
	}

	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) return;
		String line = (view.getId() > 0 ? mApp.getResources().getResourceEntryName(view.getId()) + " " : "")
				+ view.getClass().getSimpleName();
		if (view instanceof TextView) line += " \"" + ((TextView) view).getText() + "\"";
		if (view instanceof CompoundButton) line += ((CompoundButton) view).isChecked() ? " [x]" : " [ ]";
		if (view instanceof WebView) line += " " + ((WebView) view).getUrl();
		if (view instanceof TextView || view.getId() > 0
				&& (!(view instanceof ViewGroup) || view instanceof ListView || view instanceof WebView)) {
			System.out.println(indent + line);
		}
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int n = 0; n < list.getAdapter().getCount(); n++) {
				System.out.println(indent + "  row " + n + ":");
				print(list.getAdapter().getView(n, null, list), indent + "    ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
		}
	}
}
