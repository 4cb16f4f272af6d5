package cn.ixredor.jsb.gateway;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.FunctionActivity;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.R;
import stubs.StubHost;
import stubs.StubServers;

/**
 * The gateway jobs' setting: the stand-ins with the LAN host playing the smart-home gateway, the
 * app on Wi-Fi with its engine service running, the gateway bound to the user's account and the
 * user logged in, so the program lists it (hostList -> zkHostList -> zkHostInfo) and reaches it
 * through the cloud relay. The gateway screen is FunctionActivity, its pages behind its bottom bar.
 */
final class Gateway {

	final StubHost stub;
	final AppHost host;
	final IxredorApplication app;

	Gateway() {
		StubServers.startGateway();
		stub = StubServers.host();
		host = new AppHost().wifi().agreed();
		app = IxredorApplication.getInstance();
		host.bound(stub);
	}

	/**
	 * Closes the app's screens, so the app ends its service and engine threads as it does when its
	 * last screen is gone, then stops the stand-ins.
	 */
	void close() {
		Activity a;
		while ((a = host.top()) != null) {
			a.finish();
		}
		host.run(300);
		StubServers.stop();
	}

	/** The user opens the gateway screen: FunctionActivity, showing its function page. */
	FunctionActivity screen() {
		FunctionActivity screen = host.start(FunctionActivity.class);
		host.run(200);
		return screen;
	}

	/** Opens a page of the gateway screen through its bottom bar and returns the page shown. */
	@SuppressWarnings("unchecked")
	<T extends Fragment> T page(FunctionActivity screen, int button) {
		screen.findViewById(button).performClick();
		host.run(200);
		return (T) screen.getSupportFragmentManager().findFragmentById(R.id.zk_entry_root_container);
	}

	/** Starts the function page and refreshes it, so it shows the gateway's groups and devices. */
	FunctionActivity functionPage() {
		FunctionActivity page = screen();
		page.findViewById(R.id.right_btn).performClick();
		if (!host.runUntil(() -> tileNames(page).size() > 0, 8000)) {
			throw new AssertionError("no device tiles on the function page");
		}
		return page;
	}

	/** The stand-in's device with that zaddr. */
	JSONObject device(String zaddr) {
		for (JSONObject d : stub.getGateway().getDevices()) {
			if (zaddr.equalsIgnoreCase(d.optString("zaddr"))) {
				return d;
			}
		}
		return null;
	}

	/** The grid of the function page's current group page. */
	static GridView currentGrid(FunctionActivity page) {
		ViewPager pager = page.findViewById(R.id.vpNewsList);
		if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
			return null;
		}
		Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
		return f.getView() == null ? null : (GridView) f.getView().findViewById(R.id.grid_view);
	}

	/** The device names on the current group page's tiles, in order. */
	static List<String> tileNames(FunctionActivity page) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> out = new ArrayList<>();
		GridView grid = currentGrid(page);
		for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
			out.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_text)).getText().toString());
		}
		return out;
	}

	/** The tile of the current group page that names that device, as the grid shows it. */
	static View tile(FunctionActivity page, String name) {
		GridView grid = currentGrid(page);
		for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
			View v = grid.getAdapter().getView(i, null, grid);
			if (name.contentEquals(((TextView) v.findViewById(R.id.item_text)).getText())) {
				return v;
			}
		}
		throw new AssertionError("no tile " + name);
	}

	/** The drawable resource the tile's icon shows. */
	static int tileIcon(FunctionActivity page, String name) {
		ImageView icon = tile(page, name).findViewById(R.id.item_image);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	/** Clicks the item of the shown list dialog whose text is item. */
	static void pickItem(String item) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView items = d.getListView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			if (item.contentEquals(String.valueOf(items.getAdapter().getItem(i)))) {
				items.performItemClick(null, i, items.getAdapter().getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	/** The flat position of the row of an expanded group's child whose text is name, or -1. */
	static int childRow(ExpandableListView list, String name) {
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			if (!list.isGroupExpanded(g)) {
				continue;
			}
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				View v = a.getChildView(g, c, false, null, list);
				for (View t : textViews(v)) {
					if (name.contentEquals(((TextView) t).getText())) {
						return list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
					}
				}
			}
		}
		return -1;
	}

	/** The stand-in's scene with that name, or null. */
	JSONObject scene(String name) {
		for (JSONObject sc : stub.getGateway().getScenes()) {
			if (name.equals(sc.optString("name"))) {
				return sc;
			}
		}
		return null;
	}

	/** The stand-in's scene timer with that name, or null. */
	JSONObject timer(String name) {
		for (JSONObject t : stub.getGateway().getSceneTimers()) {
			if (name.equals(t.optString("name"))) {
				return t;
			}
		}
		return null;
	}

	/** The app's record of the gateway device with that zaddr. */
	cn.ixredor.jsb.network.DeviceInfo appDevice(String zaddr) {
		for (cn.ixredor.jsb.network.DeviceInfo d : app.zkHostInfo.deviceInfos) {
			if (zaddr.equalsIgnoreCase(d.getDeviceZaddr())) {
				return d;
			}
		}
		return null;
	}

	/** The position of the list's row showing that text (header rows counted), or -1. */
	static int row(ListView list, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		android.widget.ListAdapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++) {
			View v = a.getView(i, null, list);
			for (View t : textViews(v)) {
				if (text.contentEquals(((TextView) t).getText())) {
					return i;
				}
			}
		}
		return -1;
	}

	/** The list's row showing that text, as laid out on screen. */
	static View rowView(ListView list, String text) {
		int position = row(list, text);
		if (position < 0) {
			throw new AssertionError("no row " + text);
		}
		return rowAt(list, position);
	}

	/** The list's row at the flat position, as laid out on screen. */
	static View rowAt(ListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The recycler's row (laid out tall enough for all) showing that text, or null. */
	static View recyclerRow(RecyclerView list, String text) {
		AppHost.laidOut(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (!withText(list.getChildAt(i), text).isEmpty()) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The grid's item (as laid out) whose text is name, or null. */
	static View gridItem(GridView grid, String name) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
		for (int i = 0; i < grid.getChildCount(); i++) {
			for (View t : textViews(grid.getChildAt(i))) {
				if (name.contentEquals(((TextView) t).getText())) {
					return grid.getChildAt(i);
				}
			}
		}
		return null;
	}

	/**
	 * The screen over a has closed: Android brings a back (pause, then resume). AppHost leaves a
	 * covered screen as it was, so a screen that reloads in onResume is brought back here.
	 */
	void uncover(Activity a) {
		host.run(100);
		android.app.Instrumentation i = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		i.callActivityOnPause(a);
		i.callActivityOnResume(a);
		host.run(100);
	}

	String getString(int id) {
		return app.getString(id);
	}

	/** The names of the gateway stand-in's groups. */
	List<String> groupNames() {
		List<String> out = new ArrayList<>();
		for (JSONObject g : stub.getGateway().getGroups()) {
			out.add(g.optString("name"));
		}
		return out;
	}

	/** The flat position of the list's row whose text starts with prefix, or -1. */
	static int groupRow(ExpandableListView list, String prefix) {
		shadowOf(Looper.getMainLooper()).idle();
		ExpandableListAdapter a = list.getExpandableListAdapter();
		for (int g = 0; g < a.getGroupCount(); g++) {
			View v = a.getGroupView(g, false, null, list);
			for (View t : textViews(v)) {
				if (((TextView) t).getText().toString().startsWith(prefix)) {
					return list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g));
				}
			}
		}
		return -1;
	}

	/** Long-presses the list's row at the flat position and picks the context menu item titled item. */
	static void contextMenu(AbsListView list, int position, String item) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.showContextMenuForChild(row);
		shadowOf(Looper.getMainLooper()).idle();
		pickItem(item);
	}

	private static List<View> textViews(View v) {
		List<View> out = new ArrayList<>();
		if (v instanceof TextView) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(textViews(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** Every visible view under root whose text is the given one. */
	static List<View> withText(View root, String text) {
		List<View> out = new ArrayList<>();
		collect(root, text, out);
		return out;
	}

	static View firstWithText(Activity a, String text) {
		List<View> v = withText(a.getWindow().getDecorView(), text);
		return v.isEmpty() ? null : v.get(0);
	}

	private static void collect(View v, String text, List<View> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), text, out);
			}
		}
	}
}
