package com.cybelio.yo_video;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cybelio.yo_video.modules.news.MNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app on the news item given by -Dnews.id and -Dnews.title and prints its screen (see
 * README). Not a test: surefire runs it only when asked for by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartNews {

    @Test
    public void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MNewsActivity.class)
                .putExtra(MNewsActivity.EXTRA_NEWS_ID, Integer.parseInt(System.getProperty("news.id", "1")))
                .putExtra(MNewsActivity.EXTRA_NEWS_TITLE, System.getProperty("news.title", ""));
        MNewsActivity activity = Robolectric.buildActivity(MNewsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TextView message = activity.findViewById(R.id.tvnMessage);
        WebView webView = activity.findViewById(R.id.webView);
        System.out.println("header: " + ((TextView) activity.findViewById(R.id.tvnHeaderTitle)).getText());
        System.out.println("web view page: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("loading indicator: " + shown(activity.findViewById(R.id.avloadingIndicatorView)));
        System.out.println("message: " + shown(message) + (shown(message).equals("shown") ? " \"" + message.getText() + "\"" : ""));
    }

    private static String shown(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
