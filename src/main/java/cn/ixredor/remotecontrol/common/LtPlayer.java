package cn.ixredor.remotecontrol.common;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import cn.ixredor.jsb.common.CommConst;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

/**
 * 监控对讲的放音: 播放管家从对讲端口 port 发回来的声音(8k, 单声道, 16位). 收声音用 LtRecorder
 * 发送时的那个 socket, 管家按它看到的源端口回发.
 */
public class LtPlayer {
	private static final String TAG = "LtPlayer";
	private static LtPlayer instance;

	public int port; // 对讲数据端口

	private volatile boolean playing = false;
	private volatile Thread playThread;

	private LtPlayer() {
	}

	public static synchronized LtPlayer get() {
		if (instance == null) {
			instance = new LtPlayer();
		}
		return instance;
	}

	public void startPlay() {
		if (playing) {
			return;
		}
		playing = true;
		playThread = new Thread(new Runnable() {
			@Override
			public void run() {
				play();
			}
		}, TAG);
		playThread.start();
	}

	public void stopPlay() {
		playing = false;
		if (playThread != null) {
			playThread.interrupt();
			playThread = null;
		}
	}

	private void play() {
		int sampleRate = CommConst.SAMPLE_RATE_8;
		int bufSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (bufSize <= 0) {
			bufSize = 640;
		}
		AudioTrack track = null;
		try {
			track = new AudioTrack(AudioManager.STREAM_VOICE_CALL, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufSize, AudioTrack.MODE_STREAM);
			track.play();
			DatagramSocket ds = LtRecorder.get().getSocket();
			ds.setSoTimeout(500);
			byte[] buffer = new byte[2048];
			while (playing && playThread == Thread.currentThread()) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				try {
					ds.receive(packet);
				} catch (java.net.SocketTimeoutException timeout) {
					continue;
				}
				track.write(packet.getData(), 0, packet.getLength());
			}
		} catch (IOException | RuntimeException e) {
			Log.w(TAG, "play: " + e);
		} finally {
			if (playThread == Thread.currentThread()) {
				playing = false;
			}
			if (track != null) {
				try {
					track.stop();
				} catch (IllegalStateException ignored) {
				}
				track.release();
			}
		}
	}
}
