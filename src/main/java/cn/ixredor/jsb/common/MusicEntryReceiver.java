/*
 * Turns a broadcast carrying a host address into a message for the handler given to the
 * constructor. onReceive acts only on the Constant.FINISH_ACTIVITY_RECEIVER action. It reads the
 * "address" extra and posts it as the obj of a message whose what is ACTION_HOST.
 */
package cn.ixredor.jsb.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.ixredor.jsb.network.Constant;

public class MusicEntryReceiver extends BroadcastReceiver {

	private Context mContext ;
	private Handler mHandler ;
	private static final String TAG = "MusicEntryReceiver";
	/**
	 * The what value of every posted message, which lets the receiving handler tell these messages
	 * apart.
	 */
	private final int ACTION_HOST = 0x000b;
	
	public MusicEntryReceiver(Context context, Handler mainMusicEntryHandler) {
		this.mContext = context ;
		this.mHandler = mainMusicEntryHandler ;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (Constant.FINISH_ACTIVITY_RECEIVER.equals(action)){
			Log.d(TAG, "23 action: "+ action);
			Bundle extras = intent.getExtras();
			String hostAddress = extras.getString("address");
			
			Message msgT = mHandler.obtainMessage(ACTION_HOST);
			msgT.obj = hostAddress ;
			mHandler.sendMessage(msgT) ;			
		}
	}
	

}
