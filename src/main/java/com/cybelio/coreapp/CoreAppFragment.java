package com.cybelio.coreapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base fragment that registers itself with its host activity as the selected fragment each time it
 * starts.
 */
public abstract class CoreAppFragment extends Fragment {

    protected View _rootView;
    protected boolean hasInitializedRootView = false;

    protected HostActivityInterface mHostActivityInterface;

    public abstract String getTagText();

    /**
     * Class handle onBackpress
     *
     * @return is consuming this onBackPress event? YES: this object consumed the event otherwise
     */
    public abstract boolean onBackPressed();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host must implement HostActivityInterface, otherwise creation fails straight away
        // rather than on first use.
        if (!(getActivity() instanceof HostActivityInterface))
            throw new ClassCastException("Hosting activity must implement HostActivityInterface");

        mHostActivityInterface = (HostActivityInterface) getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();

        mHostActivityInterface.setSelectedFragment(this);
    }

    /**
     * The view is inflated once and reused across view recreations. On reuse it is detached from
     * any old parent first, because a view can have only one parent at a time.
     */
    public View createPersistentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, int layout) {
        if (_rootView == null) {
            // Inflate the layout resource that'll be returned
            _rootView = inflater.inflate(layout, container, false);
        } else {
            // Remove _rootView from previous parent.
            ViewGroup viewGroupParent = (ViewGroup) _rootView.getParent();
            if (viewGroupParent != null) {
                viewGroupParent.removeView(_rootView);
            }
            if(container != null){
                container.removeView(_rootView);
            }
        }

        return _rootView;
    }
}
