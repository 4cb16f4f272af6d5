package cn.ixredor.jsb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import cn.ixredor.jsb.common.AudioRecordUtils;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.RecordHelper;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.network.FtpHelper;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.weight.BaseActivity;

import java.io.IOException;

public class PlayMusicActivity2 extends BaseActivity implements View.OnClickListener {
    private String setAddress;
    private Button cancelBtn, enterBtn;
    private ImageView speakVolumnImg;
    private SearchHostInfo curHost;
    private AlertDialog voiceSearchDialog;
    private AudioRecordUtils recorderUtils;
    private int peerId = 0;
    private String peerIp = null;
    private int isWaitingPort = 0; // 1代表接收对讲返回信息状态
    private RecordHelper mRecordHelper;
    private MusicZoneInfo speakRoom; //读取的的对讲zoneInfo

    /**
     * Builds the push-to-talk dialog and wires the hold-to-speak button.
     */
    private void showVoiceSearchDialog() {
        voiceSearchDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.intercom_dialog, null);
        voiceSearchDialog.setView(view);
        voiceSearchDialog.show();
        // Back cancels the dialog and triggers cancelVoiceSearchDialog, but a touch outside does
        // not.
        voiceSearchDialog.setCancelable(true);
        voiceSearchDialog.setCanceledOnTouchOutside(false);
        Window window = voiceSearchDialog.getWindow();
        // Replaces the content set with setView, so the buttons are looked up from the window
        // after show().
        window.setContentView(R.layout.intercom_dialog);
        enterBtn = window.findViewById(R.id.speak_press);
        cancelBtn = window.findViewById(R.id.speak_close);
        speakVolumnImg = window.findViewById(R.id.intercom_volumn);
        cancelBtn.setOnClickListener(this);
        //监听
        voiceSearchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancelVoiceSearchDialog();
            }
        });
        // While a talk reply is awaited (isWaitingPort == 1), the press button is disabled from
        // the moment the dialog opens.
        if(isWaitingPort == 1){
            enterBtn.setEnabled(false);
        }
        enterBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        enterBtn.setText("松开停止");
                        // Hosts with isLan 0 take the recorded-file path: press records with
                        // RecordHelper, and release uploads the file by FTP and then sends the
                        // talk commands. Any other host, or a direct peer call, streams live over
                        // UDP through recorderUtils.
                        if(speakRoom != null && speakRoom.getHost().getIsLan() == 0){
                            Boolean isAllRooms = false;
                            // All rooms is recognised only when zone number "0" and the name
                            // "所有房间" both match, ignoring case.
                            if (speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")) {
                                isAllRooms = true; // 所有房间的标识
                            }
                            // Integer.parseInt throws NumberFormatException if the channel id is
                            // not a plain integer.
                            CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(), Integer.parseInt(speakRoom.getChannelId()),
                                    setAddress, FtpHelper.ftpFilePath, 2, CommConst.SAMPLE_RATE_16, isAllRooms, speakRoom.getHost());
                            mRecordHelper = new RecordHelper();
                            mRecordHelper.start();
                        }else{
                            if (speakRoom == null) {
                                recorderUtils.ip = peerIp;
                                CommandUtils.setTalk(0, peerIp, peerId,
                                        setAddress, "udp://", 2, CommConst.SAMPLE_RATE_16,false,curHost);
                            } else {
                                Boolean isAllRooms = false;
                                if (speakRoom != null) {
                                    if (speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")) {
                                        isAllRooms = true; // 所有房间的标识
                                        // The all-rooms broadcast streams to port 40000.
                                        // recorderUtils.ip and port must be set before startRecord
                                        // runs below.
                                        recorderUtils.port = 40000;
                                    }
                                    // 设置 setTalk
                                    recorderUtils.ip = speakRoom.getHost().getHostIp();
                                    CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(), Integer.parseInt(speakRoom.getChannelId()),
                                            setAddress, "udp://", 2, CommConst.SAMPLE_RATE_16, isAllRooms, speakRoom.getHost());
                                }
                            }
                            // Recording starts only after the setTalk start command (mode 2) has
                            // been issued. Release sends mode 3 for the same target.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recorderUtils.startRecord();
                                }
                            });
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        enterBtn.setText("按住说话");
                        if(speakRoom != null && speakRoom.getHost().getIsLan() == 0){
                            // mRecordHelper is only created on press in the FTP path. A release
                            // with no earlier press therefore does nothing.
                            if (mRecordHelper != null) {
                                mRecordHelper.stop();
                                // Captured in a final local so the upload thread and the delayed
                                // command use the room chosen at release time.
                                final MusicZoneInfo room = speakRoom;
                                // The FTP connection and upload run off the UI thread because
                                // Android forbids network I/O there. Results come back through
                                // runOnUiThread and mHandler.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            FtpHelper ftpHelper = new FtpHelper();
                                            ftpHelper.openConnect();
                                            if (ftpHelper.isConnect()) {
                                                // When the connection fails, no command is sent and
                                                // no toast is shown. Only a failed upload reports
                                                // "发送失败".
                                                boolean b = ftpHelper.uploadFile(FtpHelper.ftpRemoteName, FtpHelper.loaclFileName);
                                                if (b) {
                                                    ftpHelper.closeConnect();
                                                    Boolean isAllRooms = false;
                                                    Boolean broadcaseValue = false;
                                                    if (room.getNo().equalsIgnoreCase("0") && room.getMusicZoneName().equalsIgnoreCase("所有房间")) {
                                                        isAllRooms = true;
                                                        broadcaseValue = true;
                                                    }
                                                    // The mode-1 command goes out right after the upload
                                                    // succeeds. The mode-2 command for the same room
                                                    // follows 1000 ms later through mHandler.
                                                    CommandUtils.setTalk(0, room.getHost().getHostIp(), Integer.parseInt(room.getChannelId()),
                                                            setAddress, FtpHelper.ftpFilePath, 1, CommConst.SAMPLE_RATE_16, isAllRooms, room.getHost());
                                                    final boolean broadcaseValue1 = broadcaseValue;
                                                    final SearchHostInfo chooseHost = room.getHost();
                                                    mHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Log.d("PlayMusicActivity2", "run: 开始播放"+room+"---"+room.getHost());
                                                            CommandUtils.setTalk(0, room.getHost().getHostIp(), Integer.parseInt(room.getChannelId()),
                                                                    setAddress, FtpHelper.ftpFilePath, 2, CommConst.SAMPLE_RATE_16, broadcaseValue1, chooseHost);
                                                        }
                                                    }, 1000);
                                                }else{
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ToastUtils.showToast("发送失败");
                                                        }
                                                    });
                                                }
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Guarded so that a release without an active recording does
                                    // not call stopRecord.
                                    if(recorderUtils != null && recorderUtils.recording){
                                        recorderUtils.stopRecord();
                                    }
                                }
                            });
                            if (speakRoom == null) {
                                recorderUtils.ip = peerIp;
                                CommandUtils.setTalk(0, peerIp, peerId,
                                        setAddress, "udp://", 3, CommConst.SAMPLE_RATE_16,false,curHost);
                            } else {
                                Boolean isAllRooms = false;
                                if (speakRoom != null) {
                                    if (speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")) {
                                        isAllRooms = true; // 所有房间的标识
                                        recorderUtils.port = 40000;
                                    }
                                    // 设置 setTalk
                                    recorderUtils.ip = speakRoom.getHost().getHostIp();
                                    CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(), Integer.parseInt(speakRoom.getChannelId()),
                                            setAddress, "udp://", 3, CommConst.SAMPLE_RATE_16, isAllRooms, speakRoom.getHost());
                                }
                            }
                        }
                        break;
                }
                // Every event is consumed, so the button's own click handling never runs. Press
                // and release are handled entirely here.
                return true;
            }
        });
    }
    /**
     * Maps amplitude / 10 to four images. Below 0.1 shows little, below 0.3 small, below 0.6 mid,
     * otherwise big. For example, amplitude 4 gives 0.4, which shows mid, and amplitude 0.5 gives
     * 0.05, which shows little.
     */
    private void updateVolumn(double amplitude) {
        double volumn = amplitude / 10;
        if (volumn < 0.1) {
            speakVolumnImg.setImageResource(R.drawable.little);
        }
        if (volumn >= 0.1 && volumn < 0.3) {
            speakVolumnImg.setImageResource(R.drawable.small);
        } else if (volumn >= 0.3 && volumn < 0.6) {
            speakVolumnImg.setImageResource(R.drawable.mid);
        } else if (volumn >= 0.6) {
            speakVolumnImg.setImageResource(R.drawable.big);
        }
    }
}
