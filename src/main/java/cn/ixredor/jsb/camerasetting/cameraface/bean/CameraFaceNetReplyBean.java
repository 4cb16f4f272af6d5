package cn.ixredor.jsb.camerasetting.cameraface.bean;

import java.util.List;

/**
 * 云端对门铃人脸命令（ring.faceList / ring.addFace / ring.delFace）的回复，由 Gson 解析。
 * arg 的类型随命令不同，人脸列表的回复是 FaceListBean。
 */
public class CameraFaceNetReplyBean<T> {

    private String from;
    private String to;
    private String call;
    private T arg;

    public T getArg() {
        return arg;
    }

    /** ring.faceList 回复的 arg：门铃的 uuid 和它存的人脸 */
    public static class FaceListBean {
        private String deviceUuid;
        private List<CameraFaceBean> faceList;

        public String getDeviceUuid() {
            return deviceUuid;
        }

        public List<CameraFaceBean> getFaceList() {
            return faceList;
        }
    }

    /** 一张人脸：id、名字和备注 */
    public static class CameraFaceBean {
        private String faceId;
        private String name;
        private String info;

        public String getFaceId() {
            return faceId;
        }

        public String getName() {
            return name;
        }

        public String getInfo() {
            return info;
        }
    }
}
