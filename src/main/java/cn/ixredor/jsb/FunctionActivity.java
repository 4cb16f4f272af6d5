package cn.ixredor.jsb;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import cn.ixredor.jsb.fragment.FunctionFragment;

import java.util.ArrayList;

/**
 * 中控（智能家居主机）的功能页：承载 FunctionFragment。
 * 记下每次按下时的横坐标 startX（页面据此判断左右滑到相邻主机），
 * 并把触摸事件转给登记过的 MyTouchListener。
 * 它的片段是 support 库的 Fragment，所以本页是 support 库的 FragmentActivity。
 */
public class FunctionActivity extends FragmentActivity {

    /** 最近一次按下时的横坐标 */
    public float startX;

    private final ArrayList<MyTouchListener> myTouchListeners = new ArrayList<MyTouchListener>();

    /** 想收到本页触摸事件的片段实现它 */
    public interface MyTouchListener {
        void onTouchEvent(MotionEvent event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityManager.getInstance().addActivity(this);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new FunctionFragment())
                    .commit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyActivityManager.getInstance().finishActivity(this);
    }

    public void registerMyTouchListener(MyTouchListener listener) {
        if (!myTouchListeners.contains(listener)) {
            myTouchListeners.add(listener);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startX = ev.getX();
        }
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
