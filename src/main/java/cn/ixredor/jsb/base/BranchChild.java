/*
 * Child activity inside a BranchGroup chain. It takes its chain from the launching intent and
 * sends each start request to the parent group's ordered chains, falling back to a normal start.
 * Back and finish go through the chain, so the holder can pop this child instead.
 */
package cn.ixredor.jsb.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * 由BranchGroup管理
 */
public abstract class BranchChild extends AbsActivity
{
    private ActivitysHolder mActHolder;
    private String mActIdInGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Must come before super.onCreate, which calls the overridden obtainParentActivity below
        // and would otherwise find no holder.
        mActHolder = (ActivitysHolder) getIntent().getSerializableExtra(ActivitysHolder.INSTANCE_KEY_IN_INTENT);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected AbsActivityGroup obtainParentActivity(Intent intent)
    {
        return mActHolder.getParentActivityGroup();
    }

    public ActivitysHolder getActivityHolder()
    {
        return mActHolder;
    }

    public String getIdInGroup()
    {
        return mActIdInGroup;
    }

    @Override
    public void startActivity(Intent intent)
    {
        boolean result = startOrderActivity(intent);
        if (!result)
        {
            super.startActivity(intent);
        }
    }

    public boolean startOrderActivity(Intent intent)
    {
        return getParentActivity().startActivityInOrder(intent);
    }

    /**
     * 重写onKeyUp方法，返回键交由finish()处理
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean result = false;
        // Back is acted on at key-up only when the press was tracked and not canceled; the event
        // is then consumed.
        if (getApplicationInfo().targetSdkVersion >= 5 && keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled())
        {
            onBackPressed();
            result = true;
        }
        return result;
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    @Override
    public void finish()
    {
        boolean result = mActHolder.requestFinish(getParentActivity(), getIdInGroup());
        // The holder returning false lets the platform finish this activity normally.
        if (!result)
        {
            super.finish();
        }
    }
}
