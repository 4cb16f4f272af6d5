// Stand-in for iFlytek speech (com.iflytek.speech.WakeuperListener): the callbacks of voice wake-up (a binder interface).
package com.iflytek.speech;

import android.os.IInterface;
import android.os.RemoteException;

public interface WakeuperListener extends IInterface {
	void onBeginOfSpeech() throws RemoteException;

	void onEndOfSpeech() throws RemoteException;

	void onError(int errorCode) throws RemoteException;

	void onResult(WakeuperResult result) throws RemoteException;

	void onVolumeChanged(int volume) throws RemoteException;
}
