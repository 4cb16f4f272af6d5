package cn.ixredor.jsb.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** Server replies are Base64 DES text decrypted with the key read from the key file. */
@RunWith(RobolectricTestRunner.class)
public class EncryptToolTest {

    @Test
    public void decryptsWithTheKeyFile() throws Exception {
        byte[] keyBytes = "k3y-8byt".getBytes(StandardCharsets.US_ASCII);
        File keyFile = File.createTempFile("des", ".key");
        try (FileOutputStream out = new FileOutputStream(keyFile)) {
            out.write(keyBytes);
        }
        SecretKey serverKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, serverKey);
        String reply = Base64.encodeToString(cipher.doFinal("{\"root\":[\"歌手\"]}".getBytes(StandardCharsets.UTF_8)), Base64.DEFAULT);

        SecretKey key = EncryptTool.getDESKeyFromFile(RuntimeEnvironment.getApplication(), keyFile.getPath());
        assertEquals("{\"root\":[\"歌手\"]}", EncryptTool.DESDecrypt(reply, key));
        assertNull(EncryptTool.DESDecrypt("not des", key));
        assertNull(EncryptTool.getDESKeyFromFile(RuntimeEnvironment.getApplication(), "/no/such.key"));
    }
}
