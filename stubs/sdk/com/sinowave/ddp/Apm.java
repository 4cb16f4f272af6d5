// Stand-in for sinowave ddp (com.sinowave.ddp.Apm): the WebRTC audio processing (echo control, noise suppression, voice detection) is native and not here; it keeps the settings only.
package com.sinowave.ddp;

public class Apm {
	/** Routing modes of the mobile echo controller, from quiet earpiece to loud speakerphone. */
	public enum AECM_RoutingMode {
		QuietEarpieceOrHeadset, Earpiece, LoudEarpiece, Speakerphone, LoudSpeakerphone
	}

	/** Noise suppression levels. */
	public enum NS_Level {
		Low, Moderate, High, VeryHigh
	}

	private final boolean[] mFeatures;
	private boolean mAecm;
	private AECM_RoutingMode mAecmMode = AECM_RoutingMode.Speakerphone;
	private boolean mNs;
	private NS_Level mNsLevel = NS_Level.Moderate;
	private boolean mVad;
	private boolean mClosed;

	/** Seven switches of optional engine features. */
	public Apm(boolean f1, boolean f2, boolean f3, boolean f4, boolean f5, boolean f6, boolean f7) {
		mFeatures = new boolean[]{f1, f2, f3, f4, f5, f6, f7};
	}

	public void AECM(boolean enable) {
		mAecm = enable;
	}

	public void AECMSetSuppressionLevel(AECM_RoutingMode mode) {
		mAecmMode = mode;
	}

	public void NS(boolean enable) {
		mNs = enable;
	}

	public void NSSetLevel(NS_Level level) {
		mNsLevel = level;
	}

	public void VAD(boolean enable) {
		mVad = enable;
	}

	public void close() {
		mClosed = true;
	}
}
