/*
 * Edits one music scene (a name, an action type and settings that depend on the type) and sends it
 * to the selected host as a new scene or an update. The scene and the host come from the launching
 * intent and from the application's host list; all edits are applied to the one sceneBean held by
 * the activity. Each picker (type sheet, source sheet, text and volume dialog, album and song
 * screens) writes into sceneBean and then calls updateView, which shows or hides rows for the
 * current type and source. Saving checks a few required values, sends the add or update command
 * and closes the screen at once.
 */
package cn.ixredor.jsb.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.adapter.SourceAdapter;
import cn.ixredor.jsb.adapter.TypeAdapter;
import cn.ixredor.jsb.bean.Album;
import cn.ixredor.jsb.bean.Media;
import cn.ixredor.jsb.bean.SceneBean;
import cn.ixredor.jsb.bean.source.SourceInterface;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.SourceUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.fragment.BottomUpFragment;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.util.ArrayList;
import java.util.List;

/**
 * Click handler for the header buttons and every setting row; onClick routes by view id to the
 * matching picker or to save.
 */
public class SceneEditActivity extends BaseActivity2 implements View.OnClickListener{

    private ImageView leftBtn;
    private TextView commonHeaderTitle;
    private ImageView rightBtn;
    private TextView tvRight;
    private TextView tvZoneName;
    private TextView tvSceneName;
    private RelativeLayout rlSceneName;
    private TextView tvSceneSource;
    private RelativeLayout rlSceneSource;
    private TextView tvSceneAlbum;
    private RelativeLayout rlSceneAlbum;
    private TextView tvSceneType;
    private RelativeLayout rlSceneType;
    private TextView tvScenePlayMusic;
    private RelativeLayout rlScenePlayMusic;
    private TextView tvTextName;
    private TextView tvTextContent;
    private RelativeLayout rlText;
    private TextView tvScenePlayVolume;
    private RelativeLayout rlScenePlayVolume;
    private AlertDialog setNameDialog;

    /**
     * The host address and type fields are filled by initData from the application host list, not
     * from the intent; they stay null if no host matches the current number.
     */
    private String musiczoneName,hostIp, setAddress, hostType;
    /**
     * Set once here and never changed in this class; passed with every command and to both picker
     * screens.
     */
    private int hostPort= CommConst.SERVER_PORT;
    private SearchHostInfo curHost;
    private MusicEntryReceiver musicEntryReceiver;


    /**
     * Message code checked by mHandler; only a message with this what and a non-null obj closes
     * the screen.
     */
    private final int ACTION_HOST = 11;

    /**
     * Given to musicEntryReceiver at registration, so messages posted through it run on the main
     * thread, where calling finish is allowed.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            if(msg.what == ACTION_HOST){
                String no = (String)msg.obj;
                if(no!=null){
                    finish();
                }
            }
        };
    };

    /**
     * Filled by SourceUtils.getSourceList for the current host type; shared by the source label
     * lookup and the source picker, which index it by adapter position.
     */
    private List<SourceInterface> sources = new ArrayList<SourceInterface>();
    /**
     * The single scene being edited; all pickers mutate it in place and save sends it as is.
     */
    private SceneBean sceneBean;
    /**
     * Read from the intent only for M7 or JSON-protocol hosts; otherwise it keeps the int default
     * 0 when the command is sent.
     */
    private int channelId;
    /**
     * Dialog modes for showSetTextDialog; each picks the title, hint, input type and which
     * sceneBean field the confirmed text goes to.
     */
    private final int SCENE_NAME = 1;
    private final int SCENE_VOLUME = 2;
    private final int SCENE_AI_TEXT = 3;
    private final int SCENE_TTS_TEXT = 4;
    private final int SCENE_SEARCH_KEY = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scene_edit_activity);
        // Order matters: initData must run before initView, because initView reads musiczoneName
        // and sceneBean and ends with updateView.
        registReceiver();
        initData();
        initView();

    }

    /**
     * Listens on the app-wide local broadcast manager for the finish-activity action, so other
     * screens can close this one.
     */
    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
        // The null check keeps the receiver from being registered twice for this activity;
        // onDestroy unregisters the same instance.
        if (musicEntryReceiver == null) {
            musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
            LocalBroadcastManager.getInstance(IxredorApplication.getInstance())
                    .registerReceiver(musicEntryReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Skipped when registration never happened, so unregister is only called for a receiver
        // that was registered.
        if (musicEntryReceiver != null) {
            LocalBroadcastManager.getInstance(IxredorApplication.getInstance())
                    .unregisterReceiver(musicEntryReceiver);
        }
        super.onDestroy();
    }

    /**
     * Reads the zone name, device address and host from the extras, then overrides the host from
     * the application list and decides whether an existing scene was passed in.
     */
    private void initData() {
        Bundle b = getIntent().getExtras();
        if (b.containsKey("musiczoneName")) {
            musiczoneName = b.getString("musiczoneName");
        }
        if (b.containsKey("setAddress")) {
            setAddress = b.getString("setAddress");
        }
        if (b.containsKey("host")) {
            curHost = b.getParcelable("host");
        }

        // Looks up the host whose number equals the application's current number; the loop does
        // not stop at a match, so if several hosts share that number the last one sets hostIp,
        // hostType and curHost.
        ArrayList<SearchHostInfo> hostList = ((IxredorApplication) getApplication()).hostList;
        String no = ((IxredorApplication) getApplication()).getNo();
        if (hostList != null && hostList.size() > 0) {
            for (int i = 0; i < hostList.size(); i++) {
                SearchHostInfo host = hostList.get(i);
                if (host.getNo().equals(no)) {
                    hostIp = host.getHostIp();
                    hostType = host.getHostType();
                    curHost = host;
                }
            }
        }

        // Only for these two host kinds are an existing scene and a channel id taken from the
        // extras; for any other host sceneBean stays null here and a fresh scene is built below.
        if (Utils.isM7Host(hostType)||MusicUtils.userJsonProtocol(curHost)){
            if (b.containsKey("scene")) {
                sceneBean = b.getParcelable("scene");
            }

            if (b.containsKey("channelId")) {
                channelId = b.getInt("channelId");
            }
        }
        // The source list depends on hostType, so it must be built after the host lookup above.
        SourceUtils.getSourceList(hostType, sources);
        // A new scene is marked by id -1, which the save handler uses to choose add over update;
        // it starts as the play type with source 0 and empty media and album objects so the view
        // setters have something to read.
        if(sceneBean == null ){
            sceneBean = new SceneBean();
            Media m = new Media();
            sceneBean.setMedia(m);
            Album a = new Album();
            sceneBean.setAlbum(a);

            sceneBean.setId(-1);
            // Volume is stored as the on-screen value times 8: 104 shows as 104/8 = 13 in the
            // volume row.
            sceneBean.setVolume(104);
            sceneBean.setName("场景");
            sceneBean.setSource(0);
            sceneBean.setType(0);
        }
    }

    /**
     * Binds the header and setting rows, fills the fixed texts and registers this activity as the
     * click listener on every row.
     */
    private void initView() {
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        commonHeaderTitle = (TextView) findViewById(R.id.common_header_title);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        tvRight = (TextView) findViewById(R.id.tv_right);

        leftBtn.setOnClickListener(this);
        commonHeaderTitle.setText("编辑音乐场景");
        rightBtn.setVisibility(View.VISIBLE);
        tvRight.setVisibility(View.GONE);
        rightBtn.setImageResource(R.drawable.selector_save);
        rightBtn.setOnClickListener(this);

        tvZoneName = (TextView) findViewById(R.id.tv_zone_name);//音乐分区名称
        tvSceneName = (TextView) findViewById(R.id.tv_scene_name);//音乐场景名称
        rlSceneName = (RelativeLayout) findViewById(R.id.rl_scene_name);//音乐场景名称
        tvSceneSource = (TextView) findViewById(R.id.tv_scene_source);//音源
        rlSceneSource = (RelativeLayout) findViewById(R.id.rl_scene_source);//音源
        tvSceneAlbum = (TextView) findViewById(R.id.tv_scene_album);//专辑列表
        rlSceneAlbum = (RelativeLayout) findViewById(R.id.rl_scene_album);//专辑列表
        tvSceneType = (TextView) findViewById(R.id.tv_scene_type);//动作类型
        rlSceneType = (RelativeLayout) findViewById(R.id.rl_scene_type);//动作类型
        tvScenePlayMusic = (TextView) findViewById(R.id.tv_scene_play_music);//播放音乐
        rlScenePlayMusic = (RelativeLayout) findViewById(R.id.rl_scene_play_music);//播放音乐
        tvTextName = (TextView) findViewById(R.id.tv_text_name);//文本框名称
        tvTextContent = (TextView) findViewById(R.id.tv_text_content);//文本框内容
        rlText = (RelativeLayout) findViewById(R.id.rl_text);//文本框
        tvScenePlayVolume = (TextView) findViewById(R.id.tv_scene_play_volume);//播放音量
        rlScenePlayVolume = (RelativeLayout) findViewById(R.id.rl_scene_play_volume);//播放音量

        // Only the zone name and scene name are set here; every row that depends on type or source
        // is filled by updateView.
        tvZoneName.setText(musiczoneName);
        tvSceneName.setText(sceneBean.getName());


        rlSceneType.setOnClickListener(this);
        rlSceneName.setOnClickListener(this);
        rlSceneAlbum.setOnClickListener(this);
        rlSceneSource.setOnClickListener(this);
        rlScenePlayMusic.setOnClickListener(this);
        rlText.setOnClickListener(this);
        rlScenePlayVolume.setOnClickListener(this);


        updateView();
    }

    /**
     * Shows the rows that fit the current action type and fills their text; called after every
     * change of type, source, song or album so visibility always follows sceneBean.
     */
    private void updateView() {
        //动作类型为播放时
        if(sceneBean.getType() == 0){
            tvSceneType.setText("播放");

            rlSceneSource.setVisibility(View.VISIBLE);
            setSourceView();
            rlScenePlayVolume.setVisibility(View.VISIBLE);
            setVolumeView();

            // Within the play type the source decides the extra rows: source 0 shows album and
            // song, source 5 shows only song, and any other source hides both.
            if(sceneBean.getSource() == 0){
                rlSceneAlbum.setVisibility(View.VISIBLE);
                rlScenePlayMusic.setVisibility(View.VISIBLE);

                setAlbumView();
                setMediaView();

            }else if(sceneBean.getSource() == 5){
                // For source 5 the album row is hidden but its text is not cleared, so a stale
                // album name stays in the hidden view.
                rlSceneAlbum.setVisibility(View.GONE);
                rlScenePlayMusic.setVisibility(View.VISIBLE);

                setMediaView();
            }else {
                rlSceneAlbum.setVisibility(View.GONE);
                rlScenePlayMusic.setVisibility(View.GONE);
            }

            rlText.setVisibility(View.GONE);

        }else if(sceneBean.getType() == 1){
            //开机
            tvSceneType.setText("开机");

            rlSceneSource.setVisibility(View.VISIBLE);
            setSourceView();
            rlScenePlayVolume.setVisibility(View.VISIBLE);
            setVolumeView();

            rlSceneAlbum.setVisibility(View.GONE);
            rlScenePlayMusic.setVisibility(View.GONE);
            rlText.setVisibility(View.GONE);

        }else if(sceneBean.getType() == 2){
            //关机
            tvSceneType.setText("关机");

            rlSceneSource.setVisibility(View.GONE);
            rlScenePlayVolume.setVisibility(View.GONE);
            rlSceneAlbum.setVisibility(View.GONE);
            rlScenePlayMusic.setVisibility(View.GONE);

            rlText.setVisibility(View.GONE);

        }else if(sceneBean.getType() == 4){
            //AI命令
            tvSceneType.setText("AI命令");

            // AI command and speech text share one text row; only its label and the sceneBean
            // field shown in it change.
            rlText.setVisibility(View.VISIBLE);
            rlSceneSource.setVisibility(View.GONE);
            rlSceneAlbum.setVisibility(View.GONE);
            rlScenePlayMusic.setVisibility(View.GONE);
            rlScenePlayVolume.setVisibility(View.GONE);

            tvTextName.setText("AI命令");
            tvTextContent.setText(sceneBean.getAiText());

        }else if(sceneBean.getType() == 5){
            //语音播报
            tvSceneType.setText("语音播报");

            rlSceneSource.setVisibility(View.GONE);
            rlSceneAlbum.setVisibility(View.GONE);
            rlScenePlayMusic.setVisibility(View.GONE);

            rlScenePlayVolume.setVisibility(View.VISIBLE);
            setVolumeView();

            rlText.setVisibility(View.VISIBLE);
            tvTextName.setText("语音播报");
            tvTextContent.setText(sceneBean.getTtsText());

        }else if(sceneBean.getType() == 6){
            //搜索播放
            tvSceneType.setText("搜索播放");
            // Search play reuses the text row for the search key and keeps the volume row, unlike
            // the AI command type.
            tvTextName.setText("搜索关键字");

            rlSceneSource.setVisibility(View.GONE);
            rlScenePlayMusic.setVisibility(View.GONE);
            rlSceneAlbum.setVisibility(View.GONE);

            rlScenePlayVolume.setVisibility(View.VISIBLE);
            setVolumeView();

            rlText.setVisibility(View.VISIBLE);
            tvTextContent.setText(sceneBean.getSearchKey());
        }
    }

    /**
     * 设置歌曲
     */
    private void setMediaView() {
        // Leaves the current text unchanged when the media name is empty, so callers that need a
        // blank row clear the text themselves, as onActivityResult does.
        if(sceneBean.getMedia() != null){
            if(!TextUtils.isEmpty(sceneBean.getMedia().getName())){
                tvScenePlayMusic.setText(sceneBean.getMedia().getName());
            }
        }
    }

    /**
     * 设置专辑
     */
    private void setAlbumView() {
        if(sceneBean.getAlbum() != null){
            if(!TextUtils.isEmpty(sceneBean.getAlbum().getName())){
                tvSceneAlbum.setText(sceneBean.getAlbum().getName());
            }
        }
    }

    /**
     * 设置音量值
     */
    private void setVolumeView() {
        // -1 means no volume set, and the row then keeps its old text; otherwise the stored value
        // is divided by 8 with integer division, so 104 shows 13 and 100 would also show 12.
        if(sceneBean.getVolume() != -1) {
            int v = sceneBean.getVolume()/8;
            tvScenePlayVolume.setText(""+v);
        }
    }

    /**
     * Finds the label for the stored source id by a linear scan; if no entry matches, the row
     * keeps its previous text, and if several match, the last one wins.
     */
    private void setSourceView() {
        for (SourceInterface s : sources) {
            if(s.getSourceId() == sceneBean.getSource()){
                tvSceneSource.setText(s.getSourceName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            // Save validates only the name for every type, source for play and power-on types, and
            // volume for play; the other types are sent without checking their text fields.
            case R.id.right_btn:
                //点击保存
                if(TextUtils.isEmpty(sceneBean.getName())){
                    ToastUtils.showToast("请输入音乐场景名称");
                    return;
                }
                //获取不同动作类型的判断值
                if(sceneBean.getType() == 0){
                    // Source -1 is treated as not chosen; the default new scene uses 0, so this
                    // check only fires if something sets -1.
                    if(sceneBean.getSource() == -1 ){
                        ToastUtils.showToast("请选择音源");
                        return;
                    }
                    if(sceneBean.getVolume() == -1){
                        ToastUtils.showToast("请设置音量");
                        return;
                    }
                }else if(sceneBean.getType() == 1){
                    if(sceneBean.getSource() == -1 ){
                        ToastUtils.showToast("请设置音源");
                        return;
                    }
                }
                //判断该场景属于新增还是编辑
                if(sceneBean.getId() == -1){
                    //新增
                    CommandUtils.addScene(channelId,sceneBean,hostIp, hostPort, setAddress, curHost);
                }else {
                    //编辑
                    CommandUtils.updateScene(channelId,sceneBean,hostIp, hostPort, setAddress, curHost);

                }
                // The screen closes right after the command call returns, without waiting for any
                // reply from the host.
                finish();
                break;

            case R.id.rl_scene_name:
                showSetTextDialog(SCENE_NAME);
                break;
            case R.id.rl_scene_play_music:
                //播放音乐
                selectMusic();
                break;
            case R.id.rl_scene_album:
                //专辑
                selectAlbum();
                break;
            case R.id.rl_scene_type:
                //动作类型
                showTypeDialog();
                break;
            case R.id.rl_scene_source:
                //音源
                showSourceDialog();
                break;
            case R.id.rl_text:
                // The text row is shared by three types, so the current type decides which field
                // the dialog edits; for other types the click does nothing.
                if(sceneBean.getType() == 4){
                    showSetTextDialog(SCENE_AI_TEXT);
                }else if(sceneBean.getType() ==5){
                    showSetTextDialog(SCENE_TTS_TEXT);
                }else if(sceneBean.getType() ==6){
                    showSetTextDialog(SCENE_SEARCH_KEY);
                }
                break;
            case R.id.rl_scene_play_volume:
                //音量
                showSetTextDialog(SCENE_VOLUME);
                break;
        }
    }

    /**
     * 选择动作类型
     */
    private void showTypeDialog() {
        // Labels are built in display order; for M7 hosts the AI command and speech entries are
        // left out.
        List<String> list = new ArrayList<>();
        list.add("播放");
        list.add("开机");
        list.add("关机");
        // Because the click handler maps by label text rather than position, leaving out the two
        // entries for M7 hosts does not shift the ids of the remaining ones.
        if (!Utils.isM7Host(hostType)){
            list.add("AI命令");
            list.add("语音播报");
        }
        list.add("搜索播放");

        BottomUpFragment setTypeFragment = new BottomUpFragment();
        View layoutView = LayoutInflater.from(SceneEditActivity.this).inflate(R.layout.fragment_type, null);
        setTypeFragment.setContentView(layoutView);
        setTypeFragment.setHeightWrapContent(true);
        RecyclerView rvType = (RecyclerView) layoutView.findViewById(R.id.rv_type);
        // The sheet is shown before its list is filled; the adapter and layout manager are
        // attached to the inflated view afterwards.
        setTypeFragment.show(getSupportFragmentManager(), "setTypeFragment");
        TypeAdapter typeAdapter = new TypeAdapter(SceneEditActivity.this, list);
        rvType.setAdapter(typeAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SceneEditActivity.this, RecyclerView.VERTICAL,false);
        rvType.setLayoutManager(linearLayoutManager);
        typeAdapter.setOnTypeItemClickListener(new TypeAdapter.OnTypeItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Label to type id: play 0, power on 1, power off 2, AI command 4, speech 5,
                // search play 6; an unmatched label leaves the type as it was.
                String type = list.get(position);
                if(TextUtils.equals(type,"播放")){
                    sceneBean.setType(0);
                } else if(TextUtils.equals(type,"开机")){
                    sceneBean.setType(1);
                }else if(TextUtils.equals(type,"关机")){
                    sceneBean.setType(2);
                }else if(TextUtils.equals(type,"AI命令")){
                    sceneBean.setType(4);
                }else if(TextUtils.equals(type,"语音播报")){
                    sceneBean.setType(5);
                }else if(TextUtils.equals(type,"搜索播放")){
                    sceneBean.setType(6);
                }

                // Changing the type does not clear fields that belong to the old type; updateView
                // only hides their rows.
                setTypeFragment.dismiss();
                updateView();
            }
        });

    }

    /**
     * 选择音源
     */
    private void showSourceDialog() {
        BottomUpFragment setSourceFragment = new BottomUpFragment();
        View layoutView = LayoutInflater.from(SceneEditActivity.this).inflate(R.layout.fragment_source, null);
        setSourceFragment.setContentView(layoutView);
        setSourceFragment.setHeightWrapContent(true);
        TextView tvCancel = (TextView) layoutView.findViewById(R.id.tv_cancel_volume);
        RecyclerView rvSource = (RecyclerView) layoutView.findViewById(R.id.rv_source);
        setSourceFragment.show(getSupportFragmentManager(), "setSourceFragment");

        // The adapter gets the same sources list used by setSourceView, so the click position
        // indexes straight into it.
        SourceAdapter sourceAdapter = new SourceAdapter(SceneEditActivity.this, sources);
        rvSource.setAdapter(sourceAdapter);
        // Sources are laid out in a horizontal row, unlike the vertical type list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(SceneEditActivity.this, RecyclerView.HORIZONTAL,false);
        rvSource.setLayoutManager(linearLayoutManager);
        sourceAdapter.setOnSourceItemClickListener(new SourceAdapter.OnSourceItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SourceInterface sourceInterface = sources.get(position);
                int id = sourceInterface.getSourceId();
                sceneBean.setSource(id);
                tvSceneSource.setText(sourceInterface.getSourceName());

                setSourceFragment.dismiss();
                // Calling updateView after the source changes lets the play type show or hide the
                // album and song rows for the new source.
                updateView();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSourceFragment.dismiss();
            }
        });
    }

    /**
     * 选择专辑列表
     */
    private void selectAlbum() {
        // Both album and song pickers refuse to open while the source is -1, because the chosen
        // source is passed to the next screen.
        if(sceneBean.getSource() == -1 ){
            ToastUtils.showToast("请先选择音源");
            return;
        }
        Intent intent = new Intent(this, AlbumDirectoryActivity.class);
        intent.putExtra("address", setAddress);
        intent.putExtra("hostIp", hostIp);
        // The album and song pickers differ in target activity, type extra (1 for albums, 2 for
        // songs) and request code (3 and 2); onActivityResult tells them apart by request code.
        intent.putExtra("type", 1);
        intent.putExtra("name", "专辑列表");
        intent.putExtra("hostPort", hostPort);
        intent.putExtra("id", 0);
        intent.putExtra("host", curHost);
        intent.putExtra("source", sceneBean.getSource());
        // Request code 3 is matched in onActivityResult to build the scene album from the result.
        startActivityForResult(intent, 3);
    }

    /**
     * 选择歌曲
     */
    private void selectMusic() {
        if(sceneBean.getSource() == -1 ){
            ToastUtils.showToast("请选择音源");
            return;
        }
        Intent intent = new Intent(this, TimerMusicDirectoryActivity.class);
        intent.putExtra("address", setAddress);
        intent.putExtra("hostIp", hostIp);
        intent.putExtra("type", 2);
        intent.putExtra("name", "专辑列表");
        intent.putExtra("hostPort", hostPort);
        intent.putExtra("id", 0);
        intent.putExtra("host", curHost);
        intent.putExtra("source", sceneBean.getSource());
        // Request code 2 is matched in onActivityResult to build the scene media from the result.
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 is the only accepted success value; any other result, including a cancel,
        // leaves the scene unchanged.
        if(requestCode == 2 && resultCode == 1) {
            String mediaName = data.getStringExtra("name");
            // The id falls back to 0 when the result has no id extra.
            int mediaId = data.getIntExtra("id", 0);
            Media media = new Media();
            media.setName(mediaName);
            media.setId(mediaId);
            // The song URL is not in the result intent; it is read from the application object's
            // selectMusicUrl field.
            String selectMusicUrl = ((IxredorApplication)getApplication()).selectMusicUrl;
            media.setUrl(selectMusicUrl);
            sceneBean.setMedia(media);
            if(tvScenePlayMusic !=null){
                if(!TextUtils.isEmpty(mediaName)){
                    tvScenePlayMusic.setText(mediaName);
                }
            }

            // A chosen song replaces the album with an empty one and clears the search key, so
            // only one of song or album is set on the scene at a time.
            Album a = new Album();
            a.setName("");
            a.setUrl("");
            sceneBean.setAlbum(a);
            sceneBean.setSearchKey("");
            if(tvSceneAlbum != null){
                tvSceneAlbum.setText("");
            }

            // The album text was cleared directly above because setAlbumView skips empty names and
            // would not blank the row itself.
            updateView();
        }else if(requestCode == 3 && resultCode == 1) {
            //专辑列表返回
            String albumName = data.getStringExtra("name");
            int aid = data.getIntExtra("id", 0);

            // As with songs, the album URL comes from the application object, while the name and
            // id come from the result.
            String url = IxredorApplication.getInstance().selectAlbumUrl;
            Album a = new Album();
            a.setUrl(url);
            a.setId(aid);
            a.setName(albumName);
            sceneBean.setAlbum(a);
            if(tvSceneAlbum != null){
                if(!TextUtils.isEmpty(albumName)){
                    tvSceneAlbum.setText(albumName);
                }
            }


            // Picking an album clears the song and search key, the mirror of the song branch, and
            // blanks the song row directly since setMediaView ignores empty names.
            Media m = new Media();
            m.setName("");
            m.setUrl("");
            sceneBean.setMedia(m);
            sceneBean.setSearchKey("");
            if(tvScenePlayMusic != null){
                tvScenePlayMusic.setText("");
            }

            updateView();
        }
    }

    // 设置场景名称、音量或文本内容的对话框
    private void showSetTextDialog(int type) {
        // Builds a new dialog on every call and stores it in setNameDialog so the button handlers
        // can dismiss it.
        setNameDialog = new AlertDialog.Builder(SceneEditActivity.this,
                R.style.common_dialog).create();
        View dialogView = View.inflate(SceneEditActivity.this,
                R.layout.set_timer_name_dialog, null);
        setNameDialog.setView(dialogView);
        setNameDialog.show();
        Window window = setNameDialog.getWindow();
        // The layout is set again on the window after show, and all controls are then found
        // through the window, so the handlers act on the views that are on screen.
        window.setContentView(R.layout.set_timer_name_dialog);
        TextView tvName = window.findViewById(R.id.tv_name);
        final EditText etName = window.findViewById(R.id.et_name);
        TextView tvCancel = window.findViewById(R.id.tv_cancel);
        TextView tvConfirm = window.findViewById(R.id.tv_confirm);
        if(type == SCENE_NAME){
            tvName.setText("设置场景名称");
            etName.setText(sceneBean.getName());
            etName.setHint("请输入场景名称");
        }else if(type == SCENE_VOLUME){ //只数字类型
            tvName.setText("请输入铃声音量");
            etName.setHint("音量值在0~31之间");
            // Only the volume mode restricts the keyboard to digits; the other modes take free
            // text.
            etName.setInputType(InputType.TYPE_CLASS_NUMBER);

            // The field is prefilled with the on-screen value, stored volume divided by 8, or 0
            // when no volume is set.
            if(sceneBean.getVolume() != -1) {
                int v = sceneBean.getVolume()/8;
                etName.setText(""+v);
            }else{
                etName.setText("0");
            }
        }else if(type == SCENE_AI_TEXT){
            tvName.setText("AI命令");
            etName.setHint("请输入AI命令内容");
            etName.setText(sceneBean.getAiText());
        }else if(type == SCENE_TTS_TEXT){
            tvName.setText("语音播报");
            etName.setHint("请输入语音播报内容");
            etName.setText(sceneBean.getTtsText());
        }else if(type == SCENE_SEARCH_KEY){
            tvName.setText("搜索播放");
            etName.setHint("请输入搜索播放内容");
            etName.setText(sceneBean.getSearchKey());
        }

        tvCancel.setOnClickListener(new View.OnClickListener() { // 取消按钮
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘
                setNameDialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() { // 确认按钮
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0); //隐藏键盘

                // Empty input never changes the scene; the else branch only shows a message
                // matching the mode and keeps the dialog open.
                String name = etName.getText().toString();
                if(!TextUtils.isEmpty(name)){
                    if(type == SCENE_NAME){
                        tvSceneName.setText(name);
                        sceneBean.setName(name);
                        setNameDialog.dismiss();
                    } else if(type == SCENE_VOLUME){
                        // A value that fails to parse, such as one too long for an int, lands in
                        // the catch and shows the same range message as an out-of-range number.
                        try{
                            //判断输入音量值是否在0~31之间
                            int vv = Integer.parseInt(name);
                            // Accepts 0 to 31 and stores the value times 8, so 31 is saved as 248
                            // and 13 as 104; the dialog stays open when the check fails.
                            if(vv>=0 && vv<=31){
                                tvScenePlayVolume.setText(name);
                                sceneBean.setVolume(vv*8);
                                setNameDialog.dismiss();
                            }else{
                                ToastUtils.showToast("音量值在0~31之间");
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            ToastUtils.showToast("音量值在0~31之间");
                        }
                    }else if(type == SCENE_AI_TEXT){
                        tvTextContent.setText(name);
                        sceneBean.setAiText(name);
                        // Setting the AI text clears the speech text and the hex command, so the
                        // scene carries only one kind of command text.
                        sceneBean.setHexCmd("");
                        sceneBean.setTtsText("");
                        setNameDialog.dismiss();

                    }else if(type == SCENE_TTS_TEXT){
                        tvTextContent.setText(name);
                        sceneBean.setTtsText(name);
                        // Setting the speech text clears the AI text and hex command for the same
                        // reason; the search key branch below clears nothing.
                        sceneBean.setAiText("");
                        sceneBean.setHexCmd("");
                        setNameDialog.dismiss();

                    }else if(type == SCENE_SEARCH_KEY){
                        tvTextContent.setText(name);
                        sceneBean.setSearchKey(name);
                        setNameDialog.dismiss();
                    }
                }else {
                    // The messages differ only for name and volume; all three text modes share the
                    // general content-required message.
                    if(type == SCENE_NAME){
                        ToastUtils.showToast("场景名称不为空");
                    } else if(type == SCENE_VOLUME){
                        ToastUtils.showToast("音量值不可为空");
                    }else{
                        ToastUtils.showToast("内容不可为空");
                    }
                }
            }
        });
    }
}
