// Stand-in for iFlytek MSC (com.iflytek.cloud.RequestListener): the callbacks of a data request to the speech service.
package com.iflytek.cloud;

import android.os.Bundle;

public interface RequestListener {
	void onEvent(int eventType, Bundle params);

	void onBufferReceived(byte[] buffer);

	void onCompleted(SpeechError error);
}
