/*
 * Shows a mental-health support screen with a phone row and a web-link row, both filled from a
 * MentalHealthInfo loaded once in the constructor. onCreateView inflates the layout and binds
 * every view field. Each onResume then reapplies localized text and icons and, when info exists,
 * shows or hides each row and wires its taps: the phone number goes to Utils.onCall and the link
 * goes to onLink. setLocalization reads the bound fields, so it relies on onCreateView having run
 * first, which the fragment lifecycle provides before onResume.
 */
package portal.aqua.portal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import aqua.portal.grouphealth.ca.R;

import java.io.IOException;

import portal.aqua.database.PersistenceHelper;
import portal.aqua.entities.MentalHealthInfo;
import portal.aqua.login.SessionService;
import portal.aqua.rest.ContentManager;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class MyMentalHealthFragment extends Fragment {
    /**
     * Null when loading failed; the screen then shows only the static texts and icons.
     */
    MentalHealthInfo mMentalHealthInfo;
    private ImageView backgroundImage;
    TextView headerTx, messageTx;
    TextView firstValue, firstKey, firstIcon;
    TextView secondValue, secondKey, secondIcon;
    LinearLayout firstFieldLayout, secondFieldLayout;

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while SessionService.LOGOUT is set, so no view text is rewritten during logout.
        if (!SessionService.LOGOUT) {
            setLocalization();
        }
    }
    private void setLocalization() {
        headerTx.setText(Loc.get("myMentalHealth"));
        messageTx.setText(Loc.get("mentalHealthMessage"));
        firstValue.setText(Loc.get("talkToSpecialist"));
        // The icon font is applied before the glyph string is set, so the character draws as an
        // icon rather than as ordinary text.
        FontManager.setAwesomeIcons(firstIcon, App.getContext(), "fonts/fontawesome.ttf");
        firstIcon.setText(getString(R.string.fa_phone));
        secondValue.setText(Loc.get("mentalHealthUrlBlurb"));
        secondKey.setText(Loc.get("mentalHealthUrlLink"));
        FontManager.setAwesomeIcons(secondIcon, App.getContext(), "fonts/fontawesome.ttf");
        secondIcon.setText(getString(R.string.fa_external_link));
        // With null info, row visibility and click listeners stay as the inflated layout left
        // them.
        if(mMentalHealthInfo != null){
            // A row is shown only when its value is non-null and non-empty; an empty phone string,
            // for example, hides the whole first row.
            if(mMentalHealthInfo.getEapPhoneNumber() != null && !mMentalHealthInfo.getEapPhoneNumber().isEmpty()){
                firstFieldLayout.setVisibility(View.VISIBLE);
            }else{
                firstFieldLayout.setVisibility(View.GONE);
            }
            if(mMentalHealthInfo.getEapUrl() != null && !mMentalHealthInfo.getEapUrl().isEmpty()){
                secondFieldLayout.setVisibility(View.VISIBLE);
            }else{
                secondFieldLayout.setVisibility(View.GONE);
            }
            firstKey.setText(mMentalHealthInfo.getEapPhoneNumber());
            firstKey.setOnClickListener((view -> Utils.onCall(mMentalHealthInfo.getEapPhoneNumber(),getActivity())));
            firstIcon.setOnClickListener(view -> Utils.onCall(mMentalHealthInfo.getEapPhoneNumber(),getActivity()));
            secondKey.setOnClickListener((view -> onLink(mMentalHealthInfo.getEapUrl())));
            secondIcon.setOnClickListener((view -> onLink(mMentalHealthInfo.getEapUrl())));
        }
    }
    private void onLink(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        if (url.startsWith("http://") || url.startsWith("https://")) {
            browserIntent.setData(Uri.parse(url));
        } else {
            browserIntent.setData(Uri.parse("http://" + url));
        }
        startActivity(browserIntent);
    }

    public MyMentalHealthFragment() {
        try {
            // Runs when the object is created, before any view exists, and waits for
            // ContentManager to return; an IOException leaves the info null instead of failing
            // construction.
            mMentalHealthInfo = ContentManager.getInstance().getMentalHealthInfo(PersistenceHelper.userInfo.getEeClId());
        } catch (IOException e) {
            mMentalHealthInfo = null;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mental_health, container, false);

        headerTx = view.findViewById(R.id.headerTx);
        messageTx = view.findViewById(R.id.messageTx);
        firstValue = view.findViewById(R.id.value1_1);
        firstKey = view.findViewById(R.id.value1_2);
        firstIcon = view.findViewById(R.id.value1_3);
        secondValue = view.findViewById(R.id.value2_1);
        secondKey = view.findViewById(R.id.value2_2);
        secondIcon = view.findViewById(R.id.value2_3);
        firstFieldLayout = view.findViewById(R.id.firstFieldLayout);
        secondFieldLayout = view.findViewById(R.id.secondFieldLayout);

        backgroundImage = view.findViewById(R.id.backgroundImage);
        Utils.setRandomImage(backgroundImage);

        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
