/*
 * Shows the current host's scenes in a grid and triggers a scene when its cell is tapped. The host
 * address comes from application.zkHostInfo in onCreateView. On each resume, a host of type 0F
 * gets two fixed local scenes (open all, close all). Any other host is asked for its scene list
 * over the shared UDP socket, with one repeat after 5 s if the list is still empty. The reply
 * arrives as a broadcast: SceneReceiver posts ACTION_SCENE_LIST to mHandler, which copies the
 * host's scenes into sceneInfos and refreshes the grid; the receiver and the dialog timer are
 * released in onDestroy.
 */
package cn.ixredor.jsb.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.SceneTimerActivity;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.SceneGridAdapter;
import cn.ixredor.jsb.mode.DeleteSceneModel;
import cn.ixredor.jsb.mode.GetSceneListModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SceneInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SceneFragment extends Fragment implements View.OnClickListener {
	
	private IxredorApplication application;
	private SceneReceiver receiver;
	
	/**
	 * Shared socket from IxredorSocket, fetched again before each send.
	 */
	private DatagramSocket socket;
	private IxredorTimeTask timeTask;

	private String ip;
	private int port;
	private ImageView rightBtn;
	/**
	 * Backing list of the grid adapter; only modified in place.
	 */
	private ArrayList<SceneInfo> sceneInfos = new ArrayList<SceneInfo> ();
	private SceneGridAdapter gridAdapter;
	private GridView gridView;
	private ProgressDialog mDialog;
	private Timer timer;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.zk_scene, container, false);

		// ip and port stay null and 0 when no host is known.
		application = (IxredorApplication)getActivity().getApplication();
		if(application.zkHostInfo != null){
			
			ip = application.zkHostInfo.getHostIp();
			port = application.zkHostInfo.getHostPort();
		}else{
			Log.d("SceneFragment", "onCreateView: 没有找到当前主机");
		}
		registReceiver();
		initView(contextView);
		return contextView;
	}

	/**
	 * 注册广播
	 */
	private void registReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.SCENE_GET_LIST_RECEIVER);
		// Registered at most once per fragment even if the view is created again; onDestroy
		// unregisters it from the activity.
		if (receiver == null) {
			receiver = new SceneReceiver(getActivity());
			getActivity().registerReceiver(receiver, filter);
		}
	}


	private void initView(View contextView) {
		rightBtn = (ImageView) contextView.findViewById(R.id.right_btn);
		rightBtn.setOnClickListener(this);
		rightBtn.setImageResource(R.drawable.play_set_timer);

		gridView = (GridView) contextView.findViewById(R.id.scene_gridview);
		gridAdapter = new SceneGridAdapter(getActivity(), sceneInfos);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
				// The row id is cast and used as the index into sceneInfos.
				SceneInfo info = sceneInfos.get((int)id);
				ProtocolUtils.openAllScene(info.getSceneId() ) ;
			}
		});


	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The type comparison ignores case; a missing host falls through to the request branch.
		if(application.zkHostInfo !=null && application.zkHostInfo.getHostType().equalsIgnoreCase("0F")){
			initSceneList();
		}else {
			// 获取场景列表
			sendGetSceneListMsg();
			// DELAY_MILLIS is used as the message code, and 5000 ms is the delay; for example, a
			// request is sent on resume, no reply comes within 5 s, sceneInfos is still empty, so
			// the request is sent once more, with no further repeats until the next resume.
			mHandler.sendEmptyMessageDelayed(DELAY_MILLIS, 5000);
		}

	}
	
	@Override
	public void onDestroy() {
		// Stops the pending dialog-dismiss task so it cannot run after the fragment is gone.
		if (timer != null) {
			timer.cancel();
		}
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	
	

	/**
	 * 设置场景列表
	 */
	private void initSceneList(){
		// Cleared first so repeated resumes leave exactly two scenes.
		if (sceneInfos.size() > 0) {
			sceneInfos.clear();
		}

		// Scene ids 0c and 0d are the ones OpenSceneMsg maps to switching everything on and off.
		SceneInfo info1 = new SceneInfo() ;
		info1.setSceneId("0c");
		info1.setSceneName(IxredorApplication.getAppContext().getString(R.string.openall));
		info1.setSceneState("00");
		info1.setSceneBindState("00");
		sceneInfos.add(info1);

        SceneInfo info2 = new SceneInfo() ;
		info2.setSceneId("0d");
		info2.setSceneName(IxredorApplication.getAppContext().getString(R.string.closeall));
		info2.setSceneState("00");
		info2.setSceneBindState("00");
		sceneInfos.add(info2);

		if(gridAdapter != null){
			gridAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取场景列表
	 */
	private void sendGetSceneListMsg() {
		// The dialog is shown before sending and is closed by its timer even when sendMessage
		// throws.
		dialogShow();
		GetSceneListModel model = new GetSceneListModel("00");
		socket = IxredorSocket.getInstance().getSocket();
		try {
			timeTask = new IxredorTimeTask(socket , ip, port, null);
			timeTask.sendMessage(model.getTranMessage(),application.zkHostInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 控制场景
	 */
	private void OpenSceneMsg(String currentSceneId) {
		// On a 0F host only ids 0c and 0d have an effect, passing 1 or 0 as the third
		// controlAllSmart argument, and other ids are ignored; other hosts get a DeleteSceneModel
		// request carrying the scene id.
		if(application.zkHostInfo.getHostType().equalsIgnoreCase("0F")){
			if(currentSceneId.equalsIgnoreCase("0c")){
				CommandUtils.controlAllSmart(1,255,1,application.zkHostInfo );
			}else if (currentSceneId.equalsIgnoreCase("0d")){
				CommandUtils.controlAllSmart(1,255,0,application.zkHostInfo );
			}
		}else {
			DeleteSceneModel model = new DeleteSceneModel("00", currentSceneId, "02");
			socket = IxredorSocket.getInstance().getSocket();
			try {
				timeTask = new IxredorTimeTask(socket, ip, port, null);
				timeTask.sendMessage(model.getTranMessage(), application.zkHostInfo);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
	}


	
	private void cancelDialog() {
		// Setting mDialog to null makes a second call do nothing, so both the timer and a new
		// dialogShow can call this.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * The dialog is dismissed by the timer after 1500 ms whether or not a reply came; an earlier
	 * call's dialog is dismissed with its timer. Nothing is shown when the fragment is detached.
	 */
	private void dialogShow() {
        if (getActivity() != null) {
            if (timer != null) {
                timer.cancel();
            }
            cancelDialog();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    cancelDialog();
                }
            }, 1500);
            mDialog = new ProgressDialog(getActivity());
            mDialog.setMessage(getResources().getString(R.string.loading));
            mDialog.show();
        }
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn :
			Intent intent2 = new Intent(getActivity(), SceneTimerActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}


	@Override
	public void setArguments(Bundle args) {

		super.setArguments(args);  
	}  
	
	private final int ACTION_SCENE_LIST = 1;
	private final int DELETE_SCENE_ITEM = 2;
	private final int DELAY_MILLIS = 3;
	/**
	 * Built with the default constructor, so messages run on the looper of the thread that
	 * constructs the fragment.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ACTION_SCENE_LIST:
				if (sceneInfos.size() > 0) {
					sceneInfos.clear();
				}

				// Elements are copied instead of keeping the host's list, since the adapter is
				// tied to sceneInfos; a missing or empty host list leaves the grid empty.
				if(application.zkHostInfo != null && application.zkHostInfo.sceneInfos.size()>0){
					for (int i = 0; i < application.zkHostInfo.sceneInfos.size(); i++) {
						sceneInfos
								.add(application.zkHostInfo.sceneInfos.get(i));
					}
				}
				if (gridAdapter != null) {
					gridAdapter.notifyDataSetChanged();
				}
				break;
			case DELAY_MILLIS:
				// Retries only when no scenes have arrived in the meantime.
				if(sceneInfos !=null && sceneInfos.size() ==0){
					sendGetSceneListMsg();
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Opens the scene at the given position, the same as tapping a grid cell.
	 */
	SceneGridAdapter.SceneClickListenerBtn itemBtnClick = new SceneGridAdapter.SceneClickListenerBtn() {

		@Override
		public void onClick(int position) {
			SceneInfo info = sceneInfos.get(position);
			ProtocolUtils.openAllScene(info.getSceneId() ) ;
		}
	};
	
	/**
	 * 接收场景列表的广播
	 */
	private class SceneReceiver extends BroadcastReceiver {
		private Context mContext;

		private SceneReceiver(Context context) {
			this.mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// Only the list-ready action is handled; the scenes themselves are read later on the
			// handler from application.zkHostInfo.
			if (Constant.SCENE_GET_LIST_RECEIVER.equals(action)) {
				Message msg = mHandler.obtainMessage(ACTION_SCENE_LIST);
				msg.obj = "";
				mHandler.sendMessage(msg);

			}
		}
	}

}
