/*
 * Shows a title, a subtitle and one checkbox row per entry, with each row's checked flag held in a
 * shared list of booleans. Toggling a row writes the new value into that list and passes the whole
 * list, with the tag, to the callback; the OK button closes the screen by popping the back stack.
 * Title, subtitle, labels, tag and flags survive recreation through the saved-instance bundle, but
 * the callback is not stored there.
 */
package portal.aqua.utils.multipleselect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;
import java.util.List;

import portal.aqua.utils.dictionary.Loc;

public class MultipleSelectFragment extends Fragment {

    private String mTitle,mSubTitle;
    private ArrayList<String> mData;
    private List<Boolean> mCheckedValues;
    private MultipleSelectInterface mCallback;
    private int mTag;

    public MultipleSelectFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null flag list means the fragment was recreated by the system rather than filled by
        // newInstance, so only then is state read back from the bundle.
        if (savedInstanceState != null && mCheckedValues == null) {
            mTitle = savedInstanceState.getString("mTitle");
            mSubTitle = savedInstanceState.getString("mSubTitle");
            mData = savedInstanceState.getStringArrayList("mData");
            mTag = savedInstanceState.getInt("mTag");
            boolean[] checked = savedInstanceState.getBooleanArray("mCheckedValues");
            if (checked != null) {
                mCheckedValues = new ArrayList<>();
                for (boolean value : checked) {
                    mCheckedValues.add(value);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mTitle", mTitle);
        outState.putString("mSubTitle", mSubTitle);
        outState.putStringArrayList("mData", mData);
        outState.putInt("mTag", mTag);
        if (mCheckedValues != null) {
            // Bundles store a primitive boolean[] rather than List<Boolean>, so flags are unboxed
            // in order; for example, [true, false] becomes {true, false}.
            boolean[] checked = new boolean[mCheckedValues.size()];
            for (int i = 0; i < checked.length; i++) {
                checked[i] = mCheckedValues.get(i);
            }
            outState.putBooleanArray("mCheckedValues", checked);
        }
    }

    /**
     * The lists are stored by reference, so writes to the flag list in the checkbox listener are
     * visible to the caller's own list.
     */
    public static MultipleSelectFragment newInstance(String title, String subTitle, ArrayList<String> data, List<Boolean> checkedValues, MultipleSelectInterface callback, int tag) {

        MultipleSelectFragment fragment = new MultipleSelectFragment();
        fragment.mTitle = title;
        fragment.mSubTitle = subTitle;
        fragment.mData = data;
        fragment.mCheckedValues = checkedValues;
        fragment.mCallback = callback;
        fragment.mTag = tag;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_multipleselect, container, false);

        TextView titleTx = (TextView) view.findViewById(R.id.titleTx);
        TextView subTitleTx = (TextView) view.findViewById(R.id.subtitleTx);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        Button doneButton = (Button) view.findViewById(R.id.button);

        titleTx.setText(mTitle);
        subTitleTx.setText(mSubTitle);
        doneButton.setText(Loc.get("ok"));

        // The done button only pops the activity's fragment back stack.
        doneButton.setOnClickListener(v -> (getActivity().getSupportFragmentManager()).popBackStack());

        // The row count comes from the flag list, so mData needs at least that many labels, and
        // the flag list must be set before the view is built.
        for (int index = 0; index < mCheckedValues.size(); index++) {
            linearLayout.addView(createRow(inflater, container, index, mData.get(index)));
        }
        return view;
    }

    public interface MultipleSelectInterface {
        /**
         * Receives the whole updated list rather than the changed row, and the tag tells callers
         * which selection changed.
         */
        void onCheckChange(List<Boolean> checkedValues, int tag);
    }

    private View createRow(LayoutInflater inflater, final ViewGroup container, int index, String text) {
        View row = inflater.inflate(R.layout.checkbox_row, container, false);
        LinearLayout rowLayout = (LinearLayout) row.findViewById(R.id.layout);
        CheckBox checkBox = (CheckBox) row.findViewById(R.id.checkBox);

        checkBox.setText(text);
        // Unboxing means a null entry in the flag list would throw here.
        checkBox.setChecked(mCheckedValues.get(index));
        // The listener is attached after the initial setChecked, so showing the stored state does
        // not fire the callback.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Writes in place, so the flag list must support set.
            mCheckedValues.set(index, isChecked);
            if (mCallback != null) {
                mCallback.onCheckChange(mCheckedValues, mTag);
            }
        });
        return row;
    }
}
