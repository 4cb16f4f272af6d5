/*
 * Captures microphone audio at 8000 Hz mono 16-bit and sends each read as a UDP datagram to a
 * fixed host, on the port given to the constructor. The constructor sizes the buffer with
 * getMinBufferSize, builds the packet and starts recording, so run() only reads and sends. Sending
 * uses the socket held by the UdpServerSocket singleton, the same one Audio receives on. The loop
 * runs while the shared Constant.isStart flag is true, then stops and releases the recorder.
 */
package cn.ixredor.remotecontrol.vlc;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import cn.ixredor.remotecontrol.network.Constant;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.LinkedList;

public class AudioSend extends Thread {
	private static final String TAG = "VlcVideoActivity";
	private Handler mHandler;
	DatagramSocket socket = null;
	private int mPort = 0;

	AudioRecord recorder = null;
	AudioTrack player;

	int bufferSize = 0;
	private int play_port = 5008;
	LinkedList<byte[]> m_in_q;

	Context context = null;
	byte[] readBuffer;
	DatagramPacket packet;

	public AudioSend(int audio_port) {
		
		mPort = audio_port;
		
		Log.i(TAG, "AudioSend port:" + mPort);

		bufferSize = AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		Log.i(TAG, "buffer size=" + bufferSize);
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		
		readBuffer = new byte[bufferSize];
		try {
			packet = new DatagramPacket(readBuffer, bufferSize, InetAddress.getByName("192.168.1.10"), mPort);
			
			// 开始录制
			recorder.startRecording();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		Log.i(TAG,"Send audio start!!" + mPort + packet.getAddress());
		while (Constant.isStart) {

			 int count = recorder.read(readBuffer, 0, bufferSize);
			 // Only positive, even counts are sent, so each datagram holds whole 16-bit samples,
			 // e.g. 640 bytes is 320 samples; zero or negative results from read() are skipped.
			 if (count > 0 && (count % 2 == 0)) {
				 packet.setData(readBuffer);
				 // The length limits the datagram to the bytes just read, even though the backing
				 // array is bufferSize long.
				 packet.setLength(count);
				 packet.setPort(mPort);
			
				 // Logs every byte of the whole buffer, not only the count just read, as two-digit
				 // uppercase hex beside its signed value.
				 for (int i = 0; i < readBuffer.length; i++) {
					 String s = Integer.toHexString(readBuffer[i]&0xFF);
						if(s.length()==1){
							s="0"+s;
						}
					 Log.d(TAG,"size="+readBuffer.length+" readBuffer="+
					 s.toUpperCase()+" readBuffer="+(int) readBuffer[i]);
				 }
			 try {
			 // The singleton's socket is reused; it is bound to 5008 only when this call has to
			 // create it.
			 if (socket == null) {
				 socket = UdpServerSocket.getInstance(5008).getSocket();
			 }
			 socket.send(packet);
			 } catch (IOException e) {
			 e.printStackTrace();
			 }

			 }
		}
		recorder.stop();
		recorder.release();
		socket = null;
		interrupt();
	}
}
