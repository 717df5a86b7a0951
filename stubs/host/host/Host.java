// The host of the app here: Robolectric stands in for an Android device. This class starts the local
// server once, points the app's settings at it, starts activities as the app asks, and lets time pass.
// Used by the start command (Start) and by the tests.
package host;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.LocalServer;

import static org.robolectric.Shadows.shadowOf;

public class Host {

	private static LocalServer server;

	/** The local server, started on first use; the app's address settings point at it. */
	public static synchronized LocalServer server() {
		if (server == null) {
			try {
				server = new LocalServer().start();
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("fighting.host", server.url());
			System.setProperty("fighting.geoHost", server.url());
		}
		return server;
	}

	/** Creates, starts and resumes the activity the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
			return c.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public static <T extends Activity> T start(Class<T> cls) {
		server();
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** The activity that this one started last (consumed), started in turn; or null. */
	public static Activity next(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		if (i == null)
			i = shadowOf(from.getApplication()).getNextStartedActivity();
		return i == null ? null : start(i);
	}

	/** Lets ms of the app's time pass on the main looper, with real time for the network. */
	public static void idle(long ms) {
		long step = 50;
		for (long t = 0; t <= ms; t += step) {
			ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
			sleep(5);
		}
	}

	/** Runs the main looper until the condition holds, at most twenty seconds of real time. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
		while (System.nanoTime() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return true;
			sleep(20);
		}
		return condition.getAsBoolean();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The visible texts of the activity's window, in layout order. */
	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The visible texts of the view and of the views in it, in layout order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
