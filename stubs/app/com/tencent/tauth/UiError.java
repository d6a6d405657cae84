package com.tencent.tauth;

/**
 * Stand-in for the Tencent QQ open SDK's error report (the QQ service can't be had here); the
 * stand-in never fails, so it carries nothing.
 */
public class UiError {
}
