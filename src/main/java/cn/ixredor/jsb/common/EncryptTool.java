package cn.ixredor.jsb.common;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 解密服务器的回复。密钥放在一个文件里（先在 assets 里找，再当作文件路径），
 * 文件的前 8 个字节是 DES 密钥；回复是 Base64 编码的 DES/ECB/PKCS5Padding 密文。
 */
public class EncryptTool {

    private static final String TAG = "EncryptTool";

    /** 从密钥文件读出 DES 密钥；读不到时为 null */
    public static SecretKey getDESKeyFromFile(Context context, String path) {
        byte[] keyBytes = null;
        try {
            keyBytes = readAll(context.getAssets().open(path));
        } catch (IOException e) {
            try {
                keyBytes = readAll(new FileInputStream(path));
            } catch (IOException e1) {
                Log.e(TAG, "no key file: " + path);
            }
        }
        if (keyBytes == null) {
            return null;
        }
        try {
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            return SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
        } catch (Exception e) {
            Log.e(TAG, "bad key file: " + e);
            return null;
        }
    }

    /** 解密 Base64 的密文，得到 UTF-8 文字；不能解密时为 null */
    public static String DESDecrypt(String data, SecretKey key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] plain = cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT));
            return new String(plain, "UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "decrypt failed: " + e);
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
