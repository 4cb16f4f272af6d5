/*
 * Shows a grid of the application's known hosts whose type string is "76" and opens a camera
 * screen for a tapped host that is online. onCreate copies the matching entries from the
 * application-wide host list into cameraList, which backs the grid adapter. A receiver registered
 * at creation listens for the network-failure broadcast. It sets the engine's shared close flag
 * and posts to mHandler, which shows a toast, starts HomeActivity and finishes this screen.
 * onDestroy unregisters the receiver.
 */
package cn.ixredor.jsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CameraHostGridAdapter;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.util.ArrayList;

public class RingListActivity extends BaseActivity2 implements View.OnClickListener {

	private ImageView leftBtn;
	private IxredorApplication application;
	private ArrayList<SearchHostInfo> cameraList = new ArrayList<SearchHostInfo>();
	private CameraHostGridAdapter adapter;
	private GridView gridView;
	private MediaPlayer mediaPlayer;
	private ControlReceiver receiver;
	private final int NET_ERROR = 100;
	/**
	 * Only the NET_ERROR code is acted on; any other message code passes through with no effect.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == NET_ERROR) {
				Toast.makeText(RingListActivity.this,
						getResources().getString(R.string.thehostlost),
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(RingListActivity.this,
						HomeActivity.class);
				RingListActivity.this.startActivity(intent);
				RingListActivity.this.finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_list);
		registReceiver();

		application = (IxredorApplication) getApplication();
		// The type match ignores case, so "76" in any case qualifies. The contains check uses
		// SearchHostInfo.equals, so a host listed twice in hostList appears once in the grid.
		for (int i = 0; i < application.hostList.size(); i++) {
			SearchHostInfo host = application.hostList.get(i);
			if ("76".equalsIgnoreCase(host.getHostType())) {
				if (!cameraList.contains(host)) {
					cameraList.add(host);
				}

			}
		}
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(this);

		adapter = new CameraHostGridAdapter(this, cameraList);
		gridView = (GridView) findViewById(R.id.camera_gridview);
		gridView.setAdapter(adapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除选中色
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				SearchHostInfo childInfo22 = cameraList.get((int) id);
				// An offline host only gets a toast. An online one is passed as a Parcelable under
				// the "host" key, which CameraActivity3 reads.
				if (!childInfo22.hostOnline()) {
					ToastUtils.showToast("主机不在线,请检查网络");
					return;
				}
				Intent intent = new Intent(RingListActivity.this,
						CameraActivity3.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("host", childInfo22);
				intent.putExtras(bundle);
				RingListActivity.this.startActivity(intent);
			}
		});

	}
	/**
	 * The null check keeps a repeated call from registering a second receiver. onDestroy clears
	 * the field so the pairing holds.
	 */
	private void registReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		if (receiver == null) {
			receiver = new ControlReceiver();
			registerReceiver(receiver, filter);
		}
	}

	private class ControlReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (Constant.NET_FAILED_RECEIVER.equals(action)) { // 网络错误
				// The engine's static flag is set here, before the message is posted, so it is
				// already set when the handler leaves this screen.
				IxredorEngine.close = true;
				Message msg = mHandler.obtainMessage(NET_ERROR);
				mHandler.sendMessage(msg);
			}
		}

	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		// Unregistering and nulling the field mirrors registReceiver's null check, so the receiver
		// is never unregistered twice.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
		
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.left_btn) {
			goBack();
		}
	}

	/**
	 * Uses the framework's slide animations, unlike the custom pair used on the network-failure
	 * path.
	 */
	private void goBack() {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
}
