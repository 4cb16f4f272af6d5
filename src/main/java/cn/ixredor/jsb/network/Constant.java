/*
 * Gathers the app's shared constants in one static holder: broadcast action strings that senders
 * and receivers must both use to match, protocol status codes each paired by name with a _SHOW
 * display text, a fixed server endpoint, and a few timing and limit values. Most action strings
 * append a suffix to PACKAGENAME, so CommonParam.ISJSB settles their prefix once at class
 * initialization, while a handful are fixed literals that ignore that flag. Some values coincide:
 * SPECIAL_DIRE_RECEIVER and NET_SPECIAL_DIRE_RECEIVER hold the same string, so a filter for one
 * also matches the other. isStart and SEEK_SECONDS are mutable and shared process-wide.
 */
package cn.ixredor.jsb.network;

import cn.ixredor.jsb.common.CommonParam;

/**
 * Declared final and holding only static members, so everything is reached through the class name
 * and no instance state is involved.
 */
public final class Constant {
    /**
     * The two candidate prefixes; only one becomes PACKAGENAME, but both stay public, so code can
     * still name the other variant's prefix explicitly.
     */
    public static final String JSBASH_PACKAGENAME = "cn.ixredor.jsb";
    public static final String IXREDOR_PACKAGENAME = "cn.ixredor.remotecontrol";
    /**
     * Picked once, when this class is first initialized, from CommonParam.ISJSB, and every action
     * built on it is fixed from then on. For example, with ISJSB true HOST_LOGOUT_RECEIVER is
     * "cn.ixredor.jsb.host.logout", otherwise "cn.ixredor.remotecontrol.host.logout".
     */
    public static final String PACKAGENAME = CommonParam.ISJSB ? JSBASH_PACKAGENAME : IXREDOR_PACKAGENAME;
    /**
     * 音乐信息改变广播
     */
    public static final String MUSICINFO_CHANGE = PACKAGENAME
            + ".UnderstanderDemo.MusicInfoChangeReceiver";
    /**
     * Mutable, not final: a single process-wide flag starting false that any class can read or
     * overwrite as Constant.isStart; nothing in this class sets it, so its meaning comes from the
     * callers that write it.
     */
    public static boolean isStart = false;
    /**
     * 60 * 1000 is a constant expression equal to 60000; as a static final int with a constant
     * initializer, its value is inlined into the classes that read it, so changing it means
     * recompiling those readers too.
     */
    public static final int MAX_STANDBY_TIME = 60 * 1000;// 最大待机时间
    /**
     * Not final, unlike most numeric values here, so its default of 5 can be changed at run time
     * and every later reader sees the new value; it is also not inlined into callers the way
     * MAX_STANDBY_TIME is.
     */
    public static int SEEK_SECONDS = 5;
    /**
     * Same text as the platform's connectivity-change action
     * (ConnectivityManager.CONNECTIVITY_ACTION), which is why it carries no PACKAGENAME prefix:
     * the system sends this broadcast, not the app.
     */
    public static final String NET_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";// 网络监听广播
    /**
     * A bare literal with no PACKAGENAME prefix, so both variants use the same action;
     * UPDATE_PLAYER_UI below is built the same way.
     */
    public static final String MUSIC_PAGER_PLAY_MUSIC = "MUSIC_PAGER_PLAY_MUSIC";
    /**
     * Does not depend on CommonParam.ISJSB, so both variants use the same endpoint; pairs with
     * SERVER_PORT as host and port.
     */
    public static final String SERVER_IP = "192.168.1.10";// 服务器IP
    public static final int SERVER_PORT = 5008;// 服务器端口
    /**
     * A fixed cap of 12; what unit it counts is decided by the code that enforces it, not here.
     */
    public static final int MAX_NAME_WORDS_NUM = 12;
    /**
     * Status codes are short strings matched against received text, so checks must use equals
     * rather than ==. Each error code except NO_ERROR has a matching _SHOW string with Chinese
     * display text, and the pairing exists only through the naming, with no lookup table here.
     */
    public static final String NO_ERROR = "0"; // 无错误
    public static final String INVALID_ARG = "fd"; // 无效的参数
    public static final String INVALID_ARG_SHOW = "参数错误"; // 无效的参数
    public static final String UNSUPPORT_CMD = "fc"; // 不支持命令
    public static final String UNSUPPORT_CMD_SHOW = "系统不支持"; // 不支持命令
    public static final String NEED_LIVE_CMD = "a1"; // 需要发送远程心跳
    public static final String NEED_LIVE_CMD_SHOW = "需要发送远程心跳"; // 需要发送远程心跳
    public static final String NEED_LOGIN_CMD = "a2"; // 请您先登录
    public static final String NEED_LOGIN_CMD_SHOW = "请您先登录"; // 请您先登录
    public static final String INVLIAD_CALL = "a3"; // 发送协议错误
    public static final String INVLIAD_CALL_SHOW = "发送协议错误"; // 发送协议错误
    public static final String INVLIAD_ACK = "a4"; // 协议错误
    public static final String INVLIAD_ACK_SHOW = "协议错误"; // 协议错误
    public static final String INVLIAD_NOTIFY = "a5"; // 协议通知错误
    public static final String INVLIAD_NOTIFY_SHOW = "协议通知错误"; // 协议通知错误
    public static final String AUTH_FAILE = "fa"; // 用户验证失败
    public static final String AUTH_FAILE_SHOW = "用户验证失败"; // 用户验证失败
    public static final String SYSTEM_BUSY = "fb"; // 系统繁忙
    public static final String SYSTEM_BUSY_SHOW = "系统繁忙"; // 系统繁忙
    public static final String SYSTEM_ERR = "fe"; // 系统错误
    public static final String SYSTEM_ERR_SHOW = "系统错误"; // 系统错误
    public static final String DEVICE_OFFLINE = "a0"; // 正在操作的远程机器已掉线
    public static final String DEVICE_OFFLINE_SHOW = "正在操作的远程机器已掉线"; // 正在操作的远程机器已掉线
    /**
     * Unlike the surrounding actions, START_MUSIC_RECEIVER and START_ZK_RECEIVER are full literals
     * beginning with the same text as IXREDOR_PACKAGENAME, so they stay the same whichever prefix
     * CommonParam.ISJSB selects; sender and receiver still match as long as both use these
     * constants.
     */
    public static final String START_MUSIC_RECEIVER = "cn.ixredor.remotecontrol.startMusic.receiver";
    public static final String START_ZK_RECEIVER = "cn.ixredor.remotecontrol.startZk.receiver";
    /**
     * Every PACKAGENAME-based value relies on PACKAGENAME being declared above it, since static
     * initializers run in textual order; the concatenation happens once, when the class is
     * initialized.
     */
    public static final String SETTING_RECEIVER = PACKAGENAME
            + ".SettingActivity.SettingReceiver";// 设置广播
    public static final String HOST_LOGOUT_RECEIVER = PACKAGENAME + ".host.logout";
    /**
     * 隐私协议弹窗同意的广播
     */
    public static final String AGREE_PRIVACY_RECEIVER = PACKAGENAME + ".agree.privacy";
    /**
     * Differs from SETTING_RECEIVER only in its suffix, so a receiver filtering on one never gets
     * the other's broadcasts.
     */
    public static final String SETTING_HOSTNAME_RECEIVER = PACKAGENAME
            + ".SettingActivity.SettingHostNameReceiver";//设置主机名称广播
    /**
     * Shares the ".host." segment with HOST_LOGOUT_RECEIVER but is a different string, so neither
     * filter matches the other's action.
     */
    public static final String REFRESH_CLOUD_RECEIVER = PACKAGENAME + ".host.refresh.cloud";
    public static final String UPDATE_PLAYER_UI = "UPDATE_PLAYER_UI";
    /**
     * A full literal with its own prefix, unrelated to PACKAGENAME or either package name above,
     * so it is identical in both variants.
     */
    public static final String WXPAY_RESULT_RECEIVER = "cn.ixredor.yodarsmart.wxpay.result";
    // 移动到播放音乐界面
    public static final String MOVETO_PLAYMUSICACTIVITY_RECEIVER = PACKAGENAME
            + ".moveTo.PlayMusicActivity";
    // 操作数据库监听广播
    public static final String ALL_CONTRL_RECEIVER = PACKAGENAME
            + ".HostMachineControlerActivity.AllCtrlReceiver";
    // 操作设备列表监听广播
    public static final String ALL_CONTRL_DEVICE_RECEIVER = PACKAGENAME
            + ".HostMachineControlerActivity.AllCtrlDeviceReceiver";
    // 操作设备列表状态监听广播
    public static final String ALL_CONTRL_DEVICE_STATE_RECEIVER = PACKAGENAME
            + ".HostMachineControlerActivity.state.AllCtrlDeviceReceiver";
    // 操作设备设置按键状态监听广播
    public static final String ALL_CONTRL_DEVICE_SET_RECEIVER = PACKAGENAME
            + ".HostMachineControlerActivity.AllCtrlDeviceSetReceiver";
    // 操作频道列表监听广播
    public static final String CHANNEL_RECEIVER = PACKAGENAME
            + ".network.IxredorMusicReceiver.channel";
    // 操作搜索主机监听广播
    public static final String SEARCH_HOST_RECEIVER = PACKAGENAME
            + ".network.IxredorMusicReceiver";
    // 操作搜索主机监听广播(中控)
    public static final String SEARCH_ZK_HOST_RECEIVER = PACKAGENAME
            + ".network.IxredorZKReceiver";
    // 错误通知广播
    public static final String NOTIFICATION_ERROR = PACKAGENAME
            + ".NOTIFICATION_ERROR";
    // 播放器区域监听广播
    public static final String MUSIC_ZONE_PLAY_RECEIVER = PACKAGENAME
            + ".musicStatus.change";
    // 播放器区域监听广播
    public static final String MUSIC_PLAY_RECEIVER = PACKAGENAME
            + ".PlayMusicActivity.MusicPlayReceiver";
    // 播放器区域完成监听广播
    public static final String MUSIC_PLAY_FINISH_RECEIVER = PACKAGENAME
            + ".PlayMusicActivity.MusicPlayReceiver.finish";
    // 播放器区域静音监听广播
    public static final String MUSIC_PLAY_MUTED_RECEIVER = PACKAGENAME
            + ".PlayMusicActivity.MusicPlayReceiver.muted";
    // 播放器设置监听广播
    public static final String MUSIC_PLAY_SET_RECEIVER = PACKAGENAME
            + ".MusicZoneSetActivity.MusicZoneSetReceiver";
    // 播放器设置音调监听广播
    public static final String MUSIC_PLAY_SET_BASS_TREBLE_RECEIVER = PACKAGENAME
            + ".MusicZoneSetActivity.PlayerBassTrebleSetReceiver";
    // 开机音乐设置监听广播
    public static final String BOOTTIME_RECEIVER = PACKAGENAME
            + ".MusicZoneSetActivity.BootTimeReceiver";
    // 频道开机音乐设置监听广播
    public static final String CHANNELBOOTTIME_RECEIVER = PACKAGENAME
            + ".MusicZoneSetActivity.ChannelBootTimeReceiver";
    // 专辑选择监听广播
    public static final String SPECIAL_RECEIVER = PACKAGENAME
            + ".SpecialActivity.SpecialReceiver";
    // 专辑选择监听广播
    public static final String SPECIAL_DIRE_RECEIVER = PACKAGENAME
            + ".SpecialDireCtoryActivity.SpecialReceiver";
    // 秒听专辑目录监听广播
    public static final String NETSECONDS_SPECIAL_DIRE_RECEIVER = PACKAGENAME
            + ".NetSecondsSpecialSongsActivity.NetSecondsSpecialDireReceiver";
    // 关闭专辑选择监听广播
    public static final String SPECIAL_CLOSE_RECEIVER = PACKAGENAME
            + ".SpecialDireCtoryActivity.SpecialReceiver.Close";
    /**
     * 音乐闹钟和主机时间通讯广播
     */
    public static final String HOST_TIME_SET_RECEIVER = PACKAGENAME
            + ".SpecialDireCtoryActivity.HostTimeSetReceiver";

    // 结束界面监听广播
    public static final String FINISH_ACTIVITY_RECEIVER = PACKAGENAME
            + ".MusicEntryActivity.MusicEntryReceiver";
    /**
     * 显示Toast监听广播
     */
    public static final String TOAST_ACTIVITY_RECEIVER = PACKAGENAME
            + ".MusicEntryActivity.ToastReceiver";
    /**
     * 清除记录广播
     */
    public static final String CLEAR_ACTIVITY_RECEIVER = PACKAGENAME
            + ".MusicEntryActivity.ClearReceiver";
    // 专辑选择监听广播
    public static final String NET_SPECIAL_DIRE_RECEIVER = PACKAGENAME
            + ".SpecialDireCtoryActivity.SpecialReceiver";
    // 切换音源监听广播
    public static final String CHANGE_SRC_RECEIVER = PACKAGENAME
            + ".SpecialDireCtoryActivity.ChangeSrcReceiver";
    // 网络加载失败监听广播
    public static final String NET_FAILED_RECEIVER = PACKAGENAME
            + ".network.NetFailedReceiver";
    /**
     * 关闭广播
     */
    public static final String CLOSE_RECEIVER = PACKAGENAME
            + ".network.CloseReceiver";
    // 播放器重开播音频监听广播
    public static final String MUSIC_PLAY_RESTART_RECEIVER = PACKAGENAME
            + ".PlayMusicActivity.MusicPlayRestartReceiver";
    // 播放器切换SD卡监听广播
    public static final String MUSIC_PLAY_SDCARD_RECEIVER = PACKAGENAME
            + ".PlayMusicActivity.MusicPlaySDCardReceiver";
    // 播放器收藏歌曲监听广播
    public static final String MUSIC_PLAY_COLLECT_RECEIVER = PACKAGENAME
            + ".PlayMusicActivity.MusicPlayCollectSongReceiver";
    // 关闭情景编辑界面监听广播
    public static final String CLOSE_EDIT_SCENE_VIEW_RECEIVER = PACKAGENAME
            + ".HostMachineControlerActivity.CloseSceneViewReceiver";
    // 情景模式监听广播
    public static final String SCENE_GET_LIST_RECEIVER = PACKAGENAME
            + ".HostMachineControlerActivity.SceneReceiver";
    // 情景模式获取到info的监听广播
    public static final String SCENE_GET_INFO_RECEIVER = PACKAGENAME
            + ".HostMachineControlerActivity.SceneInfoReceiver";
    // 手机通信获取到info的监听广播
    public static final String SCENE_GET_INFO_RECEIVER_TCP = PACKAGENAME
            + ".HostMachineControlerActivity.SceneInfoReceiver.tcp";
    // 情景模式编辑的监听广播
    public static final String SCENE_EDIT_INFO_RECEIVER = PACKAGENAME
            + ".HostMachineControlerActivity.EditSceneInfoReceiver";
    // 情景模式编辑绑定的监听广播
    public static final String SCENE_BIND_INFO_RECEIVER = PACKAGENAME
            + ".HostMachineControlerActivity.BindSceneInfoReceiver";
    // 群组管理监听广播
    public static final String GROUP_GET_LIST_RECEIVER = PACKAGENAME
            + ".HostMachineControlerActivity.GroupReceiver";
    // 播放器区域刷新监听广播
    public static final String MUSIC_ZONE_REFRESH_RECEIVER = PACKAGENAME
            + ".PlayMusicActivity.MusicZoneRefreshReceiver";
    // 主机锁定监听广播
    public static final String HOST_LOCKSTATE_RECEIVER = PACKAGENAME
            + ".HostMachineControlerActivity.HostLockStateReceiver";
    // WIFI设置监听广播
    public static final String WIFI_SET_RECEIVER = PACKAGENAME.toString()
            + ".WifiSetActivity.WifiSetReceiver";
    // 吸顶电台列表监听广播
    public static final String CEILING_FMLIST_RECEIVER = PACKAGENAME.toString()
            + ".CeilingFmListActivity.CeilingFmListReceiver";
    // 播放器获取信息监听广播
    public static final String CEILING_PLAYINFO_RECEIVER = PACKAGENAME
            + ".PlayMusicActivity.PlayInfoReceiver";
    // 播放器停用QPlay广播
    public static final String CEILING_STOP_QPLAY_RECEIVER = PACKAGENAME
            + ".PlayMusicActivity.ChangeSrcToStopQplayReceiver";
    /**
     * 播放器关闭监听广播
     */
    public static final String MUSIC_PLAY_CLOSED_RECEIVER = PACKAGENAME
            + ".MusicZoneActivity.MusicPlayClosedReceiver";
    /**
     * 音乐列表监听广播
     */
    public static final String MUSIC_LIST_RECEIVER = PACKAGENAME
            + ".MusicListActivity.MusicListReceiver";
    /**
     * 频道状态广播
     */
    public static final String I7_CHANNEL_RECEIVER = PACKAGENAME
            + ".PlayMusicActivity.ChannelStateReceiver";
    /******************************************
     * tcp协议广播相关的
     ************************************************************************/
    /**
     * 云端登录成功后的广播
     */
    public static final String TCP_USER_LOGIN_RECEIVER = PACKAGENAME
            + ".User.LoginReceiver";
    /**
     * AccessToken更新成功后
     */
    public static final String TCP_ACCESS_TOKEN_RECEIVER = PACKAGENAME
            + ".User.AccessTokenReceiver";
    /**
     * Camera设备绑定回调广播
     */
    public static final String TCP_CAMERA_BIMD_RECEIVER = PACKAGENAME
            + ".User.CameraBindReceiver";
    /**
     * Camera设备绑定成功后的回调
     */
    public static final String TCP_CAMERA_BIND_SUCCESS_RECEIVER = PACKAGENAME
            + ".User.CameraBindSuccessReceiver";
    /**
     * Camera 设备解绑回调
     */
    public static final String TCP_CAMERA_UNBIND_RECEIVER = PACKAGENAME
            + ".User.CameraUnbindReceiver";
    /**
     * 注册回调
     */
    public static final String TCP_USER_REGIST_RECEIVER = PACKAGENAME
            + ".User.RegisterReceiver";
    /**
     * 验证码回调
     */
    public static final String TCP_USER_AUTHCODE_RECEIVER = PACKAGENAME
            + ".User.AuthCodeReceiver";
    /**
     * 退出登录
     */
    public static final String TCP_USER_LOGOUT_RECEIVER = PACKAGENAME
            + ".User.MyReceiver";
    /**
     * 注销账号
     */
    public static final String TCP_USER_UNREGIST_RECEIVER = PACKAGENAME
            + ".User.UnregistReceiver";
    /**
     * 改密码
     */
    public static final String TCP_USER_UPDATEPW_RECEIVER = PACKAGENAME
            + ".User.UpdatePWReceiver";
    /**
     * TCP协议绑定
     */
    public static final String TCP_USER_BIND_RECEIVER = PACKAGENAME
            + ".User.BindReceiver";
    /**
     * TCP协议删除绑定
     */
    public static final String TCP_USER_UNBIND_RECEIVER = PACKAGENAME
            + ".User.UnbindReceiver";
    /**
     * TCP协议Control相关
     */
    public static final String TCP_USER_CONTROL_RECEIVER = PACKAGENAME
            + ".User.ControlReceiver";
    /**
     * 获取用户信息相关广播
     */
    public static final String TCP_USER_INFO_RECEIVER = PACKAGENAME
            + ".User.InfoReceiver";
    /**
     * TCP协议自动登录
     */
    public static final String TCP_AUTO_LOGIN_RECEIVER = PACKAGENAME
            + ".AutoLogin.InfoReceiver";
    /**
     * TCP协议系统错误相关广播
     */
    public static final String TCP_USER_SYSTEM_ERROR_RECEIVER = PACKAGENAME
            + ".User.SystemErrorReceiver";
    /**
     * TCP协议rtsp地址相关广播
     */
    public static final String TCP_USER_RTSPURL_RECEIVER = PACKAGENAME
            + ".User.rtspUrl";
    /**
     * TCP一键开门相关
     */
    public static final String TCP_USER_OPENTHEDOOR = PACKAGENAME
            + ".User.openthedoor";

    /**
     * 云端共享
     */
    public static final String TCP_USER_DEVICE_SHARE = PACKAGENAME
            + ".User.device.share";

    /**
     * 取消云端共享
     */
    public static final String TCP_USER_DEVICE_UNSHARE = PACKAGENAME
            + ".User.device.unshare";

    /**
     * 云端共享设备列表
     */
    public static final String TCP_USER_DEVICE_SHAREINFO = PACKAGENAME
            + ".User.device.shareinfo";
    /**
     * TCP系统修改密码
     */
    public static final String TCP_SYSTEM_UPDATE_PASSWORD = PACKAGENAME
            + ".System.updatePsw";

    /**
     * 门铃人脸列表
     */
    public static final String TCP_USER_RING_FACELIST = "cn.ixredor.yodarsmart.ring.faceList";
    /**
     * 门铃添加人脸
     */
    public static final String TCP_USER_RING_ADDFACE = "cn.ixredor.yodarsmart.ring.addFace";
    /**
     * 门铃删除人脸
     */
    public static final String TCP_USER_RING_DELFACE = "cn.ixredor.yodarsmart.ring.delFace";
    /**
     * 滚动条变化
     */
    public static final String ROLL_TOUCH_RECEIVER = PACKAGENAME
            + ".DeviceActivity.RollReceiver";

    /**
     * 关闭mp3选择界面
     */
    public static final String MP3_DIR_CLOSE_RECEIVER = PACKAGENAME
            + ".SceneManageActivity.DirReceiver.Close";

    /**
     * 刷新中控
     */
    public static final String ZKHOST_REFRESH_RECEIVER = PACKAGENAME
            + ".DeviceActivity.ZkHostRefreshReceiver";

    /**
     * 更新esp信息
     */
    public static final String ESP_INFO_RECEIVER = PACKAGENAME
            + ".ESP.EspMainInfoReceiver";
    /**
     * Prefixed like the broadcast actions, so the two variants never share this value.
     */
    public static final String APP_LAST_DOWN_TIME = PACKAGENAME + ".lastdowntime";
    /**
     * The only int status code here, unlike the String codes above, so it is compared with ==;
     * with a literal initializer it is also inlined into the classes that read it.
     */
    public static final int STATUS_PREPARE = 0xa8;
}
