/*
 * Generic reflection-based data access: a subclass fixes T, the constructor caches T's table name
 * and @Column fields once, and every query turns cursor rows into new T objects by matching column
 * names to those fields. Writes build SQL from the same cached field list and bind values as
 * parameters. Cursors are closed in finally blocks, and the static insertLock serialises inserts
 * so each reads its own last_insert_rowid.
 */
package com.zenlenix.lk.ahibernate.dao.impl;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sqlcipher.Cursor;
import net.sqlcipher.database.SQLiteDatabase;

import com.zenlenix.lk.ahibernate.annotation.Column;
import com.zenlenix.lk.ahibernate.annotation.Id;
import com.zenlenix.lk.ahibernate.annotation.Table;
import com.zenlenix.lk.ahibernate.dao.BaseDao;
import com.zenlenix.lk.ahibernate.util.DButil;

/**
 * 实体与表的映射: 表名取自 @Table, 列取自 @Column, 主键为 @Id.
 * 每次操作都经 DButil.sqLiteDatabase() 取库(库可被关闭后重开).
 */
public class BaseDaoImpl<T> implements BaseDao<T> {

	/**
	 * Static, so one lock covers every DAO subclass; insert holds it from execSQL until it has
	 * read last_insert_rowid, so another insert through this code cannot change that value in
	 * between.
	 */
	private static final Object insertLock = new Object();

	private final Class<T> clazz;
	private final String tableName;
	private final List<Field> columns = new ArrayList<Field>();
	private Field idField;

	@SuppressWarnings("unchecked")
	public BaseDaoImpl() {
		// Works only when a subclass names a concrete type, e.g. class MusicDao extends
		// BaseDaoImpl<Music>; a plain new BaseDaoImpl<Music>() has Object as superclass and the
		// cast throws.
		clazz = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
		tableName = clazz.getAnnotation(Table.class).name();
		for (Field field : clazz.getDeclaredFields()) {
			if (field.isAnnotationPresent(Column.class)) {
				field.setAccessible(true);
				columns.add(field);
				// update needs one field carrying both @Id and @Column; if several carry @Id, the
				// last one seen wins.
				if (field.isAnnotationPresent(Id.class))
					idField = field;
			}
		}
	}

	@Override
	public SQLiteDatabase getDatabase() {
		return DButil.sqLiteDatabase();
	}

	@Override
	public void execSql(String sql, Object[] bindArgs) {
		if (bindArgs == null)
			getDatabase().execSQL(sql);
		else
			getDatabase().execSQL(sql, bindArgs);
	}

	@Override
	public List<Map<String, String>> query2MapList(String sql, String[] args) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = getDatabase().rawQuery(sql, args);
		try {
			// Every value is read as a string, keyed by result column name; a duplicated name, as
			// from a join, keeps the last column's value.
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++)
					map.put(cursor.getColumnName(i), cursor.getString(i));
				list.add(map);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	@Override
	public List<T> find() {
		return rawQuery("select * from " + tableName, null);
	}

	@Override
	public List<T> find(String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		StringBuilder sql = new StringBuilder("select ");
		// The parameter columns shadows the field of that name; selecting a subset leaves the
		// other entity fields at their defaults.
		sql.append(columns == null ? "*" : String.join(",", columns));
		sql.append(" from ").append(tableName);
		// Only selectionArgs are bound; each clause string goes in verbatim. Example: selection
		// name=?, args {a}, orderBy id desc gives select * from music where name=? order by id
		// desc.
		if (selection != null)
			sql.append(" where ").append(selection);
		if (groupBy != null)
			sql.append(" group by ").append(groupBy);
		if (having != null)
			sql.append(" having ").append(having);
		if (orderBy != null)
			sql.append(" order by ").append(orderBy);
		if (limit != null)
			sql.append(" limit ").append(limit);
		return rawQuery(sql.toString(), selectionArgs);
	}

	@Override
	public List<T> rawQuery(String sql, String[] selectionArgs) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = getDatabase().rawQuery(sql, selectionArgs);
		try {
			while (cursor.moveToNext())
				list.add(toEntity(cursor));
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	private T toEntity(Cursor cursor) throws Exception {
		T t = clazz.newInstance();
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			Field field = findField(cursor.getColumnName(i));
			// Result columns with no matching @Column field, such as aliases or computed values,
			// are skipped, as are NULL values, so those fields keep 0 or null.
			if (field == null || cursor.isNull(i))
				continue;
			Class<?> type = field.getType();
			if (type == int.class || type == Integer.class)
				field.set(t, cursor.getInt(i));
			else if (type == long.class || type == Long.class)
				field.set(t, cursor.getLong(i));
			else if (type == float.class || type == Float.class)
				field.set(t, cursor.getFloat(i));
			else if (type == double.class || type == Double.class)
				field.set(t, cursor.getDouble(i));
			else
				field.set(t, cursor.getString(i));
		}
		return t;
	}

	private Field findField(String columnName) {
		// Linear scan per column of every row; case is ignored, so field insId matches a result
		// column insid.
		for (Field field : columns)
			if (field.getAnnotation(Column.class).name().equalsIgnoreCase(columnName))
				return field;
		return null;
	}

	@Override
	public boolean isExist(String selection, String[] selectionArgs) {
		// selection is required and pasted after where; one returned row is enough to count as
		// existing.
		Cursor cursor = getDatabase().rawQuery(
				"select 1 from " + tableName + " where " + selection, selectionArgs);
		try {
			return cursor.moveToNext();
		} finally {
			cursor.close();
		}
	}

	@Override
	public long insert(T t) {
		List<String> names = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		try {
			for (Field field : columns) {
				Object value = field.get(t);
				// An id holding null or 0 is left out so SQLite assigns the key, and the cast
				// assumes a numeric id. A Music with id 0 yields a statement naming only name and
				// path, with two ? marks.
				if (field == idField && (value == null || ((Number) value).longValue() == 0))
					continue;
				names.add(field.getAnnotation(Column.class).name());
				values.add(value);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < names.size(); i++)
			marks.append(i == 0 ? "?" : ",?");
		String sql = "insert into " + tableName + " (" + String.join(",", names)
				+ ") values (" + marks + ")";
		synchronized (insertLock) {
			getDatabase().execSQL(sql, values.toArray());
			// Read while the lock is still held and returned as the new key; the entity's id field
			// is left unchanged.
			Cursor cursor = getDatabase().rawQuery("select last_insert_rowid()", null);
			try {
				cursor.moveToNext();
				return cursor.getLong(0);
			} finally {
				cursor.close();
			}
		}
	}

	@Override
	public void delete(int id) {
		// Matches a column literally named id, not the @Id column's name; an id with no row
		// deletes nothing and raises no error.
		getDatabase().execSQL("delete from " + tableName + " where id=?", new Object[] { id });
	}

	@Override
	public void delete(Integer... ids) {
		// Each id runs its own statement with no surrounding transaction, so a failure midway
		// keeps the earlier deletes; a null element throws on intValue.
		for (Integer id : ids)
			delete(id.intValue());
	}

	@Override
	public void update(T t) {
		List<String> sets = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		try {
			for (Field field : columns) {
				if (field == idField)
					continue;
				// Every non-id column is written, nulls included, so an entity loaded with a
				// column subset overwrites the other columns with its defaults.
				sets.add(field.getAnnotation(Column.class).name() + "=?");
				values.add(field.get(t));
			}
			values.add(idField.get(t));
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		getDatabase().execSQL("update " + tableName + " set " + String.join(",", sets)
				+ " where " + idField.getAnnotation(Column.class).name() + "=?", values.toArray());
	}

	@Override
	public T get(int id) {
		List<T> list = rawQuery("select * from " + tableName + " where id=?",
				new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}
}
