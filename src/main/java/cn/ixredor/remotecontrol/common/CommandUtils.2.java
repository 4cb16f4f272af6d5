package cn.ixredor.remotecontrol.common;
import android.util.Log;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.UDPTool;
import cn.ixredor.remotecontrol.network.IxredorSocket;

import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds JSON player and channel commands, wraps them for sending, and hands them to the
 * shared send routine.
 */
public class CommandUtils {
	/**
	 * This field is shared by all calls. Every builder overwrites it with IxredorSocket's current
	 * socket first, so it holds whatever the most recent call fetched.
	 */
	public static DatagramSocket socket;
	/**
	 * This plays a track by id within an album. autoOpen is always true, and no source is sent.
	 */
	public static void playSearchMusicMsg(final String hostIp, final int hostPort, 
			final int musicId, final int albumId, final String address,final SearchHostInfo currentHost) {
		Log.i("CommandUtils", "hostIp: "+hostIp);
				socket = IxredorSocket.getInstance().getSocket();
				String jsonResult="";
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("call", "player.play");
					JSONObject argObj = new JSONObject();
					argObj.put("id", musicId);
					argObj.put("albumId", albumId); //专辑id
					argObj.put("autoOpen", true);
					jsonObj.put("arg", argObj);
					jsonResult = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If building the JSON fails, jsonResult stays empty and sendData is still called
				// with that empty string. The same holds in every builder here.
				sendData(hostIp,hostPort,address,jsonResult,currentHost);
				
	}
	 
	/**
	 * This is the same request as the overload above, with the source number added to arg.
	 */
	public static void playSearchMusicMsg(final String hostIp, final int hostPort, 
			final int musicId, final int albumId, final int source, final String address
			,final SearchHostInfo currentHost) {
		Log.i("CommandUtils", "hostIp: "+hostIp);
				socket = IxredorSocket.getInstance().getSocket();
				String jsonResult="";
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("call", "player.play");
					JSONObject argObj = new JSONObject();
					argObj.put("id", musicId);
					argObj.put("albumId", albumId); //专辑id
					argObj.put("source", source);
					argObj.put("autoOpen", true);
					jsonObj.put("arg", argObj);
					jsonResult = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendData(hostIp,hostPort,address,jsonResult,currentHost);
				
	}
	
	public static void playMusicMsg(final String hostIp, final int hostPort, final String address, 
			final String name, final String albumName, final SearchHostInfo currentHost) {
				socket = IxredorSocket.getInstance().getSocket();
				String jsonResult="";
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("call", "player.play");
					JSONObject argObj = new JSONObject();
					argObj.put("name", name);
					// An empty albumName leaves the key out of the request. A null albumName
					// throws NullPointerException here, before anything is sent.
					if(albumName.length()>0){
						argObj.put("albumName", albumName);
					}
					// force and autoOpen are always true for name-based play, whatever the caller
					// passes.
					argObj.put("force", true);
					argObj.put("autoOpen", true);
					jsonObj.put("arg", argObj);
					jsonResult = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendData(hostIp,hostPort,address,jsonResult,currentHost);
				
	}
	
	public static void getMediaMsg(final String hostIp, final int hostPort, final String address, final int id,
			final SearchHostInfo currentHost) {
				socket = IxredorSocket.getInstance().getSocket();
				String jsonResult="";
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("call", "media.info");
					JSONObject argObj = new JSONObject();
					argObj.put("type",0);
					argObj.put("id", id);
					jsonObj.put("arg", argObj);
					jsonResult = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				sendData(hostIp,hostPort,address,jsonResult,currentHost);
	}
	

	/**
	 * The source number goes into arg next to the url. This source is what the FM request relies
	 * on to pick the stream type.
	 */
	public static void playFMMusicMsg(final String hostIp, final int hostPort, 
			final String address, final String url, final int source, final SearchHostInfo currentHost) {
				socket = IxredorSocket.getInstance().getSocket();
				String jsonResult="";
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("call", "player.play");
					JSONObject argObj = new JSONObject();
					argObj.put("url", url);
					argObj.put("source", source); //fm的source
					argObj.put("autoOpen", true);
					jsonObj.put("arg", argObj);
					jsonResult = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendData(hostIp,hostPort,address,jsonResult,currentHost);
				
	}
	/**
	 * This builds a framed player.play request for a URL and returns it as hex. No host, port or
	 * SearchHostInfo is involved.
	 */
	public static String playMusicWithUrlMsg(final String address, final String url) {
				socket = IxredorSocket.getInstance().getSocket();
				String jsonResult="";
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("call", "player.play");
					JSONObject argObj = new JSONObject();
					argObj.put("autoOpen", true);
					argObj.put("url", url);
					jsonObj.put("arg", argObj);
					jsonResult = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				String sendJsonStr = jsonResult;
				// The length field is Utils.length of the JSON plus a fixed 5. For example, a
				// measured length of 95 gives 100, which is hex "64".
				int len = Utils.length(sendJsonStr) + 5;
				String lenHexStr = Integer.toHexString(len);
				// This left-pads the hex to four digits, so 100 becomes "0064" and 0x1A3 becomes
				// "01A3". Values of 0x10000 and above keep all their digits, so the field grows
				// past four characters.
				if (lenHexStr.length() == 1) {
					lenHexStr = "000" + lenHexStr;
				} else if (lenHexStr.length() == 2) {
					lenHexStr = "00" + lenHexStr;
				} else if (lenHexStr.length() == 3) {
					lenHexStr = "0" + lenHexStr;
				}
				
				// The header is one hex string: the command byte 0F, then the address text as
				// given, then the four-digit uppercase length. It is converted to bytes only after
				// concatenation.
				String cmd = "0F";
				String wifiApListCallStr = cmd + address + lenHexStr.toUpperCase();
				
				byte[] wifiApListCallByte;
				String s = null;
				try {
					wifiApListCallByte = StringUtils.hexStringToByte(wifiApListCallStr);
					// Every Java platform must support UTF-8, so this call does not throw for this
					// charset. The catch exists only because the checked exception is declared.
					byte[] wifiApListCallJsonByte = sendJsonStr.getBytes("UTF-8");
					// The checksum covers the header bytes and JSON bytes together. Any change to
					// either one after this point leaves the checksum stale.
					byte[] checkSumByte = StringUtils.checkSumByte(
							wifiApListCallByte, wifiApListCallJsonByte);
					// The frame order is header, JSON body, then checksum.
					byte[] sendMsgBuff = StringUtils.byteMerger(
							wifiApListCallByte, wifiApListCallJsonByte, checkSumByte);
					
					// The result is the whole frame as uppercase hex text. Nothing is sent here;
					// the caller gets the string.
					s = UDPTool
							.toHexString(sendMsgBuff, sendMsgBuff.length).toUpperCase();
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				return s;
				
				}
	/**
	 * The key is spelled "ablumUrl" exactly as the parameter is. Renaming it changes the JSON the
	 * device receives.
	 */
	public static void playMusicWithUrlMsg(final String hostIp, final int hostPort, final String address, final String url,
			final String ablumUrl,final int source,final SearchHostInfo currentHost) {
				socket = IxredorSocket.getInstance().getSocket();
				String jsonResult="";
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("call", "player.play");
					JSONObject argObj = new JSONObject();
					argObj.put("autoOpen", true);
					argObj.put("url", url);
					argObj.put("ablumUrl", ablumUrl);
					argObj.put("source",source);
					jsonObj.put("arg", argObj);
					jsonResult = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				sendData(hostIp,hostPort,address,jsonResult,currentHost);
				
	}

	
	/**
	 * This request carries only "call" with no "arg" object. Resume, pause, next, previous and the
	 * plain open/close channel builders have the same shape.
	 */
	public static void getPlayerInfo(final String hostIp, final int hostPort, final String address,
			final SearchHostInfo currentHost) {
		Log.i("CommandUtils", "hostIp: "+hostIp);
		socket = IxredorSocket.getInstance().getSocket();
		String jsonResult = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("call", "player.info");
			jsonResult = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendData(hostIp,hostPort,address,jsonResult,currentHost);
	
	}
	public static void setSource(final String hostIp, final int hostPort, final String address,
			final int source,final SearchHostInfo currentHost){
		Log.i("CommandUtils", "hostIp: "+hostIp);
		socket = IxredorSocket.getInstance().getSocket();
		String jsonResult = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("call", "player.setSource");
			JSONObject argObj = new JSONObject();
			argObj.put("source", source);
			jsonObj.put("arg", argObj);
			jsonResult = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendData(hostIp,hostPort,address,jsonResult,currentHost);
		
	}
	/**
	 * like is sent as the int given. Unlike is a separate call with only an id.
	 */
	public static void setPlayerLike(final String hostIp, final int hostPort, final String address,
			final int id,final int like,final SearchHostInfo currentHost){
		Log.i("CommandUtils", "hostIp: "+hostIp);
		socket = IxredorSocket.getInstance().getSocket();
		String jsonResult = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("call", "player.like");
			JSONObject argObj = new JSONObject();
			argObj.put("id",id);
			argObj.put("like", like);
			jsonObj.put("arg", argObj);
			jsonResult = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendData(hostIp,hostPort,address,jsonResult,currentHost);
		
	}
	public static void setPlayerUnlike(final String hostIp, final int hostPort, final String address,
			final int id,final SearchHostInfo currentHost){
		Log.i("CommandUtils", "hostIp: "+hostIp);
		socket = IxredorSocket.getInstance().getSocket();
		String jsonResult = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("call", "player.unlike");
			JSONObject argObj = new JSONObject();
			argObj.put("id",id);
			jsonObj.put("arg", argObj);
			jsonResult = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendData(hostIp,hostPort,address,jsonResult,currentHost);
	
	}
	public static void setPlayerDownload(final String hostIp, final int hostPort, final String address,
			final int id,final SearchHostInfo currentHost){
		Log.i("CommandUtils", "hostIp: "+hostIp);
		socket = IxredorSocket.getInstance().getSocket();
		String jsonResult = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("call", "player.download");
			JSONObject argObj = new JSONObject();
			argObj.put("id",id);
			jsonObj.put("arg", argObj);
			jsonResult = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		sendData(hostIp,hostPort,address,jsonResult,currentHost);
		
	}
	/**
	 * mute is sent as a JSON boolean, not a number.
	 */
	public static void setPlayerMute(final String hostIp, final int hostPort, final String address,
			final boolean mute,final SearchHostInfo currentHost){
		Log.i("CommandUtils", "hostIp: "+hostIp);
		socket = IxredorSocket.getInstance().getSocket();
		String jsonResult = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("call", "player.setMute");
			JSONObject argObj = new JSONObject();
			argObj.put("mute", mute);
			jsonObj.put("arg", argObj);
			jsonResult = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendData(hostIp,hostPort,address,jsonResult,currentHost);
	}
	public static void setChannelNameSet(final String hostIp, final int hostPort, final String address,
			final String name,final SearchHostInfo currentHost){
		Log.i("CommandUtils", "hostIp: "+hostIp);
		socket = IxredorSocket.getInstance().getSocket();
		String jsonResult = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("call", "channel.setName");
			JSONObject argObj = new JSONObject();
			argObj.put("name", name);
			jsonObj.put("arg", argObj);
			jsonResult = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		sendData(hostIp,hostPort,address,jsonResult,currentHost);
	}
	public static void setPlayerEq(final String hostIp, final int hostPort, final String address,
			final int eq,final SearchHostInfo currentHost){
		Log.i("CommandUtils", "hostIp: "+hostIp);
		socket = IxredorSocket.getInstance().getSocket();
		String jsonResult = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("call", "player.setEq");
			JSONObject argObj = new JSONObject();
			argObj.put("eq", eq);
			jsonObj.put("arg", argObj);
			jsonResult = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendData(hostIp,hostPort,address,jsonResult,currentHost);
	}
	
	public static void setPlayerBass(final String hostIp, final int hostPort, final String address,
			final int bass,final SearchHostInfo currentHost){
		Log.i("CommandUtils", "hostIp: "+hostIp);
		socket = IxredorSocket.getInstance().getSocket();
		String jsonResult = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("call", "player.setBass");
			JSONObject argObj = new JSONObject();
			argObj.put("bass", bass);
			jsonObj.put("arg", argObj);
			jsonResult = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendData(hostIp,hostPort,address,jsonResult,currentHost);
	}
	public static void setPlayerTreb(final String hostIp, final int hostPort, final String address,
			final int treb,final SearchHostInfo currentHost){
		Log.i("CommandUtils", "hostIp: "+hostIp);
		socket = IxredorSocket.getInstance().getSocket();
		String jsonResult = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("call", "player.setTreb");
			JSONObject argObj = new JSONObject();
			argObj.put("treb", treb);
			jsonObj.put("arg", argObj);
			jsonResult = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendData(hostIp,hostPort,address,jsonResult,currentHost);
	}
	public static void setPlayerVolume(final String hostIp, final int hostPort, final String address,
			final int volume,final SearchHostInfo currentHost){
		Log.i("CommandUtils", "hostIp: "+hostIp);
		socket = IxredorSocket.getInstance().getSocket();
		String jsonResult = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("call", "player.setVolume");
			JSONObject argObj = new JSONObject();
			argObj.put("volume", volume);
			jsonObj.put("arg", argObj);
			jsonResult = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendData(hostIp,hostPort,address,jsonResult,currentHost);
		
	}
	public static void setPlayerMode(final String hostIp, final int hostPort, final String address,
			final int mode,final SearchHostInfo currentHost){
		Log.i("CommandUtils", "hostIp: "+hostIp);
		socket = IxredorSocket.getInstance().getSocket();
		String jsonResult = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("call", "player.setPlayMode");
			JSONObject argObj = new JSONObject();
			argObj.put("mode", mode);
			jsonObj.put("arg", argObj);
			jsonResult = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		sendData(hostIp,hostPort,address,jsonResult,currentHost);
	}
	
	/**
	 * mTime is sent unchanged under the key "time"; no unit conversion happens here.
	 */
	public static void setPlayerSeek(final String hostIp, final int hostPort, final String address,
			final int mTime,final SearchHostInfo currentHost){
		Log.i("CommandUtils", "hostIp: "+hostIp);
		socket = IxredorSocket.getInstance().getSocket();
		String jsonResult = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("call", "player.seek");
			JSONObject argObj = new JSONObject();
			argObj.put("time", mTime);
			jsonObj.put("arg", argObj);
			jsonResult = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendData(hostIp,hostPort,address,jsonResult,currentHost);
	}
	public static void setPlayerResume(final String hostIp, final int hostPort, final String address,final SearchHostInfo currentHost){
		Log.i("CommandUtils", "hostIp: "+hostIp);
		socket = IxredorSocket.getInstance().getSocket();
		String jsonResult = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("call", "player.resume");
			jsonResult = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendData(hostIp,hostPort,address,jsonResult,currentHost);
	}
	public static void setPlayerPause(final String hostIp, final int hostPort, final String address,
			final SearchHostInfo currentHost){
		Log.i("CommandUtils", "hostIp: "+hostIp);
		socket = IxredorSocket.getInstance().getSocket();
		String jsonResult = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("call", "player.pause");
			jsonResult = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendData(hostIp,hostPort,address,jsonResult,currentHost);
	}
	
	public static void setPlayerNext(final String hostIp, final int hostPort, final String address,
			final SearchHostInfo currentHost){
		Log.i("CommandUtils", "hostIp: "+hostIp);
		socket = IxredorSocket.getInstance().getSocket();
		String jsonResult = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("call", "player.playNext");
			jsonResult = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendData(hostIp,hostPort,address,jsonResult,currentHost);
	}
	public static void setPlayerPrev(final String hostIp, final int hostPort, final String address,
			final SearchHostInfo currentHost){
		Log.i("CommandUtils", "hostIp: "+hostIp);
		socket = IxredorSocket.getInstance().getSocket();
		String jsonResult = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("call", "player.playPrev");
			jsonResult = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		sendData(hostIp,hostPort,address,jsonResult,currentHost);
	}
	
	/**
	 * This one sends channel.open with no source or media. Use Openchannel when a source is
	 * needed.
	 */
	public static void openChannel(final String hostIp, final int hostPort, final String address,final SearchHostInfo currentHost){
		Log.i("CommandUtils", "hostIp: "+hostIp);
		socket = IxredorSocket.getInstance().getSocket();
		String jsonResult = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("call", "channel.open");
			jsonResult = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		sendData(hostIp,hostPort,address,jsonResult,currentHost);
	}
	public static void closeChannel(final String hostIp, final int hostPort, final String address,final SearchHostInfo currentHost){
		Log.i("CommandUtils", "hostIp: "+hostIp);
		socket = IxredorSocket.getInstance().getSocket();
		String jsonResult = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("call", "channel.close");
			jsonResult = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		sendData(hostIp,hostPort,address,jsonResult,currentHost);
	}
	
	/**
	 * The name differs from openChannel only in letter case. This version adds a source and an
	 * optional mediaId, and it returns the framed hex string instead of passing the JSON to
	 * sendData.
	 */
	public static String Openchannel(final String address,int source,int mediaId){
		socket = IxredorSocket.getInstance().getSocket();
		String jsonResult="";
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("call", "channel.open");
					JSONObject argObj =new JSONObject();
					argObj.put("source",source);
					// A mediaId of -1 leaves the key out, so the request carries only the source.
					if(mediaId != -1){
						argObj.put("mediaId",mediaId);
					}
					jsonObj.put("arg",argObj);
					jsonResult = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				String sendJsonStr = jsonResult;
				// This framing is the same as in playMusicWithUrlMsg(address, url). A change to
				// the frame layout has to be made in both places.
				int len = Utils.length(sendJsonStr) + 5;
				String lenHexStr = Integer.toHexString(len);
				if (lenHexStr.length() == 1) {
					lenHexStr = "000" + lenHexStr;
				} else if (lenHexStr.length() == 2) {
					lenHexStr = "00" + lenHexStr;
				} else if (lenHexStr.length() == 3) {
					lenHexStr = "0" + lenHexStr;
				}
				
				String cmd = "0F";
				String wifiApListCallStr = cmd + address + lenHexStr.toUpperCase();
				
				byte[] wifiApListCallByte;
				String s = null;
				try {
					wifiApListCallByte = StringUtils.hexStringToByte(wifiApListCallStr);
					byte[] wifiApListCallJsonByte = sendJsonStr.getBytes("UTF-8");
					byte[] checkSumByte = StringUtils.checkSumByte(
							wifiApListCallByte, wifiApListCallJsonByte);
					byte[] sendMsgBuff = StringUtils.byteMerger(
							wifiApListCallByte, wifiApListCallJsonByte, checkSumByte);
					
					s = UDPTool
							.toHexString(sendMsgBuff, sendMsgBuff.length).toUpperCase();
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				return s;
				
				}
	
}
