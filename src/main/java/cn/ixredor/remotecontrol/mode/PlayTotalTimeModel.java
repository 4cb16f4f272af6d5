/*
 * Parses total-play-time replies for command "F8". It has only a no-arg constructor, so instances
 * only receive: it sets command "F8" and a list of five two-character fields. Each
 * recvMessage(RecvInfo) starts a thread that copies the fields out of the hex message and reports
 * request and reply through notify.
 */
package cn.ixredor.remotecontrol.mode;

import android.util.Log;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.util.ArrayList;

public class PlayTotalTimeModel extends BaseTranMode {

	private static final String TAG = "PlayTotalTimeModel";
	
	private static final String[] recvfields = { "Word1", "Word2","Word3","Word4", "Checksum" };
		
	public PlayTotalTimeModel()
	{
		staff = 4;

		tranMessage = null;
		initRecvMsgField();
		Command = "F8";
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

	private void parseMsg(final RecvInfo recvInfo)
	{
			
				new Thread()
				{
					public void run()
					{
						staff = 4;
						
						tranMessage = new BaseTranData("F8", Address, null);			
						
						// decodeHeader runs inside the try, so an exception it throws is logged
						// rather than ending the thread unhandled.
						try
						{
							message = recvInfo.getHexMsg();
							String msg = recvInfo.getHexMsg();
							decodeHeader();
							
							// Only 14-character messages are parsed; with staff at 4 the five
							// fields take characters 4 to 13, exactly the rest of the message. Any
							// other length returns without notifying.
							if(msg.length() != 14) return;
							
							int size = recvfieldlist.size();
							for(int i=0; i<size; i++ )
							{
								currentfield = recvfieldlist.get(i);
								
								// Each field takes two characters and staff advances by the same
								// amount, so fields are read back to back.
								currentfield.setValue(msg.substring(staff, staff + currentfield.getLength()));
								staff += currentfield.getLength();

							}
							recvMessage = new BaseTranData("F8", Address, recvfieldlist);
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
		return new PlayTotalTimeModel();
	}
	
	
	@Override
	public void recvMessage(RecvInfo recvInfo)
	{
		parseMsg(recvInfo);
	}

	
}
