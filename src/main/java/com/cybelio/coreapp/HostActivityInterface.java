package com.cybelio.coreapp;

/**
 * Navigation operations a fragment can ask of its hosting activity.
 */
public interface HostActivityInterface {

    void setSelectedFragment(CoreAppFragment coreAppFragment);
    boolean popBackStack();
    boolean popBackStackTillTag(String tag);
    boolean popBackStackTillBeforeTag(String tag);
    void addFragment(CoreAppFragment fragment, boolean withAnimation);
    void addMultipleFragments(CoreAppFragment[] fragments);
    void clearBackStack();
}
