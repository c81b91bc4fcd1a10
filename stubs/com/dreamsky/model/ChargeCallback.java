/* Stand-in for the DreamSky SDK's ChargeCallback, as AppActivity implements it. */
package com.dreamsky.model;

public interface ChargeCallback {
    void callback(boolean success, String mark, String msg);
}
