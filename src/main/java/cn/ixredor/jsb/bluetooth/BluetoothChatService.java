package cn.ixredor.jsb.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.RecvInfo;
import cn.ixredor.jsb.network.UDPTool;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * 与主机的蓝牙串口（SPP）连接：连上后收到的数据放进 recvQueue，由 BtRecvMsgParseThread
 * 调 onRecvRun 交给 IxredorEngine 按网络包一样解析；write 把命令发给主机。
 */
public class BluetoothChatService {

    private static final String TAG = "BluetoothChatService";

    /** 串口服务的 UUID */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    /** 收到、还没解析的数据 */
    public static Queue<RecvInfo> recvQueue = new LinkedList<RecvInfo>();

    /** 解析线程在运行 */
    public boolean isRecving;

    private final IxredorApplication application;
    private final BluetoothAdapter mAdapter;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    private BtRecvMsgParseThread mParseRunnable;
    private int mState = STATE_NONE;

    public BluetoothChatService(IxredorApplication application) {
        this.application = application;
        this.mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public synchronized int getState() {
        return mState;
    }

    private synchronized void setState(int state) {
        Log.d(TAG, "setState() " + mState + " -> " + state);
        mState = state;
    }

    /** 开始连接设备，已有的连接先断开 */
    public synchronized void connect(BluetoothDevice device) {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
        setState(STATE_CONNECTING);
    }

    /** 启动解析收到数据的线程 */
    public void handThread(BluetoothChatService service) {
        mParseRunnable = new BtRecvMsgParseThread(service);
        new Thread(mParseRunnable).start();
    }

    /** 把收到的数据逐条交给 IxredorEngine 解析 */
    public void onRecvRun() {
        IxredorEngine engine = IxredorEngine.getInstance(application);
        while (true) {
            RecvInfo info;
            synchronized (recvQueue) {
                info = recvQueue.poll();
            }
            if (info == null) {
                break;
            }
            engine.offerRecvInfo(info);
        }
    }

    /** 发给主机；未连接时不发 */
    public void write(byte[] out) {
        ConnectedThread r;
        synchronized (this) {
            if (mState != STATE_CONNECTED) {
                return;
            }
            r = mConnectedThread;
        }
        r.write(out);
    }

    /** 断开并停止 */
    public synchronized void stop() {
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        isRecving = false;
        setState(STATE_NONE);
    }

    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        mConnectThread = null;
        mConnectedThread = new ConnectedThread(socket, device.getAddress());
        mConnectedThread.start();
        setState(STATE_CONNECTED);
    }

    private void onReceived(String address, byte[] buffer, int len) {
        byte[] data = new byte[len];
        System.arraycopy(buffer, 0, data, 0, len);
        RecvInfo info = new RecvInfo(address, 0, data, len, UDPTool.toHexString(data, len).toUpperCase());
        synchronized (recvQueue) {
            recvQueue.offer(info);
            if (recvQueue.size() > 1000) {
                recvQueue.clear();
            }
        }
        if (mParseRunnable != null) {
            synchronized (mParseRunnable) {
                mParseRunnable.notifyAll();
            }
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final BluetoothDevice mmDevice;

        ConnectThread(BluetoothDevice device) {
            mmDevice = device;
            BluetoothSocket tmp = null;
            try {
                tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
            } catch (IOException e) {
                Log.e(TAG, "create() failed", e);
            }
            mmSocket = tmp;
        }

        @Override
        public void run() {
            if (mAdapter != null) {
                mAdapter.cancelDiscovery();
            }
            if (mmSocket == null) {
                setState(STATE_NONE);
                return;
            }
            try {
                mmSocket.connect();
            } catch (IOException e) {
                Log.e(TAG, "connect failed: " + e);
                try {
                    mmSocket.close();
                } catch (IOException e2) {
                    Log.e(TAG, "close() failed", e2);
                }
                setState(STATE_NONE);
                return;
            }
            connected(mmSocket, mmDevice);
        }

        void cancel() {
            try {
                if (mmSocket != null) {
                    mmSocket.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "close() failed", e);
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final String mmAddress;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        ConnectedThread(BluetoothSocket socket, String address) {
            mmSocket = socket;
            mmAddress = address;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "streams not created", e);
            }
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            while (true) {
                try {
                    int bytes = mmInStream.read(buffer);
                    if (bytes < 0) {
                        break;
                    }
                    if (bytes > 0) {
                        onReceived(mmAddress, buffer, bytes);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "disconnected: " + e);
                    break;
                }
            }
            setState(STATE_NONE);
        }

        void write(byte[] buffer) {
            try {
                mmOutStream.write(buffer);
            } catch (IOException e) {
                Log.e(TAG, "write failed", e);
            }
        }

        void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() failed", e);
            }
        }
    }
}
