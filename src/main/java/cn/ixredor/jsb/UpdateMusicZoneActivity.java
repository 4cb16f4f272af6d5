/*
 * Shows one row per music channel of the host currently selected in the application, and opens an
 * editor screen when a row is tapped. initData finds that host in the application's host list by
 * its no and takes its channel count. initView, and later updateSelectName, build one
 * MusicZoneInfo per channel from the name and icon index saved through MusicZoneUtils, falling
 * back to a numbered default name. The rows are rebuilt on every resume, so names saved in the
 * editor show on return. A receiver registered in onCreate and removed in onDestroy is handed a
 * handler that can close the screen.
 */
package cn.ixredor.jsb;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.MusicZoneUtils;
import cn.ixredor.jsb.common.UpdateMusicZoneNameAdapter;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.weight.BaseActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class UpdateMusicZoneActivity extends BaseActivity implements View.OnClickListener{

	private static final long serialVersionUID = 1444054576438348583L;
	protected static final String TAG = "UpdateMusicZoneActivity";
	/**
	 * Holds the application's own host list as of the last initData call.
	 */
	private ArrayList<SearchHostInfo>	hostList;
	/** The host of the current no, found in initData(); every row carries it. */
	private SearchHostInfo host;
	private PullToRefreshListView musicZoneListView;
	private UpdateMusicZoneNameAdapter musicZoneAdapter;
	private int channelNum = 0;//音乐声道数量（音乐设备个数）
	private ImageView leftBtn,rightBtn;
	private TextView titleTextView;

	/**当前选中主机的no*/
	private String no;
	private MusicEntryReceiver musicEntryReceiver;
	private final String ICON = "icon";
	private final String NAME = "name";

	/**
	 * One list instance is kept for the life of the activity and handed to the adapter, so it is
	 * refilled in place rather than replaced; a new list object would leave the adapter showing
	 * the old rows.
	 */
	private ArrayList<MusicZoneInfo> musicZoneInfos = new ArrayList<MusicZoneInfo>();

	private final int ACTION_HOST = 11;	//收到后finish
	/**
	 * Finishes the screen only for message code ACTION_HOST carrying a non-null string; other
	 * codes are ignored. This handler is given to the receiver registered in onCreate.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case ACTION_HOST:
					String lanIP = (String) msg.obj;
					if(lanIP!=null){
						finish();
					}
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.music_zone);
		// initData must run before initView, because the row loop in initView reads channelNum and
		// host, which otherwise stay 0 and null and give an empty list.
		initData();
		initView();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		// Paired with the unregister call in onDestroy.
		if(musicEntryReceiver == null){
			musicEntryReceiver = new MusicEntryReceiver(UpdateMusicZoneActivity.this,mHandler);
			registerReceiver(musicEntryReceiver,intentFilter);
		}
	}

	@Override
	protected void onResume() {
		
		// When the application-wide status flag is set, a host search is started and this screen
		// closes; the code below still runs in this call, since finish does not return early.
		if(IxredorApplication.status){
			((IxredorApplication) UpdateMusicZoneActivity.this.getApplication()).getSearchHost();
			UpdateMusicZoneActivity.this.finish();
		}

		// no stays null if the application had none when initData last ran, so the lookup is
		// retried here.
		if(no == null){
			initData();
		}
		
		// Runs on the first resume too, rebuilding the rows initView just made; on later resumes
		// it picks up names and icons saved by the editor.
		updateSelectName();
		super.onResume();
	}
	/**
	 * 根据保存的名字，显示列表
	 */
	private void updateSelectName() {	
		// Clearing first keeps rows from piling up across resumes.
		musicZoneInfos.clear();
		for(int i=0;i<channelNum;i++){/**根据保存的修改名字，更新数据适配器，若没保存修改名字，显示音源*/
			// Saved keys are host no + channel number + suffix, with the number counted from 0
			// here. For no "12" and row i = 0, the key is "12" + 0 + "name" = "120name".
			String musicZoneName = MusicZoneUtils.getName(UpdateMusicZoneActivity.this, no+i+NAME);
			String musicZoneImageId = MusicZoneUtils.getName(UpdateMusicZoneActivity.this, no+i+ICON);
			// The icon index defaults to 0 when none was saved; a saved value that is not a
			// decimal integer makes Integer.valueOf throw NumberFormatException.
			int musicZoneImageIds = 0;
			if(musicZoneImageId != null){
				musicZoneImageIds = Integer.valueOf(MusicZoneUtils.getName(UpdateMusicZoneActivity.this, no+i+ICON));
			}
			MusicZoneInfo musicZoneInfo = new MusicZoneInfo();
			// The title is always the default numbered name: channel 0 gets the music_zone_one
			// string followed by 1. Only the editable name below can come from storage.
			musicZoneInfo.setMusicZoneName(getString(R.string.music_zone_one)+(i+1));
			musicZoneInfo.setChannelId(String.valueOf(i));
			musicZoneInfo.setImgId(musicZoneImageIds);
			musicZoneInfo.setHost(host);
			if(musicZoneName != null){
				musicZoneInfo.setUpdateMusicZoneName(musicZoneName);
			}else{
				musicZoneInfo.setUpdateMusicZoneName(getString(R.string.music_zone_one)+(i+1));
			}
			musicZoneInfos.add(musicZoneInfo);
		}
		// notifyDataSetChanged is enough because the adapter holds this same list; before initView
		// creates the adapter there is nothing to notify.
		if(musicZoneInfos.size()>=0){
			if(musicZoneAdapter!=null){
				musicZoneAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * If several hosts share the no, the last one wins; if none matches, channelNum and host keep
	 * their earlier values, 0 and null on the first call.
	 */
	private void initData() {
		hostList = ((IxredorApplication) this.getApplication()).hostList;
		no = ((IxredorApplication) this.getApplication()).getNo();

		if(hostList!=null && hostList.size()>0){
		    for(int i=0;i<hostList.size();i++){
		        SearchHostInfo info = hostList.get(i);
		        if(info.getNo().equals(no)){
		            channelNum = info.getChannelNum();
		            host = info;
		        }
		    }
		}
	}

	private void initView() {
		leftBtn = (ImageView) UpdateMusicZoneActivity.this.findViewById(R.id.left_btn);
		rightBtn = (ImageView) UpdateMusicZoneActivity.this.findViewById(R.id.right_btn);
		titleTextView = (TextView) UpdateMusicZoneActivity.this.findViewById(R.id.common_header_title);
		musicZoneListView = (PullToRefreshListView) UpdateMusicZoneActivity.this.findViewById(R.id.music_zone_list);
		leftBtn.setOnClickListener(this);
		titleTextView.setText(UpdateMusicZoneActivity.this.getString(R.string.update_music_zone_name));
		// The header's right button has no use on this screen, and INVISIBLE keeps its space in
		// the layout.
		rightBtn.setVisibility(View.INVISIBLE);
		musicZoneInfos.clear();

		// Same per-channel build as updateSelectName, so both give identical rows for the same
		// stored data.
		for(int i=0;i<channelNum;i++){
			String musicZoneName = MusicZoneUtils.getName(UpdateMusicZoneActivity.this, no+i+NAME);
			String musicZoneImageId = MusicZoneUtils.getName(UpdateMusicZoneActivity.this, no+i+ICON);
			int musicZoneImageIds = 0;
			if(musicZoneImageId != null){
				musicZoneImageIds = Integer.valueOf(MusicZoneUtils.getName(UpdateMusicZoneActivity.this, no+i+ICON));
			}
			MusicZoneInfo musicZoneInfo = new MusicZoneInfo();
			musicZoneInfo.setMusicZoneName(UpdateMusicZoneActivity.this.getString(R.string.music_zone_one)+(i+1));
			musicZoneInfo.setChannelId(String.valueOf(i));
			musicZoneInfo.setImgId(musicZoneImageIds);
			musicZoneInfo.setHost(host);
			if(musicZoneName != null){
				musicZoneInfo.setUpdateMusicZoneName(musicZoneName);
			}else{
				musicZoneInfo.setUpdateMusicZoneName(UpdateMusicZoneActivity.this.getString(R.string.music_zone_one)+(i+1));
			}

			musicZoneInfos.add(musicZoneInfo);
		}
		if(musicZoneInfos != null){
			musicZoneAdapter = new UpdateMusicZoneNameAdapter(UpdateMusicZoneActivity.this, musicZoneInfos);
			musicZoneListView.getRefreshableView().setAdapter(musicZoneAdapter);
			// The extras put here are read by UpdateMusicZoneInfoActivity in onCreate. The row
			// position goes out as both id and channelId; the editor uses id in its storage keys
			// and channelId in its host command, so the position has to equal the channel number i
			// used when the rows were built.
			musicZoneListView.getRefreshableView().setOnItemClickListener( new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					MusicZoneInfo mv = musicZoneInfos.get((int)id);
					Intent intent = new Intent(UpdateMusicZoneActivity.this,UpdateMusicZoneInfoActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", position);
					bundle.putInt("musicZoneId", mv.getImgId());
					bundle.putString("musicZoneName", mv.getUpdateMusicZoneName());
					bundle.putString("title", mv.getMusicZoneName());
					bundle.putInt("channelId", position);
					bundle.putParcelable("host", mv.getHost());
					bundle.putString("hostIp", mv.getHost().getHostIp());
					bundle.putString("hostType", mv.getHost().getHostType());
					bundle.putInt("iphoneId", mv.getHost().getIphoneId());
					intent.putExtras(bundle);
					UpdateMusicZoneActivity.this.startActivity(intent);
				}
			} );
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// The back arrow opens the settings screen before closing this one, while the hardware
			// back key only closes it.
			Intent it = new Intent(UpdateMusicZoneActivity.this,SettingActivity.class);
			UpdateMusicZoneActivity.this.startActivity(it);
			this.goBack();
			break;
		default:
			break;
		}
	}

	private void goBack(){
		UpdateMusicZoneActivity.this.finish();
		// Called after finish so that the left-to-right slide replaces the default exit animation.
		overridePendingTransition(R.anim.show_from_left2right,R.anim.dismiss_from_left2right);
	}

	@Override
	protected void onDestroy() {
		if(musicEntryReceiver != null){
			// Unregisters the receiver registered in onCreate.
			UpdateMusicZoneActivity.this.unregisterReceiver(musicEntryReceiver);
		}
		super.onDestroy();
	}

	
	@Override
	public void onBackPressed() {
		this.goBack();
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

	      // Handles only a back-key release that the system tracked from its key-down and that was
	      // not canceled. Every other key returns false without reaching super.onKeyUp.
	      if (getApplicationInfo().targetSdkVersion >= 5 && keyCode == KeyEvent.KEYCODE_BACK
	              && event.isTracking() && !event.isCanceled()) {
	          this.onBackPressed();
	          return true;
	      }
	      return false;
	  }
}
