package com.cybelio.yo_video.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.cybelio.coreapp.CoreAppFragment;

/**
 * Base fragment of the app: inflates getLayout() once, binds its views and calls onInitView() for
 * a new root view only.
 */
public abstract class BaseFragment extends CoreAppFragment {

    protected Context mContext;

    public abstract int getLayout();

    public abstract void onInitView();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This may return a root view kept from an earlier call rather than a fresh inflation of
        // getLayout().
        View view = createPersistentView(inflater, container, savedInstanceState, getLayout());
        // Views are bound on every call, so the fields point at the returned view even when that
        // view is reused.
        ButterKnife.bind(this, view);
        // This guard makes onInitView run once per root view, not on each onCreateView.
        if (!hasInitializedRootView) {
            hasInitializedRootView = true;
            onInitView();
        }
        return view;
    }
}
