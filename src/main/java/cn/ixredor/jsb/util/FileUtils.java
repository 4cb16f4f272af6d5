/*
 * Static helpers that read and write whole files and turn image files into Base64 text.
 * readFileData and writeFileData move a file's bytes to or from memory in one call. The two Base64
 * methods read a file the same way, and the second also crops the image so its width is a multiple
 * of 4, then recompresses it as JPEG before encoding. Checked I/O errors are printed and
 * swallowed, so callers get an empty string or null instead of an exception.
 */
package cn.ixredor.jsb.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
    //读取文件内容
    public static String readFileData(String filePath) {
        // Returned unchanged when opening or reading fails, so callers see an empty string rather
        // than null.
        String result = "";

        try {
            FileInputStream fileInputStream = new FileInputStream(filePath);

            // The buffer is sized from available() and filled by a single read; new String decodes
            // it with the platform default charset.
            int length = fileInputStream.available();

            byte[] buffer = new byte[length];

            fileInputStream.read(buffer);

            result = new String(buffer);

            fileInputStream.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    //写文件内容
    public static void writeFileData(byte[] bytes, String path) {
        try {
            // Creates or truncates the file at path; the parent directory must already exist.
            FileOutputStream outputStream = new FileOutputStream(path);

            outputStream.write(bytes);

            outputStream.flush();

            outputStream.close();


        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    //匹配图片地址，变成base64`
    public static String fileToBase64(File file) {
        FileInputStream inputStream=null;
        String base64=null;
        byte[] buffer = null;
        int length;
        try {
            inputStream = new FileInputStream(file);
            int len =inputStream.available();
            buffer = new byte[len];
            length = inputStream.read(buffer);
            // Base64.DEFAULT wraps output lines, so the result contains newline characters.
            base64 = Base64.encodeToString(buffer, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }
    //匹配图片地址，变成base64`
    //accord  jpg to width divide evenly by 4
    public static String fileToBase64_width_divisible_by_4(File file) {
        FileInputStream inputStream=null;
        String base64=null;
        byte[] buffer = null;
        int length;
        try {
            inputStream = new FileInputStream(file);
            int len =inputStream.available();
            buffer = new byte[len];
            length = inputStream.read(buffer);
            Bitmap  mBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                /*能够被4整除的初始宽度*/
            if(mBitmap.getWidth()%4 != 0){
                // Finds the smallest i in 1..3 that makes (width - i) divisible by 4, which equals
                // width % 4. For width 1023: i = 1 gives 1022, i = 2 gives 1021 and i = 3 gives
                // 1020, so 3 columns are dropped.
                int ajustWidth = 1;
                for(int i = 1;i<4;i++){
                    ajustWidth =  i;
                    if((mBitmap.getWidth() - ajustWidth)%4 == 0){
                        break;
                    }
                }
                // The crop starts at x = ajustWidth, so columns come off the left side and the
                // full height is kept.
                int w = mBitmap.getWidth();
                int h = mBitmap.getHeight();
                //裁剪图片 压缩图片质量
                Bitmap smallBitmap = Bitmap.createBitmap(mBitmap,ajustWidth,0,w-ajustWidth,h);
                //启用图片压缩质量
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                //图片初始压缩质量为100
                int options = 100;
                smallBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

                // Quality steps down 100, 90, 80 and so on until the JPEG is at most 1.2 times the
                // original file length; for a 100,000-byte file the limit is 120,000 bytes.
                while (baos.toByteArray().length > ( length*1.2 )) {  //当图片大小超过原文件大小的1.2倍
                    baos.reset();//重置baos即清空baos
                    options -= 10;//每次都减少10调整压缩质量
                    smallBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
                }  //ok 转换完成
                // buffer is replaced by the recompressed bytes, and a copy is also written to a
                // fixed path on external storage.
                buffer = baos.toByteArray();
                ////调试信息输出用
                FileUtils.writeFileData(buffer,"/mnt/sdcard/1.jpg");///可删除
                //内存回收
                smallBitmap.recycle();

                // length has to match the new buffer, because the final encode reads exactly
                // length bytes from it.
                length = buffer.length; //调整质量生成新bitmap后使用新的数据长度
                mBitmap.recycle();
            }



            base64 = Base64.encodeToString(buffer, 0, length, Base64.DEFAULT);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return base64;
    }

}
