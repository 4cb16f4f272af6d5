/*
 * Holds a single constant equal to IRKeyValue.AUDIOValue, 0x2900.
 */
package cn.ixredor.remotecontrol.common;

public class IRKeyValue2 {

	public static final int AudioValue = 0x2900;

}
