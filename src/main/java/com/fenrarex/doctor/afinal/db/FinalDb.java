/*
 * Maps plain Java objects to SQLite rows by reflection. Every public method goes through table(),
 * which builds one Table description per class and, before that class is first used through this
 * instance, runs its CREATE TABLE IF NOT EXISTS. save inserts a row and writes a database-assigned
 * key back into the entity, while update and delete take their values or key from the same
 * description. findAllByWhere builds each entity with its no-argument constructor and fills it
 * field by field from the cursor.
 */
package com.fenrarex.doctor.afinal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fenrarex.doctor.afinal.db.table.Id;
import com.fenrarex.doctor.afinal.db.table.Property;
import com.fenrarex.doctor.afinal.exception.AfinalException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 实体的 SQLite 存取。每个实体类一张表(类全名，'.' 换成 '_')，首次用到时建表；
 * 列是非 static、非 transient 且类型受支持的字段(见 Property)；主键是名为 id 或 _id 的字段，
 * int/long 时自增(值为 0 或 null 时由数据库分配，并写回实体)。where、orderBy 是原样使用的 SQL 片段。
 */
public class FinalDb {

	/**
	 * Shared by all instances because a class's column layout does not depend on which database
	 * file is open; guarded by locking on the map itself.
	 */
	private static final HashMap<Class<?>, Table> TABLES = new HashMap<Class<?>, Table>();

	private final SQLiteDatabase db;
	/**
	 * Classes whose table this instance has already created; it is per instance because each
	 * instance may open a different file.
	 */
	private final HashSet<Class<?>> created = new HashSet<Class<?>>();

	private FinalDb(Context context, String dbName) {
		db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	public static FinalDb create(Context context, String dbName) {
		return new FinalDb(context, dbName);
	}

	public void save(Object entity) {
		Table t = table(entity.getClass());
		ContentValues values = t.values(entity, true);
		// insert returns -1 on failure, and then nothing is written back.
		long rowId = db.insert(t.name, null, values);
		// When the key was left out of the values (an auto-increment key that was 0 or null), the
		// new row id becomes the key. Example: an entity with int id 0 inserted as row 7 gets 7
		// set as an Integer, because a Long cannot be set into an int field by reflection.
		if (rowId != -1 && !values.containsKey(t.id.getColumn())) {
			Class<?> type = t.id.getDataType();
			t.id.setValue(entity, type == int.class || type == Integer.class ? (Object) (int) rowId : rowId);
		}
	}

	/** 用实体的各列(主键除外)更新满足 strWhere 的行 */
	public void update(Object entity, String strWhere) {
		Table t = table(entity.getClass());
		db.update(t.name, t.values(entity, false), strWhere, null);
	}

	/** 按主键删除 */
	public void delete(Object entity) {
		Table t = table(entity.getClass());
		// The key is bound as the String.valueOf text of the entity's id value.
		db.delete(t.name, t.id.getColumn() + "=?", new String[] { String.valueOf(t.id.getValue(entity)) });
	}

	public void deleteByWhere(Class<?> clazz, String strWhere) {
		db.delete(table(clazz).name, strWhere, null);
	}

	public <T> List<T> findAll(Class<T> clazz) {
		return findAllByWhere(clazz, null, null);
	}

	public <T> List<T> findAll(Class<T> clazz, String orderBy) {
		return findAllByWhere(clazz, null, orderBy);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return findAllByWhere(clazz, strWhere, null);
	}

	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere, String orderBy) {
		Table t = table(clazz);
		ArrayList<T> list = new ArrayList<T>();
		// A null column list selects every column; a null where or orderBy means no filter or the
		// default order.
		Cursor c = db.query(t.name, null, strWhere, null, null, null, orderBy);
		try {
			// The entity class needs a no-argument constructor of any visibility; that lookup and
			// every other reflection failure are wrapped in AfinalException with the class name.
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			while (c.moveToNext()) {
				T entity = constructor.newInstance();
				for (Property p : t.properties) {
					// A field with no matching column in the result (index -1) is skipped and
					// keeps the constructor's value.
					int index = c.getColumnIndex(p.getColumn());
					if (index >= 0) {
						p.readFrom(c, index, entity);
					}
				}
				list.add(entity);
			}
		} catch (Exception e) {
			throw new AfinalException(clazz.getName(), e);
		} finally {
			c.close();
		}
		return list;
	}

	private Table table(Class<?> clazz) {
		Table t;
		synchronized (TABLES) {
			t = TABLES.get(clazz);
			if (t == null) {
				t = new Table(clazz);
				TABLES.put(clazz, t);
			}
		}
		// Creation is recorded per class for this instance, so the SQL runs at most once per class
		// here; IF NOT EXISTS leaves an existing table as it is.
		synchronized (created) {
			if (!created.contains(clazz)) {
				db.execSQL(t.createSql());
				created.add(clazz);
			}
		}
		return t;
	}

	/** 实体类与表的对应 */
	private static class Table {
		final String name;
		final ArrayList<Property> properties = new ArrayList<Property>();
		Id id;
		boolean autoIncrement;

		Table(Class<?> clazz) {
			// Example: class com.a.B maps to table com_a_B.
			name = clazz.getName().replace('.', '_');
			HashSet<String> names = new HashSet<String>();
			// Walks from the class itself up its superclasses, so when a name repeats, the
			// subclass field is the one kept.
			for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					int m = f.getModifiers();
					// A field is skipped when it is static, transient, synthetic, of a type
					// getSqlType rejects, or has a name already taken.
					if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic()
							|| Property.getSqlType(f.getType()) == null || !names.add(f.getName())) {
						continue;
					}
					Property p;
					// The first field named id or _id becomes the key; any later field with either
					// name becomes an ordinary column.
					if (id == null && (f.getName().equals("id") || f.getName().equals("_id"))) {
						id = new Id();
						p = id;
					} else {
						p = new Property();
					}
					p.setField(f);
					properties.add(p);
				}
			}
			if (id == null) {
				// A class without a usable id or _id field cannot be mapped at all.
				throw new AfinalException("the class[" + clazz.getName() + "] has no id or _id field", null);
			}
			Class<?> type = id.getDataType();
			autoIncrement = type == int.class || type == Integer.class || type == long.class || type == Long.class;
		}

		String createSql() {
			StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
			for (Property p : properties) {
				sb.append(p.getColumn()).append(' ').append(Property.getSqlType(p.getDataType()));
				if (p == id) {
					sb.append(autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
				}
				sb.append(',');
			}
			// Replaces the trailing comma with the closing parenthesis; the list is not empty
			// here, because the constructor has already required an id.
			sb.setCharAt(sb.length() - 1, ')');
			return sb.toString();
		}

		/** 各列的值；withId 为假时不含主键，自增主键未赋值(0 或 null)时也不含 */
		ContentValues values(Object entity, boolean withId) {
			ContentValues values = new ContentValues();
			for (Property p : properties) {
				if (p != id) {
					p.putTo(values, entity);
				}
			}
			Object v = id.getValue(entity);
			// An auto-increment key is an int or long type, so the Number cast holds; a value of 0
			// or null is left out so that SQLite assigns the key.
			if (withId && !(autoIncrement && (v == null || ((Number) v).longValue() == 0))) {
				id.putTo(values, entity);
			}
			return values;
		}
	}
}
