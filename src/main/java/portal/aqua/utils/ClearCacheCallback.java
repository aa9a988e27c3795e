/*
 * Keeps a ClearCache reference and ignores the Boolean result it is handed.
 */
package portal.aqua.utils;

import android.webkit.ValueCallback;

class ClearCacheCallback implements ValueCallback<Boolean> {

    final ClearCache clearCache;

    ClearCacheCallback(ClearCache clearcache)
    {
        this.clearCache=clearcache;
    }

    @Override
    public void onReceiveValue(Boolean flag)
    {
    }
}
