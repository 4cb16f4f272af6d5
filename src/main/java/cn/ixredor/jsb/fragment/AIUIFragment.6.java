package cn.ixredor.jsb.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.UnderstanderAdapter;
import cn.ixredor.jsb.common.UnderstanderNode;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.common.IxredorVoiceUtils;
import cn.ixredor.jsb.json.RemoteNode;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIMessage;
import com.iflytek.cloud.SpeechSynthesizer;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**

 * 智能体识别Dialog

 */

public class AIUIFragment extends DialogFragment implements View.OnClickListener{
    private static String TAG = AIUIFragment.class.getSimpleName();
    // 语音合成对象
    private SpeechSynthesizer mTts;
    // 默认发音人
    private String voicer = "xiaoyan";
    private String mEngineType = "cloud";
    private SharedPreferences mSharedPreferences;
    private Toast mToast;
    private UnderstanderAdapter adapter;
    private ArrayList<UnderstanderNode> nodeList = new ArrayList<>();
    private IxredorApplication application;
    private UnderstanderReceiver receiver;
    private ArrayList<Music> musicList = new ArrayList<Music>();

    // AIUI 相关
    private AIUIAgent mAIUIAgent = null;
    private int mAIUIState = 1;
    private String mSyncSid = "";

    private List<RemoteNode> remoteNodes = new ArrayList<>();

    private UnderstanderNode tmpRandomNode = null;

    /**
     * 同步音乐会话
     *
     * @param synMusic
     */
    private void syncMusicName(String synMusic) {
        // With no agent the request is dropped, not queued; showTip only sets the toast text and
        // logs.
        if (null == mAIUIAgent) {
            showTip("AIUIAgent 为空，请先创建");
            return;
        }

        // UTF-8 is always available in Java, so the UnsupportedEncodingException branch is never
        // reached, but getBytes(String) declares it and it must be caught.
        try {
            // 将用户词表数据进行utf-8编码后转为Base64
            String syncSchemaStr = Base64.encodeToString(synMusic.getBytes("utf-8"), Base64.NO_WRAP);

            // 配置同步数据参数
            JSONObject syncSchemaParams = new JSONObject();
            // schema id，对应控制台个性化资源id
            syncSchemaParams.put("id_name", "uid");
            // 动态资源名称
            syncSchemaParams.put("res_name", "IXREDOR.music_dynamic");

            // The payload sits in "data" as Base64 text, so any characters in the name survive
            // inside the JSON string; NO_WRAP keeps it on one line.
            JSONObject syncSchema = new JSONObject();
            syncSchema.put("param", syncSchemaParams);
            syncSchema.put("data", syncSchemaStr);

            // The whole schema object is sent as the message's byte body, while params carries
            // only the tag.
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

            // This payload is identical to the music sync except for res_name and the tag, so
            // layout changes belong in both methods.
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
        if (null == mAIUIAgent) {
            showTip("AIUIAgent 为空，请先创建");
            return;
        }

        // The query is sent only while a non-empty sid is held.
        String syncSid = mSyncSid;
        if (TextUtils.isEmpty(syncSid)) {
            showTip("sid 为空");
            return;
        }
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
        if ( 3 != this.mAIUIState ) {
            // The wakeup goes out before the parameter and recording messages, so the agent is
            // working when recording starts; in state 3 it is skipped.
            AIUIMessage wakeupMsg = new AIUIMessage(7, 0, 0, "", null);
            mAIUIAgent.sendMessage(wakeupMsg);
        }
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            // pers_param is a JSON string, not a nested object, with an empty uid, matching the
            // pers_param in the recording parameters below.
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
     * Only the infrared-open result is handled; any other parsed result does nothing.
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
            // The adapter gets remoteNodes as already held; the request above does not fill it
            // here, and an empty list leaves the adapter untouched.
            if (remoteNodes.size() > 0) {
                adapter.setInfraredDevice(remoteNodes);
            }
            startTTSSpeak("请选择红外控制器");


        }
    }



    /**
     * Parameters are reset and rebuilt before every utterance, so preference changes apply from
     * the next one; a non-zero code means synthesis did not start.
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
            // Speed, pitch and volume are read as strings defaulting to "50" and apply only to the
            // cloud engine; the local engine gets an empty voice name.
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
        // Every utterance writes the same file, replacing the previous audio.
        mTts.setParameter("tts_audio_path", Utils.getStorage()+"/msc/tts.wav");
    }



    /**
     * 停止合成
     */
    private void stopTTSSpeak() {
        mTts.stopSpeaking();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Speaking is stopped before destroy, and destroy comes after super.onDestroyView().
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

        // The receiver is nulled after unregistering, so a second call does not unregister it
        // twice.
        if (null != receiver) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }

    }



    private void showTip(String str){
        mToast.setText(str);
        Log.d(TAG, "showTip: "+str);
    }

    private void showTip(final String str, final int time){
        // The old duration is put back after show(), so later uses of the shared toast keep their
        // own duration.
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
        // Returns 0 when there is no error object, when it has no code (optInt defaults to 0), or
        // when the string is not valid JSON, so 0 cannot be told apart from a parse failure.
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
        // Both IP and channel ID match case-insensitively; the first match wins and null means
        // none.
        if (application.musicZoneInfos.size() > 0) {
            for (MusicZoneInfo musicZoneInfo : application.musicZoneInfos) {
                if (musicZoneInfo.getHost().getHostIp().equalsIgnoreCase(ip) && musicZoneInfo.getChannelId().equalsIgnoreCase(key)) {
                    return musicZoneInfo;
                }
            }
        }
        return null;

    }

    private SearchHostInfo getHostWithIP(String ip) {
        // Case-insensitive IP match; first host wins, null when none.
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
     * Case-insensitive uuid match; first host wins, null when none.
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
        // Any missing key throws JSONException and ends processing here with nothing sent or
        // spoken.
        try {
            // musicList is emptied on every call, before the result is parsed.
            if (musicList.size()>0){
                musicList.clear();
            }
            JSONObject jsonObject = new JSONObject(resultString);
            // Only the first semantic entry is read; later ones are ignored.
            JSONArray semantics = jsonObject.getJSONArray(IxredorVoiceUtils.IXREDOR_SEMANTIC);
            //语音动作
            String intentValue = semantics.getJSONObject(0).getString(IxredorVoiceUtils.IXREDOR_INTENT);


            JSONArray jsonArray = semantics.getJSONObject(0).getJSONArray(IxredorVoiceUtils.IXREDOR_SLOTS);
            if (jsonArray.length() == 0 || jsonArray == null) {
                // With no slots, only the random-search intent acts, forwarding the answer text.
                if (intentValue.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_RANDOM_SEARCH)){
                    String answer = jsonObject.getJSONObject("answer").getString("text");
                    IxredorVoiceUtils.createProtocol2(null, intentValue, answer);
                }

            } else {
                if (intentValue.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_INTENT_PLAY)) {
                    jsonObject.getJSONObject("answer").getString("text");


                    String musicLabel = null;
                    // One slot gives its value; two are joined with no separator, e.g. "A" and "B"
                    // give "AB"; three or more leave musicLabel null and null is passed on.
                    if (jsonArray.length() == 1) {
                        musicLabel = jsonArray.getJSONObject(0).getString("value");
                    }


                    if (jsonArray.length() == 2) {
                        musicLabel = jsonArray.getJSONObject(0).getString("value") + jsonArray.getJSONObject(1).getString("value");
                    }

                    jsonArray.getJSONObject(0).getString("value").length();

                    IxredorVoiceUtils.createProtocol2(null, intentValue, musicLabel);
                } else {
                    // Other intents both speak the first slot value and forward it.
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
        // The chosen index maps straight to musicList, so its order must match items at click
        // time.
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
        // The chosen index maps straight to tmpAirList, which the listeners keep via the final
        // parameter.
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
                // The chosen device's host becomes the target before the protocol is built, so
                // this order must stay.
                IxredorVoiceUtils.setZKSearchHostInfo(searchHostInfo);
                // Only an attr containing "开关" with a value containing "关" closes; e.g. "开关"/"关闭"
                // closes, "开关"/"打开" opens, and any other attr opens.
                if (attr.contains("开关")) {
                    if (attrValue.contains("关")) {
                        IxredorVoiceUtils.createZKProtocol2(IxredorVoiceUtils.IFLY_AIRCONTROL_SMARTHOME, IxredorVoiceUtils.IXREDOR_infared_close, attr, tmpAirList.get(which));

                    } else {
                        IxredorVoiceUtils.createZKProtocol2(IxredorVoiceUtils.IFLY_AIRCONTROL_SMARTHOME, IxredorVoiceUtils.IXREDOR_infared_open, attr, tmpAirList.get(which));
                    }
                } else {
                    IxredorVoiceUtils.createZKProtocol2(IxredorVoiceUtils.IFLY_AIRCONTROL_SMARTHOME, IxredorVoiceUtils.IXREDOR_infared_open, attr, tmpAirList.get(which));
                }
                // The node is optional here; the answer is set only when one is held.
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

}
