package cn.ixredor.jsb.bean;

/**
 * 套餐信息里的一段说明文字（购买须知、详细介绍）
 */
public class PackageOtherInfo {
    public String title;
    public String content;
}
