/*
 * Installs a Printer as the main Looper's message logger so that each main-thread message dispatch
 * is bracketed by a LogMonitor session. The session starts on the dispatch line and is removed on
 * the finished line; calling start again replaces the previous logger.
 */
package cn.ixredor.remotecontrol.consumetime;

import android.os.Looper;
import android.util.Printer;

public class BlockDetectByPrinter {

    public static void start() {
        Looper.getMainLooper().setMessageLogging(new Printer() {
            private static final String START = ">>>>> Dispatching";
            private static final String END = "<<<<< Finished";

            @Override
            public void println(String x) {
                // The main Looper prints a line starting with these prefixes before and after it
                // dispatches each message.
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
