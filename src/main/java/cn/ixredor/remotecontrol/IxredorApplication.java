/*
 * Holds process-wide state for the remote-control app and starts its SDKs and background
 * networking when the process starts. onCreate records the singleton, loads feature flags from
 * shared preferences, and starts IxredorService. It then sets up the speech, push, camera and
 * image-loading libraries, the crash handler and the shared HTTP client, and registers a broadcast
 * receiver and an activity lifecycle callback. The callback counts started activities to tell
 * foreground from background; a return to the foreground re-probes the remote link and searches
 * for hosts, and destroying the last activity shuts down sockets and receive threads. Other
 * classes read and write the public fields and static flags directly, so the instance from
 * getInstance serves as shared mutable state.
 */
package cn.ixredor.remotecontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.ixredor.remotecontrol.ESP.ESPObject;
import cn.ixredor.remotecontrol.activity.HomeActivity;
import cn.ixredor.remotecontrol.bean.BannerBean;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.RIDeviceBrand;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.dlna.dlna.device.DmrDevice;
import cn.ixredor.remotecontrol.json.QNode;
import cn.ixredor.remotecontrol.mode.MyCrashHandler;
import cn.ixredor.remotecontrol.network.BindDevice;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.Music;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.RIDevice;
import cn.ixredor.remotecontrol.network.SceneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorEngine;
import cn.ixredor.remotecontrol.network.IxredorService;
import cn.ixredor.remotecontrol.tcpclient.HostTcpBean;
import cn.ixredor.remotecontrol.tcpclient.TcpEngine;

import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.videogo.openapi.EZOpenSDK;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.videolan.libvlc.MediaPlayer;

public class IxredorApplication extends Application {
	private static final String TAG = "ZYP";
	public final static String UPDATE_STATUS_ACTION = "com.umeng.message.example.action.UPDATE_STATUS";

	/**
	 * Created in onCreate, which runs on the main thread, so it posts to the main looper;
	 * startSearchHost uses it and cannot run before onCreate.
	 */
	public static Handler mainHandler;

	/**
	 * Assigned at the start of onCreate; getInstance and getAppContext return null before that.
	 */
	private static IxredorApplication sInstance;

	/**
	 * Push registration ID, stored by onCreate only when the ID it reads is non-empty.
	 */
	private static String deviceToken = null;

	private Handler handler;

	public int actId = 0;

	public String ZKMainNo;

	public MediaPlayer mediaPlayer;

	public ArrayList<SearchHostInfo> hostList = new ArrayList<SearchHostInfo>();

	public ArrayList<SearchHostInfo> zkHostList = new ArrayList<SearchHostInfo>();
	public SearchHostInfo zkHostInfo;
	public DmrDevice curDmrDevice;

	public ArrayList<MusicZoneInfo> musicZoneInfos = new ArrayList<MusicZoneInfo>();

	public int address;

	/**
	 * Checked for null during teardown in onActivityDestroyed, where its TCP socket is closed
	 * before the service stops itself.
	 */
	public IxredorService service;

	public ArrayList<BindDevice> bindDeviceList = new ArrayList<BindDevice>();

	public String usbValue;

	public ArrayList<BindDevice> shareDeviceList = new ArrayList<BindDevice>();

	public SearchHostInfo mSearchHostInfo;

	public String hostIp;

	public String mainHostIp;

	public MusicZoneInfo curMusicZoneInfo;

	public String src = "";

	public int isClickSetting = 0;

	public int isLocalMusic = 0;

	public int isLocalPlaying = 0;

	public ArrayList<Music> localMusicList = new ArrayList<Music>();

	private List<DmrDevice> dmrDevicesList = new ArrayList<DmrDevice>();

	public int isSupportLocalMusic;

	public boolean wifiSetShowed = false;

	public int isAdvancedLearning = 0;

	public int isPushed = 0;

	public Map<Object, Object> choiceMap = new HashMap<Object, Object>();

	public int musicId;

	public String musicName;

	public String msgUrl;

	public int layerCount;

	public int hasBlueTooth = 1;

	public int isDownloading = 0;

	public List<String> bindUUidList = new ArrayList<String>();

	public String msgShowTime;

	public ArrayList<RIDevice> deviceTypeList = new ArrayList<RIDevice>();

	public ArrayList<ArrayList<RIDeviceBrand>> deviceBrandList = new ArrayList<ArrayList<RIDeviceBrand>>();

	public ArrayList<ArrayList<RIDeviceBrand>> deviceModelList = new ArrayList<ArrayList<RIDeviceBrand>>();

	public ArrayList<ESPObject> espList = new ArrayList<ESPObject>();

	public QNode selectMusic;

	public String selectMusicUrl;

	public String getSelectMusicUrl() {
		return selectMusicUrl;
	}

	public void setSelectMusicUrl(String selectMusicUrl) {
		this.selectMusicUrl = selectMusicUrl;
	}

	public String currentSongName;

	public String currentMusicPicUrl;

	public ArrayList<String> dataList = new ArrayList<String>();

	public ArrayList<Activity> activityList = new ArrayList<Activity>();

	public ArrayList<String> deviceInfoList = new ArrayList<String>();

	/**
	 * Read by back2App: user info is requested on return to the foreground only while this is
	 * true.
	 */
	public Boolean hasLogined = false;

	public long remoteLiveTime = 0;

	public JSONArray airconditionBrandList = new JSONArray();

	public String lastBtnStr;
	public int isPressLastBtn;
	public int step;
	public int totalStep;

	public String no;

	public String infraredHost;

	public String qplayHostIp;

	public int protocolId;

	public int currentLocalMusicIndex;

	public SceneInfo currentScene;
	public int currentPlayPosition;

	public String ixredor_recommend_json;

	public int curGroupPosition;
	public int curChildPosition;

	public List<BannerBean> mBannerUrls = new ArrayList<BannerBean>();

	public String getSongName() {
		return currentSongName;
	}

	public void setSongName(String songName) {
		this.currentSongName = songName;
	}

	public DmrDevice getCurDmrDevice() {
		return curDmrDevice;
	}

	public void setCurDmrDevice(DmrDevice curDmrDevice) {
		this.curDmrDevice = curDmrDevice;
	}

	public int getCurrentPlayPosition() {
		return currentPlayPosition;
	}

	public void setCurrentPlayPosition(int position) {
		this.currentPlayPosition = position;
	}

	public SceneInfo getScene() {
		return currentScene;
	}

	public void setScene(SceneInfo currentScene) {
		this.currentScene = currentScene;
	}

	public String getMsgShowTime() {
		return msgShowTime;
	}

	public void setMsgShowTime(String msgShowTime) {
		this.msgShowTime = msgShowTime;
	}

	public ArrayList<ESPObject> getEspList() {
		return espList;
	}

	public void setEspList(ArrayList<ESPObject> espList) {
		this.espList = espList;
	}

	public static final String WeChatAppId = "YOUR_WECHAT_APP_ID";
	public static IWXAPI wx_api;

	public static boolean status;

	public static ArrayList<Map<String, Object>> weatherList = new ArrayList<Map<String, Object>>();
	/**
	 * These defaults are replaced in onCreate by initSetting with values from shared preferences,
	 * using the same defaults as fallbacks.
	 */
	public static Boolean showESP = false;
	public static Boolean showZK = false;
	public static Boolean showMUSIC = true;
	public static Boolean showCamera = false;
	public static Boolean showRemote = false;
	public static Boolean cameraLanOrWan = true;
	public static Boolean use_set_ip = false;
	public static String test_ip = "";

	public static boolean askDownloadZK = false;
	// 最近的协议记录，最多保留150条
	public static List<String> lastProtocols = new ArrayList<String>();
	public static ArrayList<String> currentConfigEspIPList = new ArrayList<>();

	public static String AppKey = "YOUR_EZVIZ_APP_KEY";
	public static String EZAccessToken = null;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs the extra dex files before onCreate runs, so classes they contain can be loaded
		// during startup.
		MultiDex.install(this);
	}

	public static boolean isScreenOn = true;
	/**
	 * Starts as true so the first onActivityStarted after launch counts as a return to the
	 * foreground and runs back2App.
	 */
	public static boolean isRunInBackground = true;

	@SuppressLint("NewApi")
	@Override
	public void onCreate() {
		super.onCreate();

		// Set before anything else in onCreate so that getInstance and getAppContext return this
		// instance to code that runs later in startup.
		this.sInstance = this;
		mainHandler = new Handler();
		// The speech SDK receives its app id from a string resource, prefixed with "appid=".
		SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
		Setting.setShowLog(false);

		wx_api = WXAPIFactory.createWXAPI(this, WeChatAppId);

		// Flags are loaded from preferences before the service starts and before any activity is
		// created.
		initSetting();
		Intent start = new Intent(IxredorApplication.this, IxredorService.class);
		startService(start);

		EZOpenSDK.showSDKLog(true);
		EZOpenSDK.enableP2P(true);
		EZOpenSDK.initLib(this,AppKey);

		initImageLoader(this);

		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);
		String rid = JPushInterface.getRegistrationID(getApplicationContext());
		// Only a non-empty registration ID is stored; otherwise deviceToken keeps its current
		// value.
		if (!rid.isEmpty()) {
			Log.d(TAG,rid);
			setDeviceToken(rid);
		}

		MyCrashHandler crashHandler = MyCrashHandler.instance();
		crashHandler.init(this);
		// 通过OkHttpClient.Builder
		OkHttpClient okHttpClient = new OkHttpClient.Builder()
				.connectTimeout(10000L, TimeUnit.MILLISECONDS)
				.readTimeout(10000L, TimeUnit.MILLISECONDS)
				.build();
		// Every request made through OkHttpUtils shares this client, with 10-second connect and
		// read timeouts.
		OkHttpUtils.initClient(okHttpClient);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction("cn.ixredor.remotecontrol.startZk.receiver");
		// The null check keeps this instance from registering the receiver twice; one filter
		// covers both the Wi-Fi-set action and the start-ZK action.
		if(receiver==null){
			receiver = new WifiSetReceiver();
			registerReceiver(receiver, filter);
		}

		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				// activityCount tracks activities that are created and not yet destroyed. It is
				// separate from appCount, which tracks activities that are started and not yet
				// stopped.
				activityCount++;
				Log.d(TAG, "onActivityCreated: activityCount" + activityCount);
			}

			@Override
			public void onActivityStarted(Activity activity) {
				// Example: A starts (appCount 1), then B starts (2), then A stops (1). The count
				// never reaches 0, so no background transition happens. Only after leaveApp has
				// set isRunInBackground does the next start call back2App.
				appCount++;
				if(isRunInBackground){
					back2App(activity);
				}
			}
			@Override
			public void onActivityResumed(Activity activity) {
				// Records the resumed activity so showDialog can attach its AlertDialog to
				// whatever is in the foreground.
				MyActivityManager.getInstance().setCurrentActivity(activity);
			}
			@Override
			public void onActivityPaused(Activity activity) {

			}

			@Override
			public void onActivityStopped(Activity activity) {
				appCount--;
				// Reaching 0 means no activity is visible, so the app is marked as running in the
				// background.
				if (appCount == 0) {
					leaveApp(activity);
				}
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activityCount--;
				Log.d(TAG, "onActivityDestroyed: activityCount" + activityCount);
				// The last activity is destroyed and not being recreated, so all networking is torn
				// down. Each step has its own try so a failure in one still lets the others run.
				// removeAllHostTcpBean() is outside any try, and an exception there propagates.
				if (activityCount == 0 && !activity.isChangingConfigurations()) {
					try {
						if (service!=null){
							service.closeTCPSocket();
							service.stopSelf();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "onActivityDestroyed: service关闭时 异常了");
					}
					try {
						if(TcpEngine.getInstance(sInstance)!=null){
							TcpEngine.getInstance(sInstance).closeReceiveThread();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "onActivityDestroyed: 关闭tcp接收线程");
					}
					try {
						if(IxredorEngine.getInstance(sInstance)!=null){
							if(IxredorEngine.getInstance(sInstance).reciveThread!=null){
								IxredorEngine.getInstance(sInstance).reciveThread.setRecive(false);
								IxredorEngine.getInstance(sInstance).reciveThread.interrupt();
							}
							if(IxredorEngine.getInstance(sInstance).dealMsgThread!=null){
								IxredorEngine.getInstance(sInstance).dealMsgThread.interrupt();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(TAG, "onActivityDestroyed:  关闭udp接收线程");
					}
					removeAllHostTcpBean();
				}
			}
		});

		// Runs only on API level 28 exactly.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
			closeAndroidPDialog();
		}
	}

	private void back2App(Activity activity) {
		// The flag is cleared first, so later activity starts while in the foreground do not
		// repeat this work.
		isRunInBackground = false;
		Intent intent = new Intent();
		intent.setAction("cn.ixredor.remotecontrol.startMusic.receiver");
		sendBroadcast(intent);

		Log.d(TAG, "back2App: isRunInBackground" + isRunInBackground);

		// Network work runs only on Wi-Fi: it probes the remote link, sends a host search, and
		// raises isSearchHost for ten seconds.
		if(Utils.isWifiConnected(this)){
			CommandUtils.testLinkRemote();
			CommandUtils.searchHost();
			startSearchHost();
			if(hasLogined){
				CommandUtils.getUserInfo();
			}
		}
	}

	private void leaveApp(Activity activity) {
		isRunInBackground = true;
		Log.d(TAG, "leaveApp: isRunInBackground" + isRunInBackground);
	}

	// Suppresses the hidden-API warning dialog shown on Android P
	private void closeAndroidPDialog() {
		try {
			// Each reflective step has its own try block, so if a class or member is missing the
			// exception is printed and the next step and startup still run.
			Class aClass = Class.forName("android.content.pm.PackageParser$Package");
			Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Gets the current ActivityThread through its static currentActivityThread method,
			// then sets its mHiddenApiWarningShown field to true on that object.
			Class cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initSetting() {
		// Each flag has its own preference key; showMUSIC is the only flag that defaults to true,
		// and TEST_IP defaults to an empty string.
		showESP = Utils.getBooleanToSp("SHOW_ESP", false);
		showMUSIC = Utils.getBooleanToSp("SHOW_MUSIC", true);
		showZK = Utils.getBooleanToSp("SHOW_ZK", false);
		showRemote = Utils.getBooleanToSp("SHOW_REMOTE", false);
		showCamera = Utils.getBooleanToSp("SHOW_CAMERA", false);
		use_set_ip = Utils.getBooleanToSp("SHOW_IP_SET", false);
		test_ip = Utils.getStringToSp("TEST_IP", "");
	}

	/**
	 * Always closes the bean at index 0, so the loop ends only when closeHostSocket removes that
	 * bean from mHostTcpBeans.
	 */
	private void removeAllHostTcpBean() {
		TcpEngine instance = TcpEngine.getInstance(sInstance);
		while (instance.mHostTcpBeans.size() > 0) {
			HostTcpBean hostTcpBean = instance.mHostTcpBeans.get(0);
			instance.closeHostSocket(hostTcpBean);
		}
	}

	/**
	 * Built once, on the first showDialog call that finds a current activity, and reused
	 * afterwards; it stays bound to that first activity.
	 */
	private AlertDialog warningDialog;

	/**
	 * If there is no current activity and no dialog exists yet, nothing is shown. After show(),
	 * the window content is set again to warning_dialog, so every call resets the message text and
	 * rewires the OK button to dismiss the dialog.
	 */
	private void showDialog(String warnText) {
		Activity currentActivity = MyActivityManager.getInstance().getCurrentActivity();
		Log.d(TAG, "showDialog: " + currentActivity);
		if (currentActivity != null) {
			if (warningDialog == null) {
				warningDialog = new AlertDialog.Builder(currentActivity).create();
				View view = LayoutInflater.from(currentActivity).inflate(R.layout.warning_dialog, null);
				warningDialog.setView(view);
			}
		}
		if (warningDialog != null) {
			if (!warningDialog.isShowing()) {
				warningDialog.show();
			}
			Window window = warningDialog.getWindow();

			window.setContentView(R.layout.warning_dialog);
			TextView tv_msg = (TextView) window.findViewById(R.id.tv_msg);
			tv_msg.setText(warnText);
			View btn_sure = window.findViewById(R.id.btn_sure);
			btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					warningDialog.dismiss();
				}
			});
		}

	}

	private String getWarnText(int type, String hostIp) {
		String warnText = "";
		switch (type) {
		case 1:
			warnText = "门磁";
			break;
		case 2:

			break;
		case 3:

			break;
		default:
			break;
		}
		if (TextUtils.isEmpty(warnText)) {
			warnText = "门磁" + hostIp + "发出警报";
		} else {
			warnText = warnText + hostIp + "发出警报";
		}

		return warnText;
	}

	private WifiSetReceiver receiver;

	/**
	 * Handles two actions. For the Wi-Fi-set action it reads the "json" and "Ip" extras, and a
	 * payload containing "STEAL WARNING" leads to a check of whether the app runs in the
	 * background. For the start-ZK action it closes every host TCP socket.
	 */
	private class WifiSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.WIFI_SET_RECEIVER.equalsIgnoreCase(action)) {
				Bundle bundle = intent.getExtras();
				String json = bundle.getString("json");
				String ip = bundle.getString("Ip");
				Log.d(TAG, "onReceive: " + json);
				if (json != null) {
					if (json.contains("STEAL WARNING")) {
						Log.d(TAG, "onReceive: 弹框");
						final boolean runBackground = Utils.isRunBackground(getAppContext());
						if(!runBackground){
						}

					}
				}
			} else if ("cn.ixredor.remotecontrol.startZk.receiver"
					.equalsIgnoreCase(action)) {
				Log.d("HostTcpSocket", "启动了中控: ");
				removeAllHostTcpBean();
			}
		}

	}


	/**
	 * Returns null until onCreate has run.
	 */
	public static synchronized IxredorApplication getInstance() {
		return sInstance;
	}

	public static Context getAppContext() {
		return sInstance;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	/**
	 * Priority NORM_PRIORITY - 2 gives a priority of 3 for loader threads. Only one size of each
	 * image is kept in memory. Disk cache files are named by MD5. LIFO order means the most
	 * recently requested images load first. init must run before ImageLoader displays anything.
	 */
	public static void initImageLoader(Context context) {

		ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.denyCacheImageMultipleSizesInMemory();
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		config.writeDebugLogs(); // Remove for release app

		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config.build());
	}

	@Override
	public void onTerminate() {
		// Unbinds the service connection held in WelcomeActivity.conn, if one was set.
		if (WelcomeActivity.conn != null) {
			unbindService(WelcomeActivity.conn);
		}
		super.onTerminate();
	}

	public int getActId() {
		return actId;
	}

	public void setActId(int actId) {
		this.actId = actId;
	}

	public String getUsbValue() {
		return usbValue;
	}

	public void setUsbValue(String usbValue) {
		this.usbValue = usbValue;
	}

	public String getHostIp() {
		return hostIp;
	}

	public void setHostIp(String hostIp) {
		this.hostIp = hostIp;
	}

	public String localIp;

	public String getLocalIp() {
		return localIp;
	}

	public void setLocalIp(String localIp) {
		this.localIp = localIp;
	}

	public String getMainHostIp() {
		return mainHostIp;
	}

	public void setMainHostIp(String mainHostIp) {
		this.mainHostIp = mainHostIp;
	}

	public String hostType;

	public String getHostType() {
		return hostType;
	}

	public void setHostType(String hostType) {
		this.hostType = hostType;
	}

	public String getZKMainNo() {
		return ZKMainNo;
	}

	public void setZKMainNo(String ZKMainNo) {
		this.ZKMainNo = ZKMainNo;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getTotalStep() {
		return totalStep;
	}

	public void setTotalStep(int totalStep) {
		this.totalStep = totalStep;
	}

	public int getIsPressLastBtn() {
		return isPressLastBtn;
	}

	public void setIsPressLastBtn(int isPressLastBtn) {
		this.isPressLastBtn = isPressLastBtn;
	}

	public String getLastBtnStr() {
		return lastBtnStr;
	}

	public void setLastBtnStr(String lastBtnStr) {
		this.lastBtnStr = lastBtnStr;
	}

	public SearchHostInfo getZkHostInfo() {
		return zkHostInfo;
	}

	public void setZkHostInfo(SearchHostInfo zkHostInfo) {
		this.zkHostInfo = zkHostInfo;
	}

	public Boolean getHasLogined() {
		return hasLogined;
	}

	public void setHasLogined(Boolean hasLogined) {
		this.hasLogined = hasLogined;
	}

	/**
	 * Uses getRunningTasks(1) to find the top activity of the current task. It then broadcasts
	 * FINISH_ACTIVITY_RECEIVER with a "finish" extra, and opens HomeActivity in a new task unless
	 * the top activity's short class name equals ".HomeActivity". status is cleared last.
	 */
	public void getSearchHost() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTask = activityManager.getRunningTasks(1);
		ActivityManager.RunningTaskInfo cinfo = runningTask.get(0);
		String className = cinfo.topActivity.getShortClassName(); // 类名

		Intent intent2 = new Intent();
		Bundle bundle_finish = new Bundle();
		bundle_finish.putString("finish", "finish");
		intent2.putExtras(bundle_finish);
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
		// context, not from an activity.
		intent2.setAction(Constant.FINISH_ACTIVITY_RECEIVER);
		sendBroadcast(intent2);
		// 当前不在首页时跳转到HomeActivity
		if (className != null && !className.equals(".HomeActivity")) {
			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}

		status = false;
	}

	public List<DmrDevice> getDmrDevicesList() {
		return dmrDevicesList;
	}

	public void setDmrDevicesList(List<DmrDevice> dmrDevicesList) {
		this.dmrDevicesList = dmrDevicesList;
	}

	public void setHostList(ArrayList<SearchHostInfo> hostList) {
		this.hostList = hostList;
	}

	public ArrayList<SearchHostInfo> getHostList() {
		return hostList;
	}

	public static String getDeviceToken() {
		return deviceToken;
	}

	public static void setDeviceToken(String deviceT) {
		deviceToken = deviceT;
	}

	/**
	 * Each entry is prefixed with the current time as "yyyy-MM-dd HH:mm:ss:". When the list
	 * already holds 150 entries, the oldest (index 0) is removed before appending, so the size
	 * stays at 150.
	 */
	public static void addProtocolList(String protocol) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 设置日期格式
		String date = sdf.format(new Date(System.currentTimeMillis())); // 当前时间
		if (lastProtocols.size() < 150) {
			lastProtocols.add(date + ":" + protocol);
		} else {
			lastProtocols.remove(0);
			lastProtocols.add(date + ":" + protocol);
		}
	}

	/**
	 * 搜索主机标志，10秒后自动复位
	 */
	public static boolean isSearchHost = false;

	/**
	 * Each call posts its own reset and none is cancelled. With calls at 0 s and 6 s, the flag
	 * drops at 10 s, ten seconds after the first call.
	 */
	public static void startSearchHost() {
		isSearchHost = true;
		mainHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isSearchHost = false;
			}
		}, 10 * 1000);
	}

	/**
	 * Changed only inside the lifecycle callbacks registered in onCreate.
	 */
	private int activityCount = 0;
	private int appCount = 0;
}
