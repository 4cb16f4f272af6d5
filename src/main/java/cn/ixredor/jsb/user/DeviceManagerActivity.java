/*
 * Displays the account's bound and shared devices in two RecyclerViews, with two tabs that switch
 * between them. A tap opens ShareDeviceActivity for a device, and a long press asks whether to
 * unbind it. Server replies arrive as broadcasts, and the receiver passes their raw JSON text to
 * mHandler. For a user-info reply the handler rebuilds both lists. For an unbind reply it removes
 * the selected device from the app's device and host lists, then sends a fresh UDP host search.
 * selectDevice links the long press, the confirm dialog and the unbind reply, so the reply only
 * changes lists if a long press happened first in this activity.
 */
package cn.ixredor.jsb.user;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.ShareDeviceActivity;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.GetBroadAddress;
import cn.ixredor.jsb.common.MyDeviceAdapter;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.mode.SearchHostModel;
import cn.ixredor.jsb.network.BindDevice;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.DividerItemDecoration;

import java.net.DatagramSocket;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the user's own devices and shared devices as two switchable lists, and unbinds an own
 * device on long press. Both lists are the ones held by IxredorApplication, so changes here are seen
 * app-wide.
 */
public class DeviceManagerActivity extends BaseActivity2 implements View.OnClickListener {
	private IxredorApplication application;
	private TextView mTvMyDevice, mTvShareDevice;
	private LinearLayout mLlDeviceManager;
	private RecyclerView mRvMyDevice, mRvShareDevice;
    private MyDeviceAdapter mMyDeviceAdapter, mShareDeviceAdapter;
    /**
     * Set by a long press and read by the confirm dialog and the unbind reply handler. Nothing
     * shown here clears it after an unbind.
     */
    private BindDevice selectDevice;
    private DeviceManagerReceiver receiver;
    private final String TAG = DeviceManagerActivity.class.getSimpleName();

    /**
     * Passed to SearchHostModel when searchHost builds the search message.
     */
    private final static String ADDRESS = "00";

    /**
     * Handles rows of the bound-device list only. A tap passes the device uuid to
     * ShareDeviceActivity under the "uuid" extra, and a long press stores the device and opens the
     * unbind dialog.
     */
    private MyDeviceAdapter.OnItemClickListener mydeviceListener = new MyDeviceAdapter.OnItemClickListener() {
        @Override
        public void onClick(int position, BindDevice device) {
            Intent intent = new Intent(DeviceManagerActivity.this,ShareDeviceActivity.class);
            intent.putExtra("uuid",device.getUuid());
            startActivity(intent);
        }

        @Override
        public boolean onLongClick(int position) {
            // The position indexes application.bindDeviceList, the same list mMyDeviceAdapter was
            // built on. It matches the pressed row as long as the adapter was notified after each
            // change to that list.
            selectDevice = application.bindDeviceList.get(position);
            dialog();
            // Returning true consumes the long press, so it is not also treated as a tap.
            return true;
        }
    };

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_manager);
		// Must come before initView, because the adapters are built directly on the application's
		// lists.
		application = IxredorApplication.getInstance();
		initView();
		// Registered in onCreate and removed in onDestroy, so replies are handled for the whole
		// life of the activity, including while it is in the background.
		registReceiver();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Requests user info each time the activity comes to the foreground. The reply comes back
        // as a TCP_USER_INFO_RECEIVER broadcast and rebuilds both lists in the ACTION_REFRESH1
        // branch.
        if (application.hasLogined) {
            CommandUtils.getUserInfo();
        }
    }

    private void initView() {
		findViewById(R.id.left_btn).setOnClickListener(this);
		mTvMyDevice = (TextView) findViewById(R.id.tv_my_device);
		mTvShareDevice = (TextView) findViewById(R.id.tv_share_device);
        mLlDeviceManager = (LinearLayout)findViewById(R.id.ll_device_manager);
        mRvMyDevice = (RecyclerView)findViewById(R.id.rv_mydevice);
        mRvShareDevice = (RecyclerView)findViewById(R.id.rv_sharedevice);
        mTvMyDevice.setOnClickListener(this);
		mTvShareDevice.setOnClickListener(this);

        // On the path from onCreate the adapters are still null, so each one is created once and
        // wired to its RecyclerView. The else branches only refresh an adapter that already
        // exists.
        if (mMyDeviceAdapter == null) {
            mMyDeviceAdapter = new MyDeviceAdapter(this,application.bindDeviceList);
            mRvMyDevice.addItemDecoration(
                    new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,R.drawable.line_item));
            mRvMyDevice.setLayoutManager(new LinearLayoutManager(this));
            mRvMyDevice.setAdapter(mMyDeviceAdapter);
        } else {
            mMyDeviceAdapter.notifyDataSetChanged();
        }

        // Only the bound-device adapter gets the listener, so shared-device rows have no tap or
        // long-press handling set here.
        mMyDeviceAdapter.setOnItemClickListener(mydeviceListener);

        if (mShareDeviceAdapter == null) {
            mShareDeviceAdapter = new MyDeviceAdapter(this,application.shareDeviceList);
            mRvShareDevice.addItemDecoration(
                    new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,R.drawable.line_item));
            mRvShareDevice.setLayoutManager(new LinearLayoutManager(this));
            mRvShareDevice.setAdapter(mShareDeviceAdapter);
        } else {
            mShareDeviceAdapter.notifyDataSetChanged();
        }

        // Starts on the bound-device tab, the same visibility that the tv_my_device click sets.
        mRvMyDevice.setVisibility(View.VISIBLE);
        mRvShareDevice.setVisibility(View.GONE);
	}

	/**
	 * Confirming only sends the unbind request. The local lists change later, when the
	 * TCP_USER_UNBIND_RECEIVER reply reaches the ACTION_REFRESH branch. A device with a null uuid
	 * gets a toast and no request is sent.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(DeviceManagerActivity.this);
		builder.setMessage("确定要解绑吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    if (selectDevice.getUuid() != null) {
                    CommandUtils.unbindWithDeviceUuid(selectDevice.getUuid());
			    } else {
                    Toast.makeText(DeviceManagerActivity.this,"无效的设备ID号",Toast.LENGTH_SHORT).show();
			    }
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void registReceiver() {
		IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.TCP_USER_INFO_RECEIVER);
        filter.addAction(Constant.TCP_USER_UNBIND_RECEIVER);
		// The null check keeps a second call from registering another receiver; onDestroy
		// unregisters the single instance.
		if (receiver == null) {
			receiver = new DeviceManagerReceiver(this);
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Does no parsing itself. It forwards the "data" extra as a String to mHandler, so all JSON
	 * handling and list changes happen in handleMessage.
	 */
	private class DeviceManagerReceiver extends BroadcastReceiver {
		private Context mContext;
		private DeviceManagerReceiver(Context context) {
			this.mContext = context;
		}

		@Override
		public void onReceive(Context mContext, Intent intent) {
			String action = intent.getAction();
			// Both checks are independent, but an intent has one action, so at most one message is
			// posted for each broadcast.
			if (Constant.TCP_USER_UNBIND_RECEIVER.equals(action))  {
                Bundle data = intent.getExtras();
                String msg = data.getString("data");
                Message msg1 = mHandler.obtainMessage(ACTION_REFRESH);
                msg1.obj = msg;
                mHandler.sendMessage(msg1);
            }

            if(Constant.TCP_USER_INFO_RECEIVER.equals(action)) {
                Bundle data = intent.getExtras();
                String msg = data.getString("data");
                Message msg1 = mHandler.obtainMessage(ACTION_REFRESH1);
                msg1.obj = msg;
                mHandler.sendMessage(msg1);

            }
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver is only non-null once registReceiver has registered it, so unregistering is
		// limited to that case.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab click swaps the text colours and the container background, and shows one
		// RecyclerView while hiding the other.
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
        case R.id.tv_my_device:
            mTvMyDevice.setTextColor(getResources().getColor(R.color.white));
            mTvShareDevice.setTextColor(getResources().getColor(R.color.black));
            mLlDeviceManager.setBackgroundResource(R.drawable.share_device2);
            mRvMyDevice.setVisibility(View.VISIBLE);
            mRvShareDevice.setVisibility(View.GONE);
            break;
		case R.id.tv_share_device:
		    mTvMyDevice.setTextColor(getResources().getColor(R.color.black));
			mTvShareDevice.setTextColor(getResources().getColor(R.color.white));
			mLlDeviceManager.setBackgroundResource(R.drawable.share_device);
            mRvMyDevice.setVisibility(View.GONE);
            mRvShareDevice.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Message codes for mHandler: ACTION_REFRESH carries an unbind reply and ACTION_REFRESH1 a
	 * user-info reply, both as raw JSON text.
	 */
	private final int ACTION_REFRESH = 1;
    private final int ACTION_REFRESH1 = 2;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates it. Here that is the
	 * activity's construction thread, so list edits and adapter notifications run on that thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_REFRESH:
                String msg1 = (String) msg.obj;
				try {
					JSONObject jo = new JSONObject(msg1);
					JSONObject arg = jo.optJSONObject("arg");
					// Unbind replies come in two shapes: with an "arg" object and without. Only
					// the "arg" shape also updates bindUUidList and the host bind flags.
					if (arg != null) {
					    // Failure is detected by the text "code" appearing anywhere in the raw
					    // reply, not by a JSON key. Any field name or value containing "code" is
					    // therefore treated as a failure.
					    if (msg1.contains("code")) {
                            // If "arg" has no "msg", getString throws. The catch below then
                            // swallows it, and no toast is shown.
                            Toast.makeText(DeviceManagerActivity.this,"解绑失败"+arg.getString("msg"),Toast.LENGTH_SHORT).show();
                        } else {
                            // Without an earlier long press nothing happens, even for a successful
                            // reply.
                            if (selectDevice != null) {
                                // The uuid from the reply drives updateBindStateWithUUid, while
                                // the list removals below use selectDevice's own uuid.
                                String bindDeviceUuid = arg.getString("deviceUuid");
                                updateBindStateWithUUid(bindDeviceUuid);
                                Toast.makeText(DeviceManagerActivity.this,"已解绑"+selectDevice.getName(),Toast.LENGTH_SHORT).show();
                                // Removes by reference (==), not equals. This matches because
                                // selectDevice was taken from this same list. The iterator's
                                // remove avoids a ConcurrentModificationException during the loop.
                                Iterator<BindDevice> bindDeviceIterator = application.bindDeviceList.iterator();
                                while (bindDeviceIterator.hasNext()) {
                                    if (bindDeviceIterator.next() == selectDevice) {
                                        bindDeviceIterator.remove();
                                    }
                                }

                                // If the unbound device is the current zkHostInfo, it is dropped
                                // from zkHostList and updateZKHost promotes the next entry, if
                                // any.
                                if (application.zkHostInfo != null && selectDevice.getUuid().equalsIgnoreCase(application.zkHostInfo.getUuid())) {
                                    application.zkHostList.remove(application.zkHostInfo);
                                    application.zkHostInfo = null;
                                    updateZKHost();
                                }

                                // Removes every LAN host whose uuid matches, ignoring case, not
                                // just the first.
                                Iterator<SearchHostInfo> hostInfoIterator = application.hostList.iterator();
                                while (hostInfoIterator.hasNext()){
                                    SearchHostInfo searchHostInfo = hostInfoIterator.next();
                                    if (selectDevice.getUuid().equalsIgnoreCase(searchHostInfo.getUuid())) {
                                        hostInfoIterator.remove();
                                    }
                                }

                                // Sends a new broadcast search after the local host entries have
                                // been removed.
                                searchHost();

                                if (mMyDeviceAdapter != null) {
                                    mMyDeviceAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        // Same steps as the "arg" branch, except the failure toast has no server
                        // message and bindUUidList and the host bind flags are left unchanged.
                        if (msg1.contains("code")) {
                            ToastUtils.showToast("解绑失败");
                        } else {

                            if (selectDevice != null) {
                                Toast.makeText(DeviceManagerActivity.this,"已解绑"+selectDevice.getName(),Toast.LENGTH_SHORT).show();
                                Iterator<BindDevice> bindDeviceIterator = application.bindDeviceList.iterator();
                                while (bindDeviceIterator.hasNext()) {
                                    if (bindDeviceIterator.next() == selectDevice) {
                                        bindDeviceIterator.remove();
                                    }
                                }

                                if (application.zkHostInfo != null && selectDevice.getUuid().equalsIgnoreCase(application.zkHostInfo.getUuid())) {
                                    application.zkHostList.remove(application.zkHostInfo);
                                    application.zkHostInfo = null;
                                    updateZKHost();
                                }

                                Iterator<SearchHostInfo> hostInfoIterator = application.hostList.iterator();
                                while (hostInfoIterator.hasNext()){
                                    SearchHostInfo searchHostInfo = hostInfoIterator.next();
                                    if (selectDevice.getUuid().equalsIgnoreCase(searchHostInfo.getUuid())) {
                                        hostInfoIterator.remove();
                                    }
                                }

                                searchHost();

                                if (mMyDeviceAdapter != null) {
                                    mMyDeviceAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

            case ACTION_REFRESH1:
                String msg2 = (String) msg.obj;
                // Both lists are emptied before parsing. A reply that fails to parse, or that
                // carries a "code" key, therefore leaves them empty.
                application.bindDeviceList.clear();
                application.shareDeviceList.clear();
                try {
                    JSONObject jo = new JSONObject(msg2);
                    JSONObject o = jo.optJSONObject("arg");
                    // User-info replies also come in two shapes: the device arrays sit either
                    // under "arg" or at the top level.
                    if (o != null) {
                        // Unlike ACTION_REFRESH, this test is on keys, and a "code" key at either
                        // level skips the rebuild.
                        if (!jo.has("code") && !o.has("code")) {
                            // getJSONArray throws if "bindDeviceList" is missing. Because each
                            // field is read with getX, one bad entry aborts the whole loop. For
                            // example, a third device without "info" leaves two bound devices and
                            // an empty shared list.
                            JSONArray array = o.getJSONArray("bindDeviceList");
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    BindDevice bd = new BindDevice();
                                    String devID = array.getJSONObject(i).getString("uuid");
                                    // left-pad the id after its two-char prefix to 16 digits
                                    try {
                                        // Only ids with 13 to 15 characters after the first two
                                        // are padded. For "d.123456789abcd" the cut part has 13
                                        // characters, so three zeros are added, giving
                                        // "d.000123456789abcd". The first two characters are
                                        // always replaced by "d.". Ids shorter than two characters
                                        // throw, are caught, and are kept unchanged.
                                        String cutID = devID.substring(2);
                                        int len = cutID.length();
                                        if (len < 16 && len> 12){
                                            for (int j = 0;j<16-len;j++){
                                                cutID = "0"+cutID;
                                            }
                                            devID = "d."+cutID;
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    bd.setUuid(devID);
                                    bd.setType(array.getJSONObject(i).getInt("type"));
                                    bd.setName(array.getJSONObject(i).getString("name"));
                                    bd.setAppVersion(array.getJSONObject(i)
                                            .getString("appVersion"));
                                    bd.setInfo(array.getJSONObject(i).getString("info"));
                                    // The JSON boolean is stored as 1 for online and 0 for
                                    // offline.
                                    if (array.getJSONObject(i).getBoolean("online")) {
                                        bd.setOnline(1);
                                    } else {
                                        bd.setOnline(0);
                                    }
                                    // "vendor" is optional and read only for bound devices; shared
                                    // devices never get a vendor.
                                    if (array.getJSONObject(i).has("vendor")) {
                                        bd.setVendor(array.getJSONObject(i).getString("vendor"));
                                    }
                                    application.bindDeviceList.add(bd);
                                }
                                if (mMyDeviceAdapter != null) {
                                    mMyDeviceAdapter.notifyDataSetChanged();
                                }
                            }

                            // optJSONArray returns null when the key is missing, so a reply
                            // without a shared list is not an error, unlike a missing
                            // bindDeviceList.
                            JSONArray shArray = o.optJSONArray("shareDeviceList");
                            if (shArray != null && shArray.length() > 0) {
                                for (int i = 0; i < shArray.length(); i++) {
                                    BindDevice bd = new BindDevice();
                                    String devID = shArray.getJSONObject(i).getString("uuid");
                                    // left-pad the id after its two-char prefix to 16 digits
                                    try {
                                        String cutID = devID.substring(2);
                                        int len = cutID.length();
                                        if (len < 16 && len> 12){
                                            for (int j = 0;j<16-len;j++){
                                                cutID = "0"+cutID;
                                            }
                                            devID = "d."+cutID;
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    bd.setUuid(devID);
                                    bd.setType(shArray.getJSONObject(i).getInt("type"));
                                    bd.setName(shArray.getJSONObject(i).getString("name"));
                                    bd.setAppVersion(shArray.getJSONObject(i)
                                            .getString("appVersion"));
                                    bd.setInfo(shArray.getJSONObject(i).getString("info"));
                                    if (shArray.getJSONObject(i).getBoolean("online")) {
                                        bd.setOnline(1);
                                    } else {
                                        bd.setOnline(0);
                                    }
                                    application.shareDeviceList.add(bd);
                                }

                                if (mShareDeviceAdapter!= null) {
                                    mShareDeviceAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else {
                        // In the top-level shape only the outer object is checked for "code".
                        if (!jo.has("code")) {
                            JSONArray array = jo.getJSONArray("bindDeviceList");
                            if (array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    BindDevice bd = new BindDevice();
                                    String devID = array.getJSONObject(i).getString("uuid");
                                    // left-pad the id after its two-char prefix to 16 digits
                                    try {
                                        String cutID = devID.substring(2);
                                        int len = cutID.length();
                                        if (len < 16 && len> 12){
                                            for (int j = 0;j<16-len;j++){
                                                cutID = "0"+cutID;
                                            }
                                            devID = "d."+cutID;
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    bd.setUuid(devID);
                                    bd.setType(array.getJSONObject(i).getInt("type"));
                                    bd.setName(array.getJSONObject(i).getString("name"));
                                    bd.setAppVersion(array.getJSONObject(i)
                                            .getString("appVersion"));
                                    bd.setInfo(array.getJSONObject(i).getString("info"));
                                    if (array.getJSONObject(i).getBoolean("online")) {
                                        bd.setOnline(1);
                                    } else {
                                        bd.setOnline(0);
                                    }
                                    if (array.getJSONObject(i).has("vendor")) {
                                        bd.setVendor(array.getJSONObject(i).getString("vendor"));
                                    }
                                    application.bindDeviceList.add(bd);
                                }

                                if (mMyDeviceAdapter!= null) {
                                    mMyDeviceAdapter.notifyDataSetChanged();
                                }
                            }

                            // Same tolerance as above: a missing "shareDeviceList" just leaves the
                            // shared list empty.
                            JSONArray shArray = jo.optJSONArray("shareDeviceList");
                            if (shArray != null && shArray.length() > 0) {
                                for (int i = 0; i < shArray.length(); i++) {
                                    BindDevice bd = new BindDevice();
                                    String devID = shArray.getJSONObject(i).getString("uuid");
                                    // left-pad the id after its two-char prefix to 16 digits
                                    try {
                                        String cutID = devID.substring(2);
                                        int len = cutID.length();
                                        if (len < 16 && len> 12){
                                            for (int j = 0;j<16-len;j++){
                                                cutID = "0"+cutID;
                                            }
                                            devID = "d."+cutID;
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    bd.setUuid(devID);
                                    bd.setType(shArray.getJSONObject(i).getInt("type"));
                                    bd.setName(shArray.getJSONObject(i).getString("name"));
                                    bd.setAppVersion(shArray.getJSONObject(i)
                                            .getString("appVersion"));
                                    bd.setInfo(shArray.getJSONObject(i).getString("info"));
                                    if (shArray.getJSONObject(i).getBoolean("online")) {
                                        bd.setOnline(1);
                                    } else {
                                        bd.setOnline(0);
                                    }
                                    application.shareDeviceList.add(bd);
                                }

                                if (mShareDeviceAdapter!= null) {
                                    mShareDeviceAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Always notifies after parsing, even after a failure, so the emptied or partly
                // filled lists are redrawn.
                if (mMyDeviceAdapter!= null) {
                    mMyDeviceAdapter.notifyDataSetChanged();
                }

                if (mShareDeviceAdapter != null) {
                    mShareDeviceAdapter.notifyDataSetChanged();
                }
                break;
			default:
				break;
			}
		};
	};

	/**
	 * Picks the first entry of zkHostList only when no zk host is selected. An empty list leaves
	 * zkHostInfo null.
	 */
	private void updateZKHost() {
		if (application.zkHostInfo == null&&application.zkHostList.size()>0) {
			application.zkHostInfo = application.zkHostList.get(0);
		}
	}

	/**
	 * Drops the uuid from bindUUidList. It then clears both remote-bind flags on the first
	 * hostList entry whose uuid matches, ignoring case, and stops there, so later duplicates keep
	 * their flags.
	 */
	private void updateBindStateWithUUid(String uuid) {
		if (application.bindUUidList.contains(uuid)) {
			application.bindUUidList.remove(uuid);
		}
		for (int i = 0; i < application.hostList.size(); i++) {
			SearchHostInfo sh = application.hostList.get(i);
			if (sh.getUuid().equalsIgnoreCase(uuid)) {
				sh.setIsBindRemoteByOther(0);
				sh.setIsBindRemote(0);
				break;
			}
		}
	}

	/**
	 * Sends a host search to the current network's broadcast address on CommConst.SERVER_PORT
	 * through the shared IxredorSocket datagram socket. Any exception, for example when no
	 * broadcast address can be found, is only logged and no search is sent.
	 */
	private void searchHost() {
		DatagramSocket datagramSocket = IxredorSocket.getInstance().getSocket();
		try {
			GetBroadAddress getBroadAddress = new GetBroadAddress();
			// getIP must run before getNetbroadcastaddr, which reads the result that getIP works
			// out from this context.
			getBroadAddress.getIP(this);

			String broadCastIP = getBroadAddress.getNetbroadcastaddr();
			IxredorTimeTask yt = new IxredorTimeTask(datagramSocket,broadCastIP,
					CommConst.SERVER_PORT,null);
			SearchHostModel searchHostModel = new SearchHostModel(ADDRESS);

			// The target of the send is the broadcast address and port, not a specific host.
			SearchHostInfo info = new SearchHostInfo();
			info.setHostIp(broadCastIP);
			info.setHostPort(CommConst.SERVER_PORT);
			yt.sendMessage(searchHostModel.getTranMessage(), info);

		} catch (Exception e) {
			Log.e(TAG, "Exception " + " msg: " + e.toString());
		}
	}
}
