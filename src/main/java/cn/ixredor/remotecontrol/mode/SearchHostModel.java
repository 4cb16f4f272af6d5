/*
 * Builds a host-search request and offers hex/byte conversion helpers. The constructor taking an
 * address ignores its argument and builds a BaseTranData with command "CE", address "00" and no
 * fields. The no-arg constructor, returned by getTranMode, sets command "EF" and fifteen
 * two-character receive fields. Incoming messages are handed to parseMsg.
 */
package cn.ixredor.remotecontrol.mode;

import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.network.RecvInfo;

import java.math.BigInteger;
import java.util.ArrayList;

public class SearchHostModel extends BaseTranMode {

	
	private static final String TAG = "SearchHostModel";
	
	private static final String[] recvfields = { "Len", "Type","Model", "Iphone_id","Name_id","Name_len","Name","No_id","No_len","No","No_collectId","Collect_len","Collect_value","End_id","Checksum" };
	
	
	public SearchHostModel(String Address)
	{
		
		
		staff = 4;

		tranMessage = new BaseTranData("CE", "00", null);
	}

	public SearchHostModel()
	{
		staff = 4;

		tranMessage = null;
		initRecvMsgField();
		Command = "EF";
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
	 * Each byte is masked to 0-255 and 0x100 is added, giving three hex digits whose first is
	 * dropped: 0x0A becomes "10a", then "0a". Output is lowercase, and an empty array gives "".
	 */
	public static String getHexString(byte[] b) throws Exception 
	{  
        String result = "";  
        for (int i=0; i < b.length; i++) 
        {  
            result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);  
        }  
        return result;  
    }  

	/**
	 * BigInteger keeps a sign byte and drops leading zeros: "FF" gives {0x00, 0xFF}, while "0001"
	 * gives the single byte 0x01. An empty string throws NumberFormatException.
	 */
	public static byte[] getByteArray(String hexString) 
	{
		return new BigInteger(hexString, 16).toByteArray();
	}
	
	private void parseMsg(RecvInfo recvInfo)
	{
		
	}

	@Override
	public void recvMessage(byte[] msg)
	{
		message = StringUtils.toHexString1(msg);
		recvMessage(message);
	}
	
	
	public static BaseTranMode getTranMode()
	{
		return new SearchHostModel();
	}
	
	
	@Override
	public void recvMessage(RecvInfo recvInfo)
	{
		parseMsg(recvInfo);
	}

	
}
