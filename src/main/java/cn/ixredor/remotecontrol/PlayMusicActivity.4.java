package cn.ixredor.remotecontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.remotecontrol.common.AudioRecordUtils;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.ProtocolUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.common.VerticalSeekBar;
import cn.ixredor.remotecontrol.dlna.util.IConstants;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import java.util.Timer;

/**
 * Activity for the zone being played: its click handler routes each control either to a command
 * sent to the host or to another screen, depending on host type and the room's sound source.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class PlayMusicActivity extends Activity implements View.OnClickListener, IConstants,
		View.OnTouchListener {

	private AlertDialog voiceSearchDialog;
	private ImageView speakVolumnImg;

	private MusicZoneInfo musicZoneInfo;
	private MusicZoneInfo curRoom;
	private SearchHostInfo curHost;

	private String qPlay;
	private String usb;
	private String hostType;
	private int channelId;
	private String setAddress;
	private String eqValue;
	private int hostPort;
	private String hostIp = "";
	private int bassValue;
	private int trebleValue;
	private int isSingle;
	private int channelState1;
	private int channelState2;

	private SeekBar progressBar;
	private VerticalSeekBar verticalSeekBar;
	private TextView titleTextView;
	private Toast toast;
	private Timer timer;
	private MyTimeTask myTimeTask;
	private int playedTime;

	private AudioRecordUtils recorderUtils;
	private MusicZoneInfo speakRoom;
	// A nonzero talkAction makes the party button answer the peer in peerIp/peerId instead of
	// asking the user to pick a zone.
	private int talkAction = 0;
	private int peerId = 0;
	private String peerIp = null;

	private IxredorApplication application;

	// Maps the raw level to one of four icons after dividing by 10: 0.5 gives "little", 2 gives
	// "small" (0.2), 4 gives "mid" (0.4), 6 or more gives "big".
	private void updateVolumn(double volumn) {
		volumn = volumn / 10;
		// This check stands apart from the chain below, but below 0.1 none of the chain's ranges
		// match, so only one icon is ever set.
		if (volumn < 0.1) {
			speakVolumnImg.setImageResource(R.drawable.little);
		}
		if (volumn >= 0.1 && volumn < 0.3) {
			speakVolumnImg.setImageResource(R.drawable.small);
		} else if (volumn >= 0.3 && volumn < 0.6) {
			speakVolumnImg.setImageResource(R.drawable.mid);
		} else if (volumn >= 0.6) {
			speakVolumnImg.setImageResource(R.drawable.big);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			// The order of the source checks differs between host kinds, but each source code
			// leads to only one target per branch.
			if (Utils.isNewNetHost(hostType)) {
				if (curRoom.getCloudType() == 1) {
					if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
						// This screen reads the address under "address" and takes
						// CommConst.SERVER_PORT instead of hostPort. NetSpecialSongsActivity below
						// reads "setAddress" instead.
						Intent searchIntent = new Intent(PlayMusicActivity.this,
								SearchSongs4Y4Activity.class);
						searchIntent.putExtra("currentSpecialName", "搜索");
						searchIntent.putExtra("address", setAddress);
						searchIntent.putExtra("hostIp", hostIp);
						searchIntent.putExtra("hostPort", CommConst.SERVER_PORT);
						searchIntent.putExtra("host", curHost);
						startActivity(searchIntent);
					} else if ("1".equalsIgnoreCase(curRoom.getSoundSrc())) {
						// Source "1" does not open a screen; the search is started on the host and
						// only a toast is shown.
						ProtocolUtils.getCeilingFmSearchStart(hostIp, hostPort,
								setAddress, curHost);
						Toast.makeText(PlayMusicActivity.this,
								getString(R.string.Searching), Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(PlayMusicActivity.this,
								getString(R.string.not_net_music), Toast.LENGTH_LONG).show();
					}
				} else {
					if ("1".equalsIgnoreCase(curRoom.getSoundSrc())) {
						ProtocolUtils.getCeilingFmSearchStart(hostIp, hostPort,
								setAddress, curHost);
						Toast.makeText(PlayMusicActivity.this,
								getString(R.string.Searching), Toast.LENGTH_LONG)
								.show();
					} else if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
						Intent searchIntent = new Intent(PlayMusicActivity.this,
								NetSpecialSongsActivity.class);
						searchIntent.putExtra("fromDir", 4);
						searchIntent.putExtra("currentSpecialName", "搜索");
						searchIntent.putExtra("cloudAlbumType", "搜索");
						searchIntent.putExtra("setAddress", setAddress);
						searchIntent.putExtra("hostIp", hostIp);
						searchIntent.putExtra("hostPort", hostPort);
						searchIntent.putExtra("value", "06");
						searchIntent.putExtra("host", curHost);
						startActivity(searchIntent);
					} else {
						Toast.makeText(PlayMusicActivity.this,
								getString(R.string.not_net_music), Toast.LENGTH_LONG).show();
					}
				}
			} else if (Utils.isAndroidHost(hostType) && curRoom.getCloudType() == 1
					&& "f".equalsIgnoreCase(curRoom.getSoundSrc())) {
				Intent searchIntent = new Intent(PlayMusicActivity.this,
						SearchSongs4Y4Activity.class);
				searchIntent.putExtra("currentSpecialName", "搜索");
				searchIntent.putExtra("address", setAddress);
				searchIntent.putExtra("hostIp", hostIp);
				searchIntent.putExtra("hostPort", CommConst.SERVER_PORT);
				searchIntent.putExtra("host", curHost);
				startActivity(searchIntent);
			} else if (Utils.isNetHost(hostType)) {
				if ("1".equalsIgnoreCase(curRoom.getSoundSrc())) {
					ProtocolUtils.getCeilingFmSearchStart(hostIp, hostPort,
							setAddress, curHost);
					Toast.makeText(PlayMusicActivity.this,
							getString(R.string.Searching), Toast.LENGTH_LONG)
							.show();
				} else if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
					Intent searchIntent = new Intent(PlayMusicActivity.this,
							NetSpecialSongsActivity.class);
					searchIntent.putExtra("fromDir", 4);
					searchIntent.putExtra("currentSpecialName", "搜索");
					searchIntent.putExtra("cloudAlbumType", "搜索");
					searchIntent.putExtra("setAddress", setAddress);
					searchIntent.putExtra("hostIp", hostIp);
					searchIntent.putExtra("hostPort", hostPort);
					searchIntent.putExtra("value", "06");
					searchIntent.putExtra("host", curHost);
					startActivity(searchIntent);
				} else {
					Toast.makeText(PlayMusicActivity.this,
							getString(R.string.not_net_music), Toast.LENGTH_LONG).show();
				}
			} else {
				// This fallback tests the application's host type, not this activity's hostType.
				if (Utils.isNetHost(application.hostType)) {
					if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
						Intent searchIntent = new Intent(PlayMusicActivity.this,
								NetSpecialSongsActivity.class);
						searchIntent.putExtra("fromDir", 4);
						searchIntent.putExtra("currentSpecialName", "搜索");
						searchIntent.putExtra("cloudAlbumType", "搜索");
						searchIntent.putExtra("setAddress", setAddress);
						searchIntent.putExtra("hostIp", hostIp);
						searchIntent.putExtra("hostPort", hostPort);
						searchIntent.putExtra("value", "06");
						searchIntent.putExtra("host", curHost);
						startActivity(searchIntent);
					} else {
						Toast.makeText(PlayMusicActivity.this,
								getString(R.string.not_net_music), Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.play_home:
			Intent intentHome = new Intent(PlayMusicActivity.this,
					MainActivity.class);
			Bundle bundle = new Bundle();
			// Room and host go back as parcelables so MainActivity can restore the current zone;
			// this activity then closes.
			bundle.putParcelable("info", curRoom);
			bundle.putParcelable("host", curHost);
			intentHome.putExtras(bundle);
			startActivity(intentHome);
			finish();
			break;
		case R.id.play_set: {
			Intent intent3 = new Intent(PlayMusicActivity.this,
					PlayerSetActivity.class);
			intent3.putExtra("address", setAddress);
			intent3.putExtra("channelId", channelId);
			intent3.putExtra("hostIp", hostIp);
			intent3.putExtra("hostPort", hostPort);
			intent3.putExtra("hostType", hostType);
			// The volume handed on is the vertical seek bar's current position, not a stored
			// value.
			intent3.putExtra("voice", verticalSeekBar.getProgress());
			intent3.putExtra("bass", bassValue);
			intent3.putExtra("treble", trebleValue);
			intent3.putExtra("eqValue", eqValue);
			intent3.putExtra("musiczoneName", titleTextView.getText().toString());
			intent3.putExtra("host", curHost);
			startActivity(intent3);
			break;
		}
		case R.id.play_song_menu:
			if (Utils.isNewNetHost(hostType)) {
				if ("1".equalsIgnoreCase(curRoom.getSoundSrc())) {
					Intent intentCeilingFM = new Intent(PlayMusicActivity.this,
							CeilingFmListActivity.class);
					intentCeilingFM.putExtra("address", setAddress);
					intentCeilingFM.putExtra("hostIp", hostIp);
					intentCeilingFM.putExtra("hostPort", hostPort);
					intentCeilingFM.putExtra("host", curHost);
					startActivity(intentCeilingFM);
				} else if ("2".equalsIgnoreCase(curRoom.getSoundSrc())) {
					Intent intent = new Intent(PlayMusicActivity.this,
							MusicDirectoryActivity.class);
					intent.putExtra("address", setAddress);
					intent.putExtra("hostIp", hostIp);
					intent.putExtra("type", 2);
					intent.putExtra("name", "专辑列表");
					intent.putExtra("hostPort", hostPort);
					intent.putExtra("id", 0);
					intent.putExtra("cloudType", curRoom.getCloudType());
					intent.putExtra("host", curHost);
					startActivity(intent);
				} else if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
					Intent cloudSongs = new Intent(PlayMusicActivity.this,
							CloudSongsActivity.class);
					cloudSongs.putExtra("address", setAddress);
					cloudSongs.putExtra("hostIp", hostIp);
					cloudSongs.putExtra("hostPort", hostPort);
					cloudSongs.putExtra("host", curHost);
					cloudSongs.putExtra("cur_room", musicZoneInfo);
					startActivity(cloudSongs);
				} else if (("7".equalsIgnoreCase(curRoom.getSoundSrc()) || "84"
						.equals(qPlay)) && curHost.getIsLocalMusic() == 1) {
					Intent qMusic = new Intent(PlayMusicActivity.this,
							QplaySongsActivity.class);
					qMusic.putExtra("address", setAddress);
					qMusic.putExtra("hostIp", hostIp);
					qMusic.putExtra("hostPort", hostPort);
					qMusic.putExtra("host", curHost);
					startActivity(qMusic);
				} else if ("5".equalsIgnoreCase(curRoom.getSoundSrc())) {
					Intent searchIntent = new Intent(PlayMusicActivity.this,
							NetFmActivity.class);
					searchIntent.putExtra("currentSpecialName", "网络电台");
					searchIntent.putExtra("cloudAlbumType", "网络电台");					
					searchIntent.putExtra("address", setAddress);
					searchIntent.putExtra("hostIp", hostIp);
					searchIntent.putExtra("hostPort", hostPort);
					searchIntent.putExtra("value", "06");
					searchIntent.putExtra("host", curHost);
					startActivity(searchIntent);
				}
			} else {
				if ("2".equalsIgnoreCase(curRoom.getSoundSrc())) {
					// A "00" usb value means no storage is present, so a toast is shown instead of
					// the directory. Host types 71/7C/7D/73 get the TF-card message and all others
					// the USB message.
					if ("00".equals(usb)) {
						if (hostType.equals("71") || hostType.equals("7C") || hostType.equals("7D") || hostType.equals("73")) {
							Toast toast = Toast.makeText(PlayMusicActivity.this,
									getString(R.string.music_zone_no_tf), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else {
							Toast toast = Toast.makeText(PlayMusicActivity.this,
									getString(R.string.music_zone_no_usb), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					} else {
						Intent intent2 = new Intent(PlayMusicActivity.this,
								SpecialDirectoryActivity.class);
						intent2.putExtra("address", setAddress);
						intent2.putExtra("hostIp", hostIp);
						intent2.putExtra("hostPort", hostPort);
						intent2.putExtra("host", curHost);
						startActivity(intent2);
					}
				} else if ("1".equals(curRoom.getSoundSrc())) {
					Intent intent3 = new Intent(PlayMusicActivity.this,
							FmListActivity.class);
					intent3.putExtra("musicName", titleTextView.getText()
							.toString());
					intent3.putExtra("address", setAddress);
					intent3.putExtra("hostIp", hostIp);
					intent3.putExtra("hostPort", hostPort);
					intent3.putExtra("host", curHost);
					startActivity(intent3);
				} else if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
					if(Utils.isAndroidHost(hostType)){
						Intent cloudSongs = new Intent(PlayMusicActivity.this,
								CloudSongsActivity.class);
						cloudSongs.putExtra("address", setAddress);
						cloudSongs.putExtra("hostIp", hostIp);
						cloudSongs.putExtra("hostPort", hostPort);
						cloudSongs.putExtra("host", curHost);
						startActivity(cloudSongs);
					} else {
						Intent cloudSongs = new Intent(PlayMusicActivity.this,
								NetSpecialDirectoryActivity.class);
						cloudSongs.putExtra("address", setAddress);
						cloudSongs.putExtra("hostIp", hostIp);
						cloudSongs.putExtra("hostPort", hostPort);
						cloudSongs.putExtra("host", curHost);
						startActivity(cloudSongs);
					}
				} else if ("d".equalsIgnoreCase(curRoom.getSoundSrc())) {
					Intent cloudSongs = new Intent(PlayMusicActivity.this,
							NetSpecialDirectoryActivity.class);
					cloudSongs.putExtra("address", setAddress);
					cloudSongs.putExtra("hostIp", hostIp);
					cloudSongs.putExtra("hostPort", hostPort);
					cloudSongs.putExtra("host", curHost);
					startActivity(cloudSongs);
				} else if ("5".equalsIgnoreCase(curRoom.getSoundSrc())) {
					Intent searchIntent = new Intent(PlayMusicActivity.this,
							NetFmActivity.class);
					searchIntent.putExtra("currentSpecialName", "网络电台");
					searchIntent.putExtra("cloudAlbumType", "网络电台");					
					searchIntent.putExtra("address", setAddress);
					searchIntent.putExtra("hostIp", hostIp);
					searchIntent.putExtra("hostPort", hostPort);
					searchIntent.putExtra("value", "06");
					searchIntent.putExtra("host", curHost);
					startActivity(searchIntent);
				}else if ("7".equalsIgnoreCase(curRoom.getSoundSrc())
						&& curHost.getIsLocalMusic() == 1) {
					Intent qMusic = new Intent(PlayMusicActivity.this,
							QplaySongsActivity.class);
					qMusic.putExtra("address", setAddress);
					qMusic.putExtra("hostIp", hostIp);
					qMusic.putExtra("hostPort", hostPort);
					qMusic.putExtra("host", curHost);
					startActivity(qMusic);
				}
			}
			break;
		case R.id.party_btn:
			// The recorder is created once and reused; its ip and port are set again before each
			// talk command.
			if(recorderUtils == null){
				recorderUtils = new AudioRecordUtils(PlayMusicActivity.this, mHandler, hostIp, 0, 0);
			}
			// Answering a peer: the recorder targets the peer's IP and setTalk is sent with action
			// 1 before the speaking dialog opens.
			if (talkAction != 0) {
				recorderUtils.ip = peerIp;
				CommandUtils.setTalk(0, peerIp, peerId,
						setAddress,
						"udp://", 1,
						CommConst.SAMPLE_RATE_16,false, curHost);
				showVoiceSearchDialog();
			} else {
				showMusicZoneListDialog();
			}
			break;
		case R.id.speak_close:
			voiceSearchDialog.dismiss();

			// Recording is stopped on the UI thread only if the recorder exists and is still
			// recording.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (recorderUtils != null && recorderUtils.recording) {
						recorderUtils.stopRecord();
					}
				}
			});

			// With no chosen room the session was with the peer, so the close (action 0) goes back
			// to peerIp/peerId.
			if (speakRoom == null) {
				recorderUtils.ip = peerIp;
				CommandUtils.setTalk(0, peerIp, peerId,
						setAddress,
						"udp://", 0,
						CommConst.SAMPLE_RATE_16,false, curHost);
			} else {
				Boolean broadcaseValue = false;
				if(speakRoom != null){
					// The "all rooms" entry (No "0") switches the talk to broadcast and moves the
					// recorder to port 40000.
					if(speakRoom.getNo().equalsIgnoreCase("0")
							&& speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")){
						broadcaseValue = true;
						recorderUtils.port = 40000;
					}
					recorderUtils.ip = speakRoom.getHost().getHostIp();
					CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(),
							Integer.parseInt(speakRoom.getChannelId()),
							setAddress,
							"udp://", 0,
							CommConst.SAMPLE_RATE_16,broadcaseValue, curHost);
				} else {
					showMusicZoneListDialog();
				}
			}
			// Cleared so the next close goes to the peer unless a room is chosen again.
			speakRoom = null;
			break;
		case R.id.play_volume:
			ProtocolUtils.sendMutedMsg(hostIp, hostPort, setAddress, curHost);
			break;
		case R.id.play_sound_source:
			Intent sIntent = new Intent(PlayMusicActivity.this,
					SoundSrcActivity.class);
			sIntent.putExtra("address", setAddress);
			sIntent.putExtra("hostIp", hostIp);
			sIntent.putExtra("hostPort", hostPort);
			sIntent.putExtra("hostType", hostType);
			sIntent.putExtra("host", curHost);
			startActivity(sIntent);
			break;
		case R.id.titleBtn1:
			// Channel "00" is for button 1 and "01" for button 2. State 0 sends "03" and state 1
			// sends "04"; any other state sends nothing.
			if (channelState1 == 0) {
				CommandUtils.sendChannelState(hostIp, hostPort, "00", "03", curHost);
			} else if (channelState1 == 1) {
				CommandUtils.sendChannelState(hostIp, hostPort, "00", "04", curHost);
			}
			break;
		case R.id.titleBtn2:
			if (channelState2 == 0) {
				CommandUtils.sendChannelState(hostIp, hostPort, "01", "03", curHost);
			} else if (channelState2 == 1) {
				CommandUtils.sendChannelState(hostIp, hostPort, "01", "04", curHost);
			}
			break;
		case R.id.qplay:
			showRenderDialog();
			break;
		case R.id.play_song_collect:
			String songState;
			// Toggles the mark: an unmarked song (0) sends "01", anything else sends "00".
			if (curRoom.getIsMark() == 0) {
				songState = "01";
			} else {
				songState = "00";
			}
			ProtocolUtils.sendCollectSong(hostIp, hostPort, setAddress,
					songState, curHost);
			break;
		case R.id.download:
			// On net hosts with source "f" or "7", only new net hosts start a download; others get
			// no response.
			if(Utils.isNetHost(hostType)
					&& ("f".equalsIgnoreCase(curRoom.getSoundSrc()) || "7".equalsIgnoreCase(curRoom.getSoundSrc()))) {
				if(Utils.isNewNetHost(hostType)) {
					Toast.makeText(PlayMusicActivity.this, getString(R.string.start_download), Toast.LENGTH_SHORT).show();
					CommandUtils.setShareAdd(hostIp, hostPort,
							setAddress, "http://", curHost);
				}
			} else if("71".equals(hostType) || "7C".equals(hostType) || "7D".equals(hostType) || "73".equals(hostType)) {
				if("7".equalsIgnoreCase(curRoom.getSoundSrc()) || "84".equals(qPlay)) {
					CommandUtils.getShareInfo(hostIp, hostPort, curHost);
				}
			}
			break;
		case R.id.play_loop:
			// Any value other than 1 becomes 1, so isSingle stays 0 or 1 after the first press.
			if (isSingle == 1) {
				isSingle = 0;
			} else {
				isSingle = 1;
			}
			ProtocolUtils.sendSingleSongMsg(hostIp, hostPort, setAddress,
					isSingle, curHost);
			break;
		case R.id.play_playing:
			// Playback is local only when the host has local music and the source is exactly "7";
			// all other cases go to the host.
			if(curHost.getIsLocalMusic() == 0 || !"7".equals(curRoom.getSoundSrc())) {
				ProtocolUtils.sendPlayPauseMsg(hostIp, hostPort, setAddress, curHost);
			} else {
				if(application.isLocalPlaying == 1) {
					pauseMusic();
				}else {
					resumeMusic();
				}
			}
			break;
		case R.id.play_next:
			// The cached cover URL is cleared so the next track's picture is not mixed up with the
			// old one.
			application.currentMusicPicUrl = null;
			if(curHost.getIsLocalMusic() == 0 || !"7".equals(curRoom.getSoundSrc())) {
				// On the host path both timer and task are dropped; progress is assumed to come
				// back from the host.
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (myTimeTask != null) {
					myTimeTask.cancel();
					myTimeTask = null;
				}
				ProtocolUtils.sendPreNextSongMsg(hostIp, hostPort,
						setAddress, 1, curHost);
			} else {
				// On the local path only the task is cancelled, and progress is reset to 0/0
				// before the next local track starts.
				if (myTimeTask != null) {
					myTimeTask.cancel();
					myTimeTask = null;
				}
				progressBar.setMax(0);
				progressBar.setProgress(0);
				playedTime = 0;
				playNextMusic();
			}
			break;
		case R.id.play_prev:
			application.currentMusicPicUrl = null;
			// Same as next, but direction 0 asks the host for the previous song.
			if(curHost.getIsLocalMusic() == 0 || !"7".equals(curRoom.getSoundSrc())) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (myTimeTask != null) {
					myTimeTask.cancel();
					myTimeTask = null;
				}
				ProtocolUtils.sendPreNextSongMsg(hostIp, hostPort,
						setAddress, 0, curHost);
			} else {
				if (myTimeTask != null) {
					myTimeTask.cancel();
					myTimeTask = null;
				}
				progressBar.setMax(0);
				progressBar.setProgress(0);
				playedTime = 0;
				playPreMusic();
			}
			break;
		default:
			break;
		}
	}

}
