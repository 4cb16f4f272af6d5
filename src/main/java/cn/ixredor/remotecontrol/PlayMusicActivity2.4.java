package cn.ixredor.remotecontrol;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import cn.ixredor.remotecontrol.common.AudioRecordUtils;
import cn.ixredor.remotecontrol.common.CircleImageView;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.RecordHelper;
import cn.ixredor.remotecontrol.common.ToastUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.dlna.SimpleHttpService;
import cn.ixredor.remotecontrol.dlna.dlna.device.DmrDevice;
import cn.ixredor.remotecontrol.dlna.util.IConstants;
import cn.ixredor.remotecontrol.dlna.util.MusicProgressTimer;
import cn.ixredor.remotecontrol.network.FtpHelper;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.weight.BaseActivity;
import cn.ixredor.remotecontrol.weight.MarqueeText;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

@SuppressLint({"NewApi", "HandlerLeak"})
public class PlayMusicActivity2 extends BaseActivity implements  View.OnClickListener, IConstants{

	private CircleImageView midImg,midImgBg;
	// Receives a blurred copy of the album image as the screen background.
	private ImageView ivTransformations;

	private TextView songName,playSinger,playTime,hotalTime;
	private SeekBar progressBar;
	private ImageView collectSongBtn,loopImageView;
	private ImageView preView,nextView,mutedView, leftBtn, downloadImg;
	private ImageView playSongList,playSet, playView,mIvParty,mIvAutoScan;
	private ImageView speakVolumnImg;
	private ImageView recordImg;
	private AudioRecordUtils recorderUtils;
	private TextView channelBtn1, channelBtn2;
	
	// 语音对讲Dialog
	private AlertDialog voiceSearchDialog;
	private Button enterBtn;
	private Button cancelBtn;

	private RelativeLayout channelBtnsGroup;
	private MarqueeText titleTextView;
	private SearchHostInfo curHost;
	private MusicZoneInfo musicZoneInfo;
	private IxredorApplication application;
	private DmrDevice curDmrDevice;
    // peerId and peerIp are the talk target used when speakRoom is null; they are passed as the
    // channel and the address to setTalk.
    private int peerId = 0;
    private String peerIp = null;
	private RecordHelper mRecordHelper;
    // Zone picked from talkMusicZoneList; while it is null, talk commands go to peerIp and peerId
    // with curHost.
    private MusicZoneInfo speakRoom;
    private MusicZoneInfo curRoom;
	private String hostType;
    // Set to 1 just before the talk dialog opens, and while it is 1 the talk button is created
    // disabled.
    private int isWaitingPort = 0;// 记录是否处于正在获取对端端口状态

    // Stays -1 until a zone is picked, then holds the picked dialog row, which is also the index
    // into talkMusicZoneList.
    private int currentMusicZoneIndex = -1;
	private ArrayList<MusicZoneInfo> talkMusicZoneList = new ArrayList<>();
	// Passed unchanged as the address argument of every setTalk call in this class.
	private String setAddress;

	/**
	 * 暂停播放
	 */
	private void pauseMusic() {
		// The address is initialised lazily and checked again below, because initialisation may
		// still leave it null.
		if(SimpleHttpService.getWifiIpAddr()==null){
			SimpleHttpService.initIpAddr(this);
		}

		// Unlike resume and stop, pausing also requires isLocalPlaying to be 1.
		if(curDmrDevice != null &&  SimpleHttpService.getWifiIpAddr()!=null  && application.isLocalPlaying==1){
			curDmrDevice.pause(null);
		}
	}

	
	
	/**
	 * 恢复播放
	 */
	private void resumeMusic() {
		if(SimpleHttpService.getWifiIpAddr()==null){
			SimpleHttpService.initIpAddr(this);
		}

		if(curDmrDevice != null && SimpleHttpService.getWifiIpAddr()!=null) {


			curDmrDevice.resume(null);
		}
	}
	
	/**
	 * 停止播放
	 */
	private void stopMusic(){
		if(SimpleHttpService.getWifiIpAddr()==null){
			SimpleHttpService.initIpAddr(this);
		}

		//timer定时器取消
		MusicProgressTimer.getInstance().cancelTimer();

		if(curDmrDevice != null && SimpleHttpService.getWifiIpAddr()!=null ) {
			curDmrDevice.stop(null);
		}
	}

	/**
	 * 加载背景图片
	 * @param imgUrl
	 */
	private void getDefaultAlbumImage(String imgUrl) {
		// The placeholder stays in the round view until the image loads.
		Glide.with(this)
				.load(imgUrl)
				.placeholder(R.drawable.play_album_bg)
				.dontAnimate()
				.into(midImg);

		//背景图加载
		if (!TextUtils.isEmpty(imgUrl)) {
			Glide.with(this)
					.load(imgUrl)
					// 20：模糊程度
					.bitmapTransform(new BlurTransformation(this, 20))
					.into(ivTransformations);
		}
	}
	// hostType must be set before this runs, because it is dereferenced directly below; curRoom is
	// read only when Utils.isNetHost(hostType) is true.
	private void initView() {
		midImg = (CircleImageView) findViewById(R.id.play_mid);
		midImgBg = (CircleImageView) findViewById(R.id.play_mid_bg);
		ivTransformations = (ImageView)findViewById(R.id.iv_transformations);

		playSinger=(TextView)findViewById(R.id.play_singer);

		playSongList=(ImageView)findViewById(R.id.play_song_list);
		playSongList.setOnClickListener(this);

		leftBtn=(ImageView)findViewById(R.id.left_btn);

		titleTextView=(MarqueeText)findViewById(R.id.common_header_title);
		channelBtnsGroup=(RelativeLayout)findViewById(R.id.i7BtnsLayout);
		channelBtn1=(TextView)findViewById(R.id.titleBtn1);
		channelBtn1.setOnClickListener(this);
		channelBtn2=(TextView)findViewById(R.id.titleBtn2);
		channelBtn2.setOnClickListener(this);
		songName=(TextView)findViewById(R.id.play_song_name);

		if (musicZoneInfo != null) {
			if (musicZoneInfo.getMusicName()!=null)
				songName.setText(musicZoneInfo.getMusicName());
		}

		playTime=(TextView)findViewById(R.id.play_playing_time);
		hotalTime=(TextView)findViewById(R.id.play_finished_time);

		progressBar=(SeekBar)findViewById(R.id.play_progress);
		progressBar.setOnSeekBarChangeListener(musiceSeekBarListener);
		loopImageView=(ImageView)findViewById(R.id.play_loop);
		playSet=(ImageView)findViewById(R.id.play_set);
		playView=(ImageView)findViewById(R.id.play_playing);
		preView=(ImageView)findViewById(R.id.play_prev);
		nextView=(ImageView)findViewById(R.id.play_next);
		recordImg=(ImageView)findViewById(R.id.party_btn);
		recordImg.setOnClickListener(this);
		mutedView=(ImageView)findViewById(R.id.play_volume);

		collectSongBtn =(ImageView)findViewById(R.id.play_song_collect);
		downloadImg = (ImageView)findViewById(R.id.download);
		mIvAutoScan = (ImageView)findViewById(R.id.auto_scan);
		mIvAutoScan.setOnClickListener(this);

		mutedView.setOnClickListener(this);

		leftBtn.setOnClickListener(this);

		loopImageView.setOnClickListener(this);
		playSet.setOnClickListener(this);
		playView.setOnClickListener(this);
		preView.setOnClickListener(this);
		nextView.setOnClickListener(this);
		collectSongBtn.setOnClickListener(this);
		downloadImg.setOnClickListener(this);

		mIvParty = (ImageView)findViewById(R.id.iv_party);
		mIvParty.setOnClickListener(this);

		// 只有网络主机且音源为 f 或 7 时显示下载按钮
		if (!Utils.isNetHost(hostType) || !"f".equalsIgnoreCase(curRoom.getSoundSrc()) && !"7".equalsIgnoreCase(curRoom.getSoundSrc())) {
			downloadImg.setVisibility(View.GONE);
		}
		

		// For host types "60" and "63", the channel buttons take the title's place in the header.
		if(hostType.equalsIgnoreCase("60")||"63".equalsIgnoreCase(hostType)){
			channelBtnsGroup.setVisibility(View.VISIBLE);
			titleTextView.setVisibility(View.GONE);
		}else{
			channelBtnsGroup.setVisibility(View.GONE);
			titleTextView.setVisibility(View.VISIBLE);					
		}
	}

	// Returns a two-element array of join-or-exit text and close text: 1 gives join and close, 2
	// gives exit and close, and any other value leaves both entries null.
	private String[] getPartyOption(int isPartyRunning){

		String parytJoinExitSt = null;
		String parytCloseSt = null;
		String[] returnData = new String[2];
		if(isPartyRunning == 1){
			parytJoinExitSt = this.getString(R.string.Join_party);
			parytCloseSt = this.getString(R.string.Close_party);
			returnData[0] = parytJoinExitSt;
			returnData[1] = parytCloseSt;

		}else if(isPartyRunning == 2){
			parytJoinExitSt = this.getString(R.string.Exit_party);
			parytCloseSt = this.getString(R.string.Close_party);
			returnData[0] = parytJoinExitSt;
			returnData[1] = parytCloseSt;

		}
		return returnData;
	}


	// 显示host下面的播放区域名称列表
	private void showMusicZoneListDialog() {
			// Items are built in list order, so the dialog's which index addresses
			// talkMusicZoneList directly.
			String[] items = new String[talkMusicZoneList.size()];
			for (int i = 0; i < talkMusicZoneList.size(); i++) {
				items[i] = talkMusicZoneList.get(i).getMusicZoneName();
			}
			AlertDialog alertDialog = new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.pleaseclickselect))
					.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, final int which) {
							currentMusicZoneIndex = which;
							speakRoom = talkMusicZoneList.get(currentMusicZoneIndex);

							//全部房间广播
							Boolean broadcaseValue = false;
							// A zone counts as a broadcast only when its number is "0" and its
							// name equals "所有房间", ignoring case.
							if(speakRoom.getNo().equalsIgnoreCase("0")
									&& speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")){
								broadcaseValue = true;

								// The port is changed only for the all-rooms case, so other
								// selections leave whatever recorderUtils.port already holds.
								recorderUtils.port = 40000;
							}
							recorderUtils.ip = speakRoom.getHost().getHostIp();

							// Integer.parseInt throws NumberFormatException if the channel id is
							// not numeric.
							CommandUtils.setTalk(0,
									speakRoom.getHost().getHostIp(), Integer.parseInt(speakRoom.getChannelId()),
									setAddress, "udp://",
									1,CommConst.SAMPLE_RATE_16,broadcaseValue,speakRoom.getHost());

							dialog.dismiss();

							// isWaitingPort is set before the dialog is built, so the talk button
							// is created disabled.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									//打开获取端口语音提示
									isWaitingPort=1;
									showVoiceSearchDialog();
								}
							});
						}
					})
					.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			alertDialog.show();
	}

	// 弹出对讲界面
	private void showVoiceSearchDialog() {
		voiceSearchDialog = new AlertDialog.Builder(PlayMusicActivity2.this)
				.create();
		View view = View.inflate(this, R.layout.intercom_dialog, null);
		voiceSearchDialog.setView(view);
		// show() comes before getWindow().setContentView, so the window exists when the content is
		// replaced, and the buttons are looked up through that window.
		voiceSearchDialog.show();
		// The back key cancels the dialog and runs cancelVoiceSearchDialog, while touches outside
		// it are ignored.
		voiceSearchDialog.setCancelable(true);
		voiceSearchDialog.setCanceledOnTouchOutside(false);
		Window window = voiceSearchDialog.getWindow();
		window.setContentView(R.layout.intercom_dialog);
		enterBtn = (Button) window.findViewById(R.id.speak_press);
		cancelBtn = (Button) window.findViewById(R.id.speak_close);
		speakVolumnImg = (ImageView) window.findViewById(R.id.intercom_volumn);

		// The close button is handled by this activity's onClick.
		cancelBtn.setOnClickListener(this);

		voiceSearchDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						cancelVoiceSearchDialog();
					}
				});

        //正在获取端口
        if(isWaitingPort==1){
        	enterBtn.setEnabled(false);
        }

		// Returning true consumes every event, which lets the listener receive the UP or CANCEL
		// that follows the DOWN.
		enterBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						enterBtn.setText("松开停止");
						if(speakRoom != null  && speakRoom.getHost().getIsLan() == 0){

							Boolean broadcaseValue = false;
							if(speakRoom.getNo().equalsIgnoreCase("0")
									&& speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")){
								broadcaseValue = true;
							}

							CommandUtils.setTalk(0,
									speakRoom.getHost().getHostIp(),
									Integer.parseInt(speakRoom.getChannelId()), setAddress,
									FtpHelper.ftpFilePath,
									2,CommConst.SAMPLE_RATE_16,broadcaseValue,speakRoom.getHost());
							mRecordHelper = new RecordHelper();
							mRecordHelper.start();
						}else{
							// With no zone picked, the peer target and curHost are used, broadcast
							// is off and the port is left as it is.
							if(speakRoom == null){
								recorderUtils.ip = peerIp;

								CommandUtils.setTalk(0,
										peerIp,
										peerId, setAddress,
										"udp://",
										2,CommConst.SAMPLE_RATE_16,false,curHost);
							}else{
								Boolean broadcaseValue = false;
								if(speakRoom.getNo().equalsIgnoreCase("0")
										&& speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")){
									broadcaseValue = true;

									recorderUtils.port = 40000;
								}
								recorderUtils.ip = speakRoom.getHost().getHostIp();
								CommandUtils.setTalk(0,
										speakRoom.getHost().getHostIp(),
										Integer.parseInt(speakRoom.getChannelId()), setAddress,
										"udp://",
										2,CommConst.SAMPLE_RATE_16,broadcaseValue,speakRoom.getHost());
							}

							// Recording starts on the UI thread only after the start command has
							// been sent.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									recorderUtils.startRecord();
								}
							});
						}

						break;
					// Release, an outside touch and a cancel all end the talk in the same way.
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_OUTSIDE:
					case MotionEvent.ACTION_CANCEL:
						enterBtn.setText("按住说话");

						if(speakRoom != null  && speakRoom.getHost().getIsLan() == 0){
							// mRecordHelper is null if no press has gone through the recording
							// branch yet.
							if(mRecordHelper != null) {
								mRecordHelper.stop();

								// A final copy is taken so that the worker thread and the delayed
								// runnable keep this zone even if speakRoom is reassigned
								// meanwhile.
								final MusicZoneInfo room = speakRoom;

								// FTP work runs off the main thread, because Android rejects
								// network I/O on the UI thread.
								new Thread(new Runnable() {
									@Override
									public void run() {

										FtpHelper ftpHelper = null;
										try {
											ftpHelper = new FtpHelper();
											// If the connection is refused, nothing is sent and
											// nothing is shown to the user.
											ftpHelper.openConnect();
											if (ftpHelper.isConnect()) {
												boolean isSuccess = ftpHelper.uploadFile(FtpHelper.ftpRemoteName, FtpHelper.loaclFileName);
												if (isSuccess) {
													// The connection is closed here on a successful
													// upload, and otherwise when the upload ends.
													ftpHelper.closeConnect();

													Boolean broadcaseValue = false;
													if (room.getNo().equalsIgnoreCase("0")
															&& room.getMusicZoneName().equalsIgnoreCase("所有房间")) {
														broadcaseValue = true;
													}


													// After the upload, action 1 is sent with the FTP
													// path, and action 2 follows 1000 ms later through
													// mHandler.
													CommandUtils.setTalk(0,
															room.getHost().getHostIp(),
															Integer.parseInt(room.getChannelId()), setAddress,
															FtpHelper.ftpFilePath,
															1, CommConst.SAMPLE_RATE_16,broadcaseValue,room.getHost());

													// broadcaseValue is reassigned above, so a final
													// copy is needed for the inner runnable to capture
													// it.
													final boolean broadcaseValue1 = broadcaseValue;

													final   SearchHostInfo searchHostInfo =room.getHost();
													mHandler.postDelayed(new Runnable() {
														@Override
														public void run() {

															Log.d("PlayMusicActivity2", "run: 开始播放"+String.valueOf(room)+"---"+room.getHost());

															// 发送播放命令
															CommandUtils.setTalk(0,
																	room.getHost().getHostIp(),
																	Integer.parseInt(room.getChannelId()), setAddress,
																	FtpHelper.ftpFilePath,
																	2, CommConst.SAMPLE_RATE_16,broadcaseValue1,searchHostInfo);
														}
													},1000);
												} else {
													// A failed upload is reported on the UI thread,
													// since toasts need the main looper.
													runOnUiThread(new Runnable() {
														@Override
														public void run() {
															ToastUtils.showToast("发送失败");
														}
													});
												}
											}

										} catch (IOException e) {
											// An IOException is logged and the user is told the
											// send failed.
											e.printStackTrace();
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													ToastUtils.showToast("发送失败");
												}
											});
										} finally {
											// This closes a connection still open after a failed
											// or thrown upload; errors while closing are only
											// printed.
											try {
												if (ftpHelper != null && ftpHelper.isConnect()) {
													ftpHelper.closeConnect();
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
								}).start();
							}
						}else{
							// Stopping runs only if recorderUtils is actually recording, so a
							// release without a started recording does nothing.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (recorderUtils != null && recorderUtils.recording) {
										recorderUtils.stopRecord();
									}
								}
							});
							// Action 3 goes to the same target the press used: the peer when no
							// zone is picked, otherwise the zone's host.
							if(speakRoom == null){
								recorderUtils.ip = peerIp;
								CommandUtils.setTalk(0,
										peerIp,
										peerId, setAddress,
										"udp://",
										3,CommConst.SAMPLE_RATE_16,false,curHost);
							}else{
								Boolean broadcaseValue = false;
								if(speakRoom != null) {
									if (speakRoom.getNo().equalsIgnoreCase("0")
											&& speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")) {
										broadcaseValue = true;

										recorderUtils.port = 40000;
									}
									recorderUtils.ip = speakRoom.getHost().getHostIp();

									CommandUtils.setTalk(0,
											speakRoom.getHost().getHostIp(),
											Integer.parseInt(speakRoom.getChannelId()), setAddress,
											"udp://",
											3, CommConst.SAMPLE_RATE_16,broadcaseValue,speakRoom.getHost());
								}
							}
						}

						break;
				}
				return true;
			}
		});

	}

	// The level is divided by 10 and bucketed: 0.5 gives 0.05 (little), 2 gives 0.2 (small), 4
	// gives 0.4 (mid), and 6 or more gives big.
	private void updateVolumn(double volumn) {
		double tempVolumn = volumn / 10;
		if (tempVolumn < 0.1) {
			speakVolumnImg.setImageResource(R.drawable.little);
		}
		if (tempVolumn >= 0.1 && tempVolumn < 0.3) {
			speakVolumnImg.setImageResource(R.drawable.small);
		} else if (tempVolumn >= 0.3 && tempVolumn < 0.6) {
			speakVolumnImg.setImageResource(R.drawable.mid);
		} else if (tempVolumn >= 0.6) {
			speakVolumnImg.setImageResource(R.drawable.big);
		}
	}



}
