/*
 * Hosts a tabbed shell in which a radio-button bar switches among child screens held by a
 * ChildActivityManager. The child shown first depends on the host information stored on the
 * application and on the "from" extra. Tab taps flow from Navigation.onCheckedChanged to the
 * manager, and the manager's status listener flows back through syncItemChecked to keep the
 * checked tab in step. Other components open a child across parents by building an intent with
 * getIntentForStartChild, which handlerIntent recognises on create or on a new intent. onStart and
 * onRestart show the window's decor view, and onStop hides it.
 */
package cn.ixredor.remotecontrol;

import cn.ixredor.jsb.network.Constant;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.MusicZoneActivity;
import cn.ixredor.jsb.RecommandActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.ixredor.jsb.base.AbsActivity;
import cn.ixredor.jsb.base.AbsActivityGroup;
import cn.ixredor.jsb.base.ChildActivityManager;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.Utils;

@SuppressLint("ShowToast")
public class MusicEntryActivity extends AbsActivityGroup {
	private String TAG = "MusicEntryActivity";
	public static final String External_ActClassPath = "ActClassPath";
	public static final String INTENT_ACTION_START_EXTERNAL_ACT = "cn.ixredor.intent.start_external_act";
	/**
	 * Exact flag value that handlerIntent compares against; getIntentForStartChild sets it as the
	 * intent's only flags, so an intent carrying any extra flag is not treated as a child-start
	 * request.
	 */
	public static final int FLAG_START_EXTERNAL_ACT = -267386881;

	/**
	 * Called by the child manager when the shown child changes; an Integer payload is taken as the
	 * radio button id to check, and any other payload is ignored.
	 */
	private ChildActivityManager.StatusListener mStatusListener = new ChildActivityManager.StatusListener() {
		@Override
		public void onChildChanged(String id, Object data) {
			if (data != null && data instanceof Integer) {
				int resId = (Integer) data;
				navigation.syncItemChecked(resId);
			}
		}
	};
	private IxredorApplication application;
	private MusicEntryReceiver musicEntryReceiver;
	private Navigation navigation;
	private FrameLayout rootView;
	private ChildActivityManager cam;
	private MusicEntryReceiver receiver;
	private final int ACTION_HOST = 11;
	private String fromActivity;
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_HOST:
				String hostinfo = (String) msg.obj;
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		initWidget();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.PACKAGENAME + ".MusicEntryActivity.MusicEntryReceiver");
		if (receiver == null) {
			receiver = new MusicEntryReceiver(MusicEntryActivity.this,mHandler);
			registerReceiver(receiver, filter);
		}
		application = (IxredorApplication) this.getApplication();
		// Read once here; a value of 1 only produces a toast, and only in the branch with no host
		// info and an infrared host other than "75".
		int isClickSetting = application.isClickSetting;
		bundleRootView(rootView);
		// The listener and all five children are registered before the routing below picks which
		// child to show.
		cam = getChildActivityManager();
		// 状态监听，同步菜单的选中
		cam.setStatusListener(mStatusListener);
		// 注册子视图
		cam.addChildActivity(MusicZoneActivity.class, R.id.navigation_music_zone_btn, true);
		cam.addChildActivity(EmptyActivity.class, R.id.navigation_host_machine_aontrol_btn);
		cam.addChildActivity((Class) MainSettingActivity.class,R.id.navigation_setting_btn);
		cam.addChildActivity(MusicLifeActivity.class, R.id.navigation_music_life_btn);
		cam.addChildActivity((Class) RecommandActivity.class, R.id.navigation_about_btn);

		if(getIntent().getStringExtra("from")!=null){
			fromActivity = getIntent().getStringExtra("from");
		}
		// Routing examples: with host type "0E" and from "zk", EmptyActivity is shown. With host
		// type "0E" and no "from" extra, the default child is shown. With no host info, an
		// infrared host of "75" and from "recommand", RecommandActivity is shown.
		if(application.zkHostInfo!=null){
			if(application.zkHostInfo.getHostType().equals("0E") || "75".equalsIgnoreCase(application.zkHostInfo.getHostType())){
				if(fromActivity!=null){
					if (fromActivity.equalsIgnoreCase("zk")) {
						cam.showActivity(EmptyActivity.class);
					}else if (fromActivity.equalsIgnoreCase("recommand")) {
						cam.showActivity((Class) RecommandActivity.class);
					}
				}else{
					cam.showDefaultActivity();
				}
				
			}else if (fromActivity != null && fromActivity.equalsIgnoreCase("recommand")) {
				cam.showActivity((Class) RecommandActivity.class);
			}else {
				cam.showDefaultActivity();
			}
		}else{
			if("75".equalsIgnoreCase(application.infraredHost)){
				if("zk".equalsIgnoreCase(fromActivity)){
					cam.showActivity(EmptyActivity.class);
				}else if (fromActivity != null && fromActivity.equalsIgnoreCase("recommand")) {
					cam.showActivity((Class) RecommandActivity.class);
				}else{
					cam.showDefaultActivity();
				}
			}else{
				if(isClickSetting==1){
					Toast.makeText(getApplicationContext(), getString(R.string.Cannotusesetting), Toast.LENGTH_LONG).show();
				}
				if (fromActivity != null && fromActivity.equalsIgnoreCase("recommand")) {
					cam.showActivity((Class) RecommandActivity.class);
				}else{
					cam.showDefaultActivity();
				}
				
			}
		}

		
		// Runs after the routing above, so a child-start intent delivered at creation shows its
		// requested child after the routed one.
		handlerIntent(this.getIntent());
	}
	
	@Override
	protected void onResume() {
		IxredorApplication application = (IxredorApplication) this.getApplication();
		// Clears the application's shared status flag, which MusicLifeActivity and
		// MusicArticleActivity check in onResume to decide whether to close.
		application.status = false;
		super.onResume();
	}

	public void initWidget() {
		this.rootView = (FrameLayout) findViewById(R.id.market_entry_root_container);
		this.navigation = new Navigation(this);
	}

	public String getId(Class cls) {
		return cls.getCanonicalName();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens MainActivity and finishes this shell, yet the event is still passed to the
		// superclass rather than consumed.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(MusicEntryActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Back handled through onBackPressed exits via Utils.exitProgram instead of opening
		// MainActivity as onKeyDown does.
		Utils.exitProgram(MusicEntryActivity.this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		changeDecorView(View.VISIBLE);
	}

	@Override
	protected void onRestart() {
		changeDecorView(View.VISIBLE);
		super.onRestart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		changeDecorView(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
		// Unregisters the receiver created in onCreate before the superclass teardown.
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * 通过显示或隐藏切换decorView的可见性
	 * 
	 * @param visibleState
	 *            目标可见状态
	 */
	private void changeDecorView(int visibleState) {
		View decorView = getWindow().getDecorView();
		// Skips the call when the view already has the requested visibility, so repeated lifecycle
		// calls make no redundant change.
		if (decorView != null && decorView.getVisibility() != visibleState) {
			decorView.setVisibility(visibleState);
		}
	}

	/**
	 * 通知容器根布局发生变化
	 * 
	 * @param fromId
	 * @param targetId
	 */
	public void notifyRootViewChange(String fromId, String targetId) {
		// Each id is resolved to a running child. A child that is missing or not an AbsActivity is
		// passed as null, and notifyChildChange receives the target before the source.
		Activity from = getActivity(fromId);
		Activity target = getActivity(targetId);
		AbsActivity fromAct = null;
		AbsActivity targetAct = null;
		if (from != null && from instanceof AbsActivity) {
			fromAct = (AbsActivity) from;
		}
		if (target != null && target instanceof AbsActivity) {
			targetAct = (AbsActivity) target;
		}
		notifyChildChange(targetAct, fromAct);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		handlerIntent(intent);
	}

	public void handlerIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			// Both checks must pass: the flags must equal FLAG_START_EXTERNAL_ACT exactly, and the
			// action must begin with the fixed prefix, which allows for the time suffix added by
			// getIntentForStartChild.
			if (intent.getFlags() == FLAG_START_EXTERNAL_ACT && action != null
					&& action.startsWith(INTENT_ACTION_START_EXTERNAL_ACT)) {
				String className = intent.getStringExtra(External_ActClassPath);
				if (className != null) {
					try {
						@SuppressWarnings("unchecked")
						Class<AbsActivity> cls = (Class<AbsActivity>) Class.forName(className);
						startExternalActivity(cls, intent.getExtras());
					} catch (ClassNotFoundException e) {
						Log.w(TAG, "启动失败：" + className);
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 跨父的启动子Activity的方式
	 * 
	 * @param context
	 *            上下文对象
	 * @param cls
	 *            子Activity类
	 * @return Intent
	 */
	public static Intent getIntentForStartChild(Context context, Class<? extends AbsActivity> cls) {
		Intent intent = null;
		// A null class yields a null intent, so callers must check the result before starting it.
		if (cls == null) {
			return intent;
		}
		intent = new Intent(context, MusicEntryActivity.class);
		intent.putExtra(MusicEntryActivity.External_ActClassPath, cls.getCanonicalName());
		// The time suffix makes every action distinct, e.g. "cn.ixredor.intent.start_external_act" +
		// millis, so two such intents never share an action.
		intent.setAction(MusicEntryActivity.INTENT_ACTION_START_EXTERNAL_ACT + System.currentTimeMillis());
		intent.setFlags(MusicEntryActivity.FLAG_START_EXTERNAL_ACT);
		return intent;
	}

	@Override
	public void startExternalActivity(Class<? extends AbsActivity> cls, Bundle args) {
		if (cls != null) {
			// The whole extras bundle, including the ActClassPath entry, is handed to the child as
			// its arguments; a null class does nothing.
			cam.showActivity(cls, args);
		}
	}

	class Navigation implements RadioGroup.OnCheckedChangeListener {
		public RadioGroup navGroup;
		public RadioButton musicZoneRadio;
		public RadioButton controlRadio;

		public Navigation(Activity act) {
			navGroup = (RadioGroup) findViewById(R.id.market_entry_navigation);
			navGroup.setOnCheckedChangeListener(this);
			musicZoneRadio = (RadioButton) findViewById(R.id.navigation_music_zone_btn);
			controlRadio = (RadioButton) findViewById(R.id.navigation_host_machine_aontrol_btn);
		}

		/**
		 * True only while syncItemChecked runs, so the check() call it makes does not cause
		 * onCheckedChanged to show the same child again.
		 */
		private boolean isSyncChecke = false;

		public void syncItemChecked(int resId) {
			isSyncChecke = true;
			if (resId != navGroup.getCheckedRadioButtonId()) {
				navGroup.check(resId);
			}
			isSyncChecke = false;
		}

		public static final int MUSIC_ZONE = R.id.navigation_music_zone_btn;
		public static final int HOST_MACHINE_CONTROLER = R.id.navigation_host_machine_aontrol_btn;
		public static final int SETTING = R.id.navigation_setting_btn;
		public static final int RECOMMAND = R.id.navigation_about_btn;
		public static final int MUSIC_LIFE = R.id.navigation_music_life_btn;

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (!isSyncChecke) {
				switch (checkedId) {
				case MUSIC_ZONE:
					cam.showActivity(MusicZoneActivity.class);
					break;
				case HOST_MACHINE_CONTROLER:
					IxredorApplication application = (IxredorApplication) getApplication();
					// The control tab opens EmptyActivity only when host info exists or the
					// infrared host is "75". Otherwise a toast is shown and no child switch
					// happens, though the tapped radio button stays checked.
					if(application.zkHostInfo == null && !"75".equalsIgnoreCase(application.infraredHost)){
						Toast.makeText(getApplicationContext(), getString(R.string.itcannotbeused), Toast.LENGTH_LONG).show();
					}else{
						cam.showActivity(EmptyActivity.class);
					}
					
					
					break;
				case SETTING:
					cam.showActivity((Class) MainSettingActivity.class);
					break;
				case RECOMMAND:
					cam.showActivity((Class) RecommandActivity.class);
					break;
				case MUSIC_LIFE:
					cam.showActivity(MusicLifeActivity.class);
					break;
				}
			}
			
		}
	}

}
