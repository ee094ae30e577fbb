/*
 * afinal 的替身(stubs/):afinal 没有可用的发布包,这里只写 LogoActivity 和 ImageInfo 用到的成员。
 */
package net.tsz.afinal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 对象存取:@Table 类的每个字段存为表里的同名列(TEXT),@Id 字段为主键,表不存在时创建
 */
public class FinalDb {

	private SQLiteDatabase db;

	private FinalDb(Context context) {
		db = context.openOrCreateDatabase("afinal.db", Context.MODE_PRIVATE, null);
	}

	public static FinalDb create(Context context) {
		return new FinalDb(context);
	}

	/**
	 * 按条件查询,strWhere 为 SQL 的 where 子句
	 */
	public <T> List<T> findAllByWhere(Class<T> clazz, String strWhere) {
		return query(clazz, "SELECT * FROM " + table(clazz) + " WHERE " + strWhere, null);
	}

	public <T> T findById(Object id, Class<T> clazz) {
		List<T> list = query(clazz, "SELECT * FROM " + table(clazz) + " WHERE " + column(idField(clazz)) + "=?",
				new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	public void save(Object entity) {
		db.insert(table(entity.getClass()), null, values(entity));
	}

	public void update(Object entity) {
		Field id = idField(entity.getClass());
		db.update(table(entity.getClass()), values(entity), column(id) + "=?",
				new String[] { String.valueOf(get(id, entity)) });
	}

	/** 表名,表不存在时创建 **/
	private String table(Class<?> clazz) {
		String name = clazz.getAnnotation(Table.class).name();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + name + " (");
		for (Field field : fields(clazz)) {
			sql.append(column(field)).append(" TEXT");
			if (field.isAnnotationPresent(Id.class)) {
				sql.append(" PRIMARY KEY");
			}
			sql.append(',');
		}
		sql.setCharAt(sql.length() - 1, ')');
		db.execSQL(sql.toString());
		return name;
	}

	private static List<Field> fields(Class<?> clazz) {
		List<Field> list = new ArrayList<Field>();
		for (Field field : clazz.getDeclaredFields()) {
			if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())) {
				field.setAccessible(true);
				list.add(field);
			}
		}
		return list;
	}

	private static Field idField(Class<?> clazz) {
		for (Field field : fields(clazz)) {
			if (field.isAnnotationPresent(Id.class)) {
				return field;
			}
		}
		throw new IllegalArgumentException(clazz.getName() + " 没有 @Id 字段");
	}

	private static String column(Field field) {
		Id id = field.getAnnotation(Id.class);
		return id != null && id.column().length() > 0 ? id.column() : field.getName();
	}

	private static Object get(Field field, Object entity) {
		try {
			return field.get(entity);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	private static ContentValues values(Object entity) {
		ContentValues values = new ContentValues();
		for (Field field : fields(entity.getClass())) {
			Object value = get(field, entity);
			values.put(column(field), value == null ? null : String.valueOf(value));
		}
		return values;
	}

	private <T> List<T> query(Class<T> clazz, String sql, String[] args) {
		List<T> list = new ArrayList<T>();
		Cursor cursor = db.rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				T entity = clazz.newInstance();
				for (Field field : fields(clazz)) {
					int i = cursor.getColumnIndex(column(field));
					if (i < 0 || cursor.isNull(i)) {
						continue;
					}
					// Only int, Integer, long and Long fields are read back as numbers; every
					// other field gets the column as a String, so a boolean, double or Date field
					// fails here with a RuntimeException, unlike afinal, which converts those
					// types.
					if (field.getType() == int.class || field.getType() == Integer.class) {
						field.set(entity, cursor.getInt(i));
					} else if (field.getType() == long.class || field.getType() == Long.class) {
						field.set(entity, cursor.getLong(i));
					} else {
						field.set(entity, cursor.getString(i));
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
}
