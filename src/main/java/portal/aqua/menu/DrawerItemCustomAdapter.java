package portal.aqua.menu;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import aqua.portal.grouphealth.ca.R;

import portal.aqua.login.AuthHelper;
import portal.aqua.utils.FontManager;

/**
 * Drawer list adapter in which row 0 is always the navigation header and every other row is a menu
 * item taken from data at the same index.
 */
public class DrawerItemCustomAdapter extends ArrayAdapter<DataModel> {

    public Context mContext;
    public int layoutResourceId;
    public DataModel data[] = null;
    public static TextView userNameTx;

    public DrawerItemCustomAdapter(Context mContext, int layoutResourceId, DataModel[] data) {
        super(mContext, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.data = data;
    }

    @Override
    public boolean isEnabled(int position) {
        // Row 0 is the navigation header and can't be selected
        if (position == 0) {
            return false;
        }
        return super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call and convertView is ignored, so a header view is
        // never reused for a menu row or the reverse.
        if (position > 0) {
            View listItem = ((Activity) mContext).getLayoutInflater().inflate(layoutResourceId, parent, false);

            TextView iconTv = (TextView) listItem.findViewById(R.id.icontTextTv);
            TextView textTv = (TextView) listItem.findViewById(R.id.textTv);

            DataModel folder = data[position];

            iconTv.setText(folder.getIconText());
            // Only these four glyphs come from the Font Awesome file. Every other icon text is
            // drawn with the portal icon font, so a new Font Awesome icon must be added to this
            // list or it will render in the wrong font.
            if (folder.getIconText().equals(mContext.getString(R.string.fa_dollar))
                    || folder.getIconText().equals(mContext.getString(R.string.fa_sliders))
                    || folder.getIconText().equals(mContext.getString(R.string.fa_at))
                    || folder.getIconText().equals(mContext.getString(R.string.fa_envelope_o))) {
                FontManager.setAwesomeIcons(iconTv, mContext, "fonts/fontawesome.ttf");
            } else {
                FontManager.setAwesomeIcons(iconTv, mContext, "fonts/portal_icons.ttf");
            }
            iconTv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            // setWidth takes pixels, not dp.
            iconTv.setWidth(80);
            textTv.setText(folder.getText());

            return listItem;
        } else {
            View headerView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.nav_header, parent, false);

            // If the login response or its user info is missing, the exception is swallowed and
            // the header is returned without a name.
            try {
                // Held in a public static field, which is reassigned each time the header row is
                // built.
                userNameTx = (TextView) headerView.findViewById(R.id.userNameTx);
                userNameTx.setText(AuthHelper.getInstance().getLoginResponseNew().getUserInfo().getGivenName()
                        + " " + AuthHelper.getInstance().getLoginResponseNew().getUserInfo().getFamilyName());

            } catch (Exception e) {
                e.printStackTrace();
            }

            return headerView;
        }
    }
}
