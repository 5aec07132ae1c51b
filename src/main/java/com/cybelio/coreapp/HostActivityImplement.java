package com.cybelio.coreapp;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Drives the FragmentManager for a host activity and tracks the fragment last reported as
 * selected.
 */
public class HostActivityImplement implements HostActivityInterface {

    public static String TAG = HostActivityImplement.class.getSimpleName();

    private FragmentManager fragmentManager;
    private CoreAppFragment selectedFragment;
    private int containerId = -1;

    public HostActivityImplement(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void setSelectedFragment(CoreAppFragment fragment) {
        selectedFragment = fragment;
    }

    @Override
    public boolean popBackStack() {
        // With exactly one entry nothing is popped and false is returned, so the root fragment
        // stays. With zero entries the pop itself returns false.
        return fragmentManager.getBackStackEntryCount() != 1
                && fragmentManager.popBackStackImmediate();
    }

    @Override
    public boolean popBackStackTillTag(String tag) {
        return fragmentManager.getBackStackEntryCount() != 1
                && fragmentManager.popBackStackImmediate(tag, 0);
    }

    @Override
    public boolean popBackStackTillBeforeTag(String tag) {
        // Pops up to and including the entry named tag. Unlike the two methods above, this can
        // empty the stack.
        return fragmentManager.popBackStackImmediate(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
    @Override
    public void addFragment(CoreAppFragment fragment, boolean withAnimation){
        // A containerId of 0 or below means no container, so the add is silently ignored.
        if (containerId > 0) {
            FragmentTransaction ft = fragmentManager.beginTransaction();

            // Replace plus addToBackStack under the fragment's tag lets popBackStackTillTag find
            // it later.
            ft.replace(containerId, fragment, fragment.getTagText());
            ft.addToBackStack(fragment.getTagText());

            if (ft != null && !ft.isEmpty())
                ft.commit();
        }
    }

    @Override
    public void addMultipleFragments(CoreAppFragment[] fragments) {
        if (containerId > 0) {
            FragmentTransaction ft = fragmentManager.beginTransaction();

            // Each replace in one transaction supersedes the previous one, so the last fragment
            // ends up visible. The whole group forms a single back stack entry named after the
            // first fragment. An empty array throws at fragments[0].
            for (int i = 0; i < fragments.length; i++) {
                ft.replace(containerId, fragments[i], fragments[i].getTagText());
            }

            ft.addToBackStack(fragments[0].getTagText());
            ft.commit();
        }
    }

    public CoreAppFragment getSelectedFragment() {
        return selectedFragment;
    }

    @Override
    public void clearBackStack() {
        // A null name with the inclusive flag pops every entry. The pop is asynchronous, unlike
        // the other pops.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }
}
