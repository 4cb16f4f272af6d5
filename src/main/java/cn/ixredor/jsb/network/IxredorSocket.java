package cn.ixredor.jsb.network;

import android.util.Log;

import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.mode.BaseTranMode;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * 全局唯一的UDP socket：本地随机端口，允许广播；发送命令和IxredorEngine接收回复共用它
 */
public class IxredorSocket {

	private static final String TAG = "IxredorSocket";

	private static IxredorSocket instance;

	private DatagramSocket socket;

	private IxredorSocket() {
	}

	public static synchronized IxredorSocket getInstance() {
		if (instance == null) {
			instance = new IxredorSocket();
		}
		return instance;
	}

	/**
	 * 取得socket，未建立或已关闭时重新建立
	 */
	public synchronized DatagramSocket getSocket() {
		if (socket == null || socket.isClosed()) {
			try {
				socket = new DatagramSocket();
				socket.setBroadcast(true);
			} catch (SocketException e) {
				Log.e(TAG, "socket err: " + e.toString());
			}
		}
		return socket;
	}

	/**
	 * 发送一个命令：有主机时按主机的连接方式(云端、TCP或UDP)发送，没有主机时直接UDP发往ip:port
	 */
	public void sendMessage(BaseTranMode model, String ip, int port, SearchHostInfo host) throws IOException {
		String sendmsg = model.getTranMessage().getPackMessage().toUpperCase();
		byte[] sendbyte = StringUtils.hexStringToByte(sendmsg);
		if (host != null) {
			CommandUtils.sendMsg(sendbyte, host);
		} else {
			DatagramPacket packet = new DatagramPacket(sendbyte, sendbyte.length, InetAddress.getByName(ip), port);
			getSocket().send(packet);
		}
	}

}
