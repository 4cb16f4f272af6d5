package cn.ixredor.jsb.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.PlayMusicActivity2;
import cn.ixredor.jsb.PlayerSetActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.activity.MusicHallActivity;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubHost;

/** The way a user walks from home to the player's screens (test support, not a test). */
final class Screens {

	private Screens() {
	}

	/** Home, then the first powered zone's music hall, then its now-playing screen. */
	static PlayMusicActivity2 nowPlaying(AppHost host, StubHost stub, int zone) {
		MusicHallActivity hall = musicHall(host, stub, zone);
		hall.findViewById(R.id.tv_music_name).performClick();
		if (!host.runUntil(() -> host.top() instanceof PlayMusicActivity2, 5000)) {
			throw new AssertionError("now playing did not open; top: " + host.top());
		}
		return (PlayMusicActivity2) host.top();
	}

	/** Now playing of the zone, then its settings (the gear). */
	static PlayerSetActivity playerSet(AppHost host, StubHost stub, int zone) {
		PlayMusicActivity2 play = nowPlaying(host, stub, zone);
		host.run(500);
		play.findViewById(R.id.play_set).performClick();
		return opened(host, PlayerSetActivity.class);
	}

	/** The screen of the given class, once the program has opened it. */
	static <T extends Activity> T opened(AppHost host, Class<T> cls) {
		if (!host.runUntil(() -> cls.isInstance(host.top()), 5000)) {
			throw new AssertionError(cls.getSimpleName() + " did not open; top: " + host.top());
		}
		return cls.cast(host.top());
	}

	/**
	 * The child finished (the user saved or picked): its result goes back, with the request code
	 * the parent opened it with, to the parent, which then comes to the front again.
	 */
	static void returnResult(AppHost host, Activity parent, Activity child, int requestCode) {
		if (!host.runUntil(child::isFinishing, 5000)) {
			throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
		}
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(parent);
		ReflectionHelpers.callInstanceMethod(parent, "onActivityResult",
				ReflectionHelpers.ClassParameter.from(int.class, requestCode),
				ReflectionHelpers.ClassParameter.from(int.class, shadowOf(child).getResultCode()),
				ReflectionHelpers.ClassParameter.from(android.content.Intent.class, shadowOf(child).getResultIntent()));
		instrumentation.callActivityOnResume(parent);
		host.run(200);
	}

	/** The child closed: the screen under it comes to the front again (paused, then resumed). */
	static void backTo(AppHost host, Activity parent, Activity child) {
		if (!host.runUntil(child::isFinishing, 5000)) {
			throw new AssertionError(child.getClass().getSimpleName() + " did not finish");
		}
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		instrumentation.callActivityOnPause(parent);
		instrumentation.callActivityOnResume(parent);
		host.run(200);
	}

	/** Home, then the zone's music hall (the zone must be powered). */
	static MusicHallActivity musicHall(AppHost host, StubHost stub, int zone) {
		HomeActivity home = home(host, stub);
		String name = stub.getZoneName(zone);
		if (!host.runUntil(() -> zoneRow(home, name) != null, 5000)) {   // home may be laying its grid out again
			throw new AssertionError("home did not list " + name);
		}
		zoneRow(home, name).performClick();
		if (!host.runUntil(() -> host.top() instanceof MusicHallActivity, 5000)) {
			throw new AssertionError("the music hall did not open; top: " + host.top());
		}
		return (MusicHallActivity) host.top();
	}

	/**
	 * Home of a binary-only host, whose zones go by the app's names, then the first zone's (音区1)
	 * music hall and its now-playing screen.
	 */
	static PlayMusicActivity2 firstZoneNowPlaying(AppHost host) {
		HomeActivity home = host.start(HomeActivity.class);
		if (!host.runUntil(() -> zoneRow(home, "音区1") != null, 15000)) {
			throw new AssertionError("home did not list 音区1");
		}
		zoneRow(home, "音区1").performClick();
		opened(host, MusicHallActivity.class).findViewById(R.id.tv_music_name).performClick();
		return opened(host, PlayMusicActivity2.class);
	}

	/** Home, once it lists every zone of the host stand-in. */
	static HomeActivity home(AppHost host, StubHost stub) {
		HomeActivity home = host.start(HomeActivity.class);
		String last = stub.getZoneName(stub.getZoneCount() - 1);
		if (!host.runUntil(() -> zoneRow(home, last) != null, 15000)) {
			throw new AssertionError("home did not list the host's zones");
		}
		return home;
	}

	/** Home, once it shows the doorbell card (the host is a doorbell, type 76). */
	static HomeActivity homeWithDoorbell(AppHost host) {
		HomeActivity home = host.start(HomeActivity.class);
		if (!host.runUntil(() -> doorbellCard(home) != null, 15000)) {
			throw new AssertionError("home did not show the doorbell");
		}
		return home;
	}

	/** The camera icon of home's doorbell card, or null. */
	static View doorbellCard(HomeActivity home) {
		RecyclerView grid = home.findViewById(R.id.recyclerView);
		if (grid == null || grid.getAdapter() == null || grid.getAdapter().getItemCount() == 0) {
			return null;
		}
		View card = recyclerRow(grid, 0);
		View camera = card == null ? null : card.findViewById(R.id.iv_camera);
		return camera != null && camera.getVisibility() == View.VISIBLE ? camera : null;
	}

	/** The home grid's row whose zone name is the given one (scrolled into view), or null. */
	static View zoneRow(Activity activity, String name) {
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

	/** A view of a shown dialog (bottom sheets are dialogs), or null. */
	static View shownView(int id) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.getWindow() != null) {
				View v = d.getWindow().getDecorView().findViewById(id);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the row of the list whose views show the text; false when no row shows it. */
	static boolean clickRow(ListView list, String text) {
		android.widget.ListAdapter adapter = list.getAdapter();
		for (int p = 0; adapter != null && p < adapter.getCount(); p++) {
			View row = adapter.getView(p, null, list);
			if (shows(row, text)) {
				list.performItemClick(row, p, adapter.getItemId(p));
				return true;
			}
		}
		return false;
	}

	/** Whether the view or one of its children is a TextView showing the text. */
	static boolean shows(View v, String text) {
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return true;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (shows(g.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The item view of a RecyclerView row (laid out if it wasn't). */
	static View recyclerRow(RecyclerView list, int position) {
		RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
		if (holder == null) {
			list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.AT_MOST),
					View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
			list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
			holder = list.findViewHolderForAdapterPosition(position);
		}
		return holder == null ? null : holder.itemView;
	}

	/** Taps the entry showing the text in the list of the dialog on top. */
	static boolean clickDialogItem(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = d == null ? null : findList(d.getWindow().getDecorView());
		return list != null && clickRow(list, text);
	}

	private static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				ListView l = findList(g.getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}
}
