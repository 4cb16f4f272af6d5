/*
 * Builds the command "08" frame for sending and decodes command "08" replies. The constructor with
 * arguments encodes its inputs as hex strings padded to fixed widths, collects them in
 * sendfieldlist and wraps them in a BaseTranData. The no-argument constructor creates the
 * receiving form, with id "15" and no tranMessage. A reply given to recvMessage(RecvInfo) goes to
 * parseMsg, which decodes it on a new thread while holding the instance lock. It fills
 * recvfieldlist from offsets that depend on the name length, then passes the request and reply
 * pair to notify.
 */
package cn.ixredor.jsb.mode;

import android.util.Log;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.util.ArrayList;

public class NewEditSceneModel extends BaseTranMode{

	private final static String TAG="GetSceneInfoModel";

	private static final String[] sendfields={"Word1", "Word2", "Word3",
		"Word4", "Word5", "Name", "Word6", "Word7", "Word8", "state1", "state2"};
	private static final String[] recvfields={"Word3", "Word4", "Name"
									,"Word5", "Word6", "Word7"};

	public NewEditSceneModel(String SenderAdress, String subSysName,
							 String subEvent, String eventNum, String name,
							 int time, int startTime, int randRange, String eventData){

		staff=4;
		sendfieldlist=new ArrayList<ExpansionField>();

		// Subsystem "06" is sent as "02", and "00" is sent as "01" with subEvent forced to "ff".
		// Any other code is sent unchanged.
		if ("06".equalsIgnoreCase(subSysName)){

			subSysName = "02";
		}else if("00".equalsIgnoreCase(subSysName)){
			subSysName ="01";
			subEvent = "ff";
		}

		 // From here on name holds hex text from str2HexStr1, and the code takes name.length()/2
		 // as its byte count.
		 name = StringUtils.str2HexStr1(name);
		// The length is 15 plus the byte counts of the name and eventData, in uppercase hex padded
		// to four digits. For example, an 8-char hex name and 12-char eventData give 15+4+6=25,
		// which is "19" and becomes "0019".
		String len = Integer.toHexString(15 + name.length()/2 + eventData.length() / 2);
		len = len.toUpperCase();
		if (len.length() == 1) {
			len = "000" + len;
		} else if (len.length() == 2) {
			len = "00" + len;
		} else if (len.length() == 3) {
			len = "0" + len;
		}
		// Padded to two digits, so a 10-byte name gives "A", which becomes "0A".
		String nameLen = Integer.toHexString(name.length()/2);
		nameLen = nameLen.toUpperCase();
		if (nameLen.length() == 1) {
			nameLen = "0" + nameLen;
		}
		
		// Only a one-character subEvent is padded; a longer value is left as it is.
		if (subEvent.length() == 1) {
			subEvent = "0" + subEvent;
		}

		// The three checks run in order, and each sees the result of the one before, so every
		// short value ends up four digits long. For example, 300 is "12c", which becomes "012c". A
		// negative value gives eight hex digits and is not padded. Unlike len and nameLen, these
		// values are not uppercased.
		String timeStr = Integer.toHexString(time);
		if (timeStr.length() == 1) {
			timeStr = "000" + timeStr;
		}
		if (timeStr.length() == 2) {
			timeStr = "00" + timeStr;
		}
		if (timeStr.length() == 3) {
			timeStr = "0" + timeStr;
		}
	
		// Same four-digit padding as timeStr.
		String startTimeStr =  Integer.toHexString(startTime);
		if (startTimeStr.length() == 1) {
			startTimeStr = "000" + startTimeStr;
		}
		if (startTimeStr.length() == 2) {
			startTimeStr = "00" + startTimeStr;
		}
		if (startTimeStr.length() == 3) {
			startTimeStr = "0" + startTimeStr;
		}

		// Same four-digit padding as timeStr.
		String randRangeStr = Integer.toHexString(randRange);
		if (randRangeStr.length() == 1) {
			randRangeStr = "000" + randRangeStr;
		}
		if (randRangeStr.length() == 2) {
			randRangeStr = "00" + randRangeStr;
		}
		if (randRangeStr.length() == 3) {
			randRangeStr = "0" + randRangeStr;
		}
		
		// 包：长度 子系统 子事件 事件号 名称长度 名称 时间 开始时间 随机范围 事件数据
		sendfieldlist.add(new ExpansionField(sendfields[0], 4, len));
		sendfieldlist.add(new ExpansionField(sendfields[1], 2, subSysName));
		sendfieldlist.add(new ExpansionField(sendfields[2], 2, subEvent));
		sendfieldlist.add(new ExpansionField(sendfields[3], 2, eventNum));
		sendfieldlist.add(new ExpansionField(sendfields[4], 2, nameLen));
		// The name and eventData fields take their width from their own hex length, so the frame
		// size varies with them. All other fields have fixed widths.
		sendfieldlist.add(new ExpansionField(sendfields[5], name.length(), name));
		sendfieldlist.add(new ExpansionField(sendfields[6], 4, timeStr));
		sendfieldlist.add(new ExpansionField(sendfields[7], 4, startTimeStr));
		sendfieldlist.add(new ExpansionField(sendfields[8], 4, randRangeStr));
		sendfieldlist.add(new ExpansionField(sendfields[9], eventData.length(), eventData));

		tranMessage=new BaseTranData("08", SenderAdress, sendfieldlist);
	}

	public NewEditSceneModel(){

		staff=4;
		tranMessage = null;
		setId("15");
		initRecvMsgField();
		Command = "08";
	}

	private void initRecvMsgField() {
	}

	@Override
	public void recvMessage(String msg) {
	}

	/**
	 * Decoding runs on a new thread and synchronizes on the instance, so frames for one model are
	 * decoded one at a time. notify is then called from that background thread.
	 */
	private void parseMsg(final RecvInfo info) {

		new Thread(){

			public void run() {
				synchronized (NewEditSceneModel.this) {
				staff = 4;
				// The list is rebuilt for each frame with the six two-char fields. This drops
				// entries appended by an earlier frame and keeps the size check before the entry
				// loop true.
				recvfieldlist = new ArrayList<ExpansionField>();

				for (int i = 0; i < recvfields.length; i++) {
					recvfieldlist.add(new ExpansionField(recvfields[i], 2));
				}

				tranMessage = new BaseTranData("06", Address, null);
				message = info.getHexMsg();

				String msg = info.getHexMsg();
				// 对指令头进行解析
				decodeHeader();

				int len = recvfieldlist.size();

				try {
					// Offsets are in hex characters. With name byte count n, the name runs from
					// char 14 to (n+7)*2, followed by three 2-byte values. For n=4 the name is
					// chars 14-21, WORD4 is chars 22-25, WORD5 is chars 26-29 and WORD6 is chars
					// 30-33.
					int muitilen = Integer.parseInt(msg.substring(12, 14), 16); //名称长度（字节）
					int WORD4 = Integer.parseInt(msg.substring((muitilen + 7) * 2,( muitilen + 7) *2 + 4), 16);
					int WORD5 = Integer.parseInt(msg.substring((muitilen + 9) * 2, (muitilen + 9)*2 + 4), 16); //条目数
					int WORD6 = Integer.parseInt(msg.substring((muitilen + 11) * 2, (muitilen + 11)*2 + 4), 16);
					String hexStrName = msg.substring(14, (muitilen+7)*2);
					String name = StringUtils.toStringHex1(hexStrName);

					// These two values are kept as raw hex pairs, bytes 4 and 5 of the frame.
					String WORD1 = msg.substring(8, 10);
					String WORD2 = msg.substring(10, 12);

					int m=7;
					currentfield = recvfieldlist.get(0);

					// Each guard compares the entry with the name it was created from at the same
					// index. The list was just built from recvfields in order, so every guard
					// passes.
					if (recvfields[0].equals(currentfield.getField())) {

						currentfield.setLength(2);
						currentfield.setValue(WORD1);
					}

					currentfield = recvfieldlist.get(1);
					if (recvfields[1].equals(currentfield.getField())) {

						currentfield.setLength(2);
						currentfield.setValue(WORD2);
					}

					currentfield = recvfieldlist.get(2);
					if (recvfields[2].equals(currentfield.getField())) {

						currentfield.setLength(muitilen * 2);
						currentfield.setValue(name);
					}

					currentfield = recvfieldlist.get(3);
					if (recvfields[3].equals(currentfield.getField())) {

						currentfield.setLength(4);
						// The three numbers are stored as decimal text, not hex.
						currentfield.setValue("" + WORD4);
					}

					currentfield = recvfieldlist.get(4);
					if (recvfields[4].equals(currentfield.getField())) {

						currentfield.setLength(4);
						currentfield.setValue("" + WORD5);
					}

					currentfield = recvfieldlist.get(5);
					if (recvfields[5].equals(currentfield.getField())) {

						currentfield.setLength(4);
						currentfield.setValue("" + WORD6);
					}

					// 条目从第三个两字节字段之后开始
					m += muitilen + 6;

					if (recvfieldlist.size() == recvfields.length){
						for (int i = 0; i < WORD5; i++) {
							recvfieldlist.add(new ExpansionField("00", 2));
						}
					}

					// Each entry is 8 bytes (16 chars), read one after another starting at byte
					// n+13. For n=4 and WORD5=2 the entries are chars 34-49 and 50-65. A shorter
					// frame makes substring throw.
					for (int i = 0; i < WORD5; i++) {
						currentfield = recvfieldlist.get(i + 6);
						int statr = 2*(m);
						m += 8;
						String subStr = msg.substring(statr, 2*(m));
						currentfield.setLength(16);
						currentfield.setValue(subStr);
					}

					recvMessage = new BaseTranData("08", Address, recvfieldlist);

				} catch (Exception e) {
					// Any parse failure is logged and the method returns without calling notify,
					// so recvMessage keeps whatever value it had before.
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

		// The String overload is empty, so this path only stores the hex text in message. Only the
		// RecvInfo overload decodes anything.
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}

	public static BaseTranMode getTranMode(){

		return new NewEditSceneModel();
	}

	@Override
	public void recvMessage(RecvInfo info) {

		parseMsg(info);
	}

}
