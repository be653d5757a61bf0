/*
 * Checks the DAO layer on a database copied from the app's sqlite.db asset before each test, after
 * which DButil.db is set to null. One test makes a round trip of insert, get, update, a partial
 * rawQuery, a raw count and delete on areas, and another reads a column back under a differently
 * named field. A third finds every DAO class in the source tree by reflection, inserts one filled
 * row through each and reads it back. The tests reach the database only through the DAOs and
 * DButil.sqLiteDatabase().
 */
package com.zenlenix.lk.ahibernate.dao.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.os.Environment;

import com.rensatix.smarthome.dao.AreaDao;
import com.rensatix.smarthome.dao.UpnpDao;
import com.rensatix.smarthome.entity.Area;
import com.rensatix.smarthome.entity.Upnp;
import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.util.DButil;

import net.sqlcipher.Cursor;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseDaoImplTest {

	@Before
	public void copyAssetDb() throws Exception {
		InputStream in = RuntimeEnvironment.getApplication().getAssets().open("sqlite.db");
		FileUtils.copyInputStreamToFile(in, new File(Environment.getExternalStorageDirectory(), "sqlite.db"));
		DButil.db = null;
	}

	@Test
	public void roundTripPartialSelectAndCount() {
		AreaDao dao = new AreaDao();
		Area area = new Area();
		area.setName("客厅");
		area.setIsDefinedImg(1);
		int id = (int) dao.insert(area);
		assertTrue(id > 0);
		Area got = dao.get(id);
		assertEquals("客厅", got.getName());
		got.setName("卧室");
		dao.update(got);
		assertEquals("卧室", dao.get(id).getName());
		assertEquals(1, dao.get(id).getIsDefinedImg());

		List<Area> partial = dao.rawQuery("select id,name from area", null);
		assertEquals("卧室", partial.get(0).getName());
		// Only id and name were selected, so the unselected isDefinedImg field keeps int's default
		// 0 even though the row stores 1.
		assertEquals(0, partial.get(0).getIsDefinedImg());

		Cursor cursor = DButil.sqLiteDatabase().rawQuery("select count(*) as countSize from area", null);
		cursor.moveToNext();
		// One area was inserted and then updated, not added twice, so this count of 1 also needs
		// the copied asset's area table to start empty; count(*) is read as text.
		assertEquals("1", cursor.getString(cursor.getColumnIndex("countSize")));
		cursor.close();

		dao.delete(id);
		// After delete, get gives null rather than throwing.
		assertNull(dao.get(id));
	}

	@Test
	public void columnMappedUnderAnotherFieldName() {
		UpnpDao dao = new UpnpDao();
		Upnp upnp = new Upnp();
		upnp.setUpnpState("1");
		int id = (int) dao.insert(upnp);
		assertEquals("1", dao.get(id).getUpnpState());
	}

	/** Every DAO's entity, with a value in each column, is accepted by the asset's schema and read back. */
	@Test
	public void assetSchemaAcceptsEveryEntity() throws Exception {
		// Each .java file in the dao source folder under the basedir property is loaded as the
		// class of the same name in com.rensatix.smarthome.dao.
		for (File f : new File(System.getProperty("basedir"), "src/main/java/com/rensatix/smarthome/dao").listFiles()) {
			String name = f.getName().replace(".java", "");
			BaseDaoImpl<Object> dao = (BaseDaoImpl<Object>) Class.forName("com.rensatix.smarthome.dao." + name)
					.getDeclaredConstructor().newInstance();
			// The entity class is the first type argument of the DAO's direct generic superclass,
			// so every DAO there must extend a parameterized class directly; a raw superclass
			// would make this cast throw ClassCastException.
			Class<?> entity = (Class<?>) ((java.lang.reflect.ParameterizedType) dao.getClass()
					.getGenericSuperclass()).getActualTypeArguments()[0];
			Object row = entity.getDeclaredConstructor().newInstance();
			for (Field field : entity.getDeclaredFields()) {
				// id is skipped so that insert assigns it; fields without @Column stay at their
				// defaults.
				if (field.isAnnotationPresent(Column.class) && !field.getName().equals("id")) {
					field.setAccessible(true);
					// int fields get 7 and every other column field the String "7", so a column of
					// another type (long, Integer and so on) would make set throw
					// IllegalArgumentException.
					field.set(row, field.getType() == int.class ? 7 : "7");
				}
			}
			int id = (int) dao.insert(row);
			// The DAO's class name is the message, naming the one whose row could not be read
			// back.
			assertNotNull(name, dao.get(id));
		}
	}
}
