package cn.ixredor.jsb;

import android.app.Activity;

import cn.ixredor.jsb.activity.FirstBannerActivity;
import cn.ixredor.jsb.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.StubServers;

/**
 * The start command: starts the stand-ins, then runs the program from WelcomeActivity under
 * Robolectric (first run: the banner, agreed to; then home), lets the search find the host
 * stand-in, prints each screen's visible texts and saves target/home.png.
 * With -Dactivity=<class of the manifest> it opens that screen instead, the same way.
 * Not a test (its name doesn't match *Test):
 *   mvn -B -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=...] [-Dseconds=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

	@After
	public void tearDown() {
		StubServers.stop();
	}

	@Test
	public void launch() throws Exception {
		StubServers.start();
		AppHost host = new AppHost().wifi();
		long seconds = Long.getLong("seconds", 8);
		String name = System.getProperty("activity");
		if (name != null && name.length() > 0) {
			if (name.startsWith(".")) {
				name = "cn.ixredor.jsb" + name;
			}
			Activity activity = host.start(Class.forName(name).asSubclass(Activity.class));
			host.run(seconds * 1000);
			activity = host.top() != null ? host.top() : activity;
			AppHost.print(activity);
			System.out.println("[png] " + AppHost.png(activity, activity.getClass().getSimpleName()).getAbsolutePath());
			return;
		}

		Activity welcome = host.start(WelcomeActivity.class);
		host.run(500);
		AppHost.print(welcome);
		// the splash counts down, then opens the banner (first run) or home
		Activity top = welcome;
		for (int i = 0; i < 100 && top == welcome; i++) {
			host.run(100);
			top = host.top();
		}
		if (top instanceof FirstBannerActivity) {
			host.run(300);
			AppHost.print(top);
			System.out.println("[user] taps the agree button");
			top.findViewById(R.id.btn_agree).performClick();
			host.run(300);
			top = host.top();
		}
		if (!(top instanceof HomeActivity)) {
			System.out.println("[run] home screen not reached; on " + (top == null ? null : top.getClass().getName()));
			return;
		}
		// the search (at once, after 3 s and 5 s), the host's replies, the zone states
		host.run(seconds * 1000);
		top = host.top();
		AppHost.print(top);
		System.out.println("[png] " + AppHost.png(top, "home").getAbsolutePath());
	}

	public static void main(String[] args) {
		if (args.length > 0) {
			System.setProperty("activity", args[0]);
		}
		System.exit(JUnitCore.runClasses(Launch.class).wasSuccessful() ? 0 : 1);
	}
}
