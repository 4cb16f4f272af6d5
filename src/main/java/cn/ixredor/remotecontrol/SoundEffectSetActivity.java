/*
 * Lets the user pick one of six equalizer presets for a music zone and sends the choice to the
 * current host. onCreate reads the current preset name and the zone address from the intent extras
 * and maps the name to an index that decides which label is highlighted. initData then finds the
 * current host in the application's host list by matching its number. Each preset tap recolors the
 * labels, stores the index in eq and sends it either as a JSON-protocol command or as an EQModel
 * message over a datagram socket, depending on the host. A registered receiver feeding mHandler,
 * and the status check in onResume, can close the screen.
 */
package cn.ixredor.remotecontrol;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.ToastUtils;
import cn.ixredor.remotecontrol.mode.EQModel;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import cn.ixredor.remotecontrol.network.IxredorTimeTask;
import cn.ixredor.remotecontrol.util.musiczone.MusicUtils;
import cn.ixredor.remotecontrol.weight.BaseActivity2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class SoundEffectSetActivity extends BaseActivity2 implements View.OnClickListener{
	private ImageView leftBtn, rightBtn;
	private TextView headerTitle,normalImageview,popView,classicView,rockView,softView,jazzView;
	private RelativeLayout normalLayout,popLayout,classicLayout,rockLayout,softLayout,jazzLayout;
	/**
	 * Index of the highlighted preset: 0 normal, 1 pop, 2 soft, 3 classic, 4 jazz, 5 rock. It
	 * stays 0 when the incoming preset name matches none of these.
	 */
	private int position;
	/**
	 * Zone address from the intent, "00" when absent. Both send paths pass it unchanged.
	 */
	private String address;
	private ArrayList<SearchHostInfo> hostList;
	private String no;
	private int iphoneId;
	private int channelNum = 0;
	private String hostIp;
	/**
	 * Index of the most recently tapped preset. The JSON path sends this number, while the other
	 * path sends the matching two-digit string.
	 */
	private int eq = 0;
	private DatagramSocket socket;
	private IxredorTimeTask timeTask;
	private final static String TAG = "SoundEffectSetActivity";
	private MusicEntryReceiver musicEntryReceiver;
	private final int ACTION_HOST = 11;
	/**
	 * Stays null until initData finds a host whose number matches; sending is refused while it is
	 * null.
	 */
	private SearchHostInfo curHost;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sound_effect_set);
		Intent intent=getIntent();
		String effect=intent.getExtras().getString("soundEffect");
		address = intent.getExtras().getString("address","00");
		// Must run before initView, because initView highlights a label using position.
		getSoundEffectPostion(effect);
		initView();
		initData();
		IntentFilter filter =new IntentFilter();
        filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		// Registered once for Constant.FINISH_ACTIVITY_RECEIVER and given mHandler, whose
		// ACTION_HOST case finishes this activity.
		if(musicEntryReceiver==null){
			musicEntryReceiver=new MusicEntryReceiver(SoundEffectSetActivity.this, mHandler);
			registerReceiver(musicEntryReceiver, filter);
		}
	}
	
	@Override
	protected void onDestroy() {
        // Unregisters only if onCreate created and registered the receiver.
        if(musicEntryReceiver!=null){
        	unregisterReceiver(musicEntryReceiver);
        }
		super.onDestroy();
	}
	/**
	 * Matches case-insensitively against the localized preset names. A name that matches none
	 * leaves position as it was.
	 */
	private void getSoundEffectPostion(String src){
		if(getString(R.string.music_source_eq_normal).equalsIgnoreCase(src)){//0
			position = 0;
		}else if(getString(R.string.music_source_eq_pop).equalsIgnoreCase(src)){//1
			position = 1;
		}else if(getString(R.string.music_source_eq_soft).equalsIgnoreCase(src)){//2
			position = 2;
		}else if(getString(R.string.music_source_eq_classic).equalsIgnoreCase(src)){//3
			position = 3;
		}else if(getString(R.string.music_source_eq_jazz).equalsIgnoreCase(src)){//4
			position = 4;
		}else if(getString(R.string.music_source_eq_rock).equalsIgnoreCase(src)){//5
			position = 5;
		}
	}
	@Override
	protected void onResume() {
        // When the application-wide status flag is set, the screen starts a host search on the
        // application and closes instead of showing.
        if(IxredorApplication.status == true){
        	IxredorApplication mIxredorApplication = (IxredorApplication) getApplication();
        	mIxredorApplication.getSearchHost();
        	finish();
        }
        super.onResume();
	}

	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);	
		headerTitle = (TextView) findViewById(R.id.common_header_title);
		normalImageview=(TextView) findViewById(R.id.sound_effect_normal);
		popView=(TextView) findViewById(R.id.sound_effect_pop);
		classicView=(TextView) findViewById(R.id.sound_effect_classic);
		rockView=(TextView) findViewById(R.id.sound_effect_rock);
		softView=(TextView) findViewById(R.id.sound_effect_soft);
		jazzView=(TextView) findViewById(R.id.sound_effect_jazz);
		selectSoundEffect();
		
		headerTitle.setText(getString(R.string.music_zone_sound_effect));
		rightBtn.setVisibility(View.INVISIBLE);
		leftBtn.setOnClickListener(this);
		
		normalImageview.setOnClickListener(this);
		popView.setOnClickListener(this);
		classicView.setOnClickListener(this);
		rockView.setOnClickListener(this);
		softView.setOnClickListener(this);
		jazzView.setOnClickListener(this);
		
	}
	/**
	 * Uses the same index order as getSoundEffectPostion; any value outside 0 to 5 leaves all
	 * colors as they are.
	 */
	private void selectSoundEffect() {
		switch (position) {
		case 0:
			selectNormal();
			break;
		case 1:
			selectPop();
			break;
		case 2:
			selectSoft();
			break;
		case 3:
			selectClassic();
			break;
		case 4:
			selectJazz();
			break;
		case 5:
			selectRock();
			break;
		default:
			break;
		}
	}
    
	/**
	 * Each select method paints one label in main_color and the other five black, so exactly one
	 * preset appears chosen.
	 */
	private void selectNormal(){
		normalImageview.setTextColor(getResources().getColor(R.color.main_color));
		popView.setTextColor(Color.BLACK);
		classicView.setTextColor(Color.BLACK);
		rockView.setTextColor(Color.BLACK);
		softView.setTextColor(Color.BLACK);
		jazzView.setTextColor(Color.BLACK);
	}
	private void selectSoft(){
		normalImageview.setTextColor(Color.BLACK);
		popView.setTextColor(Color.BLACK);
		classicView.setTextColor(Color.BLACK);
		rockView.setTextColor(Color.BLACK);
		softView.setTextColor(getResources().getColor(R.color.main_color));
		jazzView.setTextColor(Color.BLACK);
	}
	private void selectPop(){
		normalImageview.setTextColor(Color.BLACK);
		popView.setTextColor(getResources().getColor(R.color.main_color));
		classicView.setTextColor(Color.BLACK);
		rockView.setTextColor(Color.BLACK);
		softView.setTextColor(Color.BLACK);
		jazzView.setTextColor(Color.BLACK);
	}
	private void selectJazz(){
		normalImageview.setTextColor(Color.BLACK);
		popView.setTextColor(Color.BLACK);
		classicView.setTextColor(Color.BLACK);
		rockView.setTextColor(Color.BLACK);
		softView.setTextColor(Color.BLACK);
		jazzView.setTextColor(getResources().getColor(R.color.main_color));
	}
	private void selectClassic(){
		normalImageview.setTextColor(Color.BLACK);
		popView.setTextColor(Color.BLACK);
		classicView.setTextColor(getResources().getColor(R.color.main_color));
		rockView.setTextColor(Color.BLACK);
		softView.setTextColor(Color.BLACK);
		jazzView.setTextColor(Color.BLACK);
	} 
	private void selectRock(){
		normalImageview.setTextColor(Color.BLACK);
		popView.setTextColor(Color.BLACK);
		classicView.setTextColor(Color.BLACK);
		rockView.setTextColor(getResources().getColor(R.color.main_color));
		softView.setTextColor(Color.BLACK);
		jazzView.setTextColor(Color.BLACK);
	}

	@Override
	public void onClick(View v) {
		// For a preset tap, value holds the wire string and eq the index; for example, tapping
		// classic gives "03" and 3. The back button only finishes.
		String value = "";
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.sound_effect_normal:
			selectNormal();
			value = "00";
			eq = 0;
			sendSoundEffectSetMsg(value);
			break;
		case R.id.sound_effect_pop:	
			selectPop();
			value = "01";
			eq = 1;
			sendSoundEffectSetMsg(value);
			break;
		case R.id.sound_effect_soft:	
			selectSoft();
			value = "02";
			eq = 2;
			sendSoundEffectSetMsg(value);
			break;
		case R.id.sound_effect_classic:
			selectClassic();
			value= "03";
			eq = 3;
			sendSoundEffectSetMsg(value);
			break;
		case R.id.sound_effect_jazz:	
			selectJazz();
			value = "04";
			eq = 4;
			sendSoundEffectSetMsg(value);
			break;
		case R.id.sound_effect_rock:	
			selectRock();
			value = "05";
			eq = 5;
			sendSoundEffectSetMsg(value);
			break;
		default:
			break;
		}
	}
	private void initData() 
	{

		// Reads the shared host list and the current host number from the application object.
		IxredorApplication mIxredorApplication = (IxredorApplication) getApplication();
		hostList = mIxredorApplication.hostList;
		no = mIxredorApplication.getNo();	
		Log.d(TAG, "no: "+no);
		if((hostList != null) && (hostList.size() > 0))
		{			
			for(int i = 0; i < hostList.size(); i++)
			{
				SearchHostInfo tempHost = hostList.get(i);
				// The loop does not stop at the first match, so if several hosts share the number,
				// the last one wins.
				if(tempHost.getNo().equals(no))
				{
					Log.d(TAG, "iphoneId: "+iphoneId);
					Log.d(TAG, "hostIp: "+hostIp);
				    iphoneId = tempHost.getIphoneId();
					hostIp = tempHost.getHostIp();
					curHost = tempHost;
				}
			}
		}		

	}
	/**
	 * Keeps the low four bits of each argument and joins them as hex digits. For example, type
	 * 0x12 and address 0x1A become "2" + "a" = "2a".
	 */
	public String setAddress(int type, int address) {
	    type = type & 0x0f;
	    address = address & 0x0f;
	    String typeStr = Integer.toHexString(type);
	    String addressStr = Integer.toHexString(address);

	    String string = typeStr + addressStr;
	    return string;
    }
	private void sendSoundEffectSetMsg(String eqStr) {
		// With no host selected, the screen shows a toast and closes rather than sending.
		if(curHost == null){
			ToastUtils.showToast("未找到主机!");
			finish();
			return;
		}
		// The host decides the protocol: JSON hosts get the numeric eq, and other hosts get eqStr
		// wrapped in an EQModel.
		if(MusicUtils.userJsonProtocol(curHost)){
			CommandUtils.setPlayerEq(hostIp, CommConst.SERVER_PORT, address, eq, curHost);
		}else{
			EQModel mQeqModel = new EQModel(address, eqStr);
			socket = IxredorSocket.getInstance().getSocket();
			try{
				// Uses the shared socket from IxredorSocket and passes no timeout listener.
				timeTask = new IxredorTimeTask(socket, hostIp, CommConst.SERVER_PORT, null);
				timeTask.sendMessage(mQeqModel.getTranMessage(), curHost);
				// position is committed only after this send succeeds. On failure,
				// selectSoundEffect re-highlights the previous preset. The JSON branch leaves
				// position unchanged.
				position = eq;
			} catch (UnknownHostException e) {	
				e.printStackTrace();
				selectSoundEffect();
				ToastUtils.showToast("设置失败!");
			} catch (IOException e) {	
				e.printStackTrace();
				selectSoundEffect();
				ToastUtils.showToast("设置失败!");
			}
		}
	}	
	
	
	/**
	 * Reacts only to ACTION_HOST and finishes when the message carries a non-null object.
	 */
	private Handler mHandler = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
	    	 
	        switch (msg.what) {
	        case ACTION_HOST:
	       	 	String finish = (String)msg.obj;
	       	 	if(finish != null){
	       	 		finish();
	       	 	}
	          break;
	        default:
	          break;
	        }
	      }
	};
	    
	/**
	 * Its timeout callback is empty, and the time task built in sendSoundEffectSetMsg receives
	 * null rather than this listener.
	 */
	IxredorTimeTask.MyTimeoutListener listener = new IxredorTimeTask.MyTimeoutListener(){

		@Override
		public void timeout(String msgHead, DatagramPacket sendpackage,
				String address) {
		}
		
	} ;
	
}
