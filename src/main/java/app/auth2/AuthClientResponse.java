/*
 * Abstract OAuth client response type that adds nothing to Oltu's base class.
 */
package app.auth2;

import org.apache.oltu.oauth2.client.response.OAuthClientResponse;

public abstract class AuthClientResponse extends OAuthClientResponse {
}
