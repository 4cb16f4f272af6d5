package cn.ixredor.jsb;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import cn.ixredor.jsb.adapter.PlayMusicListAdapter;
import cn.ixredor.jsb.common.CircleImageView;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.FavoriteSongModel;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity;
import cn.ixredor.jsb.weight.MarqueeText;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐播放详情页
 */
public class PlayMusicActivity2 extends BaseActivity implements View.OnClickListener {

	private ImageView mIvAutoScan;
	private MusicZoneInfo musicZoneInfo;
	private BaseTranMode favoriteSongModel;
	private ImageView playView;
	private ImageView mutedView;
	private CircleImageView midImg;
	private CircleImageView midImgBg;
	private ImageView downloadImg;

	private MediaPlayer mediaPlayer;
	private TextView hotalTime;
	private TextView songName;
	private TextView playSinger;
	private TextView playTime;
	private MarqueeText titleTextView;
	private ImageView loopImageView;
	private ImageView collectSongBtn;
	private SeekBar progressBar;
	private int hotalM = 1;
	private MusicZoneInfo curRoom;
	private SearchHostInfo curHost;
	private int channelId;
	private String hostIp = "";
	private int hostPort;
	private String hostType;
	private Timer timer;
	private int iphoneId;
	private int isPause;
	private String setAddress;
	private String no;
	private int isSingle;
	private int playedTime;
	private MusicPlayReceiver receiver;

	private String titleName = null;
	private int currentVolume = 0;
	private IxredorApplication application;

	private int bassValue;
	private int trebleValue;
	private String eqValue;
	private PlayMusicListAdapter musicListAdapter;
    private MusicEntryReceiver musicEntryReceiver;
    private IxredorTimeTask timeTask;
    private DatagramSocket socket;
    private ImageView mIvSetMute;
	private long lastDuration = 0;
	private MyTimeTask myTimeTask;


	private void openPositionChannel() {
		if (musicZoneInfo != null) {
			// The zone label is one-based, so channel 0 shows as zone 1.
			channelId = Integer.valueOf(musicZoneInfo.getChannelId());
			if (curHost != null && curHost.getChannelNum() != 1) {
				titleTextView
						.setText(getString(R.string.music_zone) + (channelId + 1));
			} else if (curHost != null && curHost.getChannelNum() == 1) {
				if (curHost.getHostName() != null) {
					titleTextView.setText(curHost.getHostName());
				} else {
					titleTextView
							.setText(getString(R.string.music_zone) + (channelId + 1));
				}
			}

            //对于  音悦 的直接显示音区名称
            if (Utils.isYHost(hostType) || "61".equalsIgnoreCase(hostType)
                    || "64".equalsIgnoreCase(hostType)){
                titleTextView.setText(musicZoneInfo.getMusicZoneName());
            }


            // 2-mp3,f-云音乐,5-网络电台,d-sd卡,7-qplay,6-aplay
			titleName = titleTextView.getText().toString();
			// Source falls back from the room to the application-wide src, then to "5". An
			// unlisted code leaves the title without a suffix.
			String src = curRoom.getSoundSrc() != null ? curRoom
					.getSoundSrc() : application.src != null ? application.src
					: "5";
			if ("2".equals(src)) {
				titleTextView.setText(titleName + "-" + getString(R.string.src_mp32));
			} else if ("f".equalsIgnoreCase(src)) {
				titleTextView.setText(titleName + "-" + getString(R.string.src_cloud));
			} else if ("5".equalsIgnoreCase(src)) {
				titleTextView.setText(titleName + "-" + getString(R.string.src_net_fm));
			} else if ("d".equalsIgnoreCase(src)) {
				titleTextView.setText(titleName + "-" + getString(R.string.src_sd));
			} else if ("7".equalsIgnoreCase(src)) {
				titleTextView.setText(titleName + "-" + getString(R.string.qplay));
			}else if ("6".equalsIgnoreCase(src)) {
				titleTextView.setText(titleName + "-" + getString(R.string.aplay));
			}

			iphoneId = musicZoneInfo.getModel();
			hostIp = musicZoneInfo.getHostIP();

			hostPort = musicZoneInfo.getHostPort();
			no = musicZoneInfo.getNo();
			// The address is built from the model and the zero-based channelId.
			setAddress = ProtocolUtils.setAddress(iphoneId, channelId);

		}
		if (curHost != null) {
			// 旧协议设备及 60/63 主机主动获取音区数据
			if (!MusicUtils.userJsonProtocol(curHost)
					|| "60".equalsIgnoreCase(curHost.getHostType())
					|| "63".equalsIgnoreCase(curHost.getHostType())) {
				new Handler().postDelayed(getChannelDataThread,500);
			}

		}

	}



    private void getCollectSongState(){
        // Shows the not-collected icon until a status carrying "like" changes it.
        collectSongBtn.setImageResource(R.drawable.play_collect);
        socket = IxredorSocket.getInstance().getSocket();
        favoriteSongModel = new FavoriteSongModel(setAddress, "03", "00", "");
        // Send failures are only logged, so the icon stays not-collected.
        try {
            timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
            timeTask.sendMessage(favoriteSongModel.getTranMessage(),curHost);
        }catch (UnknownHostException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



	/**
	 * Back finishes the activity and still passes the key to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initPlayStatus(String title) {
		songName.setText(title);
		playTime.setText("00:00");
		hotalTime.setText("00:00");
		if (myTimeTask != null){
			myTimeTask.cancel();
			myTimeTask = null;
		}
	}

	/**
	 * Returns true when arg lacks "state", or lacks "name" with a source other than 7. Otherwise
	 * it returns false, including after a parse error. A throw part-way leaves the fields set so
	 * far in place.
	 */
	private boolean parsePlayerInfo(String pInfo) {
		{
			try {
				JSONObject info = new JSONObject(pInfo)
						.optJSONObject("arg");
				if (null != info) {

					if (!info.has("state")) {
						return true;
					}

					// Source 7 may omit "name"; it is named "Qplay" below.
					if (!info.has("name") && info.optInt("source") != 7) {
						return true;
					}

					if (info.has("bass")){
						bassValue = info.getInt("bass");
					}
					if (info.has("treb")){
						trebleValue = info.getInt("treb");
					}
					eqValue = String.valueOf(info.optInt("eq",0));

					// Duration and played time are in seconds. For example, 125 gives "02:05".
					// Minutes are not capped at two digits, so 6000 gives "100:00".
					hotalM = info.optInt("duration", 0);
					playedTime = info.optInt("playTime", 0);
					String artist = info.optString("artist");
					if (!TextUtils.isEmpty(artist) && playSinger != null){
						playSinger.setText(artist);
					}else {
						playSinger.setText("");
					}

					String min = String.valueOf(hotalM / 60);
					if (min.length() == 1) {
						min = "0" + min;
					}
					String sec = String.valueOf(hotalM % 60);
					if (sec.length() == 1) {
						sec = "0" + sec;
					}
					hotalTime.setText(min + ":" + sec);

					min = String.valueOf(playedTime / 60);
					if (min.length() == 1) {
						min = "0" + min;
					}
					sec = String.valueOf(playedTime % 60);
					if (sec.length() == 1) {
						sec = "0" + sec;
					}
					// The elapsed text is left unchanged when the reported position is past the
					// duration.
					if (playedTime <= hotalM){
						playTime.setText(min + ":" + sec);
					}

					progressBar.setMax(hotalM);
					progressBar.setProgress(playedTime);


					int source = info.optInt("source");
					String name = info.optString("name","");
					// Fallback names for sources that report no name.
					if (source == 7 && TextUtils.isEmpty(name)){
						name = "Qplay";
					}
					if (source == 1 && TextUtils.isEmpty(name)){
						name = "FM";
					}
					if (source == 2 && TextUtils.isEmpty(name)){
						name = "aux2";
					}
					if (source == 4 && TextUtils.isEmpty(name)){
						name = "aux1";
					}

					// getInt throws when "id" is missing. The catch below then skips every field
					// after this point.
					int playId = info.getInt("id");
					String title = name;
					application.musicId = playId;
					application.musicName = title;
					if (musicListAdapter != null){
						musicListAdapter.notifyDataSetChanged();
					}
					songName.setText(title);
					musicZoneInfo.setMusicName(title);
					titleName = musicZoneInfo.getMusicZoneName();
					String sd;
					// 2-mp3,d-sd卡,1-fm,c-aux2,5-网络电台,3-aux1,F-云音乐,7-qplay
					if (source == 0) {
						// Source 0 counts as mp3 on M7 hosts and as SD card on all others.
						if (Utils.isM7Host(curHost.getHostType())) {
							sd = "2";
							titleTextView.setText(titleName + "-" + getString(R.string.src_mp32));
						} else {
							sd = "d";
							titleTextView.setText(titleName + "-" + getString(R.string.src_sd));
						}
					} else if (source == 1) {
						sd = "1";
						titleTextView.setText(titleName + "-FM");
					} else if (source == 2) {
						sd = "c";
						titleTextView.setText(titleName + "-AUX2");
					} else if (source == 3) {
						titleTextView.setText(titleName + "-" + getString(R.string.src_net_fm));
						sd = "5";
					} else if (source == 4) {
						sd = "3";
						titleTextView.setText(titleName + "-AUX1");
					} else if (source == 5) {
						titleTextView.setText(titleName + "-" + getString(R.string.src_cloud));
						sd = "F";
					}else if (source == 7) {
						sd = "7";
						titleTextView.setText(titleName + "-" + getString(R.string.qplay));
					} else {
						sd = "";
					}

					// The download and auto-scan buttons change only on M7 hosts. FM shows scan,
					// and cloud types 3 and 4 hide download.
					if (Utils.isM7Host(curHost.getHostType())) {
						if (source == 1) {
							downloadImg.setVisibility(View.GONE);
							mIvAutoScan.setVisibility(View.VISIBLE);
						}else {
							if (curHost.getCloudType() == 3
									|| curHost.getCloudType() == 4){
								downloadImg.setVisibility(View.GONE);
							}else {
								downloadImg.setVisibility(View.VISIBLE);
							}
							mIvAutoScan.setVisibility(View.GONE);
						}
					}
					// The collect button is shown only for source 5.
					if (source == 5){
						collectSongBtn.setVisibility(View.VISIBLE);
					}else {
						collectSongBtn.setVisibility(View.GONE);
					}

					musicZoneInfo.setSoundSrc(sd);
					musicZoneInfo.setSource(source);
					application.src = sd;

					// get musicpic from currentplaystate
					if (info.has("picUrl")) {
						String currentMusicPicurl = info.getString("picUrl");
						application.currentMusicPicUrl = currentMusicPicurl;
						getDefaultAlbumImage(application.currentMusicPicUrl);
					} else {
						getDefaultAlbumImage("");
					}
					if (info.has("unplayable")){
						int unplayable = info.getInt("unplayable");
						if (unplayable == 1){
							ToastUtils.showToast("\u5e94\u7248\u6743\u65b9\u8981\u6c42\u6682\u4e0d\u80fd\u64ad\u653e\uff0cQQ\u97f3\u4e50\u6b63\u5728\u4e89\u53d6\u4e2d");
						}
					}

					if (info.has("volume")) {
						// Integer division by 8. For example, 64 becomes 8 and 15 becomes 1.
						currentVolume = info.getInt("volume") / 8;
						musicZoneInfo.setVolume(currentVolume);
					}

					if (info.has("playMode")) {
						int mode = info.getInt("playMode");
						musicZoneInfo.setIsSingle(mode);
						// 2 is single, 1 is random, and any other value, including a missing one,
						// falls to order.
						if (mode == 2) {
							isSingle = 2;
							loopImageView
									.setImageResource(R.drawable.selector_play_single);
						} else if (mode == 1) {
							isSingle = 1;
							loopImageView
									.setImageResource(R.drawable.selector_play_random);
						}  else {
							isSingle = 0;
							loopImageView
									.setImageResource(R.drawable.selector_play_order);
						}
					}

					if (info.has("mute")) {
						int isMute = info.getInt("mute");
						musicZoneInfo.setIsMute(isMute);
						if (isMute == 1) {
							mutedView
									.setImageResource(R.drawable.selector_play_mute);
                            if (mIvSetMute != null) {
                                mIvSetMute
                                        .setImageResource(R.drawable.selector_play_mute_dialog);
                            }
						} else {
							mutedView
									.setImageResource(R.drawable.selector_play_unmute);
                            if (mIvSetMute != null) {
                                mIvSetMute
                                        .setImageResource(R.drawable.selector_play_unmute_dialog);
                            }
						}
					}

					if (info.has("like")) {
						int like = info.getInt("like");
						musicZoneInfo.setIsMark(like);
						if (like == 0){
							collectSongBtn.setImageResource(R.drawable.play_collect);
						}else {
							collectSongBtn.setImageResource(R.drawable.play_collect_press);
						}
					}


					if (info.has("errorCode")) {
						int code = info.getInt("errorCode");
					}

					// Only state 3 counts as playing. Every other value shows the paused UI.
					int state = info.getInt("state");
					if (state == 3) {
						setUiPlay();
					} else {
						setUiPause();
					}
				}

				// For sources f, 2 and 5 the raw "name" overrides the fallback names set above.
				// getString throws when it is missing.
				if ((curRoom.getSoundSrc().equalsIgnoreCase("f")
						|| curRoom.getSoundSrc().equalsIgnoreCase("2")
						|| curRoom.getSoundSrc().equalsIgnoreCase("5")) && null != info) {
					int playId = info.getInt("id");
					String title = info.getString("name");
					application.musicId = playId;
					application.musicName = title;
					songName.setText(title);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	private void setUiPause() {
		playView.setImageResource(R.drawable.selector_play_pause);
		midImg.roatatePause();
		Animation midanim = AnimationUtils.loadAnimation(PlayMusicActivity2.this,
				R.anim.stop_play);
		LinearInterpolator lin = new LinearInterpolator();
		midanim.setInterpolator(lin);
		midanim.setFillAfter(true);
		// isPause holds 0 while paused and 1 while playing.
		musicZoneInfo.setIsPause(0);
		isPause = musicZoneInfo.getIsPause();

		// Stops the ticker so the elapsed time freezes while paused.
		if (myTimeTask != null){
			myTimeTask.cancel();
			myTimeTask = null;
		}
		if (timer != null){
			timer.cancel();
			timer = null;
		}
	}

	private void setUiPlay() {
		playView.setImageResource(R.drawable.selector_play_playing);
		midImg.roatateStart();
		Animation midanim = AnimationUtils.loadAnimation(PlayMusicActivity2.this,
				R.anim.start_play);
		LinearInterpolator lin = new LinearInterpolator();
		midanim.setInterpolator(lin);
		midanim.setFillAfter(true);

		musicZoneInfo.setIsPause(1);
		isPause = musicZoneInfo.getIsPause();

		progressBar.setMax(hotalM);
		progressBar.setProgress(playedTime);

		// hotalM starts at 1, so the one-second ticker does not start until a status reports some
		// other duration. A missing duration sets 0, which still starts it.
		if(hotalM != 1){
			// A cancelled Timer or TimerTask cannot be scheduled again, so both are dropped and
			// rebuilt. Without this, repeated play states would stack several tickers.
			if (myTimeTask != null){
				myTimeTask.cancel();
				myTimeTask = null;
			}
			if (timer != null){
				timer.cancel();
				timer = null;
			}

			myTimeTask = new MyTimeTask();
			if (timer == null) {
				timer = new Timer();
			}
			if (timer != null) {
				timer.schedule(myTimeTask, 0, 1000);
			}
		}
	}

	/**
	 * Runs on the Timer thread and only posts what 1 to mHandler, so views are not touched from
	 * the timer thread.
	 */
	private class MyTimeTask extends TimerTask {
		@Override
		public void run() {
			// 每秒通知刷新播放时间
			Message message = mHandler.obtainMessage(1);
			mHandler.sendMessage(message);
		}
	}

	/**
	 * passed and lastDuration are in milliseconds. The bar works in whole seconds, so 95000 ms
	 * sets progress 95. The total argument is only logged.
	 */
	public void setProgress(long total, long passed, boolean isTotalValid) {
		Log.v("PlayMusicActivity2", "--- setProgress total = " + total + "     passed = " + passed);

		final long pass = passed;
		final String progStr = formatDuration((int) passed);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				playTime.setText(progStr);

				// 刷新进度条
				if(isTotalValid) {
					progressBar.setMax((int) (lastDuration/1000));
					// Progress past the bar maximum is ignored, so playedTime is kept as well.
					if ((int)pass/1000 <= progressBar.getMax()) {
						progressBar.setProgress((int) pass/1000);
						playedTime = (int) pass/1000;
					}
				}
			}
		});
	}

	/**
	 * Takes milliseconds. For example, 125000 gives "02:05". Minutes are not capped, so 6000000
	 * gives "100:00".
	 */
	public static String formatDuration(int msecond) {
		int second = msecond / 1000;
		int s = second % 60;
		int m = second / 60;
		return (m >= 10 ? m : ("0" + m)) + ":" + (s >= 10 ? s : ("0" + s));
	}


	/**
	 * commit writes synchronously on the calling thread.
	 */
	public static void saveProgress(Context context, String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"volume_progress", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getProgress(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"volume_progress", MODE_PRIVATE);
		// Returns null when the key was never saved.
		return sharedPreferences.getString(key, null);
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
		// Cancelled here so no tick reaches mHandler after the views are gone.
		if (timer != null){
			timer.cancel();
			timer = null;
		}
		if (myTimeTask != null){
			myTimeTask.cancel();
			myTimeTask = null;
		}
		// Rotation stops before the bitmaps are recycled.
		midImg.roatatePause();
		application.setActId(0);

		// 清除图片资源
		recycleImageViewBitMap(midImg);
		recycleImageViewBitMap(midImgBg);
		super.onDestroy();
	}

}
