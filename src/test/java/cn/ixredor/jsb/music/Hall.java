package cn.ixredor.jsb.music;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.activity.MusicHallActivity;
import stubs.StubHost;

/**
 * The way into the music hall as a user goes (home, the first zone's row), and finding and
 * tapping what a screen shows by its text.
 */
final class Hall {

	private Hall() {
	}

	/** Home finds the host stand-in; tapping its first (powered) zone opens the music hall. */
	static MusicHallActivity open(AppHost host, StubHost stub) {
		HomeActivity home = host.start(HomeActivity.class);
		String zone = stub.getZoneName(0);
		assertTrue("home shows no zone " + zone, host.runUntil(() -> zoneRow(home, zone) != null, 15000));
		zoneRow(home, zone).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof MusicHallActivity, 5000));
		host.run(1500);
		return (MusicHallActivity) host.top();
	}

	/** Taps the item of a RecyclerView that shows the text. */
	static void tapItem(View list, String text) {
		View v = find(list, text);
		assertNotNull("no item " + text, v);
		while (!(v.getParent() instanceof RecyclerView)) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Taps the row of a ListView that shows the text (as a finger on that row would). */
	static void tapRow(Activity activity, String text) {
		View v = find(activity.getWindow().getDecorView(), text);
		assertNotNull("no row " + text, v);
		while (!(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		AdapterView<?> list = (AdapterView<?>) v.getParent();
		int pos = list.getPositionForView(v);
		list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
	}

	/** Whether a visible text of the screen (or its dialogs) starts with the given text. */
	static boolean shows(Activity activity, String text) {
		for (String t : AppHost.texts(activity)) {
			if (t.startsWith(text)) {
				return true;
			}
		}
		return false;
	}

	/** The visible view whose text starts with the given text, or null. */
	static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(text)) {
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

	/** The dialog shown last (the add/delete, gift code and QR dialogs are dialogs). */
	static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue("no dialog shown", d != null && d.isShowing());
		return d;
	}

	/** The home grid's row whose zone name is the given one (scrolled into view), or null. */
	private static View zoneRow(Activity activity, String name) {
		RecyclerView list = activity.findViewById(R.id.recyclerView);
		if (list == null || list.getAdapter() == null) {
			return null;
		}
		for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
			RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(p);
			if (holder == null) {
				list.scrollToPosition(p);
				list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
				list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
				holder = list.findViewHolderForAdapterPosition(p);
			}
			TextView zoneName = holder == null ? null : holder.itemView.findViewById(R.id.tv_music_zone_name);
			if (zoneName != null && name.contentEquals(zoneName.getText())) {
				return holder.itemView;
			}
		}
		return null;
	}
}
