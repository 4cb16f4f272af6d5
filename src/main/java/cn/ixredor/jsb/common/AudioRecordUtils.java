/*
 * Captures microphone audio, quarters and then doubles each sample, and sends frames louder than a
 * threshold as UDP datagrams to ip:port. A second thread receives datagrams on the same socket and
 * plays them through an 8 kHz mono AudioTrack. The constructor picks the capture rate from
 * talkOrWatch and builds the AudioRecord, the playback buffer and a shared DatagramSocket.
 * startRecord and startPlay each run their loop on a new thread, and the volatile isRecord and
 * isPlay flags end those loops. The record thread releases its AudioRecord when its loop exits, so
 * a later startRecord rebuilds it, and every fifth frame it posts the level to the caller's
 * Handler.
 */
package cn.ixredor.jsb.common;

import android.annotation.SuppressLint;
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

import com.sinowave.ddp.Apm;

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

    private final int audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION; //VOICE_COMMUNICATION模式
    /**
     * Set in initAudioRecord: 16000 for talkOrWatch 0 and 8000 for 1; any other mode keeps the
     * current value, which starts at 16000.
     */
    private int sampleRateInHz = 16000; //采样率 8000  16000
    private final int channelConfig = AudioFormat.CHANNEL_IN_MONO; //单声道
    private final int audioFormat = AudioFormat.ENCODING_PCM_16BIT; //量化位数
    /**
     * Byte count from AudioRecord.getMinBufferSize; the record loop derives its short and byte
     * buffer lengths from it.
     */
    private int inBufSize = 0; //最小缓冲区大小

    /**
     * Volatile because these flags are cleared from the caller's thread while the record and play
     * threads poll them on each pass.
     */
    private volatile boolean isRecord = false; //判断是否录音
    private volatile boolean isPlay = false; //判断是否播放

    /**
     * Status flags written by the worker threads; unlike isRecord and isPlay they are not volatile
     * and do not end the loops.
     */
    public Boolean recording = false;
    public Boolean playing = false;

    private Context mContext;
    private Handler mHandler;

    /**
     * One socket serves both directions: the record loop sends from it and playRecord receives on
     * it, so playback gets whatever arrives at the local port it sends from.
     */
    private DatagramSocket datagramSocket;// 数据报socket
    /**
     * Built on the first loud frame and then reused; the record loop nulls it on exit, so the next
     * run resolves ip again.
     */
    private DatagramPacket datagramPacket;// 数据报包
    private DatagramPacket receivePacket;//接收的数据包
    public String ip; // 主机IP
    public int port; // 主机端口
    /**
     * Besides the capture rate, both values lead to the same doubling step in the record loop.
     */
    public int talkOrWatch=0; //对讲还是监听 0对讲 1 监听
    /**
     * Set true the first time a posted level is above 0; nothing in this class clears it.
     */
    private boolean recordEnable=false;
    private AudioRecord audioRecord; //采集声音的对象
    private AudioRecordTask task;
    private Thread record;
    private Thread play;
    /**
     * Static, so every instance shares it; Start replaces it and stopRecord closes and clears it.
     */
    private static Apm _apm;

    public boolean isRecordEnable() {
        return recordEnable;
    }

    /*播放相关*/
    private int m_out_buf_size;
    private LinkedList<byte[]> m_in_q; //声音队列，用于保存数据
    /**
     * Receive buffer for playRecord, sized to the playback minimum or to 640 bytes.
     */
    private byte[] m_out_bytes; //存储取出的音频字节,最小缓冲区基数
    private AudioTrack m_out_trk; //播放的对象

    /**
     * initAudioRecord runs here, so talkOrWatch chooses the capture rate now; a later change to
     * the field only takes effect when initAudioRecord runs again after the recorder is released.
     */
    public AudioRecordUtils(Context c, Handler handler, String ipAddres, int newport,int tofw) {
        this.mContext = c;
        this.mHandler = handler;
        this.ip = ipAddres;
        this.port = newport;
        this.talkOrWatch=tofw; //对讲或者监听
        initAudioRecord();
    }

    @SuppressLint("MissingPermission")
    private void initAudioRecord() {
        if(talkOrWatch==0){//对讲
            sampleRateInHz=16000;
        }else if(talkOrWatch==1){//监听
            sampleRateInHz=8000;
        }

        // For example, if the platform reports 1280 bytes, the record loop reads 320 shorts per
        // pass into a 640-byte send buffer.
        inBufSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat); //缓冲区字节大小
        audioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, inBufSize);//创建AudioRecorder对象
        m_in_q = new LinkedList<byte[]>();

        //播放相关数据的初始化
        m_out_buf_size = AudioTrack.getMinBufferSize(8000,
                AudioFormat.CHANNEL_OUT_MONO,             //单声道
                AudioFormat.ENCODING_PCM_16BIT);         //ENCODING_PCM_16BIT：16位
        // getMinBufferSize returns a negative error code when it rejects the parameters; 640 bytes
        // is used in that case.
        if (m_out_buf_size < 0) { /** 读取播放的最小缓冲区 */
            m_out_buf_size =640;
        }
        m_out_bytes = new byte[m_out_buf_size];
        try {
            // Keeps an open socket across repeated calls, so the local port stays the same when
            // the recorder is rebuilt; a failure is only logged.
            if (datagramSocket == null || datagramSocket.isClosed()) {
                datagramSocket = new DatagramSocket();
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call starts a new thread; isRecord is raised inside that thread only after capture has
     * actually begun.
     */
    public void startRecord() { //开始录音
        record = new Thread(new recordSound());
        record.start();
    }

    /**
     * isPlay is set before the thread starts, so the loop passes its first check.
     */
    public void startPlay(){//开始播放
        isPlay = true;
        play = new Thread(new playRecord());
        play.start();
    }

    /**
     * Only ends the capture loop, which then stops and releases the AudioRecord; unlike stopRecord
     * it leaves the static Apm instance and the recording flag as they are.
     */
    public void pauseRecord(){ //暂停录音
        isRecord=false;
    }
    public void pausePlay(){
        isPlay=false;
    }

    /**
     * Clears both flags, closes and clears the shared Apm while ignoring any error, and interrupts
     * the record thread in the finally block either way.
     */
    public void  stopRecord() { //停止录音
        isRecord = false;
        recording = false;
        try {
            if(null!=_apm) {
                _apm.close();
                _apm=null;
            }
        } catch (Exception e) {
        } finally {
            record.interrupt();
        }
    }

    public void stopPlay(){//  停止播放
        isPlay=false;
        playing=false;
        play.interrupt();
    }

    /**
     * 录音线程：采集声音并通过UDP发送
     */
    class recordSound implements Runnable{
        @Override
        public void run() {
            // Start runs before the recorder check, so each run creates a new Apm instance.
            Start();
            // Rebuilds the recorder when a previous run released it.
            if (audioRecord == null)
                initAudioRecord();

            recording = true;//正在录音

            // inBufSize counts bytes, so a quarter of it in shorts fills exactly half of it in
            // bytes, which is the size of writeBuffer.
            int processBufferOffSet = inBufSize / 4;
            short[] processBuffer = new short[processBufferOffSet];

            int outsize = inBufSize / 2; //缓冲区长度
            byte[] writeBuffer = new byte[outsize];
            try {
                audioRecord.startRecording();//开始录制
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // startRecording can fail without throwing, so the state is checked; on failure the
            // recorder is released and nulled so the next start rebuilds it, and the thread ends
            // with recording false.
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                audioRecord.release();
                audioRecord = null;
                recording = false;
                return;
            }
            isRecord = true;

            long netcount=0;
            while (isRecord) {
                if (audioRecord == null)
                    initAudioRecord();
                // This read blocks until samples arrive; len is the number of shorts read and
                // later divides the squared sum.
                int len = audioRecord.read(processBuffer, 0, processBufferOffSet);
                Log.d(AudioRecordUtils.class.getSimpleName(), "processBufferOffSet: " + processBufferOffSet);
                Log.d(AudioRecordUtils.class.getSimpleName(), "_apm: " + _apm);

                double volum = calculateVolume(processBuffer);
                // Quartering keeps the doubling below within short range, e.g. 20000 becomes 5000
                // and then 10000.
                calc1(processBuffer, 0, processBufferOffSet);

                // The short view writes little-endian samples straight into writeBuffer, so the
                // scaling below changes the bytes that are sent.
                ByteBuffer bb = ByteBuffer.wrap(writeBuffer).order(ByteOrder.LITTLE_ENDIAN);
                ShortBuffer sb = bb.asShortBuffer();
                sb.put(processBuffer);


                    // Both modes double each 16-bit sample. After calc1 the result cannot
                    // overflow.
                    if (talkOrWatch==1) {
                        for (int i = 0; i < sb.capacity(); i++) {
                            sb.put(i, (short) (sb.get(i) * 2)); //监听放大两倍
                        }
                    }else{
                        for (int i = 0; i < sb.capacity(); i++) {
                            sb.put(i, (short) (sb.get(i) * 2)); //对讲放大两倍
                        }
                    }

                // Squares the outgoing bytes and divides by the shorts read: if all 640 bytes were
                // 10, v is 64000, the mean is 200 and the level about 23, below the send
                // threshold.
                long v = 0;
                // 将 buffer 内容取出，进行平方和运算
                for (int i = 0; i < writeBuffer.length; i++) {
                    v += writeBuffer[i] * writeBuffer[i];
                }
                // 平方和除以数据总长度，得到音量大小。
                double mean = v / (double)len;
                volum = 10*Math.log10(mean);

                // Frames at or below 32 produce no datagram at all.
                if(volum>32) {//音量少于32不发送数据

                    try {
                        // First send: the packet wraps writeBuffer with the resolved ip, but only
                        // when port is above 100; otherwise the loop ends.
                        if (datagramPacket == null) {
                            try {
                                if (port > 100) {
                                    datagramPacket = new DatagramPacket(writeBuffer, outsize, InetAddress.getByName(ip), port);
                                } else {
                                    isRecord=false;
                                    Log.d("PortError", "port error:"+port);
                                }
                            } catch (UnknownHostException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Later sends keep the address already resolved and only take the
                            // current port, so a new ip needs a new run; port 0 or the server port
                            // ends the loop instead.
                            if (port == 0 || port == CommConst.SERVER_PORT) {
                                isRecord=false;
                            } else {
                                if (null != datagramPacket) {
                                    datagramPacket.setPort(port);
                                    datagramPacket.setData(writeBuffer);
                                }
                            }
                        }
                        // A failed host lookup or a rejected port leaves the packet null, and the
                        // frame is dropped.
                        if (null != datagramPacket) {
                            datagramSocket.send(datagramPacket);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // On every fifth pass (counter reaches 5, then resets to 0) the latest level is
                // logged and posted as message 168, with the level as a string in obj.
                netcount++;
                if(netcount>4) {
                    Log.d(this.getClass().getName(), "分贝值:" + volum + " " + (volum > 0));
                    if (volum > 0) {
                        recordEnable = true; // 只有音量大于0时有效
                    }

                    Message m = new Message();
                    m.what = 168;
                    Bundle b = new Bundle();
                    b.putDouble("volumn", volum);
                    m.obj = String.valueOf(volum);
                    mHandler.sendMessage(m);   //将此message对象发送给handler处理
                    netcount=0;
                }

            }
            try {
                // Dropping the packet makes the next run resolve ip and check the port again.
                if (datagramPacket != null) {
                    datagramPacket = null;
                }
                // Cleanup runs on the record thread after its loop, so read is not in progress
                // when stop and release are called.
                if (audioRecord != null) {
                    audioRecord.stop();
                    if (audioRecord != null) {
                        audioRecord.release();//释放资源
                        audioRecord=null;
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A byte-based capture loop: it reads raw bytes without scaling, sends every frame whatever
     * its level, and posts the level every eleventh pass.
     */
    class AudioRecordTask extends AsyncTask<Void, Void, Void> {

        @SuppressWarnings("unused")
        @Override
        protected Void doInBackground(Void... params) {
            if (audioRecord == null)
                initAudioRecord();

            recording = true;//正在录音
            // The read here is in bytes, a quarter of the minimum buffer; e.g. 1280 gives 320-byte
            // datagrams.
            int outsize = inBufSize / 4;
            byte[] writeBuffer = new byte[outsize];
            try {
                audioRecord.startRecording();//开始录制
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            isRecord = true;

            long netcount=0;
            while (isRecord) {
                int len = audioRecord.read(writeBuffer, 0, outsize);
                long v = 0;
                // 将 buffer 内容取出，进行平方和运算
                for (int i = 0; i < writeBuffer.length; i++) {
                    v += writeBuffer[i] * writeBuffer[i];
                }
                // 平方和除以数据总长度，得到音量大小。
                double mean = v / (double) len;
                double volume = 10 * Math.log10(mean);
                Log.e(this.getClass().getName(), "数据长度:" + outsize+ "音量："+volume);
                try {
                    if (datagramPacket==null) {
                        try {
                            datagramPacket = new DatagramPacket(writeBuffer, outsize, InetAddress.getByName(ip), port);
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                    }else{
                        datagramPacket.setData(writeBuffer);
                    }
                    datagramSocket.send(datagramPacket);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                netcount++;
                // The counter must pass 10, so posting happens on every eleventh pass.
                if(netcount>10) {
                    Log.d(this.getClass().getName(), "分贝值:" + volume + " " + (volume > 0));
                    if (volume > 0) {
                        recordEnable = true; // 只有音量大于0时有效
                    }

                    Message m = new Message();
                    m.what = 168;
                    Bundle b = new Bundle();

                    b.putDouble("volumn",volume);
                    m.obj = String.valueOf(volume);
                    mHandler.sendMessage(m);
                    netcount=0;
                }
            }

            try {
                audioRecord.stop();
                audioRecord.release();//释放资源
                audioRecord=null;
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    class playRecord implements Runnable {

        @SuppressLint("NewApi")
        @Override
        public void run() {
            // The track is created once, at 8000 Hz, mono, 16-bit, and reused by later runs; play
            // restarts it each time.
            if (m_out_trk == null) {
                m_out_trk = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 8000,
                        AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                        m_out_buf_size, AudioTrack.MODE_STREAM);
            }
            m_out_trk.play(); //开始播放
            playing = true;    //正在播放
            while (isPlay) {
                try {
                    // The packet wraps m_out_bytes, so each receive overwrites the same array.
                    if (receivePacket == null) {
                        receivePacket = new DatagramPacket(m_out_bytes,
                                0, m_out_bytes.length);
                    }
                    // receive shrinks the packet length to the last datagram's size, so it is
                    // reset on every pass; without this, one short datagram would cap every later
                    // one.
                    receivePacket.setLength(m_out_bytes.length);
                    datagramSocket.receive(receivePacket);
                    byte[] ret_bytes = receivePacket.getData();
                    Log.e("接收数据", ":" + (receivePacket.getLength()));
                    // Only the received byte count is written; a datagram longer than m_out_bytes
                    // is cut to that length by receive.
                    m_out_trk.write(ret_bytes, 0, receivePacket.getLength());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Cleared so the next run wraps whatever m_out_bytes array is current.
            if(receivePacket!=null){
                receivePacket = null;
            }
        }
    }

    /**
     * An arithmetic right shift by 2 divides each sample in the range by 4, rounding toward
     * negative infinity: 1001 becomes 250 and -5 becomes -2.
     */
    private void calc1(short[] audioFrame, int start, int length) {
        for (int i = 0; i < length; i++) {
            audioFrame[i + start] >>= 2;
        }
    }

    /**
     * Maps the mean absolute sample to 10*log10(1 + mean); the 1 keeps silence at 0 instead of
     * negative infinity, and a mean of 99 gives 20.
     */
    private double calculateVolume(short[] audioData) {

        double sum = 0;
        for (short rawSample : audioData) {
            sum += Math.abs((double) rawSample);
        }
        double average = sum / audioData.length;
        double volume = 10 * Math.log10(1 + average);

        return volume;
    }

    /**
     * Puts a new instance into the static _apm with every constructor flag false, then turns on
     * AECM, NS and VAD, using the fourth enum constant for two of the levels; any exception is
     * swallowed, leaving _apm as far as it got.
     */
    void Start() {
        try
        {
            _apm = new Apm(false,false, false,false,false,
                    false,false);

            _apm.AECMSetSuppressionLevel(Apm.AECM_RoutingMode.values()[3]);
            _apm.AECM(true);
            _apm.NSSetLevel(Apm.NS_Level.values()[3]);
            _apm.NS(true);
            _apm.VAD(true);
        }
        catch(Exception ex)
        {

        }
    }

    @SuppressLint("NewApi")
    public void reRecord(){
    }
}
