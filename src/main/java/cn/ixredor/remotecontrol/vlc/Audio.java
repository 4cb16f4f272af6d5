/*
 * Plays incoming network audio: it receives UDP datagrams on the shared socket that
 * UdpServerSocket binds to port 5008, drops a 12-byte header from each and writes the rest to an
 * AudioTrack as 8000 Hz 16-bit PCM. The constructor starts playback and sets Constant.isStart, and
 * run() keeps reading only while that shared flag stays true. On the first non-empty datagram, the
 * sender's port goes to the Handler as START_SEND_THREAD. When the loop ends, the player is
 * stopped and released and the socket is closed through the singleton. release() closes that
 * socket from another thread, so a blocked receive throws and run() leaves through its catch.
 */
package cn.ixredor.remotecontrol.vlc;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.ixredor.remotecontrol.network.Constant;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;

public class Audio extends Thread {
	private static final String TAG = "[VlcVideoActivity]";
	private Handler mHandler;
	
	AudioTrack player;
	DatagramSocket socket;
	private int mPort = 0;
	Context context = null;
	public static final int START_SEND_THREAD = 1000;
	public static final int START_SEND_STOP = 1001;
	DatagramPacket packet;


	public Audio(Context context,Handler handler) {
		this.context = context;
		mHandler = handler;
		try {
			int play_bufferSize = AudioTrack.getMinBufferSize(8000,
					AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			
			// AudioTrack.MODE_STREAM 数据流模式         AudioTrack.MODE_STATIC   stopped 状态才能使用
			player = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
					4, AudioFormat.ENCODING_PCM_16BIT, play_bufferSize, AudioTrack.MODE_STREAM);
			
			player.setStereoVolume(1f, 1f);
			player.play();
			
			Log.i(TAG, "Creater Audio OK");
			// run() loops on this flag, so it must be true before the thread starts; if the
			// AudioTrack setup throws, the flag keeps whatever value it had before.
			Constant.isStart=true;
		} catch (Exception e) {
			Log.e(TAG, "Creater audio error");
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		super.run();
		try {
			byte[] buffer = new byte[1024];
			packet = new DatagramPacket(buffer,buffer.length);
			Log.i(TAG, "Creater audio OK");
			while (Constant.isStart) {
				if (socket == null) {
					// The socket is fetched lazily on the first pass; getInstance returns any
					// socket that is still open whatever port is passed, and binds 5008 only when
					// none exists.
					UdpServerSocket ixredorSocket = UdpServerSocket.getInstance(5008);
					socket = ixredorSocket.getSocket();
				}
				socket.receive(packet);
				if (packet.getLength() > 0) {
					// A port of 0 means no sender has been seen yet, so the source port is taken
					// once, e.g. a first datagram from port 40000 sends a message with obj 40000;
					// it is reset to 0 after the loop so the next run reports again.
					if(mPort == 0) {
						mPort = packet.getPort();
						if(mHandler != null){
							Message msg = new Message();
							msg.what = START_SEND_THREAD;
							msg.obj = mPort;
							mHandler.sendMessage(msg);
						}						
					}
					
					// skip the 12-byte header in front of the audio data
					if (packet.getLength() > 12) {
						// For a 332-byte datagram, bytes 12 to 331 are copied and 320 bytes of PCM
						// are written; datagrams of 12 bytes or fewer carry no audio and are
						// skipped.
						byte[] temp_buffer = Arrays.copyOfRange(packet.getData(),12, packet.getLength());
						player.write(temp_buffer,0, packet.getLength()-12);
					}
				}
			}
			Log.i(TAG,"Recv Audio STOP!!");
			if (player != null) {
				player.stop();
				player.release();
			}
			// Closing through the singleton clears its socket, so the next getInstance call binds
			// a new one.
			UdpServerSocket.getInstance(5008).stopping();
			socket = null;
			mPort = 0;
		} catch (IOException e) {
			Log.e(TAG,"Recv Audio STOP !!");
			if (player != null) {
				player.release();
			}
			e.printStackTrace();
		}
	}

	/**
	 * Closes the shared socket only once this thread has obtained it; the pending receive then
	 * throws and the catch in run() releases the player without calling stop().
	 */
	public void release() {
		try {
			System.out.println("Audio handler socket closed ...");
			if (socket != null) {
				UdpServerSocket.getInstance(5008).stopping();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
