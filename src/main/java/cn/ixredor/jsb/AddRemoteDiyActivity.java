/*
 * Screen for creating a user-defined remote, or renaming an existing one, on a host reached by IP
 * and port. Intent extras choose the mode. When a remoteId is given, the confirm button sends a
 * rename; otherwise it sends an add carrying the type picked in the spinner and shows a loading
 * dialog. Replies arrive as broadcasts that AddRemoteInfoReceiver forwards to mHandler, which
 * hex-decodes them to JSON, stores the chosen icon index and name under keys built from the user
 * number and remote id, then opens the next screen or closes. Other broadcasts close the screen on
 * network failure or when the matching music zone is closed.
 */
package cn.ixredor.jsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.MusicZoneUtils;
import cn.ixredor.jsb.common.PickerView;
import cn.ixredor.jsb.common.PickerView3;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.json.RemoteAddAck;
import cn.ixredor.jsb.json.RemoteNode;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.OnSrcollBackListener;
import cn.ixredor.jsb.wheel.adapter.AbstractWheelTextAdapter;
import cn.ixredor.jsb.wheel.adapter.ArrayWheelAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AddRemoteDiyActivity extends BaseActivity2 implements View.OnClickListener, OnSrcollBackListener {

    /**
     * Used as the log tag in this class's own Log calls.
     */
    protected static final String TAG = "AddRemoteInfoActivity";
    private String title = "";
    private ImageView leftBtn;
    private ImageView rightBtn;
    private TextView titleTextView;

    private MusicEntryReceiver musicEntryReceiver;
    private PickerView namePv;
    private PickerView3 iconPv;
    private EditText nameEditText;
    private ImageView iconImageView;

    private String musicZoneOfName = "";
    /**
     * Position of the chosen icon in the remote image array, not a resource id; saveRemoteInfo
     * stores it and initView reads it back to preselect the icon picker.
     */
    private int iconIndex = 0;

    /**
     * Set from the intent when editing an existing remote, or from the add reply. A non-null value
     * switches the confirm button to rename.
     */
    private String remoteId;
    private String name;

    private String[] remoteNames = null;
    private Integer[] remoteImgs = null;

    private SearchHostInfo curHost;
    private ArrayList<SearchHostInfo> hostList;
    private AddRemoteInfoReceiver receiver;
    /**
     * Keeps this default unless the intent carries a positive hostPort.
     */
    private int hostPort = CommConst.SERVER_PORT;
    
    private Spinner typeSpinner;
    LinkedList<String> nameList = null;
    LinkedList<Integer> iconList = null;
    /**
     * Second copy of the image ids, separate from the list handed to the icon picker, used to turn
     * a resource id into its array position and back.
     */
    LinkedList<Integer> iconLists = null;
    /**
     * Spinner position, 0 until the listener reports a choice; getTypeInSelectType maps it to a
     * type code and it also indexes spinnerItems for the label sent with an add.
     */
    int selectType = 0;

    /**
     * Spinner labels in position order. The add command sends the label at selectType, so this
     * order must match getTypeInSelectType.
     */
    final String[] spinnerItems = {
    		"自定义",
    		"电视",
    		"机顶盒",
    		"数字电视",
    		"风扇",
    		"投影仪",
    		"影碟机",
    		"音响"
    };

    private final String ICON = "icon";
    private final String NAME = "name";

    private final static int ACTION_HOST = 11;

    /**
     * 关闭当前界面
     */
    private final static int ACTION_CLOSE_MUSICZONE = 21;

    private String hostIp;
    private String hostName;

    private int id;
    private int channelId;

    private final int NET_ERROR = 0x0064; // 网络中断
    private final int REMOTE_LIST_ACK = 0x0065;
    private int iphoneId;
    private int type;
    String remoteName;
    String deviceType;
    private String no;

    /** 拦截物理返回键 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled here, so a held key does not repeat the close;
        // returning true keeps the default back handling from running as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ((IxredorApplication)getApplication()).activityList.remove(this);
            finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_remote_info);
        // initData must run first, because initView reads remoteNames, remoteImgs, name, remoteId
        // and no, all of which it fills.
        initData();
        initView();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);

        // The null check keeps the receiver from being registered twice; onDestroy unregisters it.
        if(musicEntryReceiver == null){
            musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
            registerReceiver(musicEntryReceiver, filter);
        }
        ((IxredorApplication)getApplication()).activityList.add(this);
        setScrollBackListener(this);
    }
    
    @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		 // Any touch-down anywhere on the screen hides the soft keyboard when it is active; the
		 // flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
		 if (ev.getAction() == MotionEvent.ACTION_DOWN) {     
	    	 InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);              
	    	 if (m.isActive()) {            
	    		 m.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 2);            
            } 
        }            
		return super.dispatchTouchEvent(ev);
	}
    @Override
    protected void onResume() {
        // When the application's static status flag is set, the screen asks the application to
        // search hosts again and closes itself before it becomes usable.
        if (IxredorApplication.status ) {
            ((IxredorApplication)getApplication()).getSearchHost();
            ((IxredorApplication)getApplication()).activityList.remove(this);
            this.finish();

        }
        super.onResume();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("hostIp")) {
                hostIp = bundle.getString("hostIp");
            }
            if (bundle.containsKey("hostName")) {
                hostName = bundle.getString("hostName");
            }
            if (bundle.containsKey("hostPort")) {
                // A zero or negative port in the extras is ignored, so hostPort falls back to
                // CommConst.SERVER_PORT.
                if (bundle.getInt("hostPort") > 0) {
                    hostPort = bundle.getInt("hostPort");
                }
            }
            if(bundle.containsKey("remoteId")){
                remoteId = bundle.getString("remoteId");
            }
            if(bundle.containsKey("name")){
                name = bundle.getString("name");
            }
            if(bundle.containsKey("host")){
                curHost = bundle.getParcelable("host");
            }
        }

        hostList = ((IxredorApplication)getApplication()).hostList;
        no = ((IxredorApplication)getApplication()).getNo();
        remoteNames = MusicZoneUtils.getRemoteName(this);
        remoteImgs = MusicZoneUtils.getRemoteImgId();
        // Registers AddRemoteInfoReceiver here, so add and rename replies can arrive before
        // initView has finished.
        registerReceiver();
    }

    /**
     * 初始化view
     */
    private void initView() {
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        titleTextView = (TextView) findViewById(R.id.common_header_title);

        leftBtn.setOnClickListener(this);
        titleTextView.setText(getString(R.string.user_defined_remote));
        rightBtn.setOnClickListener(this);

        namePv = (PickerView) findViewById(R.id.name_pv);
        iconPv = (PickerView3) findViewById(R.id.icon_pv);
        nameEditText = (EditText) findViewById(R.id.add_remote_edit);
        // Default name shown for a new remote; replaced below when the intent carried a name.
        nameEditText.setText(getString(R.string.user_defined));
        iconImageView = (ImageView) findViewById(R.id.add_remote_icon);
        
        typeSpinner = (Spinner) findViewById(R.id.typeSpinner);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,spinnerItems);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(spinnerAdapter);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {
				selectType = pos;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
        	
        });

        List nameList1 = java.util.Arrays.asList(remoteNames);
        // Copied into a LinkedList because Arrays.asList returns a fixed-size view.
        nameList = new LinkedList<String>(nameList1);
        List iconList1 = java.util.Arrays.asList(remoteImgs);
        
        iconList = new LinkedList<Integer>(iconList1);
        iconLists = new LinkedList<Integer>(iconList1);

        namePv.setData(nameList);
        namePv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
            	// Also keeps the picked text in nameStr. The name that is sent is always read from
            	// the edit box, so typed edits win over the picker.
            	nameStr = text;
                nameEditText.setText(text);
            }
        });
        
        iconPv.setData(iconList);
        iconPv.setOnSelectListener(new PickerView3.onSelectListener() {

            @Override
            public void onSelect(int mCurrentSelected) {
            	iconImageView.setImageResource(mCurrentSelected);
             
                // Finds where the selected resource id sits in iconLists. If the same id appears
                // twice, the later position wins; if it is absent, iconIndex keeps its previous
                // value.
                for (int i = 0; i < iconList.size(); i++) {
                    if (iconLists.get(i) == mCurrentSelected) {
                    	  iconIndex = i;
                    }
                }
                Log.i(TAG, " iconIndex: "+iconIndex);
            }
        });
        if(name != null){
            nameEditText.setText(name);
        }
        namePv.setSelected(0);
        // When editing, the stored icon position is read back, e.g. a saved "3" shows
        // iconLists.get(3) and selects picker row 3. With no saved value, or when adding a new
        // remote, the first icon is selected.
        if(remoteId != null){
            String remoteInfoId = MusicZoneUtils.getName(this, no + remoteId + "icon");
            if (remoteInfoId != null) {
                // The stored string is the decimal iconIndex written by saveRemoteInfo.
                int imgId = Integer.valueOf(remoteInfoId);
                iconImageView.setImageResource(iconLists.get(imgId));
                // Equivalent to selecting imgId when it is within the list size; an out-of-range
                // value selects nothing here.
                for (int i = 0; i < iconList.size(); i++) {
                    if (i == imgId) {
                        iconPv.setSelected(i);
                        break;
                    }
                }
            } else {
                iconPv.setSelected(0);
            }
        }else{
            iconPv.setSelected(0);
        }
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            goBack();
            break;
        case R.id.right_btn:
        	deviceType = getString(R.string.user_defined);
            remoteName = nameEditText.getText().toString();
            // An empty name shows a toast and sends nothing.
            if (remoteName!=null && !"".equals(remoteName)) {
                if (null != remoteId) {
                    // Rename path: the reply is handled under "remote.set" in mHandler, which
                    // saves the icon and name and closes the screen when the reply's error is 0.
                    CommandUtils.renameRemote(hostIp, hostPort, "00", remoteId, remoteName, curHost);
                } else {
                    // Add path: sends the type code and label for the spinner position plus the
                    // typed name. The reply is handled under "remote.add" in mHandler, which
                    // dismisses the loading dialog.
                    CommandUtils.addRemote(hostIp, hostPort, "00", getTypeInSelectType(selectType), spinnerItems[selectType], remoteName, -1, curHost);

                    dialogShow(getResources().getString(R.string.loading));
                }
            } else {
                Toast.makeText(this, getString(R.string.remote_name_no), Toast.LENGTH_SHORT).show();
            }
            break;

        default:
            break;
        }
    }
    
    /**
     * Maps spinner positions 1 to 7 to type codes, e.g. 4 returns 0x8000. Position 0 (the custom
     * entry) and any other value return 0, and a type of 0 in the add reply leads to
     * AddButtonDiyActivity.
     */
    public int getTypeInSelectType(int Id){
    	return Id==1?0x2000:Id==2?0x4000:Id==3?0x2100:Id==4?0x8000:Id==5?0xA000:Id==6?0x6000:Id==7?0x2900:0;
    }

    private void saveRemoteInfo() {
        // Requires remoteId to be set, since it is part of both keys. With no "A1" and remoteId
        // "7" the keys are "A17icon" and "A17name".
        Log.w(TAG, "no:  "+no+" remoteId: "+remoteId+" iconIndex: "+iconIndex);
        MusicZoneUtils.saveName(this, no + remoteId + "icon", String.valueOf(iconIndex));
        MusicZoneUtils.saveName(this, no + remoteId + "name", nameEditText.getText().toString());
    }

    @Override
    protected void onDestroy() {
        // Both receivers are unregistered only when they were created, which keeps
        // unregisterReceiver from being called with a receiver that was never registered.
        if (musicEntryReceiver != null) {
            unregisterReceiver(musicEntryReceiver);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Wheel adapter over remoteNames that also sets each row's image from remoteImgs at the same
     * index, so both arrays need the same length.
     */
    public class UpdateMusicZoneNameArrayAdapter extends AbstractWheelTextAdapter {
        int currentItem;
        int currentValue;

        public UpdateMusicZoneNameArrayAdapter(Context context, int current) {
            super(context, R.layout.ixredor_wheel_view, 0);
            this.currentValue = current;
        }

        @Override
        public int getItemsCount() {
            return remoteNames.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            return remoteNames[index];
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Records the index of the row most recently built.
            currentItem = index;
            View view = super.getItem(index, cachedView, parent);
            ImageView img = (ImageView) view.findViewById(R.id.astro_wheel_image);
            img.setImageResource(remoteImgs[index]);
            return view;
        }
    }

    /**
     * Wheel adapter for plain string arrays, drawn at text size 30 in sans-serif.
     */
    public class NameArrayAdapter extends ArrayWheelAdapter<String> {
        int currentItem;
        int currentValue;

        public NameArrayAdapter(Context context, String[] nums, int current) {
            super(context, nums);
            this.currentValue = current;
            setTextSize(30);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            if (currentItem == this.currentValue) {

            }
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // Records the row being built before the base class calls configureTextView for it.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    class AddRemoteInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The raw payload from the "wifiApList" extra is posted to mHandler; decoding and JSON
            // parsing happen there.
            if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                String wifiRecvData = intent.getExtras().getString("wifiApList");
                Message msg = mHandler.obtainMessage(REMOTE_LIST_ACK);
                msg.obj = wifiRecvData;
                mHandler.sendMessage(msg);
            } else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
                // Network failure sets the engine's static close flag, opens HomeActivity and
                // closes this screen.
                IxredorEngine.close = true;
                Message msg = mHandler.obtainMessage(NET_ERROR);
                mHandler.sendMessage(msg);
                Intent intent1 = new Intent(AddRemoteDiyActivity.this,HomeActivity.class);
                startActivity(intent1);
                goBack();
            } else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
                goBack();
            } else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                IxredorApplication application = IxredorApplication.getInstance();
                int address = application.address;
                if (bundle != null) {
                    if (bundle.containsKey("info")) {
                        MusicZoneInfo info = bundle.getParcelable("info");
                        // Closes only when the closed zone is on the application's current host
                        // and its channel id equals the application's address as text, e.g.
                        // address 3 matches channel "3".
                        if (info.getHostIP().equals(application.hostIp)
                                && info.getChannelId().equals(String.valueOf(address))) {
                            Message msg = mHandler.obtainMessage(ACTION_CLOSE_MUSICZONE);
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onScrollBack() {
        ((IxredorApplication)getApplication()).activityList.remove(this);
        finish();
    }

    private void goBack() {
        ((IxredorApplication)getApplication()).activityList.remove(this);
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
    
    String nameStr;
    
    /**
     * Filters the four actions handled by AddRemoteInfoReceiver; the null check registers it at
     * most once per activity.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
        filter.addAction(Constant.NET_FAILED_RECEIVER);
        filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        if (receiver == null) {
            receiver = new AddRemoteInfoReceiver();
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Created with no Looper argument, so messages run on the thread that builds the activity;
     * receivers post here instead of acting directly.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case REMOTE_LIST_ACK:
                Gson gson = new Gson();

                // 去掉首尾后按十六进制解码为 UTF-8 文本
                String wifiRecvData = (String) msg.obj;
                // Drops the first eight and last two characters, then uppercases the rest for hex
                // parsing. A 20-character message keeps indexes 8 to 17.
                wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2).toUpperCase();
                byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
                try {
                    wifiRecvData = new String(byteArrays, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (wifiRecvData != null) {
                    Log.d("RemoteListActivity", "304 wifiRecvData: " + wifiRecvData);
                    // Replies are told apart only by whether the decoded text contains
                    // "remote.add" or "remote.set".
                    if (wifiRecvData.contains("remote.add")) {
                        cancelDialog();

                        RemoteAddAck ack = gson.fromJson(wifiRecvData, new TypeToken<RemoteAddAck>() {
                        }.getType());
                        
                        // A null parse result leaves the switch without dismissing anything
                        // further or navigating.
                        if(ack == null)
                    	break;
                        if (ack.arg != null) {
                            // The remote id assigned in the reply becomes the key for
                            // saveRemoteInfo, so it must be set before that call.
                            remoteId = ack.arg.remoteId;
                            RemoteNode remote = ack.arg;
                            type = remote.type;
                            remoteName = remote.name;
                            saveRemoteInfo();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Type 0, which is what the custom entry sends, opens
                                    // AddButtonDiyActivity, the only target also given hostName.
                                    // Any other type opens RemoteButtonActivity.
                                    if (type == 0) {
                                        Intent intent = new Intent(AddRemoteDiyActivity.this, AddButtonDiyActivity.class);
                                        intent.putExtra("hostIp", hostIp);
                                        intent.putExtra("hostPort", hostPort);
                                        intent.putExtra("hostName", hostName);

                                        intent.putExtra("remoteId", remoteId);
                                        intent.putExtra("type", type);
                                        intent.putExtra("name", remoteName);
                                        intent.putExtra("host", curHost);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(AddRemoteDiyActivity.this, RemoteButtonActivity.class);
                                        intent.putExtra("hostIp", hostIp);
                                        intent.putExtra("hostPort", hostPort);
                                        intent.putExtra("remoteId", remoteId);
                                        intent.putExtra("type", type);
                                        intent.putExtra("name", remoteName);
                                        intent.putExtra("host", curHost);
                                        startActivity(intent);
                                    }
                                }
                            });

                        }

                    } else if (wifiRecvData.contains("remote.set")) {

                        JSONObject dataJson;
                        try {
                            dataJson = new JSONObject(wifiRecvData);

                            if (dataJson.has("arg")) {
                                JSONObject jsonObject = dataJson.optJSONObject("arg");
                                // The remote is saved and the screen closed only when arg.error is
                                // 0. Any other error, or a missing field, leaves the screen open
                                // without feedback.
                                if (jsonObject.has("error")) {
                                    int error = jsonObject.getInt("error");

                                    if (error == 0) {
                                        saveRemoteInfo();
                                        finish();
                                        overridePendingTransition(android.R.anim.slide_in_left,
                                                android.R.anim.slide_out_right);
                                        break;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                break;
            case ACTION_HOST:
                String hostInfoStr = (String) msg.obj;
                // Any non-null host string closes the screen; its content is not examined.
                if (hostInfoStr != null) {
                    finish();
                }
                break;

            case ACTION_CLOSE_MUSICZONE:
                finish();
                // Uses the app's own left-to-right animations, unlike the platform slide
                // animations used on the other exit paths.
                overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
                break;
            default:
                break;
            }

        }
    };
}
