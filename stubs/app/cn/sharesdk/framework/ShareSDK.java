package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * Stand-in for the ShareSDK entry point (the social services can't be had here): initSDK makes the
 * platforms the app names, getPlatform hands them out by NAME, stopSDK drops them.
 */
public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    public static synchronized void initSDK(Context context) {
        for (Platform p : new Platform[]{new Wechat(), new WechatMoments(), new QZone(), new QQ()}) {
            platforms.put(p.name, p);
        }
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        return platforms.get(name);
    }

    public static synchronized void stopSDK() {
        platforms.clear();
    }
}
