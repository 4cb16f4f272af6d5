package cn.ixredor.jsb.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.core.CoreTestApp;

/**
 * Log upload (job 16): the settings tab's "upload log" row writes the phone's facts and the last
 * protocol lines to a log file and sends it by FTP to upload.example:12021, here a served FTP
 * server on 127.0.0.1 (stubs/hosts), where it arrives whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class, qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "remaining.log")
public class LogUploadTest {

	@Rule
	public TemporaryFolder ftpRoot = new TemporaryFolder();

	private FtpServer ftp;

	@Before
	public void startFtpServer() throws Exception {
		BaseUser user = new BaseUser();
		user.setName("<FTP_USER>");
		user.setPassword("<FTP_PASSWORD>");
		user.setHomeDirectory(ftpRoot.getRoot().getAbsolutePath());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		FtpServerFactory factory = new FtpServerFactory();
		factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		factory.getUserManager().save(user);
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(12021);
		factory.addListener("default", listener.createListener());
		ftp = factory.createServer();
		ftp.start();
	}

	@After
	public void stopFtpServer() {
		ftp.stop();
	}

	@Test
	public void uploadedLogArrivesWholeOnTheFtpServer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		IxredorApplication.lastProtocols.add("10:00:01:CE00CE");
		IxredorApplication.lastProtocols.add("10:00:02:{\"call\":\"system.info\"}");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.ll_setting).performClick();
		Phone.run(200);

		home.findViewById(R.id.ll_update_log).performClick();
		String ok = home.getString(R.string.upload_log_success);
		assertTrue(Phone.runUntil(() -> ok.equals(ShadowToast.getTextOfLatestToast()), 10000));

		File dir = new File(ftpRoot.getRoot(), "android/phone/jsb/log");
		File[] got = dir.listFiles();
		assertEquals(1, got.length);
		assertTrue(got[0].getName(), got[0].getName().endsWith(".log"));
		List<String> lines = Files.readAllLines(got[0].toPath(), StandardCharsets.UTF_8);
		assertEquals(9, lines.size());
		assertTrue(lines.get(0), lines.get(0).startsWith("uploadTime Time："));
		assertEquals("App Version：1.0.0", lines.get(1));
		assertEquals("10:00:01:CE00CE", lines.get(7));
		assertEquals("10:00:02:{\"call\":\"system.info\"}", lines.get(8));
		// the phone keeps no copy
		assertEquals(0, new File(Utils.getStorage(), "Ixredor_protocol").list().length);
	}
}
