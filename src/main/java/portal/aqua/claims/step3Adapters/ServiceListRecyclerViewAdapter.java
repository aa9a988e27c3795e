/*
 * Lists the service items of a claim, each with its name, patient, date, amount, an optional
 * coordination-of-benefits (COB) amount, and edit and delete icons. Delete acts on
 * SubmissionFragment's static service list and adapter, recomputes the total, and shows the "add
 * services" message when that list becomes empty. Edit sends the item's position to the add/update
 * service step. For the "rx" category, each item must be a ServiceItemRx, because its row title is
 * built from the DIN and the dispensed quantity.
 */
package portal.aqua.claims.step3Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import aqua.portal.grouphealth.ca.R;

import java.util.Collections;
import java.util.List;

import portal.aqua.claims.Step;
import portal.aqua.claims.SubmissionFragment;
import portal.aqua.entities.ServiceItem;
import portal.aqua.entities.ServiceItemRx;
import portal.aqua.portal.App;
import portal.aqua.utils.FontManager;
import portal.aqua.utils.Utils;
import portal.aqua.utils.dictionary.Loc;

public class ServiceListRecyclerViewAdapter extends RecyclerView.Adapter<ServiceListRecyclerViewAdapter.ViewHolder> {

    private List<ServiceItem> mData = Collections.emptyList();
    Integer blackColor = App.getContext().getColor(R.color.black);
    private LayoutInflater mInflater;
    private Context mContext;
    private FragmentActivity mActivity;
    private boolean mShowEditDelete;
    /**
     * Compared case-insensitively with "rx" on every bind, so it must not be null.
     */
    private String mClaimTypeCategoryId;


    /**
     * showEditDelete stays fixed for the adapter's life. When it is false, each bind hides the
     * edit and delete icons.
     */
    public ServiceListRecyclerViewAdapter(Context context, List<ServiceItem> data, FragmentActivity activity, boolean showEditDelete, String claimTypeCategoryId) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        this.mContext = context;
        this.mActivity = activity;
        this.mShowEditDelete = showEditDelete;
        this.mClaimTypeCategoryId = claimTypeCategoryId;
        if(SubmissionFragment.MESSAGE_1.isShow()){
            SubmissionFragment.sMessageManager.removeAtMessage(SubmissionFragment.sLinearLayout, 0, SubmissionFragment.MESSAGE_1, SubmissionFragment.MESSAGE_2);
        }
        if(SubmissionFragment.MESSAGE_2.isShow()){
            SubmissionFragment.sMessageManager.removeAtMessage(SubmissionFragment.sLinearLayout, 1, SubmissionFragment.MESSAGE_1, SubmissionFragment.MESSAGE_2);
        }

    }

    /**
     * Every position has its own view type, but all rows use the same service_row layout.
     */
    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.service_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        ServiceItem item = mData.get(position);
        double amount;
        String localeString;
        FontManager.setAwesomeIcons(holder.editService, holder.itemView.getContext(), "fonts/fontawesome.ttf");
        holder.editService.setText(holder.itemView.getContext().getString(R.string.fa_edit));

        FontManager.setAwesomeIcons(holder.deleteService, holder.itemView.getContext(), "fonts/fontawesome.ttf");
        holder.deleteService.setText(holder.itemView.getContext().getString(R.string.fa_trash_o));

        holder.cobText.setText(Loc.get("cobAmount"));
        holder.amountText.setText(Loc.get("amountOfService"));

        // A French language gives the symbol after the number (12.5 becomes "12.50 $"); any other
        // language gives "$ 12.50 ". String.format uses the device's default locale for the
        // decimal separator.
        if (Loc.getLanguage().contains("fr")) {
            localeString = "%.2f $";
        } else {
            localeString = "$ %.2f ";
        }
        // The amount is stored as a string, so it must parse as a number; otherwise parseDouble
        // throws.
        amount = Double.parseDouble(item.getAmount());
        holder.amount.setText(String.format(localeString, amount));

        holder.serviceDate.setText(item.getServiceDate());

        holder.deleteService.setOnClickListener(v -> {
            // The lambda keeps the position from bind time. notifyDataSetChanged rebinds every
            // row, so the remaining rows get listeners with their new positions.
            SubmissionFragment.sServiceItemsList.remove(position);
            SubmissionFragment.sServiceListAdapter.notifyDataSetChanged();
            // The claim total is recomputed after each removal.
            SubmissionFragment.getTotal();
            // When the last service is removed, the info message goes into slot 0, unless it is
            // already shown.
            if (SubmissionFragment.sServiceItemsList == null || SubmissionFragment.sServiceItemsList.size() < 1) {
                if (!SubmissionFragment.MESSAGE_1.isShow()) {
                    SubmissionFragment.MESSAGE_1.setId(0);
                    SubmissionFragment.MESSAGE_1.setMessage(Loc.get("addServicesBlurb"));
                    SubmissionFragment.MESSAGE_1.setIconId(R.string.fa_info_circle);
                    SubmissionFragment.sMessageManager.addMessage(SubmissionFragment.sLinearLayout, 0, SubmissionFragment.MESSAGE_1, SubmissionFragment.MESSAGE_2);
                }
            }
            Utils.emptyListViewColorDisable(SubmissionFragment.sServiceItemsList, SubmissionFragment.sNextStepLinearLayout);
        });

        holder.editService.setOnClickListener(v -> {

            // Opens the add/update step for the item at this position; this is the same position
            // the delete handler uses.
            SubmissionFragment.goToStep3(Step.ADD_UPDATE_SERVICE, true, position);
        });
        // For "rx" claims, the "[placeholder]" token in the localized heading is replaced by the
        // DIN. The localized quantity label and the dispensed quantity are then appended, each
        // after a space. Any item that is not a ServiceItemRx throws a ClassCastException here.
        if (mClaimTypeCategoryId.equalsIgnoreCase("rx")) {
            String rx = Loc.get("rxServiceHeading");
            ServiceItemRx drugItem = (ServiceItemRx) mData.get(position);
            String din = drugItem.getDin();
            rx = rx.replace("[placeholder]", din) + " " + Loc.get("qty") + " " + ((ServiceItemRx) mData.get(position)).getDispensedQuantity();
            holder.serviceName.setText(rx);


        } else
            holder.serviceName.setText(mData.get(position).getName());

        holder.claimantName.setText(mData.get(position).getPatientName());
        //cob amount
        if (item.getCobAmount() != null && !item.getCobAmount().isEmpty()) {
            double cobAmount = Double.parseDouble(item.getCobAmount());
            if (cobAmount == 0) {
                holder.cobAmount.setVisibility(View.INVISIBLE);
                holder.cobText.setVisibility(View.INVISIBLE);
            }
            else{
                holder.cobAmount.setText(String.format(localeString, cobAmount));
                holder.cobAmount.setVisibility(View.VISIBLE);
                holder.cobText.setVisibility(View.VISIBLE);
            }
        } else {
            holder.cobAmount.setVisibility(View.INVISIBLE);
            holder.cobText.setVisibility(View.INVISIBLE);
        }
        if(!mShowEditDelete){
            holder.editService.setVisibility(View.INVISIBLE);
            holder.deleteService.setVisibility(View.INVISIBLE);
        }


    }


    @Override
    public long getItemId(int position) {
        // The row id comes from the item's hashCode.
        return mData.get(position).hashCode();
    }

    // total number of cells
    @Override
    public int getItemCount() {
        return mData.size();
    }


    @Override

    public int getItemViewType(int position) {

        // Each position is its own view type, so RecyclerView reuses a holder only at the position
        // it was created for.
        return position;

    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView serviceName;
        TextView claimantName;
        TextView serviceDate;
        TextView amount;
        TextView amountText;
        TextView cobAmount;
        TextView cobText;
        TextView editService;
        TextView deleteService;
        LinearLayout wrapperLayout;

        /**
         * Looks up every row view once; onBindViewHolder then fills them and sets the click
         * handlers.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            serviceName = itemView.findViewById(R.id.service_name);
            claimantName = itemView.findViewById(R.id.claimant_name);
            serviceDate = itemView.findViewById(R.id.service_date);
            amount = itemView.findViewById((R.id.amount));
            amountText = itemView.findViewById((R.id.amount_text));
            cobAmount = itemView.findViewById(R.id.cob_amount);
            cobText = itemView.findViewById(R.id.cob_text);
            editService = itemView.findViewById(R.id.edit_service);
            deleteService = itemView.findViewById(R.id.delete_service);
            wrapperLayout = itemView.findViewById(R.id.wrapper_layout);
        }


    }


}
