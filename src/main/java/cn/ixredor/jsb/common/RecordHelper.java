/*
 * Records microphone audio as 16-bit mono PCM at 8000 Hz into a .pcm file, then wraps it into a
 * .wav file with a 44-byte header. start() sets a volatile flag and runs the whole session on a
 * new thread. stop(), a 15-second timeout posted on the main-looper handler, or a failure clears
 * that flag, and the recording thread leaves its read loop at the next check, releases the
 * recorder and converts the file. Both file names come from one serial fixed per instance, so
 * repeated recordings by the same instance reuse the same two files. doPlay streams a file back
 * through an AudioTrack in the same format and shares mBuffer.
 */
package cn.ixredor.jsb.common;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecordHelper {

    /**
     * 2048 bytes hold 1024 16-bit samples, about 128 ms of audio at 8000 Hz mono. It is also the
     * floor for the recorder and track buffer sizes.
     */
    private static final int BUFFER_SIZE = 2048;
    /**
     * Written by the caller's thread and by the main-looper handler, but read by the recording
     * loop on its own thread; volatile makes each write visible to that loop.
     */
    private volatile boolean mIsRecording = false;
    private boolean mIsPlaying = false;
    private AudioRecord mAudioRecord;
    private FileOutputStream mFileOutputStream;
    private File mAudioRecordFile;
    private int mMinBufferSize;
    private long startRecorderTime;
    private long stopRecorderTime;
    /**
     * Bound to the main looper, so the timeout and failure runnables run on the UI thread
     * whichever thread posts them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Shared by the record loop and doPlay; each fills it and then uses only the bytes just read.
     */
    private byte[] mBuffer = new byte[BUFFER_SIZE];
    private AudioManager mAudioManager = null;
    /**
     * One serial per instance. Opening the .pcm file with FileOutputStream without append
     * truncates it, so a new recording replaces the previous one.
     */
    private String serial = CommandUtils.initUUID();
    private String filename = serial + ".pcm";
    private String outfilename = serial + ".wav";
    /**
     * Clearing the flag does not interrupt a blocked read; the loop ends once that read returns.
     */
    private final Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            mIsRecording = false;
        }
    };

    public void start() {
        // Prevents a second thread while a session runs. The flag is set before the thread starts,
        // so an immediate stop() still ends the session.
        if (!mIsRecording) {
            mIsRecording = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    startRecorder();
                }
            }).start();
        }
    }

    public void stop(){
        // Only clears the flag; the recording thread does the teardown and conversion after its
        // current read returns.
        if (mIsRecording) {
            mIsRecording = false;
        }
    }

    public void player() {
    }

    private void startRecorder() {
        // A false result, from a failed read or an exception, posts a flag reset to the main
        // thread.
        if (!dostart()) {
            recorderFail();
        }
    }

    private void stopRecorder() {
        mIsRecording = false;
        if (!doStop()) {
            recorderFail();
        }
    }

    /**
     * Returns true only when the loop ended because the flag was cleared. A read returning zero or
     * less, or any exception, gives false and skips the .wav conversion. The finally block runs on
     * every path.
     */
    private boolean dostart() {
        try {
            startRecorderTime = System.currentTimeMillis();
            mAudioRecordFile = createFile(filename);
            File outputFile = createFile(outfilename);
            Log.d("RecordHelper2", "dostart: "+mAudioRecordFile.getAbsolutePath());
            mFileOutputStream = new FileOutputStream(mAudioRecordFile);
            // For 8000 Hz mono 16-bit input, the larger of this minimum and 2048 bytes becomes the
            // record buffer size.
            mMinBufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (mAudioRecord == null) {
                mAudioRecord =
                        new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(mMinBufferSize, BUFFER_SIZE));
            }

            mAudioRecord.startRecording();

            // 录音最长15秒后自动停止
            mHandler.removeCallbacks(mTimeoutRunnable);
            mHandler.postDelayed(mTimeoutRunnable, 15000);
            // Each pass blocks in read until up to 2048 bytes arrive, then appends exactly the
            // bytes read.
            while (mIsRecording) {
                int read = mAudioRecord.read(mBuffer, 0, BUFFER_SIZE);
                // Zero or a negative error code ends the session as a failure.
                if (read <= 0) {
                    return false;
                }
                mFileOutputStream.write(mBuffer, 0, read);
            }
            Log.d("RecordHelper", "dostart: tin停止");
            // Stops and releases the recorder and sets it to null, so the finally block's release
            // is skipped on this path.
            stopRecorder();

            // The .pcm stream is still open here, but FileOutputStream keeps no Java-side buffer,
            // so every byte written so far is already in the file.
            pcmToWave(mAudioRecordFile.getAbsolutePath(), outputFile.getAbsolutePath());

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The recorder is still live here only on failure paths. Releasing and nulling it
            // makes the next session build a fresh AudioRecord.
            if (mAudioRecord != null) {
                mAudioRecord.release();
                mAudioRecord = null;
            }
            if (mFileOutputStream != null) {
                try {
                    mFileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mFileOutputStream = null;
            }
        }
        return true;
    }

    private boolean recorderFail() {
        // The posted reset runs on the main thread; both callers ignore the return value.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mIsRecording = false;
                Log.i("Tag8","go here111111111");
            }
        });
        return false;
    }

    private void realeseRecorder(){
        mAudioRecord.release();
    }

    /**
     * Always returns true. An exception from stop() or release() propagates to the catch in
     * dostart, which returns false.
     */
    private boolean doStop() {
        mAudioRecord.stop();
        mAudioRecord.release();
        mAudioRecord = null;
        Log.i("Tag8","go here");
        stopRecorderTime = System.currentTimeMillis();
        // The cast applies to the difference before the integer division, so 15230 ms gives 15
        // seconds.
        final int second = (int) (stopRecorderTime - startRecorderTime) / 1000;
        return true;
    }

    /**
     * Does nothing for a null file. Otherwise it writes the file to the track in chunks of up to
     * 2048 bytes. A negative error code from write calls playFail and returns, and the finally
     * block still closes the stream and releases the track.
     */
    private void doPlay(File fileToPlay) {
        if (fileToPlay != null) {
            Log.i("Tag8","go there");
            int minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufferSize, BUFFER_SIZE), AudioTrack.MODE_STREAM);
            audioTrack.play();
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = new FileInputStream(fileToPlay);
                int read;
                while ((read = fileInputStream.read(mBuffer)) > 0) {
                    Log.i("Tag8","read:"+read);
                    int ret = audioTrack.write(mBuffer, 0, read);
                    // Non-negative results are the number of bytes written and keep the loop
                    // going.
                    switch (ret) {
                        case AudioTrack.ERROR_INVALID_OPERATION:
                        case AudioTrack.ERROR_BAD_VALUE:
                        case AudioManager.ERROR_DEAD_OBJECT:
                            playFail();
                            return;
                        default:
                            break;
                    }
                }
                audioTrack.stop();
            } catch (Exception e) {
                e.printStackTrace();
                playFail();
            } finally {
                mIsPlaying = false;
                closeStream(fileInputStream);
                // Calls stop() again even after a normal stop, which is why resetQuietly swallows
                // exceptions.
                resetQuietly(audioTrack);
            }
        }
    }

    private void closeStream(FileInputStream in) {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions are printed, not rethrown, so the finally block in doPlay always completes.
     */
    private void resetQuietly(AudioTrack audioTrack) {
        try {
            audioTrack.stop();
            audioTrack.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playFail(){
        Log.d("TAG", "playFail: ");
    }

    /**
     * Writes the 44-byte header, sized from the .pcm file length, then copies the samples
     * unchanged. byteRate is 128000 × 1 / 8 = 16000 bytes per second, which equals 8000 Hz × 1
     * channel × 2 bytes. I/O errors are printed and swallowed, so dostart still returns true.
     */
    private void pcmToWave(String inFilename, String outFilename)
    {
        // 采样率
        int sampleRate = 8000;
        // 输出通道
        int channels = 1;
        // 码率
        double rate = 128000;
        // 输入流
        FileInputStream in;
        // 输出流
        FileOutputStream out;
        // 音频数据总长度
        long totalAudioLen;
        // 文件总长度减去前8个字节
        long totalDataLen;
        long byteRate = (long) (rate * channels / 8);
        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            in = new FileInputStream(inFilename);
            out = new FileOutputStream(outFilename);
            //操作采用通道
            totalAudioLen = in.getChannel().size();
            //由于不包括RIFF和WAV
            totalDataLen = totalAudioLen + 36;

            writeWaveFileHeader(out, totalAudioLen, totalDataLen, sampleRate, channels, byteRate);

            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }

            in.close();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Multi-byte fields are little-endian, each shift taking the next 8 bits, so a sample rate of
     * 8000 (0x1F40) is written as 0x40, 0x1F, 0, 0. Only the low 32 bits of each length are kept.
     */
    private void writeWaveFileHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, long sampleRate, int channels, long byteRate) throws IOException {
        //为wav文件 添加文件头信息
        byte[] header = new byte[44];
        //RIFF 标识
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';

        //文件总大小减去前面8个字节
        header[4] = (byte) (totalDataLen & 0xff);
        header[5] = (byte) ((totalDataLen >> 8) & 0xff);
        header[6] = (byte) ((totalDataLen >> 16) & 0xff);
        header[7] = (byte) ((totalDataLen >> 24) & 0xff);
        //wav文件唯一的标识WAVE所占的个字节
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        //wav文件fmt的标识所占的四个字节
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';

        //fmt块大小
        header[16] = 16;
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        //一般默认1表示pcm编码
        header[20] = 1;
        header[21] = 0;
        //声道数量
        header[22] = (byte) channels;
        header[23] = 0;
        //采样率
        header[24] = (byte) (sampleRate & 0xff);
        header[25] = (byte) ((sampleRate >> 8) & 0xff);
        header[26] = (byte) ((sampleRate >> 16) & 0xff);
        header[27] = (byte) ((sampleRate >> 24) & 0xff);

        //每秒字节数
        header[28] = (byte) (byteRate & 0xff);
        header[29] = (byte) ((byteRate >> 8) & 0xff);
        header[30] = (byte) ((byteRate >> 16) & 0xff);
        header[31] = (byte) ((byteRate >> 24) & 0xff);

        //块大小
        header[32] = (byte) (channels * 16 / 8);
        header[33] = 0;
        //pcm编码是 每个采样点的的大小
        header[34] = 16;
        header[35] = 0;
        //data 标识
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';

        //音频数据的大小
        header[40] = (byte) (totalAudioLen & 0xff);
        header[41] = (byte) ((totalAudioLen >> 8) & 0xff);
        header[42] = (byte) ((totalAudioLen >> 16) & 0xff);
        header[43] = (byte) ((totalAudioLen >> 24) & 0xff);


        out.write(header, 0, 44);
    }

    /**
     * Builds the path from Utils.getStorage() plus /recorderdemo/ and creates any missing folders
     * and the file. An existing file is returned as is. If createNewFile fails, the error is
     * printed and the File is still returned.
     */
    private File createFile(String fName) {
        String folderPath = Utils.getStorage().getPath()+"/recorderdemo/";
        File folder = new File(folderPath);
        if(!folder.exists()){
            folder.mkdirs();
        }
        String path = folderPath + fName;
        File  file = new File(path);
        if(!file.exists()){
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return  file;
        }else {
            return file;
        }
    }
}
