/*
 * Single-method callback, onScrollBack, signalling that a scroll has been restored.
 */
package cn.ixredor.jsb.weight;

/**
 * 滚动后恢复的回调
 */

public interface OnSrcollBackListener {
    void onScrollBack();
}
