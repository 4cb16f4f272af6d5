/*
 * Runs the main screen. It switches between a music-zone fragment and a settings fragment, looks
 * for hosts on the network, and turns host replies into per-channel zone state kept on the shared
 * application object. SearchHostReceiver turns network-layer broadcasts into Messages for
 * mHandler. On the main thread, mHandler then starts the host service, builds MusicZoneInfo
 * entries through getChannelOfHost, asks for channel status and names, stores login and token
 * results, and parses hex-encoded replies carrying system, Wi-Fi and intercom data. A bottom sheet
 * sends power and volume commands to every zone, and a push-to-talk dialog records voice and sends
 * it either directly or, for remote hosts, through an FTP upload. The Wi-Fi sleep policy is saved
 * and forced in onCreate and written back in onDestroy, which then kills the process.
 */
package cn.ixredor.jsb.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.WifiSetActivity;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.AudioRecordUtils;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.GetBroadAddress;
import cn.ixredor.jsb.common.MusicZoneUtils;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.RecordHelper;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.common.VersionCheckAsyncTask;
import cn.ixredor.jsb.common.IxredorVoiceUtils;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.fragment.AIUIFragment;
import cn.ixredor.jsb.fragment.BottomUpFragment;
import cn.ixredor.jsb.fragment.MusicZoneFragment;
import cn.ixredor.jsb.fragment.SettingFragment;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.GetChannelStatusModel;
import cn.ixredor.jsb.network.BindDevice;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.FtpHelper;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorService;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.videogo.EzvizApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

	private final String TAG = "HomeActivity";
	private IxredorApplication application;
    /*
	 * 上次执行 onResume 刷新的时间
	 */
	private long resumeTime = -1;
	private int isShowMusicZone = 0;// 0 音乐，1 设置
	private FragmentManager fragmentManager;

	/**
	 * Message codes read by mHandler. ACTION_ACCESS carries the access-token reply,
	 * ACTION_UPDATE_VERSION shows the update dialog, and ACTION_REFRESH and ACTION_WIFI_APLIST are
	 * posted by SearchHostReceiver. The handler also reads the raw literals 0 and 168, and
	 * ACTION_HOST_ADD is 1, so a new code must not reuse 0, 1, 2, 3, 102, 103 or 168.
	 */
	private static final int ACTION_ACCESS = 3;
	private static final int ACTION_REFRESH = 102; // 刷新绑定和分享的设备
	private static final int ACTION_UPDATE_VERSION = 2;
	private static final int ACTION_WIFI_APLIST = 103; // 刷新wlan.aplist
	private static final int RC_CAMERA_AND_LOCATION = 124;

	/**
	 * Views of the full-control bottom sheet. showFullControlDialog reassigns them each time it
	 * inflates a new sheet, so they always point at the most recently shown sheet.
	 */
	private BottomUpFragment mFullControlFragment;
	private ImageView mIvDismissFullControl;
	private FrameLayout mFlOnAllControl;
	private FrameLayout mFlOffAllControl;
	private FrameLayout mFlCallAllControl;

	private SeekBar partySetVolumeSeekbar;
	private TextView tvVolumeParty;

	private ImageView mIvMusicZone;
	private TextView mTvMusicZone;
	private LinearLayout mLlMusicZone;
	private ImageView mIvSetting;
	private TextView mTvSetting;
	private LinearLayout mLlSetting;

	private ImageView mIvVoiceAi;
	private MusicZoneFragment mMusicZoneFragment;
	private SettingFragment mSettingFragment;
	private FrameLayout mFramelayout;
	private RelativeLayout mRlTab;
	private RelativeLayout mRlTab2;
	/**
	 * Filled in ACTION_HOST_ADD when a matching host is asked for its Wi-Fi info, and handed to
	 * WifiSetActivity by change2WifiSetActivity.
	 */
	private SearchHostInfo wifiHost;
	private String ipT3;
	/**
	 * Matched with contains(), not a prefix test, against the phone IP and the remote IP to decide
	 * whether the Wi-Fi setup prompts apply.
	 */
	private String IP_PREFIXES = "192.168.186";

	private final int ACTION_HOST_ADD = 1;

	/**
	 * Set by the first back press in exit() and cleared by message 0 two seconds later; while it
	 * is true, a second back press finishes the activity.
	 */
	private boolean isExit;

	private RecordHelper mRecordHelper;
	private int peerId = 0;

	private String peerIp = null;

	/**
	 * Index of the last row tapped in the talk list dialog; it is only valid against
	 * talkMusicZoneList as built by that dialog.
	 */
	private int currentMusicZoneIndex = -1;

	private void wakeLock(){
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: the content view must be set before initView looks up views, and
		// application must be assigned before init writes application.localIp.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		fragmentManager = getSupportFragmentManager();
		application = IxredorApplication.getInstance();
		init();
		initView();
		wakeLock();
		// Saves the current Wi-Fi sleep policy and forces "never sleep"; restoreWifiDormancy in
		// onDestroy writes the saved value back.
		setWifiDormancy(this); // WiFi设置为永连接
	}


	private SearchHostReceiver receiver;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is only registered by initReceiver, so it is unregistered only if that
		// happened.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		restoreWifiDormancy(this); // 恢复WiFi设置选项
		// Ends the whole app process when this activity is destroyed, so state held on the
		// application object or in statics does not outlive this screen.
		android.os.Process.killProcess(Process.myPid());
		System.exit(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// resumeTime starts at -1, so the first resume always runs. Any resume within 1000 ms of
		// the last one that ran does nothing; for example, resumes at t=5000 and t=5600 run the
		// search only once.
		long currentTime = System.currentTimeMillis();
		if (currentTime - resumeTime < 1000) {
			return;
		}
		resumeTime = currentTime;
		if (Utils.isWifiConnected(this)) {
			// 搜索主机
			CommandUtils.application = (IxredorApplication) getApplication();
			CommandUtils.testLinkRemote();
			if (Utils.isWifiEnabled(this)){
				// phoneIp is later checked against IP_PREFIXES in ACTION_HOST_ADD to decide
				// whether to ask a host for its Wi-Fi info.
				phoneIp = Utils.getLocalIpAddress(this);
			}
			// The host search runs three times, now and again at 3 s and 5 s, through the same
			// handler; replies from any round arrive as SEARCH_HOST_RECEIVER broadcasts.
			CommandUtils.searchHost();
			IxredorApplication.startSearchHost();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					CommandUtils.searchHost();
					IxredorApplication.startSearchHost();
				}
			}, 3000);

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					CommandUtils.searchHost();
					IxredorApplication.startSearchHost();
				}
			}, 5000);

			Log.d("HomeActivity", "onResume: "+application.hasLogined);

			// User info is only fetched after a login; its reply arrives as TCP_USER_INFO_RECEIVER
			// and ends in the ACTION_REFRESH case.
			if (application.hasLogined) {
				CommandUtils.getUserInfo();
			}
		} else {
			ToastUtils.showToast(R.string.net_err);
		}
	}

	private void init() {
		// mSp must be set before anything else here, because the permission timing and the stored
		// credentials are both read from it.
		mSp = getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
		this.initReceiver();
		long perm = mSp.getLong("last_permission", -1);
		long cur = System.currentTimeMillis();
		// 1000*60*60*24*2 = 172,800,000 ms (48 h), which still fits in an int. The first run reads
		// -1 and always prompts; after that the timestamp is saved first, so a denied or dismissed
		// prompt does not come back for two days.
		if (cur - perm > 1000 * 60 * 60 * 24 * 2) {// 提示后48小时内不再提示
			mSp.edit().putLong("last_permission",cur).commit();
			methodRequiresTwoPermission();
		}
		// Only checks when no download is in progress; the task gets mHandler, whose
		// ACTION_UPDATE_VERSION case shows the update dialog.
		this.checkVersion();

		// Both values must be present. They are copied into CommandUtils's static fields so later
		// logins and commands can use them without reading preferences again.
		if (mSp.getString("user", null) != null
				&& mSp.getString("password", null) != null) {
			CommandUtils.username = mSp.getString("user", null);
			CommandUtils.password = mSp.getString("password", null);
		}
		if (Utils.isWifiEnabled(this)){
			application.localIp = Utils.getLocalIpAddress(this);
		}
	}

	private SharedPreferences mSp;

	private void initReceiver() {
		// Reassigns application from getApplication(); onCreate already set it through
		// IxredorApplication.getInstance().
		application = (IxredorApplication) getApplication();

		// Each action added here reaches SearchHostReceiver.onReceive, which turns the handled
		// ones into mHandler messages or acts on them directly.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.SEARCH_HOST_RECEIVER);
		filter.addAction(Constant.GROUP_GET_LIST_RECEIVER);
		filter.addAction(Constant.TCP_USER_INFO_RECEIVER);
		filter.addAction(Constant.TCP_USER_SYSTEM_ERROR_RECEIVER);
		filter.addAction(Constant.TCP_AUTO_LOGIN_RECEIVER);
		filter.addAction(Constant.TCP_USER_LOGIN_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction(Constant.NOTIFICATION_ERROR);
		filter.addAction(Constant.TCP_ACCESS_TOKEN_RECEIVER);
		filter.addAction(Constant.ZKHOST_REFRESH_RECEIVER);
		filter.addAction(Constant.SEARCH_ZK_HOST_RECEIVER);
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

		// The null check keeps the receiver from being registered twice; it is registered as not
		// exported.
		if (receiver == null) {
			receiver = new SearchHostReceiver();
			ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
		}
	}

	private void initView() {
		mFramelayout = (FrameLayout) findViewById(R.id.framelayout);
		mIvMusicZone = (ImageView) findViewById(R.id.iv_music_zone);
		mTvMusicZone = (TextView) findViewById(R.id.tv_music_zone);
		mLlMusicZone = (LinearLayout) findViewById(R.id.ll_music_zone);
		mIvSetting = (ImageView) findViewById(R.id.iv_setting);
		mTvSetting = (TextView) findViewById(R.id.tv_setting);
		mLlSetting = (LinearLayout) findViewById(R.id.ll_setting);
		mIvVoiceAi = (ImageView) findViewById(R.id.iv_voice_ai);
		mRlTab = (RelativeLayout) findViewById(R.id.rl_tab);
		mRlTab2 = (RelativeLayout) findViewById(R.id.rl_tab2);

		mLlMusicZone.setOnClickListener(this);
		mLlSetting.setOnClickListener(this);
		mIvVoiceAi.setOnClickListener(this);

		final ImageView loadResource = findViewById(R.id.load_resource);

		// The load_resource image covers the screen until Glide finishes loading resourceUrl.
		// onResourceReady then hides it and returns false so Glide still puts the image into the
		// view. On failure the view is left as it is.
		if (application.resourceUrl != null){
			Glide.with(HomeActivity.this)
					.load(application.resourceUrl)
					.listener(new RequestListener<String, GlideDrawable>() {
						@Override
						public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
							return false;
						}

						@Override
						public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
							loadResource.setVisibility(View.GONE);
							return false;
						}
					}).into(loadResource);

		}

		// The music tab is the first thing shown; isShowMusicZone starts at 0 to match.
		showMusicZoneFragment();
	}

	public void setWifiDormancy(Context context) {
		// Reads the current policy, falling back to 0 when unset, and stores it in a private
		// preference file named after the setting key so restoreWifiDormancy can put it back.
		int value = Settings.System.getInt(context.getContentResolver(),
				Settings.Global.WIFI_SLEEP_POLICY, 0);
		Log.d("HomeActivity", "setWifiDormancy() returned: " + value);
		SharedPreferences.Editor editor = context.getSharedPreferences(
				Settings.Global.WIFI_SLEEP_POLICY, Context.MODE_PRIVATE)
				.edit();
		editor.putInt(Settings.Global.WIFI_SLEEP_POLICY, value);
		editor.commit();

		// Only writes the system setting when it differs from WIFI_SLEEP_POLICY_NEVER.
		if (Settings.Global.WIFI_SLEEP_POLICY_NEVER != value) {
			Settings.System.putInt(context.getContentResolver(),
					Settings.Global.WIFI_SLEEP_POLICY,
					Settings.Global.WIFI_SLEEP_POLICY_NEVER);
		}
	}

	public void restoreWifiDormancy(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences(Settings.Global.WIFI_SLEEP_POLICY,
						Context.MODE_PRIVATE);
		// If setWifiDormancy never ran, nothing was saved and WIFI_SLEEP_POLICY_DEFAULT is written
		// instead.
		int val = sharedPreferences.getInt(
				Settings.Global.WIFI_SLEEP_POLICY,
				Settings.Global.WIFI_SLEEP_POLICY_DEFAULT);
		Settings.System.putInt(context.getContentResolver(),
				Settings.Global.WIFI_SLEEP_POLICY, val);
	}

	@AfterPermissionGranted(RC_CAMERA_AND_LOCATION)
	private void methodRequiresTwoPermission() {
		String[] perms = {Manifest.permission.WRITE_SETTINGS};
		if (EasyPermissions.hasPermissions(this, perms)) {
			methodRequiresFloatPermission();
			// Already have permission, do the thing
		} else {// Permission denied, request it
			
			EasyPermissions.requestPermissions(this, getResources().getString(R.string.Turning_off_permissions_may_prevent_some_features_from_working_properly),
					RC_CAMERA_AND_LOCATION, perms);
			methodRequiresFloatPermission();
		}
	}

	private void methodRequiresFloatPermission(){
		// FloatPermission in mSp holds -1 after "refuse", a time in milliseconds after "next day",
		// and 0 once the overlay permission is seen as granted; a missing value also reads as 0.
		if(!checkFloatPermission(this)){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				long perm = mSp.getLong("FloatPermission", 0);
				if (perm != -1) {// 没有拒绝过
					long cur = System.currentTimeMillis();
					// 1000*60*60*24 = 86,400,000 ms. A stored time from "next day" suppresses the
					// prompt for 24 hours; a stored 0 is always older than that, so the prompt
					// shows.
					if (cur - perm > 1000 * 60 * 60 * 24) {// 提示后24小时不再提示
						Toast.makeText(getApplicationContext(), "请给软件设置悬浮窗权限，否则无法正常使用！", Toast.LENGTH_SHORT)
								.show();
						showFloatPermissionDialog();
					}
				}
			}
		}else {
			mSp.edit().putLong("FloatPermission", 0).commit();
		}
	}

	private void showFloatPermissionDialog() {
		// A new bottom sheet is built for each prompt. Its three buttons write the FloatPermission
		// marker that methodRequiresFloatPermission reads next time.
		final BottomUpFragment floatPermissionFragment = new BottomUpFragment();
		View view = LayoutInflater.from(this).inflate(R.layout.float_permission_dialog, null);
		floatPermissionFragment.setContentView(view);
		floatPermissionFragment.setHeightWrapContent(true);
		TextView tvRefuse = (TextView) view.findViewById(R.id.tv_refuse);
		TextView tvNextDay = (TextView) view.findViewById(R.id.tv_next_day);
		TextView tvSet = (TextView) view.findViewById(R.id.tv_set);
		tvRefuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSp.edit().putLong("FloatPermission", -1).commit();
				floatPermissionFragment.dismiss();
			}
		});
		tvNextDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSp.edit().putLong("FloatPermission", System.currentTimeMillis()).commit();
				floatPermissionFragment.dismiss();
			}
		});
		tvSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				intent.setData(Uri.fromParts("package", getPackageName(), null));
				// Opens this app's system details page; the result code 200 is not read by this
				// class.
				startActivityForResult(intent, 200);
				floatPermissionFragment.dismiss();
			}
		});
		floatPermissionFragment.show(getSupportFragmentManager(), "floatPermissionDialog");
	}

	public static boolean checkFloatPermission(Context context) {
		// Below API 19 the overlay is treated as allowed. From 19 to 22 AppOpsManager is reached
		// through reflection. From 23 Settings.canDrawOverlays decides, and from 26 an app-op mode
		// of MODE_ALLOWED is also accepted.
		if (Build.VERSION.SDK_INT < 19) {
			return true;
		} else if (Build.VERSION.SDK_INT < 23) {//4.4至6.0之间
			try {
				Class cls = Class.forName("android.content.Context");
				Field declaredField = cls.getDeclaredField("APP_OPS_SERVICE");
				declaredField.setAccessible(true);
				Object obj = declaredField.get(cls);
				if (!(obj instanceof String)) {
					return false;
				}
				String str2 = (String) obj;
				obj = cls.getMethod("getSystemService", String.class).invoke(context, str2);
				cls = Class.forName("android.app.AppOpsManager");
				Field declaredField2 = cls.getDeclaredField("MODE_ALLOWED");
				declaredField2.setAccessible(true);
				Method checkOp = cls.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
				// Checks op code 24 for the calling UID and compares the result with MODE_ALLOWED,
				// also read through reflection. Any reflection failure goes to the catch and gives
				// false.
				int result = (Integer) checkOp.invoke(obj, 24, Binder.getCallingUid(), context.getPackageName());
				return result == declaredField2.getInt(cls);
			} catch (Exception e) {
				return false;
			}
		} else {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// The op is checked by its string name for this process's UID; either the app-op
				// mode or canDrawOverlays being true counts as granted.
				AppOpsManager appOpsMgr = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
				if (appOpsMgr == null)
					return false;
				int mode = appOpsMgr.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context.getPackageName());
				if (Settings.canDrawOverlays(context) || mode == AppOpsManager.MODE_ALLOWED) {
					return true;
				} else {
					return false;
				}
			}else {
				return Settings.canDrawOverlays(context);
			}

		}
	}

	/**
	 * A Handler built with no looper argument, during field initialisation on the main thread, so
	 * every case below runs on the UI thread and may touch views. SearchHostReceiver is the main
	 * producer.
	 */
	private Handler mHandler = new Handler() {
		@SuppressLint("StringFormatInvalid")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ACTION_REFRESH: {
				// The JSON comes from either the user-info reply or the system-error reply; both
				// are posted with ACTION_REFRESH.
				String response = (String) msg.obj;
				try {
					JSONObject json = new JSONObject(response);

					JSONObject arg = json.optJSONObject("arg");
					// A "code" at the top level or inside arg marks an error reply. Only code 160
					// inside arg shows a message, naming the host whose UUID matches toUuid
					// (case-insensitive) or using a generic text. Every error reply returns here
					// and never reaches the device lists.
					if (json.has("code") || (arg != null && arg.has("code"))) {
						if (null != arg && arg.getInt("code") == 160) {
							String toUuid = arg.getString("toUuid");
							if (toUuid != null) {
								if (application.hostList.size() > 0) {
									for (int i = 0; i < application.hostList
											.size(); i++) {
										SearchHostInfo hostInfo = application.hostList
												.get(i);
										if (hostInfo.getUuid()
												.equalsIgnoreCase(toUuid)) {
											Toast.makeText(
													HomeActivity.this,
													"您操作的远程机器"
															+ hostInfo
																	.getHostName()
															+ "已掉线，请稍后重试",
													Toast.LENGTH_SHORT).show();
											break;
										}
									}

								} else {
									Toast.makeText(HomeActivity.this,
											"您操作的远程机器已掉线，请稍后重试",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(HomeActivity.this,
										"您操作的远程机器已掉线，请稍后重试",
										Toast.LENGTH_SHORT).show();
							}
						}
						return;
					} else if (application.hasLogined) {
                        Log.d("HomeActivity", "handleMessage: "+application.hasLogined);
						// bindDeviceList is required, so a missing one throws JSONException and is
						// caught below. shareDeviceList is optional. Bound devices are handled
						// first with share=false, then shared ones with share=true.
						JSONArray bindDeviceList = arg
								.getJSONArray("bindDeviceList");
						JSONArray shareDeviceList = arg
								.optJSONArray("shareDeviceList");

						if (bindDeviceList != null) {
							checkBindOrShareHost(bindDeviceList, false);
						}

						if (shareDeviceList != null) {
							checkBindOrShareHost(shareDeviceList, true);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
            break;
			case ACTION_ACCESS:
				String jsonStr = (String) msg.obj;

				try {
					JSONObject json = new JSONObject(jsonStr);
					JSONObject arg = json.optJSONObject("arg");

					if (json.has("code")) {
						// Code 249 schedules another token request after 3 s, at most twice,
						// counted by tryCount; a successful login resets tryCount to 0. Any reply
						// with a code stops here without storing a token.
						if (json.getInt("code") == 249) {
							if (tryCount < 2) {
								tryCount += 1;
								Handler mHand = new Handler();
								mHand.postDelayed(new Runnable() {
									@Override
									public void run() {
										CommandUtils.getAccessToken();
									}
								},3000); // 3秒后执行代码区代码
							}
						}
						break;
					}

					// The token goes both into a static field, which the login path checks before
					// asking again, and into the imported open SDK.
					String accessToken = arg.getString("accessToken");

					IxredorApplication.EZAccessToken = accessToken;

					EzvizApplication.getOpenSDK().setAccessToken(accessToken);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case ACTION_HOST_ADD: {
				SearchHostInfo host = (SearchHostInfo) msg.obj;
				String hostType = host.getHostType();

				// The host is passed to IxredorService as the "info" extra. On API 26+ it must be
				// started as a foreground service.
				Intent intent = new Intent();
				intent.setClass(HomeActivity.this, IxredorService.class);
				intent.putExtra("info", host);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					startForegroundService(intent);
				} else {
					startService(intent);
				}

				// 没有获取过通道信息就去获取
				if (!isGetChannelInfo(host) || IxredorApplication.isSearchHost) {

					CommandUtils.getSystemInfo(host.getHostIp(), CommConst.SERVER_PORT, host);

					getChannelOfHost(host);
					getAllChannelStatusOfAllHost(host);
					if (Utils.isYHost(hostType)) {
						getAllChannelName(host);
					}
				}


				// For these listed host type codes, the Wi-Fi info request is sent only when the
				// phone IP contains IP_PREFIXES and wifiSetShowed is still false; the flag is then
				// set, so later hosts skip this while it stays true.
				if ("71".equalsIgnoreCase(hostType)
						|| "7C".equalsIgnoreCase(hostType)
						|| "7D".equalsIgnoreCase(hostType)
						|| "7E".equalsIgnoreCase(hostType)
						|| "7F".equalsIgnoreCase(hostType)
						|| "90".equalsIgnoreCase(hostType)
						|| "0F".equalsIgnoreCase(hostType)
						|| "73".equalsIgnoreCase(hostType)) {
					if (application.wifiSetShowed == false
							&& phoneIp != null
							&& phoneIp.contains(IP_PREFIXES)) {
						ipT3 = host.getHostIp();
						wifiHost = host;
						CommandUtils.getWifiInfo(ipT3, host.getHostPort(), host);
						application.wifiSetShowed = true;
					}
				}
			}
				break;
			case 0:
				// Posted by exit() two seconds after the first back press, which ends the
				// double-press window.
				isExit = false;
				break;
            case ACTION_WIFI_APLIST:
                // 刷新wlan.aplist
                application = (IxredorApplication) getApplication();
                // msg.obj is the JSON wrapper built in SearchHostReceiver with keys msg, and
                // optionally Ip, ChannelId and uuid. The contains() checks test the raw text, so a
                // key name appearing only inside a value also passes.
                String updateWifi = (String) msg.obj;
                String remoteIp = null;
                int channelIdInfo = 0;
                String uuid = "";
                try {
                    JSONObject json = new JSONObject(updateWifi);
                    if (updateWifi != null) {
						if (updateWifi.contains("Ip")) {
							remoteIp = json.getString("Ip");
						}
                        if (updateWifi.contains("ChannelId")) {
                        	channelIdInfo = json.getInt("ChannelId");
                        }
                        if (updateWifi.contains("uuid")) {
                        	uuid = json.getString("uuid");
                        }
	                    if (updateWifi.contains("msg")) {
	                        updateWifi = json.getString("msg");
	                        // The msg value has its first eight and last two characters cut off,
	                        // and the rest is treated as a hex string. If the wrapper is not valid
	                        // JSON, the exception is logged and updateWifi stays as the raw text.
	                        updateWifi = updateWifi.substring(8,updateWifi.length()-2);
	                    }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The hex text is upper-cased, turned into bytes and decoded as UTF-8. From here
                // on aplistHexStr holds the decoded JSON text rather than hex, and the checks
                // below work on that text.
                String aplistHexStr = updateWifi.toUpperCase();
                byte[] aplistByte = StringUtils.hexStringToByte(aplistHexStr);
                try {
                    aplistHexStr = new String(aplistByte, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                Log.d("HomeActivity", "handleMessage: "+aplistHexStr);

				if (aplistHexStr.contains("system.info")) {
					try {
						JSONObject json = new JSONObject(aplistHexStr);

						JSONObject arg = json.optJSONObject("arg");

						String uuid1 = null;

						// uuid 统一成 d.xxx 的形式
						uuid1 = json.getJSONObject("arg").optString("uuid");
						if (uuid1 != null) {
							if (uuid1.length() > 5 && uuid1.substring(0,5).equalsIgnoreCase("ixredor")) {

								uuid1 = "d." + uuid1.substring(5)
										+ "00000";

							}
							// Adds the "d." prefix when it is missing, for example "12345" becomes
							// "d.12345"; values of two characters or fewer are left as they are.
							if (uuid1.length() > 2 && !uuid1.substring(0,2).equalsIgnoreCase("d.")) {
								uuid1 = "d." + uuid1;
							}
						}

						// Only the first host whose UUID matches case-insensitively is updated,
						// then the loop breaks. Each field is copied only when the reply's arg has
						// its key.
						for (SearchHostInfo mSearchHostInfoTemp : application.hostList) {
							if (uuid1 != null && mSearchHostInfoTemp!= null && uuid1.equalsIgnoreCase(mSearchHostInfoTemp.getUuid())) {
								try {
									if (arg != null && arg.has("channelCount")) {
										mSearchHostInfoTemp.setChannelCount(arg.getInt("channelCount"));
									}
								} catch (Exception e) {
								}

								if ("76".equalsIgnoreCase(mSearchHostInfoTemp.getHostType()) && arg.has("name")) {
									try {
										mSearchHostInfoTemp.setHostName(arg.getString("name"));
									} catch (Exception e) {
									}
								}

								try {
									// 4.2.2 版本的 60、63 主机按两通道处理
									if (arg != null && arg.has("systemVersion") && "4.2.2".equalsIgnoreCase(arg.getString("systemVersion")) && ("60".equalsIgnoreCase(mSearchHostInfoTemp.getHostType()) || "63".equalsIgnoreCase(mSearchHostInfoTemp.getHostType()))) {
										mSearchHostInfoTemp.setChannelCount(2);
									}

									if (arg != null && arg.has("systemVersion") && "4.2.2".equalsIgnoreCase(arg.getString("systemVersion"))) {
										mSearchHostInfoTemp.setSystemVersion("4.2.2");
									}

									try {
										if (arg != null && arg.has("customMade")) {
											mSearchHostInfoTemp.setCustomMade(arg.getString("customMade"));
										}

									} catch (Exception e) {
										e.printStackTrace();
									}

									if (arg != null && arg.has("cloudType")) {
										mSearchHostInfoTemp.setCloudType(arg.getInt("cloudType"));
									}

									if (arg != null && arg.has("isMusicVip")) {
										mSearchHostInfoTemp.setMusicVip(arg.getBoolean("isMusicVip"));
									}

									if (arg != null && arg.has("vipInfo")) {
										JSONObject vipInfo = arg.getJSONObject("vipInfo");
										// When vipInfo has userLogin, isIxredorVip is written
										// through setMusicVip after the isMusicVip key above, so
										// the vipInfo value wins. isVip goes to setPayMusicVip.
										// Both booleans are required and throw if missing.
										if (vipInfo.has("userLogin")) {

											int userLogin = vipInfo.getInt("userLogin");
											boolean isVip = vipInfo.getBoolean("isVip");
											boolean isIxredorVip = vipInfo.getBoolean("isIxredorVip");

											mSearchHostInfoTemp.setLogin(userLogin);
											mSearchHostInfoTemp.setMusicVip(isIxredorVip);
											mSearchHostInfoTemp.setPayMusicVip(isVip);
										}
									}

									if (arg != null && arg.has("migu")) {
										mSearchHostInfoTemp.setMigu(arg.getInt("migu"));
									}

									if (arg != null && arg.has("qqmusic")) {
										mSearchHostInfoTemp.setQqmusic(arg.getInt("qqmusic"));
									}

									if (arg != null && arg.has("party")) {
										mSearchHostInfoTemp.setParty(arg.getInt("party"));
									}

								} catch (Exception e) {
									e.printStackTrace();
								}

								break;
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

                if (null != aplistHexStr && aplistHexStr.contains("wifi.info")) {
                try {
                    JSONObject json = new JSONObject(aplistHexStr);

                    // 主机没有连接WiFi时提示去设置
                    if (aplistHexStr.contains("notify") || aplistHexStr.contains("ack")) {
                        if (aplistHexStr.contains("wan")) {
                            if (json.optJSONObject("arg").optJSONObject("wan").has("ssid")) {
                                String ssid = json.optJSONObject("arg").optJSONObject("wan")
                                        .optString("ssid");
                                if (ssid == null || "".equals(ssid)) {
                                	if (remoteIp.contains(IP_PREFIXES)) {
                                		wifiSetDialog();
	                                }
                                }
                            } else {
                                wifiSetDialog();
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The intercom steps below need a recorder, which only exists after talkAll has run
            // once, so with none this message ends here.
            if (recorderUtils == null) {
                break;
            }

            if (aplistHexStr.contains("talk.set")) { // 设置进入对讲, 设置接收对讲报告
                JSONObject json;
                try {
                    json = new JSONObject(aplistHexStr);
                    // The dataPort reply ends the wait started when a room was picked: the port is
                    // stored, isWaitingPort is cleared and the push-to-talk button is enabled. For
                    // the "all rooms" entry (no "0") the recorder keeps port 40000.
                    if (aplistHexStr.contains("dataPort")) {
                        recordPort = json.optJSONObject("arg")
                                .optInt("dataPort");

                        isWaitingPort = 0;
                        if (enterBtn != null) {
                            enterBtn.setEnabled(true);
                        }
                        if (speakRoom != null && (speakRoom == null || speakRoom.getNo().equals("0"))) {
                            recorderUtils.port = 40000;
                        } else if (recorderUtils != null) {
                            recorderUtils.port = recordPort;
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (aplistHexStr.contains("talk.info")) { // 设置进入对讲, 设置接收对讲报告
                JSONObject json;
                try {
                    json = new JSONObject(aplistHexStr);
                    if (aplistHexStr.contains("talkTag")) {
                        if (aplistHexStr.contains("notify")) {
                            String talkTag = json.getJSONObject("arg").getString("talkTag");
                            // Only a notify whose talkTag matches the one CommandUtils sent is
                            // acted on. State 0 closes the intercom dialog and stops any
                            // recording; other states are ignored.
                            if (talkTag.equalsIgnoreCase(CommandUtils.talkTag)) {
                                int state = json.getJSONObject("arg").getInt("state");
                                if (state == 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (voiceSearchDialog != null) {
                                                voiceSearchDialog.dismiss();
                                            }

                                            if ((recorderUtils != null) && (recorderUtils.recording)) {
                                                recorderUtils.stopRecord();
                                            }
                                        }
                                    });
                                    break;
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }    
	            break;

            case 168:
                String volume = (String) msg.obj;
                // The value arrives as text and is divided by 10 here and again in updateVolumn;
                // for example "45" gives 4.5 here and 0.45 there, which picks the mid icon.
                double vol = Double.valueOf(volume) / 10; // 分贝算法转换
                updateVolumn(vol);
                break;
            case ACTION_UPDATE_VERSION:
                showUpdateDialog();
                break;
			default:
				break;
			}
		}
	};

	private void checkVersion() {
		// 没有在下载时才检查新版本
		Log.i(TAG, "isDownloading: " + application.isDownloading);
		if (application.isDownloading == 0) {
			// application.isDownloading must be 0 for a check to start.
			new VersionCheckAsyncTask(this, mHandler).execute("");
		}
	}

	/**
	 * 1 while a talk session waits for the host's dataPort reply; set to 1 in talkAll and after a
	 * room is picked, cleared by the talk.set case.
	 */
	private int isWaitingPort;

	/**
	 * Last dataPort reported by a talk.set reply; copied into recorderUtils.port unless the chosen
	 * room is the "all rooms" entry.
	 */
	private int recordPort;

	public void showMusicZoneFragment() {
		// Tab icons and the bottom bars are switched before the transaction so the UI matches
		// isShowMusicZone at once.
		isShowMusicZone = 0;
		mIvSetting.setImageResource(R.drawable.music_zone_setting);
		mIvMusicZone.setImageResource(R.drawable.music_zone_icon_press);
		mRlTab.setVisibility(View.VISIBLE);
		mRlTab2.setVisibility(View.VISIBLE);
		mIvVoiceAi.setVisibility(View.VISIBLE);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTransaction.setCustomAnimations(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
		if (mSettingFragment != null) {
			fragmentTransaction.hide(mSettingFragment);
		}
		// The music fragment is created and added once, then only shown or hidden, so its state
		// survives tab switches.
		if (mMusicZoneFragment == null) {
			mMusicZoneFragment = new MusicZoneFragment();
			mMusicZoneFragment.setDevicesSurFace(new MusicZoneFragment.DevicesSurFace() {
				@Override
				public void showDeviceListOpt() { // 设备列表有设备所有操作按钮显示
					// The fragment reports whether it has devices. Bars are shown back only while
					// the music tab is active, so a report arriving on the settings tab does not
					// reveal them.
					if (isShowMusicZone == 0 ){
						mRlTab.setVisibility(View.VISIBLE);
						mRlTab2.setVisibility(View.VISIBLE);
						mIvVoiceAi.setVisibility(View.VISIBLE);
					}

				}

				@Override
				public void showNoDeviceListOpt() { // 设备列表无设备所有操作按钮不显示
					mRlTab.setVisibility(View.GONE);
					mRlTab2.setVisibility(View.GONE);
					mIvVoiceAi.setVisibility(View.GONE);
				}
			});
			fragmentTransaction.add(R.id.framelayout, mMusicZoneFragment);
		} else {
			fragmentTransaction.show(mMusicZoneFragment);
		}

		// commitAllowingStateLoss is used because this can also run from a back-key press or
		// fragment callback after the state may already be saved; it does not throw in that case.
		fragmentTransaction.commitAllowingStateLoss();
	}

	public void showFullControlDialog() {
		// A new bottom sheet is inflated on every call. Its power, talk and dismiss controls are
		// routed to this activity's onClick by view id.
		mFullControlFragment = new BottomUpFragment();
		View view = LayoutInflater.from(this).inflate(R.layout.fragment_full_control, null);
		mFullControlFragment.setContentView(view);
		mFullControlFragment.setHeightWrapContent(true);
		mIvDismissFullControl = (ImageView) view.findViewById(R.id.iv_dismiss_full_control);
		mFlOnAllControl = (FrameLayout) view.findViewById(R.id.fl_on_all_control);
		mFlOffAllControl = (FrameLayout) view.findViewById(R.id.fl_off_all_control);
		mFlCallAllControl = (FrameLayout) view.findViewById(R.id.fl_call_all_control);
		mIvDismissFullControl.setOnClickListener(this);
		mFlOnAllControl.setOnClickListener(this);
		mFlOffAllControl.setOnClickListener(this);
		mFlCallAllControl.setOnClickListener(this);

		partySetVolumeSeekbar = (SeekBar) view.findViewById(R.id.party_sb_set_volume);
		tvVolumeParty = (TextView) view.findViewById(R.id.tv_party_volume);
		// The volume bar runs from 0 to 31 and starts at 0 each time, not at any host's current
		// volume.
		partySetVolumeSeekbar.setMax(31);
		partySetVolumeSeekbar.setProgress(0);
		tvVolumeParty.setText("0");
		partySetVolumeSeekbar.setOnSeekBarChangeListener(new SeekBarChangeListener());

		mFullControlFragment.show(getSupportFragmentManager(), "fullControlFragment");
	}

	private class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Volume goes out only when the finger lifts, to every zone whose host is online. The
			// source part of the address is 0.
			try {
				tvVolumeParty.setText(seekBar.getProgress()+"");
				for(MusicZoneInfo musicZoneInfo : application.musicZoneInfos) {
					if (musicZoneInfo.getHost().hostOnline()) {
						String address = ProtocolUtils.setAddress(0,
								Integer.valueOf(musicZoneInfo.getChannelId())); // 音源默认为0
						// Hosts on the JSON protocol get the bar value times 8, so the maximum 31
						// becomes 248; other hosts get the raw 0 to 31 value. A failure on one
						// zone goes to the single catch and stops the zones after it.
						if (MusicUtils.userJsonProtocol(musicZoneInfo.getHost())) {
							CommandUtils.setPlayerVolume(musicZoneInfo.getHost().getHostIp(), musicZoneInfo.getHost().getHostPort(), address, seekBar.getProgress() * 8,musicZoneInfo.getHost());
						}else {
							ProtocolUtils.sendVolumMsg(musicZoneInfo.getHost().getHostIp(), musicZoneInfo.getHost().getHostPort(), address, seekBar.getProgress(),musicZoneInfo.getHost());
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void showSettingFragment() {
		// Hides the bottom bars and the voice button while settings is shown;
		// showMusicZoneFragment brings them back.
		isShowMusicZone = 1;
		mIvSetting.setImageResource(R.drawable.music_zone_setting_press);
		mIvMusicZone.setImageResource(R.drawable.music_zone_icon);
		mRlTab.setVisibility(View.GONE);
		mRlTab2.setVisibility(View.GONE);
		mIvVoiceAi.setVisibility(View.GONE);
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		fragmentTransaction.setCustomAnimations(R.anim.base_slide_right_in, R.anim.slide_out_left);
		if (mMusicZoneFragment != null) {
			fragmentTransaction.hide(mMusicZoneFragment);
		}
		// Like the music fragment, settings is added once and then only shown or hidden.
		if (mSettingFragment == null) {
			mSettingFragment = new SettingFragment();
			fragmentTransaction.add(R.id.framelayout, mSettingFragment);
		} else {
			fragmentTransaction.show(mSettingFragment);
		}

		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		// One listener serves the tab bar, the full-control sheet, the intercom dialog and the
		// Wi-Fi dialog. The dialog ids only fire once those dialogs have been built, which sets
		// the fields used here.
		switch (v.getId()) {
		case R.id.fl_call_all_control:
				methodRequiresAudioPermission(1);
			break;
		case R.id.fl_off_all_control:
			closeAllChannel();

			break;
		case R.id.fl_on_all_control:
			openAllChannel();
			break;
		case R.id.iv_dismiss_full_control:
			if (mFullControlFragment != null) {
				mFullControlFragment.dismiss();
			}
			break;
		// The music-zone tab opens the full-control sheet; moving back from settings to the music
		// tab happens through the back key.
		case R.id.ll_music_zone:
			showFullControlDialog();
			break;
		case R.id.ll_setting:
			showSettingFragment();
			break;
		case R.id.iv_voice_ai:
			methodRequiresAudioPermission(2);
			break;

		case R.id.speak_close:
			// Closing the intercom dismisses the dialog first, then stops recording and tells the
			// host to end the session.
			voiceSearchDialog.dismiss();
			cancelVoiceSearchDialog();
			break;
		case R.id.wifi_set_enter:
			wifiSetDialog.dismiss();
			change2WifiSetActivity();
			break;
		case R.id.wifi_set_cancel:
			wifiSetDialog.dismiss();
			break;
		default:
			break;
		}
	}

	private void methodRequiresAudioPermission(int type){
		// Type 1 starts the talk-to-all flow and type 2 opens the voice assistant sheet. Without
		// RECORD_AUDIO only the request is made; its answer comes back in
		// onRequestPermissionsResult under code 200 and the action is not started there.
		String[] perms = {Manifest.permission.RECORD_AUDIO};
		if (EasyPermissions.hasPermissions(this, perms)) {
			Log.d("HomeActivity", "methodRequiresAudioPermission: "+true);
			if (type == 1){
				talkAll();
			}else {
				showAIUIFragment();
			}
			// Already have permission, do the thing
		} else {// Permission denied, request it
			Log.d("HomeActivity", "methodRequiresAudioPermission: "+false);
			ActivityCompat.requestPermissions(this, perms, 200);
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		String[] PERMISSIONS_STORAGE = {
				"android.permission.RECORD_AUDIO"
				};
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			switch (requestCode) {
				case 200:// 请求麦克风回调
					// PERMISSIONS_STORAGE has one entry, so only the first grant result is
					// checked. A denial opens a dialog that leads to this app's settings page.
					for (int i = 0; i < PERMISSIONS_STORAGE.length && i < grantResults.length; i++) {
						if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							showAskDialog("请求麦克风权限",
									"没有麦克风权限将无法正常使用语音控制/语音对讲功能",
									"去设置", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											Intent intent = new Intent();
											intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
											intent.setData(Uri.fromParts("package", getPackageName(), null));
											startActivityForResult(intent, 200);
											dialog.dismiss();
										}
									},
									"取消", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
										}
									});
							break;
						}

					}
					break;
				default:
					break;
			}
		}
	}

	private void showAIUIFragment() {
		AIUIFragment aiuiFragment = new AIUIFragment();
		aiuiFragment.show(getSupportFragmentManager(), "aiuiFragment");
		// Clears the voice-control statics so the new assistant sheet starts with no room, zone or
		// host chosen.
		IxredorVoiceUtils.curRoom = null;
		IxredorVoiceUtils.setMusicZoneInfo(null);
		IxredorVoiceUtils.setSearchHostInfo(null);
	}

	private void closeAllChannel(){
		// Sends power 0 to every known zone, online or not. The address comes from the host's
		// iphoneId and the channel index, and a channel id that is not a number makes parseInt
		// throw.
		for (MusicZoneInfo musicZone: application.musicZoneInfos){
			String channelId = musicZone.getChannelId();
			SearchHostInfo host = musicZone.getHost();

			int model = host.getIphoneId();
			int power = 0;
			String address = CommandUtils.setAddress(model, Integer.parseInt(channelId));
			MusicUtils.changeChannelPower(host.getHostIp(), host.getHostPort(), address, power, host);
		}
	}
	private void openAllChannel(){
		// Same walk as closeAllChannel, with power 1.
		for (MusicZoneInfo musicZone: application.musicZoneInfos){
			String channelId = musicZone.getChannelId();
			SearchHostInfo host = musicZone.getHost();

			int model = host.getIphoneId();
			int power = 1;
			String address = CommandUtils.setAddress(model, Integer.parseInt(channelId));
			MusicUtils.changeChannelPower(host.getHostIp(), host.getHostPort(), address, power, host);
		}
	}


	protected void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.version_update));
		builder.setMessage(getResources().getString(
				R.string.has_new_version_need_update));
		builder.setPositiveButton(getResources().getString(R.string.enter),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The file name has a millisecond timestamp in front, so each download
						// writes a new file instead of overwriting the last one.
						downloadApk(getString(R.string.url_apk), System.currentTimeMillis() + "_ixredor.apk",1);
					}
				});
		builder.setNegativeButton(
				getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * 下载并安装APK
	 * @param url 下载地址
	 * @param fileName 缓存文件名
	 * @param type 1 版本更新升级，2 下载中控App
	 */
	public void downloadApk(String url, String fileName,int type) {
		// The progress dialog is set up in onBefore, not here, and stays non-cancelable until
		// onError or onResponse dismisses it.
		ProgressDialog pd = new ProgressDialog(this);
		// The file is written to Utils.getStorage() under fileName; inProgress reports a 0 to 1
		// fraction and onResponse gets the finished file.
		OkHttpUtils.get().url(url).build().execute(new FileCallBack(Utils.getStorage().getAbsolutePath(), fileName) {
			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
				pd.setMax(100);
				pd.setIcon(R.drawable.icon);
				if (type == 1) {
					pd.setTitle("更新升级");
				} else if (type == 2) {
					pd.setTitle("正在下载悠达智能");
				}
				pd.setCancelable(false);
				pd.show();
			}

			@Override
			public void inProgress(float progress, long total, int id) {
				super.inProgress(progress, total, id);
				// A fraction of 0.37 shows "37%" and sets the secondary progress to 37 out of the
				// max of 100.
				pd.setMessage("正在下载 " + (int) (progress*100) + "%");
				pd.setSecondaryProgress((int) (progress*100));
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				Log.e(TAG, "onError :" + e.getMessage());
				pd.dismiss();
			}

			@Override
			public void onResponse(File file, int id) {
				pd.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					// 如果在Android7.0以上,使用FileProvider获取Uri
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					// 参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
					Uri apkUri = FileProvider.getUriForFile(HomeActivity.this, "cn.ixredor.remotecontrol.fileprovider", file.getAbsoluteFile());
					intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
				} else {
					intent.setDataAndType(Uri.fromFile(file.getAbsoluteFile()), "application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				startActivity(intent);
				// For an app update (type 1) the process is killed right after the installer is
				// launched; downloads of type 2 leave the app running.
				if (type == 1){
					Process.killProcess(Process.myPid());
				}
			}
		});
	}


	private void wifiSetDialog() {
		// The dialog must be shown before getWindow().setContentView, and the buttons are looked
		// up in that window afterwards. Its enter and cancel buttons are handled in onClick by id.
		wifiSetDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.wifi_set_music_zone, null);
		wifiSetDialog.setView(view);
		wifiSetDialog.show();
		Window window = wifiSetDialog.getWindow();
		window.setContentView(R.layout.wifi_set_music_zone);

		wifiSetEnterBtn = (Button) window.findViewById(R.id.wifi_set_enter);
		wifiSetCancelBtn = (Button) window.findViewById(R.id.wifi_set_cancel);
		wifiSetEnterBtn.setOnClickListener(this);
		wifiSetCancelBtn.setOnClickListener(this);
	}


	private void change2WifiSetActivity() {
		// Passes the host IP and host recorded in ACTION_HOST_ADD, with from=1 so WifiSetActivity
		// can tell where it was opened from.
		Intent intent = new Intent(this, WifiSetActivity.class);
		intent.putExtra("hostIp", ipT3);
		intent.putExtra("host", wifiHost);
		intent.putExtra("from", 1);
		startActivity(intent);
	}

	private String phoneIp;
	private Thread record;
	private BaseTranMode searchhost;
	private SearchHostInfo mAllHost;
	/**
	 * socket, getChannelStatusMode and timeTask are shared fields that every status query
	 * overwrites; each query builds fresh values before sending.
	 */
	private DatagramSocket socket;
	private BaseTranMode getChannelStatusMode;
	private List<ExpansionField> fields;
	private IxredorTimeTask timeTask;

	private AlertDialog wifiSetDialog;
	private Button wifiSetEnterBtn;
	private Button wifiSetCancelBtn;

	// 检测绑定设备是否可添加
	private void checkBindOrShareHost(JSONArray deviceList, boolean share)
			throws JSONException {
		// Each device's UUID is brought to one form before it is looked up in hostList. Only
		// devices that are online and already found by the local search get a share flag, zone
		// entries and, when the host reports online, status, names and system info.
		if (deviceList.length() > 0) {
			for (int i = 0; i < (deviceList.length()); i++) {
				BindDevice bindDevice = new BindDevice();
				String uid = deviceList.getJSONObject(i).getString("uuid");
				// d.180601467
				try {
					// After the "d." prefix, IDs of 13 to 15 characters are zero-padded on the
					// left to 16. For example, a 14-character ID gets two zeros. "d.180601467" has
					// 9 characters and is left alone, as is anything of 16 or more.
					String subUid = uid.substring(2);
					int length = subUid.length();

					if (length < 16 && length > 12) {
						int subI = 16 - length;
						for (int i1 = 0; i1 < subI; i1++) {
							subUid = "0" + subUid;
						}
						uid = "d." + subUid;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				bindDevice.setUuid(uid);
				// getBoolean throws JSONException when "online" is missing; the exception leaves
				// this method and is caught by the ACTION_REFRESH case.
				if (deviceList.getJSONObject(i).getBoolean("online")) {
					bindDevice.setOnline(1);
				} else {
					bindDevice.setOnline(0);
				}


				// findHostWithUid compares exactly, so a case difference between the padded UUID
				// and the stored one means no match.
				SearchHostInfo hostInfo = findHostWithUid(bindDevice.getUuid());


				if (hostInfo != null
						&& bindDevice.getOnline() == 1) {
					hostInfo.setShare(share);
					getChannelOfHost(hostInfo);
					if (hostInfo.hostOnline()) {
						// 获取状态
						getAllChannelStatusOfAllHost(hostInfo);
						if (Utils.isYHost(hostInfo.getHostType())) {
							getAllChannelName(hostInfo);
						}

						CommandUtils.getSystemInfo(hostInfo.getHostIp(), CommConst.SERVER_PORT, hostInfo);
					}
				}
			}
		}

	}

	private void getAllChannelStatusOfAllHost(SearchHostInfo mSearchHostInfo) { // 多房间
		// For JSON-protocol hosts, one query per channel is posted, all with the same 50 ms delay,
		// so they run back to back rather than spread out. Hosts of type 60 or 63 send every query
		// to address "0F" instead of the per-channel address.
		if (MusicUtils.userJsonProtocol(mSearchHostInfo)) {
			int cloudChannelNum = mSearchHostInfo.getChannelNum();
			for (int i = 0; i < cloudChannelNum; i++) { // 统一延迟50ms发送查询命令
				final  int finaI = i;
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						String address = CommandUtils.setAddress(mSearchHostInfo.getIphoneId(), finaI);
						if ("60".equalsIgnoreCase(mSearchHostInfo.getHostType()) || "63".equalsIgnoreCase(mSearchHostInfo.getHostType())) {
							CommandUtils.getChannelInfo("0F", mSearchHostInfo.getHostIp(), mSearchHostInfo.getHostPort(), mSearchHostInfo);
						}else {
							CommandUtils.getChannelInfo(address, mSearchHostInfo.getHostIp(), mSearchHostInfo.getHostPort(), mSearchHostInfo);
						}
					}
				}, 50); // 延时50ms
			}
		}else {
			// For other hosts a single task runs after 50 ms. Type 55 and the second net-host
			// family send one status query to the host's own address; the rest go to
			// getChannelStatus.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					if ("55".equals(mSearchHostInfo.getHostType()) || Utils.isNetHost2(mSearchHostInfo.getHostType())) {
						fields = new ArrayList<>();
						fields.add(new ExpansionField("Word1", 2, "00"));
						fields.add(new ExpansionField("Word2", 2, "00"));
						String address = mSearchHostInfo.getAddress();
						getChannelStatusMode = new GetChannelStatusModel(address,
								fields);
						socket = IxredorSocket.getInstance().getSocket();

						try {
							timeTask = new IxredorTimeTask(socket,
									mSearchHostInfo.getHostIp(), mSearchHostInfo.getHostPort(), null);
							timeTask.sendMessage(
									getChannelStatusMode.getTranMessage(), mSearchHostInfo);
						} catch (Exception e) {
							Log.d("HomeActivity", "e: " + e.toString());
						}
					}else {
						getChannelStatus(mSearchHostInfo);
					}
				}
			}, 50); // 延时50ms
		}
	}

	private void getChannelStatus(SearchHostInfo mSearchHostInfo) {// 多房间
		// new Handler() binds to the calling thread's looper, so callers must be on a looper
		// thread; here they are handler or receiver callbacks on the main thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				String word1 = "00";
				String word2 = "00";
				int wordLength = 2;

				List<ExpansionField> EF = new ArrayList<>();
				EF.add(new ExpansionField("Word1", wordLength, word1));
				EF.add(new ExpansionField("Word2", wordLength, word2));

				// Non-Y hosts get one query per channel index from 0 to getChannelNum()-1, each
				// sent to CommConst.SERVER_PORT and not the host's own port.
				if (!Utils.isYHost(mSearchHostInfo.getHostType())) {
					int cloudChannelNum = mSearchHostInfo.getChannelNum();
					int cloudChannelModel = mSearchHostInfo.getIphoneId();
					for (int i = 0; i < cloudChannelNum; i++) {
						String address = CommandUtils.setAddress(cloudChannelModel, i);
						getChannelStatusMode = new GetChannelStatusModel(address, EF);
						socket = IxredorSocket.getInstance().getSocket();

						try {
							timeTask = new IxredorTimeTask(socket, mSearchHostInfo.getHostIp(), CommConst.SERVER_PORT, null);
							timeTask.sendMessage(getChannelStatusMode.getTranMessage(), mSearchHostInfo);
						} catch (Exception e) {
							Log.d("HomeActivity", "e: " + e.toString());
						}
					}
				} else { // Y系列主机用"FF"查询所有通道状态
					// A Y-series host answers for all channels at once when asked at address "FF".
					getChannelStatusMode = new GetChannelStatusModel("FF", EF);
					socket = IxredorSocket.getInstance().getSocket();

					try {
						timeTask = new IxredorTimeTask(socket, mSearchHostInfo.getHostIp(), CommConst.SERVER_PORT, null);
						timeTask.sendMessage(getChannelStatusMode.getTranMessage(), mSearchHostInfo);
					} catch (Exception e) {
						Log.d("HomeActivity", "e: " + e.toString());
					}
				}
			}
		}, 50); //延时50ms
	}

	private void getAllChannelName(SearchHostInfo info) {
		// Sets up CommandUtils with the shared socket field and address "00", then asks for the
		// names starting at channel 0.
		CommandUtils.setSocketInfo(socket, application, "00", info.getHostIp(), info.getHostPort());
		CommandUtils.getChannelName(0, info.getHostIp(), info.getHostPort(), info);
	}

	/**
	 * LAN hosts (isLan 1) are matched by IP and remote hosts (isLan 0) by UUID,
	 * case-insensitively. Any other isLan value and a null host both give false.
	 */
	private synchronized boolean isGetChannelInfo(SearchHostInfo info) {
		if (info == null) {
			return false;
		}
		for (MusicZoneInfo musicZoneInfo : application.musicZoneInfos) {
			if (musicZoneInfo != null) {
				if (info.getIsLan() == 1) {
					if (info.getHostIp().equalsIgnoreCase(
							musicZoneInfo.getHost().getHostIp())) {
						return true;
					}
				} else if (info.getIsLan() == 0) {
					if (info.getUuid().equalsIgnoreCase(
							musicZoneInfo.getHost().getUuid())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 根据UUID寻找机器，找到返回机器信息不为空，否则返回null
	 *
	 * @param uid
	 *            要寻找机器的UUID
	 * @return 机器信息
	 */
	private SearchHostInfo findHostWithUid(String uid) {
		// Exact, case-sensitive comparison over hostList in order; a null uid or no match gives
		// null.
		for (int i = 0; i < application.hostList.size(); i++) {

			if (uid != null
					&& uid.equals(application.hostList.get(i).getUuid())) {
				return application.hostList.get(i);
			}
		}
		return null;
	}

	/**
	 * 获取机器上所有房间的信息
	 */
	private void getChannelOfHost(SearchHostInfo info) {
		// One zone is built per channel index from 0 to getChannelNum()-1; a count of 0 builds
		// nothing.
		int channelNum = info.getChannelNum();


		for (int i = 0; i < channelNum; i++) {
			// 创建实体
			MusicZoneInfo musicZoneInfo = new MusicZoneInfo();
			// 设置房间id和no
			musicZoneInfo.setChannelId(String.valueOf(i));
			musicZoneInfo.setNo(info.getNo());
			musicZoneInfo.setModel(info.getIphoneId());
			musicZoneInfo.setHostIP(info.getHostIp());
			musicZoneInfo.setHostPort(info.getHostPort());

			musicZoneInfo.setHost(info);

			// Saved names and icons are keyed by the host's no, the channel index and a suffix;
			// for example no "d.123" and channel 0 give "d.1230name" and "d.1230icon".
			String uuid = info.getNo();
			String name = MusicZoneUtils.getName(HomeActivity.this, uuid
					+ i + "name");
			String imgId = MusicZoneUtils.getName(HomeActivity.this, uuid
					+ i + "icon");
			int id = 0;
			if (imgId != null) {
				// A stored icon id must be numeric text, or Integer.valueOf throws; a missing one
				// leaves the id at 0.
				id = Integer.valueOf(imgId);
			}

			musicZoneInfo.setUpdateMusicZoneName(getString(R.string.music_zone_one) + (i + 1));

			musicZoneInfo.setImgId(id);

			if (name != null) {
				musicZoneInfo.setMusicZoneName(name);
			} else {
				musicZoneInfo.setMusicZoneName(getString(R.string.music_zone_one) + (i + 1));
			}

			// 这是在查找上下文中是否存在已有设备
			MusicZoneInfo tempMusicZoneInfo = findMusicZoneWithInfo(musicZoneInfo);
			// findMusicZoneWithInfo matches no case-insensitively and channel numerically. A match
			// passes its power state to the new entry, keeping an on/off setting across a repeated
			// search.
			if (tempMusicZoneInfo != null) {
				musicZoneInfo.setIsPowerOn(tempMusicZoneInfo.getIsPowerOn());// 把上一次设置的状态给新设备
			} else {
				musicZoneInfo.setIsPowerOn(musicZoneInfo.getIsPowerOn());// 把默认状态给新设备
			}

			boolean isInContext = false;
			// This match uses exact string equality on both no and channel id. A match only
			// refreshes the existing entry's host, address, port, model and icon, keeping its own
			// name and power state; the newly built object is dropped.
			for (int j = 0; j < application.musicZoneInfos.size(); j++) {
				// uuid和channel一样
				if (musicZoneInfo.getNo().equals(application.musicZoneInfos.get(j)
						.getNo())
						&& musicZoneInfo.getChannelId()
						.equals(application.musicZoneInfos.get(j)
								.getChannelId())) {// 一样说明替换
					isInContext = true;
					application.musicZoneInfos.get(j).setHost(info);
					application.musicZoneInfos.get(j).setHostIP(info.getHostIp());
					application.musicZoneInfos.get(j).setHostPort(info.getHostPort());
					application.musicZoneInfos.get(j).setModel(info.getIphoneId());
					application.musicZoneInfos.get(j).setImgId(id);
					Log.d("HomeActivity", "application.musicZoneInfos: set..." + musicZoneInfo.getMusicZoneName()+"---"+application.musicZoneInfos.get(j).getMusicZoneName()+"---"+application.musicZoneInfos.get(j));
					break;
				}
			}

			// New zones are appended to the shared list and MUSICINFO_CHANGE is broadcast so
			// listeners can reload; updated zones send no broadcast.
			if (!isInContext) {
				Log.d("HomeActivity", "application.musicZoneInfos: add..." + musicZoneInfo.getMusicZoneName()+"---"+musicZoneInfo);
				application.musicZoneInfos.add(musicZoneInfo);
				Intent roomActionIntent = new Intent();
				roomActionIntent.setAction(Constant.MUSICINFO_CHANGE);
				sendBroadcast(roomActionIntent);
			}

		}
	}

	private MusicZoneInfo findMusicZoneWithInfo(MusicZoneInfo info) {

		for (int i = 0; i < application.musicZoneInfos.size(); i++) {

			// parseInt throws on a channel id that is not a number, and the exception leaves this
			// method.
			if (info.getNo().equalsIgnoreCase(
					application.musicZoneInfos.get(i).getNo())
					&& Integer.parseInt(info.getChannelId()) == Integer
					.parseInt(application.musicZoneInfos.get(i)
							.getChannelId())) {
				// 一样说明替换
				return application.musicZoneInfos.get(i);
			}
		}

		return null;
	}

	/**
	 * Called after a connectivity change; both stored fields must exist, and the result comes back
	 * as TCP_USER_LOGIN_RECEIVER.
	 */
	private void autoLogin() {
		// 自动登录
		SharedPreferences pref = HomeActivity.this.getSharedPreferences("IXREDOR",
				Context.MODE_PRIVATE);

		if (pref.getString("user", null) != null
				&& pref.getString("password", null) != null) {
			CommandUtils.loginWithUserName(pref.getString("user", null),
					pref.getString("password", null));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back on the music tab goes to the double-press exit; on settings it returns to the music
		// tab. Returning true stops the default back handling in both cases.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (isShowMusicZone == 0) {// 音乐页面
					exit();
				} else {// 设置页面
					showMusicZoneFragment();
				}
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	private void exit() {
		// The first press sets isExit and posts message 0 two seconds later to clear it; a second
		// press inside that window finishes the activity.
		if (!isExit) {
			isExit = true;
			ToastUtils.showToast("再按一次退出程序");
			mHandler.sendEmptyMessageDelayed(0, 2000);// 2秒恢复原始
		} else {
			finish();
		}
	}

	private AlertDialog voiceSearchDialog;
	private Button cancelBtn;
	private Button enterBtn;

	/**
	 * Created once in talkAll with the broadcast IP; its ip and port are then changed for each
	 * chosen room, and the intercom code returns early while it is null.
	 */
	private AudioRecordUtils recorderUtils;

	private void talkAll() {

		// The network broadcast address becomes the target of a synthetic host of type "56" on
		// port 40000, marked LAN, which stands for "all rooms" in the talk list.
		GetBroadAddress getBroadAddress = new GetBroadAddress();
		getBroadAddress.getIP(this);
		String ip = getBroadAddress.getNetbroadcastaddr();

		mAllHost = new SearchHostInfo();
		mAllHost.setHostIp(ip);
		mAllHost.setHostPort(40000);
		mAllHost.setHostType("56");
		mAllHost.setIsLan(1);
		Boolean isBroadcast = true;

		if (recorderUtils == null) {
			recorderUtils = new AudioRecordUtils(this, mHandler, ip,
					0, 0);
		}

		// Marks that a talk session is being set up, so the push-to-talk button starts disabled
		// until the host reports its dataPort.
		isWaitingPort = 1; // 等待对讲PORT

		showMusicZoneListDialog();

	}

	private void cancelVoiceSearchDialog() {
		// Recording is stopped on the UI thread. The host is told to end the session with a
		// setTalk call whose sixth argument is 0, using port 40000 and the broadcast flag for the
		// "all rooms" entry.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if ((recorderUtils != null) && (recorderUtils.recording)) {
					recorderUtils.stopRecord();
				}
			}
		});
		if (speakRoom != null) {
			Boolean isBroadcast = false;

			if (speakRoom != null) {
				if (speakRoom.getNo().equalsIgnoreCase("0")
						&& speakRoom.getMusicZoneName().equalsIgnoreCase(
						"所有房间")) {

					isBroadcast = true;
					recorderUtils.port = 40000;

				}
				recorderUtils.ip = speakRoom.getHost().getHostIp();
				String address = ProtocolUtils.setAddress(speakRoom.getModel(),
						Integer.valueOf(speakRoom.getChannelId()));
				CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(),
						Integer.parseInt(speakRoom.getChannelId()), address,
						"udp://", 0, CommConst.SAMPLE_RATE_16, isBroadcast, speakRoom.getHost());
			} else {
				showMusicZoneListDialog();// 重新选择听音箱
			}

		}

		// Clearing speakRoom ends the session; the next one starts again from the room list.
		speakRoom = null;
	}

	/**
	 * Rebuilt on each showMusicZoneListDialog call; dialog row i maps to element i.
	 */
	private ArrayList<MusicZoneInfo> talkMusicZoneList = new ArrayList<>();

	private void showMusicZoneListDialog() {
		talkMusicZoneList.clear();
		// The "all rooms" row is added first, and only when at least one zone exists. Its channel
		// id "40000" is what later gets parsed as the channel number for that entry.
		if (application.musicZoneInfos.size() > 0) {
			MusicZoneInfo allMusicZoneInfo = new MusicZoneInfo();
			allMusicZoneInfo.setNo("0");
			allMusicZoneInfo.setMusicZoneName("所有房间");
			allMusicZoneInfo.setChannelId("40000");
			allMusicZoneInfo.setModel(0);
			allMusicZoneInfo.setHost(mAllHost);
			talkMusicZoneList.add(allMusicZoneInfo);
		}

		for (int i = 0; i < application.musicZoneInfos.size(); i++) {
			String hostType = application.musicZoneInfos.get(i).getHost().getHostType();
			// Only zones whose host type is M7 or Android are offered for intercom.
			if (Utils.isM7Host(hostType) || Utils.isAndroidHost(hostType)) {
				talkMusicZoneList.add(application.musicZoneInfos.get(i));
			}
		}

		String[] MusicZoneStrings = new String[talkMusicZoneList.size()];
		for (int i = 0; i < talkMusicZoneList.size(); i++) {
			MusicZoneStrings[i] = talkMusicZoneList.get(i).getMusicZoneName();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
		builder.setTitle(getResources().getString(R.string.pleaseclickselect));
		builder.setItems(MusicZoneStrings,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Tapping a row sends setTalk with sixth argument 1. For the "all rooms"
						// entry it also sets the recorder's port to 40000 and the broadcast flag.
						// It then opens the push-to-talk dialog in the waiting state.
						currentMusicZoneIndex = which;

						speakRoom = talkMusicZoneList.get(currentMusicZoneIndex);

						Boolean isBroadcast = false;

						if (speakRoom.getNo().equalsIgnoreCase("0")
								&& speakRoom.getMusicZoneName()
								.equalsIgnoreCase("所有房间")) {
							isBroadcast = true;
							recorderUtils.port = 40000;
						}
						recorderUtils.ip = speakRoom.getHost().getHostIp();
						String address = ProtocolUtils.setAddress(
								speakRoom.getModel(), Integer.valueOf(speakRoom.getChannelId()));
						CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(), Integer.parseInt(speakRoom.getChannelId()), address, "udp://", 1, CommConst.SAMPLE_RATE_16, isBroadcast, speakRoom.getHost());
						dialog.dismiss();
						HomeActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								// 等待对讲端口
								isWaitingPort = 1;
								showVoiceSearchDialog();
							}
						});
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * The room the current talk session targets. It is set from the list dialog and cleared by
	 * cancelVoiceSearchDialog.
	 */
	private MusicZoneInfo speakRoom;

	/**
	 * The dialog must be shown before setContentView on its window; it is not cancelable, so the
	 * close button is the only way out and always reaches cancelVoiceSearchDialog.
	 */
	private void showVoiceSearchDialog() {
		voiceSearchDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.intercom_dialog, null);
		voiceSearchDialog.setView(view);
		voiceSearchDialog.show();
		voiceSearchDialog.setCancelable(false);
		Window window = voiceSearchDialog.getWindow();
		window.setContentView(R.layout.intercom_dialog);
		enterBtn = (Button) window.findViewById(R.id.speak_press);
		cancelBtn = (Button) window.findViewById(R.id.speak_close);
		speakVolumnImg = (ImageView) window.findViewById(R.id.intercom_volumn);

		cancelBtn.setOnClickListener(this);

		// The button stays disabled until the talk.set reply with a dataPort re-enables it in the
		// ACTION_WIFI_APLIST case.
		if (isWaitingPort == 1) {
			enterBtn.setEnabled(false);
		}

		enterBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				String model = null;
				// Press sends setTalk with sixth argument 2 and starts recording; release, cancel
				// or outside sends 3 after stopping. For remote hosts the release instead uploads
				// the file and sends 1 and then 2.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						enterBtn.setText("松开停止");
						model = ProtocolUtils.setAddress(
								speakRoom.getModel(), Integer.valueOf(speakRoom.getChannelId()));

						// Remote hosts (isLan 0) record to a local file through RecordHelper, and
						// the host is given the FTP path instead of a UDP target.
						if ((speakRoom != null) && (speakRoom.getHost().getIsLan() == 0)) {// 远程: 录音后通过ftp发送
							boolean isRemoteBroadcast = speakRoom.getNo().equalsIgnoreCase("0")
									&& speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间");
							CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(), Integer.parseInt(speakRoom.getChannelId()), model, FtpHelper.ftpFilePath, 2, CommConst.SAMPLE_RATE_16, isRemoteBroadcast, speakRoom.getHost());
							mRecordHelper = new RecordHelper();
							mRecordHelper.start();
						} else {
							if (speakRoom == null) {
								recorderUtils.ip = peerIp;
								CommandUtils.setTalk(0, peerIp, peerId, model, "udp://",
										2, CommConst.SAMPLE_RATE_16, false, speakRoom.getHost());
							} else {
								boolean isBroadcast = false;
								if (speakRoom.getNo().equalsIgnoreCase("0")
										&& speakRoom.getMusicZoneName()
										.equalsIgnoreCase("所有房间")) {
									isBroadcast = true;
									recorderUtils.port = 40000;
								}
								// LAN rooms point the recorder at the host's IP, which the UDP
								// recorder then uses, and recording starts on the UI thread.
								recorderUtils.ip = speakRoom.getHost().getHostIp();
								CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(), Integer.parseInt(speakRoom.getChannelId()), model, "udp://", 2, CommConst.SAMPLE_RATE_16, isBroadcast, speakRoom.getHost());
							}

							HomeActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									recorderUtils.startRecord();
								}
							});
						}
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_OUTSIDE: {
						enterBtn.setText("按住说话");
						// For a remote room, stopping the helper finalises the file, which is
						// uploaded on a new thread because FTP is blocking network work.
						if (speakRoom != null && speakRoom.getHost().getIsLan() == 0) {// 远程: 停止录音并上传
							String address = ProtocolUtils.setAddress(speakRoom.getModel(), Integer.valueOf(speakRoom.getChannelId()));
							if (mRecordHelper != null){
								mRecordHelper.stop();
								// room and address are captured as locals so the upload thread
								// keeps using this session's room even if speakRoom is cleared
								// meanwhile.
								final MusicZoneInfo room = speakRoom;
								new Thread(new Runnable() {
									@Override
									public void run() {
										FtpHelper ftpHelper = null;
										try {
											ftpHelper = new FtpHelper();
											ftpHelper.openConnect();
											if (ftpHelper.isConnect()) {
												boolean isSuccess = ftpHelper.uploadFile(FtpHelper.ftpRemoteName,FtpHelper.loaclFileName);
												if (isSuccess) {
													ftpHelper.closeConnect();
													boolean isBroadcast = false;
													if (room.getNo().equalsIgnoreCase("0") && room.getMusicZoneName().equalsIgnoreCase("所有房间")){
														isBroadcast = true;
													}
													// After a successful upload the host gets setTalk
													// with sixth argument 1 and, a second later on
													// mHandler, 2 with the same path. A failed upload
													// shows a toast on the UI thread instead.
													CommandUtils.setTalk(0, room.getHost().getHostIp(), Integer.parseInt(room.getChannelId()), address, FtpHelper.ftpFilePath,
															1, CommConst.SAMPLE_RATE_16, isBroadcast, room.getHost());

													final boolean finalIsBroadcast = isBroadcast;
													final SearchHostInfo host = room.getHost();
													mHandler.postDelayed(new Runnable() {
														@Override
														public void run() {
															Log.d("HomeActivity", "run: 开始播放"+room+"---"+room.getHost());
															CommandUtils.setTalk(0, room.getHost().getHostIp(), Integer.parseInt(room.getChannelId()),
																	address, FtpHelper.ftpFilePath, 2, CommConst.SAMPLE_RATE_16, finalIsBroadcast, host);
														}
													}, 1000);
												} else {
													ftpHelper.closeConnect();
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															ToastUtils.showToast("发送失败");
														}
													});
												}
											}
										} catch (IOException e) {
											e.printStackTrace();
											if (ftpHelper != null) {
												try {
													ftpHelper.closeConnect();
												} catch (Exception ignored) {
												}
											}
										}
									}
								}).start();
							}
						} else {
							// LAN release: recording stops on the UI thread, then setTalk with
							// sixth argument 3 goes to the same target chosen at press time.
							HomeActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if ((recorderUtils != null) && (recorderUtils.recording)) {
										recorderUtils.stopRecord();
									}
								}
							});

							if (speakRoom != null) {

								Boolean isBroadcast = false;
								if (speakRoom != null) {

									if (speakRoom.getNo().equalsIgnoreCase("0")
											&& speakRoom.getMusicZoneName()
											.equalsIgnoreCase("所有房间")) {

										isBroadcast = true;
										recorderUtils.port = 40000;

									}
									recorderUtils.ip = speakRoom.getHost().getHostIp();
									String address = ProtocolUtils.setAddress(
											speakRoom.getModel(), Integer.valueOf(speakRoom.getChannelId()));
									CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(),
											Integer.parseInt(speakRoom.getChannelId()), address,
											"udp://", 3, CommConst.SAMPLE_RATE_16, isBroadcast, speakRoom.getHost());
								}
							}

						}
					}
						break;
				}
				return true;
			}
		});
	}


	private void updateVolumn(double decibel) {
		// Maps a 0 to 1 level to four icons: below 0.1 little, 0.1 to under 0.3 small, 0.3 to
		// under 0.6 mid, 0.6 and up big. speakVolumnImg exists only once the intercom dialog has
		// been built.
		double VOLUMN_RATIO = 0.1;

		double volumn = decibel / 10;

		if (volumn < VOLUMN_RATIO) {
			speakVolumnImg.setImageResource(R.drawable.little);
		}

		if (volumn >= VOLUMN_RATIO && volumn < 0.3) {
			speakVolumnImg.setImageResource(R.drawable.small);
		} else if (volumn >= 0.3 && volumn < 0.6) {
			speakVolumnImg.setImageResource(R.drawable.mid);
		} else if (volumn >= 0.6) {
			speakVolumnImg.setImageResource(R.drawable.big);
		}
	}

	private ImageView speakVolumnImg;

	/**
	 * Runs on the main thread. Most actions are passed to mHandler as Messages; connectivity
	 * changes, login replies and the other-app prompt are handled here directly.
	 */
	private class SearchHostReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d("HomeActivity", "onReceive: " + action);
			if (Constant.SEARCH_HOST_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				// The host arrives as a Parcelable under "searchHostInfo" and becomes an
				// ACTION_HOST_ADD message.
				SearchHostInfo info = bundle.getParcelable("searchHostInfo");
				Message message = mHandler.obtainMessage(ACTION_HOST_ADD);
				message.obj = info;
				mHandler.sendMessage(message);
			} else if ("android.net.conn.CONNECTIVITY_CHANGE".equalsIgnoreCase(action)) {
				Log.d("HomeActivity",": " + action);

				// A network change starts a new host search, marks the user logged out and logs in
				// again with the stored credentials.
				CommandUtils.searchHost();

				application.hasLogined = false;

				autoLogin();
			} else if (Constant.TCP_USER_INFO_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				String data = bundle.getString("data");
				Message message = mHandler.obtainMessage(ACTION_REFRESH);
				message.obj = data;
				mHandler.sendMessage(message);

			} else if (Constant.TCP_USER_SYSTEM_ERROR_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				String data = bundle.getString("data");
				Message message = mHandler.obtainMessage(ACTION_REFRESH);
				message.obj = data;
				mHandler.sendMessage(message);

			} else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				String aplistHexStr;
				Bundle bundle = intent.getExtras();
				// Only bundles carrying both Ip and wifiApList are passed on; the hex payload goes
				// into a JSON wrapper under "msg" with the optional fields beside it.
				if (bundle != null && bundle.containsKey("Ip")) {
					if (bundle != null && bundle.containsKey("wifiApList")) {
						aplistHexStr = bundle.getString("wifiApList");
						try {
							JSONObject aplistJson = new JSONObject();
							aplistJson.put("msg", aplistHexStr);

							if (bundle.containsKey("Ip")) {
								aplistJson.put("Ip", bundle.getString("Ip"));
							}
							
							
							// ChannelId is parsed as hex unless it contains an f or F; for example
							// "0A" becomes 10, while "FF" leaves the key out.
							if (bundle.containsKey("ChannelId")) {
                                if (!bundle.getString("ChannelId")
										.contains("f")
										&& !bundle.getString("ChannelId")
												.contains("F")) {
									aplistJson.put("ChannelId", Integer.parseInt(bundle.getString("ChannelId"), 16));
								}
							}

							if (bundle.containsKey("uuid")) {
								Log.d("HomeActivity", "onReceive: "+bundle.getString("uuid"));
								aplistJson.put("uuid", bundle.getString("uuid"));
							}
							aplistHexStr = aplistJson.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Message message = mHandler
                                .obtainMessage(ACTION_WIFI_APLIST);
                        message.obj = aplistHexStr;
                        mHandler.sendMessage(message);
                    }
                }
            } else if (Constant.TCP_USER_LOGIN_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
				String data = bundle.getString("data");
				JSONObject json;
				try {
					json = new JSONObject(data);
					// A code in the login reply means failure. 250 and 169 get their own messages,
					// any other code shows the server's msg. The stored password is removed and
					// CommandUtils.password is cleared, so autoLogin will not retry it.
					if (json.has("code")) {
						application.hasLogined = false;
						if (json.optInt("code") == 250) {
							ToastUtils.showToast("密码错误或用户不存在");
						} else if (json.optInt("code") == 169) {
							ToastUtils.showToast("无效用户或者未注册");
						} else {
							ToastUtils.showToast("登录失败" + json.getString("msg"));
						}
						SharedPreferences.Editor editor = HomeActivity.this
								.getSharedPreferences("IXREDOR",
										Context.MODE_PRIVATE).edit();
						editor.putString("password", null);
						editor.commit();
						CommandUtils.password = null;
					} else {
						// On success an access token is requested after 3 s unless one is already
						// stored, the retry count for code 249 is reset, and user info is
						// requested at once.
						application.hasLogined = true;

						Handler handlerAccess = new Handler();
						handlerAccess.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (IxredorApplication.EZAccessToken == null) {
									CommandUtils.getAccessToken();
								}
							}
						},3000); // 延时3秒

						tryCount = 0;

						CommandUtils.getUserInfo();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (Constant.TCP_ACCESS_TOKEN_RECEIVER.equals(action)) {
				// The token reply is handled in the ACTION_ACCESS case, which can retry up to
				// twice.
				String data = intent.getExtras().getString("data");
				Message message = mHandler.obtainMessage(ACTION_ACCESS);
				message.obj = data;
				mHandler.sendMessage(message);
			} else if (Constant.SEARCH_ZK_HOST_RECEIVER.equalsIgnoreCase(action)) {
				// askDownloadZK is static and set before the dialog shows, so the prompt appears
				// once per process even if the user declines. It only appears when the companion
				// app is not installed, and accepting downloads it as type 2.
				if (!IxredorApplication.askDownloadZK) {// 避免重复提示
					if (!Utils.isAPKInstall("cn.ixredor.yodarsmart")) {
						IxredorApplication.askDownloadZK = true;
						showAskDialog("发现悠达中控设备","您需要现在下载悠达智能App来控制中控设备？","马上下载",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										downloadApk(getString(R.string.zk_url_apk), System.currentTimeMillis() + "_ixredorZk.apk",2);
										ToastUtils.showToast("马上下载");
									}
								},"以后再说",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										ToastUtils.showToast("以后再说");
									}
								});
					}
				}

			}

		}
	}

	/**
	 * Number of token retries made after code 249; capped at 2 in the ACTION_ACCESS case and reset
	 * on each successful login.
	 */
	int tryCount = 0;
}
