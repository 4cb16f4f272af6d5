package cn.ixredor.jsb.legacy;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.network.SearchHostInfo;

/**
 * What the legacy screens' tests share on top of AppHost: the host the program found (through its
 * home screen, as a user starts), a screen opened the way another screen opens it, the rows of a list.
 */
final class Legacy {

	private Legacy() {
	}

	/** Starts home, which searches; returns the first host it lists. */
	static SearchHostInfo foundHost(AppHost host) {
		IxredorApplication app = (IxredorApplication) RuntimeEnvironment.getApplication();
		host.start(HomeActivity.class);
		if (!host.runUntil(() -> app.hostList.size() > 0, 15000)) {
			throw new AssertionError("home found no host");
		}
		return app.hostList.get(0);
	}

	/** The extras every older song screen gets from its caller: the zone's address and the host. */
	static Intent at(SearchHostInfo found, Intent intent) {
		return intent.putExtra("address", "10").putExtra("setAddress", "10").putExtra("hostIp", found.getHostIp())
				.putExtra("hostPort", found.getHostPort()).putExtra("host", found);
	}

	/** Opens a screen with the intent another screen would send, and returns it once on top. */
	static <T extends Activity> T open(AppHost host, Class<T> cls, Intent intent) {
		intent.setClass(RuntimeEnvironment.getApplication(), cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RuntimeEnvironment.getApplication().startActivity(intent);
		if (!host.runUntil(() -> cls.isInstance(host.top()), 3000)) {
			throw new AssertionError(cls.getSimpleName() + " did not open");
		}
		return cls.cast(host.top());
	}

	/** The texts of each row (or grid cell) the list shows; a ListView's header and footer views left out. */
	static List<String> rows(AdapterView<?> list) {
		List<String> out = new ArrayList<>();
		if (list.getAdapter() == null) {
			return out;
		}
		for (int i = first(list); i < end(list); i++) {
			View row = list.getAdapter().getView(i, null, list);
			out.add(String.join(" ", texts(row)));
		}
		return out;
	}

	/** Taps the row (or grid cell) whose texts contain the given text. */
	static void tapRow(AdapterView<?> list, String text) {
		for (int i = first(list); i < end(list); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (String.join(" ", texts(row)).contains(text)) {
				list.performItemClick(row, i, list.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no row with " + text + " in " + rows(list));
	}

	/** The view of the i-th row (or grid cell), as the adapter makes it (its buttons click as on screen). */
	static View rowView(AdapterView<?> list, int i) {
		return list.getAdapter().getView(first(list) + i, null, list);
	}

	private static int first(AdapterView<?> list) {
		return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
	}

	private static int end(AdapterView<?> list) {
		int n = list.getAdapter().getCount();
		return list instanceof ListView ? n - ((ListView) list).getFooterViewsCount() : n;
	}

	/** The view with this id in the latest dialog shown. */
	static View inDialog(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			throw new AssertionError("no dialog shown");
		}
		return d.getWindow().findViewById(id);
	}

	private static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
