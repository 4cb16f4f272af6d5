/*
 * Decodes replies for Command "F8" into five 2-char fields read after the first four hex chars,
 * then passes them to notify. The class has no sending constructor, and parsing sets tranMessage
 * to an "F8" frame with no fields. Work runs on a new thread synchronized on the instance.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class PlayTotalTimeModel extends BaseTranMode{

	private final static String TAG = "PlayTotalTimeModel";

	private static final String[] recvfields={"Word1","Word2","Word3","Word4","Checksum"};

	public PlayTotalTimeModel(){
		
		staff=4;
		tranMessage=null;
		initRecvMsgField();
		Command="F8";
		Log.d(TAG, " cmd : " + getCommand());
	}

	private void initRecvMsgField() {
		
		recvfieldlist=new ArrayList<ExpansionField>();
		
		int len = recvfields.length;
		for (int i = 0; i < len; i++) {
			recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}
	}

	@Override
	public void recvMessage(String msg) {
		Log.d(TAG, "recvMessage msg: " + msg);
	}

	private void parseMsg(final RecvInfo info) {

		new Thread(){
			public void run() {
				synchronized (PlayTotalTimeModel.this) {
				staff = 4;
				tranMessage = new BaseTranData("F8", Address, null);
				try{
					message = info.getHexMsg();
					String msg = info.getHexMsg();
					// 对指令头进行解析
					decodeHeader();
					// Only a 14-char frame is decoded: 4 leading chars plus five 2-char fields is
					// exactly 14, so the loop stays in bounds. A frame of any other length returns
					// without notify, after decodeHeader has already run.
					if(msg.length()!=14){
						return;
					}
					//获取消息中各个字段的值
					initRecvMsgField();
					int len = recvfieldlist.size();
					for (int i = 0; i < len; i++) {

						currentfield = recvfieldlist.get(i);

						currentfield.setValue(msg.substring(staff,staff+currentfield.getLength()));

						staff += currentfield.getLength();
					}
					recvMessage = new BaseTranData("F8", Address, recvfieldlist);

				} catch (Exception e) {

					Log.e(TAG, "err: " + e.toString());

					return;
				}

				if (notify != null && recvMessage != null) {

					notify.NotifyRecvMessage(tranMessage, recvMessage, info.getHostIP(), info.getHostPort(),info.getUuid());
				}
				}
			}
		}.start();
	}

	@Override
	public void recvMessage(byte[] msg) {
		
		// The String overload only logs, so this path decodes nothing.
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}

	public static BaseTranMode getTranMode(){
		return new PlayTotalTimeModel();
	}

	@Override
	public void recvMessage(RecvInfo info) {
		parseMsg(info);
	}


}
