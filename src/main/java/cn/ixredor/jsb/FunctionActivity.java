package cn.ixredor.jsb;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import cn.ixredor.jsb.fragment.FunctionFragment;
import cn.ixredor.jsb.fragment.NewDeviceFragment;
import cn.ixredor.jsb.fragment.SceneFragment;
import cn.ixredor.jsb.fragment.SecurityFragment;

import java.util.ArrayList;

/**
 * 中控（智能家居主机）的功能页：底部导航切换功能、场景、安防、设备四页
 * （FunctionFragment、SceneFragment、SecurityFragment、NewDeviceFragment），先显示功能页。
 * 记下每次按下时的横坐标 startX（页面据此判断左右滑到相邻主机），
 * 并把触摸事件转给登记过的 MyTouchListener。
 * 它的片段是 support 库的 Fragment，所以本页是 support 库的 FragmentActivity。
 */
public class FunctionActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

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
        setContentView(R.layout.zk_function_main);
        ((RadioGroup) findViewById(R.id.zk_entry_navigation)).setOnCheckedChangeListener(this);
        if (savedInstanceState == null) {
            showPage(new FunctionFragment());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.navigation_function_btn:
                showPage(new FunctionFragment());
                break;
            case R.id.navigation_scene_btn:
                showPage(new SceneFragment());
                break;
            case R.id.navigation_security_btn:
                showPage(new SecurityFragment());
                break;
            case R.id.navigation_set_btn:
                showPage(new NewDeviceFragment());
                break;
            default:
                break;
        }
    }

    private void showPage(Fragment page) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.zk_entry_root_container, page)
                .commit();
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
