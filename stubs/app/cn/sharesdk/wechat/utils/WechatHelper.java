package cn.sharesdk.wechat.utils;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's WeChat helper (the social service can't be had here): the share
 * parameters of a WeChat share.
 */
public class WechatHelper {
    public static class ShareParams extends Platform.ShareParams {
    }
}
