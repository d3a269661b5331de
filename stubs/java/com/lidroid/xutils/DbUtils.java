// Stand-in for xUtils' DbUtils (outside library, not served by a registry): entities as SQLite rows, one table
// per class, one TEXT column per field; the key is the field "id" or "_id", else the first field.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
	private static DbUtils instance;
	private final SQLiteDatabase db;

	private DbUtils(Context context) {
		db = context.getApplicationContext().openOrCreateDatabase("xUtils.db", Context.MODE_PRIVATE, null);
	}

	public static synchronized DbUtils create(Context context) {
		if (instance == null || !instance.db.isOpen()) {
			instance = new DbUtils(context);
		}
		return instance;
	}

	/** The database opened by create(), or null before any. */
	public static synchronized DbUtils opened() {
		return instance;
	}

	public DbUtils configAllowTransaction(boolean allow) {
		return this;
	}

	public DbUtils configDebug(boolean debug) {
		return this;
	}

	public synchronized void saveOrUpdate(Object entity) throws Exception {
		List<Field> fields = fields(entity.getClass());
		createTable(entity.getClass(), fields);
		ContentValues values = new ContentValues();
		for (Field f : fields) {
			Object v = f.get(entity);
			values.put(f.getName(), v == null ? null : String.valueOf(v));
		}
		db.insertWithOnConflict(entity.getClass().getSimpleName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	/** One row of a table as column values, or null when there is none. */
	public synchronized Map<String, String> findRow(String table, String column, String value) {
		Cursor c;
		try {
			c = db.query('"' + table + '"', null, '"' + column + "\"=?", new String[] { value }, null, null, null);
		} catch (Exception noTable) {
			return null;
		}
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			Map<String, String> row = new HashMap<String, String>();
			for (int i = 0; i < c.getColumnCount(); i++) {
				row.put(c.getColumnName(i), c.getString(i));
			}
			return row;
		} finally {
			c.close();
		}
	}

	private void createTable(Class<?> type, List<Field> fields) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + type.getSimpleName() + "\" (");
		Field key = key(fields);
		for (int i = 0; i < fields.size(); i++) {
			sql.append(i > 0 ? ", " : "").append('"').append(fields.get(i).getName()).append("\" TEXT")
					.append(fields.get(i) == key ? " PRIMARY KEY" : "");
		}
		db.execSQL(sql.append(')').toString());
	}

	private static Field key(List<Field> fields) {
		for (Field f : fields) {
			if (f.getName().equals("id") || f.getName().equals("_id")) {
				return f;
			}
		}
		return fields.get(0);
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> list = new ArrayList<Field>();
		for (Field f : type.getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers()) && !f.isSynthetic()) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}
}
