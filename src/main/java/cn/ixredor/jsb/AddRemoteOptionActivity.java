/*
 * Shows a three-option picker that passes the host and device details it was launched with on to
 * BrandListActivity, with a type of 1, 2 or 3 depending on which text view was tapped. onCreate
 * copies the extras into fields, wires the header and the three options, and adds the activity to
 * the application's activityList. The back button, the scroll-back gesture and the status check in
 * onResume each remove that entry before finishing.
 */
package cn.ixredor.jsb;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.network.RIDevice;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.OnSrcollBackListener;

/**
 * 
  * @ClassName: AddRemoteOptionActivity
  * @Description: 遥控器选项
 */
public class AddRemoteOptionActivity extends BaseActivity2 implements View.OnClickListener,OnSrcollBackListener{
    private ImageView leftBtn;
    private ImageView rightBtn;
    private TextView titleText;
    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    
    /**
     * Filled only from the launching extras in onCreate and only read when building the
     * BrandListActivity intents; none of these values are changed here.
     */
    private RIDevice device;
    private SearchHostInfo curHost;
    private int hostPort;
    private String hostIp;
    private String hostName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_remote_option);
        // Each extra is copied only when its key is present. A missing key leaves the field null,
        // or 0 for hostPort, and that default is forwarded unchanged to BrandListActivity.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if(bundle.containsKey("deviceType")){
                device = bundle.getParcelable("deviceType");
            }
            if(bundle.containsKey("hostPort")){
                hostPort = bundle.getInt("hostPort");
            }
            if(bundle.containsKey("hostIp")){
                hostIp = bundle.getString("hostIp");
            }
            if(bundle.containsKey("hostName")){
                hostName = bundle.getString("hostName");
            }
            if(bundle.containsKey("host")){
                curHost = bundle.getParcelable("host");
            }
        }
        leftBtn = (ImageView)findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(this);
        rightBtn = (ImageView)findViewById(R.id.right_btn);
        // INVISIBLE hides the right button but keeps its space in the header layout, unlike GONE.
        rightBtn.setVisibility(View.INVISIBLE);
        titleText = (TextView)findViewById(R.id.common_header_title);
        titleText.setText("请选择");
        
        textView1 = (TextView)findViewById(R.id.textview1);
        textView1.setOnClickListener(this);
        textView2 = (TextView)findViewById(R.id.textview2);
        textView2.setOnClickListener(this);
        textView3 = (TextView)findViewById(R.id.textview3);
        textView3.setOnClickListener(this);
        
        ((IxredorApplication)getApplication()).activityList.add(this);
        setScrollBackListener(this);
    }
    
    @Override
    protected void onResume() {
        // When the application-wide status flag is set, resuming asks the application to run its
        // host search, drops this activity from activityList and closes it. super.onResume still
        // runs afterwards because Android requires it on every path.
        if(IxredorApplication.status){
            ((IxredorApplication)getApplication()).getSearchHost();
            ((IxredorApplication)getApplication()).activityList.remove(this);
            finish();
        }
        super.onResume();
    }
    
    /**
     * Removes the activity from activityList before finishing, then replaces the default exit with
     * a slide-in-left, slide-out-right transition.
     */
    private void goBack(){
        ((IxredorApplication)getApplication()).activityList.remove(this);
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn :
            goBack();
            break;
        // The three options differ only in the type extra (1, 2 or 3). The activity is not
        // finished here, so returning from BrandListActivity lands back on this picker.
        case R.id.textview1 :
            Intent intent = new Intent(this, BrandListActivity.class);
            intent.putExtra("hostIp", hostIp);
            intent.putExtra("hostPort", hostPort);
            intent.putExtra("hostName", hostName);
            intent.putExtra("type", 1);
            intent.putExtra("deviceType", device);
            intent.putExtra("host", curHost);
            startActivity(intent);
            break;
        case R.id.textview2 :
            Intent intent2 = new Intent(this, BrandListActivity.class);
            intent2.putExtra("hostIp", hostIp);
            intent2.putExtra("hostPort", hostPort);
            intent2.putExtra("hostName", hostName);
            intent2.putExtra("type", 2);
            intent2.putExtra("deviceType", device);
            intent2.putExtra("host", curHost);
            startActivity(intent2);
            break;
            
        case R.id.textview3 :
            Intent intent3 = new Intent(this, BrandListActivity.class);
            intent3.putExtra("hostIp", hostIp);
            intent3.putExtra("hostPort", hostPort);
            intent3.putExtra("hostName", hostName);
            intent3.putExtra("type", 3);
            intent3.putExtra("deviceType", device);
            intent3.putExtra("host", curHost);
            startActivity(intent3);
            break;

        default:
            break;
        }
    }

    @Override
    public void onScrollBack() {
        ((IxredorApplication)getApplication()).activityList.remove(this);
        finish();
    }

}
