// Replacement for xUtils 2 WhereBuilder: one condition "column op ?", its value passed as an SQL parameter.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {
	public final String sql;
	public final String[] args;

	private WhereBuilder(String sql, String[] args) {
		this.sql = sql;
		this.args = args;
	}

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder(column + " " + op + " ?", new String[] { String.valueOf(value) });
	}
}
