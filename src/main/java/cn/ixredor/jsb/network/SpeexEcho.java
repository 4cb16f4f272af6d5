/*
 * Exposes three static native echo-cancellation calls from the speex library, which is loaded when
 * the class is first initialized.
 */
package cn.ixredor.jsb.network;

import android.util.Log;

public class SpeexEcho {

    static {
        // A missing library throws UnsatisfiedLinkError here, so the log line only follows a
        // successful load.
        System.loadLibrary("speex");
        Log.e("speex", "Libary loaded successfully--------");
    }


    public native static void Java_speex_EchoCanceller_open(int frameSize,
                                                           int filterLength, int sampleRate);

    public native static short[] Java_speex_EchoCanceller_process(
            short[] rec, short[] play);

    public native static void Java_speex_EchoCanceller_close();


}
