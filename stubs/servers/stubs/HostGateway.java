// Stand-in for a smart-home gateway host (types 0E/0F/10/75): devices, groups and scenes, as the app's gateway screens ask for them.
package stubs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The JSON side (smart.*) as IxredorEngine.parseNewDeviceList / parseNewDevicesStatus read it:
 * smart.channelList -> {begin,total,nodeList:[{uniqueId,name,type,group,status,connect}]},
 * smart.open / smart.close / smart.control / smart.channelInfo -> {uniqueId,status,connect},
 * smart.setName -> {uniqueId,name}, smart.delDevice, smart.controlAll {type,group,action}.
 * Groups and scenes come from host.json "gateway".
 */
public final class HostGateway {

	private final StubHost h;
	final List<JSONObject> devices = new ArrayList<>();
	final List<JSONObject> groups = new ArrayList<>();
	final List<JSONObject> scenes = new ArrayList<>();

	HostGateway(StubHost host, JSONObject desc) {
		this.h = host;
		add(desc.optJSONArray("devices"), devices);
		add(desc.optJSONArray("groups"), groups);
		add(desc.optJSONArray("scenes"), scenes);
	}

	private static void add(JSONArray from, List<JSONObject> to) {
		if (from == null) {
			return;
		}
		for (int i = 0; i < from.length(); i++) {
			to.add(StubHost.copyOf(from.optJSONObject(i)));
		}
	}

	boolean handlesCall(String call) {
		return call.startsWith("smart.");
	}

	boolean handlesBinary(int cmd) {
		return false;
	}

	void handleBinary(byte[] p, StubHost.Peer from) {
	}

	void handleCall(String call, JSONObject a, JSONObject req, int addr, StubHost.Peer from) {
		JSONObject reply = new JSONObject();
		JSONObject arg;
		JSONObject dev = find(a.optString("uniqueId"));
		List<JSONObject> notes = new ArrayList<>();
		switch (call) {
			case "smart.channelList":
			case "smart.deviceList": {
				int begin = Math.max(0, a.optInt("begin"));
				int size = a.optInt("size", devices.size());
				JSONArray arr = new JSONArray();
				for (int i = begin; i < Math.min(devices.size(), begin + Math.max(size, 0)); i++) {
					arr.put(StubHost.copyOf(devices.get(i)));
				}
				arg = new JSONObject();
				StubHost.put(arg, "begin", begin);
				StubHost.put(arg, "total", devices.size());
				StubHost.put(arg, "nodeList", arr);
				break;
			}
			case "smart.open":
			case "smart.close":
			case "smart.control":
				if (dev == null) {
					error(reply, "no such device");
					arg = reply.optJSONObject("arg");
					break;
				}
				int status = "smart.open".equals(call) ? 1 : "smart.close".equals(call) ? 0 : a.optInt("action");
				StubHost.put(dev, "status", status);
				arg = state(dev);
				notes.add(note("smart.channelInfo", state(dev)));
				break;
			case "smart.channelInfo":
				if (dev == null) {
					error(reply, "no such device");
					arg = reply.optJSONObject("arg");
					break;
				}
				arg = state(dev);
				break;
			case "smart.setName":
				if (dev == null || a.optString("name").isEmpty()) {
					error(reply, "no such device");
					arg = reply.optJSONObject("arg");
					break;
				}
				StubHost.put(dev, "name", a.optString("name"));
				arg = new JSONObject();
				StubHost.put(arg, "uniqueId", dev.optString("uniqueId"));
				StubHost.put(arg, "name", dev.optString("name"));
				break;
			case "smart.delDevice":
				if (dev == null) {
					error(reply, "no such device");
					arg = reply.optJSONObject("arg");
					break;
				}
				devices.remove(dev);
				arg = new JSONObject();
				StubHost.put(arg, "uniqueId", dev.optString("uniqueId"));
				break;
			case "smart.controlAll": {
				int type = a.optInt("type", -1);
				int group = a.optInt("group", -1);
				int action = a.optInt("action");
				int n = 0;
				for (JSONObject d : devices) {
					if ((type < 0 || d.optInt("type") == type) && (group < 0 || d.optInt("group") == group)) {
						StubHost.put(d, "status", action);
						notes.add(note("smart.channelInfo", state(d)));
						n++;
					}
				}
				arg = new JSONObject();
				StubHost.put(arg, "count", n);
				StubHost.put(arg, "action", action);
				break;
			}
			default:
				error(reply, "unknown call " + call);
				arg = reply.optJSONObject("arg");
		}
		StubHost.put(reply, "ack", call);
		if (req.has("tag")) {
			StubHost.put(reply, "tag", req.opt("tag"));
		}
		StubHost.put(reply, "arg", arg);
		from.send(Frames.json(addr, reply.toString()));
		for (JSONObject n : notes) {
			h.broadcast(Frames.json(addr, n.toString()));
		}
	}

	private static void error(JSONObject reply, String msg) {
		StubHost.put(reply, "code", 1);
		JSONObject a = new JSONObject();
		StubHost.put(a, "errMsg", msg);
		StubHost.put(reply, "arg", a);
	}

	private static JSONObject note(String name, JSONObject arg) {
		JSONObject n = new JSONObject();
		StubHost.put(n, "notify", name);
		StubHost.put(n, "arg", arg);
		return n;
	}

	private static JSONObject state(JSONObject d) {
		JSONObject s = new JSONObject();
		StubHost.put(s, "uniqueId", d.optString("uniqueId"));
		StubHost.put(s, "status", d.optInt("status"));
		StubHost.put(s, "connect", d.optBoolean("connect", true));
		return s;
	}

	private JSONObject find(String uniqueId) {
		for (JSONObject d : devices) {
			if (d.optString("uniqueId").equalsIgnoreCase(uniqueId)) {
				return d;
			}
		}
		return null;
	}

	/** The status a device holds (1 on, 0 off, or a level). */
	public synchronized int getDeviceStatus(String uniqueId) {
		synchronized (h) {
			JSONObject d = find(uniqueId);
			return d == null ? -1 : d.optInt("status");
		}
	}

	public List<JSONObject> getDevices() {
		synchronized (h) {
			List<JSONObject> out = new ArrayList<>();
			for (JSONObject d : devices) {
				out.add(StubHost.copyOf(d));
			}
			return out;
		}
	}
}
