/*
 * Lets the user search the songs of a selected host by typing or by voice, page through the
 * results and start playback of one. A search sends the key through CommandUtils.searchSongs; the
 * reply comes back as a WIFI_SET_RECEIVER broadcast, which NetSpecialDireReceiver wraps in JSON
 * and hands to mHandler on the main thread. The handler decodes it and appends Music entries to
 * musicList, which the adapter shows by reference. Voice input from the SpeechRecognizer fills the
 * search box and runs the same search, and every exit path removes the repeating runnable before
 * finishing.
 */
package cn.ixredor.remotecontrol;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.remotecontrol.activity.HomeActivity;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.NewSongsListAdapter;
import cn.ixredor.remotecontrol.common.SpecialAdapter;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.dlna.util.JsonParser;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.Music;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.SpecialInfo;
import cn.ixredor.remotecontrol.network.IxredorEngine;
import cn.ixredor.remotecontrol.weight.BaseActivity2;
import cn.ixredor.remotecontrol.weight.OnSrcollBackListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSongs4Y4Activity extends BaseActivity2 implements View.OnClickListener,OnSrcollBackListener{

	protected static final String TAG = "NetSpecialSongsActivity";
	  /**
	   * One toast is kept across instances so repeated messages replace its text instead of
	   * stacking; r cancels it.
	   */
	  private static Toast mToast;
	    /**
	     * Posted by showToast after a chosen delay, so a toast can be cut shorter than
	     * Toast.LENGTH_SHORT.
	     */
	    private static Runnable r = new Runnable() {
	        @Override
	        public void run() {
	            mToast.cancel();
	        }
	    };

    private EditText searchEdit;
    private ImageView rightBtn;
    private ImageView voiceImg;
	private IxredorApplication application;
	private String currentSpecialName;
	private PullToRefreshListView specialListView;
	private NetSpecialDireReceiver receiver;
	private MusicEntryReceiver musicEntryReceiver;
	private SpecialAdapter specialAdapter;
	private ArrayList<SpecialInfo> musicZoneInfos = new ArrayList<SpecialInfo>();
	private TextView titleView;
	private ImageView leftBtn;
	private SearchHostInfo curHost;
	
	
	/**
	 * setAddress and hostIp come from the launch intent and go into every command; backIp is taken
	 * from the latest reply.
	 */
	private String setAddress,hostIp, backIp;
	private int hostPort = CommConst.SERVER_PORT;
	private ArrayList<Music> musicList = new ArrayList<Music>();
	private int type = 1;
	private NewSongsListAdapter adapter;
	private MusicZoneInfo musicZoneInfo;
	private String key;
	/**
	 * begin is a page index, not an item offset: searchSongs multiplies it by size, so begin 2
	 * with size 10 asks for items from offset 20.
	 */
	private int begin = 0; // 开始搜索的位置
	/**
	 * total comes from the latest reply's "total"; pull-up paging stops once musicList.size()
	 * reaches it.
	 */
	private int total,size = 10; // 每次搜索的长度
	
	   private AlertDialog voiceSearchDialog;
	   private ImageView animationIV,voiceMicrophoneImg; 
	   private TextView speakTextView,exampleTextView;
	   private Button enterBtn,cancelBtn;  
	   private SpeechRecognizer mIat;
	    // 用HashMap存储听写结果
	    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	   int ret = 0; // 函数调用返回值
	   private String mEngineType = "cloud";
	   
	   /**
	    * Taken from the reply's "id" (0 when absent) and sent along when a song is played.
	    */
	   private int albumId = 0;
	   
	   /**
	    * Closes the loading dialog after 3 seconds if no reply does; each new search cancels the
	    * previous timer so only the latest one counts.
	    */
	   private Timer timer;
	   @SuppressLint("HandlerLeak")
	  private Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage(ACTION_PEAK);
				mHandler.sendMessage(msg);
				mHandler.postDelayed(this, 200);	
			}
		};
		
	    @Override  
	    public boolean dispatchTouchEvent(MotionEvent ev) {  
	        // Any touch-down hides the soft keyboard first, and the event is still passed on so
	        // normal touch handling is unchanged.
	        if(ev.getAction() == MotionEvent.ACTION_DOWN){  
	            InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            if (m.isActive()) {
	            	m.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
	                        InputMethodManager.HIDE_NOT_ALWAYS);
	              }
	        }  
	        return super.dispatchTouchEvent(ev);  
	    }  
	    private int imageIndex = 0;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Intent intent = getIntent();
			// The launch intent must carry extras, or getExtras() returns null and this line
			// throws; a missing "hostPort" reads as 0, replacing the default.
			setAddress = intent.getExtras().getString("address");
			hostIp = intent.getExtras().getString("hostIp");
			hostPort = intent.getExtras().getInt("hostPort");
			currentSpecialName = intent.getExtras().getString("currentSpecialName");
			curHost = intent.getExtras().getParcelable("host");
			musicZoneInfo = (MusicZoneInfo) intent.getExtras().getParcelable("musicZoneInfo");
			application = (IxredorApplication) getApplication();

			setContentView(R.layout.net_special_y4);
	        IntentFilter filter = new IntentFilter();
			filter.addAction(Constant.NET_FAILED_RECEIVER);
			filter.addAction(Constant.WIFI_SET_RECEIVER);
			filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
			// Registered once here and unregistered in onDestroy.
			if(receiver == null) {
				receiver = new NetSpecialDireReceiver();
				registerReceiver(receiver, filter);
			}
			initView();
			// Created after initView; setParam is called before each startListening so every
			// session gets the same settings.
			mIat = SpeechRecognizer.createRecognizer(this, null);
			setScrollBackListener(this);
		}
		@Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean flag = false;
			// Back goes through goBack for the slide-out animation; all other keys keep default
			// handling.
			if(event.getAction()==KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
				goBack();
				flag = true;
			}else{
				flag = super.onKeyDown(keyCode, event);
			}
	        return flag;
	    }
		private void initView() {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
			// Lets a FINISH_ACTIVITY_RECEIVER broadcast reach this screen through mHandler.
			if(musicEntryReceiver == null) {
				musicEntryReceiver = new MusicEntryReceiver(this,mHandler);
				registerReceiver(musicEntryReceiver, filter);
			}
			leftBtn = (ImageView)findViewById(R.id.left_btn);
			rightBtn = (ImageView)findViewById(R.id.right_btn);
			titleView = (TextView)findViewById(R.id.special_header_title);
			voiceImg = (ImageView) findViewById(R.id.voice_image);
			if(currentSpecialName!=null)
			titleView.setText(currentSpecialName);
			specialListView = (PullToRefreshListView) findViewById(R.id.special_listview);
			searchEdit = (EditText) findViewById(R.id.search_edit);
			searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean flag = false;
					 // The keyboard's search action starts a fresh search: old results cleared,
					 // begin reset to 0, loading dialog shown. Unlike the right button it sends
					 // even an empty key and starts no timeout timer.
					 if(actionId==EditorInfo.IME_ACTION_SEARCH){
						if(musicList.size() > 0) {
							musicList.clear();
						}
						key = searchEdit.getText().toString().trim();
						// 得到InputMethodManager的实例
		                 InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		                 if (m.isActive()) {
		                 	// 如果开启
		                 	m.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
		                             InputMethodManager.HIDE_NOT_ALWAYS);
		                 }
						dialogShow(getResources().getString(R.string.loading));
						begin = 0;
						searchSongs();
						flag = true;
					 }
					 return flag;
				}
			});
			rightBtn.setOnClickListener(this);
			leftBtn.setOnClickListener(this);
			voiceImg.setOnClickListener(this);
			// The adapter holds musicList itself, so entries the handler appends show up after
			// notifyDataSetChanged.
			adapter = new NewSongsListAdapter(this,musicList);
			adapter.setIsSearchMode(1);
			specialListView.getRefreshableView().setAdapter(adapter);
			specialListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A row id of -1 closes the screen instead of selecting a song; other ids
					// index musicList directly.
					if(id == -1) {
						finish();
						return;
					}
					int musicId = Integer.valueOf(musicList.get((int)id).getId());
					// Disabled songs only show a toast and the screen stays open.
					if(musicList.get((int)id).getDisabled() == true){
						Toast.makeText(SearchSongs4Y4Activity.this, "该歌曲因版权问题，暂时无法播放", Toast.LENGTH_LONG).show();
					}else{
						// Sends the play command with the latest albumId, then broadcasts
						// CLOSE_RECEIVER, stops the runnable and closes.
						CommandUtils.playSearchMusicMsg(hostIp, hostPort, musicId, albumId, 5, setAddress, curHost);
					Intent intent = new Intent();
					intent.setAction(Constant.CLOSE_RECEIVER);
					sendBroadcast(intent);
					mHandler.removeCallbacks(runnable);
					finish();
					}
				}
			});
			specialListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {

				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// Pull-up fetches the next page while fewer items are loaded than total, else
					// shows a no-more-data toast. Example: total 25 with 20 loaded moves begin
					// from 1 to 2, asking for offset 20.
					if(musicList.size() < total) {
						begin ++;
						searchSongs();
					}else{
						showMsg();
					}
					// The refresh indicator is ended at once; the page arrives later through the
					// handler.
					specialListView.onRefreshComplete();
				}
			});
		}
		private void showMsg() {
			showToast(this, getString(R.string.no_more_data) , 1000); 
			
		}
		/**
		 * Reuses the shared toast, updating its text, and restarts the cancel delay, so duration
		 * in milliseconds decides when it disappears (1000 from showMsg closes it after one
		 * second).
		 */
		public void showToast(Context mContext, String text, int duration) {
	        mHandler.removeCallbacks(r);
	        if (mToast != null)
	            mToast.setText(text);
	        else mToast = Toast.makeText(mContext.getApplicationContext(), text, Toast.LENGTH_SHORT);
	        mHandler.postDelayed(r, duration);
	        mToast.setGravity(Gravity.CENTER, 0, 0);
	        mToast.show();
	    }
	    
	    public void showToast(Context mContext, int resId, int duration) {
	        showToast(mContext, mContext.getResources().getString(resId), duration);
	    }
		private class NetSpecialDireReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// On network failure the engine is flagged closed, the home screen is opened and
				// this one is finished.
				if(Constant.NET_FAILED_RECEIVER.equals(action)){
					IxredorEngine.close = true;
					Intent intent1 = new Intent(SearchSongs4Y4Activity.this,HomeActivity.class);
					startActivity(intent1);
					goBack();
				}else if(Constant.WIFI_SET_RECEIVER.equals(action)){
					Bundle bundle = intent.getExtras();
					// Only replies whose "Ip" equals the current host are handled; the raw text is
					// wrapped as {"msg":..., "Ip":...}, and if that fails the raw text is sent on
					// unchanged.
					if(bundle!=null&&bundle.containsKey("Ip")){
						if(hostIp.equals(bundle.getString("Ip"))){
						if(bundle!=null&&bundle.containsKey("wifiApList")){
							String wifiApList = bundle.getString("wifiApList");
							if(bundle.containsKey("Ip")) {
								backIp = bundle.getString("Ip");
							}
							
							try {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("msg", wifiApList);
								if(backIp!=null)
								jsonObject.put("Ip", backIp);
								wifiApList = jsonObject.toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The handler does the UI work so the list is changed only on its
							// thread.
							Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
							msg.obj = wifiApList;
							mHandler.sendMessage(msg);
						}
						}
					}
				}else if(Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)){
					Bundle bundle = intent.getExtras();
					IxredorApplication application = IxredorApplication.getInstance();
					int address = application.address;
					// Closes this screen when the closed zone has the application's host IP and a
					// channel id equal to its address.
					if(bundle!=null&&bundle.containsKey("info")){
						MusicZoneInfo info = (MusicZoneInfo) bundle.getParcelable("info");
						
						if(info.getHostIP().equals(application.hostIp)&&info.getChannelId().equals(String.valueOf(address))) {
							Message msg = mHandler.obtainMessage(ACTION_CLOSE_MUSICZONE);
							mHandler.sendMessage(msg);
						}
					}
				}
			}
			
		}
	    /**
	     * Message codes dispatched by mHandler below.
	     */
	    private static final int ACTION_WIFI_APLIST = 4;
	    private static final int ACTION_CLOSE_MUSICZONE = 21;
	    private static final int ACTION_PEAK = 81;
		private final int ACTION_HOST = 11;
		@SuppressLint("HandlerLeak")
		private Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				
				case ACTION_HOST:
					String finish = (String) msg.obj;
	                // Only a non-null string payload closes the screen.
	                if(finish!=null){
	                	mHandler.removeCallbacks(runnable);
						finish();
	                }
					break;
				case ACTION_WIFI_APLIST:
					// The loading dialog is closed as soon as any reply arrives, before it is
					// parsed.
					SearchSongs4Y4Activity.this.cancelDialog();
					String wifiRecvData = (String) msg.obj;
					try {
						// Unwraps the reply: "Ip" updates backIp, and the "msg" text loses its
						// first 8 and last 2 characters and is upper-cased. If parsing fails the
						// string goes on unchanged.
						JSONObject json = new JSONObject(wifiRecvData);
						if(wifiRecvData != null && wifiRecvData.contains("Ip") ){
							backIp = (String) json.getString("Ip");
						}
						if(wifiRecvData.contains("msg")){
							wifiRecvData = json.getString("msg");
							wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2).toUpperCase();
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// The bytes from StringUtils.hexStringToByte are decoded as UTF-8 to get the
					// JSON text.
					byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
					try {
						wifiRecvData = new String(byteArrays, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Log.i(TAG, "search wifiRecvdata: "+wifiRecvData);
					// Only replies containing "list.search" are parsed; any other reply just
					// closes the dialog.
					if(wifiRecvData != null && wifiRecvData.contains("list.search")) {
						JSONObject dataJson;
						try {
							dataJson = new JSONObject(wifiRecvData);
							if (dataJson.has("arg")) {
								JSONObject jsonObject = dataJson.getJSONObject("arg");
								// total keeps its old value when the reply has none, while albumId
								// falls back to 0.
								if (jsonObject.has("total"))
								total = jsonObject.optInt("total");
								albumId = jsonObject.optInt("id");
								if (jsonObject.has("nodeList")) {
									JSONArray nodeList = jsonObject.getJSONArray("nodeList");
									// Each node becomes a Music entry; missing fields stay unset.
									// Entries are appended, so pages add up until a new search
									// clears the list.
									for (int i = 0;i < nodeList.length();i ++) {
										JSONObject jo = nodeList.getJSONObject(i);
										Music info = new Music();
										if (jo.has("id")) {
											info.setId(Integer.toString(jo.getInt("id")));
										}
										if (jo.has("name")) {
											info.setMusicName(jo.getString("name"));
										}
										if (jo.has("type")) {
											info.setType(jo.getInt("type"));
										}
										if (jo.has("artist")) {
											info.setSinger(jo.getString("artist"));
										}
										if (jo.has("album")) {
											info.setAlbum(jo.getString("album"));
										}
										if (jo.has("disabled")) {
											info.setDisabled(jo.getBoolean("disabled"));
										}
										musicList.add(info);
									}
									if(adapter != null) {
										adapter.notifyDataSetChanged();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
					}
					break;
					
				// The zone this screen belongs to was closed, so it leaves with the slide-out
				// animation.
				case ACTION_CLOSE_MUSICZONE:
					mHandler.removeCallbacks(runnable);
					finish();
					overridePendingTransition(R.anim.show_from_left2right,R.anim.dismiss_from_left2right);
					break;
					
				case ACTION_PEAK:
					adapter.notifyDataSetChanged();
					break;
				}
			}
		};
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.left_btn:
				goBack();
				break;
			// The right button needs a non-empty key, else it shows a prompt toast and sends
			// nothing.
			case R.id.right_btn:
				if(musicList.size() > 0) {
					musicList.clear();
				}
				key = searchEdit.getText().toString().trim();
				// 得到InputMethodManager的实例
                 InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                 if (m.isActive()) {
                 	// 如果开启
                 	m.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                             InputMethodManager.HIDE_NOT_ALWAYS);
                 }
				if("".equals(key)) {
					Toast.makeText(this, getString(R.string.pleaseinput), Toast.LENGTH_SHORT).show();
				}else{
					if(timer != null) {
						timer.cancel();
					}
					timer = new Timer(); 
					// Fallback that closes the loading dialog after 3000 ms if no reply has closed
					// it.
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							cancelDialog();
						}
					}, 3000);
					dialogShow(getResources().getString(R.string.loading));
					begin = 0;
					searchSongs();
					if(adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			// Closes the voice dialog without searching.
			case R.id.search_cancel:
				voiceSearchDialog.dismiss();	
				break;
			case R.id.speak_end:
				String speakEndStr =enterBtn.getText().toString();
				// The dialog button acts by its current text: while it reads speak_end it closes
				// the dialog and searches with the box text. Otherwise, after an error set it to
				// say_one_more, it restarts listening and resets the dialog views.
				if(getString(R.string.speak_end).equals(speakEndStr)){
					voiceSearchDialog.dismiss();	
					if(musicList.size() > 0) {
						musicList.clear();
					}
					key = searchEdit.getText().toString().trim();
                   InputMethodManager m1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                   if (m1.isActive()) {
                   	m1.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
                               InputMethodManager.HIDE_NOT_ALWAYS);
                   }
					if(!"".equals(key)) {
						if(timer != null) {
							timer.cancel();
						}
						timer = new Timer(); 
						timer.schedule(new TimerTask() {
							
							@Override
							public void run() {
								cancelDialog();
							}
						}, 3000);
						dialogShow(getResources().getString(R.string.loading));
						begin = 0;
						searchSongs();
						if(adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
					
				}else{
					setParam();
					// 不显示听写对话框
					ret = mIat.startListening(mRecognizerListener);
					enterBtn.setText(getString(R.string.speak_end));
					speakTextView.setText(getString(R.string.please_speak));
					exampleTextView.setText(getString(R.string.example));
					voiceMicrophoneImg.setImageResource(R.drawable.voice_microphone);
					animationDrawable.stop();
				}
				break;
			// The dialog is shown before listening starts so its views exist when recognizer
			// callbacks touch them; the box and earlier results are cleared first.
			case R.id.voice_image:
				searchEdit.setText(null);
			    mIatResults.clear();
				setParam();
				showVoiceSearchDialog();
				// 不显示听写对话框
				ret = mIat.startListening(mRecognizerListener);
				break;
			}
		}
		 /**
		  * The dialog's animation; onVolumeChanged replaces it when speech is heard.
		  */
		 private AnimationDrawable animationDrawable;
		 /**
		  * Set to 1 at the start of speech and cleared by the first positive volume, so the
		  * animation starts once per utterance.
		  */
		 private int onBeginOfSpeech = 0;
		 /**
		  * Snapshot of the button text; the animation starts only while it equals speak_end, not
		  * in the error state.
		  */
		 String speakEndStr = null; 
	    private RecognizerListener mRecognizerListener = new RecognizerListener() {

			@Override
			public void onBeginOfSpeech() {
				Log.d(TAG, "onBeginOfSpeech : " );
				speakEndStr = enterBtn.getText().toString();
				onBeginOfSpeech = 1;
			}

			@Override
			public void onError(SpeechError error) {
				Log.d(TAG, "getErrorCode : " + error.getErrorCode());
				onBeginOfSpeech = 0;
				// An error turns the dialog into retry mode: button text say_one_more, warning
				// icon, static image.
				enterBtn.setText(getString(R.string.say_one_more));
				speakTextView.setText(getString(R.string.voice_err));
				exampleTextView.setText(getString(R.string.say_loudly));
				voiceMicrophoneImg.setImageResource(R.drawable.warning);
				speakEndStr = enterBtn.getText().toString();
				animationIV.setImageResource(R.drawable.little);
			}

			@Override
			public void onEndOfSpeech() {
				Log.d(TAG, "onEndOfSpeech : ");
				onBeginOfSpeech = 0;
				animationDrawable.stop();
				animationIV.setImageResource(R.drawable.little);
			}

			@Override
			public void onResult(RecognizerResult results, boolean isLast) {
				Log.d(TAG, "isLast : "+ isLast);
				Log.d(TAG, "results : " + results.getResultString());
				onBeginOfSpeech = 0;
				animationDrawable.stop();
				// Only chunks with isLast false reach printResult; the final chunk is only logged.
				if (!isLast) {
					printResult(results);
				}
			}

			@Override
			public void onVolumeChanged(int volume,byte[] data) {
				// Starts the talking animation on the first positive volume after speech begins.
				if(getString(R.string.speak_end).equals(speakEndStr)){
					if(volume > 0 && onBeginOfSpeech == 1){
						onBeginOfSpeech = 0;
						animationIV.setImageResource(R.drawable.animation1);
						animationDrawable = (AnimationDrawable) animationIV.getDrawable();
						animationDrawable.start(); 
					}
				}

			}

			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

			}
		};
		 /**
		  * Parses a chunk's text, stores it under its sn and rebuilds the box from all chunks in
		  * order. Example: sn "1" gives "ab", then sn "2" gives "cd", so the box shows "abcd". It
		  * then closes the dialog and starts a fresh search unless the key is empty or the screen
		  * is finishing.
		  */
		 private void printResult(RecognizerResult results) {
		        String text = JsonParser.parseIatResult(results.getResultString());
		        String sn = null;
		        // 读取json结果中的sn字段
		        try {
		            JSONObject resultJson = new JSONObject(results.getResultString());
		            // If the result isn't valid JSON, sn stays null and that text is stored under
		            // a null key.
		            sn = resultJson.optString("sn");
		        } catch (JSONException e) {
		            e.printStackTrace();
		        }
		        mIatResults.put(sn, text);
		        StringBuffer resultBuffer = new StringBuffer();
		        for (String key : mIatResults.keySet()) {
		            resultBuffer.append(mIatResults.get(key));
		        }
		       
		        searchEdit.setText(resultBuffer.toString());
		        searchEdit.setSelection(searchEdit.length());
				if(musicList.size() > 0) {
					musicList.clear();
				}
				key = searchEdit.getText().toString().trim();
				if(voiceSearchDialog!=null&&voiceSearchDialog.isShowing())
				voiceSearchDialog.dismiss();
				
				if(!"".equals(key) && !isFinishing()) {
					dialogShow(getResources().getString(R.string.loading));
					begin = 0;
					searchSongs();
					if(adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
		    }
		 
		 /**
		  * Clears earlier parameters, then sets the cloud engine, JSON results and Mandarin
		  * Chinese.
		  */
		 public void setParam(){//语音接口相关
			 	mIat.setParameter( "params", null);
		        // 设置听写引擎
		        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
		        // 设置返回结果格式
		        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
				mIat.setParameter(SpeechConstant.LANGUAGE,"zh_cn");
		    	mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
		    	// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		    	mIat.setParameter(SpeechConstant.VAD_BOS, "5000");
		    	
		    	// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		    	mIat.setParameter(SpeechConstant.VAD_EOS,"2000");
		    	
		    	// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
				mIat.setParameter(SpeechConstant.ASR_PTT,"0");

		 }
		 private void showVoiceSearchDialog(){
			 // A new dialog is built on every voice search.
			 voiceSearchDialog = new AlertDialog.Builder(this).create();
			 View view = View.inflate(this, R.layout.voice_search_dialog, null);
			 voiceSearchDialog.setView(view);
			 voiceSearchDialog.show();
			 Window window = voiceSearchDialog.getWindow();
			 // The layout is set on the window after show(), so the views are looked up there;
			 // both buttons route to onClick.
			 window.setContentView(R.layout.voice_search_dialog);
			 enterBtn = (Button)window.findViewById(R.id.speak_end);
			 cancelBtn = (Button)window.findViewById(R.id.search_cancel);
			 speakTextView = (TextView) window.findViewById(R.id.please_speak);
			 exampleTextView = (TextView) window.findViewById(R.id.example);
			 voiceMicrophoneImg = (ImageView) window.findViewById(R.id.voice_microphone);
			 animationIV = (ImageView) window.findViewById(R.id.animationIV);
			 enterBtn.setOnClickListener(this);
			 cancelBtn.setOnClickListener(this);
			  animationDrawable = (AnimationDrawable) animationIV.getDrawable();
			 animationDrawable.stop();
		 }
		private void searchSongs() {
			// The reply comes back later as a broadcast; the request asks for size items starting
			// at begin * size.
			CommandUtils.searchSongs(hostIp, hostPort, setAddress, key, 0, begin * size, size,curHost);
		}
			@Override
			protected void onDestroy() {
				// Releases the timer, the recognizer and both receivers before the framework
				// teardown.
				if(timer != null) {
					timer.cancel();
				}
				if(mIat != null) {
					mIat.cancel();
					mIat.destroy();
				}
				if(receiver != null) {
					unregisterReceiver(receiver);
				}
				if(musicEntryReceiver != null) {
					unregisterReceiver(musicEntryReceiver);
				}
				super.onDestroy();
			}
			@Override
			protected void onResume() {
				super.onResume();
			}
			
			@Override
			public void onScrollBack() {
				mHandler.removeCallbacks(runnable);
				finish();
			}
			private void goBack(){
				// The runnable is removed before finishing so it stops reposting itself.
				mHandler.removeCallbacks(runnable);
				finish();
				overridePendingTransition(R.anim.show_from_left2right,R.anim.dismiss_from_left2right);
			}
}
