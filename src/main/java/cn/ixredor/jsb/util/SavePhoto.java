/*
 * Saves a bitmap as a JPEG under the DCIM folder on external storage, named after the current
 * time, then registers the file with the system image gallery through MediaStore.
 */
package cn.ixredor.jsb.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SavePhoto {
    /**
     * The yyyyMMddHHmmss name has second resolution, so two saves within the same second share a
     * name and the later one deletes the earlier file first.
     */
    public static void saveBitmap(Bitmap bitmap, Context context) {

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String date = format.format(new Date());
        // One specific value of Build.BRAND gets the DCIM/Camera subfolder; every other brand
        // writes to DCIM itself.
        String p = null;
        String str = null;
        //判断是否为小米手机
        if (Build.BRAND.equals("Xiaomi")) { // 小米手机
            // 图片文件路径
            p = Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/" + date + ".JPEG";
            str = date + ".JPEG";

        } else {  // 华为，百度等手机
            Log.v("qwe", "002");
            // 图片文件路径
            p = Environment.getExternalStorageDirectory().getPath()+"/DCIM/"+ date + ".JPEG";
            str = date + ".JPEG";
        }

        File file = new File(p);
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality is fixed at 90, and the image is added to the gallery only when compress
            // reports success.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();
                // 保存图片后插入系统图库
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), str, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
