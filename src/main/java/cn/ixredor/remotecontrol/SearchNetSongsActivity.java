/*
 * Collects a search keyword and opens NetSpecialSongsActivity in search mode for it. The host,
 * address, port and directory values from the launching intent's extras are passed through
 * unchanged, with the keyword as the special name. The screen closes after a search, on cancel, on
 * back (which reopens MainActivity), on a close broadcast from the special directory screen, or on
 * resume while the application's status flag is set.
 */
package cn.ixredor.remotecontrol;

import cn.ixredor.jsb.network.Constant;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.NetSpecialSongsActivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.network.SearchHostInfo;

public class SearchNetSongsActivity extends Activity implements View.OnClickListener {
	private EditText songsNameEdit;
	private Button searchEnterBtn, searchCancelBtn;
	private SearchNetSongsReceiver receiver;
	private MusicEntryReceiver musicEntryReceiver;
	private SearchHostInfo curHost;
	private String hostIp;
	/**
	 * Default is replaced in initView by the "hostPort" extra; Bundle.getInt gives 0 when that key
	 * is absent.
	 */
	private int hostPort = CommConst.SERVER_PORT;
	/**
	 * Passed on as "fromDir"; 0 when the extra is missing.
	 */
	private int fromDir = 0;
	private final int ACTION_HOST = 11;
	private String value;
	private String setAddress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_songs);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.PACKAGENAME + ".SpecialDireCtoryActivity.SpecialReceiver.Close");
		if (null == receiver) {
			receiver = new SearchNetSongsReceiver(this);
			registerReceiver(receiver, filter);
		}
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		// Requires the launching intent to carry an extras bundle; each missing string extra reads
		// as null and is passed on as null.
		setAddress=intent.getExtras().getString("setAddress");
		hostIp=intent.getExtras().getString("hostIp");
		curHost=intent.getExtras().getParcelable("host");
		hostPort=intent.getExtras().getInt("hostPort");
		value=intent.getExtras().getString("value");
		fromDir = intent.getExtras().getInt("fromDir");
		songsNameEdit = (EditText) findViewById(R.id.serch_songs_edit);
		searchEnterBtn = (Button) findViewById(R.id.search_songs_enter);
		searchCancelBtn = (Button) findViewById(R.id.search_songs_cancel);
		searchEnterBtn.setOnClickListener(this);
		searchCancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_songs_enter:
			String songsName = songsNameEdit.getText().toString().trim();
			// Whitespace-only input trims to empty, so it only shows the pleaseinput toast.
			if (("").equals(songsName)) {
				Toast.makeText(this, getString(R.string.pleaseinput), 0).show();
			} else {
				 InputMethodManager InputManager1 = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)); 
				  InputManager1.hideSoftInputFromWindow(SearchNetSongsActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				Intent intent = new Intent(this, NetSpecialSongsActivity.class);
				intent.putExtra("fromDir", fromDir);
				// "搜索" labels both the next screen's name and its album type; the typed keyword
				// goes under "specialName".
				intent.putExtra("currentSpecialName", "搜索");
				intent.putExtra("setAddress", setAddress);
				intent.putExtra("hostIp", hostIp);
				intent.putExtra("hostPort", hostPort);
				intent.putExtra("specialName", songsName);
				intent.putExtra("value", value);	
				intent.putExtra("host", curHost);
				intent.putExtra("cloudAlbumType", "搜索");
				startActivity(intent);
				// Finishes with the left-to-right animation pair right after launching the result
				// screen.
				goBack();
			}
			break;
		case R.id.search_songs_cancel:
			songsNameEdit.setInputType(InputType.TYPE_NULL);
			InputMethodManager InputManager = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)); 
			InputManager.hideSoftInputFromWindow(SearchNetSongsActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS); 
			// No break here, so control falls into default, which only breaks.
			this.finish();
		default:
			break;
		}
	}
     /**
      * Pairs finish with the left-to-right transition; used after a search and on back.
      */
     private void goBack(){
    	 this.finish();
	     this.overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
     }
	private class SearchNetSongsReceiver extends BroadcastReceiver {

		private Context mContext;

		private SearchNetSongsReceiver(Context context) {
			this.mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// On the special directory screen's close action, hides the keyboard and finishes the
			// activity passed in as context.
			if ((Constant.PACKAGENAME + ".SpecialDireCtoryActivity.SpecialReceiver.Close").equals(action)) {
					InputMethodManager InputManager1 = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)); 
					  InputManager1.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					((Activity) context).finish();
					overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
				}
			}
		}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		// Only the first back press (repeat count 0) is handled: it opens MainActivity, finishes
		// this screen and returns true so the superclass never sees it; other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(this, MainActivity.class);
		    startActivity(intent);
		    goBack();
		     flag=true;
		}else{
		flag=super.onKeyDown(keyCode, event);
		}
		return flag;
		
	}
	 @Override  
	    protected void onResume() {  
	        // When the status flag is set, the application's getSearchHost is called and this
	        // screen closes; the flag is not cleared here.
	        if(IxredorApplication.status){
	        	((IxredorApplication)this.getApplication()).getSearchHost();
	    		this.finish();
	        } 
	        super.onResume();  
	    }  
	 @Override
	protected void onDestroy() {
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
		if(musicEntryReceiver!=null){
			unregisterReceiver(musicEntryReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Finishes the screen on message code 11 when its obj is a non-null string; other codes are
	 * ignored.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case ACTION_HOST:
				String finish=(String)msg.obj;
				if(finish!=null){
					SearchNetSongsActivity.this.finish();
				}
				break;
			default:
				break;
			}
		}
	};

}
