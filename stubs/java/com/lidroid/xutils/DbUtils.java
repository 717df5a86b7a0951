// Replacement for xUtils 2 DbUtils, over android.database.sqlite: one table per entity class (its
// full name, dots replaced by '_'), a column per non-static field, "id" the INTEGER PRIMARY KEY
// (given by the database when 0 and written back on save); values always go as SQL parameters.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
	private static final Map<String, DbUtils> OPEN = new HashMap<>(); // by database path
	private final SQLiteDatabase db;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static DbUtils create(Context context) {
		return create(context, "xutils.db");
	}

	public static synchronized DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getPath();
		DbUtils u = OPEN.get(path);
		if (u == null || !u.db.isOpen())
			OPEN.put(path, u = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null)));
		return u;
	}

	public void save(Object entity) throws DbException {
		put(entity, false);
	}

	/** Inserts when id is 0, else replaces the row with that id. */
	public void saveOrUpdate(Object entity) throws DbException {
		put(entity, true);
	}

	public <T> List<T> findAll(Class<T> type) throws DbException {
		return query(type, null);
	}

	public <T> List<T> findAll(Selector selector) throws DbException {
		return query(selector.type, selector.where);
	}

	public void deleteById(Class<?> type, Object id) throws DbException {
		delete(type, WhereBuilder.b("id", "=", id));
	}

	public void deleteAll(Class<?> type) throws DbException {
		delete(type, null);
	}

	public void delete(Class<?> type, WhereBuilder where) throws DbException {
		try {
			db.delete(table(type), where == null ? null : where.sql, where == null ? null : where.args);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	private void put(Object o, boolean replace) throws DbException {
		try {
			// Only a field named id that is declared on the entity's own class is taken as the
			// key; xUtils also accepts an @Id-annotated field or one named _id.
			Field id = o.getClass().getDeclaredField("id");
			id.setAccessible(true);
			boolean auto = id.get(o) == null || ((Number) id.get(o)).longValue() == 0;
			ContentValues v = new ContentValues();
			for (Field f : fields(o.getClass())) {
				Object x = f.get(o);
				String k = '"' + f.getName() + '"';
				if (auto && f.getName().equals("id") || x == null)
					continue;
				if (x instanceof Boolean)
					v.put(k, (Boolean) x);
				else if (x instanceof Float || x instanceof Double)
					v.put(k, ((Number) x).doubleValue());
				else if (x instanceof Number)
					v.put(k, ((Number) x).longValue());
				else
					v.put(k, x.toString());
			}
			String t = table(o.getClass());
			long row = replace ? db.replaceOrThrow(t, "id", v) : db.insertOrThrow(t, "id", v);
			if (auto)
				id.set(o, id.getType() == long.class || id.getType() == Long.class ? (Object) row : (Object) (int) row);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Class<?> type, WhereBuilder where) throws DbException {
		List<T> list = new ArrayList<>();
		try (Cursor c = db.query(table(type), null, where == null ? null : where.sql, where == null ? null : where.args, null,
				null, null)) {
			Constructor<?> make = type.getDeclaredConstructor();
			make.setAccessible(true);
			while (c.moveToNext()) {
				Object o = make.newInstance();
				for (Field f : fields(type)) {
					int i = c.getColumnIndex(f.getName());
					if (i >= 0 && !c.isNull(i))
						f.set(o, read(c, i, f.getType().getSimpleName().toLowerCase()));
				}
				list.add((T) o);
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
		return list;
	}

	/**
	 * Any field type not named here is read as text; xUtils converts more column types, such as
	 * Date and byte[], through its column converters.
	 */
	private static Object read(Cursor c, int i, String type) {
		switch (type) {
		case "int":
		case "integer":
			return c.getInt(i);
		case "long":
			return c.getLong(i);
		case "boolean":
			return c.getInt(i) != 0;
		case "float":
			return c.getFloat(i);
		case "double":
			return c.getDouble(i);
		default:
			return c.getString(i);
		}
	}

	/** The table of type, created when missing. */
	private String table(Class<?> type) {
		String t = type.getName().replace('.', '_');
		StringBuilder s = new StringBuilder("CREATE TABLE IF NOT EXISTS " + t + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : fields(type)) {
			String n = f.getType().getSimpleName().toLowerCase();
			if (!f.getName().equals("id"))
				s.append(", \"").append(f.getName()).append(n.matches("int|integer|long|boolean") ? "\" INTEGER"
						: n.matches("float|double") ? "\" REAL" : "\" TEXT");
		}
		db.execSQL(s.append(")").toString());
		return t;
	}

	private static List<Field> fields(Class<?> type) {
		List<Field> l = new ArrayList<>();
		for (Class<?> k = type; k != Object.class; k = k.getSuperclass())
			for (Field f : k.getDeclaredFields())
				if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
					f.setAccessible(true);
					l.add(f);
				}
		return l;
	}
}
