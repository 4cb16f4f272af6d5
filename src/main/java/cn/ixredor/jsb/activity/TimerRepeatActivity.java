/*
 * Edits which weekdays an alarm repeats on, as a seven-bit mask passed in and returned as the
 * "state" extra. onCreate decodes the mask into seven TimerRepeatInfo rows shown by
 * RepeatTimerAdapter, and each tap toggles one row. goBack encodes the rows into a mask plus a day
 * label and returns them with result code 1. The header button, the back key and the scroll-back
 * gesture all go through goBack, while a FINISH_ACTIVITY_RECEIVER broadcast handled by mHandler
 * closes the screen without a result.
 */
package cn.ixredor.jsb.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.adapter.RepeatTimerAdapter;
import cn.ixredor.jsb.bean.TimerRepeatInfo;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.OnSrcollBackListener;

import java.util.ArrayList;

/**
 * 闹钟重复选项
 */
public class TimerRepeatActivity extends BaseActivity2 implements OnSrcollBackListener, View.OnClickListener {

    private static final String TAG = "TimerRepeatActivity";
    private TextView titleTextView;
    private ImageView rightBtn, leftBtn;
    private RecyclerView mRecyclerView;
    private RepeatTimerAdapter mRepeatTimerAdapter;
    private MusicEntryReceiver musicEntryReceiver;
    private final int ACTION_HOST = 11;
    /**
     * Bit i marks row i, from bit 0 for Monday to bit 6 for Sunday.
     */
    private int state = 0x00;

    /**
     * Finishes the screen for ACTION_HOST messages whose obj is non-null; a null obj is ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_HOST:
                    String recvData = (String) msg.obj;
                    if (recvData == null) {
                        return;
                    } else {
                        TimerRepeatActivity.this.finish();
                        return;
                    }
            }
        }
    };
    private ArrayList<TimerRepeatInfo> timeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timer_repeat_new);
        initView();
        // The launching intent must carry extras, because getInt is called on them directly; a
        // missing "state" key reads as 0, meaning all days off.
        Bundle bundle = getIntent().getExtras();
        state = bundle.getInt("state");
        initData(state);

        // MusicEntryReceiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
        if (musicEntryReceiver == null) {
            musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
            registerReceiver(musicEntryReceiver, filter);
        }

        setScrollBackListener(this);
    }

    /**
     * Builds the rows in Monday-to-Sunday order, which must match the bit positions goBack uses.
     * Each flag holds the masked bit value rather than 0 or 1: for state 20 (bits 2 and 4),
     * Wednesday gets 4 and Friday gets 16. goBack and updateList only test flag > 0.
     */
    private void initData(int state) {

        TimerRepeatInfo info = new TimerRepeatInfo();
        info.setName("每周一");
        info.setFlag(state & 1);
        timeList.add(info);

        TimerRepeatInfo info1 = new TimerRepeatInfo();
        info1.setName("每周二");
        info1.setFlag(state & (1 << 1));
        timeList.add(info1);

        TimerRepeatInfo info2 = new TimerRepeatInfo();
        info2.setName("每周三");
        info2.setFlag(state & (1 << 2));
        timeList.add(info2);


        TimerRepeatInfo info3 = new TimerRepeatInfo();
        info3.setName("每周四");
        info3.setFlag(state & (1 << 3));
        timeList.add(info3);


        TimerRepeatInfo info4 = new TimerRepeatInfo();
        info4.setName("每周五");
        info4.setFlag(state & (1 << 4));
        timeList.add(info4);


        TimerRepeatInfo info5 = new TimerRepeatInfo();
        info5.setName("每周六");
        info5.setFlag(state & (1 << 5));
        timeList.add(info5);

        TimerRepeatInfo info6 = new TimerRepeatInfo();
        info6.setName("每周日");
        info6.setFlag(state & (1 << 6));
        timeList.add(info6);

        // The adapter already holds timeList from initView, so this notify shows the new rows.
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
     * 返回上一层
     */
    private void goBack() {
        int state = 0;
        String circleDay = "";
        for (int i = 0; i < timeList.size(); i++) {
            if (timeList.get(i).getFlag() > 0) {//选中显示文字
                circleDay += timeList.get(i).getName();
                state += 1 << i;

            } else {
                state += 0 << i;
            }
        }

        if (state == 127) {
            circleDay = "每天";
        }

        Intent intent = new Intent();
        intent.putExtra("state", state);
        intent.putExtra("circleDay", circleDay);
        this.setResult(1, intent);
        this.finish();
        overridePendingTransition(
                R.anim.show_from_left2right,
                R.anim.dismiss_from_left2right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event acts, and returning true stops the default back handling from
        // closing the screen without a result.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initView() {
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        titleTextView = (TextView) findViewById(R.id.common_header_title);

        leftBtn.setOnClickListener(this);
        titleTextView.setText("重复");
        rightBtn.setVisibility(View.INVISIBLE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRepeatTimerAdapter = new RepeatTimerAdapter(TimerRepeatActivity.this, timeList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mRepeatTimerAdapter);

        mRepeatTimerAdapter.setOnItemClickListener(new RepeatTimerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                updateList(position);
                mRepeatTimerAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Toggling writes 0 or 1, so a row that started with a larger bit value becomes 0 on its first
     * tap.
     */
    private void updateList(int position) {
        TimerRepeatInfo timerRepeatInfo = timeList.get(position);
        timerRepeatInfo.setFlag(timerRepeatInfo.getFlag() > 0 ? 0 : 1);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            goBack();

        }
    }

    @Override
    public void onScrollBack() {
        goBack();
    }
}
