package cn.ixredor.remotecontrol.dlna.dlna.device;

import android.util.Log;

import cn.ixredor.remotecontrol.PlayMusicActivity;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.registry.DefaultRegistryListener;
import org.teleal.cling.registry.Registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 搜索局域网内的 DMR(MediaRenderer) 投屏设备. 通过 WireUpnpService 的 UPnP 服务(与 ActionController
 * 同一个)搜索; 服务还没有连上时不搜索.
 */
public class DmrDeviceManager {
	private static final String DMR_TYPE = "MediaRenderer";

	/** 当前选中的投屏设备, 各播放界面共用 */
	public static DmrDevice curDmrDevice;
	/** 各播放界面共用的投屏设备列表 */
	private static final List<DmrDevice> dmrDevicesList = new CopyOnWriteArrayList<DmrDevice>();

	public static List<DmrDevice> getDmrDevicesList() {
		return dmrDevicesList;
	}

	/** 搜到的设备; 回调来自 UPnP 的线程 */
	private final List<DmrDevice> devices = new CopyOnWriteArrayList<DmrDevice>();
	private OnSearchDmrDeviceListener listener;

	private final DefaultRegistryListener registryListener = new DefaultRegistryListener() {
		@Override
		public void remoteDeviceAdded(Registry registry, RemoteDevice device) {
			if (!DMR_TYPE.equals(device.getType().getType())) {
				return;
			}
			DmrDevice dmrDevice = new DmrDevice(device);
			if (devices.contains(dmrDevice)) {
				return;
			}
			devices.add(dmrDevice);
			if (listener != null) {
				listener.onDeviceAdd(dmrDevice);
			}
		}

		@Override
		public void remoteDeviceRemoved(Registry registry, RemoteDevice device) {
			if (!DMR_TYPE.equals(device.getType().getType())) {
				return;
			}
			DmrDevice dmrDevice = new DmrDevice(device);
			// 通知的是搜到时交出的那个对象, 调用者可以按对象比较
			for (DmrDevice known : devices) {
				if (known.equals(dmrDevice)) {
					dmrDevice = known;
				}
			}
			devices.remove(dmrDevice);
			if (listener != null) {
				listener.onDeviceRemove(dmrDevice);
			}
		}
	};

	public interface OnSearchDmrDeviceListener {
		void onDeviceAdd(DmrDevice device);

		void onDeviceRemove(DmrDevice device);
	}

	/** 开始搜索; 搜到或失去设备时通知 listener */
	public void searchDmrDevices(OnSearchDmrDeviceListener listener) {
		this.listener = listener;
		AndroidUpnpService upnpService = PlayMusicActivity.upnpService;
		if (upnpService == null) {
			Log.i("Dlna", "searchDmrDevices: upnp service not connected");
			return;
		}
		upnpService.getRegistry().removeListener(registryListener);
		upnpService.getRegistry().addListener(registryListener);
		upnpService.getControlPoint().search();
	}

	/** 清空已搜到的设备 */
	public void removeAllDevices() {
		devices.clear();
	}
}
