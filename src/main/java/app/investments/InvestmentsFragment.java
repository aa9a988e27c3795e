package app.investments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.state.AppSession;
import app.support.WebFragment;

/**
 * The dashboard's "my investments" page: the workplace savings site in a web view (the portal
 * home screen's investments tile opens the same URL).
 */
public class InvestmentsFragment extends WebFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        url = AppSession.workplaceSavingsInfo.getWebViewUrl();
        return super.onCreateView(inflater, parent, state);
    }
}
