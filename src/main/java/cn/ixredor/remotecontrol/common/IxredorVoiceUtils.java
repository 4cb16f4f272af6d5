/*
 * Turns parsed voice-recognition JSON into commands for music zones and smart-home controller
 * hosts, and keeps the current targets in static fields. Callers first store targets with
 * setSearchHostInfo, setMusicZoneInfo and setZKSearchHostInfo, which fill hostIp, hostType,
 * setAddress, curHost, curRoom, curZKHost, deviceInfos and sceneInfos. parseJsonAndSendProtocol
 * reads the "service" and the first "semantic" element and then hands music requests to
 * createProtocol and controller requests to createZKProtocol; createZKProtocol2 acts on a device
 * or scene object the caller has already chosen. Each music sender asks
 * MusicUtils.userJsonProtocol(curHost) whether to use the CommandUtils call or the ProtocolUtils
 * call. Air-conditioner state is kept in static fields, so it carries from one infrared command to
 * the next.
 */
package cn.ixredor.remotecontrol.common;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.json.RemoteNode;
import cn.ixredor.remotecontrol.mode.AllOpenModel;
import cn.ixredor.remotecontrol.mode.DeleteSceneModel;
import cn.ixredor.remotecontrol.network.DeviceInfo;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SceneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import cn.ixredor.remotecontrol.network.IxredorTimeTask;
import cn.ixredor.remotecontrol.util.musiczone.MusicUtils;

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
 * Every member is static, so all callers in the process share one current music host, one zone,
 * one controller host and one device and scene list; changing a target in one place changes it for
 * every later command.
 */
public class IxredorVoiceUtils {


    private static final String TAG = IxredorVoiceUtils.class.getSimpleName();

    /**
     * Holds the last string given to parseJsonAndSendProtocol. It is stored before any parsing, so
     * it is kept even when parsing fails.
     */
    public static String jsonResult = null;
    /**
     * Music host that every createProtocol send is addressed to. It is passed as the last argument
     * of each CommandUtils and ProtocolUtils call and to MusicUtils.userJsonProtocol, which picks
     * between those two families of calls.
     */
    public static SearchHostInfo curHost = null;
    /**
     * Controller host that createZKProtocol and createZKProtocol2 send device and scene commands
     * to. setZKSearchHostInfo sets it together with that host's device and scene lists.
     */
    public static SearchHostInfo curZKHost = null;
    /**
     * Music zone whose volume, sound source and play time createProtocol reads. The volume and
     * download branches call its getters directly, so they need a room stored by setMusicZoneInfo
     * first.
     */
    public static MusicZoneInfo curRoom = null;
    /**
     * Lists that createZKProtocol searches by name. setZKSearchHostInfo points them at the host's
     * own lists, so later changes to those lists show here; setDeviceInfos and setSceneInfos
     * replace one list without changing curZKHost.
     */
    public static ArrayList<DeviceInfo> deviceInfos;
    public static ArrayList<SceneInfo> sceneInfos;
    /**
     * Starts as an empty list. openAllChannel and closeAllChannel loop over the application's own
     * musicZoneInfos, not this field.
     */
    public static ArrayList<MusicZoneInfo> musicZoneInfos = new ArrayList<MusicZoneInfo>();
    /**
     * Copied from the music host by setSearchHostInfo. hostType decides the download path in
     * createProtocol and the path openParty takes.
     */
    public static String hostIp = null;
    public static String hostType = null;
    /**
     * Stays at CommConst.SERVER_PORT unless it is assigned somewhere else, because
     * setSearchHostInfo copies only the host's IP and type.
     */
    public static int hostPort = CommConst.SERVER_PORT;
    public static String broadcastIP = null;
    /**
     * Zone address built by setMusicZoneInfo from the room's model and its hex channel id. Every
     * music command targets it, and openParty parses everything after its first character as a
     * decimal number.
     */
    public static String setAddress = null;

    /***************
     * 意图
     ******************************/
    // 意图 service
    public static String IXREDOR_MUSICX = "musicX";
    /**
     * Service names that the parsers compare with the JSON "service" field, ignoring case, to
     * choose the branch that handles a request.
     */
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

    /**
     * Keys read from the recognition JSON: the top-level service, the semantic array (only its
     * first element is used), and that element's intent and slots. INSTRUCTION is an intent value
     * that sends createProtocol to its fallback branch.
     */
    public static String IXREDOR_SERVICE = "service";
    public static String IXREDOR_SEMANTIC = "semantic";
    public static String IXREDOR_INTENT = "intent";
    public static String IXREDOR_SLOTS = "slots";
    public static String IXREDOR_INSTRUCTION = "INSTRUCTION";


    /**
     * createProtocol treats mute and music_open_mute as one request, and unmute and
     * music_close_mute as one request.
     */
    public static String IXREDOR_MUTE = "mute";
    public static String IXREDOR_UNMUTE = "unmute";

    /**
     * Source-switch intents matched in createProtocol. Each one maps to a CommandUtils source
     * number and a ProtocolUtils source code; source_sd sends the same pair as source_mp3.
     */
    public static String IXREDOR_INTENT_source_mp3 = "source_mp3";
    public static String IXREDOR_INTENT_source_aux = "source_aux";
    public static String IXREDOR_INTENT_source_fm = "source_fm";
    public static String IXREDOR_INTENT_source_webfm = "source_webfm";
    public static String IXREDOR_INTENT_source_dvd = "source_dvd";
    public static String IXREDOR_INTENT_source_blue = "source_blue";
    public static String IXREDOR_INTENT_source_cloud = "source_cloud";
    public static String IXREDOR_INTENT_source_airplay="source_airplay";
    public static String IXREDOR_INTENT_source_qplay="source_qplay";
    public static String IXREDOR_INTENT_source_sd="source_sd";
    public static String IXREDOR_INTENT_music_open_mute="music_open_mute";
    public static String IXREDOR_INTENT_music_close_mute="music_close_mute";

    public static String SLOTS_HOST_DYNAMIC="host_dynamic";

    /**
     * PLAY and RANDOM_SEARCH make parseJsonAndSendProtocol read the answer text, and
     * createProtocol2 turns either of them into a song search.
     */
    public static String IXREDOR_INTENT_PLAY = "PLAY";

    public static String IXREDOR_RANDOM_SEARCH = "RANDOM_SEARCH";


    //播放音乐
    public static String IXREDOR_PLAYER_PAST = "past";//上一首
    /**
     * Player commands that createProtocol's fallback branch compares with the slot value, or with
     * the intent when no value was given; "order" is also accepted as the circle mode.
     */
    public static String IXREDOR_PLAYER_NEXT = "next";//下一首
    public static String IXREDOR_PLAYER_PAUSE = "pause";//暂停
    public static String IXREDOR_PLAYER_REPLAY = "replay";//播放
    public static String IXREDOR_PLAYER_VOLUME_PLUS = "volume_plus";//音量 +
    public static String IXREDOR_PLAYER_VOLUME_MINUS = "volume_minus";//音量 -
    public static String IXREDOR_PLAYER_VOLUME_MIN = "volume_min";//音量最小
    public static String IXREDOR_PLAYER_VOLUME_MAX = "volume_max";//音量最大
    public static String IXREDOR_PLAYER_SPEED = "speed";//快进
    public static String IXREDOR_PLAYER_REWIND = "rewind";//快倒
    public static String IXREDOR_PLAYER_LOOP = "loop";//单曲循环
    public static String IXREDOR_PLAYER_CYCLE = "cycle";// 循环播放
    public static String IXREDOR_PLAYER_MODE_SINGLEE = "mode_single";//单曲循环
    public static String IXREDOR_PLAYER_MODE_CIRCLE = "mode_circle";// 循环播放
    public static String IXREDOR_PLAYER_MODE_RANDOM = "mode_random";//随机播放
    public static String IXREDOR_PLAYER_COLLECT = "collect";//收藏
    public static String IXREDOR_MUSIC_LIKE = "music_like";//收藏
    public static String IXREDOR_PLAYER_DELETE = "delete";//取消收藏
    public static String IXREDOR_PLAYER_PLAY = "PLAY";//播放

    //下载
    public static String IXREDOR_DOWNLOAD_MUSIC = "download_music";

    //开关
    public static String IXREDOR_ZONE_OPEN = "open_channel";
    public static String IXREDOR_PARTY_OPEN = "party_open";
    public static String IXREDOR_PARTY_CLOSE = "party_close";

    /**
     * open_channel, close_channel, open and close all call MusicUtils.changeChannelPower on the
     * current zone, with power 1 for the open forms and 0 for the close forms.
     */
    public static String IXREDOR_ZONE_CLOSE = "close_channel";

    public static String IXREDOR_ZONE_CLOSE_ALL = "close_all";

    public static String IXREDOR_ZONE_OPEN_ALL = "open_all";
    public static String IXREDOR_CLOSE = "close";
    public static String IXREDOR_OPEN = "open";

    //     页子模板的控制
    public static String IXREDOR_SRC_MP3 = "src_mp3";
    /**
     * Template source commands. Each shares a createProtocol branch with one source_* intent; for
     * example src_aux1 goes with source_dvd and src_aux2 with source_aux.
     */
    public static String IXREDOR_SRC_CLOUD = "src_cloud";
    public static String IXREDOR_SRC_FM = "src_fm";
    public static String IXREDOR_SRC_WEBFM = "src_webfm";
    public static String IXREDOR_SRC_AUX1 = "src_aux1";
    public static String IXREDOR_SRC_AUX2 = "src_aux2";


    public static String IXREDOR_TEMPLATE = "template";


    /***************
     * 意图
     ******************************/


    public static String IXREDOR_SELECT_HOST = "zk_control_host";

    /**
     * Controller intents that createZKProtocol and createZKProtocol2 dispatch. The open-all and
     * close-all light intents send the scene ids "0c" and "0d" to curZKHost.
     */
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


    /**
     * Opening and closing a scene both send OpenSceneMsg with the scene's own id; the intent only
     * selects the branch.
     */
    public static String IXREDOR_OPEN_SCENE = "zk_open_scene";

    public static String IXREDOR_CLOSE_SCENE = "zk_close_scene";

    /**
     * The colour and brightness intents are handled only in createZKProtocol2, which needs the
     * DeviceInfo to be resolved already.
     */
    public static String IXREDOR_CHANGE_DEVICE_COLOR = "zk_change_device_color";

    public static String IXREDOR_CHANGE_DEVICE_LIGHT_ADD = "zk_change_device_light_add";

    public static String IXREDOR_CHANGE_DEVICE_LIGHT_SUB = "zk_change_device_light_sub";

    /**
     * Infrared intents are compared ignoring case. They act on a DeviceInfo whose getObj() holds a
     * RemoteNode.
     */
    public static String IXREDOR_infared_open = "zk_infared_open";

    public static String IXREDOR_infared_close = "zk_infared_close";

    public static String IXREDOR_ring_open = "zk_ring_open";

    public static String IXREDOR_ring_close = "zk_ring_close";

    public static int SEEK_SECONDS = 5;


    public static String IXREDOR_device_mode_zhileng = "device_mode_zhileng";

    public static String IXREDOR_device_mode_zhire = "device_mode_zhire";

    public static String IXREDOR_device_mode_songfeng = "device_mode_songfeng";

    public static String IXREDOR_device_mode_choushi = "device_mode_choushi";

    public static String IXREDOR_device_mode_zidong = "device_mode_zidong";

    public static String IXREDOR_device_mode_shoudong = "device_mode_shoudong";

    public static String IXREDOR_device_mode_shuimian = "device_mode_shuimian";

    public static String IXREDOR_device_mode_gaofeng = "device_mode_gaofeng";

    public static String IXREDOR_device_mode_zhongfeng = "device_mode_zhongfeng";

    public static String IXREDOR_device_mode_difeng = "device_mode_difeng";

    public static String IXREDOR_device_mode_zidongfeng = "device_mode_zidongfeng";

    public static String IXREDOR_device_mode_ziranfeng = "device_mode_ziranfeng";

    public static String IXREDOR_device_mode_zhengchangfeng = "device_mode_zhengchangfeng";

    public static String IXREDOR_device_mode_jingyinfeng = "device_mode_jingyinfeng";

    public static String IXREDOR_device_mode_shuimianfeng = "device_mode_shuimianfeng";

    public static String IXREDOR_device_mode_shushifeng = "device_mode_shushifeng";

    public static String IXREDOR_device_mode_yaotou = "device_mode_yaotou";

    public static String IXREDOR_device_mode_zuoyoubaifeng = "device_mode_zuoyoubaifeng";

    public static String IXREDOR_device_mode_shangxiabaifeng = "device_mode_shangxiabaifeng";

    public static String IXREDOR_device_mode_kongqijinghua = "device_mode_kongqijinghua";

    public static String IXREDOR_device_mode_chushuang = "device_mode_chushuang";

    public static String IXREDOR_device_mode_jieneng = "device_mode_jieneng";

    public static String IXREDOR_device_mode_tongsuo = "device_mode_tongsuo";

    public static String IXREDOR_device_mode_dingshi = "device_mode_dingshi";

    public static String IXREDOR_device_mode_wendu = "device_mode_wendu";


    /**
     * Status codes sent to type-8 devices by createZKProtocol2. Each colour sets bit pairs: bits
     * 0–1 appear in Blue, bits 2–3 in Green and bits 4–5 in Red. So Red is 16|32 = 48, Blue is 1|2
     * = 3 and Yellow is 12|48 = 60.
     */
    public static int COLOR_STATE_Red = ((1 << 4) | (1 << 5));
    public static int COLOR_STATE_White = (15 | ((1 << 4)) | ((1 << 5)));
    public static int COLOR_STATE_Black = 0;
    public static int COLOR_STATE_Green =
            (1 << 2) | ((1 << 3));
    public static int COLOR_STATE_Blue = (1 | (1 << 1));
    public static int COLOR_STATE_Cyan =
            (1 | (1 << 1)) | ((1 << 2) | ((1 << 3)));
    /**
     * Purple combines the Blue and Red pairs: 3 | 48 = 51.
     */
    public static int COLOR_STATE_Purple =
            (1 | (1 << 1)) | ((1 << 4) | ((1 << 5)));
    public static int COLOR_STATE_Yellow =
            (1 << 2) | ((1 << 3)) | ((1 << 4) | ((1 << 5)));
    /**
     * Gray sets all six low bits, which gives 63.
     */
    public static int COLOR_STATE_Gray =
            (1 | (1 << 1)) | ((1 << 2) | ((1 << 3))) | ((1 << 4) | ((1 << 5)))
    ;
    public static int COLOR_STATE_Brown =
            ((1 << 5));


    /**
     * Colour words that createZKProtocol2 looks for with contains(). They are checked from Red to
     * Brown, so a phrase that holds two colour words gets the colour that comes first in that
     * order.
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

    //空调
    public static String airTemperature = "25";
    /**
     * Air-conditioner state for createZKProtocol2. Each command changes only the fields it names
     * and then sends all of them, so values from the last command carry into the next.
     * airTemperature holds text that the temperature and wind-rate branches read.
     */
    public static int mPower = 1;
    public static int mTemperature = 25;
    // 1 自动   2 低风   3 中风   4 强劲风
    public static int mWindRate = 0x01;
    // 1 上下扫风   3 左右扫风
    public static int mWindDirection = 0x02;
    //自动风扫
    public static int mAutomaticWindDirection = 0x01;
    // 2 制冷   3 抽湿  4 送风   5 制热
    public static int mMode = 2;

    /**
     * Key code sent with the air-conditioner state. It is 1 on the power branch, 2 for the modes,
     * 3 for wind rate, 4 for wind direction, 6 or 7 for temperature, and 0 when switching off.
     */
    public static int mKey = 1;


    /**
     * Expects a non-null host. The device and scene fields then refer to the host's own lists
     * rather than copies.
     */
    public static void setZKSearchHostInfo(SearchHostInfo host) {
        curZKHost = host;
        deviceInfos = host.deviceInfos;
        sceneInfos = host.sceneInfos;
    }

    /**
     * A null host clears curHost but leaves the previous hostIp and hostType in place. hostPort is
     * not touched either way.
     */
    public static void setSearchHostInfo(SearchHostInfo host) {
        curHost = host;
        if (host != null) {
            hostIp = host.getHostIp();
            hostType = host.getHostType();
        }
    }

    /**
     * A null room clears curRoom and keeps the old setAddress. A channel id of "1A" is passed to
     * ProtocolUtils.setAddress as 26, and text that is not hex throws NumberFormatException.
     */
    public static void setMusicZoneInfo(MusicZoneInfo room) {
        curRoom = room;
        if (room != null) {
            // The channel id is parsed as hex for this address.
            setAddress = ProtocolUtils.setAddress(room.getModel(),
                    Integer.parseInt(room.getChannelId(), 16));
        }

    }

    /**
     * Replaces only the device list. Unlike setZKSearchHostInfo, it leaves curZKHost as it was.
     */
    public static void setDeviceInfos(ArrayList<DeviceInfo> deviceInfos) {
        IxredorVoiceUtils.deviceInfos = deviceInfos;
    }

    public static void setSceneInfos(ArrayList<SceneInfo> sceneInfos) {
        IxredorVoiceUtils.sceneInfos = sceneInfos;
    }

    public static void setHandler(Handler handler) {
    }


    public static Handler mHandler;

    /**
     * 解析json 获取 service 返回值
     */
    public static String parseJsonToGetService(String jsonStr) {
        // Returns "" when the raw text has no "service" substring, when it is not valid JSON, or
        // when the key is missing. The substring test only screens the text before parsing; the
        // field itself is read by getString.
        String serviceResult = "";
        if (jsonStr.contains(IXREDOR_SERVICE)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonStr);
                serviceResult = jsonObject.getString(IXREDOR_SERVICE);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        return serviceResult;
    }


    /**
     * Returns the intent of the first semantic element. It returns null on any failure, including
     * a missing or empty semantic array, so callers must handle null; the other parsers return ""
     * instead.
     */
    public static String parseZKdevice(String json) {
        String intent = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray semantic = jsonObject.getJSONArray(IXREDOR_SEMANTIC);
            intent = semantic.getJSONObject(0).getString(IXREDOR_INTENT);
        } catch (Exception e) {
            e.printStackTrace();
            return intent;
        }
        return intent;
    }


    /**
     * 打开所有独立音乐房间
     */
    public static void openAllChannel() {
        // Switches on every zone in the application's list, each on its own host. The address
        // comes from CommandUtils.setAddress with the host's iphoneId and the hex channel id; the
        // shared hostIp, hostPort and setAddress fields stay unchanged.
        ArrayList<MusicZoneInfo> musicZoneInfos = IxredorApplication
                .getInstance().musicZoneInfos;
        for (MusicZoneInfo musicZoneInfo : musicZoneInfos) {
            String channelId = musicZoneInfo.getChannelId();
            SearchHostInfo host = musicZoneInfo.getHost();
            int iphoneId = host.getIphoneId();
            String hostIp = host.getHostIp();
            int hostPort = host.getHostPort();
            String address = CommandUtils.setAddress(iphoneId,
                    Integer.parseInt(channelId, 16));
            MusicUtils.changeChannelPower(hostIp, hostPort, address, 1, host);
        }
    }

    /**
     * 关闭所有独立音乐房间
     */
    public static void closeAllChannel() {
        // Same loop as openAllChannel, but with power value 0. An empty list sends nothing.
        ArrayList<MusicZoneInfo> musicZoneInfos = IxredorApplication
                .getInstance().musicZoneInfos;
        for (MusicZoneInfo musicZoneInfo : musicZoneInfos) {
            String channelId = musicZoneInfo.getChannelId();
            SearchHostInfo host = musicZoneInfo.getHost();
            int iphoneId = host.getIphoneId();
            String hostIp = host.getHostIp();
            int hostPort = host.getHostPort();
            String address = CommandUtils.setAddress(iphoneId,
                    Integer.parseInt(channelId, 16));
            MusicUtils.changeChannelPower(hostIp, hostPort, address, 0, host);
        }
    }

    /**
     * 打开指定房间
     */
    public static void openChannel() {
        // Switches the current zone on, using the static target. It relies on setSearchHostInfo
        // and setMusicZoneInfo having been called.
        MusicUtils.changeChannelPower(hostIp, hostPort, setAddress, 1, curHost);
    }

    /**
     * 关闭指定房间
     */
    public static void closChannel() {
        // Counterpart of openChannel that sends power 0 to the same static target.
        MusicUtils.changeChannelPower(hostIp, hostPort, setAddress, 0, curHost);
    }

    /**
     * 解析json 获取answer>>>>>text 内容
     */
    public static String parseJsonToGetAnswer(String jsonStr) {
        // Branches are tried in order. musicX prefers answer.text and falls back to a top-level
        // text; the music and zk_control services read the top-level text; openQA reads
        // answer.text. The later branches test the raw string instead of the service, so any
        // response that mentions "weather" or "news" anywhere is read from answer.text.
        String text = "";
        if (jsonStr.contains(IXREDOR_SERVICE)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonStr);
                String service = jsonObject.getString(IXREDOR_SERVICE);
                if (service != null && service.equalsIgnoreCase
                        (IXREDOR_MUSICX)) {
                    JSONObject answerJoJsonObject = jsonObject.optJSONObject("answer");
                    if (answerJoJsonObject != null) {
                        text = answerJoJsonObject.getString("text");
                    } else {
                        text = jsonObject.optString("text");
                    }
                }

                else if (service != null && (service.equalsIgnoreCase(IXREDOR_MUSICDEMO)
                        || service.equalsIgnoreCase(IXREDOR_ZK_CONTROL)) ||
                        service.equalsIgnoreCase(IXREDOR_MUSICPLAYER)
                        || service.equalsIgnoreCase(IXREDOR_MUSIC_PLAYER)
                        ) {
                    text = jsonObject.getString("text");

                } else if (service != null && (service.equalsIgnoreCase(IXREDOR_OPENQA))) {
                    text = jsonObject.getJSONObject("answer").getString("text");
                } else if (jsonStr.contains(IFLY_WEATHER) || jsonStr.contains(IFLY_NEWS)) {
                    text = jsonObject.getJSONObject("answer").optString("text");
                } else if (jsonStr.contains(IFLY_JOKE) || jsonStr.contains(IFLY_STORY)) {
                    text = jsonObject.getJSONObject("answer").optString("text");
                    JSONObject data = jsonObject.getJSONObject("data");
                    JSONArray result = data.getJSONArray("result");
                    if (result.optJSONObject(0) != null) {
                        text = text + "\n" + result.optJSONObject(0).optString("content");
                        Log.e("voiceTx-", result.optJSONObject(0).optString("content"));
                    }

                } else if (jsonStr.contains(IXREDOR_LEIQIAO_OPENCLASS)) {
                    text = jsonObject.getJSONObject("answer").optString("text");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                text = "";
            }


        }
        return text;
    }

    /**
     * 解析json 获取 intent，电台类返回播放地址
     */
    public static String parseJsonToGetIntent(String jsonStr) {
        // musicX, music_player, the music demo, zk_control and VillaKit services all return
        // semantic[0].intent. For the radio services, the url of the first data.result item is
        // returned instead, but only when the raw text contains "url". Other services and parse
        // errors give "".
        String intent = "";
        if (jsonStr.contains(IXREDOR_SERVICE)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonStr);
                String service = jsonObject.getString(IXREDOR_SERVICE);
                if (service != null && service.equalsIgnoreCase
                        (IXREDOR_MUSICX)) {
                    JSONArray semantic = jsonObject.getJSONArray(IXREDOR_SEMANTIC);
                    intent = semantic.getJSONObject(0).getString(IXREDOR_INTENT);
                    return intent;
                } else if (service != null && (service.equalsIgnoreCase(IXREDOR_MUSIC_PLAYER))) {
                    JSONArray semantic = jsonObject.getJSONArray(IXREDOR_SEMANTIC);
                    intent = semantic.getJSONObject(0).getString(IXREDOR_INTENT);
                    return intent;
                } else if (service != null && (service.equalsIgnoreCase(IXREDOR_MUSICDEMO) ||
                        service.equalsIgnoreCase(IXREDOR_ZK_CONTROL) || service.equalsIgnoreCase
                        (IXREDOR_ZK_VillaKit))) {
                    JSONArray semantic = jsonObject.getJSONArray(IXREDOR_SEMANTIC);
                    intent = semantic.getJSONObject(0).getString(IXREDOR_INTENT);
                    return intent;
                } else if (service != null && (service.equalsIgnoreCase(IXREDOR_AUDIO) || service.equalsIgnoreCase(IXREDOR_INTERNET_AUDIO))) {
                    JSONObject jsonObject1 = new JSONObject(jsonStr);
                    if (jsonStr.contains("url")) {
                        JSONObject data = jsonObject1.getJSONObject("data");
                        JSONArray result = data.getJSONArray("result");

                        String url = result.getJSONObject(0).getString("url");
                        return url;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        return intent;
    }


    /**
     * 解析jsonStr 获取用户唛歌控制命令，发送命令控制音乐的播放，停止暂停等
     */
    public static Boolean parseJsonAndSendProtocol(String jsonStr) {

        // Stored in the public field before any parsing, so the raw text stays available even if
        // this call fails.
        jsonResult = jsonStr;

        // Returns true once a branch has handled the request. It returns false when the text has
        // no "service", when the service matches no branch, when a zk_control request has no
        // slots, or when any exception is thrown, because all exceptions are caught below.
        if (jsonStr.contains(IXREDOR_SERVICE)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(jsonStr);
                String serviceStr = jsonObject.getString(IXREDOR_SERVICE);
                if (serviceStr != null && serviceStr
                        .equalsIgnoreCase(IXREDOR_MUSICX) || serviceStr.equalsIgnoreCase(IXREDOR_CMD)) {
                    JSONArray semantic = jsonObject.getJSONArray(IXREDOR_SEMANTIC);
                    String intent = semantic.getJSONObject(0).getString(IXREDOR_INTENT);
                    JSONArray slots = semantic.getJSONObject(0).getJSONArray(IXREDOR_SLOTS);
                    if (slots.length() == 0 || slots == null) {
                        // With no slots, only RANDOM_SEARCH sends anything. When the answer text
                        // contains "听下", valueStr is that text minus its first two characters and
                        // its last one; a 6-character text keeps the characters at indices 2 to 4.
                        // Otherwise null is passed.
                        if (intent.equalsIgnoreCase(IXREDOR_RANDOM_SEARCH)) {
                            JSONObject answer = jsonObject.getJSONObject("answer");
                            String text = answer.getString("text");
                            String valueStr = null;
                            if (text.contains("听下")) {
                                valueStr = text.substring(2, text.length() - 1);
                            }

                            createProtocol(serviceStr, intent, valueStr);
                        }
                        return true;
                    }

                    // PLAY passes the first slot's value only when the answer text contains "请欣赏".
                    // Other PLAY answers return true without sending anything.
                    if (intent.equalsIgnoreCase(IXREDOR_INTENT_PLAY)) {
                        JSONObject answer = jsonObject.getJSONObject("answer");
                        String text = answer.getString("text");
                        String valueStr = null;
                        if (text.contains("请欣赏")) {
                            int length = slots.getJSONObject(0).getString("value").length();
                            if (length > 0) {
                                valueStr = slots.getJSONObject(0).getString("value");
                            }
                            createProtocol(serviceStr, intent, valueStr);
                        }
                        return true;
                    }

                    // With one slot, its value is the command. With two or more, a first value of
                    // volume_select together with a second slot named percent becomes a
                    // volume_plus request: value 40 becomes "40%", which createProtocol turns into
                    // volume 12 (0.4 × 31 = 12.4).
                    String value = null;
                    if (slots.length() == 1) {
                        value = slots.getJSONObject(0).getString("value");
                        createProtocol(serviceStr, intent, value);
                    }
                    if (slots.length() >= 2) {
                        value = slots.getJSONObject(0).getString("value");
                        String valueNumStr = slots.getJSONObject(1).getString("value");
                        String valueName = slots.getJSONObject(1).getString("name");
                        if ("volume_select".equalsIgnoreCase(value) && "percent".equalsIgnoreCase(valueName)) {
                            createProtocol(serviceStr, IXREDOR_PLAYER_VOLUME_PLUS, valueNumStr + "%");
                        } else {
                            createProtocol(serviceStr, intent, value);
                        }


                    }

                    return true;
                } else if (serviceStr != null && ((serviceStr.equalsIgnoreCase(IXREDOR_MUSICPLAYER)))) {
                    // musicPlayer_smartHome sends semantic and slots as objects, not arrays. Its
                    // command is the insType slot, passed with a null intent so that
                    // createProtocol handles it in its fallback branch.
                    JSONObject semantic = jsonObject.getJSONObject(IXREDOR_SEMANTIC);
                    JSONObject slots = semantic.getJSONObject(IXREDOR_SLOTS);
//                    老版小de可的唛歌控制
                    String value = slots.getString("insType");
                    createProtocol(serviceStr, null, value);
                    return true;
                } else if (serviceStr != null && (serviceStr.equalsIgnoreCase(IXREDOR_MUSICDEMO) || serviceStr.equalsIgnoreCase(IXREDOR_MUSIC_PLAYER))) {
                    // music_demo and music_player use the slot's normValue, not its value. Without
                    // slots, only the intent is passed.
                    JSONArray semantic = jsonObject.getJSONArray(IXREDOR_SEMANTIC);
                    String intent = semantic.getJSONObject(0).getString(IXREDOR_INTENT);
                    JSONArray slots = semantic.getJSONObject(0).getJSONArray(IXREDOR_SLOTS);
                    if (slots.length() == 0 || slots == null) {
                        createProtocol(serviceStr, intent, null);
                    } else {
                        String value = null;
                        value = slots.getJSONObject(0).getString("normValue");
                        createProtocol(serviceStr, intent, value);
                    }
                    return true;
                } else if (serviceStr != null && serviceStr.equalsIgnoreCase(IXREDOR_ZK_CONTROL)) {
                    // zk_control needs at least one slot. The first slot's value is compared by
                    // createZKProtocol with device and scene names, and the result code it returns
                    // is ignored here.
                    JSONArray semantic = jsonObject.getJSONArray(IXREDOR_SEMANTIC);
                    String intent = semantic.getJSONObject(0).getString(IXREDOR_INTENT);
                    JSONArray slots = semantic.getJSONObject(0).getJSONArray(IXREDOR_SLOTS);

                    if (slots.length() > 0) {
                        String value;
                        value = slots.getJSONObject(0).getString("value");
                        createZKProtocol(serviceStr, intent, value);
                        return true;
                    }
                } else if (serviceStr.equalsIgnoreCase(IXREDOR_AUDIO)
                        || serviceStr.equalsIgnoreCase(IXREDOR_INTERNET_AUDIO)) {
                    JSONObject jsonObject1 = new JSONObject(jsonStr);
                    if (jsonStr.contains("url")) {
                        JSONObject data = jsonObject1.getJSONObject("data");
                        JSONArray result = data.getJSONArray("result");
                        JSONObject json = result.getJSONObject(0);
                        String url = json.getString("url");
                    }
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return false;

    }

    /**
     * On JSON-protocol hosts this resumes playback. On others it calls sendPlayPauseMsg without
     * the play/pause flag that createProtocol's pause and play branches pass.
     */
    public static void playMusic() {
        if (MusicUtils.userJsonProtocol(curHost)) {
            CommandUtils.setPlayerResume(hostIp, hostPort, setAddress, curHost);
        } else {
            ProtocolUtils.sendPlayPauseMsg(hostIp, hostPort, setAddress, curHost);
        }
    }


    /**
     * service智能语音的归档
     */
    public static void createProtocol(String serviceResult, String intent, String value) {
        // The order of checks matters. The specific intents (volume plus, mute, unmute, sources,
        // download) are tested first. Only if none of them match, and the intent is null or
        // INSTRUCTION or the value is null, does the fallback branch compare the value with the
        // player commands. Any other intent that comes with a value sends only the status request.
        Log.d("UnderstanderDemo", "service: " + serviceResult);
        Log.d("UnderstanderDemo", "intent: " + intent);
        Log.d("UnderstanderDemo", "value: " + value);
        // Asks for the channel status before every command, whatever the intent.
        ProtocolUtils.getChannelStatus(hostIp, hostPort, setAddress, curHost);
        // 播放进度与总时长（分钟），结果未使用
        try {
            if (curRoom.getPlayTimeHours() != null) {
                int playTime = Integer.valueOf(curRoom.getPlayTimeHours()) * 60
                        + Integer.valueOf(curRoom.getPlayTimeMin());
                int totalTime = Integer.valueOf(curRoom.getHotalTimeHours()) * 60
                        + Integer.valueOf(curRoom.getHotalTimeMin());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Volume values follow ProtocolUtils, where 31 is the value volume_max sends; JSON hosts
        // get the value times 8. "50%" parses to 0.5 and gives 15. The fraction "1/2" is formatted
        // as "0.50" and also gives 15. Any other value raises the room volume by 2 while it is
        // below 30, so 28 becomes 30.
        if (intent != null && intent.equals(IXREDOR_PLAYER_VOLUME_PLUS)) {//音量 +
            try {
                int volume = -1;
                NumberFormat nf = NumberFormat.getPercentInstance();
                if (value != null && value.contains("%")) {


                    Number rate = nf.parse(value);
                    Log.i(TAG, "volumeNumber: " + rate);
                    volume = (int) (rate.doubleValue() * 31);


                } else if (value != null && value.contains("/")) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    String[] strings = value.split("/");

                    // Fraction parts that are not integers throw NumberFormatException, which the
                    // ParseException handler here does not catch.
                    float num = Integer.valueOf(strings[0]) / (float) Integer.valueOf(strings[1]);
                    Log.i(TAG, "num: " + num);
                    volume = (int) (31 * Float.valueOf(df.format(num)));


                } else {
                    volume = curRoom.getVolume();
                    if (volume < 30) {
                        volume = volume + 2;
                    }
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
        } else if (intent != null && (intent.equalsIgnoreCase(IXREDOR_MUTE) || intent.equalsIgnoreCase(IXREDOR_INTENT_music_open_mute))) {
            Log.d(TAG, "sendMutedMsg: " + intent);
            if (MusicUtils.userJsonProtocol(curHost)) {
                CommandUtils.setPlayerMute(hostIp, hostPort, setAddress, true, curHost);
            } else {
                ProtocolUtils.sendMutedMsg(hostIp, hostPort, setAddress, curHost);
            }
        } else if (intent != null && (intent.equalsIgnoreCase(IXREDOR_UNMUTE) || intent.equalsIgnoreCase(IXREDOR_INTENT_music_close_mute))) {
            Log.d(TAG, "sendMutedMsg: " + intent);
            if (MusicUtils.userJsonProtocol(curHost)) {
                CommandUtils.setPlayerMute(hostIp, hostPort, setAddress, false, curHost);
            } else {
                ProtocolUtils.sendMutedMsg(hostIp, hostPort, setAddress, curHost);
            }

        } else if (intent != null && (intent.equals(IXREDOR_SRC_CLOUD) || intent.equals(IXREDOR_INTENT_source_cloud))) {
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
        } else if (intent != null && (intent.equalsIgnoreCase(IXREDOR_DOWNLOAD_MUSIC))) {
            // Downloading needs the room's sound source to be "f" (case ignored); otherwise a
            // toast is shown and nothing is sent. JSON hosts then call setPlayerDownload with -1.
            // Newer net host types use setShareAdd, and the listed host type codes ask for share
            // info.
            if (!"f".equalsIgnoreCase(curRoom.getSoundSrc())) {
                ToastUtils.showToast("非云音乐不支持下载");
                return;
            }
            if (MusicUtils.userJsonProtocol(curHost) && "f".equalsIgnoreCase(curRoom.getSoundSrc())) {
                CommandUtils.setPlayerDownload(hostIp, hostPort, setAddress, -1, curHost);
            } else if (Utils.isNetHost(hostType)) {
                if ("f".equalsIgnoreCase(curRoom.getSoundSrc()) || "7".equalsIgnoreCase(curRoom.getSoundSrc())) {
                    if (Utils.isNewNetHost(hostType)) {
                        CommandUtils.setShareAdd(hostIp, hostPort, setAddress, "http://", curHost);
                        ToastUtils.showToast("开始下载");
                    }
                }
            } else if ("71".equals(hostType) || "7C".equals(hostType) || "7D".equals(hostType)
                    || "0F".equals(hostType) || "73".equals(hostType)) {
                if ("7".equalsIgnoreCase(curRoom.getSoundSrc())) {
                    CommandUtils.getShareInfo(hostIp, hostPort, curHost);
                }
            }

        } else if (intent == null || intent.equalsIgnoreCase(IXREDOR_INSTRUCTION) || value == null) {
            if (value == null) {
                value = intent;
            }
            Log.d("UnderstanderDemo", "createProtocol: " + value);
            // Legacy hosts get previous and next as sendPreNextSongMsg with 0 or 1, and pause and
            // play as sendPlayPauseMsg with 0 or 1.
            if (value.equals(IXREDOR_PLAYER_PAST)) {
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerPrev(hostIp, hostPort, setAddress, curHost);
                } else {
                    ProtocolUtils.sendPreNextSongMsg(hostIp, hostPort, setAddress, 0, curHost);
                }
            } else if (value.equals(IXREDOR_PLAYER_NEXT)) {//下一首
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerNext(hostIp, hostPort, setAddress, curHost);
                } else {
                    ProtocolUtils.sendPreNextSongMsg(hostIp, hostPort, setAddress, 1, curHost);
                }
            } else if (value.equals(IXREDOR_PLAYER_PAUSE)) {//暂停
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerPause(hostIp, hostPort, setAddress, curHost);
                } else {
                    ProtocolUtils.sendPlayPauseMsg(hostIp, hostPort, setAddress, 0, curHost);
                }


            } else if (value.equals(IXREDOR_PLAYER_REPLAY)) {//播放
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerResume(hostIp, hostPort, setAddress, curHost);
                } else {
                    ProtocolUtils.sendPlayPauseMsg(hostIp, hostPort, setAddress, 1, curHost);
                }


            } else if (value.equals(IXREDOR_PLAYER_VOLUME_PLUS)) {//音量 +
                // Here the value is the text "volume_plus", so neither "%" nor "/" matches. The
                // room volume rises by 2 and stops rising once it reaches 30 or more.
                try {
                    int volume = -1;
                    NumberFormat nf = NumberFormat.getPercentInstance();
                    if (value != null && value.contains("%")) {


                        Number rate = nf.parse(value);
                        Log.i(TAG, "volumeNumber: " + rate);
                        volume = (int) (rate.doubleValue() * 31);


                    } else if (value != null && value.contains("/")) {
                        DecimalFormat df = new DecimalFormat("0.00");
                        String[] strings = value.split("/");

                        float num = Integer.valueOf(strings[0]) / (float) Integer.valueOf(strings[1]);
                        Log.i(TAG, "num: " + num);
                        volume = (int) (31 * Float.valueOf(df.format(num)));


                    } else {
                        volume = curRoom.getVolume();
                        if (volume < 30) {
                            volume = volume + 2;
                        }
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


            } else if (value.equals(IXREDOR_PLAYER_VOLUME_MINUS)) {//音量 -

                // Lowers the volume by 2 while it is above 1: 10 becomes 8, 2 becomes 0, and 1
                // stays 1. JSON hosts again get the value times 8.
                int volume = curRoom.getVolume();
                if (volume > 1) {
                    volume = volume - 2;
                }

                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerVolume(hostIp, hostPort, setAddress, volume * 8, curHost);
                } else {
                    ProtocolUtils.sendVolumMsg(hostIp, hostPort, setAddress, volume, curHost);
                }


            } else if (value.equals(IXREDOR_PLAYER_SPEED)) {//快进


            } else if (value.equals(IXREDOR_PLAYER_REWIND)) {//快退

            } else if (value.equals(IXREDOR_PLAYER_MODE_SINGLEE)) {// 单曲循环
                // JSON hosts use mode codes 2 for single, 0 for circle and 1 for random. The
                // legacy call takes only a single-song flag of 1 or 0, so random is sent only to
                // JSON hosts.
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerMode(hostIp, hostPort, setAddress, 2, curHost);
                } else {
                    ProtocolUtils.sendSingleSongMsg(hostIp, hostPort, setAddress, 1, curHost);
                }
            } else if (value.equals(IXREDOR_PLAYER_MODE_CIRCLE) || value.equalsIgnoreCase("order")) {//循环播放

                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerMode(hostIp, hostPort, setAddress, 0, curHost);
                } else {
                    ProtocolUtils.sendSingleSongMsg(hostIp, hostPort, setAddress, 0, curHost);
                }
            } else if (value.equals(IXREDOR_PLAYER_MODE_RANDOM)) {//随机播放

                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerMode(hostIp, hostPort, setAddress, 1, curHost);
                }
            } else if (value.equals(IXREDOR_MUSIC_LIKE)) {//收藏
                Log.d(TAG, "createProtocol: 收藏");
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerLike(hostIp, hostPort, setAddress, -1, 1, curHost);
                } else {
                    ProtocolUtils.sendCollectSong(hostIp, hostPort, setAddress, "01", curHost);
                }
            } else if (value.equals(IXREDOR_PLAYER_DELETE)) {//取消收藏
                Log.d(TAG, "createProtocol: 取消收藏");
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerUnlike(hostIp, hostPort, setAddress, -1, curHost);
                } else {
                    ProtocolUtils.sendCollectSong(hostIp, hostPort, setAddress, "00", curHost);
                }
            } else if (value.equals(IXREDOR_ZONE_OPEN)) {
                MusicUtils.changeChannelPower(hostIp, hostPort, setAddress, 1, curHost);

            } else if (value.equals(IXREDOR_ZONE_CLOSE)) {
                MusicUtils.changeChannelPower(hostIp, hostPort, setAddress, 0, curHost);

            } else if (value.equals(IXREDOR_CLOSE)) {
                MusicUtils.changeChannelPower(hostIp, hostPort, setAddress, 0, curHost);

            } else if (value.equals(IXREDOR_OPEN)) {
                MusicUtils.changeChannelPower(hostIp, hostPort, setAddress, 1, curHost);
            } else if (value.equals(IXREDOR_PARTY_OPEN) || value.equals(IXREDOR_PARTY_CLOSE)) {
            }  else if ("volume_max".equalsIgnoreCase(value)) {//音量最大
                // Sends the top and bottom volume levels directly: 248 (31 × 8) or 31 for the
                // maximum, and 8 (1 × 8) or 1 for the minimum.
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerVolume(hostIp, hostPort, setAddress, 248, curHost);
                } else {
                    ProtocolUtils.sendVolumMsg(hostIp, hostPort, setAddress, 31, curHost);
                }
            }  else if ("volume_min".equalsIgnoreCase(value)) {//音量最小
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerVolume(hostIp, hostPort, setAddress, 8, curHost);
                } else {
                    ProtocolUtils.sendVolumMsg(hostIp, hostPort, setAddress, 1, curHost);
                }
            }else if ("fm_next".equalsIgnoreCase(value)) {//实时监听模式的下一首
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerNext(hostIp, hostPort, setAddress, curHost);
                } else {
                    ProtocolUtils.sendPreNextSongMsg(hostIp, hostPort, setAddress, 1, curHost);
                }
            } else if (intent != null && (intent.equalsIgnoreCase(IXREDOR_MUTE) || intent.equalsIgnoreCase(IXREDOR_INTENT_music_open_mute))) {
                Log.d(TAG, "sendMutedMsg: " + intent);
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerMute(hostIp, hostPort, setAddress, true, curHost);
                } else {
                    ProtocolUtils.sendMutedMsg(hostIp, hostPort, setAddress, curHost);
                }
            } else if (intent != null && (intent.equalsIgnoreCase(IXREDOR_UNMUTE) || intent.equalsIgnoreCase(IXREDOR_INTENT_music_close_mute))) {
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
     * 控制音量
     */
    public static void setMusicVolume(int volume) {
        // Takes a volume on the legacy scale and multiplies it by 8 for JSON hosts, so 20 is sent
        // as 160.
        if (MusicUtils.userJsonProtocol(curHost)) {
            CommandUtils.setPlayerVolume(hostIp, hostPort, setAddress, volume * 8, curHost);
        } else {
            ProtocolUtils.sendVolumMsg(hostIp, hostPort, setAddress, volume, curHost);
        }
    }


    /**
     * 单个主机的播放
     */
    public static void createProtocol2(String serviceResult, String intent, String value) {
        // Only PLAY and RANDOM_SEARCH start a song search. value is the search text; the numbers
        // 0, 0 and 10 are passed as they stand.
        if (intent != null && (intent.equalsIgnoreCase(IXREDOR_PLAYER_PLAY) || intent.equalsIgnoreCase(IXREDOR_RANDOM_SEARCH))) {
            CommandUtils.searchSongs(hostIp, hostPort, setAddress, value, 0, 0, 10, curHost);
        }

    }

    //点歌
    public static void playMusic(int musicId, int id) {
        // Switches the zone to source 5, the number createProtocol uses for the cloud source, and
        // then asks it to play musicId. Both calls go to the static target.
        CommandUtils.setSource(hostIp, hostPort, setAddress, 5, curHost);
        CommandUtils.playMusicMsg(hostIp, hostPort, musicId, id, 5, setAddress, curHost);
    }


    /**
     * Returns 1 on success or when there was nothing to check, 0 when no device has the given name
     * or the intent is unknown, and -1 when no scene has the given name. A match is marked with 2
     * inside the method and turned back into 1 at the end. Requests whose service is not
     * zk_control return 1 without sending anything.
     */
    public static int createZKProtocol(String service, String intent, String value) {
        Log.d("UnderstanderDemo", "createZKProtocol: " + intent);
        int flag = 1;
        if (service.equalsIgnoreCase(IXREDOR_ZK_CONTROL)) {
            // All lights on and off go to curZKHost as scene ids "0c" and "0d"; openAllScene sends
            // the same ids for 全开 and 全关.
            if (intent.equals(IXREDOR_OPEN_ALL_LIGHT)) {

                ProtocolUtils.OpenSceneMsg("0c", curZKHost);

            } else if (intent.equals(IXREDOR_CLOSE_ALL_LIGHT)) {

                ProtocolUtils.OpenSceneMsg("0d", curZKHost);

            } else if (intent.equals(IXREDOR_OPEN_DEVICE)) {
                if (deviceInfos != null && deviceInfos.size() > 0) {
                    for (int i = 0; i < deviceInfos.size(); i++) {
                        DeviceInfo deviceInfo = deviceInfos.get(i);
                        // Names are compared ignoring case, and every device with a matching name
                        // is sent the command, so duplicate names all switch. The hex device type
                        // picks the on status: type "09" gets 51, "08" gets 40, and any other type
                        // gets 1.
                        if (deviceInfo.getDeviceName().equalsIgnoreCase(value)) {
                            int type = Integer.parseInt(deviceInfo.getDeviceType(), 16);
                            if (type == 9) {
                                ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, 51, curZKHost);

                            } else if (type == 8) {

                                ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, 40, curZKHost);

                            } else {
                                ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, 1, curZKHost);
                            }
                            flag = 2;
                        }

                    }
                    if (flag == 2) {
                        flag = 1;
                    } else {
                        flag = 0;
                    }
                }
            } else if (intent.equals(IXREDOR_CLOSE_DEVICE)) {
                // Closing sends status 0 to every device with a matching name, whatever its type;
                // the pause branch below sends 2 in the same way.
                if (deviceInfos != null && deviceInfos.size() > 0) {
                    for (int i = 0; i < deviceInfos.size(); i++) {
                        DeviceInfo deviceInfo = deviceInfos.get(i);
                        if (deviceInfo.getDeviceName().equalsIgnoreCase(value)) {
                            ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, 0, curZKHost);
                            flag = 2;
                        }
                    }
                    if (flag == 2) {
                        flag = 1;
                    } else {
                        flag = 0;
                    }
                }

            } else if (intent.equals(IXREDOR_PAUSE_DEVICE)) {
                if (deviceInfos != null && deviceInfos.size() > 0) {
                    for (int i = 0; i < deviceInfos.size(); i++) {
                        DeviceInfo deviceInfo = deviceInfos.get(i);
                        if (deviceInfo.getDeviceName().equalsIgnoreCase(value)) {
                            ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, 2, curZKHost);
                            flag = 2;
                        }
                    }
                    if (flag == 2) {
                        flag = 1;
                    } else {
                        flag = 0;
                    }
                }
            } else if (intent.equals(IXREDOR_OPEN_SCENE) || intent.equals(IXREDOR_CLOSE_SCENE)) {
                // Expects sceneInfos to be non-null. Every scene with a matching name is opened.
                // The words 全开 and 全关 also go to all controller hosts through openAllScene, and
                // the flag then shows only whether any host has scenes, replacing a match found in
                // the loop.
                if (sceneInfos.size() > 0) {
                    for (int i = 0; i < sceneInfos.size(); i++) {
                        SceneInfo sceneInfo = sceneInfos.get(i);
                        if (sceneInfo.getSceneName().equalsIgnoreCase(value)) {
                            ProtocolUtils.OpenSceneMsg(sceneInfo.getSceneId(), curZKHost);
                            flag = 2;
                        }
                    }
                    if (TextUtils.equals(value,"全开")){
                        openAllScene("0c");
                        flag = hasSceneinfos();
                        Log.d(TAG, "createZKProtocol: 全开" + (flag==2));
                    }else if (TextUtils.equals(value,"全关")){
                        openAllScene("0d");
                        flag = hasSceneinfos();
                        Log.d(TAG, "createZKProtocol: 全关" + (flag==2));
                    }
                    if (flag == 2) {
                        flag = 1;
                    } else {
                        flag = -1;
                    }
                }
            } else {
                flag = 0;
            }
        }
        return flag;
    }

    /**
     * Returns 2 if any controller host in the application's list has at least one scene, and 1
     * otherwise. This matches createZKProtocol's internal match marker, and the combined list is
     * used only for its size.
     */
    private static int hasSceneinfos() {
        int is = 1;
        IxredorApplication application = IxredorApplication.getInstance();
        ArrayList<SearchHostInfo> zkHostList = application.zkHostList;
        java.util.ArrayList<SceneInfo> sceneInfos= new ArrayList<>();
        for (SearchHostInfo searchHostInfo : zkHostList) {
            if (searchHostInfo.sceneInfos.size()>0){
                sceneInfos.addAll(searchHostInfo.sceneInfos);
            }
        }
        if (sceneInfos.size()>0){
            is = 2;
        }
        return is;
    }

    /**
     * Sends an all-scene command to each controller host that is on the LAN (isLan is not 0) or
     * has the current controller's uuid. Hosts of type "0F" get CommandUtils.controlAllSmart with
     * application.zkHostInfo: "0c" and "0d" use first argument 1, "10" and "11" use 5, and on or
     * off is 1 or 0.
     */
    private static void openAllScene(String sceneId) {
        IxredorApplication application = IxredorApplication.getInstance();
        ArrayList<SearchHostInfo> zkHostList = application.zkHostList;
        for (SearchHostInfo searchHostInfo : zkHostList) {
            if (searchHostInfo.getIsLan() != 0 || searchHostInfo.getUuid().equalsIgnoreCase(application.zkHostInfo.getUuid())){

                if (searchHostInfo.getHostType().equalsIgnoreCase("0F")) {
                    if (sceneId.equalsIgnoreCase("0c")) {
                        CommandUtils.controlAllSmart(1, 0xff, 1, application.zkHostInfo);
                    } else if (sceneId.equalsIgnoreCase("0d")) {
                        CommandUtils.controlAllSmart(1, 0xff, 0, application.zkHostInfo);
                    } else if (sceneId.equalsIgnoreCase("10")) {
                        CommandUtils.controlAllSmart(5, 0xff, 1, application.zkHostInfo);
                    } else if (sceneId.equalsIgnoreCase("11")) {
                        CommandUtils.controlAllSmart(5, 0xff, 0, application.zkHostInfo);
                    }
                }else {
                    // Other hosts get a DeleteSceneModel message carrying the scene id, sent over
                    // the shared UDP socket to the host's own IP. An IOException is printed and
                    // the loop goes on to the next host.
                    DeleteSceneModel model = new DeleteSceneModel("00", sceneId,
                            "02");
                    DatagramSocket socket = IxredorSocket.getInstance().getSocket();
                    try {
                        IxredorTimeTask task = new IxredorTimeTask(socket, searchHostInfo.getHostIp(),
                                CommConst.SERVER_PORT, null);
                        task.sendMessage(model.getTranMessage(), searchHostInfo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }


    /**
     * Acts on a device or scene object the caller has already chosen. If the object type does not
     * fit the intent, nothing is sent and 1 is still returned. It returns 2 when brightness or
     * colour is asked of a device whose hex type is not 9 or 8, or when value is null, and 0 for
     * an unknown intent.
     */
    public static int createZKProtocol2(String service, String intent, String value, Object obj) {
        int flag = 1;
        Log.d("UnderstanderDemo: 223d", "intent: " + intent);
        Log.d("UnderstanderDemo: 223d", "value: " + value);
        if (obj instanceof DeviceInfo) {
            Log.d("UnderstanderDemo: 223d", "name: " + ((DeviceInfo) obj).getDeviceName());
        }

        if (intent.equals(IXREDOR_OPEN_DEVICE)) {//打开设备
            if (obj instanceof DeviceInfo) {
                DeviceInfo deviceInfo = (DeviceInfo) obj;
                ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, 1, curZKHost);

            }

        } else if (intent.equals(IXREDOR_CLOSE_DEVICE)) {//关闭设备
            if (obj instanceof DeviceInfo) {
                DeviceInfo deviceInfo = (DeviceInfo) obj;
                ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, 0, curZKHost);
            }

        } else if (intent.equals(IXREDOR_PAUSE_DEVICE)) {//暂停设备
            if (obj instanceof DeviceInfo) {
                DeviceInfo deviceInfo = (DeviceInfo) obj;
                ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, 2, curZKHost);
            }
        } else if (intent.equals(IXREDOR_OPEN_SCENE) || intent.equals(IXREDOR_CLOSE_SCENE)) {//打开场景
            if (obj instanceof SceneInfo) {
                SceneInfo sceneInfo = (SceneInfo) obj;
                ProtocolUtils.OpenSceneMsg(sceneInfo.getSceneId(), curZKHost);
            }
        } else if (intent.equals(IXREDOR_CHANGE_DEVICE_LIGHT_ADD)) {//调亮
            if (obj instanceof DeviceInfo) {
                DeviceInfo deviceInfo = (DeviceInfo) obj;
                int brightness = -1;
                // Brightness starts from the device status parsed as hex, so "1E" is 30. Rules are
                // tried in order: "60%" gives 30; "1/4" gives 12 (0.25 × 50 = 12.5); the 亮一点
                // phrases add 10, capped at 50; 最亮 and 百分之一百 give 50; the other 百分之 words give
                // tenths of 50, so 百分之三十 gives 15; 十 gives 10.
                if (value != null && Integer.parseInt(deviceInfo.getDeviceType(), 16) == 9) {
                    int tempStatus = Integer.valueOf(deviceInfo.getDeviceStatus(), 16);
                    try {
                        // The integer is parsed first but used only when none of the text rules
                        // above match, so "35" sets the level to 35. Text that is neither a number
                        // nor a known phrase adds 10, capped at 50.
                        brightness = Integer.parseInt(value);
                    } catch (NumberFormatException e) {
                        brightness = -1;
                    }
                    if (value != null && value.contains("%")) {
                        value = value.replaceAll("%", "");
                        float rate = Float.valueOf(value) / 100;

                        tempStatus = (int) (50 * rate);


                    } else if (value.contains("/")) {
                        DecimalFormat df = new DecimalFormat("0.00");
                        String[] strings = value.split("/");

                        float num = Integer.valueOf(strings[0]) / (float) Integer.valueOf(strings[1]);
                        tempStatus = ((int) (50 * Float.valueOf(df.format(num))));


                    } else if (value != null && (value.equalsIgnoreCase("亮一点") || value.equalsIgnoreCase("再亮一点") || value.equalsIgnoreCase("还亮一点"))) {
                        if (tempStatus < 50) {
                            tempStatus += 10;
                        }

                        if (tempStatus > 50) {
                            tempStatus = 50;
                        }

                    } else if (value != null && value.equalsIgnoreCase("最亮")) {
                        tempStatus = 50;


                    } else if (value != null && value.equalsIgnoreCase("百分之十")) {

                        tempStatus = (int) (50 * 0.1f);


                    } else if (value != null && value.equalsIgnoreCase("百分之二十")) {

                        tempStatus = (int) (50 * 0.2f);


                    } else if (value != null && value.equalsIgnoreCase("百分之三十")) {

                        tempStatus = (int) (50 * 0.3f);


                    } else if (value != null && value.equalsIgnoreCase("百分之四十")) {

                        tempStatus = (int) (50 * 0.4f);


                    } else if (value != null && value.equalsIgnoreCase("百分之五十")) {

                        tempStatus = (int) (50 * 0.5f);


                    } else if (value != null && value.equalsIgnoreCase("百分之七十")) {

                        tempStatus = (int) (50 * 0.7f);


                    } else if (value != null && value.equalsIgnoreCase("百分之八十")) {

                        tempStatus = (int) (50 * 0.8f);


                    } else if (value != null && value.equalsIgnoreCase("百分之六十")) {

                        tempStatus = (int) (50 * 0.6f);


                    } else if (value != null && value.equalsIgnoreCase("百分之九十")) {

                        tempStatus = (int) (50 * 0.9f);


                    } else if (value != null && value.equalsIgnoreCase("百分之一百")) {

                        tempStatus = 50;


                    } else if (value != null && value.equalsIgnoreCase("十")) {
                        tempStatus = 10;
                    } else if (brightness != -1) {
                        tempStatus = brightness;
                    } else {
                        if (tempStatus < 50) {
                            tempStatus += 10;
                        }
                        if (tempStatus > 50) {
                            tempStatus = 50;
                        }
                    }
                    ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo,
                            tempStatus, curZKHost);
                    flag = 1;
                } else {
                    flag = 2;
                }
            }

        } else if (intent.equals(IXREDOR_CHANGE_DEVICE_LIGHT_SUB)) {//调暗
            if (obj instanceof DeviceInfo) {
                DeviceInfo deviceInfo = (DeviceInfo) obj;
                // Expects a type-9 device. A percent sets the level directly, so "30%" gives 15.
                // Any other text lowers the level by 10 while it is above 0, and 最暗 then sets it
                // to 0. A result below zero is raised to 0, so 5 lowered by 10 ends at 0.
                if (value != null && Integer.parseInt(deviceInfo.getDeviceType(), 16) == 9) {
                    int tempStatus = Integer.valueOf(deviceInfo.getDeviceStatus(), 16);
                    if (value != null && value.contains("%")) {
                        value = value.replaceAll("%", "");

                        float rate = Float.valueOf(value) / 100;


                        tempStatus = (int) (50 * rate);


                    } else if (!(value.equalsIgnoreCase("暗一点") || value.equalsIgnoreCase("再暗一点") || value.equalsIgnoreCase("还暗一点"))) {
                        if (tempStatus > 0) {
                            tempStatus -= 10;
                        }
                    }
                    if (value != null && value.equalsIgnoreCase("最暗")) {
                        tempStatus = 0;
                    } else if (value != null && (value.equalsIgnoreCase("暗一点") ||
                            value.equalsIgnoreCase("再暗一点") || value.equalsIgnoreCase("还暗一点"))) {

                        if (tempStatus > 0) {
                            tempStatus -= 10;
                        }


                    }

                    if (tempStatus <= 0) {
                        tempStatus = 0;
                    }


                    ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo,
                            tempStatus, curZKHost);
                    flag = 1;
                } else {
                    flag = 2;
                }


            }

        } else if (intent.equals(IXREDOR_CHANGE_DEVICE_COLOR)) {//改变颜色
            if (obj instanceof DeviceInfo) {
                DeviceInfo deviceInfo = (DeviceInfo) obj;
                // Only devices of hex type 8 take a colour. The first colour word found, in the
                // Red-to-Brown order, is sent as its status code. A value with no colour word
                // sends nothing but still returns 1.
                int nodeType = Integer.parseInt(deviceInfo.getDeviceType(), 16);
                if (value != null && Integer.parseInt(deviceInfo.getDeviceType(), 16) == 8) {
                    if (value.contains(COLOR_TEXT_Red)) {
                        ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, COLOR_STATE_Red, curZKHost);
                    } else if (value.contains(COLOR_TEXT_White)) {
                        ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, COLOR_STATE_White, curZKHost);

                    } else if (value.contains(COLOR_TEXT_Black)) {
                        ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, COLOR_STATE_Black, curZKHost);

                    } else if (value.contains(COLOR_TEXT_Green)) {
                        ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, COLOR_STATE_Green, curZKHost);

                    } else if (value.contains(COLOR_TEXT_Blue)) {
                        ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, COLOR_STATE_Blue, curZKHost);

                    } else if (value.contains(COLOR_TEXT_Cyan)) {
                        ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, COLOR_STATE_Cyan, curZKHost);

                    } else if (value.contains(COLOR_TEXT_Purple)) {
                        ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, COLOR_STATE_Purple, curZKHost);

                    } else if (value.contains(COLOR_TEXT_Yellow)) {
                        ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, COLOR_STATE_Yellow, curZKHost);

                    } else if (value.contains(COLOR_TEXT_Gray)) {
                        ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, COLOR_STATE_Gray, curZKHost);

                    } else if (value.contains(COLOR_TEXT_Brown)) {
                        ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, COLOR_STATE_Brown, curZKHost);

                    }
                    flag = 1;
                } else {
                    flag = 2;
                }

            }

        } else if (intent.equalsIgnoreCase(IXREDOR_infared_open)) {     //红外设备控制
            if (obj instanceof DeviceInfo) {
                DeviceInfo deviceInfo = (DeviceInfo) obj;
                SearchHostInfo host = deviceInfo.getHost();
                RemoteNode remoteNode = (RemoteNode) deviceInfo.getObj();
                // For remotes that IRKeyValue.getTypeInId maps to 2, every command sends the whole
                // stored air-conditioner state. Power is set to 1 and the key to 1 before the
                // words are checked, and 开关 also selects mode 5.
                if (IRKeyValue.getTypeInId(remoteNode.type) == 2) {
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
                        // If airTemperature is "27" and 25 is stored, key 6 is sent and 27 is
                        // stored; "23" sends key 7. The stored value is updated in both cases.
                        if (Integer.parseInt(airTemperature) > mTemperature) {
                            mKey = 6;
                        } else {
                            mKey = 7;
                        }
                        mTemperature = Integer.parseInt(airTemperature);

                    } else if (value.contains("风速")) {
                        // Wind speed uses key 3 and takes the rate from words in airTemperature:
                        // 强劲风 gives 4, 中风 3, 低风 2 and 自动 1. With none of these words, the previous
                        // rate is kept.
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

                    CommandUtils.setAirRemote(host.getHostIp(), CommConst.SERVER_PORT, "00",
                            (remoteNode.remoteId), getKeyInDeviceType(remoteNode), "", 1, "",
                            mPower,
                            mTemperature, mWindRate, mWindDirection, mAutomaticWindDirection, mMode,
                            mKey, host);
                } else if (IRKeyValue.getTypeInId(remoteNode.type) == 1) {
                    // Remotes that map to 1 react only to 频道, sent as key 0x2003, and 音量, sent as
                    // key 0x2009. Any other wording sends nothing.
                    if (value.contains("频道")) {
                        CommandUtils.setRemote(host.getHostIp(),
                                host.getHostPort(), "00", (remoteNode.remoteId), 0x2003, "", 1, "",
                                host);
                    } else if (value.contains("音量")) {
                        CommandUtils.setRemote(host.getHostIp(),
                                host.getHostPort(), "00", (remoteNode.remoteId), 0x2009, "", 1, "",
                                host);
                    }

                } else {
                    // Any other remote type sends the single key that getKeyInDeviceType chooses,
                    // whatever the value says.
                    CommandUtils.setRemote(host.getHostIp(),
                            host.getHostPort(), "00", (remoteNode.remoteId),
                            getKeyInDeviceType(remoteNode), "", 1, "", host);
                }
            }

        } else if (intent.equalsIgnoreCase(IXREDOR_infared_close)) {     //关闭红外设备
            if (obj instanceof DeviceInfo) {
                DeviceInfo deviceInfo = (DeviceInfo) obj;
                SearchHostInfo host = deviceInfo.getHost();
                RemoteNode remoteNode = (RemoteNode) deviceInfo.getObj();
                // Switching off sends power 0 and key 0 but keeps the stored temperature, rate,
                // direction and mode, so later air-conditioner commands reuse them.
                if (IRKeyValue.getTypeInId(remoteNode.type) == 2) {

                    mPower = 0;
                    mKey = 0;
                    CommandUtils.setAirRemote(host.getHostIp(),
                            host.getHostPort(), "00", (remoteNode.remoteId),
                            getKeyInDeviceType(remoteNode), "", 1, "", mPower, mTemperature,
                            mWindRate, mWindDirection, mAutomaticWindDirection, mMode, mKey, host);

                } else {
                    CommandUtils.setRemote(host.getHostIp(),
                            host.getHostPort(), "00", (remoteNode.remoteId),
                            getKeyInDeviceType(remoteNode), "", 1, "", host);
                }
            }

        } else {
            flag = 0;
        }

        return flag;
    }


    /**
     * Non-M7 hosts get an AllOpenModel for the current zone with flag 1, sent over the shared
     * socket. M7 hosts get CommandUtils.setParty, whose first argument is setAddress without its
     * first character, parsed as a decimal integer; a remainder that is not decimal throws
     * NumberFormatException.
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
            CommandUtils.setParty(Integer.parseInt(setAddress.substring(1)),
                    3,
                    hostIp,
                    hostPort,
                    setAddress,
                    curHost);
        }
    }

    /**
     * Maps a remote's type to one key code: 0x2000 gives 0x200b, 0xC000 gives 0xC001, type 0 gives
     * 0xC8 (200), and any type not listed gives -1. The callers pass the result on unchanged.
     */
    private static int getKeyInDeviceType(RemoteNode remoteNode) {
        int type = remoteNode.type;
        int in = -1;
        in = type == 0x2000 ? 0x200b :
                type == 0xC000 ? 0xC001 :
                        type == 0x4000 ? 0x4001 :
                                type == 0x2100 ? 0x2101 :
                                        type == 0x8000 ? 0x8001 :
                                                type == 0xA000 ? 0xA001 :
                                                        type == 0x6000 ? 0x600b :
                                                                type == 0x2900 ? 0x290b :
                                                                        type == 0x000 ? 0xC8 : -1;
        return in;
    }


}
