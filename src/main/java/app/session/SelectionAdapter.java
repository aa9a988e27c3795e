/*
 * Supplies rows to an AdapterView, inflating one login_choice_row per item and writing a name into
 * choice_name. Kind 0 reads items as Client entries and shows their names; any other kind reads
 * them as PensionPlan entries and shows the plan names. Context and items must be assigned before
 * the adapter is used, because counting and inflating read them directly.
 */
package app.session;

import portal.aqua.portal.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import portal.aqua.entities.Client;
import portal.aqua.pension.pensionApplication.entities.PensionPlan;

public final class SelectionAdapter extends BaseAdapter {
    public Context context;
    public ArrayList items;
    public final int kind;

    public SelectionAdapter(int kind) {
        super();
        this.kind = kind;
    }

    @Override
    public final int getCount() {
        switch(this.kind) {
            case 0x0: {
                return this.items.size();
            }
            default: {
                return this.items.size();
            }
        }
    }

    @Override
    public final Object getItem(int position) {
        switch(this.kind) {
            case 0x0: {
                // Every position gives null here, so callers must read the chosen entry from items
                // by position.
                return null;
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public final long getItemId(int position) {
        switch(this.kind) {
            case 0x0: {
                return ((long)position);
            }
            default: {
                return ((long)position);
            }
        }
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        switch(this.kind) {
            case 0x0: {
                // A recycled row is reused and only its text is replaced; a new row is inflated
                // only when none is passed in.
                if(view == null) {
                    view = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.login_choice_row, parent, false);
                }

                ((TextView)view.findViewById(R.id.choice_name)).setText(((Client)this.items.get(position)).getName());
                return view;
            }
            default: {
                if(view == null) {
                    view = ((LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.login_choice_row, parent, false);
                }

                ((TextView)view.findViewById(R.id.choice_name)).setText(((PensionPlan)this.items.get(position)).getPensionPlanName());
                return view;
            }
        }
    }
}
