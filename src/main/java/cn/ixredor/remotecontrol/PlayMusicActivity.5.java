package cn.ixredor.remotecontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import cn.ixredor.remotecontrol.common.CircleImageView;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.ProtocolUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.common.VerticalSeekBar;
import cn.ixredor.remotecontrol.dlna.util.IConstants;
import cn.ixredor.remotecontrol.dlna.util.MusicProgressTimer;
import cn.ixredor.remotecontrol.mode.BaseTranMode;
import cn.ixredor.remotecontrol.mode.FavoriteSongModel;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import cn.ixredor.remotecontrol.network.IxredorTimeTask;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class PlayMusicActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, IConstants {

	private ImageView cizhenImg, collectSongBtn;
	private TextView  songName, playTime, hotalTime,
			titleTextView;
	private SeekBar progressBar;

	private MyTimeTask myTimeTask;
	private MediaPlayer mediaPlayer;
	private ArrayList<View> pageViews;
	private String hostType;

	private int channelId;
	private String setAddress;
	private SearchHostInfo curHost;// 当前主机
	private MusicZoneInfo musicZoneInfo, curRoom;
	private String hostIp = "";
	private int hostPort;
	private Timer timer;
	private long lastDuration = 0;// 记录有效平台不为0的总时长
	private Thread getChannelDataThread = new Thread() {
		public void run() {
			ProtocolUtils.getChannelStatus(hostIp, hostPort, setAddress,
					curHost);
		};
	};
	private IxredorTimeTask timeTask;
	private String titleName = null;
	private int iphoneId;
	private VerticalSeekBar verticalSeekBar;
	private DatagramSocket socket;
	private BaseTranMode favoriteSongModel;
	private MusicPlayReceiver receiver;
	private CircleImageView midImg, midImgBg;
	private int hasCollect;
	private String no;
	private ArrayList<SearchHostInfo> hostList;
	private IxredorApplication application;
	private MusicEntryReceiver musicEntryReceiver;
	private int playedTime;

	private void getHostType() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null && bundle.containsKey("musicZoneInfo")) {
			musicZoneInfo = bundle.getParcelable("musicZoneInfo");
			curRoom = bundle.getParcelable("musicZoneInfo");
		}
		if (bundle != null && bundle.containsKey("host")) {
			curHost = bundle.getParcelable("host");
			hostType = curHost.getHostType();
			hasCollect = curHost.getHasCollect();
			
		}
		try{
			if(curRoom.getSoundSrc() == null && application.src != null){
				curRoom.setSoundSrc(application.src);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		application = (IxredorApplication) getApplication();
		hostList = application.hostList;
		no = application.getNo();
		// 再检查当前的,以防用公用变量取
		if (hostList != null && hostList.size() > 0) {
			for (int i = 0; i < hostList.size(); i++) {
				SearchHostInfo info = hostList.get(i);
				if (info.getNo().equals(no)) {
					hostType = info.getHostType();
					hasCollect = info.getHasCollect();
					curHost = info;
					break;
				}
			}
		}

	}

	private void openPositionChannel() {
		if (Utils.isYHost(hostType)) {
			CommandUtils.getPartyInfo(channelId, hostIp, hostPort, setAddress,
					curHost);
		}
		if (musicZoneInfo != null) {
			channelId = Integer.valueOf(musicZoneInfo.getChannelId());
			if (curHost != null && curHost.getChannelNum() != 1) {
				// Channels are shown starting at 1, e.g. channelId 0 becomes zone 1.
				titleTextView.setText(getString(R.string.music_zone)
						+ (channelId + 1));
			} else if (curHost != null && curHost.getChannelNum() == 1) {
				if (curHost.getHostName() != null) {
					titleTextView.setText(curHost.getHostName());
				} else {
					titleTextView.setText(getString(R.string.music_zone)
							+ (channelId + 1));
				}
			}
			// This name replaces any title chosen above.
			if (Utils.isYHost(hostType)) {
				titleTextView.setText(musicZoneInfo.getMusicZoneName());
			}
			titleName = titleTextView.getText().toString();
			
			// Falls back to "5" when neither the room nor the application has a source. An
			// unlisted code leaves the title without a suffix.
			String tmpSrc = "5";
			if(curRoom.getSoundSrc() != null)
			{
				tmpSrc =  curRoom.getSoundSrc() ;
			}else if(application.src != null)
			{
				tmpSrc =  application.src;
			}
			
			if("2".equals(tmpSrc)){
				titleTextView.setText(titleName + "-" + getString(R.string.src_mp32));
			}else if("f".equalsIgnoreCase(tmpSrc)){
				titleTextView.setText(titleName + "-" + getString(R.string.src_cloud));
			}else if("5".equalsIgnoreCase(tmpSrc)){
				titleTextView.setText(titleName + "-" + getString(R.string.src_net_fm));
			}else if("d".equalsIgnoreCase(tmpSrc)){
				titleTextView.setText(titleName + "-" + getString(R.string.src_sd));
			}else if("7".equalsIgnoreCase(tmpSrc)){
				titleTextView.setText(titleName + "-" + getString(R.string.qplay));
			}else if("6".equalsIgnoreCase(tmpSrc)){
				titleTextView.setText(titleName + "-" + getString(R.string.aplay));
			}
			
			iphoneId = musicZoneInfo.getModel();// 模块
			hostIp = musicZoneInfo.getHostIP();// 主机IP
			hostPort = musicZoneInfo.getHostPort();
			no = musicZoneInfo.getNo();
			// The zone address combines module and channel; every later command and the
			// collect-state query use it, so it must be set before they run.
			setAddress = ProtocolUtils.setAddress(iphoneId, channelId);// 计算分区
		}
		Handler handler = new Handler();
		// The thread object serves only as a Runnable here; its run() executes on this handler's
		// thread after 500 ms, not as a separate thread.
		handler.postDelayed(getChannelDataThread, 500);
	}

	private void getCollectSongState() {
		// Shows the default icon until the queried collect state arrives.
		collectSongBtn.setImageResource(R.drawable.collect);
		socket = IxredorSocket.getInstance().getSocket();
		favoriteSongModel = new FavoriteSongModel(setAddress,
				"03",
				"00", "");
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.sendMessage(favoriteSongModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Starts a new entry screen and finishes this one, instead of returning through the back
	// stack.
	private void goBack() {
		// 返回音乐入口界面
		Intent intent = new Intent(this, MusicEntryActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				goBack();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initPlayStatus(String name) {
		songName.setText(name);
		playTime.setText("00:00");
		hotalTime.setText("00:00");
		// Cancels the pending tick so a timer started for the previous song does not update the
		// new one.
		if (myTimeTask != null) {
			myTimeTask.cancel();
			myTimeTask = null;
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {

		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		verticalSeekBar.onTouchEvent(event);
		// Returns false so the touched view still handles the event after the seek bar gets it.
		return false;
	}

	/**
	 * 指引页面更改事件监听器
	 * 
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
		}
	}

	/**
	 * 指引页面适配器
	 * 
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are stored as views and instantiateItem returns the view itself, so identity
			// is the match.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	public void setProgress(final long total, final long passed,
			final boolean setProgress) {
		Log.v("PlayMusicActivity", "--- setProgress total = " + total
				+ "     passed = " + passed);
		// Formatted off the UI thread; only the view updates run through runOnUiThread.
		final String progStr = formatDuration((int) passed);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				playTime.setText(progStr);
				if (setProgress) {
					// The bar's maximum comes from the last non-zero duration, not from total, so
					// a zero total does not shrink the bar.
					progressBar.setMax((int) (lastDuration / 1000));
					// Progress is applied only while it fits within the maximum, e.g. passed
					// 125000 ms gives 125 s and "02:05".
					if ((int) passed / 1000 <= progressBar.getMax()) {
						progressBar.setProgress((int) passed / 1000);
						playedTime = ((int) passed / 1000);
					}
				}
			};
		});
	}

	// Converts milliseconds to mm:ss. Minutes are not wrapped into hours, e.g. 3725000 ms gives
	// "62:05".
	public static String formatDuration(int mDuration) {
		int totalSeconds = mDuration / 1000;
		int sec = totalSeconds % 60;
		int min = totalSeconds / 60;
		StringBuilder mTime = new StringBuilder();
		mTime.append(min >= 10 ? min : ("0" + min));
		mTime.append(":");
		mTime.append(sec >= 10 ? sec : ("0" + sec));
		return mTime.toString();
	}

	public static void saveProgress(Context mContext, String key, String value) {
		SharedPreferences sp = mContext.getSharedPreferences("volume_progress",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit() writes synchronously before returning.
		editor.commit();
	}

	public static String getProgress(Context mContext, String key) {
		SharedPreferences sp = mContext.getSharedPreferences("volume_progress",
				Activity.MODE_PRIVATE);
		// Returns null when the key was never saved.
		return sp.getString(key, null);
	}

	/**
	 * 发送音量指令
	 * 
	 */
	class SendVolumeThread extends Thread {
		private int volume;

		public SendVolumeThread(int volume) {
			this.volume = volume;
		}

		@Override
		public void run() {
			ProtocolUtils.sendVolumMsg(hostIp, hostPort, setAddress, volume,
					curHost);
		}
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}

		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
		MusicProgressTimer.getInstance().cancelTimer();
		// Receivers are unregistered only when they were registered; unregistering an unregistered
		// receiver throws.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (myTimeTask != null) {
			myTimeTask.cancel();
			myTimeTask = null;
		}
		midImg.roatatePause();
		application.setActId(0);
		recycleImageViewBitMap(midImg);
		recycleImageViewBitMap(midImgBg);
		recycleImageViewBitMap(cizhenImg);
		// Called last, after this activity's own timers, receivers and bindings are released.
		super.onDestroy();
	}

	private static void recycleImageViewBitMap(ImageView imageView) {
	}

	// Each tick only posts message 1 to mHandler, so the work it triggers runs on the handler's
	// thread rather than the timer thread.
	private class MyTimeTask extends TimerTask {

		@Override
		public void run() {
			Message msg = mHandler.obtainMessage(1);
			mHandler.sendMessage(msg);
		}

	}
}
