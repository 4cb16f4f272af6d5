package cn.ixredor.jsb.fragment;
import android.app.Dialog;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.UnderstanderNode;
import cn.ixredor.jsb.common.IxredorVoiceUtils;
import cn.ixredor.jsb.json.RemoteNode;
import cn.ixredor.jsb.json.RemoteNodeAck;
import cn.ixredor.jsb.json.RemoteNodeArgAck;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.SearchHostInfo;

import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RequestListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.speech.WakeuperListener;
import com.iflytek.speech.WakeuperResult;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * A bottom-sheet voice dialog. It speaks replies, resolves devices and music from network
 * messages, and uploads remote names.
 */
public class AIUIFragment extends DialogFragment implements View.OnClickListener {

    // 日志标签
    private static String TAG = AIUIFragment.class.getSimpleName();

    private IxredorApplication application;

    private UnderstanderReceiver receiver;

    /**
     * This is static, so it is shared by every instance. It is set to 1 once a wake-up word is
     * recognised.
     */
    private static int isWaked = 0;     // 是否唤醒手机

    private ArrayList<UnderstanderNode> nodeList = new ArrayList<>();

    // 音乐列表
    private ArrayList<Music> musicList = new ArrayList<>();

    private String resultString;

    private String keep_alive = "1";
    private String backIp;

    // 语音合成对象
    private SpeechSynthesizer mTts;
    private List<DeviceInfo> remoteDevices = new ArrayList<>();
    private List<RemoteNode> remoteNodes = new ArrayList<>();
    /**
     * Holds newline-separated name objects. It is rebuilt from scratch on every remote.list reply.
     */
    private String remoteData = "";

    // AIUI参数
    private boolean isConnectedAIUI = false;
    /* 消息处理 */
    private Handler mHandler = new Handler(){
        // Work is dispatched on msg.what. Codes with no case are ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Only button.set replies carrying power update the shared air conditioner state
                // in IxredorVoiceUtils.
                case 7:
                    String json = msg.getData().getString("json");
                    if (json != null && json.contains("button.set") &&
                            json.contains("power")){
                        // getInt throws on the first missing key. Fields assigned before it keep
                        // their new values and the rest keep the old ones.
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject arg = jsonObject.getJSONObject("arg");
                            IxredorVoiceUtils.mPower = arg.getInt("power");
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
                // Home data is refreshed, then the infrared check runs again.
                case 1234:
                    // 主页数据更新
                    cancelDialog();
                    uploadDynamicData();
                    // 更新动态实体信息
                    checkInfraed();
                    break;
                case 6:
                    updateMusicDynamicData();
                    break;
                case 168:
                    startTTSSpeak("没有这个设备");
                    break;
                // msg.obj is a JSON string. The optional Ip is remembered in backIp, and the
                // optional msg is a hex-encoded UTF-8 payload.
                case 4:
                    String sendMsg = (String) msg.obj;
                    byte[] bytes = null;
                    try {
                        JSONObject jsonObject = null;
                        jsonObject = new JSONObject(sendMsg);

                        if (sendMsg != null && sendMsg.contains("Ip")) {
                            backIp = jsonObject.getString("Ip");

                        }
                        if (sendMsg.contains("msg")) {
                            sendMsg = jsonObject.getString("msg");
                            // The value between the first 8 and the last 2 characters is kept and
                            // upper-cased as hex, so a 20-character msg keeps characters 8 to 17.
                            // The value must be at least 10 characters long, or substring throws.
                            sendMsg = sendMsg.substring(8, sendMsg.length() - 2).toUpperCase();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // If the JSON had no msg key or failed to parse, the original obj string is
                    // hex-decoded as it stands.
                    bytes = StringUtils.hexStringToByte(sendMsg);
                    try {
                        // UTF-8 is always available in Java, so this catch is not reached in
                        // practice.
                        sendMsg = new String(bytes, "UTF-8");

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "3494: " + sendMsg);
                    // Only list.search payloads are handled. They fill musicList and start playing
                    // its first entry.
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
                                        musicList.add(music);
                                    }
                                    // When arg has no id, the play list id stays 0.
                                    int playListId = 0;
                                    if (argJson.has("id")) {
                                        playListId = argJson.optInt("id");
                                    }
                                    if (musicList != null && musicList.size() > 0) {
                                        // 全部播放
                                        IxredorVoiceUtils.playMusic(Integer.parseInt(musicList.get(0).getId()), playListId);
                                        // tmpRandomNode is optional. The answer text is set only
                                        // when a node is pending.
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
                // remote.list replies become DeviceInfo entries, type "64" (0x64 in upper-case
                // hex), and their names are uploaded.
                case 5:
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
                        RemoteNodeAck remoteNodeAck = new Gson().fromJson(recvJson, RemoteNodeAck.class);

                        RemoteNodeArgAck remoteNodeArgAck = remoteNodeAck.arg;
                        int total = remoteNodeArgAck.total;
                        List<RemoteNode> remoteNodes = remoteNodeArgAck.nodesList;

                        if(nodeList != null){
                            for (RemoteNode node : remoteNodes){
                                // The local remoteNodes shadows the field, so the field is named
                                // through AIUIFragment.this. findNode keeps duplicates out.
                                if(!findNode(node))AIUIFragment.this.remoteNodes.add(node);
                                DeviceInfo deviceInfo = new DeviceInfo();
                                deviceInfo.setDeviceConnent(1);
                                if(host!=null){
                                    // The address is remoteId followed by the host uuid. It is set
                                    // only when a host was resolved.
                                    deviceInfo.setDeviceAddress(node.remoteId+host.getUuid());
                                    deviceInfo.setHost(host);
                                }
                                deviceInfo.setDeviceName(node.name);
                                deviceInfo.setDeviceStatus("01");
                                deviceInfo.setIp(recvIp);
                                deviceInfo.setDeviceType(Integer.toHexString(0x64).toUpperCase());
                                deviceInfo.setObj(node);
                                // Devices already in the list are skipped, so repeated remote.list
                                // replies do not grow it.
                                if(!findRemoteDeviceInList(deviceInfo))remoteDevices.add(deviceInfo);
                            }
                        }
                        if(remoteDevices.size()>0){
                            // The list is rebuilt from all known remote devices, not only this
                            // reply. It holds one {"name": ...} object per line, with no newline
                            // after the last one.
                            remoteData = "";
                            for (int i = 0; i < remoteDevices.size(); i++) {
                                // Every entry added to remoteDevices in this handler carries its
                                // RemoteNode as obj, which this cast relies on.
                                String deviceName = ((RemoteNode) remoteDevices.get(i).getObj()).name;
                                if (i != remoteDevices.size() - 1) {
                                    remoteData += "{\"name\": \"" + deviceName + "\"}\n";
                                    // A name containing a digit is sent twice: as is, and as
                                    // returned by splitNotNumber.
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
                            // Names are uploaded only while connected, and only when at least one
                            // device exists.
                            if(isConnectedAIUI && !TextUtils.isEmpty(remoteData))
                            syncRemoteName(remoteData);
                        }

                    }
                    break;
                case 222:
                    checkInfraed();
                    break;
                default:
                    break;
            }
        }
    };

    private DeviceInfo currentControlDeviceInfo = null;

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
        // The dialog takes three fifths of the screen height, e.g. 1920 px gives 1152 px.
        lp.height = displayMetrics.heightPixels * 3 / 5;
        w.setAttributes(lp);

        // init runs before the dialog is returned, so the views are bound when it first shows.
        init(v);

        return dialog;
    }

    private UnderstanderNode tmpRandomNode = null;
    private int unrecognizeCount = 0;
    /**
     * 初始化布局、语音合成、广播接收及设备数据
     */
    private void init(View v) {
        application = IxredorApplication.getInstance();
        // 设置布局
        initLayout(v);
        // 初始化语音合成对象
        mTts = SpeechSynthesizer.createSynthesizer(getContext(), mTtsInitListener);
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
        // The null check keeps the receiver from being registered twice if init runs again.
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

        // These are shared static defaults. Later button.set replies overwrite them.
        IxredorVoiceUtils.mPower = 1;
        IxredorVoiceUtils.mTemperature = 25;
        IxredorVoiceUtils.mWindRate = 1;
        IxredorVoiceUtils.mWindDirection = 2;
        IxredorVoiceUtils.mAutomaticWindDirection = 1;
        IxredorVoiceUtils.mMode = 2;
        IxredorVoiceUtils.mKey = 1;
    }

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
            // The buffer is UTF-8 JSON. Only ret 0 carries dlurl and md5. Any bad or missing field
            // is just logged.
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

    private Toast mToast;

    /**
     * 初始化监听。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d(TAG, "InitListener init() code = " + code);
            // Code 0 means the synthesizer started. Anything else is shown to the user.
            if (code != 0) {
                showTip("初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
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
                // sst decides the outcome. Only "wakeup" counts as a wake-up, and only then is the
                // reply spoken and isWaked set.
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
            // The built summary, or the parse error text, is shown whether or not the wake-up
            // succeeded.
            showTip(resultString);
        }

        @Override
        public void onVolumeChanged(int volume) {
            showTip("当前音量：" + volume);
        }

        // The listener is used in process, so no binder is returned.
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
}
