/*
 * Shows the central host's scenes in a grid and sends an open-scene command when a cell or its
 * button is tapped. onResume sends a scene-list request over the shared UDP socket. When the scene
 * broadcast arrives, mHandler copies application.zkHostInfo.sceneInfos into the list the adapter
 * shows. Each outgoing request shows a progress dialog that a Timer dismisses after 1500 ms.
 */
package cn.ixredor.remotecontrol;

import cn.ixredor.jsb.network.Constant;

import cn.ixredor.jsb.IxredorApplication;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import cn.ixredor.jsb.base.AbsActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.SceneGridAdapter;
import cn.ixredor.jsb.mode.DeleteSceneModel;
import cn.ixredor.jsb.mode.GetSceneListModel;
import cn.ixredor.jsb.network.SceneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SceneActivity extends AbsActivity implements View.OnClickListener {

	private IxredorApplication application;
	private ArrayList<SceneInfo> sceneInfos = new ArrayList<SceneInfo>();// 场景列表
	private SceneGridAdapter gridAdapter;
	private GridView gridView;

	private SearchHostInfo curHost;
	private DatagramSocket socket;
	private String ip;
	private int port;
	private IxredorTimeTask timeTask;
	private Timer timer;
	private ProgressDialog mDialog;
	private SceneReceiver receiver;
	/**
	 * Message codes handled by mHandler.
	 */
	private final int ACTION_SCENE_LIST = 1;
	private final int DELETE_SCENE_ITEM = 2;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zk_scene);
		application = (IxredorApplication) getApplication();
		// Without zkHostInfo, ip stays null and port stays 0.
		if (application.zkHostInfo != null) {
			ip = application.zkHostInfo.getHostIp();
			port = application.zkHostInfo.getHostPort();
		}
		registReceiver();
		initView();
	}

	private void registReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.PACKAGENAME + ".HostMachineControlerActivity.SceneReceiver");

		// The null check stops a second call from registering the receiver twice; onDestroy
		// unregisters it.
		if (receiver == null) {
			receiver = new SceneReceiver(this);
			registerReceiver(receiver, filter);
		}

	}

	private class SceneReceiver extends BroadcastReceiver {

		private Context mContext;

		private SceneReceiver(Context context) {
			mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ((Constant.PACKAGENAME + ".HostMachineControlerActivity.SceneReceiver")
					.equals(action)) {
				// The broadcast carries no data; msg.obj is an empty string, and the handler reads
				// the scenes from the application instead.
				Message msg = mHandler.obtainMessage(ACTION_SCENE_LIST);
				msg.obj = "";
				mHandler.sendMessage(msg);
			}

		}

	}

	private void initView() {
		gridView = (GridView) findViewById(R.id.scene_gridview);
		gridAdapter = new SceneGridAdapter(this, sceneInfos);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The scene is looked up by the adapter's row id, so that id must be a valid index
				// into sceneInfos.
				SceneInfo info = sceneInfos.get((int) id);
				OpenSceneMsg(info.getSceneId());
			}
		});
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_SCENE_LIST:
				// Replaces the local list with the host's scenes. This requires
				// application.zkHostInfo to be non-null. The adapter is notified even when the
				// host list is empty, so the grid drops the cleared cells.
				if (sceneInfos.size() > 0) {
					sceneInfos.clear();
				}
				if (application.zkHostInfo.sceneInfos.size() > 0) {
					for (int i = 0; i < application.zkHostInfo.sceneInfos
							.size(); i++) {
						sceneInfos.add(application.zkHostInfo.sceneInfos.get(i));
					}
				}
				if (gridAdapter != null) {
					gridAdapter.notifyDataSetChanged();
				}

			}
		}

	};

	/**
	 * Per-cell button callback; it opens the scene at the given position, just as a grid tap does.
	 */
	SceneGridAdapter.SceneClickListenerBtn itemBtnClick = new SceneGridAdapter.SceneClickListenerBtn() {

		@Override
		public void onClick(int position) {
			SceneInfo info = sceneInfos.get(position);
			OpenSceneMsg(info.getSceneId());

		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Asks the host for the scene list every time the screen comes back to the foreground.
		sendGetSceneListMsg();
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	private void sendGetSceneListMsg() {
		dialogShow();
		GetSceneListModel model = new GetSceneListModel("00");
		socket = IxredorSocket.getInstance().getSocket();
		try {
			// The task sends to ip at CommConst.SERVER_PORT, and zkHostInfo is passed as the host
			// to sendMessage.
			timeTask = new IxredorTimeTask(socket, ip, CommConst.SERVER_PORT,
					null);
			timeTask.sendMessage(model.getTranMessage(),
					application.zkHostInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void OpenSceneMsg(String currentSceneId) {
		dialogShow();
		// The open request is carried by DeleteSceneModel, with the chosen scene id and a fixed
		// operation code.
		DeleteSceneModel model = new DeleteSceneModel("00", currentSceneId,
				"02");
		
		socket = IxredorSocket.getInstance().getSocket();
		try {
			timeTask = new IxredorTimeTask(socket, ip, CommConst.SERVER_PORT,
					null);
			timeTask.sendMessage(model.getTranMessage(),
					application.zkHostInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void cancelDialog() {
		// The field is set to null after dismissing, so a later call from the timer or from
		// dialogShow finds nothing to close.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private void dialogShow() {
		// Each call starts a new Timer that dismisses the dialog after 1500 ms whether or not a
		// reply came. An earlier call's timer is cancelled and its dialog dismissed first.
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
		// The empty message gives a spinner with no text.
		mDialog = new ProgressDialog(SceneActivity.this);
		mDialog.setMessage("");
		mDialog.show();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
	}
}
