/*
 * Holds the audio device base, 0x2900, that IRKeyValue's lookups compare against.
 */
package cn.ixredor.jsb.common;

public class IRKeyValue2 {

    public static final int AudioValue = 0x2900;


}
