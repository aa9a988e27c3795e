/*
 * Supplies an OkHttp ResponseBody on demand; the call may throw IOException.
 */
package app.util2;

import java.io.IOException;

import okhttp3.ResponseBody;

public interface ResponseProvider
{
    ResponseBody responseBody() throws IOException;
}
