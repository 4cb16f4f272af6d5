/*
 * A fragment that shows a grid of listening-book categories and opens a category's songs when one
 * is tapped. When the base class calls lazyLoad, initData reads the host and category name from
 * the arguments. If the name is 听书, it resolves the host, sends an HTTP request, decrypts the DES
 * response and parses it with Gson into musicList, which then feeds a StickyGridAdapter. A
 * broadcast receiver, registered in onCreateView and unregistered in onDetach, passes close events
 * and device list replies to mHandler, which also fills musicList. onClickListener reads the
 * tapped entry back from musicList by its grid position.
 */
package cn.ixredor.remotecontrol.fragment;

import cn.ixredor.jsb.network.Constant;

import cn.ixredor.jsb.fragment.BaseFragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import cn.ixredor.remotecontrol.MainActivity;
import cn.ixredor.jsb.NetThirdSpecialSongsActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.EncryptTool;
import cn.ixredor.remotecontrol.common.StickyGridAdapter;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.conn.ConnectionHelper;
import cn.ixredor.jsb.conn.URLConnectionwrapper;
import cn.ixredor.jsb.json.CategoryList;
import cn.ixredor.jsb.json.NewsCategory;
import cn.ixredor.jsb.json.QNode;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemFragment4 extends BaseFragment {
	
	protected static final String TAG = "ItemFragment4";
	private PullToRefreshListView mPullToRefreshView;
	private ProgressDialog mDialog;
	private DirList2Receiver receiver;
	private StickyGridAdapter adapter;
	
	private static final int ACTION_CHANGE_SRC = 0x01;// 切换源
	private static final int ACTION_WIFI_APLIST = 0x04;// wifi热点返回
	
	private GridView newSongsGridView; // 新歌的GridView
	/**
	 * Filled by the network callback and by mHandler, and cleared on every initData call; its
	 * indices match the grid positions passed to onClickListener.
	 */
	private List<QNode> musicList = new ArrayList<QNode>();      //存放从服务器获取到的专辑、场景列表
	
	private String hostIp;
	private String address;		//host的地址
	/**
	 * Keeps CommConst.SERVER_PORT unless the arguments carry a "hostPort" key.
	 */
	private int hostPort = CommConst.SERVER_PORT;;
	
	/**
	 * Only the value 听书 makes initData send the category request.
	 */
	private String name = null;	 //分类名称，为“听书”时加载听书分类
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.fragment_item5, container,false);
		// The receiver is registered before the view is set up; the null check in initReceive
		// keeps one fragment instance from registering it twice.
		initReceive();
		initView(contextView);
    	return contextView;
	}
	
	private void initView(View contextView) {
	  	newSongsGridView = (GridView) contextView.findViewById(R.id.new_songs_gridview);
	}
	
	/**
	 * Runs on every lazy load; argument keys that are absent leave the previous field values in
	 * place, and the list is emptied so a reload starts from nothing.
	 */
	private void initData() {
		Bundle bundle = this.getArguments();
	  	if(bundle != null){
	  		if(bundle.getString("hostIp") != null){
	  			hostIp = bundle.getString("hostIp");
	  		}
			if(bundle.getString("address") != null){
				address = bundle.getString("address");
			}
			if(bundle.containsKey("hostPort")){
				hostPort = bundle.getInt("hostPort");
			}
		  	if(bundle.containsKey("name")){
	  			name = bundle.getString("name");
	  		}
	  	}
	  	if(musicList.size() > 0){
	  		musicList.clear();
	  	}
	  	if("听书".equals(name)){
			getListenBookData();
		}
  	}
    
	private void getListenBookData(){	 
 		String url = URLConnectionwrapper.getListenBookAllCategory(getActivity());
    	if(url != null){
	    	String path = url.split("/")[2];
	    	String dns = Utils.dnsLookup(path,200);
	    	// A null lookup result counts as a network failure and no request is sent; otherwise
	    	// the GET goes out with request id 0 and its reply arrives in rr.
	    	if(dns == null){
	    		handleFailedRequest();
	    	}else{
	    		ConnectionHelper conn = ConnectionHelper.obtainInstance();
	    		conn.httpGet(url,0,rr);
	    	}
    	}
	}
		    
	/**
	 * Dismisses the progress dialog only if it exists and is showing, then shows the network error
	 * toast.
	 */
	private void handleFailedRequest() {
    	if(mDialog != null && mDialog.isShowing()){
    		mDialog.dismiss();
    	}
    	Toast.makeText(getActivity(), R.string.networkerror,
				Toast.LENGTH_SHORT).show();	
	}
	    
    private void noBackData(){
    	Toast.makeText(getActivity(), R.string.no_src,
				Toast.LENGTH_SHORT).show();	
    }
    
    /**
     * 判断是否存在，防止重复添加
     */
    private Boolean hasExsit(QNode qNode){
      	Boolean b = false;
      	for(int j = 0; j < musicList.size(); j++){
      		QNode qNode1 = musicList.get(j);
      		if(qNode1.id == qNode.id){
      			b = true;
      			break;
      		}
      	}
    	return b;
    }
    
	private void initReceive(){
	    	IntentFilter filter =  new IntentFilter();
			filter.addAction(Constant.PACKAGENAME + ".network.NetFailedReceiver");
			filter.addAction(Constant.PACKAGENAME + ".network.CloseReceiver");
			filter.addAction(Constant.PACKAGENAME + ".SpecialDireCtoryActivity.SpecialReceiver.Close");
			filter.addAction(Constant.PACKAGENAME + ".MusicZoneActivity.MusicPlayClosedReceiver");
			if(receiver == null){
			   	receiver = new DirList2Receiver();
		    	getActivity().registerReceiver(receiver, filter);
		     }
	  }
	  
	  
	  private class DirList2Receiver extends BroadcastReceiver{
	      @Override
	      public void onReceive(Context context, Intent intent) {
	    	  	// Each action compares the intent's action with the package-prefixed names.
	    	  	String action = intent.getAction();
		    	if((Constant.PACKAGENAME + ".network.NetFailedReceiver").equals(action)){
		    		// Sets the engine's static close flag, then returns to MainActivity with the
		    		// left-to-right slide animation.
		    		IxredorEngine.close = true;
		    		Intent intent1 = new Intent(getActivity(), MainActivity.class);
					startActivity(intent1);
					getActivity().overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
				}else if((Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver").equals(action)){
		    		Bundle bundle = intent.getExtras();
		    		
		    		if(bundle != null && bundle.containsKey("Ip")){
		    			// Only a reply whose Ip equals this fragment's hostIp is used; the raw
		    			// list is wrapped in JSON together with its Ip, ChannelId and uuid.
		    			if(hostIp.equals(bundle.getString("Ip"))){
		    				if(bundle != null && bundle.containsKey("wifiApList")){			
		    			    	String wifiRecvData = bundle.getString("wifiApList");
		    					try {
		    						JSONObject jsonObject = new JSONObject();				
		    					
		    						jsonObject.put("msg",wifiRecvData);
		    						if(bundle.containsKey("Ip")){
		    							jsonObject.put("Ip",bundle.getString("Ip"));
		    						}
		    						if(bundle.containsKey("ChannelId")){
		    							// ChannelId arrives as a string and is converted to an int
		    							// with Integer.parseInt before it is stored.
		    							jsonObject.put("ChannelId",Integer.parseInt(bundle.getString("ChannelId")));
		    						}
		    						if(bundle.containsKey("uuid")){
		    							jsonObject.put("uuid",bundle.getString("uuid"));
		    						}
		    						
		    						wifiRecvData = jsonObject.toString();
		    					} catch (JSONException e) {
		    						e.printStackTrace();
		    						
		    					}
		    					// Work is handed to mHandler, so parsing happens on the looper of
		    					// the thread that created this fragment, not inside onReceive.
		    					Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
		    					msg.obj = wifiRecvData;
		    					mHandler.sendMessage(msg);
		    		 		}
		    			}
		    		 }
		    	}else if((Constant.PACKAGENAME + ".SpecialDireCtoryActivity.SpecialReceiver.Close").equals(action)){
		    		Message msg = mHandler.obtainMessage(ACTION_CHANGE_SRC);
		    		mHandler.sendMessage(msg);
		    	}else if((Constant.PACKAGENAME + ".network.CloseReceiver").equals(action)){
					// Finishes the host activity directly here, while the Close action above goes
					// through mHandler.
					getActivity().finish();
					getActivity().overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
				}
	      }
	  }
	  
	  @Override
	  public void onDetach() {
		 super.onDetach();
		 if(receiver != null){
			 // The receiver was registered on the activity, so it is unregistered through
			 // getActivity() before the fragment loses it.
			 getActivity().unregisterReceiver(receiver);
		 }
	  }
	  
    private android.os.Handler mHandler = new android.os.Handler(){
	 	public void handleMessage(Message msg) {
		 	switch (msg.what) {
			case ACTION_CHANGE_SRC:
		 		// The fragment may already be detached by the time the message runs, so the
		 		// activity is checked first.
		 		if(getActivity()!= null){
		 			getActivity().finish();
		 		}
				break;
	 			case ACTION_WIFI_APLIST:
	 				String wifiRecvData = (String) msg.obj;
					try {
						JSONObject json = new JSONObject(wifiRecvData);
						if(wifiRecvData != null && wifiRecvData.contains("Ip")){
							json.getString("Ip");
					 	}
						if(wifiRecvData != null && wifiRecvData.contains("ChannelId")){
							json.getInt("ChannelId");
						}
						if(wifiRecvData.contains("msg")){
							wifiRecvData = json.getString("msg");
							// The "msg" text has its first 8 and last 2 characters cut off and is
							// upper-cased; for example, a 30-character msg leaves 20 hex
							// characters, which become 10 bytes below.
							wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length()-2).toUpperCase();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						 
					}
					byte[] datas = StringUtils.hexStringToByte(wifiRecvData);
					try {
						// The hex bytes are decoded as UTF-8 to get the JSON command text.
						wifiRecvData = new String(datas, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					
	 				// A payload is parsed only if it contains "list.dirNodeList" and only while
	 				// musicList is empty, so the first matching reply fills the list until
	 				// initData clears it.
	 				if(wifiRecvData != null && wifiRecvData.contains("list.dirNodeList")){
	 					try {	
	 						if(musicList.size() <= 0){
									// Reads arg.nodeList; a missing key throws JSONException,
									// which ends the loop, and nodes added before that point stay
									// in the list.
									JSONArray jsonArray = new JSONObject(wifiRecvData).optJSONObject("arg").getJSONArray("nodeList");
									for (int i = 0; i < jsonArray.length(); i++) {
	 	      	 					JSONObject obj = jsonArray.getJSONObject(i);
	 								QNode qNode = new QNode();
		 							if(obj.getString("name") != null){
		 								qNode.name = obj.getString("name");
		 							}
		 							if(obj.getString("type") != null){
		 								qNode.type = obj.getInt("type");
		 							}
		 							qNode.id = obj.getInt("id");
		 							    if(!hasExsit(qNode)){
											musicList.add(qNode);
									    }
		 						}	 
							Log.i(TAG,"325 musiclist size: "+ musicList.size());
					  }
					} catch (JSONException e) {
						e.printStackTrace();
					}
	 			}
	 			break;
		 	}
		}
  };
  
	private ConnectionHelper.RequestReceiver rr = new ConnectionHelper.RequestReceiver(){
			
	      @Override
		  public void onResult(int resultCode,int requestId,
					String rawResponses) {
	    	  
			// Only result code 10200 leads to decryption and parsing; any other code goes to
			// handleFailedRequest.
			if(resultCode == 10200){
				if(rawResponses != null && rawResponses.length()>0){
					// The DES key is loaded from the file at CommonParam.PATH on each response.
					SecretKey key = EncryptTool.getDESKeyFromFile(getActivity(), CommonParam.PATH);
					String jsonData = EncryptTool.DESDecrypt(rawResponses, key);
					if(jsonData == null){
						// A failed decryption shows the no-source toast, but the code below still
						// runs with the null data.
						noBackData();
					}
					if("听书".equals(name)){
						Gson gson = new Gson();
						// Each NewsCategory becomes a QNode carrying its name, id and parentId;
						// duplicate ids are skipped, and a new adapter with the click listener is
						// set on the grid every time.
						CategoryList categoryList=gson.fromJson(jsonData, CategoryList.class);
						if(categoryList!=null){
							for(int i = 0;i<categoryList.categoryList.size();i++){  
								NewsCategory newsCat = categoryList.categoryList.get(i);  
			   		    		QNode qNode = new QNode();
			   		    		qNode.name = newsCat.categoryName;
			   		    		qNode.id = newsCat.id;
			   		    		qNode.parentId = newsCat.parentId;
			   		    		if(!hasExsit(qNode)){
			   		    			musicList.add(qNode);
			   					}
							}  
							 adapter = new StickyGridAdapter(getActivity(),musicList);
							 adapter.setOnClickListenerBtn(onClickListener);
							 if(musicList != null){
							    	newSongsGridView.setAdapter(adapter);
								}
						}	
					}			
					// The dialog is dismissed after a non-empty reply has been handled, whether or
					// not it parsed.
					if(mDialog != null && mDialog.isShowing()){
			    		mDialog.dismiss();
			    	}
				}
		  }else{
			  handleFailedRequest();
		  }
	  }
	};
		  
	@Override
	protected void lazyLoad() {
		// Loading waits for the base class to call lazyLoad instead of starting in onCreateView.
		initData();
	}
	
	StickyGridAdapter.ListenBookOnClickListenerBtn onClickListener = new StickyGridAdapter.ListenBookOnClickListenerBtn() {		
        @Override
		public void onClick(int i) {	
        	    // Acts only when name equals the listen_book string resource; i indexes musicList,
        	    // so the list must not have changed since the adapter was built.
        	    if (getString(R.string.listen_book).equals(name)){
        	    	 Intent intent = new Intent(getActivity(),NetThirdSpecialSongsActivity.class);
		    	     Log.i(TAG, "singerId: "+musicList.get(i).id);
		    	     // The target activity receives the host details, and the category id is sent
		    	     // twice as a string, under "singerId" and under "value", with fromDir 3 and
		    	     // isDir set to true.
		    	     intent.putExtra("fromDir", 3);
		    	     intent.putExtra("setAddress", address);
		    	     intent.putExtra("hostIp", hostIp);
		    	     intent.putExtra("hostPort", hostPort);
		    	     intent.putExtra("singerId",String.valueOf(musicList.get(i).id));
		    	     intent.putExtra("singerName", musicList.get(i).name);
		    	     intent.putExtra("cloudAlbumType","听书");
		    	     intent.putExtra("parentId", musicList.get(i).parentId);
		    	     intent.putExtra("isDir", true);
		    	     intent.putExtra("cloudType", "听书");
		    	     intent.putExtra("specialName",musicList.get(i).name);
		    		 intent.putExtra("value", String.valueOf(musicList.get(i).id));
		    	     getActivity().startActivity(intent);
        		}
        }
    };
}
