package cn.ixredor.jsb.fragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import cn.ixredor.jsb.CameraActivity3;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.IRKeyValue;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.UnderstanderAdapter;
import cn.ixredor.jsb.common.UnderstanderNode;
import cn.ixredor.jsb.common.IxredorVoiceUtils;
import cn.ixredor.jsb.json.RemoteNode;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.GroupInfo;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SceneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog that shows each voice request and its answer as a list. It dispatches one AIUI
 * understanding result by service and intent, either sending a control protocol, playing audio, or
 * asking the user to choose a host, doorbell, remote or music zone.
 */
public class AIUIFragment extends DialogFragment implements View.OnClickListener {
    private static String TAG = AIUIFragment.class.getSimpleName();
    private ListView qaListView;
    /**
     * Backing list for the adapter. Nodes are only appended here and never removed.
     */
    private ArrayList<UnderstanderNode> nodeList = new ArrayList<>();
    private ArrayList<DeviceInfo> mDeviceInfos = new ArrayList<> ();
    private ArrayList<SceneInfo> mSceneInfos = new ArrayList<> ();
    private ArrayList<GroupInfo> mGroupInfos = new ArrayList<> ();
    private List<SearchHostInfo> infaredHostList = new ArrayList<> ();
    private List<DeviceInfo> remoteDevices = new ArrayList<> ();
    private List<RemoteNode> remoteNodes = new ArrayList<> ();
    private ArrayList<SearchHostInfo> cameraList = new ArrayList<> ();
    private String remoteData = "";
    private UnderstanderAdapter adapter;
    private LinearLayout layoutTips;
    private boolean parseOrPress = false;
    private IxredorApplication application;
    /**
     * The last device named in a control request, reused as the target when a later colour or
     * brightness command names none.
     */
    private DeviceInfo currentControlDeviceInfo = null;
    /**
     * Failure counter shared by the device and the colour branches. Each resets it to 0 only when
     * its own threshold triggers a host search.
     */
    private int unrecognizeCount = 0;
    /**
     * The most recent node from several branches. This method only writes it.
     */
    private UnderstanderNode tmpRandomNode = null;
    /**
     * Handles one AIUI result JSON. Empty text always adds a "did not understand" node. A non-zero
     * error code only speaks a fixed answer and adds no node. When parseOrPress is false, most
     * branches still send their commands but skip adding the node and speaking. Some failure paths
     * add and speak regardless.
     */
    public void parseAIUIUnderstands(String text, boolean parseOrPress) {
        // The parameter shadows the field inside this method. Storing it lets code outside this
        // call see the mode of the last request.
        this.parseOrPress = parseOrPress;
        if (qaListView != null) {
            qaListView.setVisibility(View.VISIBLE);
        }
        if (layoutTips != null) {
            layoutTips.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(text)) {
            int errorCode = getResultError(text);
            if (errorCode != 0) {
                String answer = "啊哦~~这个问题太难了，换个问题吧！";
                startTTSSpeak(answer);
            } else {
                // The utility class is handed the application's current zone list before any
                // branch runs, so its static helpers work on the same zones this method reads.
                IxredorVoiceUtils.musicZoneInfos = application.musicZoneInfos;
                String question = null;
                try {
                    JSONObject jsonObject = new JSONObject(text);
                    // If "text" is missing, question stays null and every node built below carries
                    // a null question.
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
                    // This is the catch-all for services outside the list above. It always
                    // returns, whether an answer was found or the JSON failed to parse.
                    try {
                        String service = IxredorVoiceUtils.parseJsonToGetService(text);
                        Log.d(TAG, "parseAIUIUnderstands: " + service);
                        String answer;
                        if (service.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_AUDIO)
                                || service.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_INTERNET_AUDIO)) {
                            JSONObject mjsonObject = new JSONObject(text);
                            // This tests the whole raw payload for "url", not just the result. Any
                            // occurrence takes this path, which then needs data.result[0].url. If
                            // that is absent, the JSONException is caught below and no node is
                            // added and nothing is spoken.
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
                            // The spoken answer is fixed whatever name the result carries. The url
                            // is only logged, and only the intent and the adjusted name go to
                            // createProtocol2.
                            answer = "好的，为你播放三字经全文！";
                            if (name != null && name.contains("三字经")) {
                                name = "三字经全文";
                            }
                            // The intent is read from the first semantic entry, so the payload
                            // must carry semantic as an array here.
                            IxredorVoiceUtils.createProtocol2(null,
                                    mjsonObject.getJSONArray(IxredorVoiceUtils.IXREDOR_SEMANTIC).getJSONObject(0)
                                            .getString(IxredorVoiceUtils.IXREDOR_INTENT), name);
                        } else {
                            answer = IxredorVoiceUtils.parseJsonToGetAnswer(text);
                        }
                        // An empty answer from the utility falls back to a generic reply, so the
                        // node and the speech never carry an empty string.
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
                // This picks the ZK host for control services. With exactly one host in the list,
                // that host wins, even over an earlier choice. Otherwise any previously chosen
                // zkHostInfo is reused. With several hosts and none chosen, the user is shown a
                // type 2 node listing them and processing stops. With no hosts, nothing is chosen
                // and processing continues.
                if (service.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZK_CONTROL)
                        || service.equalsIgnoreCase(IxredorVoiceUtils.IFLY_LIGHT_SMARTHOME)
                        || service.equalsIgnoreCase(IxredorVoiceUtils.IFLY_GROUP_SMARTHOME)) {
                    IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_SELECT_HOST);
                    IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_INTENT_ZK_CONTROL_MUSIC_HOST);
                    // Exactly one host overrides any host chosen before, and also fills the device
                    // and scene lists from it.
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
                        UnderstanderNode node2 = new UnderstanderNode();
                        ArrayList<Object> hosts = new ArrayList<>();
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
                    // Each air conditioner mode intent only speaks a confirmation; no protocol is
                    // sent. An unmatched intent speaks nothing, and the block returns either way.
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
                if(IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZK_CONTROL)
                        && (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ring_open)
                        || IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ring_close))){
                    // The camera list is rebuilt before counting, so the count reflects the
                    // current hosts.
                    initCameraList();
                    int size = cameraList.size();
                    // Several doorbells open a chooser dialog, and a single one opens
                    // CameraActivity3 at once with the host under the "host" extra. Both actions
                    // happen even when parseOrPress is false. Only the node and speech depend on
                    // it.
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
                        // The host is passed as a Parcelable extra, so SearchHostInfo must be
                        // Parcelable for the camera screen to receive it.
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
                if (IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZK_CONTROL)
                        && (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_infared_open)
                        || IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_infared_close))) {
                    try {
                        JSONObject jsonObject = new JSONObject(text);
                        JSONArray jsonArray = jsonObject.getJSONArray(IxredorVoiceUtils.IXREDOR_SEMANTIC);
                        String mIntent = jsonArray.getJSONObject(0).getString(IxredorVoiceUtils.IXREDOR_INTENT);
                        JSONArray slot = jsonArray.getJSONObject(0).getJSONArray(IxredorVoiceUtils.IXREDOR_SLOTS);
                        int result = 0;
                        // Only a single slot named "remote_dynamic" is matched. Names are compared
                        // case-insensitively, and every device with that name and a known host is
                        // sent the command. If several match, result holds the last return value.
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
                        // Result 1 means the command was sent. Any other value adds the not-found
                        // node even when parseOrPress is false. Message 222 is removed before
                        // being posted again, so repeated failures leave only one pending message,
                        // one second later.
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
                // The reply is recorded before searchHost() runs, so the list shows the request
                // even if the search takes time.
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
                if (service.equalsIgnoreCase(IxredorVoiceUtils.IFLY_FUNNYPASSAGE)
                        || service.equalsIgnoreCase(IxredorVoiceUtils.IFLY_STORY)) {
                    try {
                        JSONObject mjsonObject = new JSONObject(text);
                        // The result is discarded, but getString throws unless "answer" is a JSON
                        // string holding an object with "text". When it throws, the branch aborts
                        // into the empty catch, and the request falls through to the checks below.
                        new JSONObject(mjsonObject.getString("answer")).getString("text");
                        JSONObject jsonObj = new JSONObject(mjsonObject.getString("data"));
                        JSONArray songArray = jsonObj.getJSONArray("result");
                        ArrayList<Music> mData = new ArrayList<>();
                        for (int i = 0; i < songArray.length(); i++) {
                            JSONObject object = songArray.getJSONObject(i);
                            String url = null;
                            // When both keys are present, "url" overrides "playUrl". With neither,
                            // the path stays null. The "name" key is required and a missing one
                            // aborts the loop.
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
                            // Only the first result is played, and it is played even when
                            // parseOrPress is false.
                            playUrl(mData.get(0).getPath());
                            answer = "好的";
                            startTTSSpeak(answer);
                            return;
                        }
                    } catch (JSONException e) {

                    }
                }
                // Device intents are compared case-insensitively, but the scene intents use exact
                // equals. A differently cased scene intent does not enter this block.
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
                        // With no slots there is nothing to match. The not-found reply is spoken
                        // even when parseOrPress is false, and only the list entry depends on it.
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
                        // A number slot after the name is combined two ways. value1 joins the
                        // spoken values and value22 joins the first value with the number's
                        // normValue. For example, a first value "灯" with a second value "一" and
                        // normValue "1" gives value1 "灯一" and value22 "灯1". Both forms are then
                        // matched against device or scene names.
                        if (slotJsonArry.length() > 1 && slotJsonArry.getJSONObject(1).getString("name").equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_DEVICE_NUMBER)) {
                            value22 = slotJsonArry.getJSONObject(0).getString("value")
                                    + slotJsonArry.getJSONObject(1).getString("normValue");

                            value1 = value1 + slotJsonArry.getJSONObject(1).getString("value");
                        }
                        int result = 0;
                        if (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_OPEN_DEVICE)
                                || IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_CLOSE_DEVICE)
                                || IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_PAUSE_DEVICE)) {
                            // The gate checks application.hostList, but the loops below walk
                            // application.zkHostList. A non-empty hostList with no controllable ZK
                            // host leaves result at 0.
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
                                        if (mHostInfo.deviceInfos.size() > 0) {
                                            for (DeviceInfo mDeviceInfo : mHostInfo.deviceInfos) {
                                                if ((value1 != null && value1.equalsIgnoreCase(mDeviceInfo.getDeviceName()))
                                                        || (value22 != null && value22.equalsIgnoreCase(mDeviceInfo.getDeviceName()))) {
                                                    // The device type is parsed as hexadecimal. A
                                                    // non-hex value throws NumberFormatException, which
                                                    // the JSONException catch below does not handle.
                                                    // Types 9 and 8 are remembered in
                                                    // currentControlDeviceInfo so a later command that
                                                    // names no device can reuse them.
                                                    if (Integer.parseInt(mDeviceInfo.getDeviceType(),16) == 9
                                                            || Integer.parseInt(mDeviceInfo.getDeviceType(),16) ==8){
                                                        currentControlDeviceInfo = mDeviceInfo;
                                                    }
                                                    IxredorVoiceUtils.setZKSearchHostInfo(mHostInfo);
                                                    // A single slot sends the spoken name (value1). With
                                                    // a number slot, the normalised form (value22) is
                                                    // sent instead.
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
                                // With no hosts at all, a search is started and result stays 0, so
                                // the not-found handling below still runs.
                                searchHost();
                                Log.i(TAG, "2146 没有中控主机: ");
                            }

                        } else if (IxredorVoiceUtils.parseJsonToGetIntent(text).equals(IxredorVoiceUtils.IXREDOR_OPEN_SCENE)
                                || IxredorVoiceUtils.parseJsonToGetIntent(text).equals(IxredorVoiceUtils.IXREDOR_CLOSE_SCENE)) {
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
                        // Result 0 means not found, and 1 means sent. Any other value is reported
                        // as "scene not found" and is not spoken.
                        if (result == 0) {
                            if (parseOrPress) {
                                startTTSSpeak("不好意思，没有找到设备。");
                            }
                            // unrecognizeCount is shared with the colour and brightness branch and
                            // is never reset on success. Here it triggers a host search on every
                            // third counted failure: counts 1, 2 and 3, then a search and reset to
                            // 0. The other branch waits for the fourth.
                            unrecognizeCount++;
                            Log.i(TAG, "1683 unrecognizeCount: " + unrecognizeCount);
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
                        // The node is built for every result but is listed only when parseOrPress
                        // is true.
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
                // In the all-lights branch, the spoken intent selects the scene by id. Every
                // controllable host that has the matching scene is sent the command with a null
                // value, and result keeps the last return.
                if (IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZK_CONTROL) && (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_OPEN_ALL_LIGHT) || IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_CLOSE_ALL_LIGHT))) {
                    try {
                        JSONObject mjsonObject = new JSONObject(text);
                        mjsonObject.getJSONArray(IxredorVoiceUtils.IXREDOR_SEMANTIC);
                        String question1 = mjsonObject.getString("text");
                        Log.i(TAG, "2213 application.hostList.size(): " + application.hostList.size());
                        int result = 0;
                        if (application.hostList.size() > 0) {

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
                        // The failure node is added and spoken even when parseOrPress is false.
                        // The success node depends on it.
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
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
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
                        // The three slot blocks run in order and overwrite each other. For exactly
                        // two slots, the block at the end resets value1 to the plain first slot
                        // value, so the number suffix added in the middle block is dropped from
                        // value1 and only value2 keeps it. It also takes value3 and name3 from the
                        // second slot.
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
                                            // The value sent depends on the slot count. With one
                                            // slot it is the device name itself. With three slots
                                            // it is the brightness or colour value from the third
                                            // slot (value33, or null if that slot had another
                                            // name). With two slots it is the second slot's value
                                            // taken above.
                                            if (slot.length() == 1){
                                                value3 = value1;
                                            }else if (slot.length() == 3){
                                                value3 = value33;
                                            }
                                            result = IxredorVoiceUtils.createZKProtocol2(IxredorVoiceUtils.parseJsonToGetService(text), intent, value3,mDeviceInfo);
                                            // This waits 50 ms after each send before checking the
                                            // next device. An interruption lands in the catch-all
                                            // below and is reported as "not found".
                                            Thread.sleep(50);

                                        } else
                                        if (currentControlDeviceInfo != null){
                                            // no device named: apply the command to the last controlled device
                                            Log.i(TAG, "2336 getDeviceName: " + currentControlDeviceInfo.getDeviceName());
                                            // With no slots, the semantic template is sent as the
                                            // value. With one slot, a brightness slot sends its
                                            // normValue instead of the spoken value.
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
                        // Result 2 is reported as a faulty command. Both 0 and 2 add the node even
                        // when parseOrPress is false.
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
                            // This threshold is stricter than the device branch's, which searches
                            // after more than 2 failures. Both branches write the same counter, so
                            // failures from either branch add up toward both thresholds.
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
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(text);
                        jsonObject.optString(IxredorVoiceUtils.IXREDOR_SERVICE);
                        JSONObject semanticJsonObj = jsonObject.getJSONObject(IxredorVoiceUtils.IXREDOR_SEMANTIC);
                        JSONObject slotJsonObj = semanticJsonObj.getJSONObject(IxredorVoiceUtils.IXREDOR_SLOTS);
                        String attr = slotJsonObj.getString("attr");
                        String attrValue = slotJsonObj.getString("attrValue");
                        JSONObject locationJsonObj = slotJsonObj.optJSONObject("location");
                        String location = "";
                        if (locationJsonObj != null) {
                            if ("LOC_HOUSE".equalsIgnoreCase(locationJsonObj.getString("type"))) {
                                location = locationJsonObj.getString("room");
                            }
                        }
                        // The first scene whose name contains the attribute, and whose host can be
                        // controlled, is opened, and the method returns. Attribute handling below
                        // runs only when no scene matches.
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
                        // With a room, the lights are taken from every group whose name equals the
                        // room. Attribute codes passed on are 0 for switch, 1 for colour
                        // temperature and 2 for colour.
                        if (!TextUtils.isEmpty(location)) {
                            List<DeviceInfo> groupMap = new ArrayList<>();
                            for (GroupInfo group : mGroupInfos) {
                                if (group.getGroupName().equalsIgnoreCase(location)) {
                                    groupMap.addAll(group.getChildList());
                                }
                            }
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
                            // type stays -1 when the attribute is none of switch, colour
                            // temperature or colour. That case gets the "still learning" reply.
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
                                    // Room names are joined with "/", for example "客厅/卧室". Rooms
                                    // are listed if they contain any switchable light, whatever
                                    // the requested type. The spoken prompt leaves the list out,
                                    // and only the displayed answer has it.
                                    StringBuffer groupNamesStr = new StringBuffer();
                                    for (GroupInfo group : mGroupInfos) {
                                        if (getLightDevice(group.getChildList(), 0).size() > 0) {
                                            // The first name is appended bare and later ones get a
                                            // "/" prefix, so the list has no leading separator.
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
                // The answer text comes from answer.text and "operation" is read from the top
                // level. Only SET with at least one controllable air conditioner remote leads to a
                // command.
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
                        // operation must equal SET, ignoring case. Other operations leave result
                        // at 0.
                        if (operation.equalsIgnoreCase("SET") && slots != null && attr != null){
                            Log.i(TAG, "1990 attr = " + attr);
                            if (remoteDevices.size() > 0){
                                // A string value is stored as the target as it is. An object with
                                // direct "+" or "-" moves the stored temperature by one, so 26
                                // with "+" gives 27 and airTemperature "27".
                                if (attr.contains("温度") || attr.contains("风速")){
                                    Object o = slots.get("attrValue");
                                    // Only a String or a JSONObject value changes the stored
                                    // temperature. Any other type leaves it as it was.
                                    if (o instanceof String){
                                        IxredorVoiceUtils.airTemperature = (String) o;
                                    }else if (o instanceof JSONObject){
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

                                if (size != 0){
                                    if (size == 1){
                                        IxredorVoiceUtils.setZKSearchHostInfo(tmpList.get(0).getHost());
                                        // Only a switch attribute whose value contains "关" sends
                                        // the close intent. Every other value and attribute sends
                                        // the open intent with the attribute.
                                        if ( attr.contains("开关")){
                                            // The attribute value is read again here and must be
                                            // present.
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
                                            // With several remotes the user chooses one in the
                                            // dialog, which is given the attribute value so it can
                                            // send it after the choice.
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
                            answer = "您还没有连接空调设备";
                            node = new UnderstanderNode();
                            node.setQuestion(question);
                            node.setAnswer(answer);
                            node.setJsonStr(text);
                            node.setType(0);
                            nodeList.add(node);
                            refreshListView();
                            startTTSSpeak(answer);
                            // Records the remote list sizes and raw remote data so the failed
                            // lookup can be inspected later.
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
                        // Like the air conditioner branch, only SET can produce a command or a
                        // volume change.
                        if (operation.equalsIgnoreCase("SET") && slots != null && attr != null){
                            Log.i(TAG, "2525 attr = " + attr);
                            // The gate checks remoteNodes, while the loop counts entries from
                            // remoteDevices. If remoteNodes is empty, only a volume request can
                            // produce a result other than 0.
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
                                // "attrValue" is required, and a missing one throws into the catch
                                // below. A string is used as the direction itself, and an object
                                // supplies its "direct" field.
                                Object o = slots.get("attrValue");
                                String mDirect = "";
                                if (o instanceof String){
                                    mDirect = (String) o;
                                }else if (o instanceof JSONObject){
                                    mDirect = ((JSONObject) o).getString("direct");
                                }
                                // With no controllable TV remote, only a volume attribute
                                // continues (result 3). Everything else reports that no TV is
                                // connected.
                                if (size == 0){
                                    if (attr.contains("音量")){
                                        result = 3;
                                    }
                                }else if (size == 1){
                                    IxredorVoiceUtils.setZKSearchHostInfo(tmpList.get(0).getHost());
                                    if ( attr.contains("开关")){
                                        // "关" anywhere in the direction selects close, and any
                                        // other value selects open.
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
                                // Result 3 matches no case below and leaves this block without
                                // returning. The volume request then reaches the music zone volume
                                // handling further down. That handling needs a current room,
                                // either chosen automatically from a single zone or picked earlier
                                // by the user.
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
                // && binds tighter than ||. The block is entered for music player or demo services
                // with one of the zone power intents, or for ZK control with the music host intent
                // alone.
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
                        JSONArray jsonArray = jsonObject.getJSONArray(IxredorVoiceUtils.IXREDOR_SEMANTIC);
                        String intent = jsonArray.getJSONObject(0).getString(IxredorVoiceUtils.IXREDOR_INTENT);
                        JSONArray slot = jsonArray.getJSONObject(0).getJSONArray(IxredorVoiceUtils.IXREDOR_SLOTS);
                        String musicZoneName = null;
                        // The zone name comes from the first slot's value and stays null when
                        // there are no slots.
                        if (slot != null && slot.length() != 0){
                            musicZoneName = slot.getJSONObject(0).getString("value");
                        }
                        Log.d(TAG, "parseAIUIUnderstands: "+service);
                        Log.d(TAG, "parseAIUIUnderstands: "+intent);
                        Log.d(TAG, "parseAIUIUnderstands: "+musicZoneName);
                        int musicResult;
                        // With no zones, musicResult 1 yields a type 0 node carrying the not-found
                        // answer.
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
                            // With a current room and host already set, that room is opened and
                            // the spoken zone name is ignored.
                            if ((IxredorVoiceUtils.curRoom != null && IxredorVoiceUtils.curHost != null)){
                                noted2 = IxredorVoiceUtils.curHost;
                                room2 = IxredorVoiceUtils.curRoom;
                            }else {
                                // A zone matches on its own name or its host's name, and the first
                                // match wins. It becomes the current room and the adapter
                                // highlights that row.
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
                            if (noted2 != null) {
                                // The address comes from the matched room's model and channel, and
                                // power 1 is sent to that room's host.
                                String setAddress = ProtocolUtils.setAddress(room2.getModel(), Integer.valueOf(room2.getChannelId()));
                                MusicUtils.changeChannelPower(noted2.getHostIp(), noted2.getHostPort(), setAddress, 1, noted2);
                                answer = "正在为您" + "打开" + musicZoneName;
                            }else {
                                // This is reached only when no current room and host were set and
                                // no name matched. Without a current room, the user is shown every
                                // zone as a type 3 node and processing stops.
                                if (IxredorVoiceUtils.curRoom == null) {
                                    UnderstanderNode node2 = new UnderstanderNode();
                                    ArrayList<Object> rooms2 = new ArrayList<>();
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
                            // Opening all channels clears the adapter's row highlight (-1) instead
                            // of marking one room.
                            IxredorVoiceUtils.openAllChannel();
                            if (adapter != null) {
                                adapter.controlRoomItem(-1);
                            }
                            answer = "已为您" + IxredorVoiceUtils.parseJsonToGetAnswer(text);
                            musicResult = 0;
                        } else if (intent.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZONE_CLOSE)
                                || intent.equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_CLOSE)) {
                            // Close order: an existing current room is closed first. With no
                            // spoken name, every channel is closed. Otherwise the named zone is
                            // looked up.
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
                            // An unmatched zone name asks the user to choose from all zones, and
                            // nothing is powered.
                            if (mHost == null) {
                                UnderstanderNode node2 = new UnderstanderNode();
                                ArrayList<Object> rooms2 = new ArrayList<>();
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
                            // mRoom is set together with mHost in the loop above, so it is
                            // non-null whenever this line is reached.
                            setAddress = ProtocolUtils.setAddress(mRoom.getModel(), Integer.valueOf(mRoom.getChannelId()));
                            MusicUtils.changeChannelPower(mHost.getHostIp(), mHost.getHostPort(), setAddress, 1, mHost);
                            answer = "正在为您" + IxredorVoiceUtils.parseJsonToGetAnswer(text);
                            musicResult = 0;
                        } else {
                            // An intent outside the handled set leaves an empty answer and a type
                            // 0 node.
                            answer = "";
                            musicResult = -1;
                        }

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
                    IxredorVoiceUtils.curRoom = application.musicZoneInfos.get(0);
                    IxredorVoiceUtils.setMusicZoneInfo(application.musicZoneInfos.get(0));
                    IxredorVoiceUtils.setSearchHostInfo(IxredorVoiceUtils.curRoom.getHost());
                }else if (IxredorVoiceUtils.curRoom == null) {
                    UnderstanderNode node2 = new UnderstanderNode();
                    ArrayList<Object> rooms2 = new ArrayList<>();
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
                            // Volume runs from 1 to 31. MAX sets 31 and MIN sets 1. "+" adds 2
                            // only below 30 (10 becomes 12; 30 stays 30), and "-" subtracts 2 only
                            // above 1. Any other direction leaves the volume unchanged but still
                            // reports success.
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
                                    // "+" and "-" read the current room's volume, so they rely on
                                    // curRoom being set by the zone selection above.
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
                // Both intents reply with a success node. A random search says "已为您" plus the
                // question, and a play request says "好的".
                if (IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_MUSICX)
                        && (IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_RANDOM_SEARCH)
                        || IxredorVoiceUtils.parseJsonToGetIntent(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_INTENT_PLAY))) {
                    answer = "已为您" + question;
                    // Random search starts playback even when parseOrPress is false. A play
                    // request runs processRandomSong only when it is true.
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
                // This is the fallback for everything not handled above. A true result for ZK
                // control returns with no node. A false result always adds a "did not understand"
                // node with an empty question.
                boolean result = IxredorVoiceUtils.parseJsonAndSendProtocol(text);
                if (result) {
                    try {
                        if (IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_ZK_CONTROL)) {
                            return;
                        }
                        if (IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_AUDIO) ||
                                IxredorVoiceUtils.parseJsonToGetService(text).equalsIgnoreCase(IxredorVoiceUtils.IXREDOR_INTERNET_AUDIO)) {
                            String intent = IxredorVoiceUtils.parseJsonToGetIntent(text);
                            Log.d(TAG, "onResult: " + intent);
                        }
                        // The volume plus intent is compared with exact equals. A slot value is
                        // read back to the user as the level reached.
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
            // Empty or null text skips parsing and always adds a "did not understand" node,
            // whatever parseOrPress is.
            UnderstanderNode node = new UnderstanderNode();
            node.setQuestion("");
            node.setAnswer("我好像没有听懂。。。");
            node.setType(0);
            nodeList.add(node);
            refreshListView();
            startTTSSpeak("我好像没有听懂。。。");
        }
    }
}
