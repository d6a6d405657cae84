// Replacement of the xUtils database layer the app calls (no registry serves it): the error a failed
// statement raises.
package lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(String message) {
        super(message);
    }

    public DbException(Throwable cause) {
        super(cause);
    }
}
