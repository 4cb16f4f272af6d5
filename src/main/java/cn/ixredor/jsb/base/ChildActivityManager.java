package cn.ixredor.jsb.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 管理一个 AbsActivityGroup 里的子 Activity：登记子 Activity 和它对应的导航按钮 id，
 * 切换时把子 Activity 的窗口放进根视图，通知两个子 Activity 和 StatusListener。
 */
public class ChildActivityManager {

    /** 当前显示的子 Activity 改变时的回调 */
    public interface StatusListener {
        /**
         * @param id   子 Activity 的 id（类名）
         * @param data 登记时给的导航按钮 id（Integer）
         */
        void onChildChanged(String id, Object data);
    }

    private final AbsActivityGroup group;
    private final ViewGroup rootView;
    private final Map<Class<? extends AbsActivity>, Integer> children =
            new LinkedHashMap<Class<? extends AbsActivity>, Integer>();
    private Class<? extends AbsActivity> defaultChild;
    private String currentId;
    private StatusListener statusListener;

    public ChildActivityManager(AbsActivityGroup group, ViewGroup rootView) {
        this.group = group;
        this.rootView = rootView;
    }

    public void setStatusListener(StatusListener listener) {
        this.statusListener = listener;
    }

    public void addChildActivity(Class<? extends AbsActivity> cls, int tagResId) {
        addChildActivity(cls, tagResId, false);
    }

    /** 登记子 Activity；isDefault 为 true 时它是 showDefaultActivity 显示的那个 */
    public void addChildActivity(Class<? extends AbsActivity> cls, int tagResId, boolean isDefault) {
        children.put(cls, tagResId);
        if (isDefault || defaultChild == null) {
            defaultChild = cls;
        }
    }

    public void showDefaultActivity() {
        if (defaultChild != null) {
            showActivity(defaultChild);
        }
    }

    public void showActivity(Class<? extends AbsActivity> cls) {
        showActivity(cls, null);
    }

    /** 启动（或回到）子 Activity，把它的窗口放进根视图 */
    public void showActivity(Class<? extends AbsActivity> cls, Bundle args) {
        String id = cls.getName();
        Activity old = currentId != null ? group.getActivity(currentId) : null;
        Window window = group.startActivity(id, cls, args);
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (rootView != null && decorView.getParent() != rootView) {
            if (decorView.getParent() instanceof ViewGroup) {
                ((ViewGroup) decorView.getParent()).removeView(decorView);
            }
            rootView.removeAllViews();
            rootView.addView(decorView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Activity current = group.getActivity(id);
        if (!id.equals(currentId)) {
            group.notifyChildChange(current instanceof AbsActivity ? (AbsActivity) current : null,
                    old instanceof AbsActivity ? (AbsActivity) old : null);
            currentId = id;
        }
        if (statusListener != null) {
            statusListener.onChildChanged(id, children.get(cls));
        }
    }
}
