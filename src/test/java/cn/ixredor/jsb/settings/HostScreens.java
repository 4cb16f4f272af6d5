package cn.ixredor.jsb.settings;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.activity.HomeActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The run the settings tests share: the stand-ins on 127.0.0.1, the app's own preferences
 * pointing its LAN traffic there (SHOW_IP_SET / TEST_IP), the phone on Wi-Fi, the home screen
 * started until it has found the stand-in host, and screens opened the way the app opens them
 * (the intent the previous screen started).
 */
public abstract class HostScreens {

	protected IxredorApplication app;
	protected HomeActivity home;

	@Before
	public void startStandIns() {
		stubs.StubServers.start();
		app = (IxredorApplication) RuntimeEnvironment.getApplication();
		app.getSharedPreferences("IXREDOR", Context.MODE_PRIVATE).edit()
				.putBoolean("SHOW_IP_SET", true).putString("TEST_IP", "127.0.0.1").commit();
		IxredorApplication.use_set_ip = true;
		IxredorApplication.test_ip = "127.0.0.1";
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Starts the home screen and waits until it lists the stand-in host's zones. */
	protected HomeActivity openHome() {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue("home found the host", waitFor(() -> !app.hostList.isEmpty() && hasZoneTile(), 15000));
		return home;
	}

	/** The zone list of home, laid out tall enough to hold every tile. */
	protected RecyclerView zoneList() {
		RecyclerView list = (RecyclerView) home.findViewById(R.id.recyclerView);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	private boolean hasZoneTile() {
		RecyclerView list = zoneList();
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.tv_music_zone_name) != null) {
				return true;
			}
		}
		return false;
	}

	/** The zone tile whose name is shown as that text, or null. */
	protected View zoneTile(String name) {
		RecyclerView list = zoneList();
		for (int i = 0; i < list.getChildCount(); i++) {
			View tile = list.getChildAt(i);
			TextView tv = (TextView) tile.findViewById(R.id.tv_music_zone_name);
			if (tv != null && name.equals(tv.getText().toString())) {
				return tile;
			}
		}
		return null;
	}

	/** Runs the main looper (posted work, broadcasts) until the condition holds, at most ms. */
	protected static boolean waitFor(BooleanSupplier cond, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Lets the replies of the host reach the screens for about ms. */
	protected static void settle(long ms) {
		waitFor(() -> false, ms);
	}

	/** Starts the screen that the given screen asked for last, the way the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started a screen", intent);
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
		}
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		settle(300);
		return screen;
	}

	protected static void click(Activity screen, int id) {
		View v = screen.findViewById(id);
		assertNotNull("view " + screen.getResources().getResourceEntryName(id), v);
		assertTrue(v.performClick());
		settle(200);
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static ViewGroup root(Activity screen) {
		return (ViewGroup) screen.getWindow().getDecorView();
	}
}
