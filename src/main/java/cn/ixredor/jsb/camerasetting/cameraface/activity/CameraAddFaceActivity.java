/*
 * Lets the user register a face with a camera host: the host arrives as a Parcelable extra, a
 * photo is taken or picked, cropped and compressed through the TakePhoto base activity, and a name
 * and note are typed in. Saving sends the data on a background thread through
 * CommandUtils.addRingFace and shows a spinner. The outcome comes back as a broadcast with the
 * addFace action, caught by an inner receiver that shows an error code or a success toast,
 * dismisses the spinner and closes the screen on success. The receiver is registered in initData
 * and unregistered in onDestroy.
 */
package cn.ixredor.jsb.camerasetting.cameraface.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v7.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.network.SearchHostInfo;

import com.google.gson.Gson;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

import java.io.File;

import org.json.JSONObject;

public class CameraAddFaceActivity extends TakePhotoActivity {
    private static final String TAG = CameraAddFaceActivity.class.getSimpleName();
    /**
     * Intent extra key for the host; start writes it and initData reads it.
     */
    public static String CAMERAADDFACEACTIVITY_HOST = "CAMERAADDFACEACTIVITY_HOST";
    @BindView(R.id.left_btn)
    ImageView leftBtn;
    @BindView(R.id.scene_header_title)
    TextView sceneHeaderTitle;

    @BindView(R.id.save_btn)
    ImageView saveBtn;
    @BindView(R.id.face_manager_head)
    RelativeLayout faceManagerHead;
    @BindView(R.id.add_face_image_iv)
    ImageView addFaceImageIv;
    @BindView(R.id.face_image_iv)
    ImageView faceImageIv;
    @BindView(R.id.name_ed)
    EditText nameEd;
    @BindView(R.id.info_ed)
    EditText infoEd;
    /**
     * Both configs are built in initData and passed to TakePhoto on every pick.
     */
    CropOptions cropOptions = null;
    CompressConfig compressConfig = null;
    SearchHostInfo curHost;
    /**
     * Read from the inputs at save time and then read by the background thread.
     */
    String name = null;
    String info = null;
    /**
     * Set by takeSuccess to the compressed image path; saving is refused while it is empty.
     */
    String faceImagePath = null;
    private ProgressDialog dialog;
    private CameraFaceAddReceiver cameraFaceAddReceiver;
    Handler handler = new Handler();

    /**
     * Opens the screen for the given host, which must be Parcelable because initData reads it with
     * getParcelableExtra.
     */
    public static void start(Context context, SearchHostInfo info) {
        Intent intent = new Intent(context, CameraAddFaceActivity.class);
        intent.putExtra(CAMERAADDFACEACTIVITY_HOST, info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_add_face);
        // Views must be bound before initData and any click, since the handlers use them.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra(CAMERAADDFACEACTIVITY_HOST)) {
            curHost = intent.getParcelableExtra(CAMERAADDFACEACTIVITY_HOST);
        } else {
            // finish only schedules the close, so the setup below still runs.
            finish();
        }

        // Crop box is 8 wide by 9 tall, using TakePhoto's own cropper.
        cropOptions = new CropOptions.Builder().setAspectX(8).setAspectY(9).setWithOwnCrop(true).create();
        // Quality compression with the library's size limit of 25600 and pixel limit of 300; the
        // compressed file is the one sent on save.
        compressConfig = new CompressConfig.Builder().enableQualityCompress(true).setMaxSize(25600).setMaxPixel(300).create();
        cameraFaceAddReceiver = new CameraFaceAddReceiver(curHost);
        IntentFilter filter = new IntentFilter();
        // Same action string that onReceive checks; both must change together.
        filter.addAction("cn.ixredor.yodarsmart.ring.addFace");
        registerReceiver(cameraFaceAddReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked because the receiver is only created in initData.
        if (cameraFaceAddReceiver != null)
            unregisterReceiver(cameraFaceAddReceiver);
    }

    @OnClick({R.id.add_face_image_iv, R.id.left_btn, R.id.save_btn, R.id.face_image_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add_face_image_iv:
            case R.id.face_image_iv:
                // Index 0 is camera capture and index 1 the gallery, matching the which check
                // below.
                String[] strFeedback={"拍照","相册"};
                AlertDialog.Builder builder=new AlertDialog.Builder(this);
                builder.setTitle("请选择:");
                builder.setItems(strFeedback, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Compression is switched on before each pick so takeSuccess receives a
                        // compressed path.
                        getTakePhoto().onEnableCompress(compressConfig, true);
                        if (which == 0) {
                            // Both choices crop into the one file returned by getImageCropUri.
                            getTakePhoto().onPickFromCaptureWithCrop(getImageCropUri(), cropOptions);
                        } else {
                            getTakePhoto().onPickFromGalleryWithCrop(getImageCropUri(), cropOptions);
                        }
                    }
                });
                builder.show();
                break;
            case R.id.left_btn:
                finish();
                break;
            case R.id.save_btn:
                name = nameEd.getText().toString().trim();
                info = infoEd.getText().toString().trim();
                // Name and photo are required; the note may be empty.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(faceImagePath)) {
                    ToastUtils.showToast("请补齐参数");
                    return;
                }
                // The network call runs off the main thread; its result arrives later through
                // CameraFaceAddReceiver, not from this call.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        CommandUtils.addRingFace(curHost.getUuid(), name, info, faceImagePath, null, curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
                    }
                }.start();
                // The spinner stays up until the receiver gets a reply and calls cancelDialog.
                showDialog();
                break;

            default:
                break;
        }
    }

    /**
     * 显示dialog
     */
    private void showDialog() {
        // Each save replaces the reference, so cancelDialog only dismisses the latest dialog.
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在加载，请稍后...");
        dialog.show();
    }

    private void cancelDialog() {
        // Does nothing when no dialog was created or it is already closed.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /**
     * 裁剪后保存到的uri
     */
    private Uri getImageCropUri() {
        // Every pick reuses this one path under external storage, so a new photo overwrites the
        // last one.
        File file = new File(Environment.getExternalStorageDirectory(), "/temp/yodarface.jpg");
        // Creates the temp folder on first use so the crop output can be written.
        if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
        return Uri.fromFile(file);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        // Empty results are ignored, keeping the earlier photo and path.
        if (result != null && result.getImage() != null) {
            faceImagePath = result.getImage().getCompressPath();
            faceImageIv.setImageBitmap(BitmapFactory.decodeFile(result.getImage().getCompressPath()));
            // Hides the add placeholder so the chosen face image shows in its place.
            addFaceImageIv.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the reply to an add-face request; it holds its own reference to the host given at
     * creation.
     */
    class CameraFaceAddReceiver extends BroadcastReceiver {
        Gson gson = null;
        SearchHostInfo curHost;

        public CameraFaceAddReceiver(SearchHostInfo curHost) {
            this.curHost = curHost;
            gson = new Gson();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String str = intent.getStringExtra("data");
            if ("cn.ixredor.yodarsmart.ring.addFace".equals(action)) {
                // Any reply text containing "code" counts as a failure and its integer code field
                // goes to the error toast; for example {"code":3} shows the toast for 3 and keeps
                // the screen open.
                if (str.contains("code")) {

                    try {
                        ToastUtils.showErrorToast(new JSONObject(str).getInt("code"));
                        cancelDialog();
                    } catch (Exception e) {
                        // If that reply is not JSON or has no integer code, the exception skips
                        // cancelDialog and the spinner keeps showing.
                        e.printStackTrace();
                    }
                    return;
                }
                // Any other reply counts as success and closes the screen.
                ToastUtils.showToast("添加成功");
                cancelDialog();
                finish();
            }
        }
    }
}
