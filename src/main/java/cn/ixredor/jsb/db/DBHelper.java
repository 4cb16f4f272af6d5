package cn.ixredor.jsb.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 人脸数据库：表 face_list 存人脸特征和识别时的姿态、状态、时间。
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "face.db";
    private static final int DB_VERSION = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS face_list ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "faceFeatureData BLOB, "
                + "age INTEGER, "
                + "sex INTEGER, "
                + "pitch REAL, "
                + "yaw REAL, "
                + "roll REAL, "
                + "status INTEGER, "
                + "time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS face_list");
        onCreate(db);
    }

    /** 插入一行，返回新行的 id，失败时为 -1 */
    public long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    /** 按 id 删除，返回删掉的行数 */
    public long delete(String table, int id) {
        return getWritableDatabase().delete(table, "id = ?", new String[]{String.valueOf(id)});
    }

    public void closeDb() {
        close();
    }
}
