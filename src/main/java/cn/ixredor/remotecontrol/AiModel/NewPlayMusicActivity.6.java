package cn.ixredor.remotecontrol.AiModel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import cn.ixredor.remotecontrol.MusicEntryActivity;
import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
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
@SuppressWarnings("deprecation")
public class NewPlayMusicActivity extends Activity implements
		View.OnClickListener, IConstants, View.OnTouchListener {
	private CircleImageView midImg, midImgBg;
	private TextView playTime, hotalTime;
	private SeekBar progressBar;
	private MyTimeTask myTimeTask;
	private ImageView cizhenImg;
	private Timer timer;
	private int channelId; // 频道
	private TextView songName,titleTextView;
	private ImageView album;
	private MediaPlayer mediaPlayer;
	private MusicEntryReceiver musicEntryReceiver;
	private MusicPlayReceiver receiver;
	private VerticalSeekBar verticalSeekBar;
	private MusicZoneInfo musicZoneInfo,curRoom;
	private SearchHostInfo curHost;
	private String setAddress;
	private String hostIp = "";
	private int hostPort;
	private int iphoneId;
	private String no;
	private BaseTranMode favoriteSongModel;
	private ArrayList<SearchHostInfo> hostList;
	private ArrayList<View> pageViews;
	private DatagramSocket socket;

	private int hasCollect;

	private IxredorApplication application;
	private ImageView collectSongBtn;

	private String hostType;

	private void getHostType(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			if(bundle.containsKey("musicZoneInfo")){
				musicZoneInfo = bundle.getParcelable("musicZoneInfo");
				curRoom = bundle.getParcelable("musicZoneInfo");
			}
			// Values from the intent extras are provisional. A host in the application list whose
			// number matches the application's number replaces hostType, hasCollect and curHost.
			if(bundle.containsKey("host")){
				curHost = bundle.getParcelable("host");
				hostType = curHost.getHostType();
				hasCollect = curHost.getHasCollect();
			}
		}
		try{
			if(curRoom.getSoundSrc() == null && application.src != null){
				curRoom.setSoundSrc(application.src);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		application = (IxredorApplication)getApplication();
		hostList = application.hostList;
		no = application.getNo();
		if (hostList != null && hostList.size() > 0) {
			for (int i = 0; i < hostList.size(); i++) {
				SearchHostInfo tmpHostInfo = hostList.get(i);
				if ( tmpHostInfo.getNo().equals(no) ) {
					hostType = tmpHostInfo.getHostType();
					hasCollect = tmpHostInfo.getHasCollect();
					curHost = tmpHostInfo;
					break;
				}
			}
		}
	}

	// Builds the zone title and the addressing fields, then asks for channel status 500 ms later.
	// The delayed request reads hostIp, hostPort and setAddress when it runs, so they must be
	// assigned above before it fires.
	private void openPositionChannel(){
		if(Utils.isYHost(hostType)){
			CommandUtils.getPartyInfo(channelId, hostIp, hostPort, setAddress, curHost);
		}
		if (musicZoneInfo != null) {
			channelId = Integer.valueOf(musicZoneInfo
					.getChannelId());

			// A host with several channels shows the zero-based channel as one-based, so channel 0
			// reads as zone 1. A single-channel host shows its own name when it has one.
			if (curHost != null&& curHost.getChannelNum() != 1 ) {
				titleTextView.setText(getString(R.string.music_zone)
							+ (channelId + 1));
			} else if(curHost != null && curHost.getChannelNum() == 1){
				if(curHost.getHostName() != null){
					titleTextView.setText(curHost.getHostName());
				}else{
					titleTextView.setText(getString(R.string.music_zone)
							+ (channelId + 1));
				}
			}

			if ( Utils.isYHost(hostType) ) {	//ixredor
				titleTextView.setText(musicZoneInfo.getMusicZoneName());
			}
			// The base title is kept before the source suffix is added, so later title updates can
			// rebuild from it without stacking suffixes.
			titleName = titleTextView.getText().toString();
			//加上音源后
			String tmpSrc = "5";
			if( curRoom.getSoundSrc() != null ){
				tmpSrc = curRoom.getSoundSrc();
			}else if(application.src != null){
				tmpSrc = application.src;
			}
			if("2".equals(tmpSrc)){
				titleTextView.setText( titleName + "-" + getString(R.string.src_mp32));
			}else if("f".equalsIgnoreCase(tmpSrc) ){
				titleTextView.setText(titleName + "-" + getString(R.string.src_cloud));
			}else if("5".equalsIgnoreCase(tmpSrc)){
				titleTextView.setText(titleName + "-" + getString(R.string.src_net_fm));
			}else if("d".equalsIgnoreCase(tmpSrc) ){
				titleTextView.setText(titleName + "-" + getString(R.string.src_sd));
			}else if("7".equalsIgnoreCase(tmpSrc) ){
				titleTextView.setText(titleName + "-" + getString(R.string.qplay));
			}else if("6".equalsIgnoreCase(tmpSrc)){
				titleTextView.setText(titleName + "-" +getString(R.string.aplay) );
			}


			iphoneId = musicZoneInfo
					.getModel();
			hostIp = musicZoneInfo
					.getHostIP();
			hostPort = musicZoneInfo
					.getHostPort();
			no = musicZoneInfo
					.getNo();
			setAddress = ProtocolUtils
					.setAddress(iphoneId, channelId);
		}
		Handler handler = new Handler();
		handler.postDelayed(getChannelDataThread, 500);
	}

	/**
	 * 获取播放状态
	 */
	private Thread getChannelDataThread = new Thread() {
		@Override
		public void run() {
			ProtocolUtils.getChannelStatus(hostIp,
					hostPort, setAddress, curHost);
		}
	};

	/**
	 * 获取收藏的状态
	 */
	private void getCollectSongState(){
		// The icon is reset to the not-collected image before the query is sent, so it shows that
		// state until a reply arrives.
		collectSongBtn.setImageResource(R.drawable.collect);
		socket = IxredorSocket.getInstance().getSocket();
		// Operation "03" with "00" and an empty payload queries the collect state for this channel
		// address.
		favoriteSongModel = new FavoriteSongModel(setAddress, "03", "00", "");
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.sendMessage(favoriteSongModel.getTranMessage(),curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void goBack(){
		Intent intent = new Intent(this, MusicEntryActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				// goBack opens the music entry screen and finishes this one. The super call below
				// still runs afterwards.
				case KeyEvent.KEYCODE_BACK: // 监控＜Back＞键
					goBack();
					break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private String titleName = null;
	/**
	 * 初始化播放状态
	 *
	 * @param name
	 */
	private void initPlayStatus(String name) {
		songName.setText(name);
		playTime.setText("00:00");
		hotalTime.setText("00:00");
		if (myTimeTask != null) {
			myTimeTask.cancel();
			myTimeTask = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	public class PopupWindowsSwitch extends PopupWindow {
		/**
		 * The popup shows itself as soon as it is constructed. The window is dimmed to 0.4 and
		 * restored to full opacity on dismiss.
		 */
		public PopupWindowsSwitch(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.choice_yy, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.WRAP_CONTENT);
			// A background drawable is needed for outside touches and the back key to dismiss the
			// popup on older platform versions.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Utils.backgroundAlpha(0.4f, NewPlayMusicActivity.this);
			setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					Utils.backgroundAlpha(1f, NewPlayMusicActivity.this);
				}
			});
		}
	}

	private long lastDuration = 0;

	// The passed value is in milliseconds and the bar works in whole seconds, with its maximum
	// taken from lastDuration. For example, passed 95000 shows "01:35" and progress 95. Progress
	// beyond the maximum is not applied.
	public void setProgress(long total, long passed, boolean setProgress) {
		Log.v("PlayMusicActivity", "--- setProgress total = " + total
				+ "     passed = " + passed);
		final String progStr = formatDuration((int) passed) ;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				playTime.setText(progStr);
				if (setProgress) {
					progressBar.setMax((int)(lastDuration/1000));
					if(((int) passed / 1000)<=progressBar.getMax()){
						progressBar.setProgress((int) passed / 1000);
						playedTime = (int) passed / 1000;
					}
				}
			}
		});

	}

	// Takes milliseconds. Minutes are not wrapped into hours, so 3725000 gives "62:05".
	public static String formatDuration(int isecond) {
		String str = "";
		int second = isecond / 1000;
		int seconds = second % 60;
		int minutes = isecond / 1000 / 60;

		if (minutes < 10) {
			str += "0" + minutes;
		} else {
			str += minutes + "";
		}
		str += ":";
		if (seconds < 10) {
			str += "0" + seconds;
		} else {
			str += seconds + "";
		}
		return str;
	}

	private class MyTimeTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread. It only posts message 1 so the work happens on mHandler's
			// thread.
			Message msg = mHandler.obtainMessage(1);
			mHandler.sendMessage(msg);
		}
	}

	class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the page view itself, so identity comparison matches a view to
			// its page.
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

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
		}
	}

	class SendVolumeThread extends Thread {
		private int volume;

		public SendVolumeThread(int volume) {
			this.volume = volume;
		}

		/**
		 * Sends the volume captured at construction, not any value read when the thread runs.
		 */
		public void run() {
			ProtocolUtils.sendVolumMsg(hostIp, hostPort,
					setAddress, volume,curHost);
		}
	}

	public static void saveProgress(Context mContext, String keys, String values) {
		// commit() writes synchronously and returns only after the store is updated.
		SharedPreferences sp = mContext.getSharedPreferences("volume_progress",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(keys, values);
		editor.commit();
	}

	public static String getProgress(Context mContext, String keys) {
		SharedPreferences sp = mContext.getSharedPreferences("volume_progress",
				MODE_PRIVATE);
		// Returns null when nothing has been saved under the key.
		return sp.getString(keys, null);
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
		// midImg is used without a null check, so the views must be set up before the activity is
		// destroyed.
		midImg.roatatePause();
		application.setActId(0);
		recycleImageViewBitMap(midImg);
		recycleImageViewBitMap(midImgBg);
		recycleImageViewBitMap(cizhenImg);
		super.onDestroy();
	}

	private static void recycleImageViewBitMap(ImageView v) {
	}
	private int playedTime;

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Touches are forwarded to the volume bar. Returning false leaves the touched view to
		// handle the event as well.
		verticalSeekBar.onTouchEvent(arg1);
		return false;
	}

	private IxredorTimeTask timeTask;

	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(new String[] { "切换音源", "收藏夹", "收藏夹" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								new PopupWindowsSwitch(NewPlayMusicActivity.this, album);
								break;
							default:
								break;
						}
					}
				});
		builder.create().show();
	}

}
