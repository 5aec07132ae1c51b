package com.cybelio.yo_video.modules.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cybelio.stubs.NewsServer;
import com.cybelio.yo_video.R;
import com.cybelio.yo_video.api.APIResponseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class MNewsActivityTest {

    private NewsServer server;
    private String address;

    @Before
    public void startServer() throws Exception {
        address = RuntimeEnvironment.getApplication().getString(R.string.server_address);
        server = new NewsServer(URI.create(address).getPort());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private MNewsActivity launch(int id, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MNewsActivity.class)
                .putExtra(MNewsActivity.EXTRA_NEWS_ID, id).putExtra(MNewsActivity.EXTRA_NEWS_TITLE, title);
        MNewsActivity activity = Robolectric.buildActivity(MNewsActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebView webView(MNewsActivity activity) {
        return activity.findViewById(R.id.webView);
    }

    private static TextView message(MNewsActivity activity) {
        return activity.findViewById(R.id.tvnMessage);
    }

    @Test
    public void launcherShowsNewsItemAndCountsView() throws Exception {
        MNewsActivity activity = launch(7, "Storm warning");

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof MNewsNotificationFragment);
        assertEquals("Storm warning", ((TextView) activity.findViewById(R.id.tvnHeaderTitle)).getText().toString());
        WebView webView = webView(activity);
        View loading = activity.findViewById(R.id.avloadingIndicatorView);
        assertEquals(address + "news/7", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.INVISIBLE, webView.getVisibility());

        shadowOf(webView).getWebViewClient().onPageFinished(webView, address + "news/7");
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, message(activity).getVisibility());

        for (int i = 0; i < 200 && server.getViews(7) == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, server.getViews(7));
    }

    @Test
    public void emptyTitleShowsAppName() {
        MNewsActivity activity = launch(3, "");
        assertEquals("Yo Video", ((TextView) activity.findViewById(R.id.tvnHeaderTitle)).getText().toString());
    }

    @Test
    public void offlinePageShowsNoInternetMessage() {
        MNewsActivity activity = launch(7, "Storm warning");
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        WebView webView = webView(activity);
        shadowOf(webView).getWebViewClient().onPageFinished(webView, address + "news/7");
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(View.VISIBLE, message(activity).getVisibility());
        assertEquals("No internet connection", message(activity).getText().toString());
    }

    @Test
    public void errorShowsMessageThatReloadsOnTap() {
        MNewsActivity activity = launch(7, "Storm warning");
        WebView webView = webView(activity);
        // The page itself fails to load
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl")
                        ? Uri.parse(address + "news/7")
                        : method.getReturnType() == boolean.class ? method.getName().equals("isForMainFrame") : null);
        WebResourceError error = new WebResourceError() {
            @Override public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            @Override public CharSequence getDescription() { return "host not found"; }
        };

        shadowOf(webView).getWebViewClient().onReceivedError(webView, request, error);
        assertEquals(View.GONE, activity.findViewById(R.id.avloadingIndicatorView).getVisibility());
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertEquals(View.VISIBLE, message(activity).getVisibility());

        webView.loadUrl("about:blank");
        message(activity).performClick();
        idle();
        assertEquals(View.GONE, message(activity).getVisibility());
        assertEquals(address + "news/7", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void shareSendsTitleAndLinkAndBackFinishes() {
        MNewsActivity activity = launch(7, "Storm warning");

        activity.findViewById(R.id.imvHeaderShare).performClick();
        idle();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Storm warning", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(address + "news/7", share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.imvHeaderLeft).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void viewCounterAnswersWithCountOrError() throws Exception {
        launch(5, "Count");
        final Object[] answer = new Object[1];
        APIResponseListener listener = new APIResponseListener() {
            @Override
            public void onSuccess(Object object) {
                answer[0] = object;
            }

            @Override
            public void onError(String message) {
                answer[0] = message;
            }
        };

        MNewsRPC.updateNewsViewCounter(5, listener);
        MNewsJSON news = (MNewsJSON) await(answer);
        assertEquals(5, news.id);
        assertEquals(2, news.viewCounter);

        server.stop();
        answer[0] = null;
        MNewsRPC.updateNewsViewCounter(5, listener);
        assertTrue(await(answer) instanceof String);
    }

    private static Object await(Object[] answer) throws InterruptedException {
        for (int i = 0; i < 200 && answer[0] == null; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotNull(answer[0]);
        return answer[0];
    }
}
