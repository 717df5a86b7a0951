// The start command's host runner: starts the local server, starts the manifest's LAUNCHER activity
// under Robolectric, lets the splash pass, follows each activity the app starts, and prints the
// screen it reached (activity and visible texts).
package host;

import android.app.Activity;

import com.dradalin.fighting.activity.login.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(Start.class);
		r.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	private static Activity wait(Activity a) {
		Host.idle(6000);
		return a;
	}

	@Test
	public void run() {
		Host.server();
		Activity a = Host.start(WelcomeActivity.class);
		System.out.println("started: " + a.getClass().getSimpleName());
		for (Activity next; (next = Host.next(wait(a))) != null; a = next)
			System.out.println("-> " + next.getClass().getSimpleName());
		System.out.println("screen: " + a.getClass().getName());
		for (String t : Host.texts(a))
			System.out.println("  " + t);
	}
}
