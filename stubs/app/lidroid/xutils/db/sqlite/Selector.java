// Replacement of the xUtils database layer the app calls (no registry serves it): a query on the
// table of one bean class.
package lidroid.xutils.db.sqlite;

public class Selector {
    private final Class<?> type;
    private String columns = "*";
    private WhereBuilder where;
    private String groupBy;
    private String orderBy;

    private Selector(Class<?> type) {
        this.type = type;
    }

    public static Selector from(Class<?> type) {
        return new Selector(type);
    }

    /** Columns or expressions, e.g. "sum(step_count) as stepNum" (read back through DbModel). */
    public Selector select(String... columns) {
        this.columns = android.text.TextUtils.join(", ", columns);
        return this;
    }

    /** Every where/and condition must hold. */
    public Selector where(String column, String op, Object value) {
        return and(column, op, value);
    }

    public Selector and(String column, String op, Object value) {
        if (where == null) {
            where = WhereBuilder.b(column, op, value);
        } else {
            where.and(column, op, value);
        }
        return this;
    }

    public Selector groupBy(String column) {
        groupBy = column;
        return this;
    }

    /** Ascending. */
    public Selector orderBy(String column) {
        return orderBy(column, false);
    }

    /** desc true sorts descending (newest first for "time"), false ascending. */
    public Selector orderBy(String column, boolean desc) {
        orderBy = column + (desc ? " DESC" : " ASC");
        return this;
    }

    public Class<?> getType() {
        return type;
    }

    /** The SELECT statement, with LIMIT 1 when only the first row is wanted. */
    public String toSql(boolean first) {
        return "SELECT " + columns + " FROM " + type.getSimpleName()
                + (where == null ? "" : " WHERE " + where)
                + (groupBy == null ? "" : " GROUP BY " + groupBy)
                + (orderBy == null ? "" : " ORDER BY " + orderBy)
                + (first ? " LIMIT 1" : "");
    }

    public String[] getArgs() {
        return where == null ? new String[0] : where.getArgs();
    }
}
