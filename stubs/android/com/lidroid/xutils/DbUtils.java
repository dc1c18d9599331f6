// Stand-in for xUtils 2's DB part (com.lidroid.xutils.DbUtils, not served by a package registry): a small ORM over
// android.database.sqlite with only the members the app calls. An entity's table is its @Table name; every field that is
// neither static nor @Transient is a column of the same name; the @Id field (or a field named "id") is the key, and an
// int/long key is AUTOINCREMENT.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
	private static final Map<String, DbUtils> daoMap = new HashMap<String, DbUtils>();

	private final SQLiteDatabase database;
	private final Set<Class<?>> createdTables = new HashSet<Class<?>>();

	private DbUtils(SQLiteDatabase database) {
		this.database = database;
	}

	public static synchronized DbUtils create(Context context, String dbName) {
		Context appContext = context.getApplicationContext();
		String path = appContext.getDatabasePath(dbName).getPath();
		DbUtils dao = daoMap.get(path);
		if (dao == null || !dao.database.isOpen()) {
			dao = new DbUtils(appContext.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
			daoMap.put(path, dao);
		}
		return dao;
	}

	public synchronized void createTableIfNotExist(Class<?> entityType) throws DbException {
		if (createdTables.contains(entityType)) {
			return;
		}
		Field idField = idField(entityType);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(entityType)).append(" (");
		boolean first = true;
		for (Field field : columnFields(entityType)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append(columnName(field)).append(' ').append(sqlType(field.getType()));
			if (field.equals(idField)) {
				sql.append(isAutoIncrement(field) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
			}
		}
		execNonQuery(new SqlInfo(sql.append(')').toString()));
		createdTables.add(entityType);
	}

	/** Inserts the entity; an auto-increment key is assigned by SQLite and set back on the entity. */
	public void save(Object entity) throws DbException {
		Class<?> entityType = entity.getClass();
		createTableIfNotExist(entityType);
		Field idField = idField(entityType);
		ContentValues values = new ContentValues();
		try {
			for (Field field : columnFields(entityType)) {
				if (field.equals(idField) && isAutoIncrement(field)) {
					continue;
				}
				putValue(values, columnName(field), field.get(entity));
			}
			long rowId = database.insertOrThrow(tableName(entityType), null, values);
			// Sets the assigned key back on the entity, unlike xUtils 2's save, which leaves that
			// to saveBindingId.
			if (idField != null && isAutoIncrement(idField)) {
				if (idField.getType() == long.class || idField.getType() == Long.class) {
					idField.set(entity, rowId);
				} else {
					idField.set(entity, (int) rowId);
				}
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Rows matching the where clause (with ? placeholders for the args; null = all rows), in key order. */
	public <T> List<T> findAll(Class<T> entityType, String whereClause, Object... bindArgs) throws DbException {
		createTableIfNotExist(entityType);
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(tableName(entityType));
		if (whereClause != null) {
			sql.append(" WHERE ").append(whereClause);
		}
		Field idField = idField(entityType);
		// Always ordered by key here, while xUtils adds no order unless asked, which leaves
		// SQLite's row order unspecified.
		if (idField != null) {
			sql.append(" ORDER BY ").append(columnName(idField));
		}
		List<T> result = new ArrayList<T>();
		Cursor cursor = execQuery(new SqlInfo(sql.toString(), bindArgs));
		try {
			List<Field> fields = columnFields(entityType);
			while (cursor.moveToNext()) {
				T entity = entityType.newInstance();
				for (Field field : fields) {
					int index = cursor.getColumnIndex(columnName(field));
					if (index >= 0 && !cursor.isNull(index)) {
						field.set(entity, readValue(cursor, index, field.getType()));
					}
				}
				result.add(entity);
			}
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			cursor.close();
		}
		return result;
	}

	public void execNonQuery(SqlInfo sqlInfo) throws DbException {
		try {
			database.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** The caller closes the returned cursor. */
	public Cursor execQuery(SqlInfo sqlInfo) throws DbException {
		try {
			return database.rawQuery(sqlInfo.getSql(), sqlInfo.getBindArgsAsStrArray());
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private static String tableName(Class<?> entityType) {
		Table table = entityType.getAnnotation(Table.class);
		return table != null && table.name().length() > 0 ? table.name() : entityType.getName().replace('.', '_');
	}

	/**
	 * Fields of types other than text, integers, booleans and floating point are skipped here,
	 * while xUtils also stores types such as Date and byte[] through its column converters.
	 */
	private static List<Field> columnFields(Class<?> entityType) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> type = entityType; type != null && type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
						|| field.isAnnotationPresent(Transient.class) || sqlType(field.getType()) == null) {
					continue;
				}
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static Field idField(Class<?> entityType) {
		Field named = null;
		for (Field field : columnFields(entityType)) {
			if (field.isAnnotationPresent(Id.class)) {
				return field;
			}
			if (named == null && (field.getName().equals("id") || field.getName().equals("_id"))) {
				named = field;
			}
		}
		return named;
	}

	private static String columnName(Field field) {
		Id id = field.getAnnotation(Id.class);
		return id != null && id.column().length() > 0 ? id.column() : field.getName();
	}

	private static boolean isAutoIncrement(Field field) {
		Class<?> type = field.getType();
		return type == int.class || type == Integer.class || type == long.class || type == Long.class;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class || type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
			return "REAL";
		}
		return null;
	}

	private static void putValue(ContentValues values, String column, Object value) {
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof Boolean) {
			values.put(column, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Number && !(value instanceof Float || value instanceof Double)) {
			values.put(column, ((Number) value).longValue());
		} else if (value instanceof Number) {
			values.put(column, ((Number) value).doubleValue());
		} else {
			values.put(column, value.toString());
		}
	}

	private static Object readValue(Cursor cursor, int index, Class<?> type) {
		if (type == String.class) {
			return cursor.getString(index);
		} else if (type == int.class || type == Integer.class) {
			return cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			return cursor.getLong(index);
		} else if (type == short.class || type == Short.class) {
			return cursor.getShort(index);
		} else if (type == boolean.class || type == Boolean.class) {
			return cursor.getInt(index) != 0;
		} else if (type == float.class || type == Float.class) {
			return cursor.getFloat(index);
		}
		return cursor.getDouble(index);
	}
}
