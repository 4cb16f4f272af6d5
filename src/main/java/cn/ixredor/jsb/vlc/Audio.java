/*
 * Receives UDP datagrams on the shared port-5008 socket and plays their payload as 8 kHz mono
 * 16-bit PCM through an AudioTrack. The constructor starts the track and sets Constant.isStart,
 * the flag that keeps run's receive loop and AudioSend's record loop going. On the first datagram,
 * run posts the sender's port to the handler with START_SEND_THREAD so a sender can be started.
 * When the loop ends, run closes the shared socket and releases the track; release() closes the
 * socket from another thread to unblock a waiting receive.
 */
package cn.ixredor.jsb.vlc;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.ixredor.jsb.network.Constant;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;

public class Audio extends Thread {
    private static final String TAG = "[VlcVideoActivity]";
    AudioTrack player;
    DatagramSocket socket;
    DatagramPacket packet;
    /**
     * Zero means no sender has been seen yet; run sets it to 0 again after the loop ends.
     */
    private int recvPort = 0;
    Context context = null;
    public static final int START_SEND_THREAD = 1000;
    public static final int START_SEND_STOP = 1001;
    private Handler mHandler;

    public Audio(Context mContext,Handler handler) {
        this.context = mContext;
        mHandler = handler;
        try {
            // Minimum buffer for the same 8000 Hz mono 16-bit format used below; the track plays
            // in stream mode from this point, so later writes sound as soon as they are queued.
            int minSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            player = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, minSize, AudioTrack.MODE_STREAM);
            player.setStereoVolume(1.0F, 1.0F);
            player.play();
            Log.i(TAG,"Creater Audio OK");
            // Set only if the track was built and started; run's loop and AudioSend's loop both
            // run while this flag is true.
            Constant.isStart = true;
        } catch (Exception e) {
            Log.e(TAG,	"Creater audio error");
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        super.run();

        try {
            // A datagram longer than 1024 bytes is cut to fit this buffer; the one packet object
            // is reused for every receive.
            byte buf[] = new byte[1024];
            packet = new DatagramPacket(buf, buf.length);
            Log.i(TAG,"Creater audio OK");
            while (Constant.isStart) {
                if(socket == null){
                    // getInstance hands back the existing singleton whatever port is passed, so
                    // this is the same socket AudioSend sends from.
                    socket = UdpServerSocket.getInstance(5008).getSocket();
                }
                // Blocks until a datagram arrives. Closing the socket through release() makes this
                // throw, so the catch ends the thread; the finally still releases the track.
                socket.receive(packet);
                if (packet.getLength() > 0) {
                    // Report the sender's port once so the send thread can start
                    if (recvPort == 0) {
                        recvPort = packet.getPort();
                        if (mHandler != null) {
                            Message msg = new Message();
                            msg.what = START_SEND_THREAD;
                            // The port goes out as a boxed Integer in msg.obj.
                            msg.obj = recvPort;
                            mHandler.sendMessage(msg);
                        }
                    }

                    // Skip the 12-byte header before playing
                    if (packet.getLength() > 12) {
                        // A 172-byte datagram yields bytes 12 to 171, which is 160 bytes: 80
                        // samples, or 10 ms at 8000 Hz.
                        byte udpData[] = Arrays.copyOfRange(packet.getData(), 12, packet.getLength());
                        player.write(udpData, 0, packet.getLength()-12);
                    }
                }
            }
            Log.i(TAG,"Recv Audio STOP!!");
            if (player != null) {
                player.stop();
            }
            // Closes the shared socket and clears it in the singleton, so the next getInstance
            // binds a new one.
            UdpServerSocket.getInstance(5008).stopping();
            socket = null;
            recvPort = 0;
        }catch (IOException e) {
            Log.e(TAG, "Recv Audio STOP !!");
            e.printStackTrace();
        } finally {
            if (player != null) {
                // Runs both after a normal stop and after a receive error; the track cannot be
                // used again after release.
                player.release();
            }
        }
    }

    /**
     * Closes through the singleton, but only once run has fetched the socket, so a call before the
     * first receive does nothing.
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
