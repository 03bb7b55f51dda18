// Replacement for the afinal library (not served by any registry): FinalDb, a small ORM on Android's SQLiteDatabase
// (one table per entity class, named by @Table or the class name; integer primary key "id"; one column per bean field).
package net.tsz.afinal;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.annotation.sqlite.Table;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * create keeps one instance per database name and reopens it when the application context differs
 * or the database was closed. Each entity class gets its table on first use, through CREATE TABLE
 * IF NOT EXISTS. The table has an autoincrement id and one column per non-static, non-transient
 * String, primitive, Number or Boolean field whose getter and setter match its name, ignoring
 * case. Int, long, short and boolean types become INTEGER columns; all others, float and double
 * included, become TEXT. save writes booleans as 1 or 0, integer types as longs and other values
 * as text. findAllByWhere builds each row through the no-arg constructor and skips NULL columns.
 * Where clauses go into the SQL as given. A version upgrade drops every non-system table, and
 * onCreate makes none.
 */
public class FinalDb {

	/** The API's upgrade callback; the app passes none, so a new version drops every table. */
	public interface DbUpdateListener {
	}

	private static final String TAG = "FinalDb";
	private static final Map<String, FinalDb> instances = new HashMap<String, FinalDb>();

	private final Context appContext;
	private final SQLiteDatabase db;
	private final boolean debug;
	private final Set<String> checkedTables = new HashSet<String>();

	private FinalDb(Context appContext, String dbName, boolean debug, int version) {
		this.appContext = appContext;
		this.debug = debug;
		this.db = new Helper(appContext, dbName, version).getWritableDatabase();
	}

	public static synchronized FinalDb create(Context context, String dbName, boolean isDebug, int dbVersion,
			DbUpdateListener dbUpdateListener) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		FinalDb fd = instances.get(dbName);
		if (fd == null || fd.appContext != app || !fd.db.isOpen()) {
			if (fd != null && fd.db.isOpen()) {
				fd.db.close();
			}
			fd = new FinalDb(app, dbName, isDebug, dbVersion);
			instances.put(dbName, fd);
		}
		return fd;
	}

	/** Inserts the entity as a new row; the id field is left to the database. */
	public void save(Object entity) {
		String table = checkTable(entity.getClass());
		ContentValues values = new ContentValues();
		for (Column c : columns(entity.getClass())) {
			Object v = c.get(entity);
			if (v == null) {
				values.putNull(c.name);
			} else if (v instanceof Boolean) {
				values.put(c.name, ((Boolean) v) ? 1 : 0);
			} else if (c.integer) {
				values.put(c.name, ((Number) v).longValue());
			} else {
				values.put(c.name, v.toString());
			}
		}
		log("INSERT INTO " + table + " " + values);
		db.insert(table, null, values);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		String table = checkTable(clazz);
		String sql = "SELECT * FROM " + table + " WHERE " + strWhere;
		log(sql);
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, null);
		try {
			List<Column> cols = columns(clazz);
			Field idField = idField(clazz);
			while (cursor.moveToNext()) {
				T entity = clazz.newInstance();
				if (idField != null) {
					idField.set(entity, cursor.getInt(cursor.getColumnIndex("id")));
				}
				for (Column c : cols) {
					int i = cursor.getColumnIndex(c.name);
					if (i >= 0 && !cursor.isNull(i)) {
						c.set(entity, cursor, i);
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			cursor.close();
		}
		return list;
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		String sql = "DELETE FROM " + checkTable(clazz) + " WHERE " + strWhere;
		log(sql);
		db.execSQL(sql);
	}

	private void log(String sql) {
		if (debug) {
			Log.d(TAG, sql);
		}
	}

	private static String tableName(Class<?> clazz) {
		Table t = clazz.getAnnotation(Table.class);
		return t != null && t.name().length() > 0 ? t.name() : clazz.getName().replace('.', '_');
	}

	private synchronized String checkTable(Class<?> clazz) {
		String table = tableName(clazz);
		if (!checkedTables.contains(table)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table
					+ "\" (\"id\" INTEGER PRIMARY KEY AUTOINCREMENT");
			for (Column c : columns(clazz)) {
				sql.append(", \"").append(c.name).append("\" ").append(c.integer ? "INTEGER" : "TEXT");
			}
			sql.append(")");
			log(sql.toString());
			db.execSQL(sql.toString());
			checkedTables.add(table);
		}
		return "\"" + table + "\"";
	}

	private static Field idField(Class<?> clazz) {
		try {
			Field f = clazz.getDeclaredField("id");
			f.setAccessible(true);
			return f;
		} catch (NoSuchFieldException e) {
			return null;
		}
	}

	/** The bean fields (other than id) that have both a getter and a setter. */
	private static List<Column> columns(Class<?> clazz) {
		List<Column> list = new ArrayList<Column>();
		for (Field f : clazz.getDeclaredFields()) {
			int mod = f.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.getName().equals("id")) {
				continue;
			}
			Class<?> t = f.getType();
			if (!(t == String.class || t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class)) {
				continue;
			}
			Method getter = null, setter = null;
			for (Method m : clazz.getMethods()) {
				String n = m.getName();
				if (m.getParameterTypes().length == 0 && (n.equalsIgnoreCase("get" + f.getName())
						|| n.equalsIgnoreCase("is" + f.getName()))) {
					getter = m;
				} else if (m.getParameterTypes().length == 1 && m.getParameterTypes()[0] == t
						&& n.equalsIgnoreCase("set" + f.getName())) {
					setter = m;
				}
			}
			if (getter != null && setter != null) {
				list.add(new Column(f.getName(), t, getter, setter));
			}
		}
		return list;
	}

	private static class Column {
		final String name;
		final Class<?> type;
		final Method getter, setter;
		final boolean integer;

		Column(String name, Class<?> type, Method getter, Method setter) {
			this.name = name;
			this.type = type;
			this.getter = getter;
			this.setter = setter;
			integer = type == int.class || type == Integer.class || type == long.class || type == Long.class
					|| type == short.class || type == Short.class || type == boolean.class || type == Boolean.class;
		}

		Object get(Object entity) {
			try {
				return getter.invoke(entity);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		void set(Object entity, Cursor c, int i) throws Exception {
			Object v;
			if (type == int.class || type == Integer.class) {
				v = c.getInt(i);
			} else if (type == long.class || type == Long.class) {
				v = c.getLong(i);
			} else if (type == short.class || type == Short.class) {
				v = c.getShort(i);
			} else if (type == boolean.class || type == Boolean.class) {
				v = c.getInt(i) != 0;
			} else if (type == float.class || type == Float.class) {
				v = c.getFloat(i);
			} else if (type == double.class || type == Double.class) {
				v = c.getDouble(i);
			} else {
				v = c.getString(i);
			}
			setter.invoke(entity, v);
		}
	}

	private static class Helper extends SQLiteOpenHelper {
		Helper(Context context, String name, int version) {
			super(context, name, null, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			List<String> tables = new ArrayList<String>();
			Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%'"
					+ " AND name <> 'android_metadata'", null);
			try {
				while (c.moveToNext()) {
					tables.add(c.getString(0));
				}
			} finally {
				c.close();
			}
			for (String t : tables) {
				db.execSQL("DROP TABLE IF EXISTS \"" + t.replace("\"", "\"\"") + "\"");
			}
		}
	}
}
