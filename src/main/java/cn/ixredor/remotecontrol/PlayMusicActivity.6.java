package cn.ixredor.remotecontrol;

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
import android.widget.TextView;
import android.widget.Toast;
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
public class PlayMusicActivity extends Activity implements View.OnClickListener, View.OnTouchListener, IConstants{
	
	/** 应用程序类 */
	private IxredorApplication application;
	/** 本地音乐列表 */
	private List<MusicInfo> localMusicList = new ArrayList<MusicInfo>();
	/** 当前选中主机 */
	private SearchHostInfo curHost;
	/** 当前选中分区 */
	private MusicZoneInfo curRoom;
	/** 当前选中DMR设备 */
	private DmrDevice curDmrDevice;
	/** 当前设备Ip */
	private String hostIp = "";
	/** 当前设备端口 */
	private int hostPort;
	/** 主机类型 */
	private String hostType;
	/** 设备地址 */
	private String setAddress;
	/** 当前页码 */
	private int pageNum;
	/** 当前播放位置 */
	private int playPosition;
	/** qPlay信息 */
	private String qPlay;
	/** 当前播放时间 */
	private int playedTime;
	/** Toast */
	private Toast toast;
	/** 显示播放时间 */
	private TextView playTime;
	/** 麦克风开关状态1-4 */
	private int channelState1;
	/** 麦克风开关状态5-8 */
	private int channelState2;
	/** 接收广播的类 */
	private class MusicPlayReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver".equals(action)) {
				Bundle bundle = intent.getExtras();
				// 更新状态，更新歌词
				if (null != bundle && bundle.containsKey("info")) {
					MusicZoneInfo mzi = (MusicZoneInfo) bundle.getParcelable("info");
					if (bundle.containsKey("uuid")) {
						String uuid = bundle.getString("uuid");
						// Drops the first two characters of the uuid before storing it as the zone
						// number, so "ab123" becomes "123". The uuid must be at least two
						// characters long or substring throws.
						mzi.setNo(uuid.substring(2));
					}

					Message msg = mHandler.obtainMessage(20);
					msg.obj = mzi;
					mHandler.sendMessage(msg);

				} else if (null != bundle && bundle.containsKey("soundSrc1")) {
					String soundSrc1 = bundle.getString("soundSrc1");
					Message msg = mHandler.obtainMessage(5);
					msg.obj = soundSrc1;
					mHandler.sendMessage(msg);

				} else if(null != bundle && bundle.containsKey("ceilingfmSearchStartRecv")){
					Message msg = mHandler.obtainMessage(14);
					mHandler.sendMessage(msg);
				}
			}
			// 停止当前播放状态
			else if ("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver.finish".equals(action)) {
				Message msg = mHandler.obtainMessage(2);
				msg.obj = "";
				mHandler.sendMessage(msg);
			}
			// 当前收藏状态
			else if ("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayCollectSongReceiver".equals(action)) {
				Bundle bundle = intent.getExtras();

				if (null != bundle && bundle.containsKey("collectFlag")) {
					if (bundle.containsKey("uuid")) {
						String uuid = bundle.getString("uuid");
						// Uses the same two-character trim as the info branch, so the zone number
						// and the trimmed uuid compare alike. Change both places together.
						if (curRoom.getNo().equalsIgnoreCase(uuid.substring(2))) {
							curRoom.setIsMark(Integer.parseInt(bundle.getString("collectFlag")));
						}
					} else {
						if (bundle.containsKey("Ip")) {
							if (curHost.getHostIp().equalsIgnoreCase(bundle.getString("Ip"))) {
								curRoom.setIsMark(Integer.parseInt(bundle.getString("collectFlag")));
							}
						}
					}

					Message msg = mHandler.obtainMessage(13);
					msg.obj = bundle.getString("collectFlag");
					mHandler.sendMessage(msg);
				}
			}
			// 刷新分区信息
			else if ("cn.ixredor.remotecontrol.PlayMusicActivity.MusicZoneRefreshReceiver".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (null != bundle && bundle.containsKey("hostIP")) {
					Message msg = mHandler.obtainMessage(28);
					msg.obj = bundle.getString("hostIP");
					mHandler.sendMessage(msg);
				}
			}
			else if ("cn.ixredor.remotecontrol.DeviceActivity.RollReceiver".equals(action)) {
				Bundle bundle = intent.getExtras();
				String hostIp = bundle.getString("hostIp");
				String msgStr = bundle.getString("msg");
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("ip", hostIp);
					jsonObj.put("msg", msgStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String jsonStr = jsonObj.toString();
				Message msg = mHandler.obtainMessage(104);
				msg.obj = jsonStr;
				mHandler.sendMessage(msg);
			}
			else if ("cn.ixredor.remotecontrol.User.SystemErrorReceiver".equals(action)){
				// Uses code 28, the same code as a zone refresh, with the error data as the
				// payload.
				String data = intent.getExtras().getString("data");
				Message msg = mHandler.obtainMessage(28);
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
			else if("cn.ixredor.remotecontrol.network.NetFailedReceiver".equals(action)){
				// The engine close flag is set before going back to MainActivity and finishing
				// this screen.
				IxredorEngine.close = true;
				Intent intent1 = new Intent(PlayMusicActivity.this, MainActivity.class);
				startActivity(intent1);
				PlayMusicActivity.this.finish();
			}
			else if("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayRestartReceiver".equals(action)){
				// Resets the counter and its display together so they stay in step after a
				// restart.
				playedTime = 0;
				playTime.setText("00:00");

			}
			else if("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlaySDCardReceiver".equals(action)){
				// Shows the toast only when the zone's sound source is "2".
				if(curRoom.getSoundSrc().equals("2")){
						toast = Toast.makeText(PlayMusicActivity.this, getString(R.string.play_music_No_SD_Play), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
				}
			}
			else if("cn.ixredor.musicplayer.PlayActivity.PlayCloudReceiver".equals(action)){
				Bundle bundle = intent.getExtras();
				MusicZoneInfo current = new MusicZoneInfo();
				current.setMusicName(bundle.getString("MusicName"));
				// A null or empty MusicPic clears the stored picture URL, so an old picture is not
				// kept.
				if(bundle.getString("MusicPic") != null){
					if(bundle.getString("MusicPic").length()>0){
						application.currentMusicPicUrl = bundle.getString("MusicPic");
					}else{
						application.currentMusicPicUrl = null;
					}
				}else{
					application.currentMusicPicUrl = null;
				}
				Message msg = mHandler.obtainMessage(12);
				msg.obj = current;
				mHandler.sendMessage(msg);
			}
			else if("cn.ixredor.musicplayer.PlayActivity.PlayQplayReceiver".equals(action)){
				Bundle bundle = intent.getExtras();
				Message msg = mHandler.obtainMessage(18);
				// The position is stored before the message is sent, so the handler for code 18
				// reads the new value.
				playPosition = bundle.getInt("PlayPosition");
				application.currentPlayPosition = playPosition;
				mHandler.sendMessage(msg);
			}
			//麦克风状态广播接收
			else if("cn.ixredor.remotecontrol.PlayMusicActivity.ChannelStateReceiver".equals(action)){
				Bundle bundle = intent.getExtras();
				Message msg = mHandler.obtainMessage(30);
				// Both channel states must be integer strings. They are set before message 30 is
				// posted so the handler sees them.
				channelState1 = Integer.parseInt(bundle.getString("channel1"));
				channelState2 = Integer.parseInt(bundle.getString("channel2"));
				mHandler.sendMessage(msg);
			}
			else if ("cn.ixredor.remotecontrol.WifiSetActivity.WifiSetReceiver".equals(action)) {
				Bundle bundle = intent.getExtras();

				if (null != bundle && bundle.containsKey("Ip")) {

					if (null != bundle && bundle.containsKey("wifiApList")) {
						String wifiApList = bundle.getString("wifiApList");
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("msg", wifiApList);
							if (bundle.containsKey("Ip")) {
								jsonObject.put("Ip", bundle.getString("Ip"));
							}
							String ChanelId = bundle.getString("ChannelId");
							// A ChannelId containing "F" ends the broadcast here, and no message
							// 16 is posted for it.
							if (ChanelId != null && ChanelId.contains("F")){
								return;
							}
							if (bundle.containsKey("ChannelId")
									&& !bundle.getString("ChannelId").contains("F")) {
								// From here ChannelId must be plain decimal digits or absent.
								// parseInt throws NumberFormatException, which the JSONException
								// catch does not handle.
								jsonObject.put("ChannelId", Integer.parseInt(bundle.getString("ChannelId")));
							}
							if(bundle.containsKey("uuid"))
								jsonObject.put("uuid", bundle.getString("uuid"));
							
							wifiApList = jsonObject.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// If building the JSON fails, the raw wifiApList string is posted instead.
						Message msg = mHandler.obtainMessage(16);
						msg.obj = wifiApList;
						mHandler.sendMessage(msg);
					}
					// qPlay音乐信息
					else if (null != bundle && bundle.containsKey("qPlay")) {
						String qPlay = bundle.getString("qPlay");
						Message msg = mHandler.obtainMessage(17);
						msg.obj = qPlay;
						mHandler.sendMessage(msg);
					}
				}
			}else if ("cn.ixredor.remotecontrol.SpecialDireCtoryActivity.SpecialReceiver.Close".equals(action)){
				Bundle bundle = intent.getExtras();
				String currentIp = "";
				// A missing hostIp extra leaves currentIp empty. This counts as a different host
				// unless hostIp is still its initial empty value.
				if (null != bundle && bundle.containsKey("hostIp"))
					currentIp = bundle.getString("hostIp");
				pageNum = 1;
				// Requests the first page of 10 entries, with pageNum reset to 1 to match.
				CommandUtils.getPlayMediaList(0, 10,
						setAddress, hostIp, hostPort, curHost);
				// Local playback stops when the host type is 71, 7C, 7D, 73 or a Y host and the
				// sound source is not "7", or when the broadcast came from another IP. Otherwise
				// local playing is marked active.
				if((("71".equalsIgnoreCase(hostType) || "7C".equalsIgnoreCase(hostType) || "7D".equalsIgnoreCase(hostType)
						|| "73".equalsIgnoreCase(hostType) || Utils.isYHost(hostType)) && !curRoom.getSoundSrc().equalsIgnoreCase("7"))
						|| !currentIp.equals(hostIp)){
					application.isLocalPlaying = 0;
					curHost.setIsLocalMusic(0);
					stopMusic();
					curDmrDevice = null;
					application.curDmrDevice = null;
					application.isSupportLocalMusic = 0;
				}else{
					application.isLocalPlaying = 1;
				}
				Message msg = mHandler.obtainMessage(22);
				mHandler.sendMessage(msg);
			} else if ("cn.ixredor.remotecontrol.MusicZoneActivity.MusicPlayClosedReceiver".equals(action)) {
				Bundle bundle = intent.getExtras();
				if(null != bundle && bundle.containsKey("info")){
					MusicZoneInfo info = (MusicZoneInfo) bundle.getParcelable("info");
					String uuid = null;
					if (bundle.containsKey("uuid")) 
						uuid = bundle.getString("uuid");
					
					// The closed zone must match the current host, by uuid when one is sent and by
					// IP otherwise, and also match the current channel address.
					if ( (uuid == null && info.getHostIP().equals(curHost.getHostIp()) || 
							(uuid != null && uuid.equalsIgnoreCase(curHost.getUuid()))) 
							&& info.getChannelId().equals(curHost.getAddress())) {
						Message msg = mHandler.obtainMessage(21);
						mHandler.sendMessage(msg);
					}
				}
			} else if ("cn.ixredor.remotecontrol.PlayMusicActivity.ChangeSrcToStopQplayReceiver".equals(action)) {
				// 切换输入源后停止本地播放
				Bundle bundle = intent.getExtras();
				String currentIp = "";
				pageNum = 1;
				CommandUtils.getPlayMediaList(0, 10,
						setAddress, hostIp, hostPort, curHost);
				if (null != bundle && bundle.containsKey("hostIp")){
					currentIp = bundle.getString("hostIp");
				}
				// Only a broadcast for the current host IP stops local playback. A missing hostIp
				// matches only while hostIp is still empty.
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
	
	// Reads the device music list off the main thread. onPostExecute then runs on the UI thread.
	class LoadAsyncTask extends AsyncTask<Void, Integer, List<MusicInfo>>{

		@Override
		protected List<MusicInfo> doInBackground(Void... params) {
			MusicLoader musicLoader = MusicLoader.instance(getContentResolver());
			//获取歌曲列表
			List<MusicInfo> mMusicList = musicLoader.getMusicList();
			return mMusicList;
		}
		
		@Override
		protected void onPostExecute(List<MusicInfo> result) {
			super.onPostExecute(result);
			localMusicList = result;
			// The shared list is cleared first and then rebuilt, so an empty result leaves it
			// empty.
			application.localMusicList.clear();
			Music tmpMusicObject;
			MusicInfo tmpMusicInfo;
			for (int i = 0; i < result.size(); i++) {
				tmpMusicInfo = result.get(i);
				tmpMusicObject = new Music();

				// The id goes through String.valueOf and then parseInt, so id 42 gives musicId 42
				// and id "42". A value outside int range throws.
				tmpMusicObject.musicId = Integer
						.parseInt(String.valueOf(tmpMusicInfo.getId()));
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
