package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ open SDK's result listener (the QQ service can't be had here).
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
