// Stand-in for xUtils 2's DB part (com.lidroid.xutils, not served by a package registry): an SQL text with its bind arguments.
package com.lidroid.xutils.db.sqlite;

public class SqlInfo {
	private final String sql;
	private final Object[] bindArgs;

	public SqlInfo(String sql, Object... bindArgs) {
		this.sql = sql;
		this.bindArgs = bindArgs == null ? new Object[0] : bindArgs;
	}

	public String getSql() {
		return sql;
	}

	public Object[] getBindArgs() {
		return bindArgs;
	}

	/** The arguments as text, the form SQLiteDatabase.rawQuery takes. */
	public String[] getBindArgsAsStrArray() {
		String[] args = new String[bindArgs.length];
		for (int i = 0; i < bindArgs.length; i++) {
			Object arg = bindArgs[i];
			args[i] = arg instanceof Boolean ? (((Boolean) arg) ? "1" : "0") : String.valueOf(arg);
		}
		return args;
	}
}
