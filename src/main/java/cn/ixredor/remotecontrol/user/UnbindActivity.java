/*
 * Lists the user's bound devices and lets the user unbind one. A broadcast receiver registered in
 * onCreate turns two broadcast actions into handler messages. The unbind reply removes the chosen
 * device from the application's bindDeviceList, and the user info reply rebuilds that list from
 * its bindDeviceList array. Tapping a row stores the device in selectDevice and opens a confirm
 * dialog whose confirm button sends the unbind command, and the reply handler later reads that
 * same selectDevice field. The receiver is unregistered in onDestroy.
 */
package cn.ixredor.remotecontrol.user;

import cn.ixredor.jsb.network.Constant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.UnbindAdapter;
import cn.ixredor.jsb.network.BindDevice;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnbindActivity extends Activity implements View.OnClickListener{

	private ListView listView;
	private UnbindAdapter adapter;
	private Handler mHandler;
	private ImageView leftBtn;
	private BindDevice selectDevice;
	private UnbindReceiver receiver;
	private IxredorApplication application;
	/**
	 * Message codes for mHandler: ACTION_REFRESH carries the unbind reply and ACTION_REFRESH1
	 * carries the user info reply, each as the raw JSON string in msg.obj.
	 */
	private final int ACTION_REFRESH = 1;
	private final int ACTION_REFRESH1 = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.u_unbind);
		// initView must run before the hasLogined check because it is what assigns application.
		// Registering the receiver first still works, because broadcasts to it are handled on the
		// main thread only after onCreate returns, by which time mHandler exists.
		registReceiver();
		initView();
		if(application.hasLogined){
			CommandUtils.getUserInfo();
		}
	}
	

	private void registReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.PACKAGENAME + ".User.InfoReceiver");
		filter.addAction(Constant.PACKAGENAME + ".User.UnbindReceiver");
		// The null check keeps a repeated call from registering a second receiver.
		if(receiver == null){
			receiver = new UnbindReceiver(UnbindActivity.this);
			registerReceiver(receiver, filter);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
	}

	private void initView() {
		application = (IxredorApplication) getApplication();
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.device_listview1);
		adapter = new UnbindAdapter(UnbindActivity.this,application.bindDeviceList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row id is used as the index into bindDeviceList. The device is kept in
				// selectDevice so the unbind reply handler knows which entry to remove.
				selectDevice = application.bindDeviceList.get((int)id);
				dialog(selectDevice);
			}
		});
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case ACTION_REFRESH: 
						String data = (String) msg.obj;
//						解绑后更新绑定设备的列表
						try {
							JSONObject jsonObject = new JSONObject(data);
							JSONObject argObject = jsonObject.optJSONObject("arg");
							// Any reply text containing "code" is treated as a failure and its
							// arg.msg is shown. Any other reply counts as a successful unbind.
							if(data.contains("code")){
								Toast.makeText(UnbindActivity.this, "解绑失败"+argObject.getString("msg"), 0).show();
							}else{
								// If no device is selected, a success reply changes nothing.
								if(selectDevice!=null){
									Toast.makeText(UnbindActivity.this, "已解绑"+selectDevice.getName(), 0).show();
									((IxredorApplication)getApplication()).bindDeviceList.remove(selectDevice);
									if(adapter!=null){
										adapter.notifyDataSetChanged();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					
					break;
                case ACTION_REFRESH1: 
						String data1 = (String) msg.obj;
	//						获取用户信息后更新绑定设备的列表
						try {
							JSONObject jsonObject1 = new JSONObject(data1);
							JSONObject argObject1 = jsonObject1.optJSONObject("arg");
							// Only a reply without "code" is applied, and only a non-empty array
							// replaces the list. An empty array leaves the current devices in
							// place.
							if(!data1.contains("code")){
								JSONArray jsonArray = argObject1.getJSONArray("bindDeviceList");
								if(jsonArray.length()>0){
									// If an entry lacks one of the fields read below, a
									// JSONException stops the loop partway. The list is then left
									// holding only the entries before that one, and the adapter is
									// not notified.
									application.bindDeviceList.clear();
									for(int i =0;i<jsonArray.length();i++){
										BindDevice bind = new BindDevice();
										bind.setUuid(jsonArray.getJSONObject(i).getString("uuid"));
										bind.setType(jsonArray.getJSONObject(i).getInt("type"));
										bind.setName(jsonArray.getJSONObject(i).getString("name"));
										bind.setAppVersion(jsonArray.getJSONObject(i).getString("appVersion"));
										bind.setInfo(jsonArray.getJSONObject(i).getString("info"));
										// The boolean online flag is stored as 1 or 0.
										if(jsonArray.getJSONObject(i).getBoolean("online")){
											bind.setOnline(1);
										}else{
											bind.setOnline(0);
										}
										application.bindDeviceList.add(bind);
									}
									if(adapter!=null){
										adapter.notifyDataSetChanged();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					
					break;
				default:
					break;
				}
			}

		};
	}

	protected void dialog(BindDevice device) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确定要解绑吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				// Uses selectDevice, which the row tap set. If its uuid is null, nothing is sent
				// and an invalid-ID toast is shown instead.
				if(selectDevice.getUuid()!=null){
					CommandUtils.unbindWithDeviceUuid(selectDevice.getUuid());
				}
				else{
					Toast.makeText(UnbindActivity.this, "无效的设备ID号", 0).show();
				}
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				dialog.dismiss();
			}
		});
		builder.create().show(); 
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Forwards the "data" extra of either action to mHandler, so that all list changes happen in
	 * handleMessage.
	 */
	private class UnbindReceiver extends BroadcastReceiver {
		private Context mContext;
		private UnbindReceiver(Context context) {
			mContext = context;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ((Constant.PACKAGENAME + ".User.UnbindReceiver").equals(action)) {
				String data = intent.getExtras().getString("data");
                Message msg = mHandler.obtainMessage(ACTION_REFRESH);
				msg.obj = data;
				mHandler.sendMessage(msg);
				
			}	
			if ((Constant.PACKAGENAME + ".User.InfoReceiver").equals(action)) {
				String data = intent.getExtras().getString("data");
                Message msg = mHandler.obtainMessage(ACTION_REFRESH1);
				msg.obj = data;
				mHandler.sendMessage(msg);
			}	
		}
	}
}
