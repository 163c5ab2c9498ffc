/*
 * An action-bar action with the back icon that closes the activity it was built with.
 */
package com.jalviria.simplebuy;

import android.app.Activity;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

public class ExitAction extends ActionBar.AbstractAction {
    private Activity mActivity;

    public ExitAction (Activity pActivity) {
        super(R.drawable.ic_back);
        mActivity = pActivity;
    }

    public void performAction(View view) {
        mActivity.finish();
    }
}
