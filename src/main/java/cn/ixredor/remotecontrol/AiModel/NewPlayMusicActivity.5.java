package cn.ixredor.remotecontrol.AiModel;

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
import cn.ixredor.remotecontrol.CeilingFmListActivity;
import cn.ixredor.remotecontrol.CloudSongsActivity;
import cn.ixredor.remotecontrol.FmListActivity;
import cn.ixredor.remotecontrol.MainActivity;
import cn.ixredor.remotecontrol.MusicDirectoryActivity;
import cn.ixredor.remotecontrol.NetFmActivity;
import cn.ixredor.remotecontrol.NetSpecialDirectoryActivity;
import cn.ixredor.remotecontrol.NetSpecialSongsActivity;
import cn.ixredor.remotecontrol.PlayerSetActivity;
import cn.ixredor.remotecontrol.QplaySongsActivity;
import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.SearchSongs4Y4Activity;
import cn.ixredor.remotecontrol.SoundSrcActivity;
import cn.ixredor.remotecontrol.SpecialDirectoryActivity;
import cn.ixredor.remotecontrol.IxredorApplication;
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
 * Player screen for one music zone. Each button sends a protocol command to the zone's host or
 * opens a list screen, and the choice is driven by hostType, the room's sound source code and, for
 * local files, the host's isLocalMusic flag.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class NewPlayMusicActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, IConstants {
	private ImageView speakVolumnImg;//通话输出音量
	private VerticalSeekBar verticalSeekBar;

	private SeekBar progressBar;
	private Toast toast;
	private String usb;

	private String hostIp = "";
	private int hostPort;

	private String setAddress;
	private int channelId;

	private MusicZoneInfo musicZoneInfo;

	private TextView titleTextView;

	private String hostType;
	private String qPlay;
	private int channelState1, channelState2;

	private int bassValue, trebleValue;// 低音，高音值
	private String eqValue;// eq值
	private int playedTime;
	private int isSingle;

	private AlertDialog voiceSearchDialog;//语音搜索

	private int talkAction = 0;//对讲动作
	private int peerId = 0;//对方通道ID
	private String peerIp = null;//对方IP

	private AudioRecordUtils recorderUtils;
	private Timer timer;
	private MyTimeTask myTimeTask;
	private SearchHostInfo curHost;
	private IxredorApplication application;
	private MusicZoneInfo speakRoom;
	private MusicZoneInfo curRoom;

	// Maps a volume reading to one of four icons after dividing by 10. For example, 0.5 gives 0.05
	// and shows little, 3 gives 0.3 and shows mid, and 6 or more shows big. Negative readings also
	// fall under little.
	private void updateVolumn(double volumn) {
		double tempVolumn = volumn / 10;
		if(tempVolumn<0.1){
			speakVolumnImg.setImageResource(R.drawable.little);
		}
		if (tempVolumn >= 0.1 && tempVolumn < 0.3) {
			speakVolumnImg.setImageResource(R.drawable.small);
		} else if (tempVolumn >= 0.3 && tempVolumn < 0.6) {
			speakVolumnImg.setImageResource(R.drawable.mid);
		} else if (tempVolumn >= 0.6) {
			speakVolumnImg.setImageResource(R.drawable.big);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent3;
		switch (v.getId()) {
		case R.id.download: // 下载
			// A net host playing source f or 7 takes this branch even when it is not a new net
			// host. In that case nothing is sent, and the 71/7C/7D/73 branch below is never tried.
			if (Utils.isNetHost(hostType)&&("f".equalsIgnoreCase(curRoom.getSoundSrc())||"7".equalsIgnoreCase(curRoom.getSoundSrc()))) {
				if (Utils.isNewNetHost(hostType)) {
					Toast.makeText(NewPlayMusicActivity.this,
							getString(R.string.start_download), Toast.LENGTH_SHORT)
							.show();
					CommandUtils.setShareAdd(hostIp, hostPort, setAddress,
							"http://", curHost);
				}
			}else if(("71".equals(hostType)||"7C".equals(hostType)||"7D".equals(hostType)||"73".equals(hostType))&&("7".equalsIgnoreCase(curRoom.getSoundSrc())||"84".equals(qPlay))){
				CommandUtils.getShareInfo(hostIp, hostPort, curHost);
			}
			break;
		case R.id.left_btn:
			finish();
			overridePendingTransition(R.anim.show_from_left2right,
					R.anim.dismiss_from_left2right);
			break;
		case R.id.party_btn:
			// 对话
			if(recorderUtils==null){
				// Created once and reused by later talk actions. Its ip and port are overwritten
				// before each setTalk call.
				recorderUtils = new AudioRecordUtils(NewPlayMusicActivity.this,mHandler,hostIp,0,0);
			}
			// A nonzero talkAction means the stored peerIp and peerId are used directly. Otherwise
			// the user must first pick a zone from the list.
			if (talkAction != 0) {
				recorderUtils.ip=peerIp;
				CommandUtils.setTalk(0, peerIp, peerId, setAddress, "udp://",
						1, CommConst.SAMPLE_RATE_16, false, curHost);
				showVoiceSearchDialog();
			} else {
				// 获取在线列表
				showMusicZoneListDialog();
			}
			break;
		case R.id.right_btn:
			Intent intentSearch;
			// Host checks run in this order: new net host, Android host with cloud type 1, net
			// hostType, then the application-wide hostType as a fallback. A host matching an
			// earlier check never reaches a later one.
			if (Utils.isNewNetHost(hostType)) {
				if (curRoom.getCloudType() == 1) {
					if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
						intentSearch = new Intent(
								NewPlayMusicActivity.this,
								SearchSongs4Y4Activity.class);
						intentSearch.putExtra("currentSpecialName", "搜索");
						intentSearch.putExtra("address", setAddress);
						intentSearch.putExtra("hostIp", hostIp);
						// This screen is given CommConst.SERVER_PORT, not hostPort, and reads
						// "address". NetSpecialSongsActivity reads "setAddress" instead, so keep
						// each key matched to its target screen.
						intentSearch.putExtra("hostPort",
								CommConst.SERVER_PORT);
						intentSearch.putExtra("host", (SearchHostInfo) curHost);
						startActivity(intentSearch);
						break;
					} else if ("1".equalsIgnoreCase(curRoom.getSoundSrc())){
						// Source 1 starts a search on the host and stays on this screen. Only a
						// toast reports it.
						ProtocolUtils.getCeilingFmSearchStart(hostIp, hostPort, setAddress, curHost);
						Toast.makeText(NewPlayMusicActivity.this, getString(R.string.Searching), Toast.LENGTH_LONG).show();
						break;
					}
						// Any source other than f or 1 only shows a toast.
						Toast.makeText(NewPlayMusicActivity.this, getString(R.string.not_net_music), Toast.LENGTH_LONG).show();
						break;
				} else {
					if ("1".equalsIgnoreCase(curRoom.getSoundSrc())){
						ProtocolUtils.getCeilingFmSearchStart(hostIp, hostPort, setAddress, curHost);
						Toast.makeText(NewPlayMusicActivity.this, getString(R.string.Searching), Toast.LENGTH_LONG).show();
						break;
					}else if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
						Intent tmpIntent = new Intent(
								NewPlayMusicActivity.this,
								NetSpecialSongsActivity.class);
						tmpIntent.putExtra("fromDir", 4);
						tmpIntent.putExtra("currentSpecialName", "搜索");
						tmpIntent.putExtra("cloudAlbumType", "搜索");
						tmpIntent.putExtra("setAddress", setAddress);
						tmpIntent.putExtra("hostIp", hostIp);
						tmpIntent.putExtra("hostPort", hostPort);
						tmpIntent.putExtra("value", "06");
						tmpIntent.putExtra("host", (SearchHostInfo) curHost);
						startActivity(tmpIntent);
						break;
						}
					Toast.makeText(NewPlayMusicActivity.this, getString(R.string.not_net_music), Toast.LENGTH_LONG).show();
						break;
				}
			} else if (Utils.isAndroidHost(hostType)
					&& (curRoom.getCloudType() == 1)
					&& "f".equalsIgnoreCase(curRoom.getSoundSrc())) {
				Intent intent = new Intent(NewPlayMusicActivity.this,
						SearchSongs4Y4Activity.class);
				intent.putExtra("currentSpecialName", "搜索");
				intent.putExtra("address", setAddress);
				intent.putExtra("hostIp", hostIp);
				intent.putExtra("hostPort", CommConst.SERVER_PORT);
				intent.putExtra("host",(SearchHostInfo) curHost);
				startActivity(intent);
			} else if (Utils.isNetHost(hostType)) {
				if ("1".equalsIgnoreCase(curRoom.getSoundSrc())) {
					ProtocolUtils.getCeilingFmSearchStart(hostIp, hostPort, setAddress, curHost);
					Toast.makeText(NewPlayMusicActivity.this, getString(R.string.Searching), Toast.LENGTH_LONG).show();
					break;
				} else if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
					Intent tmpIntent = new Intent(NewPlayMusicActivity.this,
							NetSpecialSongsActivity.class);
					tmpIntent.putExtra("fromDir", 4);
					tmpIntent.putExtra("currentSpecialName", "搜索");
					tmpIntent.putExtra("cloudAlbumType", "搜索");
					tmpIntent.putExtra("setAddress", setAddress);
					tmpIntent.putExtra("hostIp", hostIp);
					tmpIntent.putExtra("hostPort", hostPort);
					tmpIntent.putExtra("value", "06");
					tmpIntent.putExtra("host", (SearchHostInfo) curHost);
					startActivity(tmpIntent);
					break;
				}
				Toast.makeText(NewPlayMusicActivity.this, getString(R.string.not_net_music), Toast.LENGTH_LONG).show();
				break;				
			} else if (Utils.isNetHost(application.hostType)) {
				if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
					Intent tmpIntent = new Intent(NewPlayMusicActivity.this,
							NetSpecialSongsActivity.class);
					tmpIntent.putExtra("fromDir", 4);
					tmpIntent.putExtra("currentSpecialName", "搜索");
					tmpIntent.putExtra("cloudAlbumType", "搜索");
					tmpIntent.putExtra("setAddress", setAddress);
					tmpIntent.putExtra("hostIp", hostIp);
					tmpIntent.putExtra("hostPort", hostPort);
					tmpIntent.putExtra("value", "06");
					tmpIntent.putExtra("host", (SearchHostInfo) curHost);
					startActivity(tmpIntent);
					break;
				}
				Toast.makeText(NewPlayMusicActivity.this, getString(R.string.not_net_music), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.qplay: // 渲染器
			showRenderDialog();
			break;
		case R.id.play_song_menu: // 播放列表
			if (Utils.isNewNetHost(hostType)) {
				if ("1".equalsIgnoreCase(curRoom.getSoundSrc())) { // fm
					intent3 = new Intent(NewPlayMusicActivity.this,
							CeilingFmListActivity.class);
					intent3.putExtra("address", setAddress);
					intent3.putExtra("hostIp", hostIp);
					intent3.putExtra("hostPort", hostPort);
					intent3.putExtra("host", (SearchHostInfo) curHost);
					startActivity(intent3);
				} else if ("2".equalsIgnoreCase(curRoom.getSoundSrc())) { // usb
					intent3 = new Intent(NewPlayMusicActivity.this,
							MusicDirectoryActivity.class);
					intent3.putExtra("address", setAddress);
					intent3.putExtra("hostIp", hostIp);
					intent3.putExtra("type", 2);
					intent3.putExtra("name", "专辑列表");
					intent3.putExtra("hostPort", hostPort);
					intent3.putExtra("id", 0);
					intent3.putExtra("cloudType", curRoom.getCloudType());
					intent3.putExtra("host", (SearchHostInfo) curHost);
					startActivity(intent3);
				} else if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) { // 网络音乐
					intent3 = new Intent(NewPlayMusicActivity.this,
							CloudSongsActivity.class);
					intent3.putExtra("address", setAddress);
					intent3.putExtra("hostIp", hostIp);
					intent3.putExtra("hostPort", hostPort);
					intent3.putExtra("host", (SearchHostInfo) curHost);
					intent3.putExtra("cur_room", musicZoneInfo);
					startActivity(intent3);
				} else if (("7".equalsIgnoreCase(curRoom
						.getSoundSrc()) || "84".equals(qPlay))
						&& curHost.getIsLocalMusic() == 1) { // 家庭音乐库
						Intent in = new Intent(NewPlayMusicActivity.this,
								QplaySongsActivity.class);
						in.putExtra("address", setAddress);
						in.putExtra("hostIp", hostIp);
						in.putExtra("hostPort", hostPort);
						in.putExtra("host", (SearchHostInfo) curHost);
						startActivity(in);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
				} else if ("5".equalsIgnoreCase(curRoom
						.getSoundSrc())) {
						Intent intentSearch1 = new Intent(
								NewPlayMusicActivity.this,
								NetFmActivity.class);
						intentSearch1.putExtra("currentSpecialName", "网络电台");
						intentSearch1.putExtra("cloudAlbumType", "网络电台");
						intentSearch1.putExtra("address", setAddress);
						intentSearch1.putExtra("hostIp", hostIp);
						intentSearch1.putExtra("hostPort", hostPort);
						intentSearch1.putExtra("value", "06");
						intentSearch1.putExtra("host", (SearchHostInfo) curHost);
						startActivity(intentSearch1);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
			} else {
				if ("2".equalsIgnoreCase(curRoom.getSoundSrc())) { // usb
					// "00" for usb is treated as no storage present. Hosts 71, 7C, 7D and 73
					// report a missing TF card, and all others report a missing USB drive.
					if ("00".equals(usb)) {
						if(hostType.equals("71")||hostType.equals("7C")||hostType.equals("7D")||hostType.equals("73")){
							Toast toast = Toast.makeText(
									NewPlayMusicActivity.this,
									getString(R.string.music_zone_no_tf),
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}else{
							Toast toast = Toast.makeText(
									NewPlayMusicActivity.this,
									getString(R.string.music_zone_no_usb),
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					} else {
						intent3 = new Intent(NewPlayMusicActivity.this,
								SpecialDirectoryActivity.class);
						intent3.putExtra("address", setAddress);
						intent3.putExtra("hostIp", hostIp);
						intent3.putExtra("hostPort", hostPort);
						intent3.putExtra("host",
								(SearchHostInfo) curHost);
						startActivity(intent3);
					}
				} else if ("1".equals(curRoom.getSoundSrc())) { // fm
					intent3 = new Intent(NewPlayMusicActivity.this,
							FmListActivity.class);

					intent3.putExtra("musicName", titleTextView.getText()
							.toString());
					intent3.putExtra("address", setAddress);
					intent3.putExtra("hostIp", hostIp);
					intent3.putExtra("hostPort", hostPort);
					intent3.putExtra("host", (SearchHostInfo) curHost);
					startActivity(intent3);
				} else if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) { // 网络音乐
					if (Utils.isAndroidHost(hostType)) {
						intent3 = new Intent(NewPlayMusicActivity.this,
								CloudSongsActivity.class);
						intent3.putExtra("address", setAddress);
						intent3.putExtra("hostIp", hostIp);
						intent3.putExtra("hostPort", hostPort);
						intent3.putExtra("host",
								(SearchHostInfo) curHost);
						startActivity(intent3);
					} else {
						intentSearch = new Intent(NewPlayMusicActivity.this,
								NetSpecialDirectoryActivity.class);
						intentSearch.putExtra("address", setAddress);
						intentSearch.putExtra("hostIp", hostIp);
						intentSearch.putExtra("hostPort", hostPort);
						intentSearch.putExtra("host",
								(SearchHostInfo) curHost);
						startActivity(intentSearch);
					}
				} else if ("d".equalsIgnoreCase(curRoom.getSoundSrc())) { // dlna
					intentSearch = new Intent(NewPlayMusicActivity.this,
							NetSpecialDirectoryActivity.class);
					intentSearch.putExtra("address", setAddress);
					intentSearch.putExtra("hostIp", hostIp);
					intentSearch.putExtra("hostPort", hostPort);
					intentSearch.putExtra("host", (SearchHostInfo) curHost);
					startActivity(intentSearch);
				} else if ("5".equalsIgnoreCase(curRoom
						.getSoundSrc())) {
					Intent intentSearch1 = new Intent(
							NewPlayMusicActivity.this,
							NetFmActivity.class);
					intentSearch1.putExtra("currentSpecialName", "网络电台");
					intentSearch1.putExtra("cloudAlbumType", "网络电台");
					intentSearch1.putExtra("address", setAddress);
					intentSearch1.putExtra("hostIp", hostIp);
					intentSearch1.putExtra("hostPort", hostPort);
					intentSearch1.putExtra("value", "06");
					intentSearch1.putExtra("host", (SearchHostInfo) curHost);
					startActivity(intentSearch1);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				} else if ("7".equalsIgnoreCase(curRoom
						.getSoundSrc())
						&& curHost.getIsLocalMusic() == 1) {
						Intent in = new Intent(NewPlayMusicActivity.this,
								QplaySongsActivity.class);
						in.putExtra("address", setAddress);
						in.putExtra("hostIp", hostIp);
						in.putExtra("hostPort", hostPort);
						in.putExtra("host", (SearchHostInfo) curHost);
						startActivity(in);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
				} 
				// Runs after every branch of the older-host path, including the toast-only ones
				// and branches that have already set the same animation.
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
			break;
		case R.id.play_sound_source:
			Intent srcIntent = new Intent(NewPlayMusicActivity.this,
					SoundSrcActivity.class);
			srcIntent.putExtra("address", setAddress);
			srcIntent.putExtra("hostIp", hostIp);
			srcIntent.putExtra("hostPort", hostPort);
			srcIntent.putExtra("hostType", hostType);
			srcIntent.putExtra("host", curHost);
			startActivity(srcIntent);
			break;
		case R.id.music_menu:
			showDialog();
			break;
		case R.id.play_home:
			intent3 = new Intent(NewPlayMusicActivity.this,
					MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", curRoom);
			bundle.putParcelable("host", (SearchHostInfo) curHost);
			intent3.putExtras(bundle);
			startActivity(intent3);
			finish();
			break;
		case R.id.play_playing: // 播放、暂停
			// Files played by this app are paused or resumed locally using
			// application.isLocalPlaying. Every other case sends a toggle to the host.
			if (curHost.getIsLocalMusic() != 0 && "7".equals(curRoom.getSoundSrc())) {
				if (application.isLocalPlaying == 1) {
					pauseMusic();
				} else {
					resumeMusic();
				}
			} else
				ProtocolUtils.sendPlayPauseMsg(hostIp, hostPort, setAddress, curHost);
			break;
		case R.id.play_song_collect: // 收藏
			String type;
			// Flips the stored mark state. An unmarked song is sent "01" and a marked one is sent
			// "00".
			if (curRoom.getIsMark() == 0){
				type = "01";
			} else
				type = "00";
			ProtocolUtils.sendCollectSong(hostIp, hostPort, setAddress, type, curHost);
			break;
		case R.id.play_set: // 设置
			Intent intent4 = new Intent(NewPlayMusicActivity.this,
					PlayerSetActivity.class);
			intent4.putExtra("address", setAddress);
			intent4.putExtra("channelId", channelId);
			intent4.putExtra("hostIp", hostIp);
			intent4.putExtra("hostPort", hostPort);
			intent4.putExtra("hostType", hostType);
			intent4.putExtra("voice", verticalSeekBar.getProgress());
			intent4.putExtra("bass", bassValue);
			intent4.putExtra("treble", trebleValue);
			intent4.putExtra("eqValue", eqValue);
			intent4.putExtra("musiczoneName", titleTextView.getText()
					.toString());
			intent4.putExtra("host", curHost);
			startActivity(intent4);
			break;
		case R.id.play_volume:
			ProtocolUtils.sendMutedMsg(hostIp, hostPort, setAddress, curHost);
			break;
		case R.id.play_loop:
			// The new value is sent as is. Any value other than 1 becomes 1.
			if (isSingle == 1) {
				isSingle = 0;
			} else {
				isSingle = 1;
			}
			ProtocolUtils.sendSingleSongMsg(hostIp, hostPort, setAddress, isSingle, curHost);
			break;
		case R.id.play_next:
			// Cleared before the track changes in both the local and the remote path.
			application.currentMusicPicUrl = null;
			if (curHost.getIsLocalMusic() != 0 && "7".equals(curRoom.getSoundSrc())) {
				if (myTimeTask != null) {
					myTimeTask.cancel();
					myTimeTask = null;
				}
				// Local playback resets the progress bar and the counter before moving on. The
				// remote path only stops the timers and waits for the host.
				progressBar.setMax(0);
				progressBar.setProgress(0);
				playedTime = 0;
				playNextMusic();
			} else {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (myTimeTask != null) {
					myTimeTask.cancel();
					myTimeTask = null;
				}
				// The fourth argument selects the direction. It is 1 here for next and 0 in
				// play_prev.
				ProtocolUtils.sendPreNextSongMsg(hostIp, hostPort, setAddress, 1, curHost);
			}
			break;
		case R.id.play_prev:
			application.currentMusicPicUrl = null;
			if (curHost.getIsLocalMusic() != 0 && "7".equals(curRoom.getSoundSrc())) {
				if (myTimeTask != null) {
					myTimeTask.cancel();
					myTimeTask = null;
				}
				progressBar.setMax(0);
				progressBar.setProgress(0);
				playedTime = 0;
				playPreMusic();
			} else {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (myTimeTask != null) {
					myTimeTask.cancel();
					myTimeTask = null;
				}
				ProtocolUtils.sendPreNextSongMsg(hostIp, hostPort, setAddress, 0, curHost);
			}
			break;

		case R.id.speak_close://语音取消
			voiceSearchDialog.dismiss();
			// Stopping the recorder is posted to the UI thread. The setTalk below is sent without
			// waiting for it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 停止录音
					if (recorderUtils != null && recorderUtils.recording)
						recorderUtils.stopRecord();
				}
			});
			// With no zone chosen, the talk with the stored peer is closed. Otherwise the call
			// targets the chosen zone's host and channel.
			if(speakRoom ==null){
				recorderUtils.ip=peerIp;
				CommandUtils.setTalk(0, peerIp, peerId, setAddress, "udp://",
						0, CommConst.SAMPLE_RATE_16, false, curHost);
			}else{			
				Boolean broadcaseValue = false;
				if(speakRoom!=null){
					// Zone number "0" named "所有房间" is treated as all rooms. This sets the
					// broadcast flag and moves the recorder to port 40000, which stays set on the
					// reused recorder.
					if(speakRoom.getNo().equalsIgnoreCase("0")&&
							speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")){
							broadcaseValue = true;
							recorderUtils.port=40000;
					}
					recorderUtils.ip=speakRoom.getHost().getHostIp();
					CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(),
							Integer.parseInt(speakRoom.getChannelId()), setAddress, "udp://", 0,CommConst.SAMPLE_RATE_16, broadcaseValue, curHost);
				}else {
					showMusicZoneListDialog();
				}
			}
			// Cleared so that the next close falls back to the stored peer unless a zone is picked
			// again.
			speakRoom=null;
			break;
		case R.id.titleBtn1:
			// State 0 sends "03" and state 1 sends "04". Any other state sends nothing. Channel
			// "00" belongs to this button and "01" to titleBtn2.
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
		}
	}
}
