/*
 * Shows a fixed web page in a WebView for a TV screen, with a loading image while it loads and a
 * failure view plus a spoken tip when there is no network or loading fails. initData sets up the
 * WebView, its load callbacks and a JavaScript bridge, then calls load. Pressing center or Enter
 * calls load again to retry. canPlaySound is set by onResume and onStop and decides whether the
 * tip sound plays. The single mSound player is released before each new sound and in onDestroy.
 */
package com.ralbetec.babybus.babybustv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.babybus.base.base.BBAct;
import com.babybus.base.util.App;
import com.babybus.base.util.LogUtil;
import com.babybus.base.util.NetUtil;
import com.babybus.plugin.videool.PluginVideoOl;

public class MainAct extends BBAct {

    /**
     * Page loaded by load, both on start and on every retry.
     */
    private final static String mUrl = "http://tvbox.kidsapp.example?product=2";

    private WebView mWebView;

    private RelativeLayout mRlFail;

    private ImageView mIvLoading;

    private MediaPlayer mSound;

    /**
     * True between onResume and onStop; playNoWifiTipSound checks it so the tip is not spoken
     * while the activity is stopped.
     */
    private boolean canPlaySound = true;

    @Override
    protected View initContentView() {
        return View.inflate(this, R.layout.act_main, null);
    }

    @Override
    protected void initData() {
        App.get().mainAct = this;
        mWebView = (WebView) findView(R.id.wv);// 加载网页的WebView
        mRlFail = (RelativeLayout) findView(R.id.rl_failed);// 网页加载失败时的View
        mIvLoading = (ImageView) findView(R.id.iv_loading);// loading的ImageView
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);// 启用JS
        settings.setAppCacheEnabled(true);// 启用应用缓存
        settings.setUseWideViewPort(true);// 广泛视域
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("Test", "onPageFinished");
                // Only the loading image is hidden here; the failure view keeps whatever state
                // load or tipNetError gave it.
                mIvLoading.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This older error callback also switches to the failure view and plays the tip.
                // The request-based overload below only hides the loading image.
                Log.e("Test", "onReceivedError ===errorCode:" + errorCode);
                mIvLoading.setVisibility(View.GONE);// 有错误就都不显示
                tipNetError();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.e("Test", "onReceivedError");
                mIvLoading.setVisibility(View.GONE);
                super.onReceivedError(view, request, error);
            }
        });
        // Page scripts reach the JsOperation object under the name "activity", so the page can
        // call activity.playVideo(id).
        mWebView.addJavascriptInterface(new JsOperation(MainAct.this), "activity");
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
        canPlaySound = true;
    }

    @Override
    protected void onStop() {
        canPlaySound = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mSound != null) mSound.release();
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Center and Enter both retry the load; every key, these included, is still passed on
            // to super.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                load();
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        tipExit();
    }

    /**
     * When the network is active, this shows the loading image and WebView and hides the failure
     * view before the page loads. Otherwise it goes straight to tipNetError without trying the
     * URL.
     */
    private void load() {
        if (NetUtil.isNetActive()) {
            mWebView.loadUrl(mUrl);
            mIvLoading.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.VISIBLE);
            mRlFail.setVisibility(View.GONE);
        } else {
            tipNetError();
        }
    }

    private void tipNetError() {
        mRlFail.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        playNoWifiTipSound();
    }

    // 播放网络错误时的提示语音
    private void playNoWifiTipSound() {
        try {
            // The previous player is released first, so repeated errors or retries do not leave
            // several players holding audio.
            if (mSound != null) mSound.release();
            if (canPlaySound) {
                mSound = MediaPlayer.create(this, R.raw.nowifi_mmm);
                mSound.start();
                LogUtil.t("can play");
            } else {
                LogUtil.t("can't");
            }
        } catch (Exception e) {
            // Any exception from creating or starting the player is only logged. For example, if
            // MediaPlayer.create returns null, the failed start lands here while the failure view
            // stays shown.
            LogUtil.e(e);
        }
    }


    private class JsOperation{
        Activity mActivity;

        public JsOperation(Activity activity){
            mActivity=activity;
        }

        @JavascriptInterface
        public void playVideo(String iqyId){
            // A null or empty id is ignored. Otherwise the id is the only non-null argument passed
            // to playVideoList.
            if(!TextUtils.isEmpty(iqyId))
                PluginVideoOl.playVideoList(null,iqyId,null,null,null);
        }
    }

    /**
     * Cancel and dismissing the dialog just close it. Only the confirm button calls
     * App.get().exit().
     */
    private void tipExit() {
        new AlertDialog.Builder(this)
                .setMessage("确认退出？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        App.get().exit();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                })
                .show();
    }
}
