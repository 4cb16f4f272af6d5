/*
 * Runs a VLC-based player on a background HandlerThread and relays its state changes to listeners
 * through LocalBroadcastManager. Public control methods such as play, pause and setVolume only
 * post messages to WorkHandler, which owns the VlcPlayer and calls it on the worker thread. The
 * player reports to ChangeBroadcastFactory, which turns each callback into a local broadcast, and
 * one ChangeBroadcastReciever per registered listener turns it back into an IAVChange call.
 * ServiceHandler is itself such a listener on the main looper and runs a watchdog that broadcasts
 * an Error state when playback stops reporting progress. onCreate must run before any control
 * call, and a separate MediaPlayer streams audio between createRecordVLC and stopRecordVLC.
 */
package cn.ixredor.jsb.vlc;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.SurfaceView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.ixredor.jsb.CameraActivity3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.vlc.util.VLCInstance;

/**
 * 多线程模型： Service主线程 : MainLooper，其上运行 ChangeBroadcastReciever
 * 广播接收器(接受VlcPlayer的回调并进行接口回调) 与 ServiceHandler(执行Service业务逻辑Handler)；
 * ChangeBroadcastFactory 广播发送器；
 * 线程名称:VlcPlayServiceWork 上运行 WorkHandler(VlcPlayer工作线程)
 */

public class VlcPlayService extends Service implements IAVPlayer {


	/**
	 * Each action carries its value under the extra key "data". The position and time actions are
	 * paired crosswise: BROADCAST_PLAYPOSITION carries the long play time and BROADCAST_PLAYTIME
	 * carries the float position. The sender and the receiver use the same pairing, so listeners
	 * still get the right callback.
	 */
	private static final String BROADCAST_DURATION = "io.aio.vlcplayer.broadcast.durationChange";
	private static final String BROADCAST_PLAYSTATE = "io.aio.vlcplayer.broadcast.playStateChange";
	private static final String BROADCAST_PLAYPOSITION = "io.aio.vlcplayer.broadcast.playPositionChange";
	private static final String BROADCAST_PLAYTIME = "io.aio.vlcplayer.broadcast.playTimeChange";
	private static final String BROADCAST_VOLUME = "io.aio.vlcplayer.broadcast.volumeChange";
	private static final String BROADCAST_MUTE = "io.aio.vlcplayer.broadcast.muteChange";
	private static final String BROADCAST_EQ = "io.aio.vlcplayer.broadcast.eqChange";
	private static final String BROADCAST_URI = "io.aio.vlcplayer.broadcast.uriChage";
	private static final String BROADCAST_META = "io.aio.vlcplayer.broadcast.metaChange";
	private static final String BROADCAST_BUFFER = "io.aio.vlcplayer.broadcast.bufferChange";

	/**
	 * Codes handled by WorkHandler's switch. MSG_SET_PLAY_POSITION carries a scaled int in arg1,
	 * and MSG_SET_EQ, MSG_UPDATE_META and the view messages carry their argument in obj.
	 */
	private static final int MSG_INIT = 240;
	private static final int MSG_UNINIT = 241;
	private static final int MSG_PLAY = 0;
	private static final int MSG_PAUSE = 1;
	private static final int MSG_RESUME = 2;
	private static final int MSG_STOP = 3;
	private static final int MSG_SET_PLAY_TIME = 4;
	private static final int MSG_SET_MUTE = 5;
	private static final int MSG_SET_EQ = 6;
	private static final int MSG_SET_VOLUME = 7;
	private static final int MSG_UPDATE_META = 8;
	private static final int MSG_SET_PLAY_POSITION = 9;
	private static final int MSG_SET_VDIEO_VIEW = 10;
	private static final int MSG_ATTACH_VIEW = 11;

	/**
	 * Watchdog codes, handled only by ServiceHandler on the main looper, so they cannot clash with
	 * the worker codes.
	 */
	private static final int MSG_VLC_CHECK_START = 243;
	private static final int MSG_VLC_CHECK_STOP = 244;
	private static final int MSG_VLC_CHECK = 245;

	private static final String LOG_TAG = "vlc.service";

	/**
	 * These static settings are shared by every instance and read at the moment of use, so a
	 * change applies to the next play, check or join. When multi mode is on, each play() discards
	 * the worker thread and builds a new one.
	 */
	private static boolean _vlcMultiMode = false;
	private static int _connectCheckTimeout = 9000;// 网络连接检测超时
	private static int _vlcTimeout = 30000;// 执行超时，30秒
	// clear 最小300
	private static int _clearTimeout = 6000;

	/**
	 * _workHandler and _workLooper are replaced together in multi mode. Every control method must
	 * go through these fields rather than a cached copy so that it reaches the current worker.
	 */
	private WorkHandler _workHandler;
	private ServiceHandler _serviceHandler;
	private Looper _workLooper;
	private ChangeBroadcastFactory _broadCastFactory;
	private final IBinder _binder = new LocalBinder();
	/**
	 * Holds one receiver per registered listener. It is used to detect duplicate registrations and
	 * to find the receiver to unregister.
	 */
	private ArrayList<ChangeBroadcastReciever> _changeBroadcastRecieverList = new ArrayList<>();

	public static boolean isMultiVlcMode() {
		return _vlcMultiMode;
	}

	public static void setVlcMultiMode(boolean multi) {
		Log.i(LOG_TAG, "setVlcMulti " + multi);
		_vlcMultiMode = multi;
	}

	public static int connectCheckTimeout() {
		return _connectCheckTimeout;
	}

	public static void setConnectCheckTimeout(int timeout) {
		Log.i(LOG_TAG, "setConnectCheckTimeout " + timeout);
		// Clamps small values, so setConnectCheckTimeout(100) stores 300. The value bounds the
		// blocking connectivity check that MSG_PLAY runs on the worker thread.
		_connectCheckTimeout = Math.max(timeout, 300);
	}

	public static int vlcTimeout() {
		return _vlcTimeout;
	}

	public static void setVlcTimeout(int timeout) {
		Log.i(LOG_TAG, "setVlcTimeout " + timeout);
		// Clamps to at least 3000 ms. The same value is both the watchdog's re-check interval and
		// its stall threshold.
		_vlcTimeout = Math.max(timeout, 3000);
	}

	public static int clearTimeout() {
		return _clearTimeout;
	}

	public static void setClearTimeout(int timeout) {
		Log.i(LOG_TAG, "setClearTimeout " + timeout);
		// Bounds how long onDestroy and multi-mode play block the calling thread while joining the
		// old worker thread.
		_clearTimeout = Math.max(timeout, 300);
	}

	/**
	 * Registered for all ten actions at once by registerBroadcastListener. It dispatches on the
	 * action string to the matching callback of its single listener.
	 */
	private final class ChangeBroadcastReciever extends BroadcastReceiver {
		private IAVChange _listener;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Broadcasts that arrive before a listener is set, or that have no action, are dropped
			// silently.
			if (action == null || _listener == null) {
				return;
			}

			if (action.equals(BROADCAST_DURATION)) {
				_listener.onDurationChange(intent.getLongExtra("data", 0));
			} else if (action.equals(BROADCAST_PLAYSTATE)) {
				_listener.onPlayStateChange(intent.getIntExtra("data", 0));
			} else if (action.equals(BROADCAST_PLAYPOSITION)) {
				// This branch and the next undo the crosswise pairing of the two action constants:
				// the long value goes to onPlayTimeChange and the float value goes to
				// onPlayPositionChange.
				_listener.onPlayTimeChange(intent.getLongExtra("data", 0));
			} else if (action.equals(BROADCAST_PLAYTIME)) {
				_listener.onPlayPositionChange(intent
						.getFloatExtra("data", 0.0f));
			} else if (action.equals(BROADCAST_MUTE)) {
				_listener.onMuteChange(intent.getBooleanExtra("data", false));
			} else if (action.equals(BROADCAST_VOLUME)) {
				_listener.onVolumeChange(intent.getIntExtra("data", 0));
			} else if (action.equals(BROADCAST_EQ)) {
				_listener.onEqChange(intent.getFloatArrayExtra("data"));
			}else if (action.equals(BROADCAST_URI)) {
				_listener.onUriChange(intent.getStringExtra("data"));
			} else if (action.equals(BROADCAST_META)) {
				// Rebuilds the map from the Bundle that onMetaChange produced. getString returns
				// null for keys that have no String value, and those keys are left out of the map.
				Bundle bundle =intent
						.getBundleExtra("data");
				Set<String> keyset = bundle.keySet();
				String[] keys = keyset.toArray(new String[keyset.size()]);
				Map<String, String> meta = new HashMap<String, String>();
				for (String key : keys) {
					String val = bundle.getString(key);
					if(val!=null){
					meta.put(key, val);
					}
				}
				_listener.onMetaChange(meta);
				
			}else if (action.equals(BROADCAST_BUFFER)) {
				_listener.onBufferingChange(intent
						.getFloatExtra("data", 0.0f));
			} else {
				// Registration only uses the ten known actions, so this branch is reached only if
				// another sender matches one of those filters with a different action.
				Log.e(LOG_TAG, "unsupport broadcast action=" + action);
			}

		}

		public IAVChange changeListener() {
			return _listener;
		}

		public void setChangeListener(IAVChange changeListener) {
			this._listener = changeListener;
		}

	}

	/**
	 * Set as VlcPlayer's change listener, and also called directly on error paths.
	 * LocalBroadcastManager.sendBroadcast queues delivery to the main looper, so every receiver,
	 * ServiceHandler included, runs its callbacks on the main thread whichever thread calls the
	 * factory.
	 */
	private final class ChangeBroadcastFactory implements IAVChange {

		@Override
		public void onDurationChange(long duration) {
			Log.i(LOG_TAG, "onDurationChange " + duration);
			Intent intent = new Intent(BROADCAST_DURATION);
			intent.putExtra("data", duration);
			LocalBroadcastManager.getInstance(VlcPlayService.this)
					.sendBroadcast(intent);
		}

		@Override
		public void onPlayStateChange(int state) {
			Log.i(LOG_TAG, "onPlayStateChange " + state);
			Intent intent = new Intent(BROADCAST_PLAYSTATE);
			intent.putExtra("data", state);
			LocalBroadcastManager.getInstance(VlcPlayService.this)
					.sendBroadcast(intent);
		}

		@Override
		public void onPlayPositionChange(float position) {
			Log.d(LOG_TAG, "onPlayPositionChange " + position);
			Intent intent = new Intent(BROADCAST_PLAYTIME);
			intent.putExtra("data", position);
			LocalBroadcastManager.getInstance(VlcPlayService.this)
					.sendBroadcast(intent);
		}

		@Override
		public void onPlayTimeChange(long playTime) {
			Log.d(LOG_TAG, "onPlayTimeChange " + playTime);
			Intent intent = new Intent(BROADCAST_PLAYPOSITION);
			intent.putExtra("data", playTime);
			LocalBroadcastManager.getInstance(VlcPlayService.this)
					.sendBroadcast(intent);
		}

		@Override
		public void onMuteChange(boolean mute) {
			Log.i(LOG_TAG, "onMuteChange " + mute);
			Intent intent = new Intent(BROADCAST_MUTE);
			intent.putExtra("data", mute);
			LocalBroadcastManager.getInstance(VlcPlayService.this)
					.sendBroadcast(intent);
		}

		@Override
		public void onVolumeChange(int volume) {
			Log.i(LOG_TAG, "onVolumeChange " + volume);
			Intent intent = new Intent(BROADCAST_VOLUME);
			intent.putExtra("data", volume);
			LocalBroadcastManager.getInstance(VlcPlayService.this)
					.sendBroadcast(intent);
		}

		@Override
		public void onEqChange(float[] eq) {
			Log.i(LOG_TAG, "onEqChange " + eq);
			Intent intent = new Intent(BROADCAST_EQ);
			intent.putExtra("data", eq);
			LocalBroadcastManager.getInstance(VlcPlayService.this)
					.sendBroadcast(intent);
		}
		@Override
		public void onUriChange(String uri) {
			Log.i(LOG_TAG, "onUriChange " + uri);
			Intent intent = new Intent(BROADCAST_URI);
			intent.putExtra("data", uri);
			LocalBroadcastManager.getInstance(VlcPlayService.this)
					.sendBroadcast(intent);
			
		}

		/**
		 * Copies each entry into a Bundle of String values so the map can travel as an Intent
		 * extra. ChangeBroadcastReciever rebuilds it on the receiving side.
		 */
		@Override
		public void onMetaChange(Map<String, String> meta) {
			Log.i(LOG_TAG, "onMetaChange " + meta);
			Intent intent = new Intent(BROADCAST_META);
			Bundle bundle = new Bundle();
			Set<String> keyset = meta.keySet();
			String[] keys = meta.keySet().toArray(new String[keyset.size()]);
			for (String key : keys) {
				bundle.putString(key, meta.get(key));
			}
			intent.putExtra("data", bundle);
			LocalBroadcastManager.getInstance(VlcPlayService.this)
					.sendBroadcast(intent);
			
		}

		@Override
		public void onBufferingChange(float buffering) {
			Log.i(LOG_TAG, "onBufferingChange " + buffering);
			Intent intent = new Intent(BROADCAST_BUFFER);
			intent.putExtra("data", buffering);
			LocalBroadcastManager.getInstance(VlcPlayService.this)
					.sendBroadcast(intent);
		}
	}

	/**
	 * 内置业务Handler 触发线程为VlcPlayer工作线程
	 */
	private final class WorkHandler extends Handler {
		/**
		 * Created by MSG_INIT and cleared by MSG_UNINIT, and touched only on the worker thread.
		 * The other cases dereference it, so they rely on MSG_INIT having been queued first.
		 * onCreate and multi-mode play both send MSG_INIT before any other message.
		 */
		private VlcPlayer _vlcPlayer;

		public WorkHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PLAY: { // 收到播放信号，业务调用线程不等待，立即返回
				Log.i(LOG_TAG,
						"MSG_PLAY "
								+ Arrays.toString((String[]) msg.obj));
				// Stops the current media first, so an unreachable or failing new URI never leaves
				// the previous stream playing.
				_vlcPlayer.stop();
				String[] objs = (String[]) msg.obj;
				String uri = objs[0];
				try {
					if (isInternetMrl(uri)) {
						// The check runs on the worker thread and can block it for up to
						// connectCheckTimeout ms. Messages queued behind it wait until it
						// finishes.
						boolean connect = isInternetConnect(uri);
						Log.i(LOG_TAG, "play ineternet mrl " + uri
								+ " internetConnect=" + connect);
						if (!connect) {
							// 返回错误状态
							_vlcPlayer.error();
							break;
						}
					}
					ArrayList<String> options = new ArrayList<String>(
							Arrays.asList(Arrays.copyOfRange(objs, 1,
									objs.length)));
					_vlcPlayer.play(uri, options);
				} catch (Exception e) {
					Log.e(LOG_TAG, "MSG_PLAY failed", e);
					_broadCastFactory.onPlayStateChange(PlayState.Error);
				}
				break;
			}
			case MSG_PAUSE: { // 收到暂停信号，业务调用线程不等待，立即返回
				Log.i(LOG_TAG, "MSG_PAUSE");
				_vlcPlayer.pause();
				break;
			}
			case MSG_RESUME: { // 收到恢复播放信号，业务调用线程不等待，立即返回
				Log.i(LOG_TAG, "MSG_RESUME");
				_vlcPlayer.resume();
				break;
			}
			case MSG_STOP: { // 收到停止是播放信号, 业务调用线程不等待，立即返回
				Log.i(LOG_TAG, "MSG_STOP");
				_vlcPlayer.stop();
				break;
			}
			case MSG_SET_PLAY_TIME: { // 收到设置播放时刻信号，业务调用线程不等待，立即返回
				Log.i(LOG_TAG, "MSG_SET_PLAY_TIME");
				// The play time travels as an int in arg1, because setPlayTime casts it.
				_vlcPlayer.setPlayTime(msg.arg1);
				break;
			}
			case MSG_SET_PLAY_POSITION: { // 收到设置播放位置信号，业务调用线程不等待，立即返回
				Log.i(LOG_TAG, "MSG_SET_PLAY_POSITION");
				// arg1 holds the position times 100, truncated. For example, 0.375 is sent as 37
				// and arrives as 0.37, so precision is limited to hundredths.
				_vlcPlayer.setPlayPosition(msg.arg1 / 100.0f);
				break;
			}
			case MSG_SET_VOLUME: { // 收到设置音量信号，业务调用线程不等待，立即返回
				Log.i(LOG_TAG, "MSG_SET_VOLUME");
				_vlcPlayer.setVolume(msg.arg1);
				break;
			}
			case MSG_SET_MUTE: { // 收到设置静音信号
				Log.i(LOG_TAG, "MSG_SET_MUTE");
				// Any nonzero arg1 means mute. setMute sends 1 or 0.
				_vlcPlayer.setMute(msg.arg1 == 0 ? false : true);
				break;
			}
			
			case MSG_SET_EQ: { // 收到设置音频均衡信号
				Log.i(LOG_TAG, "MSG_SET_EQ");
				_vlcPlayer.setEq((float[]) msg.obj);
				break;
			}
			case MSG_INIT: // 收到初始化信号
				Log.i(LOG_TAG, "MSG_INIT");
				// The null guard makes a repeated MSG_INIT keep the existing player and its
				// listener.
				if (_vlcPlayer == null) {
					_vlcPlayer = new VlcPlayer(VlcPlayService.this);
					// 设置状态监听
					_vlcPlayer.setChangeListener(_broadCastFactory);
				}
				break;
			case MSG_UNINIT: // 收到释放资源信号信号
				Log.i(LOG_TAG, "MSG_UNINIT");
				// The player is released before the looper quits, and quitting ends the thread so
				// that the join in onDestroy or play can return. quit() discards any messages
				// still queued on this looper, and a second MSG_UNINIT does nothing.
				if (_vlcPlayer != null) {
					_vlcPlayer.release();
					_vlcPlayer = null;
					getLooper().quit();
					Log.i(LOG_TAG, "MSG_UNINIT, loop quit!");
				}
				break;
			case MSG_UPDATE_META: {
				Log.i(LOG_TAG, "MSG_UPDATE_META");
				_vlcPlayer.updateMeta((Map<String, String>) msg.obj);
				break;
			}
			case MSG_SET_VDIEO_VIEW: {
				Log.i(LOG_TAG, "MSG_SET_VDIEO_VIEW");
				// Surface calls go through vlcOut() on the worker thread, in queue order relative
				// to play, so a view set before play is applied first.
				_vlcPlayer.vlcOut().setVideoView((SurfaceView) msg.obj);
				break;
			}
			case MSG_ATTACH_VIEW: {
				Log.i(LOG_TAG, "MSG_ATTACH_VIEW");
				_vlcPlayer.vlcOut().attachViews(
						(IVLCVout.OnNewVideoLayoutListener) msg.obj);
				break;
			}
			default:
				Log.i(LOG_TAG, "UNKNOWN MSG " + msg.what);
				super.handleMessage(msg);
				break;
			}
		}

	}

	/**
	 * 主线程Handler
	 */
	private final class ServiceHandler extends Handler implements IAVChange {
		/**
		 * _vlcNeedCheck says whether the watchdog is armed. _vlcLastChangeTime is the wall-clock
		 * ms of the last progress event.
		 */
		private boolean _vlcNeedCheck = false;
		private long _vlcLastChangeTime = 0;

		/**
		 * The no-argument Handler constructor binds to the calling thread's looper. onCreate
		 * creates this handler, so it runs on the main looper.
		 */
		public ServiceHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			// Every message clears the pending check first, so at most one MSG_VLC_CHECK is ever
			// queued.
			removeMessages(MSG_VLC_CHECK);
			switch (msg.what) {
			case MSG_VLC_CHECK_START:
				_vlcNeedCheck = true;
				vlcChange();
				sendEmptyMessageDelayed(MSG_VLC_CHECK, vlcTimeout());
				break;
			case MSG_VLC_CHECK_STOP:
				_vlcNeedCheck = false;
				break;
			case MSG_VLC_CHECK:
				if (!_vlcNeedCheck) {
					break;
				}
				// Example with vlcTimeout 30000: START at t=0 schedules a check at 30000. If a
				// progress event set the last change time to 25000, the gap of 5000 causes a
				// re-check at 60000. With no events since then, the gap at 60000 is 35000, which
				// exceeds the limit, so Error is sent. A stall is reported one to two timeouts
				// after the last event.
				if (System.currentTimeMillis() - _vlcLastChangeTime > vlcTimeout()) {
					Log.e(LOG_TAG, "vlc check timeout, error! timeout="+(System.currentTimeMillis()-_vlcLastChangeTime));
					_vlcNeedCheck = false;
					// This Error broadcast comes back through onPlayStateChange, which also
					// disarms the check.
					_broadCastFactory.onPlayStateChange(PlayState.Error);
				} else {
					sendEmptyMessageDelayed(MSG_VLC_CHECK, vlcTimeout());
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}

		/**
		 * Called by progress-type callbacks only. Mute, volume and EQ changes do not count as
		 * signs of life.
		 */
		private void vlcChange() {
			_vlcLastChangeTime = System.currentTimeMillis();
		}

		@Override
		public void onDurationChange(long duration) {
			vlcChange();
		}

		/**
		 * A state change does not refresh the timestamp, but it re-arms or disarms the check. Any
		 * state not listed here only cancels the pending check and leaves _vlcNeedCheck as it was.
		 */
		@Override
		public void onPlayStateChange(int state) {
			removeMessages(MSG_VLC_CHECK);
			switch (state) {
			case PlayState.Opening:
			case PlayState.Buffering:
			case PlayState.Playing:
				_vlcNeedCheck = true;
				sendEmptyMessageDelayed(MSG_VLC_CHECK, vlcTimeout());
				break;
			case PlayState.Paused:
			case PlayState.Ended:
			case PlayState.Error:
				_vlcNeedCheck = false;
				break;
			}
		}

		@Override
		public void onPlayPositionChange(float position) {
			vlcChange();
		}

		@Override
		public void onPlayTimeChange(long playTime) {
			vlcChange();
		}

		@Override
		public void onMuteChange(boolean mute) {

		}

		@Override
		public void onVolumeChange(int volume) {

		}

		@Override
		public void onEqChange(float[] eq) {

		}
		@Override
		public void onUriChange(String uri) {
			vlcChange();
		}

		@Override
		public void onMetaChange(Map<String, String> meta) {
			vlcChange();
		}

		@Override
		public void onBufferingChange(float buffering) {
			vlcChange();
		}

	}

	/**
	 * Lets in-process clients that bind to the service call its methods directly.
	 */
	public final class LocalBinder extends Binder {
		public VlcPlayService getService() {
			return VlcPlayService.this;
		}
	}

	/**
	 * Listeners are compared by identity, so registering the same object twice only logs an error.
	 * Each new listener gets one receiver registered under ten single-action filters.
	 */
	public void registerBroadcastListener(IAVChange listener) {
		if (listener != null) {
			for (ChangeBroadcastReciever b : _changeBroadcastRecieverList) {
				if (b.changeListener() == listener) {
					Log.e(LOG_TAG, "already register listener!!");
					return;
				}
			}
			ChangeBroadcastReciever broadcastReciever = new ChangeBroadcastReciever();
			broadcastReciever.setChangeListener(listener);
			_changeBroadcastRecieverList.add(broadcastReciever);
			LocalBroadcastManager.getInstance(this).registerReceiver(
					broadcastReciever, new IntentFilter(BROADCAST_DURATION));
			LocalBroadcastManager.getInstance(this).registerReceiver(
					broadcastReciever, new IntentFilter(BROADCAST_PLAYSTATE));
			LocalBroadcastManager.getInstance(this).registerReceiver(
					broadcastReciever, new IntentFilter(BROADCAST_PLAYPOSITION));
			LocalBroadcastManager.getInstance(this).registerReceiver(
					broadcastReciever, new IntentFilter(BROADCAST_PLAYTIME));
			LocalBroadcastManager.getInstance(this).registerReceiver(
					broadcastReciever, new IntentFilter(BROADCAST_MUTE));
			LocalBroadcastManager.getInstance(this).registerReceiver(
					broadcastReciever, new IntentFilter(BROADCAST_VOLUME));
			LocalBroadcastManager.getInstance(this).registerReceiver(
					broadcastReciever, new IntentFilter(BROADCAST_EQ));
			LocalBroadcastManager.getInstance(this).registerReceiver(
					broadcastReciever, new IntentFilter(BROADCAST_URI));
			LocalBroadcastManager.getInstance(this).registerReceiver(
					broadcastReciever, new IntentFilter(BROADCAST_META));
			LocalBroadcastManager.getInstance(this).registerReceiver(
					broadcastReciever, new IntentFilter(BROADCAST_BUFFER));
		} else {
			Log.e(LOG_TAG, "listener is null!!");
		}
	}

	/**
	 * Removes only the first receiver whose listener is identical to the argument, and an unknown
	 * listener is a no-op. Breaking right after remove(i) keeps the index loop valid.
	 */
	public void unregisterBroadcastListener(IAVChange listener) {
		for (int i = 0; i < _changeBroadcastRecieverList.size(); i++) {
			ChangeBroadcastReciever listener_ = _changeBroadcastRecieverList
					.get(i);
			if (listener_.changeListener() == listener) {
				LocalBroadcastManager.getInstance(this).unregisterReceiver(
						listener_);
				_changeBroadcastRecieverList.remove(i);
				break;
			}
		}
	}

	/**
	 * Also removes ServiceHandler's receiver, so the watchdog stops getting events after this
	 * call.
	 */
	public void unregisterBroadcastListener() {
		for (ChangeBroadcastReciever b : _changeBroadcastRecieverList) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(b);
		}
		_changeBroadcastRecieverList.clear();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return _binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The factory and ServiceHandler must exist before the worker starts, because MSG_INIT
		// hands _broadCastFactory to the new VlcPlayer. Registering ServiceHandler here lets it
		// observe every state the player broadcasts.
		_broadCastFactory = new ChangeBroadcastFactory();
		_serviceHandler = new ServiceHandler();
		registerBroadcastListener(_serviceHandler);

		HandlerThread workThread = new HandlerThread("VlcPlayServiceWork",
				Process.THREAD_PRIORITY_BACKGROUND);
		workThread.start();
		// getLooper() blocks until the started thread has prepared its looper, so the handler
		// below always gets a live looper.
		_workLooper = workThread.getLooper();
		_workHandler = new WorkHandler(_workLooper);
		_workHandler.sendEmptyMessage(MSG_INIT);
		Log.i(LOG_TAG, "VlcPlayService onCreate");
	}

	@Override
	public void onDestroy() {
		// Listeners are removed first so that teardown events reach no one. MSG_UNINIT is queued
		// behind any pending commands, and the join waits at most clearTimeout ms. An interrupt
		// cuts the wait short and is ignored.
		unregisterBroadcastListener();
		stopRecordVLC();
		_workHandler.sendEmptyMessage(MSG_UNINIT);
		try {
			_workLooper.getThread().join(_clearTimeout);
		} catch (InterruptedException e) {
		}
		super.onDestroy();
		Log.i(LOG_TAG, "VlcPlayService onDestroy");
	}

	public void play(String uri) {
		play(uri, null);
	}

	@Override
	public void play(String uri, List<String> options) {
		// Drops any MSG_PLAY that has not run yet, so quick repeated calls start only the latest
		// URI.
		_workHandler.removeMessages(MSG_PLAY);
		boolean err = false;
		if (uri == null || uri.isEmpty()) {
			Log.e(LOG_TAG,"play mrl is null or empty!");
			err=true;
		}
		// A null or empty URI never reaches the worker. Instead the watchdog is stopped, one stop
		// is queued in place of any pending one, and Error is broadcast directly.
		if(err){
			_serviceHandler.removeMessages(MSG_VLC_CHECK);
			_serviceHandler.sendEmptyMessage(MSG_VLC_CHECK_STOP);
			_workHandler.removeMessages(MSG_STOP);
			_workHandler.sendEmptyMessage(MSG_STOP);
			_broadCastFactory.onPlayStateChange(PlayState.Error);
			return;
		}
		
		if (isMultiVlcMode()) {
			// 此模式下每次play都复位VlcPlayer，重新创建工作线程
			_workHandler.sendEmptyMessage(MSG_UNINIT);
			try {
				_workLooper.getThread().join(_clearTimeout);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			HandlerThread workThread = new HandlerThread("VlcPlayServiceWork",
					Process.THREAD_PRIORITY_BACKGROUND);
			workThread.start();
			_workLooper = workThread.getLooper();
			_workHandler = new WorkHandler(_workLooper);
			_workHandler.sendEmptyMessage(MSG_INIT);

		}
		// Packs the URI and then the options into one String[] for MSG_PLAY. A null options list
		// sends the URI alone.
		Message msg = _workHandler.obtainMessage(MSG_PLAY);
		ArrayList<String> data = new ArrayList<String>();
		data.add(uri);
		if (options != null) {
			data.addAll(options);
		}
		msg.obj = data.toArray(new String[data.size()]);
		_workHandler.sendMessage(msg);
		_serviceHandler.removeMessages(MSG_VLC_CHECK);
		// Arms the watchdog and stamps the start time. If no progress arrives within roughly one
		// to two vlcTimeout periods, Error is broadcast.
		_serviceHandler.sendEmptyMessage(MSG_VLC_CHECK_START);
	}

	@Override
	public void pause() {
		// The remove-then-send pattern used by these setters collapses repeated calls made before
		// the worker runs into a single message.
		_workHandler.removeMessages(MSG_PAUSE);
		_workHandler.sendEmptyMessage(MSG_PAUSE);
	}

	@Override
	public void resume() {
		_workHandler.removeMessages(MSG_RESUME);
		_workHandler.sendEmptyMessage(MSG_RESUME);
	}

	@Override
	public void stop() {
		// Pending MSG_STOP messages are not removed here. The watchdog is disarmed so that a
		// stopped player is not reported as stalled.
		_workHandler.sendEmptyMessage(MSG_STOP);
		_serviceHandler.removeMessages(MSG_VLC_CHECK);
		_serviceHandler.sendEmptyMessage(MSG_VLC_CHECK_STOP);
	}

	@Override
	public void setPlayTime(long playTime) {
		_workHandler.removeMessages(MSG_SET_PLAY_TIME);
		Message msg = _workHandler.obtainMessage(MSG_SET_PLAY_TIME);
		msg.arg1 = (int) playTime;
		_workHandler.sendMessage(msg);
	}

	@Override
	public void setPlayPosition(float position) {
		_workHandler.removeMessages(MSG_SET_PLAY_POSITION);
		Message msg = _workHandler.obtainMessage(MSG_SET_PLAY_POSITION);
		// Scales and truncates the position, so 0.5 becomes arg1 50 and WorkHandler reads it back
		// as 0.5.
		msg.arg1 = (int) (position * 100f);
		_workHandler.sendMessage(msg);
	}

	@Override
	public void setVolume(int vol) {
		_workHandler.removeMessages(MSG_SET_VOLUME);
		Message msg = _workHandler.obtainMessage(MSG_SET_VOLUME);
		msg.arg1 = vol;
		_workHandler.sendMessage(msg);
	}

	@Override
	public void setMute(boolean mute) {
		_workHandler.removeMessages(MSG_SET_MUTE);
		Message msg = _workHandler.obtainMessage(MSG_SET_MUTE);
		msg.arg1 = mute ? 1 : 0;
		_workHandler.sendMessage(msg);
	}

	@Override
	public void setEq(float[] eqParams) {

		_workHandler.removeMessages(MSG_SET_EQ);
		Message msg = _workHandler.obtainMessage(MSG_SET_EQ);
		msg.obj = eqParams;
		_workHandler.sendMessage(msg);
	}

	@Override
	public void updateMeta(Map<String, String> meta) {

		_workHandler.removeMessages(MSG_UPDATE_META);
		Message msg = _workHandler.obtainMessage(MSG_UPDATE_META);
		msg.obj = meta;
		_workHandler.sendMessage(msg);
	}

	/**
	 * 设置视频的具体显示位置
	 *
	 * @param sfView
	 *            (必传参数)
	 * */
	public void setVideoView(SurfaceView sfView) {
		_workHandler.removeMessages(MSG_SET_VDIEO_VIEW);
		Message msg = _workHandler.obtainMessage(MSG_SET_VDIEO_VIEW);
		msg.obj = sfView;
		_workHandler.sendMessage(msg);
	}

	/**
	 * 当Activity的视图发生改变时，核心库会重新布局，此方法可以监听到布局的改变事件，然后重设视频显示的位置
	 *
	 * @param onNewVideoLayoutListener
	 *            (必传参数)
	 * */
	public void attachViews(IVLCVout.OnNewVideoLayoutListener onNewVideoLayoutListener) {
		_workHandler.removeMessages(MSG_ATTACH_VIEW);
		Message msg = _workHandler.obtainMessage(MSG_ATTACH_VIEW);
		msg.obj = onNewVideoLayoutListener;
		_workHandler.sendMessage(msg);
	}
	public boolean isInternetConnect(String uri) {
		// Any URI without an http(s) scheme, such as rtsp, is replaced by a fixed http address.
		// For those URIs the result reflects general connectivity within connectCheckTimeout ms.
		if (!uri.startsWith("http://") && !uri.startsWith("https://")) {
			uri = "http://www.baidu.com";
		}
		return CommonUtil.isUrlConnect(uri, connectCheckTimeout());
	}

	// 判定是否为网络串流地址 不包括本地局域网的串流地址
	public boolean isInternetMrl(String uri) {
		if (uri == null) {
			return false;
		}
		if (uri.startsWith("file://")) {
			return false;
		}
		String[] urlComponent = uri.toLowerCase().split("://");
		if (urlComponent.length > 1 && (

		urlComponent[1].startsWith("localhost")

		|| urlComponent[1].startsWith("127.")

		|| urlComponent[1].startsWith("192.168.")

		|| urlComponent[1].matches("172\\.(1[6-9]|2[0-9]|3[01])\\..*")

		|| urlComponent[1].startsWith("10.")

		|| urlComponent[1].startsWith("239."))) {
			return false;
		}
		return uri.startsWith("http://") || uri.startsWith("rtsp://")
				|| uri.startsWith("mms://") || uri.startsWith("mmsh://")
				|| uri.startsWith("ftp://") || uri.startsWith("https://");
	}

	public boolean isLocalFileUri(String uri) {
		if (uri == null) {
			return false;
		}
		return uri.startsWith("file://");
	}
	
	 /**
	  * A second player, separate from the worker's VlcPlayer, used only for the outgoing audio
	  * stream. createRecordVLC does nothing while one already exists.
	  */
	 private MediaPlayer mMediaRecordAudio;
	 public void createRecordVLC(){
		 if (mMediaRecordAudio == null) {
			 	
			 	mMediaRecordAudio = new MediaPlayer(VLCInstance.get());
				 
	           CameraActivity3.AudioInputCallbackDebug audioInputCallbackDebug = new CameraActivity3.AudioInputCallbackDebug();
	           // The Media is built from a CameraActivity3 callback object. When
	           // curHost.getIsLan() is 1, its sout option serves the audio over RTSP on port 8554.
	           // Otherwise it sends RTP to a fixed remote destination on remotePort, or on 13000
	           // when remotePort is not positive.
	           Media audioClient = new Media(VLCInstance.get(),audioInputCallbackDebug);
	 			if (CameraActivity3.curHost.getIsLan() == 1) {
	 				audioClient
	 						.addOption(":sout=#transcode{vcodec=none,acodec=s16l,ab=128,channels=1,samplerate=8000}:rtp{sdp=rtsp://:8554/audio}");
	 			}else {
	 				if (CameraActivity3.remotePort > 0) {
	 					audioClient
	 	 						.addOption(":sout=#rtp{dst=cloud.host.example,ttl=255,port-audio="+CameraActivity3.remotePort+"}");
					}else {
						audioClient
	 						.addOption(":sout=#rtp{dst=cloud.host.example,ttl=255,port-audio=13000}");
					}
	 			}
	 			
	 			audioClient.addOption(":sout-rtp-caching=300");
	 			audioClient.addOption(":rtsp-tcp");
	 			audioClient.addOption(":demux=wav");
	 			audioClient.setEventListener(mMediaListener);
	 			mMediaRecordAudio.setMedia(audioClient);
	 			mMediaRecordAudio.play();
	 			// The local Media reference is released once play() has been called. stopRecordVLC
	 			// later fetches the media back from the player with getMedia() and releases it
	 			// again.
	 			audioClient.release();
        }
    }
	public void stopRecordVLC() {
		// The media is taken from the player before the player is released, then its listener is
		// detached and it is released. When no audio player exists, the method does nothing, which
		// lets onDestroy call it unconditionally.
		Media mRecordMedia = null;
		if (mMediaRecordAudio != null) {
			mRecordMedia = mMediaRecordAudio.getMedia();
			if (mMediaRecordAudio != null) {
				 mMediaRecordAudio.stop();
	             mMediaRecordAudio.release();
	             mMediaRecordAudio = null;
			}
		}
		if (mRecordMedia != null) {
			 mRecordMedia.setEventListener(null);
			 mRecordMedia.release();
		}
	}
	/**
	 * Attached to the audio Media in createRecordVLC and detached in stopRecordVLC before that
	 * media is released.
	 */
	private final Media.EventListener mMediaListener = new Media.EventListener() {
        @Override
        public void onEvent(Media.Event event) {
            switch (event.type) {
                case Media.Event.ParsedChanged:
                   
                    break;
                case Media.Event.MetaChanged:
                    
                    break;
                case Media.Event.SubItemAdded:

                    break;
            }
        }
    };
}
