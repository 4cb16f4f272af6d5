// Stand-in for the Ezviz demo's com.videogo.EzvizApplication: only its access to the EZOpenSDK.
package com.videogo;

import com.videogo.openapi.EZOpenSDK;

public class EzvizApplication {
	public static EZOpenSDK getOpenSDK() {
		return EZOpenSDK.getInstance();
	}
}
