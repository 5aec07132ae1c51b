package com.cybelio.yo_video.modules.news;

import android.os.Bundle;

import com.cybelio.coreapp.CoreAppActivity;
import com.cybelio.yo_video.R;

/**
 * The launcher: shows the news item given in its Intent (id and title).
 */
public class MNewsActivity extends CoreAppActivity {

    public static final String EXTRA_NEWS_ID = "news_id";
    public static final String EXTRA_NEWS_TITLE = "news_title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        // A static field, so this value holds for every later user in the process until it is set
        // again.
        MNewsRPC.serverAddress = getString(R.string.server_address);
        // A missing id extra gives 0, and a missing title extra gives null.
        MNewsModel model = new MNewsModel(getIntent().getIntExtra(EXTRA_NEWS_ID, 0),
                getIntent().getStringExtra(EXTRA_NEWS_TITLE));
        addFragment(MNewsNotificationFragment.newInstance(model), false);
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.fragmentContainer;
    }
}
