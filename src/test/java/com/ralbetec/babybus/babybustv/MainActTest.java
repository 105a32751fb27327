/*
 * Robolectric tests driving MainAct through its lifecycle, key events, WebView callbacks and
 * back-press dialog. Each test first calls launch, which fixes the network state and captures the
 * tip-sound player before the activity is created. Tests then switch connectivity through the
 * shadow connectivity manager and check which of the loading image, WebView and failure layout is
 * visible.
 */
package com.ralbetec.babybus.babybustv;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.webkit.WebView;
import java.lang.reflect.Method;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {

    /**
     * The portal address the activity must load at launch and on each successful retry.
     */
    private static final String URL = "http://tvbox.kidsapp.example?product=2";

    private ShadowMediaPlayer mSound;
    private ShadowConnectivityManager mNet;
    private NetworkInfo mOnline;
    private ActivityController<MainAct> mController;
    private MainAct mAct;

    /**
     * Must run first in every test: network and media-player shadows are configured before setup,
     * because the activity checks connectivity and may play sound during creation.
     */
    private void launch(boolean online) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        mNet = shadowOf(cm);
        // Keeps the default connected info so a test can restore online state later, as
        // okKeyReloadsOrFailsAgain does.
        mOnline = cm.getActiveNetworkInfo();
        if (!online) mNet.setActiveNetworkInfo(null);
        // Gives every data source a 500 ms duration and zero preparation delay so MediaPlayer can
        // prepare without an error.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Keeps only the most recently created player, so a new player replaces the one under
        // test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mSound = shadow);
        mController = Robolectric.buildActivity(MainAct.class).setup();
        mAct = mController.get();
    }

    private int visibility(int id) {
        return mAct.findViewById(id).getVisibility();
    }

    private WebView webView() {
        return mAct.findViewById(R.id.wv);
    }

    private void keyUp(int code) {
        // Calls onKeyUp directly rather than dispatching the event through the window.
        mAct.onKeyUp(code, new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private void assertFailed() {
        assertEquals(VISIBLE, visibility(R.id.rl_failed));
        assertEquals(GONE, visibility(R.id.wv));
    }

    @Test
    public void launchLoadsPortalUntilPageFinished() {
        launch(true);
        assertEquals(URL, shadowOf(webView()).getLastLoadedUrl());
        assertEquals(VISIBLE, visibility(R.id.iv_loading));
        // Simulates the page finishing through the registered WebViewClient; only then should the
        // loading image hide.
        shadowOf(webView()).getWebViewClient().onPageFinished(webView(), URL);
        assertEquals(GONE, visibility(R.id.iv_loading));
    }

    @Test
    public void offlineShowsFailureAndTipSoundOnlyBeforeStop() {
        launch(false);
        assertFailed();
        assertEquals(ShadowMediaPlayer.State.STARTED, mSound.getState());
        // END after the key press shows the sound was released on stop and no new player was
        // created, since a new one would replace mSound.
        mController.pause().stop();
        keyUp(KeyEvent.KEYCODE_ENTER);
        assertEquals(ShadowMediaPlayer.State.END, mSound.getState());
    }

    @Test
    public void pageErrorShowsFailure() {
        launch(true);
        // Uses the legacy error callback with code -2; the loading image must hide as well.
        shadowOf(webView()).getWebViewClient().onReceivedError(webView(), -2, "offline", URL);
        assertEquals(GONE, visibility(R.id.iv_loading));
        assertFailed();
        assertEquals(ShadowMediaPlayer.State.STARTED, mSound.getState());
    }

    @Test
    public void okKeyReloadsOrFailsAgain() {
        launch(false);
        mNet.setActiveNetworkInfo(mOnline);
        keyUp(KeyEvent.KEYCODE_ENTER);
        assertEquals(URL, shadowOf(webView()).getLastLoadedUrl());
        assertEquals(VISIBLE, visibility(R.id.wv));
        assertEquals(GONE, visibility(R.id.rl_failed));
        mNet.setActiveNetworkInfo(null);
        // DPAD_CENTER must behave like ENTER; being offline again, the retry shows the failure
        // layout.
        keyUp(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFailed();
    }

    @Test
    public void backAsksAndOnlyConfirmExits() {
        launch(true);
        mAct.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出？", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the queued main-thread work from the click before checking whether the activity is
        // finishing.
        ShadowLooper.idleMainLooper();
        assertFalse(mAct.isFinishing());
        mAct.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(mAct.isFinishing());
    }

    @Test
    public void bridgePlaysOnlyNonEmptyVideoId() throws Exception {
        launch(true);
        Object bridge = shadowOf(webView()).getJavascriptInterface("activity");
        Method playVideo = bridge.getClass().getMethod("playVideo", String.class);
        // Lets invoke succeed even if the bridge class is not public.
        playVideo.setAccessible(true);
        playVideo.invoke(bridge, "");
        playVideo.invoke(bridge, "a1b2");
        // Only one call should be logged, so the first entry must come from the non-empty id.
        assertEquals("playVideoList a1b2", ShadowLog.getLogsForTag("PluginVideoOl").get(0).msg);
    }
}
