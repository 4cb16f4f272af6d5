/*
 * Lists the music zones (channels) of the host whose getNo() matches the application's current
 * number, and opens UpdateMusicZoneInfoActivity for the zone the user taps. initData() finds the
 * host and its channel count. initView() builds one MusicZoneInfo per channel and attaches the
 * adapter, and onResume() rebuilds the same list through updateSelectName() so names and icons
 * saved on the detail screen show up on return. Each zone's name and icon are read through
 * MusicZoneUtils.getName() under keys made from the host number, a channel number and "name" or
 * "icon". Back, the left button and a MusicEntryReceiver message all close the screen.
 */
package cn.ixredor.remotecontrol;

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

import cn.ixredor.remotecontrol.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.MusicZoneUtils;
import cn.ixredor.remotecontrol.common.UpdateMusicZoneNameAdapter;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.weight.BaseActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class UpdateMusicZoneActivity extends BaseActivity implements
		View.OnClickListener {
	protected static final String TAG = "UpdateMusicZoneActivity";
	private static final long serialVersionUID = 1444054576438348583L;
	private ImageView leftBtn, rightBtn;
	private TextView titleTextView;
	private PullToRefreshListView musicZoneListView;
	private ArrayList<MusicZoneInfo> musicZoneInfos = new ArrayList<MusicZoneInfo>();
	private UpdateMusicZoneNameAdapter musicZoneAdapter;

	private ArrayList<SearchHostInfo> hostList;
	private int channelNum = 0;
	/** The host of the current number, found in initData(). */
	private SearchHostInfo host;
	private String no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_zone);
		initData();
		initView();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		if (musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
			registerReceiver(musicEntryReceiver, filter);
		}

	}

	@Override
	protected void onResume() {
		// When the application status flag is set, the host search is started again and finish()
		// is called, but the list is still refreshed below.
		if (IxredorApplication.status) {
			((IxredorApplication) getApplication()).getSearchHost();
			finish();
		}
		// no is re-read if it is missing, so the key prefix below is set before the list is
		// rebuilt.
		if (no == null) {
			initData();
		}
		updateSelectName();
		super.onResume();
	}

	/**
	 * Clears and refills the list the adapter already holds, so notifyDataSetChanged() is enough
	 * to redraw it.
	 */
	private void updateSelectName() {
		musicZoneInfos.clear();
		for (int i = 0; i < channelNum; i++) {
			// The key uses the 1-based channel number, e.g. host number "3" and first channel give
			// "31name" and "31icon".
			String musicZoneName = MusicZoneUtils.getName(this, no + (i + 1)
					+ NAME);

			String musicZoneId = MusicZoneUtils.getName(this, no + (i + 1)
					+ ICON);
			int imgId = 0;
			if (musicZoneId != null) {
				// The stored icon text must parse as an integer or Integer.valueOf throws; with no
				// stored icon imgId stays 0.
				imgId = Integer.valueOf(MusicZoneUtils.getName(this, no
						+ (i + 1) + ICON));
			}
			MusicZoneInfo musicZoneInfo = new MusicZoneInfo();
			// The fixed label is "music_zone_one" plus the 1-based index, and it becomes the
			// displayed name too when none is stored.
			musicZoneInfo.setMusicZoneName(getString(R.string.music_zone_one)
					+ (i + 1));
			musicZoneInfo.setChannelId(String.valueOf(i));
			musicZoneInfo.setImgId(imgId);
			if (musicZoneName != null) {
				musicZoneInfo.setUpdateMusicZoneName(musicZoneName);
			} else {
				musicZoneInfo.setUpdateMusicZoneName(getString(R.string.music_zone_one)
						+ (i + 1));
			}
			musicZoneInfos.add(musicZoneInfo);
		}
		if (musicZoneInfos.size() >= 0 && musicZoneAdapter != null) {
			musicZoneAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Without a matching host channelNum stays 0 and the list is empty.
	 */
	private void initData() {
		hostList = ((IxredorApplication) getApplication()).hostList;
		no = ((IxredorApplication) getApplication()).getNo();
		if (hostList != null && hostList.size() > 0) {
			for (int i = 0; i < hostList.size(); i++) {
				SearchHostInfo hosts = hostList.get(i);
				if (hosts.getNo().equals(no)) {
					channelNum = hosts.getChannelNum();
					host = hosts;
				}
			}
		}
	}

	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		titleTextView = (TextView) findViewById(R.id.common_header_title);
		musicZoneListView = (PullToRefreshListView) findViewById(R.id.music_zone_list);
		leftBtn.setOnClickListener(this);
		titleTextView.setText(getString(R.string.update_music_zone_name));
		rightBtn.setVisibility(View.INVISIBLE);
		musicZoneInfos.clear();
		for (int i = 0; i < channelNum; i++) {
			// Here the key uses the 0-based index i, e.g. host number "3" and first channel give
			// "30name".
			String musicZoneName = MusicZoneUtils.getName(this, no + i + NAME);
			String musicZoneId = MusicZoneUtils.getName(this, no + i + ICON);
			int imgId = 0;
			if (musicZoneId != null) {
				imgId = Integer.valueOf(MusicZoneUtils.getName(this, no + i
						+ ICON));
			}
			MusicZoneInfo musicZoneInfo = new MusicZoneInfo();
			musicZoneInfo.setMusicZoneName(getString(R.string.music_zone_one)
					+ (i + 1));
			musicZoneInfo.setChannelId(String.valueOf(i));
			musicZoneInfo.setImgId(imgId);
			if (musicZoneName != null) {
				musicZoneInfo.setUpdateMusicZoneName(musicZoneName);
			} else {
				musicZoneInfo.setUpdateMusicZoneName(getString(R.string.music_zone_one)
						+ (i + 1));
			}
			musicZoneInfos.add(musicZoneInfo);
		}
		if (musicZoneInfos != null) {
			musicZoneAdapter = new UpdateMusicZoneNameAdapter(this,
					musicZoneInfos);
			musicZoneListView.getRefreshableView().setAdapter(musicZoneAdapter);
		}
		musicZoneListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The tapped row's position is sent as both "id" and "channelId", and the
						// original label goes as "title".
						MusicZoneInfo musicZoneInfo = musicZoneInfos
								.get((int) id);
						Intent intent = new Intent(UpdateMusicZoneActivity.this,
								UpdateMusicZoneInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", position);
						bundle.putInt("musicZoneId", musicZoneInfo.getImgId());
						bundle.putString("musicZoneName",
								musicZoneInfo.getUpdateMusicZoneName());
						bundle.putString("title",
								musicZoneInfo.getMusicZoneName());// 传入原来的名字
						bundle.putInt("channelId", position);
						bundle.putParcelable("host", host);
						bundle.putString("hostIp", host.getHostIp());
						bundle.putString("hostType", host.getHostType());
						bundle.putInt("iphoneId", host.getIphoneId());
						intent.putExtras(bundle);
						startActivity(intent);
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// SettingActivity is started before this screen finishes with the left-to-right
			// animation.
			Intent intent = new Intent(UpdateMusicZoneActivity.this,
					SettingActivity.class);
			this.startActivity(intent);
			goBack();
			break;
		default:
			break;
		}

	}

	private void goBack() {
		this.finish();
		overridePendingTransition(R.anim.show_from_left2right,
				R.anim.dismiss_from_left2right);
	}

	private final String ICON = "icon";
	private final String NAME = "name";
	private MusicEntryReceiver musicEntryReceiver;
	private final int ACTION_HOST = 11;
	/**
	 * Finishes the screen when it gets message 11 with a non-null obj; MusicEntryReceiver is built
	 * with this handler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_HOST:
				String finish = (String) msg.obj;
				if (finish != null) {
					UpdateMusicZoneActivity.this.finish();
				}
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only an untracked or cancelled back key falls through; a tracked, uncancelled back
		// release goes to onBackPressed() and is consumed, and every other key returns false.
		if (getApplicationInfo().targetSdkVersion >= 5
				&& keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			onBackPressed();
			return true;
		}
		return false;
	}

}
