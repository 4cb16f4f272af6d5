/*
 * Shows and controls playback of one music zone on a remote host. getHostType reads the zone and
 * host from the launching Intent, then replaces the host with the application's host list entry
 * whose number matches. openPositionChannel then builds the title and fills hostIp, hostPort and
 * setAddress, which every later volume, mute, party, channel-status and favourite command uses.
 * Each command goes through CommandUtils when MusicUtils.userJsonProtocol(curHost) is true and
 * through ProtocolUtils otherwise. While playing, a one-second Timer posts ticks to mHandler, and
 * setProgress applies times reported from outside; onDestroy cancels both timers and unregisters
 * the receivers.
 */
package cn.ixredor.remotecontrol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import cn.ixredor.remotecontrol.common.CircleImageView;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.ProtocolUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.dlna.util.IConstants;
import cn.ixredor.remotecontrol.dlna.util.MusicProgressTimer;
import cn.ixredor.remotecontrol.fragment.BottomUpFragment;
import cn.ixredor.remotecontrol.mode.BaseTranMode;
import cn.ixredor.remotecontrol.mode.FavoriteSongModel;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import cn.ixredor.remotecontrol.network.IxredorTimeTask;
import cn.ixredor.remotecontrol.util.musiczone.MusicUtils;
import cn.ixredor.remotecontrol.weight.BaseActivity;
import cn.ixredor.remotecontrol.weight.MarqueeText;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({"NewApi", "HandlerLeak" })
public class PlayMusicActivity2 extends BaseActivity implements View.OnClickListener, IConstants {

	private MusicPlayReceiver receiver;
	private MusicEntryReceiver musicEntryReceiver;
	private MediaPlayer mediaPlayer;
	private ImageView playView;
	private TextView songName, playTime, hotalTime;
	private SeekBar progressBar;
	// Copy of musicZoneInfo.getIsPause(): set to 0 by setUiPause and to 1 by setUiPlay.
	private int isPause;
	private String titleName = null;
	private MusicZoneInfo curRoom;
	private SearchHostInfo curHost;
	private BaseTranMode favoriteSongModel;
	private DatagramSocket socket;
	private IxredorApplication application;
	private ArrayList<SearchHostInfo> hostList;
	private ImageView collectSongBtn;
	private int hasCollect;
	// Zero-based zone index parsed from musicZoneInfo; the title shows it plus one, so channel 0
	// appears as zone 1.
	private int channelId;
	private int hostPort;
	private String hostType;
	private int iphoneId;
	private CircleImageView midImg;
	private CircleImageView midImgBg;
	private MusicZoneInfo musicZoneInfo;
	private MyTimeTask myTimeTask;
	private String no;
	private int playedTime;
	private String setAddress;
	private IxredorTimeTask timeTask;
	private Timer timer;
	private MarqueeText titleTextView;
	// Progress bar maximum used by setUiPlay; the default 1 means no total length is known, and
	// then no one-second ticker is started.
	private int hotalM = 1;
	// Stays empty until openPositionChannel finds a musicZoneInfo, so commands sent before that
	// get an empty address.
	private String hostIp = "";
	
	private FrameLayout mFlDisbandParty;
	private FrameLayout mFlJoinParty;
	private FrameLayout mFlCreateParty;
	private FrameLayout mFlOutParty;
	
	private ImageView mIvDisbandParty;
	private ImageView mIvJoinParty;
	private ImageView mIvCreateParty;
	
	private SeekBar mSeekBar;
	private ImageView mIvDismissParty;
	private ImageView mIvOutParty;
	private BottomUpFragment mPartyFragment;
	// Read by showPartyFragment to pick which party buttons are visible: 0, 1 or 2.
	private int partyState;
	// Volume on the dialog's 0 to 31 scale.
	private int currentVolume;
	private ImageView mIvSetMute;

	/**
	 * 派对模式弹窗
	 */
	private void showPartyFragment() {
		// A new sheet and view are built on every call, so the m-prefixed party fields always
		// refer to the most recently shown sheet.
		mPartyFragment = new BottomUpFragment();
		View view = LayoutInflater.from(this).inflate(
				R.layout.fragment_party, null);
		mPartyFragment.setContentView(view);
		mPartyFragment.setHeightWrapContent(true);

		mIvDismissParty = (ImageView) view.findViewById(R.id.iv_dismiss_party);
		mIvCreateParty = (ImageView) view.findViewById(R.id.iv_create_party);
		mFlCreateParty = (FrameLayout) view.findViewById(R.id.fl_create_party);
		mIvJoinParty = (ImageView) view.findViewById(R.id.iv_join_party);
		mFlJoinParty = (FrameLayout) view.findViewById(R.id.fl_join_party);
		mIvDisbandParty = (ImageView) view.findViewById(R.id.iv_disband_party);
		mFlDisbandParty = (FrameLayout) view.findViewById(R.id.fl_disband_party);
		mIvOutParty = (ImageView) view.findViewById(R.id.iv_out_party);
		mFlOutParty = (FrameLayout) view.findViewById(R.id.fl_out_party);

		// All five buttons report to this activity's onClick, which tells them apart by view.
		mIvDismissParty.setOnClickListener(this);
		mIvJoinParty.setOnClickListener(this);
		mIvDisbandParty.setOnClickListener(this);
		mIvCreateParty.setOnClickListener(this);
		mIvOutParty.setOnClickListener(this);
		
		// State 0 shows only create; 1 shows join and disband; 2 shows disband and out. Any other
		// value leaves the layout's own visibility.
		if (partyState == 1) {
			mFlCreateParty.setVisibility(View.GONE);
			mFlJoinParty.setVisibility(View.VISIBLE);
			mFlDisbandParty.setVisibility(View.VISIBLE);
			mFlOutParty.setVisibility(View.GONE);
		} else if (partyState == 2) {
			mFlCreateParty.setVisibility(View.GONE);
			mFlJoinParty.setVisibility(View.GONE);
			mFlDisbandParty.setVisibility(View.VISIBLE);
			mFlOutParty.setVisibility(View.VISIBLE);
		} else if (partyState == 0) {
			mFlCreateParty.setVisibility(View.VISIBLE);
			mFlJoinParty.setVisibility(View.GONE);
			mFlDisbandParty.setVisibility(View.GONE);
			mFlOutParty.setVisibility(View.GONE);
		}

		mPartyFragment.show(getSupportFragmentManager(), "partyFragment");

	}
	
	/**
	 * 音量控制弹窗
	 */
	private void showVolumeDialog() {
		final BottomUpFragment setMuteFragment = new BottomUpFragment();
		final View view = LayoutInflater.from(this).inflate(
				R.layout.fragment_volume, null);
		setMuteFragment.setContentView(view);
		setMuteFragment.setHeightWrapContent(true);

		TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel_volume);
		mSeekBar = (SeekBar) view.findViewById(R.id.sb_set_volume);
		mIvSetMute = (ImageView) view.findViewById(R.id.iv_set_mute);

		setMuteFragment.show(getSupportFragmentManager(), "setMuteFragment");
		// The bar runs from 0 to 31; the JSON protocol gets the value times 8 (31 becomes 248),
		// the legacy protocol gets it unscaled.
		mSeekBar.setMax(31);
		mSeekBar.setProgress(currentVolume);
		// An isMute of 0 shows the unmuted icon; any other value shows the muted one.
		if (musicZoneInfo.getIsMute() == 0) {
			mIvSetMute.setImageResource(R.drawable.selector_play_unmute);
		} else {
			mIvSetMute.setImageResource(R.drawable.selector_play_mute);
		}

		mIvSetMute.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				muteMusic();
			}
		});

		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMuteFragment.dismiss();
			}
		});

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The command is sent only when the drag ends, so one drag yields one volume
				// message and not one per step.
				currentVolume = seekBar.getProgress();
				if (MusicUtils.userJsonProtocol(curHost)) {
					CommandUtils.setPlayerVolume(hostIp, hostPort, setAddress,
							currentVolume * 8, curHost);
				} else {
					ProtocolUtils.sendVolumMsg(hostIp, hostPort, setAddress,
							currentVolume, curHost);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
									boolean fromUser) {
			}
		});
	}
	
	/**
	 * 音量控制 静音
	 */
	private void muteMusic() {
		// The JSON command carries the target state explicitly: currently muted (1) sends false,
		// anything else sends true. The legacy message carries no state and leaves the toggle to
		// the host.
		if (MusicUtils.userJsonProtocol(curHost)) {
			boolean muteFlag = true;
			if (musicZoneInfo.getIsMute() == 1) {
				muteFlag = false;
			}
			CommandUtils.setPlayerMute(hostIp, hostPort, setAddress, muteFlag,
					curHost);
		} else {
			ProtocolUtils.sendMutedMsg(hostIp, hostPort, setAddress, curHost);
		}
	}
	/**
	 * 从 Intent 与应用中获取当前分区和主机信息
	 */
	private void getHostType() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Both fields get the zone from the same extra.
		if (bundle != null && bundle.containsKey("musicZoneInfo")) {
			musicZoneInfo = bundle.getParcelable("musicZoneInfo");
			curRoom = bundle.getParcelable("musicZoneInfo");
		}
		if (bundle != null && bundle.containsKey("host")) {
			curHost = bundle.getParcelable("host");
			hostType = curHost.getHostType();
			hasCollect = curHost.getHasCollect();
		}
		application = (IxredorApplication) getApplication();
		try {
			// Any exception here, including one from a missing zone, is printed and skipped. The
			// source falls back to the application-wide value, then to "f".
			if (curRoom.getSoundSrc() == null && application.src != null) {
				curRoom.setSoundSrc(application.src);
			}
			if (curRoom.getSoundSrc() == null) {
				curRoom.setSoundSrc("f");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		application = (IxredorApplication) getApplication();
		hostList = application.hostList;
		no = application.getNo();
		// A host list entry whose number equals the application's number replaces the host from
		// the Intent, together with its type and collect flag. The first match wins.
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

	// Needs getHostType to have run and titleTextView to be bound.
	private void openPositionChannel() {

		if (musicZoneInfo != null) {
			channelId = Integer.valueOf(musicZoneInfo.getChannelId());
			// Hosts with more than one channel are titled by zone number. A single-channel host
			// uses its name when it has one.
			if (curHost != null && curHost.getChannelNum() != 1) {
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

			// For these host types the zone's own name replaces the title built above.
			if (Utils.isYHost(hostType) || "61".equalsIgnoreCase(hostType)
					|| "64".equalsIgnoreCase(hostType)) {
				titleTextView.setText(musicZoneInfo.getMusicZoneName());
			}
			// The base title is saved so that a source label can be appended, e.g. "Zone 1-" plus
			// the cloud string for source "f". Unlisted source codes leave the title without a
			// suffix.
			titleName = titleTextView.getText().toString();
			String tmpSrc = "5";
			if (curRoom.getSoundSrc() != null) {
				tmpSrc = curRoom.getSoundSrc();
			} else {
				if (application.src != null) {
					tmpSrc = application.src;
				}
			}
			if ("2".equals(tmpSrc)) {
				titleTextView.setText(titleName + "-"
						+ getString(R.string.src_mp32));
			} else if ("f".equalsIgnoreCase(tmpSrc)) {
				titleTextView.setText(titleName + "-"
						+ getString(R.string.src_cloud));
			} else if ("5".equalsIgnoreCase(tmpSrc)) {
				titleTextView.setText(titleName + "-"
						+ getString(R.string.src_net_fm));
			} else if ("d".equalsIgnoreCase(tmpSrc)) {
				titleTextView.setText(titleName + "-"
						+ getString(R.string.src_sd));
			} else if ("7".equalsIgnoreCase(tmpSrc)) {
				titleTextView.setText(titleName + "-"
						+ getString(R.string.qplay));
			} else if ("6".equalsIgnoreCase(tmpSrc)) {
				titleTextView.setText(titleName + "-"
						+ getString(R.string.aplay));
			}
			iphoneId = musicZoneInfo.getModel();
			hostIp = musicZoneInfo.getHostIP();
			hostPort = musicZoneInfo.getHostPort();
			no = musicZoneInfo.getNo();
			// Address built from the model and channel and sent with every command on this screen.
			setAddress = ProtocolUtils.setAddress(iphoneId, channelId);
		}

		// Party state is requested only from hosts of the Y type; the reply is handled outside
		// this method.
		if (Utils.isYHost(hostType)) {
			CommandUtils.getPartyInfo(channelId, hostIp, hostPort, setAddress,
					curHost);
		}

		if (curHost != null) {
			// Channel status is requested 500 ms later for legacy-protocol hosts and for type
			// "60".
			if (!MusicUtils.userJsonProtocol(curHost) || "60".equalsIgnoreCase(curHost.getHostType())) {
				Handler handler = new Handler();
				handler.postDelayed(getChannelDataThread, 500);
			}
		}
	}

	// Handler.postDelayed takes this object only as a Runnable, so run() executes on the Handler's
	// thread and the Thread is never started.
	private Thread getChannelDataThread = new Thread() {
		public void run() {
			ProtocolUtils.getChannelStatus(hostIp, hostPort, setAddress,
					curHost);
		};
	};

	// 获取当前音乐收藏状态
	private void getCollectSongState() {
		// The icon is reset to the default collect image before the host's favourite status is
		// asked for.
		collectSongBtn.setImageResource(R.drawable.play_collect);
		socket = IxredorSocket.getInstance().getSocket();
		favoriteSongModel = new FavoriteSongModel(setAddress, "03", "00", "");
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			// Sent through the shared socket from IxredorSocket; I/O errors are printed and the
			// icon keeps its default.
			timeTask.sendMessage(favoriteSongModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			// Back finishes the activity and still passes the key to the superclass.
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initPlayStatus(String name) {
		songName.setText(name);
		playTime.setText("00:00");
		hotalTime.setText("00:00");
		// Only the tick task is cancelled; the Timer itself stays.
		if (myTimeTask != null) {
			myTimeTask.cancel();
			myTimeTask = null;
		}
	}

	private void setUiPause() {
		playView.setImageResource(R.drawable.selector_play_pause);
		midImg.roatatePause();
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.stop_play);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		operatingAnim.setFillAfter(true);
		// Zone state 0 marks paused here, and setUiPlay sets 1.
		musicZoneInfo.setIsPause(0);
		isPause = musicZoneInfo.getIsPause();
		if (myTimeTask != null) {
			myTimeTask.cancel();
			myTimeTask = null;
		}
		// A cancelled Timer cannot take new tasks, so it is dropped to null and setUiPlay creates
		// a fresh one.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void setUiPlay() {
		playView.setImageResource(R.drawable.selector_play_playing);
		midImg.roatateStart();
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.start_play);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		operatingAnim.setFillAfter(true);
		musicZoneInfo.setIsPause(1);
		isPause = musicZoneInfo.getIsPause();

		progressBar.setMax(hotalM);
		progressBar.setProgress(playedTime);
		// Any old task and Timer are discarded first because a TimerTask cannot be scheduled
		// twice. The new task fires at once and then every 1000 ms.
		if (hotalM != 1) {
			if (myTimeTask != null) {
				myTimeTask.cancel();
				myTimeTask = null;
			}
			if (timer != null) {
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

	private long lastDuration = 0;

    /**
     * 通过接受到的时间 设置播放时间
     * @param duration
     * @param progress
     * @param setProgress
     */
    public void setProgress(final long duration, long progress, boolean setProgress) {
        // Both values are milliseconds. Labels and bar change on the UI thread, so this may be
        // called from any thread.
        Log.v("PlayMusicActivity2","--- setProgress total = "+duration+"     passed = "+progress);
        String progStr=formatDuration((int) progress);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playTime.setText(progStr);

                // Example: duration 245000 and progress 61500 give a bar maximum of 245, progress
                // 61 and the label "01:01". A progress past the maximum changes only the label;
                // with setProgress false only the label changes.
                if (setProgress) {
                    lastDuration = duration;
                    progressBar.setMax((int) (lastDuration / 1000));
                    if ((int) progress / 1000 <= progressBar.getMax()) {
                        progressBar.setProgress((int) progress / 1000);
                        playedTime = (int) progress / 1000;
                    }
                }
            }
        });
    }


	/**
	 * 时间转换
	 * @param milliseconds
	 * @return
	 */
	public static String formatDuration(int milliseconds) {
		// 61500 ms gives 61 s, so 1 min and 1 s and "01:01". Minutes are not folded into hours:
		// 3725000 ms gives "62:05".
		int seconds = milliseconds / 1000;
		int sec = seconds % 60;
		int min = seconds / 60;
		return (min >= 10 ? min : "0" + min) + ":"+ (sec >= 10 ? sec : "0" + sec);
	}

	// commit() writes synchronously and returns once the value is stored in the "volume_progress"
	// file.
	public static void saveProgress(Context mContext, String key, String value) {
		SharedPreferences sp = mContext.getSharedPreferences("volume_progress",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getProgress(Context mContext, String key) {
		SharedPreferences sp = mContext.getSharedPreferences("volume_progress",
				Context.MODE_PRIVATE);
		// Returns null when no value was ever saved under the key.
		String progress = sp.getString(key, null);
		return progress;
	}

	@Override
	protected void onDestroy() {
		// The player is stopped and released only when it is playing at this point.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		// The shared progress timer, both receivers and the tick Timer are stopped here, so no
		// callback reaches this activity after it is destroyed.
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
		midImg.roatatePause();
		// Sets the application's activity id to 0 as the screen closes.
		application.setActId(0);
		recycleImageViewBitMap(midImg);
		recycleImageViewBitMap(midImgBg);
		super.onDestroy();
	}

	private static void recycleImageViewBitMap(ImageView imageView) {
	}

	// Runs on the Timer's background thread, so it only posts message 1 to mHandler, which does
	// the per-second work on the handler's thread.
	private class MyTimeTask extends TimerTask {

		@Override
		public void run() {
			Message msg = mHandler.obtainMessage(1);
			mHandler.sendMessage(msg);
		}
	}
}
