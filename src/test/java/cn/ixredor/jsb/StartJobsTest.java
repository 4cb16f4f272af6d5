package cn.ixredor.jsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.activity.FirstBannerActivity;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.activity.WebViewActivity;
import cn.ixredor.jsb.network.IxredorService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubHost;
import stubs.StubServers;

/**
 * The start jobs through the program's own screens against the stand-ins: the
 * first-run banner, the zone grid, powering a zone, the all-rooms sheet, the empty home, the
 * update prompt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class StartJobsTest {

	@After
	public void tearDown() {
		StubServers.stop();
	}

	@Test
	@Config(instrumentedPackages = "process.1") // a process of its own: the app's statics start afresh
	public void firstRunShowsTheBannerThenHome() {
		StubServers.start();
		AppHost host = new AppHost().wifi();
		Activity welcome = host.start(WelcomeActivity.class);
		assertTrue(host.runUntil(() -> host.top() != welcome, 10000));
		Activity banner = host.top();
		assertTrue(banner instanceof FirstBannerActivity);

		banner.findViewById(R.id.btn_agree).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof HomeActivity, 3000));
		SharedPreferences sp = banner.getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
		assertTrue(sp.getBoolean("IS_AGREE", false));
		assertTrue(sp.getBoolean("BANNER", false));
		// the application answers the agreement by starting its service
		assertTrue(host.serviceRunning(IxredorService.class.getName()));
	}

	@Test
	@Config(instrumentedPackages = "process.2") // a process of its own: the app's statics start afresh
	public void homeShowsTheZonesTheHostReports() {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		HomeActivity home = host.start(HomeActivity.class);
		assertTrue(host.runUntil(() -> zoneRow(home, stub.getZoneName(stub.getZoneCount() - 1)) != null, 15000));
		for (int i = 0; i < stub.getZoneCount(); i++) {
			assertNotNull(stub.getZoneName(i), zoneRow(home, stub.getZoneName(i)));
		}
	}

	@Test
	@Config(instrumentedPackages = "process.3") // a process of its own: the app's statics start afresh
	public void powerButtonOfAZoneSwitchesTheHostZone() {
		StubServers.start();
		StubHost stub = StubServers.host();
		int zone = firstZone(stub, false);
		String name = stub.getZoneName(zone);
		AppHost host = new AppHost().wifi().agreed();
		HomeActivity home = host.start(HomeActivity.class);
		assertTrue(host.runUntil(() -> zoneRow(home, name) != null, 15000));
		assertEquals("开机", ((TextView) zoneRow(home, name).findViewById(R.id.tv_off_on)).getText().toString());

		zoneRow(home, name).findViewById(R.id.tv_off_on).performClick();
		assertTrue(host.runUntil(() -> stub.isPowerOn(zone), 5000));
		assertTrue(host.runUntil(() -> "关机".contentEquals(((TextView) zoneRow(home, name).findViewById(R.id.tv_off_on)).getText()), 5000));
	}

	@Test
	@Config(instrumentedPackages = "process.4") // a process of its own: the app's statics start afresh
	public void allRoomsSheetSwitchesEveryZoneAndSetsThePartyVolume() {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		HomeActivity home = host.start(HomeActivity.class);
		assertTrue(host.runUntil(() -> zoneRow(home, stub.getZoneName(stub.getZoneCount() - 1)) != null, 15000));

		home.findViewById(R.id.ll_music_zone).performClick();
		host.run(300);
		View sheet = shownView(R.id.fl_on_all_control);
		assertNotNull(sheet);
		sheet.performClick();
		assertTrue(host.runUntil(() -> allPower(stub, true), 5000));

		shownView(R.id.fl_off_all_control).performClick();
		assertTrue(host.runUntil(() -> allPower(stub, false), 5000));

		SeekBar volume = (SeekBar) shownView(R.id.party_sb_set_volume);
		volume.setProgress(10);
		shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
		// the sheet's scale is 0..31; the host's is 8 times finer
		assertTrue(host.runUntil(() -> {
			for (int i = 0; i < stub.getZoneCount(); i++) {
				if (stub.getVolume(i) != 80) {
					return false;
				}
			}
			return true;
		}, 5000));
		assertEquals("10", ((TextView) shownView(R.id.tv_party_volume)).getText().toString());
	}

	@Test
	@Config(instrumentedPackages = "process.5") // a process of its own: the app's statics start afresh
	public void withNoHostAnsweringHomeShowsItsEmptyState() {
		// no stand-ins: nothing answers the search
		AppHost host = new AppHost().wifi().agreed();
		HomeActivity home = host.start(HomeActivity.class);
		host.run(500);
		home.findViewById(R.id.right_btn).performClick();
		assertTrue(host.runUntil(() -> home.findViewById(R.id.ll_no_host).getVisibility() == View.VISIBLE, 6000));
		// the list (with its filler tiles) gives way to the no-device note
		assertEquals(View.GONE, home.findViewById(R.id.swipeRefresh).getVisibility());
		assertTrue(AppHost.texts(home).contains(home.getString(R.string.no_device)));
	}

	@Test
	@Config(instrumentedPackages = "process.6") // a process of its own: the app's statics start afresh
	public void anUpdateInTheVersionFileIsPrompted() {
		StubServers.start();
		AppHost host = new AppHost().wifi().agreed();
		HomeActivity home = host.start(HomeActivity.class);
		String title = home.getString(R.string.version_update);
		assertTrue(host.runUntil(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && title.contentEquals(shadowOf(d).getTitle());
		}, 8000));
	}

	@Test
	@Config(instrumentedPackages = "process.7") // a process of its own: the app's statics start afresh
	public void tappingTheSplashAdOpensItsPageAndThenHome() {
		StubServers.start();
		AppHost host = new AppHost().wifi();
		Activity welcome = host.start(WelcomeActivity.class);
		host.run(800); // info.json from the HTTP stand-in names the ad page
		welcome.findViewById(R.id.clickImage).performClick();
		assertTrue(host.runUntil(() -> host.top() instanceof WebViewActivity, 2000));
		Activity page = host.top();
		assertEquals("http://data.vendor-site.example:18080/jsb/web/ad.html", page.getIntent().getStringExtra("adUrl"));
		assertEquals("http://data.vendor-site.example:18080/jsb/web/ad.html",
				shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

		// the splash is gone, so leaving the ad page goes on to home (no banner: the countdown was stopped)
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(host.runUntil(() -> host.top() instanceof HomeActivity, 2000));
	}

	private static boolean allPower(StubHost stub, boolean on) {
		for (int i = 0; i < stub.getZoneCount(); i++) {
			if (stub.isPowerOn(i) != on) {
				return false;
			}
		}
		return true;
	}

	private static int firstZone(StubHost stub, boolean on) {
		for (int i = 0; i < stub.getZoneCount(); i++) {
			if (stub.isPowerOn(i) == on) {
				return i;
			}
		}
		throw new AssertionError("the host stand-in has no zone that is " + (on ? "on" : "off"));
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

	/** A view of a shown dialog (the bottom sheets are dialogs). */
	private static View shownView(int id) {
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
}
