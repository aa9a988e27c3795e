package com.dalvoza.androidsdk.listeners;


/** Result of a login: the user, or the authentication error. */
public interface DSAuthenticationListener {
    void onSuccess(com.dalvoza.androidsdk.dsmodels.DSUser user);
    void onError(com.dalvoza.androidsdk.exceptions.DSAuthenticationException exception);
}
