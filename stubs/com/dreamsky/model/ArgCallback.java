/* Stand-in for the DreamSky SDK's ArgCallback, as AppActivity implements it. */
package com.dreamsky.model;

public interface ArgCallback<T> {
    void callback(T arg);
}
