/*
 * Holds the search-host command. The address constructor builds a field-less "CE" request sent to
 * "00". The no-argument constructor from getTranMode sets Command to "EF" and a receive layout of
 * fifteen two-character fields. Two static helpers convert between byte arrays and hex strings.
 */
package cn.ixredor.jsb.mode;

import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.network.RecvInfo;

import java.math.BigInteger;
import java.util.ArrayList;

public class SearchHostModel extends BaseTranMode{
    private final static String TAG = "SearchHostModel";

    private static final String recvfields[] = {
            "Len","Type","Model","Iphone_id","Name_id","Name_len","Name","No_id","No_len","No","No_collectId","Collect_len","Collect_value","End_id","Checksum"

    };

    public SearchHostModel(String address) {
        this.staff=4;
        // The address argument is not used here; the target is set to "00".
        this.tranMessage=new BaseTranData("CE","00",null);
    }


    public SearchHostModel(){
        staff=4;
        this.tranMessage=null;
        initRecvMsgField();
        Command="EF";

    }
    private void initRecvMsgField(){
        this.recvfieldlist=new ArrayList<ExpansionField>();
        int size=recvfields.length;
        for(int i=0;i<size;i++){
            recvfieldlist.add(new ExpansionField(recvfields[i], 2));
        }
    }



    public static String getHexString(byte[] b) throws Exception {
        String result = "";
        for (int i = 0; i < b.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair: byte
            // 5 gives 261, "105", "05"; byte -1 masks to 255, gives 511, "1ff", "ff".
            result +=Integer.toString( ( b[i] & 0xff ) + 0x100, 16).substring( 1 );
        }
        return result;
    }
    public static byte[] getByteArray(String s){
        // BigInteger drops leading zeros and may add a sign byte: "0001" yields {0x01} and "ff"
        // yields {0x00, 0xFF}; an empty or non-hex string throws NumberFormatException.
        return new BigInteger(s,16).toByteArray();
    }



    private void parseMsg(RecvInfo recvInfo){

    }

    @Override
    public void recvMessage(String msg) {

    }

    @Override
    public void recvMessage(byte[] data) {
        this.message=StringUtils.toHexString1(data);
        recvMessage(this.message);
    }
    public static BaseTranMode getTranMode(){
        return new SearchHostModel();
    }

    @Override
    public void recvMessage(RecvInfo recvInfo) {
        parseMsg(recvInfo);
    }
}
