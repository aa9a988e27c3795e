package sheet;

import android.view.View;

/** Told when a view of a side sheet is clicked; returns whether the click was handled. */
public interface SheetListener {
    boolean onSheetClick(View view);
}
