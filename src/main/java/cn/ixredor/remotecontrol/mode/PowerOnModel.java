/*
 * Sends power-on requests and parses their replies. The two-argument constructor wraps
 * caller-supplied fields in a BaseTranData under command "A3". The no-arg constructor, returned by
 * getTranMode, sets command "CD" and a three-field receive list. Replies are parsed on the
 * caller's thread: each field is filled from the hex message, and the result is reported through
 * notify.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;
import java.util.List;

public class PowerOnModel extends BaseTranMode {

	private static final String TAG = "PowerOnModel";
	

	private static final String[] recvfields = { "Word1", "Word2", "Checksum" };

	public PowerOnModel(String Address, List<ExpansionField> expansionField)
	{
		staff = 4;
		tranMessage = new BaseTranData("A3", Address, expansionField);
	}

	public PowerOnModel()
	{
		staff = 4;

		tranMessage = null;
		initRecvMsgField();
		Command = "CD";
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
		Log.d(TAG , "recvMessage msg: " + msg );
	}

	/**
	 * There is no length check: with staff at 4 the three fields read characters 4 to 9, and a
	 * shorter message throws from substring, is logged at debug level and is not reported.
	 */
	private void parseMsg(RecvInfo recvInfo)
	{
		
		try
		{
			Log.d(TAG , "88888888888 info: " + recvInfo.getHexMsg() );
			
			staff = 4;
			
			// Request and reply are both labelled "FC" when passed to notify.
			tranMessage = new BaseTranData("FC", Address, null);
			
			message = recvInfo.getHexMsg();
			String msg = recvInfo.getHexMsg();
			decodeHeader();			
			int size = recvfieldlist.size();
			for(int i=0; i<size; i++ )
			{
				currentfield = recvfieldlist.get(i);
				
				currentfield.setValue(msg.substring(staff, staff + currentfield.getLength()));
				staff += currentfield.getLength();

			}
			recvMessage = new BaseTranData("FC", Address, recvfieldlist);
		}
		catch (Exception ex)
		{
			Log.d(TAG, "err: " + ex.toString());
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
		return new PowerOnModel();
	}
	
	
	@Override
	public void recvMessage(RecvInfo recvInfo)
	{
		parseMsg(recvInfo);
	}

	
}
