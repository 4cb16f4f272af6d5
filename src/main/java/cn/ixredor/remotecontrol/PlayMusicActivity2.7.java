/*
 * Turns broadcasts about the current music zone into handler messages and keeps the zone's
 * playback state in step, and it also loads the device's local tracks into the application's music
 * list. The inner receiver reads each action and its extras, filters by the current host's IP,
 * uuid or channel, updates curHost, curRoom and shared application fields, then posts a numbered
 * message to mHandler. The inner AsyncTask queries local music off the UI thread and converts the
 * results into Music objects on the UI thread.
 */
package cn.ixredor.remotecontrol;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.ixredor.remotecontrol.activity.HomeActivity;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.ToastUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.dlna.bean.MusicInfo;
import cn.ixredor.remotecontrol.dlna.dlna.device.DmrDevice;
import cn.ixredor.remotecontrol.dlna.util.IConstants;
import cn.ixredor.remotecontrol.dlna.util.MusicLoader;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.Music;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorEngine;
import cn.ixredor.remotecontrol.weight.BaseActivity;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class PlayMusicActivity2 extends BaseActivity implements View.OnClickListener, IConstants {

	// Host this screen controls; incoming IP and uuid extras are matched against it to decide
	// whether a broadcast applies here.
	private SearchHostInfo curHost;
	// Zone whose collect flag and sound source the receiver reads; collect, SD-card, special-close
	// and closed events dereference it, so it must be set before they arrive.
	private MusicZoneInfo curRoom;
	// Receives the two I7 channel states parsed from channel broadcasts.
	private MusicZoneInfo musicZoneInfo;

	private IxredorApplication application;
	private String qPlay;

	// Mirrored into application.currentPlayPosition whenever a QPlay broadcast arrives.
	private int playPosition;// 获取当前播放位置
	private int channelState1, channelState2;
	private DmrDevice curDmrDevice;// DLNA 音乐播放相关

	// hostIp defaults to "" rather than null, so the currentIp.equals(hostIp) checks below compare
	// two strings.
	private String setAddress, hostIp = "";

	// Reset to 1 whenever the media list is re-requested from offset 0.
	private int pageNum;

	private List<MusicInfo> localMusicList = new ArrayList<MusicInfo>();

	private String hostType;

	private int hostPort;

	// Cleared to 0 together with the "00:00" label on a restart broadcast.
	private int playedTime;

	private TextView playTime;


	// Dispatches on the intent action; most branches only forward data to mHandler under a numeric
	// what code, while host-removal and network-failure branches finish the activity directly.
	private class MusicPlayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.MUSIC_PLAY_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();

				// An "info" extra takes precedence, so soundSrc1 and the ceiling search flag are
				// only read when it is absent.
				if ((bundle != null) && (bundle.containsKey("info"))) {
					MusicZoneInfo info = (MusicZoneInfo) bundle
							.getParcelable("info");
					if (info != null) {
						if (bundle.containsKey("uuid")) {
							String uuid = bundle.getString("uuid");
							// Drops the first two characters of the uuid, e.g. "abC1" becomes
							// "C1"; the collect branch strips uuids the same way before comparing.
							info.setNo(uuid.substring(2));
						}
						Message msg = mHandler.obtainMessage(20);
						msg.obj = info;
						mHandler.sendMessage(msg);
					}
				}else if((bundle != null) && (bundle.containsKey("soundSrc1"))){
					String soundSrc1 =bundle.getString("soundSrc1");
					Message msg = mHandler.obtainMessage(5);
					msg.obj= soundSrc1;
					mHandler.sendMessage(msg);
				}
				else if((bundle != null) && (bundle.containsKey("ceilingfmSearchStartRecv"))){
					Message msg = mHandler.obtainMessage(14);
					mHandler.sendMessage(msg);
				}
			} else if (Constant.MUSIC_PLAY_FINISH_RECEIVER.equals(action)) {
				Message msg = mHandler.obtainMessage(2);
				msg.obj = "";
				mHandler.sendMessage(msg);
			}
			else if (Constant.MUSIC_PLAY_COLLECT_RECEIVER.equals(action)) {
				try{
					Bundle bundle = intent.getExtras();
					// A non-numeric collectFlag makes parseInt throw; the catch below reports
					// that, like any other failure here, as a collect-failed toast.
					if((bundle != null) && (bundle.containsKey("collectFlag"))) {
						if (bundle.containsKey("uuid")) {
							String uuid = bundle.getString("uuid");
							// Matched by uuid, ignoring case, when one is supplied, otherwise by
							// host IP; message 13 is still sent even when neither matches.
							if(curRoom.getNo().equalsIgnoreCase(uuid.substring(2))){
								curRoom.setIsMark(Integer.parseInt(bundle.getString("collectFlag")));
							}
						} else {
							if((bundle.containsKey("Ip"))&&(curHost.getHostIp().equalsIgnoreCase(bundle.getString("Ip")))) {
								curRoom.setIsMark(Integer.parseInt(bundle.getString("collectFlag")));
							}
						}
						Message msg = mHandler.obtainMessage(13);
						msg.obj=bundle.getString("collectFlag");
						mHandler.sendMessage(msg);
					}
				}catch(Exception e){
					e.printStackTrace();
					ToastUtils.showToast("收藏失败");
				}
			} else if (Constant.MUSIC_ZONE_REFRESH_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();

				if ((bundle != null) && (bundle.containsKey("hostIP"))) {
					String removeHostIP = bundle.getString("hostIP");
					// TextUtils.equals tolerates a null extra, and only the loss of this screen's
					// own host closes it.
					if (TextUtils.equals(hostIp, removeHostIP)) {
						ToastUtils.showToast("当前主机已掉线...");
						finish();
					}
				}
			} else if (Constant.TCP_USER_SYSTEM_ERROR_RECEIVER.equals(action)) {
				String data = intent.getExtras().getString("data");
				Message msg = mHandler.obtainMessage(28);
				msg.obj = data;
				mHandler.sendMessage(msg);
			} else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				// Sets the engine's static close flag before returning to the home screen.
				IxredorEngine.close = true;
				Intent intent1 = new Intent(PlayMusicActivity2.this, HomeActivity.class);
				startActivity(intent1);
				finish();
			} else if (Constant.MUSIC_PLAY_RESTART_RECEIVER.equals(action)) {
				playedTime = 0;
				playTime.setText("00:00");
			} else if (Constant.MUSIC_PLAY_SDCARD_RECEIVER.equals(action)) {
				// Only a sound source of exactly "2" produces the SD-card toast.
				if (curRoom.getSoundSrc().equals("2")) {
					ToastUtils.showToast(getString(R.string.play_music_No_SD_Play));
				}
			} else if ("cn.ixredor.musicplayer.PlayActivity.PlayCloudReceiver".equals(action)) {
				Bundle bundle = intent.getExtras();
				MusicZoneInfo music = new MusicZoneInfo();
				music.setMusicName(bundle.getString("MusicName"));
				// A non-empty picture URL is stored; a missing or empty one becomes null, so
				// readers only need a null check.
				if (bundle.getString("MusicPic") != null) {
					if (bundle.getString("MusicPic").length() > 0) {
						application.currentMusicPicUrl = bundle.getString("MusicPic");
					} else {
						application.currentMusicPicUrl = null;
					}
				} else {
					application.currentMusicPicUrl = null;
				}
				Message msg = mHandler.obtainMessage(12);
				msg.obj = music;
				mHandler.sendMessage(msg);
			} else if ("cn.ixredor.musicplayer.PlayActivity.PlayQplayReceiver".equals(action)) {
				Bundle bundle = intent.getExtras();
				Message msg = mHandler.obtainMessage(18);
				// Bundle.getInt yields 0 when the key is absent, so a missing position resets the
				// stored position to 0.
				playPosition = bundle.getInt("PlayPosition");
				application.currentPlayPosition = playPosition;
				mHandler.sendMessage(msg);
			}
			else if (Constant.I7_CHANNEL_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				Message msg = mHandler.obtainMessage(30);
				try{
				// If either value fails to parse, message 30 is not sent, though channelState1 may
				// already hold the new value.
				channelState1 = Integer.parseInt(bundle.getString("channel1"));
				channelState2 = Integer.parseInt(bundle.getString("channel2"));
				musicZoneInfo.setI7ChannelState1(channelState1);
				musicZoneInfo.setI7ChannelState2(channelState2);
				mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				if ((bundle != null) && (bundle.containsKey("Ip"))) {
					// The AP list is wrapped as JSON with msg, Ip, optional numeric ChannelId and
					// uuid; e.g. ChannelId "3" is stored as 3.
					if ((bundle != null) && (bundle.containsKey("wifiApList"))) {
						String wifiApList = bundle.getString("wifiApList");
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("msg", wifiApList);
							if (bundle.containsKey("Ip")) {
								jsonObject.put("Ip", bundle.getString("Ip"));
							}
							// A ChannelId containing f or F returns at once, so no message is sent
							// for it.
							if(bundle.containsKey("ChannelId")&&(bundle.getString("ChannelId").contains("f")||bundle.getString("ChannelId").contains("F"))){
								//通道为 f 或者 F 时不处理
								return;
							}else{
								if (bundle.containsKey("ChannelId")&&!bundle.getString("ChannelId").contains("f")&&!bundle.getString("ChannelId").contains("F")) {
									jsonObject.put("ChannelId", Integer.parseInt(bundle.getString("ChannelId")));
								}
								if (bundle.containsKey("uuid")) {
									Log.d("PlayMusicActivity2", "onReceive: " + bundle.getString("uuid"));
									jsonObject.put("uuid", bundle.getString("uuid"));
								}
								// If a JSONException occurs first, the raw list string is
								// forwarded instead.
								wifiApList =jsonObject.toString();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg = mHandler.obtainMessage(16);
						msg.obj = wifiApList;
						mHandler.sendMessage(msg);
					} else if ((bundle != null) && (bundle.containsKey("qPlay"))) {
						String qPlay = bundle.getString("qPlay");
						Message msg = mHandler.obtainMessage(17);
						msg.obj = qPlay;
						mHandler.sendMessage(msg);
					}
				}
			}else if(Constant.SPECIAL_CLOSE_RECEIVER.equals(action)){
				Bundle bundle = intent.getExtras();
				String currentIp = "";
				if ((bundle != null) && (bundle.containsKey("hostIp"))) {
					currentIp = bundle.getString("hostIp");
				}
				// Re-requests the first 10 entries of the play list whichever host sent the
				// broadcast.
				pageNum = 1;
				CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort,curHost);
				// Local playing stays on only if the IP matches and the host type is outside the
				// listed types and Y hosts or the sound source is "7"; e.g. hostType "71" with
				// source "3" takes the else branch and stops playback even for a matching IP.
				if (((!"71".equalsIgnoreCase(hostType) && !"7C".equalsIgnoreCase(hostType)
						&& !"7D".equalsIgnoreCase(hostType) && !"0F".equalsIgnoreCase(hostType)
						&& !"73".equalsIgnoreCase(hostType) && !Utils.isYHost(hostType))
						|| (curRoom.getSoundSrc() != null && curRoom.getSoundSrc().equalsIgnoreCase("7")))
						&& currentIp.equals(hostIp)) {
					application.isLocalPlaying = 1;
				}else{
					application.isLocalPlaying = 0;
					curHost.setIsLocalMusic(0);
					stopMusic();
					curDmrDevice=null;
					application.curDmrDevice = null;
					application.isSupportLocalMusic = 0;
				}
				Message msg = mHandler.obtainMessage(22);
				mHandler.sendMessage(msg);
			}else if(Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)){
				Bundle bundle = intent.getExtras();
				if ((bundle != null) && (bundle.containsKey("info"))) {
					MusicZoneInfo info = (MusicZoneInfo) bundle.getParcelable("info");
					String uuid = null;
					if(bundle.containsKey("uuid")){
						uuid = bundle.getString("uuid");
					}
					// Matches the current host by IP when no uuid is given, otherwise by uuid
					// ignoring case, and in both cases the channel must equal the host address.
					if(((uuid == null && info.getHostIP().equals(curHost.getHostIp())) || (uuid != null && uuid.equalsIgnoreCase(curHost.getUuid()))) && ( info.getChannelId().equals(curHost.getAddress())) ){
						Message msg = mHandler.obtainMessage(21);
						mHandler.sendMessage(msg);
					}
				}
			}else if(Constant.CEILING_STOP_QPLAY_RECEIVER.equals(action)){
				Bundle bundle = intent.getExtras();
				String currentIp = "";
				pageNum=1;
				CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort,curHost);
				if ((bundle != null) && (bundle.containsKey("hostIp"))) {
					currentIp = bundle.getString("hostIp");
				}
				// Unlike the special-close branch, local state is torn down only when the IP
				// matches; otherwise it is left unchanged.
				if (currentIp.equals(hostIp)) {
                    application.isLocalPlaying = 0;
                    curHost.setIsLocalMusic(0);
                    stopMusic();
                    curDmrDevice = null;
                    application.curDmrDevice = null;
                    application.isSupportLocalMusic = 0;
                }
			}
		}
	}


	// Scans local audio through MusicLoader and publishes it as Music objects to the application.
	class LoadAsyncTask extends AsyncTask<Void, Integer, List<MusicInfo>> {

		@Override
		protected List<MusicInfo> doInBackground(Void... params) {
			// Runs on a background thread, so the content resolver query does not block the UI.
			MusicLoader musicLoader = MusicLoader
			.instance(getContentResolver());
			List<MusicInfo> mMusicList = musicLoader.getMusicList();
			return mMusicList;

		}

		@Override
		protected void onPostExecute(List<MusicInfo> result) {
			super.onPostExecute(result);
			// Runs on the UI thread; the shared list is cleared first, so repeated loads replace
			// entries rather than appending duplicates.
			localMusicList = result;
			application.localMusicList.clear();
			for (int i = 0; i < result.size(); i++) {
				MusicInfo tmpMusicInfo = result.get(i);
				Music tmpMusicObject = new Music();
				// The id goes through a string to an int, so an id outside int range makes
				// parseInt throw here.
				tmpMusicObject.musicId = Integer.parseInt(String.valueOf(tmpMusicInfo.getId()));
				tmpMusicObject.id = String.valueOf(tmpMusicInfo.getId());
				tmpMusicObject.musicName = tmpMusicInfo.getTitle();
				tmpMusicObject.album = tmpMusicInfo.getAlbum();
				tmpMusicObject.albumId = String.valueOf(tmpMusicInfo.getAlbumid());
				tmpMusicObject.path = tmpMusicInfo.getUrl();
				tmpMusicObject.duration = tmpMusicInfo.getDuration();
				application.localMusicList.add(tmpMusicObject);
			}

		}
	}

}
