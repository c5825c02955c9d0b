/*
 * Lets a subclass keep its own fields in SharedPreferences. Each field is marked with
 * PersistentConfigEntry, and the preferences file is named after the subclass's simple class name.
 * The constructor loads stored values into the marked fields by reflection. save() writes the
 * current values back and commits them. Only fields declared directly on the runtime class are
 * seen, because getDeclaredFields does not include inherited fields.
 */
package com.renribex.content.config;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.util.Map;

public abstract class PersistentConfig {

	/**
	 * Holds the subclass's simple name, which read() and save() both use as the preferences file
	 * name.
	 */
	private String TAG;

	private Context mContext;

	public PersistentConfig(Context context) {
		super();

		mContext = context;
		TAG = getClass().getSimpleName();

		// This runs inside the superclass constructor, before the subclass's field initializers.
		// Any initializer in the subclass therefore runs later and replaces the value loaded here.
		read();
	}

	private void read() {
		Class<?> clazz = this.getClass();
		Field[] fields = clazz.getDeclaredFields();
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(TAG,
				Context.MODE_PRIVATE);
		Map<String, ?> map = sharedPreferences.getAll();

		for (Field field : fields) {
			field.setAccessible(true);

			PersistentConfigEntry entry = field.getAnnotation(PersistentConfigEntry.class);
			String name = field.getName();
			if (entry == null) {
				continue;
			}
			String key = entry.key();
			// An empty key means the field's own name is used as the preference key.
			if (key.length() != 0) {
				name = key;
			}
			String defalutValue = entry.defaultValue();
			Object value = map.get(name);
			// The default string is parsed only when no value is stored and the default is not
			// empty. A type outside the five handled ones leaves the value null, and a default
			// that cannot be parsed, such as "abc" for an int, throws NumberFormatException out of
			// the constructor.
			if (value == null && defalutValue.length() != 0) {
				Class<?> valueClazz = field.getType();
				if (valueClazz == String.class) {
					value = defalutValue;
				} else if (valueClazz == Integer.class || valueClazz == int.class) {
					value = Integer.parseInt(defalutValue);
				} else if (valueClazz == Float.class || valueClazz == float.class) {
					value = Float.parseFloat(defalutValue);
				} else if (valueClazz == Boolean.class || valueClazz == boolean.class) {
					value = Boolean.parseBoolean(defalutValue);
				} else if (valueClazz == Long.class || valueClazz == long.class) {
					value = Long.parseLong(defalutValue);
				}
			}
			// Putting null into a primitive field, or a stored value of the wrong type, throws
			// IllegalArgumentException and is ignored here. For example, an int field with no
			// stored value and no default keeps its current value of 0.
			try {
				field.set(this, value);
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			}
		}
	}

	public void save() {
		Class<?> clazz = this.getClass();
		Field[] fields = clazz.getDeclaredFields();
		SharedPreferences sharedPreferences = mContext.getSharedPreferences(TAG,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		for (Field field : fields) {
			PersistentConfigEntry entry = field.getAnnotation(PersistentConfigEntry.class);
			if (entry == null) {
				continue;
			}
			Class<?> valueClazz = field.getType();
			String key = entry.key();
			if (key.length() == 0) {
				key = field.getName();
			}
			field.setAccessible(true);
			try {
				// Only String, int, float, boolean and long fields, boxed or primitive, are
				// written; a null field removes its key (as putString does for a null String),
				// and other types are skipped.
				Object value = field.get(this);
				if (value == null) {
					editor.remove(key);
				} else if (valueClazz == String.class) {
					editor.putString(key, (String) value);
				} else if (valueClazz == Integer.class || valueClazz == int.class) {
					editor.putInt(key, (Integer) value);
				} else if (valueClazz == Float.class || valueClazz == float.class) {
					editor.putFloat(key, (Float) value);
				} else if (valueClazz == Boolean.class || valueClazz == boolean.class) {
					editor.putBoolean(key, (Boolean) value);
				} else if (valueClazz == Long.class || valueClazz == long.class) {
					editor.putLong(key, (Long) value);
				}
			} catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			}

		}
		// commit() writes to storage on the calling thread before it returns, and its boolean
		// result is not checked here.
		editor.commit();
	}

}
