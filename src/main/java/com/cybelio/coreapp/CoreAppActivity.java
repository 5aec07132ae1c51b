package com.cybelio.coreapp;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Base activity that hosts one stack of CoreAppFragments. Subclasses supply the fragment container
 * id through getFragmentContainerId.
 */
public abstract class CoreAppActivity extends AppCompatActivity implements HostActivityInterface {

    private boolean isWarnedToClose = false;

    boolean isPause;

    protected HostActivityImplement mHostActivityImplement;

    private CoreAppFragment fragmentSaveForAddAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentManager fragmentManager = getSupportFragmentManager();
        mHostActivityImplement = new HostActivityImplement(fragmentManager, getFragmentContainerId());
    }

    @Override
    public void onBackPressed() {
        // The selected fragment gets the first chance to consume back. Only when none is selected
        // or it declines does the activity run its own two-press exit.
        if (mHostActivityImplement.getSelectedFragment() == null
                || !mHostActivityImplement.getSelectedFragment().onBackPressed())
            handleBackPressInThisActivity();
    }

    @Override
    protected void onPause() {
        isPause = true;

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // isPause is true only after a real onPause, so the first onResume after onCreate never
        // replays a deferred add.
        if (isPause) {
            isPause = false;

            // The isAdded check stops a deferred fragment from being added twice. The field is
            // cleared once it is added, so a later resume does not add it again.
            if (fragmentSaveForAddAction != null && !fragmentSaveForAddAction.isAdded()) {
                addFragment(fragmentSaveForAddAction, false);
                fragmentSaveForAddAction = null;
            }
        }
    }

    @Override
    public void setSelectedFragment(CoreAppFragment fragment) {
        mHostActivityImplement.setSelectedFragment(fragment);
    }

    @Override
    public boolean popBackStack() {
        return mHostActivityImplement.popBackStack();
    }

    @Override
    public boolean popBackStackTillTag(String tag) {
        return mHostActivityImplement.popBackStackTillTag(tag);
    }

    @Override
    public boolean popBackStackTillBeforeTag(String tag) {
        return mHostActivityImplement.popBackStackTillBeforeTag(tag);
    }

    @Override
    public void addFragment(CoreAppFragment fragment, boolean withAnimation) {
        // While paused the fragment is deferred rather than committed, since committing after
        // state is saved throws. Only the last fragment added during a pause is kept; earlier ones
        // are dropped.
        if (isPause) {
            fragmentSaveForAddAction = fragment;
        } else {
            mHostActivityImplement.addFragment(fragment, withAnimation);
        }
    }

    @Override
    public void addMultipleFragments(CoreAppFragment[] fragments) {
        mHostActivityImplement.addMultipleFragments(fragments);
    }

    public CoreAppFragment getSelectedFragment() {
        return mHostActivityImplement.getSelectedFragment();
    }

    @Override
    public void clearBackStack() {
        mHostActivityImplement.clearBackStack();
    }

    public void handleBackPressInThisActivity() {
        // A second back press within 5000 ms of the first finishes the activity. After that window
        // the next press shows the warning toast again.
        if (isWarnedToClose)
            finish();
        else {
            isWarnedToClose = true;
            Toast.makeText(this, getString(R.string.msg_back_confirm), Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isWarnedToClose = false;
                }
            }, 5000);
        }
    }

    protected abstract int getFragmentContainerId();
}
