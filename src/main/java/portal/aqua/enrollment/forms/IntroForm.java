/*
 * Opens enrolment with an introductory message, no title and no Previous button. Before moving on
 * it prepares working beneficiary data, and the manager picks the form that follows.
 */
package portal.aqua.enrollment.forms;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvoza.R;

import java.io.IOException;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.enrollment.EnrollmentManager;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.dictionary.Loc;

public class IntroForm extends Form {
    View view = null;

    TextView message = null;
    Button button = null;

    public IntroForm() {
        LayoutInflater inflater = getInflater();
        view = inflater.inflate(aqua.portal.grouphealth.ca.R.layout.form_generic, null);
        message = (TextView) view.findViewById(R.id.message);
        button = view.findViewById(aqua.portal.grouphealth.ca.R.id.button);

        message.setText(Loc.get("enrolmentIntroBlurb"));
    }

    @Override public View getView() {return view;}

    @Override
    public void syncLoadData() throws IOException {
        // Work with beneficiaries from now on
        EnrollmentManager enrollmentManager = EnrollmentManager.getInstance();
        // The tables are filled only when doSetup returns true; otherwise loading this form leaves
        // them as they are.
        if (enrollmentManager.doSetup()) {
            ContentManager contentManager = new ContentManager();
            contentManager.populateWorkingBeneficiariesTable(PersistenceHelper.userInfo.getEeClId());

            // Pension beneficiaries are copied as well, but only for a pension plan affiliation,
            // using the same eeClId as the line above.
            if (enrollmentManager.isPlanAffiliationPension()) {
                contentManager.populateWorkingPensionBeneficiariesTable(PersistenceHelper.userInfo.getEeClId());
            }
        }
    }

    @Override
    public Form syncNext() throws IOException {
        // Nothing is saved here, so moving on only asks the manager for the next form.
        return EnrollmentManager.getInstance().nextFormForIntro();
    }

    @Override public String getTitle() {
        return "";
    }

    @Override public boolean showPrevious() {
        return false;
    }
}
