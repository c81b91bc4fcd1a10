/* Stand-in for the DreamSky SDK's ResultCallback, as AppActivity implements it. */
package com.dreamsky.model;

public interface ResultCallback<T> {
    void callback(boolean success, T result);
}
