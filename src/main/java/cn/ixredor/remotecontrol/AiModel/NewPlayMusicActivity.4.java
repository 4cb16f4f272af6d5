package cn.ixredor.remotecontrol.AiModel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.common.AudioRecordUtils;
import cn.ixredor.remotecontrol.common.CircleImageView;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.ProtocolUtils;
import cn.ixredor.remotecontrol.common.SpecialAdapter2;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.common.VerticalSeekBar;
import cn.ixredor.remotecontrol.dlna.util.IConstants;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.SpecialInfo;
import cn.ixredor.remotecontrol.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.remotecontrol.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import java.util.ArrayList;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Playback screen for one music zone: a pager with playback controls and, on new network hosts, a
 * play list page, plus party and intercom dialogs.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class NewPlayMusicActivity extends Activity implements View.OnClickListener, View.OnTouchListener, IConstants {

	private Button cancelBtn;
	private Button enterBtn;

	private int channelId;
	private int pageNum;

	private MusicZoneInfo curRoom;
	private ImageView leftBtn;
	private EditText rightBtn;

	private MusicZoneInfo musicZoneInfo;

	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private ImageView homeImg;
	private ImageView menuImg;
	private TextView titleTextView;
	private RelativeLayout channelBtnsGroup;
	private TextView channelBtn1;
	private TextView channelBtn2;
	private TextView songName;
	private TextView playTime;
	private TextView hotalTime;
	private SeekBar progressBar;

	private ImageView loopImageView;
	private ImageView playSet;
	private ImageView playSoundSource;
	private ImageView collectSongBtn;
	private ImageView playView;
	private ImageView preView;
	private ImageView nextView;
	private ImageView mutedView;

	private VerticalSeekBar verticalSeekBar;

	private PullToRefreshListView		playListView;

    private CircleImageView             midImg;/**唱片图*/
    private CircleImageView             midImgBg;/**大背景(一个圆)*/

    private ImageView                   cizhenImg;
    private ImageView musicMenu;
    private ImageView album;
    private ImageView recordImg;
    private ImageView btRender;
    private ImageView downloadImg;

	private SpecialAdapter2 specialAdapter;
	private ArrayList<SpecialInfo> musicList = new ArrayList<SpecialInfo>();

	private IxredorApplication application;
	private Dialog mPartyDialog;

	private String hostType;/**设备型号*/
	private String hostIp = "";/**设备IP*/
	private int hostPort;/**设备端口*/
	private String setAddress;/**子网络地址号*/

	private int peerId = 0;/**对讲主机ID*/
	private String peerIp = null;/**对讲主机IP*/
	private AudioRecordUtils recorderUtils;
	private AlertDialog  voiceSearchDialog; /*对讲窗*/
	private ImageView speakVolumnImg;
	private int isWaitingPort = 0;/**等待udp端口*/

	private int currentMusicZoneIndex = -1;
	private ArrayList<MusicZoneInfo>  talkMusicZoneList = new ArrayList<MusicZoneInfo>();
	private MusicZoneInfo  speakRoom;
	private SearchHostInfo curHost;
	private DisplayImageOptions options;// DisplayImageOptions是用于设置图片显示的类

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {

		// hostType, curRoom and application must be set before this runs, since all three are
		// dereferenced without null checks.
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		View v01 = inflater.inflate(R.layout.firstpageview, null);
		v01.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Touches anywhere on the first page are forwarded to the vertical seek bar.
				// Returning true keeps the whole gesture on this view.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						verticalSeekBar.actionDown(event);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						verticalSeekBar.actionUp(event);
						break;
					case MotionEvent.ACTION_MOVE:
						verticalSeekBar.actionMove(event);

						break;
				}
				return true;
			}
		});
		View v02 = inflater.inflate(R.layout.twopageview, null);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        int	screenHeight = dm.heightPixels;
        pageViews.add(v01);

        // The second page with the play list exists only for new network hosts. Otherwise
        // playListView stays null.
        if (Utils.isNewNetHost(this.hostType)) {
        	pageViews.add(v02);
        	playListView = (PullToRefreshListView) v02.findViewById(R.id.play_listview);
        	if (musicList != null) {
        		specialAdapter = new SpecialAdapter2(this, musicList,0);
        		playListView.getRefreshableView().setAdapter(specialAdapter);
        		playListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
        			@Override
        			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						//自带歌单
        				if(curRoom.getSoundSrc().equalsIgnoreCase("f")||curRoom.getSoundSrc().equalsIgnoreCase("5")){
        					// The row id is used as an index into musicList, so the adapter's item
        					// ids must match list positions.
        					SpecialInfo music = musicList.get((int)id);

							String url = "";
        					String uriJson = "";
        					try {
        						JSONObject json = new JSONObject();
        						// specialId must be a decimal integer string. For anything else
        						// parseInt throws NumberFormatException, which is not a
        						// JSONException.
        						json.put("musicId", Integer.parseInt(music.getSpecialId()));
        						json.put("musicName", music.getSpecialName());
        						uriJson = json.toString();
        					} catch (JSONException e) {
        						e.printStackTrace();
        					}
        					CommandUtils.selectCloudSong(((int)id), url, uriJson,curHost);
        				}else if (curRoom.getSoundSrc().equalsIgnoreCase("2")) {
        					SpecialInfo music = musicList.get((int)id);
        					CommandUtils.playMusicMsg(hostIp, hostPort, Integer.parseInt(music.getSpecialId()),
        							setAddress, curHost);
							//电台歌单
        				}else if (curRoom.getSoundSrc().equalsIgnoreCase("1")) {
        					String id_string = "";
        					// The FM index is sent as hex padded to an even digit count, so it
        					// fills whole bytes. Index 10 gives "a" and then "0a", 255 gives "ff",
        					// and 256 gives "100" and then "0100".
        					String str = String.valueOf(Integer.toHexString((int)id));
        					int cnt = str.length();
        					if(cnt % 2 != 0) {
        						id_string = "0" + str;
        					}else {
        						id_string = str;
        					}
        					ProtocolUtils.operateFm(hostIp, hostPort, setAddress, "00", "00",
        							id_string,
        							"00"/*operateMode*/, curHost);
						}
					}
				});
				//添加底部
        		playListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
        			@Override
        			public void onLoadMore() {
        				pageNum++;
        				// Pages hold 10 entries. pageNum is incremented first, so moving from page
        				// 1 to page 2 requests offset (2 - 1) * 10 = 10.
        				CommandUtils.getPlayMediaList((pageNum - 1) * 10, 10,
        						setAddress, hostIp, hostPort,curHost);
						// The pull indicator is closed as soon as the request is sent, not when
						// the list arrives.
						playListView.onRefreshComplete();
        			}
        		});
				//刷新界面
        		playListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
        			@Override
        			public void onRefresh() {
        				if (musicList.size() > 0) {
        					musicList.clear();
        				}
        				// A refresh clears the list and restarts at page 1, which requests offset
        				// 0 with 10 entries.
        				pageNum = 1;
        				CommandUtils.getPlayMediaList((pageNum - 1) * 10, 10,
        						setAddress, hostIp, hostPort,curHost);
        				playListView.setRefreshTime(System.currentTimeMillis());
        				playListView.onRefreshComplete();
        			}
        		});
        	}
        }
        album =(ImageView) findViewById(R.id.album);
        musicMenu =(ImageView) findViewById(R.id.music_menu);
        musicMenu.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        midImg = (CircleImageView) v01.findViewById(R.id.play_mid);
        midImgBg = (CircleImageView) v01.findViewById(R.id.play_mid_bg);

        cizhenImg = (ImageView) v01.findViewById(R.id.cizhen);

		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (EditText) findViewById(R.id.right_btn);
		homeImg = (ImageView) findViewById(R.id.play_home);
		menuImg = (ImageView) findViewById(R.id.play_song_menu);
		titleTextView = (TextView) findViewById(R.id.common_header_title);
		channelBtnsGroup = (RelativeLayout) findViewById(R.id.i7BtnsLayout);
		channelBtn1 = (TextView) findViewById(R.id.titleBtn1);
		channelBtn1.setOnClickListener(this);
		channelBtn2 = (TextView) findViewById(R.id.titleBtn2);
		channelBtn2.setOnClickListener(this);
		songName = (TextView) findViewById(R.id.play_song_name1);
		if (musicZoneInfo !=null && musicZoneInfo.getMusicName()!=null) {
			songName.setText(musicZoneInfo.getMusicName());
		}

		playTime = (TextView) findViewById(R.id.play_playing_time);
		hotalTime = (TextView) findViewById(R.id.play_finished_time);
		progressBar = (SeekBar) findViewById(R.id.play_progress);
		progressBar.setOnSeekBarChangeListener(musiceSeekBarListener);

		loopImageView = (ImageView) findViewById(R.id.play_loop);
		recordImg =(ImageView) findViewById(R.id.party_btn);
		recordImg.setOnClickListener(this);

		playSet = (ImageView) findViewById(R.id.play_set);
		playSoundSource = (ImageView) findViewById(R.id.play_sound_source);
		playView = (ImageView) findViewById(R.id.play_playing);
		preView = (ImageView) findViewById(R.id.play_prev);
		nextView = (ImageView) findViewById(R.id.play_next);
		mutedView = (ImageView) findViewById(R.id.play_volume);
		verticalSeekBar = (VerticalSeekBar)v01.findViewById(R.id.vertical_Seekbar);
		collectSongBtn = (ImageView) findViewById(R.id.play_song_collect);
		downloadImg = (ImageView) findViewById(R.id.download);
		mutedView.setOnClickListener(this);
		menuImg.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		loopImageView.setOnClickListener(this);
		playSet.setOnClickListener(this);
		playSoundSource.setOnClickListener(this);
		playView.setOnClickListener(this);
		preView.setOnClickListener(this);
		nextView.setOnClickListener(this);
		homeImg.setOnClickListener(this);
		collectSongBtn.setOnClickListener(this);
		downloadImg.setOnClickListener(this);

		// Download is shown only on a new network host whose source is "f" or "7".
		if (!Utils.isNewNetHost(hostType)||!("f".equalsIgnoreCase(curRoom.getSoundSrc())
                || "7".equalsIgnoreCase(curRoom.getSoundSrc()))) {
			downloadImg.setVisibility(View.GONE);
		}

		// Host type "60" shows the two channel buttons in place of the title.
		if (hostType.equalsIgnoreCase("60")) {
			channelBtnsGroup.setVisibility(View.VISIBLE);
			titleTextView.setVisibility(View.GONE);
		}else {
			channelBtnsGroup.setVisibility(View.GONE);
			titleTextView.setVisibility(View.VISIBLE);
		}
        // rightBtn is enabled only for source "f" on a network host, checked against
        // application.hostType, or for source "1" on a new network host, checked against this
        // activity's hostType.
        if (("f".equalsIgnoreCase(curRoom.getSoundSrc())
                && Utils.isNetHost(application.hostType))
                || ("1".equalsIgnoreCase(curRoom.getSoundSrc()) && Utils.isNewNetHost(hostType))) {
			rightBtn.setEnabled(true);
		} else {
			rightBtn.setEnabled(false);
		}

		btRender = (ImageView) findViewById(R.id.qplay);
		btRender.setOnClickListener(this);

        // Empty or failed image loads fall back to play_mid, and images are cached in memory and
        // on disk.
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.play_mid)
                .showImageOnFail(R.drawable.play_mid)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
                .build();

	}

	// Only party 1 and 2 fill the options. Any other value returns an array of two nulls.
	private String[] getPartyOption(int party) {
		String arg[] = new String[2];
		if (party == 1) {
			arg[0] = getString(R.string.Join_party);
			arg[1] = getString(R.string.Close_party);
		}else if (party == 2) {
			arg[0] = getString(R.string.Exit_party);
			arg[1] = getString(R.string.Close_party);
		}
		return arg;
	}

	private void showPartyDialog(final int party) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(getPartyOption(party), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		// Choice 0 sends party code 3 when party is 1 and code 0 when party is 2. Choice 1 sends
		// code 2 for either. For any other party value, choice 0 sends nothing.
		builder.setSingleChoiceItems(getPartyOption(party), getCheckedId(),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							if (party == 1) {
								CommandUtils.setParty(channelId, 3, hostIp,
										hostPort, setAddress, curHost);
							}else if (party == 2) {
								CommandUtils.setParty(channelId, 0, hostIp,
										hostPort, setAddress, curHost);
							}
						}else if (which == 1) {
							CommandUtils.setParty(channelId, 2, hostIp,
									hostPort, setAddress, curHost);
						}
						dialog.dismiss();
						mPartyDialog = null;
					}
				});
		// Any dialog still open from an earlier call is dismissed first, so only one party dialog
		// is shown and referenced at a time.
		if (mPartyDialog != null) {
			mPartyDialog.dismiss();
			mPartyDialog = null;
		}
		mPartyDialog = builder.setTitle(getString(R.string.PleaseChoose)).create();
		mPartyDialog.show();
	}

	private void showMusicZoneListDialog() {
		// Names are listed in talkMusicZoneList order, so the chosen position indexes that list
		// directly.
		String[] items= new String[talkMusicZoneList.size()];
		for(int j =0;j<talkMusicZoneList.size();j++) {
			items[j] = talkMusicZoneList.get(j).getMusicZoneName();
		}
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.pleaseclickselect))
		.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	currentMusicZoneIndex = which;
		        speakRoom = talkMusicZoneList.get(currentMusicZoneIndex);
		        Boolean broadcaseValue = false;

		    	// Room number "0" named "所有房间" is the broadcast target and switches the recorder
		    	// to port 40000. Other rooms leave the port as it was, so it stays 40000 after a
		    	// broadcast.
		    	if (speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")) {
					broadcaseValue = true;
					//broadcase port is 40000
					recorderUtils.port = 40000;
				}

		    	recorderUtils.ip = speakRoom.getHost().getHostIp();
        		// Talk step 1 is sent when a room is picked. Pressing the talk button sends step 2
        		// and releasing it sends step 3.
        		CommandUtils.setTalk(0,
        				speakRoom.getHost().getHostIp(),
        				Integer.parseInt(speakRoom.getChannelId()), setAddress, "udp://", 1,CommConst.SAMPLE_RATE_16,broadcaseValue,curHost);

        		dialog.dismiss();

        		runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// This is set before the dialog is built, so its talk button starts
						// disabled.
						isWaitingPort = 1;
		        		showVoiceSearchDialog();
					}
				});
		    }
		})
		.show();
	}

	private void showVoiceSearchDialog() {
		voiceSearchDialog = new AlertDialog.Builder(this).create();

		View view = View.inflate(this, R.layout.intercom_dialog,null);
		voiceSearchDialog.setView(view);
		voiceSearchDialog.show();
		// Back and outside touches do not close this dialog. Only the close button, wired to this
		// activity's click handler, can.
		voiceSearchDialog.setCancelable(false);
		// 加载一个页面
		Window window = voiceSearchDialog.getWindow();
		// This is set after show() so the layout replaces the one the dialog installs when shown.
		// The buttons must then be looked up on the window, not on view.
		window.setContentView(R.layout.intercom_dialog);

		enterBtn = (Button) window.findViewById(R.id.speak_press);
		cancelBtn = (Button) window.findViewById(R.id.speak_close);
		speakVolumnImg = (ImageView) window.findViewById(R.id.intercom_volumn);


		cancelBtn.setOnClickListener(this);
		if (isWaitingPort == 1) {
			enterBtn.setEnabled(false);
		}

		enterBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// With no room picked, the talk goes to the peer host in peerIp and peerId
						// instead of to a music zone.
						enterBtn.setText("松开停止");
						if (speakRoom == null) {
							recorderUtils.ip = peerIp;
							CommandUtils.setTalk(0, peerIp, peerId, setAddress, "udp://", 2,CommConst.SAMPLE_RATE_16,false,curHost);
						}else {
							Boolean broadcaseValue = false;
							if (speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")) {
								broadcaseValue = true;
								//broadcase port is 40000
								recorderUtils.port = 40000;
							}

							recorderUtils.ip = speakRoom.getHost().getHostIp();
							CommandUtils.setTalk(0,
									speakRoom.getHost().getHostIp(),
									Integer.parseInt(speakRoom.getChannelId()), setAddress, "udp://", 2,CommConst.SAMPLE_RATE_16,broadcaseValue,curHost);
						}

						// The start command is sent before recording begins. Touch events arrive
						// on the UI thread, so runOnUiThread runs this at once.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								recorderUtils.startRecord();
							}
						});

						break;
					// Leaving the button, lifting or a cancelled gesture all end the talk.
					// Recording stops first, then step 3 goes to the same target as step 2.
					case MotionEvent.ACTION_OUTSIDE:
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						enterBtn.setText("按住说话");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (recorderUtils != null && recorderUtils.recording) {
									recorderUtils.stopRecord();
								}
							}
						});
						if (speakRoom == null) {
							recorderUtils.ip = peerIp;
							CommandUtils.setTalk(0, peerIp, peerId, setAddress, "udp://", 3,CommConst.SAMPLE_RATE_16,false,curHost);
						}else {
							Boolean broadcaseValue = false;
							if (speakRoom!= null) {
								if (speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")) {
									broadcaseValue = true;
									//broadcase port is 40000
									recorderUtils.port = 40000;
								}

								recorderUtils.ip = speakRoom.getHost().getHostIp();
								CommandUtils.setTalk(0,
										speakRoom.getHost().getHostIp(),
										Integer.parseInt(speakRoom.getChannelId()), setAddress, "udp://", 3,CommConst.SAMPLE_RATE_16,broadcaseValue,curHost);
							}
						}
						break;
				}
				return true;
			}
		});
	}

}
