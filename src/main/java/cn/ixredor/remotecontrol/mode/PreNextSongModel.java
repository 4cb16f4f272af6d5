/*
 * Sends previous- or next-song requests and parses their replies. The constructor taking an
 * address picks the first word from id, adds "00" and wraps both under command "A3". The no-arg
 * constructor, returned by getTranMode, sets id "00", command "A3" and three two-character receive
 * fields. Replies are parsed on the caller's thread and reported through notify.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class PreNextSongModel extends BaseTranMode {
	
	private static final String TAG = "PreNextSongModel";
	
	private static final String[] sendfields = { "Word1", "Word2"};
	
	private static final String[] recvfields = {"Word1", "Word2", "Checksum" };
		
	/**
	 * id 0 selects "05"; every other value, negatives included, selects "09".
	 */
	public PreNextSongModel(String Address, int id)
	{
		staff = 4;
		
		sendfieldlist = new ArrayList<ExpansionField>();
		
		
		if(id == 0)
		{
			sendfieldlist.add(new ExpansionField(sendfields[0], 2,"05"));
		}
		else
		{		
			sendfieldlist.add(new ExpansionField(sendfields[0], 2,"09"));
		}
		
		sendfieldlist.add(new ExpansionField(sendfields[1],2,"00"));

		tranMessage = new BaseTranData("A3", Address, sendfieldlist);
	}
	
	public PreNextSongModel()
	{
		staff = 4;

		tranMessage = null;
		setId("00");
		initRecvMsgField();
		Command = "A3";
		
		Log.d(TAG , " cmd : " + getCommand() );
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
	 * decodeHeader sits inside the try, so its failures are logged like substring errors. With
	 * staff at 4 the three fields read characters 4 to 9, and a shorter message throws before
	 * notify.
	 */
	private void parseMsg(RecvInfo recvInfo)
	{
			
		staff = 4;
	
		// Request and reply are labelled lowercase "cd" when handed to notify.
		tranMessage = new BaseTranData("cd", Address, null);
		
		message = recvInfo.getHexMsg();
		String msg = recvInfo.getHexMsg();
		
		try
		{
			decodeHeader();
			int size = recvfieldlist.size();

			for(int i=0; i<size; i++ )
			{
				currentfield = recvfieldlist.get(i);
				
				currentfield.setValue(msg.substring(staff, staff + currentfield.getLength()));
				staff += currentfield.getLength();

			}

			recvMessage = new BaseTranData("cd", Address, recvfieldlist);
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
		return new PreNextSongModel();
	}
	
	
	@Override
	public void recvMessage(RecvInfo recvInfo)
	{
		parseMsg(recvInfo);
	}

	
}
