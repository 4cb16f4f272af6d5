/*
 * Holds the protocol's command codes as static final constants. Most are two-character hex
 * strings. A few are single bytes, each with matching lower-case string forms. There is also a
 * header length and a receiver action string. The class has no methods or state; every member is
 * shared by name only.
 */
package cn.ixredor.remotecontrol.common;

/**
 * 协议规定
 */
public class ProtocolProfile {

	public static final int HEAD_LENGTH = 4;

	/**
	 * Several names share one value. CMD_Volume_recv, CMD_Power_On_Off_Send, CMD_Last_Next_Song,
	 * CMD_Play_Pause, CMD_AudioSource_soundVolume_EQ_str and CMD_SoundSource are all "A3". A Java
	 * switch on a command string can carry only one case label for them, and the name chosen does
	 * not change the value sent.
	 */
	public static final String CMD_Volume = "C0";
	public static final String CMD_Volume_recv = "A3";

	public static final String CMD_Power_OnOrOff_str = "cd";
	/**
	 * Casting 0xCD to byte gives the signed value -51. The string forms differ in case ("cd"
	 * above, "CD" below), and String.equals is case-sensitive. Comparisons against received text
	 * must therefore pick the matching form or use equalsIgnoreCase.
	 */
	public static final byte CMD_Power_OnOrOff = (byte) 0xCD;
	public static final String CMD_Power_On_Off_Recv = "CD";
	public static final String CMD_Power_On_Off_Send = "A3";

	public static final String CMD_ZONE_POWER = "B9";
	public static final String CMD_Muted = "AB";
	public static final String CMD_Set_Device_Name = "03";
	public static final String CMD_Set_Device_Status = "04";
	public static final String CMD_Get_Group_List = "07";

	public static final String CMD_Set_Device_Name_Recv = "02";
	public static final String CMD_Get_Device_List = "05";
	public static final String CMD_Get_Scene_List = "06";
	public static final String CMD_Get_Scene_List_New = "08";
	public static final String CMD_Get_Scene_List_Tcp = "09";

	public static final String CMD_FREQ_SEND = "A0";

	public static final String CMD_Last_Next_Song = "A3";

	public static final String CMD_Play_Pause = "A3";

	public static final String CMD_SingleSong_Recv = "E9";

	/**
	 * As signed bytes, 0xCF, 0xEF and 0xEE become -49, -17 and -18. Each has a lower-case string
	 * twin, and CMD_Net_Test_STR adds the upper-case form "CF".
	 */
	public static final byte CMD_Net_Test = (byte) 0xCF;
	public static final String CMD_Net_Test_str = "cf";
	public static final String CMD_Net_Test_STR = "CF";

	public static final byte CMD_Search_Host = (byte) 0xEF;
	public static final String CMD_Search_Host_str = "ef";
	public static final byte CMD_Set_HostName = (byte) 0xEE;
	public static final String CMD_Set_HostName_str = "ee";



	public static final String CMD_Timing_Boot = "A1";
	public static final String CMD_Timing_PowerOff = "A2";


	public static final String CMD_Set_Host_Times	= "A6";
	/**
	 * CMD_Host_Times_str below holds the same "A5".
	 */
	public static final String CMD_Get_Host_Times = "A5";

	public static final String CMD_WIFI_AP_LIST = "0F";
	public static final String CMD_TCP_Scene_Bind_List = "0A";

	public static final String CMD_Selected_Songs2 = "FA";

	public static final String CMD_Get_Channel_status = "CC";

	public static final String CMD_Get_Channel_status_Recv = "FC";
	public static final String CMD_Begin_Selected_Songs = "E5";

	public static final String CMD_EQ = "A4";
	public static final String CMD_BassBack_HighPitchBack = "AF";
	/**
	 * This value is mixed case "Af", so it equals CMD_BassBack_HighPitchBack ("AF") only under
	 * equalsIgnoreCase.
	 */
	public static final String CMD_BassBack_HighPitchBack_str = "Af";

	public static final String CMD_LIGHT = "96";
	public static final String CMD_Host_Times_str = "A5";
	public static final String CMD_AudioSource_soundVolume_EQ_str = "A3";

	/**
	 * CMD_SOUND_SRC_SELECT and CMD_All_Open are both "90". Likewise, CMD_SingleSong_Recv and
	 * CMD_Play_Pause_Recv are both "E9".
	 */
	public static final String CMD_SOUND_SRC_SELECT = "90";
	public static final String CMD_ZIGBEE = "91";

	public static final String CMD_RING = "9A";

	public static final String CMD_SingleSong = "EA";

	public static final String CMD_SPECIAL_DIRECTORY = "E2";
	public static final String CMD_SPECIAL_DIRECTORY_RECV = "FB";
	public static final String CMD_SPECIAL_SELECTED_SONG = "E3";
	public static final String CMD_GOBACK_SPECIAL_DIRECTORY = "ED";

	public static final String CMD_QPLAY = "AD";

	public static final String CMD_All_Open = "90";
	public static final String CMD_ZONE_STATE_BACK = "BE";
	public static final String CMD_SOUND_SRC1 = "DE";

	//状态返回
	public static final String CMD_Play_Pause_Recv = "E9";
	public static final String CMD_SONG_NAME_RECV = "F1";
	public static final String CMD_SONGE_TOTAL_TIME_RECV = "F8";
	public static final String CMD_SONG_PLAY_TIME_RECV = "F5";
	public static final String CMD_SONG_PLAY_TIME_SEND = "D5";
	public static final String CMD_NET_SONG_NAME_RECV = "F9";
	public static final String CMD_SDCard_RECV = "D6";
	public static final String CMD_FM_OPERATE = "F3";
	public static final String CMD_FM_SEARCH_START = "BA";
	public static final String CMD_FM_SEARCH_END = "BC";
	public static final String CMD_FM_RECV = "D7";
	public static final String CMD_FM_LIST = "F6";
	public static final String CMD_DIRECTORY = "F4";
	public static final String CMD_USB_RECV = "F7";

	public static final String CMD_SoundSource		= "A3";					//音源

	//UDP
	public static final String Send_Search_Host = "CE";
	/**
	 * recv_Search_Host equals CMD_Search_Host_str. SET_HOST_NAME below is the upper-case form of
	 * CMD_Set_HostName_str.
	 */
	public static final String recv_Search_Host = "ef";
	public static final String Send_Search_Host_Address = "00";

	public static final String SET_HOST_NAME = "EE";
	public static final String SET_HOST_NAME_Address = "10";

	//receiver
	public static final String PLAY_RECEIVER = "cn.ixredor.remotelcontrol.IxredorService.ServiceReceiver";
}
