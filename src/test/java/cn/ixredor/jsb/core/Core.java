package cn.ixredor.jsb.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorService;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.tcpclient.TcpEngine;

/**
 * Test plumbing: starts the program's engine service as Android would, collects the broadcasts
 * the screens listen for, and clears the engine singletons that outlive one Robolectric test.
 */
public final class Core {

	private Core() {
	}

	private static org.robolectric.android.controller.ServiceController<IxredorService> service;

	/** Creates IxredorService (the application starts it): engine threads, cloud link, heartbeat. */
	public static IxredorService startService() {
		service = Robolectric.buildService(IxredorService.class).create();
		return service.get();
	}

	/** Records every broadcast of the given actions, as a screen's receiver would get them. */
	public static final class Broadcasts extends BroadcastReceiver {
		public final List<Intent> got = new ArrayList<>();

		public Broadcasts(Context context, String... actions) {
			IntentFilter filter = new IntentFilter();
			for (String a : actions) {
				filter.addAction(a);
			}
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			got.add(intent);
		}

		/** Runs the main looper until a matching broadcast has arrived; null after the timeout. */
		public Intent await(String action, Predicate<Intent> test, long timeoutMs) throws InterruptedException {
			long end = System.currentTimeMillis() + timeoutMs;
			do {
				shadowOf(Looper.getMainLooper()).idle();
				for (Intent i : got) {
					if (action.equals(i.getAction()) && (test == null || test.test(i))) {
						return i;
					}
				}
				Thread.sleep(20);
			} while (System.currentTimeMillis() < end);
			return null;
		}
	}

	/** Searches as the start does and returns the host the program found and listed. */
	static cn.ixredor.jsb.network.SearchHostInfo discover(Context context) throws InterruptedException {
		Broadcasts search = new Broadcasts(context, cn.ixredor.jsb.network.Constant.SEARCH_HOST_RECEIVER);
		CommandUtils.searchHost();
		Intent found = search.await(cn.ixredor.jsb.network.Constant.SEARCH_HOST_RECEIVER, null, 5000);
		context.unregisterReceiver(search);
		return found == null ? null : (cn.ixredor.jsb.network.SearchHostInfo) found.getExtras().getParcelable("searchHostInfo");
	}

	/** Runs the main looper for a while, so posted work and broadcasts are delivered. */
	public static void idleFor(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Stops the engine threads and sockets of this test and forgets the singletons. */
	public static void reset() throws Exception {
		if (service != null) {
			service.destroy();
			service = null;
		}
		IxredorEngine engine = (IxredorEngine) get(IxredorEngine.class, "engine");
		if (engine != null && engine.reciveThread != null) {
			engine.reciveThread.setRecive(false);
		}
		if (engine != null && engine.dealMsgThread != null) {
			engine.dealMsgThread.interrupt();
		}
		TcpEngine tcp = (TcpEngine) get(TcpEngine.class, "engine");
		if (tcp != null) {
			tcp.closeReceiveThread();
			for (int i = tcp.mHostTcpBeans.size() - 1; i >= 0; i--) {
				tcp.closeHostSocket(tcp.mHostTcpBeans.get(i));
			}
			if (tcp.tcpSocket != null) {
				tcp.tcpSocket.colseSocket();
			}
		}
		IxredorSocket.getInstance().getSocket().close();
		set(IxredorEngine.class, "engine", null);
		set(TcpEngine.class, "engine", null);
		set(IxredorSocket.class, "instance", null);
		set(CommandUtils.class, "tcpEngine", null);
		CommandUtils.socket = null;
		CommandUtils.application = null;
		IxredorApplication.use_set_ip = false;
		IxredorApplication.test_ip = "";
	}

	static Object get(Class<?> c, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(null);
	}

	static void set(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
