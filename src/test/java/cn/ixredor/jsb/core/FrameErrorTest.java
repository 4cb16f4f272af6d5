package cn.ixredor.jsb.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.IxredorSocket;

/**
 * What IxredorEngine's receiver does with broken frames from a host: a 0F frame whose length
 * field starts with FF is dropped, a 0F frame split over two datagrams is joined before it is
 * parsed, and an EF search reply with address FF names no host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CoreTestApp.class)
public class FrameErrorTest {

	private IxredorApplication app;
	private DatagramSocket host;

	@Before
	public void setUp() throws Exception {
		app = (IxredorApplication) RuntimeEnvironment.getApplication();
		host = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
	}

	@After
	public void tearDown() throws Exception {
		Core.reset();
		host.close();
	}

	private void toApp(byte[] data) throws Exception {
		int port = IxredorSocket.getInstance().getSocket().getLocalPort();
		host.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), port));
		Thread.sleep(100);
	}

	/** 0F addr len16 json xor, len counting the whole frame. */
	private static byte[] frame0F(String json) {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		int len = body.length + 5;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x0F);
		out.write(0x10);
		out.write(len >> 8);
		out.write(len & 0xFF);
		out.write(body, 0, body.length);
		int xor = 0;
		for (byte b : out.toByteArray()) {
			xor ^= b;
		}
		out.write(xor & 0xFF);
		return out.toByteArray();
	}

	@Test
	public void frameWithAnFfLengthIsDroppedAndTheNextOneParsed() throws Exception {
		Core.Broadcasts screen = new Core.Broadcasts(app, Constant.WIFI_SET_RECEIVER);
		Core.startService();
		byte[] bad = frame0F("{\"ack\":\"system.info\",\"arg\":{\"name\":\"bad\"}}");
		bad[2] = (byte) 0xFF;
		toApp(bad);
		toApp(frame0F("{\"ack\":\"system.info\",\"arg\":{\"name\":\"good\"}}"));

		Intent got = screen.await(Constant.WIFI_SET_RECEIVER, null, 5000);
		assertNotNull(got);
		Core.idleFor(300);
		assertEquals(1, screen.got.size());
		assertEquals("{\"ack\":\"system.info\",\"arg\":{\"name\":\"good\"}}", got.getStringExtra("json"));
	}

	@Test
	public void frameSplitOverTwoDatagramsIsJoined() throws Exception {
		Core.Broadcasts screen = new Core.Broadcasts(app, Constant.WIFI_SET_RECEIVER);
		Core.startService();
		String json = "{\"ack\":\"system.name\",\"arg\":{\"name\":\"joined\"}}";
		byte[] whole = frame0F(json);
		toApp(Arrays.copyOfRange(whole, 0, 20));
		Core.idleFor(300);
		assertEquals(0, screen.got.size());
		toApp(Arrays.copyOfRange(whole, 20, whole.length));

		Intent got = screen.await(Constant.WIFI_SET_RECEIVER, null, 5000);
		assertNotNull(got);
		assertEquals(json, got.getStringExtra("json"));
	}

	@Test
	public void searchReplyWithAddressFfIsIgnored() throws Exception {
		Core.Broadcasts screen = new Core.Broadcasts(app, Constant.SEARCH_HOST_RECEIVER);
		Core.startService();
		// EF 00 00 type 58, 1 zone, address FF, name "X", uuid, TLV supportTCP 0
		toApp(hex("EF000058 01FF00 0158 0000 0000535455423033 050100 00"));
		Core.idleFor(500);
		assertNull(screen.await(Constant.SEARCH_HOST_RECEIVER, null, 300));
		assertEquals(0, app.hostList.size());

		toApp(hex("EF000058 010100 0158 0000 0000535455423033 050100 00"));
		assertNotNull(screen.await(Constant.SEARCH_HOST_RECEIVER, null, 5000));
		assertEquals(1, app.hostList.size());
	}

	private static byte[] hex(String s) {
		s = s.replace(" ", "");
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}
}
