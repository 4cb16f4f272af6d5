package cn.ixredor.remotecontrol.dlna.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * 投屏用的小 HTTP 服务: DMR 设备按 SimpleHttpService.getWifiIpAddr() 给出的地址来取歌曲,
 * 这里把 curFilePath 指向的手机本地文件发给它.
 */
public class MiniHttpServer {
	/** 正在投屏播放的本地文件 */
	public static String curFilePath;

	private final ServerSocket serverSocket;
	private volatile boolean running = true;

	public MiniHttpServer(int port) throws IOException {
		serverSocket = new ServerSocket(port);
		Thread acceptThread = new Thread("MiniHttpServer") {
			@Override
			public void run() {
				while (running) {
					try {
						final Socket socket = serverSocket.accept();
						new Thread("MiniHttpServer-client") {
							@Override
							public void run() {
								serve(socket);
							}
						}.start();
					} catch (IOException e) {
						if (running) {
							Log.e("Dlna", "MiniHttpServer accept", e);
						}
					}
				}
			}
		};
		acceptThread.setDaemon(true);
		acceptThread.start();
	}

	private void serve(Socket socket) {
		try {
			InputStream in = socket.getInputStream();
			// 只读到请求头结束, 请求的路径不用: 总是发当前的文件
			int c, state = 0;
			while (state < 4 && (c = in.read()) != -1) {
				state = (c == '\r' || c == '\n') ? state + 1 : 0;
			}
			OutputStream out = socket.getOutputStream();
			String path = curFilePath;
			File file = path == null ? null : new File(path);
			if (file == null || !file.isFile()) {
				out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("US-ASCII"));
				out.flush();
				return;
			}
			out.write(("HTTP/1.1 200 OK\r\nContent-Type: audio/mpeg\r\nContent-Length: " + file.length()
					+ "\r\nConnection: close\r\n\r\n").getBytes("US-ASCII"));
			FileInputStream fis = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = fis.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				fis.close();
			}
			out.flush();
		} catch (IOException e) {
			Log.w("Dlna", "MiniHttpServer serve: " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}
	}

	public void stop() {
		running = false;
		try {
			serverSocket.close();
		} catch (IOException ignored) {
		}
	}
}
