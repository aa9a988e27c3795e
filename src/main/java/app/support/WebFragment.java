/*
 * Fragment that shows one web page in a WebView with JavaScript and DOM storage enabled.
 * instanceForUrl stores the address in a field, and onCreateView loads it. Back presses walk back
 * through the WebView's history first and pop the fragment from the back stack only when there is
 * no history left.
 */
package app.support;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import adjudication.BackPressListener;

import portal.aqua.portal.R;

public class WebFragment extends Fragment implements BackPressListener {

    /**
     * The address lives in a field, not in fragment arguments. A fragment rebuilt through the
     * no-argument constructor therefore starts with the empty default.
     */
    public String url = "";

    public WebView webView;

    /** The portal-tree screens' way to open a page. */
    public static WebFragment instanceForUrl(String url) {
        WebFragment fragment = new WebFragment();
        fragment.url = url;
        return fragment;
    }

    @Override
    public void onBackPressed() {
        // The null check covers back presses that arrive before onCreateView has run. In that case
        // the fragment is simply popped.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            FragmentActivity activity = getActivity();
            activity.getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        View fragmentView = inflater.inflate(R.layout.fragment_web, parent, false);

        webView = fragmentView.findViewById(R.id.wv_web);
        // Setting this client keeps link navigation inside this WebView, which is what makes
        // canGoBack history available to onBackPressed.
        webView.setWebViewClient(new PassThroughWebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.loadUrl(url);
        return fragmentView;
    }
}
