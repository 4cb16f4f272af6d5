/*
 * Shows a bottom-sheet dialog with a hold-to-talk button that sends speech to an AIUI agent and
 * turns each understood intent into an action: control messages to ZK hosts, infrared remotes,
 * music zones and doorbells, media playback, or a spoken reply. Results arrive on mAIUIListener,
 * pass through parseAIUIUnderstands, and end as UnderstanderNode rows in nodeList plus a TTS
 * answer. Host replies come back as broadcasts to UnderstanderReceiver, which forwards them to
 * mHandler by message code. On each connect and on host changes, uploadDynamicData and the sync
 * methods upload the names of hosts, devices, scenes, groups, remotes and music zones, so that
 * spoken commands can use those names. The selected host, room and air-conditioner state live in
 * static fields of IxredorVoiceUtils and in the lists held by IxredorApplication.
 */
package cn.ixredor.jsb.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import cn.ixredor.jsb.CameraActivity3;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.GetBroadAddress;
import cn.ixredor.jsb.common.IRKeyValue;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.UnderstanderAdapter;
import cn.ixredor.jsb.common.UnderstanderNode;
import cn.ixredor.jsb.common.IxredorVoiceUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.json.RemoteNode;
import cn.ixredor.jsb.json.RemoteNodeAck;
import cn.ixredor.jsb.json.RemoteNodeArgAck;
import cn.ixredor.jsb.mode.AllCloseModel;
import cn.ixredor.jsb.mode.AllOpenModel;
import cn.ixredor.jsb.mode.SearchHostModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.GroupInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SceneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.vlc.Audio;
import cn.ixredor.jsb.vlc.AudioSend;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;
import com.iflytek.aiui.AIUIMessage;
import com.iflytek.aiui.AIUISetting;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RequestListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.speech.WakeuperListener;
import com.iflytek.speech.WakeuperResult;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.videolan.vlc.PlaybackService;
import org.videolan.vlc.media.MediaUtils;

// Dialog fragment that drives voice understanding through the AIUI service.
public class AIUIFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Message codes for mHandler. UnderstanderReceiver posts BUTTON_SET, REMOTE_LIST,
     * ACTION_WIFI_APLIST and MUSIC_INFO_CHANGE. The network-change path posts UPDATE_HOST 5 s
     * later, and 222 after 3 s.
     */
    private static final int BUTTON_SET=7;
    private static final int ACTION_WIFI_APLIST=4;
    private static final int REMOTE_LIST=5;
    private  static final int MUSIC_INFO_CHANGE=6;
    private static final int UPDATE_HOST = 1234;
    /**
     * Read by setTTSParam for speed, pitch, volume and stream type. It is opened in initLayout, so
     * no speech may start before the layout has been bound.
     */
    private SharedPreferences mSharedPreferences;
    private SpeechSynthesizer mTts;
    private Toast mToast;
    /**
     * Picks the branch in setTTSParam. Nothing in this class reassigns it, so the cloud settings,
     * with voicer as the speaker, are the ones applied.
     */
    private String mEngineType = "cloud";
    private String voicer = "xiaoyan";
    /**
     * Readable summary built by the wake-up listener. It is shown as a tip after each wake-up
     * result, or replaced by an error text when the result is not JSON.
     */
    private String resultString;
    private ListView qaListView;
    /**
     * Conversation rows shared by reference with the adapter. The code appends to this list and
     * then calls refreshListView, and a row click indexes into it by position. No row is ever
     * removed here, so positions stay stable for the life of the fragment.
     */
    private ArrayList<UnderstanderNode> nodeList = new ArrayList<UnderstanderNode>();
    /**
     * Songs from the last list.search reply. processRandomSong clears it, the ACTION_WIFI_APLIST
     * handler appends to it and plays the first entry, and dialogList offers it by index.
     */
    private ArrayList<Music> musicList = new ArrayList<Music>();
    private ImageView cancelAi;
    private LinearLayout layoutTips;
    private ImageView voiceIcon;
    private UnderstanderAdapter adapter;
    /**
     * Audio thread created on the first playUrl call and given handler. Its message 1000 triggers
     * audioSend. Later playUrl calls reuse the thread and only request playback.
     */
    private Audio mReceiverThread;
    protected PlaybackService mService;
    IxredorVoiceUtils ixredorVoiceUtils;
    private int startUpload;
    /**
     * Sender IP of the last reply from the selected host. It persists between broadcasts and is
     * written into each wrapper that UnderstanderReceiver builds.
     */
    private String backIp;
    /**
     * Channel of the last reply, parsed from hex. A ChannelId of "F", or one that fails to parse,
     * keeps the previous value, so a wrapper can carry a channel from an earlier reply.
     */
    private int backChannelId;
    /**
     * Registered once in init and unregistered in onDestroyView. It is set back to null there, so
     * a later init registers it again instead of skipping.
     */
    private UnderstanderReceiver receiver;
    /**
     * Loading dialog created lazily by dialogShow. cancelDialog dismisses it and drops the
     * reference only while it is showing.
     */
    private ProgressDialog mDialog;
    private String keep_alive = "1";
    private String ivwNetMode = "0";
    private static String TAG = AIUIFragment.class.getSimpleName();
    private boolean wrapContent = true;
    private int curThresh = 1550;
    private int isStartWake = 0;
    /**
     * Created by createAgent and released by destroyAgent. Every sync method returns early with a
     * tip while it is null.
     */
    private AIUIAgent mAIUIAgent = null;
    private SearchHostModel searchhost;// 搜索设备
    /**
     * Shared socket from IxredorSocket. It is fetched again on each searchHost call and handed to
     * the IxredorTimeTask that sends the search.
     */
    private DatagramSocket socket;
    private IxredorTimeTask timeTask;
    /**
     * Static, so it is shared by every instance of the fragment. A wake-up result sets it to 1,
     * and nothing in this class sets it back.
     */
    private static int isWaked = 0;
    // 初始为闲置状态
    private int mAIUIState = 1;
    /**
     * Session id of the last successful schema upload, read by syncQuery. A failed upload clears
     * it, so no status query is sent for that upload.
     */
    private String mSyncSid = "";
    /**
     * Device, scene and group lists of every controllable ZK host, flattened into one list each.
     * uploadDynamicData rebuilds them from empty on every call. The light and group smart-home
     * branch of parseAIUIUnderstands searches them.
     */
    private ArrayList<DeviceInfo> mDeviceInfos = new ArrayList<DeviceInfo>();
    private ArrayList<SceneInfo> mSceneInfos = new ArrayList<SceneInfo>();
    private ArrayList<GroupInfo> mGroupInfos = new ArrayList<GroupInfo>();
    private ImageView mIvAiAnim;
    private AnimationDrawable mAnimationDrawable;
    private String hostMachineIP;
    /**
     * Hosts of type "75" taken from application.hostList, with duplicates removed by uuid.
     * checkInfraed adds to it, and nothing in this class ever removes an entry.
     */
    private List<SearchHostInfo> infaredHostList=new ArrayList<>();
    /**
     * One DeviceInfo per remote reported in a remote.list reply, with the RemoteNode kept as its
     * obj. findRemoteDeviceInList removes duplicates. Infrared, air-control and TV commands search
     * this list.
     */
    private List<DeviceInfo> remoteDevices=new ArrayList<>();
    /**
     * RemoteNodes deduplicated by remoteId alone. The same id reported by two hosts is kept once
     * here but twice in remoteDevices.
     */
    private List<RemoteNode> remoteNodes=new ArrayList<>();
    /**
     * Hosts of type "76". initCameraList rebuilds it before each doorbell command, and
     * dialogCameraList reads it by index.
     */
    private ArrayList<SearchHostInfo> cameraList = new ArrayList<SearchHostInfo>();
    /**
     * Newline-separated name records for remotes, in the form that syncRemoteName uploads. The
     * field keeps its text between calls, which is why the builders clear it before a full
     * rebuild.
     */
    private String remoteData="";
    private IxredorApplication application;
    /**
     * True between the connect event (13) and either the disconnect event (14) or destroyAgent.
     * While it is false, every name upload is skipped and the busy toast on idle is not shown.
     */
    private boolean isConnectedAIUI=false;
    public static final String errorTip = "请确认是否有在 aiui.xfyun.cn 配置语义。（另外，" +
            "已开通语义，但从1115（含1115）以前的SDK更新到1116以上版本SDK后，语义需要重新" +
            "到 aiui.xfyun.cn 配置）";

    /**
     * Receives all agent events on one callback. Most cases only set a tip. The connect event
     * starts the name upload, result events feed parseAIUIUnderstands, and command replies close
     * the upload-and-query loop.
     */
    private final AIUIListener mAIUIListener = new AIUIListener() {

        @Override
        public void onEvent(AIUIEvent event) {
            Log.d("taggggg", "onEvent: "+event.eventType);
            switch (event.eventType) {
                case 13:
                    //已连接服务器
                    showTip("已连接服务器");
                    isConnectedAIUI=true;
                    // Runs after the flag is set. Without that order, uploadDynamicData would
                    // still build the lists but would send nothing.
                    uploadDynamicData();
                    break;

                // After a disconnect, name uploads and the busy notice on idle stop until the next
                // connect event.
                case 14:
                    //与服务器断连
                    isConnectedAIUI=false;
                    showTip("与服务器断连");
                    break;

                case 4:
                    //进入识别状态
                    showTip("进入识别状态");
                    break;

                case 5:
                    // 休眠时停止理解
                    stopUnderstand();
                    break;

                case 6:
                    // Any arg1 other than 0 or 2 shows only arg2, as a bare number.
                    if (0 == event.arg1) {
                        //找到vad_bos
                        showTip("找到vad_bos");
                    } else if (2 == event.arg1) {
                        //找到vad_eos
                        showTip("找到vad_eos");
                    } else {
                        showTip("" + event.arg2);
                    }
                    break;

                // Result events. info is JSON whose data[0].params.sub names the kind of result,
                // and whose data[0].content[0].cnt_id is the key of the payload bytes in
                // event.data. Only "nlp" payloads are parsed. Any other kind just stops recording.
                case 1:
                    try {
                        JSONObject bizParamJson = new JSONObject(event.info);
                        JSONObject data = bizParamJson.getJSONArray("data").getJSONObject(0);
                        JSONObject params = data.getJSONObject("params");
                        JSONObject content = data.getJSONArray("content").getJSONObject(0);
                        if ("nlp".equals(params.optString("sub"))) {
                            if (content.has("cnt_id")) {
                                String cnt_id = content.getString("cnt_id");
                                // The payload is read as UTF-8 from the bundle under the cnt_id
                                // key. An empty payload ends handling at once, without stopping
                                // the recording.
                                String cntStr = new String(event.data.getByteArray(cnt_id), "utf-8");
                                if (TextUtils.isEmpty(cntStr)) return;
                                Log.d(TAG, "cntStr: " + cntStr);
                                //解析到的语义json
                                JSONObject understandResult = new JSONObject(cntStr);
                                // Recording stops before the intent is handled, whatever the
                                // intent turns out to be. The next press of the talk button starts
                                // recording again.
                                stopUnderstand();
                                String jsonStr = understandResult.optString("intent");
                                // Intent strings of five characters or fewer, such as "{}" with 2,
                                // get no reply. Longer ones first stop any speech in progress and
                                // are then parsed with parseOrPress true, so their row is added
                                // and the answer is spoken.
                                if (jsonStr.length() > 5) {
                                    stopTTSSpeak();
                                    parseAIUIUnderstands(jsonStr, true);
                                }
                                Log.i(TAG, jsonStr);
                            }
                        } else {
                            stopUnderstand();
                        }
                    } catch (Throwable e) {
                        // Any failure while reading the result is only logged, including a missing
                        // key, bad JSON or a null bundle entry. A malformed result therefore gets
                        // no reply.
                        Log.e(TAG, "onEvent: 报错了报错了报错了报错了报错了" + e.getMessage());
                    }
                    break;

                // Error events log the code and info and show a network toast. Recording is not
                // stopped here.
                case 2:
                    Log.d(TAG, "onEvent: error" + event.arg1 + event.info);
                    ToastUtils.showToast("网络异常，请稍后再试！");
                    break;

                case 11:
                    //开始录音
                    showTip("已开始录音");
                    break;

                case 12:
                    //停止录音
                    showTip("已停止录音");
                    break;

                case 3:    // 状态事件
                {
                    mAIUIState = event.arg1;

                    // Falling back to idle while still connected is shown to the user as a busy
                    // notice. While disconnected, it only sets a tip.
                    if (1 == mAIUIState) {
                        // 闲置状态，AIUI未开启
                        if (isConnectedAIUI) {
                            ToastUtils.showToast("系统繁忙，请稍后再试");
                        }
                        showTip("STATE_IDLE");
                    } else if (2 == mAIUIState) {
                        // AIUI已就绪，等待唤醒
                        showTip("STATE_READY");
                    } else if (3 == mAIUIState) {
                        // AIUI工作中，可进行交互
                        showTip("STATE_WORKING");
                    }
                }
                break;
                // Command replies. arg1 13 answers the type-13 sync messages sent by the sync
                // methods, and arg1 24 answers syncQuery. Only sync_dtype 3 for uploads and
                // sync_dtype 4 for queries are handled. Any other dtype breaks out without a tip.
                case 8: {
                    if (13 == event.arg1) {
                        int dtype = event.data.getInt("sync_dtype", -1);
                        int retCode = event.arg2;
                        if (dtype != 3) {
                            break;
                        }
                        // A successful upload keeps its sid and queries its status at once. This
                        // gives the sequence upload, reply, query, reply.
                        if (retCode == 0) {
                            mSyncSid = event.data.getString("sid");
                            String tag = event.data.getString("tag");
                            showTip("上传成功，sid=" + mSyncSid + "，tag=" + tag + "，你可以试着说“打开顶部调光灯”");
                            syncQuery();
                        } else {
                            // A failed upload clears the sid. syncQuery would then stop with a tip
                            // instead of querying a stale session.
                            mSyncSid = "";
                            showTip("上传失败，错误码：" + retCode);
                        }
                    } else if (24 == event.arg1) {
                        int dtype = event.data.getInt("sync_dtype", -1);
                        if (dtype != 4) {
                            break;
                        }
                        String result = event.data.getString("result");
                        JSONObject object = null;
                        // The query result is JSON whose "error" string parses to 0 on success.
                        // Only JSONException is caught here, so a non-numeric "error" throws
                        // NumberFormatException out of onEvent.
                        try {
                            object = new JSONObject(result);
                            int error = Integer.parseInt(object.getString("error"));
                            if (error == 0) {
                                showTip("数据打包成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The raw result is shown as a tip in every case, after the success tip
                        // when error is 0.
                        showTip(result);
                    }
                }

                break;

                // Playback events for synthesized speech. arg1 values other than 1, 2, 3 and 5 are
                // ignored.
                case 15: {
                    switch (event.arg1) {
                        case 1:
                            // 播放开始时的回调
                            showTip("开始播放");
                            break;
                        case 2:
                            // 播放暂停时的回调
                            showTip("暂停播放");
                            break;
                        case 3:
                            // 播放恢复时的回调
                            showTip("恢复播放");
                            break;
                        case 5:
                            // 播放完成时的回调
                            showTip("播放完成");
                            break;
                    }
                    break;
                }

                default:
                    break;
            }
        }

    };
    /**
     * True while a spoken result is handled, false when a history row is replayed.
     * parseAIUIUnderstands stores it, but its branches read the parameter of the same name.
     */
    private boolean parseOrPress = false;

    /**
     * Passed to the Audio thread in playUrl. Message 1000 carries a song index as an Integer in
     * obj and starts an AudioSend thread for that index.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    if (msg != null) {
                        int data = (int) msg.obj;
                        audioSend(data);
                    }
                    break;
            }
        }
    };
    int ret=0;
    /**
     * Replays a history row. The stored intent JSON is parsed again with parseOrPress false, so
     * most branches send the command again without adding a row or speaking. Rows with an empty
     * jsonStr are ignored.
     */
    private UnderstanderAdapter.LineItemButtonClicker itemBtnClicker = new UnderstanderAdapter.LineItemButtonClicker() {
        @Override
        public void clickLinePosition(int lineNumber) {
            Log.d(TAG, "clickLinePosition: ");
            UnderstanderNode node = nodeList.get(lineNumber);
            if(node.getJsonStr().length()!=0)
                parseAIUIUnderstands(node.getJsonStr(),false);
        }

    };

    /* 消息处理 */
    private Handler mHandler = new Handler(){
        // Runs broadcast replies and delayed work on the handler's thread. Every case reads or
        // rebuilds shared fields and lists that parseAIUIUnderstands also uses, so the two never
        // run at the same time when both are on this thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Only button.set replies carrying power update the shared air conditioner state
                // in IxredorVoiceUtils.
                case BUTTON_SET:
                    // The reply must hold an arg object. Each field is read with getInt, so a
                    // reply missing one key stops at that key and keeps the values already copied.
                    String json = msg.getData().getString("json");
                    if (json != null && json.contains("button.set") &&
                            json.contains("power")){
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject arg = jsonObject.getJSONObject("arg");
                            IxredorVoiceUtils.mPower = arg.getInt("power");
                            // Temperature is taken from the reply only while the stored value is
                            // above 15. init stores 25, so it is normally updated. A stored value
                            // of 15 or lower keeps its old value even when the reply carries a new
                            // one.
                            if (IxredorVoiceUtils.mTemperature > 15)
                            IxredorVoiceUtils.mTemperature = arg.getInt("temperature");
                            IxredorVoiceUtils.mWindRate = arg.getInt("windRate");
                            IxredorVoiceUtils.mWindDirection = arg.getInt("windDirection");
                            IxredorVoiceUtils.mAutomaticWindDirection = arg.getInt("autoWind");
                            IxredorVoiceUtils.mMode = arg.getInt("mode");
                            IxredorVoiceUtils.mKey = arg.getInt("curKey");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    break;
                // Posted 5 s after a network change. Names are uploaded again first. checkInfraed
                // then asks each infrared host for its remotes, and those replies come back later
                // as REMOTE_LIST, which uploads the remote names on its own.
                case UPDATE_HOST:
                    // 主页数据更新
                    cancelDialog();
                    uploadDynamicData();
                    // 更新动态实体信息
                    checkInfraed();
                    break;
                case MUSIC_INFO_CHANGE:
                    updateMusicDynamicData();
                    break;
                // Message 168 only speaks a fixed reply saying there is no such device.
                case 168:
                    startTTSSpeak("没有这个设备");
                    break;
                // obj is the JSON wrapper built by UnderstanderReceiver. msg holds a hex-encoded
                // reply, and Ip and ChannelId identify the sender. The first 8 and last 2
                // characters of msg are dropped and the rest is upper-cased. For example, a
                // 30-character msg keeps 20 hex digits, which decode to 10 bytes of UTF-8 text.
                case ACTION_WIFI_APLIST:
                    String sendMsg = (String) msg.obj;
                    byte[] bytes = null;
                    try {
                        JSONObject jsonObject = null;
                        jsonObject = new JSONObject(sendMsg);

                        // backIp is refreshed from the wrapper before decoding. If obj is not
                        // JSON, the catch leaves sendMsg unchanged and the raw text goes to the
                        // hex decoder.
                        if (sendMsg != null && sendMsg.contains("Ip")) {
                            backIp = jsonObject.getString("Ip");

                        }
                        if (sendMsg.contains("msg")) {
                            sendMsg = jsonObject.getString("msg");
                            sendMsg = sendMsg.substring(8, sendMsg.length() - 2).toUpperCase();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    bytes = StringUtils.hexStringToByte(sendMsg);
                    try {
                        sendMsg = new String(bytes, "UTF-8");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "3494: " + sendMsg);
                    // Only list.search replies are handled. Each nodeList entry becomes a Music
                    // with whatever of id, name, type, artist and album it carries.
                    if (sendMsg != null && sendMsg.contains("list.search")) {

                        try {
                            JSONObject jsonObjects = new JSONObject(sendMsg);
                            if (jsonObjects.has("arg")) {
                                JSONObject argJson = jsonObjects.optJSONObject("arg");
                                if (argJson.has("nodeList")) {
                                    JSONArray nodeList = argJson.getJSONArray("nodeList");
                                    for (int i = 0; i < nodeList.length(); i++) {
                                        JSONObject jso = nodeList.getJSONObject(i);
                                        Music music = new Music();
                                        if (jso.has("id")) {
                                            int id = jso.getInt("id");
                                            music.setId(Integer.toString(id));
                                        }
                                        if (jso.has("name")) {
                                            music.setMusicName(jso.getString("name"));
                                        }
                                        if (jso.has("type")) {
                                            music.setType(jso.getInt("type"));
                                        }
                                        if (jso.has("artist")) {
                                            music.setSinger(jso.getString("artist"));
                                        }
                                        if (jso.has("album")) {
                                            music.setAlbum(jso.getString("album"));
                                        }
                                        // Songs are appended here and never cleared here.
                                        // processRandomSong clears the list when a new song
                                        // request is handled.
                                        musicList.add(music);
                                    }
                                    int playListId = 0;
                                    if (argJson.has("id")) {
                                        playListId = argJson.optInt("id");
                                    }
                                    // The first song is played with the list id from arg, or 0
                                    // when arg has no id. The first entry must carry a numeric
                                    // "id", since it is parsed with Integer.parseInt.
                                    // tmpRandomNode, if set, gets that song's name as its answer.
                                    if (musicList != null && musicList.size() > 0) {
                                        // 全部播放
                                        IxredorVoiceUtils.playMusic(Integer.parseInt(musicList.get(0).getId()), playListId);
                                        if (tmpRandomNode != null) {
                                            tmpRandomNode.setAnswer("请欣赏歌曲" + musicList.get(0).getMusicName());
                                        }
                                        refreshListView();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                // REMOTE_LIST holds a remote.list reply from an infrared host, with the whole
                // broadcast bundle attached.
                case REMOTE_LIST:
                    Bundle bundle = msg.getData();
                    String recvJson = bundle.getString("json");
                    String recvIp= bundle.getString("Ip");
                    SearchHostInfo host= null;
                    if(!TextUtils.isEmpty(recvIp) && (recvIp.contains("192") || recvIp.contains("10"))){
                        host = getHostWithIP(recvIp);
                    }else if(bundle.getString("uuid")!=null){
                        String uuid = bundle.getString("uuid");
                        host = getHostWithUuid(uuid);
                    }

                    if(!TextUtils.isEmpty(recvJson) && recvJson.contains("remote.list")){
                        Log.d(TAG, "handleMessage: "+recvJson);
                        // Gson maps the reply onto RemoteNodeAck. The reply must contain arg,
                        // because its fields are read without a null check.
                        RemoteNodeAck remoteNodeAck = new Gson().fromJson(recvJson, RemoteNodeAck.class);

                        RemoteNodeArgAck remoteNodeArgAck = remoteNodeAck.arg;
                        int total = remoteNodeArgAck.total;
                        List<RemoteNode> remoteNodes = remoteNodeArgAck.nodesList;

                        // A remote is added to remoteNodes when its id is new, then wrapped in a
                        // DeviceInfo. When the host is known, the address is remoteId followed by
                        // the host uuid: "3" and "AB12" give "3AB12". The type is the hex text
                        // "64", and the RemoteNode stays as obj for later lookups.
                        if(remoteNodes != null){
                            for (RemoteNode node : remoteNodes){
                                if(!findNode(node))AIUIFragment.this.remoteNodes.add(node);
                                DeviceInfo deviceInfo = new DeviceInfo();
                                deviceInfo.setDeviceConnent(1);
                                if(host!=null){
                                    deviceInfo.setDeviceAddress(node.remoteId+host.getUuid());
                                    deviceInfo.setHost(host);
                                }
                                deviceInfo.setDeviceName(node.name);
                                deviceInfo.setDeviceStatus("01");
                                deviceInfo.setIp(recvIp);
                                deviceInfo.setDeviceType(Integer.toHexString(0x64).toUpperCase());
                                deviceInfo.setObj(node);
                                // findRemoteDeviceInList treats an entry as a duplicate when it
                                // has the same remoteId plus the same IP or host uuid. Repeated
                                // replies from the same host therefore add nothing.
                                if(!findRemoteDeviceInList(deviceInfo))remoteDevices.add(deviceInfo);
                            }
                        }
                        // remoteData is rebuilt from empty over all known remotes, not only this
                        // reply, so each upload carries every remote known so far. A name with a
                        // digit also gets its first non-digit run as an extra record, and the last
                        // record has no trailing newline.
                        if(remoteDevices.size()>0){
                            remoteData = "";
                            for (int i = 0; i < remoteDevices.size(); i++) {
                                String deviceName = ((RemoteNode) remoteDevices.get(i).getObj()).name;
                                if (i != remoteDevices.size() - 1) {
                                    remoteData += "{\"name\": \"" + deviceName + "\"}\n";
                                    if (HasDigit(deviceName)) {
                                        deviceName = splitNotNumber(deviceName);
                                        remoteData += "{\"name\": \"" + deviceName + "\"}\n";
                                    }
                                } else {
                                    if (HasDigit(deviceName)) {
                                        remoteData += "{\"name\": \"" + deviceName + "\"}\n";
                                        deviceName = splitNotNumber(deviceName);
                                        Log.d(TAG, "4077 没有数字的name=" + deviceName);
                                        remoteData += "{\"name\": \"" + deviceName + "\"}";
                                    } else {
                                        remoteData += "{\"name\": \"" + deviceName + "\"}";
                                    }
                                }
                            }
                            Log.d(TAG, "3838 上传红外动态实体的isConnectedAIUI=" + isConnectedAIUI);
                            Log.d(TAG, "3838 remoteData=" + remoteData);
                            // Sent only while connected. A reply that arrives before the connect
                            // event is still covered, because the connect event calls
                            // uploadDynamicData, which rebuilds remoteData from remoteDevices.
                            if(isConnectedAIUI && !TextUtils.isEmpty(remoteData))
                            syncRemoteName(remoteData);
                        }

                    }
                    break;
                // Message 222 is posted after a failed infrared or air-control command, and 3 s
                // after a network change. It asks the infrared hosts for their remotes again.
                case 222:
                    checkInfraed();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a title-less bottom sheet at full width, cancelled by a touch outside it. init runs
     * on every creation, so the speech engine, receiver, agent and host lists are set up before
     * the dialog is returned.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.fragment_aiui, null);

        final Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true); // 外部点击取消

        // 设置窗口大小位置
        Window w = dialog.getWindow();
        w.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.BOTTOM; //设置位置
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Integer arithmetic on the screen's pixel height: 1920 * 3 / 5 = 1152.
        lp.height = displayMetrics.heightPixels * 3 / 5;
        w.setAttributes(lp);

        init(v);

        return dialog;
    }

    /**
     * 初始化布局、语音合成、广播接收及设备数据
     */
    private void init(View v) {
        // The application singleton must be set first, because checkInfraed, initCameraList and
        // every later branch read its host and zone lists.
        application = IxredorApplication.getInstance();
        // 设置布局
        initLayout(v);
        // 初始化语音合成对象
        mTts = SpeechSynthesizer.createSynthesizer(getContext(), mTtsInitListener);
        // One toast is shared by every showTip call, so each tip overwrites the text of the last
        // one.
        mToast = Toast.makeText(getContext(), "", Toast.LENGTH_SHORT);

        /**
         * 动态注册广播 wifi变化
         * 音乐信息变化
         * 连接设备变化监听广播
         */
        IntentFilter backfilter = new IntentFilter();
        backfilter.addAction(Constant.WIFI_SET_RECEIVER);
        backfilter.addAction(Constant.MUSICINFO_CHANGE);
        backfilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration happens only when no receiver exists, which pairs it with the unregister in
        // onDestroyView.
        if (receiver == null) {
            receiver = new UnderstanderReceiver();
            getContext().registerReceiver(receiver, backfilter);
        }

        // 创建代理
        createAgent();
        // 检查红外
        checkInfraed();
        // 读取摄像头设备
        initCameraList();

        // Air-conditioner defaults are written to the static fields on every init, overwriting
        // what an earlier dialog or a button.set reply stored. Later button.set replies and
        // relative temperature commands change them from here.
        IxredorVoiceUtils.mPower = 1;
        IxredorVoiceUtils.mTemperature = 25;
        IxredorVoiceUtils.mWindRate = 1;
        IxredorVoiceUtils.mWindDirection = 2;
        IxredorVoiceUtils.mAutomaticWindDirection = 1;
        IxredorVoiceUtils.mMode = 2;
        IxredorVoiceUtils.mKey = 1;
    }

    /**
     * Handles a download request reply. When ret is 0, the dlurl and md5 fields are logged with a
     * success tip. Any other ret, or text that is not JSON, is only printed.
     */
    private RequestListener requestListener = new RequestListener() {
        @Override
        public void onEvent(final int i, final Bundle bundle) {
        }

        @Override
        public void onCompleted(SpeechError speechError) {
            if (speechError != null) {
                Log.d(TAG, "error:" + speechError.getErrorCode());
                showTip(speechError.getPlainDescription(true));
            }
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
            try {
                String result = new String(buffer, "utf-8");
                Log.d(TAG, "resultInfo:" + result);
                JSONTokener jsonTokener = null;
                jsonTokener = new JSONTokener(result);

                JSONObject jsonObject = new JSONObject(jsonTokener);
                int rst = jsonObject.getInt("ret");
                if (rst == 0) {
                    String uri = jsonObject.getString("dlurl");
                    String md5 = jsonObject.getString("md5");
                    Log.d(TAG, "uri:" + uri);
                    Log.d(TAG, "md5:" + md5);
                    showTip("请求成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        // A nonzero init code only produces a tip. startTTSSpeak still calls the engine later and
        // reports its own error code.
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            if (code != 0) {
                showTip("初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        // Passed to every startSpeaking call. Its callbacks only set tips, and the progress
        // callbacks are empty.
        @Override
        public void onSpeakBegin() {
            showTip("开始播放");
        }

        @Override
        public void onSpeakPaused() {
            showTip("暂停播放");
        }

        @Override
        public void onSpeakResumed() {
            showTip("继续播放");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {

        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        @Override
        public void onCompleted(SpeechError error) {
            if (error == null) {
                showTip("播放完成");
            } else if (error != null) {
                showTip(error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 唤醒结果内容
     */
    private WakeuperListener mWakeuperListener = new WakeuperListener() {

        // Formats a wake-up result into resultString. When sst is "wakeup", it speaks a short
        // prompt and sets isWaked to 1. A non-JSON result sets an error text, which is then shown
        // like a normal summary.
        @Override
        public void onResult(WakeuperResult result) {
            Log.d(TAG, "onResult");
            "1".equalsIgnoreCase(keep_alive);
            try {
                String text = result.getResultString();
                JSONObject object;
                object = new JSONObject(text);
                StringBuffer buffer = new StringBuffer();
                buffer.append("【RAW】 " + text);
                buffer.append("\n");
                buffer.append("【操作类型】" + object.optString("sst"));
                buffer.append("\n");
                buffer.append("【唤醒词id】" + object.optString("id"));
                buffer.append("\n");
                buffer.append("【得分】" + object.optString("score"));
                buffer.append("\n");
                buffer.append("【前端点】" + object.optString("bos"));
                buffer.append("\n");
                buffer.append("【尾端点】" + object.optString("eos"));
                resultString = buffer.toString();
                if (object.optString("sst").equalsIgnoreCase("wakeup")) {
                    showTip("唤醒了");
                } else {
                    showTip("唤醒失败-" + text );
                }
                if (object.optString("sst").equalsIgnoreCase("wakeup")) {
                    startTTSSpeak( "我在，你说");
                    isWaked = 1;
                }
                Log.d(TAG, resultString);
            } catch (JSONException e) {
                resultString = "结果解析出错";
                e.printStackTrace();
            }
            showTip(resultString);
        }

        @Override
        public void onVolumeChanged(int volume) {
            showTip("当前音量：" + volume);
        }

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() throws RemoteException {
        }

        @Override
        public void onError(int errorCode) throws RemoteException {
        }
    };

    /**
     * Merges hosts of type "75" from application.hostList into infaredHostList, matching uuids
     * while ignoring case. Then it asks every known infrared host, new or not, for its remote
     * list. The replies come back as broadcasts and are handled by REMOTE_LIST.
     */
    private void checkInfraed() {

        for(int i = 0;i<application.hostList.size();i++){
            SearchHostInfo searchHostInfo = application.hostList.get(i);
            if (searchHostInfo.getHostType().equalsIgnoreCase("75")) {
                // An empty list takes the host directly. Otherwise the host is added only when no
                // entry has the same uuid.
                if(infaredHostList.size()>0) {
                    boolean isExist = false;
                    for (int j = 0; j < infaredHostList.size(); j++) {
                        if (searchHostInfo.getUuid().equalsIgnoreCase(infaredHostList.get(j).getUuid())) {
                            isExist = true;
                            break;
                        }
                    }
                    if(!isExist){
                        infaredHostList.add(searchHostInfo);
                    }
                }else{
                    infaredHostList.add(searchHostInfo);
                }
            }
        }

        // Each call sends one request per infrared host, so repeated calls send repeated requests.
        // Duplicate remotes in the replies are filtered out when the replies arrive.
        for (SearchHostInfo info : infaredHostList) {
            CommandUtils.getRemoteList(30, 1, "00", info.getHostIp(), info.getHostPort(), info);
        }

        Log.i(TAG,"当前红外主机数量:"+infaredHostList.size());
    }

    /**
     * Rebuilds cameraList from scratch with the hosts of type "76". contains relies on
     * SearchHostInfo.equals, so duplicates are dropped only as far as that equality reaches.
     */
    private void initCameraList(){
        cameraList.clear();
        if (application.hostList != null) {

           for(SearchHostInfo cameraInfo : application.hostList){
               if("76".equalsIgnoreCase(cameraInfo.getHostType()))
               {
                   if(!cameraList.contains(cameraInfo))
                       cameraList.add(cameraInfo);
               }
           }
        }
    }

    // Builds the name lists of hosts, devices, scenes, groups and remotes and syncs them to AIUI
    private void uploadDynamicData()
    {
        // The lists are cleared and then refilled only from controllable hosts, and only while
        // connected. A call made while disconnected leaves them empty, and the light and group
        // branch then finds nothing until the next connect.
        mDeviceInfos.clear();
        mSceneInfos.clear();
        mGroupInfos.clear();
        for(SearchHostInfo hostInfo : application.zkHostList){
            if(isConnectedAIUI && hostInfo != null && canControl(hostInfo))
            {
                if(hostInfo.deviceInfos.size()>0)
                    mDeviceInfos.addAll(hostInfo.deviceInfos);

                if(hostInfo.sceneInfos.size()>0)
                    mSceneInfos.addAll(hostInfo.sceneInfos);

                if(hostInfo.groupInfos.size()>0)
                    mGroupInfos.addAll(hostInfo.groupInfos);
            }
        }

        String devicesData = "";
        String sceneData = "";
        String groupData = "";
        String hostData = "";

        // Host names become newline-separated records of the form {"name": "X"}, and every record
        // but the last ends with a newline. Hosts before the last also get a lower-case record
        // when they contain a letter, and a digit-free record when they contain a digit. The last
        // host gets only the digit-free variant.
        for(int i = 0;i<application.zkHostList.size();i++){
            SearchHostInfo hostInfo = application.zkHostList.get(i);
            if(i == application.zkHostList.size()-1){
                startUpload = 1;
            }
            if(isConnectedAIUI && hostInfo != null) {
                String hostName = hostInfo.getHostName();
                if(i<application.zkHostList.size()-1) {
                    hostData += "{\"name\": \"" + hostName + "\"}\n";
                    if (hasEnglish(hostName)) {
                        // The name is lowered in place, so the digit-free record below is built
                        // from the lower-case name. For example, "Hall2A" gives "hall2a" and then
                        // "hall".
                        hostName = hostName.toLowerCase();
                        hostData += "{\"name\": \"" + hostName + "\"}\n";
                    }
                    if (HasDigit(hostName)) {
                        String num = splitNotNumber(hostName);
                        Log.d(TAG, "3987 没有数字的name=" + num);
                        hostData += "{\"name\": \"" + num + "\"}\n";
                    }
                }
                else
                {
                    // For the last record, the original comes first with a newline and the
                    // stripped form comes last without one, so the text has no trailing newline.
                    // "Room1" gives {"name": "Room1"}, a newline, then {"name": "Room"}.
                    if (HasDigit(hostName)) {
                        hostData += "{\"name\": \"" + hostName + "\"}\n";
                        String num = splitNotNumber(hostName);
                        Log.d(TAG, "3997 没有数字的name=" + num);
                        hostData += "{\"name\": \"" + num + "\"}";
                    }
                    else
                        hostData += "{\"name\": \"" + hostName + "\"}";
                }
            }
        }

        // Devices, scenes and groups use the same record format: the name, then its first
        // non-digit run when the name has a digit. "Lamp2" followed by "Fan" gives three records:
        // Lamp2, Lamp, Fan.
        for(int i = 0;i< mDeviceInfos.size();i++){
            DeviceInfo deviceInfo = mDeviceInfos.get(i);
            String deviceName = deviceInfo.getDeviceName();

            if(i != mDeviceInfos.size()-1) {
                devicesData += "{\"name\": \"" + deviceName + "\"}\n";
                if(HasDigit(deviceName)) {
                    String num = splitNotNumber(deviceName);
                    Log.d(TAG, "3977 没有数字的name=" + num);
                    devicesData += "{\"name\": \"" + num + "\"}\n";
                }
            }
            else
            {
                if(HasDigit(deviceName)) {
                    devicesData += "{\"name\": \"" + deviceName + "\"}\n";
                    String name = splitNotNumber(deviceName);
                    Log.d(TAG, "4015 没有数字的name=" + name);
                    devicesData += "{\"name\": \"" + name + "\"}";
                }
                else
                {
                    devicesData += "{\"name\": \"" + deviceName + "\"}";
                }
            }
        }
        for(int i = 0;i< mSceneInfos.size();i++){
            SceneInfo sceneInfo = mSceneInfos.get(i);
            String sceneName = sceneInfo.getSceneName();
            if(i != mSceneInfos.size()-1) {
                sceneData += "{\"name\": \"" + sceneName + "\"}\n";
                if(HasDigit(sceneName)) {
                    String num = splitNotNumber(sceneName);
                    Log.d(TAG, "3977 没有数字的name=" + num);
                    sceneData += "{\"name\": \"" + num + "\"}\n";
                }
            }
            else
            {
                if(HasDigit(sceneName)) {
                    sceneData += "{\"name\": \"" + sceneName + "\"}\n";
                    String name = splitNotNumber(sceneName);
                    Log.d(TAG, "4015 没有数字的name=" + name);
                    sceneData += "{\"name\": \"" + name + "\"}";
                }
                else
                {
                    sceneData += "{\"name\": \"" + sceneName + "\"}";
                }
            }
        }

        for(int i = 0;i< mGroupInfos.size();i++){
            GroupInfo groupInfo = mGroupInfos.get(i);
            String groupName = groupInfo.getGroupName();
            if(i != mGroupInfos.size()-1) {
                groupData += "{\"name\": \"" + groupName + "\"}\n";
                if(HasDigit(groupName)) {
                    String num = splitNotNumber(groupName);
                    Log.d(TAG, "3977 没有数字的name=" + num);
                    groupData += "{\"name\": \"" + num + "\"}\n";
                }
            }
            else
            {
                if(HasDigit(groupName)) {
                    groupData += "{\"name\": \"" + groupName + "\"}\n";
                    String name = splitNotNumber(groupName);
                    Log.d(TAG, "4015 没有数字的name=" + name);
                    groupData += "{\"name\": \"" + name + "\"}";
                }
                else
                {
                    groupData += "{\"name\": \"" + groupName + "\"}";
                }
            }
        }
        // This loop appends to remoteData without clearing it first, so the text can include
        // records from earlier calls or from REMOTE_LIST. The block below rebuilds it from empty
        // whenever any remote is known.
        for(int i = 0;i< remoteDevices.size();i++){
            DeviceInfo infraDevice = remoteDevices.get(i);
            RemoteNode remote = (RemoteNode)infraDevice.getObj();
            String remoteName = remote.name;
            if(i != remoteDevices.size()-1) {
                remoteData += "{\"name\": \"" + remoteName + "\"}\n";
                if (HasDigit(remoteName)) {
                    String num = splitNotNumber(remoteName);
                    remoteData += "{\"name\": \"" + num + "\"}\n";
                }
            }
            else
            {
                if (HasDigit(remoteName)) {
                    remoteData += "{\"name\": \"" + remoteName + "\"}\n";
                    String name = splitNotNumber(remoteName);
                    Log.d(TAG, "4077 没有数字的name=" + name);
                    remoteData += "{\"name\": \"" + name + "\"}";
                }
                else
                {
                    remoteData += "{\"name\": \"" + remoteName + "\"}";
                }
            }
        }

        // With remotes known, remoteData is rebuilt from remoteDevices alone and sent. The check
        // after this block then sends the same text again when connected.
        if(remoteDevices.size() > 0)
        {
            remoteData = "";
            for(int i = 0;i< remoteDevices.size();i++){
                DeviceInfo infraDevice = remoteDevices.get(i);
                RemoteNode remote = (RemoteNode)infraDevice.getObj();
                String remoteName = remote.name;
                if(i != remoteDevices.size()-1) {
                    remoteData += "{\"name\": \"" + remoteName + "\"}\n";
                    if (HasDigit(remoteName)) {
                        String num = splitNotNumber(remoteName);
                        remoteData += "{\"name\": \"" + num + "\"}\n";
                    }
                }
                else
                {
                    if (HasDigit(remoteName)) {
                        remoteData += "{\"name\": \"" + remoteName + "\"}\n";
                        String name = splitNotNumber(remoteName);
                        Log.d(TAG, "4077 没有数字的name=" + name);
                        remoteData += "{\"name\": \"" + name + "\"}";
                    }
                    else
                    {
                        remoteData += "{\"name\": \"" + remoteName + "\"}";
                    }
                }
            }

            Log.d(TAG, "418 上传红外动态实体的isConnectedAIUI=" + isConnectedAIUI);
            Log.d(TAG, "419 remoteData=" + remoteData);
            if (isConnectedAIUI) {
                if (!TextUtils.isEmpty(remoteData)) {
                    syncRemoteName(remoteData);
                }
            }
        }
        Log.d(TAG, "366 上传红外动态实体的isConnectedAIUI=" + isConnectedAIUI);
       Log.d(TAG,"remoteData: "+remoteData);
        // With no remotes known, remoteData still holds whatever earlier calls left in it, and it
        // is sent when not empty.
        if (isConnectedAIUI) {
            if (!TextUtils.isEmpty(remoteData)) {
                syncRemoteName(remoteData);
            }
        }
        Log.d(TAG,"3965 sceneData: "+sceneData);
        // Each kind of name goes to its own resource through a separate sync call. A kind with an
        // empty list sends nothing.
        if (isConnectedAIUI) {
            if (!TextUtils.isEmpty(sceneData)) {
                syncSceneName(sceneData);
            }
        }
        Log.d(TAG,"devicesData: "+devicesData);
        if (isConnectedAIUI) {
            if (!TextUtils.isEmpty(devicesData)) {
                syncDeviceName(devicesData);
            }
        }
        Log.d(TAG,"groupData: "+groupData);
        if (isConnectedAIUI) {
            if (!TextUtils.isEmpty(groupData)) {
                syncGroupName(groupData);
            }
        }
        Log.d(TAG,"hostData: "+hostData);
        if (isConnectedAIUI) {
            if (!TextUtils.isEmpty(hostData)) {
                syncHostName(hostData);
            }
        }
        // Music zone names are built and uploaded last by updateMusicDynamicData. That method also
        // runs on its own for MUSIC_INFO_CHANGE.
        updateMusicDynamicData();
    }

    /**
     * Removes null zones from the shared application list, then builds and uploads one record per
     * zone name, plus lower-case and digit-free variants, in the same record format as
     * uploadDynamicData.
     */
    private void updateMusicDynamicData()
    {
        // The iterator removes a null only at the head of the list. The loop below removes the
        // rest, stepping i back after each removal so the element shifted into position i is
        // checked too. For example, [A, null, null, B] becomes [A, B].
        Iterator<MusicZoneInfo> it = application.musicZoneInfos.iterator();
        if (it.hasNext() && it.next() == null) {
            it.remove();
        }
        for (int i = 0; i < application.musicZoneInfos.size(); i++)
        {
            if (application.musicZoneInfos.get(i) == null)
            {
                MusicZoneInfo mz = application.musicZoneInfos.remove(i);
                Log.d(TAG, "application.musicZoneInfos: remove..1." + mz);
                i--;
            }
        }

        String musicData = "";
        for (int i = 0; i < application.musicZoneInfos.size(); i++)
        {
            MusicZoneInfo info = application.musicZoneInfos.get(i);
            String musicZoneName = info.getMusicZoneName();
            // Zones before the last get the original name, then a lower-case record when it has a
            // letter, then the digit-free form of the possibly lowered name. Each record ends with
            // a newline.
            if(i< application.musicZoneInfos.size()-1)
            {
                musicData += "{\"name\": \""+ musicZoneName +"\"}\n";
                if(hasEnglish(musicZoneName))
                {
                    musicZoneName = musicZoneName.toLowerCase();
                    musicData += "{\"name\": \""+ musicZoneName +"\"}\n";
                }
                if(HasDigit(musicZoneName))
                {
                    String num = splitNotNumber(musicZoneName);
                    Log.d(TAG, "3987 没有数字的name=" + num);
                    musicData += "{\"name\": \"" + num + "\"}\n";
                }
            }
            else
            {
                // The last zone with a digit gives the original, an optional lower-case record,
                // then the digit-free form without a newline: "Zone3B" gives Zone3B, zone3b, zone.
                // Without a digit, the lower-case record comes before the original, which then
                // closes the text.
                if (HasDigit(musicZoneName)) {
                    musicData += "{\"name\": \"" + musicZoneName + "\"}\n";
                    if (hasEnglish(musicZoneName)) {
                        musicZoneName = musicZoneName.toLowerCase();
                        musicData += "{\"name\": \"" + musicZoneName + "\"}\n";
                    }
                    String num = splitNotNumber(musicZoneName);
                    Log.d(TAG, "3997 没有数字的name=" + num);
                    musicData += "{\"name\": \"" + num + "\"}";
                }
                else
                {
                    if (hasEnglish(musicZoneName)) {
                        musicData += "{\"name\": \"" + musicZoneName.toLowerCase() + "\"}\n";
                    }
                    musicData += "{\"name\": \"" + musicZoneName + "\"}";
                }
            }

        }
        Log.d(TAG,"musicData: "+musicData);
        if(isConnectedAIUI)
        {
            if(!TextUtils.isEmpty(musicData))
                syncMusicName(musicData);
        }
    }

    /**
     * True when any digit occurs. matches() needs the whole string to fit ".*\d+.*", and "." does
     * not match a line break by default, so a name containing a line break never matches.
     */
    public boolean HasDigit(String content) {
        boolean flag = false;
        Pattern p = Pattern.compile(".*\\d+.*");
        Matcher m = p.matcher(content);
        if (m.matches()){
            flag = true;
        }
        return flag;
    }

    /**
     * True when at least one ASCII letter, a-z or A-Z, appears anywhere. find() scans instead of
     * matching the whole string, so "5F a" is true. Letters outside ASCII do not count.
     */
    public boolean hasEnglish(String key) {
        boolean flag = false;
        Pattern p = Pattern.compile("[a-zA-Z]");
        Matcher m = p.matcher(key);
        if (m.find()){
            flag = true;
        }
        return flag;
    }

    // Returns the first run of non-digit characters, or "" if there is none
    public String splitNotNumber(String content) {
        // Only the first non-digit run counts: "2F Hall3" gives "F Hall", "A1B" gives "A", and
        // "12" gives "".
        Pattern pattern = Pattern.compile("\\D+");
        Matcher matcher = pattern.matcher(content);
        if(matcher.find()){
            return matcher.group(0);
        }
        return "";
    }

    /**
     * The adapter refresh is wrapped in Utils.runOnUIThread, so handler cases, dialog clicks and
     * the result listener can all call it. Before initLayout the adapter is null and nothing
     * happens.
     */
    private void refreshListView() {
        Utils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Binds the views. The background of iv_ai_anim must be an AnimationDrawable, since it is cast
     * without a check.
     */
    private void initLayout(View view) {
        voiceIcon = view.findViewById(R.id.start_understander);
        cancelAi = view.findViewById(R.id.iv_cancel_ai);
        cancelAi.setOnClickListener(this);
        layoutTips = view.findViewById(R.id.layout_tips);
        mIvAiAnim = view.findViewById(R.id.iv_ai_anim);
        mAnimationDrawable = (AnimationDrawable) mIvAiAnim.getBackground();

        // Push-to-talk. Pressing pauses the shared player, stops speech in progress and starts
        // understanding; releasing or cancelling stops recording. Returning true consumes
        // ACTION_DOWN, which Android requires before it delivers the matching UP or CANCEL to this
        // view.
        voiceIcon.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        voiceIcon.setImageResource(R.drawable.voice_ai_press);
                        mIvAiAnim.setVisibility(View.VISIBLE);
                        mAnimationDrawable.start();
                        pauseUrl();
                        stopTTSSpeak();
                        startUnderstand();

                    }break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    {
                        voiceIcon.setImageResource(R.drawable.voice_ai);
                        mIvAiAnim.setVisibility(View.INVISIBLE);
                        mAnimationDrawable.stop();
                        stopUnderstand();
                        showTip("停止语义理解");
                    } break;
                }
                return true;
            }
        });

        // The list stays hidden until the first answer. parseAIUIUnderstands shows it and hides
        // layoutTips.
        qaListView = (ListView) view.findViewById(R.id.qaListView);
        adapter = new UnderstanderAdapter(getContext(), nodeList);
        adapter.setOnItemButtonClick(itemBtnClicker);
        qaListView.setAdapter(adapter);
        qaListView.setVisibility(View.GONE);
        mSharedPreferences = getContext().getSharedPreferences("com.iflytek.setting", 0);
    }

    /**
     * Reads cfg/aiui_phone.cfg from assets with one read sized by available(), then normalizes it
     * through JSONObject. An IOException before the read returns "". Text that is not valid JSON
     * is returned as read, because aiuiParams already holds it when parsing fails.
     */
    private String getAIUIParams() {
        AssetManager assetManager = getResources().getAssets();
        String aiuiParams = "";
        try {
            InputStream ins = assetManager.open("cfg/aiui_phone.cfg");
            byte[] buffer = new byte[ins.available()];
            ins.read(buffer);
            ins.close();

            aiuiParams = new String(buffer);
            JSONObject object = new JSONObject(aiuiParams);
            aiuiParams = object.toString();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return aiuiParams;
    }

    /**
     * Last device picked by a device or color command. A later color or brightness command whose
     * name matches no device is applied to it.
     */
    private DeviceInfo currentControlDeviceInfo = null;

    /**
     * Misses counted across commands. The open/close branch starts a host search when the count
     * exceeds 2, and the color branch when it exceeds 3; both then reset it to 0. A success does
     * not reset it.
     */
    private int unrecognizeCount = 0;

    /**
     * Row that a later dialog choice or song reply rewrites. Each branch that opens a chooser
     * stores its row here. parseLightSmartHome clears it when not chatting, so a chooser cannot
     * then rewrite an older row.
     */
    private UnderstanderNode tmpRandomNode = null;

    /**
     * Routes one understood intent JSON to its action. parseOrPress is true for a spoken result
     * and false for a replayed history row. In most branches, false still sends the command but
     * neither adds a row nor speaks. Branches are tried in order and most end with return, so
     * their order decides which one wins when a service would fit several.
     */
    public void parseAIUIUnderstands(String text, boolean parseOrPress) {
        this.parseOrPress = parseOrPress;
        if (qaListView != null) {
            qaListView.setVisibility(View.VISIBLE);
        }
        if (layoutTips != null) {
            layoutTips.setVisibility(View.GONE);
        }
        // An empty text, and any result whose error.code is nonzero, gets a fixed reply. Only code
        // 0, or a missing error object, reaches the routing below.
        if (!TextUtils.isEmpty(text)) {
            int errorCode = getResultError(text);
            if (errorCode != 0) {
                String answer = "啊哦~~这个问题太难了，换个问题吧！";
                startTTSSpeak(answer);
            } else {
                // The zone list is shared by reference with IxredorVoiceUtils before any branch
                // runs.
                IxredorVoiceUtils.musicZoneInfos = application.musicZoneInfos;
                String question = null;
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    // question is the recognized utterance. It stays null when "text" is missing,
                    // and the rows then show no question.
                    question = jsonObject.getString("text");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UnderstanderNode node = null;
                // services that are not handled by the smart home / music control below
                if (!IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZK_CONTROL)
                        && !IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_MUSICX)
                        && !IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_MUSICDEMO)
                        && !IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_MUSIC_PLAYER)
                        && !IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZK_VillaKit_2)
                        && !IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IFLY_FUNNYPASSAGE)
                        && !IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_CMD)
                        && !IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IFLY_LIGHT_SMARTHOME)
                        && !IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IFLY_GROUP_SMARTHOME)
                        && !IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IFLY_AIRCONTROL_SMARTHOME)
                        && !IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IFLY_TV_SMARTHOME)
                        && !IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IFLY_STORY)
                        && !IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZK_VillaKit)) {
                    // Services outside the handled set get a single answer. Audio services play
                    // the first result url when the text contains "url". The open-class service
                    // sends the item name through createProtocol2. Others use the service's answer
                    // text. An empty answer becomes a did-not-understand reply, and the row is
                    // always added and spoken, even for replays.
                    try {
                        String service = IxredorVoiceUtils.parseJsonToGetService(text);
                        Log.d(TAG, "parseAIUIUnderstands: " + service);
                        String answer;
                        if (service.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_AUDIO)
                                || service.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_INTERNET_AUDIO)) {
                            JSONObject mjsonObject = new JSONObject(text);
                            // The check looks for "url" anywhere in the JSON text and then reads
                            // data.result[0].url. Text containing "url" elsewhere but lacking that
                            // path throws into the catch and gets no reply.
                            if (text.contains("url")) {
                                JSONObject songObject = mjsonObject.getJSONObject("data").getJSONArray("result").getJSONObject(0);
                                String url = songObject.getString("url");
                                answer = "为您播放" + songObject.optString("name");
                                Log.i(TAG, "2397 电台:" + url);
                                playUrl(url);
                            } else {
                                answer = IxredorVoiceUtils.parseJsonToGetAnswer(text);
                            }
                        } else if (service.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_LEIQIAO_OPENCLASS)) {
                            JSONObject mjsonObject = new JSONObject(text);
                            JSONObject songObject = mjsonObject.getJSONObject("data").getJSONArray("result").getJSONObject(0);
                            String url = songObject.getString("url");
                            String name = songObject.getString("name");
                            Log.i(TAG, "url:" + url);
                            answer = "好的，为你播放三字经全文！";
                            // A name containing the title used in this check is replaced by its
                            // full-text title before it is sent.
                            if (name != null && name.contains("三字经")) {
                                name = "三字经全文";
                            }
                            IxredorVoiceUtils.createProtocol2(null,
                                    mjsonObject.getJSONArray(IxredorVoiceUtils.IXREDOR_SEMANTIC).getJSONObject(0)
                                            .getString(IxredorVoiceUtils.IXREDOR_INTENT), name);
                        } else {
                            answer = IxredorVoiceUtils.parseJsonToGetAnswer(text);
                        }
                        if (TextUtils.isEmpty(answer)) {
                            answer = "对不起，我没有听懂！";
                        }
                        node = new UnderstanderNode();
                        node.setQuestion(question);
                        node.setAnswer(answer);
                        node.setType(0);
                        nodeList.add(node);
                        refreshListView();
                        startTTSSpeak(answer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }

                String service = IxredorVoiceUtils.parseJsonToGetService(text);
                String answer = "";
                // A current ZK host is fixed before any ZK branch. It is the only host when there
                // is one, else the host the application already selected. With several hosts and
                // none selected, the user is asked to pick one and nothing else runs. With no
                // hosts at all, handling continues without one.
                if (service.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZK_CONTROL)
                        || service.equalsIgnoreCase(IxredorVoiceUtils.IFLY_LIGHT_SMARTHOME)
                        || service.equalsIgnoreCase(IxredorVoiceUtils.IFLY_GROUP_SMARTHOME)) {
                    IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_SELECT_HOST);
                    IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_INTENT_ZK_CONTROL_MUSIC_HOST);
                    // With exactly one host, it becomes the current host of both the application
                    // and IxredorVoiceUtils, and its device and scene lists are handed over.
                    if (application.zkHostList.size() == 1){
                        application.zkHostInfo = application.zkHostList.get(0);
                        IxredorVoiceUtils.curZKHost = application.zkHostList.get(0);
                        IxredorVoiceUtils.setZKSearchHostInfo(application.zkHostList.get(0));
                        IxredorVoiceUtils.setDeviceInfos(IxredorVoiceUtils.curZKHost.deviceInfos);
                        IxredorVoiceUtils.setSceneInfos(IxredorVoiceUtils.curZKHost.sceneInfos);
                    } else if (application.zkHostInfo != null){
                        IxredorVoiceUtils.curZKHost = application.zkHostInfo;
                        IxredorVoiceUtils.setZKSearchHostInfo(application.zkHostInfo);
                        IxredorVoiceUtils.setDeviceInfos(IxredorVoiceUtils.curZKHost.deviceInfos);
                        IxredorVoiceUtils.setSceneInfos(IxredorVoiceUtils.curZKHost.sceneInfos);
                    } else if (application.zkHostList.size() > 1) {
                        // The host-choice row is type 2 and lists every ZK host. It is added and
                        // spoken even for a replayed row.
                        UnderstanderNode node2 = new UnderstanderNode();
                        ArrayList<SearchHostInfo> hosts = new ArrayList<>();
                        for (SearchHostInfo host : application.zkHostList) {
                            hosts.add(host);
                        }
                        node2.setQuestion(question);
                        node2.setAnswer("请您先选择中控主机");
                        node2.setType(2);
                        node2.setContentHost(hosts);
                        nodeList.add(node2);
                        refreshListView();
                        startTTSSpeak("请您先选择中控主机");
                        return;
                    }
                }
                // air conditioner mode commands
                if (IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZK_VillaKit)){
                    // Each mode intent only speaks a confirmation. No command is sent in this
                    // block, and an intent of this service that is not listed returns with no
                    // reply at all.
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_zhileng)) {
                        answer = "这是制冷指令";
                        startTTSSpeak(answer);
                    }else
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_zhire)) {
                        answer = "这是制热指令";
                        startTTSSpeak(answer);
                    }else
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_songfeng)) {
                        answer = "这是送风指令";
                        startTTSSpeak(answer);
                    }else
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_choushi)) {
                        answer = "这是抽湿指令";
                        startTTSSpeak(answer);
                    }else
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_zidong)) {
                        answer = "这是自动指令";
                        startTTSSpeak(answer);
                    }else
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_shoudong)) {
                        answer = "这是手动指令";
                        startTTSSpeak(answer);
                    }else
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_shuimian)) {
                        answer = "这是睡眠指令";
                        startTTSSpeak(answer);
                    }else
                    if ( IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_gaofeng)) {
                        answer = "这是高风指令";
                        startTTSSpeak(answer);
                    }else
                    if ( IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_zhongfeng)) {
                        answer = "这是中风指令";
                        startTTSSpeak(answer);
                    }else
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_difeng)) {
                        answer = "这是低风指令";
                        startTTSSpeak(answer);
                    }else
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_zidongfeng)) {
                        answer = "这是自动风指令";
                        startTTSSpeak(answer);
                    }else
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_ziranfeng)) {
                        answer = "这是自然风指令";
                        startTTSSpeak(answer);

                    }else
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_zhengchangfeng)) {
                        answer = "这是正常风指令";
                        startTTSSpeak(answer);

                    }else
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_jingyinfeng)) {
                        answer = "这是静音风指令";
                        startTTSSpeak(answer);
                    }else
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_shuimianfeng)) {
                        answer = "这是睡眠风指令";
                        startTTSSpeak(answer);
                    }else
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_shushifeng)) {
                        answer = "这是舒适风指令";
                        startTTSSpeak(answer);
                    }else
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_yaotou)) {
                        answer = "这是摆风指令";
                        startTTSSpeak(answer);

                    }else
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_zuoyoubaifeng)) {
                        answer = "这是左右摆风指令";
                        startTTSSpeak(answer);
                    }else
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_shangxiabaifeng)) {
                        answer = "这是上下摆风指令";
                        startTTSSpeak(answer);
                    }else
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_kongqijinghua)) {
                        answer = "这是空气净化指令";
                        startTTSSpeak(answer);

                    }else
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_chushuang)) {
                        answer = "这是除霜指令";
                        startTTSSpeak(answer);

                    }else
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_jieneng)) {
                        answer = "这是节能指令";
                        startTTSSpeak(answer);
                    }else
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_tongsuo)) {
                        answer = "这是童锁指令";
                        startTTSSpeak(answer);
                    }else
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_dingshi)) {
                        answer = "这是定时指令";
                        startTTSSpeak(answer);
                    }else
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_device_mode_wendu)) {
                        answer = "这是调温度指令";
                        startTTSSpeak(answer);
                    }
                    return;
                }
                // Doorbell commands. With several doorbells, a chooser opens and the row goes into
                // tmpRandomNode for it. With one, CameraActivity3 opens for it at once. With none,
                // a no-doorbell reply is given. The chooser and the activity start even for
                // replayed rows.
                if(IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZK_CONTROL)
                        && (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ring_open)
                        || IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ring_close))){
                    // The camera list is rebuilt first, so doorbells found since the dialog opened
                    // are included.
                    initCameraList();
                    int size = cameraList.size();
                    if (size > 1) {
                        dialogCameraList();
                        node = new UnderstanderNode();
                        node.setQuestion(question);
                        node.setAnswer("请选择门铃");
                        node.setJsonStr(text);
                        node.setType(1);
                        if (parseOrPress) {
                            nodeList.add(node);
                            tmpRandomNode = node;
                            refreshListView();
                            answer = "请选择门铃";
                            startTTSSpeak(answer);
                        }
                    }  else if (size == 1) {
                        SearchHostInfo host = cameraList.get(0);
                        Intent intent = new Intent(getContext(), CameraActivity3.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("host", host);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        node = new UnderstanderNode();
                        node.setQuestion(question);
                        node.setAnswer("好的");
                        node.setJsonStr(text);
                        node.setType(1);
                        if (parseOrPress) {
                            nodeList.add(node);
                            refreshListView();
                            answer = "好的";
                            startTTSSpeak(answer);
                        }
                    }   else {
                        node = new UnderstanderNode();
                        node.setQuestion(question);
                        node.setAnswer("没有可查看的门铃设备");
                        node.setJsonStr(text);
                        node.setType(0);
                        if (parseOrPress) {
                            nodeList.add(node);
                            refreshListView();
                            answer = "没有可查看的门铃设备";
                            startTTSSpeak(answer);
                        }
                    }
                    return;
                }
                // Infrared open and close by remote name. Only a single slot named remote_dynamic
                // is used. Every remote with that name and a known host is sent the command, and
                // the last send sets result. A miss adds and speaks a reply even for replays, and
                // polls the infrared hosts again 1 s later.
                if (IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZK_CONTROL)
                        && (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_infared_open)
                        || IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_infared_close))) {
                    try {
                        JSONObject jsonObject = new JSONObject(text);
                        JSONArray jsonArray = jsonObject.getJSONArray(IxredorVoiceUtils.IXREDOR_SEMANTIC);
                        String mIntent = jsonArray.getJSONObject(0).getString(IxredorVoiceUtils.IXREDOR_INTENT);
                        JSONArray slot = jsonArray.getJSONObject(0).getJSONArray(IxredorVoiceUtils.IXREDOR_SLOTS);
                        int result = 0;
                        if (slot != null && slot.length() == 1 && "remote_dynamic".equalsIgnoreCase(slot.getJSONObject(0).getString("name"))) {
                            for (DeviceInfo device : remoteDevices) {
                                String value = slot.getJSONObject(0).getString("value");
                                if (device.getDeviceName().equalsIgnoreCase(value) &&
                                        device.getHost() != null) {
                                    IxredorVoiceUtils.setZKSearchHostInfo(device.getHost());
                                    result = IxredorVoiceUtils.createZKProtocol2(IxredorVoiceUtils.IXREDOR_ZK_CONTROL,mIntent,value,device);
                                }
                            }
                        }
                        if (result == 1) {
                            node = new UnderstanderNode();
                            node.setQuestion(question);
                            node.setAnswer("已为您" + question);
                            node.setJsonStr(text);
                            node.setType(1);
                            if (parseOrPress) {
                                nodeList.add(node);
                                refreshListView();
                                answer = "已为您" + question;
                                startTTSSpeak(answer);
                            }
                        } else {
                            answer = "未找到这个红外设备";
                            node = new UnderstanderNode();
                            node.setQuestion(question);
                            node.setAnswer(answer);
                            node.setJsonStr(text);
                            node.setType(0);
                            nodeList.add(node);
                            refreshListView();
                            startTTSSpeak(answer);
                            // Removing pending 222 messages before posting keeps a single poll
                            // queued, even when misses come quickly.
                            mHandler.removeMessages(222);
                            mHandler.sendEmptyMessageDelayed(222, 1000);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        answer = "对不起，我没有听懂";
                        node = new UnderstanderNode();
                        node.setQuestion(question);
                        node.setAnswer(answer);
                        node.setJsonStr(text);
                        node.setType(0);
                        nodeList.add(node);
                        refreshListView();
                        startTTSSpeak(answer);
                        mHandler.removeMessages(222);
                        mHandler.sendEmptyMessageDelayed(222, 1000);
                    }
                    return;
                }
                // A search-host intent confirms and starts a LAN search. The search is sent for
                // replayed rows too.
                if (IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZK_CONTROL)
                        && IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_CONTROL_SEARCH_HOST)) {
                    node = new UnderstanderNode();
                    node.setQuestion(question);
                    node.setAnswer("已为您" + question);
                    node.setJsonStr(text);
                    node.setType(1);
                    if (parseOrPress) {
                        nodeList.add(node);
                        tmpRandomNode = node;
                        refreshListView();
                        answer = "已为您" + question;
                        startTTSSpeak(answer);
                    }
                    searchHost();
                    return;
                }
                // Stories and funny passages. Each result item gives its playUrl, or its url when
                // both exist, since url is read last. The first item is played and an OK reply
                // spoken. With no items, or a parse failure, control falls through to the later
                // branches.
                if (service.equalsIgnoreCase(IxredorVoiceUtils.IFLY_FUNNYPASSAGE)
                        || service.equalsIgnoreCase(IxredorVoiceUtils.IFLY_STORY)) {
                    try {
                        JSONObject mjsonObject = new JSONObject(text);
                        new JSONObject(mjsonObject.getString("answer")).getString("text");
                        JSONObject jsonObj = new JSONObject(mjsonObject.getString("data"));
                        JSONArray songArray = jsonObj.getJSONArray("result");
                        ArrayList<Music> mData = new ArrayList<>();
                        for (int i = 0; i < songArray.length(); i++) {
                            JSONObject object = songArray.getJSONObject(i);
                            String url = null;
                            if (object.has("playUrl")) {
                                url = object.getString("playUrl");
                            }
                            if (object.has("url")) {
                                url = object.getString("url");
                            }
                            String name = songArray.getJSONObject(i).getString("name");
                            Music mMusic = new Music();
                            mMusic.setMusicName(name);
                            mMusic.setPath(url);
                            mData.add(mMusic);
                        }
                        if (mData.size() > 0) {
                            node = new UnderstanderNode();
                            node.setQuestion(question);
                            node.setAnswer("好的");
                            node.setJsonStr(text);
                            node.setType(1);
                            if (parseOrPress) {
                                nodeList.add(node);
                                tmpRandomNode = node;
                                refreshListView();
                            }
                            playUrl(mData.get(0).getPath());
                            answer = "好的";
                            startTTSSpeak(answer);
                            return;
                        }
                    } catch (JSONException e) {

                    }
                }
                // Device and scene open, close and pause. Names are matched against the devices or
                // scenes of each controllable ZK host. With a number slot, the first two slots are
                // combined both as value plus value and as value plus normValue. "Lamp" with a
                // number slot of value "two" and normValue "2" tries "Lamptwo" and "Lamp2".
                if (IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZK_CONTROL)
                        && (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_OPEN_DEVICE)
                        || IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_CLOSE_DEVICE)
                        || IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_PAUSE_DEVICE)
                        || IxredorVoiceUtils.parseJsonToGetIntent(text).equals(IxredorVoiceUtils.IXREDOR_OPEN_SCENE)
                        || IxredorVoiceUtils.parseJsonToGetIntent(text).equals(IxredorVoiceUtils.IXREDOR_CLOSE_SCENE)
                )) {
                    try {
                        JSONObject mjsonObject = new JSONObject(text);
                        JSONArray jsonArray = mjsonObject.getJSONArray(IxredorVoiceUtils.IXREDOR_SEMANTIC);
                        String mIntent = jsonArray.getJSONObject(0).getString(IxredorVoiceUtils.IXREDOR_INTENT);
                        JSONArray slotJsonArry = jsonArray.getJSONObject(0).getJSONArray(IxredorVoiceUtils.IXREDOR_SLOTS);
                        String question1 = mjsonObject.getString("text");
                        answer = "不好意思，没有找到设备。";
                        // No slot means no name. The not-found reply is spoken even for a replayed
                        // row, while the row is added only when chatting.
                        if (slotJsonArry.length() == 0) {
                            node = new UnderstanderNode();
                            node.setQuestion(question1);
                            node.setAnswer(answer);
                            node.setJsonStr(text);
                            node.setType(0);
                            refreshListView();
                            startTTSSpeak(answer);
                            if (parseOrPress) {
                                nodeList.add(node);
                                refreshListView();
                            }
                            return;
                        }
                        String value1 = slotJsonArry.getJSONObject(0).getString("value");
                        String name1 = slotJsonArry.getJSONObject(0).getString("name");
                        String value22 = null;
                        if (slotJsonArry.length() > 1 && slotJsonArry.getJSONObject(1).getString("name").equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_DEVICE_NUMBER)) {
                            value22 = slotJsonArry.getJSONObject(0).getString("value")
                                    + slotJsonArry.getJSONObject(1).getString("normValue");

                            value1 = value1 + slotJsonArry.getJSONObject(1).getString("value");
                        }
                        int result = 0;
                        if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_OPEN_DEVICE)
                                || IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_CLOSE_DEVICE)
                                || IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_PAUSE_DEVICE)) {
                            // application.hostList guards the search, but the search runs over
                            // application.zkHostList. Hosts that fail canControl are skipped.
                            if (application.hostList.size() > 0) {
                                if(slotJsonArry.length() == 1 || (slotJsonArry.length() > 1
                                        && slotJsonArry.getJSONObject(1).getString("name")
                                        .equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_DEVICE_NUMBER))) {
                                    for (SearchHostInfo mHostInfo : application.zkHostList) {
                                        if (!canControl(mHostInfo)) {
                                            continue;
                                        }
                                        //找到在线的已配置的中控主机
                                        IxredorVoiceUtils.setZKSearchHostInfo(mHostInfo);
                                        // The search host is set for each host before its devices
                                        // are scanned, and again on a match. After the loop it is
                                        // the last controllable host scanned.
                                        if (mHostInfo.deviceInfos.size() > 0) {
                                            for (DeviceInfo mDeviceInfo : mHostInfo.deviceInfos) {
                                                if ((value1 != null && value1.equalsIgnoreCase(mDeviceInfo.getDeviceName()))
                                                        || (value22 != null && value22.equalsIgnoreCase(mDeviceInfo.getDeviceName()))) {
                                                    // Devices whose hex type parses to 9 or 8 are
                                                    // remembered in currentControlDeviceInfo, for later
                                                    // color or brightness commands that name no device.
                                                    if (Integer.parseInt(mDeviceInfo.getDeviceType(),16) == 9
                                                            || Integer.parseInt(mDeviceInfo.getDeviceType(),16) ==8){
                                                        currentControlDeviceInfo = mDeviceInfo;
                                                    }
                                                    IxredorVoiceUtils.setZKSearchHostInfo(mHostInfo);
                                                    // With one slot the plain name is sent; otherwise
                                                    // the value-plus-normValue form is sent. Every
                                                    // matching device on every host gets the command,
                                                    // and result keeps the last return value.
                                                    if (slotJsonArry.length() == 1) {
                                                        result = IxredorVoiceUtils.createZKProtocol(IxredorVoiceUtils.parseJsonToGetService(text), mIntent, value1);
                                                        Log.d(TAG, "onResult1352: " + result);
                                                    } else {
                                                        result = IxredorVoiceUtils.createZKProtocol(IxredorVoiceUtils.parseJsonToGetService(text), mIntent, value22);
                                                        Log.d(TAG, "onResult1355: " + result);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (slotJsonArry.length() == 2) {
                                    // Two slots whose second is not a device number are read as
                                    // host name plus device. The first slot must be of type
                                    // SLOTS_HOST_DYNAMIC and equal a host name, and the second
                                    // slot's value goes to that host. Three or more such slots fit
                                    // no case and leave result 0.
                                    String value2 = slotJsonArry.getJSONObject(1).getString("value");
                                    slotJsonArry.getJSONObject(1).getString("name");
                                    for (SearchHostInfo mHostInfo : application.zkHostList) {
                                        if (!canControl(mHostInfo)) {
                                            continue;
                                        }
                                        //找到在线的已配置的中控主机
                                        if (name1.equals(IxredorVoiceUtils.SLOTS_HOST_DYNAMIC) && value1.equalsIgnoreCase(mHostInfo.getHostName())) {
                                            IxredorVoiceUtils.setZKSearchHostInfo(mHostInfo);
                                            result = IxredorVoiceUtils.createZKProtocol(IxredorVoiceUtils.parseJsonToGetService(text), mIntent, value2);
                                        }
                                    }
                                }
                            } else {
                                searchHost();
                                Log.i(TAG, "2146 没有中控主机: ");
                            }

                        } else if (IxredorVoiceUtils.parseJsonToGetIntent(text).equals(IxredorVoiceUtils.IXREDOR_OPEN_SCENE)
                                || IxredorVoiceUtils.parseJsonToGetIntent(text).equals(IxredorVoiceUtils.IXREDOR_CLOSE_SCENE)) {
                            // Scenes follow the same rules as devices, matched against each host's
                            // scene names.
                            if (application.hostList.size() > 0) {
                                if(slotJsonArry.length() == 1 || (slotJsonArry.length() > 1
                                        && slotJsonArry.getJSONObject(1).getString("name")
                                        .equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_DEVICE_NUMBER))) {
                                    for (SearchHostInfo mHostInfo : application.zkHostList) {
                                        if (!canControl(mHostInfo)) {
                                            continue;
                                        }
                                        //找到在线的已配置的中控主机
                                        IxredorVoiceUtils.setZKSearchHostInfo(mHostInfo);
                                        if (mHostInfo.sceneInfos.size() > 0) {
                                            for (SceneInfo mSceneInfo : mHostInfo.sceneInfos) {
                                                if ((value1 != null && value1.equalsIgnoreCase(mSceneInfo.getSceneName()))
                                                        || (value22 != null && value22.equalsIgnoreCase(mSceneInfo.getSceneName())))
                                                {
                                                    //找到在线的已配置的中控主机里的场景
                                                    IxredorVoiceUtils.setZKSearchHostInfo(mHostInfo);
                                                    if (slotJsonArry.length() == 1) {
                                                        result = IxredorVoiceUtils.createZKProtocol(IxredorVoiceUtils.parseJsonToGetService(text), mIntent, value1);
                                                    } else
                                                        result = IxredorVoiceUtils.createZKProtocol(IxredorVoiceUtils.parseJsonToGetService(text), mIntent, value22);
                                                }
                                            }
                                        }
                                    }
                                } else if (slotJsonArry.length() == 2) {
                                    String value2 = slotJsonArry.getJSONObject(1).getString("value");
                                    slotJsonArry.getJSONObject(1).getString("name");
                                    for (SearchHostInfo mHostInfo : application.zkHostList) {
                                        if (!canControl(mHostInfo)) {
                                            continue;
                                        }
                                        //找到在线的已配置的中控主机
                                        if (name1.equals(IxredorVoiceUtils.SLOTS_HOST_DYNAMIC) && value1.equalsIgnoreCase(mHostInfo.getHostName()))
                                        {
                                            IxredorVoiceUtils.setZKSearchHostInfo(mHostInfo);
                                            result = IxredorVoiceUtils.createZKProtocol(IxredorVoiceUtils.parseJsonToGetService(text), mIntent, value2);
                                        }
                                    }
                                }
                            } else {
                                searchHost();
                                Log.i(TAG, "2146 没有中控主机: ");
                            }
                        }
                        // result 0 counts a miss and speaks only when chatting. 1 confirms with
                        // the utterance. Any other value gets a scene-not-found answer, which is
                        // stored in the row but not spoken. The row is added only when chatting.
                        if (result == 0) {
                            if (parseOrPress) {
                                startTTSSpeak("不好意思，没有找到设备。");
                            }
                            unrecognizeCount++;
                            Log.i(TAG, "1683 unrecognizeCount: " + unrecognizeCount);
                            // The third miss since the last reset starts a host search. Counts 1,
                            // 2, 3 trigger at 3 and return to 0.
                            if (unrecognizeCount > 2) {
                                searchHost();
                                unrecognizeCount = 0;
                            }
                        } else if (result == 1) {
                            answer = "已为您" + question1;
                            if (parseOrPress) {
                                startTTSSpeak(answer);
                            }
                        } else {
                            answer = "没找到场景";
                        }
                        node = new UnderstanderNode();
                        node.setQuestion(question1);
                        node.setAnswer(answer);
                        node.setJsonStr(text);
                        if (result == 1) {
                            node.setType(1);
                        } else {
                            node.setType(0);
                        }
                        if (parseOrPress) {
                            nodeList.add(node);
                            refreshListView();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return;
                }
                // Lights for the whole house. The intent is mapped to the scene with id "0c" or
                // "0d" on each controllable host, and every host that has that scene is sent the
                // command. A miss is reported and spoken even for replayed rows.
                if (IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZK_CONTROL) && (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_OPEN_ALL_LIGHT) || IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_CLOSE_ALL_LIGHT))) {
                    try {
                        JSONObject mjsonObject = new JSONObject(text);
                        mjsonObject.getJSONArray(IxredorVoiceUtils.IXREDOR_SEMANTIC);
                        String question1 = mjsonObject.getString("text");
                        Log.i(TAG, "2213 application.hostList.size(): " + application.hostList.size());
                        int result = 0;
                        if (application.hostList.size() > 0) {

                            // Each controllable host's scenes are checked, and the last matching
                            // send sets result.
                            for (SearchHostInfo mHostInfo : application.zkHostList) {
                                if (!canControl(mHostInfo)) {
                                    continue;
                                }
                                //找到在线的已配置的中控主机
                                if (mHostInfo.sceneInfos.size() > 0) {
                                    for (SceneInfo mSceneInfo : mHostInfo.sceneInfos) {
                                        // scene "0c" turns all lights on, "0d" turns them off
                                        if ((mSceneInfo.getSceneId().equalsIgnoreCase("0c")
                                                && IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_OPEN_ALL_LIGHT))||
                                                (mSceneInfo.getSceneId().equalsIgnoreCase("0d")
                                                && IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_CLOSE_ALL_LIGHT))) {
                                            Log.i(TAG, "2228 getSceneName: " + mSceneInfo.getSceneName());
                                            IxredorVoiceUtils.setZKSearchHostInfo(mHostInfo);
                                            result = IxredorVoiceUtils.createZKProtocol(IxredorVoiceUtils.parseJsonToGetService(text), IxredorVoiceUtils.parseJsonToGetIntent(text), null);
                                        }
                                    }
                                }
                            }
                        }else {
                            searchHost();
                            Log.i(TAG, "2241 没有中控主机: ");
                        }
                        Log.i(TAG, "2244 灯光全控制: " + result);
                        if (result == 0) {
                            answer = "不好意思，没有找到场景。";
                            node = new UnderstanderNode();
                            node.setQuestion(question);
                            node.setAnswer(answer);
                            node.setJsonStr(text);
                            node.setType(0);
                            nodeList.add(node);
                            startTTSSpeak(answer);
                            tmpRandomNode = node;
                            refreshListView();
                        } else {
                            answer = "已" + question1;
                            node = new UnderstanderNode();
                            node.setQuestion(question);
                            node.setAnswer(answer);
                            node.setJsonStr(text);
                            node.setType(1);
                            if (parseOrPress) {
                                nodeList.add(node);
                                startTTSSpeak(answer);
                                tmpRandomNode = node;
                                refreshListView();
                            }
                        }
                        // The return sits inside try, so a JSONException before it falls through
                        // to the later branches instead of ending the call.
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Color and brightness of a light. With one slot, the slot names the device, and
                // that name is also the command value. A third slot adds a brightness or color
                // value. Exactly two slots are read as a name and a value.
                if (IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZK_CONTROL) &&
                        (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_CHANGE_DEVICE_COLOR)
                                || IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_CHANGE_DEVICE_LIGHT_ADD)
                                || IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_CHANGE_DEVICE_LIGHT_SUB))
                ) {
                    try {
                        JSONObject mjsonObject = new JSONObject(text);
                        JSONArray jsonArray = mjsonObject.getJSONArray(IxredorVoiceUtils.IXREDOR_SEMANTIC);
                        String question1 = mjsonObject.getString("text");
                        String intent = jsonArray.getJSONObject(0).getString(IxredorVoiceUtils.IXREDOR_INTENT);
                        JSONArray slot = jsonArray.getJSONObject(0).getJSONArray(IxredorVoiceUtils.IXREDOR_SLOTS);
                        String value1 = null;
                        String name1 = null;
                        String value2 = null;
                        String value33 = null;
                        String value3 = null;
                        String name3 = null;
                        if (slot.length() == 1){
                            value1 = slot.getJSONObject(0).getString("value");
                            name1 = slot.getJSONObject(0).getString("name");
                        }

                        if (slot.length() > 1){
                            value1 = slot.getJSONObject(0).getString("value");
                            name1 = slot.getJSONObject(0).getString("name");
                            if (slot.getJSONObject(1).getString("name").equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_DEVICE_NUMBER)) {
                                value2 = slot.getJSONObject(0).getString("value")
                                        + slot.getJSONObject(1).getString("normValue");

                                value1 = value1 + slot.getJSONObject(1).getString("value");
                            }
                            if (slot.length() > 2
                                    && (slot.getJSONObject(2).getString("name").equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_LIGHT_BRIGHT)
                                    || slot.getJSONObject(2).getString("name").equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_LIGHT_COLOR))){
                                value33 = slot.getJSONObject(2).getString("value");
                            }
                        }
                        // With exactly two slots, this runs after the block above and sets value1
                        // back to the first slot's plain value, while value2 keeps the
                        // value-plus-normValue form. The second slot's value becomes value3, the
                        // command argument.
                        if(slot.length() == 2) {
                            value1 = slot.getJSONObject(0).getString("value");
                            name1 = slot.getJSONObject(0).getString("name");
                            value3 = slot.getJSONObject(1).getString("value");
                            name3 = slot.getJSONObject(1).getString("name");
                        }
                        Log.i(TAG, "application.hostList.size: " + application.hostList.size());
                        Log.i(TAG, "223slot： " + slot.length());
                        Log.i(TAG, "2229 intent: " + intent);
                        Log.i(TAG, "2230 value2: " + value1 + " ,name2: " + name1);
                        Log.i(TAG, "2231 value22: " + value2);
                        Log.i(TAG, "2232 value33: " + value33);
                        Log.i(TAG, "2233 value3: " + value3 + " ,name3: " + name3);
                        int result = 0;
                        // Every controllable host is scanned and each of its devices compared. A
                        // hit remembers the device for later commands that name none.
                        if(application.hostList.size() > 0){
                            for (SearchHostInfo mHostInfo : application.zkHostList) {
                                if (!canControl(mHostInfo)) {
                                    continue;
                                }
                                //找到在线的已配置的中控主机
                                if (mHostInfo.deviceInfos.size() > 0) {
                                    for (DeviceInfo mDeviceInfo : mHostInfo.deviceInfos) {
                                        if ((value1 != null && value1.equalsIgnoreCase(mDeviceInfo.getDeviceName()))
                                                || (value2 != null && value2.equalsIgnoreCase(mDeviceInfo.getDeviceName()))) {
                                            currentControlDeviceInfo = mDeviceInfo;
                                            Log.i(TAG, "2228 getDeviceName: " + mDeviceInfo.getDeviceName());
                                            IxredorVoiceUtils.setZKSearchHostInfo(mHostInfo);
                                            if (slot.length() == 1){
                                                value3 = value1;
                                            }else if (slot.length() == 3){
                                                value3 = value33;
                                            }
                                            result = IxredorVoiceUtils.createZKProtocol2(IxredorVoiceUtils.parseJsonToGetService(text), intent, value3,mDeviceInfo);
                                            // A 50 ms pause separates consecutive sends. The broad
                                            // catch below also takes the InterruptedException this
                                            // can throw.
                                            Thread.sleep(50);

                                        } else
                                        if (currentControlDeviceInfo != null){
                                            // no device named: apply the command to the last controlled device
                                            Log.i(TAG, "2336 getDeviceName: " + currentControlDeviceInfo.getDeviceName());
                                            // Without slots, the semantic template is sent as the
                                            // value. With one slot, its value is sent, or its
                                            // normValue when it is a brightness slot. This runs
                                            // once for each device that does not match, on each
                                            // host scanned.
                                            if (slot.length() == 0){
                                                String template = jsonArray.getJSONObject(0).getString(IxredorVoiceUtils.IXREDOR_TEMPLATE);
                                                IxredorVoiceUtils.setZKSearchHostInfo(mHostInfo);
                                                result = IxredorVoiceUtils.createZKProtocol2(IxredorVoiceUtils.parseJsonToGetService(text), intent, template,currentControlDeviceInfo);

                                            }else if (slot.length() == 1 ){
                                                if (value1 != null) {
                                                    IxredorVoiceUtils.setZKSearchHostInfo(mHostInfo);
                                                    if (slot.optJSONObject(0).optString("name").equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_LIGHT_BRIGHT)){
                                                        value1 = slot.optJSONObject(0).optString("normValue");
                                                    }
                                                    result = IxredorVoiceUtils.createZKProtocol2(IxredorVoiceUtils.parseJsonToGetService(text), intent, value1,currentControlDeviceInfo);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // result 2 gets a command-error reply and 0 a not-found reply. Both add a
                        // row and speak even for replays, and count a miss, with a host search
                        // once the count exceeds 3.
                        if (result == 0 || result == 2) {
                            answer = "不好意思，没有找到设备。";
                            if (result == 2){
                                answer = "指令有误";
                            }
                            node = new UnderstanderNode();
                            node.setQuestion(question);
                            node.setAnswer(answer);
                            node.setJsonStr(text);
                            node.setType(0);
                            nodeList.add(node);
                            startTTSSpeak(answer);
                            tmpRandomNode = node;
                            refreshListView();
                            unrecognizeCount++;
                            Log.i(TAG, "2312 unrecognizeCount: " + unrecognizeCount);
                            if (unrecognizeCount > 3) {
                                searchHost();
                                unrecognizeCount = 0;
                            }
                        } else {
                            answer = "已为您" + question1;
                            node = new UnderstanderNode();
                            node.setQuestion(question);
                            node.setAnswer(answer);
                            node.setJsonStr(text);
                            node.setType(1);
                            if (parseOrPress) {
                                nodeList.add(node);
                                startTTSSpeak(answer);
                                tmpRandomNode = node;
                                refreshListView();
                            }
                        }

                    } catch (Exception e) {
                        // Any exception in this branch, including parse errors and interruption,
                        // gets a generic not-found row and reply.
                        answer = "不好意思，没有找到。";
                        node = new UnderstanderNode();
                        node.setQuestion(question);
                        node.setAnswer(answer);
                        node.setJsonStr(text);
                        node.setType(0);
                        nodeList.add(node);
                        startTTSSpeak(answer);
                        tmpRandomNode = node;
                        refreshListView();
                    }
                    return;
                }
                if (IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZK_CONTROL)
                        && !IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_OPEN_SCENE)) {
                    IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_CLOSE_SCENE);
                }
                // This branch reads semantic and slots as JSON objects, while the ZK control
                // branches read semantic as an array. The two payload shapes are not
                // interchangeable. It also needs IxredorVoiceUtils.curZKHost to be set, which the
                // host selection block near the top of this method does. If no ZK host was ever
                // chosen, these services skip this block and fall through to the later checks.
                if ((service.equalsIgnoreCase(IxredorVoiceUtils.IFLY_LIGHT_SMARTHOME)
                        || service.equalsIgnoreCase(IxredorVoiceUtils.IFLY_GROUP_SMARTHOME))
                        && IxredorVoiceUtils.curZKHost != null) {
                    // Reads the payload of the light and group smart-home services. The reply
                    // depends only on the attribute, the value and the optional room slot.
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(text);
                        jsonObject.optString(IxredorVoiceUtils.IXREDOR_SERVICE);
                        JSONObject semanticJsonObj = jsonObject.getJSONObject(IxredorVoiceUtils.IXREDOR_SEMANTIC);
                        JSONObject slotJsonObj = semanticJsonObj.getJSONObject(IxredorVoiceUtils.IXREDOR_SLOTS);
                        String attr = slotJsonObj.getString("attr");
                        String attrValue = slotJsonObj.getString("attrValue");
                        // location is optional. Only a LOC_HOUSE type yields a room name; any
                        // other type leaves it empty, and the room-less path below is taken.
                        JSONObject locationJsonObj = slotJsonObj.optJSONObject("location");
                        String location = "";
                        if (locationJsonObj != null) {
                            if ("LOC_HOUSE".equalsIgnoreCase(locationJsonObj.getString("type"))) {
                                location = locationJsonObj.getString("room");
                            }
                        }
                        // A scene whose name contains the attribute text wins first. The first
                        // such scene on a controllable host is opened, and nothing else runs.
                        for (SceneInfo scene : mSceneInfos) {
                            if (scene.getSceneName().contains(attr)) {
                                if (canControl(scene.getHost())) {
                                    ProtocolUtils.OpenSceneMsg(scene.getSceneId(), scene.getHost());
                                    answer = "已为您设置为" + scene.getSceneName();
                                    UnderstanderNode node1 = new UnderstanderNode();
                                    node1.setQuestion(question);
                                    node1.setAnswer(answer);
                                    node1.setJsonStr(text);
                                    node1.setType(1);
                                    if (parseOrPress) {
                                        nodeList.add(node1);
                                        startTTSSpeak(answer);
                                        tmpRandomNode = node1;
                                        refreshListView();
                                    }
                                    return;
                                }
                            }
                        }
                        // With a room given, lights are taken from every group whose name equals
                        // the room. The attribute picks the light type: color temperature 1, color
                        // 2, on/off 0. Any other attribute gets a still-learning reply.
                        if (!TextUtils.isEmpty(location)) {
                            List<DeviceInfo> groupMap = new ArrayList<>();
                            for (GroupInfo group : mGroupInfos) {
                                if (group.getGroupName().equalsIgnoreCase(location)) {
                                    groupMap.addAll(group.getChildList());
                                }
                            }
                            // The light type chosen here is passed on to getLightDevice and
                            // controlTheLight inside parseLightSmartHome.
                            if ("色温".equalsIgnoreCase(attr)) {
                                parseLightSmartHome(groupMap, 1, text, question, attrValue, parseOrPress, location);
                            } else if ("颜色".equalsIgnoreCase(attr)) {
                                parseLightSmartHome(groupMap, 2, text, question, attrValue, parseOrPress, location);
                            } else if ("开关".equalsIgnoreCase(attr)) {
                                parseLightSmartHome(groupMap, 0, text, question, attrValue, parseOrPress, location);
                            } else {
                                Log.d(TAG, "parseAIUIUnderstands: " + location);
                                node = new UnderstanderNode();
                                node.setQuestion(question);
                                node.setAnswer("看来我还要多学习");
                                node.setJsonStr(text);
                                node.setType(0);
                                if (parseOrPress) {
                                    nodeList.add(node);
                                    startTTSSpeak("看来我还要多学习");
                                    tmpRandomNode = node;
                                    refreshListView();
                                }
                            }
                        } else {
                            // Without a room, the same mapping decides the type, and all
                            // controllable devices are searched. None gives a no-lights reply. One
                            // light is controlled directly. Several lights prompt for a room,
                            // listing each group that holds a light, for example "Hall/Bedroom".
                            int type = -1;
                            if ("色温".equalsIgnoreCase(attr)) {
                                type = 1;
                            }
                            if ("颜色".equalsIgnoreCase(attr)) {
                                type = 2;
                            }
                            if ("开关".equalsIgnoreCase(attr)) {
                                type = 0;
                            }
                            if (type != -1) {
                                if (getLightDevice(mDeviceInfos, type).size() == 0) {
                                    answer = "没有在您家找到灯哦";
                                    node = new UnderstanderNode();
                                    node.setQuestion(question);
                                    node.setAnswer(answer);
                                    node.setJsonStr(text);
                                    node.setType(0);
                                    if (parseOrPress) {
                                        nodeList.add(node);
                                        startTTSSpeak(answer);
                                        tmpRandomNode = node;
                                        refreshListView();
                                    }
                                } else if (getLightDevice(mDeviceInfos, type).size() == 1) {
                                    // getLightDevice is run again for each comparison. Each run
                                    // recomputes the list from mDeviceInfos, which only
                                    // uploadDynamicData fills.
                                    controlTheLight(type, attrValue, getLightDevice(mDeviceInfos, type).get(0));
                                    answer = "正在为您" + question;
                                    node = new UnderstanderNode();
                                    node.setQuestion(question);
                                    node.setAnswer(answer);
                                    node.setType(1);
                                    node.setJsonStr(text);
                                    if (parseOrPress) {
                                        nodeList.add(node);
                                        startTTSSpeak(answer);
                                        tmpRandomNode = node;
                                        refreshListView();
                                    }
                                } else {
                                    StringBuffer groupNamesStr = new StringBuffer();
                                    for (GroupInfo group : mGroupInfos) {
                                        // Rooms are listed by their on/off lights, type 0,
                                        // whatever type was requested.
                                        if (getLightDevice(group.getChildList(), 0).size() > 0) {
                                            if (TextUtils.isEmpty(groupNamesStr)) {
                                                groupNamesStr.append(group.getGroupName());
                                            } else {
                                                groupNamesStr.append("/" + group.getGroupName());
                                            }
                                        }
                                    }

                                    answer = "您要控制哪个房间的灯呢？请说出房间名。" + groupNamesStr.toString();
                                    node = new UnderstanderNode();
                                    node.setQuestion(question);
                                    node.setAnswer(answer);
                                    node.setJsonStr(text);
                                    node.setType(0);
                                    if (parseOrPress) {
                                        nodeList.add(node);
                                        startTTSSpeak("您要控制哪个房间的灯呢？请说出房间名。");
                                        tmpRandomNode = node;
                                        refreshListView();
                                    }
                                }
                            } else {
                                answer = "看来我还要多学习";
                                Log.d(TAG, "parseAIUIUnderstands: " + attr+"---"+attrValue);
                                node = new UnderstanderNode();
                                node.setQuestion(question);
                                node.setAnswer(answer);
                                node.setJsonStr(text);
                                node.setType(0);
                                if (parseOrPress) {
                                    nodeList.add(node);
                                    startTTSSpeak("看来我还要多学习");
                                    tmpRandomNode = node;
                                    refreshListView();
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        answer = "对不起，我没有听懂";
                        node = new UnderstanderNode();
                        node.setQuestion(question);
                        node.setAnswer(answer);
                        node.setJsonStr(text);
                        node.setType(0);
                        if (parseOrPress) {
                            nodeList.add(node);
                            startTTSSpeak(answer);
                            tmpRandomNode = node;
                            refreshListView();
                        }
                    }
                    return;
                }
                // Air conditioning. Only a SET operation with known remotes is handled, and the
                // reply text comes from answer.text. Remotes whose type maps to 2 and whose host
                // is controllable are candidates. One candidate gets the command at once, several
                // open a chooser, and none leaves result 0.
                if (service.equalsIgnoreCase(IxredorVoiceUtils.IFLY_AIRCONTROL_SMARTHOME)){
                    try {
                        JSONObject jsonObject = new JSONObject(text);
                        JSONObject semantic = jsonObject.getJSONObject(IxredorVoiceUtils.IXREDOR_SEMANTIC);
                        String operation = jsonObject.getString("operation");
                        JSONObject slots = semantic.getJSONObject(IxredorVoiceUtils.IXREDOR_SLOTS);
                        String attr = slots.getString("attr");
                        answer = jsonObject.getJSONObject("answer").getString("text");
                        ArrayList<DeviceInfo> tmpList = new ArrayList<>();
                        int result = 0;
                        // slots and attr come from getJSONObject and getString, so neither is null
                        // here. A missing key has already thrown into the catch.
                        if (operation.equalsIgnoreCase("SET") && slots != null && attr != null){
                            Log.i(TAG, "1990 attr = " + attr);
                            if (remoteDevices.size() > 0){
                                // A string value is stored as the target as it is. For a
                                // temperature, an object with direct "+" or "-" moves the stored
                                // temperature by one, so 26 with "+" gives 27 and airTemperature
                                // "27".
                                if (attr.contains("温度") || attr.contains("风速")){
                                    Object o = slots.get("attrValue");
                                    // Only a String, or a JSONObject for a temperature, changes
                                    // the stored value. Anything else leaves it as it was.
                                    if (o instanceof String){
                                        IxredorVoiceUtils.airTemperature = (String) o;
                                    }else if (o instanceof JSONObject && attr.contains("温度")){
                                        String mDirect = ((JSONObject) o).getString("direct");
                                        if ("+".equalsIgnoreCase(mDirect)) {
                                            IxredorVoiceUtils.mTemperature++;
                                            IxredorVoiceUtils.airTemperature = "" + IxredorVoiceUtils.mTemperature;
                                        } else if ("-".equalsIgnoreCase(mDirect)) {
                                            IxredorVoiceUtils.mTemperature--;
                                            IxredorVoiceUtils.airTemperature = "" + IxredorVoiceUtils.mTemperature;
                                        }
                                    }
                                }
                                int size = 0;
                                for (DeviceInfo infraredDeviceInfo : remoteDevices) {
                                    Log.i(TAG, "2010 name " + infraredDeviceInfo.getDeviceName() +"数量:"+remoteDevices.size());
                                    // type 2: air conditioner remote
                                    if (IRKeyValue.getTypeInId(((RemoteNode)infraredDeviceInfo.getObj()).type) == 2){
                                        if (infraredDeviceInfo.getHost() != null && canControl(infraredDeviceInfo.getHost())) {
                                            size++;
                                            tmpList.add(infraredDeviceInfo);
                                        }
                                    }
                                }

                                // size always equals tmpList.size(), so the chooser gets exactly
                                // the remotes counted.
                                if (size != 0){
                                    if (size == 1){
                                        IxredorVoiceUtils.setZKSearchHostInfo(tmpList.get(0).getHost());
                                        // An on/off attribute whose value contains the off
                                        // character sends infrared close. Everything else sends
                                        // infrared open with the attribute as the value, including
                                        // every attribute that is not on/off.
                                        if ( attr.contains("开关")){
                                            if (slots.getString("attrValue").contains("关")){
                                                IxredorVoiceUtils.createZKProtocol2(IxredorVoiceUtils.IFLY_AIRCONTROL_SMARTHOME,IxredorVoiceUtils.IXREDOR_infared_close,attr,tmpList.get(0));
                                            }else {
                                                IxredorVoiceUtils.createZKProtocol2(IxredorVoiceUtils.IFLY_AIRCONTROL_SMARTHOME,IxredorVoiceUtils.IXREDOR_infared_open,attr,tmpList.get(0));
                                            }
                                        }else {
                                            IxredorVoiceUtils.createZKProtocol2(IxredorVoiceUtils.IFLY_AIRCONTROL_SMARTHOME,IxredorVoiceUtils.IXREDOR_infared_open,attr,tmpList.get(0));
                                        }
                                        result = 1;
                                    }else {
                                        if (size > 1){
                                            dialogRemoteList(tmpList,attr,slots.getString("attrValue"));
                                            result = 2;
                                        }
                                    }
                                }
                            }
                        }
                        if (result == 1){
                            node = new UnderstanderNode();
                            node.setQuestion(question);
                            node.setAnswer(answer);
                            node.setJsonStr(text);
                            node.setType(1);
                            if (parseOrPress) {
                                nodeList.add(node);
                                refreshListView();
                                startTTSSpeak(answer);
                            }
                            return;
                        }else if (result == 2){
                            answer = "请选择红外设备";
                            node = new UnderstanderNode();
                            node.setQuestion(question);
                            node.setAnswer(answer);
                            node.setJsonStr(text);
                            node.setType(1);
                            if (parseOrPress) {
                                nodeList.add(node);
                                tmpRandomNode = node;
                                refreshListView();
                                startTTSSpeak(answer);
                            }
                            return;
                        }else if (result == 0){
                            // No air conditioner. The reply is added and spoken even for replays,
                            // and the remote counts are logged through addProtocolList. A host
                            // search starts, and the infrared hosts are polled again 1 s later.
                            answer = "您还没有连接空调设备";
                            node = new UnderstanderNode();
                            node.setQuestion(question);
                            node.setAnswer(answer);
                            node.setJsonStr(text);
                            node.setType(0);
                            nodeList.add(node);
                            refreshListView();
                            startTTSSpeak(answer);
                            IxredorApplication.addProtocolList("remoteDevices.size()"+remoteDevices.size()+"\n"+"infaredHostList.size()" +
                                    ""+infaredHostList.size()+"\n"+"remoteData"+remoteData);
                            searchHost();
                            mHandler.removeMessages(222);
                            mHandler.sendEmptyMessageDelayed(222, 1000);
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        answer = "对不起，我没有听懂";
                        node = new UnderstanderNode();
                        node.setQuestion(question);
                        node.setAnswer(answer);
                        node.setJsonStr(text);
                        node.setType(0);
                        nodeList.add(node);
                        refreshListView();
                        startTTSSpeak(answer);
                        return;
                    }
                }
                // TV works like air conditioning, using remotes of type 1, except that the value
                // is normalized first. A string attrValue is used as it is; for an object, its
                // "direct" field is used. A volume attribute with no TV remote sets result 3,
                // which skips every reply here.
                if (service.equalsIgnoreCase(IxredorVoiceUtils.IFLY_TV_SMARTHOME)) {
                    try {
                        JSONObject jsonObject = new JSONObject(text);
                        JSONObject semantic = jsonObject.getJSONObject(IxredorVoiceUtils.IXREDOR_SEMANTIC);
                        String operation = jsonObject.getString("operation");
                        JSONObject slots = semantic.getJSONObject(IxredorVoiceUtils.IXREDOR_SLOTS);
                        String attr = slots.getString("attr");
                        answer = jsonObject.getString("text");
                        ArrayList<DeviceInfo> tmpList = new ArrayList<>();
                        int result = 0;
                        if (operation.equalsIgnoreCase("SET") && slots != null && attr != null){
                            Log.i(TAG, "2525 attr = " + attr);
                            // The guard tests remoteNodes, while the loop walks remoteDevices.
                            // Both lists are filled from the same remote.list replies.
                            if (remoteNodes.size() > 0){
                                int size = 0;
                                for (DeviceInfo infraredDeviceInfo : remoteDevices) {
                                    Log.i(TAG, "2535 name " + infraredDeviceInfo.getDeviceName() +"数量:"+remoteDevices.size());
                                    // type 1: TV remote
                                    if (IRKeyValue.getTypeInId(((RemoteNode)infraredDeviceInfo.getObj()).type) == 1) {
                                        if (infraredDeviceInfo.getHost() != null &&canControl(infraredDeviceInfo.getHost())) {
                                            size++;
                                            tmpList.add(infraredDeviceInfo);
                                        }
                                    }
                                }
                                // The value is read before the count is checked, so a missing
                                // attrValue throws into the catch even when no TV remote exists.
                                Object o = slots.get("attrValue");
                                String mDirect = "";
                                if (o instanceof String){
                                    mDirect = (String) o;
                                }else if (o instanceof JSONObject){
                                    mDirect = ((JSONObject) o).getString("direct");
                                }
                                // size 0 with a non-volume attribute keeps result 0 and gets the
                                // no-TV reply below.
                                if (size == 0){
                                    if (attr.contains("音量")){
                                        result = 3;
                                    }
                                }else if (size == 1){
                                    IxredorVoiceUtils.setZKSearchHostInfo(tmpList.get(0).getHost());
                                    if ( attr.contains("开关")){
                                        if (mDirect.contains("关")){
                                            IxredorVoiceUtils.createZKProtocol2(IxredorVoiceUtils.IFLY_TV_SMARTHOME,IxredorVoiceUtils.IXREDOR_infared_close,attr,tmpList.get(0));
                                        }else {
                                            IxredorVoiceUtils.createZKProtocol2(IxredorVoiceUtils.IFLY_TV_SMARTHOME,IxredorVoiceUtils.IXREDOR_infared_open,attr,tmpList.get(0));
                                        }
                                    }else {
                                        IxredorVoiceUtils.createZKProtocol2(IxredorVoiceUtils.IFLY_TV_SMARTHOME,IxredorVoiceUtils.IXREDOR_infared_open,attr,tmpList.get(0));
                                    }
                                    result = 1;
                                }else {
                                    if (size > 1){
                                        dialogRemoteList(tmpList,attr,mDirect);
                                        result = 2;
                                    }
                                }
                            }else {
                                if (attr.contains("音量")){
                                    result = 3;
                                }
                            }
                        }
                        // result 3 (volume) is handled as a music zone volume change below
                        if (result == 1){
                            node = new UnderstanderNode();
                            node.setQuestion(question);
                            node.setAnswer(answer);
                            node.setJsonStr(text);
                            node.setType(1);
                            if (parseOrPress) {
                                nodeList.add(node);
                                refreshListView();
                                startTTSSpeak(answer);
                            }
                            return;
                        }else if (result == 2){
                            answer = "请选择红外设备";
                            node = new UnderstanderNode();
                            node.setQuestion(question);
                            node.setAnswer(answer);
                            node.setJsonStr(text);
                            node.setType(1);
                            if (parseOrPress) {
                                nodeList.add(node);
                                tmpRandomNode = node;
                                refreshListView();
                                startTTSSpeak(answer);
                            }
                            return;
                        }else if (result == 0){
                            answer = "您还没有连接电视设备";
                            node = new UnderstanderNode();
                            node.setQuestion(question);
                            node.setAnswer(answer);
                            node.setJsonStr(text);
                            node.setType(0);
                            if (parseOrPress) {
                                nodeList.add(node);
                                refreshListView();
                                startTTSSpeak(answer);
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        answer = "对不起，我没有听懂";
                        node = new UnderstanderNode();
                        node.setQuestion(question);
                        node.setAnswer(answer);
                        node.setJsonStr(text);
                        node.setType(0);
                        if (parseOrPress) {
                            nodeList.add(node);
                            refreshListView();
                            startTTSSpeak(answer);
                        }
                        return;
                    }

                }
                // Music zone power. With no zones, the reply says none was found. With one zone,
                // it is made current and its channel is switched on or off according to the
                // intent. With several zones, open and close use the current room or the zone
                // named by the first slot, and the all-zones intents switch every channel.
                if ((service.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_MUSIC_PLAYER)
                        || service.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_MUSICDEMO))
                        && (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZONE_OPEN)
                        || IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_OPEN)
                        || IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZONE_CLOSE)
                        || IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZONE_CLOSE_ALL)
                        || IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_CLOSE)
                        || IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZONE_OPEN_ALL))
                        || service.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZK_CONTROL) && IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_INTENT_ZK_CONTROL_MUSIC_HOST)
                    ) {
                    try {
                        JSONObject jsonObject = new JSONObject(text);
                        // The first slot's value is the zone or host name, and it stays null when
                        // there are no slots.
                        JSONArray jsonArray = jsonObject.getJSONArray(IxredorVoiceUtils.IXREDOR_SEMANTIC);
                        String intent = jsonArray.getJSONObject(0).getString(IxredorVoiceUtils.IXREDOR_INTENT);
                        JSONArray slot = jsonArray.getJSONObject(0).getJSONArray(IxredorVoiceUtils.IXREDOR_SLOTS);
                        String musicZoneName = null;
                        if (slot != null && slot.length() != 0){
                            musicZoneName = slot.getJSONObject(0).getString("value");
                        }
                        Log.d(TAG, "parseAIUIUnderstands: "+service);
                        Log.d(TAG, "parseAIUIUnderstands: "+intent);
                        Log.d(TAG, "parseAIUIUnderstands: "+musicZoneName);
                        int musicResult;
                        // The zone count is checked before the intent. With exactly one zone,
                        // every intent listed above only switches that zone's channel on or off.
                        if (application.musicZoneInfos.size() == 0) {
                            answer = "没找到音乐区";
                            musicResult = 1;
                        } else if (application.musicZoneInfos.size() == 1) {
                            IxredorVoiceUtils.curRoom = application.musicZoneInfos.get(0);
                            IxredorVoiceUtils.setMusicZoneInfo(application.musicZoneInfos.get(0));
                            IxredorVoiceUtils.setSearchHostInfo(IxredorVoiceUtils.curRoom.getHost());
                            // The channel id is parsed with Integer.valueOf. A non-numeric id
                            // throws NumberFormatException, which the JSONException catch of this
                            // block does not handle. Power is sent through IxredorVoiceUtils.curHost
                            // rather than directly through the room's host.
                            String setAddress = ProtocolUtils.setAddress(IxredorVoiceUtils.curRoom.getModel(), Integer.valueOf(IxredorVoiceUtils.curRoom.getChannelId()));
                            if (intent.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZONE_OPEN)
                                    || intent.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_OPEN)
                                    || intent.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZONE_OPEN_ALL)) {
                                MusicUtils.changeChannelPower(IxredorVoiceUtils.curHost.getHostIp(), IxredorVoiceUtils.curHost.getHostPort(), setAddress, 1, IxredorVoiceUtils.curHost);
                            } else {
                                MusicUtils.changeChannelPower(IxredorVoiceUtils.curHost.getHostIp(), IxredorVoiceUtils.curHost.getHostPort(), setAddress, 0, IxredorVoiceUtils.curHost);
                            }
                            answer = "已为您" + IxredorVoiceUtils.parseJsonToGetAnswer(text);
                            musicResult = 0;
                        }else if (intent.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZONE_OPEN) || intent.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_OPEN)){
                            SearchHostInfo noted2 = null;
                            MusicZoneInfo room2 = null;
                            // An already chosen room wins over the spoken name. Otherwise, the
                            // first zone whose name or host name equals the slot is made current
                            // and highlighted in the list.
                            if ((IxredorVoiceUtils.curRoom != null && IxredorVoiceUtils.curHost != null)){
                                noted2 = IxredorVoiceUtils.curHost;
                                room2 = IxredorVoiceUtils.curRoom;
                            }else {
                                for (int i = 0; i < application.musicZoneInfos.size(); i++) {
                                    if (application.musicZoneInfos.get(i).getMusicZoneName().equalsIgnoreCase(musicZoneName)
                                            || application.musicZoneInfos.get(i).getHost().getHostName().equalsIgnoreCase(musicZoneName)) {
                                        room2 = application.musicZoneInfos.get(i);
                                        noted2 = application.musicZoneInfos.get(i).getHost();
                                        IxredorVoiceUtils.curRoom = application.musicZoneInfos.get(i);
                                        IxredorVoiceUtils.setMusicZoneInfo(application.musicZoneInfos.get(i));
                                        IxredorVoiceUtils.setSearchHostInfo(IxredorVoiceUtils.curRoom.getHost());
                                        if (adapter != null) {
                                            adapter.controlRoomItem(i);
                                        }
                                        break;
                                    }
                                }
                            }
                            // The answer names the slot value, even when the current room was used
                            // instead.
                            if (noted2 != null) {
                                String setAddress = ProtocolUtils.setAddress(room2.getModel(), Integer.valueOf(room2.getChannelId()));
                                MusicUtils.changeChannelPower(noted2.getHostIp(), noted2.getHostPort(), setAddress, 1, noted2);
                                answer = "正在为您" + "打开" + musicZoneName;
                            }else {
                                // With no match and no current room, the user is asked to choose a
                                // zone. The row is type 3, lists every zone, and is added and
                                // spoken even for replays.
                                if (IxredorVoiceUtils.curRoom == null) {
                                    UnderstanderNode node2 = new UnderstanderNode();
                                    ArrayList<MusicZoneInfo> rooms2 = new ArrayList<>();
                                    if (application.musicZoneInfos.size() > 0) {
                                        for (int i = 0; i < application.musicZoneInfos.size(); i++) {
                                            rooms2.add(application.musicZoneInfos.get(i));
                                        }
                                    }
                                    node2.setQuestion(question);
                                    node2.setAnswer("请您先选择音乐区");
                                    node2.setType(3);
                                    node2.setContentRoom(rooms2);
                                    nodeList.add(node2);
                                    refreshListView();
                                    startTTSSpeak("请您先选择音乐区");
                                    return;
                                } else {
                                    String setAddress = ProtocolUtils.setAddress(IxredorVoiceUtils.curRoom.getModel(), Integer.valueOf(IxredorVoiceUtils.curRoom.getChannelId()));
                                    MusicUtils.changeChannelPower(IxredorVoiceUtils.curRoom.getHost().getHostIp(), IxredorVoiceUtils.curRoom.getHost().getHostPort(), setAddress, 1,IxredorVoiceUtils.curRoom.getHost());
                                    answer = "正在为您" + "打开" + IxredorVoiceUtils.curRoom.getMusicZoneName();
                                }
                            }
                            musicResult = 0;
                        }else if (intent.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZONE_OPEN_ALL)) {
                            IxredorVoiceUtils.openAllChannel();
                            if (adapter != null) {
                                adapter.controlRoomItem(-1);
                            }
                            answer = "已为您" + IxredorVoiceUtils.parseJsonToGetAnswer(text);
                            musicResult = 0;
                        } else if (intent.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZONE_CLOSE)
                                || intent.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_CLOSE)) {
                            // Close uses the current room when one is chosen, every channel when
                            // no zone was named, and the named zone otherwise.
                            if (IxredorVoiceUtils.curRoom != null && IxredorVoiceUtils.curHost != null) {
                                IxredorVoiceUtils.closChannel();
                                answer = "已为您" + IxredorVoiceUtils.parseJsonToGetAnswer(text);
                            }else if (musicZoneName == null){
                                IxredorVoiceUtils.closeAllChannel();
                                if (adapter != null) {
                                    adapter.controlRoomItem(-1);
                                }
                                answer = "已为您" + IxredorVoiceUtils.parseJsonToGetAnswer(text);
                            } else{
                                SearchHostInfo noted = null;
                                MusicZoneInfo room = null;
                                for (int i = 0; i < application.musicZoneInfos.size(); i++) {
                                    if (application.musicZoneInfos.get(i).getMusicZoneName().equalsIgnoreCase(musicZoneName)
                                            || application.musicZoneInfos.get(i).getHost().getHostName().equalsIgnoreCase(musicZoneName)) {
                                        room = application.musicZoneInfos.get(i);
                                        noted = application.musicZoneInfos.get(i).getHost();
                                        break;
                                    }
                                }
                                if (noted != null) {
                                    String setAddress = ProtocolUtils.setAddress(room.getModel(), Integer.valueOf(room.getChannelId()));
                                    MusicUtils.changeChannelPower(noted.getHostIp(), noted.getHostPort(), setAddress, 0, noted);
                                    answer = "正在为您关闭" + musicZoneName;
                                }else {
                                    // An unmatched name falls back to the static host ip and
                                    // address kept in IxredorVoiceUtils, and is sent only if a
                                    // current host exists.
                                    if (IxredorVoiceUtils.curHost != null){
                                        MusicUtils.changeChannelPower(IxredorVoiceUtils.hostIp, IxredorVoiceUtils.curHost.getHostPort(), IxredorVoiceUtils.setAddress, 0, IxredorVoiceUtils.curHost);
                                    }
                                    answer = "正在为您关闭" + musicZoneName;
                                }
                                if (adapter != null) {
                                    adapter.controlRoomItem(-1);
                                }
                            }
                            musicResult = 0;
                        } else if (intent.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZONE_CLOSE_ALL)) {
                            IxredorVoiceUtils.closeAllChannel();
                            if (adapter != null) {
                                adapter.controlRoomItem(-1);
                            }
                            answer = "已为您" + IxredorVoiceUtils.parseJsonToGetAnswer(text);
                            musicResult = 0;
                        }else if (service.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZK_CONTROL) &&
                                IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_INTENT_ZK_CONTROL_MUSIC_HOST)) {
                            String setAddress;
                            SearchHostInfo mHost = null;
                            MusicZoneInfo mRoom = null;
                            // The music-host intent always looks the zone up by name, and a miss
                            // asks for a zone choice.
                            for (int i = 0; i < application.musicZoneInfos.size(); i++) {
                                if (application.musicZoneInfos.get(i).getMusicZoneName().equalsIgnoreCase(musicZoneName)
                                        || application.musicZoneInfos.get(i).getHost().getHostName().equalsIgnoreCase(musicZoneName)) {
                                    mRoom = application.musicZoneInfos.get(i);
                                    mHost = application.musicZoneInfos.get(i).getHost();
                                    IxredorVoiceUtils.curRoom = application.musicZoneInfos.get(i);
                                    IxredorVoiceUtils.setMusicZoneInfo(application.musicZoneInfos.get(i));
                                    IxredorVoiceUtils.setSearchHostInfo(IxredorVoiceUtils.curRoom.getHost());
                                    if (adapter != null) {
                                        adapter.controlRoomItem(i);
                                    }
                                    break;
                                }
                            }
                            // The zone choice here, like the others, adds and speaks even for a
                            // replayed row.
                            if (mHost == null) {
                                UnderstanderNode node2 = new UnderstanderNode();
                                ArrayList<MusicZoneInfo> rooms2 = new ArrayList<>();
                                if (application.musicZoneInfos.size() > 0) {
                                    for (int i = 0; i < application.musicZoneInfos.size(); i++) {
                                        rooms2.add(application.musicZoneInfos.get(i));
                                    }
                                }
                                node2.setQuestion(question);
                                node2.setAnswer("请您选择音乐区");
                                node2.setType(3);
                                node2.setContentRoom(rooms2);
                                nodeList.add(node2);
                                refreshListView();
                                startTTSSpeak("请您选择音乐区");
                                return;
                            }
                            setAddress = ProtocolUtils.setAddress(mRoom.getModel(), Integer.valueOf(mRoom.getChannelId()));
                            MusicUtils.changeChannelPower(mHost.getHostIp(), mHost.getHostPort(), setAddress, 1, mHost);
                            answer = "正在为您" + IxredorVoiceUtils.parseJsonToGetAnswer(text);
                            musicResult = 0;
                        } else {
                            answer = "";
                            musicResult = -1;
                        }

                        // musicResult 0 marks a done row. 1, for no zones, and -1, for an intent
                        // not handled, mark a plain one. The row is added and spoken only when
                        // chatting. A JSONException skips the zone checks below and continues with
                        // the later branches.
                        node = new UnderstanderNode();
                        node.setQuestion(question);
                        node.setAnswer(answer);
                        node.setJsonStr(text);
                        if (musicResult == 0) {
                            node.setType(1);
                        } else {
                            node.setType(0);
                        }
                        if (parseOrPress) {
                            nodeList.add(node);
                            refreshListView();
                            startTTSSpeak(answer);
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(application.musicZoneInfos.size() == 1){
                    // For every other intent, a current music zone is ensured here. The only zone
                    // is selected, or, when none is selected, the user must choose one and
                    // handling stops. A room chosen earlier lets handling continue.
                    IxredorVoiceUtils.curRoom = application.musicZoneInfos.get(0);
                    IxredorVoiceUtils.setMusicZoneInfo(application.musicZoneInfos.get(0));
                    IxredorVoiceUtils.setSearchHostInfo(IxredorVoiceUtils.curRoom.getHost());
                }else if (IxredorVoiceUtils.curRoom == null) {
                    UnderstanderNode node2 = new UnderstanderNode();
                    ArrayList<MusicZoneInfo> rooms2 = new ArrayList<>();
                    if (application.musicZoneInfos.size() > 0) {
                        for (int i = 0; i < application.musicZoneInfos.size(); i++) {
                            rooms2.add(application.musicZoneInfos.get(i));
                        }
                    }
                    node2.setQuestion(question);
                    node2.setAnswer("请您先选择音乐区");
                    node2.setType(3);
                    node2.setContentRoom(rooms2);
                    nodeList.add(node2);
                    refreshListView();
                    startTTSSpeak("请您先选择音乐区");
                    return;
                }
                // Only result 3 of the TV branch reaches this block, and it sets the current
                // zone's volume instead. The chain above has set curRoom or returned, so curRoom
                // is not null. MAX gives 31 and MIN gives 1. "+" adds 2 below 30, so 28 gives 30
                // and 29 gives 31. "-" subtracts 2 above 1, so 3 gives 1 and 2 gives 0.
                if (IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IFLY_TV_SMARTHOME)) {
                    try {
                        JSONObject jsonObject = new JSONObject(text);
                        JSONObject semantic = jsonObject.getJSONObject(IxredorVoiceUtils.IXREDOR_SEMANTIC);
                        String operation = jsonObject.getString("operation");
                        JSONObject slots = semantic.getJSONObject(IxredorVoiceUtils.IXREDOR_SLOTS);
                        String attr = slots.getString("attr");
                        answer = jsonObject.getString("text");
                        if (operation.equalsIgnoreCase("SET") && slots != null && attr != null){
                            Log.i(TAG, "2552 attr = " + attr);
                            if ("音量".equalsIgnoreCase(attr)){
                                Object o = slots.get("attrValue");
                                String mDirect = "";
                                if (o instanceof String){
                                    mDirect = (String) o;
                                }else if (o instanceof JSONObject){
                                    mDirect = ((JSONObject) o).getString("direct");
                                }
                                int type = -1;
                                if ("MAX".equalsIgnoreCase(mDirect)){
                                    type = 31;
                                }else if ("MIN".equalsIgnoreCase(mDirect)){
                                    type = 1;
                                }else if ("+".equalsIgnoreCase(mDirect)){
                                    type = IxredorVoiceUtils.curRoom.getVolume();
                                    if (type < 30){
                                        type = type + 2;
                                    }
                                }else if ("-".equalsIgnoreCase(mDirect)){
                                    type = IxredorVoiceUtils.curRoom.getVolume();
                                    if (type > 1){
                                        type = type - 2;
                                    }
                                }
                                // Any other direction leaves type at -1, so no volume is sent, and
                                // the same confirmation row follows.
                                if (type != -1){
                                    IxredorVoiceUtils.setMusicVolume(type);
                                }
                            }
                        }
                        node = new UnderstanderNode();
                        node.setQuestion(question);
                        node.setAnswer("已为您"+answer);
                        node.setJsonStr(text);
                        node.setType(1);
                        if (parseOrPress) {
                            nodeList.add(node);
                            refreshListView();
                            startTTSSpeak("已为您"+answer);
                        }
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        answer = "对不起，我没有听懂";
                        node = new UnderstanderNode();
                        node.setQuestion(question);
                        node.setAnswer(answer);
                        node.setJsonStr(text);
                        node.setType(0);
                        if (parseOrPress) {
                            nodeList.add(node);
                            refreshListView();
                            startTTSSpeak(answer);
                        }
                        return;
                    }
                }
                // Music search. A random search starts playback and confirms. A play request
                // confirms with an OK reply and passes the slots to processRandomSong, but only
                // when chatting, so a replayed play row sends nothing.
                if (IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_MUSICX)
                        && (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_RANDOM_SEARCH)
                        || IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_INTENT_PLAY))) {
                    answer = "已为您" + question;
                    if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_RANDOM_SEARCH)) {
                        IxredorVoiceUtils.playMusic();
                        node = new UnderstanderNode();
                        node.setQuestion(question);
                        node.setAnswer(answer);
                        node.setJsonStr(text);
                        node.setType(1);
                        if (parseOrPress) {
                            nodeList.add(node);
                            startTTSSpeak(answer);
                            tmpRandomNode = node;
                            refreshListView();
                        }
                    } else {
                        answer = "好的";
                        node = new UnderstanderNode();
                        node.setQuestion(question);
                        node.setAnswer(answer);
                        node.setJsonStr(text);
                        node.setType(1);
                        if (parseOrPress) {
                            nodeList.add(node);
                            tmpRandomNode = node;
                            startTTSSpeak(answer);
                            processRandomSong(text);
                            refreshListView();
                        }
                    }
                    return;
                }
                // Everything else goes to parseJsonAndSendProtocol. When it reports success, ZK
                // control intents end silently, volume-plus names the slot value when there is
                // one, and a PLAY intent shows the plain answer but speaks it with a done-for-you
                // prefix. Other intents show and speak the prefixed answer. When it fails, a
                // did-not-understand row is added and spoken, even for replays.
                boolean result = IxredorVoiceUtils.parseJsonAndSendProtocol(text);
                if (result) {
                    try {
                        // ZK control intents that the utility handled end here with no row and no
                        // speech.
                        if (IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZK_CONTROL)) {
                            return;
                        }
                        if (IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_AUDIO) ||
                                IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_INTERNET_AUDIO)) {
                            String intent = IxredorVoiceUtils.parseJsonToGetIntent(text);
                            Log.d(TAG, "onResult: " + intent);
                        }
                        // Volume-plus is compared with equals, which respects case, unlike most
                        // intent checks here.
                        if (IxredorVoiceUtils.parseJsonToGetIntent(text).equals(IxredorVoiceUtils.IXREDOR_PLAYER_VOLUME_PLUS)) {
                            String id;
                            JSONObject jsonObject = new JSONObject(text);
                            JSONArray jsonArray = jsonObject.getJSONArray(IxredorVoiceUtils.IXREDOR_SEMANTIC);
                            String intent = jsonArray.getJSONObject(0).getString(IxredorVoiceUtils.IXREDOR_INTENT);
                            Log.i(TAG, "1785 intent: " + intent);
                            JSONArray slot = jsonArray.getJSONObject(0).getJSONArray(IxredorVoiceUtils.IXREDOR_SLOTS);
                            if (slot != null && slot.length() > 0) {
                                id = slot.getJSONObject(0).getString("value");
                                answer = "已为您调到" + id;
                            } else {
                                answer = "已为您" + IxredorVoiceUtils.parseJsonToGetAnswer(text);
                            }

                            node = new UnderstanderNode();
                            node.setQuestion(question);
                            node.setJsonStr(text);
                            node.setAnswer(answer);
                            node.setType(1);
                            if (parseOrPress) {
                                nodeList.add(node);
                                refreshListView();
                                startTTSSpeak(answer);
                            }
                        } else if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase("PLAY")) {
                            node = new UnderstanderNode();
                            node.setQuestion(question);
                            node.setAnswer(IxredorVoiceUtils.parseJsonToGetAnswer(text));
                            node.setJsonStr(text);
                            node.setType(1);
                            if (parseOrPress) {
                                nodeList.add(node);
                                refreshListView();
                                startTTSSpeak("已为您" + IxredorVoiceUtils.parseJsonToGetAnswer(text));
                            }
                        } else {
                            node = new UnderstanderNode();
                            node.setQuestion(question);
                            node.setJsonStr(text);
                            node.setAnswer("已为您" + IxredorVoiceUtils.parseJsonToGetAnswer(text));
                            node.setType(1);
                            if (parseOrPress) {
                                nodeList.add(node);
                                refreshListView();
                                startTTSSpeak("已为您" + IxredorVoiceUtils.parseJsonToGetAnswer(text));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    node = new UnderstanderNode();
                    node.setQuestion("");
                    node.setAnswer("我好像没有听懂。。。");
                    node.setType(0);
                    nodeList.add(node);
                    refreshListView();
                    startTTSSpeak("我好像没有听懂。。。");
                }
            }
        } else {
            UnderstanderNode node = new UnderstanderNode();
            node.setQuestion("");
            node.setAnswer("我好像没有听懂。。。");
            node.setType(0);
            nodeList.add(node);
            refreshListView();
            startTTSSpeak("我好像没有听懂。。。");
        }
    }

    /**
     * A host is controllable when it is on the LAN (isLan 1), or when its IP equals, ignoring
     * case, the IP of the host selected in the application. Every other host fails, including
     * every non-LAN host while none is selected.
     */
    private boolean canControl(SearchHostInfo hostInfo) {
        if (hostInfo.getIsLan() == 1) {
            return true;
        } else if (application.zkHostInfo != null && hostInfo.getHostIp().equalsIgnoreCase(application.zkHostInfo.getHostIp())) {
            return true;
        }
        return false;
    }

    /**
     * 智能家居，针对灯设备
     *
     * @param lightType 0 开关灯 1 调光 2 调色
     * @param jsonData  语义结果
     * @param text      查询或命令文本
     * @param action    控制动作
     * @param position  位置
     */

    private void parseLightSmartHome(final List<DeviceInfo> list, int lightType, String jsonData, String text, String action, boolean isChat, String position) {

        // The answer defaults to the service's answer.text. Several lights open a chooser, one
        // light is controlled at once, and no light gives a reply naming the room. The three
        // checks test the same size, so exactly one of them applies.
        ArrayList<DeviceInfo> deviceInfoArrayList = getLightDevice(list, lightType);
        final UnderstanderNode node = new UnderstanderNode();
        String answer = "";

        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            answer = jsonObject.getJSONObject("answer").getString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (deviceInfoArrayList.size() > 1) {
            showControlLightDialog(deviceInfoArrayList, lightType, action);
            answer = "好多灯呢，你要控制哪一个？";
            node.setType(1);
        }
        if (deviceInfoArrayList.size() == 1) {
            controlTheLight(lightType, action, deviceInfoArrayList.get(0));
            answer = "已为您" + text;
            node.setType(1);
        }

        if (deviceInfoArrayList.size() == 0) {
            answer = position + "内没找到您要的灯哦";
            node.setType(0);
        }
        node.setQuestion(text);
        node.setAnswer(answer);
        node.setJsonStr(jsonData);
        // When not chatting, no row is added and tmpRandomNode is cleared, so a chooser opened
        // above cannot rewrite an older row.
        if (isChat) {
            nodeList.add(node);
            startTTSSpeak(answer);
            tmpRandomNode = node;
            refreshListView();
        } else {
            tmpRandomNode = null;
        }

    }

    /**
     * Sends one status message and returns 1, or returns 0 when the type and action fit no case.
     * On/off needs exactly the on or off character. Color temperature sends 25 or 50 to a type 9
     * device, and the red or blue color state to a type 8 device, choosing by the warm word. Color
     * sends the first color word, in the listed order, that the action contains.
     */
    private int controlTheLight(int lightType, String action, DeviceInfo deviceInfo) {

        if (lightType == 0) {
            Log.d(TAG, "showControlLight: 开关灯");

            if (action.equalsIgnoreCase("开")) {
                ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, 1, deviceInfo.getHost());

                return 1;
            } else if (action.equalsIgnoreCase("关")) {
                ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, 0, deviceInfo.getHost());
                return 1;
            }
        } else if (lightType == 1) {

            // Device types are hex text, so "09" parses to 9. A type that is not hex throws
            // NumberFormatException.
            if (Integer.parseInt(deviceInfo.getDeviceType(), 16) == 9) {
                Log.d(TAG, "showControlLight: 调光");
                if (action.equalsIgnoreCase("暖色")) {
                    ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, 25, deviceInfo.getHost());
                    return 1;
                } else {
                    ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, 50, deviceInfo.getHost());
                    return 1;
                }
            } else if (Integer.parseInt(deviceInfo.getDeviceType(), 16) == 8) {
                Log.d(TAG, "showControlLight: 调色");
                if (action.equalsIgnoreCase("暖色")) {
                    ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, IxredorVoiceUtils.COLOR_STATE_Red, deviceInfo.getHost());
                    return 1;
                } else {
                    ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, IxredorVoiceUtils.COLOR_STATE_Blue, deviceInfo.getHost());
                    return 1;
                }
            }
        } else if (lightType == 2) {
            Log.d(TAG, "showControlLight: 调色");

            if (action.contains(IxredorVoiceUtils.COLOR_TEXT_Red)) {
                ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, IxredorVoiceUtils.COLOR_STATE_Red, deviceInfo.getHost());
                return 1;
            } else if (action.contains(IxredorVoiceUtils.COLOR_TEXT_White)) {
                ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, IxredorVoiceUtils.COLOR_STATE_White, deviceInfo.getHost());
                return 1;
            } else if (action.contains(IxredorVoiceUtils.COLOR_TEXT_Black)) {
                ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, IxredorVoiceUtils.COLOR_STATE_Black, deviceInfo.getHost());
                return 1;
            } else if (action.contains(IxredorVoiceUtils.COLOR_TEXT_Green)) {
                ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, IxredorVoiceUtils.COLOR_STATE_Green, deviceInfo.getHost());
                return 1;
            } else if (action.contains(IxredorVoiceUtils.COLOR_TEXT_Blue)) {
                ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, IxredorVoiceUtils.COLOR_STATE_Blue, deviceInfo.getHost());
                return 1;
            } else if (action.contains(IxredorVoiceUtils.COLOR_TEXT_Cyan)) {
                ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, IxredorVoiceUtils.COLOR_STATE_Cyan, deviceInfo.getHost());
                return 1;
            } else if (action.contains(IxredorVoiceUtils.COLOR_TEXT_Purple)) {
                ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, IxredorVoiceUtils.COLOR_STATE_Purple, deviceInfo.getHost());
                return 1;
            } else if (action.contains(IxredorVoiceUtils.COLOR_TEXT_Yellow)) {
                ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, IxredorVoiceUtils.COLOR_STATE_Yellow, deviceInfo.getHost());
                return 1;
            } else if (action.contains(IxredorVoiceUtils.COLOR_TEXT_Gray)) {
                ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, IxredorVoiceUtils.COLOR_STATE_Gray, deviceInfo.getHost());
                return 1;
            } else if (action.contains(IxredorVoiceUtils.COLOR_TEXT_Brown)) {
                ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, IxredorVoiceUtils.COLOR_STATE_Brown, deviceInfo.getHost());
                return 1;
            }

        }
        return 0;
    }

    /**
     * Applies one action to each device in list order and ignores each return value.
     */
    private void controlLightList(List<DeviceInfo> list, int lightType, String action) {
        for (DeviceInfo deviceInfo : list) {
            controlTheLight(lightType, action, deviceInfo);
        }
    }

    /**
     * Lists the device names in list order. A tap controls list.get(which) and rewrites
     * tmpRandomNode, while the positive button records that nothing was chosen.
     */
    private void showControlLightDialog(final List<DeviceInfo> list, final int lightType, final String action) {
        Log.d(TAG, "showControlLight: 列表");
        final String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            items[i] = list.get(i).getDeviceName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("请选择设备");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, int which) {
                dialog.dismiss();
                ToastUtils.showToast(items[which]);

                controlTheLight(lightType, action, list.get(which));
                if (tmpRandomNode != null) {
                    tmpRandomNode.setAnswer("您选择了" + list.get(which).getDeviceName());
                }
                refreshListView();


            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                if (tmpRandomNode != null) {
                    tmpRandomNode.setAnswer("您没有选择设备");
                }
                Toast.makeText(getContext(), "确定", Toast.LENGTH_SHORT).show();
                refreshListView();
            }
        });

        builder.create().show();
    }

    /**
     * Sorts devices by hex type. 5 goes only into the general list, 9 into the general and
     * adjust-lighting lists, and 8 into all three; its case runs into default, which only breaks.
     * Type 1 returns the adjust-lighting list, 2 the color list, and anything else the general
     * list. Types "05", "09" and "08" give 3, 2 and 1 devices for types 0, 1 and 2.
     */
    private ArrayList<DeviceInfo> getLightDevice(List<DeviceInfo> list, int lightType) {
        ArrayList<DeviceInfo> deviceInfoArrayList = new ArrayList<>();
        ArrayList<DeviceInfo> deviceInfoArrayListadjust_lighting = new ArrayList<>();
        ArrayList<DeviceInfo> deviceInfoArrayListadjust_color = new ArrayList<>();
        for (DeviceInfo deviceInfo : list) {
            switch (Integer.parseInt(deviceInfo.getDeviceType(), 16)) {
                case 5:
                    deviceInfoArrayList.add(deviceInfo);
                    break;

                case 9:
                    deviceInfoArrayListadjust_lighting.add(deviceInfo);
                    deviceInfoArrayList.add(deviceInfo);
                    break;

                case 8:
                    deviceInfoArrayListadjust_color.add(deviceInfo);
                    deviceInfoArrayListadjust_lighting.add(deviceInfo);
                    deviceInfoArrayList.add(deviceInfo);

                default:
                    break;
            }

        }
        if (lightType == 1) {
            return deviceInfoArrayListadjust_lighting;
        } else if (lightType == 2) {
            return deviceInfoArrayListadjust_color;
        } else {
            return deviceInfoArrayList;
        }

    }

    /**
     * Strips the query part, so "song.mp3?t=1" becomes "song.mp3", and plays the result through
     * MediaUtils. A null path skips the split and is passed on as null.
     */
    private void playUrl(String mediaPath) {

        if (null != mediaPath) {
            String[] urlArr = mediaPath.split("\\?");
            if (urlArr.length > 0) {
                mediaPath = urlArr[0];
            }
            Log.d(TAG, "playUrl: " + mediaPath);

        }
        // The Audio thread is created and started once. After that, calls only request playback.
        if (mReceiverThread == null){
            mReceiverThread = new Audio(getContext(), handler);
            mReceiverThread.start();
            MediaUtils.playMusic(getContext(), mediaPath);
        } else {
            MediaUtils.playMusic(getContext(), mediaPath);
        }


    }

    /**
     * Called when the talk button is pressed. It pauses the player shared on the application, if
     * there is one.
     */
    private void pauseUrl() {
        if (application.mediaPlayer != null) {
            application.mediaPlayer.pause();
        }

    }

    /**
     * Stops the shared player and clears the application's reference. Any later user of
     * application.mediaPlayer sees null until a player is created again.
     */
    private void stopUrl() {
        if (application.mediaPlayer == null) {
            return;
        }
        application.mediaPlayer.getMedia();

        if (application.mediaPlayer != null) {

            application.mediaPlayer.stop();

            application.mediaPlayer = null;
        }
    }

    /**
     * Starts a new AudioSend thread for each index. Nothing here waits for it or stops it.
     */
    public void audioSend(int song_index) {
        AudioSend mSendThread = new AudioSend(song_index);
        mSendThread.start();
        Log.i(TAG, "new audioSend ");
    }

    /**
     * Appends a plain row without speaking and without changing the list's visibility.
     */
    public void openQA(String question, String answer) {
        UnderstanderNode node = new UnderstanderNode();
        node.setQuestion(question);
        node.setAnswer(answer);
        node.setType(0);
        nodeList.add(node);
        refreshListView();
    }

    /**
     * 创建Agent
     */
    private void createAgent() {
        // The agent is created once. The "sn" system info is set before creation, and the
        // parameters come from getAIUIParams.
        if (null == mAIUIAgent) {
            Log.i(TAG, "create aiui agent");

            AIUISetting.setSystemInfo("sn", CommandUtils.getUUid());
            mAIUIAgent = AIUIAgent.createAgent(getContext(), getAIUIParams(), mAIUIListener);
        }

        if (null == mAIUIAgent) {
            final String strErrorTip = "创建AIUIAgent失败！";
            showTip(strErrorTip);
        } else {
            showTip("AIUIAgent已创建");
        }
    }

    /**
     * 销毁Agent
     */
    private void destroyAgent() {
        // Destroying the agent also clears isConnectedAIUI, so uploads stop until a new agent
        // reports a connect event.
        if (null != mAIUIAgent) {
            Log.i(TAG, "destroy aiui agent");
            mAIUIAgent.destroy();
            mAIUIAgent = null;
            isConnectedAIUI = false;
            showTip("AIUIAgent已销毁");
        } else {
            showTip("AIUIAgent为空");
        }
    }

    /**
     * 同步设备名
     */
    private void syncDeviceName(String zkHostInfoArrayList) {
        // Uploads the device name records. The text is Base64 of its UTF-8 bytes, wrapped in
        // {"param":{"id_name":"uid","res_name":...},"data":...}, and sent as message 13 with arg1
        // 3 and a JSON tag. The outcome arrives as event 8 with arg1 13.
        if (mAIUIAgent == null) {
            showTip("AIUIAgent 为空，请先创建");
            return;
        }
        try {
            // NO_WRAP keeps the Base64 text on one line inside the JSON.
            String strSyncData = Base64.encodeToString(zkHostInfoArrayList.getBytes("UTF-8"), Base64.NO_WRAP);;

            JSONObject paramJson = new JSONObject();
            paramJson.put("id_name", "uid");
            paramJson.put("res_name", "IXREDOR.device_dynamic");

            JSONObject syncSchemaJson = new JSONObject();
            syncSchemaJson.put("param", paramJson);
            syncSchemaJson.put("data", strSyncData);

            byte[] syncData = syncSchemaJson.toString().getBytes("utf-8");


            JSONObject tag = new JSONObject();
            tag.put("tag", "sync-device-tag");
            // 13: 同步命令，3: 同步schema数据
            AIUIMessage syncAthenaMessage = new AIUIMessage(13, 3, 0, tag.toString(), syncData);

            mAIUIAgent.sendMessage(syncAthenaMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步分组名
     */
    private void syncGroupName(String zkHostInfoArrayList) {
        // Same format as syncDeviceName, for group names, under their own resource and tag.
        if (mAIUIAgent == null) {
            showTip("AIUIAgent 为空，请先创建");
            return;
        }
        try {
            String strSyncData = Base64.encodeToString(zkHostInfoArrayList.getBytes("UTF-8"), Base64.NO_WRAP);

            JSONObject paramJson = new JSONObject();
            paramJson.put("id_name", "uid");
            paramJson.put("res_name", "IXREDOR.group_dynamic");

            JSONObject syncSchemaJson = new JSONObject();
            syncSchemaJson.put("param", paramJson);
            syncSchemaJson.put("data", strSyncData);

            byte[] syncData = syncSchemaJson.toString().getBytes("utf-8");

            JSONObject tag = new JSONObject();
            tag.put("tag", "sync-group-tag");
            AIUIMessage syncAthenaMessage = new AIUIMessage(13, 3, 0, tag.toString(), syncData);

            mAIUIAgent.sendMessage(syncAthenaMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步情景模式
     */
    private void syncSceneName(String zkHostInfoArrayList) {
        // Same format as syncDeviceName, for scene names.
        if (mAIUIAgent == null) {
            showTip("AIUIAgent 为空，请先创建");
            return;
        }
        try {
            String strSyncData = Base64.encodeToString(zkHostInfoArrayList.getBytes("UTF-8"), Base64.NO_WRAP);

            JSONObject paramJson = new JSONObject();
            paramJson.put("id_name", "uid");
            paramJson.put("res_name", "IXREDOR.scene_dynamic");

            JSONObject syncSchemaJson = new JSONObject();
            syncSchemaJson.put("param", paramJson);
            syncSchemaJson.put("data", strSyncData);

            byte[] syncData = syncSchemaJson.toString().getBytes("utf-8");

            JSONObject tag = new JSONObject();
            tag.put("tag", "sync-scene-tag");
            AIUIMessage syncAthenaMessage = new AIUIMessage(13, 3, 0, tag.toString(), syncData);

            mAIUIAgent.sendMessage(syncAthenaMessage);

        } catch (JSONException e) {
            e.printStackTrace();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步Villakit情景模式
     */
    private void syncVillakitSceneName(String sceneMsg) {
        // Uses the same tag as syncSceneName, so replies to the two uploads carry the same tag.
        if (mAIUIAgent == null) {
            showTip("AIUIAgent 为空，请先创建");
            return;
        }
        try {
            String strSyncData = Base64.encodeToString(sceneMsg.getBytes("utf-8"), Base64.NO_WRAP);
            JSONObject paramJson = new JSONObject();
            paramJson.put("id_name", "uid");
            paramJson.put("res_name", "IXREDOR.v_scene_upload"); //v_scene_upload

            JSONObject syncSchemaJson = new JSONObject();
            syncSchemaJson.put("param", paramJson);

            syncSchemaJson.put("data", strSyncData);

            byte[] syncData = syncSchemaJson.toString().getBytes("utf-8");

            JSONObject tag = new JSONObject();
            tag.put("tag", "sync-scene-tag");
            AIUIMessage syncAthenaMessage = new AIUIMessage(13, 3, 0, tag.toString(), syncData);

            mAIUIAgent.sendMessage(syncAthenaMessage);

        } catch (JSONException e) {
            e.printStackTrace();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步电视红外
     */
    private void syncRemoteName(String roomStr) {
        // Same format as syncDeviceName, for remote names built in remoteData.
        if (mAIUIAgent == null) {
            showTip("AIUIAgent 为空，请先创建");
            return;
        }
        try {

            String strSyncData = Base64.encodeToString(roomStr.getBytes("utf-8"), Base64.NO_WRAP);

            JSONObject paramJson = new JSONObject();


            paramJson.put("id_name", "uid");
            paramJson.put("res_name", "IXREDOR.remote_dynamic");

            JSONObject syncSchemaJson = new JSONObject();

            syncSchemaJson.put("param", paramJson);
            syncSchemaJson.put("data", strSyncData);

            byte[] syncData = syncSchemaJson.toString().getBytes("utf-8");

            JSONObject tag = new JSONObject();
            tag.put("tag", "sync-remote-tag");
            AIUIMessage syncAthenaMessage = new AIUIMessage(13, 3, 0, tag.toString(), syncData);

            mAIUIAgent.sendMessage(syncAthenaMessage);

        } catch (JSONException e) {
            e.printStackTrace();

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步音乐会话
     *
     * @param synMusic
     */
    private void syncMusicName(String synMusic) {
        // Same format as syncDeviceName, for the music zone records from updateMusicDynamicData.
        if (null == mAIUIAgent) {
            showTip("AIUIAgent 为空，请先创建");
            return;
        }

        try {
            // 将用户词表数据进行utf-8编码后转为Base64
            String syncSchemaStr = Base64.encodeToString(synMusic.getBytes("utf-8"), Base64.NO_WRAP);

            // 配置同步数据参数
            JSONObject syncSchemaParams = new JSONObject();
            // schema id，对应控制台个性化资源id
            syncSchemaParams.put("id_name", "uid");
            // 动态资源名称
            syncSchemaParams.put("res_name", "IXREDOR.music_dynamic");

            JSONObject syncSchema = new JSONObject();
            syncSchema.put("param", syncSchemaParams);
            syncSchema.put("data", syncSchemaStr);

            byte[] syncSchemaData = syncSchema.toString().getBytes("utf-8");

            JSONObject params = new JSONObject();
            params.put("tag", "sync-music-tag");
            // 13: 同步数据, 3: schema 数据
            AIUIMessage syncAthenaMessage = new AIUIMessage(13,
                    3, 0, params.toString(), syncSchemaData);
            mAIUIAgent.sendMessage(syncAthenaMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步主机会话
     * syncHostName
     * @param hostName
     */
    private void syncHostName(String hostName) {
        // Same format as syncDeviceName, for the host records from uploadDynamicData.
        if (null == mAIUIAgent) {
            showTip("AIUIAgent 为空，请先创建");
            return;
        }
        try {
            // 将用户词表数据进行utf-8编码后转为Base64
            String syncSchemaStr = Base64.encodeToString(hostName.getBytes("utf-8"), Base64.NO_WRAP);

            // 配置同步数据参数
            JSONObject syncSchemaParams = new JSONObject();
            // schema id，对应控制台个性化资源id
            syncSchemaParams.put("id_name", "uid");
            // 动态资源名称
            syncSchemaParams.put("res_name", "IXREDOR.host_dynamic");

            JSONObject syncSchema = new JSONObject();
            syncSchema.put("param", syncSchemaParams);
            syncSchema.put("data", syncSchemaStr);

            byte[] syncSchemaData = syncSchema.toString().getBytes("utf-8");

            JSONObject params = new JSONObject();
            params.put("tag", "sync-host-tag");
            // 13: 同步数据, 3: schema 数据
            AIUIMessage syncAthenaMessage = new AIUIMessage(13,
                    3, 0, params.toString(), syncSchemaData);
            mAIUIAgent.sendMessage(syncAthenaMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 同步查询
     */
    private void syncQuery() {
        // Needs the sid from a successful upload reply. It sends message 24, whose reply comes
        // back as event 8 with arg1 24 and sync_dtype 4.
        if (null == mAIUIAgent) {
            showTip("AIUIAgent 为空，请先创建");
            return;
        }

        String syncSid = mSyncSid;
        if (TextUtils.isEmpty(syncSid)) {
            showTip("sid 为空");
            return;
        }
        // The query carries only the sid. A failure while building it is printed, and nothing is
        // sent.
        try {
            JSONObject params = new JSONObject();
            params.put("sid", syncSid);
            // 24: 查询同步状态
            AIUIMessage syncAthenaMessage = new AIUIMessage(24, 3, 0, params.toString(), null);
            mAIUIAgent.sendMessage(syncAthenaMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启会话
     */
    private void startUnderstand() {
        // 3: 工作状态；否则先发送唤醒(7)
        if ( 3 != this.mAIUIState && null != mAIUIAgent ) {
            AIUIMessage wakeupMsg = new AIUIMessage(7, 0, 0, "", null);
            mAIUIAgent.sendMessage(wakeupMsg);
        }
        // The audio parameters set pers_param with an empty uid before recording. With no agent
        // this send throws, and the catch only logs it. The start-recording send below has its own
        // null check.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("pers_param","{\"uid\":\"\"}");
            jsonObject.put("audioparams",jsonObject1);
            // 10: 设置参数
            AIUIMessage writeParamsMsg = new AIUIMessage(10, 0, 0, jsonObject.toString(), null);
            mAIUIAgent.sendMessage(writeParamsMsg);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "startUnderstand: "+e.getMessage());
        }

        // 22: 开始录音
        AIUIMessage readMsg = new AIUIMessage(22,
                0, 0, "data_type=audio,sample_rate=16000,pers_param={\"uid\":\"\"}", null);

        if( null != mAIUIAgent ) {
            mAIUIAgent.sendMessage(readMsg);
        }


    }

    /**
     * 停止录音
     */
    private void stopUnderstand() {
        // 23: 停止录音
        AIUIMessage stopWriteMsg = new AIUIMessage(23, 0, 0,"sample_rate=16000,data_type=audio", null);
        // Without an agent nothing is sent, so this does nothing before createAgent.
        if(null != mAIUIAgent) {
            mAIUIAgent.sendMessage(stopWriteMsg);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_cancel_ai) {
            dismiss();
        }
    }

    /**
     * When the remote text parses as an infrared-open command, this requests the host's remote
     * list and adds a type 5 row offering the remotes known so far. The list view is not refreshed
     * here, and the reply to the request updates remoteNodes later.
     */
    public void choiceYKQ(String remote, String question, SearchHostInfo searchHostInfo) {
        String result = IxredorVoiceUtils.parseZKdevice(remote);
        if (result.equalsIgnoreCase(IxredorVoiceUtils.ZK_INFARED_OPEN)) {
            //获取所有的红外遥控设备
            CommandUtils.getRemoteList(10, 0x01, "00", searchHostInfo.getHostIp(), searchHostInfo.getHostPort(), searchHostInfo);
            UnderstanderNode node = new UnderstanderNode();
            node.setQuestion(question);
            node.setAnswer("请选择红外遥控器");
            node.setType(5);
            nodeList.add(node);
            if (remoteNodes.size() > 0) {
                adapter.setInfraredDevice(remoteNodes);
            }
            startTTSSpeak("请选择红外控制器");


        }
    }

    /**
     * Parameters are set again before each utterance, and speaking starts with mTtsListener. A
     * nonzero return code only shows a tip.
     */
    private void startTTSSpeak(String text) {
        // 设置参数
        setTTSParam();
        int code = mTts.startSpeaking(text, mTtsListener);
        if (code != 0) {
            showTip("语音合成失败,错误码: " + code);
        }
    }

    /**
     * 参数设置
     */
    private void setTTSParam() {
        // 清空参数
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            // Speed, pitch and volume come from preferences as strings, each "50" by default.
            mTts.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            mTts.setParameter("voice_name", voicer);
            //设置合成语速
            mTts.setParameter("speed", mSharedPreferences.getString("speed_preference", "50"));
            //设置合成音调
            mTts.setParameter("pitch", mSharedPreferences.getString("pitch_preference", "50"));
            //设置合成音量
            mTts.setParameter("volume", mSharedPreferences.getString("volume_preference", "50"));
        } else {
            mTts.setParameter("engine_type", "local");
            mTts.setParameter("voice_name", "");
        }

        //设置播放器音频流类型
        mTts.setParameter("stream_type", mSharedPreferences.getString("stream_preference", "3"));
        // 设置播放合成音频时请求音频焦点
        mTts.setParameter("request_audio_focus", "true");

        // 设置合成音频格式及保存路径
        mTts.setParameter("audio_format", "wav");
        // Each utterance is also saved as WAV to the same path under storage, so the file holds
        // only the latest one.
        mTts.setParameter("tts_audio_path", Utils.getStorage()+"/msc/tts.wav");
    }

    /**
     * 停止合成
     */
    private void stopTTSSpeak() {
        // Called before new speech input and before a result is handled, so a reply is not spoken
        // over the previous one.
        mTts.stopSpeaking();
    }

    @Override
    public void onDestroyView() {
        // Releases the speech engine, the shared media player, the agent and the receiver, in that
        // order. getContext is used to unregister, so this must run while the fragment is still
        // attached.
        super.onDestroyView();
        if (null != mTts) {
            mTts.stopSpeaking();
            // 退出时释放连接
            mTts.destroy();
        }

        stopUrl();
        if (null != mAIUIAgent) {
            // Destroy the AIUIAgent.
            destroyAgent();
        }

        if (null != receiver) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }

    }

    /**
     * Only updates the shared toast's text and logs it. show() is not called, so these tips reach
     * the log rather than the screen.
     */
    private void showTip(String str){
        mToast.setText(str);
        Log.d(TAG, "showTip: "+str);
    }

    /**
     * Shows the text for the given duration, then puts the old duration back on the toast for
     * later calls.
     */
    private void showTip(final String str, final int time){
        int oldDuration = mToast.getDuration();
        mToast.setText(str);
        mToast.setDuration(time);
        mToast.show();
        mToast.setDuration(oldDuration);
    }

    /**
     * 从结果中获取errorcode
     * @param resultStr
     * @return
     */
    private int getResultError(String resultStr) {
        // Returns error.code from the result. It returns 0 when there is no error object, no code,
        // or the text is not JSON.
        int errorCode = 0;
        try {
            JSONObject resultJson = new JSONObject(resultStr);
            JSONObject tmpErrorJson = resultJson.optJSONObject("error");
            if (null != tmpErrorJson) {
                errorCode = tmpErrorJson.optInt("code");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return errorCode;
    }

    /**
     * 根据主机IP和通道ID获取音乐分区
     *
     * @param ip
     * @param key
     * @return
     */
    private MusicZoneInfo getMusicZoneInfoWithInfo(String ip, String key) {
        // Finds the zone whose host IP and channel id both equal the arguments, ignoring case, or
        // returns null.
        if (application.musicZoneInfos.size() > 0) {
            for (MusicZoneInfo musicZoneInfo : application.musicZoneInfos) {
                if (musicZoneInfo.getHost().getHostIp().equalsIgnoreCase(ip) && musicZoneInfo.getChannelId().equalsIgnoreCase(key)) {
                    return musicZoneInfo;
                }
            }
        }
        return null;

    }

    /**
     * Returns the first host in application.hostList whose IP equals ip, ignoring case, or null.
     */
    private SearchHostInfo getHostWithIP(String ip) {
        if (application.hostList.size() > 0) {
            for (SearchHostInfo host : application.hostList) {
                if (host.getHostIp().equalsIgnoreCase(ip)) {
                    return host;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first host in application.hostList whose uuid equals uuid, ignoring case, or
     * null.
     */
    private SearchHostInfo getHostWithUuid(String uuid) {
        if (application.hostList.size() > 0) {
            for (SearchHostInfo host : application.hostList) {
                if (host.getUuid().equalsIgnoreCase(uuid)) {
                    return host;
                }
            }
        }
        return null;

    }

    /**
     * 回复其他搜索
     *
     * @param resultString
     */
    private void processRandomSong(String resultString) {
        // Clears musicList and turns a music intent into a command through createProtocol2. With
        // no slots, a random search sends the answer text. With slots, PLAY joins the values of
        // one or two slots, so "Singer" and "Song" give "SingerSong", while three or more slots
        // leave the label null. Any other intent speaks the first slot value and sends it.
        try {
            if (musicList.size()>0){
                musicList.clear();
            }
            JSONObject jsonObject = new JSONObject(resultString);
            JSONArray semantics = jsonObject.getJSONArray(IxredorVoiceUtils.IXREDOR_SEMANTIC);
            //语音动作
            String intentValue = semantics.getJSONObject(0).getString(IxredorVoiceUtils.IXREDOR_INTENT);


            JSONArray jsonArray = semantics.getJSONObject(0).getJSONArray(IxredorVoiceUtils.IXREDOR_SLOTS);
            if (jsonArray.length() == 0 || jsonArray == null) {
                if (intentValue.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_RANDOM_SEARCH)){
                    String answer = jsonObject.getJSONObject("answer").getString("text");
                    IxredorVoiceUtils.createProtocol2(null, intentValue, answer);
                }

            } else {
                if (intentValue.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_INTENT_PLAY)) {
                    jsonObject.getJSONObject("answer").getString("text");


                    String musicLabel = null;
                    if (jsonArray.length() == 1) {
                        musicLabel = jsonArray.getJSONObject(0).getString("value");
                    }


                    if (jsonArray.length() == 2) {
                        musicLabel = jsonArray.getJSONObject(0).getString("value") + jsonArray.getJSONObject(1).getString("value");
                    }

                    jsonArray.getJSONObject(0).getString("value").length();

                    IxredorVoiceUtils.createProtocol2(null, intentValue, musicLabel);
                } else {
                    String text = jsonArray.getJSONObject(0).getString("value");
                    startTTSSpeak(text);
                    //本地化处理其他语音命令
                    IxredorVoiceUtils.createProtocol2(null, intentValue, text);

                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * for random
     */
    private void dialogList() {
        // Offers musicList by name. A tap plays the chosen song with list id 0 and rewrites
        // tmpRandomNode. tmpRandomNode must be set, since both handlers use it without a check.
        final String[] items = new String[musicList.size()];
        for (int i = 0; i < musicList.size(); i++) {
            items[i] = musicList.get(i).getMusicName();
        }
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(getContext(), 3);
        listDialog.setTitle("请选择歌曲");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which 下标从0开始
                dialog.dismiss();
                Toast.makeText(getContext(), items[which],
                        Toast.LENGTH_SHORT).show();


                //语音点歌，将下标所对应的歌曲写入协议
                IxredorVoiceUtils.playMusic(Integer.parseInt(musicList.get(which).getId()), 0);

                tmpRandomNode.setAnswer("请欣赏歌曲" + musicList.get(which).getMusicName());
                refreshListView();
            }
        });
        listDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                tmpRandomNode.setAnswer("您没有选择歌曲");
                Toast.makeText(getContext(), "确定",
                        Toast.LENGTH_SHORT).show();
            }
        });
        listDialog.create().show();
    }

    /**
     * for remote device
     *
     * @param tmpAirList
     * @param attr
     * @param attrValue
     */
    private void dialogRemoteList(final ArrayList<DeviceInfo> tmpAirList, final String attr, final String attrValue) {
        // Offers the candidate remotes by name. A tap sends the same on/off or open command as the
        // single-remote path, always under the air-control service name, even when the TV branch
        // opened the list.
        final String[] items = new String[tmpAirList.size()];
        for (int i = 0; i < tmpAirList.size(); i++) {
            items[i] = tmpAirList.get(i).getDeviceName();
        }
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(getContext(), 3);
        listDialog.setTitle("请选择红外设备");
        listDialog.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which 下标从0开始
                dialog.dismiss();
                ToastUtils.showToast(items[which]);
                SearchHostInfo searchHostInfo = tmpAirList.get(which).getHost();
                IxredorVoiceUtils.setZKSearchHostInfo(searchHostInfo);
                if (attr.contains("开关")) {
                    if (attrValue.contains("关")) {
                        IxredorVoiceUtils.createZKProtocol2(IxredorVoiceUtils.IFLY_AIRCONTROL_SMARTHOME, IxredorVoiceUtils.IXREDOR_infared_close, attr, tmpAirList.get(which));

                    } else {
                        IxredorVoiceUtils.createZKProtocol2(IxredorVoiceUtils.IFLY_AIRCONTROL_SMARTHOME, IxredorVoiceUtils.IXREDOR_infared_open, attr, tmpAirList.get(which));
                    }
                } else {
                    IxredorVoiceUtils.createZKProtocol2(IxredorVoiceUtils.IFLY_AIRCONTROL_SMARTHOME, IxredorVoiceUtils.IXREDOR_infared_open, attr, tmpAirList.get(which));
                }
                if (null != tmpRandomNode) {
                    tmpRandomNode.setAnswer("您选择了" + tmpAirList.get(which).getDeviceName());
                }
                refreshListView();
            }
        });
        listDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (null != tmpRandomNode) {
                    tmpRandomNode.setAnswer("您没有选择红外设备");
                }
                refreshListView();

                ToastUtils.showToast("确定");
            }
        });
        listDialog.create().show();
    }

    private void dialogCameraList() {
        // Offers the doorbells by host name. A tap rewrites tmpRandomNode and opens
        // CameraActivity3 with the chosen host as the parcelable "host".
        final String items[] = new String[cameraList.size()];
        for (int i = 0; i < cameraList.size(); i++) {
            items[i] = cameraList.get(i).getHostName();
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("请选择门铃");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(getContext(), items[which], Toast.LENGTH_SHORT).show();

                if (tmpRandomNode != null) {
                    tmpRandomNode.setAnswer("您选择了" + cameraList.get(which).getHostName());
                }
                refreshListView();

                SearchHostInfo info = cameraList.get(which);
                final Intent intent = new Intent(getContext(), CameraActivity3.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("host", info);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (tmpRandomNode != null) {
                    tmpRandomNode.setAnswer("您没有选择门铃");
                }
                Toast.makeText(getContext(), "确定", Toast.LENGTH_SHORT).show();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void dialogDeviceList(final String service, final String intent, final String data) {
        // Needs application.zkHostInfo and tmpRandomNode to be set. A tap sends the command to the
        // chosen device of that host.
        final String items[] = new String[application.zkHostInfo.deviceInfos.size()];
        for (int i = 0; i < application.zkHostInfo.deviceInfos.size(); i++) {
            items[i] = application.zkHostInfo.deviceInfos.get(i).getDeviceName();
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("请选择设备");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(getContext(), items[which], Toast.LENGTH_SHORT).show();

                IxredorVoiceUtils.createZKProtocol2(service, intent, data, application.zkHostInfo.deviceInfos.get(which));
                tmpRandomNode.setAnswer("您选择了" + application.zkHostInfo.deviceInfos.get(which).getDeviceName());
                refreshListView();

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                tmpRandomNode.setAnswer("您没有选择设备");
                Toast.makeText(getContext(), "确定", Toast.LENGTH_SHORT).show();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void dialogSceneList(final String service, final String intent, final String data) {
        // Same as dialogDeviceList, for the scenes of application.zkHostInfo.
        final String items[] = new String[application.zkHostInfo.sceneInfos.size()];
        for (int i = 0; i < application.zkHostInfo.sceneInfos.size(); i++) {
            items[i] = application.zkHostInfo.sceneInfos.get(i).getSceneName();
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("请选择场景模式");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(getContext(), items[which], Toast.LENGTH_SHORT).show();

                IxredorVoiceUtils.createZKProtocol2(service, intent, data, application.zkHostInfo.sceneInfos.get(which));
                tmpRandomNode.setAnswer("你选择了" + application.zkHostInfo.sceneInfos.get(which).getSceneName());
                refreshListView();

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                tmpRandomNode.setAnswer("您没有选择场景模式");
                Toast.makeText(getContext(), "确定", Toast.LENGTH_SHORT).show();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 关闭加载
     */
    public void cancelDialog() {
        // The reference is dropped only while the dialog is showing. A dialog that was created but
        // is hidden is kept for reuse.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * 显示加载
     */
    public void dialogShow(String msg) {
        // The message is set only when the dialog is created. A later call with different text
        // shows the old message until cancelDialog has cleared the dialog.
        if (mDialog == null) {
            mDialog = new ProgressDialog(getContext());
            mDialog.setMessage(msg);
        }
        mDialog.show();
    }

    /**
     * Copies each data.result entry into a map of date, tempRange, temp, weather, weatherType,
     * wind and city; missing keys give "" or 0. The list is published as
     * IxredorApplication.weatherList only when the whole array parsed.
     */
    public void parseJsonBeMap(String jsonObject) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(jsonObject);
            JSONObject oo = obj.getJSONObject("data");
            JSONArray array = oo.getJSONArray("result");
            ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < array.length(); i++) {
                Map<String, Object> map1 = new HashMap<>();
                map1.put("date", array.getJSONObject(i).optString("date"));
                map1.put("tempRange", array.getJSONObject(i).optString("tempRange"));
                map1.put("temp", array.getJSONObject(i).optString("temp"));
                map1.put("weather", array.getJSONObject(i).optString("weather"));
                map1.put("weatherType", array.getJSONObject(i).optInt("weatherType"));
                map1.put("wind", array.getJSONObject(i).optString("wind"));
                map1.put("city", array.getJSONObject(i).optString("city"));
                list.add(map1);
            }
            IxredorApplication.weatherList = list;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unwraps the reply like ACTION_WIFI_APLIST: the first 8 and last 2 characters are dropped,
     * and the rest is read as hex bytes of UTF-8. The input must be at least 10 characters long. A
     * remote.list reply adds each new remote to remoteNodes by id, without touching remoteDevices.
     */
    public void parseJsonInfareDevice(String json) {
        /**
         * 处理中间
         */
        json = json.substring(8, json.length() - 2);
        json= json.toUpperCase();
        byte[] byteData = null;
        byteData = StringUtils.hexStringToByte(json);
        try {
            json = new String(byteData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        if (json!=null&&json.contains("remote.list")){
            RemoteNodeAck remoteNodeAck= gson.fromJson(json,new TypeToken<RemoteNodeAck>(){}.getType());
            if (remoteNodeAck!=null){
                List<RemoteNode> remoteNodeList=remoteNodeAck.arg.nodesList;
                //遍历从硬件上获取的遥控设备列表
                if (remoteNodeList!=null){
                    for (RemoteNode remoteNode:remoteNodeList){
                        //判断列表里是否存在，不存在，就添加
                        if (!findNode(remoteNode)){
                            remoteNodes.add(remoteNode);
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches remoteId against remoteNodes, ignoring case.
     */
    private Boolean findNode(RemoteNode remoteNode) {
        for (RemoteNode r:remoteNodes){
            if (remoteNode.remoteId.equalsIgnoreCase(r.remoteId)){
                return true;
            }
        }
        return false;
    }

    /**
     * A duplicate needs the same remoteId, ignoring case, plus one more match. For a LAN host the
     * IP must match, for any other host the host uuid, and with no host the IP. Entries without a
     * RemoteNode as obj are skipped.
     */
    private Boolean findRemoteDeviceInList(DeviceInfo deviceInfo) {
        RemoteNode remoteNode = (RemoteNode) deviceInfo.getObj();
        for (DeviceInfo d:remoteDevices){
            if (d.getObj()!=null && deviceInfo.getObj()!=null) {
                if ((d.getObj()instanceof RemoteNode)) {
                    RemoteNode r= (RemoteNode) d.getObj();
                    if (deviceInfo.getHost()!=null ) {
                        if (deviceInfo.getHost().getIsLan()==1){
                            if(r.remoteId.equalsIgnoreCase(remoteNode.remoteId) && deviceInfo.getIp().equalsIgnoreCase(d.getIp())){
                                return true;
                            }
                        }else{
                            if(r.remoteId.equalsIgnoreCase(remoteNode.remoteId)&& deviceInfo.getHost()!=null && deviceInfo.getHost().getUuid()!=null  &&d.getHost()!=null && deviceInfo.getHost().getUuid().equalsIgnoreCase(d.getHost().getUuid())){
                                return true;
                            }
                        }
                    }else {
                        if(r.remoteId.equalsIgnoreCase(remoteNode.remoteId)&&deviceInfo.getIp().equalsIgnoreCase(d.getIp())){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Turns broadcasts into mHandler messages, so the handling runs on the handler's thread. It
     * covers host replies, music info changes and connectivity changes.
     */
    private class UnderstanderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                // The bundle is used before its null check, so these broadcasts must carry extras.
                // Every wifiApList payload is first scanned for remote lists.
                if (bundle.getString("wifiApList") != null )//报文不为空时对其进行json的解析
                {
                    parseJsonInfareDevice(bundle.getString("wifiApList"));
                }
                // Only replies from the currently selected host (IxredorVoiceUtils.hostIp) are
                // wrapped and sent to the handler as message 4.
                if (bundle != null && bundle.containsKey("Ip") && IxredorVoiceUtils.hostIp != null) {
                    if (IxredorVoiceUtils.hostIp.equals(bundle.getString("Ip"))) {
                        if (bundle != null && bundle.containsKey("wifiApList")) {
                            String msg = bundle.getString("wifiApList");
                            Log.e("wifiRecvData", msg);
                            if (bundle.containsKey("Ip")) {
                                backIp = bundle.getString("Ip");
                            }
                            // ChannelId is hex, so "1A" gives 26. "F", or a value that is not hex,
                            // keeps the previous channel.
                            try {
                                if (bundle.containsKey("ChannelId")) {
                                    if (!"F".equalsIgnoreCase(bundle.getString("ChannelId"))) {
                                        backChannelId = Integer.parseInt(bundle.getString("ChannelId"), 16);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The reply is wrapped as {"msg":..., "Ip":..., "ChannelId":...} for
                            // ACTION_WIFI_APLIST.
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("msg", msg);
                                if (backIp!=null){
                                    jsonObject.put("Ip", backIp);
                                }
                                if (bundle.getString("ChannelId") != null) {
                                    jsonObject.put("ChannelId", backChannelId);
                                }
                                // If building the wrapper fails, msg keeps the raw reply and is
                                // still posted, and the handler then treats it as text that is not
                                // JSON.
                                msg = jsonObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (msg != null) {
                                Message messager = mHandler.obtainMessage(ACTION_WIFI_APLIST);
                                messager.obj = msg;
                                mHandler.sendMessage(messager);
                            }
                        }
                    }
                }else if (bundle.containsKey("wifiApList")&&bundle.containsKey("json")){

                    // This path runs only when the bundle has no Ip or no host is selected; a
                    // reply with an Ip from another host was dropped above. REMOTE_LIST therefore
                    // finds its host by IP only when IxredorVoiceUtils.hostIp is null. remote.list
                    // replies go to REMOTE_LIST and button.set replies to BUTTON_SET, with the
                    // whole bundle attached.
                    String json= bundle.getString("json");

                    if (json!=null&&json.contains("remote.list")){
                        Message messager = mHandler.obtainMessage(REMOTE_LIST);
                        messager.setData(bundle);
                        mHandler.sendMessage(messager);
                    }else if (json!=null&&json.contains("button.set")){
                        Message messager = mHandler.obtainMessage(BUTTON_SET);
                        messager.setData(bundle);
                        mHandler.sendMessage(messager);
                    }
                }
            } else if (Constant.MUSICINFO_CHANGE.equals(action)) {
                mHandler.sendEmptyMessage(MUSIC_INFO_CHANGE);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
                // Network changes are acted on only while connected to AIUI. A LAN search starts,
                // user info is refreshed when logged in, and the current host, room and ZK host
                // are cleared, so the next command has to select them again.
                if (isConnectedAIUI) {
                    Log.d(TAG, "网络连接状态改变: " + action);
                    searchHost();//网络有变化，搜索主机
                    //应该还要重新刷新用户信息
                    if (application.hasLogined) {
                        CommandUtils.getUserInfo();
                    }

                    // Follow-up work runs after the search has had time to get answers: message
                    // 222 at 3 s and UPDATE_HOST at 5 s.
                    mHandler.sendEmptyMessageDelayed(222, 3000);
                    mHandler.sendEmptyMessageDelayed(UPDATE_HOST, 5000);

                    ToastUtils.showToast("网络发生了变化，请稍后...");
                    IxredorVoiceUtils.curHost = null;
                    IxredorVoiceUtils.curRoom = null;
                    IxredorVoiceUtils.curZKHost = null;
                }
            }
        }
    }

    /**
     * 搜索局域网设备
     */
    private void searchHost() {
        // Clears the ZK host list and broadcasts search model "00" to the LAN broadcast address at
        // SERVER_PORT through IxredorTimeTask. Until replies arrive the list stays empty, so
        // commands that need a ZK host find none. Failures are only logged, and user info is
        // requested afterwards when logged in.
        if (application.zkHostList.size() > 0) {
            application.zkHostList.clear();
        }

        // The same socket from IxredorSocket serves every search. A new timer task and search
        // model are made on each call.
        socket = IxredorSocket.getInstance().getSocket();
        try {
            // 方法启动计时器任务
            GetBroadAddress getBroadAddress = new GetBroadAddress();
            // The broadcast address is read from the current network on each call, so a search
            // after a network change uses the new address.
            getBroadAddress.getIP(getContext());
            hostMachineIP = getBroadAddress.getNetbroadcastaddr();
            timeTask = new IxredorTimeTask(socket, hostMachineIP, CommConst.SERVER_PORT, null);
            searchhost = new SearchHostModel("00");
            SearchHostInfo hostInfo = new SearchHostInfo();
            hostInfo.setHostIp(hostMachineIP);
            hostInfo.setHostPort(CommConst.SERVER_PORT);
            timeTask.sendMessage(searchhost.getTranMessage(), hostInfo);

        } catch (Exception e) {
            Log.e(TAG, "Exception  msg: " + e.toString());
        }

        if (application.hasLogined) {
            CommandUtils.getUserInfo();
        }

    }

    public void downloadResource(String downloadUrl, String fileName) {
        if (TextUtils.isEmpty(downloadUrl)) {
            showTip("downloaduri is null");
            return;
        }
        String dir = Utils.getStorage().getAbsolutePath();
        String appid = getString(R.string.app_id);
    }

    /**
     * Sends an all-open model to the broadcast address, addressed as setAddress(chval, 0): channel
     * 3 gives "30". A send failure is only printed.
     */
    private void sendAllOpenMsg(int chval) {
        String mRet = setAddress(chval,0);
        AllOpenModel allOpenModel = new AllOpenModel(mRet,0);
        GetBroadAddress getBroadAddress = new GetBroadAddress();
        getBroadAddress.getIP(getContext());
        String hostMachineIP = getBroadAddress.getNetbroadcastaddr();
        SearchHostInfo hostInfo = new SearchHostInfo();
        hostInfo.setHostIp(hostMachineIP);
        hostInfo.setHostPort(CommConst.SERVER_PORT);

        IxredorSocket ixredorSocket = IxredorSocket.getInstance();
        try {
            ixredorSocket.sendMessage(allOpenModel, hostMachineIP, CommConst.SERVER_PORT, hostInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as sendAllOpenMsg, with an all-close model.
     */
    private void sendAllCloseMsg(int chval) {
        String mRet = setAddress(chval,0);

        AllCloseModel allOpenModel = new AllCloseModel(mRet);
        GetBroadAddress getBroadAddress = new GetBroadAddress();
        getBroadAddress.getIP(getContext());
        String hostMachineIP = getBroadAddress.getNetbroadcastaddr();
        SearchHostInfo hostInfo = new SearchHostInfo();
        hostInfo.setHostIp(hostMachineIP);
        hostInfo.setHostPort(CommConst.SERVER_PORT);

        IxredorSocket ixredorSocket = IxredorSocket.getInstance();
        try {
            ixredorSocket.sendMessage(allOpenModel, hostMachineIP, CommConst.SERVER_PORT, hostInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * 整合hexstring地址 int to hexstring
     * param:page  btnid
     */
    public String setAddress(int page,int btnid) {
        // Joins the low four bits of page and of btnid as lower-case hex digits. page 18 and btnid
        // 11 give "2b", since 18 & 0xf is 2 and 11 is b.
        String r = "";
        r = Integer.toHexString(page & 0xf)+Integer.toHexString(btnid & 0xf);
        return r;
    }

    public void queryResource() {
    }
}
