package cn.ixredor.remotecontrol;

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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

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

@SuppressLint({ "NewApi", "HandlerLeak" })
public class PlayMusicActivity extends Activity implements View.OnClickListener,View.OnTouchListener,IConstants{

	private ImageView leftBtn,rightBtn,menuImg,preView,nextView,playView,mutedView,loopImageView,homeImg,btRender,collectSongBtn,
	playSet,playSoundSource,recordImg,downloadImg,speakVolumnImg;

	private DisplayImageOptions options;
	private TextView playTime,hotalTime,titleTextView,songName,channelBtn1,channelBtn2;
	private RelativeLayout channelBtnsGroup;
	private SeekBar progressBar;
	private CircleImageView midImgBg;
	private CircleImageView midImg;
	private ImageView cizhenImg;
	private ViewPager viewPager;
	private ArrayList<View> pageViews;
	private VerticalSeekBar verticalSeekBar;
	private String setAddress,hostType,hostIp = "";
	private ArrayList<SpecialInfo> musicList = new ArrayList<SpecialInfo>();
	private PullToRefreshListView playListView;
	private SpecialAdapter2 specialAdapter;
	private MusicZoneInfo musicZoneInfo,speakRoom,curRoom;
	private int pageNum;
	private Dialog mPartyDialog;
	private IxredorApplication application;
	private int channelId;
	private SearchHostInfo curHost;
	private AlertDialog voiceSearchDialog;
	private Button enterBtn,cancelBtn;
	private AudioRecordUtils recorderUtils;
	private int hostPort,peerId = 0;
	private String peerIp = null;
	private int isWaitingPort = 0;
	private int currentMusicZoneIndex = -1;
	private ArrayList<MusicZoneInfo> talkMusicZoneList = new ArrayList<MusicZoneInfo>();

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override 
		public void onPageSelected(int position) {}
	}

	private void initView() {
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		
		View page01 = inflater.inflate(R.layout.firstpageview, null);
		page01.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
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
				// Returning true keeps this page getting MOVE and UP after DOWN, so the whole
				// gesture reaches the vertical seek bar.
				return true;
			}
		});

		View page02 = inflater.inflate(R.layout.twopageview, null);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels; 

		pageViews.add(page01);
		// The second page and its list exist only for new-net hosts; for other hosts playListView
		// and specialAdapter are never set here.
		if(Utils.isNewNetHost(hostType)){
			pageViews.add(page02);
			playListView = (PullToRefreshListView)page02.findViewById(R.id.play_listview);
			if(musicList != null){
				specialAdapter = new SpecialAdapter2(PlayMusicActivity.this, musicList, 0);
				playListView.getRefreshableView().setAdapter(specialAdapter);
				playListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						if(curRoom.getSoundSrc().equalsIgnoreCase("f") || curRoom.getSoundSrc().equalsIgnoreCase("5")){
							// The list entry is picked by the row id, not the click position.
							SpecialInfo music = musicList.get((int)id);
							JSONObject jsonObj;
							String tempShortUrl = "";
							String jsonStr = "";
							try {
								jsonObj = new JSONObject();
								// Special ids must be decimal integers here, because parseInt
								// throws on any other text.
								jsonObj.put("musicId", Integer.parseInt(music.getSpecialId()));
								jsonObj.put("musicName", music.getSpecialName());
								jsonStr = jsonObj.toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// If building the JSON fails, jsonStr stays "" and the command is
							// still sent.
							CommandUtils.selectCloudSong((int)id, tempShortUrl, jsonStr, curHost); 
						}else if(curRoom.getSoundSrc().equalsIgnoreCase("2")){
							SpecialInfo music = musicList.get((int)id);
							CommandUtils.playMusicMsg(hostIp, hostPort, Integer.parseInt(music.getSpecialId()), setAddress, curHost);
						}else if(curRoom.getSoundSrc().equalsIgnoreCase("1")){
							String defaultValue = "00";
							// Row ids become hex with an even digit count, so 10 gives "a", sent
							// as "0a", and 300 gives "12c", sent as "012c".
							String tempId = String.valueOf(Integer.toHexString((int)id));
							if(tempId.length()%2 != 0){
								tempId = "0" + tempId;
							}
							ProtocolUtils.operateFm(hostIp, hostPort, setAddress, defaultValue, defaultValue, tempId, defaultValue, curHost);
						}
					}
				});

				playListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
					
					@Override
					public void onLoadMore() {
						pageNum++;
						// pageNum goes up before the request, so pages hold 10 items from offset
						// (pageNum - 1) * 10; going from page 2 to page 3 asks for items 20 to 29.
						CommandUtils.getPlayMediaList((pageNum - 1) * 10, 10, setAddress, hostIp, hostPort, curHost);
						playListView.onRefreshComplete();
					}
				});

				playListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					
					@Override
					public void onRefresh() {
						// A refresh empties the list and starts again at page 1, which is offset
						// 0.
						if(musicList.size() > 0){
							musicList.clear();
						}
						pageNum = 1;
						CommandUtils.getPlayMediaList((pageNum - 1) * 10, 10, setAddress, hostIp, hostPort, curHost);
						playListView.setRefreshTime(System.currentTimeMillis());
						playListView.onRefreshComplete();
					}
				});
			}
		}


		viewPager = (ViewPager) findViewById(R.id.viewPager);  

		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		midImg = (CircleImageView) page01.findViewById(R.id.play_mid);
		midImgBg = (CircleImageView) page01.findViewById(R.id.play_mid_bg);
		cizhenImg = (ImageView)page01. findViewById(R.id.cizhen);
		// Displays at least 960 px tall get 40 px more top margin on the pager.
		if(screenHeight >= 960){
			RelativeLayout.LayoutParams Linear = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
			Linear.topMargin += 40;
			viewPager.setLayoutParams(Linear);
		}

		leftBtn = (ImageView)findViewById(R.id.left_btn);
		rightBtn = (ImageView)findViewById(R.id.right_btn);
		homeImg = (ImageView)findViewById(R.id.play_home);
		menuImg = (ImageView)findViewById(R.id.play_song_menu);
		titleTextView = (TextView)findViewById(R.id.common_header_title);
		
		channelBtnsGroup = (RelativeLayout)findViewById(R.id.i7BtnsLayout);
		channelBtn1 = (TextView)findViewById(R.id.titleBtn1);
		channelBtn1.setOnClickListener(this);
		channelBtn2 = (TextView)findViewById(R.id.titleBtn2);
		channelBtn2.setOnClickListener(this);
		songName = (TextView)findViewById(R.id.play_song_name1);
		if(musicZoneInfo != null  && musicZoneInfo.getMusicName() != null ){
			songName.setText(musicZoneInfo.getMusicName());
		}

		playTime = (TextView)findViewById(R.id.play_playing_time);
		hotalTime = (TextView)findViewById(R.id.play_finished_time);
		progressBar = (SeekBar)findViewById(R.id.play_progress);
		progressBar.setOnSeekBarChangeListener(musiceSeekBarListener);
		loopImageView = (ImageView)findViewById(R.id.play_loop);
		playSet = (ImageView)findViewById(R.id.play_set);
		playSoundSource = (ImageView)findViewById(R.id.play_sound_source);

		playView = (ImageView)findViewById(R.id.play_playing);
		preView = (ImageView)findViewById(R.id.play_prev);
		nextView = (ImageView)findViewById(R.id.play_next);
		recordImg = (ImageView)findViewById(R.id.party_btn);
		recordImg.setOnClickListener(this);
		mutedView = (ImageView)findViewById(R.id.play_volume);

		verticalSeekBar = (VerticalSeekBar)page01.findViewById(R.id.vertical_Seekbar);
		
		collectSongBtn = (ImageView)findViewById(R.id.play_song_collect);
		downloadImg = (ImageView)findViewById(R.id.download);
		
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
		
		// The download button stays visible only on new-net hosts whose sound source is "f" or
		// "7".
		if(Utils.isNewNetHost(hostType)){
			if(!"f".equalsIgnoreCase(curRoom.getSoundSrc()) && !"7".equalsIgnoreCase(curRoom.getSoundSrc())){
				downloadImg.setVisibility(View.GONE);
			}
		}else{
			downloadImg.setVisibility(View.GONE);
		}
		
		// Host type "60" shows the two channel buttons in place of the title text.
		if(hostType.equalsIgnoreCase("60")){
			channelBtnsGroup.setVisibility(View.VISIBLE);
			titleTextView.setVisibility(View.GONE);
		}else{
			channelBtnsGroup.setVisibility(View.GONE);
			titleTextView.setVisibility(View.VISIBLE);
		}

		if(("f".equalsIgnoreCase(curRoom.getSoundSrc()) && Utils.isNetHost(application.hostType)) || ("1".equalsIgnoreCase(curRoom.getSoundSrc()) && Utils.isNewNetHost(hostType))){
			rightBtn.setVisibility(View.VISIBLE);
		}else{
			rightBtn.setVisibility(View.GONE);
		}

		btRender = (ImageView)findViewById(R.id.qplay);
		btRender.setOnClickListener(this);

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.play_mid)
				.showImageOnFail(R.drawable.play_mid)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();

	}

	// State 1 gives join/close and state 2 gives exit/close; any other state returns two null
	// entries.
	private String[] getPartyOption(int state){
		String[] partyOptions = new String[2];
		if(state == 1){
			partyOptions[0] = getString(R.string.Join_party);
			partyOptions[1] = getString(R.string.Close_party);
		}else if(state == 2){
			partyOptions[0] = getString(R.string.Exit_party);
			partyOptions[1] = getString(R.string.Close_party);
		}
		return partyOptions;
	}

	private void showPartyDialog(final int state){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);   
		builder.setItems(getPartyOption(state), new DialogInterface.OnClickListener() {  
			@Override  
			public void onClick(DialogInterface dialog, int which) {  
			}
		});  
		// setSingleChoiceItems replaces the items and listener given to setItems, so this listener
		// is the one that handles choices.
		builder.setSingleChoiceItems(getPartyOption(state), getCheckedId(),  
				new DialogInterface.OnClickListener() {  
			@Override  
			public void onClick(DialogInterface dialog,int which) {

				// The first option sends party value 3 in state 1 and 0 in state 2; the second
				// option always sends 2.
				if (which == 0) { 
					if(state == 1){
						CommandUtils.setParty(channelId, 3, hostIp, hostPort, setAddress, curHost);
					}else if(state == 2){
						CommandUtils.setParty(channelId, 0, hostIp, hostPort, setAddress, curHost);
					}

				} else if (which == 1) { 
					CommandUtils.setParty(channelId, 2, hostIp, hostPort, setAddress, curHost);
				}
				dialog.dismiss();
				// Clearing the field keeps the next showPartyDialog from dismissing a dialog that
				// is already closed.
				mPartyDialog = null;
			}  
		});

		// Any earlier party dialog is closed first, so only one is showing at a time.
		if(mPartyDialog != null){
			mPartyDialog.dismiss();
			mPartyDialog = null;
		}
		mPartyDialog = builder.setTitle(getString(R.string.PleaseChoose)).create();
		mPartyDialog.show();
	}

	private void showMusicZoneListDialog(){
		// Labels keep the order of talkMusicZoneList, so "which" indexes that list directly; an
		// empty list gives a dialog with no items.
		String[] items = new String[talkMusicZoneList.size()];
		for(int i = 0;i < talkMusicZoneList.size();i++){
			items[i] = talkMusicZoneList.get(i).getMusicZoneName();
		}
		new AlertDialog.Builder(PlayMusicActivity.this).setTitle(getResources().getString(R.string.pleaseclickselect)).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
				
				currentMusicZoneIndex = which;
				speakRoom = talkMusicZoneList.get(currentMusicZoneIndex);
				Boolean broadcaseValue = false;
				// the "all rooms" zone is a broadcast on its own port
				if(speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")){
					broadcaseValue = true;
					recorderUtils.port = 40000;
				}
				recorderUtils.ip = speakRoom.getHost().getHostIp();
				// Talk mode 1 is sent when a zone is chosen, 2 when the button is pressed and 3
				// when it is released.
				CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(), Integer.parseInt(speakRoom.getChannelId()), setAddress, "udp://",1,CommConst.SAMPLE_RATE_16,broadcaseValue, curHost);
				dialog.dismiss();
				
				runOnUiThread(new Runnable() {
					public void run() {
						// Setting the flag before the dialog is built makes the talk button start
						// out disabled.
						isWaitingPort = 1;
						showVoiceSearchDialog();
					}
				});
				
			}

		}).show();
	}

	private void showVoiceSearchDialog() {
		voiceSearchDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.intercom_dialog, null);
		voiceSearchDialog.setView(view);
		voiceSearchDialog.show();
		// The back key cannot dismiss the dialog.
		voiceSearchDialog.setCancelable(false);
		Window window = voiceSearchDialog.getWindow();
		// setContentView after show() replaces the view set above, so the buttons are looked up on
		// the window.
		window.setContentView(R.layout.intercom_dialog);
		enterBtn = (Button)window.findViewById(R.id.speak_press);
		cancelBtn = (Button)window.findViewById(R.id.speak_close);
		speakVolumnImg = (ImageView)window.findViewById(R.id.intercom_volumn);


		cancelBtn.setOnClickListener(this);

		if(isWaitingPort == 1){
			enterBtn.setEnabled(false);
		}


		enterBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					enterBtn.setText("松开停止");

					// With no zone chosen, the talk goes to peerIp and peerId and is never a
					// broadcast.
					if(speakRoom == null){
						recorderUtils.ip = peerIp;
						CommandUtils.setTalk(0, peerIp, peerId, setAddress, "udp://", 2, CommConst.SAMPLE_RATE_16, false, curHost);
					}else{
						Boolean broadcaseValue = false;
						if(speakRoom != null){
							if(speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")){
								broadcaseValue = true;
								recorderUtils.port = 40000;
							}
							recorderUtils.ip = speakRoom.getHost().getHostIp();
							CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(), Integer.parseInt(speakRoom.getChannelId()), setAddress, "udp://", 2, CommConst.SAMPLE_RATE_16, broadcaseValue, curHost);
						}
					}
					// Called from the touch listener on the UI thread, runOnUiThread runs at once,
					// so the talk command goes out before recording starts.
					runOnUiThread(new Runnable() {
						public void run() {
							recorderUtils.startRecord();
						}
					});

					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				// Leaving the button or a cancelled gesture ends the talk the same way a release
				// does.
				case MotionEvent.ACTION_OUTSIDE:

					enterBtn.setText("按住说话");
					// Recording stops before the mode 3 talk command is sent.
					runOnUiThread(new Runnable() {
						public void run() {
							if(recorderUtils != null){
								if(recorderUtils.recording){
									recorderUtils.stopRecord();
								}
							}
						}
					});
					if(speakRoom == null){
						recorderUtils.ip = peerIp;
						CommandUtils.setTalk(0, peerIp, peerId, setAddress, "udp://", 3, CommConst.SAMPLE_RATE_16, false, curHost);
					}else{
						Boolean broadcaseValue = false;
						if(speakRoom != null){
							if(speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")){
								broadcaseValue = true;
								recorderUtils.port = 40000;
							}
							recorderUtils.ip = speakRoom.getHost().getHostIp();
							CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(), Integer.parseInt(speakRoom.getChannelId()), setAddress, "udp://", 3, CommConst.SAMPLE_RATE_16, broadcaseValue, curHost);
						}
					}

					break;

				default:;
				}
				// Consuming the touch makes sure the button also gets the UP or CANCEL that ends
				// the talk.
				return true;
			}
		});
	}
}
