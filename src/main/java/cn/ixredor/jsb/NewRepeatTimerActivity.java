/*
 * Lets the user choose the days a timer repeats on, starting from the int "state" extra, which is
 * padded to eight binary digits with one digit per list row. Row 0 is "every day", followed by
 * Sunday back to Monday. Tapping a row toggles flags, and row 0 is kept in step with the seven
 * days. The back key, the left button and a scroll back all go through goBack. goBack writes a day
 * label and the flags as an int into static fields of NewEditSceneTimerActivity, then finishes.
 */
package cn.ixredor.jsb;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.adapter.RepeatTimerAdapter;
import cn.ixredor.jsb.bean.TimerRepeatInfo;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.OnSrcollBackListener;

import java.util.ArrayList;

public class NewRepeatTimerActivity extends BaseActivity2 implements View.OnClickListener,OnSrcollBackListener {

    private static final String TAG = "TimerRepeatActivity";

    private ImageView leftBtn, rightBtn;

    private TextView titleTextView;

    private String type;
    private RecyclerView mRecyclerView;

    private RepeatTimerAdapter mRepeatTimerAdapter;

    /**
     * Message code that the handler treats as a request to close this screen.
     */
    private final int ACTION_HOST = 11;

    private MusicEntryReceiver musicEntryReceiver;

    private int state = 0;

    /**
     * Holds the eight rows shown by the adapter; the adapter is given this same list, so editing
     * it and calling notifyDataSetChanged is enough to redraw.
     */
    private ArrayList<TimerRepeatInfo> timeList = new ArrayList<>();

    /**
     * Finishes the activity only for an ACTION_HOST message whose obj is a non-null String; any
     * other message is ignored.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case ACTION_HOST:
                    String finish = (String) msg.obj;
                    if (finish != null) {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.repeat_timer_new);
        initView();

        // Example: state 5 gives "101", and the loop pads it to "00000101". Values above 255 give
        // more than eight digits, so no padding happens and initData reads only the first eight.
        state = getIntent().getExtras().getInt("state");
        String stateBitStr = Integer.toBinaryString(state);
        int len = 8 - stateBitStr.length();
        for (int i = 0; i < len; i++) {
            stateBitStr = "0" + stateBitStr;
        }


        initData(stateBitStr);


        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
        if (musicEntryReceiver == null) {
            // The receiver is given mHandler and registered once per instance; onDestroy
            // unregisters it.
            musicEntryReceiver = new MusicEntryReceiver(this,mHandler);
            registerReceiver(musicEntryReceiver, filter);
        }


        setScrollBackListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData(String time){


        // Each row takes one digit in order: index 0 (the highest of the eight bits) is every day,
        // then Sunday, Saturday and so on, down to Monday at index 7. For "00000101", only
        // Wednesday and Monday start selected.
        TimerRepeatInfo everyDay = new TimerRepeatInfo();
        everyDay.setName("每天");
        everyDay.setFlag(Integer.parseInt(time.substring(0,1)));
        timeList.add(everyDay);

        TimerRepeatInfo one = new TimerRepeatInfo();
        one.setName("每周日");
        one.setFlag(Integer.parseInt(time.substring(1,2)));
        timeList.add(one);

        TimerRepeatInfo two = new TimerRepeatInfo();
        two.setName("每周六");
        two.setFlag(Integer.parseInt(time.substring(2,3)));
        timeList.add(two);

        TimerRepeatInfo three = new TimerRepeatInfo();
        three.setName("每周五");
        three.setFlag(Integer.parseInt(time.substring(3,4)));
        timeList.add(three);

        TimerRepeatInfo four = new TimerRepeatInfo();
        four.setName("每周四");
        four.setFlag(Integer.parseInt(time.substring(4,5)));
        timeList.add(four);

        TimerRepeatInfo five = new TimerRepeatInfo();
        five.setName("每周三");
        five.setFlag(Integer.parseInt(time.substring(5,6)));
        timeList.add(five);

        TimerRepeatInfo six = new TimerRepeatInfo();
        six.setName("每周二");
        six.setFlag(Integer.parseInt(time.substring(6,7)));
        timeList.add(six);

        TimerRepeatInfo seven = new TimerRepeatInfo();
        seven.setName("每周一");
        seven.setFlag(Integer.parseInt(time.substring(7,8)));
        timeList.add(seven);

        // initView has already created the adapter, so this refresh runs when called from
        // onCreate.
        if (mRepeatTimerAdapter!=null){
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
    private void goBack() {
        // The label is rebuilt from scratch on every exit, so stale text from an earlier visit is
        // not kept.
        NewEditSceneTimerActivity.circleDayStr = "";//重置字符串
        String circleDay = "";
        for (int i=0;i<timeList.size();i++){
            // This tests row 0 rather than row i. When every day is set, the label is only that
            // row's name; otherwise it is the names of the selected days joined in list order.
            if (timeList.get(0).getFlag()==1){
                //每天
                NewEditSceneTimerActivity.circleDayStr = timeList.get(0).getName();
            }else{
                if (timeList.get(i).getFlag()==1){
                    //判断为选中
                    NewEditSceneTimerActivity.circleDayStr += timeList.get(i).getName();
                }
            }
            // Every row, row 0 included, adds its flag digit, so circleDay is the same eight-digit
            // string format that onCreate read.
            circleDay+=timeList.get(i).getFlag();
        }
        // The result of StringUtils.binaryString2hexString is parsed as base 16 to give the int
        // stored for the editing screen.
        NewEditSceneTimerActivity.circleDay = Integer.parseInt(StringUtils.binaryString2hexString(circleDay), 16);
        finish();
        overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only the first press event is handled, so holding the key calls goBack once; other keys
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
            ret = true;
        } else
            ret = super.onKeyDown(keyCode, event);
        return ret;
    }

    private void initView() {
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        titleTextView = (TextView) findViewById(R.id.common_header_title);
        leftBtn.setOnClickListener(this);
        titleTextView.setText("重复");
        rightBtn.setVisibility(View.INVISIBLE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter starts on the empty list, and initData fills it afterwards.
        mRepeatTimerAdapter = new RepeatTimerAdapter(this, timeList);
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
     * 更新数组
     * @param position
     */
    private void updateList(int position){


        // Tapping row 0 sets every row to the opposite of row 0's current flag. If every day was
        // on, all eight rows turn off; otherwise all eight turn on.
        if (position==0) {
            TimerRepeatInfo timerRepeatInfo = timeList.get(position);
            int flag = timerRepeatInfo.getFlag();
            for(TimerRepeatInfo r : timeList){
                r.setFlag(flag==1?0:1);
            }

        }else {

            TimerRepeatInfo timerRepeatInfo = timeList.get(position);

            int flag = timerRepeatInfo.getFlag();

            // A day row only flips its own flag; row 0 is then recomputed from the seven days.
            timerRepeatInfo.setFlag(flag==1?0:1);

            int check = 0;
            for(int i =1;i < timeList.size();i++){
                int indexFlag = timeList.get(i).getFlag();
                if (indexFlag==0){
                    check =1;
                }
            }

            // Row 0 is on only when none of rows 1 to 7 is 0. Example: every day set except
            // Friday, then tapping Friday makes all seven 1, so row 0 becomes 1.
            if (check==1){
                timeList.get(0).setFlag(0);
            }else {
                timeList.get(0).setFlag(1);
            }

        }

    }




    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                goBack();
                break;

            default:

                break;
        }
    }

    @Override
    public void onScrollBack() {
        goBack();
    }
}
