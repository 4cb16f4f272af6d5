// Stand-in for iFlytek MSC (com.iflytek.cloud.SpeechError): an error code with its description.
package com.iflytek.cloud;

public class SpeechError {
	/** No speech component (recognizer/synthesizer engine) is installed here. */
	static final int COMPONENT_NOT_INSTALLED = 21001;
	/** Listening ended because nobody spoke within vad_bos. */
	static final int NO_SPEECH = 10118;

	private final int mErrorCode;
	private final String mDescription;

	public SpeechError(int errorCode, String description) {
		mErrorCode = errorCode;
		mDescription = description;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	/** The description, with the code appended when withCode. */
	public String getPlainDescription(boolean withCode) {
		return withCode ? mDescription + "(错误码:" + mErrorCode + ")" : mDescription;
	}
}
