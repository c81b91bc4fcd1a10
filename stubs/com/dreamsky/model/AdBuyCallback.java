/* Stand-in for the DreamSky SDK's AdBuyCallback, as AppActivity implements it. */
package com.dreamsky.model;

public interface AdBuyCallback {
    void buyResultCallback(int result);

    void onContentDismiss();

    void onContentShow();
}
