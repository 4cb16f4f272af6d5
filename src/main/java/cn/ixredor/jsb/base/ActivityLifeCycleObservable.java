/*
 * Contract for keeping lifecycle observers and notifying them of a change.
 */
package cn.ixredor.jsb.base;

public interface ActivityLifeCycleObservable
{
    void register(ActivityLifeCycleObsever observer);
    void unregister(ActivityLifeCycleObsever observer);
    void notifyLifeCycleChanged(int type);
}
