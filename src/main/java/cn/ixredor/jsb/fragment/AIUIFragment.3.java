package cn.ixredor.jsb.fragment;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.UnderstanderAdapter;
import cn.ixredor.jsb.common.UnderstanderNode;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.json.RemoteNode;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.GroupInfo;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SceneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONException;
import org.json.JSONObject;


public class AIUIFragment extends DialogFragment implements View.OnClickListener
{
    private static String TAG = AIUIFragment.class.getSimpleName();

    private LinearLayout layoutTips;
    private ListView qaListView;
    private ImageView mIvAiAnim;
    private AnimationDrawable mAnimationDrawable;
    private ImageView voiceIcon;
    private ImageView cancelAi;
    private int startUpload = 0;



    /**
     * The adapter is built on this same list, so changes to it show only after refreshListView.
     */
    private ArrayList<UnderstanderNode> nodeList = new ArrayList<>();
    private UnderstanderAdapter adapter;
    private SharedPreferences mSharedPreferences;
    private IxredorApplication application;

    private ArrayList<DeviceInfo> mDeviceInfos = new ArrayList<>();
    private ArrayList<SceneInfo> mSceneInfos =  new ArrayList<SceneInfo>();
    private ArrayList<GroupInfo> mGroupInfos = new ArrayList<GroupInfo>();
    private List<SearchHostInfo> infaredHostList = new ArrayList<SearchHostInfo>();
    private List<DeviceInfo> remoteDevices = new ArrayList<>();
    private ArrayList<SearchHostInfo> cameraList = new ArrayList<SearchHostInfo>();

    private String remoteData = "";

    /**
     * Every sync call is made only while this is true. Empty texts are never sent.
     */
    private boolean isConnectedAIUI = false;


    /**
     * Collects hosts of type "75" from application.hostList into infaredHostList, matching UUIDs
     * without regard to case so each host appears once. Then every collected host is sent the
     * remote-list request, including hosts added on earlier calls.
     */
    private void checkInfraed() {

        for(int i = 0;i<application.hostList.size();i++){
            SearchHostInfo searchHostInfo = application.hostList.get(i);
            if (searchHostInfo.getHostType().equalsIgnoreCase("75")) {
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
                    // An empty list has nothing to compare against, so the first match is added
                    // directly.
                    infaredHostList.add(searchHostInfo);
                }
            }
        }

        for (SearchHostInfo info : infaredHostList) {
            CommandUtils.getRemoteList(30, 1, "00", info.getHostIp(), info.getHostPort(), info);
        }

        Log.i(TAG,"当前红外主机数量:"+infaredHostList.size());
    }

    /**
     * Rebuilds cameraList from scratch from hosts of type "76". Duplicates are detected through
     * SearchHostInfo.equals.
     */
    private void initCameraList(){
        cameraList.clear();
        if (application.hostList != null) {

           for(SearchHostInfo cameraInfo : application.hostList){
               // Putting the constant first means a null host type is not matched and does not
               // throw.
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
        // Only hosts that pass canControl, and only while AIUI is connected, add their devices,
        // scenes and groups.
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

        // Each host becomes one {"name": "..."} line, and every entry but the last ends in "\n".
        // For a host that is not last, a lower-case copy is added if it has ASCII letters, then a
        // copy with digits cut away. Example: "Room1" then "Hall" gives {"name":
        // "Room1"}\n{"name": "room1"}\n{"name": "room"}\n{"name": "Hall"}. The last host gets no
        // lower-case copy.
        for(int i = 0;i<application.zkHostList.size();i++){
            SearchHostInfo hostInfo = application.zkHostList.get(i);
            // startUpload becomes 1 on the last index even when that host is null or AIUI is not
            // connected.
            if(i == application.zkHostList.size()-1){
                startUpload = 1;
            }
            // Null hosts add nothing. If the last host is skipped, the text ends with the previous
            // entry's "\n".
            if(isConnectedAIUI && hostInfo != null) {
                String hostName = hostInfo.getHostName();
                if(i<application.zkHostList.size()-1) {
                    hostData += "{\"name\": \"" + hostName + "\"}\n";
                    if (hasEnglish(hostName)) {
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

        // Device, scene, group and remote lists use the host layout without the lower-case copy.
        // Example: "Lamp2" gives {"name": "Lamp2"}\n{"name": "Lamp"}.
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
        for(int i = 0;i< remoteDevices.size();i++){
            DeviceInfo infraDevice = remoteDevices.get(i);
            // Each remote device's getObj() must be a RemoteNode, or this cast throws
            // ClassCastException.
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

        if(remoteDevices.size() > 0)
        {
            // remoteData is a field, and the loop above appends to it. Clearing it here means the
            // text holds only the current remotes.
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
        if (isConnectedAIUI) {
            if (!TextUtils.isEmpty(remoteData)) {
                syncRemoteName(remoteData);
            }
        }
        Log.d(TAG,"3965 sceneData: "+sceneData);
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
        // Music zone names are synced after the host list.
        updateMusicDynamicData();
    }


    private void updateMusicDynamicData()
    {
        // This changes the shared application.musicZoneInfos in place, and other users of that
        // list see the removals. The iterator step removes only a leading null entry, and the loop
        // below removes any remaining ones.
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
                // Steps back so the element that shifted into index i is checked too.
                i--;
            }
        }

        String musicData = "";
        for (int i = 0; i < application.musicZoneInfos.size(); i++)
        {
            MusicZoneInfo info = application.musicZoneInfos.get(i);
            String musicZoneName = info.getMusicZoneName();
            // Uses the same line layout as hosts, but the last zone also gets a lower-case copy.
            // Example: a last zone "Zone1" gives {"name": "Zone1"}\n{"name": "zone1"}\n{"name":
            // "zone"} with no trailing newline.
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
                        musicZoneName = musicZoneName.toLowerCase();
                        musicData += "{\"name\": \"" + musicZoneName + "\"}\n";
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
     * Returns true when content holds at least one digit. '.' does not match line breaks, so a
     * name with a line break in it returns false. content must not be null.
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
     * Only ASCII letters count, so accented or other scripts return false.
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
        // Examples: "Room1" gives "Room", "12Hall3" gives "Hall", and "123" gives "".
        Pattern pattern = Pattern.compile("\\D+");
        Matcher matcher = pattern.matcher(content);
        if(matcher.find()){
            return matcher.group(0);
        }
        return "";
    }

    private void refreshListView() {
        // notifyDataSetChanged has to run on the UI thread. adapter stays null until initLayout
        // has run, so calls made before that do nothing.
        Utils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initLayout(View view) {
        voiceIcon = view.findViewById(R.id.start_understander);
        cancelAi = view.findViewById(R.id.iv_cancel_ai);
        cancelAi.setOnClickListener(this);
        layoutTips = view.findViewById(R.id.layout_tips);
        mIvAiAnim = view.findViewById(R.id.iv_ai_anim);
        // The background of iv_ai_anim must be an AnimationDrawable, or this cast throws.
        mAnimationDrawable = (AnimationDrawable) mIvAiAnim.getBackground();

        voiceIcon.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both ACTION_UP and ACTION_CANCEL stop understanding, so a gesture the system
                // cancels does not leave listening running.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        voiceIcon.setImageResource(R.drawable.voice_ai_press);
                        mIvAiAnim.setVisibility(View.VISIBLE);
                        mAnimationDrawable.start();
                        pauseUrl();
                        stopTTSSpeak();
                        // pauseUrl and stopTTSSpeak run before understanding starts.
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
                // Returning true consumes ACTION_DOWN. Without that, the view would not receive
                // the matching ACTION_UP or ACTION_CANCEL.
                return true;
            }
        });

        qaListView = (ListView) view.findViewById(R.id.qaListView);
        adapter = new UnderstanderAdapter(getContext(), nodeList);
        adapter.setOnItemButtonClick(itemBtnClicker);
        qaListView.setAdapter(adapter);
        qaListView.setVisibility(View.GONE);
        // Mode 0 is Context.MODE_PRIVATE.
        mSharedPreferences = getContext().getSharedPreferences("com.iflytek.setting", 0);
    }


    /**
     * Reads cfg/aiui_phone.cfg and returns it re-serialised through JSONObject, so it comes back
     * compact with whitespace removed. If the open or read fails it returns "". If the text is not
     * valid JSON it returns the raw file text, because aiuiParams already holds it when parsing
     * throws.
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


}
