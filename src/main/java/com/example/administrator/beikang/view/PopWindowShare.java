/*
 * Shows a full-screen share sheet that lets the user send a link, with a logo image, to WeChat
 * friends, WeChat Moments, QZone or QQ. The constructor initializes ShareSDK, inflates the layout,
 * binds the four share rows and the end and exit controls to this click listener, and builds a
 * focusable PopupWindow; show() then pops it over the anchor view with entry animations. onClick
 * sends each row to its own share method. Those methods fill a ShareSDK ShareParams, or a Tencent
 * Bundle for the fourth row, with the caller's url and start the share without closing the sheet.
 * The end, exit and back-key paths stop ShareSDK and dismiss the window, and ChoiceListener
 * receives string codes from the cancel case and from the handler.
 */
package com.example.administrator.beikang.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.sharesdk.wechat.utils.WechatHelper;

import com.beikang.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

public class PopWindowShare implements View.OnClickListener {

    private PopupWindow window;

    private View contentView;
    private View v;
    private LinearLayout content;

    private LinearLayout llShareWechatMoments;
    private ImageView imageWechatMonents;
    private TextView textWecharMonents;

    private LinearLayout llShareWechat;
    private ImageView imageWechat;
    private TextView textWechat;

    private LinearLayout llShareQZone;

    private ImageView imageQZone;
    private TextView textQZone;

    private LinearLayout llShareTencentWeibo;
    private ImageView imageTencentWeibo;
    private TextView textTencentWeibo;
    private TextView end;

    private String title;

    private RelativeLayout exit;
    private Activity activity;

    private Animation bottom_in, bottom_out, close_alpha, show_alpha;

    private Context context;

    /**
     * Created anew on each call to share() and stays null until that row is first tapped.
     */
    private Tencent mTencent;
    /**
     * Preview image passed by shareWechat, shareWechatMoments, shareQzone and share(); shareQQ
     * sets no image.
     */
    private String imagePath = "http://app.example/files/images/ui_logo4.png";

    /**
     * Caller's link, used as both url and titleUrl in the ShareSDK paths and as targetUrl in the
     * Tencent Bundle.
     */
    private String url;

    /**
     * Built without an explicit Looper, so the constructor must run on a thread that has one. Any
     * message delivered here reports "2" to the listener, and returning false lets the Handler's
     * own handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (choiceListener != null) {
                choiceListener.onChoice("2");
            }
            return false;
        }
    });

    public PopWindowShare(Context context, Activity activity, View v, String title, String url, ChoiceListener choiceListener) {
        this.context = context;
        this.v = v;
        this.title = title;
        this.url = url;
        this.activity = activity;
        // Called on every construction; stopSDK is called on the end, exit and back-key paths.
        ShareSDK.initSDK(context);
        this.choiceListener = choiceListener;
        // Inflated with no parent, so the root's own layout params are dropped; the PopupWindow
        // below supplies MATCH_PARENT on both axes.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popwindow_share, null);
        content = (LinearLayout) contentView.findViewById(R.id.content);

        contentView.findViewById(R.id.end).setOnClickListener(this);


        llShareWechatMoments = (LinearLayout) contentView.findViewById(R.id.ll_share_wechatMoments);
        imageWechatMonents = (ImageView) contentView.findViewById(R.id.image_wechatMonents);
        textWecharMonents = (TextView) contentView.findViewById(R.id.text_wecharMonents);

        llShareWechat = (LinearLayout) contentView.findViewById(R.id.ll_share_Wechat);
        imageWechat = (ImageView) contentView.findViewById(R.id.image_Wechat);
        textWechat = (TextView) contentView.findViewById(R.id.text_Wechat);

        llShareQZone = (LinearLayout) contentView.findViewById(R.id.ll_share_QZone);
        imageQZone = (ImageView) contentView.findViewById(R.id.image_QZone);
        textQZone = (TextView) contentView.findViewById(R.id.text_QZone);

        llShareTencentWeibo = (LinearLayout) contentView.findViewById(R.id.ll_share_TencentWeibo);
        imageTencentWeibo = (ImageView) contentView.findViewById(R.id.image_TencentWeibo);
        textTencentWeibo = (TextView) contentView.findViewById(R.id.text_TencentWeibo);

        end = (TextView) contentView.findViewById(R.id.end);
        llShareWechatMoments.setOnClickListener(this);
        llShareWechat.setOnClickListener(this);
        llShareQZone.setOnClickListener(this);
        llShareTencentWeibo.setOnClickListener(this);
        // exit is the full-screen backdrop that show() fades in, and tapping it closes the sheet.
        exit = (RelativeLayout) contentView.findViewById(R.id.exit);
        exit.setOnClickListener(this);
        bottom_in = AnimationUtils.loadAnimation(context, R.anim.bottom_in);
        bottom_out = AnimationUtils.loadAnimation(context, R.anim.bottom_out);
        close_alpha = AnimationUtils.loadAnimation(context, R.anim.close_alpha);
        show_alpha = AnimationUtils.loadAnimation(context, R.anim.show_alpha);
        // The content view must be focusable in touch mode to receive the back key in the listener
        // set below.
        contentView.setFocusable(true);
        contentView.setFocusableInTouchMode(true);
        // The final true makes the PopupWindow focusable, so it takes key events, including back,
        // away from the activity underneath.
        window = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setFocusable(true);
        window.setTouchable(true);
        contentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back stops ShareSDK, dismisses and then nulls window, so this instance can't be
                // shown or closed again afterwards; every other key is left unhandled.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    ShareSDK.stopSDK();
                    closeWindow();
                    window = null;
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Needs a non-null window. Gravity CENTER with zero offsets fills the screen, and the anchor v
     * only supplies the window token. The panel slides in with bottom_in while the exit backdrop
     * fades in with show_alpha.
     */
    public void show() {
        window.showAtLocation(v,
                Gravity.CENTER, 0, 0);

        content.startAnimation(bottom_in);

        exit.startAnimation(show_alpha);
        exit.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Share rows leave the sheet open, so the user can share to several targets in a row; only
        // end, exit and cancel dismiss it. Unmatched ids reach default and are ignored.
        switch (v.getId()) {
            case R.id.end:
                ShareSDK.stopSDK();
                closeWindow();
                break;
            case R.id.exit:
                ShareSDK.stopSDK();
                closeWindow();
                break;
            // Reports "1" before dismissing, and unlike end and exit it does not stop ShareSDK.
            case R.id.cancel:
                if (choiceListener != null) {
                    choiceListener.onChoice("1");
                }
                closeWindow();
                break;
            case R.id.ll_share_wechatMoments:
                shareWechatMoments();
                break;
            case R.id.ll_share_Wechat:
                shareWechat();
                break;
            case R.id.ll_share_QZone:
                shareQzone();
                break;
            // This row starts share(), which goes through the Tencent QQ API rather than ShareSDK.
            case R.id.ll_share_TencentWeibo:
                share();
                break;
            default:
                break;
        }
    }

    /**
     * Sends a fixed title and text with the logo and the caller's url to the WeChat friends
     * platform. All three listener callbacks are empty, so success, error and cancel leave the
     * sheet unchanged.
     */
    private void shareWechat() {
        WechatHelper.ShareParams sp = new WechatHelper.ShareParams();
        sp.setTitle("分享我的健康数据");
        sp.setText("健康生活从测量开始！我用匀称测量得到我的健康数据，小伙伴们也快来测量一下吧！");

        sp.setImageUrl(imagePath);
        sp.setUrl(url);
        sp.setTitleUrl(url);

        // 4: 网页分享
        sp.setShareType(4);

        // getPlatform relies on initSDK having run in the constructor.
        Platform wechat = ShareSDK.getPlatform(context, Wechat.NAME);
        wechat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {

            }

            @Override
            public void onError(Platform platform, int arg1, Throwable arg2) {
            }

            @Override
            public void onCancel(Platform platform, int arg1) {

            }
        });

        wechat.share(sp);

    }

    /**
     * Same payload and empty callbacks as shareWechat, built on WechatMoments.ShareParams and sent
     * to the Moments platform.
     */
    private void shareWechatMoments() {
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        sp.setTitle("分享我的健康数据");
        sp.setText("健康生活从测量开始！我用匀称测量得到我的健康数据，小伙伴们也快来测量一下吧！");

        sp.setImageUrl(imagePath);
        sp.setUrl(url);
        sp.setTitleUrl(url);

        sp.setShareType(4);

        Platform wechatMoments = ShareSDK.getPlatform(context, WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {

            }

            @Override
            public void onError(Platform platform, int arg1, Throwable arg2) {
            }

            @Override
            public void onCancel(Platform platform, int arg1) {

            }
        });

        wechatMoments.share(sp);

    }

    /**
     * 分享到QQ空间
     */
    private void shareQzone() {
        // Unlike the WeChat paths, title and text both come from the caller's title, and the
        // results are only written to the debug log.
        QZone.ShareParams sp = new QZone.ShareParams();
        sp.setTitle(title);
        sp.setText(title);

        sp.setImageUrl(imagePath);
        sp.setUrl(url);
        sp.setTitleUrl(url);

        sp.setShareType(4);

        Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
        qzone.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
                Log.d("onComplete=", platform.toString() + "  arg1=" + arg1 + "  arg2=" + arg2.toString());
            }

            @Override
            public void onError(Platform platform, int arg1, Throwable arg2) {
                Log.d("onError=", platform.toString() + "  arg1=" + arg1 + "  arg2=" + arg2.toString());
            }

            @Override
            public void onCancel(Platform platform, int arg1) {
                Log.d("onCancel=", platform.toString() + "  arg1=" + arg1);

            }
        });

        qzone.share(sp);


    }

    /**
     * 分享到QQ
     */
    private void shareQQ() {
        // Sends only the caller's title and the title link, with no image or url field; every
        // callback logs at error level.
        QQ.ShareParams sp = new QQ.ShareParams();
        sp.setTitle(title);
        sp.setText(title);
        sp.setTitleUrl(url); // 标题的超链接
        sp.setShareType(4);

        Platform qq = ShareSDK.getPlatform(context, QQ.NAME);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
                Log.e("onComplete=", platform.toString() + "  arg1=" + arg1 + "  arg2=" + arg2.toString());
            }

            @Override
            public void onError(Platform platform, int arg1, Throwable arg2) {
                Log.e("onError=", platform.toString() + "  arg1=" + arg1 + "  arg2=" + arg2.toString());
            }

            @Override
            public void onCancel(Platform platform, int arg1) {
                Log.e("onCancel=", platform.toString() + "  arg1=" + arg1);
            }
        });

        qq.share(sp);
    }


    /**
     * QQ分享
     */
    public void share() {
        // A fresh Tencent instance is created on each call and replaces the previous one in
        // mTencent.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);

            // Keys follow the Tencent shareToQQ Bundle. Title, summary and appName are fixed text,
            // while targetUrl and imageUrl come from the fields.
            final Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", "我推荐匀称给你");
            params.putString("summary", "我推荐匀称给你");
            params.putString("targetUrl", url);
            params.putString("imageUrl", imagePath);
            params.putString("appName", "匀称");
            params.putInt("cflag", 2);
            // shareToQQ takes an Activity, which is why the constructor keeps activity as well as
            // context.
            mTencent.shareToQQ(activity, params, new IUiListener() {
                @Override
                public void onComplete(Object o) {

                }

                @Override
                public void onError(UiError uiError) {

                }

                @Override
                public void onCancel() {

                }
            });
    }


    /**
     * Replaces the listener passed to the constructor; null silences both choice codes.
     */
    public void setChoiceListener(ChoiceListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    /**
     * Declared after its first uses; this is fine because field order does not limit access from
     * methods.
     */
    private ChoiceListener choiceListener = null;

    /**
     * Dismisses but keeps window, so after end, exit or cancel the same instance can be shown
     * again, unlike after back.
     */
    private void closeWindow() {
        window.dismiss();
    }

    /**
     * Receives "1" from the cancel case and "2" for any message sent to the handler.
     */
    public  interface ChoiceListener {
        void onChoice(String choice);
    }
}
