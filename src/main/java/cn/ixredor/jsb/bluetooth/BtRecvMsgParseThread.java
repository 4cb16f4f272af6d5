/*
 * Runs the receive loop of a shared BluetoothChatService on its own thread. It raises the
 * service's isRecving flag, calls onRecvRun once per pass, and between passes blocks on this
 * Runnable's monitor until the static recvQueue holds an entry. An interrupt or any other
 * exception clears the flag and ends the thread.
 */
package cn.ixredor.jsb.bluetooth;

import android.util.Log;

public class BtRecvMsgParseThread implements Runnable {
    private BluetoothChatService mChatService = null;

    public BtRecvMsgParseThread(BluetoothChatService mBluetoothChatService) {
        super();
        mChatService = mBluetoothChatService;
    }

    @Override
    public void run() {
        try {
            mChatService.isRecving = true;
            while (mChatService.isRecving) {
                mChatService.onRecvRun();
                do {
                    try {
                        synchronized (this) {
                            if (!(BluetoothChatService.recvQueue.size() == 0)) {
                                break;
                            }
                            // Only a notify or notifyAll on this same object wakes the thread, so
                            // code that adds to recvQueue must signal it. Clearing isRecving alone
                            // does not end a wait.
                            wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Log.e("IxredorEngine", "接收线程异常3--------");
                        mChatService.isRecving = false;
                        Thread.currentThread().interrupt();
                        return;
                    }
                } while (true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mChatService.isRecving = false;
            Log.e("IxredorEngine", "接收线程异常4--------");
        }
    }
}
