/*
 * Marks a field for PersistentConfig; an empty key means the field name is used, and an empty
 * default means no default.
 */
package com.renribex.content.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({
	ElementType.FIELD
})
public @interface PersistentConfigEntry {

	String key() default "";

	String defaultValue() default "";

}
