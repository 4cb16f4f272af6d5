package cn.ixredor.remotecontrol.dlna.util;

/**
 * Event codes run from 33 to 39 in sequence. Any new code must not reuse one of these values.
 */
public interface IConstants {
    /*Currently playing*/
    int EVENT_PLAYING = 33;
    /*Paused the broadcast*/
    int EVENT_PAUSED_PLAYBACK = 34;
    /*Has stopped broadcasting state*/
    int EVENT_STOPPED = 35;
    /*Attempt to change the playback state*/
    int EVENT_TRANSITIONING = 36;
    /*No media*/
    int EVENT_NO_MEDIA_PRESENT = 37;
    /*Registered IEventCallback callback*/
    int EVENT_CUSTOM = 38;
    /*Pass error code callback*/
    int EVENT_ERR = 39;
}
