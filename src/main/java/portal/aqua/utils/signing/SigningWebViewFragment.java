/*
 * Fragment that shows a signing page in a WebView and pops itself off the back stack once the page
 * navigates to a URL that starts with the configured redirect URL. The factory sets the fields and
 * also stores them in the arguments Bundle, so onCreateView can restore them after the system
 * recreates the fragment and the fields are back at their defaults.
 */
package portal.aqua.utils.signing;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import portal.aqua.R;

public class SigningWebViewFragment extends Fragment {

    //Fields.
    private String mUrl = "";
    private String mRedirectUrl = "";
    private WebView mWebView = null;

    //Methods.
    private void done() {
        // Needs an attached host activity, since getActivity() returns null once the fragment is
        // detached.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    public static SigningWebViewFragment instanceFor(String url, String redirectUrl) {
        SigningWebViewFragment instance = new SigningWebViewFragment();
        instance.mUrl = url;
        instance.mRedirectUrl = redirectUrl;
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("redirectUrl", redirectUrl);
        instance.setArguments(args);
        return instance;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.signing_web_layout, container, false);
        Bundle args = getArguments();
        if (args != null) {
            // The current field values serve as defaults, so a missing key keeps what the factory
            // or the field initializer set.
            mUrl = args.getString("url", mUrl);
            mRedirectUrl = args.getString("redirectUrl", mRedirectUrl);
        }
        mWebView = root.findViewById(R.id.signing_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Matching is by prefix, so a redirect with extra query parameters still counts;
                // returning true keeps the WebView from loading that page.
                if (url.startsWith(mRedirectUrl)) {
                    done();
                    return true;
                }
                return false;
            }
        });
        mWebView.loadUrl(mUrl);
        return root;
    }
}
