/*
 * Generic DAO contract for one entity type T over an SQLCipher SQLiteDatabase: typed finds,
 * inserts, updates and deletes by int id, plus raw SQL that returns entities or string maps.
 */
package com.zenlenix.lk.ahibernate.dao;

import java.util.List;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public interface BaseDao<T> {

	void execSql(String sql, Object[] bindArgs);
	List<Map<String, String>> query2MapList(String sql, String[] args);
	List<T> find();
	List<T> find(String [] columns, String selection, String[] selectionArgs,
			 String groupBy, String having, String orderBy, String limit);
	List<T>  rawQuery(String sql, String[] selectionArgs);

	
	boolean isExist(String selection, String[] selectionArgs);

	long insert(T t);

	void delete(int id);

	/**
	 * 删除根据id
	 * @param ids
	 */
	void delete(Integer... ids);
	/**
	 * 更新数据
	 */
	void update(T t);
	T get(int id);

	/**
	 * Exposes the underlying handle for work outside these methods.
	 */
	SQLiteDatabase getDatabase();


}
