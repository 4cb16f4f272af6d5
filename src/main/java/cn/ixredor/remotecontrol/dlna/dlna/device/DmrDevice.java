/*
 * Wraps a Cling Device as a renderer entry for lists and playback control. Each control method is
 * synchronized on this wrapper and delegates to the wrapper's own ActionController, passing either
 * this object or the raw device. Identity rests on the friendly name and UDN: equals and hashCode
 * combine both, and compareTo orders by UDN with a name fallback. getIp extracts the host from the
 * device identity's string form.
 */
package cn.ixredor.remotecontrol.dlna.dlna.device;

import android.os.Handler;
import android.text.TextUtils;

import cn.ixredor.jsb.common.GroupAdapter;
import cn.ixredor.remotecontrol.dlna.dlna.dmc.ActionController;
import cn.ixredor.remotecontrol.dlna.dlna.dmc.ControllerListener;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UDAServiceType;

public class DmrDevice implements Comparable<DmrDevice> {
	/**
	 * One controller per wrapper, created in the constructor and exposed by getActionController.
	 */
	private ActionController ac;
	/**
	 * Cached once at construction, so equals and hashCode keep using the name read then.
	 */
	private String friendlyName = "";
    private Device<?, ?, ?> device;
    private GroupAdapter.DeviceItemButtonClicker onItemButtonClicker;
	
	/**
	 * Protected, so only this package or subclasses can create wrappers.
	 */
	protected DmrDevice(Device<?, ?, ?> device) {
		this.device = device;
		ac = new ActionController();
        friendlyName = device.getDetails().getFriendlyName();
	}

    /**
     * 设置静音
     * @param desiredMute true静音，false非静音
     * @param callback
     */
    public synchronized void setMute(boolean desiredMute, ControllerListener callback) {
    	ac.setMute(this, desiredMute, callback);
    }
    
    public synchronized void getMute(ControllerListener callback) {
    	ac.getMute(this, callback);
    }

    public synchronized void setVolume(long volume, ControllerListener callback) {
    	ac.setVolume(this, volume, callback);
    }
    
    public synchronized void getVolume(ControllerListener callback) {
    	ac.getVolume(this, callback);
    }

    public synchronized void play(String currentURI, ControllerListener callback) {
    	ac.play(device, currentURI, callback);
    }
    
    public synchronized void stop(ControllerListener callback) {
    	ac.stop(device, callback);
    }
    
    public synchronized void pause(ControllerListener callback) {
    	ac.pause(this, callback);
    }
    
    public synchronized void resume(ControllerListener callback) {
    	ac.resume(this, callback);
    }
    
    public synchronized Boolean goon(String uri, ControllerListener callback) {
    	return ac.goon(this, uri, callback);
    }
    
    public synchronized void seek(long target, ControllerListener callback) {
    	ac.seek(this, target, callback);
    }
    
    public synchronized void getTransportStatus(ControllerListener callback) {
    	ac.getTransportStatus(this, callback);
    }

    /**
     * Passes the raw device and the handler that will receive the subscription's EVENT_* messages.
     */
    public synchronized void initSubscriptCallback(Handler handler) {
		ac.initSubscriptCallback(this.device, handler);
	}
    
    public synchronized void endSubscriptCallback() {
    	ac.endSubscriptCallback();
    }
    
    public synchronized void getMediaInfo(ControllerListener callback) {
    	ac.getMediaInfo(this, callback);
    }
    
    public synchronized void execProgress(ActionController.ProgressListener callback) {
    	ac.execProgress(this.device, callback);
    }
    
    public synchronized void getProgress(ControllerListener callback) {
    	ac.getProgress(this.device, callback);
    }
    
	public ActionController getActionController() {
		return ac;
	}
	
	public String getName() {
		return friendlyName;
	}
	
	public String getType() {
		return device.getType().toString();
	}
	
	public Service<?, ?> findService(UDAServiceType udaServiceType) {
		return device.findService(udaServiceType);
	}
	
	public String getUdn() {
		return device.getIdentity().getUdn().toString();
	}

	public String getIp() {
		String http = "http://";
		int firstIndex = device.getIdentity().toString().indexOf(http)+http.length();
		String remain = device.getIdentity().toString().substring(firstIndex);
		String ip = remain.substring(0, remain.indexOf("/"));

		int secondIndex = ip.indexOf(":");
		String finalIp = secondIndex < 0 ? ip : ip.substring(0, secondIndex);

		return finalIp;
	}
	public void setOnItemButtonClick(GroupAdapter.DeviceItemButtonClicker onItemButtonClicker){
		this.onItemButtonClicker = onItemButtonClicker;
	}
	@Override
	public String toString() {
		return getName();
	}

	public enum PlayState {
		PLAYING,	// 播放
		LOADING,	// 加载
		STOPPED,	// 停止
		PAUSED,		// 暂停
		FALSE
	}

	@Override
	public int compareTo(DmrDevice another) {
		// A null argument sorts before this one.
		if(another==null) {
			return 1;
		}
		// When this UDN is blank, a non-blank other UDN gives -1 and an equal name gives 0.
		// Otherwise the method falls through to the last line.
		if(TextUtils.isEmpty(this.getUdn())) {
			if(!TextUtils.isEmpty(another.getUdn())) 
				return -1;
			if(this.getName().equals(another.getName()))
				return 0;
		}
		
		// A blank other UDN gives 1; two non-blank UDNs compare as strings.
		return TextUtils.isEmpty(another.getUdn()) ? 1 : this.getUdn().compareTo(another.getUdn());
	}
	
	@Override
	public boolean equals(Object otherObj) {
		 if (otherObj == this) {
	            return true;
	        }
	        if (otherObj == null) {
	            return false;
	        }
	        if (!(otherObj instanceof DmrDevice)) {
	            return false;
	        }
	        DmrDevice otherBean = (DmrDevice) otherObj;
	        // Both the friendly name and the UDN must match, which keeps equals consistent with
	        // hashCode.
	        return (this.friendlyName.equals(otherBean.friendlyName) && this.getUdn().equals(otherBean.getUdn()));
	}

	@Override
	public int hashCode() {
		// Combines the same two fields with the 17/37 multiplier pattern.
		return (17 * 37 + friendlyName.hashCode()) * 37 + this.getUdn().hashCode();
	}

	/**
	 * Callbacks for play state, playback position in current and total units, and volume changes.
	 */
	public interface OnDeviceStateChangeListener {
        void onPlayStateChanged(PlayState state);
        void onPositionChanged(long currentPosition, long totalPosition);
        void onVolumeChanged(int newVolume);
    }
}
