/*
 * Stores face measurements in the face_list table through one static DBHelper, which setDb must
 * install before any other method runs, since each of them dereferences it.
 */
package cn.ixredor.jsb.db;

import android.content.ContentValues;

public class DBManager {

    private static DBHelper db;

    public static void setDb(DBHelper db) {
        DBManager.db = db;
    }

    public static void closeDB(){
        db.closeDb();
    }

    public static boolean insertData(byte[] featureData, int age, int sex, float pitch, float yaw, float roll, int status, String time) {
        ContentValues values = new ContentValues();
        values.put("faceFeatureData", featureData);
        values.put("age", age);
        values.put("sex", sex);
        values.put("pitch", pitch);
        values.put("yaw", yaw);
        values.put("roll", roll);
        values.put("status", status);
        values.put("time", time);
        // A result above zero counts as success, and zero or negative gives false.
        long flag = db.insert("face_list", values);
        return flag > 0;
    }

    public static boolean deleteWithId(int id) {
        // Uses the same above-zero success rule as insertData.
        long flag = db.delete("face_list", id);
        return flag > 0;
    }
}
