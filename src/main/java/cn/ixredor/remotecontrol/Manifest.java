/*
 * Keeps one custom permission name as a constant inside the nested permission class.
 */
package cn.ixredor.remotecontrol;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="cn.ixredor.remotecontrol.permission.JPUSH_MESSAGE";
    }
}
