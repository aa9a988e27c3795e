/*
 * Handles a click for a CoverageDetailFragment in one of two ways, fixed at construction. Mode 0
 * passes the text and owner to IteratorFactory.open. Any other mode treats the text as a web
 * address and opens it with an ACTION_VIEW intent.
 */
package app.benefits;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.work.IteratorFactory;

public final class ClickActionListener implements View.OnClickListener
{
	public final int mode;
	public final CoverageDetailFragment owner;
	public final String text;

	public ClickActionListener(CoverageDetailFragment owner, String text, int mode)
	{
		this.mode = mode;
		this.owner = owner;
		this.text = text;
	}

	@Override
	public final void onClick(View v)
	{
		switch (mode)
		{
			case 0:
			{
				CoverageDetailFragment parent = owner;
				IteratorFactory.open(parent, text, null);
				break;
			}
			default:
				Fragment myObject = owner;
				String url = text; 
				// bare addresses get an http scheme so they can be opened
				if (!url.startsWith("http://") && !url.startsWith("https://"))
			        url = "http://" + url;
				// The scheme check is case-sensitive, so any text not starting with exactly one of
				// these prefixes gets one added.
				myObject.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			    break;
		}
	}
}
