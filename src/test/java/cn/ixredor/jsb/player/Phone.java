package cn.ixredor.jsb.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test support: what the phone does around the app that Robolectric doesn't play by itself: its
 * media player plays any sound file (and we note which), and its task list names the screen in
 * front.
 */
final class Phone {

	/** Sounds the app's media players opened. */
	static final List<DataSource> played = new CopyOnWriteArrayList<>();

	private Phone() {
	}

	/** Every sound file opens (2 s long); the ones opened are noted in {@link #played}. */
	static void mediaPlays() {
		played.clear();
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			played.add(source);
			return new ShadowMediaPlayer.MediaInfo(2000, 0);
		});
	}

	/** The app's task, with the given screen in front, as the activity manager reports it. */
	static void inFront(Activity activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity.getComponentName();
		task.baseActivity = activity.getComponentName();
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	/** The phone's Wi-Fi connection has an address of its own on loopback, 127.0.0.2 (the host stand-in is 127.0.0.1). */
	static void wifiAddress(Context context) throws Exception {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		WifiInfo.class.getMethod("setInetAddress", InetAddress.class).invoke(info, InetAddress.getByName("127.0.0.2"));
		shadowOf(wm).setConnectionInfo(info);
	}

	/** A photo in the phone's files (a 320x240 JPEG), as the gallery hands it over. */
	static File pictureFile(Context context) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 160, 120));
		File file = new File(context.getCacheDir(), "face.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}
}
