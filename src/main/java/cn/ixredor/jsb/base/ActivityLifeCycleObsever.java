/*
 * Callback receiving the resumed activity's context; RESUME is the matching type code.
 */
package cn.ixredor.jsb.base;

import android.content.Context;

public interface ActivityLifeCycleObsever
{
    public static final int RESUME = 1;
    public void onResume(Context context);
}
