// Working replacement for xUtils 2's DbUtils: opens an SQLite file and reads rows into objects, columns to fields by name.
package com.lidroid.xutils;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

public class DbUtils {

	private final SQLiteDatabase database;

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	/** Opens (or creates) the database file dbName in dbDir. */
	public static DbUtils create(Context context, String dbDir, String dbName) {
		File dir = new File(dbDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new DbUtils(SQLiteDatabase.openOrCreateDatabase(new File(dir, dbName), null));
	}

	/** The selected rows as objects of the selector's class; columns without a field are skipped. */
	@SuppressWarnings("unchecked")
	public <T> List<T> findAll(Selector selector) throws DbException {
		Class<T> type = (Class<T>) selector.getEntityType();
		List<T> result = new ArrayList<T>();
		Cursor cursor = null;
		try {
			cursor = database.rawQuery(selector.toSql(), selector.getArgs());
			Field[] fields = new Field[cursor.getColumnCount()];
			for (int i = 0; i < fields.length; i++) {
				fields[i] = findField(type, cursor.getColumnName(i));
			}
			Constructor<T> constructor = type.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (cursor.moveToNext()) {
				T entity = constructor.newInstance();
				for (int i = 0; i < fields.length; i++) {
					if (fields[i] != null && !cursor.isNull(i)) {
						setField(entity, fields[i], cursor, i);
					}
				}
				result.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/** The field of that name (exact first, then ignoring case) in the class or its superclasses. */
	private static Field findField(Class<?> type, String column) {
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equals(column)) {
					return f;
				}
			}
		}
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getName().equalsIgnoreCase(column)) {
					return f;
				}
			}
		}
		return null;
	}

	private static void setField(Object entity, Field f, Cursor cursor, int i) throws IllegalAccessException {
		f.setAccessible(true);
		Class<?> t = f.getType();
		if (t == String.class) {
			f.set(entity, cursor.getString(i));
		} else if (t == int.class || t == Integer.class) {
			f.set(entity, cursor.getInt(i));
		} else if (t == long.class || t == Long.class) {
			f.set(entity, cursor.getLong(i));
		} else if (t == double.class || t == Double.class) {
			f.set(entity, cursor.getDouble(i));
		} else if (t == float.class || t == Float.class) {
			f.set(entity, cursor.getFloat(i));
		} else if (t == boolean.class || t == Boolean.class) {
			f.set(entity, cursor.getInt(i) != 0);
		}
	}
}
