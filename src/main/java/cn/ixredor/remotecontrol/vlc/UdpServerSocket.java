package cn.ixredor.remotecontrol.vlc;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * One UDP socket per process, shared by Audio and AudioSend.
 */
public class UdpServerSocket {
	private static final String TAG = "UdpServerSocket";
	private DatagramSocket socket;
	private static UdpServerSocket ixredorSocket;

	/**
	 * The port counts only when a new instance is created. While the instance has a socket, later
	 * calls return it whatever port is passed.
	 */
	public static UdpServerSocket getInstance(int udp_port) throws SocketException {
		if (null == ixredorSocket || null == ixredorSocket.socket) {
			ixredorSocket = new UdpServerSocket(udp_port);
		}
		return ixredorSocket;
	}

	private UdpServerSocket(int udp_port) throws SocketException {
		try {
			if (null == socket) {
				// If binding fails (port in use), the exception is printed and goes to the caller.
				socket = new DatagramSocket(udp_port);
			}
		} catch (SocketException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public DatagramSocket getSocket() {
		return socket;
	}

	/**
	 * After this, the next getInstance call creates a new instance with a new socket.
	 */
	public void stopping() {
		socket.close();
		socket = null;
	}

	/**
	 * Each call sends on a new thread, and errors are only printed, so none reach the caller.
	 */
	public void sendMessage(final byte[] data,final  String ip,final int port) throws IOException {
		new Thread() {
			@Override
			public void run() {

				try {
					DatagramSocket current = socket;
					if (null == current) {
						return;
					}
					DatagramPacket sendpackage = new DatagramPacket(data,
							data.length, InetAddress.getByName(ip), port);
					current.send(sendpackage);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}.start();
	}

}
