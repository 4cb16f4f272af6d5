// Stand-in for iFlytek MSC (com.iflytek.cloud.InitListener): told the result of creating a recognizer or synthesizer.
package com.iflytek.cloud;

public interface InitListener {
	/** code 0: ready; anything else is an error code. */
	void onInit(int code);
}
