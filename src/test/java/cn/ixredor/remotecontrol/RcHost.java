package cn.ixredor.remotecontrol;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.ixredor.jsb.AppHost;
import stubs.StubServers;

/**
 * The rc screens' setting in the tests: what the Android host needs for the rc tab screens and
 * Robolectric leaves out, finding a shown text, and closing the app at the end.
 */
final class RcHost {

	private RcHost() {
	}

	/**
	 * The rc tab screens (AbsActivityGroup, an ActivityGroup) start their tabs in place through
	 * LocalActivityManager, which on the host asks ActivityThread's system context and the package
	 * manager for the SDK sandbox package: Robolectric has neither, Android has both.
	 */
	static void activityGroups() throws Exception {
		Context base = ((ContextWrapper) RuntimeEnvironment.getApplication()).getBaseContext();
		Object thread = ReflectionHelpers.callStaticMethod(android.app.ActivityThread.class, "currentActivityThread");
		ReflectionHelpers.setField(thread, "mSystemContext", base);
		Object pm = base.getPackageManager();
		final Object real = ReflectionHelpers.getField(pm, "mPM");
		Class<?> ipm = Class.forName("android.content.pm.IPackageManager");
		Object answering = Proxy.newProxyInstance(ipm.getClassLoader(), new Class<?>[] {ipm}, (proxy, method, args) -> {
			if ("getSdkSandboxPackageName".equals(method.getName())) {
				return "com.android.sdksandbox";
			}
			try {
				return method.invoke(real, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		});
		ReflectionHelpers.setField(pm, "mPM", answering);
	}

	/** The visible view that shows exactly this text, or null. */
	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View r = find(g.getChildAt(i), text);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	static boolean shows(Activity activity, String text) {
		return AppHost.texts(activity).contains(text);
	}

	/** Closes the app's screens (the app then ends its service and engine threads) and the stand-ins. */
	static void close(AppHost host) {
		if (host != null) {
			Activity a;
			while ((a = host.top()) != null) {
				a.finish();
			}
			host.run(300);
		}
		StubServers.stop();
	}
}
