/*
 * Contract for running an OAuth client request against a URL, typed by responseClass.
 */
package app.oauth;

import app.pension.cache.KeyedCache;

import java.util.Map;

import org.apache.oltu.oauth2.client.response.OAuthClientResponse;

public interface OAuthExecutor {
    public OAuthClientResponse execute(KeyedCache keyedCache, Map requestArgs, String url, Class responseClass);
}
