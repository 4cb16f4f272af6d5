package cn.ixredor.jsb.settings;

import static cn.ixredor.jsb.AppHost.laidOut;
import static org.junit.Assert.assertEquals;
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
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.tcpclient.TcpEngine;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

	private static final List<ActivityController<?>> screens = new ArrayList<>();

	@Before
	public void startStandIns() {
		stubs.StubServers.restart();
		try {
			dropEngines();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		app = (IxredorApplication) RuntimeEnvironment.getApplication();
		app.getSharedPreferences("IXREDOR", Context.MODE_PRIVATE).edit()
				.putBoolean("SHOW_IP_SET", true).putString("TEST_IP", "127.0.0.1").commit();
		IxredorApplication.use_set_ip = true;
		IxredorApplication.test_ip = "127.0.0.1";
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/**
	 * Closes the screens the test opened (home only stops: the app ends its process when home is
	 * destroyed), stops the app's receive threads the way the app does when its last screen
	 * goes, and drops the engines and the signed-in account it keeps as process-wide statics: the
	 * engines hold the Application they were made with, each test runs with a new one, and the
	 * account would sign the next test in again when its cloud link opens. Then stops the stand-ins.
	 */
	@After
	public void closeScreens() throws Exception {
		dropEngines();
		stubs.StubServers.stop();
	}

	private static void dropEngines() throws Exception {
		for (int i = screens.size() - 1; i >= 0; i--) {
			ActivityController<?> c = screens.get(i);
			try {
				c.pause().stop();
				if (!(c.get() instanceof HomeActivity)) {
					c.destroy();
				}
			} catch (RuntimeException ignored) {
				// already finished by the app
			}
		}
		screens.clear();
		IxredorEngine udpEngine = (IxredorEngine) field(IxredorEngine.class, "engine").get(null);
		if (udpEngine != null) {
			if (udpEngine.reciveThread != null) {
				udpEngine.reciveThread.setRecive(false);
				udpEngine.reciveThread.interrupt();
			}
			if (udpEngine.dealMsgThread != null) {
				udpEngine.dealMsgThread.interrupt();
			}
		}
		TcpEngine tcpEngine = (TcpEngine) field(TcpEngine.class, "engine").get(null);
		if (tcpEngine != null) {
			tcpEngine.closeReceiveThread();
			while (!tcpEngine.mHostTcpBeans.isEmpty()) {
				tcpEngine.closeHostSocket(tcpEngine.mHostTcpBeans.get(0));
			}
		}
		Object udp = field(IxredorSocket.class, "instance").get(null);
		if (udp != null) {
			DatagramSocket socket = (DatagramSocket) field(IxredorSocket.class, "socket").get(udp);
			if (socket != null) {
				socket.close();
			}
		}
		field(IxredorSocket.class, "instance").set(null, null);
		CommandUtils.socket = null;
		CommandUtils.username = null;          // the account a new process knows is only the one in its preferences
		CommandUtils.password = null;
		field(IxredorEngine.class, "engine").set(null, null);
		field(TcpEngine.class, "engine").set(null, null);
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * Lets the LAN host stand-in play a host of another type code (its data file otherwise):
	 * the settings screen shows some rows (LED delay, AP password, push / advanced settings) only
	 * for the M7 types.
	 */
	protected static void hostOfType(String type) throws Exception {
		stubs.StubServers.stop();
		org.json.JSONObject desc = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(
				java.nio.file.Paths.get("stubs/data/host/host.json")), java.nio.charset.StandardCharsets.UTF_8));
		desc.put("type", type);
		field(stubs.StubServers.class, "host").set(null, new stubs.StubHost(desc));
		stubs.StubServers.start();
	}

	/** Starts the home screen and waits until it lists the stand-in host's zones. */
	protected HomeActivity openHome() {
		home = start(Robolectric.buildActivity(HomeActivity.class));
		assertTrue("home found the host", waitFor(() -> !app.hostList.isEmpty() && hasZoneTile(), 15000)
				|| fail("hosts " + app.hostList.size() + ", tiles " + zoneList().getAdapter().getItemCount()));
		return home;
	}

	/** The zone list of home, laid out tall enough to hold every tile. */
	protected RecyclerView zoneList() {
		return laidOut((RecyclerView) home.findViewById(R.id.recyclerView));
	}

	private static boolean fail(String why) {
		throw new AssertionError("home found no host: " + why);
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

	protected static final String PHONE = "13800138000";

	/** Home's settings tab, then its "log in" label. */
	protected cn.ixredor.jsb.user.LoginActivity openLogin() {
		openHome();
		click(home, R.id.ll_setting);
		assertEquals("点击登录", text(home, R.id.tv_user_name));
		click(home, R.id.tv_user_name);
		return next(home, cn.ixredor.jsb.user.LoginActivity.class);
	}

	protected static void logIn(cn.ixredor.jsb.user.LoginActivity login, String user, String password) {
		type(login, R.id.user_text, user);
		type(login, R.id.pw_text, password);
		click(login, R.id.login_btn);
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

	/** Starts the app screen that the given screen asked for next, the way the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		while (intent != null && intent.getComponent() == null) {
			intent = shadowOf(from).getNextStartedActivity();      // the system's permission prompt
		}
		assertNotNull(from.getClass().getSimpleName() + " started a screen", intent);
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + type.getName());
		}
		T screen = start(Robolectric.buildActivity(type, intent));
		settle(300);
		return screen;
	}

	protected static <T extends Activity> T start(ActivityController<T> controller) {
		screens.add(controller);
		return controller.setup().get();
	}

	/** The user comes back to that screen (it stops, restarts and resumes). */
	protected static void backTo(Activity screen) {
		for (ActivityController<?> c : screens) {
			if (c.get() == screen) {
				c.pause().stop().restart().resume();
				settle(300);
				return;
			}
		}
		throw new AssertionError("not a screen of this test: " + screen);
	}

	/** Presses the positive button of the dialog shown last. */
	protected static void confirm() {
		android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("a dialog asks", dialog);
		assertTrue(dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick());
		settle(200);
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
