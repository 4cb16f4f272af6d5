/*
 * Common type for home page items; each implementer returns one of the HomeTypeCommon codes.
 */
package cn.ixredor.jsb.bean.home_music_zone;

/**
 * 主页面传递数据接口
 */
public interface HomeInfoTypeI {
    int getHomeType();
}
