package cn.ixredor.jsb.player;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import stubs.StubHost;

/**
 * A second phone on the LAN (test support): sends one JSON call to a zone of the host stand-in,
 * framed as the app frames it (0F, zone address, length, JSON, XOR), so the host's state changes
 * without this app asking, and the host reports the change to the app.
 */
final class OtherPhone {

	private OtherPhone() {
	}

	/** Sends {"call":call,"arg":arg} to the zone (model 1: zone address 0x10 + zone). */
	static void call(int zone, String call, String arg) throws IOException {
		byte[] body = ("{\"call\":\"" + call + "\",\"arg\":" + arg + "}").getBytes(StandardCharsets.UTF_8);
		int total = body.length + 5;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x0F);
		out.write(0x10 + zone);
		out.write((total >> 8) & 0xFF);
		out.write(total & 0xFF);
		out.write(body, 0, body.length);
		byte[] head = out.toByteArray();
		int x = 0;
		for (int i = 1; i < head.length; i++) {
			x ^= head[i];
		}
		out.write(x);
		byte[] packet = out.toByteArray();
		try (DatagramSocket socket = new DatagramSocket()) {
			socket.send(new DatagramPacket(packet, packet.length, InetAddress.getByName("127.0.0.1"), StubHost.PORT));
		}
	}
}
