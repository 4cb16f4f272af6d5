/*
 * Captures microphone PCM and streams it over UDP to ip:port, and plays 8 kHz 16-bit PCM received
 * on the same DatagramSocket through an AudioTrack. startRecord and startPlay each spawn a thread
 * whose loop runs while the volatile isRecord or isPlay flag is set. Pause and stop clear that
 * flag, and stop also interrupts the thread, so the matching start must have run first. Each
 * record-loop frame is attenuated, given a rough level in dB and sent only when the level is above
 * a threshold, and every few frames the level is posted to the Handler as message 168. Sending and
 * receiving share one socket, so datagrams sent back to its local port reach the play loop.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.LinkedList;

public class AudioRecordUtils {
    private final int audioSource = MediaRecorder.AudioSource.MIC;
    /**
     * initAudioRecord overwrites this with 16000 for type 0 (talk) and 8000 for type 1 (watch);
     * any other type leaves 16000.
     */
    private int sampleRateInHz = 16000;
    private final int channelConfig = AudioFormat.CHANNEL_IN_MONO;//单声道
    private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    private int inBufSize = 0;//采集数据需要的缓冲区大小
    private Context mContext;
    public String ip;
    public int port;
    private Handler mHandler;
    private Thread record;
    private Thread play;

    private volatile boolean isRecord = false;
    private volatile boolean isPlay = false;
    private AudioRecord audioRecord;
    private DatagramPacket datagramPacket;
    private DatagramPacket ESPPacket;
    private AudioTrack m_out_trk;
    private int m_out_buf_size;
    private byte[] m_out_bytes;
    private DatagramPacket receivePacket;
    private AudioRecordTask task;

    private LinkedList<byte[]> m_in_q;
    private DatagramSocket datagramSocket;

    public Boolean recording = false;//录音状态
    public Boolean playing = false;//播放状态

    public int talkOrWatch = 0;//0是呼叫，1是监听

    private boolean recordEnable = false; //对讲状态的 检查 标识

    /**
     * @param context
     * @param ip
     * @param port
     * @param type talk or watch
     */
    public AudioRecordUtils(Context context,
                            Handler mHandler , String ip, int port,int type) {
        this.mContext = context;
        this.mHandler = mHandler;
        this.ip = ip;
        this.port = port;
        talkOrWatch = type;
        initAudioRecord();
    }
    private void initAudioRecord() {
        if (talkOrWatch == 0) { //0是呼叫，1是监听
            sampleRateInHz = 16000;
        } else if (talkOrWatch == 1) {
            sampleRateInHz = 8000;
        }
        // The size is in bytes; the record loop sizes its short and byte arrays from it.
        inBufSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
        audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, inBufSize);

        m_in_q = new LinkedList<byte[]>();
        // Playback is fixed at 8 kHz mono 16-bit whatever the capture rate; a negative result,
        // which getMinBufferSize returns as an error code, falls back to a 640-byte buffer.
        m_out_buf_size = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if(m_out_buf_size< 0){
            m_out_buf_size   =   640 ;
        }
        m_out_bytes = new byte[m_out_buf_size];
        try {
            // The socket is created once and kept when initAudioRecord runs again after the
            // recorder was released, so its local port stays the same across sessions; if creation
            // fails the exception is only printed and the field stays null.
            if (datagramSocket == null) {
                datagramSocket = new DatagramSocket();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始采集
     */
    public void startRecord() {
            // Each call starts a new thread; isRecord is set to true inside that thread once
            // recording has started, not here.
            record = new Thread(new recordSound());
            record.start();
    }

    public void startPlay() {
        // The flag is set before the thread starts so the play loop's entry condition already
        // holds.
        isPlay = true;
        play = new Thread(new playRecord());
        play.start();
    }

    /**
     * 暂停采集
     */
    public void pauseRecord() {
        // The loop ends after its current read and send, and the thread then stops and releases
        // the recorder.
        isRecord = false;
    }

    /**
     * 暂停播放
     */
    public void pausePlay() {
        isPlay = false;
    }

    /**
     * 停止采集
     */
    public void stopRecord() {
        // Throws NullPointerException if startRecord was never called, because record is still
        // null.
        isRecord = false;
        recording = false;
        record.interrupt();
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // Needs a prior startPlay for the same reason, because play is only assigned there.
        isPlay = false;
        playing = false;
        play.interrupt();
    }
    public void reRecord(){

    }

    class recordSound implements Runnable {
        @Override
        public void run() {
            // A previous session releases the recorder and nulls it, so it is rebuilt here with
            // the current talkOrWatch rate.
            if (audioRecord == null) { //已经被finish了
                initAudioRecord();
            }
            recording = true;
            // Uses a quarter of the capture buffer as 16-bit samples, and b holds those samples as
            // two bytes each: if inBufSize were 1280, that gives 320 shorts and 640 bytes.
            short[] shortData = new short[inBufSize/4];
            byte[] b = new byte[inBufSize/2];
            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // If startRecording failed, the recorder is released and the thread ends before the
            // loop, leaving recording false.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                recording = false;
                audioRecord.release();
                audioRecord = null;
                return;
            }
            isRecord = true;
            long times = 0;
            long idele = 4;
            while (isRecord) {

                //从录音设备读取数据
                if (audioRecord == null) {
                    initAudioRecord();
                }
                // r is the number of shorts read and becomes the divisor in the level calculation
                // below.
                int r = audioRecord.read(shortData, 0, shortData.length);
                calc1(shortData, 0, shortData.length);
                // b is viewed as little-endian 16-bit PCM; the shorts are copied into it, and b is
                // also the array the outgoing packet sends.
                ByteBuffer byteBuffer = (ByteBuffer.wrap(b)).order(ByteOrder.LITTLE_ENDIAN);
                ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
                shortBuffer.put(shortData);
                long volume = 0; //音量
                // In watch mode each 16-bit sample is doubled before volume is measured.
                if (1 == talkOrWatch) { //如果是听 扩大两倍音量
                    // This cannot overflow after calc1: the largest sample 32767 becomes 8191 and
                    // then 16382.
                    for (int i = 0; i < shortData.length; i++) {
                        shortData[i] *= 2;
                    }
                    // The first put left the buffer position at its end, so without the rewind
                    // this second put would throw BufferOverflowException.
                    shortBuffer.rewind();
                    shortBuffer.put(shortData);
                }

                // The level sums the squares of the signed individual bytes, not of the 16-bit
                // samples, and divides by the sample count r; an r of 0 yields Infinity or NaN
                // before log10.
                for (int i = 0; i < b.length; i++) {
                    volume += b[i] * b[i];
                }
                double db = 10 * Math.log10((double) volume / r);
                // Frames at or below 32 dB are dropped, and only louder ones are sent.
                if (db > 32.0) {
                    try {
                        if (datagramPacket == null) {
                            try {
                                // The packet is created on the first loud frame; a port of 100 or
                                // less ends the loop instead of sending.
                                if (port > 100) {
                                    datagramPacket = new DatagramPacket(b, b.length,
                                            InetAddress.getByName(ip), port);
                                } else {
                                    isRecord = false;
                                    Log.d("PortError", "port error:" + port);
                                }
                            } catch (UnknownHostException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Once the packet exists, port 0 or CommConst.SERVER_PORT ends the
                            // loop; otherwise the port is refreshed each frame so a changed port
                            // field takes effect, while the address stays as first resolved.
                            if (port == 0 || port == CommConst.SERVER_PORT){
                                isRecord = false;
                            } else {
                                if (datagramPacket != null) {
                                    datagramPacket.setPort(port);
                                    datagramPacket.setData(b);
                                }
                            }
                        }
                        if (datagramPacket != null) {
                            datagramSocket.send(datagramPacket);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                times++;
                // With idele 4, a level report is posted on every fifth frame.
                if (times > idele) {
                    times = 0;
                    Log.d(getClass().getName(), "分贝值:" + db + " " + (db > 0));
                    // recordEnable latches to true on the first reported level above 0 and is
                    // never cleared.
                    if (db > 0) {
                        recordEnable = true;
                    }
                    Message msg = new Message();
                    msg.what = 168;
                    Bundle bundle = new Bundle();
                    bundle.putDouble("volumn", db);
                    // The level travels as a String in msg.obj; the Bundle is filled but never
                    // attached to the message.
                    msg.obj = String.valueOf(db);
                    mHandler.sendMessage(msg);
                }
            }
            // Clearing the packet makes the next session resolve ip and port again; nulling the
            // released recorder makes the next run call initAudioRecord.
            try {
                if (null != datagramPacket) {
                    datagramPacket = null;
                }
                if (audioRecord != null) {
                    audioRecord.stop();
                    audioRecord.release();//释放资源
                    audioRecord = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

    }

    // 每个采样右移两位，降低音量
    private void calc1(short[] lin, int off, int len) {
        int i, j;

        for (i = 0; i < len; i++) {
            j = lin[i + off];
            // An arithmetic shift keeps the sign and divides by four, rounding toward negative
            // infinity: 8 becomes 2 and -7 becomes -2.
            lin[i + off] = (short) (j >> 2);
        }

    }

    class playRecord implements Runnable {
        @Override
        public void run() {
            // The AudioTrack is built once and reused by later play sessions; this class never
            // releases it.
            if (m_out_trk == null) {
                m_out_trk = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, m_out_buf_size, AudioTrack.MODE_STREAM);
            }
            m_out_trk.play();
            playing = true;
            while (isPlay) {
                try {
                    if (receivePacket == null) {
                        receivePacket = new DatagramPacket(m_out_bytes, 0, m_out_bytes.length);
                    }
                    // receive shrinks the packet length to the last datagram's size, so it is
                    // reset to the full buffer each time; longer datagrams are truncated to that
                    // buffer.
                    receivePacket.setLength(m_out_bytes.length);
                    // This blocks until a datagram arrives, so a cleared isPlay is only noticed
                    // after the next packet.
                    datagramSocket.receive(receivePacket);
                    byte[] datas = receivePacket.getData();
                    int n = receivePacket.getLength();
                    Log.e("接收数据", ":" + n);
                    //播放
                    m_out_trk.write(datas, 0, n);

                } catch (Exception e) {
                    // Every exception is printed and swallowed, so the loop keeps running until
                    // isPlay is cleared.
                    e.printStackTrace();
                }
            }

            if (null != receivePacket) {
                receivePacket = null;
            }

        }


    }

    public boolean isRecordEnable() {
        return recordEnable;
    }

    /**
     * An AsyncTask form of the capture loop that reads raw bytes at the device rate, sends every
     * frame whatever its level, and posts the level on every eleventh frame.
     */
    class AudioRecordTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            if (audioRecord == null) { //已经被finish了
                initAudioRecord();
            }
            recording = true;
            // A quarter of the capture buffer, counted in bytes this time rather than shorts.
            byte[] b = new byte[inBufSize/4];
            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            isRecord = true;
            long times = 0;
            long idele = 10;
            while (isRecord) {
                //从录音设备读取数据
                int r = audioRecord.read(b, 0, b.length);
                long volume = 0; //音量
                for (int i = 0; i < b.length; i++) {
                    volume += b[i] * b[i];
                }
                double   db = 10 * Math.log10((double) volume / r);
                Log.e(getClass().getName(), "数据长度:"+b.length+"音量：" + db);
                try {
                    if (datagramPacket == null) {
                        try {
                            datagramPacket = new DatagramPacket(b, b.length,
                                    InetAddress.getByName(ip), port);
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                    } else {
                        datagramPacket.setData(b);
                    }
                    datagramSocket.send(datagramPacket);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                times++;
                if (times > idele) {
                    times = 0;
                    Log.d(getClass().getName(), "分贝值:" + db + " " + (db > 0));
                    if (db > 0) {
                        recordEnable = true;
                    }
                    Message msg = new Message();
                    msg.what = 168;
                    Bundle bundle = new Bundle();
                    bundle.putDouble("volumn", db);
                    msg.obj = String.valueOf(db);
                    mHandler.sendMessage(msg);
                }
            }
            try {
                audioRecord.stop();
                audioRecord.release();//释放资源
                audioRecord = null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
