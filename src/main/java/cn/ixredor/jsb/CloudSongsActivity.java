/*
 * Shows a host's cloud music categories as swipeable tabs, with one fragment per QNode in the
 * shared qNodes list. The list comes from the launching intent's "qNodes" extra. If that list is
 * empty, it is filled later from a WIFI_SET broadcast whose hex-encoded payload is decoded in
 * mHandler. CloudSongsReceiver turns broadcasts into Handler messages so that parsing, tab
 * rebuilding and closing happen on the main thread. The receiver is registered in onCreate and
 * unregistered in onDestroy. TabPageIndicatorAdapter reads the same list, so nodes appended by the
 * handler appear after notifyDataSetChanged.
 */
package cn.ixredor.jsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.fragment.ItemFragment;
import cn.ixredor.jsb.fragment.ItemFragment2;
import cn.ixredor.jsb.fragment.ItemFragment5;
import cn.ixredor.jsb.json.QNode;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.weight.BaseActivity;

import com.flyco.tablayout.SlidingTabLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云歌曲列表页面
 */
public class CloudSongsActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "CloudSongsActivity";
	private ImageView leftBtn,rightBtn;
	private TextView titlTextView;
	private String hostIp;
	/**
	 * Used when the intent carries no "hostPort" extra; it is passed unchanged into every tab
	 * fragment's arguments.
	 */
	private int hostPort = CommConst.SERVER_PORT;
	private MediaPlayer mediaPlayer;
	private String path = "";
	private int type = 1;
	private int begin = 0;
	private int size = 10;
	/**
	 * Also used as the request code that onActivityResult checks.
	 */
	private static final int ACTION_CHANGE_SRC = 1;
	private static final int ACTION_WIFI_APLIST = 4;
    private static final int ACTION_CLOSE_MUSICZONE = 21;
	private CloudSongsReceiver receiver;
	/**
	 * Parsed from the "ChannelId" JSON field; the value "F" and non-numeric text leave the
	 * previous value in place.
	 */
	private int backChannelId;
	/**
	 * Survives between broadcasts, so a broadcast without "Ip" still has the last seen Ip put into
	 * its wrapped JSON.
	 */
	private String backIp;
	/**
	 * Index of the tab selected at start; 0 when the intent omits it.
	 */
	private int position;
	private FragmentPagerAdapter adapter;
	private ViewPager pager;
	/**
	 * The same list object is handed to the adapter, so additions here change the adapter's count
	 * and titles without creating a new adapter.
	 */
	private List<QNode> qNodes = new ArrayList<>();
    public SearchHostInfo curHost;
    private String address;
    private IxredorApplication application;
	private SlidingTabLayout tabLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_song_list);

		initView();
		initReceive();
		initData();
	}

	private void initView() {
		titlTextView = (TextView) findViewById(R.id.common_header_title);
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		titlTextView.setText(getString(R.string.src_cloud));
		pager = (ViewPager) findViewById(R.id.recommand_pager);
		tabLayout = (SlidingTabLayout) findViewById(R.id.recommand_indicator);

		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.GONE);
	}

	/**
	 * Reads the launch extras, then builds the pager even when qNodes is still empty, so a later
	 * broadcast only needs notifyDataSetChanged.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			if(bundle.containsKey("hostIp")){
				hostIp = bundle.getString("hostIp");
			}
			if(bundle.containsKey("hostPort")){
				hostPort = bundle.getInt("hostPort");
			}
			if(bundle.containsKey("address")){
				address = bundle.getString("address");
			}

			if(bundle.containsKey("host")){
				curHost = bundle.getParcelable("host");
			}
			if(bundle.containsKey("position")){
				position = bundle.getInt("position");
			}
			if(bundle.containsKey("qNodes")){
				ArrayList<QNode> nodes = bundle.getParcelableArrayList("qNodes");
				qNodes.addAll(nodes);
			}
		}

		application = IxredorApplication.getInstance();

		if(adapter == null){
            adapter = new TabPageIndicatorAdapter(getSupportFragmentManager(),qNodes);
            // An offscreen limit equal to the tab count keeps every tab's fragment attached, so
            // swiping back does not rebuild a tab.
            pager.setOffscreenPageLimit(qNodes.size());
            pager.setAdapter(adapter);
            tabLayout.setViewPager(pager);
            tabLayout.setVisibility(View.VISIBLE);
        }
        tabLayout.setCurrentTab(position);
        adapter.notifyDataSetChanged();

	}

	/**
	 * Listens for five actions; the null check makes sure the receiver is registered only once.
	 */
	private void initReceive() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.CLOSE_RECEIVER);
        filter.addAction(Constant.NET_FAILED_RECEIVER);
	 	filter.addAction(Constant.WIFI_SET_RECEIVER);
        filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
        filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);

		if (receiver == null) {
			receiver = new CloudSongsReceiver();

			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Each branch either finishes the page directly or posts a message to mHandler rather than
	 * touching views itself.
	 */
	private class CloudSongsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context mContext, Intent intent) {
			String action = intent.getAction();

			if (Constant.NET_FAILED_RECEIVER.equals(action)) {
                // Sets the engine's shared static close flag before opening HomeActivity.
                IxredorEngine.close = true;

                Intent intent2 = new Intent(CloudSongsActivity.this,HomeActivity.class);
                startActivity(intent2);

            }
            else if(Constant.CLOSE_RECEIVER.equals(action)){
            	finish();
            }
			else if(Constant.WIFI_SET_RECEIVER.equals(action)){
                Bundle bundle = intent.getExtras();
                // Only broadcasts carrying an "Ip" or a "uuid" are handled at all.
                if (bundle != null && (bundle.containsKey("Ip") || bundle.containsKey("uuid"))) {
                    // The first branch is for a sender whose Ip differs from hostIp and whose uuid
                    // differs from curHost's. The second covers a match on either, and only the
                    // second copies "uuid" into the JSON.
                    if(!TextUtils.equals(hostIp, bundle.getString("Ip"))
                            && !TextUtils.equals(curHost.getUuid(),bundle.getString("uuid"))){
                        if (bundle != null && bundle.containsKey("wifiApList")) {
                            String wifiRecvData = bundle.getString("wifiApList");

                            if(bundle.containsKey("Ip")){
                                backIp = bundle.getString("Ip");
                            }

                            try {
                                // Wraps the raw list text with its sender details into one JSON
                                // string of the form {msg, Ip, ChannelId}, which is what
                                // ACTION_WIFI_APLIST expects in msg.obj.
                                JSONObject json = new JSONObject();
                                json.put("msg", wifiRecvData);
                                if(backIp != null)
                                    json.put("Ip", backIp);
                                if(bundle.getString("ChannelId")!=null){
                                    json.put("ChannelId",bundle.getString("ChannelId"));
                                }
                                wifiRecvData = json.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
                            msg.obj = wifiRecvData;
                            mHandler.sendMessage(msg);
                        }
                    }else{
                        if (bundle != null && bundle.containsKey("wifiApList")) {
                            String wifiRecvData = bundle.getString("wifiApList");

                            if(bundle.containsKey("Ip")){
                                backIp = bundle.getString("Ip");
                            }

                            try {

                                JSONObject json = new JSONObject();
                                json.put("msg", wifiRecvData);
                                if(backIp != null)
                                    json.put("Ip", backIp);
                                if(bundle.getString("ChannelId")!=null){
                                    json.put("ChannelId",bundle.getString("ChannelId"));
                                }
                                if(bundle.containsKey("uuid")){
                                    json.put("uuid",bundle.getString("uuid"));
                                }
                                wifiRecvData = json.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
                            msg.obj = wifiRecvData;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
            else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
                Bundle bundle2 = intent.getExtras();
                
                IxredorApplication app = IxredorApplication.getInstance();

                // The application's numeric zone address is compared against the closed zone's
                // channel id as text.
                int aId = app.address;

                if (bundle2 != null && bundle2.containsKey("info")) {
                    MusicZoneInfo info = bundle2.getParcelable("info");
                    // Closes the page only when the closed music zone is this application's
                    // current host IP and channel.
                    if (info != null && info.getHostIP().equals(app.hostIp)
                            && info.getChannelId().equals(String.valueOf(aId))) {
                        Message msg2 = mHandler.obtainMessage(ACTION_CLOSE_MUSICZONE);
                        mHandler.sendMessage(msg2);
                    }
                }
            }
            else if(Constant.SPECIAL_CLOSE_RECEIVER.equals(action)){
                // Routed through the handler so that finish runs on the main thread like the other
                // close paths.
                Message msg4 = mHandler.obtainMessage(ACTION_CHANGE_SRC);
                mHandler.sendMessage(msg4);

                Log.i(TAG,"SPECIAL_CLOSE_RECEIVER...");
            }
		}
	}

	/**
	 * Created during field initialisation on the main thread, so it uses the main looper and may
	 * update views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ACTION_WIFI_APLIST:
			{

				// The JSON text built by CloudSongsReceiver from the broadcast.
				String map = (String) msg.obj;
				String wifiRecvData = map;

                JSONObject jsonObject;
                try {
                	jsonObject = new JSONObject(map);

                    // These contains() calls test the whole JSON text, not the keys. If the JSON
                    // parse fails, wifiRecvData stays the raw text and is still hex-decoded below.
                    if(map != null && map.contains("Ip")){
                        backIp = jsonObject.getString("Ip");
                    }
                    
                    if(map != null && map.contains("ChannelId")){
                        try {
                            // "F" is skipped before parseInt; any other non-numeric value throws,
                            // is caught, and leaves backChannelId unchanged.
                            if(!"F".equalsIgnoreCase(jsonObject.getString("ChannelId"))){
                                backChannelId = Integer.parseInt(jsonObject.getString("ChannelId"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (map.contains("msg")) {
						wifiRecvData = jsonObject.getString("msg");
                        // Drops the first 8 and last 2 characters of the msg value; for a
                        // 30-character value, indices 8 through 27 are kept, leaving 20 characters
                        // for hex decoding.
                        wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
                
                // 消息体为十六进制编码的 UTF-8 文本
                wifiRecvData = wifiRecvData.toUpperCase();

                // The uppercased hex text is converted to bytes, which are then read as UTF-8 to
                // yield the JSON that lists the nodes.
                byte[] b = StringUtils.hexStringToByte(wifiRecvData);

                try {
                    wifiRecvData = new String(b,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Only payloads containing "list.dirNodeList" build tabs; other replies are
                // ignored.
                if(wifiRecvData != null && wifiRecvData.contains("list.dirNodeList")){

                    try {
                        // Tabs are built once: if the intent or an earlier broadcast already
                        // filled qNodes, later lists are dropped.
                        if(qNodes.size()>0){
                            return;
                        }
                        // The recommend tab is placed first unless the cloud type is 3 or 4; its
                        // id of -1 selects ItemFragment in getItem.
                        if(curHost != null && curHost.getCloudType() != 3 && curHost.getCloudType() != 4){
                                QNode qNode = new QNode();
                                qNode.name = getString(R.string.recommand);
                                qNode.id = -1;
                                qNodes.add(qNode);
                        }

                        JSONObject json = new JSONObject(wifiRecvData);

                        JSONObject arg = json.optJSONObject("arg");

                        JSONArray nodeList = arg == null ? null : arg.optJSONArray("nodeList");

                        // Clearing also removes the recommend entry just added, so the list is
                        // empty again and a later broadcast can still fill it.
                        if(nodeList == null){
                            Log.d(TAG, "handleMessage: 没找到云音乐数据");
                            qNodes.clear();
                            return;
                        }
                        for(int i=0;i<nodeList.length();i++){
                            JSONObject node = nodeList.getJSONObject(i);
                            QNode qNodeTemp = new QNode();

                            // Nodes named "搜索" or matching the qingting_fm string get no tab.
                            if(node.getString("name").equals("搜索") || node.getString("name").equals(getString(R.string.qingting_fm)))
                                continue;
                            if(node.getString("name")!=null)
                                qNodeTemp.name = node.getString("name");
                            if(node.getString("type")!=null)
                                qNodeTemp.type = node.getInt("type");
                            qNodeTemp.id = node.getInt("id");
                            qNodes.add(qNodeTemp);
                        }

                        // The collect tab (id -241) is appended for any cloud type other than 3 or
                        // 4, and for types 3 and 4 only when Utils.isM7Host accepts the host type.
                        if(curHost != null && (curHost.getCloudType() != 3 && curHost.getCloudType() != 4 ||
                                Utils.isM7Host(curHost.getHostType())&& (curHost.getCloudType() == 3 || curHost.getCloudType() == 4))){
                            QNode qNode = new QNode();
                            qNode.name = getString(R.string.collect);
                            qNode.id = -241;
                            qNodes.add(qNode);
                        }


                        // The adapter normally exists already from initData; notifyDataSetChanged
                        // then makes the pager and tabs pick up the new count and titles.
                        if(adapter == null){
                            adapter = new TabPageIndicatorAdapter(getSupportFragmentManager(),qNodes);
                            pager.setOffscreenPageLimit(qNodes.size());
                            pager.setAdapter(adapter);
                            tabLayout.setViewPager(pager);
                            tabLayout.setVisibility(View.VISIBLE);
                        }
                        adapter.notifyDataSetChanged();


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

			}
			break;
			
            // A music-zone close for this host and channel ends the page.
            case ACTION_CLOSE_MUSICZONE:{
            	finish();
            }
                break;

			case ACTION_CHANGE_SRC: {
				finish();
			}
			break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data == null) {
			return;
		}

		if (requestCode == ACTION_CHANGE_SRC) {
			Bundle b = data.getExtras();

			if (b.getInt("id") == 1) {
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		// Pairs with the registration in initReceive; unregistering before super.onDestroy stops
		// broadcasts from reaching a finished activity.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// The left header button closes the page; the right one is hidden in initView and does
		// nothing.
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
		default:
			break;
		}
	}

    /**
     * Holds the activity's qNodes list by reference, so getCount and getPageTitle always reflect
     * its current contents.
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        private List<QNode> qNodes;

        public TabPageIndicatorAdapter(FragmentManager fm,List<QNode> nodes) {
            super(fm);
            this.qNodes = nodes;
        }

        @Override
        public Fragment getItem(int position) {

            if(qNodes.get(position).id == -1){
                ItemFragment fragment = new ItemFragment();
                Bundle bundle = new Bundle();
                bundle.putString("name", qNodes.get(position).name);
                if(hostIp!=null)
                    bundle.putString("hostIp", hostIp);
                if(address!=null)
                    bundle.putString("address",address);
                bundle.putInt("hostPort", hostPort);

                bundle.putParcelable("host",curHost);
                fragment.setArguments(bundle);
                return fragment;
            }else if(qNodes.get(position).id == -241){
                // The collect tab passes 1 both to the constructor and as "flagView".
                ItemFragment5 fragment = new ItemFragment5(1);
                Bundle bundle = new Bundle();

                if(hostIp!=null)
                    bundle.putString("hostIp", hostIp);
                bundle.putInt("flagView", 1);
                bundle.putString("name", qNodes.get(position).name);
                if(address!=null)
                    bundle.putString("address",address);
                bundle.putInt("hostPort", hostPort);

                bundle.putParcelable("host",curHost);

                fragment.setArguments(bundle);
                return fragment;
            }else{
                // Category tabs carry "flag" 2 and the node id widened to long, which presumably
                // tells the fragment which directory to load.
                ItemFragment2 fragment = new ItemFragment2(1, qNodes.get(position).name);
                Bundle bundle = new Bundle();
                bundle.putString("name", qNodes.get(position).name);
                bundle.putInt("flag", 2);

                if(hostIp!=null)
                    bundle.putString("hostIp", hostIp);
                if(address!=null)
                    bundle.putString("address",address);
                bundle.putInt("hostPort", hostPort);
                bundle.putLong("id", qNodes.get(position).id);

                bundle.putParcelable("host",curHost);
                fragment.setArguments(bundle);
                return fragment;
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // SlidingTabLayout shows this name as the tab label.
            return qNodes.get(position).name;
        }

        @Override
        public int getCount() {
            return qNodes.size();
        }
    }
}
