/*
 * Lets the user assign a function to each key of a multi-key switch and save that assignment to
 * the device with a numeric password. Setup reads a JSON reply, the host and the device from the
 * launching intent. It builds one group per key, the per-key types the device reports, and a fixed
 * list of choosable types, and hands all three to MoudleAdapter. Saving reads the shared choiceMap
 * on the application object and sends the chosen types through CommandUtils. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, turns the device's reply into a toast and
 * closes the screen on success.
 */
package cn.ixredor.jsb;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MoudleAdapter;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.mode.ModuleInfoBean;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoudleAct extends BaseActivity2 {

    @BindView(R.id.back_icon)
    ImageView backIcon;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.save_btn)
    TextView saveBtn;
    @BindView(R.id.head_img)
    ImageView headImg;
    @BindView(R.id.device_list)
    ExpandableListView deviceList;
    /**
     * Raw JSON reply passed in the launching intent under "jsonResult"; its "arg" object supplies
     * keyNum and keyList.
     */
    private String jsonResult;
    /**
     * Key count of the switch; it sets the group count, picks the header image, and is the number
     * of choices required before saving.
     */
    private int keyNum;
    /**
     * Fixed menu of twelve choosable types (0 to 2 and 6 to 14), identical for every group.
     */
    private ArrayList<ModuleInfoBean> childList= new ArrayList<>();
    private MoudleAdapter adapter;
    /**
     * Types the device currently reports, one entry per element of the JSON keyList, in the
     * reply's order.
     */
    private ArrayList<ModuleInfoBean> keyList = new ArrayList<>();
    private SearchHostInfo hostInfo;
    private DeviceInfo deviceInfo;
    /**
     * Scratch reference reused while building childList; each add stores a fresh instance, so
     * reassigning it does not change earlier entries.
     */
    private ModuleInfoBean moduleInfoBean;
    private ArrayList<Map<String,Object>> groupList = new ArrayList<>();
    private MoudleReciver receiver;
    /**
     * Kept in a field so the submit and cancel listeners can close the dialog.
     */
    AlertDialog ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moudle);
        // Binding must come before initData, which writes to title, headImg and deviceList.
        ButterKnife.bind(this);
        registReceiver();
        initData();
    }

    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        // The null check keeps a repeated call from registering a second receiver, so the single
        // unregister in onDestroy matches.
        if (receiver == null) {
            receiver = new MoudleReciver();
            this.registerReceiver(receiver, filter);
        }
    }

    public void initData() {
        jsonResult = getIntent().getStringExtra("jsonResult");
        hostInfo = getIntent().getParcelableExtra("hostInfo");
        deviceInfo = getIntent().getParcelableExtra("deviceInfo");

        title.setText(deviceInfo.getDeviceName());
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            JSONObject jsonArg = jsonObject.optJSONObject("arg");
            // optInt yields 0 when "keyNum" is absent, which gives no groups and leaves the header
            // image unchanged.
            keyNum = jsonArg.optInt("keyNum");
            JSONArray jsonArray = jsonArg.getJSONArray("keyList");
            // Types 3, 4 and 5, and any type outside the mapped set, keep their type but get no
            // name. On a JSONException the loop stops and keyList keeps only the entries parsed so
            // far.
            for (int i = 0; i < jsonArray.length(); i++) {
                ModuleInfoBean moduleInfoBean = new ModuleInfoBean();
                int type = jsonArray.getJSONObject(i).optInt("type");
                moduleInfoBean.setType(type);
                if(type==0)
                {
                    moduleInfoBean.setName("灯光1");
                }
                if(type==1)
                {
                    moduleInfoBean.setName("灯光2");
                }
                if(type==2)
                {
                    moduleInfoBean.setName("灯光3");
                }
                if(type==6)
                {
                    moduleInfoBean.setName("双控1");
                }
                if(type==7)
                {
                    moduleInfoBean.setName("双控2");
                }
                if(type==8)
                {
                    moduleInfoBean.setName("双控3");
                }
                if(type==9)
                {
                    moduleInfoBean.setName("场景1");
                }
                if(type==10)
                {
                    moduleInfoBean.setName("场景2");
                }
                if(type==11)
                {
                    moduleInfoBean.setName("场景3");
                }
                if(type==12)
                {
                    moduleInfoBean.setName("场景4");
                }
                if(type==13)
                {
                    moduleInfoBean.setName("场景5");
                }
                if(type==14)
                {
                    moduleInfoBean.setName("场景6");
                }
                keyList.add(moduleInfoBean);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Builds the choosable list with the same type-to-label mapping the parse loop uses, in
        // ascending type order.
        moduleInfoBean = new ModuleInfoBean();
        moduleInfoBean.setType(0);
        moduleInfoBean.setName("灯光1");
        childList.add(moduleInfoBean);

        moduleInfoBean = new ModuleInfoBean();
        moduleInfoBean.setType(1);
        moduleInfoBean.setName("灯光2");
        childList.add(moduleInfoBean);

        moduleInfoBean = new ModuleInfoBean();
        moduleInfoBean.setType(2);
        moduleInfoBean.setName("灯光3");
        childList.add(moduleInfoBean);

        moduleInfoBean = new ModuleInfoBean();
        moduleInfoBean.setType(6);
        moduleInfoBean.setName("双控1");
        childList.add(moduleInfoBean);

        moduleInfoBean = new ModuleInfoBean();
        moduleInfoBean.setType(7);
        moduleInfoBean.setName("双控2");
        childList.add(moduleInfoBean);

        moduleInfoBean = new ModuleInfoBean();
        moduleInfoBean.setType(8);
        moduleInfoBean.setName("双控3");
        childList.add(moduleInfoBean);

        moduleInfoBean = new ModuleInfoBean();
        moduleInfoBean.setType(9);
        moduleInfoBean.setName("场景1");
        childList.add(moduleInfoBean);

        moduleInfoBean = new ModuleInfoBean();
        moduleInfoBean.setType(10);
        moduleInfoBean.setName("场景2");
        childList.add(moduleInfoBean);

        moduleInfoBean = new ModuleInfoBean();
        moduleInfoBean.setType(11);
        moduleInfoBean.setName("场景3");
        childList.add(moduleInfoBean);

        moduleInfoBean = new ModuleInfoBean();
        moduleInfoBean.setType(12);
        moduleInfoBean.setName("场景4");
        childList.add(moduleInfoBean);

        moduleInfoBean = new ModuleInfoBean();
        moduleInfoBean.setType(13);
        moduleInfoBean.setName("场景5");
        childList.add(moduleInfoBean);

        moduleInfoBean = new ModuleInfoBean();
        moduleInfoBean.setType(14);
        moduleInfoBean.setName("场景6");
        childList.add(moduleInfoBean);

        // Only 2, 4 and 6 keys have a header image; any other count leaves the layout's default.
        if(keyNum==2)
        {
            headImg.setImageResource(R.drawable.image_two);
        }else if(keyNum==4){
            headImg.setImageResource(R.drawable.image_four);
        }
        else if(keyNum==6){
            headImg.setImageResource(R.drawable.image_six);
        }

        addData(keyNum);
        // Clears choices left from an earlier visit, so the save check counts only selections made
        // on this screen.
        IxredorApplication.getInstance().choiceMap.clear();
        adapter = new MoudleAdapter(MoudleAct.this, groupList,  childList, keyList);
        deviceList.setAdapter(adapter);
    }


    /**
     * Adds one group per key, labelled with its 1-based index. For example, length 3 adds three
     * groups with suffixes 1, 2 and 3; length 0 adds none.
     */
    public void addData(int length)
    {
        for (int i = 1; i <= length; i++) {
            Map<String, Object> hashMap = new HashMap<>();
            hashMap.put("name", "开关" + i);
            groupList.add(hashMap);
        }
    }

    @OnClick({R.id.back_icon, R.id.save_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.save_btn:
                // Saving is allowed only when choiceMap holds exactly keyNum entries, one per key.
                if(IxredorApplication.getInstance().choiceMap.size()!=keyNum)
                {
                    Toast.makeText(MoudleAct.this, "请完成其余设置", Toast.LENGTH_SHORT).show();
                }
                else {
                    // This local list shadows the keyList field.
                    List<Integer> keyList = new ArrayList<>();
                    Integer[] key = IxredorApplication.getInstance().choiceMap.keySet().toArray(new Integer[]{});
                    // Keys are sorted so the values come out in key order. For example, a map
                    // {2:9, 0:1, 1:6} sorts to keys [0,1,2] and yields [1,6,9]. The cast requires
                    // every map value to be an Integer.
                    Arrays.sort(key);
                    for (int i=0;i<key.length;i++)
                    {
                        keyList.add((Integer) IxredorApplication.getInstance().choiceMap.get(key[i]));
                    }
                    showInputPwdDialog(keyList);
                }
                break;
        }
    }

    public void showInputPwdDialog(final List<Integer> keyListInt) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MoudleAct.this);
        // The dialog is shown before its content is replaced, and the focus flags are cleared
        // afterwards, so the EditText inside the custom view can receive the soft keyboard.
        ad = builder.create();
        ad.show();
        //软件盘弹出方式
        ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = ad.getWindow();
        final View view = View.inflate(this, R.layout.rename_layout, null);
        final EditText reEdtx = (EditText) view.findViewById(R.id.rename_edtx);
        reEdtx.setHint("请输入密码...");
        // A numeric input type limits the keyboard to digits, matching the integer parse on
        // submit.
        reEdtx.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
        Button reSubmit = (Button) view.findViewById(R.id.rename_submit);
        Button reCancel = (Button) view.findViewById(R.id.rename_cancel);
        reCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.cancel();
            }
        });

        reSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input does nothing and leaves the dialog open.
                if (!reEdtx.getText().toString().isEmpty())
                {
                    // The text is parsed as an int. A digit string beyond int range leaves the
                    // dialog open and sends nothing.
                    int pwd;
                    try {
                        // Parsing to int drops leading zeros. For example, "0123" is sent as 123.
                        pwd = Integer.parseInt(reEdtx.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        return;
                    }
                    ad.cancel();
                    // Sends the ordered types, the key count, the fixed "00" argument, the device,
                    // the host and the password. The reply arrives later through MoudleReciver.
                    CommandUtils.setMoudleInfo(keyListInt,keyNum, "00", deviceInfo, hostInfo,pwd);
                }

            }
        });
        window.setContentView(view);
    }


    /**
     * Handles every WIFI_SET_RECEIVER broadcast while the activity lives, and reacts only to
     * replies whose decoded text contains "module.edit".
     */
    class MoudleReciver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (Constant.WIFI_SET_RECEIVER.equalsIgnoreCase(intent.getAction())) {
                String wifiRecvData = intent.getExtras().getString("wifiApList");
                // the hex frame carries a JSON payload between its header and trailer
                byte[] bJson = StringUtils.hexStringToByte(wifiRecvData.substring(8, wifiRecvData.length() - 2).toUpperCase());
                try {

                    String byteJson = new String(bJson, "UTF-8");
                    // Other replies sharing this broadcast action are ignored.
                    if(byteJson.contains("module.edit")) {
                        JSONObject jsonObject = new JSONObject(byteJson);
                        // optInt returns 0 when "code" is missing, so such a reply takes the
                        // success branch.
                        int code = jsonObject.optInt("code");
                        // Code 2 reports a wrong password and keeps the screen open, so the user
                        // can save again.
                        if(code==2)
                        {
                            Toast.makeText(MoudleAct.this,"密码错误",Toast.LENGTH_SHORT).show();
                        }
                        else if(code == 0)
                        {
                            Toast.makeText(MoudleAct.this,"保存成功",Toast.LENGTH_SHORT).show();
                            // Clears the shared choices on success so no other screen sees this
                            // assignment.
                            IxredorApplication.getInstance().choiceMap.clear();
                            finish();
                        }else {
                            Toast.makeText(MoudleAct.this,"保存失败",Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in registReceiver, so the activity stops getting
        // broadcasts after it is destroyed.
        if (receiver != null) {
            this.unregisterReceiver(receiver);
        }
    }
}
