/*
 * Lists the documents attached to the claim in ClaimPhotosFragment.claimEntry. onCreateView stores
 * its views and the adapter in static fields, wires the add button to ClaimClickListener code 0,
 * fills the photo limit blurb, and builds a removable-row adapter over the shared static photos
 * list. Each onResume empties that list and starts a ClaimAsyncTask, so the contents are rebuilt
 * every time the screen returns.
 */
package app.claims2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import adjudication.ClaimAsyncTask;
import app.assets.PhotoClaimFragment;
import app.strings.Strings;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

public final class PhotoListFragment extends Fragment
{
    public static PhotoClaimAdapter photoAdapter;
    public static TextView blurbText;
    public static TextView emptyText;
    /**
     * One list is shared by every instance and by the adapter, which reads it by reference rather
     * than copying it.
     */
    public static final ArrayList photos = new ArrayList();
    public static RecyclerView photoList;
    public View rootView;
    public static Button addButton;
    public TextView titleText;
    public MainActivity mainActivity;
    /**
     * ClaimClickListener writes the result of its editability check here before deciding whether
     * to open the photo screen.
     */
    public boolean claimEditable;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rView = inflater.inflate(R.layout.photo_list, container, false);
        this.rootView = rView;
        Button addBtn = this.rootView.findViewById(R.id.add);
        addButton = addBtn;
        String addDocStr = Strings.get("addDocument");
        addButton.setText(addDocStr);
        addButton.setOnClickListener(new ClaimClickListener(this, 0));
        TextView blurb = this.rootView.findViewById(R.id.blurb);
        blurbText = blurb;
        String maxPhotosBlurb = Strings.get("maximumPhotosPerSubmissionBlurb");
        String replaceString = "[placeholder]";
        Object[] maxPhoto = new Object[]{PhotoClaimFragment.maxPhotos};
        // maxPhotos is formatted with %d, so it must hold an integer type. For example, a value of
        // 5 replaces "[placeholder]" with "5".
        String blurbContent = maxPhotosBlurb.replace(replaceString, String.format("%d", maxPhoto));
        blurbText.setText(blurbContent);
        emptyText = this.rootView.findViewById(R.id.empty_list);
        String emptyList = Strings.get("emptyList");
        emptyText.setText(emptyList);
        // The empty-list message starts hidden.
        emptyText.setVisibility(View.GONE);
        RecyclerView listView = this.rootView.findViewById(R.id.list);
        photoList = listView;
        TextView title = this.rootView.findViewById(R.id.title);
        this.titleText = title;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        photoList.setLayoutManager(layoutManager);
        Context context = this.getContext();
        MainActivity activity = this.mainActivity;
        // claimEntry must already be set when the view is created, or this call throws.
        String claimId = ClaimPhotosFragment.claimEntry.getId();
        PhotoClaimAdapter adapter = new PhotoClaimAdapter(context, photos, activity, claimId, true);
        photoAdapter = adapter;
        photoList.setAdapter(adapter);
        return this.rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        MainActivity.titleView.setVisibility(View.INVISIBLE);
        // The list is cleared before the task starts, so results are not appended to the previous
        // ones.
        photos.clear();
        ClaimAsyncTask asyncTask = new ClaimAsyncTask();
        asyncTask.execute(new String[]{});
        String viewPhotos = Strings.get("viewPhotos");
        this.titleText.setText(viewPhotos);
    }

    @Override
    public final void onStop() {
        // The same 301 code with false is passed as the screen stops.
        MainActivity.updateTitleVisibility(301, false);
        super.onStop();
    }
}
