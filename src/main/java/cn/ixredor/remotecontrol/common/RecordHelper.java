package cn.ixredor.remotecontrol.common;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records 8000 Hz mono PCM on a worker thread into a .pcm file, then wraps it in a .wav with a
 * 44-byte header. Both file names come from one serial per instance, so each new recording
 * overwrites the previous files.
 */
public class RecordHelper {
    private static final int BUFFER_SIZE = 2048;
    private File mAudioRecordFile;
    private FileOutputStream mFileOutputStream;
    /**
     * Volatile because stop() and the main-thread handler clear it while the worker thread polls
     * it.
     */
    private volatile boolean mIsRecording = false;
    private boolean mIsPlaying = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private AudioRecord mAudioRecord;
    private int mMinBufferSize;
    private AudioManager mAudioManager = null;
    private String serial = CommandUtils.initUUID();
    private String filename = serial + ".pcm";
    private String outfilename = serial + ".wav";
    private byte[] mBuffer = new byte[BUFFER_SIZE];
    private long startRecorderTime;
    private long stopRecorderTime;

    public void start() {
        // The flag is set before the thread starts, so a second call while recording spawns no
        // second thread.
        if (!mIsRecording) {
            mIsRecording = true;
            new Thread(new Runnable() {
                public void run() {
                    startRecorder();
                }
            }).start();
        }
    }

    public void stop() {
        // Only clears the flag. The worker loop notices after its current read and does the
        // stopping and conversion itself.
        if (mIsRecording) {
            mIsRecording = false;
        }
    }

    private void startRecorder() {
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

    private boolean dostart() {
        File target;
        int read;
        try {
            this.startRecorderTime = System.currentTimeMillis();
            this.mAudioRecordFile = createFile(this.filename);
            target = createFile(this.outfilename);
            Log.d("RecordHelper2", "dostart: " + this.mAudioRecordFile.getAbsolutePath());
            this.mFileOutputStream = new FileOutputStream(this.mAudioRecordFile);
            int audioSource = 1;
            int sampleRateInHz = 8000;
            int channelConfig = 16;
            int autioFormat = 2;
            // The sample rate here must match the 8000 in pcmToWave, or the WAV plays at the wrong
            // speed.
            this.mMinBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, autioFormat);
            if (this.mAudioRecord == null) {
                // Never smaller than the 2048-byte chunk each read asks for.
                this.mAudioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, autioFormat, Math.max(this.mMinBufferSize, BUFFER_SIZE));
            }
            this.mAudioRecord.startRecording();
            // Recording stops automatically after 15 seconds
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    RecordHelper.this.mIsRecording = false;
                }
            }, 15000);
            while (this.mIsRecording) {
                read = this.mAudioRecord.read(this.mBuffer, 0, BUFFER_SIZE);
                // A zero or negative read ends the recording without conversion. The finally block
                // still releases the recorder.
                if (read <= 0) {
                    return false;
                }
                this.mFileOutputStream.write(this.mBuffer, 0, read);
            }
            Log.d("RecordHelper", "dostart: tin\u505c\u6b62");
            // doStop releases and nulls mAudioRecord, so the finally block only releases it on the
            // failure paths.
            stopRecorder();
            pcmToWave(this.mAudioRecordFile.getAbsolutePath(), target.getAbsolutePath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (this.mAudioRecord != null) {
                this.mAudioRecord.release();
                this.mAudioRecord = null;
            }
        }
    }

    private boolean recorderFail() {
        // Posted to the main looper, like the 15-second stop.
        this.mHandler.post(new Runnable() {
            public void run() {
                RecordHelper.this.mIsRecording = false;
                Log.i("Tag8", "go here111111111");
            }
        });
        return false;
    }

    private void realeseRecorder() {
        this.mAudioRecord.release();
    }

    private boolean doStop() {
        this.mAudioRecord.stop();
        this.mAudioRecord.release();
        this.mAudioRecord = null;
        Log.i("Tag8", "go here");
        this.stopRecorderTime = System.currentTimeMillis();
        int recorderSeconds = (int) (this.stopRecorderTime - this.startRecorderTime) / 1000;
        return true;
    }

    public void player() {
    }

    private void doPlay(File audioFile) {
        AudioTrack audioTrack;
        int minBufferSize;
        int read;
        if (audioFile != null) {
            Log.i("Tag8", "go there");
            int streamType = AudioManager.STREAM_MUSIC;
            int sampleRateInHz = 8000;
            int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
            int audioFormat = 2;
            int mode = 1;
            minBufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);
            audioTrack = new AudioTrack( streamType,sampleRateInHz, channelConfig, audioFormat, Math.max(minBufferSize, BUFFER_SIZE), mode);
            audioTrack.play();
            FileInputStream in = null;
            try {
                in = new FileInputStream(audioFile);
                while (true) {
                    read = in.read(this.mBuffer);
                    if (read <= 0) {
                        break;
                    }
                    Log.i("Tag8", "read:" + read);
                    // These negative results abort playback. Any other result, including a short
                    // write, moves on to the next chunk. The early return still runs the finally
                    // block.
                    switch (audioTrack.write(this.mBuffer, 0, read)) {
                        case -6:
                        case -3:
                        case -2:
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
                this.mIsPlaying = false;
                if (in != null) {
                    closeStream(in);
                }
                // Stops again even after a normal stop. Any exception from stop or release is
                // swallowed.
                resetQuietly(audioTrack);
            }
        }
    }

    private void closeStream(FileInputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void resetQuietly(AudioTrack audioTrack) {
        try {
            audioTrack.stop();
            audioTrack.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void playFail() {
        Log.d("TAG", "playFail: ");
    }

    private void pcmToWave(String inFileName, String outFileName) {
        FileInputStream in;
        long totalAudioLen = 0;
        long totalDataLen = 0;
        long longSampleRate = 8000;
        int channels = 1;
        // Bytes per second: 1 channel × 8000 Hz × 2 bytes = 16000, so the 15-second limit gives
        // about 240000 bytes of PCM.
        long byteRate = (((long) channels) * longSampleRate) * 16/8;
        byte[] data = new byte[BUFFER_SIZE];
        int len;
        try {
            in = new FileInputStream(inFileName);
            FileOutputStream out = new FileOutputStream(outFileName);
            totalAudioLen =  in.getChannel().size();
            // The RIFF size counts everything after the first 8 header bytes: 36 more header bytes
            // plus the audio. For example, 240000 bytes of PCM gives 240036.
            totalDataLen = totalAudioLen + 36;
            writeWaveFileHeader(out, totalAudioLen, totalDataLen, longSampleRate, channels, byteRate);
            while (true) {
                len = in.read(data);
                if (len == -1) {
                    in.close();
                    out.close();
                    return;
                }
                out.write(data, 0, len);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    // Standard 44-byte RIFF/WAVE header for 16-bit PCM
    private void writeWaveFileHeader(FileOutputStream out, long totalAudioLen, long totalDataLen, long longSampleRate, int channels, long byteRate) throws IOException {
        byte[] header = new byte[44];
        header[0] = (byte) 82;
        header[1] = (byte) 73;
        header[2] = (byte) 70;
        header[3] = (byte) 70;
        // Multi-byte fields are little-endian, and only the low 32 bits are written.
        header[4] = (byte) ((int) (totalDataLen & 255));
        header[5] = (byte) ((int) ((totalDataLen >> 8) & 255));
        header[6] = (byte) ((int) ((totalDataLen >> 16) & 255));
        header[7] = (byte) ((int) ((totalDataLen >> 24) & 255));
        header[8] = (byte) 87;
        header[9] = (byte) 65;
        header[10] = (byte) 86;
        header[11] = (byte) 69;
        header[12] = (byte) 102;
        header[13] = (byte) 109;
        header[14] = (byte) 116;
        header[15] = (byte) 32;
        header[16] = (byte) 16;
        header[17] = (byte) 0;
        header[18] = (byte) 0;
        header[19] = (byte) 0;
        header[20] = (byte) 1;
        header[21] = (byte) 0;
        header[22] = (byte) channels;
        header[23] = (byte) 0;
        header[24] = (byte) ((int) (longSampleRate & 255));
        header[25] = (byte) ((int) ((longSampleRate >> 8) & 255));
        header[26] = (byte) ((int) ((longSampleRate >> 16) & 255));
        header[27] = (byte) ((int) ((longSampleRate >> 24) & 255));
        header[28] = (byte) ((int) (byteRate & 255));
        header[29] = (byte) ((int) ((byteRate >> 8) & 255));
        header[30] = (byte) ((int) ((byteRate >> 16) & 255));
        header[31] = (byte) ((int) ((byteRate >> 24) & 255));
        header[32] = (byte) 4;
        header[33] = (byte) 0;
        header[34] = (byte) 16;
        header[35] = (byte) 0;
        header[36] = (byte) 100;
        header[37] = (byte) 97;
        header[38] = (byte) 116;
        header[39] = (byte) 97;
        header[40] = (byte) ((int) (totalAudioLen & 255));
        header[41] = (byte) ((int) ((totalAudioLen >> 8) & 255));
        header[42] = (byte) ((int) ((totalAudioLen >> 16) & 255));
        header[43] = (byte) ((int) ((totalAudioLen >> 24) & 255));
        out.write(header, 0, 44);
    }

    private File createFile(String filename) {
        File file;
        String recordDir = Utils.getStorage().getPath() + "/" + "recorderdemo" + "/";
        File audioDir = new File(recordDir);
        if (!audioDir.exists()) {
            audioDir.mkdirs();
        }
        String filePath = recordDir + filename;
        File mAudioFile = new File(filePath);
        // If createNewFile fails, the File is still returned. Opening it later throws, and dostart
        // returns false.
        if (!mAudioFile.exists()) {
            try {
                mAudioFile.createNewFile();
                file = mAudioFile;
            } catch (IOException e) {
                e.printStackTrace();
                file = mAudioFile;
            }
        } else {
            file = mAudioFile;
        }
        return file;
    }
}
