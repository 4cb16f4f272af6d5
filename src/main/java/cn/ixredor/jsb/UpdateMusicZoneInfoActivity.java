/*
 * Edits the name and icon of one music channel on a host and saves the result. onCreate reads the
 * channel, the host and the current name from the extras sent by the list screen. initData loads
 * the selectable default names and icon resource ids, and initView fills a name picker, an icon
 * picker and an edit field, preselecting what was saved earlier. Saving writes the icon index and
 * the typed name through MusicZoneUtils, under keys built from the host no and the row id. It then
 * sends the name to hosts that accept it over a socket, broadcasts the change and closes.
 */
package cn.ixredor.jsb;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.MusicZoneUtils;
import cn.ixredor.jsb.common.PickerView;
import cn.ixredor.jsb.common.PickerView2;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class UpdateMusicZoneInfoActivity extends BaseActivity implements View.OnClickListener{

    protected static final String TAG = "UpdateMusicZoneInfoActivity";

    private String title = "";
    private String musicZoneOfName = "";
    String[] musicZoneName = null;
    Integer[] musicZoneimage = null;
    /**
     * nameList feeds the name picker and iconList feeds the icon picker. iconLists is a separate
     * copy of the same ids that is only read, to turn a saved index into a resource id and back.
     */
    LinkedList<String> nameList = null;
    LinkedList<Integer> iconList = null;
    LinkedList<Integer> iconLists = null;
    private PickerView namePv;
    private PickerView2 iconPv;

    private EditText nameEditText;
    private ImageView iconImageView, rightBtn;
    private ImageView leftBtn;
    private TextView titleTextView;

    private String no;
    /**
     * id is the row position from the list screen and becomes part of the storage keys; channelId
     * carries the same position and is used for the host command and the broadcast.
     */
    private int id,musicZoneId,channelId,iphoneId;
    private ArrayList<SearchHostInfo>   hostList;
    private MusicEntryReceiver musicEntryReceiver;

    private final String ICON = "icon";
    private final String NAME = "name";

    String nameStr;
    /**
     * iconIndex is an index into iconLists, not a resource id, and it is the value that gets saved
     * and broadcast.
     */
    private int nameIndex,iconIndex;
    private String hostIp;
    private String hostType;
    private SearchHostInfo curHost;

    private final int ACTION_HOST = 11; //收到后finish
    /**
     * Closes the editor only for message code ACTION_HOST with a non-null string; this handler is
     * given to the receiver registered in onCreate.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
                case ACTION_HOST:
                    String lanIP = (String) msg.obj;
                    if(lanIP!=null){
                        UpdateMusicZoneInfoActivity.this.finish();
                    }
                    break;
            }
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.update_music_zone);
        // The activity must be started with the extras put by the list screen's row click, since
        // getExtras() is used directly; each key read here matches one put there.
        title = getIntent().getExtras().getString("title");
        id = getIntent().getExtras().getInt("id");
        musicZoneOfName = getIntent().getExtras().getString("musicZoneName");
        musicZoneId = getIntent().getExtras().getInt("musicZoneId");
        channelId = getIntent().getExtras().getInt("channelId");
        iphoneId = getIntent().getExtras().getInt("iphoneId");
        hostIp = getIntent().getExtras().getString("hostIp");
        hostType = getIntent().getExtras().getString("hostType");
        curHost = (SearchHostInfo) getIntent().getExtras().getParcelable("host");

        // initData must run before initView, which builds both pickers from the arrays it loads.
        initData();
        initView();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
        if(musicEntryReceiver == null){
            musicEntryReceiver = new MusicEntryReceiver(UpdateMusicZoneInfoActivity.this,mHandler);
            registerReceiver(musicEntryReceiver,intentFilter);
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// Every touch-down hides the soft keyboard, and the event is still dispatched normally, so
    	// taps on pickers and buttons keep working as the keyboard closes.
    	if (ev.getAction() == MotionEvent.ACTION_DOWN) { 
            //获取InputMethodManager，并隐藏软键盘
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
            if(imm.isActive()){
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
            }
        } 
    	return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onResume() {
        // Same status check as the list screen: start a host search and close.
        if(IxredorApplication.status){
            ((IxredorApplication) UpdateMusicZoneInfoActivity.this.getApplication()).getSearchHost();
            UpdateMusicZoneInfoActivity.this.finish();
        }
        super.onResume();
    }

    /**初始化get数据*/
    private void initData() {
        hostList = ((IxredorApplication) this.getApplication()).hostList;
        no = ((IxredorApplication) this.getApplication()).getNo();
        // The icon array holds drawable resource ids, which are passed straight to
        // setImageResource.
        musicZoneName = MusicZoneUtils.getMusicZoneName(UpdateMusicZoneInfoActivity.this);
        musicZoneimage = MusicZoneUtils.getMusicZoneImgId();
    }

    /**获取当前id*/
    private int getId(){
        // Returns the position of the incoming name in the default name list, or 0 when no entry
        // matches, the same result as a match at position 0.
        int id = 0;
        for(int i=0;i<musicZoneName.length;i++){
            if(musicZoneName[i].equals(musicZoneOfName)){
                id = i;
                break;
            }
        }
        return id;
    }

    private void initView() {
        leftBtn = (ImageView) UpdateMusicZoneInfoActivity.this.findViewById(R.id.left_btn);
        rightBtn = (ImageView) UpdateMusicZoneInfoActivity.this.findViewById(R.id.right_btn);
        titleTextView = (TextView) UpdateMusicZoneInfoActivity.this.findViewById(R.id.common_header_title);

        rightBtn.setImageResource(R.drawable.selector_save);
        leftBtn.setOnClickListener(this);
        titleTextView.setText(title);
        rightBtn.setOnClickListener(this);

        namePv = (PickerView) findViewById(R.id.name_pv);
        iconPv = (PickerView2) findViewById(R.id.icon_pv);
        nameEditText = (EditText) this.findViewById(R.id.update_music_zone_edit);
        // The field starts with the title, the default numbered name, rather than the stored name.
        nameEditText.setText(title);
        iconImageView = (ImageView) this.findViewById(R.id.update_music_zone_icon);
        this.findViewById(R.id.boot_time_layout1).setVisibility(View.GONE);

        List<String> nameDateList = Arrays.asList(musicZoneName);
        // Copied into LinkedLists because Arrays.asList gives a fixed-size view backed by the
        // array.
        nameList = new LinkedList<String>(nameDateList);

        List<Integer> iconDateList = Arrays.asList(musicZoneimage);
        iconList = new LinkedList<Integer>(iconDateList);
        iconLists = new LinkedList<Integer>(iconDateList);

        namePv.setData(nameList);
        namePv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                nameStr = text;
                nameEditText.setText(text);
            }
        });

        iconPv.setData(iconList);
        iconPv.setOnSelectListener(new PickerView2.onSelectListener() {
            @Override
            public void onSelect(int text) {
                iconImageView.setImageResource(text);
                // Maps the picked resource id back to its index in iconLists; picking the id at
                // position 3 sets iconIndex to 3. The Integer is unboxed, so values are compared,
                // and an id that is not found leaves iconIndex unchanged.
                for(int i=0;i<iconList.size();i++){
                    if(iconLists.get(i)==text){
                        iconIndex = i;
                        break;
                    }
                }
            }
        });

        // A saved name is selected in the picker only if it equals one of the defaults. A custom
        // name leaves the picker as setData left it, and a missing name selects row 0.
        String musiczoneName = MusicZoneUtils.getName(UpdateMusicZoneInfoActivity.this, no+id+NAME);
        if(musiczoneName != null){
            for(int i=0;i<nameList.size();i++){
                if(nameList.get(i).equals(musiczoneName)){
                    namePv.setSelected(i);
                    break;
                }
            }
        }else{
            namePv.setSelected(0);
        }
        String musicZoneImageId = MusicZoneUtils.getName(UpdateMusicZoneInfoActivity.this, no+id+ICON);
        if(musicZoneImageId != null){
            // The saved icon value is an index. A saved 2 makes iconIndex 2, shows
            // iconLists.get(2), and selects the picker row holding that same id. An index outside
            // the list makes get throw IndexOutOfBoundsException.
            int musicImageId = Integer.valueOf(musicZoneImageId);
            iconIndex = musicImageId;
            iconImageView.setImageResource(iconLists.get(musicImageId));
            for(int i=0;i<iconList.size();i++){
                if(iconList.get(i).equals(iconLists.get(musicImageId))){
                    iconPv.setSelected(i);
                    break;
                }
            }
        }else{
            iconPv.setSelected(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            UpdateMusicZoneInfoActivity.this.finish();
            overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
            break;
        case R.id.right_btn:
            // Stored first, so the list screen, which rebuilds from storage on resume, shows the
            // new values even for hosts that receive no command below.
            updateMusicZoneName();
            // Only hosts of the Y type, or those using the JSON protocol, are sent the new name
            // over the socket; for other hosts the name is only stored and broadcast.
            if(Utils.isYHost(hostType) || MusicUtils.userJsonProtocol(curHost) ){
                // The address built from iphoneId and channelId serves both the socket setup and
                // the name command, along with the host IP and the fixed server port.
                String address = Utils.setAddress(iphoneId,channelId);
                CommandUtils.setSocketInfo(address,hostIp,CommConst.SERVER_PORT);
                CommandUtils.setChannelName(channelId,nameEditText.getText().toString(),hostIp,CommConst.SERVER_PORT,address,curHost);
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            MusicZoneInfo info = new MusicZoneInfo();
            // The broadcast carries the icon index, the typed name and the channel number, with
            // the update flag set to 1, for any receiver registered for CHANNEL_RECEIVER.
            info.setUpdate(1);
            info.setHostIP(hostIp);
            info.setImgId(iconIndex);
            info.setMusicZoneName(nameEditText.getText().toString());
            info.setChannelId(String.valueOf(channelId));
            bundle.putParcelable("info",info);
            intent.putExtras(bundle);
            intent.setAction(Constant.CHANNEL_RECEIVER);
            sendBroadcast(intent);
            UpdateMusicZoneInfoActivity.this.finish();
            break;
        default:
            break;
        }
    }


    /**修改并保存更改区域名字,切换图片*/
    private void updateMusicZoneName() {
        Log.w(TAG,"no:  "+no+" id: "+id+" iconIndex: "+iconIndex);
        // iconIndex keeps the saved icon when no icon was picked in this session, or 0 when none
        // was saved, so saving without touching the icon picker keeps the earlier choice.
        MusicZoneUtils.saveName(UpdateMusicZoneInfoActivity.this, no+id+ICON,String.valueOf(iconIndex));
        // The name saved is whatever the field holds at this point, whether it was typed or set by
        // the name picker.
        MusicZoneUtils.saveName(UpdateMusicZoneInfoActivity.this, no+id+NAME,nameEditText.getText().toString());
    }
    @Override
    protected void onDestroy() {
        // Removes the receiver registered in onCreate.
        if(musicEntryReceiver != null){
            UpdateMusicZoneInfoActivity.this.unregisterReceiver(musicEntryReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key down is handled, closing with the same slide as the back arrow;
        // auto-repeats and other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            UpdateMusicZoneInfoActivity.this.finish();
            overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
