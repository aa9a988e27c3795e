/*
 * Keeps one spinner's choices as four parallel lists that share an index, with the ArrayAdapter
 * drawing straight from the names list. The constructor seeds the placeholder row and, for kinds
 * with no parent, starts a fetch at once; load(code) starts one for a given parent. Each LoadTask
 * fetches by kind in the background, then on the main thread rebuilds the lists, refreshes the
 * adapter and tells the fragment whether to enable the matching spinner. Callers read a choice
 * back by spinner position through the getters.
 */
package app.options;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import app.benefits.CheckCoverageFragment;
import app.state.AppSession;
import app.strings.Strings;
import portal.aqua.claims.response.CoverageCodeResponse;
import portal.aqua.claims.response.TypeBenefitsResponse;
import portal.aqua.claims.response.TypeClaimSubGroupResponse;
import portal.aqua.entities.ClaimBenefits;
import portal.aqua.entities.ClaimSubGroup;
import portal.aqua.entities.CoverageCode;
import portal.aqua.entities.Dependent;
import portal.aqua.entities.IdName;
import portal.aqua.portal.App;
import portal.aqua.profile.dependents.response.DependentsResponse;
import portal.aqua.rest.ContentManager;

/**
 * The choices of one spinner of the check-coverage screen, by kind: 1 benefits, 2 categories of
 * a benefit, 3 coverage codes of a category, 4 patients of a benefit, 5 HSA categories, 6
 * wellness categories. Index 0 is the "please select" row (code and type "NONE"), so a spinner
 * position is an index here. Kinds 1, 5 and 6 load when created; the others on load(code).
 */
public final class OptionList {
    public final int kind;
    public final CheckCoverageFragment fragment;
    public final ArrayAdapter<String> adapter;
    /**
     * The adapter holds this very list, so reset and add change what the spinner shows, and
     * notifyDataSetChanged must follow them.
     */
    public final ArrayList<String> names = new ArrayList<>();
    public final ArrayList<String> codes = new ArrayList<>();
    public final ArrayList<String> types = new ArrayList<>();
    /**
     * Index i of names, codes, types and lookups describes the same choice; only add appends, so
     * the four lengths stay equal.
     */
    public final ArrayList<Boolean> lookups = new ArrayList<>();

    public OptionList(int kind, CheckCoverageFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
        this.adapter = new ArrayAdapter<>(App.context, android.R.layout.simple_spinner_item, names);
        this.adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reset();
        // These kinds need no parent code, so they load at once with a null code; the others wait
        // for load(code) from the fragment.
        if (kind == 1 || kind == 5 || kind == 6) {
            load(null);
        }
    }

    private void reset() {
        names.clear();
        codes.clear();
        types.clear();
        lookups.clear();
        // Every rebuild starts with this row, so real choices begin at index 1.
        add(Strings.get("selectionPlaceholder"), "NONE", "NONE", Boolean.FALSE);
    }

    private void add(String name, String code, String type, Boolean lookup) {
        names.add(name);
        codes.add(code);
        types.add(type);
        lookups.add(lookup);
    }

    private static String at(ArrayList<String> list, int index) {
        // Out-of-range positions, such as -1 for no selection, give an empty string instead of
        // throwing.
        return index >= 0 && index < list.size() ? list.get(index) : "";
    }

    public String getCode(int position) {
        return at(codes, position);
    }

    public String getType(int position) {
        return at(types, position);
    }

    public boolean isLookupEnabled(int position) {
        // A null flag counts as false, since Boolean.TRUE.equals(null) is false.
        return position >= 0 && position < lookups.size() && Boolean.TRUE.equals(lookups.get(position));
    }

    /**
     * Position 0 gives the pair ("NONE", placeholder text).
     */
    public IdName getItem(int position) {
        return new IdName(getCode(position), at(names, position));
    }

    /** Reloads the choices for the given parent code (a benefit or category code). */
    public void load(String code) {
        // Each call starts a new task; the code is used only by kinds 2, 3 and 4.
        new LoadTask(code).execute();
    }

    /** Fetches the choices off the main thread and fills the adapter with them. */
    final class LoadTask extends AsyncTask<Void, Void, Object> {
        final String code;

        LoadTask(String code) {
            this.code = code;
        }

        @Override
        protected Object doInBackground(Void... params) {
            try {
                String eeClId = AppSession.userInfo.getEeClId();
                ContentManager manager = new ContentManager();
                // Kinds outside 1 to 5 all fall to the wellness fetch.
                switch (kind) {
                    case 1:
                        return manager.getClaimBenefits(eeClId);
                    case 2:
                        return manager.getClaimSubGroupForSearch(eeClId, code);
                    case 3:
                        return manager.getClaimCoverageCodesForSearch(eeClId, code);
                    case 4:
                        return manager.getPatients(eeClId, code);
                    case 5:
                        return manager.getHSACategories(eeClId);
                    default:
                        return manager.getWellnessCategories(eeClId);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failed fetch yields null, which onPostExecute turns into a list holding only
                // the placeholder.
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread, so the lists the adapter reads are cleared here and not in
            // the background.
            reset();
            if (result instanceof TypeBenefitsResponse && ((TypeBenefitsResponse) result).getCollection() != null) {
                for (ClaimBenefits b : ((TypeBenefitsResponse) result).getCollection()) {
                    // Benefits keep their claim-type category as the type and their real-time flag
                    // as the lookup flag; the other kinds store an empty type and false.
                    add(b.getDescription(), b.getId(), b.getClaimTypeCategoryId(), b.getAllowRealTimeRx());
                }
            } else if (result instanceof TypeClaimSubGroupResponse && ((TypeClaimSubGroupResponse) result).getCollection() != null) {
                for (ClaimSubGroup g : ((TypeClaimSubGroupResponse) result).getCollection()) {
                    add(g.getName(), g.getCategoryId(), "", Boolean.FALSE);
                }
            } else if (result instanceof CoverageCodeResponse && ((CoverageCodeResponse) result).getCollection() != null) {
                for (CoverageCode c : ((CoverageCodeResponse) result).getCollection()) {
                    add(c.getName(), c.getId(), "", Boolean.FALSE);
                }
            } else if (result instanceof DependentsResponse && ((DependentsResponse) result).getCollection() != null) {
                for (Dependent d : ((DependentsResponse) result).getCollection()) {
                    add(d.getName(), d.getId(), "", Boolean.FALSE);
                }
            }
            adapter.notifyDataSetChanged();
            // A spinner that now has choices is enabled for the user.
            if (kind == 1) {
                fragment.enableBenefit(true);
            } else if (kind == 2) {
                // More than one name means at least one real choice: three categories give size 4
                // and enable the spinner, an empty collection leaves size 1 and disables it. The
                // benefit spinner is enabled whatever came back.
                fragment.enableCategory(names.size() > 1);
            } else if (kind == 3) {
                fragment.enableCoverageCode(names.size() > 1);
            } else if (kind == 4) {
                fragment.enablePatient(names.size() > 1);
            }
        }
    }
}
