/*
 * Lets the user search a remote host's song library by typed text or by voice, page through the
 * hits, and start one of them playing on that host. Each search clears musicList and sends a
 * request through CommandUtils.searchSongs for a page of 10 items starting at offset begin*10. The
 * answer is read later from a WIFI_SET_RECEIVER broadcast: NetSpecialDireReceiver wraps it and
 * passes it to mHandler, which decodes it and appends the hits to musicList behind the adapter.
 * Voice input goes through the iFlytek recognizer, whose results are joined into the search box
 * and then searched like typed text. Picking a row sends a play command with the albumId from the
 * latest reply and finishes; several broadcasts and the back paths also end the screen.
 */
package cn.ixredor.jsb;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.NewSongsListAdapter;
import cn.ixredor.jsb.common.SpecialAdapter;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.SpecialInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.OnSrcollBackListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.speech.util.JsonParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnSrcollBackListener for onScrollBack, and registers itself as that listener through
 * setScrollBackListener in onCreate.
 */
public class SearchSongs4Y4Activity extends BaseActivity2 implements View.OnClickListener,OnSrcollBackListener {
    protected static final String TAG = "NetSpecialSongsActivity";
    private static final int NET_ERROR = 100;
    private static final int UPDATE_MUSIC_NAME = 1;
    private static final int CLEAR_LIST = 2;
    private static final int UPDATE_COLLECT_MUSIC = 3;
    private static final int ACTION_WIFI_APLIST = 4;
    private static final int ACTION_CLOSE_MUSICZONE = 21;
    private MusicZoneInfo musicZoneInfo;
    private String setAddress;
    private String hostIp;
    /**
     * The default is replaced in onCreate by the "hostPort" extra, which reads as 0 when that
     * extra is absent.
     */
    private int hostPort = CommConst.SERVER_PORT;
    private ImageView leftBtn, rightBtn;
    private TextView titleView;
    private PullToRefreshListView specialListView;
    private SpecialAdapter specialAdapter;
    private NewSongsListAdapter adapter;
    private ArrayList<SpecialInfo> musicZoneInfos = new ArrayList<SpecialInfo>();
    private ArrayList<Music> musicList = new ArrayList<Music>();
    private int type = 1;
    /**
     * A page index, not an offset: searchSongs sends begin * size, so begin 2 with size 10
     * requests items starting at 20.
     */
    private int begin = 0;
    private int size = 10;
    private String key;
    /**
     * The hit count from the latest reply's arg.total. Pull-up loads another page only while
     * musicList holds fewer entries than this.
     */
    private int total;
    private EditText searchEdit;
    private String currentSpecialName;
    private ImageView voiceImg;
    private NetSpecialDireReceiver receiver;
    private MusicEntryReceiver musicEntryReceiver;
    private AlertDialog voiceSearchDialog;
    private Button cancelBtn;
    private ImageView voiceMicrophoneImg;
    private TextView speakTextView;
    private TextView exampleTextView;
    private ImageView animationIV;
    private AnimationDrawable animationDrawable;
    private Button enterBtn;
    private Timer timer;
    /**
     * The host that search and play commands go to. Its uuid also lets a reply be accepted when
     * the reply's Ip does not match hostIp.
     */
    private SearchHostInfo curHost;
    /**
     * The Ip from the most recent matching reply. It is kept across replies, so a reply without an
     * Ip reuses the previous value when it is wrapped.
     */
    private String backIp;
    private IxredorApplication application;
    /**
     * Static and built on the application context, so showToast replaces the text of one shared
     * toast instead of stacking new toasts.
     */
    private static Toast mToast;

    /**
     * Posted by showToast to cancel the toast after the caller's chosen length rather than after
     * the toast's own duration.
     */
    private static Runnable hideToastTask = new Runnable() {
        @Override
        public void run() {
            mToast.cancel();
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch-down anywhere hides the soft keyboard first. Returning super's result keeps
        // clicks and scrolling working as normal.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    private SpeechRecognizer mIat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // getExtras() is used without a null check, so the launching intent must carry an extras
        // bundle.
        setAddress = intent.getExtras().getString("address");
        hostIp = intent.getExtras().getString("hostIp");
        hostPort = intent.getExtras().getInt("hostPort");
        currentSpecialName = intent.getExtras().getString("currentSpecialName");
        curHost = (SearchHostInfo) intent.getExtras().getParcelable("host");
        musicZoneInfo = (MusicZoneInfo) intent.getExtras().getParcelable("musicZoneInfo");
        application= (IxredorApplication) getApplication();
        setContentView(R.layout.net_special_y4);

        // Registered here and unregistered in onDestroy. The null check prevents a second
        // registration on the same instance.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.NET_FAILED_RECEIVER);
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
        if (receiver == null) {
            receiver = new NetSpecialDireReceiver();
            registerReceiver(receiver, filter);
        }
        initView();
        // Created after initView. It receives no listener until startListening is called from
        // onClick.
        mIat = SpeechRecognizer.createRecognizer(this, null);
        setScrollBackListener(this);//是否可以上一级
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through goBack so the runnable is removed and the slide-out transition plays.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        IntentFilter musicEntryFilter = new IntentFilter();
        musicEntryFilter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
        if (musicEntryReceiver == null) {
            // MusicEntryReceiver is given mHandler, so any messages it posts are handled by the
            // switch in mHandler.
            musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
            registerReceiver(musicEntryReceiver, musicEntryFilter);
        }

        leftBtn = (ImageView) findViewById(R.id.left_btn);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        titleView = (TextView) findViewById(R.id.special_header_title);
        voiceImg = (ImageView) findViewById(R.id.voice_image);
        if (currentSpecialName != null)
            titleView.setText(currentSpecialName);
        specialListView = (PullToRefreshListView) findViewById(R.id.special_listview);
        searchEdit= (EditText) findViewById(R.id.search_edit);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action clears the list and restarts at the first page
                // without checking for empty input, unlike the search button.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (musicList.size() > 0) {
                        musicList.clear();
                    }
                    key = searchEdit.getText().toString().trim();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(SearchSongs4Y4Activity.this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    dialogShow(getResources().getString(R.string.loading));
                    // Resets to the first page so the request starts at offset 0.
                    begin=0;
                    searchSongs();
                    return true;
                }
                return false;
            }
        });

        rightBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        voiceImg.setOnClickListener(this);
        adapter = new NewSongsListAdapter(SearchSongs4Y4Activity.this, musicList);
        adapter.setIsSearchMode(1);
        specialListView.getRefreshableView().setAdapter(adapter);
        specialListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row id of -1 only closes the screen. Any other id is used directly as the
                // index into musicList.
                if (id == -1) {
                    finish();
                } else
                {
                    // getId holds the integer text built from the reply's id field, and it is
                    // parsed back to an int here for the play command.
                    int musicId = Integer.valueOf(musicList.get((int)id).getId()) ;
                    if(musicList.get((int)id).getDisabled()){
                        Toast.makeText(SearchSongs4Y4Activity.this, "该歌曲因版权问题，暂时无法播放", Toast.LENGTH_LONG).show();
                    }else{
                        // albumId is the arg.id of the most recent reply, and 5 is passed through
                        // as given. The command goes to the same host, port and address that the
                        // search used.
                        CommandUtils.playSearchMusicMsg(hostIp, hostPort, musicId, albumId, 5, setAddress,curHost);
                        Intent intent = new Intent();
                        intent.setAction(Constant.CLOSE_RECEIVER);
                        sendBroadcast(intent);
                        mHandler.removeCallbacks(runnable);
                        finish();
                    }
                }
            }
        });

        specialListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Example with total 25: after the first page, 10 < 25 loads begin 1 (offset 10);
                // then 20 < 25 loads begin 2 (offset 20); at 25 entries the no-more-data toast
                // appears instead.
                if (musicList.size() < total) {
                    begin++;
                    searchSongs();
                } else {
                    showMsg();
                }
                // The spinner stops right away. The new rows appear later, when the reply reaches
                // mHandler.
                specialListView.onRefreshComplete();
            }

        });



    }
    private void showMsg() {
        // The 1000 ms limit is enforced by hideToastTask, not by the toast's short duration.
        showToast(this, getString(R.string.no_more_data), 1000);
    }
    public  void showToast(Context ctx, String msg, int length){
        // Any hide still pending from an earlier call is removed first, so each new message gets
        // its full length before the shared toast is cancelled.
        mHandler.removeCallbacks(hideToastTask);
        if(mToast!=null){
            mToast.setText(msg);
        }else{
            mToast=Toast.makeText(ctx.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        }
        mHandler.postDelayed(hideToastTask, length);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }
    /**
     * Resolves the string resource and then shows it the same way as the text overload.
     */
    public  void showToast(Context ctx, int resId, int length){
        String msg=ctx.getResources().getString(resId);
        showToast(ctx, msg, length);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                goBack();
                break;
            case R.id.right_btn:
                // Search button: the list is cleared even when the box is empty, but a request is
                // sent only for non-empty trimmed text.
                if (musicList.size() > 0) {
                    musicList.clear();
                }
                key = searchEdit.getText().toString().trim();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(SearchSongs4Y4Activity.this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if ("".equals(key)) {
                    Toast.makeText(this, getString(R.string.pleaseinput), Toast.LENGTH_SHORT).show();
                } else {
                    // Only one timer exists at a time. It closes the loading dialog after 3000 ms
                    // whether or not a reply has come; a reply reaching mHandler closes it sooner.
                    if (timer != null) timer.cancel();
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            cancelDialog();
                        }
                    }, 3000);
                    dialogShow(getResources().getString(R.string.loading));
                    begin=0;
                    searchSongs();
                    // Redraws the now-empty list at once. Results are appended when the reply
                    // arrives.
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
                break;
            case R.id.speak_end:
                // The button text separates two states. While it reads speak_end, a press ends the
                // session and searches the box text. After an error it reads say_one_more, and a
                // press restarts listening.
                String speakText = enterBtn.getText().toString();
                if (getString(R.string.speak_end).equals(speakText)) {
                    voiceSearchDialog.dismiss();
                    if (musicList.size() > 0) {
                        musicList.clear();
                    }
                    key = searchEdit.getText().toString().trim();
                    InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (im.isActive()) {
                        im.hideSoftInputFromWindow(SearchSongs4Y4Activity.this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    // An empty result sends no search; the voice dialog has already been
                    // dismissed.
                    if ("".equals(key)) {

                    } else {
                        if (timer != null) timer.cancel();
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                cancelDialog();
                            }
                        }, 3000);
                        dialogShow(getResources().getString(R.string.loading));
                        begin=0;
                        searchSongs();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                } else {
                    setParam();
                    // mIatResults is not cleared on this restart, so text from results received
                    // before the error is still joined with the new results in printResult.
                    ret = mIat.startListening(mRecognizerListener);
                    enterBtn.setText(getString(R.string.speak_end));
                    speakTextView.setText(getString(R.string.please_speak));
                    exampleTextView.setText(getString(R.string.example));
                    voiceMicrophoneImg.setImageResource(R.drawable.voice_microphone);
                    // Stops the level animation so the dialog shows a still image until speech
                    // volume starts it again.
                    animationDrawable.stop();
                }
                break;
            case R.id.search_cancel:
                voiceSearchDialog.dismiss();
                break;
            case R.id.voice_image:
                // Each voice search starts with an empty box and an empty result map, so fragments
                // from an earlier session are not joined in.
                searchEdit.setText(null);
                mIatResults.clear();
                setParam();
                // The dialog must exist before listening starts, because the recognizer callbacks
                // update its button, texts and images.
                showVoiceSearchDialog();
                ret = mIat.startListening(mRecognizerListener);
                break;
            default:
                break;
        }
    }

    //收到语音转换文本信息
    String speakEndStr = null;
    /**
     * Set to 1 by onBeginOfSpeech. It returns to 0 on the first loud volume sample, at the end of
     * speech, on an error, or on a result, so the animation starts at most once per utterance.
     */
    private int onBeginOfSpeech = 0;
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume, byte[] arg1) {
            // Starts the animation only if the button read speak_end when speech began (not after
            // an error) and the volume is above 0. The flag is cleared at once, so later samples
            // do nothing.
            if (getString(R.string.speak_end).equals(speakEndStr) && volume > 0 && onBeginOfSpeech == 1) {
                onBeginOfSpeech=0;
                animationIV.setImageResource(R.drawable.animation1);
                // animationDrawable now points at the new image's drawable, which onEndOfSpeech
                // and onResult later stop.
                animationDrawable = (AnimationDrawable) animationIV.getDrawable();
                animationDrawable.start();
            }
        }

        /**
         * 开始说话
         */
        @Override
        public void onBeginOfSpeech() {
            Log.d(TAG, "onBeginOfSpeech : ");
            // Saves the button text at the start of speech for onVolumeChanged to compare.
            speakEndStr = enterBtn.getText().toString();
            onBeginOfSpeech=1;
        }

        /**
         * 说话停止
         */
        @Override
        public void onEndOfSpeech() {
            Log.d(TAG, "onEndOfSpeech : ");
            onBeginOfSpeech=0;
            // Stops whichever drawable is current and puts back the small idle image.
            animationDrawable.stop();
            animationIV.setImageResource(R.drawable.little);

        }

        @Override
        public void onError(SpeechError speechError) {
            Log.d(TAG, "getErrorCode : " + speechError.getErrorCode());
            onBeginOfSpeech=0;
            // Switches the dialog into its retry state. The say_one_more text makes the next press
            // restart listening in onClick.
            enterBtn.setText(getString(R.string.say_one_more));
            speakTextView.setText(getString(R.string.voice_err));
            exampleTextView.setText(getString(R.string.say_loudly));
            voiceMicrophoneImg.setImageResource(R.drawable.warning);
            // speakEndStr now holds the retry text, so volume samples cannot start the animation
            // until the next onBeginOfSpeech reads the button again.
            speakEndStr = enterBtn.getText().toString();
            animationIV.setImageResource(R.drawable.little);
        }

        /**
         * 返回值
         */
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, "isLast : " + isLast);
            Log.d(TAG, "results : " + results.getResultString());
            onBeginOfSpeech=0;
            // Stops the level animation as soon as any result arrives.
            animationDrawable.stop();
            // Non-final results are turned into a search. The final callback is searched only
            // when no earlier result arrived.
            if (!isLast || mIatResults.isEmpty())
                printResult(results);
        }

        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {

        }

    };

    /**
     * Maps each result's sn to its text. LinkedHashMap keeps arrival order, so joining the values
     * rebuilds the phrase in order, and a repeated sn replaces its earlier text.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    int ret = 0;
    /**
     * Passed to the recognizer as its engine type in setParam.
     */
    private String mEngineType = "cloud";

    private void printResult(RecognizerResult results) {
        // setParam asks the recognizer for JSON results, and both JsonParser and the sn lookup
        // below depend on that.
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            // If the JSON cannot be parsed, sn stays null and the text is stored under the null
            // key, which LinkedHashMap allows.
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        // Example: sn 1 with text "play" followed by sn 2 with text "music" fills the box with
        // "playmusic"; no separator is added.
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        searchEdit.setText(resultBuffer.toString());
        searchEdit.setSelection(searchEdit.length());
        // Every handled result starts a fresh first-page search with the whole joined text,
        // replacing the list produced by any earlier partial result.
        if (musicList.size() > 0) {
            musicList.clear();
        }

        key = searchEdit.getText().toString().trim();
        if (voiceSearchDialog != null && voiceSearchDialog.isShowing())
            voiceSearchDialog.dismiss();
        if ("".equals(key)) {

        } else {
            // Skipped when the activity is already finishing, so a late result neither opens the
            // loading dialog nor sends a search.
            if (!isFinishing()) {
                dialogShow(getResources().getString(R.string.loading));
                begin=0;
                searchSongs();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }

    }

    public void setParam() {
        // Called before each startListening. PARAMS is set to null first, and the individual
        // settings are applied after it.
        mIat.setParameter(SpeechConstant.PARAMS, null);
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, "5000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, "2000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "0");
    }

    /**
     * A new dialog is built on every call, and the view fields that the recognizer callbacks use
     * are rebound to it.
     */
    private void showVoiceSearchDialog() {
        voiceSearchDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.voice_search_dialog, null);
        voiceSearchDialog.setView(view);
        voiceSearchDialog.show();
        Window window = voiceSearchDialog.getWindow();
        // The content is set on the window after show(), and every view is then looked up from
        // that window, so the fields point at what is actually shown.
        window.setContentView(R.layout.voice_search_dialog);
        enterBtn = (Button) window.findViewById(R.id.speak_end);
        cancelBtn = (Button) window.findViewById(R.id.search_cancel);
        speakTextView = (TextView) window.findViewById(R.id.please_speak);
        exampleTextView = (TextView) window.findViewById(R.id.example);
        voiceMicrophoneImg = (ImageView) window.findViewById(R.id.voice_microphone);
        animationIV = (ImageView) window.findViewById(R.id.animationIV);
        enterBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        //停止动画
        animationDrawable = (AnimationDrawable) animationIV.getDrawable();
        animationDrawable.stop();
    }

    /**
     * Sends the current key for the page at begin; for example, begin 1 gives offset 10 and count
     * 10. Hits are read later from a WIFI_SET_RECEIVER broadcast whose decoded text contains
     * list.search.
     */
    private void searchSongs() {
        CommandUtils.searchSongs(hostIp, hostPort, setAddress, key, 0, begin * size, size, curHost);
    }

    private class NetSpecialDireReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.NET_FAILED_RECEIVER.equals(action)) {
                // IxredorEngine.close is set and the home screen started before this screen
                // finishes through goBack.
                IxredorEngine.close = true;
                Intent intentHome = new Intent(SearchSongs4Y4Activity.this, HomeActivity.class);
                startActivity(intentHome);
                goBack();
            } else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                Bundle b = intent.getExtras();
                // A reply is accepted when its Ip equals hostIp or its uuid equals curHost's uuid.
                // TextUtils.equals compares null values without throwing.
                if (b != null && (b.containsKey("Ip")||b.containsKey("uuid"))) {
                    if (hostIp.equals(b.getString("Ip"))||TextUtils.equals(curHost.getUuid(),b.getString("uuid")))
                        if (b != null && b.containsKey("wifiApList")) {
                            String endMsg = b.getString("wifiApList");
                            if (b.containsKey("Ip")) {
                                backIp = b.getString("Ip");
                            }
                            try {
                                // The raw wifiApList text and the Ip are wrapped into one JSON
                                // string of the form {"msg":..., "Ip":...}, because the handler
                                // message carries a single String obj.
                                JSONObject jb = new JSONObject();
                                jb.put("msg", endMsg);
                                if(backIp!=null){
                                    jb.put("Ip", backIp);
                                }
                                endMsg = jb.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Hands the reply to mHandler so the list is changed on mHandler's
                            // looper thread rather than in the receiver.
                            Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
                            msg.obj = endMsg;
                            mHandler.sendMessage(msg);
                        }
                }
            } else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
                Bundle b = intent.getExtras();
                IxredorApplication app = IxredorApplication.getInstance();
                // The application's integer address is compared as text with the closed zone's
                // channel id.
                int address = app.address;
                if (b != null && b.containsKey("info")) {
                    MusicZoneInfo info = (MusicZoneInfo) b.getParcelable("info");
                    // This screen ends only when the closed zone has the same host and channel as
                    // the application's current ones.
                    if (info.getHostIP().equals(app.hostIp) && info.getChannelId().equals(String.valueOf(address))) {
                        Message msg = mHandler.obtainMessage(ACTION_CLOSE_MUSICZONE);
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }

    }

    @Override
    protected void onDestroy() {
        // The recognizer is cancelled before it is destroyed, the timer is stopped, and both
        // receivers registered in onCreate and initView are unregistered before the superclass
        // call.
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        if (timer != null)
            timer.cancel();
        if (receiver != null)
            unregisterReceiver(receiver);
        if (musicEntryReceiver != null) {
            unregisterReceiver(musicEntryReceiver);

        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    /**
     * Taken from arg.id of each list.search reply (0 when the field is absent) and sent with every
     * play command.
     */
    private int albumId=0;
    private int imageIndex = 0;
    private final int ACTION_HOST = 11;
    private final int ACTION_PEAK = 81;
    /**
     * Created while the activity is constructed, so it runs on that thread's looper. The receivers
     * and the runnable post here, so all list and view changes happen in one place.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_PEAK:
                    // Refreshes the list each time the runnable fires, which is every 200 ms while
                    // it is posted.
                    adapter.notifyDataSetChanged();


                    break;
                case ACTION_HOST:
                    // Any non-null obj ends the screen; the string's content is not inspected.
                    if ((String) msg.obj != null) {
                        mHandler.removeCallbacks(runnable);
                        finish();
                    }
                    break;
                case ACTION_CLOSE_MUSICZONE:
                    mHandler.removeCallbacks(runnable);
                    finish();
                    overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
                    break;
                case ACTION_WIFI_APLIST:
                    // Any wifiApList reply closes the loading dialog, even one that turns out not
                    // to be a search result.
                    cancelDialog();
                    String endMsg = (String) msg.obj;
                    try {
                        JSONObject jb = new JSONObject(endMsg);
                        // Both checks test the wrapped text as a string before the matching key is
                        // read.
                        if (endMsg != null && endMsg.contains("Ip")) {
                            backIp = jb.getString("Ip");
                        }
                        if (endMsg.contains("msg")) {
                            endMsg = jb.getString("msg");
                            // The inner payload loses its first 8 and last 2 characters and is
                            // upper-cased before hex conversion. For a 30-character payload, the
                            // 20 characters at indexes 8 to 27 remain.
                            endMsg = endMsg.substring(8, endMsg.length() - 2).toUpperCase();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The hex text becomes bytes, and those bytes are decoded as UTF-8 to give the
                    // JSON text sent by the host.
                    byte[] bys = StringUtils.hexStringToByte(endMsg);
                    try {
                        endMsg = new String(bys, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    Log.i("NetSpecialSongsActivity", "search wifiRecvdata: " + endMsg);
                    // Only replies whose decoded text contains list.search are treated as search
                    // results.
                    if (endMsg != null && endMsg.contains("list.search")) {
                        try {
                            JSONObject jhost = new JSONObject(endMsg);
                            if (jhost.has("arg")) {
                                JSONObject arg = jhost.getJSONObject("arg");
                                // total keeps its previous value when a reply has no total field.
                                if (arg.has("total"))
                                    total=arg.optInt("total");
                                albumId=arg.optInt("id");
                                if(arg.has("nodeList"))
                                {
                                    JSONArray arr = arg.getJSONArray("nodeList");
                                    // Entries are appended and never replace existing ones, so
                                    // successive pages build up. Each field is set only when the
                                    // entry has it.
                                    for(int i = 0; i < arr.length(); i++)
                                    {
                                        Music music = new Music();
                                        JSONObject temp = arr.getJSONObject(i);
                                        if(temp.has("id"))
                                            music.setId(Integer.toString(temp.getInt("id")));
                                        if(temp.has("name"))
                                            music.setMusicName(temp.getString("name"));
                                        if(temp.has("type"))
                                            music.setType(temp.getInt("type"));
                                        if(temp.has("artist"))
                                            music.setSinger(temp.getString("artist"));
                                        if(temp.has("album"))
                                            music.setAlbum(temp.getString("album"));
                                        if(temp.has("disabled"))
                                            music.setDisabled(temp.getBoolean("disabled"));
                                        musicList.add(music);
                                    }

                                    if (adapter != null)
                                        adapter.notifyDataSetChanged();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    break;

                default:
                    break;
            }

        };
    };
    /**
     * While posted, it re-posts itself every 200 ms and sends ACTION_PEAK each time. Every exit
     * path removes it before finishing.
     */
    private Runnable runnable = new Runnable() {
        @Override

        public void run() {

            Message msg = mHandler.obtainMessage(ACTION_PEAK);

            mHandler.sendMessage(msg);
            mHandler.postDelayed(this, 200);// 每隔200毫秒发送message

        }
    };
    @Override
    public void onScrollBack() {
        mHandler.removeCallbacks(runnable);
        finish();
    }
    /**
     * Shared by the back key, the left button and the network-failure broadcast. It stops the
     * runnable, finishes, and plays the left-to-right transition.
     */
    private void goBack() {
        mHandler.removeCallbacks(runnable);
        finish();
        overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
    }
}
