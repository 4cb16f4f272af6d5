/*
 * Renders text as a QR code bitmap. ZXing encodes the UTF-8 content into a bit matrix of exactly
 * widthPix by heightPix, and each bit becomes one pixel, black where the module is set and white
 * where it is clear. The pixel array is wrapped in an RGB_565 Bitmap, and the method returns null
 * if encoding throws WriterException.
 */
package cn.ixredor.jsb.bean;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zhangke.zlog.ZLog;

import java.util.HashMap;
import java.util.Map;

public class QrCodeUtil {

    public static Bitmap generateBitmap(String content,int widthPix,int heightPix){
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, String> hst = new HashMap<EncodeHintType, String>();
        hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
        ZLog.i("生成二维码"," " + content);
        try{
            BitMatrix m = writer.encode(content, BarcodeFormat.QR_CODE,widthPix, heightPix, hst);
            // Stored row-major at y * widthPix + x; with a width of 200, pixel (5, 2) lands at
            // index 405.
            int[] pixels = new int[widthPix * heightPix];
            for(int y=0;y<heightPix;y++){
                for(int x=0;x<widthPix;x++){
                    if(m.get(x, y)){
                        // The alpha of 0 has no effect because RGB_565 keeps no alpha channel, so
                        // set modules draw as black.
                        pixels[y * widthPix + x] = 0x00000000;
                    }else{
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            // A stride of widthPix maps one matrix row onto one bitmap row.
            return Bitmap.createBitmap(pixels, 0, widthPix, widthPix, heightPix, Bitmap.Config.RGB_565);
        }catch(WriterException e){
            e.printStackTrace();
        }
        return null;
    }
}
