// Stand-in for a LAN host machine's intercom audio port: takes the app's talk audio (UDP 127.0.0.1:40000, and the
// all-rooms audio broadcast to 127.255.255.255:40000) and counts it.
package stubs;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/** The host plays what arrives here; the stand-in only counts packets and bytes. */
final class HostTalk {

	/** HomeActivity sends talk audio to the host on this port (and to the dataPort of talk.set). */
	static final int PORT = 40000;

	private final List<DatagramSocket> sockets = new ArrayList<>();
	final AtomicLong packets = new AtomicLong();
	final AtomicLong bytes = new AtomicLong();

	synchronized void start() {
		if (!sockets.isEmpty()) {
			return;
		}
		for (String address : new String[] {"127.0.0.1", StubHost.BROADCAST}) {
			try {
				DatagramSocket s = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(address), PORT));
				sockets.add(s);
				count(s);
			} catch (IOException e) {
				StubHost.log("talk port " + address + ":" + PORT + " not bound: " + e);
			}
		}
	}

	private void count(DatagramSocket s) {
		Thread thread = new Thread(() -> {
			byte[] buf = new byte[65535];
			while (!s.isClosed()) {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				try {
					s.receive(p);
					packets.incrementAndGet();
					bytes.addAndGet(p.getLength());
				} catch (IOException e) {
					return;
				}
			}
		}, "stub-host-talk");
		thread.setDaemon(true);
		thread.start();
	}

	synchronized void stop() {
		for (DatagramSocket s : sockets) {
			s.close();
		}
		sockets.clear();
	}
}
