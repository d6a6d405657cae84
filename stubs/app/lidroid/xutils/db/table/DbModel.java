// Replacement of the xUtils database layer the app calls (no registry serves it): one row of a
// findDbModelAll query, read by column name or `as` alias.
package lidroid.xutils.db.table;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class DbModel {
    private final Map<String, String> values = new HashMap<String, String>();

    /** Takes the cursor's current row. */
    public DbModel(Cursor cursor) {
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            values.put(cursor.getColumnName(i), cursor.getString(i));
        }
    }

    /** The column's value as text (an int sum gives "800"), or null. */
    public String getString(String column) {
        return values.get(column);
    }
}
