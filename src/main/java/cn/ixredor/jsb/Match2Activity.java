/*
 * Runs a remote-matching screen: it reads the device type, brand and host details from the
 * launching intent and labels two test buttons with the device type's second and third keys.
 * Pressing a test button fetches that key's IR code over HTTP for the brand's row, turns the
 * returned JSON array into a hex string and sends it to the host through CommandUtils. Host
 * replies arrive as broadcasts, go to mHandler on the main thread, and are decoded; a button.set
 * reply shows a toast, and a remote.add reply finishes every activity in the application's
 * activityList. The save button opens a naming dialog that sends the add-remote command.
 */
package cn.ixredor.jsb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.IRKeyValue;
import cn.ixredor.jsb.common.RIDeviceBrand;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.ConnectionHelper;
import cn.ixredor.jsb.json.ButtonSetAck;
import cn.ixredor.jsb.json.ButtonSetArgAck;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.RIDevice;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.OnSrcollBackListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Match2Activity extends BaseActivity2 implements View.OnClickListener, OnSrcollBackListener{

	private ImageView leftBtn, rightBtn;
	private TextView titleText;
	private Button btn2, btn1, saveBtn;
	
	/**
	 * initView parses deviceType.Id as an integer, so the launching intent must supply a
	 * deviceType whose Id is numeric.
	 */
	private RIDevice deviceType;
	private RIDeviceBrand deviceBrand;

	private Match2Receiver receiver;
	
	private final int ACTION_HOST = 11;
	private static final int NET_ERROR =100;
	private static final int REMOTE_INFO_ACK=101;// 接收到主机返回数据

	/**
	 * Replaced only by a positive "hostPort" extra; 0 or a negative value keeps this default.
	 */
	private int hostPort = CommConst.SERVER_PORT; //默认服务端端口
	private String hostIp;//服务主机IP
	private String hostName;
	private SearchHostInfo curHost; 
	private int type;	
	/**
	 * The last pressed test key, stored by onClick so that parseJsonData1 can still name it when
	 * the HTTP result arrives later.
	 */
	private int keyId;
	private String keyName = "";
	/**
	 * Starts at 25 and is moved one step per press within 16..30, only for device type 49152, then
	 * sent with setAirRemote.
	 */
	private int temperature = 25;
	private EditText remoteNameEditText;
	private AlertDialog saveRemoteDialog;
	private Button cancelBtn,okBtn;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("deviceType")){
                deviceType = b.getParcelable("deviceType");
            }
            if (b.containsKey("deviceBrand")){
                deviceBrand = b.getParcelable("deviceBrand");
            }
            if (b.containsKey("hostPort") && b.getInt("hostPort") > 0){
                hostPort = b.getInt("hostPort");
            }
            if (b.containsKey("hostIp")){
                hostIp = b.getString("hostIp");
            }
            if (b.containsKey("host")){
                curHost = b.getParcelable("host");
            }
            if (b.containsKey("hostName")){
                hostName = b.getString("hostName");
            }
            if (b.containsKey("type")){
                type = b.getInt("type");
            }
        }
		// Extras are read first because initView uses deviceType, and the layout must be set
		// before initView looks up its views.
		setContentView(R.layout.remote_match2);
		registerReceiver();
		initView();
		((IxredorApplication) getApplication()).activityList.add(Match2Activity.this);

		// The swipe-back gesture then ends this screen through onScrollBack.
		setScrollBackListener(this);

	}

	@Override
    protected void onResume() {
        // When IxredorApplication.status is set, the host search is restarted and this screen closes
        // instead of resuming.
        if(IxredorApplication.status){
            ((IxredorApplication) getApplication()).getSearchHost();
            finish();
        }
        super.onResume();
    }
	
	
    @Override
    protected void onDestroy() {
    	// Null only if registerReceiver never ran, so unregistering is skipped rather than
    	// failing.
    	if(receiver!=null){ 
			unregisterReceiver(receiver); 
	 	} 
		((IxredorApplication) getApplication()).activityList.remove(Match2Activity.this);
		super.onDestroy();
	}

    /**
     * Broadcasts with an action that matches none of the three branches, such as
     * MUSIC_PLAY_CLOSED_RECEIVER, fall through with no effect.
     */
    class Match2Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // The host reply text travels in the "wifiApList" extra and is parsed in mHandler's
            // REMOTE_INFO_ACK branch.
            if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                String data = bundle.getString("wifiApList");

                Message msg1 = mHandler.obtainMessage(REMOTE_INFO_ACK);
                msg1.obj = data;

                mHandler.sendMessage(msg1);


            }else if(Constant.NET_FAILED_RECEIVER.equals(action)){
                // Sets the static IxredorEngine.close flag, then opens HomeActivity and leaves
                // this screen.
                IxredorEngine.close = true;

                Message msg2 = mHandler.obtainMessage(NET_ERROR);
                mHandler.sendMessage(msg2);

                Intent intent3 = new Intent(Match2Activity.this, HomeActivity.class);
                startActivity(intent3);
                goBack();
            }else if(Constant.SPECIAL_CLOSE_RECEIVER.equals(action)){
                goBack();
            }
        }
    }	
/*初始化布局*/
	private void initView(){
		leftBtn = (ImageView)findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(this);
        rightBtn = (ImageView)findViewById(R.id.right_btn);
        rightBtn.setVisibility(View.INVISIBLE);	
		titleText = (TextView)findViewById(R.id.common_header_title);
		titleText.setText("型号匹配");
		
		btn1 = (Button)findViewById(R.id.button1);
		btn1.setOnClickListener(this);
		// The tag holds the key value kv; onClick reads the key from IRKeyValue again rather than
		// from the tag.
		btn1.setText(IRKeyValue.getSecondKeyInDeviceType(Integer.parseInt(deviceType.Id)).name);
		btn1.setTag(IRKeyValue.getSecondKeyInDeviceType(Integer.parseInt(deviceType.Id)).kv);
		btn2 = (Button)findViewById(R.id.button2);
		btn2.setOnClickListener(this);
		btn2.setText(IRKeyValue.getThirdKeyInDeviceType(Integer.parseInt(deviceType.Id)).name);
		btn2.setTag(IRKeyValue.getThirdKeyInDeviceType(Integer.parseInt(deviceType.Id)).kv);
		
		saveBtn = (Button)findViewById(R.id.saveButton);
		saveBtn.setOnClickListener(this);
		
	}
	
	private void registerReceiver() {

	    IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
        filter.addAction(Constant.NET_FAILED_RECEIVER);
        filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
        filter.addAction(Constant.WIFI_SET_RECEIVER);
	    // Creating and registering only once keeps onDestroy's single unregister call balanced.
	    if(receiver==null){ 
		 	receiver= new Match2Receiver();
		 	registerReceiver(receiver,filter); 	
	 	}	
	 }
	  
	//提供给其它按钮响应事件调用	
	private void goBack(){	
		
		((IxredorApplication) getApplication()).activityList.remove(Match2Activity.this);
		finish();
		// Called after finish so the closing screen slides out to the right.
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
	}

	private void  addRemoteDialog(){
		saveRemoteDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.save_remote, null);
		saveRemoteDialog.setView(view);

		saveRemoteDialog.show();
		Window window = saveRemoteDialog.getWindow();
		// Setting the window's content after show replaces the view passed to setView, so the
		// buttons and the edit text are looked up in the window's layout.
		window.setContentView(R.layout.save_remote);

		okBtn = (Button)window.findViewById(R.id.add_remote_name_enter);
		okBtn.setOnClickListener(this);
		cancelBtn = (Button)window.findViewById(R.id.add_remote_name_cancel);
		remoteNameEditText = (EditText)window.findViewById(R.id.remote_name_edit);
		// The brand name is offered as the default remote name.
		remoteNameEditText.setText(deviceBrand.name);//预先给出一个默认的名字吧
		remoteNameEditText.setOnClickListener(this);

		cancelBtn.setOnClickListener(this);
	}
	
	@Override
	public void onScrollBack() {
		((IxredorApplication) getApplication()).activityList.remove(Match2Activity.this);
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.add_remote_name_cancel:
				if(saveRemoteDialog != null && saveRemoteDialog.isShowing()){
					saveRemoteDialog.dismiss();
				}
			  break;
			case R.id.add_remote_name_enter:

				 // An empty name shows a toast and returns, leaving the dialog open.
				 if (remoteNameEditText.getText().toString().length() < 1) {
						Toast.makeText(this, "请给遥控器取个名字吧", Toast.LENGTH_SHORT).show();
						return;
					}
				 if(saveRemoteDialog != null && saveRemoteDialog.isShowing()){
					   saveRemoteDialog.dismiss();
				 }
				
				 // The host answers with a remote.add reply, which mHandler uses to close every
				 // screen in the activity list.
				 CommandUtils.addRemote(hostIp, hostPort, "00", Integer.parseInt(deviceType.Id), 
						 deviceBrand.name, remoteNameEditText.getText().toString(),deviceBrand.row , curHost);
		
			  break;
			case R.id.button1:
				keyId = IRKeyValue.getSecondKeyInDeviceType(Integer.parseInt(deviceType.Id)).kv;
				keyName = IRKeyValue.getSecondKeyInDeviceType(Integer.parseInt(deviceType.Id)).name;
				// 空调设备：温度上限30
				if(Integer.parseInt(deviceType.Id) == 49152){
					if(temperature < 30){
						temperature ++;
					}
				}
				// The code is fetched asynchronously; the send happens in requestReceiver's
				// callback.
				getRowData(keyId);
			   break;
			case R.id.button2:
				keyId = IRKeyValue.getThirdKeyInDeviceType(Integer.parseInt(deviceType.Id)).kv;
				keyName = IRKeyValue.getThirdKeyInDeviceType(Integer.parseInt(deviceType.Id)).name;
				// 空调设备：温度下限16
				if(Integer.parseInt(deviceType.Id) == 49152){
					if(temperature > 16){
						temperature --;
					}
				}
				getRowData(keyId);
			  break;
	
			case R.id.left_btn:
				goBack();
			   break;
			case R.id.saveButton:
				addRemoteDialog();
			 break;	
				
	     default:
	       break;
		}
		
	}

	/**
	 * Builds the request URL from the device type Id, the brand's row and the key; if CommonParam
	 * returns null, no request is sent. The request id 0 is passed to httpGet, and requestReceiver
	 * handles the result.
	 */
	private void getRowData(int key){
    
        int row = deviceBrand.row;
    	String requestURL = CommonParam.GET_KEY_VAL(deviceType.Id, row, key);
    	if(requestURL != null){
        	String rowVal = requestURL.split("/")[2] ;
        ConnectionHelper cHelper = ConnectionHelper.obtainInstance();
        cHelper.httpGet(requestURL,0,requestReceiver);

	}

   }


    private ConnectionHelper.RequestReceiver requestReceiver = new ConnectionHelper.RequestReceiver(){
        @Override
        public void onResult(int code, int requestId, String data) {

            // Only result code 10200 counts as success; a successful but empty body is ignored
            // without any toast.
            if (code == 10200) {
                if(data != null && data.length() > 0){
                    parseJsonData1(data);
                }

            }else{
                handleFailedRequest();
            }
        }
    };

/*解析按键码数据并发送给主机*/
    private void parseJsonData1(String jsonData) {
        try {
            if(jsonData.length()<1)
            {
                return;
            }
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray jsonArray = jsonObject.optJSONArray("root");
            String hexStr = "";
            for (int i = 0; i < jsonArray.length(); i++) {
                int m = jsonArray.getInt(i);
                /*每个值补足两位十六进制， 前补0*/
                if(Integer.toHexString(m).length()<2){
                    hexStr += "0";
                    hexStr += Integer.toHexString(m);
                }else{
                    hexStr += Integer.toHexString(m);
                }
            }

            // Device type 49152 is sent through setAirRemote together with the current
            // temperature; every other type goes through setRemote with just the key and its hex
            // code.
            if(Integer.parseInt(deviceType.Id) == 49152){
                CommandUtils.setAirRemote(hostIp, hostPort, "00", "", keyId, keyName, 1, hexStr
                        , 1, temperature, 1, 2, 1, 5, 1, curHost);
            }else{
                CommandUtils.setRemote(hostIp, hostPort, "00", "", keyId, keyName, 1, hexStr,curHost);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void handleFailedRequest() {
			Toast.makeText(this, R.string.networkerror, Toast.LENGTH_SHORT).show();
	}
	
 
 private Handler mHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			String data = null;

			switch (msg.what) {
				// Finishes the screen once the message carries a non-null string.
				case ACTION_HOST:
					data = (String) msg.obj;
					if(data != null){
						finish();
					}
				break;	
				case REMOTE_INFO_ACK:
                String jsonData = (String) msg.obj;
                // Drops the first 8 and last 2 characters and uppercases the rest; a 30-character
                // reply keeps characters 8 to 27, which is 20 hex digits. Those digits go to
                // StringUtils.hexStringToByte and the resulting bytes are read as UTF-8 text.
                jsonData = jsonData.substring(8,jsonData.length() - 2).toUpperCase();

                byte[] bs = StringUtils.hexStringToByte(jsonData);

                //处理数据
                String needDealData = jsonData;
                try {
                    needDealData = new String(bs,"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Gson gson = new Gson();
                if(needDealData != null) {
                    // The reply type is found by substring, and "button.set" is checked first. An
                    // arg.state of 1 shows the success toast, and any other state shows the
                    // failure toast.
                    if (needDealData.contains("button.set")) {
                        ButtonSetAck ack = gson.fromJson(needDealData, new TypeToken<ButtonSetAck>() {
                        }.getType());
                        if (ack != null) {
                            ButtonSetArgAck arg = ack.arg;
                            if (arg.state == 1) {
                                Toast.makeText(Match2Activity.this, "发送成功，请观察您操作的电器是否做出反应", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(Match2Activity.this, "发送失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }else if(needDealData.contains("remote.add")){//返回完成，销毁所有列表里的activity
                        if(((IxredorApplication) getApplication()).activityList.size() > 0){
                            for(Activity a:((IxredorApplication) getApplication()).activityList){
                                a.finish();
                            }
                            // Clearing now empties the list, so removals made later in each
                            // finished activity's onDestroy find nothing to remove.
                            if(((IxredorApplication) getApplication()).activityList.size() > 0){//再次判断表的大小
                                ((IxredorApplication) getApplication()).activityList.clear();//清空列表里的activity
                            }
                        }
                        Match2Activity.this.finish();
                    }
                }
                break;

				default:
					break;
			}
		}

	};
}
