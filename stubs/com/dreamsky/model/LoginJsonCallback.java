/* Stand-in for the DreamSky SDK's LoginJsonCallback, as AppActivity implements it. */
package com.dreamsky.model;

public interface LoginJsonCallback {
    void callback(boolean success, String json);
}
