package androidx.room;

/*
 * Stand-in for androidx.room.EmptyResultSetException from Room's RxJava 2 module (room-rxjava2), which
 * the project's package registry does not serve. A Room Single query that finds no row fails with it.
 */
public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
