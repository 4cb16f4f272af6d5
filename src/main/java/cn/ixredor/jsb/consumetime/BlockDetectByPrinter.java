/*
 * Hooks the main Looper's message logging so each message dispatch calls LogMonitor's startMonitor
 * beforehand and removeMonitor afterwards.
 */
package cn.ixredor.jsb.consumetime;

import android.os.Looper;
import android.util.Printer;

public class     BlockDetectByPrinter {

    public static void start() {

        Looper.getMainLooper().setMessageLogging(new Printer() {

            private static final String START = ">>>>> Dispatching";
            private static final String END = "<<<<< Finished";

            @Override
            public void println(String x) {
                // The Looper logs a line with this prefix before dispatching a message and a line
                // with the finished prefix after it, so these two checks bracket each message.
                if (x.startsWith(START)) {
                    LogMonitor.getInstance().startMonitor();
                }
                if (x.startsWith(END)) {
                    LogMonitor.getInstance().removeMonitor();
                }
            }
        });

    }

}
