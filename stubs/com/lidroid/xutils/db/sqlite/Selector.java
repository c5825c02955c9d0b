// Working replacement for xUtils 2's Selector: builds a SELECT on the table of a class, values bound as parameters.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Selector {

	private final Class<?> entityType;
	private final StringBuilder where = new StringBuilder();
	private final List<String> args = new ArrayList<String>();
	private String orderBy;
	private int limit = -1;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/** The table a class maps to: its simple name in lower case (City -> city). */
	public static String tableName(Class<?> entityType) {
		// Without a @Table annotation, xUtils 2 names the table after the full class name with
		// dots turned into underscores; this stub uses the lower-cased simple name instead.
		return entityType.getSimpleName().toLowerCase(Locale.US);
	}

	public Selector where(String column, String op, Object value) {
		where.setLength(0);
		args.clear();
		return append("", column, op, value);
	}

	public Selector or(String column, String op, Object value) {
		return append(" OR ", column, op, value);
	}

	public Selector orderBy(String column) {
		orderBy = column;
		return this;
	}

	public Selector limit(int limit) {
		this.limit = limit;
		return this;
	}

	private Selector append(String join, String column, String op, Object value) {
		where.append(join).append(column).append(' ').append(op).append(" ?");
		args.add(String.valueOf(value));
		return this;
	}

	public Class<?> getEntityType() {
		return entityType;
	}

	public String toSql() {
		StringBuilder sql = new StringBuilder("SELECT * FROM ").append(tableName(entityType));
		if (where.length() > 0) {
			sql.append(" WHERE ").append(where);
		}
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		if (limit >= 0) {
			sql.append(" LIMIT ").append(limit);
		}
		return sql.toString();
	}

	public String[] getArgs() {
		return args.toArray(new String[args.size()]);
	}
}
