/*
 * Static facade over one shared DBHelper that setDb must supply before any other call, since every
 * method uses it directly. insertData maps its arguments onto columns of the "face_list" table,
 * and deleteWithId removes a row by id. Each reports success only when the helper's returned value
 * is positive.
 */
package cn.ixredor.remotecontrol.db;

import android.content.ContentValues;

public class DBManager {
    private static DBHelper db;

    public static void setDb(DBHelper db) {
        DBManager.db = db;
    }

    public static void closeDB() {
        db.closeDb();
    }


    public static boolean insertData(byte[] fea, int age, int sex, float pitch, float yaw,  float roll, int status, String time){
        ContentValues values = new ContentValues();
        values.put("faceFeatureData", fea);
        values.put("age", age);
        values.put("sex", sex);
        values.put("pitch", pitch);
        values.put("yaw", yaw);
        values.put("roll", roll);
        values.put("status", status);
        values.put("time", time);
        return db.insert("face_list", values)  > 0;
    }

    public static boolean deleteWithId(int id){
        int result = db.delete("face_list", id);
        return  (result > 0) ? true : false;
    }

}
