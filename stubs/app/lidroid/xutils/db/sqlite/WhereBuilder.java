// Replacement of the xUtils database layer the app calls (no registry serves it): a WHERE clause
// whose values go in as SQL parameters.
package lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<String> args = new ArrayList<String>();

    private WhereBuilder() {
    }

    /** column op value, e.g. b("u_id", "=", id); op is an SQL operator ("=", "<>", ">=", "like" ...). */
    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().and(column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append(column).append(' ');
        if (value == null) {
            // = null / <> null mean IS NULL / IS NOT NULL
            sql.append("=".equals(op) ? "IS NULL" : "<>".equals(op) || "!=".equals(op) ? "IS NOT NULL" : op + " NULL");
        } else {
            sql.append(op).append(" ?");
            args.add(String.valueOf(value));
        }
        return this;
    }

    /** The clause with ? in place of the values. */
    @Override
    public String toString() {
        return sql.toString();
    }

    public String[] getArgs() {
        return args.toArray(new String[args.size()]);
    }
}
