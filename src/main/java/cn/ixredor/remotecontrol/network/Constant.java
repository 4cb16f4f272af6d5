/*
 * Collects shared constants: short error codes each paired with a _SHOW message for display, the
 * Intent action strings that senders and broadcast receivers must agree on, and a few network and
 * timing values. Most action strings are PACKAGENAME plus a dotted suffix, and PACKAGENAME is
 * picked from CommonParam.ISJSB, so most actions differ between the two builds. A handful of
 * strings carry no prefix and stay the same in both builds.
 */
package cn.ixredor.remotecontrol.network;

import cn.ixredor.remotecontrol.common.CommonParam;

/**
 * Every member is static and the class is final, so values are read as Constant.X; isStart is not
 * final and starts false, so an assignment to it is seen by every later reader in the process.
 */
public final class Constant {
	
	//是否是内部升级
	public static  boolean isStart=false;
	
	
	// 错误代码
	public static final String NO_ERROR = "0";
	/**
	 * Codes are plain strings, so a check must compare with equals and match case exactly: "a0"
	 * does not equal "A0". Each code sits right above its _SHOW counterpart, and NO_ERROR is the
	 * only code without a message.
	 */
	public static final String DEVICE_OFFLINE = "a0";
	public static final String DEVICE_OFFLINE_SHOW = "正在操作的远程机器已掉线";
	public static final String NEED_LIVE_CMD = "a1";
	public static final String NEED_LIVE_CMD_SHOW = "需要发送远程心跳";
	public static final String NEED_LOGIN_CMD = "a2";
	public static final String NEED_LOGIN_CMD_SHOW = "请您先登录";
	public static final String INVLIAD_CALL = "a3";
	public static final String INVLIAD_CALL_SHOW = "发送协议错误";
	public static final String INVLIAD_ACK = "a4";
	public static final String INVLIAD_ACK_SHOW = "协议错误";
	public static final String INVLIAD_NOTIFY = "a5";
	public static final String INVLIAD_NOTIFY_SHOW = "协议通知错误";
	public static final String AUTH_FAILE = "fa";
	public static final String AUTH_FAILE_SHOW = "用户验证失败";
	public static final String SYSTEM_BUSY = "fb";
	public static final String SYSTEM_BUSY_SHOW = "系统繁忙";
	public static final String UNSUPPORT_CMD = "fc";
	public static final String UNSUPPORT_CMD_SHOW = "系统不支持";
	public static final String INVALID_ARG = "fd";
	public static final String INVALID_ARG_SHOW = "参数错误";
	public static final String SYSTEM_ERR = "fe";
	public static final String SYSTEM_ERR_SHOW = "系统错误";

	public static final int MAX_NAME_WORDS_NUM = 12;

	/**
	 * When CommonParam.ISJSB is false, PACKAGENAME is this value and CLOSE_RECEIVER becomes
	 * "cn.ixredor.remotecontrol.network.CloseReceiver". When ISJSB is true, the same action is
	 * "cn.ixredor.jsb.network.CloseReceiver".
	 */
	public static final String IXREDOR_PACKAGENAME="cn.ixredor.remotecontrol";
	/**
	 * PACKAGENAME is chosen by a ternary that runs once during class initialization, and every
	 * action below built from it keeps that prefix; with CommonParam.ISJSB true,
	 * SEARCH_HOST_RECEIVER becomes "cn.ixredor.jsb.network.IxredorMusicReceiver", and with it
	 * false the same suffix follows "cn.ixredor.remotecontrol".
	 */
	public static final String JSBASH_PACKAGENAME="cn.ixredor.jsb";

	// 按版本选择包名
	public static final String PACKAGENAME = CommonParam.ISJSB ? JSBASH_PACKAGENAME : IXREDOR_PACKAGENAME;

	//ESP模块
	public static final String ESP_INFO_RECEIVER = PACKAGENAME + ".ESP.EspMainInfoReceiver";

	// 广播
	public static final String SETTING_RECEIVER = PACKAGENAME + ".SettingActivity.SettingReceiver";//DeviceActivity
	/**
	 * Android matches an IntentFilter action by exact string, so the class-like suffix here is
	 * only text: renaming the activity changes nothing, but editing the suffix stops delivery to
	 * receivers registered with the old string.
	 */
	public static final String MOVETO_PLAYMUSICACTIVITY_RECEIVER = PACKAGENAME + ".moveTo.PlayMusicActivity";///缩略图状态直接跳转音乐播放页面的广播
	public static final String SETTING_HOSTNAME_RECEIVER = PACKAGENAME + ".SettingActivity.SettingHostNameReceiver";
			
	/**
	 * CHANNEL_RECEIVER further down is this same string plus ".channel"; because matching is
	 * exact, a filter listing only one of them does not match the other.
	 */
	public static final String SEARCH_HOST_RECEIVER = PACKAGENAME + ".network.IxredorMusicReceiver";
	public static final String SEARCH_ZK_HOST_RECEIVER = PACKAGENAME + ".network.IxredorZKReceiver";
	public static final String ALL_CONTRL_RECEIVER =PACKAGENAME + ".HostMachineControlerActivity.AllCtrlReceiver";
	public static final String ALL_CONTRL_DEVICE_RECEIVER =PACKAGENAME + ".HostMachineControlerActivity.AllCtrlDeviceReceiver";
	/**
	 * Differs from ALL_CONTRL_DEVICE_RECEIVER only by the ".state" segment before the shared
	 * ending, so the two are separate actions.
	 */
	public static final String ALL_CONTRL_DEVICE_STATE_RECEIVER = PACKAGENAME + ".HostMachineControlerActivity.state.AllCtrlDeviceReceiver";
	public static final String ALL_CONTRL_DEVICE_SET_RECEIVER = PACKAGENAME + ".HostMachineControlerActivity.AllCtrlDeviceSetReceiver";

	// 有线视频广播 java收发  c收
	public static final String CHANNEL_RECEIVER = PACKAGENAME + ".network.IxredorMusicReceiver.channel";
		
	// 错误通知
	public static final String NOTIFICATION_ERROR = PACKAGENAME + ".NOTIFICATION_ERROR";

	// musiczoneplaylactivity返回
	public static final String MUSIC_ZONE_PLAY_RECEIVER=PACKAGENAME+".musicStatus.change";
	// 切歌广播，更新界面数据
	public static final String MUSIC_PLAY_RECEIVER = PACKAGENAME + ".PlayMusicActivity.MusicPlayReceiver";
	// 关闭广播，关闭等待页面
	public static final String MUSIC_PLAY_FINISH_RECEIVER = PACKAGENAME + ".PlayMusicActivity.MusicPlayReceiver.finish";
	/**
	 * Built like MUSIC_PLAY_FINISH_RECEIVER: the MUSIC_PLAY_RECEIVER string with one more segment,
	 * here ".muted", giving a distinct action.
	 */
	public static final String MUSIC_PLAY_MUTED_RECEIVER = PACKAGENAME + ".PlayMusicActivity.MusicPlayReceiver.muted";
	// 回声设置广播 ，关闭等待页面
	public static final String MUSIC_PLAY_SET_RECEIVER = PACKAGENAME+ ".MusicZoneSetActivity.MusicZoneSetReceiver";
	// 低音,高音设置广播 ，关闭等待页面
	public static final String MUSIC_PLAY_SET_BASS_TREBLE_RECEIVER = PACKAGENAME+ ".MusicZoneSetActivity.PlayerBassTrebleSetReceiver";
	public static final String BOOTTIME_RECEIVER = PACKAGENAME+".MusicZoneSetActivity.BootTimeReceiver";
	public static final String CHANNELBOOTTIME_RECEIVER = PACKAGENAME+".MusicZoneSetActivity.ChannelBootTimeReceiver";
	// 切换音源广播 ，关闭等待页面
	public static final String SPECIAL_RECEIVER = PACKAGENAME+ ".SpecialActivity.SpecialReceiver";
	// 收听视频广播
	public static final String SPECIAL_DIRE_RECEIVER = PACKAGENAME+ ".SpecialDireCtoryActivity.SpecialReceiver";
	//网络书声广播
	public static final String NETSECONDS_SPECIAL_DIRE_RECEIVER = PACKAGENAME+ ".NetSecondsSpecialSongsActivity.NetSecondsSpecialDireReceiver";

	// 收听视频广播  C ->关闭
	public static final String SPECIAL_CLOSE_RECEIVER = PACKAGENAME
			+ ".SpecialDireCtoryActivity.SpecialReceiver.Close";
	/**
	 * SPECIAL_DIRE_RECEIVER above and NET_SPECIAL_DIRE_RECEIVER below both end in
	 * ".SpecialDireCtoryActivity.SpecialReceiver", so they are equal strings and a broadcast sent
	 * under either matches a filter registered for the other; SPECIAL_CLOSE_RECEIVER adds ".Close"
	 * and stays separate.
	 */
	public static final String HOST_TIME_SET_RECEIVER = PACKAGENAME
			+ ".SpecialDireCtoryActivity.HostTimeSetReceiver";

	//关闭广播
	public static final String FINISH_ACTIVITY_RECEIVER =
			PACKAGENAME+ ".MusicEntryActivity.MusicEntryReceiver";
	//Toast广播
	public static final String TOAST_ACTIVITY_RECEIVER =
			PACKAGENAME+ ".MusicEntryActivity.ToastReceiver";
	//清除界面广播
	public static final String CLEAR_ACTIVITY_RECEIVER =
			PACKAGENAME+ ".MusicEntryActivity.ClearReceiver";

	// 视频收听广播 首页-》 音乐列表
	public static final String NET_SPECIAL_DIRE_RECEIVER = PACKAGENAME
			+ ".SpecialDireCtoryActivity.SpecialReceiver";
	// 切换音源广播，收听视频广播CH l ---》O 切换内网音源
	public static final String CHANGE_SRC_RECEIVER = PACKAGENAME
			+ ".SpecialDireCtoryActivity.ChangeSrcReceiver";
	// wifi切换内网广播，网络切换 外网到内网
	public static final String NET_FAILED_RECEIVER= PACKAGENAME
			+ ".network.NetFailedReceiver";
	// 所有关闭广播
	public static final String CLOSE_RECEIVER= PACKAGENAME
			+ ".network.CloseReceiver";
	// 完成智能遥控切 歌时 主机重新上传毫秒数的广播
	public static final String MUSIC_PLAY_RESTART_RECEIVER = PACKAGENAME
			+ ".PlayMusicActivity.MusicPlayRestartReceiver";
	// microSD卡播放歌曲到最后一首提示
	public static final String MUSIC_PLAY_SDCARD_RECEIVER = PACKAGENAME
			+ ".PlayMusicActivity.MusicPlaySDCardReceiver";
	public static final String MUSIC_PLAY_COLLECT_RECEIVER = PACKAGENAME
			+ ".PlayMusicActivity.MusicPlayCollectSongReceiver";

	// 情景模式 所有场景
	public static final String SCENE_GET_LIST_RECEIVER = PACKAGENAME
			+ ".HostMachineControlerActivity.SceneReceiver";
	// 修改场景绑定信息
	public static final String SCENE_GET_INFO_RECEIVER = PACKAGENAME
			+ ".HostMachineControlerActivity.SceneInfoReceiver";
	// 修改场景绑定信息
	public static final String SCENE_GET_INFO_RECEIVER_TCP = PACKAGENAME
			+ ".HostMachineControlerActivity.SceneInfoReceiver.tcp";
	// 设置场景名 场景排序
	public static final String SCENE_EDIT_INFO_RECEIVER = PACKAGENAME
			+ ".HostMachineControlerActivity.EditSceneInfoReceiver";

	// 设置场景名 绑定场景信息
	public static final String SCENE_BIND_INFO_RECEIVER = PACKAGENAME
			+ ".HostMachineControlerActivity.BindSceneInfoReceiver";
	// 设置群组场景
	public static final String GROUP_GET_LIST_RECEIVER = PACKAGENAME
			+ ".HostMachineControlerActivity.GroupReceiver";
	// 关闭设置场景界面广播
	public static final String CLOSE_EDIT_SCENE_VIEW_RECEIVER = PACKAGENAME
			+ ".HostMachineControlerActivity.CloseSceneViewReceiver";
	// 分区开关界面信息广播
	public static final String MUSIC_ZONE_REFRESH_RECEIVER = PACKAGENAME
			+ ".PlayMusicActivity.MusicZoneRefreshReceiver";
	// 主机锁定/解锁状态广播
	public static final String HOST_LOCKSTATE_RECEIVER = PACKAGENAME
			+ ".HostMachineControlerActivity.HostLockStateReceiver";
	// wifi密码广播
	public static final String WIFI_SET_RECEIVER = PACKAGENAME
			+ ".WifiSetActivity.WifiSetReceiver";
	// 获取所有收音机频道列表广播
	public static final String CEILING_FMLIST_RECEIVER = PACKAGENAME
			+ ".CeilingFmListActivity.CeilingFmListReceiver";
	
	// 点击音源右侧图标播放暂停和音量 所有播放器都要发广播，主页面监听
	public static final String CEILING_PLAYINFO_RECEIVER = PACKAGENAME
			+ ".PlayMusicActivity.PlayInfoReceiver";
	//机顶切除收听QPLAY收听
	public static final String CEILING_STOP_QPLAY_RECEIVER = PACKAGENAME
			+ ".PlayMusicActivity.ChangeSrcToStopQplayReceiver";

	//云播关闭广播
	public static final String MUSIC_PLAY_CLOSED_RECEIVER = PACKAGENAME
			+ ".MusicZoneActivity.MusicPlayClosedReceiver";

	public static final String MUSIC_LIST_RECEIVER = PACKAGENAME
			+ ".MusicListActivity.MusicListReceiver";

	//I7 声卡切 广播
	public static final String I7_CHANNEL_RECEIVER= PACKAGENAME
			+ ".PlayMusicActivity.ChannelStateReceiver";

	//语音控制
	public static final String MUSICINFO_CHANGE = PACKAGENAME + ".UnderstanderDemo.MusicInfoChangeReceiver";



	// TCP 语音指令控制切歌 收藏取消收藏等
	public static final String TCP_USER_LOGIN_RECEIVER = PACKAGENAME + ".User.LoginReceiver";
	/**
	 * The TCP_ actions in this block all sit under a ".User" segment except
	 * TCP_AUTO_LOGIN_RECEIVER, under ".AutoLogin", and TCP_SYSTEM_UPDATE_PASSWORD, under
	 * ".System".
	 */
	public static final String TCP_ACCESS_TOKEN_RECEIVER = PACKAGENAME + ".User.AccessTokenReceiver";
	public static final String TCP_CAMERA_BIMD_RECEIVER = PACKAGENAME + ".User.CameraBindReceiver";
	public static final String TCP_CAMERA_BIND_SUCCESS_RECEIVER = PACKAGENAME + ".User.CameraBindSuccessReceiver";
	public static final String TCP_CAMERA_UNBIND_RECEIVER = PACKAGENAME + ".User.CameraUnbindReceiver";
	public static final String TCP_USER_REGIST_RECEIVER = PACKAGENAME
			+ ".User.RegisterReceiver";
	public static final String TCP_USER_AUTHCODE_RECEIVER = PACKAGENAME
			+ ".User.AuthCodeReceiver";
	/**
	 * The logout action ends in ".User.MyReceiver", not a logout-named segment, so senders and
	 * receivers have to use this constant rather than rebuilding the text.
	 */
	public static final String TCP_USER_LOGOUT_RECEIVER = PACKAGENAME
			+ ".User.MyReceiver";
	public static final String TCP_USER_UPDATEPW_RECEIVER = PACKAGENAME
			+ ".User.UpdatePWReceiver";
	public static final String TCP_USER_BIND_RECEIVER = PACKAGENAME
			+ ".User.BindReceiver";
	public static final String TCP_USER_UNBIND_RECEIVER = PACKAGENAME
			+ ".User.UnbindReceiver";
	public static final String TCP_USER_CONTROL_RECEIVER = PACKAGENAME
			+ ".User.ControlReceiver";
	public static final String TCP_USER_INFO_RECEIVER = PACKAGENAME
			+ ".User.InfoReceiver";
	/**
	 * Ends in ".InfoReceiver" like TCP_USER_INFO_RECEIVER, but the ".AutoLogin" segment makes it a
	 * different action, so neither matches the other's filter.
	 */
	public static final String TCP_AUTO_LOGIN_RECEIVER = PACKAGENAME
			+ ".AutoLogin.InfoReceiver";
	public static final String TCP_USER_SYSTEM_ERROR_RECEIVER = PACKAGENAME
			+ ".User.SystemErrorReceiver";
	//可视对讲消息广播通知
	public static final String TCP_USER_RTSPURL_RECEIVER = PACKAGENAME
			+ ".User.rtspUrl";
	public static final String TCP_USER_OPENTHEDOOR = PACKAGENAME
			+".User.openthedoor";
	public static final String TCP_USER_DEVICE_SHARE =PACKAGENAME
			+".User.device.share";
	public static final String TCP_USER_DEVICE_UNSHARE =PACKAGENAME
			+".User.device.unshare";
	public static final String TCP_USER_DEVICE_SHAREINFO =PACKAGENAME
			+".User.device.shareinfo";
	public static final String TCP_SYSTEM_UPDATE_PASSWORD =PACKAGENAME
			+".System.updatePsw";




	//滚轮触摸屏按下广播，关闭设备详情页面
	public static final String ROLL_TOUCH_RECEIVER = PACKAGENAME+".DeviceActivity.RollReceiver";
	public static final String MP3_DIR_CLOSE_RECEIVER = PACKAGENAME
			+ ".SceneManageActivity.DirReceiver.Close";
	/**
	 * 60 * 1000 folds to the constant 60000, one minute if the value is used as milliseconds.
	 */
	public static final int MAX_STANDBY_TIME = 60*1000;
	/**
	 * Android's system connectivity-change action, written as a literal without PACKAGENAME, so it
	 * is the same in both builds.
	 */
	public static final String NET_CHANGE="android.net.conn.CONNECTIVITY_CHANGE";
	/**
	 * A fixed private-range IPv4 address paired with SERVER_PORT below; neither depends on the
	 * build variant.
	 */
	public static final String SERVER_IP = "192.168.1.10";
	public static final int SERVER_PORT = 5008;
	public static final int STATUS_PREPARE = 168;
	/**
	 * Built from PACKAGENAME but ending in a plain key name, so the JSB build gets
	 * "cn.ixredor.jsb.lastdowntime".
	 */
	public static final String    APP_LAST_DOWN_TIME =PACKAGENAME + ".lastdowntime";//记录云播最后下载时间
	/**
	 * MUSIC_PAGER_PLAY_MUSIC and UPDATE_PLAYER_UI have no package prefix, so they are identical in
	 * both builds.
	 */
	public static final String MUSIC_PAGER_PLAY_MUSIC = "MUSIC_PAGER_PLAY_MUSIC";
	/**
	 * Not final, so 5 is only a starting value that any code can overwrite at runtime for every
	 * later reader.
	 */
	public static int SEEK_SECONDS = 5;
	//竹控主机开启界面更新广播
	public static final String ZKHOST_REFRESH_RECEIVER =
			PACKAGENAME+ ".DeviceActivity.ZkHostRefreshReceiver";
	/**
	 * These use a literal package instead of PACKAGENAME, so even in the JSB variant both actions
	 * start with "cn.ixredor.remotecontrol".
	 */
	public static final String START_ZK_RECEIVER = "cn.ixredor.remotecontrol.startZk.receiver";
	public static final String START_MUSIC_RECEIVER = "cn.ixredor.remotecontrol.startMusic.receiver";
	//更新音乐播放的名字
	public static final String UPDATE_PLAYER_UI = "UPDATE_PLAYER_UI";
}
