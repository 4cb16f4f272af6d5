/*
 * Receives UDP datagrams from controller hosts on the local network, turns each one into an
 * upper-case hex string, and routes it by its leading command byte. Some packets go to a private
 * parse method; the rest go to a command model whose NetworkNotify callback is bound in initModel.
 * ReciveThread reads the shared socket, joins split packets that start with 0F, offers RecvInfo
 * items to the static recvQueue and then wakes the dealMsg runnable created in handThread, while
 * onRecvRun drains that queue. The callbacks and parsers write into state held by the application
 * object (hostList, zkHostList, musicZoneInfos, src and each host's device, group and scene lists)
 * and announce every change with broadcast intents. getInstance must run first so that the queue
 * and the model table exist before either thread is started through receiveThread or handThread.
 */
package cn.ixredor.remotecontrol.network;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.common.NetTestTimeTask;
import cn.ixredor.remotecontrol.common.PreUtils;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.mode.AddGroupModel;
import cn.ixredor.remotecontrol.mode.AllCloseModel;
import cn.ixredor.remotecontrol.mode.AllOpenModel;
import cn.ixredor.remotecontrol.mode.AllSoundSourceModel;
import cn.ixredor.remotecontrol.mode.BaseTranMode;
import cn.ixredor.remotecontrol.mode.BaseTranMode.NetworkNotify;
import cn.ixredor.remotecontrol.mode.BindSceneModel;
import cn.ixredor.remotecontrol.mode.BluetoothModel;
import cn.ixredor.remotecontrol.mode.CeilingFmListModel;
import cn.ixredor.remotecontrol.mode.CeilingFmSearchEndModel;
import cn.ixredor.remotecontrol.mode.CeilingFmSearchStartModel;
import cn.ixredor.remotecontrol.mode.DeleteGroupModel;
import cn.ixredor.remotecontrol.mode.DeleteSceneModel;
import cn.ixredor.remotecontrol.mode.DeleteStepModel;
import cn.ixredor.remotecontrol.mode.EditDeviceOfGroupModel;
import cn.ixredor.remotecontrol.mode.EditSceneModel;
import cn.ixredor.remotecontrol.mode.ExitSelectedSongsModel;
import cn.ixredor.remotecontrol.mode.FavoriteSongListModel;
import cn.ixredor.remotecontrol.mode.FavoriteSongModel;
import cn.ixredor.remotecontrol.mode.FmModel;
import cn.ixredor.remotecontrol.mode.GetChannelStatusModel;
import cn.ixredor.remotecontrol.mode.GetDeviceListModel;
import cn.ixredor.remotecontrol.mode.GetGroupListModel;
import cn.ixredor.remotecontrol.mode.GetHostTimeModel;
import cn.ixredor.remotecontrol.mode.GetSceneInfoModel;
import cn.ixredor.remotecontrol.mode.GetSceneListModel;
import cn.ixredor.remotecontrol.mode.GoBackDirectoryModel;
import cn.ixredor.remotecontrol.mode.HighbassModel;
import cn.ixredor.remotecontrol.mode.HostNameSetModel;
import cn.ixredor.remotecontrol.mode.LightModel;
import cn.ixredor.remotecontrol.mode.LockHostModel;
import cn.ixredor.remotecontrol.mode.MutedModel;
import cn.ixredor.remotecontrol.mode.NetTestModel;
import cn.ixredor.remotecontrol.mode.PlayOrPauseModel;
import cn.ixredor.remotecontrol.mode.PlayTotalTimeModel;
import cn.ixredor.remotecontrol.mode.PowerOnModel;
import cn.ixredor.remotecontrol.mode.PreNextSongModel;
import cn.ixredor.remotecontrol.mode.QplayModel;
import cn.ixredor.remotecontrol.mode.SearchHostModel;
import cn.ixredor.remotecontrol.mode.SearchNetSongsModel;
import cn.ixredor.remotecontrol.mode.SelectedSongsModel;
import cn.ixredor.remotecontrol.mode.SelectedSongsModel1;
import cn.ixredor.remotecontrol.mode.SetDeviceNameModel;
import cn.ixredor.remotecontrol.mode.SetDeviceStatusModel;
import cn.ixredor.remotecontrol.mode.SetGroupNameModel;
import cn.ixredor.remotecontrol.mode.SetHostTimeModel;
import cn.ixredor.remotecontrol.mode.SingleSongModel;
import cn.ixredor.remotecontrol.mode.SongNameModel;
import cn.ixredor.remotecontrol.mode.SongPlayTimeModel;
import cn.ixredor.remotecontrol.mode.SoundSourceModel;
import cn.ixredor.remotecontrol.mode.SoundSrc1Model;
import cn.ixredor.remotecontrol.mode.SpecialDirectoryModel;
import cn.ixredor.remotecontrol.mode.TimingBootModel;
import cn.ixredor.remotecontrol.mode.TimingPowerOffModel;
import cn.ixredor.remotecontrol.mode.UsbModel;
import cn.ixredor.remotecontrol.mode.VolumeModel;
import cn.ixredor.remotecontrol.mode.WifiApListModel;
import cn.ixredor.remotecontrol.mode.ZigbeeModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared instance built by getInstance. The callbacks below are anonymous NetworkNotify
 * fields, so they can reach the application reference and the private lookup helpers of this
 * class.
 */
public class IxredorEngine {
	
	/**
	 * Runnable that waits on its own monitor. The receive thread and onRecvNetData both call
	 * notifyAll on it after queueing, and handThread creates it together with dealMsgThread on
	 * first use.
	 */
	public RecvMsgParseThread dealMsg;
	public Thread dealMsgThread;
	
	/**
	 * Created and started by receiveThread; it stays null until that method runs once.
	 */
	public ReciveThread reciveThread;
	
	/**
	 * Static flag set to true by the reader each time it queues a packet while dealMsg exists, and
	 * set back to false when its receive loop ends.
	 */
	public static boolean isRecving = false;
	
	public static boolean close = false;
	private static final int PERIOD = 6000;

	private static final String TAG = "IxredorEngine";
	/**
	 * Gates the debug log lines written for the host-time and search-host replies.
	 */
	private static final boolean DEBUG = true;
	
	/**
	 * Address text given to every SearchHostModel built in searchHost.
	 */
	private static final String ADDRESS = "00";
	
	/**
	 * Rebuilt on each searchHost call, so only the latest request object is kept.
	 */
	private BaseTranMode searchhost;
	/**
	 * Host number refreshed from the application by highbassNotify, allSoundSourceNotify and
	 * getHostTimeNotify; getHostTimeNotify compares stored hosts against it.
	 */
	private String no;
	
	ArrayList<Music> musicList = new ArrayList<Music>();
	/**
	 * Copy of application.hostList, refreshed by the bass/treble and host-time callbacks before
	 * they use it.
	 */
	private ArrayList<SearchHostInfo> hostList;
	
	/**
	 * Ordered dispatch table filled by initModel. selectorModel returns the first entry whose
	 * command and id match, so an earlier entry with the same command and a null id hides any
	 * later one.
	 */
	private List<BaseTranMode> tranmodes;
	
	private IxredorSocket ysocket;
	
	/**
	 * Lazily created singleton; the application passed on the first getInstance call is the one
	 * kept.
	 */
	private static IxredorEngine engine;

	/**
	 * Static queue shared by the reader thread, onRecvNetData and onRecvRun, which all lock on it.
	 * Each constructor call replaces it with a new empty list.
	 */
	public static Queue<RecvInfo> recvQueue;
	
	private IxredorApplication application;
	
	/**
	 * Last known pause state (0 not paused, 1 paused). It is written by playOrPauseNotify and
	 * getChannelStatusNotify and copied into every play-time update, because those packets carry
	 * no pause bit of their own.
	 */
	private int isPauseFlag;
	
	/**
	 * Java runs the field initialisers before this body, so the callback fields are already set
	 * when initModel binds them. The queue is created first so it exists as soon as the singleton
	 * is returned.
	 */
	private IxredorEngine(IxredorApplication application) {
		this.application = application;
		recvQueue = new LinkedList<RecvInfo>();
		initModel();
	}
	
	/**
	 * 设备控制回调
	 */
	NetworkNotify setDeviceStatusNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			// Replies from a sender that is not in application.hostList are dropped without a
			// broadcast.
			SearchHostInfo searchHostInfo = getHostWithIP(hostIp);
			if(searchHostInfo != null){
				recvMessage.getPackMessage();
				List<ExpansionField> fields = recvMessage.getFields();
				// Field 0 is the device address, field 2 the zone address and field 3 the reported
				// status. A reply with fewer than four fields throws IndexOutOfBoundsException out
				// of this callback.
				String deviceAddr = fields.get(0).getValue();
				String deviceZaddr = fields.get(2).getValue();
				String deviceSta = fields.get(3).getValue();
				if(searchHostInfo.deviceInfos.size() > 0){
					for(int j=0; j<searchHostInfo.deviceInfos.size(); j++){
						DeviceInfo deviceInfo = searchHostInfo.deviceInfos.get(j);
						
						if(deviceInfo.getDeviceAddress().equalsIgnoreCase(deviceAddr) &&
								deviceInfo.getDeviceZaddr().equalsIgnoreCase(deviceZaddr)){
							// Status values 80, 81 and 82 map to 00, 01 and 02. Any other value
							// has 0x80 subtracted and is stored as upper-case hex without padding:
							// A4 gives 164-128=36, stored as "24", while 85 gives "5". A non-hex
							// value throws NumberFormatException, which is not caught here.
							if(deviceSta.equalsIgnoreCase("80")){
								deviceInfo.setDeviceStatus("00");
							}else if(deviceSta.equalsIgnoreCase("81")){
								deviceInfo.setDeviceStatus("01");
							}else if(deviceSta.equalsIgnoreCase("82")){
								deviceInfo.setDeviceStatus("02");
							}else{
								String content = Integer.toHexString(Integer.parseInt(deviceSta,16)-128).toUpperCase();
								deviceInfo.setDeviceStatus(content);
							}
						
							// Only the first device with the matching address pair is updated.
							break;
						}
					}
				}
				
				// Group child lists are scanned separately with the same address pair and mapping,
				// so group views show the new status even where a group holds its own DeviceInfo
				// entry.
				for(GroupInfo groupInfo : searchHostInfo.groupInfos){
					for(int i=0;i<groupInfo.getChildList().size();i++){
						DeviceInfo deviceInfo = groupInfo.getChildList().get(i);
						if(deviceInfo.getDeviceAddress().equalsIgnoreCase(deviceAddr) && deviceInfo.getDeviceZaddr().equalsIgnoreCase(deviceZaddr)){
							if(deviceSta.equalsIgnoreCase("80")){
								deviceInfo.setDeviceStatus("00");
							}else if(deviceSta.equalsIgnoreCase("81")){
								deviceInfo.setDeviceStatus("01");
							}else if(deviceSta.equalsIgnoreCase("82")){
								deviceInfo.setDeviceStatus("02");
							}else{
								String content = Integer.toHexString(Integer.parseInt(deviceSta,16)-128).toUpperCase();
								deviceInfo.setDeviceStatus(content);
							}
							
							groupInfo.getChildList().set(i, deviceInfo);
							break;
						}
					}
				}
				
			    // Sent without extras, so receivers must read the host's lists again.
			    Intent mIntent=new Intent();
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.AllCtrlDeviceReceiver");
				application.sendBroadcast(mIntent);	
			}
		}
	};
	
	/**
	 * 设置设备名字广播
	 */
	NetworkNotify setDeviceNameNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			SearchHostInfo searchHostInfo = getHostWithIP(hostIp);
			if(searchHostInfo != null){
				String msg = recvMessage.getPackMessage();
				// Replies shorter than 16 hex characters (8 bytes) change nothing and send no
				// broadcast.
				if(msg.length() >= 16){	
					String str1 = recvMessage.getAddress();
				    int tmpAddr = 0;
				    // A two-character address gives the channel from its second character, parsed
				    // as decimal. Any other length leaves tmpAddr at 0, which later switches
				    // matching to the channel's list index.
				    if(str1.length()==2){
				    	tmpAddr = Integer.parseInt(str1.substring(1));	
				    }
				    List<ExpansionField> fields = recvMessage.getFields();
				    String zaddr ="";
				    // The host's channel list is rebuilt from this reply alone.
				    searchHostInfo.channelInfos.clear();
				    // The last field is never read as a channel entry. The loop ends at the first
				    // field of four characters or fewer, and if that field has exactly four
				    // characters it is first taken as the zone address.
				    for(int i=0; i< fields.size()-1; i++){
				    	String channelInfoStr = fields.get(i).getValue();
				    	if(channelInfoStr.length() ==4){
				    		zaddr = fields.get(i).getValue();
				    	}
				    	if(channelInfoStr.length() > 4){
				    		ChannelInfo channelInfo = new ChannelInfo();
					    	// A channel entry is two hex characters of status, two of name length
					    	// in bytes, then the name. The end index (len+2)*2 spans exactly len
					    	// bytes after the four-character header; for example, len 3 reads
					    	// characters 4 to 10.
					    	int name_len = Integer.valueOf(channelInfoStr.substring(2, 4),16);	
					    	channelInfo.setChannelStatus(channelInfoStr.substring(0,2));   	
			                channelInfo.setChannelNameLen(Integer.valueOf(channelInfoStr.substring(2, 4),16));
			                String name = StringUtils.toStringHex1(channelInfoStr.substring(4,(name_len+2)*2));
					        channelInfo.setChannelName(name);
					        searchHostInfo.channelInfos.add(channelInfo);
				    	}else{
				    		break;
				    	}
				    }
				    
				    for(int i=0; i< searchHostInfo.deviceInfos.size(); i++){
					    DeviceInfo deviceInfo = searchHostInfo.deviceInfos.get(i);
					    for(int j=0; j<searchHostInfo.channelInfos.size(); j++){
					    	   ChannelInfo channelInfo = searchHostInfo.channelInfos.get(j);
							   // With tmpAddr 0, a device matches when its hex address equals the
							   // channel's index j, so address "02" takes the third channel's
							   // name. With a nonzero tmpAddr the test does not depend on j, so a
							   // matching device takes the first channel's name. The zone address
							   // must also match in both cases.
							   if(Integer.valueOf(deviceInfo.getDeviceAddress(), 16) == (tmpAddr==0 ? j:tmpAddr) && deviceInfo.getDeviceZaddr().equalsIgnoreCase(zaddr)){
								   deviceInfo.setDeviceName(channelInfo.getChannelName());//名字
								   // The renamed device also replaces its entry in the group whose
								   // id equals the device's group id, found through
								   // FindDeviceIndexInGroup. A device absent from that group's
								   // list is not added.
								   for(GroupInfo groupInfo : searchHostInfo.groupInfos){
										if(groupInfo.getGroupId().equalsIgnoreCase(deviceInfo.getGroupId())){
											ArrayList<DeviceInfo> deviceList = groupInfo.getChildList();
											int index = FindDeviceIndexInGroup(deviceList,deviceInfo);
											if(index != -1){
												deviceList.set(index, deviceInfo);
											}
											
											groupInfo.setChildList(deviceList);
											break;
										}
									}
								   searchHostInfo.deviceInfos.set(i, deviceInfo);
								   break;
							   }
					     }
				 }
				    // One intent carries the SetNameFinished flag to the device view and then,
				    // after its action is changed, to the group view.
				    Intent mIntent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("SetNameFinished", "1");
					mIntent.putExtras(bundle);
					mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.AllCtrlDeviceReceiver");
					application.sendBroadcast(mIntent);
					mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.GroupReceiver");
					application.sendBroadcast(mIntent);
			   }
			}
		}
	};
	
	/**
	 * 获取设备列表广播
	 */
	NetworkNotify getDeviceListNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
		}
	};
	
	/**
	 * 获取所有场景列表
	 */
	NetworkNotify getSceneListNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
		}
	};
	
	/**
	 * Holds the two built-in scenes from initCommonSceneInfos; parseSceneListData2 copies them
	 * into a host's scene list when that list is empty.
	 */
	private ArrayList<SceneInfo> commonSceneInfos = new ArrayList<SceneInfo>();
	
	NetworkNotify getSceneInfoNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
		   
			  // Unlike most handlers, this one does not check that the sender is a known host.
			  List<ExpansionField> fields = recvMessage.getFields();

			  ArrayList<String> status = new ArrayList<String>();
			  ArrayList<String> times = new ArrayList<String>();
			  String sceneId = fields.get(0).getValue();
			  // Field 3 is the step count in hex, and step i is field i+4. Only six-character
			  // entries are split into two status characters and four time characters, so the
			  // lists can be shorter than the count. A reply with fewer than count+4 fields throws
			  // IndexOutOfBoundsException.
			  int num = Integer.parseInt(fields.get(3).getValue(),16);
			  for(int i=0; i<num; i++){
				  if(fields.get(i+4).getValue().length() > 0 && fields.get(i+4).getValue().length() == 6){
					  String msg = fields.get(i+4).getValue();
					  status.add(msg.substring(0, 2));
					  times.add(msg.substring(2 ,6));
				  }
			  }
			  
			  Intent mIntent=new Intent();
			  Bundle bundle=new Bundle();
			  bundle.putString("sceneId", sceneId);
			  bundle.putStringArrayList("times", times);
			  bundle.putStringArrayList("states", status);
			  mIntent.putExtras(bundle);
			  mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.SceneInfoReceiver");
			  application.sendBroadcast(mIntent);	
			}
		};
	NetworkNotify editSceneNotify = new NetworkNotify() {
	   public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
	     SearchHostInfo searchHostInfo = getHostWithIP(hostIp);
		 if(searchHostInfo != null){		
			 List<ExpansionField> fields = recvMessage.getFields();

			 ArrayList<String> status = new ArrayList<String>();
			 ArrayList<String> times = new ArrayList<String>();
			 String sceneId = fields.get(0).getValue();
			 // The step count here comes from the size of the host's device list, not from the
			 // reply. Each non-empty field from index 4 is split as in getSceneInfoNotify and
			 // needs at least six characters.
			 for(int i=0;i<searchHostInfo.deviceInfos.size();i++){
				  if(!"".equals(fields.get(i+4).getValue())){
				      String msg = fields.get(i+4).getValue();
					  status.add(msg.substring(0, 2));
					  times.add(msg.substring(2,6));
					}
				}
			        Intent mIntent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("sceneId", sceneId);
					bundle.putStringArrayList("times", times);
					bundle.putStringArrayList("states", status);
					mIntent.putExtras(bundle);
					mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.EditSceneInfoReceiver");
					application.sendBroadcast(mIntent);	
		}
	}
};
	/**
	 * 删除场景回调
	 */
	NetworkNotify deleteSceneNotify = new NetworkNotify() {
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
		}
	};
	
	NetworkNotify deleteStepNotify = new NetworkNotify() {
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
		}
	};
	
	NetworkNotify ceilingFmSearchStartNotify = new NetworkNotify() {
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			List<ExpansionField> fields = recvMessage.getFields();
			String data2 = fields.get(1).getValue();
			// Only the value 80 in field 1 is announced; any other reply is dropped.
			if("80".equals(data2)){
				 Intent mIntent=new Intent();
				 Bundle bundle=new Bundle();
				 bundle.putString("ceilingfmSearchStartRecv",data2);
				 mIntent.putExtras(bundle);
				 mIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
				 application.sendBroadcast(mIntent);
			}
			
		}
	};
	
	
	NetworkNotify ceilingFmSearchEndNotify = new NetworkNotify() {
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			List<ExpansionField> fields = recvMessage.getFields();
			String data2 = fields.get(1).getValue();
			// Only 00 in field 1 is announced; other values are dropped.
			if("00".equals(data2)){
				 Intent mIntent=new Intent();
				 Bundle bundle=new Bundle();
				 bundle.putString("ceilingfmSearchEndRecv",data2);
				 mIntent.putExtras(bundle);
				 mIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
				 application.sendBroadcast(mIntent);
			}
			
		}
	};
	
	NetworkNotify ceilingFmListNotify = new NetworkNotify() {
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			// The whole hex packet is forwarded, and the list receiver does the parsing.
			String message = recvMessage.getPackMessage();
			 Intent mIntent=new Intent();
			 Bundle bundle=new Bundle();
			 bundle.putString("ceilingFmInfo",message);
			 mIntent.putExtras(bundle);
			 mIntent.setAction("cn.ixredor.remotecontrol.CeilingFmListActivity.CeilingFmListReceiver");
			 application.sendBroadcast(mIntent);
			
		}
	};
	
	NetworkNotify wifiApListNotify = new NetworkNotify() {
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			    String recv = recvMessage.getPackMessage();
			    // The channel is the address without its first character, so "05" gives "5".
			    String channelId = recvMessage.getAddress().substring(1);
			    Intent mIntent=new Intent();
			    Bundle bundle=new Bundle();
			    bundle.putString("wifiApList",recv);
			    bundle.putString("Ip",hostIp);
			    bundle.putString("ChannelId",channelId);
			    mIntent.putExtras(bundle);
			    mIntent.setAction("cn.ixredor.remotecontrol.WifiSetActivity.WifiSetReceiver");
			    application.sendBroadcast(mIntent);
				
		}
	};
	
	NetworkNotify zigbeeNotify = new NetworkNotify() {
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			    // The raw hex packet is forwarded unparsed to the settings screen.
			    String recv = recvMessage.getPackMessage();
			    Intent mIntent=new Intent();
			    Bundle bundle=new Bundle();
			    bundle.putString("zigbee",recv);
			    mIntent.putExtras(bundle);
			    mIntent.setAction("cn.ixredor.remotecontrol.SettingActivity.SettingReceiver");
			    application.sendBroadcast(mIntent);
				
		}
	};
	
	NetworkNotify qplayNotify = new NetworkNotify() {
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			List<ExpansionField> fields = recvMessage.getFields();
			// Field 1 is passed on unchanged as the qPlay extra.
			String qPlay = fields.get(1).getValue();
			   Intent mIntent=new Intent();
			    Bundle bundle=new Bundle();
			    bundle.putString("qPlay",qPlay);
			    mIntent.putExtras(bundle);
			    mIntent.setAction("cn.ixredor.remotecontrol.WifiSetActivity.WifiSetReceiver");
			    application.sendBroadcast(mIntent);
				
		}
	};
	
	NetworkNotify lightCtrlNotify = new NetworkNotify() {
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			List<ExpansionField> fields = recvMessage.getFields();
			// Field 1 goes on unchanged as the status extra to the settings screen.
			String status = fields.get(1).getValue();
			   Intent mIntent=new Intent();
			    Bundle bundle=new Bundle();
			    bundle.putString("status",status);
			    mIntent.putExtras(bundle);
			    mIntent.setAction("cn.ixredor.remotecontrol.SettingActivity.SettingReceiver");
			    application.sendBroadcast(mIntent);
				
		}
	};
	
	
	/**
	 * 添加分组广播回调
	 */
	NetworkNotify addGroupNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			SearchHostInfo searchHostInfo = getHostWithIP(hostIp);
			if(searchHostInfo !=null){
				List<ExpansionField> fields = recvMessage.getFields();
				// Each reply carries the full group list, so the host's groups are rebuilt from
				// scratch. Parsing stops at the first empty field. Each entry is a two-character
				// id, a two-character name length in bytes, then the name, and when an id repeats
				// the first entry is kept.
				searchHostInfo.groupInfos.clear();
				for(int i=0;i<fields.size();i++){
				    String groupInfoStr = fields.get(i).getValue();
				if(groupInfoStr.length() > 0){
					GroupInfo groupInfo = new GroupInfo();
			        int name_len = Integer.valueOf(groupInfoStr.substring(2, 4),16);
			        groupInfo.setGroupId(groupInfoStr.substring(0, 2));
			        String name = StringUtils.toStringHex1(groupInfoStr.substring(4,(name_len+2)*2));
			        groupInfo.setGroupName(name);
				    if(!checkGroupWithGroupId(searchHostInfo,groupInfo.getGroupId())){					
						searchHostInfo.groupInfos.add(groupInfo);
					}
			    }
				else{
				   break;
				}
			}
				Intent mIntent=new Intent();
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.GroupReceiver");
				application.sendBroadcast(mIntent);	
			}
				
		}
	};
	
	/**
	 * 删除分组广播回调
	 */
	NetworkNotify deleteGroupNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			SearchHostInfo searchHostInfo = getHostWithIP(hostIp);
			if(searchHostInfo !=null){
				List<ExpansionField> fields = recvMessage.getFields();
				// Parsed exactly as in addGroupNotify, with the reply carrying the groups that
				// remain after the deletion.
				searchHostInfo.groupInfos.clear();
				for(int i=0;i<fields.size();i++){
					String groupInfoStr = fields.get(i).getValue();
				if(groupInfoStr.length() > 0){
					GroupInfo groupInfo = new GroupInfo();
			        int name_len = Integer.valueOf(groupInfoStr.substring(2, 4),16);
			        groupInfo.setGroupId(groupInfoStr.substring(0, 2));
			        String name = StringUtils.toStringHex1(groupInfoStr.substring(4,(name_len+2)*2));
			        groupInfo.setGroupName(name);
				    if(!checkGroupWithGroupId(searchHostInfo,groupInfo.getGroupId())){					
							searchHostInfo.groupInfos.add(groupInfo);
					}
			    }
				else{
				   break;
				}
			}
				Intent mIntent=new Intent();
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.GroupReceiver");
				application.sendBroadcast(mIntent);	
			}
		}
	};
	
	/**
	 * 设置分组名字广播回调
	 */
	NetworkNotify setGroupNameNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			SearchHostInfo searchHostInfo = getHostWithIP(hostIp);
			if(searchHostInfo !=null){
				List<ExpansionField> fields = recvMessage.getFields();
				// Field 2 is the group id and field 4 the hex name, decoded with toStringHex1.
				// Only the first group with that id is renamed, and an unknown id still triggers
				// the broadcast.
				String id = fields.get(2).getValue();
				String name = fields.get(4).getValue();
			 	String name1 = StringUtils.toStringHex1(name);
				for(int i=0; i<searchHostInfo.groupInfos.size(); i++){
					GroupInfo groupInfo = searchHostInfo.groupInfos.get(i);
					if(groupInfo.getGroupId().equalsIgnoreCase(id)){
						groupInfo.setGroupName(name1);		
						searchHostInfo.groupInfos.set(i, groupInfo);
						break;
					}
				}
				Intent mIntent=new Intent();
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.GroupReceiver");
				application.sendBroadcast(mIntent);	
			}
			
		}
	};
	
	
	
	/**
	 * 编辑分组中的设备广播回调
	 */
	NetworkNotify editDeviceOfGroupNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			SearchHostInfo searchHostInfo = getHostWithIP(hostIp);
			if(searchHostInfo !=null){
				List<ExpansionField> fields = recvMessage.getFields();
				// This reply is handled as a rename: fields 2 and 4 set the name of the group with
				// that id. Group membership is not changed here.
				String id = fields.get(2).getValue();
				String name = fields.get(4).getValue();
			 	String name1 = StringUtils.toStringHex1(name);
				for(int i=0; i<searchHostInfo.groupInfos.size(); i++){
					GroupInfo groupInfo = searchHostInfo.groupInfos.get(i);
					if(groupInfo.getGroupId().equalsIgnoreCase(id)){
						groupInfo.setGroupName(name1);		
						searchHostInfo.groupInfos.set(i, groupInfo);
						break;
					}
				}
				Intent mIntent=new Intent();
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.GroupReceiver");
				application.sendBroadcast(mIntent);	
			}
			
		}
	};
	
	
	
	/**
	 * 获取分组列表广播回调
	 */
	NetworkNotify getGroupListNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
					
		}
	};
	
	/**
	 * 主机锁定状态广播
	 */
	NetworkNotify lockHostNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			List<ExpansionField> fields = recvMessage.getFields();
			// Field 3 is parsed as decimal, so a hex letter throws before any state changes. The
			// broadcast goes out even when the host is unknown.
			int lockState = Integer.parseInt(fields.get(3).getValue());
			
			SearchHostInfo searchHostInfo = getHostWithIP(hostIp);
			if(searchHostInfo != null){
				searchHostInfo.setLockState(lockState);
			}
			
			Intent mIntent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putInt("lockState", lockState);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.HostLockStateReceiver");
			application.sendBroadcast(mIntent);
		}
	};
	
	/**
	 * 场景与设备绑定广播
	 */
	NetworkNotify bindSceneNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			SearchHostInfo searchHostInfo = getHostWithIP(hostIp);
			if(searchHostInfo !=null){
				List<ExpansionField> fields = recvMessage.getFields();
				// Field 3 names the scene and field 4 holds its new bind state, which is stored on
				// the first scene with that id.
				String sceneId = fields.get(3).getValue();
				for(int i=0; i<searchHostInfo.sceneInfos.size(); i++){
					SceneInfo sceneInfo = searchHostInfo.sceneInfos.get(i);
					if(sceneInfo.getSceneId().equalsIgnoreCase(sceneId)){
						String state = fields.get(4).getValue();
						sceneInfo.setSceneBindState(state);
							
						searchHostInfo.sceneInfos.set(i, sceneInfo);
						break;
					}
				}
				Intent mIntent=new Intent();
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.SceneReceiver");
				application.sendBroadcast(mIntent);	
			}
		}
	};
	
	/**
	 * 收藏歌曲广播
	 */
	NetworkNotify favoriteSongNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			List<ExpansionField> fields = recvMessage.getFields();
			// Field 3 is the collect flag, parsed as decimal when stored on the zone. The intent
			// is built first but sent only after the stored zone is updated.
			String data = fields.get(3).getValue();
			
			Intent mIntent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putString("collectFlag", data);
			bundle.putString("Ip", hostIp);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayCollectSongReceiver");
			
			// A null channel, which comes from an address not two characters long, never matches a
			// zone, because equalsIgnoreCase(null) returns false.
			String str = null;
			if(recvMessage.getAddress().length()==2){
				str = recvMessage.getAddress().substring(1);	
			}	
			MusicZoneInfo musicZoneInfo = getMusicZoneInfoWithInfo(hostIp, str);
			if(musicZoneInfo != null){
				musicZoneInfo.setIsMark(Integer.parseInt(data));
			}
			
			application.sendBroadcast(mIntent);
		}
	};
	
	
	/**
	 * 收藏歌曲列表广播
	 */
	NetworkNotify favoriteSongListNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			List<ExpansionField> fields = recvMessage.getFields();
			
			// Field 4 is hex text that toStringHex2 decodes into a JSON object. Field 1 is a
			// decimal packet type, where 3 marks the last item of the list.
			String data = fields.get(4).getValue();
			data = StringUtils.toStringHex2(data);
			
			int fmType = Integer.parseInt(fields.get(1).getValue());
			
			int isEnd =0;
			if(fmType == 3){
				isEnd = 1;   //结束
			}else{
				isEnd = 0; //未结束
			}
			
			Music music = new Music();
			try {
				JSONObject obj = new JSONObject(data);
				
				int musicId = obj.optInt("musicId");
				String musicUrl = null;
				// The key test runs on the raw text, so a missing musicUrl leaves path and url
				// null instead of the empty string that optString would return.
				if(data.contains("musicUrl")){
					musicUrl = obj.optString("musicUrl");
				}
				String musicName = obj.optString("musicName");
				
				music.setId(String.valueOf(musicId));
				music.setMusicId(musicId);
				music.setPath(musicUrl);
				music.setUrl(musicUrl);
				music.setMusicName(musicName);
				music.setPic("");
				
			} catch (JSONException e) {
				
				// On a JSON error the empty Music object is still broadcast, with the same isEnd
				// flag.
				Log.e(TAG, " 收藏歌曲列表返回 error : " + e.toString());
				
				e.printStackTrace();
			}
			
			Intent mIntent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putParcelable("musicObj", music);
			bundle.putInt("isEnd", isEnd);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayCollectSongReceiver");
			application.sendBroadcast(mIntent);
		}
	};
	
	/**
	 * 音源1
	 */
	NetworkNotify soundSrc1Notify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
		}
	};
	
	/**
	 * 全部开启广播
	 */
	NetworkNotify allOpenNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			// The first two hex characters are the command byte, reported to IxredorTimeTask for
			// each reply. Field 1 is a decimal power state written to the matching stored zone,
			// and no broadcast is sent.
			String cmd = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(cmd);
			
			List<ExpansionField> fields = recvMessage.getFields();
			
			String isPowerOn = fields.get(1).getValue();
			
			String str = null;
			if(recvMessage.getAddress().length()==2){
				str = recvMessage.getAddress().substring(1);
			}
			MusicZoneInfo musicZoneInfo = getMusicZoneInfoWithInfo(hostIp,
					str);
			if(musicZoneInfo != null){
				musicZoneInfo.setIsPowerOn(Integer.valueOf(isPowerOn));
			}
		}
	};

	
	/**
	 * 全部关闭广播
	 */
	NetworkNotify allCloseNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
		
			
           // Same handling as allOpenNotify: the power state from field 1 goes to the stored zone
           // for this host and channel.
           String cmd = recvMessage.getPackMessage().substring(0, 2);
		   IxredorTimeTask.recvMessage(cmd);
			
			List<ExpansionField> fields = recvMessage.getFields();
			
			String str = recvMessage.getAddress().substring(1);

			String isPowerOn = fields.get(1).getValue();
			
			String str1 = null;
			if(recvMessage.getAddress().length()==2){
				str1 = recvMessage.getAddress().substring(1);
			}
			MusicZoneInfo musicZoneInfo = getMusicZoneInfoWithInfo(hostIp,
					str1);
			if(musicZoneInfo != null){
				musicZoneInfo.setIsPowerOn(Integer.valueOf(isPowerOn));
			}
	 }
	};

	/**
	 * 上下一首广播
	 */
	NetworkNotify preNextSongNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
		}
	};
	
	/**
	 * 均衡器广播
	 */
	NetworkNotify eqNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			String cmd = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(cmd);
			
			List<ExpansionField> fields = recvMessage.getFields();
			
			String str = recvMessage.getAddress().substring(1);
			
			// Only the first hex digit of field 1 is the equaliser value. A fresh MusicZoneInfo
			// carries it to the zone settings screen, and no stored zone is changed.
			String eq = fields.get(1).getValue().substring(0, 1);
			
			MusicZoneInfo zoneinfo = new MusicZoneInfo();
			zoneinfo.setHostIP(hostIp);
			zoneinfo.setHostPort(hostPort);
			zoneinfo.setEq(eq);
			zoneinfo.setChannelId(str);
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", zoneinfo);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent
					.setAction("cn.ixredor.remotecontrol.MusicZoneSetActivity.MusicZoneSetReceiver");
			
			application.sendBroadcast(intent);
		}
	};
	
	/**
	 * 高低音控制广播
	 */
	NetworkNotify highbassNotify = new NetworkNotify() {
		
		/**
		 * data1:收到高低音
		 * data:高低音值
		 */
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			String cmd = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(cmd);
			
			List<ExpansionField> fields = recvMessage.getFields();
			
			String str = recvMessage.getAddress().substring(1);
			
			// Field 0 selects the control: 00 means bass and anything else treble. One leading
			// zero is dropped, which does not change the hex value, so "0A" becomes "A" and is
			// stored as 10.
			String data1 = fields.get(0).getValue();
			String data = fields.get(1).getValue();
			if("0".equals(data.substring(0, 1))){
				data = data.substring(1);
			}
			
			Intent mIntent=new Intent();
			Bundle bundle=new Bundle();
			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);
			info.setFrom(3);
			if("00".equals(data1)){
				info.setBass(Integer.parseInt(data,16));
			}else{
				info.setHighs(Integer.parseInt(data,16));
			}
			
			info.setChannelId(str);
			bundle.putParcelable("info", info);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.MusicZoneSetActivity.PlayerBassTrebleSetReceiver");			
			application.sendBroadcast(mIntent);
			
			// The cached host list and number are refreshed from the application before the host's
			// stored bass or treble is updated.
			hostList = application.hostList;
			no = application.getNo();
			
			SearchHostInfo searchHostInfo = getHostWithIP(hostIp);
			if(searchHostInfo != null){
				if ("00".equals(data1)) {
					searchHostInfo.setBass(Integer.parseInt(data, 16));
				} else {
					searchHostInfo.setHighs(Integer.parseInt(data, 16));
				}
			}
			
		}
	};
	
	/**
	 * 静音广播
	 */
	NetworkNotify mutedNotify = new NetworkNotify() {
		
		/**
		 * 音乐播放页面静音控制
		 */
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			String cmd = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(cmd);
			
			List<ExpansionField> fields = recvMessage.getFields();
			
			// Field 0 equal to 00 means not muted; any other value is sent as muted.
			String data = fields.get(0).getValue();
			String addr = recvMessage.getAddress().substring(1);
			
			Intent mIntent=new Intent();
			Bundle bundle=new Bundle();	
			MusicZoneInfo musicZoneInfo = new MusicZoneInfo();
			musicZoneInfo.setHostIP(hostIp);
			musicZoneInfo.setHostPort(hostPort);
			musicZoneInfo.setChannelId(addr);
			if("00".equals(data)){
				musicZoneInfo.setIsMute(0);
			}else{
				musicZoneInfo.setIsMute(1);
			}
			
			musicZoneInfo.setType(1);
			musicZoneInfo.setFrom(2);
			
			bundle.putParcelable("info", musicZoneInfo);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			
			application.sendBroadcast(mIntent);
		}
	};
	
	/**
	 * 设置设备开机时间
	 */
	NetworkNotify timingBootNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			String cmd = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(cmd);
			
			List<ExpansionField> fields = recvMessage.getFields();
			
			String addr = null;
			if(recvMessage.getAddress().length()==2){
				addr = recvMessage.getAddress().substring(1);
			}
			
			// Hours and minutes are joined as raw field text, so "07" and "30" give "07:30".
			// Unlike getChannelStatusNotify, no hex-to-decimal step is applied.
			String h = fields.get(0).getValue();
			String m = fields.get(1).getValue();
			
			Intent mIntent=new Intent();
			Bundle bundle = new Bundle();
			
			MusicZoneInfo musicZoneInfo = new MusicZoneInfo();
			musicZoneInfo.setPowerOnTime(h+":"+m);
			musicZoneInfo.setHostIP(hostIp);
			musicZoneInfo.setHostPort(hostPort);
			musicZoneInfo.setChannelId(addr);
			// The same time text is written to the stored zone, when one matches, and to the host.
			MusicZoneInfo zoneInfo = getMusicZoneInfoWithInfo(hostIp,
					addr);
			if(zoneInfo != null){
				zoneInfo.setPowerOnTime(h+":"+m);
			}
			
			bundle.putParcelable("info", musicZoneInfo);
			mIntent.putExtras(bundle);
			
			SearchHostInfo hostInfo = getHostWithIP(hostIp);
			if(hostInfo != null){
				hostInfo.setPowerOnTime(h+":"+m);
			}
			mIntent.setAction("cn.ixredor.remotecontrol.MusicZoneSetActivity.MusicZoneSetReceiver");
			application.sendBroadcast(mIntent);
		}
	};
	
	/**
	 * 设置设备关机时间
	 */
	NetworkNotify timingPowerOffNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			String cmd = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(cmd);
				
			List<ExpansionField> fields = recvMessage.getFields();
			
			String addr = null;
			if(recvMessage.getAddress().length()==2){
				addr = recvMessage.getAddress().substring(1);
			}
			
			String h = fields.get(0).getValue();
			String m = fields.get(1).getValue();
			
			Intent mIntent=new Intent();
			Bundle bundle = new Bundle();
			
			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);
			info.setChannelId(addr);
			info.setPowerOffTime(h+":"+m);
			
			bundle.putParcelable("info", info);
			mIntent.putExtras(bundle);
			mIntent
					.setAction("cn.ixredor.remotecontrol.MusicZoneSetActivity.MusicZoneSetReceiver");			
			application.sendBroadcast(mIntent);
			
			MusicZoneInfo musicZoneInfo = getMusicZoneInfoWithInfo(hostIp,
					addr);
			if(musicZoneInfo != null){
				musicZoneInfo.setPowerOffTime(h+":"+m);
			}
			
			// The second broadcast reuses the bundle, with "info" replaced by the stored zone.
			// That value is null when no zone matched.
			Intent inte = new Intent();
			bundle.putParcelable("info", musicZoneInfo);
			inte.putExtras(bundle);
			inte.setAction("cn.ixredor.remotecontrol.MusicZoneSetActivity.ChannelBootTimeReceiver");			
			application.sendBroadcast(inte);
			
			SearchHostInfo hostInfo = getHostWithIP(hostIp);
			if(hostInfo != null){
				hostInfo.setPowerOffTime(h+":"+m);
			}
		}
	};
	
	NetworkNotify selectedSongsNotify1 = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			  
		}
	};
	
	/**
	 * 精选歌曲,特色目录
	 * soundsrc:音源
	 * name:精选歌曲名字
	 */
	NetworkNotify selectedSongsNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			String cmd = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(cmd);
				
			List<ExpansionField> fields = recvMessage.getFields();
			
			// The current global source and host type decide how the name text is decoded.
			String soundsrc = application.src;
			
			String name = null;
			String hostType = application.hostType;
			
			// Hosts accepted by Utils.isNewNetHost always use toStringHex1. Older hosts use
			// toStringHex2 when the source is 5, f, d or 8, and toStringHex1 otherwise.
			if(Utils.isNewNetHost(hostType)){//新命令支持的主机
				name = fields.get(2).getValue();
				name = StringUtils.toStringHex1(name);
				
			}else{	
				if("5".equals(soundsrc) || "f".equalsIgnoreCase(soundsrc) || "d".equalsIgnoreCase(soundsrc) || "8".equals(soundsrc)){
					name = fields.get(2).getValue();
					name = StringUtils.toStringHex2(name);
				}else{
					name = fields.get(2).getValue();
					name = StringUtils.toStringHex1(name);
				}
			}
			
			if(name != null){
			// The first binary digit of field 1 is the end marker. isEnd is 1 only when the global
			// source is 3 and that digit is 1; every other case sends 0.
			String fmtype = StringUtils.hexString2binaryString(fields.get(1).getValue());
			fmtype = fmtype.substring(0, 1);
				
		    Intent mIntent=new Intent();
			Bundle bundle=new Bundle();
			SpecialInfo specialInfo = new SpecialInfo();
			specialInfo.setHostIp(hostIp);
			specialInfo.setSpecialName(name);
			bundle.putParcelable("info", specialInfo);
			//最后一个包为结束
			if("3".equals(soundsrc)){
				if(fmtype.equals("1")){
					bundle.putString("isEnd", "1");
				}else{
					bundle.putString("isEnd", "0");
				}
			}else{
				bundle.putString("isEnd", "0");
			}
			
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.SpecialActivity.SpecialReceiver");
			application.sendBroadcast(mIntent);
			
			// The same bundle, including isEnd, is also sent to the second-level special songs
			// screen.
			Intent intentBug = new Intent();
			intentBug.putExtras(bundle);
			intentBug
					.setAction("cn.ixredor.remotecontrol.NetSecondsSpecialSongsActivity.NetSecondsSpecialDireReceiver");

			application.sendBroadcast(intentBug);
			
			}
		}
	};
	
	/**
	 * 精选列表,特色目录列退出
	 */
	NetworkNotify selectedSongsExitNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			// Field 0 equal to 03 closes the special directory screen; other values do nothing.
			String back = ((ExpansionField) recvMessage.getFields().get(0)).getValue();
			if("03".equals(back)){
				Intent intent = new Intent("cn.ixredor.remotecontrol.SpecialDireCtoryActivity.SpecialReceiver.Close");
				application.sendBroadcast(intent);
			}	
		}
	};
	
	/**
	 * 特色目录
	 * name:目录名     
	 * id:目录id
	 */
	NetworkNotify specialDirectoryNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			String cmd = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(cmd);
			
			String recv = recvMessage.getPackMessage();
			
			// The name runs from character 8 to (length byte at characters 4-6, minus 1) times 2.
			// For example, a length byte of 0A gives end index 18, which is five bytes of name.
			String name = recv.substring(8,(Integer.parseInt(recv.substring(4,6),16)-1)*2);
			
			String name1 = null;
			String soundsrc = application.src;
			if("5".equals(soundsrc) || "f".equalsIgnoreCase(soundsrc) || "d".equalsIgnoreCase(soundsrc) || "8".equals(soundsrc)){
				name1 = StringUtils.toStringHex2(name);
			}else{
				name1 = StringUtils.toStringHex1(name);
			}
			
			// Byte 3 (characters 6-8) is turned into binary. Its first digit is the end marker,
			// and its last four digits, the low nibble, are the directory id.
			String fmtype = StringUtils.hexString2binaryString(recv.substring(6,8));
			String id1 = fmtype.substring(4, 8);
			fmtype = fmtype.substring(0, 1);
			
			Intent mIntent=new Intent();
			Bundle bundle=new Bundle();
			SpecialInfo specialInfo = new SpecialInfo();
			specialInfo.setSpecialId(id1);
			specialInfo.setSpecialName(name1);
			specialInfo.setHostIp(hostIp);
			bundle.putParcelable("info", specialInfo);
			//最后一个包为结束
			if("3".equals(soundsrc)){
				if(fmtype.equals("1")){
					bundle.putString("isEnd", "1");
				}else{
					bundle.putString("isEnd", "0");
				}
			}else{
				bundle.putString("isEnd", "0");
			}
			
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.SpecialDireCtoryActivity.SpecialReceiver");
			application.sendBroadcast(mIntent);
			
		}
	};
	
	/**
	 * 特色目录后退.
	 * special:目录名
	 */
	NetworkNotify goBackDirectoryNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			String cmd = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(cmd);
			
			List<ExpansionField> fields = recvMessage.getFields();
			// Field 2 is the hex name, decoded with toStringHex, unlike the other directory
			// replies.
			String special = fields.get(2).getValue();
			String name1 = StringUtils.toStringHex(special);

			Intent mIntent=new Intent();
			Bundle bundle=new Bundle();
			SpecialInfo specialInfo = new SpecialInfo();
			specialInfo.setSpecialName(name1);
			specialInfo.setHostIp(hostIp);
			bundle.putParcelable("info", specialInfo);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.SpecialDireCtoryActivity.SpecialReceiver");
			application.sendBroadcast(mIntent);
			
		}
	};
	
	
	/**
	 * 全部播放,暂停
	 */
	NetworkNotify playOrPauseNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			String cmd = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(cmd);
			
			List<ExpansionField> fields = recvMessage.getFields();
			
			String str = recvMessage.getAddress().substring(1);
			
			// Field 1 equal to 02 sets isPause 0; any other value sets 1. The value is also kept
			// in isPauseFlag for later play-time updates.
			String data = fields.get(1).getValue();
			Intent mIntent=new Intent();
			Bundle bundle=new Bundle();	
			MusicZoneInfo musicZoneInfo = new MusicZoneInfo();
			musicZoneInfo.setHostIP(hostIp);
			musicZoneInfo.setHostPort(hostPort);
			musicZoneInfo.setFrom(3);
            if("02".equals(data)){
    			musicZoneInfo.setIsPause(0);
    			isPauseFlag = 0;
			}else {
    			musicZoneInfo.setIsPause(1);
    			isPauseFlag = 1;
			}
            musicZoneInfo.setType(1);
            musicZoneInfo.setChannelId(str);
			bundle.putParcelable("info", musicZoneInfo);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			
			application.sendBroadcast(mIntent);
		}
	};
	
	/**
	 * 蓝牙广播
	 */
	NetworkNotify bluetoothNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			String cmd = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(cmd);
			
			List<ExpansionField> fields = recvMessage.getFields();
			
			String str = recvMessage.getAddress().substring(1);
			
			// Only 0E in field 1 sets source E; other values leave the source unset in the
			// broadcast.
			String data = fields.get(1).getValue();
			Intent mIntent=new Intent();
			Bundle bundle=new Bundle();	
			MusicZoneInfo musicZoneInfo = new MusicZoneInfo();
			musicZoneInfo.setHostIP(hostIp);
			musicZoneInfo.setHostPort(hostPort);
			musicZoneInfo.setFrom(12);
            if("0E".equalsIgnoreCase(data)){//蓝牙音源E
            	musicZoneInfo.setSoundSrc("E");
			}          
            musicZoneInfo.setType(1);
            musicZoneInfo.setChannelId(str);
			bundle.putParcelable("info", musicZoneInfo);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			
			application.sendBroadcast(mIntent);
		}
	};
	
	/**
	 * 音源选择广播
	 */
	NetworkNotify soundsrcNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			String cmd = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(cmd);
			
			List<ExpansionField> fields = recvMessage.getFields();
			
			String str = recvMessage.getAddress().substring(1);
			
			String data = fields.get(1).getValue();
			Intent mIntent=new Intent();
			Bundle bundle=new Bundle();	
			MusicZoneInfo musicZoneInfo = new MusicZoneInfo();
			musicZoneInfo.setHostIP(hostIp);
			musicZoneInfo.setHostPort(hostPort);
			musicZoneInfo.setFrom(2);
			musicZoneInfo.setType(1);
            if("02".equals(data)){
    			musicZoneInfo.setIsPause(0);
			}else {
    			musicZoneInfo.setIsPause(1);
			}
            musicZoneInfo.setChannelId(str);
			bundle.putParcelable("info", musicZoneInfo);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			
			application.sendBroadcast(mIntent);
		}
	};
	
	/**
	 * 点播单曲
	 * issingle:是否是单曲
	 */
	NetworkNotify singleSongNotify = new NetworkNotify() {
		
		/**
		 * 音乐播放页面控制
		 */
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			
			List<ExpansionField> fields = recvMessage.getFields();
			
			String str = recvMessage.getAddress().substring(1);
			
			String data = fields.get(1).getValue();
			// The second character of field 1 selects the play mode: 5 gives 1, 7 gives 0 and e
			// gives 2. Any other value leaves it unset.
			String issingle = data.substring(1);
			
			Intent mIntent=new Intent();  
			Bundle bundle=new Bundle();	
			MusicZoneInfo musicZoneInfo = new MusicZoneInfo();
			musicZoneInfo.setHostIP(hostIp);
			musicZoneInfo.setHostPort(hostPort);
			if("5".equals(issingle)){
				musicZoneInfo.setIsSingle(1);
			}else if("7".equals(issingle)){
				musicZoneInfo.setIsSingle(0);
			}else if("e".equalsIgnoreCase(issingle)){
				musicZoneInfo.setIsSingle(2);
			}
			musicZoneInfo.setType(1);
			musicZoneInfo.setFrom(1);
			musicZoneInfo.setChannelId(str);
			bundle.putParcelable("info", musicZoneInfo);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			application.sendBroadcast(mIntent);
			
			// The same bundle also goes to the per-channel receiver.
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent
					.setAction("cn.ixredor.remotecontrol.network.IxredorMusicReceiver.channel");
			application.sendBroadcast(intent);
		}
	};
	
	/**
	 * 音量控制
	 * volume：音量
	 */
	NetworkNotify volumeNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			String cmd = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(cmd);
			
			List<ExpansionField> fields = recvMessage.getFields();
			
			String str = recvMessage.getAddress().substring(1);
			
			// Field 0 is the volume in hex, and field 1 packs the equaliser digit followed by the
			// source. A leading zero is dropped without changing the value, so "1A" gives 26 and
			// "05" gives 5.
			String volume = fields.get(0).getValue();
			String eq = fields.get(1).getValue().substring(0, 1);
			String src = fields.get(1).getValue().substring(1);
			if(volume.substring(0, 1).equals("0")){
				volume = volume.substring(1);
			}
			
			Intent mIntent=new Intent();
			Bundle bundle=new Bundle();
			MusicZoneInfo musicZoneInfo = new MusicZoneInfo();
			musicZoneInfo.setHostIP(hostIp);
			musicZoneInfo.setHostPort(hostPort);
			musicZoneInfo.setFrom(6);
			musicZoneInfo.setType(1);
			musicZoneInfo.setVolume(Integer.valueOf(volume, 16));
			musicZoneInfo.setEq(eq);
			musicZoneInfo.setSoundSrc(src);
			musicZoneInfo.setChannelId(str);
			bundle.putParcelable("info", musicZoneInfo);
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			application.sendBroadcast(mIntent);
			
			Intent inte = new Intent();
        	inte.putExtras(bundle);
        	inte.setAction("cn.ixredor.remotecontrol.MusicZoneSetActivity.MusicZoneSetReceiver");
        	application.sendBroadcast(inte);
		}
	};
	
	/**
	 * 全部音源广播回调
	 * soundSrc:音源
	 * soundEffectType：音效
	 */
	NetworkNotify allSoundSourceNotify = new NetworkNotify() {
		
		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			String cmd = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(cmd);
			
			List<ExpansionField> fields = recvMessage.getFields();
	
			// str is the channel only for two-character addresses and feeds the stored-zone
			// lookup. addr below is always taken and goes into the broadcast.
			String str = null;   //当前通道
			if(recvMessage.getAddress().length()==2){
				str = recvMessage.getAddress().substring(1);
			}
			
			String volume = fields.get(0).getValue();
			if(volume.substring(0, 1).equals("0")){
				volume = volume.substring(1);
			}
			
			String addr = recvMessage.getAddress().substring(1);
	
			String soundEffectType = fields.get(1).getValue().substring(0, 1);
			String soundSrcType = fields.get(1).getValue().substring(1);
			
			// Previous source, sent as lastSoundSrc so receivers can detect a change.
			String lastSrc = application.src;
			
			// The global source changes only when the reply comes from the current host. Replies
			// from other hosts still broadcast, but they carry the current host's source.
			if(hostIp.equalsIgnoreCase(application.hostIp)){
				// Every code except 2 clears isLocalPlaying, including the 0 case that returns
				// below.
				if(!"2".equalsIgnoreCase(soundSrcType)){
					application.isLocalPlaying = 0;
				}
				// Device source codes are translated to the application's codes: 5 to 1, 3 to 2, 7
				// to 3, 4 to 5, E to 4, D to d, 2 to 7, 1 to 6 and 6 to 0. An unlisted code is
				// stored as received.
				if("5".equalsIgnoreCase(soundSrcType)){//SD卡
					application.src = "1";
				}else if("3".equalsIgnoreCase(soundSrcType)){
					application.src = "2";
				}else if("7".equalsIgnoreCase(soundSrcType)){
					application.src = "3";
				}else if("4".equalsIgnoreCase(soundSrcType)){
					application.src = "5";
				}else if("E".equalsIgnoreCase(soundSrcType)){
					application.src = "4"; 
				}else if("D".equalsIgnoreCase(soundSrcType)){
					application.src = "d";
				}else if("2".equalsIgnoreCase(soundSrcType)){
					application.src = "7";					
				}else if("1".equalsIgnoreCase(soundSrcType)){
					application.src = "6";
				}else if("6".equalsIgnoreCase(soundSrcType)){//音源6
					application.src = "0";
				}else if(soundSrcType.equalsIgnoreCase("0")){//等于0不更新
					return;
				}
				else{//其他的音源赋值为返回值
					application.src =  soundSrcType;
				}	
				
				// A changed source closes the special directory screen for this host.
				if(!application.src.equalsIgnoreCase(lastSrc)){
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("hostIp", hostIp);
					intent.putExtras(bundle);
					intent.setAction("cn.ixredor.remotecontrol.SpecialDireCtoryActivity.SpecialReceiver.Close");
					application.sendBroadcast(intent);
				}
			}
			
			// One bundle with the translated source goes to three receivers: the zone settings
			// screen, the player screen and the per-channel receiver.
			Intent mIntent=new Intent();
			Bundle bundle=new Bundle();
			bundle.putString("soundSrcType", application.src);
			bundle.putString("soundEffectType", soundEffectType);
			MusicZoneInfo musicZoneInfo = new MusicZoneInfo();
			musicZoneInfo.setFrom(5);
			musicZoneInfo.setType(1);
			musicZoneInfo.setEq(soundEffectType);		
			musicZoneInfo.setChannelId(addr);
			musicZoneInfo.setSoundSrc(application.src);
			musicZoneInfo.setVolume(Integer.parseInt(volume, 16));
			musicZoneInfo.setHostIP(hostIp);
			musicZoneInfo.setHostPort(hostPort);
			
			musicZoneInfo.setLastSoundSrc(lastSrc);  //之前的音源
			
			bundle.putParcelable("info", musicZoneInfo);
			
			Intent intent = new Intent();
			intent.putExtras(bundle);
			intent
					.setAction("cn.ixredor.remotecontrol.MusicZoneSetActivity.MusicZoneSetReceiver");
			application.sendBroadcast(intent);

			Intent mIntent1 = new Intent();
			mIntent1.putExtras(bundle);
			mIntent1
					.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			
			application.sendBroadcast(mIntent1);		

			Intent intent1 = new Intent();
			intent1.putExtras(bundle);
			intent1.setAction("cn.ixredor.remotecontrol.network.IxredorMusicReceiver.channel");
			application.sendBroadcast(intent1);
			
			SearchHostInfo searchHostInfo = getHostWithIP(hostIp);
			if(searchHostInfo!=null){
				searchHostInfo.setSourceEq(soundEffectType);
			}
			
			// The stored zone gets the untranslated source code, unlike the broadcast, plus the
			// fixed Bluetooth label when the code is e.
			MusicZoneInfo musicZoneInfo2 = getMusicZoneInfoWithInfo(hostIp,str);
			if(musicZoneInfo2 != null){
				if(soundSrcType != null){
					if(soundSrcType.equalsIgnoreCase("e")){//蓝牙源
						musicZoneInfo2.setMusicName("蓝牙设备");
					}
				}
				if(soundSrcType != null){
					musicZoneInfo2.setSoundSrc(soundSrcType);
				}
				musicZoneInfo2.setVolume(Integer.parseInt(volume, 16));
			}
			
			// With a known central host, the number comes from getZKMainNo when its type is 0E and
			// from getNo otherwise.
			boolean b = (application.zkHostInfo != null);
			if(b){
				boolean a = (application.zkHostInfo.getHostType().equals("0E"));
				if(a){
				no = application.getZKMainNo();//中控主机
				}else{
				no = application.getNo();//U+主机
				}
				
			}
			
		}
	};
	
	/**
	 * 设置主机名字广播回调
	 * name:主机名字
	 */
	NetworkNotify hostNameSetNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {

			String msg = recvMessage.getPackMessage();
			
			List<ExpansionField> fields = recvMessage.getFields();
			
			String flg = fields.get(1).getValue();
			// A flag of 01 in field 1 is ignored.
			if(!"01".equals(flg)){
				String channelId = recvMessage.getAddress().substring(1);
				
				String hoatName = fields.get(2).getValue();				
				
				Intent mIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("hostName", hoatName);
				bundle.putString("channelId", channelId);
				bundle.putString("hostIp", hostIp);
				mIntent.putExtras(bundle);
				// An Intent keeps a single action, so the second setAction replaces the first and
				// only the host-name receiver gets this broadcast.
				mIntent
						.setAction("cn.ixredor.remotecontrol.SettingActivity.SettingReceiver");
				
				mIntent.setAction("cn.ixredor.remotecontrol.SettingActivity.SettingHostNameReceiver");
				
				application.sendBroadcast(mIntent);
				
				// The broadcast carries the raw hex name. The stored host name is decoded with
				// toStringHex1 for types accepted by Utils.isNewNetHost2 and with toStringHex
				// otherwise.
				SearchHostInfo host = getHostWithIP(hostIp);
				if(host != null){
					String name;
					if(Utils.isNewNetHost2(host.getHostType())){
						name = StringUtils.toStringHex1(hoatName);
					}else{
						name = StringUtils.toStringHex(hoatName);
					}
					
					host.setHostName(name);
				}
			}
		}
	};
	
	/**
	 * 获取主机时间广播回调
	 * hours:小时
	 * min:分钟
	 */
	NetworkNotify getHostTimeNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {

			String recv = recvMessage.getPackMessage();
			if(DEBUG){
				Log.d(TAG, " 获取主机时间数据: "+recv);
			}

			List<ExpansionField> fields = recvMessage.getFields();
		
			String channelId = recvMessage.getAddress().substring(1);
			
			String hours = fields.get(0).getValue();
			String min = fields.get(1).getValue();

			// Only the host whose number equals the current number and whose IP is the sender gets
			// the time. Hour or minute text longer than two characters is stored as the fixed
			// not-set text.
			no = application.getNo();
			hostList = application.hostList;
			if (hostList != null && hostList.size() > 0) {
				for (int i = 0; i < hostList.size(); i++) {
					SearchHostInfo hostInfo = hostList.get(i);
					if (hostInfo.getNo().equals(no)&& hostInfo.getHostIp().equals(hostIp)) {
						if (hours != null && min != null) {
							if(hours.length() > 2 || min.length() > 2){
								hostInfo.setHostTime("未设置");
							}else{
								hostInfo.setHostTime(hours+":"+min);
							}
						}	
					}
				}
			}
			// The broadcast always sends the raw hours:min text, even when the stored value is the
			// not-set text.
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("hostTime", hours + ":" + min);
			bundle.putString("channelId", channelId);
			mIntent.putExtras(bundle);
			mIntent
					.setAction("cn.ixredor.remotecontrol.SettingActivity.SettingReceiver");
			application.sendBroadcast(mIntent);

			Intent mIntent1 = new Intent();
			mIntent1.putExtras(bundle);
			mIntent1
					.setAction("cn.ixredor.remotecontrol.SpecialDireCtoryActivity.HostTimeSetReceiver");
			application.sendBroadcast(mIntent1);
		}
	};

	/**
	 * 主机心跳包返回的数据
	 * flg:是否为0x01
	 */
	NetworkNotify netTestNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {
			String recv = recvMessage.getPackMessage();
			// The raw packet and sender go to NetTestTimeTask before field 0 is examined.
			NetTestTimeTask.recvMessage(recv, hostIp);
			List<ExpansionField> fields = recvMessage.getFields();
			String flg = fields.get(0).getValue();

			// Flag 01 drops the sender from hostList (with a refresh broadcast) and from
			// zkHostList, each at its first IP match. It then asks that address to answer a new
			// search request.
			if ("01".equals(flg)) {
				for (int a = 0; a < application.hostList.size(); a++) {
					SearchHostInfo host = application.hostList.get(a);
					if(host.getHostIp().equals(hostIp)){
						application.hostList.remove(a);
						Intent intent = new Intent();
	        			intent.putExtra("hostIp", hostIp);
	        			intent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicZoneRefreshReceiver");
	        			application.sendBroadcast(intent);
						break;
					}
				}
				
				for (int a = 0; a < application.zkHostList.size(); a++) {
					SearchHostInfo host = application.zkHostList.get(a);
					if(host.getHostIp().equals(hostIp)){
						application.zkHostList.remove(a);
						break;
					}
				}
				
				searchHost(hostIp,hostPort);
			}
			
			
			// For the main host this sends a second search request and announces the network
			// failure.
			boolean a = ("01".equals(flg)) && hostIp.equals(application.mainHostIp);
			if(a){
				searchHost(hostIp,hostPort);
				
				Intent intent = new Intent();
				intent.setAction("cn.ixredor.remotecontrol.network.NetFailedReceiver");
				application.sendBroadcast(intent);
			}else{
				
				// Otherwise, with flag 01 and a central host of type 0E, hostList is scanned
				// again. The first loop has already removed the first entry with this IP, so only
				// a further duplicate would be found here.
				boolean b = ("01".equals(flg)) && application.zkHostInfo != null && application.zkHostInfo.getHostType().equals("0E");
				if(b){
					for (int a1 = 0; a1 < application.hostList.size(); a1++) {
						SearchHostInfo host = application.hostList.get(a1);
						if(host.getHostIp().equals(hostIp)){
							application.hostList.remove(a1);
							Intent intent = new Intent();
		        			intent.putExtra("hostIp", hostIp);
		        			intent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicZoneRefreshReceiver");
		        			application.sendBroadcast(intent);
							break;
						}
					}
				}
				
				// Every reply except a flag-01 reply from the main host reaches IxredorService
				// with the raw packet and IP, including all replies with other flags.
				Intent mIntent = new Intent(application,
						IxredorService.class);
				mIntent.putExtra("recv", recv);
				mIntent.putExtra("IP", hostIp);
				application.startService(mIntent);
			}
		}
	};

	/**
	 * 搜索主机广播回调
	 * iphoneId:主该通道的id
	 * hostname:主机名字
	 * hostType:主机类型
	 *no:主机编号 
	 */
	NetworkNotify searchHostNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort, String uuid) {

			String recv = recvMessage.getPackMessage();
			if (DEBUG) {
				Log.d(TAG, " 搜索主机返回数据: " + recv);
			}

			String address1 = "";

			String cmd = recv.substring(0, 2);
			IxredorTimeTask.recvMessage(cmd);
		
			
			List<ExpansionField> fields = recvMessage.getFields();

			// Field 1 is the host type, 2 the channel count, 3 the phone id, 6 the hex name and 9
			// the host number. Fields 10 and 12 form an optional type and value pair.
			String hostType = fields.get(1).getValue();
			
			
			String hostName = fields.get(6).getValue();
			String no = fields.get(9).getValue();
			
			int sareen = 0, unlock = 0;
			// An extra type of 3 sets the collect value and type 4 sets the lock state, both read
			// as hex. An empty field 10 leaves both at 0.
			String flag = fields.get(10).getValue();
			if(flag.length() > 0){
				int type = Integer.parseInt(fields.get(10).getValue(), 16);
				if(type == 3){
					sareen = Integer.parseInt(fields.get(12).getValue(), 16);
				}else if(type == 4){
					unlock = Integer.parseInt(fields.get(12).getValue(), 16);
				}
			}
			
			// One leading zero is stripped and the rest is parsed as decimal. A parse failure
			// keeps 16, and larger values are capped at 16, so "08" gives 8 and "20" gives 16.
			String channel = fields.get(2).getValue();
			if(channel != null && channel.length() == 2){
				if("0".equals(channel.substring(0, 1))){
					channel = channel.substring(1);
				}
			}
			
			
			int channelNum = 16; //通道号
			
			try{
				channelNum = Integer.parseInt(channel);
			}catch(Exception e){
				
			}
			
			if(channelNum > 16){
				channelNum = 16 ;
			}
			
			// The phone id is decimal here, and setAddress keeps its low four bits, so 5 gives
			// address "50".
			int iphoneId = Integer.valueOf(fields.get(3).getValue().substring(0));

			address1 = setAddress(iphoneId, 0);

			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			SearchHostInfo searchhost = new SearchHostInfo();
			searchhost.setIsLan(1);
			String na;
			// Types accepted by Utils.isNewNetHost2 use toStringHex1 for the name and other types
			// use toStringHex. An empty name on type 0E gets the fixed central-host label.
			if (hostName!=null && hostName.length()!=0) {
				if(Utils.isNewNetHost2(hostType)){
					na = StringUtils.toStringHex1(hostName);
				}else{
					na = StringUtils.toStringHex(hostName);
				}
				
				searchhost.setHostName(na);
			}else if(hostName.length()<1 && hostType.equalsIgnoreCase("0E")){
				searchhost.setHostName("中控");
			}

			// For types 55 to 60, a number starting 0000 loses those four characters and is
			// upper-cased, while any other number is kept whole in lower case. Every other type
			// always drops the first four characters, so "0000ab12" gives "d.AB12".
			if(!"55".equalsIgnoreCase(hostType) && !"56".equalsIgnoreCase(hostType) && !"57".equalsIgnoreCase(hostType) && !"58".equalsIgnoreCase(hostType)
					&& !"59".equalsIgnoreCase(hostType) && !"60".equalsIgnoreCase(hostType)){
				searchhost.setUuid("d."+no.substring(4, no.length()).toUpperCase());
			}else{
				if(no.substring(0, 4).equals("0000")){
					searchhost.setUuid("d."+no.substring(4, no.length()).toUpperCase());
				}else{
					searchhost.setUuid("d."+no.substring(0, no.length()).toLowerCase());
				}
			}
			
			
			searchhost.setHostIp(hostIp);
			searchhost.setHostPort(hostPort);
			searchhost.setAddress(address1);
			searchhost.setIphoneId(iphoneId);
			searchhost.setChannelNum(channelNum);
			// The stored number always drops the first four characters, whatever the type.
			searchhost.setNo(no.substring(4, no.length()));
			
			searchhost.setHostType(hostType);
			
			searchhost.setHasCollect(sareen);
			searchhost.setLockState(unlock);

			bundle.putParcelable("searchHostInfo", searchhost);

			mIntent.putExtras(bundle);
			mIntent
					.setAction("cn.ixredor.remotecontrol.network.IxredorMusicReceiver");

			application.sendBroadcast(mIntent);

			// Besides the broadcast, the raw packet is handed to IxredorService.
			Intent mIntent1 = new Intent(application, IxredorService.class);
			mIntent1.putExtra("searchHostRecv", recv);

			application.startService(mIntent1);

		}
	};

	/**
	 * 获取通道所有状态广播回调
	 */
	NetworkNotify getChannelStatusNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort,
				String uuid) {
			
			String cmd = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(cmd);
			
			
			List<ExpansionField> fields = recvMessage.getFields();
			String str = null;
			if(recvMessage.getAddress().length()==2){
				str = recvMessage.getAddress().substring(1);
			}
			// Nothing is parsed or broadcast unless a stored zone exists for this host and
			// channel.
			MusicZoneInfo musicZoneInfo = getMusicZoneInfoWithInfo(hostIp,
					str);
			if (musicZoneInfo != null) {
				// Field 1 holds status bits, 2 the volume, 3 the treble and bass nibbles, 4 to 7
				// the power-on and power-off hour and minute, 8 and 9 the host clock, and 10 the
				// equaliser digit followed by the source.
				String status = fields.get(1).getValue();
				String binaryString = StringUtils.hexString2binaryString(status);
				
				String treble_bass = null;
				String treble_bass1 = null;
				String power_on_timer_h = null;
				String power_on_timer_m = null;
				String power_off_timer_h = null;
				String power_off_timer_m = null;
				String hours = null;
				String min = null;
				String isSingles = null;
				String isMute = null;
				String isPause = null;
				String isPowerOn = null;
				String usbValue = null;
				
				int vol = 0;
				// Each field is parsed in its own try block, so a bad or missing field leaves only
				// its own values unset. vol stays 0 when its parse fails.
				try {
					vol = Integer.parseInt(fields.get(2).getValue(),16);
					musicZoneInfo.setVolume(vol);
				} catch (Exception e) {
				}
				
				
				try {
					// The high nibble of field 3 is treble and the low nibble is bass, so "3A"
					// gives treble 3 and bass 10. The binary copies are parsed back to the same
					// numbers for the host below.
					int bassValue  = Integer.parseInt(fields.get(3).getValue().substring(1),16);
					musicZoneInfo.setBass(bassValue);
					int trebleValue = Integer.parseInt(fields.get(3).getValue().substring(0, 1),16);
					musicZoneInfo.setHighs(trebleValue);
					treble_bass = Integer.toBinaryString(Integer.parseInt(fields
							.get(3).getValue().substring(0, 1), 16));
					treble_bass1 = Integer.toBinaryString(Integer.parseInt(fields
							.get(3).getValue().substring(1), 16));
				} catch (Exception e) {
				}
				
				
				try {
					String eq_value = fields.get(10).getValue().substring(0, 1);
					musicZoneInfo.setEq(eq_value);
				} catch (Exception e) {
				}

				try {
					// Timer values are converted from hex to decimal and padded to two digits, so
					// "09" stays "09" and "1E" becomes "30".
					power_on_timer_h = String.valueOf(Integer.parseInt(
							fields.get(4).getValue(), 16));
					if (power_on_timer_h.length() == 1) {
						power_on_timer_h = "0" + power_on_timer_h;
					}
					power_on_timer_m = String.valueOf(Integer.parseInt(fields
							.get(5).getValue(), 16));
					if (power_on_timer_m.length() == 1) {
						power_on_timer_m = "0" + power_on_timer_m;
					}
					power_off_timer_h = String.valueOf(Integer.parseInt(fields
							.get(6).getValue(), 16));
					if (power_off_timer_h.length() == 1) {
						power_off_timer_h = "0" + power_off_timer_h;
					}
					power_off_timer_m = String.valueOf(Integer.parseInt(fields
							.get(7).getValue(), 16));
					if (power_off_timer_m.length() == 1) {
						power_off_timer_m = "0" + power_off_timer_m;
					}
				} catch (Exception e) {
				}

				try {
					hours = String.valueOf(Integer.parseInt(fields.get(8).getValue(), 16));
					min = String.valueOf(Integer.parseInt(fields.get(9).getValue(), 16));
					if(hours.length() == 1){
		        		hours = "0"+hours;
		        	}
		        	if(min.length() == 1){
		        		min = "0"+min;
		        	}
				} catch (Exception e) {
				}

				// Unlike the other fields, this read is outside any try block, so a reply without
				// field 10 throws here.
				String source_eq = fields.get(10).getValue();
				
				try {
					// The last four binary digits of field 1, read from the right, are power,
					// pause, mute and single. A binary string ending in 1101 gives power 1, pause
					// 0, mute 1 and single 1.
					isSingles = String.valueOf(binaryString.charAt(binaryString.length()-4));
					isMute  = String.valueOf(binaryString.charAt(binaryString.length()-3));
					isPause = String.valueOf(binaryString.charAt(binaryString.length()-2));
					isPowerOn = String.valueOf(binaryString.charAt(binaryString.length()-1));
				} catch (Exception e) {
				}
				
				// The volume is set again, so a failed parse writes 0.
				musicZoneInfo.setVolume(vol);
				if(power_on_timer_h != null && power_on_timer_m != null){
				musicZoneInfo.setPowerOnTime(power_on_timer_h + ":"
							+ power_on_timer_m);
				}
				if(power_off_timer_h !=null && power_off_timer_m != null){
				musicZoneInfo.setPowerOffTime(power_off_timer_h + ":"
						+ power_off_timer_m);
				}


				SearchHostInfo searchHostInfo = getHostWithIP(hostIp);
				if(searchHostInfo != null){
					
					searchHostInfo.setAddress(str);
					
					// A zero volume does not overwrite the host's stored voice value.
					if (vol != 0) {
						searchHostInfo.setVoice(vol);
					}
					if(hours != null && min != null){
						// Clock text longer than two digits is stored as the fixed not-set text.
						if(hours.length() > 2 || min.length() > 2){
							searchHostInfo.setHostTime("未设置");
						}else{
							searchHostInfo.setHostTime(hours+":"+min);
						}
					}
					searchHostInfo.setSourceEq(source_eq);
					
					if(power_on_timer_h != null && power_on_timer_m != null){
					searchHostInfo.setPowerOnTime(power_on_timer_h + ":"
							+ power_on_timer_m);
					}
					if(power_off_timer_h != null && power_off_timer_m != null){
					searchHostInfo.setPowerOffTime(power_off_timer_h + ":"
							+ power_off_timer_m);
					}
					
					try {
						searchHostInfo.setBass(Integer.valueOf(treble_bass1, 2));
						searchHostInfo.setHighs(Integer.valueOf(treble_bass, 2));
					} catch (Exception e) {
					}
					musicZoneInfo.setHost(searchHostInfo);
				}

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				musicZoneInfo.setChannelId(str);
				try{
					musicZoneInfo.setIsPowerOn(Integer.valueOf(isPowerOn));
				}catch (Exception e) {
				}
				
				try {
					musicZoneInfo.setIsMute(Integer.valueOf(isMute));
				} catch (Exception e) {
				}
				

				// The pause bit is also kept in isPauseFlag for later play-time updates.
				try {
					musicZoneInfo.setIsPause(Integer.valueOf(isPause));
					isPauseFlag = Integer.valueOf(isPause);
				} catch (Exception e) {
				}
				
				try {
					musicZoneInfo.setIsSingle(Integer.valueOf(isSingles));
				} catch (Exception e) {
				}
				
				try {
					// The raw source becomes the global source, without the translation that
					// allSoundSourceNotify applies.
					String srcType = source_eq.substring(1);
					musicZoneInfo.setSoundSrc(srcType);
					//更新全局音源
					application.src = srcType;
				} catch (Exception e) {
				}
				
				musicZoneInfo.setHostIP(hostIp);
				musicZoneInfo.setHostPort(hostPort);	
				musicZoneInfo.setUsb(usbValue);
				musicZoneInfo.setFrom(13);
				bundle.putParcelable("info", musicZoneInfo);
				intent.putExtras(bundle);
				intent.setAction("cn.ixredor.remotecontrol.network.IxredorMusicReceiver.channel");
				application.sendBroadcast(intent);

				Intent intent1 = new Intent();
				intent1.putExtras(bundle);
				intent1
						.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
				application.sendBroadcast(intent1);
			}
		}
	};

	/**
	 * 主机电源广播回调
	 * onOff:主机开或者关闭
	 */
	NetworkNotify powerOnOffNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort,
				String uuid) {

			String cmd = recvMessage.getPackMessage().substring(0, 2);
			IxredorTimeTask.recvMessage(cmd);
			
			List<ExpansionField> fields = recvMessage.getFields();
			String str = null;
			if(recvMessage.getAddress().length() == 2){
				str = recvMessage.getAddress().substring(1);
			}
			// The power state is the second character of field 0.
			String onOff = fields.get(0).getValue().substring(1);

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info = new MusicZoneInfo();
			info.setChannelId(str);
			info.setIsPowerOn(Integer.valueOf(onOff));
			info.setFrom(4);
			info.setType(1);
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);
			bundle.putParcelable("info", info);

			Intent inte = new Intent();
			inte.putExtras(bundle);
			// A power value of 0 also tells the zone list that playback closed.
			if (onOff.equals("0")) {
				Intent intentBug = new Intent();
				intentBug.putExtras(bundle);
				intentBug
						.setAction("cn.ixredor.remotecontrol.MusicZoneActivity.MusicPlayClosedReceiver");

				application.sendBroadcast(intentBug);
			}
			MusicZoneInfo musicZoneInfo = getMusicZoneInfoWithInfo(hostIp,
					str);
			if (musicZoneInfo != null) {
				musicZoneInfo.setIsPowerOn(Integer.valueOf(onOff));
			}
			
			inte
					.setAction("cn.ixredor.remotecontrol.MusicZoneSetActivity.MusicZoneSetReceiver");
			application.sendBroadcast(inte);

			intent.putExtras(bundle);
			intent.setAction("cn.ixredor.remotecontrol.network.IxredorMusicReceiver.channel");
			application.sendBroadcast(intent);
			
			Intent intent1 = new Intent();
			intent1.putExtras(bundle);
			intent1.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			
			// The player screen is told only when getActId() returns 1.
			if(application.getActId() == 1){
			  application.sendBroadcast(intent1);
			}
		}
	};

	/**
	 * usb 开关广播
	 */
	NetworkNotify usbNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort,
				String uuid) {

			List<ExpansionField> fields = recvMessage.getFields();
			// Field 1 is stored as the application's USB value and sent to the player and
			// per-channel receivers, each in its own bundle.
			String usbStatus = fields.get(1).getValue();		
			application.setUsbValue(usbStatus);
			
			String str = null;
			if(recvMessage.getAddress().length()==2){
				str = recvMessage.getAddress().substring(1);
			}
			
			MusicZoneInfo info = new MusicZoneInfo();
			info.setUsb(usbStatus);
			info.setChannelId(str);
			info.setType(1);
			info.setFrom(10);
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", info);
			intent.putExtras(bundle);
			intent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			application.sendBroadcast(intent);
			
			Intent intent1 = new Intent();
			Bundle bundle1 = new Bundle();
			bundle1.putParcelable("info", info);
			intent1.putExtras(bundle1);
			intent1.setAction("cn.ixredor.remotecontrol.network.IxredorMusicReceiver.channel");
			application.sendBroadcast(intent1);
		}
	};

	/**
	 * fm
	 */
	NetworkNotify fmNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort,
				String uuid) {

			List<ExpansionField> fields = recvMessage.getFields();

			// Fields 0 and 1 are the high and low bytes. The combined value is shifted left 13
			// bits, 225000 is added, the sum is divided by 100000 and 1 is added. For bytes 05 and
			// 3A, 1338 becomes 10960896, then 11185896, integer division gives 111, and the result
			// is 112. The largest input, 65535·8192, is about 5.4e8 and fits in an int.
			int str1 = Integer.parseInt(fields.get(0).getValue(), 16);
			int str2 = Integer.parseInt(fields.get(1).getValue(), 16);
			
			int freq = str1 << 8;
			freq += str2;
			freq = freq << 13;
			freq = (freq + 225000) / 100000 + 1;
			
			String str = null;
			if(recvMessage.getAddress().length() == 2){
				str = recvMessage.getAddress().substring(1);
			}
			
			MusicZoneInfo info = new MusicZoneInfo();
			info.setFm(freq);
			// The name shows the result with one decimal place, so 112 gives FM11.2.
			info.setMusicName("FM"+freq/10+"."+freq%10);
			info.setChannelId(str);
			info.setType(1);
			info.setFrom(11);
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", info);
			intent.putExtras(bundle);
			intent
					.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			application.sendBroadcast(intent);
			
			Intent intent1 = new Intent();
			intent1.putExtras(bundle);
			intent1.setAction("cn.ixredor.remotecontrol.network.IxredorMusicReceiver.channel");
			application.sendBroadcast(intent1);
			
			MusicZoneInfo musicZoneInfo = getMusicZoneInfoWithInfo(hostIp,str);
			if(musicZoneInfo != null){
				// Only the stored zone's name is updated; its frequency field is not.
				musicZoneInfo.setMusicName(info.getMusicName());
			}
			
		}
	};

	/**
	 * 曲名
	 */
	NetworkNotify songNameNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort,
				String uuid) {

			List<ExpansionField> fields = recvMessage.getFields();
			// Field 1 picks the decoder for the field 2 text: 0 uses toStringHex1 and any other
			// value uses toStringHex2.
			int name_len = Integer.parseInt(fields.get(0).getValue(), 16);
			int fmtype = Integer.parseInt(fields.get(1).getValue(), 16);
			String soundSrc = null;
			if(fmtype == 0){
				soundSrc = StringUtils.toStringHex1(fields.get(2).getValue());
			}else{
				soundSrc = StringUtils.toStringHex2(fields.get(2).getValue());
			}
			String addr = null;   //当前通道
			if(recvMessage.getAddress().length()==2){
				addr = recvMessage.getAddress().substring(1);
			}

			MusicZoneInfo info = new MusicZoneInfo();
			info.setChannelId(addr);
			info.setMusicName(soundSrc);
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);
			info.setType(1);
			info.setFrom(8);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", info);
			intent.putExtras(bundle);

			MusicZoneInfo musicZoneInfo = getMusicZoneInfoWithInfo(hostIp,addr);
			if(musicZoneInfo != null){
				musicZoneInfo.setMusicName(info.getMusicName());
			}
			
			intent.setAction("cn.ixredor.remotecontrol.network.IxredorMusicReceiver.channel");
			application.sendBroadcast(intent);

			Intent intent1 = new Intent();
			intent1.putExtras(bundle);
			intent1
					.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			
			application.sendBroadcast(intent1);
		}
	};

	/**
	 * 音乐列表
	 */
	NetworkNotify searchNetSongsNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort,
				String uuid) {

			// Handled exactly like songNameNotify, with the decoded text becoming the zone's music
			// name.
			List<ExpansionField> fields = recvMessage.getFields();
			int name_len = Integer.parseInt(fields.get(0).getValue(), 16);
			int fmtype = Integer.parseInt(fields.get(1).getValue(), 16);
			String soundSrc = null;
			if(fmtype == 0){
				soundSrc = StringUtils.toStringHex1(fields.get(2).getValue());
			}else{
				soundSrc = StringUtils.toStringHex2(fields.get(2).getValue());
			}
			String addr = null;   //当前通道
			if(recvMessage.getAddress().length()==2){
				addr = recvMessage.getAddress().substring(1);
			}

			MusicZoneInfo info = new MusicZoneInfo();
			info.setChannelId(addr);
			info.setMusicName(soundSrc);
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);
			info.setType(1);
			info.setFrom(8);
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", info);
			intent.putExtras(bundle);

			MusicZoneInfo musicZoneInfo = getMusicZoneInfoWithInfo(hostIp,addr);
			if(musicZoneInfo != null){
				musicZoneInfo.setMusicName(info.getMusicName());
			}
			
			intent.setAction("cn.ixredor.remotecontrol.network.IxredorMusicReceiver.channel");
			application.sendBroadcast(intent);

			Intent intent1 = new Intent();
			intent1.putExtras(bundle);
			intent1
					.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
			
			application.sendBroadcast(intent1);
		}
	};

	/**
	 * 歌曲播放时间
	 */
	NetworkNotify songPlayTimeNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort,
				String uuid) {

			
			List<ExpansionField> fields = recvMessage.getFields();
			String address = recvMessage.getAddress().substring(1);
			
			// Fields 1 and 2 are hours and minutes in hex, shown as two-digit decimal, so "0B"
			// gives "11".
			String playTimeHours = fields.get(1).getValue();
			String playTimeMin = fields.get(2).getValue();
			String playTimeHoursStr = String.valueOf(Integer.parseInt(playTimeHours,16));
			if(playTimeHoursStr.length() == 1){
				playTimeHoursStr = "0" + playTimeHoursStr;
			}
			// A minute value outside 0 to 60 drops the whole update, with no broadcast and no
			// stored change.
			if(Integer.parseInt(playTimeMin,16)<=60 && Integer.parseInt(playTimeMin,16)>=0){
			      String playTimeMinStr = String.valueOf(Integer.parseInt(playTimeMin,16));
	              if(playTimeMinStr.length() == 1){
	              	playTimeMinStr = "0" + playTimeMinStr;
	              }

	              MusicZoneInfo info = new MusicZoneInfo();
					info.setHostIP(hostIp);
					info.setHostPort(hostPort);
					info.setPlayTimeHours(playTimeHoursStr);
					info.setPlayTimeMin(playTimeMinStr);
					info.setChannelId(address);
					info.setType(1);
					// The pause state comes from the last play/pause or status reply, not from
					// this packet.
					info.setIsPause(isPauseFlag);
					
					String str = null;   //当前通道
					if(recvMessage.getAddress().length()==2){
						str = recvMessage.getAddress().substring(1);
					}
					
					MusicZoneInfo musicZoneInfo = getMusicZoneInfoWithInfo(hostIp,str);
					if(musicZoneInfo != null){
						musicZoneInfo.setPlayTimeHours(playTimeHoursStr);
						musicZoneInfo.setPlayTimeMin(playTimeMinStr);
					}

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putParcelable("info", info);
					intent.putExtras(bundle);
					intent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");

					application.sendBroadcast(intent);
	              
			}
		}
	};

	/**
	 * 歌曲总时间
	 */
	NetworkNotify hotalPlayTimeNotify = new NetworkNotify() {

		@Override
		public void NotifyRecvMessage(BaseTranData tranMessage,
				BaseTranData recvMessage, String hostIp, int hostPort,
				String uuid) {

			List<ExpansionField> fields = recvMessage.getFields();
			String address = recvMessage.getAddress().substring(1);
			
			// Fields 2 and 3 hold the total hours and minutes, converted and padded like the play
			// time but with no range check.
			String hotalTimeHours = fields.get(2).getValue();
			String hotalTimeMin = fields.get(3).getValue();
			
			String hotalTimeHoursStr = String.valueOf(Integer.parseInt(hotalTimeHours,16));
			if(hotalTimeHoursStr.length() == 1){
				hotalTimeHoursStr = "0" + hotalTimeHoursStr;
			}
			String hotalTimeMinStr = String.valueOf(Integer.parseInt(hotalTimeMin,16));
            if(hotalTimeMinStr.length() == 1){
            	hotalTimeMinStr = "0" + hotalTimeMinStr;
            }
			
			
			MusicZoneInfo info = new MusicZoneInfo();
			info.setHostIP(hostIp);
			info.setHostPort(hostPort);
			info.setHotalTimeHours(hotalTimeHoursStr);
			info.setHotalTimeMin(hotalTimeMinStr);
			info.setChannelId(address);
			info.setType(1);
			
			String str = null;
			if(recvMessage.getAddress().length()==2){
				str = recvMessage.getAddress().substring(1);
			}
			MusicZoneInfo musicZoneInfo = getMusicZoneInfoWithInfo(hostIp,str);
			if(musicZoneInfo != null){
				musicZoneInfo.setHotalTimeHours(hotalTimeHoursStr);
				musicZoneInfo.setHotalTimeMin(hotalTimeMinStr);
			}
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", info);
			intent.putExtras(bundle);
			intent.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");

			application.sendBroadcast(intent);
		}
	};	
	
	/**
	 * 初始化各指令模型并绑定对应回调,顺序决定匹配优先级
	 */
	private void initModel() {
		// Each getTranMode result gets its callback before being added to the table.
		tranmodes = new ArrayList<BaseTranMode>();
		
		BaseTranMode searchHostModel = SearchHostModel.getTranMode();
		searchHostModel.setNotify(searchHostNotify);
		BaseTranMode getHostTimeModel = GetHostTimeModel.getTranMode();
		getHostTimeModel.setNotify(getHostTimeNotify);
		BaseTranMode netTestModel = NetTestModel.getTranMode();
		netTestModel.setNotify(netTestNotify);
		BaseTranMode hostNameSetMode = HostNameSetModel.getTranMode();
		hostNameSetMode.setNotify(hostNameSetNotify);
		BaseTranMode getChannelStatus = GetChannelStatusModel.getTranMode();
		getChannelStatus.setNotify(getChannelStatusNotify);
		BaseTranMode powerOnMode = PowerOnModel.getTranMode();
		powerOnMode.setNotify(powerOnOffNotify);
		BaseTranMode usbMode = UsbModel.getTranMode();
		usbMode.setNotify(usbNotify);
		BaseTranMode fmMode = FmModel.getTranMode();
		fmMode.setNotify(fmNotify);
		BaseTranMode songNameMode = SongNameModel.getTranMode();
		songNameMode.setNotify(songNameNotify);
		BaseTranMode searchNetSongsModel = SearchNetSongsModel.getTranMode();
		searchNetSongsModel.setNotify(searchNetSongsNotify);
		BaseTranMode songPlayTimeMode = SongPlayTimeModel.getTranMode();
		songPlayTimeMode.setNotify(songPlayTimeNotify);
		BaseTranMode hotalPlayTimeMode = PlayTotalTimeModel.getTranMode();
		hotalPlayTimeMode.setNotify(hotalPlayTimeNotify);
		BaseTranMode allOpenModel = AllOpenModel.getTranMode();
		allOpenModel.setNotify(allOpenNotify);
		BaseTranMode allCloseModel = AllCloseModel.getTranMode();
		allCloseModel.setNotify(allCloseNotify);
		BaseTranMode allSoundSourceModel = AllSoundSourceModel.getTranMode();
		allSoundSourceModel.setNotify(allSoundSourceNotify);
		BaseTranMode singleSongModel = SingleSongModel.getTranMode();
		singleSongModel.setNotify(singleSongNotify);
		BaseTranMode preNextSongModel = PreNextSongModel.getTranMode();
		preNextSongModel.setNotify(preNextSongNotify);
		BaseTranMode playOrPauseModel = PlayOrPauseModel.getTranMode();
		playOrPauseModel.setNotify(playOrPauseNotify);
		BaseTranMode volumeModel = VolumeModel.getTranMode();
		volumeModel.setNotify(volumeNotify);
		BaseTranMode highbassModel = HighbassModel.getTranMode();
		highbassModel.setNotify(highbassNotify);
		BaseTranMode soundSourceModel = SoundSourceModel.getTranMode();
		BaseTranMode bluetoothModel = BluetoothModel.getTranMode();
		bluetoothModel.setNotify(bluetoothNotify);
		BaseTranMode mutedModel = MutedModel.getTranMode();
		mutedModel.setNotify(mutedNotify);
		BaseTranMode timingBootModel = TimingBootModel.getTranMode();
		timingBootModel.setNotify(timingBootNotify);
		BaseTranMode timingPowerOffModel = TimingPowerOffModel.getTranMode();
		timingPowerOffModel.setNotify(timingPowerOffNotify);
		BaseTranMode selectedSongsModel = SelectedSongsModel.getTranMode();
		selectedSongsModel.setNotify(selectedSongsNotify);
		BaseTranMode selectedSongsModel1 = SelectedSongsModel1.getTranMode();
		selectedSongsModel1.setNotify(selectedSongsNotify1);
		BaseTranMode selectedSongsExitModel = ExitSelectedSongsModel.getTranMode();
		selectedSongsExitModel.setNotify(selectedSongsExitNotify);
		BaseTranMode specialDirectoryModel = SpecialDirectoryModel.getTranMode();
		specialDirectoryModel.setNotify(specialDirectoryNotify);
		BaseTranMode goBackDirectoryModel = GoBackDirectoryModel.getTranMode();
		goBackDirectoryModel.setNotify(goBackDirectoryNotify);
		BaseTranMode soundSrc1Model = SoundSrc1Model.getTranMode();
		soundSrc1Model.setNotify(soundSrc1Notify);
		BaseTranMode setHostTimeModel = SetHostTimeModel.getTranMode();
		BaseTranMode getDeviceListModel = GetDeviceListModel.getTranMode();
		getDeviceListModel.setNotify(getDeviceListNotify);
		BaseTranMode setDeviceNameModel = SetDeviceNameModel.getTranMode();
		setDeviceNameModel.setNotify(setDeviceNameNotify);
		BaseTranMode setDeviceStatusModel = SetDeviceStatusModel.getTranMode();
		setDeviceStatusModel.setNotify(setDeviceStatusNotify);
		BaseTranMode getSceneListModel = GetSceneListModel.getTranMode();
		getSceneListModel.setNotify(getSceneListNotify);
		BaseTranMode getSceneInfoModel = GetSceneInfoModel.getTranMode();
		getSceneInfoModel.setNotify(getSceneInfoNotify);
		BaseTranMode editSceneModel = EditSceneModel.getTranMode();
		editSceneModel.setNotify(editSceneNotify);
		BaseTranMode deleteSceneModel = DeleteSceneModel.getTranMode();
		deleteSceneModel.setNotify(deleteSceneNotify);
		BaseTranMode deleteStepModel = DeleteStepModel.getTranMode();
		deleteStepModel.setNotify(deleteStepNotify);
		BaseTranMode addGroupModel = AddGroupModel.getTranMode();
		addGroupModel.setNotify(addGroupNotify);
		BaseTranMode deleteGroupModel = DeleteGroupModel.getTranMode();
		deleteGroupModel.setNotify(deleteGroupNotify);
		BaseTranMode setGroupNameModel = SetGroupNameModel.getTranMode();
		setGroupNameModel.setNotify(setGroupNameNotify);
		BaseTranMode editDeviceOfGroupModel = EditDeviceOfGroupModel.getTranMode();
		editDeviceOfGroupModel.setNotify(editDeviceOfGroupNotify);
		BaseTranMode getGroupListModel = GetGroupListModel.getTranMode();
		getGroupListModel.setNotify(getGroupListNotify);
		BaseTranMode lockHostModel = LockHostModel.getTranMode();
		lockHostModel.setNotify(lockHostNotify);
		BaseTranMode bindSceneModel = BindSceneModel.getTranMode();
		bindSceneModel.setNotify(bindSceneNotify);
		BaseTranMode favoriteSongModel = FavoriteSongModel.getTranMode();
		favoriteSongModel.setNotify(favoriteSongNotify);
		BaseTranMode favoriteSongListModel = FavoriteSongListModel.getTranMode();
		favoriteSongListModel.setNotify(favoriteSongListNotify);
		BaseTranMode wifiApListModel = WifiApListModel.getTranMode();
		wifiApListModel.setNotify(wifiApListNotify);
		BaseTranMode ceilingFmSearchStartModel = CeilingFmSearchStartModel.getTranMode();
		ceilingFmSearchStartModel.setNotify(ceilingFmSearchStartNotify);
		BaseTranMode ceilingFmSearchEndModel = CeilingFmSearchEndModel.getTranMode();
		ceilingFmSearchEndModel.setNotify(ceilingFmSearchEndNotify);
		BaseTranMode ceilingFmListModel = CeilingFmListModel.getTranMode();
		ceilingFmListModel.setNotify(ceilingFmListNotify);
		BaseTranMode zigbeeModel = ZigbeeModel.getTranMode();
		zigbeeModel.setNotify(zigbeeNotify);
		BaseTranMode qplayModel = QplayModel.getTranMode();
		qplayModel.setNotify(qplayNotify);
		BaseTranMode lightModel = LightModel.getTranMode();
		lightModel.setNotify(lightCtrlNotify);
		
		// Entries are added in match order, starting with searchHostModel. A new model must go
		// after any entry with the same command and a null id, or selectorModel never reaches it.
		tranmodes.add(searchHostModel);
		tranmodes.add(getChannelStatus);
		tranmodes.add(powerOnMode);
		tranmodes.add(usbMode);
		tranmodes.add(songNameMode);
		tranmodes.add(songPlayTimeMode);
		tranmodes.add(hotalPlayTimeMode);
		tranmodes.add(hostNameSetMode);
		tranmodes.add(netTestModel);
		tranmodes.add(getHostTimeModel);
		tranmodes.add(allOpenModel);
		tranmodes.add(allCloseModel);
		tranmodes.add(allSoundSourceModel);
		tranmodes.add(singleSongModel);
		tranmodes.add(preNextSongModel);
		tranmodes.add(playOrPauseModel);
		tranmodes.add(fmMode);
		tranmodes.add(highbassModel);
		tranmodes.add(soundSourceModel);
		tranmodes.add(mutedModel);
		tranmodes.add(timingBootModel);
		tranmodes.add(timingPowerOffModel);
		tranmodes.add(selectedSongsModel);
		tranmodes.add(selectedSongsModel1);
		tranmodes.add(specialDirectoryModel);
		tranmodes.add(goBackDirectoryModel);
		tranmodes.add(selectedSongsExitModel);
		tranmodes.add(setHostTimeModel);
		tranmodes.add(bluetoothModel);
		tranmodes.add(volumeModel);
		tranmodes.add(soundSrc1Model);
		tranmodes.add(searchNetSongsModel);
		tranmodes.add(getDeviceListModel);
		tranmodes.add(setDeviceNameModel);
		tranmodes.add(setDeviceStatusModel);
		tranmodes.add(getSceneListModel);
		tranmodes.add(getSceneInfoModel);
		tranmodes.add(editSceneModel);
		tranmodes.add(deleteSceneModel);
		tranmodes.add(deleteStepModel);
		tranmodes.add(addGroupModel);
		tranmodes.add(deleteGroupModel);
		tranmodes.add(setGroupNameModel);
		tranmodes.add(editDeviceOfGroupModel);
		tranmodes.add(getGroupListModel);
		tranmodes.add(lockHostModel);
		tranmodes.add(bindSceneModel);
		tranmodes.add(favoriteSongModel);
		tranmodes.add(favoriteSongListModel);
		tranmodes.add(wifiApListModel);
		tranmodes.add(ceilingFmSearchStartModel);
		tranmodes.add(ceilingFmSearchEndModel);
		tranmodes.add(ceilingFmListModel);
		tranmodes.add(zigbeeModel);
		tranmodes.add(qplayModel);
		tranmodes.add(lightModel);
	}
	
	/**
	 * Linear search of application.musicZoneInfos for the first zone whose host IP and channel id
	 * equal the arguments, ignoring case. It returns null when none match, which includes every
	 * call with a null address.
	 */
	private MusicZoneInfo getMusicZoneInfoWithInfo(String hostIp,
			String address) {
		if (application.musicZoneInfos.size() > 0) {
			for (MusicZoneInfo musicZoneInfo : application.musicZoneInfos) {
				if (musicZoneInfo.getHost().getHostIp().equalsIgnoreCase(hostIp) &&
						musicZoneInfo.getChannelId().equalsIgnoreCase(address)) {
					return musicZoneInfo;
				}
			}
		}

		return null;
	}

	/**
	 * Returns the first entry of application.hostList with this IP, ignoring case, or null.
	 * Callers skip their host updates on null.
	 */
	private SearchHostInfo getHostWithIP(String ip) {
		if (application.hostList.size() > 0) {
			for (SearchHostInfo searchHost : application.hostList) {
				if (searchHost.getHostIp().equalsIgnoreCase(ip)) {
					return searchHost;
				}
			}
		}

		return null;
	}
	
	/**
	  * 感应框开门
	 */
	private void parseRollStatusData(String msg, String ip){
			// The whole message and the sender go to the device screen unparsed.
			Bundle bundle = new Bundle();
			bundle.putString("msg", msg);
			bundle.putString("hostIp", ip);
			Intent mIntent = new Intent();
			mIntent.putExtras(bundle);
			mIntent.setAction("cn.ixredor.remotecontrol.DeviceActivity.RollReceiver");
			application.sendBroadcast(mIntent);
	}
	
	/**
	 * 根据设备状态广播
	 * 
	 * @param msg
	 */
	private void parseDevicesStatusData(String msg, String ip) {
		// Layout: a count byte at characters 12-14, then four-byte records starting at byte 7.
		// Each record holds a two-byte zone address, a one-byte device address and a one-byte
		// status, so the first record spans characters 14-22. Any parse error is swallowed, and
		// then no broadcast is sent.
		try{
			SearchHostInfo searchHostInfo = getHostWithIP(ip);
			if(searchHostInfo != null){
				int num = Integer.parseInt(msg.substring(12, 14), 16);
				int index = 7;
				for(int i=0;i<num;i++){
					String deviceZAddr = msg.substring(index*2, (index+2)*2);
					String deviceAddr = msg.substring((index+2)*2, (index+3)*2);
					String deviceStatus = msg.substring((index+3)*2, (index+4)*2);
					for(int j=0;j<searchHostInfo.deviceInfos.size();j++){
						DeviceInfo deviceInfo = searchHostInfo.deviceInfos.get(j);
						// Matching uses case-sensitive equals, unlike the other device lookups.
						// The hex from onRecvRun is upper case, so stored addresses must be too.
						if(deviceInfo.getDeviceAddress().equals(deviceAddr) && deviceInfo.getDeviceZaddr().equals(deviceZAddr)){
							deviceInfo.setDeviceStatus(deviceStatus);
							searchHostInfo.deviceInfos.set(j, deviceInfo);
							for(GroupInfo groupInfo : searchHostInfo.groupInfos){
								if(groupInfo.getGroupId().equalsIgnoreCase(deviceInfo.getGroupId())){
									ArrayList<DeviceInfo> deviceList = groupInfo.getChildList();
									int index1 = FindDeviceIndexInGroup(deviceList,deviceInfo);
									if(index1 != -1){
										deviceList.set(index1, deviceInfo);
									}
									groupInfo.setChildList(deviceList);
									break;
								}
							}
							break;
						}
					}
					index = index + 4;
				}
				
			    Intent mIntent=new Intent();
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.AllCtrlDeviceReceiver");
				application.sendBroadcast(mIntent);	
		     }
			
			}catch (Exception e) {
			}
	}
	
	/**
	 * 根据场景状态广播
	 * 
	 * @param msg
	 */
	private void parseSceneStatusData(String msg, String ip){
		
		try{			
			SearchHostInfo searchHostInfo = getHostWithIP(ip);
			if(searchHostInfo != null){
				// The scene id is byte 4 and its state byte 5.
				String sceneId = msg.substring(8,10);
				for(SceneInfo sceneInfo : searchHostInfo.sceneInfos){
					if(sceneInfo.getSceneId().equals(sceneId)){
						sceneInfo.setSceneState(msg.substring(10, 12));
						break;
					}
				}	
			    Intent mIntent=new Intent();
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.SceneReceiver");
				application.sendBroadcast(mIntent);
			}	
		}catch (Exception e) {		
		}
	}
	
	
	private void parseGroupListData(String msg, String ip){
		SearchHostInfo searchHostInfo = getHostWithIP(ip);
		if(searchHostInfo != null){
			searchHostInfo.groupInfos.clear();
			// The count byte is at characters 10-12, and records start at byte 7. Each record is
			// an id byte, a length byte and the name, so the next record starts len+2 bytes later;
			// a four-byte name moves index from 7 to 13. There is no try block, so a short packet
			// throws into onRecvRun.
			int num = Integer.parseInt(msg.substring(10, 12), 16);
			int index = 7;
			for(int i=0; i<num; i++){
				GroupInfo groupInfo = new GroupInfo();
				String id = msg.substring(index*2, index*2+2);
				groupInfo.setGroupId(id);
				int name_len = Integer.valueOf(msg.substring((index+1)*2,(index+1)*2+2),16);
				String name = StringUtils.toStringHex1(msg.substring((index+2)*2, (index+2+name_len)*2));
				groupInfo.setGroupName(name);
				ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
				groupInfo.setChildList(deviceList);
				
				if(!checkGroupWithGroupId(searchHostInfo,id)){					
						searchHostInfo.groupInfos.add(groupInfo);
				}
				
				index = index + name_len + 2;
			}
			// Members are attached from the host's device list after the groups are rebuilt.
			addDeviceToGroup(searchHostInfo);
			
			Intent mIntent=new Intent();
			mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.GroupReceiver");
			application.sendBroadcast(mIntent);	
		}
	}
	
	
	/**
	 * 分组列表广播
	 * 
	 * @param msg
	 */
	private void parseGroupListData2(String msg, String ip){
		try{
			SearchHostInfo searchHostInfo = getHostWithIP(ip);
			if(searchHostInfo != null){
				// The count is at characters 12-14, and records start at byte 8 in the same id,
				// length and name form as parseGroupListData.
				int num = Integer.parseInt(msg.substring(12, 14), 16);
				// Each packet clears the groups, so an id repeated inside one packet is renamed to
				// its later name rather than duplicated.
				searchHostInfo.groupInfos.clear();
				int index = 8;
				for(int i=0; i<num; i++){
					GroupInfo groupInfo = new GroupInfo();
					String id = msg.substring(index*2, index*2+2);
					groupInfo.setGroupId(id);
					int name_len = Integer.valueOf(msg.substring((index+1)*2,(index+1)*2+2),16);
					String name = StringUtils.toStringHex1(msg.substring((index+2)*2, (index+2+name_len)*2));
					groupInfo.setGroupName(name);
					ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
					groupInfo.setChildList(deviceList);
					
					if(!checkGroupWithGroupId(searchHostInfo,id)){	
						searchHostInfo.groupInfos.add(groupInfo);
					}else{
					    updateGroupWithGroupId(searchHostInfo,id,name);
					}
					index = index + name_len + 2;
				}
				
				// A catch-all group with id 7f is added when the reply did not include one.
				GroupInfo groupInfo = new GroupInfo();
				String id = "7f";
				groupInfo.setGroupId(id);
				groupInfo.setGroupName("其他");
				ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
				groupInfo.setChildList(deviceList);
				if(!checkGroupWithGroupId(searchHostInfo,id)){	
					searchHostInfo.groupInfos.add(groupInfo);
				}
			
				addDeviceToGroup(searchHostInfo);
				
				Intent mIntent=new Intent();
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.GroupReceiver");
				application.sendBroadcast(mIntent);	
			}
		}catch (Exception e) {
			Log.e(TAG, "解析分组列表异常----");
		}	
	}
	
	/**
	 * 场景列表广播
	 * 
	 * @param msg
	 */
	private void parseSceneListData2(String msg, String ip){
		try{		
			SearchHostInfo searchHostInfo = getHostWithIP(ip);
			if(searchHostInfo != null){
				// num is the number of scenes in this packet and all is the total across packets.
				int num = Integer.parseInt(msg.substring(12, 14), 16);
				int all = Integer.parseInt(msg.substring(14, 16), 16);
				
			
				// When the list already holds all scenes, this packet starts a new round, and an
				// empty list is first seeded with the two common scenes. With all 5, the first
				// packet leaves the 2 seeds plus its scenes; once the size reaches 5, the next
				// packet clears the list.
				if(searchHostInfo.sceneInfos.size() >= all){

					searchHostInfo.sceneInfos.clear();
				}
				if(searchHostInfo.sceneInfos.isEmpty()){
					initCommonSceneInfos();
					searchHostInfo.sceneInfos.add(commonSceneInfos.get(0));
					searchHostInfo.sceneInfos.add(commonSceneInfos.get(1));
				}
				
				int index = 8;
				for(int i=0; i<num&&msg.length()>0; i++){				
					SceneInfo sceneInfo = new SceneInfo();
					// Records start at byte 8 and are id, status, name length and name, with index
					// moving len+3 bytes each time. Every new scene starts unbound.
					int name_len = Integer.valueOf(msg.substring((index+2)*2,(index+2)*2+2),16);
					String id = msg.substring(index*2, index*2+2);
					sceneInfo.setSceneId(id);
					String status = msg.substring((index+1)*2,(index+1)*2+2);
					sceneInfo.setSceneState(status);
					String name = StringUtils.toStringHex1(msg.substring((index+3)*2, (index+3+name_len)*2));
					sceneInfo.setSceneName(name);
					sceneInfo.setSceneBindState("00");
					searchHostInfo.sceneInfos.add(sceneInfo);
					index = index + name_len + 3;
				}
				
				Intent mIntent=new Intent();
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.SceneReceiver");
				application.sendBroadcast(mIntent);
			}
		}catch (Exception e) {
			Log.e(TAG, "解析场景列表异常----");
		}	
	}
	
	/**
	 * Renames the first group with this id, ignoring case.
	 */
	private void updateGroupWithGroupId(SearchHostInfo searchHostInfo, String groupId, String groupName) {
		for (GroupInfo groupInfo : searchHostInfo.groupInfos) {
			if (groupInfo.getGroupId().equalsIgnoreCase(groupId)) {
				groupInfo.setGroupName(groupName);
				break;
			}
		}
	}
	
	/**
	 * Returns true when any group of the host has this id, ignoring case.
	 */
	private Boolean checkGroupWithGroupId(SearchHostInfo searchHostInfo , String groupId){
		Boolean isExist = false;
		for(GroupInfo groupInfo : searchHostInfo.groupInfos){
			if(groupInfo.getGroupId().equalsIgnoreCase(groupId)){
				isExist = true;
				break;
			}
		}
		
		return isExist;
	}
	
	/**
	 * Places each device in the first group whose id equals its group id, skipping any device
	 * already present there by address and zone address. Devices whose group id matches no group
	 * stay ungrouped.
	 */
	private void addDeviceToGroup(SearchHostInfo searchHostInfo){
		for(DeviceInfo deviceInfo : searchHostInfo.deviceInfos){
			for(GroupInfo groupInfo : searchHostInfo.groupInfos){
				if(groupInfo.getGroupId().equalsIgnoreCase(deviceInfo.getGroupId())){
					ArrayList<DeviceInfo> deviceList = groupInfo.getChildList();
					if(!CheckDeviceInGroup(deviceList,deviceInfo)){
						deviceList.add(deviceInfo);
					}
					groupInfo.setChildList(deviceList);
					break;
				}
			}
		}
	}
	
	private void parseDeviceListData2(String msg, String ip){
		try{
			SearchHostInfo searchHostInfo = getHostWithIP(ip);
			if(searchHostInfo != null){
				int totalNum = Integer.parseInt(msg.substring(10, 12), 16);
				// Characters 14-18 hold the two-byte total device count across packets.
				int all = Integer.parseInt(msg.substring(14, 18), 16);
				int currentNum = Integer.parseInt(msg.substring(12, 14), 16);

				// When the stored devices already reach the total, a new round begins and both the
				// devices and the raw packets are cleared.
				if(all <= searchHostInfo.deviceInfos.size()){
					searchHostInfo.deviceInfos.clear();
					searchHostInfo.deviceInfoList.clear();
				}
				// Every packet of the round is kept, and all of them are parsed again each time.
				// CheckDeviceInLocalList keeps devices from earlier packets from being added
				// twice.
				searchHostInfo.deviceInfoList.add(msg);
				
				for(int k=0; k<searchHostInfo.deviceInfoList.size();k++){
					String tmpStr = searchHostInfo.deviceInfoList.get(k);
					int num = Integer.parseInt(tmpStr.substring(12, 14), 16);
					
					if(tmpStr.length() <= 0){
						break;
					}
					
			    	int index = 9;
			    	int len = 0;
			    	String groupId;
			    	// Records start at byte 9: type, address, status, a flags byte, a name length,
			    	// the name and a two-byte zone address, which is seven bytes plus the name.
			    	// The loop stops early when a whole header would run past the text.
			    	for(int i=0; i<num && (index+7)*2<= tmpStr.length(); i++){				
						DeviceInfo deviceInfo = new DeviceInfo();
						len = Integer.valueOf(tmpStr.substring((index+4)*2,(index+4)*2+2),16);					
						deviceInfo.setDeviceType(tmpStr.substring(index*2, index*2+2));
						deviceInfo.setDeviceAddress(tmpStr.substring((index+1)*2,(index+1)*2+2));
						deviceInfo.setDeviceStatus(tmpStr.substring((index+2)*2,(index+2)*2+2));
						
						// The flags byte's top bit is the connection flag and its low seven bits
						// are the group id. For example, 85 (10000101) gives connection 1 and
						// group bits 0000101, which is 5.
						String tmp = StringUtils.hexString2binaryString(tmpStr.substring((index+3)*2,(index+3)*2+2));
						deviceInfo.setDeviceConnent(Integer.valueOf(tmp.substring(0,1)));			
						groupId = "0" + tmp.substring(1);
						groupId = StringUtils.binaryString2hexString(groupId);				
						deviceInfo.setGroupId(groupId);
						String name = StringUtils.toStringHex1(tmpStr.substring((index+5)*2,(index+5+len)*2));
						deviceInfo.setDeviceName(name);	
						// The end index adds one more byte, so the zone address is four hex
						// characters.
						deviceInfo.setDeviceZaddr(tmpStr.substring((index+5+len)*2, (index+5+len+1)*2+2));

			    		if(!CheckDeviceInLocalList(searchHostInfo.deviceInfos,deviceInfo)){
			    			searchHostInfo.deviceInfos.add(deviceInfo);
						}
			    		
						index = index + len +7;
					}
				}
				addDeviceToGroup(searchHostInfo);
				Intent mIntent=new Intent();
				mIntent.setAction("cn.ixredor.remotecontrol.HostMachineControlerActivity.GroupReceiver");
				application.sendBroadcast(mIntent);
			}
		}catch (Exception e) {
			// Any error drops the rest of the stored packets and the broadcast.
			Log.e(TAG, "中控设备列表解析出错-----");
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true when any entry matches the address and zone address, ignoring case; the loop
	 * scans the whole list.
	 */
	private Boolean CheckDeviceInGroup(ArrayList<DeviceInfo> deviceList,DeviceInfo deviceInfo){
	    int tmpFlag = 0;
		for(DeviceInfo deviceInfo1: deviceList){
			if(deviceInfo1.getDeviceAddress().equalsIgnoreCase(deviceInfo.getDeviceAddress()) 
					&& deviceInfo1.getDeviceZaddr().equalsIgnoreCase(deviceInfo.getDeviceZaddr())){	
				tmpFlag = 1;
			}
		}
		
		return tmpFlag==1 ? true : false;
	}
	
	/**
	 * Returns the index of the first entry with the same address and zone address, or -1.
	 */
	private int FindDeviceIndexInGroup(ArrayList<DeviceInfo> deviceList,DeviceInfo deviceInfo){
		int index = -1;
		for(int i=0;i<deviceList.size();i++){
			DeviceInfo deviceInfo1 = deviceList.get(i);
			if(deviceInfo1.getDeviceAddress().equalsIgnoreCase(deviceInfo.getDeviceAddress()) 
					&& deviceInfo1.getDeviceZaddr().equalsIgnoreCase(deviceInfo.getDeviceZaddr())){
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	/**
	 * Same test as CheckDeviceInGroup but stops at the first match; an empty list gives false.
	 */
	private Boolean CheckDeviceInLocalList(ArrayList<DeviceInfo> deviceInfos, DeviceInfo deviceInfo1){
		int tmpFlag = 0;
		if(deviceInfos.size() > 0){
			for(DeviceInfo deviceInfo : deviceInfos){
				if(deviceInfo.getDeviceAddress().equalsIgnoreCase(deviceInfo1.getDeviceAddress()) 
						&& deviceInfo.getDeviceZaddr().equalsIgnoreCase(deviceInfo1.getDeviceZaddr())){	
					tmpFlag = 1;
					break;
				}
			}
			
			return tmpFlag==1 ? true : false;
		}else{
			
			return false;
		}
	}
	
	/**
	 * Rebuilds the two fixed scenes, ids 0c and 0d, named from the open-all and close-all string
	 * resources. The list is cleared first, so repeated calls keep exactly two entries.
	 */
	private void initCommonSceneInfos(){
		if(commonSceneInfos.size() >0){
			commonSceneInfos.clear();
		}
		
		//全开
		SceneInfo sceneInfo = new SceneInfo();
		sceneInfo.setSceneId("0c");
		sceneInfo.setSceneName(IxredorApplication.getAppContext().getString(R.string.openall));
		sceneInfo.setSceneState("00");
		sceneInfo.setSceneBindState("00");
		commonSceneInfos.add(sceneInfo);
		
		SceneInfo sceneInfo1 = new SceneInfo();
		sceneInfo1.setSceneId("0d");
		sceneInfo1.setSceneName(IxredorApplication.getAppContext().getString(R.string.closeall));
		sceneInfo1.setSceneState("00");
		sceneInfo1.setSceneBindState("00");
		commonSceneInfos.add(sceneInfo1);
	}
	
	/**
	 * 当前通道状态广播
	 * 
	 * @param msg
	 */
	private void parseChannelState(String msg, String hostIP){
		try{
			// Bytes 2 and 3 are the two channel states, sent as text. A short packet is silently
			// ignored.
			String channel1 = msg.substring(4, 6);
			String channel2 = msg.substring(6, 8);

			Intent mIntent=new Intent();
			Bundle bundle=new Bundle();	
			bundle.putString("channel1", channel1);
			bundle.putString("channel2", channel2);
			mIntent.putExtras(bundle);
			mIntent
					.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.ChannelStateReceiver");
			
			application.sendBroadcast(mIntent);
		}catch(Exception e){
			
		}
	}
	
	private void parseWifiInfo(String msg, String hostIP){
		int encrypt = 3;
		int success = 3;
		String ack = null;
		
		
		// The payload runs from character 8 to two characters before the end, leaving out a
		// four-byte header and the final byte. It is decoded from hex as UTF-8 JSON text.
		try {
			//获得扩展协议
			String wifiRecvData = msg.substring(8, msg.length()-2).toUpperCase();
			byte[] bytes = StringUtils.hexStringToByte(wifiRecvData);
			try {
				wifiRecvData = new String(bytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			// Substring tests pick the handler, so the first listed key found anywhere in the text
			// wins.
			Log.d(TAG, "扩展协议: "+wifiRecvData);
			
			//判断是否摄像头门禁语音控制开关门标志
			if(wifiRecvData.contains("camera.ring")){
				parseRollStatusData(wifiRecvData, hostIP);
			}else{
			
				//获取摄像头信息
				if(wifiRecvData.contains("camera.info")){
					// camera.info and system.setName both copy arg.name to the known host.
					JSONObject jsonObj = new JSONObject(wifiRecvData);
					JSONObject argObj =jsonObj.getJSONObject("arg");
					String hostName = argObj.getString("name");
					SearchHostInfo host = getHostWithIP(hostIP);
	    			if(host != null){
	    			   host.setHostName(hostName);
	    			}
				}else if(wifiRecvData.contains("system.setName")){      //获取摄像头名字
					JSONObject jsonObj = new JSONObject(wifiRecvData);
					JSONObject argObj =jsonObj.getJSONObject("arg");
					String hostName = argObj.getString("name");
					SearchHostInfo host = getHostWithIP(hostIP);
	    			if(host != null){
	    			   host.setHostName(hostName);
	    			}
				}else if(wifiRecvData.contains("system.info")){     //获取萤石云随机码和ack  确认
					JSONObject jsonObj = new JSONObject(wifiRecvData);
					ack = jsonObj.optString("ack");
					JSONObject argObj =jsonObj.getJSONObject("arg");
					PreUtils.setInt(IxredorApplication.getAppContext(), "encrypt", argObj.optInt("encrypt"));
				}else if(wifiRecvData.contains("system.auth")){         //模块认证
					JSONObject jsonObj = new JSONObject(wifiRecvData);
					ack = jsonObj.optString("ack");
					JSONObject argObj =jsonObj.getJSONObject("arg");
					PreUtils.setInt(IxredorApplication.getAppContext(), "success", argObj.optInt("success"));	
				}
				
				// The channel is the fourth hex character of the raw packet.
				String channelId = msg.substring(3, 4);
				Intent mIntent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("wifiApList",msg);
				bundle.putString("ack",ack);
				bundle.putString("Ip",hostIP);
				bundle.putString("ChannelId",channelId);
				bundle.putInt("encrypt",encrypt);
				bundle.putInt("success",success);
			    mIntent.putExtras(bundle);
			    mIntent.setAction("cn.ixredor.remotecontrol.WifiSetActivity.WifiSetReceiver");
			    application.sendBroadcast(mIntent);


			}
		} catch (Exception e) {
			// JSON and index errors end here, so nothing is broadcast.
			e.printStackTrace();
		}
	}
	
	/**
	 *  UDP探测搜索主机时的请求数据
	 */
	private void searchHost(String ip, int hostPort) {
		// A new search request with address 00 goes to one host through the shared socket; a
		// failed send is only printed.
		searchhost = new SearchHostModel(ADDRESS);
		ysocket = IxredorSocket.getInstance();
		try {
			ysocket.sendMessage(searchhost, ip, hostPort, null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void searchHostBack(String ip, int hostPort, String uuid,
			String msg) {

		// Locks on the message string passed in.
		synchronized (msg) {
           try{
			String cmd = msg.substring(0, 2);
			IxredorTimeTask.recvMessage(cmd);
			
			// Search reply layout: type at characters 6-8, channel count at 8-10, phone id at
			// 10-12 and name length at 14-16, then the name from character 16, two more bytes, and
			// an eight-byte number. A name length of 4 puts the name at characters 16-24 and the
			// number at 28-44.
			String type = msg.substring(6,8);
			int len1 = Integer.parseInt(msg.substring(14, 16), 16);
			String hostName = msg.substring(16, (len1+8)*2);
			String no = msg.substring((len1+8+2)*2, (len1+8+2+8)*2);
			
			int sareen = 0, unlock = 0;
			// The byte after the number is the extra type, and its value sits two bytes after the
			// number: type 3 sets collect and type 4 sets the lock state.
			String flag = msg.substring((len1+8+2+8+1)*2, (len1+8+2+8+2)*2);
			if(flag.length() > 0){
				int tmp = Integer.parseInt(msg.substring((len1+8+2+8)*2, (len1+8+2+8+1)*2), 16);
				if(tmp == 3){
					sareen = Integer.parseInt(msg.substring((len1+8+2+8+2)*2, (len1+8+2+8+3)*2), 16);
				}else if(tmp == 4){
					unlock = Integer.parseInt(msg.substring((len1+8+2+8+2)*2, (len1+8+2+8+3)*2), 16);
				}
			}
			
			String channel = msg.substring(8, 10);
			if(channel != null && channel.length() == 2){
				if("0".equals(channel.substring(0, 1))){
					channel = channel.substring(1);
				}
			}
			
			// Unlike searchHostNotify, the count is parsed as hex here, so "10" gives 16.
			int channelNum = Integer.parseInt(channel, 16); // 通道号
			
			//通道数超过16或地址为FF时不处理
			if (channelNum > 16 || msg.substring(10, 12).equalsIgnoreCase("FF")) {
				return;
			}
			
			int iphoneId = Integer.valueOf(msg.substring(10, 12).substring(0), 16);
			String address = setAddress(iphoneId, 0);
			
			Intent mIntent = new Intent();
			Bundle bundle = new Bundle();
			SearchHostInfo searchHost = new SearchHostInfo();
			searchHost.setIsLan(1);
			
			//针对中控的特殊处理
			String name;
			if (hostName != null && hostName.length() != 0) {		
				if(Utils.isNewNetHost2(type)){
					name = StringUtils.toStringHex1(hostName);
				}else{
					name = StringUtils.toStringHex(hostName);
				}
				searchHost.setHostName(name);
	
			}else if(hostName.length() < 1 && type.equalsIgnoreCase("0E")){			
				searchHost.setHostName("中控");
			}
			
			if(!"55".equalsIgnoreCase(type) && !"56".equalsIgnoreCase(type) && !"57".equalsIgnoreCase(type) && !"58".equalsIgnoreCase(type)
					&& !"59".equalsIgnoreCase(type) && !"60".equalsIgnoreCase(type)){
				searchHost.setUuid("d."+no.substring(4, no.length()).toUpperCase());
			}else{
				if(no.substring(0, 4).equals("0000")){				
					searchHost.setUuid("d."+no.substring(4, no.length()).toUpperCase());
				}else{
					searchHost.setUuid("d."+no.substring(0, no.length()).toLowerCase());
				}
			}
			
			if(no.length() < 4){
				application.sendBroadcast(new Intent().setAction("NOTIFICATION_ERROR"));
			}
				
			if(!"55".equalsIgnoreCase(type) && !"56".equalsIgnoreCase(type) && !"57".equalsIgnoreCase(type) && !"58".equalsIgnoreCase(type)
					&& !"59".equalsIgnoreCase(type) && !"60".equalsIgnoreCase(type)){
				// The stored number follows the same rule as the uuid here, unlike
				// searchHostNotify, which always drops four characters.
				searchHost.setNo(no.substring(4, no.length()).toUpperCase());
			}else{
				if(no.substring(0, 4).equals("0000")){
					searchHost.setNo(no.substring(4, no.length()).toUpperCase());
				}else{
					searchHost.setNo(no.substring(0, no.length()).toLowerCase());
				}
			}
									
			searchHost.setHostIp(ip);
			searchHost.setHostPort(hostPort);
			searchHost.setAddress(address);
			searchHost.setIphoneId(iphoneId);
			searchHost.setChannelNum(channelNum);
			searchHost.setHostType(type);
			searchHost.setHasCollect(sareen);
			searchHost.setLockState(unlock);

			bundle.putParcelable("searchHostInfo", searchHost);
			mIntent.putExtras(bundle);
			mIntent
					.setAction("cn.ixredor.remotecontrol.network.IxredorMusicReceiver");

			application.sendBroadcast(mIntent);

			Intent mIntent1 = new Intent(application, IxredorService.class);
			mIntent1.putExtra("searchHostRecv", msg);
			application.startService(mIntent1);
	
		} catch (Exception e) {
			Log.e(TAG, "主机信息解析错误----");
		}	
		}
	}
	
	
	/**
	 * Keeps the low four bits of each argument as one lower-case hex digit, so (26, 0) gives "a0".
	 */
	public String setAddress(int midAddress, int lsbAddress) {
		midAddress &= 0xF;
		String c1 = Integer.toHexString(midAddress);

		lsbAddress &= 0xF;
		String c2 = Integer.toHexString(lsbAddress);

		return c1 + c2;
		
	}
	
	/**
	 * Returns the first model in tranmodes with this command, ignoring case, whose id is null or
	 * equals the given id. Returns null when none match.
	 */
	private BaseTranMode selectorModel(String command, String id) {
		if (tranmodes != null) {
			for (BaseTranMode model : tranmodes) {
				if (command.equalsIgnoreCase(model.getCommand())) {
					String tmpId = model.getId();
					if (tmpId == null) {
						return model;
					} else if (tmpId != null && tmpId.equalsIgnoreCase(id)) {
						return model;
					}
				}
			}
		}

		return null;
	}
	
	/**
	 * Queues one packet under the queue lock; past 10000 items the whole queue is dropped,
	 * including this packet. The parser is woken afterwards.
	 */
	public void onRecvNetData(RecvInfo recvInfo) {
		synchronized (recvQueue) {
			recvQueue.offer(recvInfo);
			if (recvQueue.size() > 10000) {
				recvQueue.clear();
			}
		}
		
		if(dealMsg != null){

			synchronized (dealMsg) {			
				dealMsg.notifyAll();
			}
		
		}
	}
	
	/**
	 * Later calls return the same engine and ignore their argument.
	 */
	public static IxredorEngine getInstance(IxredorApplication application)  {
		if (engine == null) {
			engine = new IxredorEngine(application);
		}

		return engine;
	}
	
	
public void onRecvRun() {
        
	
        // The size check is outside the lock, and each pass takes one item under the lock.
        while (recvQueue.size() > 0) {
        	
        	
            synchronized (recvQueue) {
                if (recvQueue.peek() == null) {
                    recvQueue.poll();
                    continue;
                }

                RecvInfo recvInfo = recvQueue.remove();
                if (recvInfo == null) {
                    continue;
                } else if (recvInfo.getHostIP().equalsIgnoreCase(application.localIp)) {
                    continue;
                }

                byte[] data = recvInfo.getMsg();
                int len = recvInfo.getLen();
                String ip = recvInfo.getHostIP();

                String hexString = UDPTool.toHexString(data, len).toUpperCase();
                // Each branch below either sets the id used with the command to pick a model or
                // parses the packet itself.
                String command = BaseTranMode.getCommandFormMsg(hexString);
                if(!command.equalsIgnoreCase("CF"))
                	Log.e(TAG, "UDP接收:"+ip + ",数据: " + hexString);
                String id = null;
                
    			
                // For cd, 90, E5 and E9 the id is byte 2.
                if (command.equalsIgnoreCase("cd")) {
                    id = hexString.substring(4, 6);
                }
                else if(command.equalsIgnoreCase("ef")){
                	// ef is parsed here and then still offered to selectorModel with a null id.
                	searchHostBack(recvInfo.getHostIP(), recvInfo.getHostPort(), null,hexString);
                }
                else if (command.equalsIgnoreCase("02") || command.equalsIgnoreCase("A3")) {

                }
                else if (command.equalsIgnoreCase("90")) {//读取设备状态
                    if (hexString != null)
                        id = hexString.substring(4, 6);
                } 
                else if(command.equalsIgnoreCase("E5")){//区域绑场景
                	id = hexString.substring(4, 6);
                }
                else if(command.equalsIgnoreCase("E9")){//获取区域绑定场景
                	id = hexString.substring(4, 6);
                } 
                else if(command.equalsIgnoreCase("06")){
                	if(hexString.length() > 8){
                		 id = hexString.substring(6, 8);
                	}
                	// For 06, an id of 82 at byte 3 is a scene state and is parsed directly, then
                	// also offered to the models.
                	if("82".equals(id)){
                		parseSceneStatusData(hexString, ip);
                	}
                }
                else if(command.equalsIgnoreCase("D6")){
                	
					Intent mIntent = new Intent();
					mIntent
							.setAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlaySDCardReceiver");

					application.sendBroadcast(mIntent);
                }
                else if(command.equalsIgnoreCase("05")){//获取设备列表
                	parseDeviceListData2(hexString, ip);
                }
                else if(command.equalsIgnoreCase("07")){
                	if(hexString.length() > 8){
               		 id = hexString.substring(6, 8);
	               		 // For 07, an id of 06 is a group list.
	               		 if(id.equals("06")){
	               			parseGroupListData(hexString, ip);
	               		 }
               	}
                }
                else if(command.equalsIgnoreCase("ef")){

                	Log.d(TAG, "搜索主机命命返回 command: " +hexString);
                }
                else if(command.equalsIgnoreCase("BE")){

                	// BE, 0F and 9A return from onRecvRun, so items still queued wait until the
                	// next call.
                	parseChannelState(hexString,ip);
                	return;
                }
                else if(command.equalsIgnoreCase("0F")){
    				parseWifiInfo(hexString,ip);
                	return;
    			}
                else if(command.equalsIgnoreCase("08")&& !hexString.substring(8, 10).equals("07")){
                	id = hexString.substring(8, 10);
                	if(id.equalsIgnoreCase("0A")){//获取设备状态，只针对中控
                		Log.d(TAG, "中控状态返回 command: " +hexString);
                		parseDevicesStatusData(hexString, ip);
                	}
                	else if(id.equalsIgnoreCase("0B")){
                		Log.d(TAG, "中控设备列表返回 command: " +hexString);
                		parseDeviceListData2(hexString, ip);
                	}
                	else if(id.equalsIgnoreCase("0C")){
                		Log.d(TAG, "中控分组列表返回 command: " +hexString);
                		parseGroupListData2(hexString, ip);
                	}
                	else if(id.equalsIgnoreCase("0D")){
                		parseSceneListData2(hexString, ip);
                	}

                }
                else if(command.equalsIgnoreCase("FA")){
                	// For FA, an id of 03 is routed like 02.
                	id = hexString.substring(8, 10);
                	if(id.equalsIgnoreCase("03")){
                	   id = "02";
                	}	
                }
                else if(command.equalsIgnoreCase("9A")){//读取状态 只针对感应框开关门
                	parseRollStatusData(hexString,recvInfo.getHostIP());
                	return;
                }
                
                // Every 08 packet, including the 07 case skipped above, uses byte 4 as its id.
                if(command.equalsIgnoreCase("08")){
                   id = hexString.substring(8, 10);
                }
                BaseTranMode model = selectorModel(command, id);
                if (model != null) {
                    model.recvMessage(recvInfo);
                }
                else {
                    // Unmatched commands are only logged.
                    Log.d(TAG, "err pkg command: " + command + "--" + hexString);
                }
            }
        }
    }
	
	/**
	 * The first call creates the parse runnable and its thread. Later calls start the thread if it
	 * is not alive, or wake it.
	 */
	public void handThread(IxredorEngine engine) {
		if(dealMsg != null){
			   synchronized (dealMsg) { 
				   if(!dealMsgThread.isAlive()){	
					   Log.v(TAG, "is not alive");
			 	       dealMsgThread.start();
			 	   }else{
			 		   Log.v(TAG, "isAlive");
			 		   dealMsg.notifyAll();
			 	   }
			   }		   
			   
		}else{
			dealMsg = new RecvMsgParseThread(engine);
	 		dealMsgThread = new Thread(dealMsg);
	 		dealMsgThread.start();
		}	   
   }
	
	
	public  class ReciveThread extends Thread {
		
		    private boolean recive = false;
	        /**
	         * Largest datagram read; DatagramSocket.receive truncates longer ones to this size.
	         */
	        private static final int MAX_DATA_PACKET_LENGTH = 10240;
	        private byte[] buffer;
			private DatagramSocket socket;
			 /**
			  * Hex text of a 0F packet still being joined across datagrams. It is emptied once
			  * queued, on a length byte of FF, or when a non-0F packet arrives.
			  */
			 private String receiveHexStr = "";
			
			public ReciveThread(IxredorEngine engine) {
				// Reads from the socket held by IxredorSocket, the same one searchHost sends
				// through.
				socket = IxredorSocket.getInstance().getSocket();
			}
			
			@Override
		    public void run() {
		        recive = true;
		        
		        while (recive) {
		           // Each read gets a new buffer, because queued RecvInfo items for non-0F packets
		           // keep a reference to this array.
		           buffer = new byte[MAX_DATA_PACKET_LENGTH];
		           DatagramPacket recvPacket = new DatagramPacket(buffer, MAX_DATA_PACKET_LENGTH);
		           // A read error retries unless the socket is closed, which ends the loop.
		           try {
						socket.receive(recvPacket);
					} catch (IOException e) {
						e.printStackTrace();
						if (socket.isClosed()) {
							break;
						}
						continue;
					}
		           InetAddress adrAddress = recvPacket.getAddress();
		           String hostIP = adrAddress.getHostAddress();         //ip
				   int hostPort = recvPacket.getPort();                 //端口
				   byte[] data = recvPacket.getData();
				   int len = recvPacket.getLength();
				   
                   String tmpStr = UDPTool.toHexString(data, len);
                   
                   tmpStr = tmpStr.toUpperCase();
                   // Empty datagrams are skipped.
                   if (tmpStr.length() < 2) {
                	   continue;
                   }

				   //数据以0F开头,或已缓存的数据以0F开头时,数据可能不全,先拼接缓存,长度足够时再放入接收队列
                   if (tmpStr.substring(0, 2).equalsIgnoreCase("0F") ||(receiveHexStr.length()>4 ? receiveHexStr.substring(0, 2).equalsIgnoreCase("0F"):false)) {
   					// Joining also continues for a packet that arrives while more than four
   					// buffered characters start with 0F.
   					receiveHexStr += tmpStr;
   					// FF at byte 2 discards everything buffered.
   					if(receiveHexStr.length() >= 6 && receiveHexStr.substring(4,6).equalsIgnoreCase("FF")){
					Log.d(TAG, "错误长度的协议");
   						receiveHexStr = "";
   					}
   					if(receiveHexStr.length()>8){//先取长度
   					// Once the buffer passes eight characters, characters 4-8 give the total
   					// length in bytes, and the packet is queued when the buffer holds that many
   					// bytes. A length of 001A waits for 52 hex characters.
   					int cLen = Integer.parseInt(receiveHexStr.substring(4,8), 16);
   					if(receiveHexStr.length()/2 >= cLen){
   						// A sender address of six characters or fewer is not queued, and the
   						// buffer is kept.
   						if(hostIP.length()>6){
   						byte[] recvbyte = StringUtils.hexStringToByte(receiveHexStr);	
   						   RecvInfo recvInfo = new RecvInfo(hostIP, hostPort, recvbyte, recvbyte.length, receiveHexStr);
   						   synchronized (recvQueue) {
   							recvQueue.offer(recvInfo);
   							receiveHexStr = "";
   							// Past 1000 items the whole queue is dropped, unlike the 10000 limit
   							// in onRecvNetData.
   							if (recvQueue.size() > 1000) {
   								recvQueue.clear();				
   							}
   					}
   						if(dealMsg != null){
   							synchronized (dealMsg) { 						   
   							   dealMsg.notifyAll();
   						   }
   							isRecving = true;
   						}
   			 }

   					}
   					}
   				}else{//当不是0F 开头的数据包的时候
   					if(hostIP.length()>6){
   					RecvInfo recvInfo = new RecvInfo(hostIP, hostPort, data, len, tmpStr);
				  synchronized (recvQueue) { 
		 			   recvQueue.offer(recvInfo);
		 			   // A non-0F packet discards any partial 0F data.
		 			   receiveHexStr = "";//当不是0F 开头的数据包的时候清除已存的数据
		 			   if(recvQueue.size() > 1000){
		 				   recvQueue.clear();
		 			   }
		 		   }
				  if(dealMsg != null){
				 	   synchronized (dealMsg) { 
				 		   dealMsg.notifyAll();
				 	   }
				 	   isRecving = true;
				  }
   					}
   				}
		        }
		        // Reached only after a read error on a closed socket.
		        isRecving = false;
		        recive=false;
		}
	   } 
	
		/**
		 * The first call builds the reader and starts it after a 100 ms pause. Later calls start
		 * it if it is not alive, or notify its monitor.
		 */
		public void receiveThread(IxredorEngine engine) {
			if(reciveThread != null){
				   synchronized (reciveThread) { 
					   if(!reciveThread.isAlive()){
						   Log.v(TAG, "is not alive");
						   reciveThread.start();
				 	   }else{
				 		   Log.v(TAG, "isAlive");
				 		   reciveThread.notifyAll();
				 	   }
				   }		   
			}else{
				reciveThread = new ReciveThread(engine);
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				reciveThread.start();
				Log.v(TAG, "Thread start");
			}
   }
}
