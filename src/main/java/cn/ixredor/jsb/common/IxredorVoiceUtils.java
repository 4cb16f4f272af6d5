/*
 * Turns JSON results that carry a service name, a semantic entry with an intent and slots, and
 * answer text into commands for music zones and for devices and scenes on a control host. Static
 * fields hold the current selection: the music host with its IP and type, the zone with its
 * derived address, and the control host with its device and scene lists. The setters must run
 * before any sender, because every command method reads these fields directly.
 * parseJsonAndSendProtocol picks a branch by service and hands intent and slot value to
 * createProtocol for zone audio or createZKProtocol for the control host. Audio commands use
 * CommandUtils when MusicUtils.userJsonProtocol accepts the host, and ProtocolUtils otherwise.
 */
package cn.ixredor.jsb.common;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.json.RemoteNode;
import cn.ixredor.jsb.mode.AllOpenModel;
import cn.ixredor.jsb.mode.DeleteSceneModel;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SceneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.util.musiczone.MusicUtils;

import java.io.IOException;
import java.net.DatagramSocket;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so one selection of host, zone and lists is shared by all callers in the
 * process, and each command acts on whatever the setters stored last.
 */
public class IxredorVoiceUtils {

    private static final String TAG = IxredorVoiceUtils.class.getSimpleName();

    /**
     * Holds the raw text last given to parseJsonAndSendProtocol; it is stored before any parsing,
     * so it also keeps results that later fail to parse or match no service.
     */
    public static String jsonResult = null;

    /**
     * Music host handed to every zone command; the protocol choice in each branch is made from
     * this object.
     */
    public static SearchHostInfo curHost = null;
    /**
     * Control host that receives every device and scene message from createZKProtocol and
     * createZKProtocol2.
     */
    public static SearchHostInfo curZKHost = null;
    /**
     * Current zone; createProtocol reads its volume and sound source from here, so those branches
     * throw NullPointerException while it is null.
     */
    public static MusicZoneInfo curRoom = null;
    public static ArrayList<MusicZoneInfo> musicZoneInfos = new ArrayList<>();
    /**
     * Copied from curHost by setSearchHostInfo; passing null there leaves this and hostType at
     * their previous values.
     */
    public static String hostIp = null;
    public static String hostType = null;
    /**
     * Port used by the zone commands; it starts at CommConst.SERVER_PORT and no method in this
     * class assigns it.
     */
    public static int hostPort = CommConst.SERVER_PORT;
    public static String broadcastIP = null;
    /**
     * Zone address computed by setMusicZoneInfo and passed as the target of every per-zone
     * command, including the party command, which also reads a zone number out of it.
     */
    public static String setAddress = null;
    /**
     * Lists searched by device or scene name in createZKProtocol; setZKSearchHostInfo or the two
     * list setters replace them.
     */
    public static ArrayList<DeviceInfo> deviceInfos;
    public static ArrayList<SceneInfo> sceneInfos;
    public static Handler mHandler;

    /**
     * The lists become the host's own list objects, since the code reads them straight from its
     * fields, so later changes to those host lists show here; a null info throws
     * NullPointerException after curZKHost has already been set to null.
     */
    public static void setZKSearchHostInfo(SearchHostInfo info) {
        curZKHost = info;
        deviceInfos = curZKHost.deviceInfos;
        sceneInfos = curZKHost.sceneInfos;
    }

    /**
     * A null info clears curHost but keeps the old hostIp and hostType, so later commands still go
     * to the last address with no host object.
     */
    public static void setSearchHostInfo(SearchHostInfo info) {
        curHost = info;
        if (curHost != null) {
            hostIp = curHost.getHostIp();
            hostType = curHost.getHostType();
        }
    }

    public static void setHandler(Handler mHandler) {
    }

    /**
     * Integer.valueOf reads the channel id in base 10, so an id such as "12" gives 12; a
     * non-numeric id throws NumberFormatException with curRoom already replaced and setAddress
     * unchanged.
     */
    public static void setMusicZoneInfo(MusicZoneInfo info) {
        curRoom = info;
        if (curRoom != null) {
            setAddress = ProtocolUtils.setAddress(curRoom.getModel(),
                    Integer.valueOf(curRoom.getChannelId()));
        }
    }

    /**
     * Replaces the device list used by name matching; the reference is stored as given, so a null
     * list makes createZKProtocol skip device matching.
     */
    public static void setDeviceInfos(ArrayList<DeviceInfo> deviceInfos1) {
        deviceInfos = deviceInfos1;
    }

    /**
     * Replaces the scene list; the scene branch of createZKProtocol calls size() on it, so it
     * should not be left null when that branch can run.
     */
    public static void setSceneInfos(ArrayList<SceneInfo> sceneInfos1) {
        sceneInfos = sceneInfos1;
    }

    /**
     * Service names, compared with the result's service field; most comparisons ignore case.
     */
    public static String IXREDOR_MUSICX = "musicX";
    public static String IXREDOR_MUSICPLAYER = "musicPlayer_smartHome";
    public static String IXREDOR_MUSICDEMO = "IXREDOR.music_demo";
    public static String IXREDOR_ZK_CONTROL = "IXREDOR.zk_control";
    public static String IXREDOR_ZK_VillaKit = "IXREDOR.VillaKit";
    public static String IFLY_LIGHT_SMARTHOME = "light_smartHome";
    public static String IFLY_GROUP_SMARTHOME = "group_smartHome";
    public static String IFLY_AIRCONTROL_SMARTHOME = "airControl_smartHome";
    public static String IFLY_TV_SMARTHOME = "tv_smartHome";
    public static String IXREDOR_LEIQIAO_OPENCLASS = "LEIQIAO.openClass";
    public static String IXREDOR_CMD = "cmd";
    public static String IXREDOR_ZK_VillaKit_2 = "IXREDOR.VillaKit_ZK";
    public static String IXREDOR_POETRY = "poetry";
    public static String IXREDOR_MUSIC_PLAYER = "IXREDOR.music_player";
    public static String IXREDOR_AIRCONTROL_SMARTHOME = "airControl_smartHome";
    public static String ZK_INFARED_OPEN = "zk_infared_open";
    public static String IXREDOR_OPENQA = "openQA";
    public static String IFLY_WEATHER = "weather";
    public static String IFLY_JOKE = "joke";
    public static String IFLY_NEWS = "news";
    public static String IFLY_STORY = "story";
    public static String IFLY_FUNNYPASSAGE = "LEIQIAO.funnyPassage";
    public static String IXREDOR_AUDIO = "radio";
    public static String IXREDOR_INTERNET_AUDIO = "internetRadio";
    public static String IXREDOR_CONTROL_SEARCH_HOST = "zk_search_host";
    public static String IXREDOR_SERVICE = "service";
    public static String IXREDOR_SEMANTIC = "semantic";
    /**
     * JSON keys and the INSTRUCTION intent read by the parsers and by createProtocol.
     */
    public static String IXREDOR_INTENT = "intent";
    public static String IXREDOR_SLOTS = "slots";
    public static String IXREDOR_INSTRUCTION = "INSTRUCTION";
    public static String IXREDOR_MUTE = "mute";
    public static String IXREDOR_UNMUTE = "unmute";
    /**
     * Source-switch intents; createProtocol pairs several of them with the src_ values below, and
     * both names lead to the same branch.
     */
    public static String IXREDOR_INTENT_source_mp3 = "source_mp3";
    public static String IXREDOR_INTENT_source_aux = "source_aux";
    public static String IXREDOR_INTENT_source_fm = "source_fm";
    public static String IXREDOR_INTENT_source_webfm = "source_webfm";
    public static String IXREDOR_INTENT_source_dvd = "source_dvd";
    public static String IXREDOR_INTENT_source_blue = "source_blue";
    public static String IXREDOR_INTENT_source_cloud = "source_cloud";
    public static String IXREDOR_INTENT_source_airplay = "source_airplay";
    public static String IXREDOR_INTENT_source_qplay = "source_qplay";
    public static String IXREDOR_INTENT_source_sd = "source_sd";
    public static String IXREDOR_INTENT_music_open_mute = "music_open_mute";//打开静音
    public static String IXREDOR_INTENT_music_close_mute = "music_close_mute";//关闭静音

    public static String SLOTS_HOST_DYNAMIC = "host_dynamic";

    /**
     * Compared with the first semantic entry's intent in parseJsonAndSendProtocol and
     * createProtocol2.
     */
    public static String IXREDOR_INTENT_PLAY = "PLAY";
    public static String IXREDOR_RANDOM_SEARCH = "RANDOM_SEARCH";

    /**
     * Instruction words matched in the fallback branch of createProtocol, mostly with
     * case-sensitive equals; only volume_max and volume_min ignore case.
     */
    public static String IXREDOR_PLAYER_PAST = "past";
    public static String IXREDOR_PLAYER_NEXT = "next";
    public static String IXREDOR_PLAYER_PAUSE = "pause";
    public static String IXREDOR_PLAYER_REPLAY = "replay";
    public static String IXREDOR_PLAYER_VOLUME_PLUS = "volume_plus";
    public static String IXREDOR_PLAYER_VOLUME_MINUS = "volume_minus";
    public static String IXREDOR_PLAYER_VOLUME_MIN = "volume_min";
    public static String IXREDOR_PLAYER_VOLUME_MAX = "volume_max";
    public static String IXREDOR_PLAYER_SPEED = "speed";
    public static String IXREDOR_PLAYER_REWIND = "rewind";
    public static String IXREDOR_PLAYER_LOOP = "loop";
    public static String IXREDOR_PLAYER_CYCLE = "cycle";
    public static String IXREDOR_PLAYER_MODE_SINGLEE = "mode_single";
    public static String IXREDOR_PLAYER_MODE_CIRCLE = "mode_circle";
    public static String IXREDOR_PLAYER_MODE_RANDOM = "mode_random";
    public static String IXREDOR_PLAYER_COLLECT = "collect";
    public static String IXREDOR_MUSIC_LIKE = "music_like";
    public static String IXREDOR_PLAYER_DELETE = "delete";

    public static String IXREDOR_PLAYER_PLAY = "PLAY";
    public static String IXREDOR_DOWNLOAD_MUSIC = "download_music";

    public static String IXREDOR_ZONE_OPEN = "open_channel";//打开通道
    public static String IXREDOR_PARTY_OPEN = "party_open";//打开派对
    public static String IXREDOR_PARTY_CLOSE = "party_close";//关闭派对
    public static String IXREDOR_ZONE_CLOSE = "close_channel";//关闭通道
    public static String IXREDOR_ZONE_CLOSE_ALL = "close_all";//关闭全部
    public static String IXREDOR_ZONE_OPEN_ALL = "open_all";//打开全部
    public static String IXREDOR_CLOSE = "close";//关闭
    public static String IXREDOR_OPEN = "open";//打开


    /**
     * Source intents compared case-sensitively in createProtocol, each sharing a branch with one
     * of the source_ intents above.
     */
    public static String IXREDOR_SRC_MP3 = "src_mp3";
    public static String IXREDOR_SRC_CLOUD = "src_cloud";
    public static String IXREDOR_SRC_FM = "src_fm";
    public static String IXREDOR_SRC_WEBFM = "src_webfm";
    public static String IXREDOR_SRC_AUX1 = "src_aux1";
    public static String IXREDOR_SRC_AUX2 = "src_aux2";

    public static String IXREDOR_TEMPLATE = "template";

    /**
     * Intent names sent to createZKProtocol and createZKProtocol2 for the control host.
     */
    public static String IXREDOR_SELECT_HOST = "zk_control_host";
    public static String IXREDOR_SELECT_DEVICE = "zk_control_device";
    public static String IXREDOR_INTENT_ZK_CONTROL_MUSIC_HOST = "zk_control_music_host";
    public static String IXREDOR_OPEN_ALL_LIGHT = "zk_open_all_light";
    public static String IXREDOR_CLOSE_ALL_LIGHT = "zk_close_all_light";
    public static String IXREDOR_OPEN_DEVICE = "zk_open_device";
    public static String IXREDOR_CLOSE_DEVICE = "zk_close_device";
    public static String IXREDOR_PAUSE_DEVICE = "zk_pause_device";
    public static String IXREDOR_DEVICE_NUMBER = "device_number";
    public static String IXREDOR_LIGHT_BRIGHT = "light_bright";
    public static String IXREDOR_LIGHT_COLOR = "color";
    public static String IXREDOR_OPEN_SCENE = "zk_open_scene";
    public static String IXREDOR_CLOSE_SCENE = "zk_close_scene";
    public static String IXREDOR_CHANGE_DEVICE_COLOR = "zk_change_device_color";
    public static String IXREDOR_CHANGE_DEVICE_LIGHT_ADD = "zk_change_device_light_add";
    public static String IXREDOR_CHANGE_DEVICE_LIGHT_SUB = "zk_change_device_light_sub";

    /**
     * Intents for infrared remote devices; createZKProtocol2 compares them ignoring case.
     */
    public static String IXREDOR_infared_open = "zk_infared_open";
    public static String IXREDOR_infared_close = "zk_infared_close";
    public static String IXREDOR_ring_open = "zk_ring_open";
    public static String IXREDOR_ring_close = "zk_ring_close";

    public static int SEEK_SECONDS = 5;//快进快退时间值

    public static String IXREDOR_device_mode_zhileng = "device_mode_zhileng"; // 制冷
    public static String IXREDOR_device_mode_zhire = "device_mode_zhire"; // 制热
    public static String IXREDOR_device_mode_songfeng = "device_mode_songfeng"; // 送风
    public static String IXREDOR_device_mode_choushi = "device_mode_choushi"; // 抽湿
    public static String IXREDOR_device_mode_zidong = "device_mode_zidong"; // 自动
    public static String IXREDOR_device_mode_shoudong = "device_mode_shoudong"; // 手动
    public static String IXREDOR_device_mode_shuimian = "device_mode_shuimian"; // 睡眠
    public static String IXREDOR_device_mode_gaofeng = "device_mode_gaofeng"; // 高风
    public static String IXREDOR_device_mode_zhongfeng = "device_mode_zhongfeng"; // 中风
    public static String IXREDOR_device_mode_difeng = "device_mode_difeng"; // 低风
    public static String IXREDOR_device_mode_zidongfeng = "device_mode_zidongfeng"; // 自动风
    public static String IXREDOR_device_mode_ziranfeng = "device_mode_ziranfeng"; // 自然风
    public static String IXREDOR_device_mode_zhengchangfeng = "device_mode_zhengchangfeng"; // 正常
    public static String IXREDOR_device_mode_jingyinfeng = "device_mode_jingyinfeng"; // 静音风
    public static String IXREDOR_device_mode_shuimianfeng = "device_mode_shuimianfeng"; // 睡眠风
    public static String IXREDOR_device_mode_shushifeng = "device_mode_shushifeng"; // 舒适风
    public static String IXREDOR_device_mode_yaotou = "device_mode_yaotou"; // 摇头
    public static String IXREDOR_device_mode_zuoyoubaifeng = "device_mode_zuoyoubaifeng"; // 左右摆风
    public static String IXREDOR_device_mode_shangxiabaifeng = "device_mode_shangxiabaifeng"; // 上下摆风
    public static String IXREDOR_device_mode_kongqijinghua = "device_mode_kongqijinghua"; // 空气净化
    public static String IXREDOR_device_mode_chushuang = "device_mode_chushuang"; // 除霜
    public static String IXREDOR_device_mode_jieneng = "device_mode_jieneng"; // 节能
    public static String IXREDOR_device_mode_tongsuo = "device_mode_tongsuo"; // 通锁
    public static String IXREDOR_device_mode_dingshi = "device_mode_dingshi"; // 定时
    public static String IXREDOR_device_mode_wendu = "device_mode_wendu"; // 温度

    /**
     * Status value sent to a device whose type parses to 8 when the spoken text contains the
     * matching COLOR_TEXT character; White and Gray share 0x3f, so both words give the same
     * status.
     */
    public static int COLOR_STATE_Red = 0x30;
    public static int COLOR_STATE_White = 0x3f;
    public static int COLOR_STATE_Black = 0x00;
    public static int COLOR_STATE_Green = 0x0C;
    public static int COLOR_STATE_Blue = 0x03;
    public static int COLOR_STATE_Cyan = 0x0F;
    public static int COLOR_STATE_Purple = 0x33;
    public static int COLOR_STATE_Yellow = 0x3C;
    public static int COLOR_STATE_Gray = 0x3F;
    public static int COLOR_STATE_Brown = 0x20;

    /**
     * Single characters matched with contains, so longer phrases match too; for example "蓝色"
     * contains "蓝" and selects the blue value.
     */
    public static String COLOR_TEXT_Red = "红";
    public static String COLOR_TEXT_White = "白";
    public static String COLOR_TEXT_Black = "黑";
    public static String COLOR_TEXT_Green = "绿";
    public static String COLOR_TEXT_Blue = "蓝";
    public static String COLOR_TEXT_Cyan = "青";
    public static String COLOR_TEXT_Purple = "紫";
    public static String COLOR_TEXT_Yellow = "黄";
    public static String COLOR_TEXT_Gray = "灰";
    public static String COLOR_TEXT_Brown = "棕";

    /**
     * Read only by the infrared air-remote branch: as a number when the text mentions temperature
     * and as text searched for wind-speed words; its initial "25" holds no such word.
     */
    public static String airTemperature = "25";
    /**
     * These air-remote fields persist across calls: each infrared request changes only some of
     * them, then sends the full set, so the mode or temperature chosen by one command is sent
     * again with the next.
     */
    public static int mPower = 1;//电源 1开0关
    public static int mTemperature = 25;//温度
    public static int mWindRate = 1;//风速 1自动， 2低风，3中风，4，强劲风
    public static int mWindDirection = 2;//风向 1上下摆风，2正常，3左右摆风
    public static int mAutomaticWindDirection = 1;//自动风向
    public static int mMode = 2;//模式 2制冷，3抽湿 ，4送风，5制热
    public static int mKey = 1;//1电源2模式，3风速，4风向，6温度加，7温度减

    /**
     * Returns the top-level service string, or "" when the text has no "service" substring, is not
     * valid JSON, or lacks the key; for example {"service":"weather"} gives "weather". A null
     * result throws at contains.
     */
    public static String parseJsonToGetService(String result) {
        String serviceName = "";
        if (result.contains(IXREDOR_SERVICE)) {
            try {
                JSONObject object = new JSONObject(result);
                String service = object.getString(IXREDOR_SERVICE);
                serviceName = service;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return serviceName;
    }

    /**
     * Returns the intent of the first semantic entry, or null when any step throws, such as
     * invalid JSON, a missing key or an empty semantic array.
     */
    public static String parseZKdevice(String result) {
        String intent = null;
        try {
            JSONObject object = new JSONObject(result);
            intent = object.getJSONArray(IXREDOR_SEMANTIC).getJSONObject(0).getString(IXREDOR_INTENT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Powers on every zone in the application's zone list, each through its own host rather than
     * the static selection. The channel id is read in base 16, so "0A" gives 10, and is combined
     * with the host's getIphoneId value to form the zone string.
     */
    public static void openAllChannel() {
        ArrayList<MusicZoneInfo> zoneInfos = IxredorApplication.getInstance().musicZoneInfos;
        for (MusicZoneInfo info : zoneInfos) {
            String address = info.getChannelId();
            SearchHostInfo host = info.getHost();
            int zoneInt = host.getIphoneId();
            String zone = address;
            int i = 16;
            // A channel id that is not hexadecimal throws NumberFormatException here and ends the
            // loop, so zones after it get no command.
            int zone2 = Integer.parseInt(zone, i);
            String ip = host.getHostIp();
            int port = host.getHostPort();
            int power = 1;
            String zoneStr = CommandUtils.setAddress(zoneInt, zone2);
            MusicUtils.changeChannelPower(ip, port, zoneStr, power, host);
        }
    }

    /**
     * Same walk as openAllChannel with power 0, including the base-16 channel parse and per-zone
     * host.
     */
    public static void closeAllChannel() {
        ArrayList<MusicZoneInfo> zoneInfos = IxredorApplication.getInstance().musicZoneInfos;
        for (MusicZoneInfo info : zoneInfos) {
            String address = info.getChannelId();
            SearchHostInfo host = info.getHost();
            int zoneInt = host.getIphoneId();
            String zone = address;
            int i = 16;
            int zone2 = Integer.parseInt(zone, i);
            String ip = host.getHostIp();
            int port = host.getHostPort();
            int power = 0;
            String zoneStr = CommandUtils.setAddress(zoneInt, zone2);
            MusicUtils.changeChannelPower(ip, port, zoneStr, power, host);
        }
    }

    /**
     * Powers on the currently selected zone; setSearchHostInfo and setMusicZoneInfo must run
     * first, or null address values are passed on.
     */
    public static void openChannel() {
        MusicUtils.changeChannelPower(hostIp, hostPort, setAddress, 1, curHost);
    }

    /**
     * Powers off the currently selected zone with the same preconditions as openChannel.
     */
    public static void closChannel() {
        MusicUtils.changeChannelPower(hostIp, hostPort, setAddress, 0, curHost);
    }

    /**
     * Returns the spoken answer text for a result, choosing where to read it by service; any
     * JSONException yields "". Services not listed, and texts without "service", also give "".
     */
    public static String parseJsonToGetAnswer(String result) {
        String answer = "";
        if (result.contains(IXREDOR_SERVICE)) {
            try {
                JSONObject object = new JSONObject(result);
                String service = object.getString(IXREDOR_SERVICE);
                // For musicX the text sits in an answer object when present, else at top level;
                // optString returns "" when that top-level text is missing too.
                if (service != null && service.equalsIgnoreCase(IXREDOR_MUSICX)) {
                    JSONObject answerJson = object.optJSONObject("answer");
                    if (answerJson != null) {
                        answer = answerJson.getString("text");
                    } else {
                        answer = object.optString("text");
                    }
                } else if ((service != null && (service.equalsIgnoreCase(IXREDOR_MUSICDEMO) || service.equalsIgnoreCase(IXREDOR_ZK_CONTROL))) ||
                        service.equalsIgnoreCase(IXREDOR_MUSICPLAYER) || service.equalsIgnoreCase(IXREDOR_MUSIC_PLAYER)) {
                    // These services keep text at the top level; getString throws when it is
                    // absent, which the catch turns into "".
                    answer = object.getString("text");
                } else if (service != null && service.equalsIgnoreCase(IXREDOR_OPENQA)) {
                    JSONObject jsonObject = object.getJSONObject("answer");
                    answer = jsonObject.getString("text");
                } else if (result.contains(IFLY_WEATHER) || result.contains(IFLY_NEWS)) {
                    JSONObject jsonObject = object.getJSONObject("answer");
                    answer = jsonObject.optString("text");
                } else if (result.contains(IFLY_JOKE) || result.contains(IFLY_STORY)) {
                    JSONObject jsonObject = object.getJSONObject("answer");
                    answer = jsonObject.optString("text");
                    JSONObject jsonObject1 = object.getJSONObject("data");
                    JSONArray jsonArray = jsonObject1.getJSONArray("result");
                    JSONObject jsonObject3 = jsonArray.optJSONObject(0);
                    if (jsonObject3 != null) {
                        String str = jsonObject3.optString("content");
                        answer = answer + "\n" + str;
                        Log.e("voiceTx-", str);
                    }
                } else if (result.contains(IXREDOR_LEIQIAO_OPENCLASS)) {
                    JSONObject jsonObject = object.getJSONObject("answer");
                    answer = jsonObject.optString("text");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                answer = "";
            }
        }
        return answer;
    }

    /**
     * Returns the first semantic entry's intent for the music and control services, or a stream
     * url for radio services; any other service, or a failure before assignment, gives "".
     */
    public static String parseJsonToGetIntent(String result) {
        String url = "";
        if (result.contains(IXREDOR_SERVICE)) {
            try {
                JSONObject json = new JSONObject(result);
                String service = json.getString(IXREDOR_SERVICE);
                if (service != null && service.equalsIgnoreCase(IXREDOR_MUSICX)) {
                    JSONArray semantic = json.getJSONArray(IXREDOR_SEMANTIC);
                    JSONObject object = semantic.getJSONObject(0);
                    String intent = object.getString(IXREDOR_INTENT);
                    url = intent;
                } else if (service != null && service.equalsIgnoreCase(IXREDOR_MUSIC_PLAYER)) {
                    JSONArray semantic = json.getJSONArray(IXREDOR_SEMANTIC);
                    JSONObject object = semantic.getJSONObject(0);
                    String intent = object.getString(IXREDOR_INTENT);
                    url = intent;
                } else if (service != null && (service.equalsIgnoreCase(IXREDOR_MUSICDEMO) ||
                        service.equalsIgnoreCase(IXREDOR_ZK_CONTROL) || service.equalsIgnoreCase(IXREDOR_ZK_VillaKit))) {
                    JSONArray semantic = json.getJSONArray(IXREDOR_SEMANTIC);
                    JSONObject object = semantic.getJSONObject(0);
                    String intent = object.getString(IXREDOR_INTENT);
                    url = intent;
                } else if (service != null && (service.equalsIgnoreCase(IXREDOR_AUDIO) ||
                        service.equalsIgnoreCase(IXREDOR_INTERNET_AUDIO))) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (result.contains("url")) {
                        url = jsonObject.getJSONObject("data").getJSONArray("result").getJSONObject(0).getString("url");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * Main entry: parses a result, sends the matching command, and returns true when a known
     * service branch completes. It returns false for texts without "service", unknown services, a
     * zk_control result with no slots, and any exception, including ones thrown while sending,
     * since flag is set only after the send calls.
     */
    public static Boolean parseJsonAndSendProtocol(String result) {
        Boolean flag = false;
        jsonResult = result;
        boolean hasService = result.contains(IXREDOR_SERVICE);
        if (hasService) {
            try {
                JSONObject json = new JSONObject(result);
                String service = json.getString(IXREDOR_SERVICE);
                String umeng_value = null;
                // musicX and cmd results read intent and slots from the first semantic entry;
                // getJSONArray throws when slots is absent, which ends with false.
                if ((service != null && service.equalsIgnoreCase(IXREDOR_MUSICX)) || service.equalsIgnoreCase(IXREDOR_CMD)) {
                    JSONArray semantic = json.getJSONArray(IXREDOR_SEMANTIC);
                    JSONObject object = semantic.getJSONObject(0);
                    String intent = object.getString(IXREDOR_INTENT);
                    JSONArray slots = object.getJSONArray(IXREDOR_SLOTS);
                    if (slots == null || slots.length() == 0) {
                        // With no slots, only RANDOM_SEARCH sends anything; other intents still
                        // return true. When the answer contains "听下", two characters are cut from
                        // the front and one from the end: "听下ABC。" becomes "ABC". Otherwise the
                        // value is null.
                        if (intent.equalsIgnoreCase(IXREDOR_RANDOM_SEARCH)) {
                            String text = json.getJSONObject("answer").getString("text");
                            String params = text.contains("听下") ? text.substring(2, text.length() - 1) : umeng_value;
                            createProtocol(service, intent, params);
                        }
                    } else if (intent.equalsIgnoreCase(IXREDOR_INTENT_PLAY)) {
                        String str = json.getJSONObject("answer").getString("text");
                        if (str.contains("请欣赏")) {
                            String params = slots.getJSONObject(0).getString("value").length() > 0 ?
                                    slots.getJSONObject(0).getString("value") : umeng_value;
                            createProtocol(service, intent, params);
                        }
                    } else {

                        // A single slot sends its value with the intent; with two or more, only
                        // the first two are read.
                        if (slots.length() == 1) {
                            JSONObject slotObject = slots.getJSONObject(0);
                            String value = slotObject.getString("value");
                            createProtocol(service, intent, value);
                        }
                        if (slots.length() >= 2) {
                            JSONObject slotObject = slots.getJSONObject(0);
                            JSONObject slotObject2 = slots.getJSONObject(1);
                            String value = slotObject.getString("value");
                            String value2 = slotObject2.getString("value");
                            String name = slotObject2.getString("name");
                            // A first slot of "volume_select" and a second slot named "percent"
                            // become a volume_plus request: a second value "50" becomes "50%",
                            // which createProtocol scales to 15 of 31.
                            if ("volume_select".equalsIgnoreCase(value) && "percent".equalsIgnoreCase(name)) {
                                value = value2 + "%";
                                createProtocol(service, IXREDOR_PLAYER_VOLUME_PLUS, value);
                            } else {
                                createProtocol(service, intent, value);
                            }
                        }
                    }
                    flag = true;
                } else if (service != null && service.equalsIgnoreCase(IXREDOR_MUSICPLAYER)) {
                    JSONObject object = json.getJSONObject(IXREDOR_SEMANTIC);
                    JSONObject jsonObject = object.getJSONObject(IXREDOR_SLOTS);
                    String insType = jsonObject.getString("insType");
                    String intent = null;
                    String value = insType;
                    umeng_value = value;
                    createProtocol(service, intent, umeng_value);
                    flag = true;
                } else if (service != null && (service.equalsIgnoreCase(IXREDOR_MUSICDEMO) || service.equalsIgnoreCase(IXREDOR_MUSIC_PLAYER))) {
                    JSONArray semantic = json.getJSONArray(IXREDOR_SEMANTIC);
                    JSONObject object = semantic.getJSONObject(0);
                    String intent = object.getString(IXREDOR_INTENT);
                    JSONArray slots = object.getJSONArray(IXREDOR_SLOTS);
                    if (slots != null && slots.length() != 0) {
                        JSONObject slotObject = slots.getJSONObject(0);
                        String value = slotObject.getString("normValue");
                        createProtocol(service, intent, value);
                    } else {
                        String value = null;
                        createProtocol(service, intent, value);
                    }
                    flag = true;
                } else if (service != null && service.equalsIgnoreCase(IXREDOR_ZK_CONTROL)) {
                    JSONArray semantic = json.getJSONArray(IXREDOR_SEMANTIC);
                    JSONObject object = semantic.getJSONObject(0);
                    String intent = object.getString(IXREDOR_INTENT);
                    JSONArray slots = object.getJSONArray(IXREDOR_SLOTS);
                    if (slots.length() > 0) {
                        JSONObject slotObject = slots.getJSONObject(0);
                        String value = slotObject.getString("value");
                        createZKProtocol(service, intent, value);
                        flag = true;
                    }
                } else if (service.equalsIgnoreCase(IXREDOR_AUDIO) || service.equalsIgnoreCase(IXREDOR_INTERNET_AUDIO)) {
                    JSONObject jsonObject = new JSONObject(result);
                    if (result.contains("url")) {
                        String url = jsonObject.getJSONObject("data").getJSONArray("result").getJSONObject(0).getString("url");
                    }
                    flag = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    /**
     * Resumes playback on the current zone: JSON-protocol hosts get a resume command, others the
     * sendPlayPauseMsg form without a state value.
     */
    public static void playMusic() {
        if (MusicUtils.userJsonProtocol(curHost)) {
            CommandUtils.setPlayerResume(hostIp, hostPort, setAddress, curHost);
        } else {
            ProtocolUtils.sendPlayPauseMsg(hostIp, hostPort, setAddress, curHost);
        }
    }

    /**
     * Sends one audio command for the current zone. A channel status request always goes first,
     * even when no later branch matches. The first branches are chosen by intent: volume, mute,
     * unmute, source, download. The instruction branches run only when intent is null or
     * INSTRUCTION, or value is null. Any other intent with a value sends nothing more.
     */
    public static void createProtocol(String service, String intent, String value) {

        Log.d("UnderstanderDemo", "service: " + service);
        Log.d("UnderstanderDemo", "intent: " + intent);
        Log.d("UnderstanderDemo", "value: " + value);

        ProtocolUtils.getChannelStatus(hostIp, hostPort, setAddress, curHost);

        try {

            if (curRoom.getPlayTimeHours() != null) {
                int st_hours = Integer.valueOf(curRoom.getPlayTimeHours());
                int st_min = Integer.valueOf(curRoom.getPlayTimeMin());
                int end_hours = Integer.valueOf(curRoom.getHotalTimeHours());
                int end_min = Integer.valueOf(curRoom.getHotalTimeMin());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Volume is computed on a 0 to 31 scale. "50%" parses to 0.5 and gives 15. "1/2" is
        // formatted to "0.50" and also gives 15. Any other value adds 2 to the zone's current
        // volume while it is under 30, so 29 becomes 31 and 30 stays 30.
        if (intent != null && intent.equals(IXREDOR_PLAYER_VOLUME_PLUS)) {
            try {
                int volume = -1;
                // The percent parser follows the default locale, so text must match that locale's
                // percent pattern or ParseException is caught and nothing is sent.
                NumberFormat nf = NumberFormat.getPercentInstance();
                if (value != null && value.contains("%")) {
                    Number number = nf.parse(value);
                    Log.i(TAG, "volumeNumber: " + number);
                    volume = (int) (number.doubleValue() * 31);
                } else if (value != null && value.contains("/")) {
                    DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                    String[] strings = value.split("/");
                    // A non-numeric part, or a zero denominator whose quotient formats as
                    // infinity, throws NumberFormatException, which the ParseException catch lets
                    // through to the caller.
                    int child = Integer.valueOf(strings[0]);
                    int parent = Integer.valueOf(strings[1]);
                    float num = (float) child / parent;
                    Log.i(TAG, "num: " + num);
                    volume = (int) (Float.valueOf(df.format(num)) * 31);
                } else {
                    int myVolume = curRoom.getVolume();
                    if (myVolume < 30) {
                        myVolume = myVolume + 2;
                    }
                    volume = myVolume;
                }
                Log.i(TAG, "1744 volume: " + volume);
                if (volume != -1) {
                    if (MusicUtils.userJsonProtocol(curHost)) {
                        // JSON-protocol hosts take volume multiplied by 8, so 15 is sent as 120;
                        // the older protocol takes the 0 to 31 value directly.
                        CommandUtils.setPlayerVolume(hostIp, hostPort, setAddress, volume * 8, curHost);
                    } else {
                        ProtocolUtils.sendVolumMsg(hostIp, hostPort, setAddress, volume, curHost);
                    }
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if ((intent != null && (intent.equalsIgnoreCase(IXREDOR_MUTE) || intent.equalsIgnoreCase(IXREDOR_INTENT_music_open_mute)))) { //打开静音
            Log.d(TAG, "sendMutedMsg: " + intent);
            if (MusicUtils.userJsonProtocol(curHost)) {
                CommandUtils.setPlayerMute(hostIp, hostPort, setAddress, true, curHost);
            } else {
                ProtocolUtils.sendMutedMsg(hostIp, hostPort, setAddress, curHost);
            }
        } else if ((intent != null && (intent.equalsIgnoreCase(IXREDOR_UNMUTE) || intent.equalsIgnoreCase(IXREDOR_INTENT_music_close_mute)))) { //关闭静音
            Log.d(TAG, "sendMutedMsg: " + intent);
            if (MusicUtils.userJsonProtocol(curHost)) {
                CommandUtils.setPlayerMute(hostIp, hostPort, setAddress, false, curHost);
            } else {
                ProtocolUtils.sendMutedMsg(hostIp, hostPort, setAddress, curHost);
            }
        }//信号源切换
        else if (intent != null && (intent.equals(IXREDOR_SRC_CLOUD) || intent.equals(IXREDOR_INTENT_source_cloud))) {
            if (MusicUtils.userJsonProtocol(curHost)) {
                CommandUtils.setSource(hostIp, hostPort, setAddress, 5, curHost);
            } else {
                ProtocolUtils.sendSoundSrcMsg(hostIp, hostPort, setAddress, "0F", curHost);
            }
        } else if (intent != null && (intent.equals(IXREDOR_SRC_MP3) || intent.equals(IXREDOR_INTENT_source_mp3))) {
            if (MusicUtils.userJsonProtocol(curHost)) {
                CommandUtils.setSource(hostIp, hostPort, setAddress, 0, curHost);
            } else {
                ProtocolUtils.sendSoundSrcMsg(hostIp, hostPort, setAddress, "0d", curHost);
            }
        } else if (intent != null && (intent.equals(IXREDOR_SRC_FM) || intent.equals(IXREDOR_INTENT_source_fm))) {
            if (MusicUtils.userJsonProtocol(curHost)) {
                CommandUtils.setSource(hostIp, hostPort, setAddress, 1, curHost);
            } else {
                ProtocolUtils.sendSoundSrcMsg(hostIp, hostPort, setAddress, "0a", curHost);
            }
        } else if (intent != null && (intent.equals(IXREDOR_SRC_WEBFM) || intent.equals(IXREDOR_INTENT_source_webfm))) {
            if (MusicUtils.userJsonProtocol(curHost)) {
                CommandUtils.setSource(hostIp, hostPort, setAddress, 3, curHost);
            } else {
                ProtocolUtils.sendSoundSrcMsg(hostIp, hostPort, setAddress, "04", curHost);
            }
        } else if (intent != null && (intent.equals(IXREDOR_SRC_AUX1) || intent.equals(IXREDOR_INTENT_source_dvd))) {
            if (MusicUtils.userJsonProtocol(curHost)) {
                CommandUtils.setSource(hostIp, hostPort, setAddress, 4, curHost);
            } else {
                ProtocolUtils.sendSoundSrcMsg(hostIp, hostPort, setAddress, "06", curHost);
            }
        } else if (intent != null && (intent.equals(IXREDOR_SRC_AUX2) || intent.equals(IXREDOR_INTENT_source_aux))) {
            if (MusicUtils.userJsonProtocol(curHost)) {
                CommandUtils.setSource(hostIp, hostPort, setAddress, 2, curHost);
            } else {
                ProtocolUtils.sendSoundSrcMsg(hostIp, hostPort, setAddress, "0c", curHost);
            }
        } else if (intent != null && (intent.equals(IXREDOR_INTENT_source_blue))) {
            if (MusicUtils.userJsonProtocol(curHost)) {
                CommandUtils.setSource(hostIp, hostPort, setAddress, 8, curHost);
            } else {
                ProtocolUtils.sendSoundSrcMsg(hostIp, hostPort, setAddress, "0e", curHost);
            }
        } else if (intent != null && (intent.equals(IXREDOR_INTENT_source_sd))) {
            if (MusicUtils.userJsonProtocol(curHost)) {
                CommandUtils.setSource(hostIp, hostPort, setAddress, 0, curHost);
            } else {
                ProtocolUtils.sendSoundSrcMsg(hostIp, hostPort, setAddress, "0d", curHost);
            }
        }

        //下载音乐
        else if ((intent != null && intent.equalsIgnoreCase(IXREDOR_DOWNLOAD_MUSIC))) {
            if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
                if (MusicUtils.userJsonProtocol(curHost) && "f".equalsIgnoreCase(curRoom.getSoundSrc())) {
                    int p = -1;
                    CommandUtils.setPlayerDownload(hostIp, hostPort, setAddress, p, curHost);
                } else if (Utils.isNetHost(hostType) && ("f".equalsIgnoreCase(curRoom.getSoundSrc()) || "7".equalsIgnoreCase(curRoom.getSoundSrc()))) {
                    if (Utils.isNewNetHost(hostType)) {
                        CommandUtils.setShareAdd(hostIp, hostPort, setAddress, "http://", curHost);
                        ToastUtils.showToast("开始下载");
                    }
                } else if (("71".equals(hostType) || "7C".equals(hostType) || "7D".equals(hostType)
                        || "7F".equals(hostType) || "90".equals(hostType) || "0F".equals(hostType) ||
                        "73".equals(hostType)) && "7".equalsIgnoreCase(curRoom.getSoundSrc())) {
                    CommandUtils.getShareInfo(hostIp, hostPort, curHost);
                }
            } else {
                ToastUtils.showToast("非云音乐不支持下载");
                return;
            }
        } else if ((intent == null || intent.equalsIgnoreCase(IXREDOR_INSTRUCTION)) || value == null) {
            String instruction = "";
            if (value == null) {
                instruction = intent;
            } else {
                instruction = value;
            }
            Log.d("UnderstanderDemo", "createProtocol: " + instruction);
            //上一首
            if (instruction.equals(IXREDOR_PLAYER_PAST)) {
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerPrev(hostIp, hostPort, setAddress, curHost);
                } else {
                    ProtocolUtils.sendPreNextSongMsg(hostIp, hostPort, setAddress, 0, curHost);
                }
            } //下一首
            else if (instruction.equals(IXREDOR_PLAYER_NEXT)) {
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerNext(hostIp, hostPort, setAddress, curHost);
                } else {
                    ProtocolUtils.sendPreNextSongMsg(hostIp, hostPort, setAddress, 1, curHost);
                }
            } //暂停
            else if (instruction.equals(IXREDOR_PLAYER_PAUSE)) {
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerPause(hostIp, hostPort, setAddress, curHost);
                } else {
                    ProtocolUtils.sendPlayPauseMsg(hostIp, hostPort, setAddress, 0, curHost);
                }
            } //重复播放
            else if (instruction.equals(IXREDOR_PLAYER_REPLAY)) {
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerResume(hostIp, hostPort, setAddress, curHost);
                } else {
                    ProtocolUtils.sendPlayPauseMsg(hostIp, hostPort, setAddress, 1, curHost);
                }
            }
            //增加音量
            else if (instruction.equals(IXREDOR_PLAYER_VOLUME_PLUS)) {
                try {
                    int volume = -1;
                    NumberFormat nf = NumberFormat.getPercentInstance();
                    if (instruction.contains("%")) {
                        Number number = nf.parse(instruction);
                        Log.i(TAG, "volumeNumber: " + number);
                        volume = (int) ((Double) number * 31);
                    } else if (instruction.contains("/")) {
                        DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                        String[] strings = instruction.split("/");
                        int child = Integer.valueOf(strings[0]);
                        int parent = Integer.valueOf(strings[1]);
                        float num = (float) child / parent;
                        Log.i(TAG, "num: " + num);
                        volume = (int) (Float.valueOf(df.format(num)) * 31);
                    } else {
                        int myVolume = curRoom.getVolume();
                        if (myVolume < 30) {
                            myVolume = myVolume + 2;
                        }
                        volume = myVolume;
                    }
                    Log.i(TAG, "1744 volume: " + volume);
                    if (volume != -1) {
                        if (MusicUtils.userJsonProtocol(curHost)) {
                            CommandUtils.setPlayerVolume(hostIp, hostPort, setAddress, volume * 8, curHost);
                        } else {
                            ProtocolUtils.sendVolumMsg(hostIp, hostPort, setAddress, volume, curHost);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } //减少音量
            else if (instruction.equals(IXREDOR_PLAYER_VOLUME_MINUS)) {
                int volume = curRoom.getVolume();
                int myVolume = volume;
                if (volume > 1) {
                    myVolume = volume - 2;
                }
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerVolume(hostIp, hostPort, setAddress, myVolume * 8, curHost);
                } else {
                    ProtocolUtils.sendVolumMsg(hostIp, hostPort, setAddress, myVolume, curHost);
                }
            }// 快放
            else if (instruction.equals(IXREDOR_PLAYER_SPEED)) {
            } //快退
            else if (instruction.equals(IXREDOR_PLAYER_REWIND)) {

            } //单曲循环
            else if (instruction.equals(IXREDOR_PLAYER_MODE_SINGLEE)) {
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerMode(hostIp, hostPort, setAddress, 2, curHost);
                } else {
                    ProtocolUtils.sendSingleSongMsg(hostIp, hostPort, setAddress, 1, curHost);
                }
            } //列表循环
            else if (instruction.equals(IXREDOR_PLAYER_MODE_CIRCLE) || instruction.equalsIgnoreCase("order")) {
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerMode(hostIp, hostPort, setAddress, 0, curHost);
                } else {
                    ProtocolUtils.sendSingleSongMsg(hostIp, hostPort, setAddress, 0, curHost);
                }
            }//随机
            else if (instruction.equals(IXREDOR_PLAYER_MODE_RANDOM)) {
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerMode(hostIp, hostPort, setAddress, 1, curHost);
                }
            } //收藏
            else if (instruction.equals(IXREDOR_MUSIC_LIKE)) {
                Log.d(TAG, "createProtocol: 收藏");
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerLike(hostIp, hostPort, setAddress, -1, 1, curHost);
                } else {
                    ProtocolUtils.sendCollectSong(hostIp, hostPort, setAddress, "01", curHost);
                }
            } //取消收藏
            else if (instruction.equals(IXREDOR_PLAYER_DELETE)) {
                Log.d(TAG, "createProtocol: 取消收藏");
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerUnlike(hostIp, hostPort, setAddress, -1, curHost);
                } else {
                    ProtocolUtils.sendCollectSong(hostIp, hostPort, setAddress, "00", curHost);
                }
            } //打开
            else if (instruction.equals(IXREDOR_ZONE_OPEN)) {
                MusicUtils.changeChannelPower(hostIp, hostPort, setAddress, 1, curHost);
            } //关闭操作
            else if (instruction.equals(IXREDOR_ZONE_CLOSE)) {
                MusicUtils.changeChannelPower(hostIp, hostPort, setAddress, 0, curHost);
            } //关闭
            else if (instruction.equals(IXREDOR_CLOSE)) {
                MusicUtils.changeChannelPower(hostIp, hostPort, setAddress, 0, curHost);
            } //打开
            else if (instruction.equals(IXREDOR_OPEN)) {
                MusicUtils.changeChannelPower(hostIp, hostPort, setAddress, 1, curHost);
            } //打开派对
            else if (instruction.equals(IXREDOR_PARTY_OPEN)) {
            } //关闭派对
            else if (instruction.equals(IXREDOR_PARTY_CLOSE)) {

            }//最大音量
            else if (IXREDOR_PLAYER_VOLUME_MAX.equalsIgnoreCase(instruction)) {
                int myVolume = 31;
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerVolume(hostIp, hostPort, setAddress, myVolume * 8, curHost);
                } else {
                    ProtocolUtils.sendVolumMsg(hostIp, hostPort, setAddress, myVolume, curHost);
                }
            }//最小音量
            else if (IXREDOR_PLAYER_VOLUME_MIN.equalsIgnoreCase(instruction)) {
                int myVolume = 1;
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerVolume(hostIp, hostPort, setAddress, myVolume * 8, curHost);
                } else {
                    ProtocolUtils.sendVolumMsg(hostIp, hostPort, setAddress, myVolume, curHost);
                }
            }//下一首
            else if ("fm_next".equalsIgnoreCase(instruction)) {
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerNext(hostIp, hostPort, setAddress, curHost);
                } else {
                    ProtocolUtils.sendPreNextSongMsg(hostIp, hostPort, setAddress, 1, curHost);
                }
                //静音处理
            } else if ((intent != null && (intent.equalsIgnoreCase(IXREDOR_MUTE) || intent.equalsIgnoreCase(IXREDOR_INTENT_music_open_mute)))) { //打开静音
                Log.d(TAG, "sendMutedMsg: " + intent);
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerMute(hostIp, hostPort, setAddress, true, curHost);
                } else {
                    ProtocolUtils.sendMutedMsg(hostIp, hostPort, setAddress, curHost);
                }
            } else if ((intent != null && (intent.equalsIgnoreCase(IXREDOR_UNMUTE) || intent.equalsIgnoreCase(IXREDOR_INTENT_music_close_mute)))) { //关闭静音
                Log.d(TAG, "sendMutedMsg: " + intent);
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerMute(hostIp, hostPort, setAddress, false, curHost);
                } else {
                    ProtocolUtils.sendMutedMsg(hostIp, hostPort, setAddress, curHost);
                }
            }
        }
    }

    /**
     * Takes volume on the 0 to 31 scale used above; JSON-protocol hosts receive it times 8, so 20
     * is sent as 160.
     */
    public static void setMusicVolume(int volume) {
        if (MusicUtils.userJsonProtocol(curHost)) {
            CommandUtils.setPlayerVolume(hostIp, hostPort, setAddress, volume * 8, curHost);
        } else {
            ProtocolUtils.sendVolumMsg(hostIp, hostPort, setAddress, volume, curHost);
        }
    }

    /**
     * For PLAY or RANDOM_SEARCH, searches songs on the current zone using value as the search
     * text, asking for 10 results from offset 0; other intents send nothing.
     */
    public static void createProtocol2(String service, String intent, String value) {
        if (intent != null && (intent.equalsIgnoreCase(IXREDOR_PLAYER_PLAY) || intent.equalsIgnoreCase(IXREDOR_RANDOM_SEARCH))) {
            int start = 0;
            int num = 10;
            CommandUtils.searchSongs(hostIp, hostPort, setAddress, value, 0, start, num, curHost);
        }
    }


    /**
     * Switches the zone to source index 5, the value the cloud source branch uses, before asking
     * it to play the given list; the source call comes first so playback starts on that source.
     */
    public static void playMusic(int head, int listType) {
        CommandUtils.setSource(hostIp, hostPort, setAddress, 5, curHost);
        CommandUtils.playMusicMsg(hostIp, hostPort, head, listType, 5, setAddress, curHost);
    }

    /**
     * Handles one control-host intent by name matching. It returns 1 when handled, when the
     * service is not zk_control, or when the device list is null or empty; 0 for an unknown intent
     * or no device of that name; -1 when the scene list has entries but nothing matched. A null
     * intent throws NullPointerException.
     */
    public static int createZKProtocol(String service, String intent, String value) {
        Log.d("UnderstanderDemo", "createZKProtocol: " + intent);
        boolean isZKPro = service.equalsIgnoreCase(IXREDOR_ZK_CONTROL);
        if (isZKPro) {
            // Both all-light intents send a fixed scene message to the control host; the code "0c"
            // is also what openAllScene receives for the open-all phrase.
            if (intent.equals(IXREDOR_OPEN_ALL_LIGHT)) {
                ProtocolUtils.OpenSceneMsg("0c", curZKHost);
                return 1;
            } else if (intent.equals(IXREDOR_CLOSE_ALL_LIGHT)) {
                ProtocolUtils.OpenSceneMsg("0d", curZKHost);
                return 1;
            } else if (intent.equals(IXREDOR_OPEN_DEVICE)) {
                // Every device whose name equals the value, ignoring case, gets a message, not
                // only the first. Type "09" read in base 16 gets status 51, type "08" gets 40, and
                // any other type gets 1. A null value matches no name and returns 0.
                if (deviceInfos != null && deviceInfos.size() > 0) {
                    int count = 1;
                    for (int i = 0; i < deviceInfos.size(); i++) {
                        DeviceInfo info = deviceInfos.get(i);
                        String deviceName = info.getDeviceName();
                        if (deviceName.equalsIgnoreCase(value)) {
                            count = 2;
                            if (Integer.parseInt(info.getDeviceType(), 16) == 9) {
                                int lightValue = 51;
                                ProtocolUtils.sendSetDeviceStatusMsg(info, lightValue, curZKHost);
                            } else if (Integer.parseInt(info.getDeviceType(), 16) == 8) {
                                int colorValue = 40;
                                ProtocolUtils.sendSetDeviceStatusMsg(info, colorValue, curZKHost);
                            } else {
                                ProtocolUtils.sendSetDeviceStatusMsg(info, 1, curZKHost);
                            }
                        }
                    }
                    if (count == 1) {
                        return 0;
                    }
                }

            } else if (intent.equals(IXREDOR_CLOSE_DEVICE)) {
                if (deviceInfos != null && deviceInfos.size() > 0) {
                    int count = 1;
                    for (int i = 0; i < deviceInfos.size(); i++) {
                        DeviceInfo info = deviceInfos.get(i);
                        String deviceName = info.getDeviceName();
                        if (deviceName.equalsIgnoreCase(value)) {
                            count = 2;
                            ProtocolUtils.sendSetDeviceStatusMsg(info, 0, curZKHost);
                        }
                    }
                    if (count == 1) {
                        return 0;
                    }
                }
            } else if (intent.equals(IXREDOR_PAUSE_DEVICE)) {
                // Unlike the open, close and pause branches, the scene branch assumes its list is
                // non-null.
                if (deviceInfos != null && deviceInfos.size() > 0) {
                    // Same matching again, sending status 2.
                    int count = 1;
                    for (int i = 0; i < deviceInfos.size(); i++) {
                        DeviceInfo info = deviceInfos.get(i);
                        String deviceName = info.getDeviceName();
                        if (deviceName.equalsIgnoreCase(value)) {
                            count = 2;
                            ProtocolUtils.sendSetDeviceStatusMsg(info, 2, curZKHost);
                        }
                    }
                    if (count == 1) {
                        return 0;
                    }
                }
            } else if (intent.equals(IXREDOR_OPEN_SCENE) || intent.equals(IXREDOR_CLOSE_SCENE)) {
                if (sceneInfos.size() > 0) {
                    int count = 1;
                    for (int i = 0; i < sceneInfos.size(); i++) {
                        SceneInfo info = sceneInfos.get(i);
                        String sceneName = info.getSceneName();
                        if (sceneName.equalsIgnoreCase(value)) {
                            count = 2;
                            ProtocolUtils.OpenSceneMsg(info.getSceneId(), curZKHost);
                        }
                    }
                    // "全开" and "全关" also go to every eligible host through openAllScene; the
                    // result then depends only on whether any host has scenes. For example "全开"
                    // with no scene of that name and one host holding three scenes returns 1.
                    if (TextUtils.equals(value, "全开")) {
                        openAllScene("0c");
                        count = hasSceneinfos();
                        Log.d(TAG, "createZKProtocol: 全开" + (count == 2));
                    } else if (TextUtils.equals(value, "全关")) {
                        openAllScene("0d");
                        count = hasSceneinfos();
                        Log.d(TAG, "createZKProtocol: 全关" + (count == 2));
                    }
                    if (count == 1) {
                        return -1;
                    }
                }
            } else {
                return 0;
            }
            return 1;
        }
        return 1;
    }

    /**
     * Returns 2 when at least one host in the application's control-host list has a scene and 1
     * otherwise; the merged list is built only to test its size. A host whose sceneInfos is null
     * throws NullPointerException.
     */
    private static int hasSceneinfos() {
        IxredorApplication instance = IxredorApplication.getInstance();
        ArrayList<SceneInfo> sceneInfos1 = new ArrayList<>();
        for (SearchHostInfo hostInfo1 : instance.zkHostList) {
            if (hostInfo1.sceneInfos.size() > 0) {
                sceneInfos1.addAll(hostInfo1.sceneInfos);
            }
        }
        if (sceneInfos1.size() > 0) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Sends an all-scene command to each control host with a non-zero getIsLan value, or whose
     * uuid matches the application's current control host. The getIsLan test comes first, so the
     * uuid is compared only when that value is 0.
     */
    private static void openAllScene(String path) {
        IxredorApplication instance = IxredorApplication.getInstance();
        for (SearchHostInfo hostInfo1 : instance.zkHostList) {
            if (hostInfo1.getIsLan() != 0 ||
                    hostInfo1.getUuid().equalsIgnoreCase(instance.zkHostInfo.getUuid())) {
                // Hosts of type "0F" take a range command: "0c" and "0d" cover ids 1 to 255 with
                // action 1 and 0, and "10" and "11" cover 5 to 255; any other path sends nothing
                // to such a host.
                if (hostInfo1.getHostType().equalsIgnoreCase("0F")) {
                    if (path.equalsIgnoreCase("0c")) {
                        int sceneStartId = 1;
                        int sceneEndId = 255;
                        int sceneAction = 1;
                        CommandUtils.controlAllSmart(sceneStartId, sceneEndId, sceneAction, hostInfo1);
                    } else if (path.equalsIgnoreCase("0d")) {
                        int sceneStartId = 1;
                        int sceneEndId = 255;
                        int sceneAction = 0;
                        CommandUtils.controlAllSmart(sceneStartId, sceneEndId, sceneAction, hostInfo1);
                    } else if (path.equalsIgnoreCase("10")) {
                        int sceneStartId = 5;
                        int sceneEndId = 255;
                        int sceneAction = 1;
                        CommandUtils.controlAllSmart(sceneStartId, sceneEndId, sceneAction, hostInfo1);
                    } else if (path.equalsIgnoreCase("11")) {
                        int sceneStartId = 5;
                        int sceneEndId = 255;
                        int sceneAction = 0;
                        CommandUtils.controlAllSmart(sceneStartId, sceneEndId, sceneAction, hostInfo1);
                    }
                } else {
                    // Other host types get a DeleteSceneModel message built from the path, sent
                    // over the shared socket to the fixed server port; an IOException is caught
                    // per host, so the remaining hosts are still tried.
                    DeleteSceneModel model = new DeleteSceneModel("00", path, "02");
                    DatagramSocket socket = IxredorSocket.getInstance().getSocket();
                    int serverPort = CommConst.SERVER_PORT;
                    try {
                        IxredorTimeTask timerTask = new IxredorTimeTask(socket, hostInfo1.getHostIp(), serverPort, null);
                        BaseTranData bytes = model.getTranMessage();
                        timerTask.sendMessage(bytes, hostInfo1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Acts on a device or scene the caller already picked. It returns 1 when the intent is
     * handled, even if object is the wrong type and nothing is sent; 2 when a brightness or colour
     * change meets a device of another type or a null value; 0 for unknown intents. A null intent
     * throws NullPointerException.
     */
    public static int createZKProtocol2(String service, String intent, String value, Object object) {
        int returnCode = 0;
        Log.d("UnderstanderDemo: 223d", "intent: " + intent);
        Log.d("UnderstanderDemo: 223d", "value: " + value);
        boolean isDevice = object instanceof DeviceInfo;
        if (isDevice) {
            DeviceInfo info = (DeviceInfo) object;
            Log.d("UnderstanderDemo: 223d", "name: " + info.getDeviceName());
        }
        if (intent.equals(IXREDOR_OPEN_DEVICE)) {
            if (isDevice) {
                DeviceInfo info = (DeviceInfo) object;
                ProtocolUtils.sendSetDeviceStatusMsg(info, 1, curZKHost);
            }
            return 1;
        } else if (intent.equals(IXREDOR_CLOSE_DEVICE)) {
            if (isDevice) {
                DeviceInfo info = (DeviceInfo) object;
                ProtocolUtils.sendSetDeviceStatusMsg(info, 0, curZKHost);
            }
            return 1;
        } else if (intent.equals(IXREDOR_PAUSE_DEVICE)) {
            if (isDevice) {
                DeviceInfo info = (DeviceInfo) object;
                ProtocolUtils.sendSetDeviceStatusMsg(info, 2, curZKHost);
            }
            return 1;
        } else if (intent.equals(IXREDOR_OPEN_SCENE) || intent.equals(IXREDOR_CLOSE_SCENE)) {
            boolean isScene = object instanceof SceneInfo;
            if (isScene) {
                SceneInfo info = (SceneInfo) object;
                ProtocolUtils.OpenSceneMsg(info.getSceneId(), curZKHost);
            }
            return 1;
        } else if (intent.equals(IXREDOR_CHANGE_DEVICE_LIGHT_ADD)) {
            if (!isDevice) {
                return 1;
            }
            int brightNess = 50;
            DeviceInfo info = (DeviceInfo) object;
            if (value != null && Integer.parseInt(info.getDeviceType(), 16) == 9) {
                int oldBrightNess = Integer.valueOf(info.getDeviceStatus(), 16);
                int toNumber = -1;
                try {
                    toNumber = Integer.parseInt(value);
                } catch (NumberFormatException e) {

                }
                // "40%" gives 40 / 100 × 50 = 20, and "1/2" gives 0.50 × 50 = 25; a bad fraction
                // throws NumberFormatException out of this method.
                if (value != null && value.contains("%")) {
                    float number = Float.valueOf(value.replaceAll("%", ""));
                    toNumber = (int) (number / 100 * brightNess);
                } else if (value.contains("/")) {
                    DecimalFormat df = new DecimalFormat("0.00");//格式化小数
                    String[] strings = value.split("/");
                    int child = Integer.valueOf(strings[0]);
                    int parent = Integer.valueOf(strings[1]);
                    float num = (float) child / parent;
                    toNumber = (int) ((Float.valueOf(df.format(num))) * brightNess);
                } else if (value != null && (value.equalsIgnoreCase("亮一点") || value.equalsIgnoreCase("再亮一点")
                        || value.equalsIgnoreCase("还亮一点"))) {
                    if (oldBrightNess < brightNess) {
                        oldBrightNess += 10;
                    }
                    if (oldBrightNess <= brightNess) {
                        toNumber = oldBrightNess;
                    } else {
                        toNumber = brightNess;
                    }
                } else if (value != null && value.equalsIgnoreCase("最亮")) {
                    // "最亮" sets 50. Each spoken percentage word is a fraction of 50, so "百分之三十"
                    // gives 15, and "十" gives 50 / 5 = 10.
                    toNumber = brightNess;
                } else if (value != null && value.equalsIgnoreCase("百分之十")) {
                    toNumber = (int) (Float.valueOf("0.1") * brightNess);
                } else if (value != null && value.equalsIgnoreCase("百分之二十")) {
                    toNumber = (int) (Float.valueOf("0.2") * brightNess);
                } else if (value != null && value.equalsIgnoreCase("百分之三十")) {
                    toNumber = (int) (Float.valueOf("0.3") * brightNess);
                } else if (value != null && value.equalsIgnoreCase("百分之四十")) {
                    toNumber = (int) (Float.valueOf("0.4") * brightNess);
                } else if (value != null && value.equalsIgnoreCase("百分之五十")) {
                    toNumber = (int) (Float.valueOf("0.5") * brightNess);
                } else if (value != null && value.equalsIgnoreCase("百分之七十")) {
                    toNumber = (int) (Float.valueOf("0.7") * brightNess);
                } else if (value != null && value.equalsIgnoreCase("百分之六十")) {
                    toNumber = (int) (Float.valueOf("0.6") * brightNess);
                } else if ((value != null && value.equalsIgnoreCase("百分之八十")) ||
                        (value != null && value.equalsIgnoreCase("百分之八十"))) {
                    toNumber = (int) (Float.valueOf("0.8") * brightNess);
                } else if (value != null && value.equalsIgnoreCase("百分之九十")) {
                    toNumber = (int) (Float.valueOf("0.9") * brightNess);
                } else if (value != null && value.equalsIgnoreCase("百分之一百")) {
                    toNumber = (int) (Float.valueOf("1") * brightNess);
                } else if (value != null && value.equalsIgnoreCase("十")) {
                    toNumber = brightNess / 5;
                } else {
                    // When no phrase matched and the value was not an integer, the same +10 step
                    // with the cap at 50 is used. A plain number such as "80" skips this and is
                    // sent as 80, neither scaled nor capped.
                    if (toNumber == -1) {
                        if (oldBrightNess < brightNess) {
                            oldBrightNess += 10;
                        }
                        if (oldBrightNess > brightNess) {
                            toNumber = brightNess;
                        } else {
                            toNumber = oldBrightNess;
                        }
                    }
                }
                ProtocolUtils.sendSetDeviceStatusMsg(info, toNumber, curZKHost);
                return 1;
            }
            return 2;
        } else if (intent.equals(IXREDOR_CHANGE_DEVICE_LIGHT_SUB)) {
            // Dimming needs type 9 and a non-null value, as brightening does; otherwise it returns
            // 1 for a non-device object and 2 for the rest.
            if (!isDevice) {
                return 1;
            }
            DeviceInfo info = (DeviceInfo) object;
            if (value != null && Integer.parseInt(info.getDeviceType(), 16) == 9) {
                int oldBrightNess = Integer.valueOf(info.getDeviceStatus(), 16);
                int toNumber = oldBrightNess;
                // On the dim path a percentage is scaled to 0..50 like the brighten path. Any
                // other value, the dimmer phrases too, takes 10 off the current status.
                if (value != null && value.contains("%")) {
                    float percent = Float.valueOf(value.replaceAll("%", ""));
                    int litNumber = 50;
                    toNumber = (int) (percent / 100 * litNumber);
                } else if (toNumber > 0) {
                    toNumber = toNumber - 10;
                }
                // "Darkest" forces 0. A dimmer phrase takes off only the 10 above, so 30 ends at 20.
                if (value != null && value.equalsIgnoreCase("最暗")) {
                    toNumber = 0;
                }
                // The floor keeps a status of 5 at 0 instead of -5; a percentage is not capped, so
                // "120%" sends 60.
                if (toNumber <= 0) {
                    toNumber = 0;
                }
                ProtocolUtils.sendSetDeviceStatusMsg(info, toNumber, curZKHost);
                return 1;
            }
            return 2;
        } else if (intent.equals(IXREDOR_CHANGE_DEVICE_COLOR)) {
            if (!isDevice) {
                return 1;
            }
            DeviceInfo info = (DeviceInfo) object;
            Integer.parseInt(info.getDeviceType(), 16);
            if (value != null && Integer.parseInt(info.getDeviceType(), 16) == 8) {
                if (value.contains(COLOR_TEXT_Red)) {
                    int color = COLOR_STATE_Red;
                    ProtocolUtils.sendSetDeviceStatusMsg(info, color, curZKHost);
                } else if (value.contains(COLOR_TEXT_White)) {
                    int color = COLOR_STATE_White;
                    ProtocolUtils.sendSetDeviceStatusMsg(info, color, curZKHost);
                } else if (value.contains(COLOR_TEXT_Black)) {
                    int color = COLOR_STATE_Black;
                    ProtocolUtils.sendSetDeviceStatusMsg(info, color, curZKHost);
                } else if (value.contains(COLOR_TEXT_Green)) {
                    int color = COLOR_STATE_Green;
                    ProtocolUtils.sendSetDeviceStatusMsg(info, color, curZKHost);
                } else if (value.contains(COLOR_TEXT_Blue)) {
                    int color = COLOR_STATE_Blue;
                    ProtocolUtils.sendSetDeviceStatusMsg(info, color, curZKHost);
                } else if (value.contains(COLOR_TEXT_Cyan)) {
                    int color = COLOR_STATE_Cyan;
                    ProtocolUtils.sendSetDeviceStatusMsg(info, color, curZKHost);
                } else if (value.contains(COLOR_TEXT_Purple)) {
                    int color = COLOR_STATE_Purple;
                    ProtocolUtils.sendSetDeviceStatusMsg(info, color, curZKHost);
                } else if (value.contains(COLOR_TEXT_Yellow)) {
                    int color = COLOR_STATE_Yellow;
                    ProtocolUtils.sendSetDeviceStatusMsg(info, color, curZKHost);
                } else if (value.contains(COLOR_TEXT_Gray)) {
                    int color = COLOR_STATE_Gray;
                    ProtocolUtils.sendSetDeviceStatusMsg(info, color, curZKHost);
                } else if (value.contains(COLOR_TEXT_Brown)) {
                    int color = COLOR_STATE_Brown;
                    ProtocolUtils.sendSetDeviceStatusMsg(info, color, curZKHost);
                }
                return 1;
            }
            return 2;
        } else if (intent.equalsIgnoreCase(IXREDOR_infared_open)) {
            if (isDevice) {
                DeviceInfo info = (DeviceInfo) object;
                SearchHostInfo host = info.getHost();
                RemoteNode node = (RemoteNode) info.getObj();
                if (IRKeyValue.getTypeInId(node.type) == 2) {
                    // Power and key reset to 1 before the keyword checks; the first keyword found
                    // wins, so a value containing both "制冷" and "温度" only changes the mode. A null
                    // value throws NullPointerException here.
                    mPower = 1;
                    mKey = 1;
                    if (value.contains("开关")) {
                        mPower = 1;
                        mMode = 5;
                        mKey = 1;
                    } else if (value.contains("制冷")) {
                        mMode = 2;
                        mKey = 2;
                    } else if (value.contains("抽湿")) {
                        mMode = 3;
                        mKey = 2;
                    } else if (value.contains("送风")) {
                        mMode = 4;
                        mKey = 2;
                    } else if (value.contains("制热")) {
                        mMode = 5;
                        mKey = 2;
                    } else if (value.contains("上下扫风")) {
                        mWindDirection = 1;
                        mKey = 4;
                    } else if (value.contains("左右扫风")) {
                        mWindDirection = 3;
                        mKey = 4;
                    } else if (value.contains("温度")) {
                        if (Integer.parseInt(airTemperature) > mTemperature) {
                            mKey = 6;
                        } else {
                            mKey = 7;
                        }
                        mTemperature = Integer.parseInt(airTemperature);
                    } else if (value.contains("风速")) {
                        mKey = 3;
                        if (airTemperature.contains("强劲风")) {
                            mWindRate = 4;
                        } else if (airTemperature.contains("中风")) {
                            mWindRate = 3;
                        } else if (airTemperature.contains("低风")) {
                            mWindRate = 2;
                        } else if (airTemperature.contains("自动")) {
                            mWindRate = 1;
                        }
                    }
                    CommandUtils.setAirRemote(host.getHostIp(), host.getHostPort(), "00", node.remoteId,
                            getKeyInDeviceType(node), "", 1, "", mPower, mTemperature, mWindRate, mWindDirection,
                            mAutomaticWindDirection, mMode, mKey, host);
                } else if (IRKeyValue.getTypeInId(node.type) == 1) {
                    // This path sends only when the value mentions "频道" or "音量"; any other text
                    // sends nothing and still returns 1.
                    if (value.contains("频道")) {
                        CommandUtils.setRemote(host.getHostIp(), host.getHostPort(), "00", node.remoteId, 0x2003,
                                "", 1, "", host);
                    } else if (value.contains("音量")) {
                        CommandUtils.setRemote(host.getHostIp(), host.getHostPort(), "00", node.remoteId, 0x2009,
                                "", 1, "", host);
                    }
                } else {
                    CommandUtils.setRemote(host.getHostIp(), host.getHostPort(), "00", node.remoteId, getKeyInDeviceType(node),
                            "", 1, "", host);
                }
            }
            return 1;
        } else if (intent.equalsIgnoreCase(IXREDOR_infared_close)) {
            if (isDevice) {
                DeviceInfo info = (DeviceInfo) object;
                SearchHostInfo host = info.getHost();
                RemoteNode node = (RemoteNode) info.getObj();
                if (IRKeyValue.getTypeInId(node.type) == 2) {
                    mPower = 0;
                    mKey = 0;
                    CommandUtils.setAirRemote(host.getHostIp(), host.getHostPort(), "00", node.remoteId,
                            getKeyInDeviceType(node), "", 1, "", mPower, mTemperature, mWindRate, mWindDirection,
                            mAutomaticWindDirection, mMode, mKey, host);
                } else {
                    CommandUtils.setRemote(host.getHostIp(), host.getHostPort(), "00", node.remoteId, getKeyInDeviceType(node),
                            "", 1, "", host);
                }
            }
            return 1;
        }
        return returnCode;
    }

    /**
     * Hosts that Utils.isM7Host rejects get an AllOpenModel for the zone address over the shared
     * socket on the fixed server port. M7 hosts first get socket info, then a party state of 3 for
     * the zone.
     */
    public static void openParty() {
        if (!Utils.isM7Host(hostType)) {
            AllOpenModel model = new AllOpenModel(setAddress, 1);
            IxredorSocket socket = IxredorSocket.getInstance();
            try {
                socket.sendMessage(model, hostIp, CommConst.SERVER_PORT, curHost);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            CommandUtils.setSocketInfo(setAddress, hostIp, CommConst.SERVER_PORT);
            int partyState = 3;
            // The zone number is setAddress without its first character, read in base 10; a null
            // address throws NullPointerException and a non-decimal remainder throws
            // NumberFormatException.
            int zoneNo = Integer.parseInt(setAddress.substring(1));
            CommandUtils.setParty(zoneNo, partyState, hostIp, hostPort, setAddress, curHost);
        }
    }

    /**
     * 获取红外消息KEYIN值
     */
    private static int getKeyInDeviceType(RemoteNode node) {
        // Maps each listed node type to a fixed key code by exact equality; any other type returns
        // -1, which the infrared callers pass on unchanged.
        if (node.type == 0x2000) {
            return 0x200b;
        } else if (node.type == 0xc000) {
            return 0xc001;
        } else if (node.type == 0x4000) {
            return 0x4001;
        } else if (node.type == 0x2100) {
            return 0x2101;
        } else if (node.type == 0x8000) {
            return 0x8001;
        } else if (node.type == 0xa000) {
            return 0xa001;
        } else if (node.type == 0x6000) {
            return 0x600b;
        } else if (node.type == 0x2900) {
            return 0x290b;
        } else if (node.type == 0x0) {
            return 0xc8;
        }
        return -1;
    }
}
