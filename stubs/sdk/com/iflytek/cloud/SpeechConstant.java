// Stand-in for iFlytek MSC (com.iflytek.cloud.SpeechConstant): the parameter names given to setParameter.
package com.iflytek.cloud;

public class SpeechConstant {
	/** setParameter(PARAMS, null) clears every parameter set before. */
	public static final String PARAMS = "params";
	public static final String ENGINE_TYPE = "engine_type";
	public static final String RESULT_TYPE = "result_type";
	public static final String LANGUAGE = "language";
	public static final String ACCENT = "accent";
	/** ms of silence before speech starts after which listening ends with an error */
	public static final String VAD_BOS = "vad_bos";
	/** ms of silence after speech that end it */
	public static final String VAD_EOS = "vad_eos";
	/** "1": results with punctuation, "0": without */
	public static final String ASR_PTT = "asr_ptt";
}
