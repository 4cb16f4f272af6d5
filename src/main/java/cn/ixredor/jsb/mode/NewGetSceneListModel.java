/*
 * Builds the command "06" scene-list request and decodes the command "09" reply into one field per
 * scene. The sending constructor fixes its four fields at "07", "03", "00" and 150 in hex. The
 * no-argument form has id "13" and is the one returned by getTranMode. recvMessage(RecvInfo)
 * parses on the caller's thread and passes the request and reply pair to notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;
import cn.ixredor.jsb.network.SceneInfo;

import java.util.ArrayList;

public class NewGetSceneListModel extends BaseTranMode{

	private final static String TAG="GetSceneList";

	private static final String[] sendfields={"Word1", "Word2"
		, "Word3", "Word4"};
	
	private static final String[] recvfields={"Word1", "Word2"
		, "Word3", "Word4", "Word5", "Stage", "Checksum"};
	
	public NewGetSceneListModel(String SenderAdress){

		staff=4;
		sendfieldlist=new ArrayList<ExpansionField>();

		String cmd = Integer.toHexString(7);
		cmd = cmd.toUpperCase();
		if(cmd.length() == 1){
			cmd = "0" + cmd;
		}

		int time = 150;
		// 150 is "96", which is already two digits, so it needs no padding.
		String rime = Integer.toHexString(time);

		sendfieldlist.add(new ExpansionField(sendfields[0], 2, cmd));
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, "03"));
		sendfieldlist.add(new ExpansionField(sendfields[2], 2, "00"));
		sendfieldlist.add(new ExpansionField(sendfields[3], 2, "" + rime));

		tranMessage=new BaseTranData("06", SenderAdress, sendfieldlist);
	}


	public NewGetSceneListModel(){

		staff=4;
		tranMessage = null;
		setId("13");
		initRecvMsgField();
		Command = "09";
	}

	private void initRecvMsgField() {
		recvfieldlist=new ArrayList<ExpansionField>();
	}

	@Override
	public void recvMessage(String msg) {
	}

	private void parseMsg(RecvInfo info) {

		//初始化STAFF

		staff=4;
		// The list is emptied and then replaced by a new empty list, so each reply starts with no
		// fields.
		recvfieldlist.clear();
		tranMessage = new BaseTranData("09", Address, null);
		message=info.getHexMsg();

		String msg = info.getHexMsg();
		// 对指令头进行解析
		decodeHeader();

		initRecvMsgField();

		int len = recvfieldlist.size();
		
		try {

			// Field 0 takes chars 10-11 and field 1 takes chars 14-15. The count at chars 12-13
			// only sets how many scene records are read.
			int WORD1 = Integer.parseInt(msg.substring(10, 12),16);
			int WORD2 = Integer.parseInt(msg.substring(12, 14),16); //情景模式个数
			int WORD3 = Integer.parseInt(msg.substring(14, 16),16);

			String wORD3 = msg.substring(14, 16);
			String wORD2 = msg.substring(10, 12);

			recvfieldlist.add(new ExpansionField("00", 2));
			recvfieldlist.get(0).setValue(wORD2);
			recvfieldlist.add(new ExpansionField("00", 2));
			recvfieldlist.get(1).setValue(wORD3);

			for (int i = 0; i < WORD2; i++) {

				// The width of 24 is a placeholder; each record's real width is set in the loop
				// below.
				recvfieldlist.add(new ExpansionField("00", 24));
			}

			// Records start at byte 8 (char 16). Each has four single-byte values, a name length
			// L, then L name bytes, so one record is 5+L bytes. For L=3 the first record covers
			// chars 16-31, and m moves to 16.
			int m = 8;

			for (int i = 2; i < WORD2 + 2; i++) {

				SceneInfo infoScenes = new SceneInfo();

				currentfield = recvfieldlist.get(i);
				String WORD4 = msg.substring(2 * m, 2*(m + 1));
				infoScenes.setSceneId(WORD4);

				String WORD5 = msg.substring(2*(m + 1), 2*(m + 2));
				String WORD6 = msg.substring(2*(m + 2), 2*(m + 3));

				infoScenes.setSceneBindState(WORD6);

				String WORD7 = msg.substring(2*(m + 3), 2*(m + 4));
				infoScenes.setSceneState(WORD7);

				String textSize = msg.substring(2*(m + 4), 2*(m + 5));
				int len1 = Integer.valueOf(textSize, 16);
				String WORD8 = msg.substring(2*(m + 5), 2*(m + 5 + len1));
				int len2 = 2*(m + 5 + len1);
				infoScenes.setSceneName(StringUtils.toStringHex1(WORD8));

				currentfield.setLength((5 + len1) *2);
				currentfield.setValue(msg.substring(2*m, len2));
				m = m + 5 + len1;

			}

			recvMessage = new BaseTranData("09", Address, recvfieldlist);
			
		} catch (Exception e) {
			
			// A frame too short for the declared count makes substring throw. The failure is
			// logged and the method returns without calling notify.
			Log.e(TAG, "err: " + e.toString());
			
			return;
		}

		if (notify != null && recvMessage != null) {
			
			notify.NotifyRecvMessage(tranMessage, recvMessage, info.getHostIP(), info.getHostPort(), info.getUuid());
		}
		
	}


	@Override
	public void recvMessage(byte[] msg) {

		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}

	public static BaseTranMode getTranMode(){

		return new NewGetSceneListModel();
	}


	@Override
	public void recvMessage(RecvInfo info) {
		parseMsg(info);
	}

}
