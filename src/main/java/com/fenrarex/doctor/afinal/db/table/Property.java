/*
 * Links one entity field to the column of the same name and converts values in both directions.
 * getSqlType decides whether a field type can be mapped, putTo writes the field's value into
 * ContentValues for insert or update, and readFrom converts a cursor cell back to the field's
 * declared type.
 */
package com.fenrarex.doctor.afinal.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenrarex.doctor.afinal.exception.AfinalException;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * 实体的一个字段，对应表中同名的一列。
 * 支持 int/long/float/double/boolean(存 0/1)、String 和 Date(存毫秒数)，及其包装类型。
 */
public class Property {

	private Field field;

	public void setField(Field field) {
		// Made accessible once, so that later get and set calls also work on private fields.
		field.setAccessible(true);
		this.field = field;
	}

	public String getColumn() {
		return field.getName();
	}

	public Class<?> getDataType() {
		return field.getType();
	}

	/** 该类型的列类型；不支持的类型返回 null */
	public static String getSqlType(Class<?> t) {
		// Date shares INTEGER with the whole-number types because it is stored as milliseconds.
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == boolean.class || t == Boolean.class || t == Date.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return t == String.class ? "TEXT" : null;
	}

	public Object getValue(Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			// Reflection access failures are rethrown as unchecked AfinalException carrying the
			// field's description.
			throw new AfinalException(field.toString(), e);
		}
	}

	public void setValue(Object entity, Object value) {
		try {
			field.set(entity, value);
		} catch (IllegalAccessException e) {
			throw new AfinalException(field.toString(), e);
		}
	}

	/** 把实体中该字段的值放进 values */
	public void putTo(ContentValues values, Object entity) {
		Object v = getValue(entity);
		String col = getColumn();
		// A null value is written as SQL NULL rather than skipped, so an update also clears the
		// column.
		if (v == null) {
			values.putNull(col);
		} else if (v instanceof Boolean) {
			values.put(col, (Boolean) v ? 1 : 0);
		} else if (v instanceof Date) {
			values.put(col, ((Date) v).getTime());
		} else if (v instanceof Integer) {
			values.put(col, (Integer) v);
		} else if (v instanceof Long) {
			values.put(col, (Long) v);
		} else if (v instanceof Float) {
			values.put(col, (Float) v);
		} else if (v instanceof Double) {
			values.put(col, (Double) v);
		} else {
			// Under getSqlType's filter only String values reach this branch, and they are stored
			// as their text.
			values.put(col, v.toString());
		}
	}

	/** 从游标的第 index 列读出值写回实体；空值不改基本类型字段 */
	public void readFrom(Cursor c, int index, Object entity) {
		Class<?> t = getDataType();
		Object v;
		if (c.isNull(index)) {
			// A NULL cell leaves a primitive field at its current value, since null cannot be
			// assigned to it; wrapper, String and Date fields are set to null.
			if (t.isPrimitive()) {
				return;
			}
			v = null;
		} else if (t == int.class || t == Integer.class) {
			v = c.getInt(index);
		} else if (t == long.class || t == Long.class) {
			v = c.getLong(index);
		} else if (t == float.class || t == Float.class) {
			v = c.getFloat(index);
		} else if (t == double.class || t == Double.class) {
			v = c.getDouble(index);
		} else if (t == boolean.class || t == Boolean.class) {
			// Any non-zero integer reads back as true.
			v = c.getInt(index) != 0;
		} else if (t == Date.class) {
			v = new Date(c.getLong(index));
		} else {
			v = c.getString(index);
		}
		setValue(entity, v);
	}
}
