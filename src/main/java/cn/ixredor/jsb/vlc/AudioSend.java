/*
 * Records 8 kHz mono 16-bit PCM from the microphone and sends each chunk read as one UDP datagram
 * from the shared port-5008 socket to a fixed host, at the port given to the constructor. The
 * chunks carry raw PCM with no header. The loop runs while Constant.isStart is true; after it is
 * cleared, the recorder is stopped and released.
 */
package cn.ixredor.jsb.vlc;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;

import cn.ixredor.jsb.network.Constant;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.LinkedList;

public class AudioSend extends Thread {
    private static final String TAG = "VlcVideoActivity";

    DatagramSocket socket = null;
    private int recvPort = 0;
    AudioRecord recorder = null;
    /**
     * Minimum record buffer for the 8000 Hz format; it sizes the recorder, the read buffer and
     * each read request.
     */
    int bufferSize = 0;
    LinkedList<byte[]> m_in_q;
    byte readBuffer[];
    DatagramPacket packet;
    private int sendPort = 5008;
    Context context = null;
    AudioTrack player;
    private Handler mHandler;

    public AudioSend(int port) {
        recvPort = port;
        Log.i(TAG, "AudioSend port:" + recvPort);
        bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        Log.i(TAG, "buffer size=" + bufferSize);
        recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        readBuffer = new byte[bufferSize];
        try {
            // startRecording sits in the try after the packet is built, so it runs only if the
            // host lookup succeeds.
            packet = new DatagramPacket(readBuffer, readBuffer.length, InetAddress.getByName("192.168.1.10"), recvPort);
            recorder.startRecording();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        Log.i(TAG,"Send audio start!!" + recvPort + packet.getAddress());
        while (Constant.isStart) {
            // Blocks until data is read; a negative result is an error code and is skipped by the
            // check below.
            int bufferReadResult = recorder.read(readBuffer, 0, bufferSize);
            // An odd count would split a 16-bit sample; a 640-byte read is sent as 320 samples, 40
            // ms of audio.
            if (bufferReadResult > 0 && bufferReadResult % 2 == 0) {
                // setData resets the length to the whole buffer, so setLength must follow it to
                // trim the datagram to the bytes read.
                packet.setData(readBuffer);
                packet.setLength(bufferReadResult);
                packet.setPort(recvPort);

                // 测试buffer 16进制
                for (int i = 0; i < readBuffer.length; i++) {
                    String hs = Integer.toHexString(readBuffer[i] & 0xFF);
                    if (hs.length() == 1) {
                        hs = '0' + hs;
                    }
                    Log.d(TAG, "size=" + readBuffer.length
                            + " readBuffer=" + hs.toUpperCase()
                            + " readBuffer=" + readBuffer[i]);
                }

                try {
                    if(socket == null){
                        socket = UdpServerSocket.getInstance(5008).getSocket();
                    }
                    // A failed send is only logged; the loop moves on to the next chunk.
                    socket.send(packet);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached once Constant.isStart is false; the recorder cannot record again after release.
        recorder.stop();
        recorder.release();
        // The socket is the shared one Audio receives on, so it is left open.
        socket = null;
        this.interrupt();
    }
}
