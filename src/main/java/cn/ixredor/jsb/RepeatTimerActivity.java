/*
 * Lets the user choose which weekdays a timer repeats on, and passes the choice back through
 * static fields of EditSceneTimerActivity. onCreate unpacks the incoming "state" extra into seven
 * 0/1 flags held in timeList. initData shows a tick image for each set flag, and onClick flips a
 * flag and its image together so the two stay in step. Leaving by the back key, the left button or
 * a scroll-back gesture packs the flags into a day mask and a text of day names, then finishes. A
 * broadcast receiver given mHandler can also close the screen.
 */
package cn.ixredor.jsb;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.OnSrcollBackListener;

import java.net.DatagramSocket;
import java.util.ArrayList;

public class RepeatTimerActivity extends BaseActivity2 implements View.OnClickListener,OnSrcollBackListener{

		private static final String TAG = "TimerRepeatActivity";

	    private ImageView leftBtn,rightBtn;
	    private ImageView MonImg,TuesImg,WendsImg,ForthImg,FriImg,SatImg,SunImg;
	    private TextView  titleTextView;
	    private RelativeLayout monlayout,tueslayout,wendslayout,fourlayout,frilayout,satlayout,sunlayout;
	    private DatagramSocket socket;
	    private SearchHostInfo curHost;
	    private ArrayList<SearchHostInfo> hostList = null;
	    private int iphoneId;
	    private MusicEntryReceiver musicEntryReceiver;
	    private String no;
	    private String hostIp;
	    private String address;
	    private int channelNum = 0;
	    private int hostPort = CommConst.SERVER_PORT;
	    /**
	     * Message code that mHandler acts on. Only a message with this code and a non-null obj
	     * closes the screen.
	     */
	    private final  int ACTION_HOST = 11;
	    private TextView delayTextView;
	    private String type;
	    private int state = 0;
	    /**
	     * Positions are fixed: index 0 comes from bit 6 of state and index 6 from bit 0. onClick,
	     * initData and the packing code all rely on this order.
	     */
	    private ArrayList<TimerRepeatInfo>timeList = new ArrayList<TimerRepeatInfo>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.repeat_timer);
			initView();
			// The extras bundle must exist. If it lacks "state", getInt returns 0, so no day
			// starts selected.
			state = this.getIntent().getExtras().getInt("state");
		    String info = "";
		    // Pads the binary text on the left to eight digits so that each day sits at a fixed
		    // character. For example, state 65 gives "1000001", which becomes "01000001". For
		    // values wider than eight bits, addZero is negative and the loop adds nothing.
		    info = Integer.toBinaryString(state); 
			int addZero = 8-info.length();
			for (int i = 0; i < addZero ; i++) {
				info = "0" + info;
			}
		    initData(info);
    		IntentFilter intentFilter = new IntentFilter(); // FINISH_ACTIVITY_RECEIVER
    		intentFilter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
    		// The receiver is built with this activity and mHandler and hears only the finish
    		// action added above. It is unregistered in onDestroy.
    		if(musicEntryReceiver == null){
    			musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
    			this.registerReceiver(musicEntryReceiver, intentFilter);
    		}
    		// Sends the scroll-back gesture to onScrollBack, which saves the selection the same
    		// way goBack does.
    		this.setScrollBackListener(this);
		}

	    private Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case ACTION_HOST:
						// The cast expects the sender to have put a String in obj. A null obj
						// leaves the screen open.
						String result = (String)msg.obj;
						if (result != null) {
							 finish();
						}
						break;
					default:
						break;
				}
			}
    	};
		
	    /*
	     * Flags are stored from Sunday (index 0) down to Monday (index 6)
	     * */
	    private void initData(String info)
	    {
	    	// Character 0 of info, the highest of the eight bits, is skipped. Characters 1 to 7
	    	// fill the list in order, and the name strings, not the local variable names, give
	    	// each entry's day. With "01000001", the first entry (Sunday) and the last (Monday)
	    	// get flag 1.
	    	TimerRepeatInfo monday = new TimerRepeatInfo();
			monday.setName("每周日");
			monday.setFlag(Integer.parseInt(info.substring(1, 2)));
			timeList.add(monday);
			TimerRepeatInfo tuesday = new TimerRepeatInfo();
			tuesday.setName("每周六");
			tuesday.setFlag(Integer.parseInt(info.substring(2, 3)));
			timeList.add(tuesday);
			TimerRepeatInfo wednes= new TimerRepeatInfo();
			wednes.setName("每周五");
			wednes.setFlag(Integer.parseInt(info.substring(3, 4)));
			timeList.add(wednes);
			TimerRepeatInfo forth = new TimerRepeatInfo();
			forth.setName("每周四");
			forth.setFlag(Integer.parseInt(info.substring(4, 5)));
			timeList.add(forth);
			TimerRepeatInfo fri = new TimerRepeatInfo();
			fri.setName("每周三");
			fri.setFlag(Integer.parseInt(info.substring(5, 6)));
			timeList.add(fri);
			TimerRepeatInfo sat = new TimerRepeatInfo();
			sat.setName("每周二");
			sat.setFlag(Integer.parseInt(info.substring(6, 7))); 
			timeList.add(sat);
			TimerRepeatInfo sun = new TimerRepeatInfo();
			sun.setName("每周一");
			sun.setFlag(Integer.parseInt(info.substring(7, 8)));
			timeList.add(sun);
			// Each flag came from a binary digit, so it is 0 or 1. One branch therefore always
			// runs, and every image starts in step with its flag.
			if(timeList.get(0).getFlag() == 0)
			{
				SunImg.setVisibility(View.INVISIBLE);
			}else if(timeList.get(0).getFlag() == 1)
			{
				SunImg.setVisibility(View.VISIBLE);
			}
			
			if(timeList.get(1).getFlag() == 0)
			{
				SatImg.setVisibility(View.INVISIBLE);
			}else if(timeList.get(1).getFlag() == 1)
			{
				SatImg.setVisibility(View.VISIBLE);
			}
			
			if(timeList.get(2).getFlag() == 0)
			{
				FriImg.setVisibility(View.INVISIBLE);
			}else if(timeList.get(2).getFlag() == 1)
			{
				FriImg.setVisibility(View.VISIBLE);
			}
			
			if(timeList.get(3).getFlag() == 0)
			{
				ForthImg.setVisibility(View.INVISIBLE);
			}else if(timeList.get(3).getFlag() == 1)
			{
				ForthImg.setVisibility(View.VISIBLE);
			}
			
			if(timeList.get(4).getFlag() == 0)
			{
				WendsImg.setVisibility(View.INVISIBLE);
			}else if(timeList.get(4).getFlag() == 1)
			{
				WendsImg.setVisibility(View.VISIBLE);
			}
			if(timeList.get(5).getFlag() == 0)
			{
				TuesImg.setVisibility(View.INVISIBLE);
			}else if(timeList.get(5).getFlag() == 1)
			{
				TuesImg.setVisibility(View.VISIBLE);
			}
			if(timeList.get(6).getFlag() == 0)
			{
				MonImg.setVisibility(View.INVISIBLE);
			}else if(timeList.get(6).getFlag() == 1)
			{
				MonImg.setVisibility(View.VISIBLE);
			}
			
		}
		@Override
		protected void onDestroy() {
			// Guarded because the receiver is only created in onCreate.
			if(musicEntryReceiver != null){
    			unregisterReceiver(musicEntryReceiver);
    		}
    		super.onDestroy();
		}
		@Override
		protected void onResume() {
			super.onResume();
			
		}
		/**
		 * Holds one day's display name and its 0/1 flag. As an inner class, each instance is tied
		 * to the activity that created it.
		 */
		public class TimerRepeatInfo implements Parcelable
		{
			private String name;
			private  int flag;
			
			public String getName() {
				return name;
			}

			public void setName(String name) {
				this.name = name;
			}

			public int getFlag() {
				return flag;
			}

			public void setFlag(int flag) {
				this.flag = flag;
			}
			/**
			 * Reads the fields in the order writeToParcel writes them, name first and then flag.
			 * Changing one order without the other would mix the fields up.
			 */
			public TimerRepeatInfo(Parcel pl) {
				name  = pl.readString();
				flag  =  pl.readInt();
			}
			public TimerRepeatInfo() {
			}
			public final Parcelable.Creator<TimerRepeatInfo> CREATOR = new Parcelable.Creator<TimerRepeatInfo>() {

				@Override
				public TimerRepeatInfo createFromParcel(Parcel source) {
					return new TimerRepeatInfo(source); 
				}

				@Override
				public TimerRepeatInfo[] newArray(int size) {
					return new TimerRepeatInfo[size];
				}
			};
		
			@Override
			public void writeToParcel(Parcel dest, int flags) {
				dest.writeString(name);
				dest.writeInt(flag);
			}

			@Override
			public int describeContents() {
				return 0;
			}
		}
		/*
		 * 返回功能
		 * */
		private void goBack() {
			// Cleared first because the names of the selected days are appended below in list
			// order. With Sunday and Monday set, it ends as the Sunday name followed by the Monday
			// name.
			EditSceneTimerActivity.circleDayStr = "";
			// The leading "0" restores the eight-digit width with the top bit clear, and each
			// entry then adds one digit. With Sunday and Monday set, this gives "01000001", the
			// same layout onCreate read from state.
			String info = "0";
			for (int i = 0; i < timeList.size(); i++) {
				if(timeList.get(i).getFlag() == 1)
				{
					EditSceneTimerActivity.circleDayStr += timeList.get(i).getName();
				}
				info += String.valueOf(timeList.get(i).getFlag());
			}
			
			// The binary text goes through StringUtils.binaryString2hexString, and the returned
			// text is parsed as base 16 into the int kept by EditSceneTimerActivity.
			int dayMask = Integer.parseInt(StringUtils.binaryString2hexString(info), 16);
			EditSceneTimerActivity.circleDay = dayMask;
			// Both static fields are written before finish, so the choice is in place when the
			// screen closes. The left-to-right slide is then applied to the exit.
			this.finish();
			 this.overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
		}
		
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
	        boolean hadIntercept;
	        hadIntercept = false;
	        if (KeyEvent.KEYCODE_BACK == keyCode) {//// 后退事件
	            if (event.getRepeatCount() == 0) {////// 如果不是重复的键盘事件才执行
	                goBack();
	                hadIntercept = true;
	            }
	        }
	        // Other keys, and repeated back events, get the default handling.
	        if (!hadIntercept) {
	            hadIntercept = super.onKeyDown(keyCode, event);
	        }
	        return hadIntercept;
	    }
		private void initView() {
			leftBtn  = (ImageView)findViewById(R.id.left_btn);
			rightBtn = (ImageView)findViewById(R.id.right_btn);
			MonImg = (ImageView)findViewById(R.id.timer_monday_img);
			TuesImg = (ImageView)findViewById(R.id.timer_tuesday_img);
			WendsImg = (ImageView)findViewById(R.id.timer_wednesday_img);
			ForthImg = (ImageView)findViewById(R.id.timer_futhday_img);
			FriImg = (ImageView)findViewById(R.id.timer_friday_img);
			SatImg = (ImageView)findViewById(R.id.timer_saturday_img);
			SunImg = (ImageView)findViewById(R.id.timer_sunday_img);
			titleTextView = (TextView)this.findViewById(R.id.common_header_title);
			monlayout  =( RelativeLayout)findViewById(R.id.timer_monday_layout);
			tueslayout  =( RelativeLayout)findViewById(R.id.timer_tuesday_layout);
			wendslayout  =( RelativeLayout)findViewById(R.id.timer_wednesday_layout);
			fourlayout  =( RelativeLayout)findViewById(R.id.timer_futhday_layout);
			frilayout  =( RelativeLayout)findViewById(R.id.timer_friday_layout);
			satlayout  =( RelativeLayout)findViewById(R.id.timer_saturday_layout);
			sunlayout  =( RelativeLayout)findViewById(R.id.timer_sunday_layout);
			titleTextView.setText("重复");
			// The header's right button is hidden and gets no click listener here.
			rightBtn.setVisibility(View.INVISIBLE);
			// The day rows and the left button all share onClick, which tells them apart by view
			// id.
			monlayout.setOnClickListener(this);
			tueslayout.setOnClickListener(this);
			wendslayout.setOnClickListener(this);
			leftBtn.setOnClickListener(this);
			fourlayout.setOnClickListener(this);
			frilayout.setOnClickListener(this);
			satlayout.setOnClickListener(this);
			sunlayout.setOnClickListener(this);
		}
		

		@Override
		public void onClick(View v) {
			// Each row id maps to a fixed timeList index: timer_friday_layout 2,
			// timer_futhday_layout 3, timer_monday_layout 6, timer_saturday_layout 1,
			// timer_sunday_layout 0, timer_tuesday_layout 5 and timer_wednesday_layout 4. Nothing
			// is saved until the user leaves the screen.
			switch (v.getId()) {
			case R.id.left_btn:
				goBack();
				break;
			case R.id.timer_friday_layout:
				
				// A flag of 0 becomes 1 and its image is shown. Any other value becomes 0 and the
				// image is hidden.
				if(timeList.get(2).getFlag() == 0)
				{
					timeList.get(2).setFlag(1);;
					FriImg.setVisibility(View.VISIBLE);
					
				}else
				{
					timeList.get(2).setFlag(0);
					FriImg.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.timer_futhday_layout:
				if(timeList.get(3).getFlag() == 0)
				{
					timeList.get(3).setFlag(1);;
					ForthImg.setVisibility(View.VISIBLE);
				}else
				{
					timeList.get(3).setFlag(0);
					ForthImg.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.timer_monday_layout:
				if(timeList.get(6).getFlag() == 0)
				{
					timeList.get(6).setFlag(1);;
					MonImg.setVisibility(View.VISIBLE);
				}else
				{
					timeList.get(6).setFlag(0);
					MonImg.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.timer_saturday_layout:
				if(timeList.get(1).getFlag() == 0)
				{
					timeList.get(1).setFlag(1);;
					SatImg.setVisibility(View.VISIBLE);
				}else
				{
					timeList.get(1).setFlag(0);
					SatImg.setVisibility(View.INVISIBLE);
				}
				break;
				
			case R.id.timer_sunday_layout:
				if(timeList.get(0).getFlag() == 0)
				{
					timeList.get(0).setFlag(1);;
					SunImg.setVisibility(View.VISIBLE);
				}else
				{
					timeList.get(0).setFlag(0);
					SunImg.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.timer_tuesday_layout:
				if(timeList.get(5).getFlag() == 0)
				{
					timeList.get(5).setFlag(1);;
					TuesImg.setVisibility(View.VISIBLE);
				}else
				{
					timeList.get(5).setFlag(0);
					TuesImg.setVisibility(View.INVISIBLE);
				}
				break;
			case R.id.timer_wednesday_layout:
				if(timeList.get(4).getFlag() == 0)
				{
					timeList.get(4).setFlag(1);;
					WendsImg.setVisibility(View.VISIBLE);
				}else
				{
					timeList.get(4).setFlag(0);
					WendsImg.setVisibility(View.INVISIBLE);
				}
				break;
			}
		}

		@Override
		public void onScrollBack() {

			// Packs the flags exactly as goBack does, but finishes without the slide transition.
			EditSceneTimerActivity.circleDayStr = "";
			String info = "0";
			for (int i = 0; i < timeList.size(); i++) {
				if(timeList.get(i).getFlag() == 1)
				{
					EditSceneTimerActivity.circleDayStr += timeList.get(i).getName();
				}
				info += String.valueOf(timeList.get(i).getFlag());
			}
			int dayMask = Integer.parseInt(StringUtils.binaryString2hexString(info), 16);
			EditSceneTimerActivity.circleDay = dayMask;
			this.finish();
		}

		
		
}
