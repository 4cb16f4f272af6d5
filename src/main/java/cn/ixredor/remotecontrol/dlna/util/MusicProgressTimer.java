/*
 * Simulates playback progress by adding 1000 ms to a counter every second on a background Timer
 * and reporting it to a listener. One shared instance holds progress, duration, the pause flag and
 * the listener, which the timer thread reads while callers reset them. start cancels any running
 * timer, sets progress to zero and schedules a fresh timer. pause and resume only flip a flag, so
 * ticks continue but do nothing. Listener callbacks run on the Timer thread.
 */
package cn.ixredor.remotecontrol.dlna.util;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class MusicProgressTimer {

    private static MusicProgressTimer instance;
    private Timer mTimer;
    private volatile long progress;
    private volatile long duration;
    private volatile boolean isPause = false;
    private MusicProgressListener mListener;

    private MusicProgressTimer(){
    }

    public static MusicProgressTimer getInstance(){
        if (instance == null){
            instance = new MusicProgressTimer();
        }
        return instance;
    }

    //开启定时任务，每隔一秒推进一次进度
    public void startTimer(final MusicProgressListener listener,long delay){
        mListener = listener;
        // Only one timer runs at a time. When one already exists, the call just swaps the listener
        // and ignores delay.
        if (mTimer == null){
            Log.v("Dlna","ProgressTimer startTimer() true...");
            isPause = false;
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (!isPause){
                        synchronized (MusicProgressTimer.this) { progress += 1000; }
                        // The check compares whole seconds. With duration 5500 and progress 5000,
                        // 5 >= 5, so onFinish fires. It fires again on every later tick until the
                        // timer is cancelled or paused.
                        if ((progress / 1000) >= (duration / 1000)){
                            if (mListener != null)
                                mListener.onFinish();
                        }
                        else {
                            if (mListener != null)
                                mListener.onProgress(duration,progress);
                        }
                    }
                }
            }, delay, 1000);
        }
    }

    public void startTimer(MusicProgressListener listener){
        startTimer(listener,0);
    }

    public void start(MusicProgressListener listener,long delay, long duration){
        // Cancelling first clears mTimer, so the null check in startTimer lets a new timer be
        // scheduled.
        cancelTimer();
        setDuration(duration);
        setProgress(0);
        startTimer(listener,delay);
    }

    public void start(long delay, long duration){
        start(mListener,delay,duration);
    }

    //刷新播放进度
    public synchronized void setProgress(long progress){
        this.progress = progress;
    }

    public void setDuration(long duration){
        this.duration = duration;
    }

    public synchronized void setStartOrResume(long duration,long progress){
        this.duration = duration;
        this.progress = progress;
        // With no timer, ticking starts at once. Otherwise only the pause flag is cleared, and the
        // progress set here carries on.
        if (mTimer == null){
            startTimer(mListener,0);
        }
        else {
            resume();
        }
    }

    public void setProgressListener(MusicProgressListener listener){
        mListener = listener;
    }

    //停止定时任务
    public void cancelTimer(){
        if (mTimer != null){
            Log.v("Dlna","ProgressTimer cancelTimer() true...");
            mTimer.cancel();
            // A cancelled Timer cannot be rescheduled, so clearing the field makes startTimer
            // build a new one.
            mTimer = null;
        }
    }

    public void pause(){
        isPause = true;
    }

    public void resume(){
        isPause = false;
    }

    //自定义的播放进度回调接口
    public interface MusicProgressListener{
        void onStart();//开启定时任务
        void onProgress(long duration,long progress);//播放进度回调
        void onFinish();//播放完成
    }
}
