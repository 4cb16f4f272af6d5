package cn.ixredor.jsb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.network.SearchHostInfo;
import stubs.StubHost;
import stubs.StubServers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Plays the Android host for runs and tests under Robolectric: the phone is on Wi-Fi (loopback
 * addresses only), activities and services that the app starts are started, the main looper and
 * its clock follow real time, and a screen's visible texts and picture can be taken.
 */
public class AppHost {

	/** The app as installed with the settings that point it at this machine (set before onCreate reads them). */
	public static class App extends IxredorApplication {
		@Override
		public void onCreate() {
			getSharedPreferences("IXREDOR", Context.MODE_PRIVATE).edit()
					.putBoolean("SHOW_IP_SET", true)
					.putString("TEST_IP", "127.0.0.1")
					.commit();
			super.onCreate();
		}
	}

	/** The account that bound() logs in with. */
	public static final String USER = "13800138000";
	static final String PASSWORD = "secret123";

	private final Application app = RuntimeEnvironment.getApplication();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	private int startId;
	private Activity home;

	/** Wi-Fi connected, phone address 127.0.0.1 in 127.0.0.0/8. */
	public AppHost wifi() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		wm.setWifiEnabled(true);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0100007f; // 127.0.0.1, little endian as DhcpInfo holds it
		dhcp.netmask = 0x000000ff;   // 255.0.0.0
		shadowOf(wm).setDhcpInfo(dhcp);
		return this;
	}

	/** Starts an activity of the app as the launcher would. */
	public <T extends Activity> T start(Class<T> cls) {
		return start(cls, new Intent(app, cls));
	}

	/** Starts an activity of the app with the given intent, as another screen would. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		activities.add(controller);
		return controller.get();
	}

	/** The activity on top (the last one started and not finished). */
	public Activity top() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			Activity a = activities.get(i).get();
			if (!a.isFinishing()) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Runs the program for the given real time: due main-looper work (the clock follows), the
	 * activities and services it starts, and closes the activities it finishes.
	 */
	public void run(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			step();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		} while (System.currentTimeMillis() < end);
		step();
	}

	private void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		Intent next;
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			startService(next);
		}
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				// an outside screen (system settings, installer): not part of the app
				System.out.println("[host] not opened: " + next);
				continue;
			}
			try {
				Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				start(cls, next);
			} catch (ClassNotFoundException e) {
				System.out.println("[host] not opened: " + next);
			}
		}
		for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
			// HomeActivity ends the process when destroyed, so it stays as it is
			if (c.get().isFinishing() && c.get() != top() && !c.get().isDestroyed()
					&& !"HomeActivity".equals(c.get().getClass().getSimpleName())) {
				c.pause().stop().destroy();
				activities.remove(c);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			return;
		}
		ServiceController<? extends Service> controller = services.get(component.getClassName());
		try {
			if (controller == null) {
				Class<? extends Service> cls = Class.forName(component.getClassName()).asSubclass(Service.class);
				controller = Robolectric.buildService(cls, intent).create();
				services.put(component.getClassName(), controller);
			} else {
				controller.withIntent(intent);
			}
			controller.startCommand(0, ++startId);
		} catch (ClassNotFoundException e) {
			System.out.println("[host] not started: " + intent);
		}
	}

	/** Runs the program until the condition holds or the time is up; returns whether it holds. */
	public boolean runUntil(java.util.function.BooleanSupplier condition, long maxMillis) {
		long end = System.currentTimeMillis() + maxMillis;
		while (System.currentTimeMillis() < end) {
			run(50);
			if (condition.getAsBoolean()) {
				return true;
			}
		}
		return condition.getAsBoolean();
	}

	/**
	 * The host stand-in as the program lists a host bound to the user's account: the cloud
	 * stand-in holds the account with the host's uuid bound (as the host's own app binds it), the
	 * user logs in from home's settings tab (a second call: comes back to home, which asks again),
	 * and the program lists the host from the user.info reply (TcpEngine.managerShareOrBindHost),
	 * off the LAN, reached through the relay. The LAN search goes where no host answers
	 * (TEST_IP 127.0.0.2). Returns the program's own entry for the host.
	 */
	public SearchHostInfo bound(StubHost stub) {
		IxredorApplication program = IxredorApplication.getInstance();
		if (home == null) {
			StubServers.cloud().addUser(USER, PASSWORD);
		}
		StubServers.cloud().bind(USER, stub.getUuid());
		if (home == null) {
			app.getSharedPreferences("IXREDOR", Context.MODE_PRIVATE).edit().putString("TEST_IP", "127.0.0.2").commit();
			IxredorApplication.test_ip = "127.0.0.2";
			home = start(HomeActivity.class);
			run(300);
			home.findViewById(R.id.ll_setting).performClick();
			run(200);
			home.findViewById(R.id.tv_user_name).performClick();
			run(300);
			Activity login = top();
			((TextView) login.findViewById(R.id.user_text)).setText(USER);
			((TextView) login.findViewById(R.id.pw_text)).setText(PASSWORD);
			login.findViewById(R.id.login_btn).performClick();
		} else {
			for (ActivityController<? extends Activity> c : activities) {
				if (c.get() == home) {
					c.pause().resume();
				}
			}
		}
		if (!runUntil(() -> entry(program, stub.getUuid()) != null, 15000)) {
			throw new AssertionError("the program did not list the bound host " + stub.getUuid());
		}
		return entry(program, stub.getUuid());
	}

	private static SearchHostInfo entry(IxredorApplication program, String uuid) {
		for (SearchHostInfo h : new ArrayList<>(program.hostList)) {
			if (uuid.equalsIgnoreCase(h.getUuid())) {
				return h;
			}
		}
		return null;
	}

	/** What the first-run banner's agree button leaves: the flags, and the AGREE_PRIVACY broadcast. */
	public AppHost agreed() {
		app.getSharedPreferences("IXREDOR", Context.MODE_PRIVATE).edit()
				.putBoolean("IS_AGREE", true).putBoolean("BANNER", true).commit();
		Intent agree = new Intent(cn.ixredor.jsb.network.Constant.AGREE_PRIVACY_RECEIVER);
		agree.setPackage(app.getPackageName());
		app.sendBroadcast(agree);
		run(100);
		return this;
	}

	public boolean serviceRunning(String className) {
		return services.containsKey(className);
	}

	/** Ends the app as its process ends: the services it started stop (and let go of their ports). */
	public void close() {
		for (ServiceController<? extends Service> c : services.values()) {
			c.destroy();
		}
		services.clear();
	}

	/** Whether a receiver declared in the owner class (a screen's inner receiver) is still registered. */
	public static boolean registers(Class<?> owner) {
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.anyMatch(w -> w.broadcastReceiver.getClass().getEnclosingClass() == owner);
	}

	/** A list laid out tall enough to hold all its rows (the screen's own height may be 0 here). */
	public static <T extends View> T laidOut(T list) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	/** Visible texts of the activity's window and of the dialogs shown over it. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), out);
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.getWindow() != null) {
				collect(d.getWindow().getDecorView(), out);
			}
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}

	public static void print(Activity activity) {
		System.out.println("[screen] " + activity.getClass().getName());
		for (String t : texts(activity)) {
			System.out.println("    " + t);
		}
	}

	/** Draws the activity's window into target/<name>.png. */
	public static File png(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		int w = root.getWidth() > 0 ? root.getWidth() : 720;
		int h = root.getHeight() > 0 ? root.getHeight() : 1280;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		root.draw(canvas);
		File file = new File("target", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
