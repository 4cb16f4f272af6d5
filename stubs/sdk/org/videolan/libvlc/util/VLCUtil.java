// Stand-in for libVLC's org.videolan.libvlc.util.VLCUtil: the machine check made before a LibVLC is built. This stand-in has no native library, so no CPU ABI can be wrong for it.
package org.videolan.libvlc.util;

import android.content.Context;

public class VLCUtil {
	private static String errorMsg = null;
	private static MachineSpecs machineSpecs = null;

	/** What is known of the machine (only the processor count here). */
	public static class MachineSpecs {
		public int processors;
	}

	/** Why hasCompatibleCPU said no (null while it hasn't). */
	public static String getErrorMsg() {
		return errorMsg;
	}

	/** True: there is no native library whose ABI could differ from this CPU. */
	public static boolean hasCompatibleCPU(Context context) {
		return true;
	}

	public static synchronized MachineSpecs getMachineSpecs() {
		if (machineSpecs == null) {
			machineSpecs = new MachineSpecs();
			machineSpecs.processors = Runtime.getRuntime().availableProcessors();
		}
		return machineSpecs;
	}
}
