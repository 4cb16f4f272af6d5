/*
 * An Activity subclass with no behaviour of its own.
 */
package cn.ixredor.remotecontrol;

import android.app.Activity;

public class CameraActivity  extends Activity  {

}
