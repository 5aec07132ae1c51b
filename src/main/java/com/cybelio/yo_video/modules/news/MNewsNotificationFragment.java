/*
 * Shows the detail page of one news item in a WebView, with a header title, back and share icons
 * and a tappable message line. newInstance copies the title and detail path from an MNewsModel.
 * onInitView sets the title, installs the WebViewClient and calls MNewsRPC.updateNewsViewCounter
 * with the item's id. onResume loads the page each time the fragment comes back. The WebViewClient
 * switches between the loading indicator, the page and the message, and tapping the message loads
 * the same URL again.
 */
package com.cybelio.yo_video.modules.news;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.cybelio.coreapp.helper.IntentUtils;
import com.cybelio.yo_video.R;
import com.cybelio.yo_video.base.BaseFragment;
import com.cybelio.yo_video.helper.ConnectionDetector;
import com.cybelio.yo_video.helper.Logger;
import com.wang.avi.AVLoadingIndicatorView;

public class MNewsNotificationFragment extends BaseFragment {
    public static final String TAG = MNewsNotificationFragment.class.getSimpleName();
    private MNewsModel newsModel;

    @Bind(R.id.tvnHeaderTitle)
    TextView   tvnHeaderTitle;
    @Bind(R.id.tvnMessage)
    TextView   tvnMessage;
    @Bind(R.id.imvHeaderLeft)
    ImageView  imvHeaderLeft;
    @Bind(R.id.avloadingIndicatorView)
    AVLoadingIndicatorView  avloadingIndicatorView;
    @Bind(R.id.webView)
    WebView    mWebView;

    protected String   headerName;
    protected String   urlContent;
    protected String   urlShare;

    /**
     * newsModel must be non-null, since its getters are called here, and both urlContent and
     * urlShare take its detail path, so the shared link is the page shown.
     */
    public static MNewsNotificationFragment newInstance(MNewsModel newsModel) {

        MNewsNotificationFragment fragment = new MNewsNotificationFragment();
        fragment.newsModel = newsModel;
        fragment.headerName = newsModel.getTitle();
        fragment.urlContent = newsModel.getDetailPath();
        fragment.urlShare = newsModel.getDetailPath();
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_news_notification;
    }

    @Override
    public String getTagText() {
        return TAG;
    }

    @Override
    public void onInitView() {
        updateHeaderTitle(headerName);
        // startWebView loads nothing by itself, and pages are loaded only by onResume and
        // doReload.
        startWebView(urlContent);
        // The callback is null, so the result of the counter update is not observed here.
        MNewsRPC.updateNewsViewCounter(newsModel.getID(), null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading urlContent on every resume means that returning to the screen shows the
        // starting page again, not a link the user followed.
        if (mWebView != null) {
            mWebView.onResume();
            mWebView.loadUrl(urlContent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Pausing the WebView stops its work while the fragment is hidden; onResume resumes it.
            mWebView.onPause();
        }
    }

    @OnClick(R.id.imvHeaderLeft)
    void doHeaderLeft() {
        onLeftClicked();
    }

    void onLeftClicked() {
        onBackPressed();
    }

    /**
     * Back finishes the whole host activity instead of popping the fragment, and returns true to
     * mark the press as handled.
     */
    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

    @OnClick(R.id.imvHeaderShare)
    void doShare() {
        onShareClicked();
    }

    void onShareClicked() {
        // The header title and the detail path are passed to IntentUtils.shareText, and the
        // resulting intent is started.
        Intent intent = IntentUtils.shareText(headerName, urlShare);
        startActivity(intent);
    }

    public void updateHeaderTitle(String name) {
        // A null or empty title falls back to the app name.
        String text = TextUtils.isEmpty(name)? getString(R.string.app_name) : name;
        tvnHeaderTitle.setText(text);
    }

    void startAnimLoading() {
        if (avloadingIndicatorView != null ) {
            avloadingIndicatorView.setVisibility(View.VISIBLE);
        }
    }

    void stopAnimLoading() {
        if (avloadingIndicatorView != null ) {
            avloadingIndicatorView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the indicator and hides both the page and the message until onPageFinished or a
     * main-frame error switches them back.
     */
    public void startWebView(String url) {
        Logger.d("startWebView", url);
        startAnimLoading();
        mWebView.setVisibility(View.INVISIBLE);
        tvnMessage.setVisibility(View.GONE);
        mWebView.setWebViewClient(new WebViewClient() {

            // Loading the URL in place and returning true keeps followed links inside this WebView
            // instead of handing them to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (view != null) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                stopAnimLoading();
                if (mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                tvnMessage.setVisibility(View.GONE);
                // onPageFinished can run for a load that failed, so connectivity is checked here,
                // and without a connection the page is hidden behind the no-internet text.
                if (!new ConnectionDetector(mContext).isConnectingToInternet()) {
                    mWebView.setVisibility(View.GONE);
                    tvnMessage.setVisibility(View.VISIBLE);
                    tvnMessage.setText(getText(R.string.no_internet));
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A failed image or script leaves the page itself showing.
                if (!request.isForMainFrame()) {
                    return;
                }
                stopAnimLoading();
                if (mWebView != null) {
                    mWebView.setVisibility(View.INVISIBLE);
                }
                tvnMessage.setVisibility(View.VISIBLE);
                tvnMessage.setText("The web page opening slowly or not loading");
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    @OnClick(R.id.tvnMessage)
    void doReload(){
        tvnMessage.setVisibility(View.GONE);
        mWebView.loadUrl(urlContent);
    }
}
