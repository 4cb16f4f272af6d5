package cn.ixredor.remotecontrol.AiModel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import cn.ixredor.remotecontrol.MainActivity;
import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.dlna.bean.MusicInfo;
import cn.ixredor.remotecontrol.dlna.dlna.device.DmrDevice;
import cn.ixredor.remotecontrol.dlna.util.IConstants;
import cn.ixredor.remotecontrol.dlna.util.MusicLoader;
import cn.ixredor.remotecontrol.network.Music;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorEngine;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class NewPlayMusicActivity extends Activity implements View.OnClickListener,View.OnTouchListener,IConstants{

	private ImageView	album;
	private MusicZoneInfo				curRoom;
	private DmrDevice			curDmrDevice;
	private SearchHostInfo				curHost;
	private TextView					playTime;
	private String setAddress;
	private String hostIp = "";
	private int hostPort;
	private String hostType;
	private IxredorApplication application;
	private String qPlay;
	private int channelState1;
	private int channelState2;
	private int playPosition;
	private int pageNum;

	private Toast toast;

	private List<MusicInfo> localMusicList = new ArrayList<MusicInfo>();


	// 当前歌曲的时间进度
	private int playedTime;


	// Each broadcast is turned into an mHandler message whose "what" code selects the update. Some
	// fields are changed here directly before posting.
	private class MusicPlayReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver".equals(action)){
				Bundle bundle = intent.getExtras();
				if(bundle != null && bundle.containsKey("info")){
					MusicZoneInfo info = bundle.getParcelable("info");
					if(bundle.containsKey("uuid")){
						String uuid = bundle.getString("uuid");
						// The room number is the uuid minus its first two characters, so "xx1234"
						// gives "1234".
						info.setNo(uuid.substring(2));
					}

					Message msg = mHandler.obtainMessage(20);
					msg.obj = info;
					mHandler.sendMessage(msg);

				}else if(bundle != null && bundle.containsKey("soundSrc1")){
					String soundSrc1 = bundle.getString("soundSrc1");
					Message msg = mHandler.obtainMessage(5);
					msg.obj = soundSrc1;
					mHandler.sendMessage(msg);
				}else if(bundle != null && bundle.containsKey("ceilingfmSearchStartRecv")){
					Message msg = mHandler.obtainMessage(14);
					mHandler.sendMessage(msg);

				}

			}else if("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver.finish".equals(action)){
				Message msg = mHandler.obtainMessage(2);
				msg.obj = "";
				mHandler.sendMessage(msg);
			}
			else if("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayCollectSongReceiver".equals(action)){
				Bundle bundle = intent.getExtras();
				if(bundle != null && bundle.containsKey("collectFlag")){
				    if(bundle.containsKey("uuid")){
				        String uuid = bundle.getString("uuid");
				        // The stored room number has already lost the uuid's two leading
				        // characters, so the incoming uuid is cut the same way before comparing.
				        if(curRoom.getNo().equalsIgnoreCase(uuid.substring(2))){
				            curRoom.setIsMark(Integer.parseInt(bundle.getString("collectFlag")));
				        }
				    }else if(bundle.containsKey("Ip")){
				        if(curHost.getHostIp().equalsIgnoreCase(bundle.getString("Ip"))){
				            curRoom.setIsMark(Integer.parseInt(bundle.getString("collectFlag")));
				        }
				    }
					Message msg = mHandler.obtainMessage(13);
					msg.obj = bundle.getString("collectFlag");
					mHandler.sendMessage(msg);
				}
			}
			else if("cn.ixredor.remotecontrol.PlayMusicActivity.MusicZoneRefreshReceiver".equals(action)){
				Bundle bundle = intent.getExtras();
				if(bundle != null && bundle.containsKey("hostIP"))
				{
					Message msg = mHandler.obtainMessage(28);
					msg.obj = bundle.getString("hostIP");
					mHandler.sendMessage(msg);
				}
			}
			else if("cn.ixredor.remotecontrol.DeviceActivity.RollReceiver".equals(action)){

				Bundle bundle = intent.getExtras();

				String hostIp=bundle.getString("hostIp");
				String msgStr=bundle.getString("msg");

		        JSONObject jsonObj=new JSONObject();
		        try {
					jsonObj.put("ip", hostIp);
					jsonObj.put("msg", msgStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String jsonStr=jsonObj.toString();
				Message msg=mHandler.obtainMessage(104);
				msg.obj=jsonStr;
				mHandler.sendMessage(msg);

			}
			else if("cn.ixredor.remotecontrol.User.SystemErrorReceiver".equals(action)){

				String data = intent.getExtras().getString("data");
				Message msg = mHandler.obtainMessage(28);
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
			else if ("cn.ixredor.remotecontrol.network.NetFailedReceiver".equals(action)) {
				//关闭网络并跳转首页
				IxredorEngine.close = true;
				Intent intent1 = new Intent(NewPlayMusicActivity.this,MainActivity.class);
				startActivity(intent1);
				finish();
				// The transition must follow startActivity and finish to apply to this switch.
				overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
			}
			else if ("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayRestartReceiver".equals(action)) {
				// The counter and the label are reset together so the next tick counts from zero.
				playedTime = 0;
				playTime.setText("00:00");
			}
			else if("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlaySDCardReceiver".equals(action)){
				if((curRoom.getSoundSrc()).equals("2")){
					toast = Toast.makeText(
							NewPlayMusicActivity.this,
							getString(R.string.play_music_No_SD_Play),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
			else if ("cn.ixredor.musicplayer.PlayActivity.PlayCloudReceiver".equals(action)) {
				Bundle data = intent.getExtras();
				MusicZoneInfo music = new MusicZoneInfo();
				music.setMusicName(data.getString("MusicName"));
				// A missing or empty picture URL both clear the stored URL, so the previous song's
				// picture is not kept.
				if (data.getString("MusicPic") != null) {
					if (data.getString("MusicPic").length() > 0) {
						application.currentMusicPicUrl = data.getString("MusicPic");
					} else {
						application.currentMusicPicUrl = null;
					}
				} else {
					application.currentMusicPicUrl = null;
				}
				Message msg = mHandler.obtainMessage(12);
				msg.obj = music;
				mHandler.sendMessage(msg);
			}
			else if("cn.ixredor.musicplayer.PlayActivity.PlayQplayReceiver".equals(action)){
				Bundle bundle = intent.getExtras();
				Message msg = mHandler.obtainMessage(18);
				// The position is mirrored into the application so other screens read the same
				// value.
				playPosition = bundle.getInt("PlayPosition");
				application.currentPlayPosition = playPosition;

				mHandler.sendMessage(msg);
			}
			else if("cn.ixredor.remotecontrol.PlayMusicActivity.ChannelStateReceiver".equals(action)){
				Bundle data = intent.getExtras();
				Message msg = mHandler.obtainMessage(30);
				// Both channel states must be decimal strings; anything else throws
				// NumberFormatException inside onReceive.
				channelState1 = Integer.parseInt(data.getString("channel1"));
				channelState2 = Integer.parseInt(data.getString("channel2"));
				mHandler.sendMessage(msg);
			}
			else if("cn.ixredor.remotecontrol.WifiSetActivity.WifiSetReceiver".equals(action)){
				Bundle data = intent.getExtras();
				if(null != data  && data.containsKey("Ip"))
				{
					if(null != data && data.containsKey("wifiApList")){
						String wifiApList = data.getString("wifiApList");
						try{
							JSONObject jsonObject=new JSONObject();
							jsonObject.put("msg", wifiApList);
							if(data.containsKey("Ip")){
								jsonObject.put("Ip", data.getString("Ip"));
							}
							// A ChannelId containing "F" ends the handling here, so no message 16
							// is posted for that list. Other ChannelIds must parse as decimal
							// integers.
							if(data.getString("ChannelId").contains("F")){
								return;
							}
							if(data.containsKey("ChannelId") && !data.getString("ChannelId").contains("F")){
								jsonObject.put("ChannelId", Integer.parseInt(data.getString("ChannelId")));
							}
							if(data.containsKey("uuid")){
								jsonObject.put("uuid", data.getString("uuid"));
							}
							wifiApList = jsonObject.toString();
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg = mHandler.obtainMessage(16);
						msg.obj = wifiApList;
						mHandler.sendMessage(msg);
					}else if(null != data && data.containsKey("qPlay")){
						String qPlay = data.getString("qPlay");
						Message msg = mHandler.obtainMessage(17);
						msg.obj = qPlay;
						mHandler.sendMessage(msg);
					}
				}
			}else if("cn.ixredor.remotecontrol.SpecialDireCtoryActivity.SpecialReceiver.Close".equals(action)){
				Bundle data = intent.getExtras();
				String currentIp = "";
				if(data != null && data.containsKey("hostIp")){
					currentIp = data.getString("hostIp");
				}
				pageNum = 1;
				// The list is reset to page 1, so the first 10 entries from offset 0 are requested
				// again before deciding on local playback.
				CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort,curHost);
				// Local playback stays on only when the broadcast's host IP equals this screen's
				// host and either the host type is none of 71, 7C, 7D, 73 or a Y host, or the
				// room's sound source is "7". In every other case the local stream is stopped and
				// the renderer is cleared here and in the application.
				if((!("71".equalsIgnoreCase(hostType) || "7C".equalsIgnoreCase(hostType) || "7D".equalsIgnoreCase(hostType) || "73".equalsIgnoreCase(hostType) || Utils.isYHost(hostType)) || curRoom.getSoundSrc().equalsIgnoreCase("7")) && currentIp.equals(hostIp)){
					application.isLocalPlaying = 1;
				}else{
					application.isLocalPlaying = 0;
					curHost.setIsLocalMusic(0);

					stopMusic();
					curDmrDevice = null;
					application.curDmrDevice = null;
					application.isSupportLocalMusic = 0;
				}

				Message msg = mHandler.obtainMessage(22);
				mHandler.sendMessage(msg);

			}else if("cn.ixredor.remotecontrol.MusicZoneActivity.MusicPlayClosedReceiver".equals(action)){
				Bundle bundle = intent.getExtras();
				if(bundle != null && bundle.containsKey("info")){
					MusicZoneInfo info = bundle.getParcelable("info");
					String uuid = null;
					if(bundle.containsKey("uuid")){
						uuid = bundle.getString("uuid");
					}
					// A broadcast without a uuid is matched by host IP, and one with a uuid is
					// matched by uuid. In both cases the channel must also equal this host's
					// address, or the close is ignored.
					if(((uuid == null && info.getHostIP().equals(curHost.getHostIp())) || (uuid != null && uuid.equalsIgnoreCase(curHost.getUuid()))) && info.getChannelId().equals(curHost.getAddress())){
						Message msg = mHandler.obtainMessage(21);
						mHandler.sendMessage(msg);
					}
				}
			}else if("cn.ixredor.remotecontrol.PlayMusicActivity.ChangeSrcToStopQplayReceiver".equals(action)){
				Bundle data = intent.getExtras();
				String currentIp = "";
				pageNum = 1;
				// The media list is refreshed even when the IP does not match; only the
				// local-playback teardown below depends on the IP.
				CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort, curHost);
				if(data != null && data.containsKey("hostIp")){
					currentIp = data.getString("hostIp");
				}
				if(currentIp.equals(hostIp)){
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

	class LoadAsyncTask extends AsyncTask<Void, Integer, List<MusicInfo>> {
		@Override
		protected List<MusicInfo> doInBackground(Void... params) {
			// The device media query runs off the UI thread; onPostExecute then runs on it.
			MusicLoader musicLoader = MusicLoader
					.instance(getContentResolver());
			List<MusicInfo> mMusicList = musicLoader.getMusicList();
			return mMusicList;
		}

		@Override
		protected void onPostExecute(List<MusicInfo> result) {
			super.onPostExecute(result);
			localMusicList = result;
			// The shared list is rebuilt from scratch on every load, so entries from an earlier
			// scan never remain.
			application.localMusicList.clear();
			for(int i = 0;i < result.size(); i++){
				MusicInfo tmpMusicInfo = result.get(i);
				Music tmpMusicObject = new Music();
				// The id goes through its string form into an int; ids outside int range throw
				// NumberFormatException.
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
