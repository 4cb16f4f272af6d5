/*
 * Item for the home page other section holding an image resource id, a title and a file name fixed
 * at construction, plus a URL; it reports HOME_TYPE_OTHER and has no setters.
 */
package cn.ixredor.jsb.bean.home_music_zone;

/**
 * 其他区域信息
 */
public class OtherZoneInfo implements HomeInfoTypeI {
    private int imgRes;
    private String title;
    /**
     * Every instance gets the same URL, since the constructor takes none.
     */
    private String url = "https://mp.weixin.qq.com/s/ZIPP6cjjR_6LPSA5JgnBaA";
    private String file;

    public OtherZoneInfo(int imgRes,String title,String file) {
        this.imgRes = imgRes;
        this.title = title;
        this.file = file;
    }

    @Override
    public int getHomeType() {
        return HomeTypeCommon.HOME_TYPE_OTHER;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public String getTitle() {
        return title;
    }
}
