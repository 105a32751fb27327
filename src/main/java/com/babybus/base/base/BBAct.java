/*
 * Base activity whose onCreate installs the subclass-supplied content view before calling
 * initData, so initData can already look up views.
 */
package com.babybus.base.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class BBAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView());
        // Runs after setContentView; calling findView earlier would return null.
        initData();
    }

    protected abstract View initContentView();

    protected abstract void initData();

    public View findView(int id) {
        return findViewById(id);
    }
}
