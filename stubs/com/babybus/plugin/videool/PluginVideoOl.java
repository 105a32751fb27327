// Stand-in for the online video plugin's player service, which can't be had here:
// it only writes the id of the video list it is asked to play to the Android log.
package com.babybus.plugin.videool;

import android.util.Log;

public class PluginVideoOl {

    public static void playVideoList(Object a, String iqyId, Object b, Object c, Object d) {
        Log.i("PluginVideoOl", "playVideoList " + iqyId);
    }
}
