/*
 * Builds a fixed, parameterless message from three constant two-character parts and records its
 * byte length alongside the text.
 */
package cn.ixredor.jsb.network;

import java.io.UnsupportedEncodingException;

public class IxredorSerchHostMachineMsg {

    public static final String ENCODING = "ISO-8859-1";
    private static final String CHECKSUM = "ce";
    private static final String COMMAND = "ce";
    // 地址
    private static final String ADDRESS = "00";

    public static IxredorProtocolData encode() {
        StringBuffer stringBuffer = new StringBuffer("");

        // 命令
        stringBuffer.append(COMMAND);

        // 地址
        stringBuffer.append(ADDRESS);
        // 校验和
        stringBuffer.append(CHECKSUM);


        IxredorProtocolData command = new IxredorProtocolData();
        command.setData(stringBuffer.toString());
        try {
            // The concatenation gives six characters, each one byte in ISO-8859-1, so len is 6;
            // the catch does not fire because every Java platform must support that charset.
            command.setLen(stringBuffer.toString().getBytes(ENCODING).length);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return command;
    }

}
