/*
 * Flattens a nested list of benefit groups, each with patients, each with service rows, into one
 * flat RecyclerView sequence. In normal mode every benefit and every patient gets a header row
 * before its services; in estimate mode only service rows appear. The row types are computed once
 * in the constructor, and binding maps a position back into the nesting by re-walking the data
 * with the same counting rules. Tapping a service row replaces the main content with that row's
 * detail screen.
 */
package portal.aqua.claims.eob;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import portal.aqua.entities.ClaimEOBBenefitGroup;
import portal.aqua.entities.ClaimEOBPatient;
import portal.aqua.entities.ClaimEOBRow;
import portal.aqua.portal.App;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.dictionary.Loc;

public class EOBBenefitRecycleViewAdapter extends RecyclerView.Adapter<EOBBenefitRecycleViewAdapter.ViewHolder> {

    private List<ClaimEOBBenefitGroup> mBenefits = Collections.emptyList();
    /**
     * One entry per visible row, built from the data at construction; its size is the item count,
     * so later changes to the list are not counted.
     */
    private List<Integer> mRowTypes = new ArrayList<>();
    private static final int TYPE_BENEFIT = 0;
    private static final int TYPE_PATIENT = 1;
    private static final int TYPE_SERVICE = 2;
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * When true, benefit and patient header rows are left out of both the row types and every
     * position walk below.
     */
    private boolean isEstimate = false;

    Integer colorPrimary, colorSecondary;

    /**
     * The context must be a FragmentActivity, because changeFragmentToRow casts it to one to reach
     * the fragment manager.
     */
    public EOBBenefitRecycleViewAdapter(Context context, List<ClaimEOBBenefitGroup> data, boolean estimate) {
        Context c = App.getContext();
        colorPrimary = c.getColor(R.color.colorPrimary);
        colorSecondary = c.getColor(R.color.colorPrimaryDark);
        this.isEstimate = estimate;
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mBenefits = data;
        this.mRowTypes = rowTypesFromBenefits(data);
    }

    @NonNull
    @Override
    public EOBBenefitRecycleViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // Both header types share one layout and bind only key, so title, subtitle and icon are
        // touched only in the service branch.
        if (viewType == TYPE_BENEFIT) {
            view = mInflater.inflate(R.layout.header_row, parent, false);
        } else if (viewType == TYPE_PATIENT) {
            view = mInflater.inflate(R.layout.header_row, parent, false);
        } else {
            view = mInflater.inflate(R.layout.generic_row_title_keyvalue, parent, false);
        }
        EOBBenefitRecycleViewAdapter.ViewHolder viewHolder = new EOBBenefitRecycleViewAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the computed types fall back to a service row.
        if (position < this.mRowTypes.size()) {
            return this.mRowTypes.get(position);
        }
        return TYPE_SERVICE;
    }

    @Override
    public void onBindViewHolder(@NonNull EOBBenefitRecycleViewAdapter.ViewHolder holder, int position) {
        int viewType = this.getItemViewType(position);

        // Example without estimate: one group with a patient of two rows, then one with a patient
        // of one row, gives types [benefit, patient, service, service, benefit, patient, service],
        // so position 4 is the second group's header.
        if (viewType == TYPE_BENEFIT) {
            String benefitName = benefitNameFromBenefits(this.mBenefits, position);
            holder.key.setTextColor(Color.BLACK);
            holder.key.setText(benefitName);
        } else if (viewType == TYPE_PATIENT) {
            holder.key.setTextColor(Color.BLACK);
            String patientName = patientNameFromBenefits(this.mBenefits, position);
            String patientText = Loc.get("patient") + ": " + patientName;
            holder.key.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            holder.key.setText(patientText);
        } else {
            ClaimEOBRow row = rowFromBenefits(this.mBenefits, position);
            String dentalCode = row.getSubmittedProcedureCode();
            // With no procedure code, the subtitle shows the row's benefit instead of a prefixed
            // code.
            if (dentalCode == null || dentalCode.isEmpty()) {
                dentalCode = row.getBenefit();
            } else {
                dentalCode = Loc.get("dentalCode") + " " + dentalCode;
            }

            holder.title.setText(row.getServiceDate());
            holder.subtitle.setText(dentalCode);
            holder.key.setText(Loc.get("submitted"));
            holder.value.setText(row.getSubmitted());

            FontManager.setAwesomeIcons(holder.icon, mContext, "fonts/fontawesome.ttf");
            holder.icon.setText(mContext.getResources().getString(R.string.fa_angle_right));

            // The group and row are looked up once per bind and captured, so all five views open
            // the same detail screen.
            ClaimEOBBenefitGroup benefit = benefitFromBenefits(this.mBenefits, position);
            holder.key.setOnClickListener((v) -> {
                changeFragmentToRow(benefit, row);
            });
            holder.value.setOnClickListener((v) -> {
                changeFragmentToRow(benefit, row);
            });
            holder.title.setOnClickListener((v) -> {
                changeFragmentToRow(benefit, row);
            });
            holder.subtitle.setOnClickListener((v) -> {
                changeFragmentToRow(benefit, row);
            });
            holder.icon.setOnClickListener((v) -> {
                changeFragmentToRow(benefit, row);
            });
        }
    }

    @Override
    public int getItemCount() {
        return this.mRowTypes.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView key;
        public TextView value;
        public TextView title;
        public TextView subtitle;
        public TextView icon;

        public ViewHolder(View itemView) {
            super(itemView);
            key = itemView.findViewById(R.id.key);
            value = itemView.findViewById(R.id.value);
            title = itemView.findViewById(com.dalvoza.R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            icon = itemView.findViewById(com.dalvoza.R.id.icon);
        }
    }

    /**
     * Does nothing when the detail fragment cannot be built; otherwise the swap goes on the back
     * stack, so back returns to this list.
     */
    public void changeFragmentToRow(ClaimEOBBenefitGroup benefit, ClaimEOBRow row) {
        ViewEOBRowFragment newFragment = portal.aqua.claims.eob.ViewEOBRowFragment.newInstance(benefit, row);
        if (newFragment == null) {
            return;
        }
        FragmentTransaction transaction = ((FragmentActivity) mContext).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, newFragment);
        transaction.addToBackStack("eob");
        transaction.commit();
    }

    /**
     * Emits headers only outside estimate mode; a null list gives no rows, and a patient with no
     * rows still gets its header.
     */
    private List<Integer> rowTypesFromBenefits(List<ClaimEOBBenefitGroup> benefits) {
        List<Integer> types = new ArrayList<>();
        if (benefits == null) {
            return types;
        }
        for (ClaimEOBBenefitGroup benefit : benefits) {
            if (!this.isEstimate) {
                types.add(TYPE_BENEFIT);
            }
            for (ClaimEOBPatient patient : benefit.getPatients()) {
                if (!this.isEstimate) {
                    types.add(TYPE_PATIENT);
                }
                for (ClaimEOBRow row : patient.getRows()) {
                    types.add(TYPE_SERVICE);
                }
            }
        }
        return types;
    }

    /**
     * Compares before counting each group, so only a group's first position matches; any other
     * position returns an empty string.
     */
    private String benefitNameFromBenefits(List<ClaimEOBBenefitGroup> benefits, int position) {
        if (benefits == null) {
            return "";
        }
        int all_count = 0;
        for (ClaimEOBBenefitGroup benefit : benefits) {
            if (all_count == position) {
                return benefit.getBenefitName();
            }
            if (!this.isEstimate) {
                all_count++;
            }
            for (ClaimEOBPatient patient : benefit.getPatients()) {
                if (!this.isEstimate) {
                    all_count++;
                }
                all_count += patient.getRows().size();
            }
        }
        return "";
    }

    /**
     * Counts the group header first, then checks each patient's first position, which is its
     * header slot outside estimate mode.
     */
    private String patientNameFromBenefits(List<ClaimEOBBenefitGroup> benefits, int position) {
        if (benefits == null) {
            return "";
        }
        int all_count = 0;
        for (ClaimEOBBenefitGroup benefit : benefits) {
            if (!this.isEstimate) {
                all_count++;
            }
            for (ClaimEOBPatient patient : benefit.getPatients()) {
                if (all_count == position) {
                    return patient.getName();
                }
                if (!this.isEstimate) {
                    all_count++;
                }
                all_count += patient.getRows().size();
            }
        }
        return "";
    }

    /**
     * Skips headers and steps through each row, so the counter equals a row's own position; when
     * nothing matches, an empty row is returned instead of null.
     */
    private ClaimEOBRow rowFromBenefits(List<ClaimEOBBenefitGroup> benefits, int position) {
        if (benefits == null) {
            return new ClaimEOBRow();
        }
        int all_count = 0;
        for (ClaimEOBBenefitGroup benefit : benefits) {
            if (!this.isEstimate) {
                all_count++;
            }
            for (ClaimEOBPatient patient : benefit.getPatients()) {
                if (!this.isEstimate) {
                    all_count++;
                }
                for (ClaimEOBRow row : patient.getRows()) {
                    if (all_count == position) {
                        return row;
                    }
                    all_count++;
                }
            }
        }
        return new ClaimEOBRow();
    }

    /**
     * Matches a position against each patient's range of rows. In the example above, position 6:
     * the first group raises the count to 1, then 2, then 4 after its rows; the second group
     * raises it to 5, then 6, and 6 lies in [6, 7), so the second group is returned.
     */
    private ClaimEOBBenefitGroup benefitFromBenefits(List<ClaimEOBBenefitGroup> benefits, int position) {
        if (benefits == null) {
            return new ClaimEOBBenefitGroup();
        }
        int all_count = 0;
        for (ClaimEOBBenefitGroup benefit : benefits) {
            if (!this.isEstimate) {
                all_count++;
            }
            for (ClaimEOBPatient patient : benefit.getPatients()) {
                if (!this.isEstimate) {
                    all_count++;
                }
                // the position falls within this patient's rows
                if (position >= all_count && position < patient.getRows().size() + all_count) {
                    return benefit;
                }
                all_count += patient.getRows().size();
            }
        }
        return new ClaimEOBBenefitGroup();
    }
}
