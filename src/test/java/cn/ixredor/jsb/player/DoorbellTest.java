package cn.ixredor.jsb.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.AppHost;
import cn.ixredor.jsb.CameraActivity3;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.camerasetting.cameraface.activity.CameraAddFaceActivity;
import cn.ixredor.jsb.camerasetting.cameraface.activity.CameraFaceManagerActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.RingListActivity;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.network.SearchHostInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.StubHost;
import stubs.StubServers;

/**
 * Job 12, the doorbell of a music host: a ring opens its screen; answering, talking, opening the
 * door, the sensor mode and hanging up reach the host; the ring list opens the doorbell tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppHost.App.class, qualifiers = "w360dp-h640dp-xhdpi")
public class DoorbellTest {

	@After
	public void tearDown() {
		Hosts.stop();
	}

	@Test
	@Config(instrumentedPackages = "process.d1")
	public void aRingPlaysTheBellAndOpensTheDoorbellOfThatHost() throws Exception {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		Phone.mediaPlays();
		HomeActivity home = Screens.home(host, stub);
		Phone.inFront(home);

		stub.clearReceived();
		stub.ring();
		CameraActivity3 bell = Screens.opened(host, CameraActivity3.class);
		assertEquals(stub.getName(), Screens.text(bell, R.id.common_header_title));
		assertEquals(1, Phone.played.size());
		// the screen asks the doorbell for its picture
		JSONObject view = stub.awaitCall("camera.view", 5000);
		assertTrue(view.toString(), view.getJSONObject("arg").optBoolean("video"));
	}

	@Test
	@Config(instrumentedPackages = "process.d5")
	public void aRingWhileNoTaskOfTheAppIsListedOpensTheDoorbell() throws Exception {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		Phone.mediaPlays();
		Screens.home(host, stub);
		// the phone lists no task of the app (it was swiped away; its service runs on)

		stub.ring();
		CameraActivity3 bell = Screens.opened(host, CameraActivity3.class);
		assertEquals(stub.getName(), Screens.text(bell, R.id.common_header_title));
		assertEquals(1, Phone.played.size());
	}

	@Test
	@Config(instrumentedPackages = "process.d2")
	public void answerTalkOpenTheDoorNightModeAndHangUp() throws Exception {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		CameraActivity3 bell = ring(host, stub);
		stub.clearReceived();

		bell.findViewById(R.id.listenPhoneBtn).performClick();
		assertTrue(stub.awaitCall("camera.view", 5000).getJSONObject("arg").optBoolean("video"));
		assertEquals(View.VISIBLE, bell.findViewById(R.id.talkBtn).getVisibility());

		bell.findViewById(R.id.talkBtn).performClick();
		JSONObject talk = stub.awaitCall("camera.talk", 5000);
		// the doorbell pulls the phone's voice from the phone itself (here: loopback)
		assertEquals("rtsp://127.0.0.2:8554/audio", talk.getJSONObject("arg").getString("url"));
		assertEquals(bell.getString(R.string.PressAndStop), Screens.text(bell, R.id.listenText));

		bell.findViewById(R.id.iv_openthedoor).performClick();
		assertTrue(host.runUntil(() -> stub.getDoorOpenCount() == 1, 5000));

		bell.findViewById(R.id.modeBtn).performClick();
		assertEquals(1, stub.awaitCall("camera.set", 5000).getJSONObject("arg").getInt("sensorMode"));
		assertEquals(bell.getString(R.string.night), Screens.text(bell, R.id.modeText));

		stub.clearReceived();
		bell.findViewById(R.id.rejectBtn).performClick();
		assertTrue(!stub.awaitCall("camera.view", 5000).getJSONObject("arg").optBoolean("video"));
		assertTrue(host.runUntil(bell::isFinishing, 5000));
	}

	@Test
	@Config(instrumentedPackages = "process.d3")
	public void theDoorbellsFacesAreListedAddedAndDeleted() throws Exception {
		StubServers.start();
		StubHost stub = StubServers.host();
		// the host knows one face already
		OtherPhone.call(0, "ring.addFace", "{\"name\":\"爸爸\"}");
		AppHost host = new AppHost().wifi().agreed();
		Hosts.loggedInOwner(stub, "13800000001", "secret1");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		CameraActivity3 bell = ring(host, stub);
		assertTrue(host.runUntil(() -> ((IxredorApplication) bell.getApplication()).hasLogined, 5000));

		bell.findViewById(R.id.right_btn).performClick();
		host.run(200);
		ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.remote_listview);
		assertTrue(Screens.clickRow(menu, "成员管理"));
		CameraFaceManagerActivity faces = Screens.opened(host, CameraFaceManagerActivity.class);
		RecyclerView list = faces.findViewById(R.id.recycler_view);
		assertTrue(host.runUntil(() -> list.getAdapter().getItemCount() == 1, 5000));
		assertTrue(Screens.shows(Screens.recyclerRow(list, 0), "爸爸"));

		// a new face: a picture picked from the files, and a name
		faces.findViewById(R.id.save_btn).performClick();
		CameraAddFaceActivity add = Screens.opened(host, CameraAddFaceActivity.class);
		add.findViewById(R.id.add_face_image_iv).performClick();
		host.run(200);
		assertTrue(Screens.clickDialogItem("相册"));
		Intent picked = new Intent().setData(Uri.fromFile(Phone.pictureFile(add)));
		ReflectionHelpers.callInstanceMethod(add, "onActivityResult",
				ReflectionHelpers.ClassParameter.from(int.class, 1002),
				ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
				ReflectionHelpers.ClassParameter.from(Intent.class, picked));
		// without a name the face is refused
		add.findViewById(R.id.save_btn).performClick();
		host.run(300);
		assertEquals("请补齐参数", ShadowToast.getTextOfLatestToast());
		assertEquals(1, stub.getFaces().size());
		assertTrue(!add.isFinishing());
		((EditText) add.findViewById(R.id.name_ed)).setText("妈妈");
		add.findViewById(R.id.save_btn).performClick();
		assertTrue(host.runUntil(() -> stub.getFaces().size() == 2, 5000));
		assertTrue(host.runUntil(add::isFinishing, 5000));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		assertTrue(host.runUntil(() -> list.getAdapter().getItemCount() == 2, 5000));

		// deleting the first face
		View first = Screens.recyclerRow(list, 0);
		first.findViewById(R.id.del_iv).performClick();
		assertTrue(host.runUntil(() -> stub.getFaces().size() == 1, 5000));
		assertTrue(host.runUntil(() -> list.getAdapter().getItemCount() == 1, 5000));
	}

	@Test
	@Config(instrumentedPackages = "process.d4")
	public void theRingListShowsTheDoorbellsAndOpensTheTappedOne() throws Exception {
		StubServers.start();
		StubHost stub = StubServers.host();
		AppHost host = new AppHost().wifi().agreed();
		// Two doorbells (type 76) in the host list, as the search enters a LAN host. The program's own
		// search passes over type-76 replies (IxredorEngine.searchHostBack) and the cloud list over
		// type-76 devices, so nothing else puts them there.
		IxredorApplication app = (IxredorApplication) RuntimeEnvironment.getApplication();
		app.hostList.add(doorbell("后门", "127.0.0.3", "444F4F523032"));
		app.hostList.add(doorbell("前门", "127.0.0.1", "444F4F523031"));
		HomeActivity home = Screens.homeWithDoorbell(host);

		// more than one doorbell: the camera card opens the ring list
		Screens.doorbellCard(home).performClick();
		RingListActivity rings = Screens.opened(host, RingListActivity.class);
		GridView grid = rings.findViewById(R.id.camera_gridview);
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(Screens.shows(grid.getAdapter().getView(0, null, grid), "后门"));
		assertTrue(Screens.shows(grid.getAdapter().getView(1, null, grid), "前门"));

		stub.clearReceived();
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		CameraActivity3 bell = Screens.opened(host, CameraActivity3.class);
		assertEquals("前门", Screens.text(bell, R.id.common_header_title));
		assertTrue(stub.awaitCall("camera.view", 5000).getJSONObject("arg").optBoolean("video"));
	}

	/** A doorbell on the LAN, with the fields IxredorEngine.searchHostBack sets from an EF reply. */
	private static SearchHostInfo doorbell(String name, String ip, String no) {
		SearchHostInfo info = new SearchHostInfo();
		info.setIsLan(1);
		info.setHostName(name);
		info.setUuid("d." + no);
		info.setNo(no);
		info.setHostIp(ip);
		info.setHostPort(CommConst.SERVER_PORT);
		info.setAddress("10");
		info.setIphoneId(1);
		info.setChannelNum(0);
		info.setHostType("76");
		return info;
	}

	/** Home finds the host, then its doorbell rings: the doorbell screen that opens. */
	static CameraActivity3 ring(AppHost host, StubHost stub) throws Exception {
		Phone.mediaPlays();
		Phone.wifiAddress(RuntimeEnvironment.getApplication());
		HomeActivity home = Screens.home(host, stub);
		Phone.inFront(home);
		stub.ring();
		CameraActivity3 bell = Screens.opened(host, CameraActivity3.class);
		host.run(500);
		return bell;
	}
}
