/*
 * Sends a play/pause request and parses its short reply. The constructor that takes an address
 * wraps the words "02" and "00" in a BaseTranData under command "A3". The no-arg constructor,
 * returned by getTranMode, sets id "06", command "E9" and a receive list of four two-character
 * fields. recvMessage(RecvInfo) parses each reply on a new thread and, if parsing succeeds,
 * reports request and reply through notify from that thread.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class PlayOrPauseModel extends BaseTranMode {
	
	private static final String TAG = "PlayOrPauseModel";
	
	private static final String[] sendfields = { "Word1", "Word2"};
	
	private static final String[] recvfields = {"Len", "Word1", "Word2", "Checksum" };
		
	public PlayOrPauseModel(String Address)
	{
		staff = 4;
		sendfieldlist = new ArrayList<ExpansionField>();
		sendfieldlist.add(new ExpansionField(sendfields[0], 2,"02"));
		
		sendfieldlist.add(new ExpansionField(sendfields[1],2,"00"));

		tranMessage = new BaseTranData("A3", Address, sendfieldlist);
	}
	
	public PlayOrPauseModel()
	{
		staff = 4;

		tranMessage = null;
		setId("06");
		initRecvMsgField();
		Command = "E9";
		
		Log.d(TAG , " cmd : " + getCommand() );
	}

	/**
	 * Each field is two hex characters, one byte, so the four fields consume eight characters.
	 */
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
	 * Every call starts its own thread, and each thread writes the same inherited fields (staff,
	 * tranMessage, message, recvMessage) without synchronization.
	 */
	private void parseMsg(final RecvInfo recvInfo)
	{
			
				
				new Thread()
				{
					public void run()
					{
						
						staff = 4;
						
						tranMessage = new BaseTranData("E9", Address, null);
						
						message = recvInfo.getHexMsg();
						String msg = recvInfo.getHexMsg();
						decodeHeader();
						
						int size = recvfieldlist.size();

						// A message under 10 characters returns silently, without notifying.
						if(msg.length() < 10) return;
												
						try
						{
							// With staff at 4 the fields read characters 4-5, 6-7, 8-9 and 10-11,
							// so 12 characters are needed; a 10- or 11-character message throws
							// here and is caught below.
							for(int i=0; i<size; i++ )
							{
								currentfield = recvfieldlist.get(i);
								
								currentfield.setValue(msg.substring(staff, staff + currentfield.getLength()));
								staff += currentfield.getLength();
							}

							recvMessage = new BaseTranData("E9", Address, recvfieldlist);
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
				}.start();
			
	}

	@Override
	public void recvMessage(byte[] msg)
	{
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}
	
	
	public static BaseTranMode getTranMode()
	{
		return new PlayOrPauseModel();
	}
	
	
	@Override
	public void recvMessage(RecvInfo recvInfo)
	{
		parseMsg(recvInfo);
	}

	
}
