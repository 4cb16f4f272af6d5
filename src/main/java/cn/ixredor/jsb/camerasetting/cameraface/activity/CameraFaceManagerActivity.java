/*
 * Shows the faces stored on one camera host and lets the user refresh the list, delete entries and
 * open the add-face screen. The host arrives as an intent extra. onCreate binds the views, wires
 * the list adapter, registers a receiver for three broadcast actions, then asks for the list. Each
 * request method turns the swipe spinner on, posts a three-second fallback that turns it off, and
 * sends a command through CommandUtils. Replies come back as broadcasts whose "data" extra the
 * inner receiver parses; add and delete replies both start a new list request, so the screen is
 * refilled from a fresh list reply and not edited locally.
 */
package cn.ixredor.jsb.camerasetting.cameraface.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.camerasetting.cameraface.bean.CameraFaceNetReplyBean;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.util.LogUtils;
import cn.ixredor.jsb.util.recycler.OnItemClickListener;
import cn.ixredor.jsb.util.recycler.RecyclerHolder;
import cn.ixredor.jsb.weight.BaseActivity2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedList;

import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class CameraFaceManagerActivity extends BaseActivity2 {

    public String TAG = this.getClass().getSimpleName();
    /**
     * Intent extra key under which start stores the host and initData reads it back.
     */
    public static String CAMERAFACEMANAGERACTIVITY_HOST = "CAMERAFACEMANAGERACTIVITY_HOST";


    @BindView(R.id.left_btn)
    ImageView leftBtn;
    @BindView(R.id.scene_header_title)
    TextView sceneHeaderTitle;
    @BindView(R.id.save_btn)
    ImageView saveBtn;
    @BindView(R.id.face_manager_head)
    RelativeLayout faceManagerHead;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set in onCreate and cleared in onDestroy; unbinding nulls the view fields, which the delayed
     * spinner tasks check for.
     */
    Unbinder unbinder = null;

    CameraFaceManagerReceiver cameraFaceManagerReceiver = null;
    SearchHostInfo curHost;

    CameraFaceListAdapter cameraFaceListAdapter = null;
    /**
     * Backing list shared with the adapter. The receiver clears and refills this same instance, so
     * the adapter only needs notifyDataSetChanged and never a new list.
     */
    LinkedList<CameraFaceNetReplyBean.CameraFaceBean> cameraFaceBeans = new LinkedList<>();

    /**
     * The host is read back with getParcelableExtra, so it travels in the intent as a Parcelable.
     */
    public static void start(Context context, SearchHostInfo host) {
        Intent intent = new Intent(context, CameraFaceManagerActivity.class);
        intent.putExtra(CAMERAFACEMANAGERACTIVITY_HOST, host);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_face_manager);
        unbinder = ButterKnife.bind(this);

        // Order matters: initView creates the adapter and refresh listener, initData sets curHost
        // and registers the receiver, and only then can getFaceInfos use curHost and have its
        // reply caught.
        initView();
        initData();
        getFaceInfos();
    }

    private void initView() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFaceInfos();
            }
        });
        // Item taps only show a toast with the position and name; delete presses reach delFaceInfo
        // through the button callback.
        cameraFaceListAdapter = new CameraFaceListAdapter(this, cameraFaceBeans);
        cameraFaceListAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerHolder holder, int position) {
                String showText = "position = " + position + ",name = " + cameraFaceListAdapter.getItem(position).getName();
                ToastUtils.showToast(showText);
            }
        });
        cameraFaceListAdapter.setButtonClickCallBack(new CameraFaceListAdapter.ButtonClickCallBack() {
            @Override
            public void onDelButttonClick(CameraFaceNetReplyBean.CameraFaceBean cameraFaceBean) {
                delFaceInfo(cameraFaceBean);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(cameraFaceListAdapter);
    }

    private void initData() {
        Intent intent = getIntent();
        // Every command needs the host's uuid, address and port, so without this extra the screen
        // finishes.
        if (intent.hasExtra(CAMERAFACEMANAGERACTIVITY_HOST)) {
            curHost = intent.getParcelableExtra(CAMERAFACEMANAGERACTIVITY_HOST);
        } else {
            this.finish();
        }

        cameraFaceManagerReceiver = new CameraFaceManagerReceiver(curHost);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.ixredor.yodarsmart.ring.faceList");
        intentFilter.addAction("cn.ixredor.yodarsmart.ring.addFace");
        intentFilter.addAction("cn.ixredor.yodarsmart.ring.delFace");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app; onReceive
        // matches the same three action strings.
        ContextCompat.registerReceiver(this, cameraFaceManagerReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before the views are unbound, so no reply reaches cleared
        // view fields; the null checks make a repeated call harmless.
        if (cameraFaceManagerReceiver != null) {
            unregisterReceiver(cameraFaceManagerReceiver);
            cameraFaceManagerReceiver = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        super.onDestroy();
    }

    /**
     * Main-thread handler, used only to post the spinner timeouts.
     */
    Handler handler = new Handler() {
    };

    /**
     * Asks the host for its full face list; the result arrives later through the receiver's
     * onRingFaceList, not as a return value.
     */
    private void getFaceInfos() {
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        // Fallback: if no reply has stopped the spinner within 3000 ms, this clears it. The null
        // check covers the view field having been cleared by unbind in onDestroy.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout != null) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        }, 3000);
        CommandUtils.getRingFacelist(curHost.getUuid(), curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
    }

    /**
     * Sends only the face id to the host; the list updates when the delFace broadcast starts a new
     * list request.
     */
    private void delFaceInfo(CameraFaceNetReplyBean.CameraFaceBean cameraFaceBean) {
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout != null) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        }, 3000);
        CommandUtils.delRingFace(curHost.getUuid(), cameraFaceBean.getFaceId(), curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
    }

    /**
     * Sends the entry's current name and info together with the new faceName and faceInfo, with
     * the same spinner and timeout as the other requests.
     */
    private void addFaceInfo(CameraFaceNetReplyBean.CameraFaceBean cameraFaceBean, String faceName, String faceInfo) {
        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout != null) {
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }
        }, 3000);
        CommandUtils.addRingFace(curHost.getUuid(),
                cameraFaceBean.getName(),
                cameraFaceBean.getInfo(),
                faceName,
                faceInfo,
                curHost.getHostIp(),
                curHost.getHostPort(),
                curHost.getAddress(),
                curHost);
    }

    /**
     * 返回和添加人脸按钮的响应方法
     */
    @OnClick({R.id.left_btn, R.id.save_btn})
    public void onViewClicked(View view) {
        // The back button closes the screen; the save button goes through the permission check
        // before opening the add-face screen.
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.save_btn:
                methodRequiresAudioPermission();
                break;
            default:
                break;
        }
    }

    /**
     * 检查录音和存储权限，已授权则打开添加人脸页面，否则请求权限
     */
    private void methodRequiresAudioPermission() {

        String[] perms = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, perms)) {
            // 拥有权限
            Log.d(TAG, "methodRequiresAudioPermission: true");
            CameraAddFaceActivity.start(this, curHost);
        } else {
            // 未拥有权限，请求权限
            Log.d(TAG, "methodRequiresAudioPermission: false");
            // Request code 200 is the value onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(this, perms, 200);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Same three permissions in the same order as the request, since grantResults is read by
        // index in that order.
        String[] perms = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == 200) {
                // The loop is bounded by both arrays, so a shorter or empty grantResults is not
                // overrun. It stops at the first denied permission, shows one dialog and returns,
                // so several denials still give a single dialog.
                for (int i = 0; i < perms.length && i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        showAskDialog("请求权限", "没有权限将无法正常使用人脸识别功能", "去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens the system settings page for this app's package so the
                                // user can grant the permissions by hand.
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", getPackageName(), null));
                                startActivityForResult(intent, 200);
                                dialog.dismiss();
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        return;
                    }
                }
            }
        }

    }

    /**
     * Receives host replies for list, add and delete. It keeps the host it was built with and uses
     * it to ignore list replies meant for other devices.
     */
    class CameraFaceManagerReceiver extends BroadcastReceiver {

        SearchHostInfo curHost;
        Gson gson = null;

        public CameraFaceManagerReceiver(SearchHostInfo curHost) {
            this.curHost = curHost;
            gson = new Gson();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // All three actions carry their JSON payload in the "data" string extra.
            String data = intent.getStringExtra("data");
            if ("cn.ixredor.yodarsmart.ring.faceList".equals(action)) {
                onRingFaceList(data);
            } else if ("cn.ixredor.yodarsmart.ring.addFace".equals(action)) {
                onRingAddFace(data);
            } else if ("cn.ixredor.yodarsmart.ring.delFace".equals(action)) {
                onDelFace(data);
            }

        }

        /**
         * The inner try treats any reply with a "code" key as an error, shows its arg.msg and
         * stops the spinner, ignoring parse errors. Gson parsing then runs anyway; a failure
         * there, such as an error reply with no face list, is caught by the outer try and only
         * logged.
         */
        public void onRingFaceList(String data) {
            try {
                LogUtils.d(TAG, "onRingFaceList = " + data);
                //{"code":"405","arg":{"uuid":"...","msg":"错误的uuid"}}
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("code")) {
                        ToastUtils.showToast(jsonObject.getJSONObject("arg").getString("msg"));
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                } catch (Exception e) {
                }
                CameraFaceNetReplyBean<CameraFaceNetReplyBean.FaceListBean> cameraFaceNetReplyBean =
                        gson.fromJson(data, new TypeToken<CameraFaceNetReplyBean<CameraFaceNetReplyBean.FaceListBean>>() {
                        }.getType());
                // A reply is accepted only when the host uuid contains the reply's device uuid as
                // a substring, e.g. host uuid "abc-1" accepts device uuid "abc". A reply for
                // another device leaves the list and spinner as they are.
                if (curHost.getUuid().contains(cameraFaceNetReplyBean.getArg().getDeviceUuid())) {
                    // Clearing first means an empty face list empties the screen and does not
                    // leave stale entries.
                    cameraFaceBeans.clear();
                    if (cameraFaceNetReplyBean.getArg().getFaceList().size() > 0) {
                        cameraFaceBeans.addAll(cameraFaceNetReplyBean.getArg().getFaceList());
                    }
                    cameraFaceListAdapter.notifyDataSetChanged();
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        public void onRingAddFace(String data) {
            try {
                LogUtils.d(TAG, "onRingAddFace = " + data);
                // The add reply's content is not inspected; the list is simply requested again
                // from the host.
                getFaceInfos();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public void onDelFace(String data) {
            try {
                LogUtils.d(TAG, "onDelFace = " + data);
                // As with adding, the delete reply is only logged and the list is requested again.
                getFaceInfos();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
