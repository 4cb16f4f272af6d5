/*
 * Wraps command DE. The list constructor sends caller-supplied fields unchanged. The no-argument
 * constructor, which getTranMode returns, sets up a receiver with Data1 and Data2 fields. Replies
 * are handled on the caller's thread, and the whole hex message is handed to setPackMessage rather
 * than sliced here.
 */
package cn.ixredor.remotecontrol.mode;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;
import java.util.List;

public class SoundSrc1Model extends BaseTranMode {

	private static final String[] recvfields = { "Data1", "Data2", "Checksum" };
	public SoundSrc1Model(String Address, List<ExpansionField> sendfieldlist) {
		staff = 4;
		tranMessage = new BaseTranData("DE", Address, sendfieldlist);
	}

	public SoundSrc1Model() {
		staff = 4;
		tranMessage = null;
		initRecvMsgField();
		Command = "DE";
	}
	
	// The trailing checksum field is not added to the receive list
	private void initRecvMsgField() {
		recvfieldlist = new ArrayList<ExpansionField>();
		int len = recvfields.length;
		for (int i = 0; i < len - 1; i++) {
			recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}
	}
	
	@Override
	public void recvMessage(String msg) {
	}

	private void parseMsg(final RecvInfo recvInfo) {
		// Any exception from building or notifying is swallowed, so a malformed reply produces no
		// callback and no log.
		try {
			staff = 4;
			tranMessage = new BaseTranData("DE", Address, null);
			message = recvInfo.getHexMsg();
			recvMessage = new BaseTranData("DE", Address, recvfieldlist);
			recvMessage.setPackMessage(message);
			if ((notify != null) && (recvMessage != null)) {
				notify.NotifyRecvMessage(tranMessage, recvMessage,
						recvInfo.getHostIP(), recvInfo.getHostPort(),
						recvInfo.getUuid());
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void recvMessage(byte[] msg) {
		// Only converts the bytes and forwards them to the String overload, which does nothing in
		// this class.
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}

	public static BaseTranMode getTranMode() {
		return new SoundSrc1Model();
	}

	@Override
	public void recvMessage(RecvInfo recvInfo) {
		parseMsg( recvInfo);
	}
	
}
