package cn.ixredor.jsb.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.UnderstanderNode;
import cn.ixredor.jsb.common.IxredorVoiceUtils;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.vlc.Audio;
import cn.ixredor.jsb.vlc.AudioSend;
import com.iflytek.aiui.AIUIAgent;
import com.iflytek.aiui.AIUIMessage;
import com.iflytek.aiui.AIUISetting;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.vlc.media.MediaUtils;

public class AIUIFragment extends DialogFragment implements View.OnClickListener {
    private static String TAG = AIUIFragment.class.getSimpleName();
    private IxredorApplication application;
    private ArrayList<UnderstanderNode> nodeList = new ArrayList<>();
    private AIUIAgent mAIUIAgent = null;
    private Audio mReceiverThread;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 收到音频数据，发送对应的歌曲序号
                case 1000:
                    if (msg == null){
                        return;
                    }
                    // msg.obj must be an Integer holding the song index. Any other type throws
                    // ClassCastException here.
                    int song_index = (int)msg.obj;
                    audioSend(song_index);
                    break;
                default:
                    break;
            }
        }
    };
    private boolean isConnectedAIUI = false;
    private UnderstanderNode tmpRandomNode = null;

    /**
     * Control is allowed when the host is on the LAN (flag 1) or its IP equals the current
     * zkHostInfo IP, compared ignoring case.
     */
    private boolean canControl(SearchHostInfo hostInfo) {
        if (hostInfo.getIsLan() == 1) {
            return true;
        } else if (hostInfo.getHostIp().equalsIgnoreCase(application.zkHostInfo.getHostIp())) {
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
        // Only chat requests are recorded, spoken and kept as tmpRandomNode. The dialog shown
        // above edits that node when the user taps, which happens after this block has run.
        if (isChat) {
            nodeList.add(node);
            startTTSSpeak(answer);
            tmpRandomNode = node;
            refreshListView();
        }

    }

    /**
     * Returns 1 when a command was sent and 0 when nothing matched the type and action.
     */
    private int controlTheLight(int lightType, String action, DeviceInfo deviceInfo) {

        if (lightType == 0) {
            Log.d(TAG, "showControlLight: 开关灯");

            // Only an exact "开" or "关" sends a command, as status 1 or 0. Any other action returns
            // 0 without sending.
            if (action.equalsIgnoreCase("开")) {
                ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, 1, deviceInfo.getHost());

                return 1;
            } else if (action.equalsIgnoreCase("关")) {
                ProtocolUtils.sendSetDeviceStatusMsg(deviceInfo, 0, deviceInfo.getHost());
                return 1;
            }
        } else if (lightType == 1) {

            // A type 9 light is dimmed by level: "暖色" sends 25 and any other action sends 50. A
            // type 8 light gets red for "暖色" and blue for anything else. Other types send nothing
            // and return 0.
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

            // The checks run in this order and use contains, so an action naming two colours takes
            // the one earlier in this chain.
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

    private void controlLightList(List<DeviceInfo> list, int lightType, String action) {
        for (DeviceInfo deviceInfo : list) {
            controlTheLight(lightType, action, deviceInfo);
        }
    }


    private void showControlLightDialog(final List<DeviceInfo> list, final int lightType, final String action) {
        Log.d(TAG, "showControlLight: 列表");
        // items is built in list order, so the tapped index which picks the same device from list.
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
                tmpRandomNode.setAnswer("您选择了" + list.get(which).getDeviceName());
                refreshListView();


            }
        });

        // The positive button records that no device was chosen. A tap on an item records the
        // chosen name instead.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                tmpRandomNode.setAnswer("您没有选择设备");
                Toast.makeText(getContext(), "确定", Toast.LENGTH_SHORT).show();
                refreshListView();
            }
        });

        builder.create().show();
    }

    private ArrayList<DeviceInfo> getLightDevice(List<DeviceInfo> list, int lightType) {
        ArrayList<DeviceInfo> deviceInfoArrayList = new ArrayList<>();
        ArrayList<DeviceInfo> deviceInfoArrayListadjust_lighting = new ArrayList<>();
        ArrayList<DeviceInfo> deviceInfoArrayListadjust_color = new ArrayList<>();
        for (DeviceInfo deviceInfo : list) {
            // The type string is parsed as hexadecimal, so "08" and "8" both give 8 and "0A" gives
            // 10, which no case takes. A non-hex value throws NumberFormatException and ends the
            // whole scan.
            switch (Integer.parseInt(deviceInfo.getDeviceType(), 16)) {
                case 5:
                    deviceInfoArrayList.add(deviceInfo);
                    break;

                case 9:
                    deviceInfoArrayListadjust_lighting.add(deviceInfo);
                    deviceInfoArrayList.add(deviceInfo);
                    break;

                // Type 8 falls through into default, so it lands in all three lists and answers
                // on/off, dimming and colour requests. Type 9 answers on/off and dimming, and type
                // 5 only on/off.
                case 8:
                    deviceInfoArrayListadjust_color.add(deviceInfo);
                    deviceInfoArrayListadjust_lighting.add(deviceInfo);
                    deviceInfoArrayList.add(deviceInfo);

                default:
                    break;
            }

        }
        // Any lightType other than 1 or 2 gets the on/off list.
        if (lightType == 1) {
            return deviceInfoArrayListadjust_lighting;
        } else if (lightType == 2) {
            return deviceInfoArrayListadjust_color;
        } else {
            return deviceInfoArrayList;
        }

    }

    private void playUrl(String mediaPath) {

        if (null != mediaPath) {
            // Drops the query string, so "a.mp3?t=1" becomes "a.mp3". For "?" alone split returns
            // an empty array, and the path is kept unchanged.
            String[] urlArr = mediaPath.split("\\?");
            if (urlArr.length > 0) {
                mediaPath = urlArr[0];
            }
            Log.d(TAG, "playUrl: " + mediaPath);

        }
        // The receiver thread is created and started on the first play only, and reused
        // afterwards. It is given the handler that takes message 1000.
        if (mReceiverThread == null){
            mReceiverThread = new Audio(getContext(), handler);
            mReceiverThread.start();
            MediaUtils.playMusic(getContext(), mediaPath);
        } else {
            MediaUtils.playMusic(getContext(), mediaPath);
        }


    }

    private void pauseUrl() {
        if (application.mediaPlayer != null) {
            application.mediaPlayer.pause();
        }

    }

    private void stopUrl() {
        if (application.mediaPlayer == null) {
            return;
        }
        application.mediaPlayer.getMedia();

        if (application.mediaPlayer != null) {

            application.mediaPlayer.stop();

            // Clearing the field turns later pauseUrl and stopUrl calls into no-ops until a new
            // player is assigned.
            application.mediaPlayer = null;
        }
    }

    /**
     * Each call starts a new sending thread for the given index.
     */
    public void audioSend(int song_index) {
        AudioSend mSendThread = new AudioSend(song_index);
        mSendThread.start();
        Log.i(TAG, "new audioSend ");
    }

    public void openQA(String question, String answer) {
        UnderstanderNode node = new UnderstanderNode();
        node.setQuestion(question);
        node.setAnswer(answer);
        // Type 0 marks a plain question-and-answer entry. This is the same value used when no
        // light matched.
        node.setType(0);
        nodeList.add(node);
        refreshListView();
    }

    /**
     * 创建Agent
     */
    private void createAgent() {
        // The agent is created only once. Later calls keep the existing agent and just show the
        // tip again. The "sn" system info is set from CommandUtils.getUUid() before the agent is
        // created.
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
        if (null != mAIUIAgent) {
            Log.i(TAG, "destroy aiui agent");
            mAIUIAgent.destroy();
            mAIUIAgent = null;
            // Resetting the flag keeps the connection state in step with the freed agent.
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
        // A null argument throws NullPointerException out of the method. Only JSON and encoding
        // exceptions are caught, and those are just logged, so nothing is sent.
        if (mAIUIAgent == null) {
            showTip("AIUIAgent 为空，请先创建");
            return;
        }
        try {
            // This payload layout is shared by all sync methods. The text is UTF-8 encoded and
            // then Base64 encoded with NO_WRAP, so no line breaks enter the JSON string; for
            // example, "ab" becomes "YWI=". It is then wrapped as
            // {"param":{"id_name":"uid","res_name":...},"data":...} and sent as UTF-8 bytes.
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
        if (mAIUIAgent == null) {
            showTip("AIUIAgent 为空，请先创建");
            return;
        }
        try {
            String strSyncData = Base64.encodeToString(zkHostInfoArrayList.getBytes("UTF-8"), Base64.NO_WRAP);

            JSONObject paramJson = new JSONObject();
            paramJson.put("id_name", "uid");
            // Between the sync methods only res_name and the tag differ.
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
            // Uses the same tag as syncSceneName, so the two are told apart only by res_name.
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
}
