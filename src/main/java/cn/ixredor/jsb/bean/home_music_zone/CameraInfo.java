/*
 * Carries the two lists shown in the home page camera section, hosts found on the local network
 * and cloud camera entries, and tags itself with HOME_TYPE_CAMERA so callers can tell it from
 * other items.
 */
package cn.ixredor.jsb.bean.home_music_zone;

import cn.ixredor.jsb.network.SearchHostInfo;

import com.videogo.openapi.bean.EZCameraInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面可视门铃相关信息描述
 */
public class CameraInfo implements HomeInfoTypeI {
    public List<SearchHostInfo> cameras = new ArrayList<>();//发现的局域网设备
    public List<EZCameraInfo> monitors = new ArrayList<>();//发现的萤石云设备
    @Override
    public int getHomeType() {
        return HomeTypeCommon.HOME_TYPE_CAMERA;
    }
}
