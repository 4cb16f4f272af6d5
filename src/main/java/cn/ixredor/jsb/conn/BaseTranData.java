/*
 * Builds a hex-string frame when the object is constructed. The command and address hex are
 * joined, then each expansion field is zero-padded or trimmed to its declared width, then a
 * two-digit XOR checksum is appended. CheckSum reads packMessage as built so far and caches its
 * bytes in result, so it has to run after the fields are appended and before its own digits are
 * added.
 */
package cn.ixredor.jsb.conn;

import java.util.List;

public class BaseTranData {

    private String ip;
    private int port;
    private String packMessage = "";
    private String command;
    private String address;
    private List<ExpansionField> fields;

    private byte[] result;

    @SuppressWarnings("unused")
    private static final String TAG = "BaseTranData";

    public BaseTranData(String command, String address, List<ExpansionField> fields) {
        super();
        this.command = command;
        this.address = address;
        this.fields = fields;
        setCommand(command);
        packMessage = "";
        // Must come last: createPakcage reads command, address and fields, and packMessage was
        // reset to empty just above, so the frame is built from nothing.
        createPakcage();
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    /**
     * 创建报文包：命令 + 地址 + 各字段 + 校验值
     */
    private void createPakcage() {
        packMessage += command + address;
        if (fields != null) {
            if (fields.size() > 0) {
                int size = fields.size();
                for (int i = 0; i < size; i++) {
                    ExpansionField field = fields.get(i);
                    int length = field.getLength();
                    String value = field.getValue();
                    // Each field takes exactly its declared width, e.g. length 4 with value "1A"
                    // appends "001A".
                    packMessage += checkField(length, value);
                }
            }
        }
        // The checksum is computed from packMessage before this append, so it never covers its own
        // two digits.
        packMessage += checkField(2, CheckSum());
    }

    /**
     * 检查字段：不足指定长度时前补0，超过时截取末尾指定长度
     *
     * @param checkField 指定长度
     * @param value      字段值
     * @return 处理后的字段
     */
    private String checkField(int checkField, String value) {
        String tmp = "";
        int length = value.length();

		/* 处理小于指定长度的值 */
        if (length <= checkField) { // 循环添加数值0
            for (int j = 0; j < (checkField - length); j++) {
                tmp += "0";
            }
            tmp += value;
        } else if (length > checkField) {
            // Keeps the rightmost characters: width 2 with "ABC" gives "BC". A value of exactly
            // the width goes through the padding branch with zero iterations and is returned
            // unchanged.
            tmp = value.substring(length - checkField);
        }
        return tmp;
    }

    /**
     * 16进制转字节数组
     *
     * @param s 16进制字符串
     * @return 字节数组
     */
    public byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        // Each pair of hex digits becomes one byte; with an odd length the final digit is dropped,
        // since the array holds only len / 2 bytes.
        for (int i = 0; i < len; i += 2) {
            if (i + 1 < len) {
                data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character
                        .digit(s.charAt(i + 1), 16));
            }
        }
        return data;
    }

    /**
     * 校验值
     *
     * @return 2位大写16进制校验值
     */
    private String CheckSum() {
        int xor = 0;
        /** 将16进制字符串转成Byte数组 */
        result = hexStringToByteArray(packMessage);
        int length = result.length;
        // The command match ignores case, so "cf" takes the same branch as "CF". This branch reads
        // result[0], so it needs at least one full byte in the frame.
        if ("CF".equalsIgnoreCase(command) || "EF".equalsIgnoreCase(command)
                || "CE".equalsIgnoreCase(command) || "EE".equalsIgnoreCase(command)) {
            // Seeding with the first byte makes the XOR cover every byte; e.g. bytes 12 34 give
            // 26.
            xor = result[0];
			/*
			 * CF EF CE EE命令，所有位异或
			 */
            for (int i = 1; i < length; i++) {
                int resultInt = result[i];
                xor = resultInt ^ xor;
            }
        } else {
			/*
			 * 非CF EF CE EE命令，除了第一位外，所有位异或
			 */
            for (int i = 1; i < length; i++) {
                int resultInt = result[i];
                xor = resultInt ^ xor;
            }
        }

		/* 将byte转换成2位的16进制字符串 */
        String checkSum = String.format("%02x", xor & 0xFF);
        checkSum = checkSum.toUpperCase();

        return checkSum;
    }

    public String getPackMessage() {
        return packMessage;
    }

    public void setPackMessage(String packMessage) {
        this.packMessage = packMessage;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public List<ExpansionField> getFields() {
        return fields;
    }

    public void setFields(List<ExpansionField> fields) {
        this.fields = fields;
    }

}
