/*
 * Sends a group-name request under command "AD" and parses the reply. The constructor taking a
 * name hex-encodes it and prefixes a length word and two zero words. The no-arg constructor,
 * returned by getTranMode, sets command "AD" and three two-character receive fields. Replies are
 * parsed on the caller's thread, read from the inherited message field, and reported through
 * notify.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class QplayModel extends BaseTranMode {

	

	private static final String TAG = "QplayModel";
	
	private static final String[] sendfields = { "Word1", "Word2", "Word3","Name","Checksum"};
	
	private static final String[] recvfields = {"Word1", "Word2", "Checksum" };
	
	public QplayModel(String Address,String groupName)
	{
		
		staff = 4;
		
		sendfieldlist = new ArrayList<ExpansionField>();
		
		// The length word counts the name's bytes plus 6: a 6-character hex value gives 3 + 6 = 9,
		// written "09". A length of 256 or more yields three hex digits.
		String value = StringUtils.str2HexStr1(groupName);
		int len = value.length()/2 + 6;
		String strLen = Integer.toHexString(len).toUpperCase();
		
		if(strLen.length() == 1)
		{
			strLen = "0" + strLen;
		}
		sendfieldlist.add(new ExpansionField(sendfields[0], 2, strLen));
	
		sendfieldlist.add(new ExpansionField(sendfields[1],2, "00"));
		
		sendfieldlist.add(new ExpansionField(sendfields[2], 2, "00"));
				
		// The name field's width is the hex string's length, so the frame grows with the name.
		sendfieldlist.add(new ExpansionField(sendfields[3], value.length(), value));		

		tranMessage = new BaseTranData("AD", Address, sendfieldlist);
	}
	
	public QplayModel()
	{
		staff = 4;

		tranMessage = null;
		initRecvMsgField();
		Command = "AD";
	}


	private void initRecvMsgField()
	{
		recvfieldlist = new ArrayList<ExpansionField>();

		int length = recvfields.length;
		for(int i = 0; i < length; i++ )
		{
			recvfieldlist.add(new ExpansionField(recvfields[i], 2));
		}
	}

	@Override
	public void recvMessage( String msg)
	{
		
	}
	
		
	/**
	 * decodeHeader runs outside the try, so an exception it throws reaches the caller instead of
	 * being logged.
	 */
	private void parseMsg(RecvInfo recvInfo)
	{
		
		staff = 4;
		
		tranMessage = new BaseTranData("AD", Address, null);
		
		message = recvInfo.getHexMsg();
		decodeHeader();
		
		int size = recvfieldlist.size();

		try
		{
			for(int i=0; i<size; i++ )
			{
				currentfield = recvfieldlist.get(i);
				
				// With staff at 4 the three fields read characters 4 to 9.
				currentfield.setValue(message.substring(staff, staff + currentfield.getLength()));
				staff += currentfield.getLength();

			}

			recvMessage = new BaseTranData("AD", Address, recvfieldlist);
		}
		catch (Exception ex)
		{
			Log.e(TAG, "err: " + ex.toString());
			return;
		}
		
		if(null != notify && null != recvMessage)
		{
			notify.NotifyRecvMessage(tranMessage, recvMessage, recvInfo.getHostIP(), recvInfo.getHostPort(), recvInfo.getUuid());
		}
	}

	@Override
	public void recvMessage(byte[] msg)
	{
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}
	
	
	public static BaseTranMode getTranMode()
	{
		return new QplayModel();
	}
	
	
	@Override
	public void recvMessage(RecvInfo recvInfo)
	{
		parseMsg(recvInfo);
	}

	
}
