package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * Stand-in for a ShareSDK share platform (the social services can't be had here): share() takes
 * the parameters the app builds, logs them under the tag "ShareSDK" and answers the listener as a
 * finished share of them.
 */
public class Platform {
    public static final int ACTION_SHARE = 9;

    final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams sp) {
        Log.i("ShareSDK", name + " " + sp.params);
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>(sp.params));
        }
    }

    @Override
    public String toString() {
        return name;
    }

    /** The fields of one share. */
    public static class ShareParams {
        final TreeMap<String, Object> params = new TreeMap<String, Object>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }
    }
}
