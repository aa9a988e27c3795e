/*
 * Feeds a RecyclerView in one of two modes, chosen by the constructor used and stored in kind. In
 * kind 0 it lists service providers for a claim: position 0 is an entry form, position 1 is a
 * "provider not found" choice, and each later position shows one ServiceProvider with a radio
 * button. Selection and form state sit in static fields and in ClaimSubmitFragment.selectedMap, so
 * they are shared by every instance and by the click and text listeners this class attaches. The
 * 3-argument constructor resets that shared selection and removes any shown claim banners. In kind
 * 1 it lists Asset entries, each with a "view" label and, for PDF or image names, an icon and
 * click handlers.
 */
package app.providers;

import portal.aqua.portal.R;
import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AlertBanner;
import androidx.appcompat.widget.BannerAndDownloadSource;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import portal.aqua.entities.Asset;
import portal.aqua.entities.ServiceProvider;
import portal.aqua.portal.App;

import com.bumptech.glide.FontCache;

import androidx.core.content.ContextCompat;

import adjudication.ClaimSubmitFragment;


import app.messages3.ActionClickListener;
import app.messages3.TextViewHolder;

import app.strings.Strings;

/**
 * Raw adapter: every override switches on kind, with kind 0 for the provider list and any other
 * value handled as the asset list.
 */
public final class ProviderAdapter extends RecyclerView.Adapter {
    /**
     * Set by the 3-argument constructor and cleared on the first header bind after it, so the
     * header's one-time setup runs once per adapter construction.
     */
    public static boolean firstBind = false;
    /**
     * Adapter position of the selected row; the constructor resets it to -1. Each radio is checked
     * by comparing it with its row's binding position.
     */
    public static int selectedPosition = -1;
    public static ServiceProvider selectedProvider = null;
    /**
     * The not-found row's radio, stored statically so the constructor can uncheck it when a new
     * adapter is built.
     */
    public static RadioButton selectedRadio = null;
    /**
     * Chooses the individual or facility form layout on the header's first bind.
     */
    public static boolean individualMode = true;
    /**
     * 0 for the provider list from the 3-argument constructor, 1 for the asset list from the
     * no-argument one.
     */
    public final int kind;

    /**
     * Typed Object, so it is cast to Context where a Context is needed, as for the header font.
     */
    public Object context;

    /**
     * Set in onCreateViewHolder: in kind 0 it is the TextView inside the header row; in kind 1 it
     * is the most recently created row.
     */
    public android.view.View headerView;
    public FragmentActivity activity;
    public LayoutInflater inflater;
    /**
     * In kind 0 it holds entries for positions 0 and 1 as well, so a size of 2 means there are no
     * provider rows.
     */
    public List items;

    /**
     * Sets only kind; items and inflater stay unset, so the caller must assign them before the
     * list is laid out.
     */
    public ProviderAdapter() {
        this.kind = 1;
    }

    public ProviderAdapter(Context context, ArrayList items, FragmentActivity activity) {
        this.kind = 0;
        this.items = Collections.EMPTY_LIST;
        // Colour lookups whose results are not used
        final Context appContext = App.context;
        appContext.getColor(R.color.claims_color_0024);
        appContext.getColor(R.color.colorPrimary);
        appContext.getColor(R.color.claims_color_0051);
        appContext.getColor(R.color.claims_color_001f);
        appContext.getColor(R.color.claims_color_0355);
        // Rows are inflated from the caller's context, not the application context.
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
        this.activity = activity;
        // Arms the one-time header setup for this new adapter.
        firstBind = true;
        // Clears the shared selection so the new list starts with nothing chosen.
        selectedProvider = null;
        selectedPosition = -1;
        // A radio left from an earlier adapter's not-found row is unchecked here.
        RadioButton radioButton = selectedRadio;
        if (radioButton != null) {
            radioButton.setChecked(false);
        }
        // Each banner whose shown flag is set goes to BannerAndDownloadSource.removeBanner, with index 0
        // for the primary and 1 for the secondary. The checks are independent, so both can run.
        final AlertBanner primary = ClaimSubmitFragment.primaryBanner;
        // ClaimSubmitFragment.primaryBanner is dereferenced without a check, so it must be set
        // before this adapter is built.
        if (primary.shown) {
            final BannerAndDownloadSource alertHelper = ClaimSubmitFragment.alertHelper;
            final LinearLayout layout = ClaimSubmitFragment.bannerLayout;
            final AlertBanner secondary = ClaimSubmitFragment.secondaryBanner;
            // getClass() on a null helper throws NullPointerException before removeBanner runs.
            alertHelper.getClass();
            BannerAndDownloadSource.removeBanner(layout, 0, primary, secondary);
        }
        // secondaryBanner is read again after the first removal, so the check sees its state at
        // that point.
        final AlertBanner secondary2 = ClaimSubmitFragment.secondaryBanner;
        if (secondary2.shown) {
            final BannerAndDownloadSource alertHelper = ClaimSubmitFragment.alertHelper;
            final LinearLayout layout = ClaimSubmitFragment.bannerLayout;
            alertHelper.getClass();
            BannerAndDownloadSource.removeBanner(layout, 1, primary, secondary2);
        }
    }

    /**
     * Raises the second button and tints the first. MULTIPLY by white leaves the background
     * unchanged.
     */
    public static void setFacilityLayout(RowViewHolder rowViewHolder) {
        rowViewHolder.firstButton.setElevation(0.0f);
        rowViewHolder.secondButton.setElevation(10.0f);
        final Button secondButton = rowViewHolder.secondButton;
        final Button firstButton = rowViewHolder.firstButton;
        final ColorFilter colorFilter = new BlendModeColorFilter(
                ContextCompat.getColor(App.context, R.color.claims_color_001f),
                BlendMode.MULTIPLY);
        firstButton.getBackground().setColorFilter(colorFilter);
        secondButton.getBackground().setColorFilter(new BlendModeColorFilter(Color.WHITE, BlendMode.MULTIPLY));
        rowViewHolder.lastNameField.setVisibility(View.GONE);
        rowViewHolder.lastNameField.setText("");
        rowViewHolder.firstNameField.setVisibility(View.GONE);
        rowViewHolder.firstNameField.setText("");
        rowViewHolder.facilityNameField.setVisibility(View.VISIBLE);
    }

    /**
     * Mirror of setFacilityLayout: raises the first button, leaves its background unchanged, tints
     * the second, shows both name fields and hides and clears the facility name. If text watchers
     * are attached, clearing a field fires them with empty text.
     */
    public static void setIndividualLayout(RowViewHolder rowViewHolder) {
        rowViewHolder.firstButton.setElevation(10.0f);
        final Button secondButton = rowViewHolder.secondButton;
        secondButton.setElevation(0.0f);
        final Button firstButton = rowViewHolder.firstButton;
        final ColorFilter colorFilter = new BlendModeColorFilter(
                -1,
                BlendMode.MULTIPLY);
        firstButton.getBackground().setColorFilter(colorFilter);
        secondButton.getBackground().setColorFilter(new BlendModeColorFilter(ContextCompat.getColor(
                App.context, R.color.claims_color_001f), BlendMode.MULTIPLY));
        rowViewHolder.lastNameField.setVisibility(View.VISIBLE);
        rowViewHolder.firstNameField.setVisibility(View.VISIBLE);
        rowViewHolder.facilityNameField.setVisibility(View.GONE);
        rowViewHolder.facilityNameField.setText("");
    }

    @Override
    public final int getItemCount() {
        // Both kinds count every list entry; in kind 0 that includes the two fixed leading
        // positions.
        switch (this.kind) {
            case 0: return this.items.size();
            default: return this.items.size();
        }
    }

    @Override
    public long getItemId(final int position) {
        switch (this.kind) {
            // The item's hashCode, widened to long; RecyclerView uses it only when stable IDs are
            // on.
            case 0: return this.items.get(position).hashCode();
            default: return super.getItemId(position);
        }
    }

    @Override
    public final int getItemViewType(final int position) {
        switch (this.kind) {
            case 0: {
                int viewType;
                // Kind 0 has three view types. For example, positions 0, 1 and 5 give types 0, 1
                // and 2.
                if (position == 0) {
                    viewType = 0;
                } else if (position == 1) {
                    viewType = 1;
                } else {
                    viewType = 2;
                }
                return viewType;
            }
            // In kind 1 each position is its own view type, so RecyclerView never reuses a row's
            // views for a different position.
            default: return position;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        switch (this.kind) {
            case 0: {
                final RowViewHolder rowViewHolder = (RowViewHolder) viewHolder;
                final List items = this.items;
                // Rebinds against the holder's current binding position; the later type checks
                // also call getBindingAdapterPosition again.
                position = rowViewHolder.getBindingAdapterPosition();
                final View detailsLayout = rowViewHolder.detailsLayout;
                final Button secondButton = rowViewHolder.secondButton;
                final Button firstButton = rowViewHolder.firstButton;
                final EditText telephoneField = rowViewHolder.telephoneField;
                final EditText facilityNameField = rowViewHolder.facilityNameField;
                final EditText firstNameField = rowViewHolder.firstNameField;
                final EditText editText = rowViewHolder.lastNameField;
                if (this.getItemViewType(position) == 0) {
                    // The header gets the icon font and its icon string on every bind; only the
                    // block below is guarded.
                    FontCache.setTypeface((TextView) this.headerView, (Context) this.context, "fonts/fontawesome.ttf");
                    ((TextView) this.headerView).setText(App.context.getString(R.string.claims_string_0278));
                    // addTextChangedListener adds another watcher on each call, so guarding on
                    // firstBind keeps rebinds from attaching duplicates.
                    if (ProviderAdapter.firstBind) {
                        ProviderAdapter.firstBind = false;
                        ((TextView) this.headerView).setAlpha(0.2f);
                        // Converts 10 dp to pixels. At density 2.0 that gives 20
                        // px, used for both radii of all four corners, hence eight values.
                        final float applyDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, App.context.getResources().getDisplayMetrics());
                        final RoundRectShape roundRectShape = new RoundRectShape(new float[]{applyDimension, applyDimension, applyDimension, applyDimension, applyDimension, applyDimension, applyDimension, applyDimension}, null, null);
                        final ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
                        shapeDrawable.getPaint().setColor(ContextCompat.getColor(App.context, R.color.claims_color_001f));
                        rowViewHolder.extraLayout.setBackground(shapeDrawable);
                        // Each field gets its own watcher, told apart by codes 1 to 4 for last
                        // name, first name, facility name and telephone.
                        editText.addTextChangedListener(new FieldTextWatcher(this, editText, 1));
                        editText.setHint(Strings.get("lastName"));
                        firstNameField.addTextChangedListener(new FieldTextWatcher(this, firstNameField, 2));
                        facilityNameField.addTextChangedListener(new FieldTextWatcher(this, facilityNameField, 3));
                        telephoneField.addTextChangedListener(new FieldTextWatcher(this, telephoneField, 4));
                        firstNameField.setHint(Strings.get("firstName"));
                        facilityNameField.setHint(Strings.get("facilityName"));
                        telephoneField.setHint(Strings.get("telephone"));
                        firstButton.setText(Strings.get("individual"));
                        secondButton.setText(Strings.get("facility"));
                        rowViewHolder.errorView.setText(Strings.get("aboveFieldsRequired"));
                        // setIndividualLayout or setFacilityLayout runs after the watchers are
                        // attached, so any fields it clears notify them.
                        if (ProviderAdapter.individualMode) {
                            setIndividualLayout(rowViewHolder);
                        } else {
                            setFacilityLayout(rowViewHolder);
                        }
                        // The two mode buttons share one listener class, told apart by codes 0 and
                        // 1.
                        firstButton.setOnClickListener(new FlagClickListener(this, rowViewHolder, 0));
                        secondButton.setOnClickListener(new FlagClickListener(this, rowViewHolder, 1));
                    }
                    // Restores saved values from ClaimSubmitFragment.selectedMap. Only the last
                    // name is set to empty when the map has no value; the other three fields keep
                    // whatever text they hold. These setText calls also fire the watchers attached
                    // above.
                    if (ClaimSubmitFragment.selectedMap.get("lastName") != null && !((String) ClaimSubmitFragment.selectedMap.get("lastName")).equals("")) {
                        editText.setText((CharSequence) ClaimSubmitFragment.selectedMap.get("lastName"));
                    } else {
                        editText.setText("");
                    }
                    if (ClaimSubmitFragment.selectedMap.get("firstName") != null && !((String) ClaimSubmitFragment.selectedMap.get("firstName")).equals("")) {
                        firstNameField.setText((CharSequence) ClaimSubmitFragment.selectedMap.get("firstName"));
                    }
                    if (ClaimSubmitFragment.selectedMap.get("facilityName") != null && !((String) ClaimSubmitFragment.selectedMap.get("facilityName")).equals("")) {
                        facilityNameField.setText((CharSequence) ClaimSubmitFragment.selectedMap.get("facilityName"));
                    }
                    if (ClaimSubmitFragment.selectedMap.get("telephone") != null && !((String) ClaimSubmitFragment.selectedMap.get("telephone")).equals("")) {
                        telephoneField.setText((CharSequence) ClaimSubmitFragment.selectedMap.get("telephone"));
                    }
                    final View headerView = this.headerView;
                    if (headerView != null) {
                        // A new DispatchClickListener with code 0 is attached on every header bind
                        // and replaces the previous one.
                        headerView.setOnClickListener(new DispatchClickListener(0, this, rowViewHolder));
                    }
                } else if (this.getItemViewType(rowViewHolder.getBindingAdapterPosition()) == 1) {
                    final LinearLayout nameLayout = rowViewHolder.nameLayout;
                    position = rowViewHolder.getBindingAdapterPosition();
                    // The tag lookup makes this block run once per name layout, so repeated binds
                    // do not add a second not-found row.
                    if (nameLayout.findViewWithTag("notFound") == null) {
                        // The second inflated view gets zero height and zero weight.
                        final LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        final LinearLayout.LayoutParams extraParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.0f);
                        // Inflated without a parent, so its layout parameters come only from the
                        // setLayoutParams call below.
                        final View extraView = ((LayoutInflater) App.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.claims_layout_0065, null);
                        extraView.setLayoutParams(extraParams);
                        extraView.setElevation(0.0f);
                        final View notFoundRow = ((LayoutInflater) App.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.claims_layout_0153, null);
                        notFoundRow.setLayoutParams(rowParams);
                        final TextView notFoundLabel = (TextView) notFoundRow.findViewById(R.id.claims_id_0546);
                        // The static radio now points at this row's button, which the constructor
                        // and later binds use.
                        ProviderAdapter.selectedRadio = (RadioButton) notFoundRow.findViewById(R.id.claims_id_04d7);
                        final LinearLayout notFoundDetails = (LinearLayout) notFoundRow.findViewById(R.id.claims_id_0509);
                        final LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // setMargins takes pixels, so the 60 px top gap varies in dp with screen
                        // density. These parameters replace the rowParams set earlier.
                        marginParams.setMargins(0, 60, 0, 0);
                        notFoundRow.setLayoutParams(marginParams);
                        notFoundLabel.setText(Strings.get("providerNotFoundLabel"));
                        // setTextSize(float) is in sp.
                        notFoundLabel.setTypeface(null, Typeface.BOLD);
                        notFoundLabel.setTextSize(15.0f);
                        // Checked only when the selected position equals this row's position.
                        ProviderAdapter.selectedRadio.setChecked(ProviderAdapter.selectedPosition == position);
                        notFoundDetails.setOnClickListener(new app.claim.ui.ActionClickListener(position, 2, this));
                        nameLayout.addView(notFoundRow);
                        // The spacer view is added only when provider rows follow.
                        if (items.size() != 2) {
                            nameLayout.addView(extraView);
                        }
                        // The tag is set after the views are added, so the lookup above finds this
                        // row on later binds.
                        notFoundRow.setTag("notFound");
                    }
                    detailsLayout.setVisibility(View.GONE);
                    // Runs on every bind, so the radio's checked state follows selectedPosition
                    // even when the block above was skipped.
                    ProviderAdapter.selectedRadio.setChecked(ProviderAdapter.selectedPosition == rowViewHolder.getBindingAdapterPosition());
                } else if (this.getItemViewType(rowViewHolder.getBindingAdapterPosition()) == 2) {
                    // A null entry is skipped, leaving the row's views as they were.
                    if (items.get(rowViewHolder.getBindingAdapterPosition()) != null) {
                        final ServiceProvider currentItem = (ServiceProvider) items.get(rowViewHolder.getBindingAdapterPosition());
                        rowViewHolder.labelView.setText(currentItem.combinedString());
                        // Each provider row's radio shows whether its position is the shared
                        // selected one.
                        rowViewHolder.selectRadio.setChecked(ProviderAdapter.selectedPosition == rowViewHolder.getBindingAdapterPosition());
                        // A new listener holding this row's provider replaces the old one on every
                        // bind.
                        detailsLayout.setOnClickListener(new CompositeClickListener(this, rowViewHolder, currentItem, 0));
                    }
                }
                break;
            }
            default: {
                // Kind 1 branch: each asset row shows its name and a "view" label.
                final TextViewHolder textViewHolder = (TextViewHolder) viewHolder;
                final TextView nameView = textViewHolder.titleView;
                final TextView dateView = textViewHolder.dateView;
                final List listAssets = this.items;
                nameView.setText(((Asset) listAssets.get(position)).getName());
                final TextView subtitleView = textViewHolder.subtitleView;
                subtitleView.setText(Strings.get("view"));
                // The extension test ignores case, so "report.Pdf" becomes "REPORT.PDF" and
                // matches.
                if (((Asset) listAssets.get(position)).getName().toUpperCase().endsWith(".PDF")) {
                    FontCache.setTypeface(dateView, App.context, "fonts/fontawesome.ttf");
                    dateView.setText(App.context.getString(R.string.claims_string_01ae));
                    subtitleView.setOnClickListener(new ActionClickListener(this, true, (Asset) listAssets.get(position), 0));
                    dateView.setOnClickListener(new ActionClickListener(this, true, (Asset) listAssets.get(position), 0));
                } else if (((Asset) listAssets.get(position)).getName().toUpperCase().endsWith(".PNG") || ((Asset) listAssets.get(position)).getName().toUpperCase().endsWith(".JPG") || ((Asset) listAssets.get(position)).getName().toUpperCase().endsWith(".JPEG") || ((Asset) listAssets.get(position)).getName().toUpperCase().endsWith(".BMP")) {
                    FontCache.setTypeface(dateView, App.context, "fonts/fontawesome.ttf");
                    dateView.setText(App.context.getString(R.string.claims_string_01a5));
                    subtitleView.setOnClickListener(new ActionClickListener(this, false, (Asset) listAssets.get(position), 0));
                    dateView.setOnClickListener(new ActionClickListener(this, false, (Asset) listAssets.get(position), 0));
                    break;
                }
                break;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
        switch (this.kind) {
            case 0: {
                final LayoutInflater inflater = this.inflater;
                View inflate = null;
                // Each of view types 0, 1 and 2 inflates its own layout; the lookups below fill
                // only the fields that layout contains.
                if (viewType == 0) {
                    final View headerRow = inflater.inflate(R.layout.claims_layout_0158, viewGroup, false);
                    // The header TextView is kept on the adapter so onBindViewHolder can set its
                    // font, text and click handler.
                    this.headerView = (TextView) headerRow.findViewById(R.id.claims_id_0313);
                    inflate = headerRow;
                }
                if (viewType == 1) {
                    inflate = this.inflater.inflate(R.layout.claims_layout_0153, viewGroup, false);
                }
                if (viewType == 2) {
                    inflate = this.inflater.inflate(R.layout.claims_layout_0155, viewGroup, false);
                }
                final RowViewHolder rowViewHolder = new RowViewHolder(inflate);
                final LinearLayout nameLayout = (LinearLayout) inflate.findViewById(R.id.claims_id_0376);
                // findViewById returns null for IDs that are not in the inflated layout, so each
                // holder has only some of these fields set.
                rowViewHolder.labelView = (TextView) inflate.findViewById(R.id.claims_id_0546);
                rowViewHolder.selectRadio = (RadioButton) inflate.findViewById(R.id.claims_id_04d7);
                rowViewHolder.detailsLayout = (LinearLayout) inflate.findViewById(R.id.claims_id_0509);
                rowViewHolder.lastNameField = (EditText) inflate.findViewById(R.id.claims_id_034a);
                rowViewHolder.nameLayout = (LinearLayout) inflate.findViewById(R.id.claims_id_0023);
                rowViewHolder.firstButton = (Button) inflate.findViewById(R.id.claims_id_0104);
                rowViewHolder.secondButton = (Button) inflate.findViewById(R.id.button2);
                rowViewHolder.firstNameField = (EditText) inflate.findViewById(R.id.claims_id_02b6);
                rowViewHolder.facilityNameField = (EditText) inflate.findViewById(R.id.claims_id_0295);
                rowViewHolder.telephoneField = (EditText) inflate.findViewById(R.id.claims_id_04a3);
                rowViewHolder.extraLayout = (LinearLayout) inflate.findViewById(R.id.claims_id_05e9);
                rowViewHolder.errorView = (TextView) inflate.findViewById(R.id.claims_id_05c9);
                return rowViewHolder;
            }
            default: {
                final View row = this.inflater.inflate(R.layout.claims_layout_0132, viewGroup, false);
                // In kind 1 headerView ends up as the latest row created, because each position
                // has its own view type.
                this.headerView = row;
                final TextViewHolder textViewHolder = new TextViewHolder(row);
                final TextView titleView = (TextView) row.findViewById(R.id.claims_id_02b4);
                textViewHolder.titleView = (TextView) row.findViewById(R.id.claims_id_052b);
                // The view with ID claims_id_02b4 is hidden; the holder's title is the separate
                // claims_id_052b view.
                titleView.setVisibility(View.GONE);
                textViewHolder.subtitleView = (TextView) row.findViewById(R.id.claims_id_065c);
                textViewHolder.dateView = (TextView) row.findViewById(R.id.claims_id_0659);
                return textViewHolder;
            }
        }
    }
}
