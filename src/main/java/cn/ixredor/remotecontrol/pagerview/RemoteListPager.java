/*
 * Shows the infrared remotes stored on one host as a paged pull-to-refresh list and lets the user
 * open, add, rename or delete them and change host settings. Requests go out through CommandUtils
 * or IxredorSocket, while every reply comes back as a broadcast that RemoteListReceiver forwards
 * to the main-thread handler. The handler hex-decodes the reply, parses the JSON and merges it
 * into remoteNodes, the list shared with the adapter, then refreshes the view. initViews must run
 * before initData, because initView looks up its widgets inside the inflated view. A long press
 * stores the row index in delId, which the later delete and rename steps read back.
 */
package cn.ixredor.remotecontrol.pagerview;

import cn.ixredor.jsb.network.Constant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.AddButtonDiyActivity;
import cn.ixredor.jsb.AddRemoteDiyActivity;
import cn.ixredor.remotecontrol.MainActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.RemoteButtonActivity;
import cn.ixredor.jsb.RemoteTypeActivity;
import cn.ixredor.jsb.SettingActivity;
import cn.ixredor.jsb.WifiSetActivity;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.PopRemoteListAdapter;
import cn.ixredor.jsb.common.RemoteListAdapter;
import cn.ixredor.jsb.common.ScreenUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.json.RemoteAddAck;
import cn.ixredor.jsb.json.RemoteNode;
import cn.ixredor.jsb.json.RemoteNodeAck;
import cn.ixredor.jsb.json.RemoteNodeArgAck;
import cn.ixredor.jsb.mode.HostNameSetModel;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.remotecontrol.weight.BaseDetailPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteListPager extends BaseDetailPager implements View.OnClickListener{
	protected static final String TAG = "RemoteListActivity";
	
	private PullToRefreshListView remoteListView;
	private ImageView leftBtn;							// 左侧图片
	private ImageView rightImg;							// 右侧图片
	private ImageView addRemoteImg;
	private TextView titleTextView;
	private View view;

	/**
	 * Backing list of the adapter, changed only on the main thread by the handler and the refresh
	 * listener, then followed by notifyDataSetChanged.
	 */
	private List<RemoteNode> remoteNodes = new ArrayList<RemoteNode>();
	/**
	 * Default port, replaced by the constructor's port argument.
	 */
	private int hostPort = CommConst.SERVER_PORT;
	/**
	 * Address sent with list requests and with the host-name change; the delete and rename calls
	 * pass the same "00" as a literal.
	 */
	private String setAddress = "00";
	private String hostIp;
	private String hostName;
	private RemoteListAdapter remoteListAdapter;
	private RemoteListReceiver receiver;
	private AlertDialog renameDialog;
	private String renameStr;
	private AlertDialog delDialog;
	/**
	 * Index into remoteNodes of the row last long-pressed, read later by the delete confirmation
	 * and by renameRemote.
	 */
	private int delId;
	private AlertDialog updateDialog;
	private Button delEnterBtn;
	private Button delCancelBtn;
	private Button enterBtn;
	private Button cancelBtn;
	private EditText renameEditText;
	private EditText updateEditText;
	private Button updateCancelBtn;
	private Button updateEnterBtn;
	private ProgressDialog mDialog;
	AlertDialog.Builder builder;
	private ArrayList<String> dataList;
	private SearchHostInfo curHost;
	private final int ACTION_HOST_NAME = 102;
	private static final int NET_ERROR = 100;
	private static final int REMOTE_LIST_ACK = 101;
	private static final int ACTION_CLOSE_MUSICZONE = 21;
	/**
	 * Page size of each list request; together with total and pageNum it drives load-more paging.
	 */
	private int size = 10;
	/**
	 * Count of remotes the host reported in its latest remote.list reply, compared against
	 * remoteNodes.size() to decide whether more pages exist.
	 */
	private int total = 0;
	private int pageNum = 1;
	
	public RemoteListPager(Activity activity,String ip,String name,int port,SearchHostInfo curHost) {
		super(activity);

		this.hostIp = ip;
		this.hostName = name;
		hostPort = port;
		this.curHost = curHost;
	}

	@SuppressLint("InflateParams") @Override
	public View initViews() {
		view = View.inflate(mActivity, R.layout.remote_list2, null);
		return view;
	}

	private void registerReceiver(){
    	IntentFilter filter = new IntentFilter();  
        filter.addAction(Constant.PACKAGENAME + ".SpecialDireCtoryActivity.SpecialReceiver.Close");
        filter.addAction(Constant.PACKAGENAME + ".network.NetFailedReceiver");
        filter.addAction(Constant.PACKAGENAME + ".MusicZoneActivity.MusicPlayClosedReceiver");
        filter.addAction(Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver");
        filter.addAction(Constant.PACKAGENAME + ".SettingActivity.SettingReceiver");
        // The null check keeps a second initData call from registering another receiver for the
        // same actions.
        if(receiver == null){
        	receiver = new RemoteListReceiver();  
        	mActivity.registerReceiver(receiver, filter);
        }
    }
	
	private void cancelDialog(){
		// Dismisses the progress dialog only when it is showing, and clears the field so a later
		// call does nothing.
		if(mDialog != null){
			if(mDialog.isShowing()){
				mDialog.dismiss();
				mDialog = null;
			}
		}
	}
	
	/**
	 * Timeout callback for IxredorTimeTask that simply closes any progress dialog still waiting on
	 * a reply.
	 */
	IxredorTimeTask.MyTimeoutListener lisener = new IxredorTimeTask.MyTimeoutListener() {
		@Override
		public void timeout(String msgHead, DatagramPacket sendpackage,
				String address) {
			cancelDialog();
		}
	};

	@Override
	public void initData() {
		registerReceiver();
		initView();
		// Asks for the first page; the answer arrives later as a WifiSetReceiver broadcast handled
		// under REMOTE_LIST_ACK.
		CommandUtils.getRemoteList(size, pageNum, setAddress, hostIp, hostPort, curHost);
	}
	
	@SuppressLint("InflateParams")
	private void initView(){
		leftBtn = (ImageView) view.findViewById(R.id.left_btn);
		rightImg = (ImageView) view.findViewById(R.id.right_btn);
		addRemoteImg = (ImageView) view.findViewById(R.id.add_img);
		titleTextView = (TextView)view.findViewById(R.id.common_header_title);
		// Without a name from the caller, the title keeps its layout text until an
		// ACTION_HOST_NAME message sets it.
		if(hostName != null){
			titleTextView.setText(hostName);	
		}
		remoteListView = (PullToRefreshListView)view.findViewById(R.id.remote_listview);
		leftBtn.setOnClickListener(this);
		rightImg.setOnClickListener(this);
		addRemoteImg.setOnClickListener(this);
		if(remoteNodes != null){
			remoteListAdapter = new RemoteListAdapter(mActivity, remoteNodes);
			remoteListView.getRefreshableView().setAdapter(remoteListAdapter);
			remoteListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// ListView reports id -1 for header and footer rows, which have no RemoteNode;
					// other ids are used as indexes into remoteNodes, so the adapter's item ids
					// must equal list positions.
					if(id != -1){
						RemoteNode remoteNode = remoteNodes.get((int) id);
						// Type 0 remotes open the button-editing screen, and every other type
						// opens the button screen; both get the same extras.
						if(remoteNode.type == 0){
							Intent intent = new Intent(mActivity,AddButtonDiyActivity.class);
							intent.putExtra("hostIp", hostIp);
							intent.putExtra("hostPort", hostPort);
							intent.putExtra("remoteId", remoteNode.remoteId);
							intent.putExtra("type", remoteNode.type);
							intent.putExtra("name", remoteNode.name);
							intent.putExtra("host", curHost);
							mActivity.startActivity(intent);
						}else{
							Intent intent = new Intent(mActivity,RemoteButtonActivity.class);
							intent.putExtra("hostIp", hostIp);
							intent.putExtra("hostPort", hostPort);
							intent.putExtra("remoteId", remoteNode.remoteId);
							intent.putExtra("type", remoteNode.type);
							intent.putExtra("name", remoteNode.name);
							intent.putExtra("host", curHost);
							mActivity.startActivity(intent);
						}
					}
				}});
			remoteListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
				@Override
				public boolean onItemLongClick(AdapterView<?> av, View v, int pos, long id) {
					// Returning false for header and footer rows lets the long press pass through
					// without a menu.
					if(id == -1){ return false; }
					delId = (int) id;
					RemoteNode remoteNode = remoteNodes.get(delId);
					showPopWindow4Item(v, remoteNode);
					return true;
				}
			});
			remoteListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Resets paging and empties the list at once; the list fills again only when
					// the reply to this first-page request arrives.
					pageNum = 1;
					remoteNodes.clear();
					remoteListAdapter.notifyDataSetChanged();
					remoteListView.setRefreshTime(System.currentTimeMillis());
					// The pull indicator is closed before the request returns, so it does not wait
					// for the network.
					remoteListView.onRefreshComplete();		
					CommandUtils.getRemoteList(size, pageNum, setAddress, hostIp, hostPort, curHost);
				}
			});
			remoteListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
	            @Override
	            public void onLoadMore() {
	                // For example, with size 10, total 23 and 20 rows loaded, pageNum becomes 3
	                // and the last 3 remotes are asked for; with 23 loaded the toast shows
	                // instead.
	                if(remoteNodes.size()<total){
	                    pageNum ++;
	                    CommandUtils.getRemoteList(size, pageNum, setAddress, hostIp, hostPort, curHost);
	                }else{
	                    Toast.makeText(mActivity, mActivity.getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
	                }
	                remoteListView.onRefreshComplete();
	            }
	        });
		}
	}

	
	class RemoteListReceiver extends BroadcastReceiver{  
        @Override  
        public void onReceive(Context context, Intent intent) { 	
        	String action = intent.getAction();
        	// This action carries the host's reply text in the "wifiApList" extra, and it is
        	// handed to the handler so the list is changed on the main thread.
        	if((Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver").equals(action)){
                Bundle bundle=intent.getExtras();
                String wifiRecvData = bundle.getString("wifiApList");
                Message msg = handler.obtainMessage(REMOTE_LIST_ACK);
        		msg.obj = wifiRecvData;
        		handler.sendMessage(msg);
        	}else if((Constant.PACKAGENAME + ".network.NetFailedReceiver").equals(action)){
        		// Sets the engine's static close flag, queues NET_ERROR and sends the user back to
        		// MainActivity.
        		IxredorEngine.close = true;
        		Message msg = handler.obtainMessage(NET_ERROR);
        		handler.sendMessage(msg);
        		Intent intent1= new Intent(mActivity,MainActivity.class);
    			mActivity.startActivity(intent1);
        	}else if((Constant.PACKAGENAME + ".MusicZoneActivity.MusicPlayClosedReceiver").equals(action)){
        		Bundle bundle = intent.getExtras();
        		IxredorApplication application = IxredorApplication.getInstance();
        		int address = application.address;
        		if (bundle != null && bundle.containsKey("info")) {
        			MusicZoneInfo info = (MusicZoneInfo) bundle
        					.getParcelable("info");
        			// Reacts only when the closed zone matches both the application's current host
        			// IP and its address as a channel id.
        			if ((info.getHostIP()).equals(application.hostIp) && info.getChannelId().equals(String.valueOf(address))) {
        				Message msg = handler.obtainMessage(ACTION_CLOSE_MUSICZONE);
                		handler.sendMessage(msg);				
        			}
        		}
        	}else if((Constant.PACKAGENAME + ".SettingActivity.SettingReceiver").equals(action)){
        		Bundle bundle = intent.getExtras();
        		// Forwards the new host name, still encoded, for the handler to decode and show.
        		if (bundle != null && bundle.containsKey("hostName")) {
        			String hostName = bundle.getString("hostName");
        			Message msg = handler.obtainMessage(ACTION_HOST_NAME);
                    msg.obj = hostName;
                    handler.sendMessage(msg);
        		}
        	}
        }  
    }
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	            case REMOTE_LIST_ACK:{	
	            	String wifiRecvData = (String) msg.obj;
	            	// Drops the first 8 and last 2 characters and treats the rest as hex; a
	            	// 30-character reply keeps characters 8 to 27, which is 20 hex digits and so
	            	// 10 bytes of UTF-8 JSON.
	            	wifiRecvData = wifiRecvData.substring(8,wifiRecvData.length()-2).toUpperCase();
	         		byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
	         		try {
	         			// UTF-8 is always available in Java, so the catch is not reached and the
	         			// decoded text replaces the hex.
	         			wifiRecvData = new String(byteArrays, "UTF-8");
	         		} catch (UnsupportedEncodingException e) {
	         			e.printStackTrace();
	         		}
	         		Log.d(TAG, "253 wifiRecvData: "+wifiRecvData);
	            	Gson gson = new Gson();
	            	if(wifiRecvData != null){
	            		// The reply kind is picked by substring, and the first of remote.list,
	            		// remote.del, remote.set and remote.add found in the text wins.
	            		if(wifiRecvData.contains("remote.list")){
	            			RemoteNodeAck remoteNodeAck = gson.fromJson(wifiRecvData, new TypeToken<RemoteNodeAck>(){}.getType());
	            			if(remoteNodeAck != null){
	            				RemoteNodeArgAck remoteNodeArgAck = remoteNodeAck.arg; 
	                			// total is updated even when the page has no node list, which
	                			// keeps the load-more check current.
	                			total = remoteNodeArgAck.total;
	                			List<RemoteNode> nodesList = remoteNodeArgAck.nodesList;
	                			if(nodesList != null){
	                				remoteListAdapter.notifyDataSetChanged();
	                				for (RemoteNode nodeList : nodesList) {
	            						// findNode skips remotes already shown, so a repeated or
	            						// overlapping page adds no duplicate rows.
	            						if(!findNode(nodeList)){
	            							remoteNodes.add(nodeList);
	            						}
	            					}
	                			}
	            			}
	    					remoteListAdapter.notifyDataSetChanged();
	            		}else if(wifiRecvData.contains("remote.del")){
	            			try {
								JSONObject dataJson = new JSONObject(wifiRecvData);
								if(dataJson.has("arg")){
									JSONObject jsonObject = dataJson.optJSONObject("arg");
									if(jsonObject.has("error")){
										int error = jsonObject.getInt("error");
										String remoteId = jsonObject.getString("remoteId");
										// Only error 0 counts as success; on any other code the
										// list is left as it was.
										if(error == 0){
											for (RemoteNode node : remoteNodes) {
												if(node.remoteId.equals(remoteId)){
													remoteNodes.remove(node);
													// Leaving the loop right after remove is needed,
													// because going on with a for-each over a list just
													// changed would throw
													// ConcurrentModificationException.
													break;
												}
											}
											remoteListAdapter.notifyDataSetChanged();
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
	            		}else if(wifiRecvData.contains("remote.set")){
	            			try {
								JSONObject dataJson = new JSONObject(wifiRecvData);
								if(dataJson.has("arg")){
									JSONObject jsonObject = dataJson.optJSONObject("arg");
									if(jsonObject.has("error")){
										int error = jsonObject.getInt("error");
										String remoteId = jsonObject.getString("remoteId");
										String name = jsonObject.getString("name");
										// On success only the first node with the same remoteId is
										// renamed; remoteId is compared case-sensitively here,
										// unlike in findNode.
										if(error == 0){
											for (RemoteNode node : remoteNodes) {
												if(node.remoteId.equals(remoteId)){
													node.name = name;
													break;
												}
											}
											remoteListAdapter.notifyDataSetChanged();
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
	            		}else if(wifiRecvData.contains("remote.add")){
	            			RemoteAddAck remoteAddAck = gson.fromJson(wifiRecvData, new TypeToken<RemoteAddAck>(){}.getType());
	            			if(remoteAddAck != null){
	            				RemoteNode remoteNode = remoteAddAck.arg;
	            				if(remoteNode != null){
	            					// The added remote is appended at the end unless a node with
	            					// the same id, ignoring case, is already listed.
	            					if(!findNode(remoteNode)){
		            					remoteNodes.add(remoteNode);
		            				}
	            				}
	            			}
	    					remoteListAdapter.notifyDataSetChanged();
	            		}
	            	}
	                break;
	            }
	            case ACTION_HOST_NAME:{
	            	String hostName = (String) msg.obj;
	            	// The broadcast value passes through StringUtils.toStringHex1 before it is
	            	// stored in the field and shown as the title.
	            	hostName = StringUtils.toStringHex1(hostName);
	            	RemoteListPager.this.hostName = hostName;
	            	titleTextView.setText(hostName);
	            	break;
	            }
	            default:
	            	break;
	        }

	    }
	};
	
	/**
	 * Linear search comparing remoteId without regard to case; it returns true at the first match
	 * and false for an empty list.
	 */
	private Boolean findNode(RemoteNode node) {
		Boolean b;
		for (RemoteNode tempNode : remoteNodes) {
			if(node.remoteId.equalsIgnoreCase(tempNode.remoteId)){
				b = true;
				return b;
			}
		}
		b = false;
		return b;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_img:		
			showPopWindow4Right();	
			break;	
			
		case R.id.del_remote_cancel:
			delDialog.dismiss();
			break;
			
		case R.id.del_remote_enter:
			// delId still holds the index from the long press that opened this dialog, so the row
			// removed on the host is the one that was pressed.
			RemoteNode remoteNode = remoteNodes.get(delId);
			String remoteId = remoteNode.remoteId;
			// The list is not changed here; the row goes away when the host's remote.del reply
			// reports error 0.
			CommandUtils.delRemote(hostIp,hostPort, "00", remoteId, curHost);
			delDialog.dismiss();
			break;
			
		case R.id.infrared_rename_cancel:
			updateDialog.dismiss();
			break;
			
		case R.id.infrared_rename_enter:
			// The dialog closes whether or not the name was sent, so an empty name shows its toast
			// after the dialog is gone.
			updateHostName();
			updateDialog.dismiss();
			break;
			
		case R.id.rename_remote_cancel:
			renameDialog.dismiss();
			break;
			
		case R.id.rename_remote_enter:
			renameRemote();
			break;
			
		case R.id.right_btn:
			showPopWindow4Right();	
			break;	
			
		default:
			break;
		}
	}

	private void updateHostName() {
		String hostName = updateEditText.getText().toString().trim();
		// The name is trimmed first, so input made only of spaces counts as empty and gets the
		// toast.
		if(!"".equals(hostName) && hostName != null){
			Log.d(TAG, "hostname: "+hostName);
			InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);  
		    // Hides the soft keyboard that the edit field opened before the request is sent.
		    imm.hideSoftInputFromWindow(updateEditText.getWindowToken(),0);
		    // The name is sent hex-encoded with str2HexStr1, wrapped in a HostNameSetModel for
		    // setAddress, through the shared IxredorSocket.
		    hostName = StringUtils.str2HexStr1(hostName);
			HostNameSetModel setHostName = new HostNameSetModel(setAddress,hostName);
			IxredorSocket socket = IxredorSocket.getInstance();
			try {
				// A failed send only prints its IOException, and the user sees no error.
				socket.sendMessage(setHostName, hostIp, hostPort, curHost);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			Toast.makeText(mActivity, mActivity.getString(R.string.host_name_null), Toast.LENGTH_LONG).show();
		}
	}

	
	private void renameRemote() {	
		// Unlike the host name, this text is not trimmed and may be empty; the row shows the new
		// name only after the remote.set reply succeeds.
		renameStr = renameEditText.getText().toString();
		RemoteNode remoteNode = remoteNodes.get(delId);
		String remoteId = remoteNode.remoteId;
		CommandUtils.renameRemote(hostIp, hostPort, "00", remoteId, renameStr, curHost);
		renameDialog.dismiss();
	}
	
	private void updateNameDialog() {
		updateDialog = new AlertDialog.Builder(mActivity).create();
		View view = View.inflate(mActivity, R.layout.update_name_remote, null);
		updateDialog.setView(view);
		updateDialog.show();
		Window window = updateDialog.getWindow();
		// Setting the content after show replaces the dialog's layout with a fresh copy, so the
		// buttons and field must be looked up on the window, not on the view inflated above.
		window.setContentView(R.layout.update_name_remote);
		updateEnterBtn = (Button)window.findViewById(R.id.infrared_rename_enter);
		updateCancelBtn = (Button)window.findViewById(R.id.infrared_rename_cancel);
		updateEditText = (EditText)window.findViewById(R.id.infrared_rename_edit);
		// The field starts with the current host name, which may be null if none was given or
		// received.
		updateEditText.setText(hostName);
		updateEnterBtn.setOnClickListener(this);
		updateCancelBtn.setOnClickListener(this);	
	}
	
	/**
	 * Same setup as updateNameDialog, with the remote's name as the starting text and the buttons
	 * sending clicks to onClick.
	 */
	private void renameDialog(String name) {
		renameDialog = new AlertDialog.Builder(mActivity).create();
		View view = View.inflate(mActivity, R.layout.rename_remote, null);
		renameDialog.setView(view);
		renameDialog.show();
		Window window = renameDialog.getWindow();
		window.setContentView(R.layout.rename_remote);
		enterBtn = (Button)window.findViewById(R.id.rename_remote_enter);
		cancelBtn = (Button)window.findViewById(R.id.rename_remote_cancel);
		renameEditText = (EditText)window.findViewById(R.id.rename_edit);
		renameEditText.setText(name);
		enterBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);	
	}

	/**
	 * Has no text field; confirming it deletes the row at delId through onClick.
	 */
	private void delRemoteDialog() {
		delDialog = new AlertDialog.Builder(mActivity).create();
		View view = View.inflate(mActivity, R.layout.del_remote, null);
		delDialog.setView(view);
		delDialog.show();
		Window window = delDialog.getWindow();
		window.setContentView(R.layout.del_remote);
		delEnterBtn = (Button)window.findViewById(R.id.del_remote_enter);
		delCancelBtn = (Button)window.findViewById(R.id.del_remote_cancel);
		delEnterBtn.setOnClickListener(this);
		delCancelBtn.setOnClickListener(this);	
	}
	
	@SuppressLint("InflateParams") 
	private void showPopWindow4Item(View view,final RemoteNode remoteNode) {
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_remote_list_down,null);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// The up-or-down choice and the position are both worked out from the downward layout,
		// even when the upward one is inflated next.
		boolean isUp = calculatePopWindowPos2(view, contentView);
		int[] windowPos = calculatePopWindowPos(view, contentView);
		int yPosition = windowPos[1];
		if(isUp){			
			contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_remote_list_up,null);
			// Above the anchor the popup moves up 10 more pixels, and below it moves down 5,
			// leaving a small gap from the row.
			yPosition = windowPos[1] -10;
		}else{
			yPosition = windowPos[1] +5;
		}
		// Focusable, and given a background drawable, so a touch outside dismisses it.
		final PopupWindow mPopupWindow = new PopupWindow(contentView,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,true);		
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		dataList = new ArrayList<String>();
		dataList.add(mActivity.getString(R.string.update_name));
		dataList.add(mActivity.getString(R.string.delete));
		ListView listView = (ListView) contentView.findViewById(R.id.remote_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                   // Row 0 opens the remote editor with the pressed node, and row 1 opens the
                   // delete confirmation, which relies on delId set by the long press.
                   switch((int)id){           	
                   case 0:
        			  	 Intent intent2 = new Intent(mActivity,AddRemoteDiyActivity.class);
        				 intent2.putExtra("hostIp", hostIp);
        				 intent2.putExtra("hostPort", hostPort);
        				 intent2.putExtra("remoteId", remoteNode.remoteId);	
        				 intent2.putExtra("name", remoteNode.name);
        				 intent2.putExtra("host", curHost);
        				 mActivity.startActivity(intent2);
                	  break;
                   case 1:
                	  delRemoteDialog();
               	  break;
                   default:
               	  break;
                   }
               // The popup closes after any choice, including rows other than 0 and 1.
               mPopupWindow.dismiss();
            }
        });
		PopRemoteListAdapter popRemoteListAdapter  = new PopRemoteListAdapter(mActivity, dataList);
		listView.setAdapter(popRemoteListAdapter);
		// x is half of the computed left edge; on a 1080-wide screen with a 300-wide popup,
		// windowPos[0] is 540+150=690, so the popup is placed at x 345.
		mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, windowPos[0]/2 ,yPosition);
	}
	
	private void showPopWindow4Right() {
		builder = new AlertDialog.Builder(mActivity);   //创建对话框构造器
		// The item order sets the indexes below: 0 adds a remote, 1 renames the host, 2 opens
		// settings and 3 opens WiFi setup.
		String[] Items = {mActivity.getString(R.string.infrared_add),
				mActivity.getString(R.string.update_music_zone_name),
				mActivity.getString(R.string.music_zone_setting),
				mActivity.getString(R.string.wifi_set)
				};
		builder.setItems(Items, new DialogInterface.OnClickListener() {  //添加列表
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                case 0:
					Intent intent = new Intent(mActivity,RemoteTypeActivity.class);
					intent.putExtra("hostIp", hostIp);
					intent.putExtra("hostPort", hostPort);
					intent.putExtra("hostName", hostName);
					intent.putExtra("host", curHost);
					mActivity.startActivity(intent);
                     break;
                case 1:
     				updateNameDialog();
                    break;
                case 2:
					// Settings get the fixed address "00" and fromRemote 1 in a bundle, not single
					// extras.
					Intent intentSet = new Intent(mActivity, SettingActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("address", "00");
					bundle.putInt("fromRemote", 1);
					bundle.putParcelable("host", curHost);
					intentSet.putExtras(bundle);
					mActivity.startActivity(intentSet);
                    break;
                case 3:
    				Intent intentWifi = new Intent(mActivity,WifiSetActivity.class);
    				intentWifi.putExtra("hostIp", hostIp);
    				intentWifi.putExtra("host", curHost);
    				// from -1 tells WifiSetActivity the screen was opened from this list.
    				intentWifi.putExtra("from", -1);
    				mActivity.startActivity(intentWifi);
                    break;

                }
            }
        });
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	//判断弹窗是否需要向上显示
	private boolean calculatePopWindowPos2(View anchorView, View contentView) {
		final int windowPos[] = new int[2];
		final int anchorLoc[] = new int[2];
		// 获取锚点View在屏幕上的左上角坐标位置
		anchorView.getLocationOnScreen(anchorLoc);
		final int anchorHeight = anchorView.getHeight();
		// 获取屏幕的高宽
		final int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
		final int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());
		// Measuring with 0 for both specs means MeasureSpec.UNSPECIFIED, so the popup reports its
		// natural size before it is shown.
		contentView.measure(0, 0);
		// 计算contentView的高宽
		final int windowHeight = contentView.getMeasuredHeight();
		final int windowWidth = contentView.getMeasuredWidth();
		// 判断需要向上弹出还是向下弹出显示
		final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
		if (isNeedShowUp) {
			// The x and y worked out here are not returned; only the direction is.
			windowPos[0] = screenWidth - windowWidth;
			windowPos[1] = anchorLoc[1] - windowHeight;
		} else {
			windowPos[0] = screenWidth - windowWidth;
			windowPos[1] = anchorLoc[1] + anchorHeight;
		}
		return isNeedShowUp;
	}
	
	//计算弹窗显示的坐标
	private static int[] calculatePopWindowPos(View anchorView, View contentView) {
		final int windowPos[] = new int[2];
		final int anchorLoc[] = new int[2];
		// 获取锚点View在屏幕上的左上角坐标位置
		anchorView.getLocationOnScreen(anchorLoc);
		final int anchorHeight = anchorView.getHeight();
		// 获取屏幕的高宽
		final int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
		final int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());	
		contentView.measure(0, 0);
		// 计算contentView的高宽
		final int windowHeight = contentView.getMeasuredHeight();
		final int windowWidth = contentView.getMeasuredWidth();
		// 判断需要向上弹出还是向下弹出显示
		final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
		if (isNeedShowUp) {
			// x is half the screen width plus half the popup width in both cases, so only y
			// depends on the direction.
			windowPos[0] = screenWidth/2 + windowWidth/2;
			// Above the anchor, y is its top minus the popup height, so the popup's bottom edge
			// touches the anchor's top; below, y starts at the anchor's bottom.
			windowPos[1] = anchorLoc[1] - windowHeight;
		} else {
			windowPos[0] = screenWidth/2 + windowWidth/2;
			windowPos[1] = anchorLoc[1] + anchorHeight;
		}
		return windowPos;
	}
}
