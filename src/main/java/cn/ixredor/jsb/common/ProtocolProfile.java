/*
 * Holds the host protocol's command codes as two-character hex strings, a few of them also as raw
 * bytes, plus one broadcast action name; it contains no logic. Several names share one code. A3
 * stands for audio source, power send, play/pause, previous/next, volume backup and sound source.
 * E9 covers both player-state replies, A5 both host-times names, and 90 both sound-source select
 * and whole-house power. Some codes appear in both cases under different names, such as CF and cf
 * or AF and Af, so plain string comparisons against them depend on case.
 */
package cn.ixredor.jsb.common;

public class ProtocolProfile
{
	/**
	 * Same value as ProtocolParse.HEAD_LENGTH; the two classes define their constants separately.
	 */
	public static final int HEAD_LENGTH = 4;
	public static final byte CMD_Search_Host=(byte)0xef;	//搜索中控
	public static final String CMD_Search_Host_str="ef";	//搜索中控
	public static final String Send_Search_Host="CE";	//搜索中控
	/**
	 * Lower case here, while ProtocolParse spells the same reply code in upper case.
	 */
	public static final String recv_Search_Host="ef";	//搜索中控
	public static final String Send_Search_Host_Address = "00";	//中控id及地址
	 public static final String CMD_DIRECTORY ="F4";	//进入(退出)语音通道 搜索状态
	
	public static final String CMD_GOBACK_SPECIAL_DIRECTORY ="ED";	//特殊曲目情况下返回播放列表目录
	
	 public static final String CMD_SONGE_TOTAL_TIME_RECV ="F8";	//接收总的播放时长
	 public static final String CMD_SONG_PLAY_TIME_RECV  ="F5";	//当前播放时间
	 public static final String CMD_SONG_PLAY_TIME_SEND  ="D5";	//当前播放时间
	
	public static final String CMD_SONG_NAME_RECV ="F1";	//歌曲名称   字符串
	public static final String CMD_NET_SONG_NAME_RECV ="F9";	//网络歌曲名称
	
	
	public static final String CMD_Set_Device_Name="03"; 		//设备名称
	public static final String CMD_Set_Device_Name_Recv="02"; 	//设备名称   
	public static final String CMD_Set_Device_Status="04";		//设置设备状态
	   
	/**
	 * The byte form is for comparing raw packet bytes; the next two constants hold the same code
	 * as lower- and upper-case text.
	 */
	public static final byte CMD_Set_HostName=(byte) 0xee ; 		//修改中控名称
	public static final String CMD_Set_HostName_str=	"ee"; 			//修改中控名称
	public static final String SET_HOST_NAME="EE"; 		//修改中控名称
	public static final String SET_HOST_NAME_Address="10"; 		//中控id及地址   
	public static final String CMD_Get_Device_List="05";		//获取设备列表   
	public static final String CMD_Get_Scene_List="06";			//获取情景列表  
	public static final String CMD_WIFI_AP_LIST="0F";			//获取WIFI AP LIST 列表
	public static final String CMD_Get_Group_List="07";			//获取分组列表    
	
	public static final String CMD_Get_Channel_status="CC";	//获取通道状态
	public static final String CMD_Get_Channel_status_Recv="FC";	//获取通道状态返回
	public static final String CMD_TCP_Scene_Bind_List="0A";	//要求更改情景列表   
	public static final String CMD_Get_Scene_List_New="08";		//获取设备列表   ---传设备id
	public static final String CMD_Get_Scene_List_Tcp="09"; 	//tcp获取设备列表   
	
	public static final String CMD_SOUND_SRC_SELECT="90";	//音源选择
	
	// TYPE 主机返回
	public static final String CMD_SOUND_SRC1="DE";	//音源选择
	
	 public static final String CMD_FM_SEARCH_START ="BA";			//FM搜索开始
	 public static final String CMD_ZONE_STATE_BACK ="BE";			//区域状态返回
	public static final String CMD_FM_SEARCH_END ="BC";			//FM搜索结束 
	public static final String CMD_FM_OPERATE ="F3";			//FM操作命令
	public static final String CMD_FM_LIST ="F6";				//频段列表
	public static final String CMD_FM_RECV ="D7";	//FM当前频率 
	 public static final String CMD_SPECIAL_DIRECTORY ="E2";			//特殊曲目
	 public static final String CMD_SPECIAL_DIRECTORY_RECV ="FB";		//特殊曲目返回
	
	public static final String CMD_SPECIAL_SELECTED_SONG ="E3";		//特殊选歌
	
	public static final String CMD_Selected_Songs2 ="FA";		//选中曲目,双击发送第一首地址出去
	public static final String CMD_Begin_Selected_Songs ="E5";		//选中曲目,发送曲目串
	
	public static final String CMD_FREQ_SEND ="A0";	//调频
	
	public static final String CMD_AudioSource_soundVolume_EQ_str = "A3";	//音源选择/歌曲名称/播放时间控制/音量控制命令/EQ调节
	
	public static final byte CMD_Net_Test = (byte) 0xCF;	//网络测试
	/**
	 * CF and cf are one code under two names that differ only in case.
	 */
	public static final String CMD_Net_Test_STR = "CF";	//网络测试
	public static final String CMD_Net_Test_str = "cf";	//网络测试
	
	public static final byte CMD_Power_OnOrOff = (byte) 0xCD; 
	public static final String CMD_Power_OnOrOff_str = "cd"; 
	/**
	 * Power on/off is sent as A3 and answered as CD, so the send and receive codes for this action
	 * differ.
	 */
	public static final String CMD_Power_On_Off_Send ="A3"; 
	public static final String CMD_Power_On_Off_Recv ="CD";
	
	public static final String CMD_SingleSong = "EA"; // 单曲循环
	public static final String CMD_SingleSong_Recv = "E9"; // 播放器状态
	
	public static final String CMD_Play_Pause = "A3"; // 播放暂停
	/**
	 * Same reply code E9 as CMD_SingleSong_Recv.
	 */
	public static final String CMD_Play_Pause_Recv = "E9"; // 播放器状态
	
	/**
	 * Same code 90 as CMD_SOUND_SRC_SELECT.
	 */
	public static final String CMD_All_Open = "90"; // 全屋通通电
	
	public static final String CMD_Muted = "AB"; // 静音
	public static final String CMD_QPLAY = "AD"; // QPLAY播放
	
	public static final String CMD_Last_Next_Song = "A3"; // 上一首下一首歌曲切换
	/**
	 * Af and AF differ only in case; ProtocolParse holds the same command as the byte 0xAF.
	 */
	public static final String CMD_BassBack_HighPitchBack_str = "Af"; 							// 重低音/高音/声道/补偿
	public static final String CMD_BassBack_HighPitchBack = "AF"; 					// 重低音/高音/声道/补偿
	
	public static final String CMD_Volume = "C0"; // 音量调节(M版针对)
	public static final String CMD_Volume_recv = "A3"; // 音量调节(L版备份)
	
	public static final String CMD_ZIGBEE = "91";		//Zigbee开关状态
	
	public static final String CMD_SoundSource="A3";	//音源选择(L版备份)
	public static final String CMD_Host_Times_str = "A5";	// 主机通电/关机命令 (L版)
	public static final String CMD_EQ = "A4";	// EQ模式   (M版)
	public static final String CMD_LIGHT = "96";	// 灯光控制
	public static final String CMD_RING = "9A";	// 铃声控制
	public static final String CMD_Set_Host_Times = "A6";	// 修改主机开关机信息  (M版)
	public static final String CMD_Timing_Boot = "A1"; // 定时开机  (M版)
	public static final String CMD_Timing_PowerOff = "A2"; // 定时关机  (M版)
	/**
	 * Same code A5 as CMD_Host_Times_str.
	 */
	public static final String CMD_Get_Host_Times = "A5"; // 获取主机定时开机信息
	
	/**
	 * F7 and D6 carry the same description but are different codes.
	 */
	public static final String CMD_USB_RECV = "F7"; // 获取当前音源是否插入USB和SDCard
	public static final String CMD_SDCard_RECV = "D6"; // 获取当前音源是否插入USB和SDCard
	
	public static final String CMD_ZONE_POWER = "B9";
	/**
	 * A fully qualified action name, not a hex code like the rest.
	 */
	public static final String PLAY_RECEIVER = "cn.ixredor.remotelcontrol.IxredorService.ServiceReceiver";  //广播接收指令
	
}
