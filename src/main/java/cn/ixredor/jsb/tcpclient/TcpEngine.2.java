package cn.ixredor.jsb.tcpclient;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.GroupInfo;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SceneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorTimeTask;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks for host replies. Each one reads recv_data's expansion fields, updates the cached host
 * or zone, and broadcasts the change through application.
 */
public class TcpEngine {
	
	private IxredorApplication application;
	
	//添加分组
	BaseTranMode.NetworkNotify addGroupNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			SearchHostInfo info = getHostWithUUID(uuid);
			// Replies from a host that is not cached are dropped without a broadcast.
			if(info!=null){
				List<ExpansionField> fileds = recv_data.getFields();
				// The cached groups are replaced by the reply rather than merged with it.
				info.groupInfos.clear();
				
				for (int i = 0; i < fileds.size(); i++) {
					String module = fileds.get(i).getValue();
					// An empty field ends the list, and any fields after it are ignored.
					if(module.length()<=0){
						break;
					}
					GroupInfo groupInfo = new GroupInfo();
					// The two hex characters after the id are a byte count for the name. The name
					// runs from index 4 to (temp+2)*2, which is 2*temp hex characters. For
					// example, "05" gives temp 5, so the name is characters 4 to 13.
					int temp = Integer.valueOf(module.substring(2, 4),16);
					groupInfo.setGroupId(module.substring(0, 2));					
					groupInfo.setGroupName(StringUtils.toStringHex1(module.substring(4, (temp+2)*2)));
					// Each group is inserted at the front, so the cached list ends up in reverse
					// wire order. The delete handler below appends instead and keeps wire order.
					info.groupInfos.add(0, groupInfo);
				}
				Intent intent = new Intent();
				intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
				application.sendBroadcast(intent);
			}
		}
	};
	//删除分组
	BaseTranMode.NetworkNotify deleteGroupNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			
			SearchHostInfo info = getHostWithUUID(uuid);
			if(info!=null){
				List<ExpansionField> fileds = recv_data.getFields();
				// The reply carries the whole remaining list, so the cache is rebuilt from
				// scratch.
				info.groupInfos.clear();
				
				for (int i = 0; i < fileds.size(); i++) {
					String module = fileds.get(i).getValue();
					if(module.length()<=0){
						break;
					}
					GroupInfo groupInfo = new GroupInfo();
					int temp = Integer.valueOf(module.substring(2, 4),16);
					groupInfo.setGroupId(module.substring(0, 2));					
					groupInfo.setGroupName(StringUtils.toStringHex1(module.substring(4, (temp+2)*2)));
					info.groupInfos.add(groupInfo);
				}
				Intent intent = new Intent();
				intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
				application.sendBroadcast(intent);
			}
		}
	};

	
	//修改分组名称
	BaseTranMode.NetworkNotify setGroupNameNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			SearchHostInfo info = getHostWithUUID(uuid);
			if (info != null) {
				List<ExpansionField> fileds = recv_data.getFields();
				
				// The reply must have at least five fields: the group id is in field 2 and the
				// hex-encoded new name is in field 4.
				String groupId = fileds.get(2).getValue();
				String groupName = StringUtils.toStringHex1(fileds.get(4).getValue());
		    	
				for (int i = 0; i < info.groupInfos.size(); i++) {
					GroupInfo groupInfo = info.groupInfos.get(i);
					// Group ids are compared case-insensitively because they are hex text. Only
					// the first match is renamed.
					if(groupInfo.getGroupId().equalsIgnoreCase(groupId)){
						groupInfo.setGroupName(groupName);
						info.groupInfos.set(i, groupInfo);
						break;
					}
				}
				Intent intent = new Intent();
				intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);				
				application.sendBroadcast(intent);
			}
		}
	};
	
	
	
	//修改分组内设备名称
	BaseTranMode.NetworkNotify editDeviceOfGroupNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			SearchHostInfo info = getHostWithUUID(uuid);
			if (info != null) {
				List<ExpansionField> fileds = recv_data.getFields();
				String groupId = fileds.get(2).getValue();
				String groupName = StringUtils.toStringHex1(fileds.get(4).getValue());
				for (int i = 0; i < info.groupInfos.size(); i++) {
					GroupInfo groupInfo = info.groupInfos.get(i);
					if(groupInfo.getGroupId().equalsIgnoreCase(groupId)){
						groupInfo.setGroupName(groupName);
						info.groupInfos.set(i, groupInfo);
						break;
					}
				}
				Intent intent = new Intent();
				intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);				
				application.sendBroadcast(intent);
			}
		}
	};
	//获取分组列表
	BaseTranMode.NetworkNotify getGroupListNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {}
	};

	BaseTranMode.NetworkNotify lockHostNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			//57 00 59 82 01 00 01 56 57 58 59 
			List<ExpansionField> fileds = recv_data.getFields();	
			
			// Field 3 must be a decimal integer, or NumberFormatException escapes the callback.
			int lockState = Integer.parseInt(fileds.get(3).getValue());
			SearchHostInfo info = getHostWithUUID(uuid);
			if(info!=null){
				info.setLockState(lockState);
			}
			// This broadcast goes out even when the host is not cached.
			Intent intent = new Intent();
			Bundle bundle=new Bundle();
			bundle.putInt("lockState", lockState);
			intent.putExtras(bundle);
			intent.setAction(Constant.HOST_LOCKSTATE_RECEIVER);				
			application.sendBroadcast(intent);
		}
	};
	
	BaseTranMode.NetworkNotify bindSceneNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			SearchHostInfo info = getHostWithUUID(uuid);
			if(info!=null){
				List<ExpansionField> fileds = recv_data.getFields();
				String sceneId = fileds.get(3).getValue();
				for (int i = 0; i < info.sceneInfos.size(); i++) {
					SceneInfo sceneInfo = info.sceneInfos.get(i);
					// Scene ids are matched case-insensitively. The bind state from field 4 is
					// stored as raw text.
					if(sceneInfo.getSceneId().equalsIgnoreCase(sceneId)){
						sceneInfo.setSceneBindState(fileds.get(4).getValue());
						info.sceneInfos.set(i, sceneInfo);
						
						break;
					}
				}
				Intent intent = new Intent();
				intent.setAction(Constant.SCENE_GET_LIST_RECEIVER);				
				application.sendBroadcast(intent);
			}
		}
	};
	
	BaseTranMode.NetworkNotify newBindSceneNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			SearchHostInfo info = getHostWithUUID(uuid);
			if(info!=null){
				List<ExpansionField> fileds = recv_data.getFields();
				
				String sceneId = fileds.get(0).getValue();
				Integer.parseInt(fileds.get(1).getValue());
				ArrayList<String> devices = new ArrayList<String>();
				// Fields from index 2 onward are device entries, so the list is empty when the
				// reply has only two fields.
				for (int i = 2; i < fileds.size(); i++) {
					devices.add(fileds.get(i).getValue());
				}
				Intent intent = new Intent();
				intent.setAction(Constant.SCENE_BIND_INFO_RECEIVER);
				intent.putExtra("SceneId", sceneId);
				intent.putStringArrayListExtra("Devices", devices);
				application.sendBroadcast(intent);				
			}
		}
	};
	
	BaseTranMode.NetworkNotify favoriteSongNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			
			List<ExpansionField> fileds = recv_data.getFields();
			String collectFlag = fileds.get(3).getValue();
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("collectFlag", collectFlag);
			bundle.putString("Ip", host);
			if(uuid != null){
				bundle.putString("uuid", uuid);
			}
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_COLLECT_RECEIVER);
			application.sendBroadcast(intent);
			
			String channel = null;
			// A channel is taken only from a two-character address. Otherwise null is passed to
			// the zone lookup.
			if(recv_data.getAddress().length()==2){
				channel = recv_data.getAddress().substring(1);
			}
			
			MusicZoneInfo info = getMusicZoneInfoWithInfo(uuid, channel);
			if(info!=null){
				// collectFlag must be a decimal integer here. The collect broadcast above has
				// already gone out before this parse.
				info.setIsMark(Integer.parseInt(collectFlag));
				Intent intent2 = new Intent();
				intent2.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent2);
			}
			
		}
	};
	
	BaseTranMode.NetworkNotify favoriteSongListNotify = new BaseTranMode.NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			//68 00 68 83 01 ff 05 8a 04 7b 22 6d 75 73 69 63 49 64 22 3a 38 38 38 39 32 31 39 2c 22 6d 75 73 69 63 4e 61 6d 65 22 3a 22 e5 a5 bd e8 90 8d 27 38 38 38 39 32 31 39 27 e7 9a 84 e6 ad 8c e5 95 8a 22 2c 22 6d 75 73 69 63 55 72 6c 22 3a 22 68 74 74 70 3a 2f 2f 6d 6c 68 65 61 64 2e 6b 75 67 6f 75 2e 63 6f 6d 2f 32 30 31 31 2f 30 32 2f 31 38 2f 31 35 35 30 34 34 39 2e 6d 70 33 22 7d 43 2f 67 7a 
			List<ExpansionField> fields = recv_data.getFields();
			
			// The JSON payload in field 4 is hex-encoded and decoded with toStringHex2. Group and
			// device names use toStringHex1.
			String jsonStr = StringUtils.toStringHex2(fields.get(4).getValue());
			
			int task = Integer.parseInt(fields.get(1).getValue());
			// Despite the name, 1 means the favourites list is complete (task 3). It is sent to
			// receivers under the key "isEnd".
			int hasMore = 0;	//收藏列表是否已传完
			if(task==3){		//已经传完列表
				hasMore = 1;
			}
			Music kugou = new Music();
			// If the JSON fails to parse or "musicId" is missing, the error is only logged. The
			// Music object is still broadcast with whatever fields were set before the failure.
			try {
				JSONObject obj = new JSONObject(jsonStr);
				int musicId = obj.getInt("musicId");
				String musicUrl = null;
				// "musicUrl" and "musicName" are optional. The check looks at the raw text, and a
				// missing name stays an empty string.
				if(jsonStr.contains("musicUrl")){
					
					musicUrl = obj.getString("musicUrl");
				}
				String musicName = "";
				if(jsonStr.contains("musicName")){					
					musicName = obj.getString("musicName");
				}
				
				kugou.setId(String.valueOf(musicId));
				kugou.setPath(musicUrl);
				kugou.setUrl(musicUrl);
				kugou.setMusicName(musicName);
				kugou.setPic("");
				
			} catch (JSONException e) {
				Log.e("TcpEngine", " err : "+e.toString());
				e.printStackTrace();
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("musicObj", kugou);
			bundle.putInt("isEnd", hasMore);
			
			if(uuid != null){
				bundle.putString("uuid", uuid);
			}
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_COLLECT_RECEIVER);
			application.sendBroadcast(intent);
		}
	};
	
	BaseTranMode.NetworkNotify soundSrc1Notify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			try {
				String msg = recv_data.getPackMessage();
				msg.substring(0, 1);
				String firstSrc = application.src;
				msg.substring(4, 6);
			} catch (Exception e) {
			}
		}
	};

	BaseTranMode.NetworkNotify allOpenNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			IxredorTimeTask.recvMessage(recv_data.getPackMessage().substring(0,2));
			List<ExpansionField> fields = recv_data.getFields();	

			recv_data.getAddress().substring(1);

			String powerStr = fields.get(1).getValue();	//开关机
			String channel = null;
			if(recv_data.getAddress().length()==2){
				channel = recv_data.getAddress().substring(1);
			}
			
			MusicZoneInfo info = getMusicZoneInfoWithInfo(uuid, channel);
			if(info!=null){
				// powerStr must be decimal, or the parse throws before any broadcast is sent.
				info.setIsPowerOn(Integer.valueOf(powerStr));
				
				Intent intent = new Intent();
				intent.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent);
			}
			
			Intent intent2 = new Intent();
			Bundle bundle=new Bundle();
			bundle.putString("uuid", uuid);
			// info is null when no cached zone matches. The broadcast is still sent, with a null
			// "info" extra.
			bundle.putParcelable("info", info);
			intent2.putExtras(bundle);
			intent2.setAction(Constant.ALL_CONTRL_RECEIVER);
			application.sendBroadcast(intent2);
		}
	};
	
	BaseTranMode.NetworkNotify allCloseNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			IxredorTimeTask.recvMessage(recv_data.getPackMessage().substring(0,2));
			List<ExpansionField> fields = recv_data.getFields();	

			recv_data.getAddress().substring(1);
			
			String powerStr = fields.get(1).getValue();	//开关机
			String channel = null;
			if(recv_data.getAddress().length()==2){
				channel = recv_data.getAddress().substring(1);
			}
			
			MusicZoneInfo info = getMusicZoneInfoWithInfo(uuid, channel);
			if(info!=null){
				info.setIsPowerOn(Integer.valueOf(powerStr));
				
				Intent intent = new Intent();
				intent.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent);
			}
			
				Intent intent2 = new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("uuid", uuid);
				bundle.putParcelable("info", info);
				intent2.putExtras(bundle);
				intent2.setAction(Constant.ALL_CONTRL_RECEIVER);
				application.sendBroadcast(intent2);
		}
	};
	BaseTranMode.NetworkNotify preNextSongNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
		}
	};
	
	BaseTranMode.NetworkNotify eqNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			IxredorTimeTask.recvMessage(recv_data.getPackMessage().substring(0,2));
			List<ExpansionField> fields = recv_data.getFields();
			// Unlike the power handlers, the channel is taken from any address of at least one
			// character.
			String child = recv_data.getAddress().substring(1);
			
			String es = fields.get(1).getValue();
			// Only the first character of the EQ field is kept.
			es = es.substring(0,1);
			MusicZoneInfo info2 = new MusicZoneInfo();
			info2.setHostIP(host);
			info2.setHostPort(port);
			info2.setEq(es);
			if(uuid!=null){
				// The first two characters of uuid are dropped to form the zone number. When uuid
				// is null the number is left unset.
				info2.setNo(uuid.substring(2));
			}
			info2.setChannelId(child);
			
			Bundle bundle = new Bundle();
			bundle.putString("uuid", uuid);
			bundle.putParcelable("info", info2);
			
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_SET_RECEIVER);
			application.sendBroadcast(intent);

		}
	};
	
	BaseTranMode.NetworkNotify highbassNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			IxredorTimeTask.recvMessage(recv_data.getPackMessage().substring(0,2));
			
			List<ExpansionField> fields = recv_data.getFields();
			String child = recv_data.getAddress().substring(1);
			String index = fields.get(0).getValue();	//高低音索引
			String str = fields.get(1).getValue();
			// One leading zero is dropped before the hex parse, so "0C" becomes "C", which is 12.
			if("0".equals(str.substring(0,1))){
				str = str.substring(1);
			}
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info2 = new MusicZoneInfo();
			info2.setHostIP(host);
			info2.setHostPort(port);
			info2.setFrom(3);
			// Index "00" selects bass, and any other index selects treble. The same value is
			// written to the broadcast copy, the cached zone and the cached host.
			if("00".equals(index)){
				info2.setBass(Integer.parseInt(str,16));
			}else{
				info2.setHighs(Integer.parseInt(str,16));
			}
			
			MusicZoneInfo info = getMusicZoneInfoWithInfo(uuid, child);
			if(info!=null){
				if("00".equals(index)){
					info.setBass(Integer.parseInt(str,16));
				}else{
					info.setHighs(Integer.parseInt(str,16));
				}
				Intent intent2 = new Intent();
				intent2.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent2);
			}
			info2.setChannelId(child);
			if(uuid!=null){
				info2.setNo(uuid.substring(2));
			}
			bundle.putString("uuid", uuid);
			bundle.putParcelable("info", info2);
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_SET_BASS_TREBLE_RECEIVER);
			application.sendBroadcast(intent);
			
			SearchHostInfo hInfo = getHostWithUUID(uuid);
			if(hInfo!=null){
				if("00".equals(index)){
					hInfo.setBass(Integer.parseInt(str,16));
				}else{
					hInfo.setHighs(Integer.parseInt(str,16));
				}
			}
		}
	};
	
	BaseTranMode.NetworkNotify mutedNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			
			Log.d("TcpEngine", "静音  msg: "+recv_data.getPackMessage());
			IxredorTimeTask.recvMessage(recv_data.getPackMessage().substring(0,2));
			List<ExpansionField> fields = recv_data.getFields();
			String child = recv_data.getAddress().substring(1);
			String status = fields.get(0).getValue();//静音
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info2 = new MusicZoneInfo();
			info2.setHostIP(host);
			info2.setHostPort(port);
			info2.setChannelId(child);
			// Only "00" counts as unmuted, and any other status is treated as muted.
			if("00".equals(status)){
				info2.setIsMute(0);
			}else{
				info2.setIsMute(1);
			}
			info2.setType(1);
			info2.setFrom(2);
			if(uuid!=null){
				info2.setNo(uuid.substring(2));
			}
			bundle.putString("uuid", uuid);
			bundle.putParcelable("info", info2);
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
			application.sendBroadcast(intent);
			MusicZoneInfo info = getMusicZoneInfoWithInfo(host, child);
			if(info!=null){
				if("00".equals(status)){
					info.setIsMute(0);
				}else{
					info.setIsMute(1);
				}
				Intent intent2 = new Intent();
				intent2.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent2);
			}
		}
	};
	
	BaseTranMode.NetworkNotify timingBootNotify = new BaseTranMode.NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData send_data,
				BaseTranData recv_data, String host, int port, String uuid) {
			IxredorTimeTask.recvMessage(recv_data.getPackMessage().substring(0,2));
			List<ExpansionField> fields = recv_data.getFields();
			String child = null;
			// child stays null unless the address is exactly two characters, and that null is also
			// sent as the channel id.
			if(recv_data.getAddress().length()==2){
				child = recv_data.getAddress().substring(1);
			}	
			
			String status = fields.get(0).getValue();
			String timing = fields.get(1).getValue();	
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info2 = new MusicZoneInfo();
			// The power-on time is stored as "status:timing", built from fields 0 and 1.
			info2.setPowerOnTime(status+":"+timing);
			info2.setHostIP(host);
			info2.setHostPort(port);
			info2.setChannelId(child);
			
			if(uuid!=null){
				info2.setNo(uuid.substring(2));
			}
			MusicZoneInfo info = getMusicZoneInfoWithInfo(uuid, child);
			if(info!=null){
				info.setPowerOnTime(status+":"+timing);
				Intent intent2 = new Intent();
				intent2.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
				application.sendBroadcast(intent2);
			}
			
			SearchHostInfo hInfo = getHostWithUUID(uuid);
			if(hInfo!=null && info!=null){
				info.setPowerOnTime(status+":"+timing);
			}
			bundle.putParcelable("info", info2);
			bundle.putString("uuid", uuid);
			intent.putExtras(bundle);
			intent.setAction(Constant.MUSIC_PLAY_SET_RECEIVER);
			application.sendBroadcast(intent);
		}
	};
	
}
