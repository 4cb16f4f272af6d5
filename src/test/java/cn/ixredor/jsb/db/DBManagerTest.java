package cn.ixredor.jsb.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The face database (face.db, table face_list) through DBManager: a row goes in with its values,
 * and deleting by id removes that row only once.
 */
@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

	private final DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication());

	@After
	public void tearDown() {
		DBManager.closeDB();
	}

	@Test
	public void faceRowIsStoredAndDeletedById() {
		DBManager.setDb(helper);
		byte[] feature = {1, 2, 3, 4};
		assertTrue(DBManager.insertData(feature, 30, 1, 0.5f, -1.5f, 2f, 1, "2024-01-01 10:00:00"));

		int id;
		try (Cursor c = helper.getReadableDatabase().rawQuery("SELECT id, faceFeatureData, age, yaw, time FROM face_list", null)) {
			assertEquals(1, c.getCount());
			c.moveToFirst();
			id = c.getInt(0);
			assertArrayEquals(feature, c.getBlob(1));
			assertEquals(30, c.getInt(2));
			assertEquals(-1.5f, c.getFloat(3), 0f);
			assertEquals("2024-01-01 10:00:00", c.getString(4));
		}

		assertTrue(DBManager.deleteWithId(id));
		assertFalse(DBManager.deleteWithId(id));
	}
}
