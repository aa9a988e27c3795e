/*
 * Base form in the enrolment flow, with defaults that each subclass overrides as needed: no data
 * to load, no previous or next form, an empty title, no view, and all three navigation buttons
 * shown. In the subclasses shown, syncLoadData fills fields that displayData then renders, and
 * syncNext saves before naming the following form. Forms talk back to their host only through
 * pCallback.
 */
package portal.aqua.enrollment.forms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.IOException;

import portal.aqua.portal.App;
import portal.aqua.utils.ValidationUtil;

public class Form implements ValidationUtil.CallbackInterface {
    public interface CallbackInterface {
        void setNextEnabled(boolean enabled);
        void setScreenDetailsTexts(String ok, String remindMeLater, String notInterested);

        void okClicked();
        void remindMeLaterClicked();
        void notInterestedClicked();

        void formGoToForm(Form form);
        void formGoToFragment(Fragment fragment);
        void formGoToExit();
    }
    /**
     * Stays null until setCallback; subclasses check it before each use, so a form without a host
     * ignores clicks and validation results.
     */
    protected CallbackInterface pCallback = null;

    protected LayoutInflater getInflater() {
        return (LayoutInflater)App.getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
    }

    public void setCallback(CallbackInterface callback) {
        pCallback = callback;
    }

    public boolean displayDataOnNextLoadFail(Context context) { return false; }
    public void syncLoadData() throws IOException { }
    public void displayData(Context context) { }
    public Form previous() { return null; }
    public Form syncNext() throws IOException { return null; }
    public String getTitle() { return ""; }
    public View getView() { return null; }

    public boolean showPrevious() { return true; }
    public boolean showNext() {
        return true;
    }
    public boolean showCancel() {
        return true;
    }

    @Override public void validationListenerTriggered(boolean valid) { }
    @Override public void relationshipJustChanged() { }
}
