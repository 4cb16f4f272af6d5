/*
 * Decodes byte frames received from a host. Byte 0 is the command and byte 1 the address, stored
 * by decodeHeader into static fields before dispatch. Each command checks the frame length before
 * reading. A search-host reply carries a length-prefixed name, which is stored in CommConfigXML.
 * Other commands only log fields.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.util.Log;

public class ProtocolParse {
	private static final String TAG = "ProtocolParse";
	private static byte[] msg ;
	private static byte command;
	private static byte address;
	private static int hostLen;
	
	/**
	 * Added to the name length byte before it is saved as "namelen".
	 */
	public final static int HEAD_LENGTH = 0x04;//主机返回包头字节数
	
	public final static  byte CMD_Net_Test = (byte) 0xcf;
	public final static  String CMD_Net_Test_str = "cf";
	public final static  byte CMD_Power_OnOrOff = (byte) 0xcd;
	public final static  String CMD_Power_OnOrOff_str = "cd";
	public final static  byte CMD_AudioSource_soundVolume_EQ = (byte) 0xa3;
	public final static  String CMD_AudioSource_soundVolume_EQ_str = "A3";
	public final static  byte CMD_BassBack_HighPitchBack = (byte) 0xaF;
	public final static  String CMD_BassBack_HighPitchBack_str = "Af";
	public final static  byte CMD_Host_Times = (byte) 0xa5;
	public final static  String CMD_Host_Times_str = "A5";
	public final static  byte CMD_Search_Host = (byte) 0xef;
	public final static  String CMD_Search_Host_str = "ef";
	public final static  byte CMD_Set_HostName = (byte) 0xee;
	public final static  String CMD_Set_HostName_str = "ee";
	public final static  String recv_Search_Host = "EF";
    public final static  String Send_Search_Host= "CE";
    public final static  String Send_Search_Host_Address= "00";
    public final static  String SET_HOST_NAME= "EE";
    public final static  String SET_HOST_NAME_Address= "10";
    
	/**
	 * Frames that are null or shorter than two bytes are ignored. Each case checks the length it
	 * needs, so short frames are dropped and do not throw.
	 */
	public static void recvMessage(byte[] message,Context context){
		if (message == null || message.length < 2) {
			return;
		}
		msg = message;
		
		// Must run before the switch, because command is read from the static field it sets.
		decodeHeader();
		switch (command) {
		case CMD_Net_Test:
			{
				Log.d("IxredorService","CMD_Net_Test =======-49");
                if (msg.length < 3) {
                    break;
                }
                // Each field byte is turned into hex text by StringUtils and then parsed back in
                // base 16 to get an int.
                int value = Integer.valueOf(StringUtils.toHexString1(msg[2]),16);
                Log.d("IxredorService","data =======" + value);
			}
			break;
		case CMD_Set_HostName:
			{
				Log.d(TAG,"CMD_Set_HostName =======-18");
                if (msg.length < 5) {
                    break;
                }
                int value = Integer.valueOf(StringUtils.toHexString1(msg[4]),16);
                Log.d(TAG,"flag =======" + value);
			}
			break;
		case CMD_Search_Host:
			{
                String hostName = "";
                // Bytes 3, 4, 5 and 7 hold type, address, control id and name length, so at least
                // eight bytes are needed.
                if (msg.length < 8) {
                    break;
                }
			    int value = Integer.valueOf(StringUtils.toHexString1(msg[3]),16);
			    int addr = Integer.valueOf(StringUtils.toHexString1(msg[4]),16);
			    int ctrlid = Integer.valueOf(StringUtils.toHexString1(msg[5]),16);
			    int nameLen = Integer.parseInt(StringUtils.toHexString1(msg[7]),16);
		        Log.d(TAG,"名字长度 nameLen == " + nameLen);
		        Log.d(TAG,"名字长度 nameLen + 4 == " + Integer.toHexString(msg[7] + HEAD_LENGTH));
		        // The name is copied only when its length is non-zero and all of it fits after
		        // offset 8. For example, a name length of 5 needs a frame of at least 13 bytes,
		        // and then "namelen" is saved as Integer.toHexString(5 + 4), which is "9".
		        if (nameLen != 0 && msg.length - 8 >= nameLen) {
		            byte[] host = new byte[nameLen];
                    System.arraycopy(msg, 8, host, 0, nameLen);
		            // The name bytes go through StringUtils hex conversions, and the first
		            // character of the result is dropped before it is saved as "hostname".
		            hostName = StringUtils.toStringHex(StringUtils.toHexString1(host)).substring(1);
		            hostLen = StringUtils.toHexString2(host).length();
		            CommConfigXML.getInstance(context).setValueByName("hostname", hostName);
		            CommConfigXML.getInstance(context).setValueByName("namelen",Integer.toHexString(msg[7] + HEAD_LENGTH));
		            Log.d(TAG,"16 hostLen == " + StringUtils.toHexString1(msg[7]));
		            Log.d(TAG,"16 host name == " + StringUtils.toHexString2(host));
		        }
				Log.d(TAG,"type == " + value);
				Log.d(TAG,"num == " + addr);
                Log.d(TAG,"ctrlUid == " + ctrlid);
				Log.d(TAG,"nameLen == " + nameLen);
				Log.d(TAG,"hostMachineName == " + hostName);
			}
			break;
		default:
			break;
		}
	}
	
	private static void decodeHeader(){
		command = msg[0];
		address = msg[1];
	}
}
