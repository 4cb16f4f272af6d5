/*
 * Integer codes that HomeInfoTypeI implementers return to tell camera, music and other items
 * apart.
 */
package cn.ixredor.jsb.bean.home_music_zone;

/**
 * HomeType类型
 */
public class HomeTypeCommon {
    public static int HOME_TYPE_CAMERA = 1;
    public static int HOME_TYPE_MUSIC = 2;
    public static int HOME_TYPE_OTHER = 3;
}
