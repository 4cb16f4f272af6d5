/*
 * Hosts the scene, security and device screens as child activities inside one frame and switches
 * between them from a bottom radio group. onCreate registers a broadcast receiver and binds
 * rootView to the group. It then registers three children with the ChildActivityManager, each
 * paired with a radio button id, and handles the launch intent. Navigation turns radio checks into
 * cam.showActivity calls, and mStatusListener passes the shown child's tag back to
 * Navigation.syncItemChecked, so the radio group follows children opened by other means. Other
 * screens can open a child here with an intent from getIntentForStartChild, which handlerIntent
 * decodes on launch or through onNewIntent.
 */
package cn.ixredor.remotecontrol;

import cn.ixredor.jsb.network.Constant;

import cn.ixredor.jsb.DeviceActivity;
import cn.ixredor.jsb.IxredorApplication;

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
import android.widget.RadioGroup;

import cn.ixredor.jsb.base.AbsActivity;
import cn.ixredor.jsb.base.AbsActivityGroup;
import cn.ixredor.jsb.base.ChildActivityManager;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.Utils;

@SuppressLint("ShowToast")
public class MainControlActivity extends AbsActivityGroup {
	private String TAG = "MainControlActivity";
	private FrameLayout rootView;
	private IxredorApplication application;
	private MusicEntryReceiver receiver;
	private String fromActivity;
	
	/************************************** handler和key值 ****************************************/
	private MusicEntryReceiver musicEntryReceiver;
	
	private final int ACTION_HOST = 11;		/** 主机状态*/
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};
	/************************************** 局部变量和属性 ******************************************/
	private Navigation navigation;
	private ChildActivityManager cam;
	
    /**
     * 启动子Activity
     */
    public static final String INTENT_ACTION_START_EXTERNAL_ACT = "cn.ixredor.intent.start_external_act";
    /**
     * 启动子Activity的Activity路径
     */
    public static final String External_ActClassPath = "ActClassPath";
    /**
     * handlerIntent requires this exact flags value, together with the action prefix, before it
     * treats an intent as a request to show a child; getIntentForStartChild sets it with setFlags,
     * which replaces any other flags.
     */
    public static final int FLAG_START_EXTERNAL_ACT = 0xF00FFFFF;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zk_main_control);
		initWidget();
		
		// 注册音频状态接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.PACKAGENAME + ".MusicEntryActivity.MusicEntryReceiver");
		// The null check keeps the receiver from being registered twice; onDestroy unregisters it.
		if(receiver == null){
			receiver = new MusicEntryReceiver(this,mHandler);
			this.registerReceiver(receiver, filter);
		}
		
		application = (IxredorApplication) this.getApplication();
		int isClickSetting = application.isClickSetting;
		
        // rootView is looked up in initWidget, so initWidget has to run after setContentView and
        // before this call.
        bundleRootView(rootView);
        this.cam = this.getChildActivityManager();
        this.cam.setStatusListener(this.mStatusListener);
		// Each child class is paired with the radio button id that Navigation switches on;
		// ZK_SCENE, ZK_SECURITY and ZK_SETTING use these same ids.
		this.cam.addChildActivity(SceneActivity.class, R.id.navigation_scene_btn);
		this.cam.addChildActivity(SecurityActivity.class,R.id.navigation_security_btn);
		this.cam.addChildActivity(DeviceActivity.class, R.id.navigation_set_btn);
        // Only the launch intent is handled here; later intents to a running instance arrive
        // through onNewIntent.
        this.handlerIntent(getIntent());
	}
	
	/** 接收子Activity改变的状态 */
	private ChildActivityManager.StatusListener mStatusListener = new ChildActivityManager.StatusListener() {

		@Override
		public void onChildChanged(String actId, Object actTag) {
			// Only Integer tags are taken as radio button ids, and syncItemChecked checks that
			// button without calling showActivity again.
			if(actTag != null && actTag instanceof Integer){
				int id = (Integer)actTag;
				navigation.syncItemChecked(id);
			}
		}
	};
	
	@Override
    protected void onResume() {
		// 检测是否为搜索模式
		if(IxredorApplication.status){
			((IxredorApplication) this.getApplication()).getSearchHost();
			//若为搜索模式，切换页面
    		finish();
		}
        super.onResume();
        
    }
	
	public void initWidget() {
		rootView = (FrameLayout) findViewById(R.id.zk_entry_root_container);
		
		navigation = new Navigation(this);
	}
	
	/**
	 * Returns the canonical name, the same form that getIntentForStartChild stores as the class
	 * path.
	 */
	public String getId(Class<?> cls) {
		return cls.getCanonicalName();
	}

    //返回键的处理函数
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key down opens MainActivity, finishes this group and returns true, so the key
        // never reaches the superclass.
        if (event.getAction() == event.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    Intent intent = new Intent();
                    intent.setClass(this, MainActivity.class);
                    startActivity(intent);
                    this.finish();
                    this.overridePendingTransition(R.anim.slide_out_left, R.anim.slide_in_right);
                    return true;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public void onBackPressed() {
		Utils.exitProgram(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The decor view is shown on start and restart and hidden on stop; changeDecorView skips
		// the call when the view is already in that state.
		this.changeDecorView(View.VISIBLE);
	}
	
	@Override
	protected void onRestart() {
		this.changeDecorView(View.VISIBLE);
		super.onRestart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		this.changeDecorView(View.INVISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		if(musicEntryReceiver !=null)
			unregisterReceiver(musicEntryReceiver);
		if(receiver !=null)
			unregisterReceiver(receiver);
		super.onDestroy();
	}
	
	private void changeDecorView(int visibleState) {
		View view = getWindow().getDecorView();
		if(view != null && view.getVisibility() != visibleState){
			view.setVisibility(visibleState);
		}
	}
	
	class Navigation implements RadioGroup.OnCheckedChangeListener{
		public RadioGroup navGroup;
        
        public static final int ZK_FUNCTION = R.id.navigation_function_btn;
        public static final int ZK_MAIN_BACK = R.id.navigation_main_btn;
        public static final int ZK_SCENE = R.id.navigation_scene_btn;
        public static final int ZK_SECURITY = R.id.navigation_security_btn;
        public static final int ZK_SETTING = R.id.navigation_set_btn;
		
		public Navigation(Activity act) {
			navGroup = (RadioGroup) findViewById(R.id.zk_entry_navigation);
			navGroup.setOnCheckedChangeListener(this);
		}
		
		/**
		 * Set only while syncItemChecked runs, so the onCheckedChanged that navGroup.check fires
		 * synchronously returns early instead of showing the child a second time.
		 */
		private boolean isSyncChecke = false;
		public void syncItemChecked(int id){
			isSyncChecke = true;
			// Skips check when the button is already selected, because checking it again would
			// change nothing.
			if(id != navGroup.getCheckedRadioButtonId()){
				navGroup.check(id);
			}
			isSyncChecke = false;
		}

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			//同步选中状态时触发的，不要处理
			if(isSyncChecke)
				return;
		
			switch (checkedId) {
	            // Main back leaves the group for MainActivity. Scene, security and setting show
	            // the child registered in onCreate. The function button and any other id do
	            // nothing.
	            case ZK_MAIN_BACK:
                    Intent intentHome = new Intent(MainControlActivity.this,
                            MainActivity.class);
                    startActivity(intentHome);
                    MainControlActivity.this.finish();
                    break;
	                
				case ZK_SCENE:
					cam.showActivity(SceneActivity.class);
					break;

            	case ZK_SECURITY: 
            		cam.showActivity(SecurityActivity.class);
            		break;
            	
            	case ZK_SETTING:
            		cam.showActivity(DeviceActivity.class);
            		break;
	                
	            default:
	            	break;
	            	
			}
		}
		
	}
	
	/**
	 * Looks up both children by id and passes each one on only if it is an AbsActivity, otherwise
	 * as null; notifyChildChange takes the added child first.
	 */
	public void notifyRootViewChange(String removeActId, String addActId) {
		Activity actRemove = this.getActivity(removeActId);
		Activity actAdd = this.getActivity(addActId);
		AbsActivity absActRemove = null;
		AbsActivity asbActAdd = null;
		if(actRemove != null && actRemove instanceof AbsActivity)
			absActRemove = (AbsActivity) actRemove;
		if(actAdd != null && actAdd instanceof AbsActivity)
			asbActAdd = (AbsActivity) actAdd;
		this.notifyChildChange(asbActAdd, absActRemove);
	}
	

    @Override
    protected void onNewIntent(Intent intent) {
        this.handlerIntent(intent);
    }

    public void handlerIntent(Intent intent) {
        if(intent == null)
            return;

        String action = intent.getAction();
        // Both the exact flags value and the action prefix must match; a prefix test is needed
        // because getIntentForStartChild appends a timestamp to the action.
        if(intent.getFlags() == FLAG_START_EXTERNAL_ACT && action != null && action.startsWith(INTENT_ACTION_START_EXTERNAL_ACT)){
            String classPath = intent.getStringExtra(External_ActClassPath);
            if (classPath != null) {
                try {
                    // Loads the class by the name stored under ActClassPath; a name that doesn't
                    // resolve is logged with the class path and ignored.
                    Class<AbsActivity> cls = (Class<AbsActivity>) Class.forName(classPath);
                    // All intent extras, including the class path itself, go to the child as its
                    // data bundle.
                    this.startExternalActivity(cls, intent.getExtras());
                } catch (ClassNotFoundException e) {
                    Log.w(TAG, "启动失败：" + classPath);
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Returns null when cls is null. For SceneActivity, the intent carries its canonical name
     * under ActClassPath and an action made of the start_external_act constant followed by the
     * current time in milliseconds.
     */
    public static Intent getIntentForStartChild(Context context, Class<? extends AbsActivity> cls){
        Intent intent = null;
        if(cls == null)
            return intent;
        intent = new Intent(context, MainControlActivity.class);
        intent.putExtra(MainControlActivity.External_ActClassPath, cls.getCanonicalName());
        intent.setAction(MainControlActivity.INTENT_ACTION_START_EXTERNAL_ACT + System.currentTimeMillis());
        intent.setFlags(FLAG_START_EXTERNAL_ACT);
        return intent;
    }

    @Override
    public void startExternalActivity(Class<? extends AbsActivity> cls, Bundle data) {
        // A null class is ignored; otherwise the manager shows the child with the given bundle.
        if(cls != null){
            this.cam.showActivity(cls, data);
        }
    }
}
