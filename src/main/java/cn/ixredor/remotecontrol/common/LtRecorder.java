package cn.ixredor.remotecontrol.common;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import cn.ixredor.jsb.common.CommConst;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * 监控对讲的录音: 按住说话时采集麦克风(CommConst.SAMPLE_RATE_8, 与 talk.set 一致; 单声道, 16位), 用 UDP 发给管家 ip 的对讲端口 port
 * (talk.set 应答里的 dataPort). 发送用的 socket 也用来接收对方的声音, 见 LtPlayer.
 */
public class LtRecorder {
	private static final String TAG = "LtRecorder";
	private static LtRecorder instance;

	public String ip; // 管家ip
	public int port; // 对讲数据端口

	private DatagramSocket socket;
	private volatile boolean recording = false;
	private volatile Thread recordThread;

	private LtRecorder() {
	}

	public static synchronized LtRecorder get() {
		if (instance == null) {
			instance = new LtRecorder();
		}
		return instance;
	}

	/** 录音和放音共用的 socket */
	synchronized DatagramSocket getSocket() throws SocketException {
		if (socket == null || socket.isClosed()) {
			socket = new DatagramSocket();
		}
		return socket;
	}

	public void startRecord() {
		if (recording) {
			return;
		}
		recording = true;
		recordThread = new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		}, TAG);
		recordThread.start();
	}

	public void stopRecord() {
		recording = false;
		if (recordThread != null) {
			recordThread.interrupt();
			recordThread = null;
		}
	}

	@SuppressLint("MissingPermission")
	private void record() {
		int bufSize = AudioRecord.getMinBufferSize(CommConst.SAMPLE_RATE_8, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (bufSize <= 0) {
			bufSize = 640;
		}
		AudioRecord audioRecord = null;
		try {
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, CommConst.SAMPLE_RATE_8,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize);
			audioRecord.startRecording();
			DatagramSocket ds = getSocket();
			InetAddress address = InetAddress.getByName(ip);
			byte[] buffer = new byte[bufSize];
			while (recording && recordThread == Thread.currentThread()) {
				int len = audioRecord.read(buffer, 0, buffer.length);
				if (len > 0) {
					ds.send(new DatagramPacket(buffer, len, address, port));
				}
			}
		} catch (IOException | RuntimeException e) {
			Log.w(TAG, "record: " + e);
		} finally {
			if (recordThread == Thread.currentThread()) {
				recording = false;
			}
			if (audioRecord != null) {
				try {
					audioRecord.stop();
				} catch (IllegalStateException ignored) {
				}
				audioRecord.release();
			}
		}
	}
}
