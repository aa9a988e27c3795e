/*
 * Extends GenericListResponse with an HTTP status code. The transient modifier keeps the code out
 * of Gson, so it stays 0 until setHttpCode runs.
 */
package portal.aqua.entities;

public class GenericListResponseWithCode<T> extends GenericListResponse<T> {
    transient int httpCode = 0;

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int newHttpCode) {
        httpCode = newHttpCode;
    }
}
