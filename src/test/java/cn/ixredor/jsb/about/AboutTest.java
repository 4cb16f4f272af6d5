package cn.ixredor.jsb.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.ixredor.jsb.AboutActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.activity.WebViewActivity;
import cn.ixredor.jsb.core.CoreTestApp;

/**
 * About (job 16): the settings tab's "about" row opens the about page, which shows the app's
 * version; the website row goes to the browser, the privacy row to the app's web page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class, qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = "remaining.about")
public class AboutTest {

	@Test
	public void aboutShowsTheVersionAndOpensItsLinks() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.ll_setting).performClick();
		Phone.run(200);
		home.findViewById(R.id.ll_about).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), open.getComponent().getClassName());

		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
		String version = ((TextView) about.findViewById(R.id.version_name)).getText().toString();
		assertTrue(version, version.endsWith("安卓控制端1.0.0"));

		about.findViewById(R.id.rl_website).performClick();
		Intent browser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.vendor-site.example/", browser.getDataString());

		about.findViewById(R.id.rl_privacy).performClick();
		Intent privacy = shadowOf(about).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, privacy).setup().get();
		assertEquals("http://data.vendor-site.example/app/privacy_policy.html",
				shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
		assertEquals("隐私协议", ((TextView) page.findViewById(R.id.common_header_title)).getText().toString());
	}
}
