package cn.ixredor.jsb.legacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.SearchSongs4Y4Activity;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import stubs.StubHost;
import stubs.StubServers;

/** The older song search: no input only asks for some; a found song plays on the host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi", shadows = ReceiverContextShadow.class)
public class SearchTest {

	@After
	public void tearDown() {
		StubServers.stop();
	}

	@Test
	@Config(instrumentedPackages = "legacy.search") // a process of its own: the app's statics start afresh
	public void emptySearchAsksForInputAndAFoundSongPlays() throws Exception {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		SearchHostInfo found = Legacy.foundHost(host);
		MusicZoneInfo zone = new MusicZoneInfo();
		zone.setChannelId("0");
		zone.setSoundSrc("5");
		SearchSongs4Y4Activity search = Legacy.open(host, SearchSongs4Y4Activity.class, Legacy.at(found, new Intent()
				.putExtra("currentSpecialName", "搜索").putExtra("musicZoneInfo", zone)));
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.special_listview)).getRefreshableView();

		search.findViewById(R.id.right_btn).performClick();
		host.run(500);
		assertEquals(search.getString(R.string.pleaseinput), ShadowToast.getTextOfLatestToast());
		assertFalse(stub.getReceivedCalls().contains("list.search"));

		((EditText) search.findViewById(R.id.search_edit)).setText("晴天");
		search.findViewById(R.id.right_btn).performClick();
		assertTrue(host.runUntil(() -> Legacy.rows(list).toString().contains("晴天"), 5000));

		Legacy.tapRow(list, "晴天");
		assertTrue(host.runUntil(() -> "晴天".equals(stub.getSongName(0)) && stub.isPlaying(0), 3000));
		assertTrue(search.isFinishing());
	}
}
