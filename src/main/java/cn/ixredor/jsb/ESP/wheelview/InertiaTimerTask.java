/*
 * Runs a fling's inertia on a WheelView, one step per timer tick. Each run moves totalScrollY by a
 * step taken from the current velocity, slows that velocity by 20 toward zero and posts message
 * 1000 for a redraw. Once the speed is 20 or less, it cancels the scheduled future and posts
 * message 2000 instead. When the wheel does not loop, the scroll is clamped to the first and last
 * items and the velocity is reversed so the wheel stops just inside the bound.
 */
package cn.ixredor.jsb.ESP.wheelview;

import java.util.TimerTask;

/**
 * 滑动任务
 */
final class InertiaTimerTask extends TimerTask {

    final float velocityY;
    final WheelView wheelView;
    float currentVelocity;

    InertiaTimerTask(WheelView wheelView, float velocityY) {
        super();
        this.wheelView = wheelView;
        this.velocityY = velocityY;
        // Integer.MAX_VALUE is a sentinel meaning "not started"; the first run replaces it with
        // the capped fling speed.
        this.currentVelocity = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        if (currentVelocity == Integer.MAX_VALUE) {
            if (Math.abs(velocityY) > 2000F) {
                // The fling speed is capped at ±2000, so a 5000 fling starts at 2000.
                currentVelocity = velocityY > 0 ? 2000F : -2000F;
            } else {
                currentVelocity = velocityY;
            }
        }
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
            wheelView.cancelFuture();
            // 速度足够小时停止惯性滚动，交由平滑滚动处理
            wheelView.handler.sendEmptyMessage(2000);
            return;
        }
        // Step per tick is velocity/100: at 2000 the wheel moves 20 px, at 500 it moves 5 px.
        int dy = (int) ((currentVelocity * 10F) / 1000F);
        wheelView.totalScrollY -= dy;
        if (!wheelView.isLoop) {
            float itemHeight = wheelView.itemHeightOuter;
            float top = (-wheelView.initPosition) * itemHeight;
            float bottom = (wheelView.items.size() - 1 - wheelView.initPosition) * itemHeight;
            if (wheelView.totalScrollY <= (int) top) {
                // 40 drops to 20 after the decay below, so the next run stops the inertia almost
                // at the bound.
                currentVelocity = 40F;
                wheelView.totalScrollY = (int) top;
            } else if (wheelView.totalScrollY >= (int) bottom) {
                wheelView.totalScrollY = (int) bottom;
                currentVelocity = -40F;
            }
        }
        if (currentVelocity < 0.0F) {
            currentVelocity += 20F;
        } else {
            currentVelocity -= 20F;
        }
        // 请求重绘
        wheelView.handler.sendEmptyMessage(1000);
    }
}
