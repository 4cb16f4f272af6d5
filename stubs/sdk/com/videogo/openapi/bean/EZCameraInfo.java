// Stand-in for the Ezviz SDK (com.videogo.openapi.bean.EZCameraInfo): a camera of the Ezviz cloud (none are found here).
package com.videogo.openapi.bean;

public class EZCameraInfo {
}
