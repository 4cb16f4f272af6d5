/*
 * Shows music zones, one row per channel of each discovered host, and lets the user power a zone
 * on or off, open playback, rename it or configure it. Discovery starts with a search packet sent
 * over a shared UDP socket. MusicZoneReceiver turns the app's broadcasts into messages for
 * handler, which merges hosts into application.hostList and adapterList, builds zone rows with
 * getChannelOfHost and sends status, name and system-info queries. musicZoneInfos backs the
 * adapter and is also published as application.musicZoneInfos. Power commands go through
 * powerOnOrOff and sendChannelMsg, with progress dialogs and one-shot timers following up.
 */
package cn.ixredor.remotecontrol.AiModel;

import cn.ixredor.jsb.network.Constant;

import cn.ixredor.remotecontrol.dlna.dlna.device.DmrDeviceManager;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.CameraActivity3;
import cn.ixredor.jsb.HostMachineControlerActivity;
import cn.ixredor.remotecontrol.MainActivity;
import cn.ixredor.remotecontrol.PlayMusicActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.SettingActivity;
import cn.ixredor.jsb.UpdateHostNameActivity;
import cn.ixredor.jsb.UpdateMusicZoneInfoActivity;
import cn.ixredor.jsb.WifiSetActivity;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.MusicZoneAdapter;
import cn.ixredor.jsb.common.MusicZoneUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.GetChannelStatusModel;
import cn.ixredor.jsb.mode.PowerOnModel;
import cn.ixredor.jsb.mode.SearchHostModel;
import cn.ixredor.jsb.network.BindDevice;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorService;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the header buttons and the Wi‑Fi prompt buttons all reach
 * onClick, which dispatches on the view id.
 */
@SuppressLint("ShowToast")
public class AIMusicZoneActivity extends AppCompatActivity implements
		View.OnClickListener {
	private TextView titleTextView;
	private ImageView rightBtn;
	private ImageView leftBtn;
	private MusicZoneAdapter musicZoneAdapter;
	/**
	 * Zone rows backing the adapter, identified by the pair of host number and channel id; the
	 * same list object is handed to application.musicZoneInfos.
	 */
	private ArrayList<MusicZoneInfo> musicZoneInfos = new ArrayList<MusicZoneInfo>();
	/**
	 * Scratch list reused by refreshMusicZoneList to collect rows and drop them after the scan, so
	 * nothing is removed from musicZoneInfos while it is being walked by index.
	 */
	private ArrayList<MusicZoneInfo> removeMusicZoneInfos = new ArrayList<MusicZoneInfo>();
	private PullToRefreshListView musicZoneListView;
	protected static final String TAG = "AIMusicZoneActivity";
	/**
	 * Used as handler what codes, so they must not collide with the codes declared below; 0x0b and
	 * 0x04 lie outside 0–3 and 100–104.
	 */
	private final int ACTION_HOST = 0x0b;
	private final int ACTION_HOST_ADD = 0x04;
	private DatagramSocket socket;
	private IxredorTimeTask timeTask;
	private BaseTranMode getChannelStatusMode;
	private List<ExpansionField> fields;
	private List<ExpansionField> controlChannelFields;
	/**
	 * Port used by getChannelStatus for every query, whereas getAllChannelStatusOfAllHost uses
	 * each host's own port.
	 */
	private int hostPort = CommConst.SERVER_PORT;
	private ArrayList<SearchHostInfo> hostList;
	/**
	 * Hosts merged by this screen from LAN replies and bound remote devices; the row callbacks
	 * find a zone's host here by matching the number string.
	 */
	private ArrayList<SearchHostInfo> adapterList = new ArrayList<SearchHostInfo>();
	private ProgressDialog mDialog;
	/**
	 * channelNum, hostIp, iphoneId, newHostIp and hostType are filled by powerOnOrOff from the
	 * tapped zone and its host, then read by sendChannelMsg; hostIp keeps its old value when no
	 * host in adapterList matches.
	 */
	private int channelNum = 0;
	private String hostIp = "";
	private int iphoneId;
	private BaseTranMode powerOnModel;
	private String newHostIp = "";
	private String hostType;
	private String hostMachineIP;
	private IxredorApplication application;
	private String ipT3;
	/**
	 * Subnet prefix checked against the phone's address and the reply's address to decide whether
	 * the Wi‑Fi setup prompt applies.
	 */
	private String IP_PREFIXES = "192.168.186";
	private Button wifiSetEnterBtn;
	private Button wifiSetCancelBtn;
	private AlertDialog wifiSetDialog;
	private SearchHostInfo wifiHost;
	private MediaPlayer mediaPlayer;

	private MusicEntryReceiver musicEntryReceiver;
	private String no;
    // 点击开始播放此专辑的位置
    private int position;
	/**
	 * Holds the latest one-shot timer (the delayed broadcast or the open check) so onDestroy can
	 * cancel it; a newer timer overwrites the reference.
	 */
	private Timer timer;
	private Timer sendTimer;
	private String phoneIp;
	/**
	 * Set on each power command's time task in sendChannelMsg. On timeout it posts UPDATE_MUSIC_UI
	 * with a new MusicZoneInfo whose channel id is the tapped list index, so the handler copies
	 * that new object's power state into the row at that index, and 3000 ms later it broadcasts
	 * the PlayMusicActivity finish action with finish=1.
	 */
	IxredorTimeTask.MyTimeoutListener lisener = new IxredorTimeTask.MyTimeoutListener() {

		@Override
		public void timeout(final String msgHead,
				DatagramPacket sendpackage, String address) {
			Message msg = handler.obtainMessage(UPDATE_MUSIC_UI);
			MusicZoneInfo info = new MusicZoneInfo();
			info.setChannelId(position + "");
			msg.obj = info;
			handler.sendMessage(msg);
			final Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("finish", 1);
			intent.putExtras(bundle);
			intent.setAction(Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayReceiver.finish");
			// Cancels the previous send timer before replacing it, so onDestroy only has to cancel
			// the one it holds.
			if (sendTimer != null) {
				sendTimer.cancel();
			}
			sendTimer = new Timer();
			final Timer broadcastTimer = new Timer();
			timer = broadcastTimer;
            // The timer cancels itself after its single run, which ends its background thread.
            broadcastTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    sendBroadcast(intent);
                    broadcastTimer.cancel();
                }
            }, 3000);
        }
    };
	/**
	 * Row-button callbacks: each takes the zone by list index, then finds its host in adapterList
	 * by matching number.
	 */
	private MusicZoneAdapter.MusicZoneItemButtonClicker itemBtnClicker = new MusicZoneAdapter.MusicZoneItemButtonClicker() {

		// Toggles power at once, without the confirmation that a row tap shows when the zone is
		// off.
		@Override
		public void openPositionMusicZone(int position) {
			powerOnOrOff(position);
		}

		@Override
		public void onClickUpdateName(int position) {
			// A single-channel host is renamed as a host; for a multi-channel host the zone edit
			// screen gets the index, iphone id, icon id, both names, IP, host type and parsed
			// channel id. Each host in adapterList with a matching number starts an activity, so
			// duplicate numbers open it more than once.
			MusicZoneInfo musicZoneInfo = musicZoneInfos.get(position);
			for (int i = 0; i < adapterList.size(); i++) {
				SearchHostInfo mSearchHostInfo = adapterList.get(i);
				if (mSearchHostInfo.getNo()
						.equals(musicZoneInfo.getNo())) {
					int channelNum = mSearchHostInfo.getChannelNum();
					int iphoneId = mSearchHostInfo.getIphoneId();
					// Records the selected host number in application state before the next screen
					// starts.
					application.setNo(mSearchHostInfo.getNo());

					if (channelNum == 1) {
						Bundle bundle = new Bundle();
						bundle.putString("hostName",
								mSearchHostInfo.getHostName());
						Intent intent = new Intent(
								AIMusicZoneActivity.this,
								UpdateHostNameActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						Intent intent = new Intent(
								AIMusicZoneActivity.this,
								UpdateMusicZoneInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", position);
						bundle.putInt("iphoneId", iphoneId);
						bundle.putInt("musicZoneId",
								musicZoneInfo.getImgId());
						bundle.putString("musicZoneName",
								musicZoneInfo.getUpdateMusicZoneName());
						bundle.putString("title",
								musicZoneInfo.getMusicZoneName());
						bundle.putString("hostIp",
								musicZoneInfo.getHostIP());
						bundle.putString("hostType",
								mSearchHostInfo.getHostType());
						// Integer.valueOf throws NumberFormatException unless the channel id is a
						// decimal string; the rows built in getChannelOfHost use "0", "1" and so
						// on.
						bundle.putInt("channelId",
								Integer.valueOf(musicZoneInfo
										.getChannelId()));
						bundle.putParcelable("host", mSearchHostInfo);

						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			}
		}

		@Override
		public void onClickOtherSet(int position) {
			MusicZoneInfo musicZoneInfo = musicZoneInfos.get(position);
			for (int i = 0; i < adapterList.size(); i++) {
				SearchHostInfo mSearchHostInfo = adapterList.get(i);
				if (mSearchHostInfo.getNo()
						.equals(musicZoneInfo.getNo())) {
					application.setNo(mSearchHostInfo.getNo());
					// If several hosts match, the last match wins; if none matches, iphoneId keeps
					// the value an earlier call left.
					iphoneId = mSearchHostInfo.getIphoneId();
				}
			}
			Intent intent = new Intent(AIMusicZoneActivity.this,
					SettingActivity.class);
			Bundle bundle = new Bundle();
			// The address is plain string concatenation: iphoneId 1 and channel "2" give "12",
			// while channel "10" gives "110".
			bundle.putString("address", iphoneId
					+ musicZoneInfo.getChannelId());
			bundle.putParcelable("musicZoneInfo", musicZoneInfo);
			intent.putExtras(bundle);
			startActivity(intent);
		}

		@SuppressLint("NewApi")
		@Override
		public void changeImageVisable(int position) {
			// Tapping the expanded row collapses it (mLastPosition -1); tapping any other row
			// expands that one, and notifyDataSetChanged redraws every row.
			if (position != musicZoneAdapter.mLastPosition) {
				musicZoneAdapter.mLastPosition = position;
			} else {
				musicZoneAdapter.mLastPosition = -1;
			}
			musicZoneAdapter.notifyDataSetChanged();
			// When a row at index 5 or later is expanded, the list scrolls by one item so more of
			// the expanded row can be seen.
			if (position >= 5 && position < musicZoneInfos.size()) {
				if (musicZoneAdapter.mLastPosition != -1) {
					musicZoneListView.getRefreshableView()
							.smoothScrollByOffset(1);
				}
			}

		}

		@Override
		public void onClickAllControl(int position) {
			MusicZoneInfo musicZoneInfo = musicZoneInfos.get(position);
			for (int i = 0; i < adapterList.size(); i++) {
				SearchHostInfo mSearchHostInfo = adapterList.get(i);
				if (mSearchHostInfo.getNo()
						.equals(musicZoneInfo.getNo())) {
					application.setNo(mSearchHostInfo.getNo());
					iphoneId = mSearchHostInfo.getIphoneId();
				}
			}
			Intent intent2 = new Intent(AIMusicZoneActivity.this,
					HostMachineControlerActivity.class);
			Bundle bundle2 = new Bundle();
			// Converts the decimal channel id to hex and sends an address only when the hex form
			// is a single digit, that is channels 0 to 15. Channel "12" gives "c" and, with
			// iphoneId 1, the address "1c"; channel "16" gives "10" and no address extra is sent.
			if (musicZoneInfo.getChannelId() != null) {
				String address = Integer.toHexString(Integer
						.parseInt(musicZoneInfo.getChannelId()));
				if (address != null && address.length() == 1) {
					address = iphoneId + address;
					bundle2.putString("address", address);
				}
			}
			bundle2.putParcelable("host", musicZoneInfo.getHost());
			bundle2.putInt("isPowerOn", musicZoneInfo.getIsPowerOn());
			intent2.putExtras(bundle2);
			startActivity(intent2);
		}
		// 这个界面不提供绑定设备
		@Override
		public void onClickBindDevice(int position) {
		}
	};
	/**
	 * Every what code, including the two action codes above, is handled by the single switch in
	 * handler.
	 */
	private static final int NET_ERROR = 100;
	private static final int WIFI_INFO_ACK = 101;
	private static final int SYSTEM_ERROR = 103;
	private static final int ACTION_REFRESH = 102;
	private static final int UPDATE_MUSIC_UI = 0;
	private static final int UPDATE_MUSIC_NAME = 1;
	private static final int UPDATE_POWER_STATUS = 2;
	private static final int UPDATE_MUSIC_UI_CANCEL_DIALOG = 3;
	private static final int ROLL_ACK = 104;
	private Timer timerDialog;
	String musicName;
	private final String ICON = "icon";
	private final String NAME = "name";
	private MusicZoneReceiver receiver;
	/**
	 * Bound to the main looper because it is created with the activity. Broadcasts, timeouts and
	 * delayed runnables all change list and host state through this switch.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
		    // The timeout listener puts the list index into the channel id, so the value is used
		    // as an index into musicZoneInfos here and not as a channel number.
		    case UPDATE_MUSIC_UI: {
                final MusicZoneInfo musicZoneInfo = (MusicZoneInfo) msg.obj;
                if (musicZoneInfos != null && musicZoneInfos.size() > 0) {
                    final MusicZoneInfo zoneInfo = musicZoneInfos.get(Integer
                    	.valueOf(musicZoneInfo.getChannelId()));

                    zoneInfo.setIsPowerOn(musicZoneInfo.getIsPowerOn());
                }
                if (musicZoneAdapter != null) {
                    musicZoneAdapter.notifyDataSetChanged();
                }
                break;
            }
		    // Applies a channel report to each row with the same channel id and the same host. The
		    // host is matched by number when the row has one, otherwise by IP, and info.getFrom
		    // chooses which part of the report is applied.
		    case UPDATE_MUSIC_NAME: {
                MusicZoneInfo info = (MusicZoneInfo) msg.obj;
                hostList = application.hostList;
                if (musicZoneInfos != null && musicZoneInfos.size() > 0) {
                    for (int i = 0; i < musicZoneInfos.size(); i++) {
                        MusicZoneInfo currentMusicZoneInfo = musicZoneInfos.get(i);
                        // 频道号和主机号相同，则更新指定musiczone的musicname
                        if (currentMusicZoneInfo.getChannelId()
                                .equalsIgnoreCase(info.getChannelId())
                                && ((currentMusicZoneInfo.getNo() == null
                                && currentMusicZoneInfo.getHostIP().equalsIgnoreCase(
                                    info.getHostIP())) || (currentMusicZoneInfo
                                    .getNo() != null && currentMusicZoneInfo
                                    .getNo().equalsIgnoreCase(info.getNo())))) {
                            // Report kinds: 1 gives the Bluetooth label when isSingle is 2; 4
                            // gives power; 5 gives the source; 7 clears the name; 8 gives the
                            // track name; 10 gives USB state; 11 gives FM; 12 gives the Bluetooth
                            // label for source E; 13 gives power only.
                            switch (info.getFrom()) {
                                case 1:
                                    if (info.getIsSingle() == 2) {
                                        currentMusicZoneInfo.setMusicName(getString(R.string.play_music_Bluetooth_Play));
                                    }
                                    break;
                                case 4:
                                    currentMusicZoneInfo.setIsPowerOn(info.getIsPowerOn());
                                    switch (info.getIsPowerOn()) {
                                        // Power off clears the shown track name.
                                        case 0: {
                                            musicZoneInfos.get(i).setMusicName(
                                                    "");
                                            break;
                                        }
                                        case 1: {
                                            if(!"00".equals(currentMusicZoneInfo.getUsb()) && currentMusicZoneInfo.getUsb() == null) {

                                            }
                                            break;
                                        }
                                    }
                                    break;
                                case 5:
                                    // Source "2" with storage "00" or unknown shows the no‑TF
                                    // message for host types 71, 7C, 7D and 73 and the no‑USB
                                    // message for any other type. Sources "0", "3" and "e" show
                                    // the CD, AUX and Bluetooth labels.
                                    if (info.getSoundSrc() != null) {
                                        currentMusicZoneInfo.setSoundSrc(info.getSoundSrc());
                                    }
                                    if ("2".equals(info.getSoundSrc())) {
                                        if (("00".equals(currentMusicZoneInfo.getUsb()) || currentMusicZoneInfo.getUsb() == null) && hostList != null && hostList.size() > 0) {
                                            for (int j = 0; j < hostList.size(); j++) {
                                                SearchHostInfo hostInfo = hostList.get(j);
                                                if (hostInfo.getNo().equalsIgnoreCase(currentMusicZoneInfo.getNo())) {
                                                    if (hostInfo.getHostType().equalsIgnoreCase("71")
                                                            || hostInfo.getHostType().equalsIgnoreCase("7C")
                                                            || hostInfo.getHostType().equalsIgnoreCase("7D")
                                                            || hostInfo.getHostType().equalsIgnoreCase("73")) {
                                                        musicZoneInfos.get(i).setMusicName(getString(R.string.music_zone_no_tf));
                                                    } else {
                                                        musicZoneInfos.get(i).setMusicName(getString(R.string.music_zone_no_usb));
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    } else if ("0".equals(info.getSoundSrc())) {
                                        currentMusicZoneInfo.setMusicName(getString(R.string.play_music_CD_play));
                                    } else if ("3".equals(info.getSoundSrc())) {
                                        currentMusicZoneInfo.setMusicName(getString(R.string.play_music_Aux_Play));
                                    } else if ("e".equalsIgnoreCase(info.getSoundSrc())) {
                                        currentMusicZoneInfo.setMusicName(getString(R.string.play_music_Bluetooth_Play));
                                    }
                                    break;
                                case 7:
                                    currentMusicZoneInfo.setMusicName("");
                                    break;
                                case 8: {
                                    currentMusicZoneInfo.setMusicName(info.getMusicName());
                                    break;
                                }
                                case 10:
                                    // Stores the USB state. If the zone is on, its source is "2"
                                    // and the new state is "00", the row shows the same no‑TF or
                                    // no‑USB message as the source case.
                                    currentMusicZoneInfo.setUsb(info.getUsb());
                                    if (currentMusicZoneInfo.getIsPowerOn() == 1 && "00".equals(info.getUsb())
                                            && "2".equalsIgnoreCase(currentMusicZoneInfo.getSoundSrc())) {
                                        if (hostList != null && hostList.size() > 0) {
                                            for (int j = 0; j < hostList.size(); j++) {
                                                SearchHostInfo hostInfo = hostList.get(j);
                                                if (hostInfo.getNo().equals(currentMusicZoneInfo.getNo())) {
                                                    if (hostInfo.getHostType().equals("71")
                                                            || hostInfo.getHostType().equals("7C")
                                                            || hostInfo.getHostType().equals("7D")
                                                            || hostInfo.getHostType().equals("73")) {
                                                        musicZoneInfos.get(i).setMusicName(getString(R.string.music_zone_no_tf));
                                                    } else {
                                                        musicZoneInfos.get(i).setMusicName(getString(R.string.music_zone_no_usb));
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    break;
                                case 11:
                                    // Shown with one decimal place by integer division and
                                    // remainder, so 1015 becomes "FM:101.5"; a zero value leaves
                                    // the row unchanged.
                                    if (info.getFm() != 0) {
                                        currentMusicZoneInfo.setFm(info.getFm());
                                        currentMusicZoneInfo.setMusicName("FM:" + info.getFm() / 10 + "." + info.getFm() % 10);
                                    }
                                    break;
                                case 12: {
                                    if ("E".equalsIgnoreCase(info.getSoundSrc())) {
                                        currentMusicZoneInfo.setMusicName(getString(R.string.play_music_Bluetooth_Play));
                                    }
                                    break;
                                }
                                case 13:
                                    currentMusicZoneInfo.setIsPowerOn(info.getIsPowerOn());
                                    break;
                                default:
                                    break;
                            }

                            // 更新名字和图片
                            if (info.getUpdate() == 1) {
                                currentMusicZoneInfo.setImgId(info.getImgId());
                                currentMusicZoneInfo.setMusicZoneName(info.getMusicZoneName());
                            }

                            // Keeps the track name of the last matched report, even for report
                            // kinds that carry no name.
                            musicName = info.getMusicName();
                        }
                    }
                    if (musicZoneAdapter != null) {
                        musicZoneAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
		    case UPDATE_POWER_STATUS:
                // Sets the power state on rows with the same channel id whose host matches by
                // number, or by IP when the report has no number.
                final MusicZoneInfo musicZoneInfo = (MusicZoneInfo) msg.obj;
                for (int i = 0; i < musicZoneInfos.size(); i++) {
                    MusicZoneInfo zoneInfo = musicZoneInfos.get(i);
                    if (zoneInfo.getChannelId().equalsIgnoreCase(
                            musicZoneInfo.getChannelId())
                            && ((zoneInfo.getHostIP()
                            .equalsIgnoreCase(musicZoneInfo
                                    .getHostIP()) && (musicZoneInfo
                            .getNo() == null))
                            || (musicZoneInfo.getNo() != null && zoneInfo.getNo()
                            .equalsIgnoreCase(
                                    musicZoneInfo
                                            .getNo())))) {
                        zoneInfo.setIsPowerOn(musicZoneInfo.getIsPowerOn());
                    }
                }
                if (musicZoneAdapter != null) {
                    musicZoneAdapter.notifyDataSetChanged();
                }
                break;
		    // Closes the screen only when the message carries a non-null string.
		    case ACTION_HOST:
				if ((String) msg.obj != null) {
					goBack();
				}
				break;
		    // Merges a discovered LAN host. It replaces the hostList entry with the same number,
		    // or else inserts or replaces by the uuid "d." plus number through findHost, and then
		    // does the same for adapterList. Every stored copy is marked as LAN and checked again
		    // against the bound device list.
		    case ACTION_HOST_ADD: {
					SearchHostInfo mSearchHostInfo = (SearchHostInfo) msg.obj;
					boolean isModified = false;
					boolean isModified2 = false;

					for (int i = 0; i < application.hostList.size(); i++) {
						SearchHostInfo hostInfo = application.hostList.get(i);
						if (mSearchHostInfo != null) {
							if (mSearchHostInfo.getNo()
									.equalsIgnoreCase(
											hostInfo.getNo())) {
								mSearchHostInfo.setUuid("d."
										+ mSearchHostInfo.getNo());
								mSearchHostInfo.setIsLan(1);
								isModified2 = true;
								application.hostList.set(
												i, mSearchHostInfo);
								updateBindRemote(mSearchHostInfo);
								break;
							}
						}
					}
					if (!isModified2) {
						mSearchHostInfo.setUuid("d."
								+ mSearchHostInfo.getNo());
						mSearchHostInfo.setIsLan(1);
						int index = findHost(mSearchHostInfo
								.getUuid());
						if (index == -1) {
							application.hostList.add(mSearchHostInfo);
						} else {
							application.hostList.set(
									index, mSearchHostInfo);
						}
						updateBindRemote(mSearchHostInfo);
					}

					for (int i = 0; i < adapterList.size(); i++) {
						SearchHostInfo hostInfo = adapterList.get(i);
						if (mSearchHostInfo != null) {
							if (mSearchHostInfo.getNo()
									.equalsIgnoreCase(
											hostInfo.getNo())) {
								mSearchHostInfo.setUuid("d."
										+ mSearchHostInfo.getNo());
								mSearchHostInfo.setIsLan(1);
								isModified = true;
								adapterList
										.set(i, mSearchHostInfo);
								updateBindRemote(mSearchHostInfo);
								break;
							}
						}

					}
					if (!isModified) {
						mSearchHostInfo.setUuid("d."
								+ mSearchHostInfo.getNo());
						mSearchHostInfo.setIsLan(1);
						adapterList.add(mSearchHostInfo);
						updateBindRemote(mSearchHostInfo);
					}

					if ("0E"
							.equalsIgnoreCase(mSearchHostInfo
									.getHostType())) {// 设置网关
						synchronizeZKHost(mSearchHostInfo);
					}

					// After the merge the host gets, in order: a system-info request, zone rows
					// from getChannelOfHost, a redraw, its background service, status queries, and
					// channel names when Utils.isYHost holds. Rows must exist before reports
					// arrive, because UPDATE_MUSIC_NAME only updates rows that are already there;
					// the queries are posted 50 ms later.
					getSystemInfo(mSearchHostInfo);
					getChannelOfHost(mSearchHostInfo);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (musicZoneAdapter != null) {
								musicZoneAdapter.notifyDataSetChanged();
							}
						}
					});

					Intent intent = new Intent(AIMusicZoneActivity.this,
							IxredorService.class);
					intent.putExtra("info", mSearchHostInfo);
					startService(intent);

					getAllChannelStatusOfAllHost(mSearchHostInfo);
					if (Utils.isYHost(mSearchHostInfo.getHostType())) {
						getAllChannelName(mSearchHostInfo);
					}

					if ("71".equalsIgnoreCase(mSearchHostInfo
							.getHostType())
							|| "7C".equalsIgnoreCase(mSearchHostInfo
									.getHostType())
							|| "7D".equalsIgnoreCase(mSearchHostInfo
									.getHostType())
							|| "73".equalsIgnoreCase(mSearchHostInfo
									.getHostType())) {
						// Requests Wi‑Fi info from a type 71, 7C, 7D or 73 host only once per
						// application run (wifiSetShowed), and only while the phone's address is
						// in the IP_PREFIXES subnet.
						if (!application.wifiSetShowed
								&& phoneIp != null
								&& phoneIp.contains(IP_PREFIXES)) {
							ipT3 = mSearchHostInfo.getHostIp();
							wifiHost = mSearchHostInfo;
							CommandUtils.getWifiInfo(ipT3,
									mSearchHostInfo.getHostPort(),
									mSearchHostInfo);
							application.wifiSetShowed = true;
						}
					}
				}
				break;
			case NET_ERROR:
				Toast.makeText(AIMusicZoneActivity.this,
						"已与主机断开连接", Toast.LENGTH_LONG).show();
				break;
			// The payload is the JSON built by MusicZoneReceiver, with msg plus optional Ip,
			// ChannelId and uuid; backChannelId stays -1 when no ChannelId was sent.
			case WIFI_INFO_ACK:
				String wifiRecvData = (String) msg.obj;
				String backUuid = null;
				String backIp = null;
			    int backChannelId = -1;
				try {
					JSONObject json = new JSONObject(wifiRecvData);
					if (wifiRecvData != null
							&& wifiRecvData.contains("Ip")) {
						backIp = json.optString("Ip");
					}
					if (wifiRecvData != null
							&& wifiRecvData.contains("ChannelId")) {
						backChannelId = json.optInt("ChannelId");
					}
					if (wifiRecvData != null
							&& wifiRecvData.contains("uuid")) {
						backUuid = json.optString("uuid");
					}
					// Cuts the first 8 and the last 2 characters from msg and upper-cases the
					// rest, leaving a hex string that is turned into bytes and read as UTF‑8 JSON
					// below.
					if (wifiRecvData.contains("msg")) {
						wifiRecvData = json.optString("msg");
						wifiRecvData = wifiRecvData.substring(8,
								wifiRecvData.length() - 2).toUpperCase();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				byte[] byteArrays = StringUtils
						.hexStringToByte(wifiRecvData);
				try {
					wifiRecvData = new String(byteArrays, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// The decoded JSON is routed by the substring it contains: wifi.info, system.info
				// or channel.info.
				if (wifiRecvData != null
						&& wifiRecvData.contains("wifi.info")) {
					try {
						JSONObject jsonObject = new JSONObject(
								wifiRecvData);
						if ((wifiRecvData.contains("notify") || wifiRecvData
								.contains("ack"))
								&& wifiRecvData.contains("wan")) {
							JSONObject argObject = jsonObject
									.optJSONObject("arg");
							JSONObject wanObject = argObject
									.optJSONObject("wan");
							// 如果返回的消息没有ssid也显示对话框
							if (wanObject.has("ssid")) {
								// An empty ssid shows the prompt only when the reply's address is
								// in the IP_PREFIXES subnet.
								String ssid = jsonObject
										.optJSONObject("arg")
										.optJSONObject("wan")
										.optString("ssid");
								if (ssid == null || "".equals(ssid)) {
									if (backIp != null && backIp.contains(IP_PREFIXES)) {
										wifiSetDialog();
									}
								}
							} else {
								wifiSetDialog();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (wifiRecvData != null
						&& wifiRecvData.contains("system.info")) {
					// 获取主机uuid
					try {
						JSONObject jsonObject = new JSONObject(
								wifiRecvData);
						// Finds the host, stores "d." plus the reported uuid, and copies the
						// reported cloudType to every zone row of that host; each bound device is
						// then checked again against hostList.
						if (wifiRecvData.contains("ip")) {
							JSONObject argObject = jsonObject
									.optJSONObject("arg");
							String ip = argObject.optString("ip");
							int cloutType;
							if (application.hostList.size() > 0) {
								for (int i = 0; i < application.hostList
										.size(); i++) {
									SearchHostInfo host = application.hostList
											.get(i);
									// Groups as (uuid given and uuid matches) or (no uuid and IP
									// matches), because && binds tighter than ||.
									if (backUuid != null
											&& host.getUuid()
													.equalsIgnoreCase(
															backUuid)
											|| backUuid == null
											&& host.getHostIp()
													.equals(ip)) {
										host.setUuid("d."
												+ argObject
														.optString("uuid"));
										application.hostList
												.set(i, host);

										cloutType = argObject
												.optInt("cloudType");
										for (int j = 0; j < musicZoneInfos
												.size(); j++) {
											MusicZoneInfo info = musicZoneInfos
													.get(j);
											if (info.getNo()
													.equalsIgnoreCase(
															host.getNo())) {
												info.setCloudType(cloutType);
											}
										}
										break;

									}
								}

								if (application.bindDeviceList.size() > 0) {
									for (int i = 0; i < application.bindDeviceList
											.size(); i++) {

										BindDevice device = application.bindDeviceList
												.get(i);
										updateBindRemote(device);
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (wifiRecvData != null
						&& wifiRecvData.contains("channel.info")) {
					try {
						JSONObject jsonObject = new JSONObject(
								wifiRecvData);
						if ((wifiRecvData.contains("notify") || wifiRecvData
								.contains("ack"))
								&& wifiRecvData.contains("name")) {
							JSONObject argObject = jsonObject
									.optJSONObject("arg");
							String musicName = null;
							int powerOn = argObject.optInt("state");
							// 0无u盘，1有u盘
							int usb = argObject.optInt("usb");
							// 0cd,1 Fm,2 mp3,3 Line-in,4
							// Bluetooth
							int source = argObject.optInt("source");
							int bass = -1;
							int highs = -1;

							// The track name and tone values are read only when the channel is on
							// and playerInfo has a name. Otherwise musicName stays null and bass
							// and highs stay -1, and these values are still written to the row.
							if (powerOn == 1
									&& wifiRecvData
											.contains("playerInfo")) {
								JSONObject playerInfoObject = argObject
										.optJSONObject("playerInfo");
								if (playerInfoObject.toString().contains(
										"name")) {
									musicName = playerInfoObject
											.optString("name");
									bass = playerInfoObject
											.optInt("bass");
									highs = playerInfoObject
											.optInt("treb");
								}
							}
							String zoneName = argObject.optString("name");
							int channelId;
							// The channel comes from the from field, parsed as decimal, when that
							// field is present, and from the ChannelId extra otherwise.
							String from = jsonObject.optString("from");
							if (from.length() > 0) {
								channelId = Integer.parseInt(from);
							} else {
								channelId = backChannelId;
							}
							MusicZoneInfo tmpMusicZone;
							for (int i = 0; i < musicZoneInfos.size(); i++) {
								tmpMusicZone = musicZoneInfos.get(i);
								// A row matches when its channel equals channelId and either a
								// uuid was sent and the row's number equals the uuid minus its
								// two-character prefix ("d.ABC" gives "ABC"), or no uuid was sent
								// and the row's IP equals the reply IP. Only the first match is
								// updated.
								if ((Integer.parseInt(tmpMusicZone
										.getChannelId()) == channelId)
										&& (backUuid == null
												&& tmpMusicZone
														.getHostIP()
														.equalsIgnoreCase(
																backIp) || backUuid != null
												&& tmpMusicZone
														.getNo()
														.equalsIgnoreCase(
																backUuid
																		.substring(2)))) {
									tmpMusicZone.setIsPowerOn(powerOn);
									// Source 0 is not stored, so an earlier non-zero source
									// remains; usb values other than 0 and 1 leave the stored
									// state unchanged.
									if (source != 0) {
										tmpMusicZone
												.setSoundSrc(String
														.valueOf(source));
									}
									if (usb == 0) {
										tmpMusicZone.setUsb("00");
									} else if (usb == 1) {
										tmpMusicZone.setUsb("01");
									}
									tmpMusicZone.setMusicName(musicName);
									tmpMusicZone.setBass(bass);
									tmpMusicZone.setHighs(highs);
									tmpMusicZone.setIsPowerOn(powerOn);
									tmpMusicZone
											.setCloudType(argObject
													.optInt("cloudType"));
									tmpMusicZone.setMusicZoneName(zoneName);

									if (backUuid != null
											&& tmpMusicZone
													.getNo()
													.equalsIgnoreCase(
															backUuid
																	.substring(2))
											|| backUuid == null) {
										musicZoneInfos.set(i,
												tmpMusicZone);

									}

									break;
								}

							}

							// Points application.musicZoneInfos at this screen's list after the
							// update.
							application.musicZoneInfos = musicZoneInfos;
							
							if (musicZoneAdapter != null) {
								musicZoneAdapter.notifyDataSetChanged();								
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			// Handles user-info and login replies. When the JSON has no code field,
			// application.bindDeviceList is rebuilt from arg.bindDeviceList and hosts with a
			// matching uuid are marked remote-bound with the device's online flag; an empty array
			// leaves the old list untouched.
			case ACTION_REFRESH:
				String recvData = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(recvData);
					JSONObject argObject = jsonObject.optJSONObject("arg");
					if (!recvData.contains("code")) {
						JSONArray jsonArray = argObject
								.getJSONArray("bindDeviceList");
						if (jsonArray.length() > 0) {
							((IxredorApplication) getApplication()).bindDeviceList
									.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								BindDevice device = new BindDevice();
								device.setUuid(jsonArray.optJSONObject(i)
										.optString("uuid"));
								device.setType(jsonArray.optJSONObject(i)
										.optInt("type"));
								device.setName(jsonArray.optJSONObject(i)
										.optString("name"));
								device.setAppVersion(jsonArray
										.optJSONObject(i).optString(
												"appVersion"));
								device.setInfo(jsonArray.optJSONObject(i)
										.optString("info"));
								boolean isOnline = jsonArray
										.optJSONObject(i).getBoolean(
												"online");
								if (isOnline) {
									device.setOnline(1);
								} else {
									device.setOnline(0);
								}
								application.bindDeviceList.add(device);
								// falg becomes 1 when a host with this uuid is already in hostList
								// or adapterList, and then the device is not added as a new host.
								int falg = updateBindRemote(device);

								for (int j = 0; j < adapterList
										.size(); j++) {
									SearchHostInfo host = adapterList
											.get(j);
									if (host.getUuid() != null
											&& host.getUuid()
													.equalsIgnoreCase(
															device.getUuid())) {
										host.setIsBindRemote(1);
										host.setIsOnline(device
												.getOnline());

										adapterList.set(j, host);
										falg = 1;
										break;
									}

								}

								// Each online device becomes a host reached at the server address.
								// The decimal type is padded to two digits (7 gives "07"); "56" to
								// "59" are single-channel with that string as the type, and any
								// other type uses its hex form, so 124 gives "7c", with the
								// channel count looked up from the upper-case hex.
								if (device.getOnline() == 1) {
									SearchHostInfo hostInfo = new SearchHostInfo();
									hostInfo.setHostIp(CommConst.serverIp);
									hostInfo.setHostPort(CommConst.serverPort);

									String type = String.valueOf(device
											.getType());
									if (type.length() == 1) {
										type = "0" + type;
									}
									if (type.equals("56")
											|| type.equals("57")
											|| type.equals("58")
											|| type.equals("59")) {
										hostInfo.setChannelNum(1);
										hostInfo.setHostType(type);
									} else {
										hostInfo.setChannelNum(CommConst.getChannelNumWithType(Integer.toHexString(
														device.getType()).toUpperCase()));
										hostInfo.setHostType(Integer
										.toHexString(device.getType()));
									}
									hostInfo.setHostName(device.getName());
									hostInfo.setIphoneId(1);
									hostInfo.setIsLan(0);
									hostInfo.setUuid(device.getUuid());
									// The number is the uuid without its first two characters.
									hostInfo
											.setNo(device
													.getUuid().substring(
															2,
															device.getUuid()
																	.length()));
									hostInfo.setIsBindRemote(1);
									hostInfo.setIsOnline(1);
									if (Utils.isAndroidHost(hostInfo
											.getHostType()) || Utils.isM7Host(hostInfo.getHostType())) {
										hostInfo.setHasCollect(1);
									}
									// A remote host not seen before is stored in hostList by uuid
									// and in adapterList and then queried; a host that is already
									// known only gets the queries, and these rebuild its zone rows
									// through getChannelOfHost.
									if (falg == 0) {

										SearchHostInfo searchHostInfo = findHostWithUid(device
												.getUuid());

										if (searchHostInfo == null) {

											int index = findHost(hostInfo
													.getUuid());
											if (index == -1) {
												application.hostList
														.add(hostInfo);
											} else {
												application.hostList
														.set(index,
																hostInfo);
											}
											adapterList.add(hostInfo);

											getSystemInfo(hostInfo);
											getChannelOfHost(hostInfo);

											getAllChannelStatusOfAllHost(hostInfo);
											if (Utils.isYHost(hostInfo
													.getHostType())) {
												getAllChannelName(hostInfo);
											}
										}
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (musicZoneAdapter != null) {
													musicZoneAdapter
															.notifyDataSetChanged();
												}
											}
										});

									} else {
										getSystemInfo(hostInfo);
										getChannelOfHost(hostInfo);

										getAllChannelStatusOfAllHost(hostInfo);
										if (Utils.isYHost(hostInfo
												.getHostType())) {
											getAllChannelName(hostInfo);
										}
									}

								}
							}
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (musicZoneAdapter != null) {
									musicZoneAdapter
											.notifyDataSetChanged();
								}
							}
						});

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case SYSTEM_ERROR:
				String data = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(data);
					JSONObject argObject = jsonObject.optJSONObject("arg");
					Integer.toHexString(argObject.optInt("code"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Finds the host by IP, plays the doorbell sound from a player created on first use,
			// and opens the camera screen for that host unless one is already on top; with no
			// matching host only the sound plays.
			case ROLL_ACK:

				String jsonStr = (String) msg.obj;
				String hostIP;
				String jsonDataMsg;
				SearchHostInfo host = null;
				try {
					JSONObject obj = new JSONObject(jsonStr);
					hostIP = obj.optString("ip");
					jsonDataMsg = obj.optString("msg");
					if (application.hostList.size() > 0) {
						for (SearchHostInfo searchHostInfo : application.hostList) {

							if (searchHostInfo.getHostIp()
									.equalsIgnoreCase(hostIP)) {
								host = searchHostInfo;
								break;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mediaPlayer == null) {
					mediaPlayer = MediaPlayer.create(
							AIMusicZoneActivity.this, R.raw.doorbell);
				}
				mediaPlayer.start();
				mediaPlayer.setVolume(1.0f, 1.0f);
				if (host != null) {
					// getRunningTasks(1) gives the foreground task first, and its top activity
					// name is checked so that a second camera screen is not stacked.
					ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> ar = am
							.getRunningTasks(1);
					if (!ar.get(0).topActivity.getClassName().contains(
							"CameraActivity3")) {
						Intent intent2 = new Intent(
								AIMusicZoneActivity.this,
								CameraActivity3.class);
						intent2.putExtra("host", host);
						startActivity(intent2);
					}
				}

				break;
			// Posted 2000 ms after a progress dialog opens, to close it.
			case UPDATE_MUSIC_UI_CANCEL_DIALOG:
				cancelDialog();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * initReceiver runs before searchHost so the broadcasts caused by the search are received;
	 * application must be set before searchHost reads it, and initView must come before initData,
	 * which uses the list view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aimusic_entry);
		initReceiver();
		application = (IxredorApplication) getApplication();
		searchHost();
		initView();
		initData();
		MobclickAgent.setCatchUncaughtExceptions(true);
	}

	/**
	 * Listens for host replies, channel reports, all-control updates, list refresh, network
	 * failure, Wi‑Fi replies, user-service replies and ring events. On Android 13 and later the
	 * receiver is registered as not exported, so only this app's own broadcasts reach it; the null
	 * check prevents a second registration.
	 */
	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.PACKAGENAME + ".network.IxredorMusicReceiver");
		filter.addAction(Constant.PACKAGENAME + ".network.IxredorMusicReceiver.channel");
		filter.addAction(Constant.PACKAGENAME + ".HostMachineControlerActivity.AllCtrlReceiver");
		filter.addAction(Constant.PACKAGENAME + ".PlayMusicActivity.MusicZoneRefreshReceiver");
		filter.addAction(Constant.PACKAGENAME + ".network.NetFailedReceiver");
		filter.addAction(Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver");
		filter.addAction(Constant.PACKAGENAME + ".User.SystemErrorReceiver");
		filter.addAction(Constant.PACKAGENAME + ".User.InfoReceiver");
		filter.addAction(Constant.PACKAGENAME + ".User.LoginReceiver");
		filter.addAction(Constant.PACKAGENAME + ".DeviceActivity.RollReceiver");
		if (receiver == null) {
			receiver = new MusicZoneReceiver();
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter);
			}
		}
	}

	/**
	 * Stops any player held by the application, finds the host IP and the phone's Wi‑Fi address,
	 * and sends a search packet with address "00" over the shared socket; any failure is only
	 * logged. A logged-in user also requests user info. Called from onCreate, onResume and the
	 * refresh button.
	 */
	private void searchHost() {
		// 停止音乐播放器
		if (application.mediaPlayer != null) {
			application.mediaPlayer.stop();
		}
		hostMachineIP = Utils.searchHostMachineIP(this);

		if (Utils.isWifiEnabled(this)) {
			// When Wi‑Fi is off, phoneIp keeps its previous value or stays null, and a null value
			// skips the Wi‑Fi prompt check.
			phoneIp = Utils.getLocalIpAddress(this);
		}

		try {
			socket = IxredorSocket.getInstance().getSocket();
			timeTask = new IxredorTimeTask(socket, hostMachineIP,
					CommConst.SERVER_PORT, null);
			BaseTranMode searchhost = new SearchHostModel("00");
			SearchHostInfo host = new SearchHostInfo();
			host.setHostIp(hostMachineIP);
			host.setHostPort(CommConst.SERVER_PORT);
			timeTask.sendMessage(searchhost.getTranMessage(), host);
		} catch (Exception e) {
			Log.e(TAG, "searchHost Exception" + "  msg: " + e.toString());
		}
		if (application.hasLogined) {
			CommandUtils.getUserInfo();
		}
	}

	/**
	 * Registers the entry receiver with this activity and handler, then binds the adapter to
	 * musicZoneInfos. Tapping a zone that is off asks whether to open it; tapping one that is on
	 * stores the zone's host and channel details in application state and opens the player.
	 */
	private void initData() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.PACKAGENAME + ".MusicEntryActivity.MusicEntryReceiver");
		filter.addAction(Constant.PACKAGENAME + ".MusicEntryActivity.ToastReceiver");
		if (musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(this, handler);
			registerReceiver(musicEntryReceiver, filter);
		}
		if (musicZoneInfos != null) {
			musicZoneAdapter = new MusicZoneAdapter(
					AIMusicZoneActivity.this, musicZoneInfos, 1);
			musicZoneAdapter.setOnItemButtonClick(itemBtnClicker);
			musicZoneListView.getRefreshableView().setAdapter(
					musicZoneAdapter);
			musicZoneListView.getRefreshableView().setOnItemClickListener(
					new AdapterView.OnItemClickListener() {

                        @Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
                            ArrayList<SearchHostInfo> hostList = application.hostList;
                            // The row id is used as the index into musicZoneInfos.
                            MusicZoneInfo musicZoneInfo = musicZoneInfos.get((int) id);
                            if (musicZoneInfos.get((int) id).getIsPowerOn() == 0) {
                                application.no = musicZoneInfo.getNo();
								dialog((int) id);
							} else {
                                Intent intent = new Intent(
                                        AIMusicZoneActivity.this,
                                        PlayMusicActivity.class);
                                Bundle bundle = new Bundle();
                                application.no = musicZoneInfo.getNo();
                                application.mainHostIp = hostIp;
                                application.hostIp = musicZoneInfo.getHostIP();
                                application.src = musicZoneInfo.getSoundSrc();
                                // Needs a numeric channel id and a host set on the zone;
                                // getChannelOfHost and powerOnOrOff set that host.
                                application.address = Integer.valueOf(musicZoneInfo.getChannelId());
                                application.hostType = musicZoneInfo.getHost().getHostType();
                                bundle.putParcelable("musicZoneInfo", musicZoneInfo);
                                bundle.putParcelable("host", musicZoneInfo.getHost());
                                intent.putExtras(bundle);
                                startActivity(intent);
							}
						}
					});
		}

	}

	/**
	 * Finishes with a slide-out-right animation; called on back, by the header buttons, on network
	 * failure and for ACTION_HOST.
	 */
	private void goBack() {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/**
	 * Set to null after dismissing, so a later call does nothing.
	 */
	private void cancelDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Each of the three dialog methods replaces mDialog and posts runnable after 2000 ms; it then
	 * dismisses whichever dialog is current at that moment.
	 */
	public void dialogShow() {
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getResources().getString(R.string.get_power_on));
		mDialog.show();
		handler.postDelayed(runnable, 2000);
	}

	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			msg.what = UPDATE_MUSIC_UI_CANCEL_DIALOG;
			handler.sendMessage(msg);
		}
	};

	public void dialogSearchHostShow() {
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getResources().getString(
				R.string.search_host_searching));
		mDialog.show();
		handler.postDelayed(runnable, 2000);
	}

	public void dialogShow1() {
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getResources().getString(R.string.get_power_off));
		mDialog.show();
		handler.postDelayed(runnable, 2000);
	}

	/**
	 * Back finishes the screen, and the default key handling still runs afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		titleTextView = (TextView) findViewById(R.id.common_header_title);
		musicZoneListView = (PullToRefreshListView) findViewById(R.id.music_zone_list);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		titleTextView.setText(getString(R.string.music_zone));
	}

	/**
	 * After 50 ms, sets the command helper to the shared socket with address "00" and asks the
	 * host for its channel names starting at 0.
	 */
	private void getAllChannelName(final SearchHostInfo mSearchHostInfo) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				final String setAddress = "00";
				CommandUtils.setSocketInfo(socket, application, setAddress, mSearchHostInfo.getHostIp(), mSearchHostInfo.getHostPort());
				CommandUtils.getChannelName(0, mSearchHostInfo.getHostIp(), mSearchHostInfo.getHostPort(), mSearchHostInfo);
			}
		}, 50);
	}
	
	/**
	 * After 50 ms, a host of type "55", or one for which Utils.isNetHost2 holds, gets a single
	 * status query at the host's own address and port; every other host goes through
	 * getChannelStatus.
	 */
	private void getAllChannelStatusOfAllHost(
			final SearchHostInfo mSearchHostInfo) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if ("55".equals(mSearchHostInfo.getHostType()) || Utils.isNetHost2(mSearchHostInfo.getHostType())) {
					fields = new ArrayList<ExpansionField>();
					fields.add(new ExpansionField("Word1", 2, "00"));
					fields.add(new ExpansionField("Word2", 2, "00"));

					final String setAddress = mSearchHostInfo.getAddress();

					getChannelStatusMode = new GetChannelStatusModel(
							setAddress, fields);
					// socket, timeTask and getChannelStatusMode are shared fields, so each query
					// overwrites the previous references.
					socket = IxredorSocket.getInstance().getSocket();
					try {
						timeTask = new IxredorTimeTask(socket,
								mSearchHostInfo.getHostIp(),
								mSearchHostInfo.getHostPort(), null);
						timeTask.sendMessage(
								getChannelStatusMode.getTranMessage(),
								mSearchHostInfo);

					} catch (Exception e) {
						Log.d(TAG, "e: " + e.toString());
					}
				} else {
					getChannelStatus(mSearchHostInfo);
				}
			}
		}, 50);
	}

	/**
	 * After another 50 ms, a host for which Utils.isYHost is false gets one query per channel at
	 * setAddress(iphoneId, i): iphoneId 1 with three channels gives "10", "11" and "12". A host
	 * for which it holds gets a single query at "FF". Both cases use hostPort.
	 */
	private void getChannelStatus(final SearchHostInfo mSearchHostInfo) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ArrayList<ExpansionField> fields = new ArrayList<ExpansionField>();
				fields.add(new ExpansionField("Word1", 2, "00"));
				fields.add(new ExpansionField("Word2", 2, "00"));
                if (!Utils.isYHost(mSearchHostInfo.getHostType())) {

                	final int channelNum = mSearchHostInfo.getChannelNum();
		            final int iphoneId = mSearchHostInfo.getIphoneId();
	                for (int i = 0; i < channelNum; i++) {
	                    final String setAddress = setAddress(iphoneId, i);
	                    getChannelStatusMode = new GetChannelStatusModel(
	                            setAddress, fields);
	                    socket = IxredorSocket.getInstance().getSocket();
	                    try {
							timeTask = new IxredorTimeTask(socket,
									mSearchHostInfo.getHostIp(), hostPort, null);
							timeTask.sendMessage(
									getChannelStatusMode.getTranMessage(),
									mSearchHostInfo);

						} catch (Exception e) {
							Log.d(TAG, "e: " + e.toString());
						}
	                }
                } else {
                	getChannelStatusMode = new GetChannelStatusModel("FF",
							fields);
					socket = IxredorSocket.getInstance().getSocket();
					try {
						timeTask = new IxredorTimeTask(socket, mSearchHostInfo
								.getHostIp(), hostPort, null);
						timeTask.sendMessage(
								getChannelStatusMode
										.getTranMessage(),
								mSearchHostInfo);

					} catch (Exception e) {
						Log.d(TAG, "e: " + e.toString());
					}
                }
			}
		}, 50);
	}

    /**
     * Builds a power command with Word1 "07" when id is 1 and "03" otherwise, plus Word2 "00",
     * addressed by setAddress(iphoneId, channelNum); iphoneId 2 and channel 3 give "23". For host
     * type "0E" it goes to the zone's own IP (newHostIp), otherwise to hostIp, and the time task
     * carries lisener.
     */
    private void sendChannelMsg(String hostIp, int iphoneId,
			int channelNum, int id, SearchHostInfo host) {
		socket = IxredorSocket.getInstance().getSocket();
		controlChannelFields = new ArrayList<ExpansionField>();

		if (id == 1) {
			controlChannelFields.add(new ExpansionField("Word1", 2, "07"));
		} else {
			controlChannelFields.add(new ExpansionField("Word1", 2, "03"));
		}

		controlChannelFields.add(new ExpansionField("Word2", 2, "00"));
		String setAddress = setAddress(iphoneId, channelNum);

		try {
			if ("0E".equals(hostType)) {
				timeTask = new IxredorTimeTask(socket, newHostIp,
						hostPort, null);

			} else {

				timeTask = new IxredorTimeTask(socket, hostIp, hostPort,
						null);

			}
			timeTask.setListener(lisener);
			powerOnModel = new PowerOnModel(setAddress, controlChannelFields);
			timeTask.sendMessage(powerOnModel.getTranMessage(), host);
		} catch (UnknownHostException e2) {
			e2.printStackTrace();
		} catch (IOException e2) {
			e2.printStackTrace();
		}
	}

	/**
	 * On confirm, toggles power; 2000 ms later, on the UI thread, stores the zone's details in
	 * application state and opens the player if the row shows on, or a toast otherwise.
	 * powerOnOrOff already set the row to on, so the toast appears only if a message set it back
	 * within that time.
	 */
	public void dialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.is_open_channel));
		builder.setPositiveButton(getString(R.string.confirm),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						powerOnOrOff(position);

						final Timer openTimer = new Timer();
						timer = openTimer;
						openTimer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                openTimer.cancel();
                                runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                if (musicZoneInfos != null
                                        && musicZoneInfos.size() > 0) {
                                    MusicZoneInfo musicZoneInfo = musicZoneInfos
                                            .get(position);
                                    application.no = musicZoneInfo.getNo();
                                    application.hostIp = musicZoneInfo
                                            .getHostIP();
                                    application.hostType = musicZoneInfo
                                            .getHost().getHostType();
                                    application.mainHostIp = hostIp;
                                    application.src = musicZoneInfo
                                            .getSoundSrc();
                                    application.address = Integer
                                            .valueOf(musicZoneInfo
                                                    .getChannelId());
                                    if (musicZoneInfo.getChannelId() != null) {
                                        if (musicZoneInfo.getIsPowerOn() == 1) {
                                            Intent intent = new Intent(
                                                    AIMusicZoneActivity.this,
                                                    PlayMusicActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("musicZoneInfo",
                                                    musicZoneInfo);
                                            bundle.putParcelable("host",
                                                    musicZoneInfo.getHost());
                                            intent.putExtras(bundle);
                                            startActivity(intent);
                                        } else {
                                            Toast.makeText(AIMusicZoneActivity.this,
                                                    "打开通道失败",
                                                    Toast.LENGTH_LONG).show();
                                        }

                                    }
                                }
                                }
                                });
                            }
                        }, 2000);
					}
				});
		builder.setNegativeButton(getString(R.string.cancel),
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.create().show();
	}

	/**
	 * Saves the index for the timeout listener and takes hostType, iphoneId and hostIp from the
	 * zone's host in adapterList. It then flips the row's power flag at once, sets a label from
	 * the sound source, shows the matching progress dialog and sends the command.
	 */
	private void powerOnOrOff(int position) {
        this.position = position;
		if (musicZoneInfos != null && musicZoneInfos.size() > 0) {
			final MusicZoneInfo musicZoneInfo = musicZoneInfos
					.get(position);
			if (musicZoneInfo.getChannelId() != null) {
                newHostIp = musicZoneInfo.getHostIP();
				channelNum = Integer.valueOf(musicZoneInfo
						.getChannelId());
				if (application.hostList != null && adapterList.size() > 0) {
					for (int i = 0; i < adapterList.size(); i++) {
						SearchHostInfo info = adapterList.get(i);
						if (info.getNo().equals(musicZoneInfo.getNo())) {
							musicZoneInfo.setHost(info);
							hostType = info.getHostType();
							iphoneId = info.getIphoneId();
							hostIp = info.getHostIp();
							application.hostIp = hostIp;
						}
					}
				}

				// Power off leaves the label empty. Power on sets the CD, AUX, Bluetooth, FM or
				// MP3 label for sources "0", "3", "4", "1" and "2", and the FM label only when no
				// frequency is stored.
				musicZoneInfo.setMusicName("");
				if (musicZoneInfo.getIsPowerOn() == 1) {
					musicZoneInfo.setIsPowerOn(0);
				} else {
					musicZoneInfo.setIsPowerOn(1);
					if ("0".equals(musicZoneInfo
							.getSoundSrc())) {
						musicZoneInfo.setMusicName(getString(R.string.play_music_CD_play));
					} else if ("3".equals(musicZoneInfo.getSoundSrc())) {
						musicZoneInfo.setMusicName(getString(R.string.play_music_Aux_Play));
					} else if ("4"
							.equals(musicZoneInfo.getSoundSrc())) {

						musicZoneInfo
								.setMusicName(getString(R.string.play_music_Bluetooth_Play));
					} else if ("1".equals(musicZoneInfo
									.getSoundSrc())) {
						if (musicZoneInfo.getFm() == 0) {
							musicZoneInfo.setMusicName(getString(R.string.play_music_FM_Play));
						}
					} else if ("2"
									.equals(musicZoneInfo.getSoundSrc())) {
						musicZoneInfo
								.setMusicName(getString(R.string.play_music_mp3_Play));
					}

				}

				if (musicZoneAdapter != null) {
					musicZoneAdapter.notifyDataSetChanged();
				}
				// Sends id 0 when the new state is off and id 1 when it is on, so sendChannelMsg
				// chooses Word1 "03" or "07".
				if (musicZoneInfo.getIsPowerOn() == 0) {
					dialogShow1();
					sendChannelMsg(hostIp, iphoneId, channelNum, 0, musicZoneInfo.getHost());
				} else {
					dialogShow();
				    sendChannelMsg(hostIp, iphoneId, channelNum, 1, musicZoneInfo.getHost());
				}
			}
		}

	}

	/**
	 * The layout is set through the window after show; both buttons go to onClick, where enter
	 * opens Wi‑Fi setup and cancel only dismisses.
	 */
	private void wifiSetDialog() {
		wifiSetDialog = new AlertDialog.Builder(AIMusicZoneActivity.this).create();
		View view = View.inflate(this, R.layout.wifi_set_music_zone, null);
		wifiSetDialog.setView(view);
		wifiSetDialog.show();
		Window window = wifiSetDialog.getWindow();
		window.setContentView(R.layout.wifi_set_music_zone);
		wifiSetEnterBtn = (Button) window.findViewById(R.id.wifi_set_enter);
		wifiSetCancelBtn = (Button) window.findViewById(R.id.wifi_set_cancel);
		wifiSetEnterBtn.setOnClickListener(AIMusicZoneActivity.this);
		wifiSetCancelBtn.setOnClickListener(AIMusicZoneActivity.this);
	}

	/**
	 * Exact, case-sensitive uuid match against hostList; returns null when uid is null or nothing
	 * matches.
	 */
	private SearchHostInfo findHostWithUid(String uid) {
		for (int i = 0; i < application.hostList.size(); i++) {
			if (uid != null
					&& uid.equals(application.hostList.get(i).getUuid())) {
				return application.hostList.get(i);
			}
		}

		return null;
	}

	/**
	 * Builds one row per channel, with ids "0" to channelNum-1. Name and icon are read from keys
	 * made of number, index and "name" or "icon" (number "AB", channel 1 gives "AB1name"). A
	 * missing name falls back to the zone label plus index+1, and a single-channel host uses its
	 * host name when set. A row with the same number and channel is replaced by the new object, so
	 * the old object's state is dropped.
	 */
	private void getChannelOfHost(SearchHostInfo mSearchHostInfo) {

		int channelNum = mSearchHostInfo.getChannelNum();

		for (int i = 0; i < channelNum; i++) {
			MusicZoneInfo info = new MusicZoneInfo();
			info.setChannelId(String.valueOf(i));
			info.setNo(mSearchHostInfo.getNo());
			info.setHostIP(mSearchHostInfo.getHostIp());
			info.setCloudType(1);
			info.setModel(mSearchHostInfo.getIphoneId());
			info.setHost(mSearchHostInfo);
			String musicZoneName = null;
			int imgId = 0;
			no = mSearchHostInfo.getNo();
			musicZoneName = MusicZoneUtils.getName(AIMusicZoneActivity.this,
					no + i + NAME);
			String musicZoneId = MusicZoneUtils.getName(
					AIMusicZoneActivity.this, no + i + ICON);
			if (musicZoneId != null) {
				// A stored icon id must be a decimal integer string, or Integer.valueOf throws.
				imgId = Integer.valueOf(musicZoneId);
			}

			info.setUpdateMusicZoneName(getString(R.string.music_zone_one)
					+ (i + 1));
			info.setImgId(imgId);
			if (musicZoneName != null) {
				info.setMusicZoneName(musicZoneName);
			} else {
				info.setMusicZoneName(getString(R.string.music_zone_one) + (i + 1));
			}
			if (channelNum == 1) {

				String hostName = mSearchHostInfo.getHostName();
				if (hostName != null) {
					info.setMusicZoneName(hostName);
				}
			}
			info.setIsPowerOn(info.getIsPowerOn());
			
			boolean isModified = false;

			for (int j = 0; j < musicZoneInfos.size(); j++) {
				if (info.getNo().equalsIgnoreCase(
						musicZoneInfos.get(j).getNo())
						&& Integer.parseInt(info.getChannelId()) == Integer
								.parseInt(musicZoneInfos.get(j).getChannelId())) {
					isModified = true;
					musicZoneInfos.set(j, info);
					break;
				}
			}
			if (!isModified) {
				musicZoneInfos.add(info);
			}
		}
		application.musicZoneInfos = musicZoneInfos;
		if (musicZoneAdapter != null) {
			musicZoneAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Marks the hostList entry with the device's uuid (ignoring case) as remote-bound and copies
	 * its online flag; returns 1 if such an entry is found and 0 otherwise.
	 */
	private int updateBindRemote(BindDevice device) {
		int falg = 0;
		for (int j = 0; j < application.hostList.size(); j++) {
			SearchHostInfo host = application.hostList.get(j);
			if (host.getUuid() != null
					&& host.getUuid().equalsIgnoreCase(
							device.getUuid())) {
				host.setIsBindRemote(1);
				host.setIsOnline(device.getOnline());
				falg = 1;
				break;
			}

		}

		return falg;
	}

	/**
	 * Gives the host the bound flag and online state of the first bound device with the same uuid,
	 * ignoring case; with no match the host is left unchanged.
	 */
	private void updateBindRemote(SearchHostInfo host) {
		for (int j = 0; j < application.bindDeviceList.size(); j++) {
			BindDevice device = application.bindDeviceList.get(j);
			if (host.getUuid() != null
					&& host.getUuid().equalsIgnoreCase(
							device.getUuid())) {
				host.setIsBindRemote(1);
				host.setIsOnline(device.getOnline());
				break;
			}

		}
	}

	/**
	 * Sets the command helper to the shared socket before requesting the host's system info.
	 */
	private void getSystemInfo(SearchHostInfo mSearchHostInfo) {
		CommandUtils.setSocketInfo(socket);
		CommandUtils.getSystemInfo(mSearchHostInfo.getHostIp(), mSearchHostInfo.getHostPort(), mSearchHostInfo);
	}

	/**
	 * Returns the index of the first hostList entry whose uuid equals uid ignoring case, or -1
	 * when uid is null or nothing matches.
	 */
	private int findHost(String uid) {
		int index = -1;
		for (int i = 0; i < application.hostList.size(); i++) {
			if (uid != null
					&& uid.equalsIgnoreCase(application.hostList.get(i)
							.getUuid())) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Keeps application.zkHostList unique by number: it replaces the entry with the same number,
	 * setting its uuid to "d." plus that number, or appends the host, then refreshes the current
	 * entry.
	 */
	private void synchronizeZKHost(SearchHostInfo info) {
		boolean isModified = false;
		if (application.zkHostList.size() > 0) {
			for (int j = 0; j < application.zkHostList.size(); j++) {
				if (info.getNo().equalsIgnoreCase(
						application.zkHostList.get(j).getNo())) {
					isModified = true;
					info.setUuid("d."
							+ application.zkHostList.get(j).getNo());
					application.zkHostList.set(j, info);
					break;
				}
			}
		}
		if (!isModified) {
			application.zkHostList.add(info);
		}
		updateZKHost(info);
	}

	/**
	 * Picks the first list entry when none is current; otherwise it replaces the current entry
	 * with the list entry that has the same uuid, so it points at the latest object.
	 * synchronizeZKHost always fills the list first, so the fallback to info is not reached from
	 * there.
	 */
	private void updateZKHost(SearchHostInfo info) {
		if (application.zkHostInfo == null) {
			if (application.zkHostList.size() > 0) {
				application.zkHostInfo = application.zkHostList.get(0);
			} else {
				application.zkHostInfo = info;
			}
		} else {
			if (application.zkHostList.size() > 0) {
				for (int j = 0; j < application.zkHostList.size(); j++) {
					if (application.zkHostInfo.getUuid()
							.equalsIgnoreCase(
									application.zkHostList.get(j)
											.getUuid())) {
						application.zkHostInfo = application.zkHostList
								.get(j);
						break;
					}
				}
			}
		}
	}

	/* 跳转至wifi设置 */
	private void change2WifiSetActivity() {
		// Passes the host and IP saved when the Wi‑Fi info request was sent, with from=1, then
		// closes this screen.
		Intent intent = new Intent(this, WifiSetActivity.class);
		intent.putExtra("hostIp", ipT3);
		intent.putExtra("host", wifiHost);
		intent.putExtra("from", 1);
		startActivity(intent);
		goBack();
	}

	/**
	 * Left sets the engine's close flag, opens MainActivity and finishes; right shows the
	 * searching dialog, empties the DMR device list and searches again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			IxredorEngine.close = true;
			Intent intent = new Intent(AIMusicZoneActivity.this,
					MainActivity.class);
			startActivity(intent);
			goBack();
			break;
		case R.id.right_btn:
			hostMachineIP = Utils
					.searchHostMachineIP(AIMusicZoneActivity.this);
			dialogSearchHostShow();
			if (DmrDeviceManager.getDmrDevicesList().size() > 0) {
				DmrDeviceManager.getDmrDevicesList().clear();
			}
			searchHost();
			break;
		case R.id.wifi_set_cancel:
			wifiSetDialog.dismiss();
			break;
		case R.id.wifi_set_enter:
			wifiSetDialog.dismiss();
			change2WifiSetActivity();
			break;

		default:
			break;
		}

	}

	/**
	 * 动态设置该频道的地址
	 */
	public String setAddress(int address, int value) {
		// Each argument keeps only its low 4 bits and becomes one lower-case hex digit, so the
		// result is always two characters: (1, 3) gives "13", (2, 12) gives "2c", and (1, 18)
		// gives "12" because 18 & 0xf is 2.
		String str = null;
		address &= 0xf;
		str = Integer.toHexString(address);

		value &= 0xf;
		str = str + Integer.toHexString(value);
		return str;
	}

	/**
	 * Releases the player, unregisters both receivers and cancels the timers whose references are
	 * still held.
	 */
	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
		if (timer != null) {
			timer.cancel();
		}
		if (sendTimer != null) {
			sendTimer.cancel();
		}
		if (timerDialog != null) {
			timerDialog.cancel();
		}
        super.onDestroy();
    }

    /**
     * Searches again each time the screen returns to the foreground; on first launch this follows
     * the search already sent from onCreate.
     */
    @Override
    protected void onResume() {
    	super.onResume();
		searchHost();
    }

	/**
	 * 用于处理播放界面传递的removeMusicZoneInfos改变了adapter
	 */
	private void refreshMusicZoneList() {
		// Rows whose host number is no longer in application.hostList are collected first and
		// removed after the scan; when hostList is null no row is removed.
		if (removeMusicZoneInfos.size() > 0) {
			removeMusicZoneInfos.clear();
		}
		for (int i = 0; i < musicZoneInfos.size(); i++) {
			MusicZoneInfo info1 = musicZoneInfos.get(i);
			boolean isExistInHostList = false;
			boolean isExistInAdapterList = false;
			
			if (application.hostList != null) {
				for (int j = 0; j < application.hostList.size(); j++) {
					SearchHostInfo info = application.hostList.get(j);
					if (info1.getNo().equalsIgnoreCase(info.getNo())) {
						isExistInHostList = true;
						break;
					}
				}
				if (!isExistInHostList) {
					removeMusicZoneInfos.add(info1);
				}				
			}

			if (adapterList != null) {
				for (int j = 0; j < adapterList.size(); j++) {
					SearchHostInfo info = adapterList.get(j);
					if (info1.getNo().equalsIgnoreCase(info.getNo())) {
						isExistInAdapterList = true;
						break;
					}
				}
				if (!isExistInAdapterList) {
					adapterList.remove(info1);
				}
			}
		}
		if (removeMusicZoneInfos.size() > 0) {
			for (MusicZoneInfo musicZone : removeMusicZoneInfos) {
				if (musicZoneInfos.contains(musicZone)) {
					musicZoneInfos.remove(musicZone);
				}
			}
		}
		if (musicZoneAdapter != null) {
			musicZoneAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Turns most broadcasts into handler messages so list changes go through its switch; network
	 * failure and list refresh are handled here directly.
	 */
	private class MusicZoneReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ((Constant.PACKAGENAME + ".network.IxredorMusicReceiver.channel")
					.equals(action)) {// 获取音乐区名称
				Bundle bundle = intent.getExtras();
				MusicZoneInfo info = (MusicZoneInfo) bundle
						.getParcelable("info");
				// A non-empty uuid extra replaces the row's number with the uuid minus its
				// two-character prefix, and UPDATE_MUSIC_NAME then matches on that number.
				if (bundle.containsKey("uuid")
						&& bundle.getString(
								"uuid")
								.length() > 0) {
					info.setNo(bundle.getString(
							"uuid")
							.substring(2));
				}

				Message msg = handler.obtainMessage(UPDATE_MUSIC_NAME);
				msg.obj = info;
				handler.sendMessage(msg);
			} else if ((Constant.PACKAGENAME + ".network.IxredorMusicReceiver")
					.equals(action)) {
				Bundle bundle = intent.getExtras();
				SearchHostInfo searchHostInfo = bundle
						.getParcelable("searchHostInfo");
				Message msg = handler.obtainMessage(ACTION_HOST_ADD);
				msg.obj = searchHostInfo;
				handler.sendMessage(msg);

			} else if ((Constant.PACKAGENAME + ".HostMachineControlerActivity.AllCtrlReceiver")
					.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null
						&& bundle.containsKey("info")) {
					MusicZoneInfo info = bundle
							.getParcelable("info");
					if (bundle.containsKey("uuid")) {
						info.setNo(bundle.getString(
								"uuid")
								.substring(2));
					}
					Message msg = handler.obtainMessage(UPDATE_POWER_STATUS);
					msg.obj = info;
					handler.sendMessage(msg);
				}
			} else if ((Constant.PACKAGENAME + ".network.NetFailedReceiver")
					.equals(action)) {// 网络连接失败处理
				// Sets the engine's close flag, shows the disconnect toast through NET_ERROR,
				// opens MainActivity and finishes.
				IxredorEngine.close = true;
				Message msg = handler.obtainMessage(NET_ERROR);
				handler.sendMessage(msg);
				Intent intent1 = new Intent(AIMusicZoneActivity.this,
						MainActivity.class);
				startActivity(intent1);
				goBack();
			} else if ((Constant.PACKAGENAME + ".PlayMusicActivity.MusicZoneRefreshReceiver")
					.equals(action)) {// 通过播放界面删除部分音乐区，刷新之
				refreshMusicZoneList();
			} else if ((Constant.PACKAGENAME + ".User.SystemErrorReceiver")
					.equals(action)) {
				String data = intent.getExtras()
						.getString("data");
				Message msg = handler.obtainMessage(SYSTEM_ERROR);
				msg.obj = data;
				handler.sendMessage(msg);
			} else if ((Constant.PACKAGENAME + ".User.InfoReceiver")
					.equals(action)
					|| (Constant.PACKAGENAME + ".User.LoginReceiver")
							.equalsIgnoreCase(action)) {
				String data = intent.getExtras()
						.getString("data");
				Message msg = handler.obtainMessage(ACTION_REFRESH);
				msg.obj = data;
				handler.sendMessage(msg);
			} else if ((Constant.PACKAGENAME + ".DeviceActivity.RollReceiver")
					.equals(action)) {
				// Packs the ring event's host IP and message into JSON for ROLL_ACK.
				Bundle bundle = intent.getExtras();
				String hostIp = bundle.getString("hostIp");
				String msgStr = bundle.getString("msg");

				JSONObject jsonObj = new JSONObject();
				String jsonStr;
				try {
					jsonObj.put("ip", hostIp);
					jsonObj.put("msg", msgStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				jsonStr = jsonObj.toString();

				Message msg = handler.obtainMessage(ROLL_ACK);
				msg.obj = jsonStr;
				handler.sendMessage(msg);
			} else if ((Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver")
					.equals(action)) {
				// Wraps the reply in JSON under msg, adding Ip, ChannelId and uuid when present; a
				// ChannelId containing "F" is left out, because Integer.parseInt would reject it
				// as a decimal number.
				Bundle bundle = intent.getExtras();
				String wifiRecvData = bundle.getString("wifiApList");

				Message msg = handler.obtainMessage(WIFI_INFO_ACK);

				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("msg", wifiRecvData);
					if (bundle.getString("Ip") != null) {
						jsonObject.put("Ip", bundle.getString("Ip"));

					}
					if (bundle.getString("ChannelId") != null
							&& !bundle.getString("ChannelId").contains("F")) {
						jsonObject.put("ChannelId", Integer.parseInt(bundle
								.getString("ChannelId")));
					}
					if (bundle.containsKey("uuid")) {
						jsonObject.put("uuid", bundle.getString("uuid"));
					}
					wifiRecvData = jsonObject.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If building the JSON fails partway, the reply is passed on unwrapped.
				msg.obj = wifiRecvData;
				handler.sendMessage(msg);
			}
		}
	}
}
