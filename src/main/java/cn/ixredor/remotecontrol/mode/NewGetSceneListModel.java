/*
 * Builds a scene-list request frame and parses scene-list replies into fields. The constructor
 * that takes an address assembles four two-hex-digit words and wraps them in a BaseTranData under
 * command "06". The no-arg constructor, which getTranMode returns, prepares an empty receive list
 * for command "09". A reply reaches parseMsg through recvMessage(RecvInfo), which splits the hex
 * message into a begin field, a total field and one variable-length field per scene, then hands
 * request and reply to notify. Parsing rewrites inherited fields (staff, recvfieldlist,
 * currentfield, message), so one instance should parse one message at a time.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;
import cn.ixredor.remotecontrol.network.SceneInfo;

import java.util.ArrayList;

public class NewGetSceneListModel extends BaseTranMode {
	
	

	private static final String TAG = "GetSceneList";
	
	private static final String[] sendfields = { "Word1", "Word2", "Word3", "Word4" };
	
	private static final String[] recvfields = { "Word1", "Word2", "Word3", "Word4", "Word5", "Stage", "Checksum" };
	
	public NewGetSceneListModel( String Address)
	{
		staff = 4;
		
		sendfieldlist = new ArrayList<ExpansionField>();
		
		// The length word is 7 in uppercase hex, which is "7", padded below to "07" so it fills
		// the two-digit field.
		String strLen = Integer.toHexString(7).toUpperCase();
		
		if(strLen.length() == 1)
		{
			strLen = "0" + strLen;
		}
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, strLen));
		
		sendfieldlist.add(new ExpansionField(sendfields[1],2, "03"));
		
		sendfieldlist.add(new ExpansionField(sendfields[2], 2, "00"));
		// 150 in hex is "96", already two digits, so no padding step follows.
		String hexNum = Integer.toHexString(150);
		sendfieldlist.add(new ExpansionField(sendfields[3], 2, hexNum));

		tranMessage = new BaseTranData("06", Address, sendfieldlist);
	}
	
	/**
	 * Receive-side instance: it sets id "13" and command "09" on the inherited fields, and
	 * tranMessage stays null until parseMsg builds it.
	 */
	public NewGetSceneListModel()
	{
		staff = 4;

		tranMessage = null;
		setId("13");
		initRecvMsgField();
		Command = "09";
	}

	private void initRecvMsgField()
	{
		recvfieldlist = new ArrayList<ExpansionField>();
	}

	@Override
	public void recvMessage( String msg)
	{
	}
	
		
	/**
	 * Offsets count hex characters, two per byte: bytes 5, 6 and 7 hold the begin index, scene
	 * count and total page count, and scene records start at byte 8, which is character 16.
	 */
	private void parseMsg(RecvInfo recvInfo)
	{
		staff = 4;
		recvfieldlist.clear();
		tranMessage = new BaseTranData("09", Address, null);
		message = recvInfo.getHexMsg();
		String msg = recvInfo.getHexMsg();
		decodeHeader();
		
		// Recreates the list after the clear above, so the fields added next start at index 0.
		initRecvMsgField();
		int size = recvfieldlist.size();

		try
		{			
			int begin = Integer.parseInt(msg.substring(10,12),16);
			
			int num = Integer.parseInt(msg.substring(12,14),16);//  scene num
			
			int total = Integer.parseInt(msg.substring(14,16),16); // total page num
			
			String sAll = msg.substring(14,16);
						
			String sBegin = msg.substring(10,12);
			
			// The first two fields keep the raw begin and total hex pairs, and the scene fields
			// follow from index 2.
			recvfieldlist.add(new ExpansionField("00", 2));
			recvfieldlist.get(0).setValue(sBegin);
			
			recvfieldlist.add(new ExpansionField("00", 2));
			recvfieldlist.get(1).setValue(sAll);
						
			for(int i=0; i<num; i++ )
			{
				recvfieldlist.add(new ExpansionField("00", 24));
			}

			int index = 8;
			
			// Each record is id, index, bind state, state, name length and then the name bytes, so
			// it spans name_len + 5 bytes; at index 8 with name_len 4 the name is bytes 13 to 16
			// and the next record starts at byte 17.
			for(int i=2; i<num+2; i++)
			{
				currentfield = recvfieldlist.get(i);
				
				SceneInfo sceneInfo = new SceneInfo();
				String sceneId = msg.substring(index*2,index*2+2);
				sceneInfo.setSceneId(sceneId);
				
				String sceneIndex= msg.substring((index+1)*2,(index+1)*2+2);
				String sceneBindState = msg.substring((index+2)*2,(index+2)*2+2);
				sceneInfo.setSceneBindState(sceneBindState);
				String sceneState = msg.substring((index+3)*2,(index+3)*2+2);
				sceneInfo.setSceneState(sceneState);
				int name_len = Integer.valueOf(msg.substring((index+4)*2,(index+4)*2+2),16);	
				String name =  StringUtils.toStringHex1(msg.substring((index+5)*2,(index+5+name_len)*2));
				sceneInfo.setSceneName(name);
				// Field length is in hex characters, twice the record's byte span.
				currentfield.setLength((name_len + 5)*2);
				currentfield.setValue(msg.substring(index*2,(index+5+name_len)*2));
				index = index + name_len + 5;		
			}

			recvMessage = new BaseTranData("09", Address, recvfieldlist);
		}
		catch (Exception ex)
		{
			// A message shorter than its scene count promises throws from substring and returns
			// here before notify, so no partial list is reported.
			Log.e(TAG, "err: " + ex.toString());
			return;
		}
		
		if(null != notify && null != recvMessage)
		{
			notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
		}
	}

	/**
	 * Converts the bytes to hex and passes them to the string handler, which has an empty body
	 * here.
	 */
	@Override
	public void recvMessage(byte[] msg)
	{
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}
	
	
	public static BaseTranMode getTranMode()
	{
		return new NewGetSceneListModel();
	}
	
	@Override
	public void recvMessage(RecvInfo recvInfo)
	{
		parseMsg(recvInfo);
	}

	
}
