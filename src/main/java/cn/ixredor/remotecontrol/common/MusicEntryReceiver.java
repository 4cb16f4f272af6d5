/*
 * Forwards a broadcast to a Handler. For the FINISH_ACTIVITY_RECEIVER action, it reads the
 * "address" string extra and sends it as the obj of message 11 to the handler given in the
 * constructor. Other actions are ignored.
 */
package cn.ixredor.remotecontrol.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.ixredor.remotecontrol.network.Constant;

public class MusicEntryReceiver extends BroadcastReceiver {

    private static final String TAG = "MusicEntryReceiver";
    private Context mContext;
    private Handler mHandler = null;
    /**
     * The message code the handler must match to pick up the address.
     */
    private final int ACTION_HOST = 11;

    public MusicEntryReceiver(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if(Constant.FINISH_ACTIVITY_RECEIVER.equals(action)) {
            Log.d(TAG, "23 action: "+action);
            Bundle bundle;
            // The broadcast must carry extras, because getExtras returns null without them and the
            // next line would throw.
            bundle=intent.getExtras();
            String address = bundle.getString("address");
            //调用Handler里面的信息传送数据
            Message msg = mHandler.obtainMessage(ACTION_HOST);
            msg.obj = address;
            mHandler.sendMessage(msg);
        }
    }
}
