package cn.ixredor.jsb.about;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;

import androidx.core.content.FileProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.core.CoreTestApp;
import cn.ixredor.jsb.network.IxredorService;
import stubs.StubServers;

/**
 * App update (job 18): home checks the version file of the HTTP stand-in; a newer version is
 * offered, and once the user accepts, the apk is downloaded with progress into the app's files and
 * handed to the installer through the app's FileProvider. With no newer version nothing is offered.
 * The engine service downloads the same apk when it is started with "download". A smart-home
 * gateway found on the LAN offers its own app, downloaded and handed on the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class UpdateTest {

	@After
	public void tearDown() {
		StubServers.stop();
	}

	@Test
	@Config(instrumentedPackages = "remaining.update1")
	public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
		StubServers.start();
		Application app = RuntimeEnvironment.getApplication();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		String title = home.getString(R.string.version_update);
		assertTrue(Phone.runUntil(() -> offered(title) != null, 8000));

		offered(title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		assertTrue(Phone.runUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, 8000));

		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals("cn.ixredor.remotecontrol.fileprovider", install[0].getData().getAuthority());
		assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		byte[] served = Files.readAllBytes(Paths.get("stubs/data/http/app/ixredor.apk"));
		File[] apk = Utils.getStorage().listFiles((dir, name) -> name.endsWith("_ixredor.apk"));
		assertEquals(1, apk.length);
		assertArrayEquals(served, Files.readAllBytes(apk[0].toPath()));
		assertEquals(FileProvider.getUriForFile(app, "cn.ixredor.remotecontrol.fileprovider", apk[0]), install[0].getData());
		assertTrue(StubServers.http().getRequests().contains("GET /app/ixredor.apk"));
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("正在下载 100%", shadowOf(progress).getMessage().toString());
		assertFalse(progress.isShowing());
		// the app ends itself so that the installer can replace it
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	@Config(instrumentedPackages = "remaining.update2")
	public void noNewerVersionOffersNothing() {
		StubServers.start();
		Application app = RuntimeEnvironment.getApplication();
		// installed: the version the file names
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(Phone.runUntil(() -> StubServers.http().getRequests().contains("GET /app/version.json"), 8000));
		Phone.run(1000);
		assertNull(offered(home.getString(R.string.version_update)));
	}

	@Test
	@Config(instrumentedPackages = "remaining.update3")
	public void serviceDownloadsTheApkWithProgressAndHandsItOn() throws Exception {
		StubServers.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		Intent download = new Intent(app, IxredorService.class).putExtra("download", 1);
		ServiceController<IxredorService> service = Robolectric.buildService(IxredorService.class, download).create().startCommand(0, 1);
		Intent[] install = new Intent[1];
		assertTrue(Phone.runUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, 8000));

		File apk = new File(Utils.getStorage(), "ixredor.apk");
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/http/app/ixredor.apk")), Files.readAllBytes(apk.toPath()));
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(FileProvider.getUriForFile(app, "cn.ixredor.remotecontrol.fileprovider", apk), install[0].getData());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getNotification(0);
		assertEquals(R.layout.download_notification, shown.contentView.getLayoutId());
		// on the service's channel (created in onCreate), else Android 8+ drops it unseen
		assertEquals(IxredorService.CHANNEL_ID, shown.getChannelId());
		service.destroy();
	}

	@Test
	@Config(instrumentedPackages = "remaining.update4")
	public void aFoundGatewayOffersItsAppWhichIsDownloadedAndHandedToTheInstaller() throws Exception {
		StubServers.startGateway();
		Application app = RuntimeEnvironment.getApplication();
		new AppHost().wifi();
		// installed: the version the file names, so only the gateway app is offered
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		ServiceController<IxredorService> service = Robolectric.buildService(IxredorService.class).create();
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertTrue(Phone.runUntil(() -> offered("中控设备") != null, 10000));

		offered("中控设备").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		assertTrue(Phone.runUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null, 8000));
		File[] apk = Utils.getStorage().listFiles((dir, name) -> name.endsWith("_ixredorZk.apk"));
		assertEquals(1, apk.length);
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/http/app/ixredor_zk.apk")), Files.readAllBytes(apk[0].toPath()));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertEquals(FileProvider.getUriForFile(app, "cn.ixredor.remotecontrol.fileprovider", apk[0]), install[0].getData());
		// only the app's own update ends the app
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		service.destroy();
	}

	private static AlertDialog offered(String title) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() && String.valueOf(shadowOf(d).getTitle()).endsWith(title) ? d : null;
	}
}
