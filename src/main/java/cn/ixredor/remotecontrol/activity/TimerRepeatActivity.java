/*
 * Lets the user pick which weekdays a timer repeats on, and hands the choice back to the caller as
 * a packed integer. onCreate unpacks the incoming "state" extra into an eight-digit binary string.
 * initData turns digits 1 to 7 of that string into seven TimerRepeatInfo rows for the
 * RecyclerView, and tapping a row flips its flag. The header back button, the hardware back key
 * and swipe-back all go through goBack, which repacks the flags into "state" plus a string of
 * selected day names and finishes. A MusicEntryReceiver is given mHandler, which finishes the
 * screen directly, with no result extras, when it gets an ACTION_HOST message with a non-null
 * payload.
 */
package cn.ixredor.remotecontrol.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.adapter.RepeatTimerAdapter;
import cn.ixredor.remotecontrol.bean.TimerRepeatInfo;
import cn.ixredor.remotecontrol.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.weight.BaseActivity2;
import cn.ixredor.remotecontrol.weight.OnSrcollBackListener;

import java.util.ArrayList;

public class TimerRepeatActivity extends BaseActivity2 implements View.OnClickListener, OnSrcollBackListener {

    private static final String TAG = TimerRepeatActivity.class.getSimpleName();

    private ImageView leftBtn;
    private ImageView rightBtn;
    private TextView titleTextView;
    private RecyclerView mRecyclerView;
    /**
     * Incoming repeat-day mask read from the "state" extra; goBack computes its own local value
     * and does not update this field.
     */
    private int state;

    /**
     * Message code handled by mHandler; a message with this code and a non-null obj finishes the
     * activity.
     */
    private static final int ACTION_HOST = 11;
    private MusicEntryReceiver musicEntryReceiver;
    private RepeatTimerAdapter mRepeatTimerAdapter;
    /**
     * Holds seven entries in Monday-to-Sunday order once initData has run. The adapter is given
     * this same list object, so changes made here appear after notifyDataSetChanged.
     */
    private ArrayList<TimerRepeatInfo> timeList = new ArrayList<TimerRepeatInfo>();
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timer_repeat_new);
        // initView runs before initData so that the adapter already exists when initData refreshes
        // it.
        initView();
        Intent ite = getIntent();
        state = ite.getExtras().getInt("state");
        String stateBitStr = Integer.toBinaryString(state);

        // Integer.toBinaryString drops leading zeros, so the string is left-padded to eight
        // digits: state 65 gives "1000001", which becomes "01000001". Padding only happens for
        // state 0 to 255; a larger or negative value already yields more than eight digits and
        // nothing is added.
        int len = 8 - stateBitStr.length();
        for (int i = 0; i < len; i++) {
            stateBitStr = "0" + stateBitStr;
        }

        initData(stateBitStr);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
        if (musicEntryReceiver == null) {
            // mHandler is an instance field set up during construction, so it is non-null here.
            // The receiver is registered once and unregistered in onDestroy.
            musicEntryReceiver = new MusicEntryReceiver(TimerRepeatActivity.this, mHandler);
            registerReceiver(musicEntryReceiver, filter);
        }
        setScrollBackListener(this);
    }

    /**
     * Digit 0 of the padded string (bit 7, value 128) is never read, and digits 1 through 7 map to
     * Monday through Sunday, that is bits 6 down to 0. For "01000001", Monday and Sunday get flag
     * 1 and the other days get 0. Each flag is one parsed digit, so it is 0 or 1.
     */
    private void initData(String time) {
        TimerRepeatInfo one = new TimerRepeatInfo();
        one.setName("每周一");
        one.setFlag(Integer.parseInt(time.substring(1, 2)));
        timeList.add(one);

        TimerRepeatInfo two = new TimerRepeatInfo();
        two.setName("每周二");
        two.setFlag(Integer.parseInt(time.substring(2, 3)));
        timeList.add(two);

        TimerRepeatInfo three = new TimerRepeatInfo();
        three.setName("每周三");
        three.setFlag(Integer.parseInt(time.substring(3, 4)));
        timeList.add(three);

        TimerRepeatInfo four = new TimerRepeatInfo();
        four.setName("每周四");
        four.setFlag(Integer.parseInt(time.substring(4, 5)));
        timeList.add(four);

        TimerRepeatInfo five = new TimerRepeatInfo();
        five.setName("每周五");
        five.setFlag(Integer.parseInt(time.substring(5, 6)));
        timeList.add(five);

        TimerRepeatInfo six = new TimerRepeatInfo();
        six.setName("每周六");
        six.setFlag(Integer.parseInt(time.substring(6, 7)));
        timeList.add(six);

        TimerRepeatInfo seven = new TimerRepeatInfo();
        seven.setName("每周日");
        seven.setFlag(Integer.parseInt(time.substring(7, 8)));
        timeList.add(seven);

        if (mRepeatTimerAdapter != null) {
            mRepeatTimerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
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
     * Rebuilds the mask from the rows in list order. Selected day names are joined with no
     * separator, and one digit per row gives seven digits, padded with a single leading 0 so bit 7
     * is 0. With Monday and Sunday on, circleDay is "01000001" and circleDayStr is "每周一每周日". That
     * binary string goes through StringUtils.binaryString2hexString and is then parsed as
     * hexadecimal.
     */
    private void goBack() {
        String circleDayStr = "";
        String circleDay = "";
        for (int i = 0; i < timeList.size(); i++) {
            if (timeList.get(i).getFlag() == 1) {
                circleDayStr += timeList.get(i).getName();
            }
            circleDay += String.valueOf(timeList.get(i).getFlag());
        }

        int len = 8 - circleDay.length();
        for (int i = 0; i < len; i++) {
            circleDay = "0" + circleDay;
        }

        int state = Integer.parseInt(StringUtils.binaryString2hexString(circleDay), 16);
        Intent data = new Intent();
        data.putExtra("state", state);
        data.putExtra("circleDay", circleDayStr);
        // The caller receives result code 1 together with both extras; no other result code is set
        // anywhere in this activity.
        setResult(1, data);
        TimerRepeatActivity.this.finish();
        overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is consumed and turned into goBack; repeat events from a held
        // key go to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 初始化组件
    private void initView() {
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        titleTextView = (TextView) findViewById(R.id.common_header_title);
        leftBtn.setOnClickListener(TimerRepeatActivity.this);
        titleTextView.setText("重复");
        rightBtn.setVisibility(View.INVISIBLE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        mRepeatTimerAdapter = new RepeatTimerAdapter(this, timeList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRepeatTimerAdapter);
        // Toggles the tapped row and then redraws the whole list; position indexes timeList
        // directly.
        mRepeatTimerAdapter.setOnItemClickListener(new RepeatTimerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                updateList(position);
                mRepeatTimerAdapter.notifyDataSetChanged();
            }
        });
    }

    private void updateList(int position) {
        TimerRepeatInfo timerRepeatInfo = timeList.get(position);
        int flag = timerRepeatInfo.getFlag();
        // Any flag other than 1 becomes 1, and 1 becomes 0.
        timerRepeatInfo.setFlag(flag == 1 ? 0 : 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                goBack();
                break;
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int msgType = msg.what;
            switch (msgType) {
                case ACTION_HOST:
                    String finish = (String) msg.obj;
                    // Finishing here bypasses goBack, so no "state" or "circleDay" extras reach
                    // the caller.
                    if (finish != null) {
                        TimerRepeatActivity.this.finish();
                    }
                    break;
            }
        }
    };

    /**
     * The swipe-back gesture gets the same result handling as the back key.
     */
    @Override
    public void onScrollBack() {
        goBack();
    }
}
