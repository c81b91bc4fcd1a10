/* Stand-in for the DreamSky SDK's VoidCallback, as AppActivity implements it. */
package com.dreamsky.model;

public interface VoidCallback {
    void callback();
}
