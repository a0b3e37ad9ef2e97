/*
 * Shows a URL in a WebView under a toolbar with a given title, both passed through fragment
 * arguments by newInstance; the loading state switches to content once the WebView reports a
 * finished page.
 */
package ralroren.tv2.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garrinix.carbon.core.CarbonBaseFragment;
import com.garrinix.carbon.widget.CarbonMultiStateView;

import ralroren.tv2.R;

/**
 * A competition's entry form, a web page shown in the WebView R.id.content of
 * fragment_competition. The multi-state view R.id.multi_state_frame_layout shows loading until
 * the page has finished.
 */
public class CompetitionFragment extends CarbonBaseFragment {

    /**
     * Argument keys shared by newInstance and the readers below.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";

    public static CompetitionFragment newInstance(String url, String title) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putString(KEY_TITLE, title);
        CompetitionFragment fragment = new CompetitionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_competition;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        registerMultiStateView(view, R.id.multi_state_frame_layout);
        getMultiStateView().setState(CarbonMultiStateView.State.LOADING);

        WebView webView = view.findViewById(R.id.content);
        // The form's page runs scripts.
        webView.getSettings().setJavaScriptEnabled(true);
        // onPageFinished may fire more than once, for redirects or later links; each call just
        // sets CONTENT again, and nothing here sets LOADING back.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                getMultiStateView().setState(CarbonMultiStateView.State.CONTENT);
            }
        });
        // Needs the arguments set by newInstance; the url read here is the one passed there.
        webView.loadUrl(getArguments().getString(KEY_URL));
    }

    @Override
    protected boolean isToolbarCustomized() {
        // Paired with getToolbarTitle, which gives the title taken from the arguments.
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return getArguments().getString(KEY_TITLE);
    }
}
