/*
 * Wires the views of MNewsNotificationFragment to its fields and click handlers, and later lets
 * them go. bind finds each view by resource id in source and casts it into the matching field. For
 * the message text, back icon and share icon it also installs a DebouncingOnClickListener that
 * calls the fragment's handler. unbind nulls the fields so the fragment no longer holds its views.
 */
package com.cybelio.yo_video.modules.news;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cybelio.yo_video.R;
import com.wang.avi.AVLoadingIndicatorView;

public class MNewsNotificationFragment$$ViewBinder<T extends MNewsNotificationFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws with the quoted description when the id is absent from the
        // layout, so every id used here must exist in the inflated view.
        view = finder.findRequiredView(source, R.id.tvnHeaderTitle, "field 'tvnHeaderTitle'");
        target.tvnHeaderTitle = finder.castView(view, R.id.tvnHeaderTitle, "field 'tvnHeaderTitle'");
        view = finder.findRequiredView(source, R.id.tvnMessage, "field 'tvnMessage' and method 'doReload'");
        target.tvnMessage = finder.castView(view, R.id.tvnMessage, "field 'tvnMessage'");
        // A DebouncingOnClickListener ignores a second click arriving too soon after the first, so
        // a quick double tap on the message triggers one reload.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.doReload();
            }
        });
        view = finder.findRequiredView(source, R.id.imvHeaderLeft, "field 'imvHeaderLeft' and method 'doHeaderLeft'");
        target.imvHeaderLeft = finder.castView(view, R.id.imvHeaderLeft, "field 'imvHeaderLeft'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.doHeaderLeft();
            }
        });
        view = finder.findRequiredView(source, R.id.avloadingIndicatorView, "field 'avloadingIndicatorView'");
        target.avloadingIndicatorView = finder.castView(view, R.id.avloadingIndicatorView, "field 'avloadingIndicatorView'");
        view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
        target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
        // The share icon has no field, so only its listener is set here and unbind has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.imvHeaderShare, "method 'doShare'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.doShare();
            }
        });
    }

    /**
     * Only field references are cleared, while the click listeners stay attached to the views.
     */
    @Override public void unbind(T target) {
        target.tvnHeaderTitle = null;
        target.tvnMessage = null;
        target.imvHeaderLeft = null;
        target.avloadingIndicatorView = null;
        target.mWebView = null;
    }
}
