/*
 * An activity that is also an ordered chain: on create it registers itself with its parent
 * AbsActivityGroup. It accepts intents for its own class and for the child classes added with
 * addOrderItem. Accepted starts run in the parent's LocalActivityManager with the class name as
 * id, and actTask keeps those ids as a stack whose top is shown in the parent's root view.
 * requestFinish pops that stack, and starting the group's own class clears it.
 */
package cn.ixredor.jsb.base;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

/**
 * 设计目的：提供多分支的跳转.
 * <p>
 * ActivitysHolder的抽象实现{@link ActivitysHolder}.
 */
public abstract class BranchGroup extends AbsActivity implements ActivitysHolder {
    private ArrayList<String> actTask;
    /**
     * Child classes this chain accepts, matched by exact class.
     */
    private ArrayList<Class<? extends BranchChild>> actOrderList = new ArrayList<Class<? extends BranchChild>>();
    private AbsActivityGroup parentAct;
    /**
     * 本身Activity的id.
     */
    private String selfActId;
    /**
     * Id of the child on display, or null while the group's own window is shown.
     */
    private String mCurrentActId;

    {
        actTask = new ArrayList<String>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parentAct = getParentActivity();
        // Uses the same class-name id scheme as children, so a start request for this group's own
        // class is recognised in onRequestStartActivity.
        selfActId = getClass().getName();
        getParentActivity().registerActivityOrder(this);
    }

    @Override
    protected void onDestroy() {
        // A destroyed group leaves the parent's chains, so a new instance handles them alone.
        parentAct.unregisterActivityOrder(this);
        super.onDestroy();
    }

    public boolean addOrderItem(Class<? extends BranchChild> cls) {
        return actOrderList.add(cls);
    }

    public boolean removeOrderItem(Class<? extends BranchChild> cls) {
        return actOrderList.remove(cls);
    }

    /**
     * 属于当前链的Intent交由父窗口按顺序启动.
     */
    @Override
    public void startActivity(Intent intent) {
        if (isExpected(intent)) {
            parentAct.startActivityInOrder(intent);
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    public boolean onRequestStartActivity(AbsActivityGroup group, Intent intent) {
        // Each class maps to one id, so restarting a child moves it to the top of actTask: with
        // [A, B, C], starting B gives [A, C, B].
        mCurrentActId = intent.getComponent().getClassName();
        LocalActivityManager localActivityManager = group.getLocalActivityManager();
        localActivityManager.startActivity(mCurrentActId, intent);

        Activity activity = localActivityManager.getActivity(mCurrentActId);
        handleChildChange(activity);
        if (selfActId.equals(mCurrentActId)) {
            //启动自身时销毁全部子Activity
            destoryAllChild();
        } else {
            if (actTask.contains(mCurrentActId)) {
                actTask.remove(mCurrentActId);
            }
            actTask.add(mCurrentActId);
        }
        return true;
    }

    @Override
    public boolean isExpected(Intent intent) {
        boolean result = false;
        try {
            // A null component throws and is caught by the general catch, so such an intent is
            // reported as not expected.
            Class cls = Class.forName(intent.getComponent().getClassName());
            if (cls == getClass()) {
                result = true;
            } else {
                result = actOrderList.contains(cls);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public boolean requestFinish(AbsActivityGroup group, String id) {
        boolean result = false;
        // Pops the top child and shows the one under it: [A, B] shows A, destroys B and leaves
        // [A]; [A] shows the group's own window and leaves []; an empty stack returns false, so
        // the caller finishes normally.
        int size = actTask.size();
        if (size > 0) {
            int destoryIndex = size - 1;
            int nextActIndex = size - 2;

            Activity act;
            if (nextActIndex < 0) {
                act = this;
                mCurrentActId = null;
            } else {
                mCurrentActId = actTask.get(nextActIndex);
                act = group.getActivity(mCurrentActId);
            }

            // The next view is installed before the top child is destroyed.
            handleChildChange(act);

            group.destroyActivity(actTask.get(destoryIndex));
            actTask.remove(destoryIndex);
            result = true;
        }
        return result;
    }

    /**
     * 将父窗口的根视图切换为当前显示的Activity的View.
     *
     * @param act 切换的目标activity
     */
    private void handleChildChange(Activity act) {
        parentAct.setRootView(getActivityView());
    }

    public View getActivityView() {
        return mCurrentActId == null ? getWindow().getDecorView() : parentAct.getActivity(mCurrentActId).getWindow().getDecorView();
    }

    public View getActivityView(String actId) {
        return parentAct.getActivity(actId).getWindow().getDecorView();
    }

    public ArrayList<String> getOrderActivityTask() {
        // Returns the live list, so a caller's changes affect the stack itself.
        return actTask;
    }

    public AbsActivityGroup getParentActivityGroup() {
        return parentAct;
    }

    private void destoryAllChild() {
        if (actTask != null && actTask.size() > 0) {
            // parentAct.destroyActivity never touches actTask, so the loop can run over it and
            // clear it afterwards.
            for (String id : actTask) {
                parentAct.destroyActivity(id);
            }
            actTask.clear();
        }
    }
}
