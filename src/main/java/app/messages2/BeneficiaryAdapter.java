/*
 * Shows a list of beneficiaries in a RecyclerView, one card per entry. onCreateViewHolder inflates
 * the item layout and stores its views in a BeneficiaryViewHolder. onBindViewHolder fills those
 * views from the InteractiveBeneficiaryEditable at that position, turns relationship codes into
 * labels through translateRelationship, and hides the trustee rows when no trustee name is set.
 * These callbacks read the public fields beneficiaries, context and inflater, so those fields have
 * to be assigned before the adapter is attached.
 */
package app.messages2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.providers.DispatchClickListener;
import app.strings.Strings;

import portal.aqua.R;
import portal.aqua.messages.interactive.entities.InteractiveBeneficiaryEditable;

public final class BeneficiaryAdapter extends RecyclerView.Adapter {

  public String title;
  /**
   * Raw list whose elements are cast to InteractiveBeneficiaryEditable when bound; getItemCount
   * reads its size, so it must be non-null before the RecyclerView asks for items.
   */
  public List beneficiaries;
  /**
   * Used during binding to load the icon typeface and to read the icon glyph from string
   * resources.
   */
  public Context context;
  /**
   * Used only by onCreateViewHolder, which dereferences it, so it must be set before the first
   * holder is created.
   */
  public LayoutInflater inflater;
  public int count;

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the item view to the parent itself. The
    // parent is still passed so the layout params of the item's root are resolved.
    View item = inflater.inflate(R.layout.beneficiary_item, parent, false);
    BeneficiaryViewHolder holder = new BeneficiaryViewHolder(item);
    // Each view is looked up once per holder here, so rebinding a recycled holder does not repeat
    // findViewById.
    holder.container = (LinearLayout) item.findViewById(R.id.beneficiary_container);
    holder.beneficiaryLabel = (TextView) item.findViewById(R.id.beneficiary_label);
    holder.fullName = (TextView) item.findViewById(R.id.full_name);
    holder.relationshipLabel = (TextView) item.findViewById(R.id.relationship_label);
    holder.relationshipValue = (TextView) item.findViewById(R.id.relationship_value);
    holder.birthDateLabel = (TextView) item.findViewById(R.id.birth_date_label);
    holder.birthDateValue = (TextView) item.findViewById(R.id.birth_date_value);
    holder.percentageLabel = (TextView) item.findViewById(R.id.percentage_label);
    holder.percentageValue = (TextView) item.findViewById(R.id.percentage_value);
    holder.trusteeNameLabel = (TextView) item.findViewById(R.id.trustee_name_label);
    holder.trusteeNameValue = (TextView) item.findViewById(R.id.trustee_name_value);
    holder.trusteeRelationshipLabel = (TextView) item.findViewById(R.id.trustee_rel_label);
    holder.trusteeRelationshipValue = (TextView) item.findViewById(R.id.trustee_rel_value);
    holder.fontIcon = (TextView) item.findViewById(R.id.beneficiary_item_arrow);
    return holder;
  }

  /** Maps a relationship code to its localized label, or "" for unknown codes. */
  public static String translateRelationship(String rel) {
    // Codes match case-sensitively, so "spouse" falls to default and yields "". A null code throws
    // NullPointerException, because Java's string switch calls hashCode on it.
    switch (rel) {
      case "PARENT":
        return Strings.get("parent");
      case "SPOUSE":
        return Strings.get("spouse");
      case "SIBLING":
        return Strings.get("sibling");
      case "CHILD":
        return Strings.get("child");
      case "OTHER":
        return Strings.get("other");
      case "CHARITY":
        return Strings.get("charity");
      case "GRANDPARENT":
        return Strings.get("grandparent");
      case "ESTATE":
        return Strings.get("estate");
      case "FRIEND":
        return Strings.get("friend");
      default:
        return "";
    }
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder genericHolder, final int position) {
    BeneficiaryViewHolder holder = (BeneficiaryViewHolder) genericHolder;
    Context context = this.context;
    List options = this.beneficiaries;
    // A position at or past the list size leaves the holder unchanged instead of throwing from
    // get.
    if (position >= options.size()) {
      return;
    }
    InteractiveBeneficiaryEditable option = (InteractiveBeneficiaryEditable) options.get(position);
    TextView beneficiaryLabel = holder.beneficiaryLabel;
    TextView trusteeRelationshipValue = holder.trusteeRelationshipValue;
    TextView trusteeRelationshipLabel = holder.trusteeRelationshipLabel;
    TextView trusteeNameValue = holder.trusteeNameValue;
    TextView trusteeNameLabel = holder.trusteeNameLabel;
    TextView fontIcon = holder.fontIcon;
    beneficiaryLabel.setText(Strings.get("beneficiary"));
    holder.fullName.setText(option.getFullName());
    holder.relationshipLabel.setText(Strings.get("relationship"));
    holder.relationshipValue.setText(translateRelationship(option.getRelationship()));
    holder.birthDateLabel.setText(Strings.get("birthDate"));
    holder.birthDateValue.setText(option.getBirthdate());
    holder.percentageLabel.setText(Strings.get("percentage"));
    // The percentage is shown with a percent sign appended, so a stored "25" displays as "25%".
    holder.percentageValue.setText(option.getPercentage() + "%");
    // The trustee rows appear only when both trustee names are non-null and non-empty. For
    // example, first name "Ann" with an empty last name hides all four trustee views. Both
    // branches set visibility explicitly because a recycled holder would otherwise keep the
    // visibility left by the row it showed before.
    if (option.getTrusteeFirstName() != null && !option.getTrusteeFirstName().isEmpty()
        && option.getTrusteeLastName() != null && !option.getTrusteeLastName().isEmpty()) {
      trusteeNameLabel.setVisibility(View.VISIBLE);
      trusteeNameValue.setVisibility(View.VISIBLE);
      trusteeRelationshipLabel.setVisibility(View.VISIBLE);
      trusteeRelationshipValue.setVisibility(View.VISIBLE);
      trusteeNameLabel.setText(Strings.get("trusteeName"));
      trusteeNameValue.setText(option.getTrusteeFirstName() + " " + option.getTrusteeLastName());
      trusteeRelationshipLabel.setText(Strings.get("trusteeRelationship"));
      trusteeRelationshipValue.setText(translateRelationship(option.getTrusteeRelationship()));
    } else {
      trusteeNameLabel.setVisibility(View.GONE);
      trusteeNameValue.setVisibility(View.GONE);
      trusteeRelationshipLabel.setVisibility(View.GONE);
      trusteeRelationshipValue.setVisibility(View.GONE);
    }
    fontIcon.setVisibility(View.VISIBLE);
    com.bumptech.glide.FontCache.setTypeface(fontIcon, context, "fonts/fontawesome.ttf");
    fontIcon.setText(context.getString(R.string.ic_launcher_foreground));
    // A new listener is attached on every bind, so it always carries the beneficiary this recycled
    // row now shows, not an earlier one.
    holder.container.setOnClickListener(new DispatchClickListener(2, this, option));
  }

  @Override
  public int getItemCount() {
    // This count includes every element in beneficiaries, and onBindViewHolder casts each one to
    // InteractiveBeneficiaryEditable.
    return beneficiaries.size();
  }
}
