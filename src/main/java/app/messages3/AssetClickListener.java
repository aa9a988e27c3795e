/*
 * Opens the asset at a fixed list position in an AssetAdapter when the row is clicked.
 */
package app.messages3;

import android.view.View;

import app.assets.AssetAdapter;

import portal.aqua.entities.Asset;

public final class AssetClickListener implements View.OnClickListener
{
    public final int mode;
    public final int position;
    public final AssetAdapter adapter;

    /**
     * The position is captured once, so later changes to the list can point it at a different
     * asset.
     */
    public AssetClickListener(final AssetAdapter adapter, final int position, final int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(final View view) {
        // Every mode value takes the same path; the position must still index adapter.assets at
        // click time, or get throws.
        switch (this.mode) {
            default: {
                final int position = this.position;
                final AssetAdapter adapter = this.adapter;
                adapter.openAsset((Asset) adapter.assets.get(position));
                return;
            }
            case 0: {
                final int position = this.position;
                final AssetAdapter adapter = this.adapter;
                adapter.openAsset((Asset) adapter.assets.get(position));
                return;
            }
        }
    }
}
