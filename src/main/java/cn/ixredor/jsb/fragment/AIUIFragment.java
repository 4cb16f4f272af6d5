package cn.ixredor.jsb.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.UnderstanderAdapter;
import cn.ixredor.jsb.common.UnderstanderNode;
import cn.ixredor.jsb.common.IxredorVoiceUtils;
import cn.ixredor.jsb.json.RemoteNode;
import cn.ixredor.jsb.mode.SearchHostModel;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.GroupInfo;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.SceneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.vlc.Audio;
import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIEvent;
import com.iflytek.aiui.AIUIListener;
import com.iflytek.cloud.SpeechSynthesizer;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.vlc.PlaybackService;

// Dialog fragment that drives voice understanding through the AIUI service.
public class AIUIFragment extends DialogFragment implements View.OnClickListener {
    private static final int BUTTON_SET=7;
    private static final int ACTION_WIFI_APLIST=4;
    private static final int REMOTE_LIST=5;
    private  static final int MUSIC_INFO_CHANGE=6;
    private static final int UPDATE_HOST = 1234;
    private SharedPreferences mSharedPreferences;
    private SpeechSynthesizer mTts;
    private Toast mToast;
    private String mEngineType = "cloud";
    private String voicer = "xiaoyan";
    private String resultString;
    private ListView qaListView;
    private ArrayList<UnderstanderNode> nodeList = new ArrayList<UnderstanderNode>();
    private ArrayList<Music> musicList = new ArrayList<Music>();
    private ImageView cancelAi;
    private LinearLayout layoutTips;
    private ImageView voiceIcon;
    private UnderstanderAdapter adapter;
    private Audio mReceiverThread;
    protected PlaybackService mService;
    IxredorVoiceUtils ixredorVoiceUtils;
    private int startUpload;
    private String backIp;
    private int backChannelId;
    private UnderstanderReceiver receiver;
    private ProgressDialog mDialog;
    private String keep_alive = "1";
    private String ivwNetMode = "0";
    private static String TAG = AIUIFragment.class.getSimpleName();
    private boolean wrapContent = true;
    private int curThresh = 1550;
    private int isStartWake = 0;
    private AIUIAgent mAIUIAgent = null;
    private SearchHostModel searchhost;// 搜索设备
    private DatagramSocket socket;
    private IxredorTimeTask timeTask;
    /**
     * Static, so this value is shared by every instance of the fragment.
     */
    private static int isWaked = 0;
    // 初始为闲置状态
    private int mAIUIState = 1;
    private String mSyncSid = "";
    private ArrayList<DeviceInfo> mDeviceInfos = new ArrayList<DeviceInfo>();
    private ArrayList<SceneInfo> mSceneInfos = new ArrayList<SceneInfo>();
    private ArrayList<GroupInfo> mGroupInfos = new ArrayList<GroupInfo>();
    private ImageView mIvAiAnim;
    private AnimationDrawable mAnimationDrawable;
    private String hostMachineIP;
    private List<SearchHostInfo> infaredHostList=new ArrayList<>();
    private List<DeviceInfo> remoteDevices=new ArrayList<>();
    private List<RemoteNode> remoteNodes=new ArrayList<>();
    private ArrayList<SearchHostInfo> cameraList = new ArrayList<SearchHostInfo>();
    private String remoteData="";
    private IxredorApplication application;
    private boolean isConnectedAIUI=false;
    public static final String errorTip = "请确认是否有在 aiui.xfyun.cn 配置语义。（另外，" +
            "已开通语义，但从1115（含1115）以前的SDK更新到1116以上版本SDK后，语义需要重新" +
            "到 aiui.xfyun.cn 配置）";

    private final AIUIListener mAIUIListener = new AIUIListener() {

        @Override
        public void onEvent(AIUIEvent event) {
            Log.d("taggggg", "onEvent: "+event.eventType);
            switch (event.eventType) {
                case 13:
                    //已连接服务器
                    showTip("已连接服务器");
                    // This flag decides whether falling back to idle in event 3 is reported to the
                    // user as busy.
                    isConnectedAIUI=true;
                    // Dynamic data is uploaded on every (re)connection, and its completion arrives
                    // later as event 8 with arg1 13.
                    uploadDynamicData();
                    break;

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
                    if (0 == event.arg1) {
                        //找到vad_bos
                        showTip("找到vad_bos");
                    } else if (2 == event.arg1) {
                        //找到vad_eos
                        showTip("找到vad_eos");
                    } else {
                        // For any other arg1, arg2 is shown as the tip text.
                        showTip("" + event.arg2);
                    }
                    break;

                case 1:
                    try {
                        JSONObject bizParamJson = new JSONObject(event.info);
                        // Only the first entry of both the data and content arrays is read, so any
                        // further entries in one result event are ignored.
                        JSONObject data = bizParamJson.getJSONArray("data").getJSONObject(0);
                        JSONObject params = data.getJSONObject("params");
                        JSONObject content = data.getJSONArray("content").getJSONObject(0);
                        if ("nlp".equals(params.optString("sub"))) {
                            if (content.has("cnt_id")) {
                                String cnt_id = content.getString("cnt_id");
                                String cntStr = new String(event.data.getByteArray(cnt_id), "utf-8");
                                // An empty payload returns before stopUnderstand(), so
                                // understanding keeps running for that event.
                                if (TextUtils.isEmpty(cntStr)) return;
                                Log.d(TAG, "cntStr: " + cntStr);
                                //解析到的语义json
                                JSONObject understandResult = new JSONObject(cntStr);
                                stopUnderstand();
                                String jsonStr = understandResult.optString("intent");
                                // Intents of five characters or fewer are treated as empty; for
                                // example "{}" (length 2) is skipped without stopping TTS or
                                // parsing.
                                if (jsonStr.length() > 5) {
                                    stopTTSSpeak();
                                    // true marks a live recognition result; replays from the list
                                    // pass false.
                                    parseAIUIUnderstands(jsonStr, true);
                                }
                                Log.i(TAG, jsonStr);
                            }
                        } else {
                            stopUnderstand();
                        }
                    } catch (Throwable e) {
                        Log.e(TAG, "onEvent: 报错了报错了报错了报错了报错了" + e.getMessage());
                    }
                    break;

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
                    // The last reported state is kept in mAIUIState, which starts at 1 so the
                    // fragment begins in the same idle state this branch checks.
                    mAIUIState = event.arg1;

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
                case 8: {
                    if (13 == event.arg1) {
                        int dtype = event.data.getInt("sync_dtype", -1);
                        int retCode = event.arg2;
                        // Only the upload with sync_dtype 3 is handled here; other sync types are
                        // ignored.
                        if (dtype != 3) {
                            break;
                        }
                        if (retCode == 0) {
                            // The sid from a successful upload is kept so syncQuery() can follow
                            // it up; a failed upload clears it below.
                            mSyncSid = event.data.getString("sid");
                            String tag = event.data.getString("tag");
                            showTip("上传成功，sid=" + mSyncSid + "，tag=" + tag + "，你可以试着说“打开顶部调光灯”");
                            syncQuery();
                        } else {
                            mSyncSid = "";
                            showTip("上传失败，错误码：" + retCode);
                        }
                    } else if (24 == event.arg1) {
                        int dtype = event.data.getInt("sync_dtype", -1);
                        // Only the query reply with sync_dtype 4 is handled; its error field
                        // arrives as a string and is converted to an int.
                        if (dtype != 4) {
                            break;
                        }
                        String result = event.data.getString("result");
                        JSONObject object = null;
                        try {
                            object = new JSONObject(result);
                            int error = Integer.parseInt(object.getString("error"));
                            if (error == 0) {
                                showTip("数据打包成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The raw result is shown whether or not it parsed or reported success.
                        showTip(result);
                    }
                }

                break;

                case 15: {
                    // Playback states not listed here, such as 4, produce no tip.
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
    private boolean parseOrPress = false;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * audioSend() runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    if (msg != null) {
                        // Message 1000 must carry an Integer in obj; the cast unboxes it and any
                        // other type throws ClassCastException.
                        int data = (int) msg.obj;
                        audioSend(data);
                    }
                    break;
            }
        }
    };
    int ret=0;
    private UnderstanderAdapter.LineItemButtonClicker itemBtnClicker = new UnderstanderAdapter.LineItemButtonClicker() {
        @Override
        public void clickLinePosition(int lineNumber) {
            Log.d(TAG, "clickLinePosition: ");
            // lineNumber indexes nodeList directly, so it must be within the list the adapter is
            // showing.
            UnderstanderNode node = nodeList.get(lineNumber);
            // Nodes with an empty JSON string are skipped; others are re-parsed with false to mark
            // them as replays rather than live results.
            if(node.getJsonStr().length()!=0)
                parseAIUIUnderstands(node.getJsonStr(),false);
        }

    };
}
