package portal.aqua.contactus;

import contact.ContactActionListener;
import contact.OfflineExternalChatListener;

import app.session.SessionLock;
import app.session.SessionTimer;
import app.state.AppSession;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import portal.aqua.entities.Address;
import portal.aqua.entities.ContactPoint;
import portal.aqua.entities.ContactUs;
import portal.aqua.portal.R;
import portal.aqua.rest.ContentManager;

import app.util2.AppUtils;

import app.strings.Strings;

/**
 * Contact screen. It shows the organisation's contact data from ContentManager. When the lookup
 * throws or returns null, it falls back to the built-in support email and phone.
 */
public class OfflineContactActivity extends Activity
{
	public TextView titleView;
	public TextView emailLabel, emailValue, emailIcon;
	public TextView phoneLabel, phoneValue, phoneIcon;
	public TextView thirdRowLabel, thirdRowIconLabel, thirdRowValue;
	public TextView fourthRowLabel, fourthRowValue, fourthRowIcon;
	public TextView hoursLabel, hoursValue, hoursIcon;
	public TextView addressLabel, addressIconLabel, addressValue, addressIcon;
	public TextView websiteLabel, websiteValue, websiteIcon;
	public TextView websiteHeaderLabel;
	
	/**
	 * These are static, so a value set in onCreate stays in place for every later instance.
	 */
	public static String supportPhone = "1-800-555-0101";
	public static String supportEmail = "askus@branda.example";
	

		
	/**
	 * All three views are hidden together, and none of them may be null.
	 */
	public static void hideViews(TextView label, TextView text, TextView icon)
	{
		label.setVisibility(View.GONE);
		text.setVisibility(View.GONE);
		icon.setVisibility(View.GONE);
	}

	
	/**
	 * Index values used on this screen: 0 for the email row, 1 for the phone row and 2 for the
	 * website row.
	 */
	public final void setContactClickListener(View clickView, int index, String value)
	{
		clickView.setOnClickListener(new ContactActionListener(value, index, 1, this));
	}
	
	

	public final void bindContactPoint(ContactPoint contactPoint, TextView label, TextView text, TextView icon)
	{
		// getSystem must not return null, because equals is called on it.
		String contactSystem = contactPoint.getSystem();
		label.setText(Strings.getString(contactSystem));
		text.setText(contactPoint.getValue());

		
		// Only phone, email and website get an icon. For any other system, the icon view keeps its
		// text from the layout.
		if (contactSystem.equals("phone"))
		{
			com.bumptech.glide.FontCache.setTypeface(icon, getApplicationContext(), "fonts/fontawesome.ttf");
			icon.setText(getString(R.string.icon_phone));
		}
		else if (contactSystem.equals("email"))
		{
			com.bumptech.glide.FontCache.setTypeface(icon, getApplicationContext(), "fonts/fontawesome.ttf");
			icon.setText(getString(R.string.icon_envelope));
		}
		else if (contactSystem.equals("website"))
		{
			com.bumptech.glide.FontCache.setTypeface(icon, getApplicationContext(), "fonts/fontawesome.ttf");
			icon.setText(getString(R.string.icon_weblink));
		}
	}
	
	
	public final void openUrl(String url)
	{
	    Intent i = new Intent(Intent.ACTION_VIEW);
	    if (url.startsWith("http://") || url.startsWith("https://"))
	    {
	      i.setData(Uri.parse(url));
	    }
	    else
	    {
	      i.setData(Uri.parse("http://" + url));
	    }
	    startActivity(i);
	}
	

	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		AppUtils.setStatusBarStyle(this, false);
		
		setContentView(R.layout.activity_offline_contact);

		// The flavor checks run in order and a later match overwrites an earlier one. With the
		// current value, only the last block applies.
		String correctFlavor = "brandc_prod";
		if (correctFlavor.toLowerCase().contains("branda"))
		{
			supportEmail = "askus@branda.example";
			supportPhone = "1-800-555-0101";
		}
		if (correctFlavor.toLowerCase().contains("brandb"))
		{
			supportEmail = "askus@brandb.example";
			supportPhone = "1-800-555-0102";
		}
		if (correctFlavor.toLowerCase().contains("brandc"))
		{
			supportEmail = "askus@brandc.example";
			supportPhone = "1-800-555-0103";
		}
		
		((TextView) findViewById(R.id.headerTitle)).setText(Strings.getString("contactUs"));
		
		titleView = (TextView) findViewById(R.id.title);
		
		websiteHeaderLabel = (TextView) findViewById(R.id.websiteLabelHeader);
		
		emailLabel = (TextView) findViewById(R.id.emailLabel);
		emailValue = (TextView) findViewById(R.id.emailValue);
		emailIcon = (TextView) findViewById(R.id.emailIcon);
		
		phoneLabel = (TextView) findViewById(R.id.phoneLabel);
		phoneValue = (TextView) findViewById(R.id.phoneValue);
		phoneIcon = (TextView) findViewById(R.id.phoneIcon);
		
		thirdRowLabel = (TextView) findViewById(R.id.thirdRowLabel);
		thirdRowIconLabel = (TextView) findViewById(R.id.thirdRowIconLabel);
		thirdRowValue = (TextView) findViewById(R.id.thirdRowValue);
		
		fourthRowLabel = (TextView) findViewById(R.id.fourthRowLabel);
		fourthRowValue = (TextView) findViewById(R.id.fourthRowValue);
		fourthRowIcon = (TextView) findViewById(R.id.fourthRowIcon);
		
		websiteLabel = (TextView) findViewById(R.id.websiteLabel);
		websiteValue = (TextView) findViewById(R.id.websiteValue);
		websiteIcon = (TextView) findViewById(R.id.websiteIcon);
		
		hoursLabel = (TextView) findViewById(R.id.hoursLabel);
		hoursValue = (TextView) findViewById(R.id.hoursValue);
		hoursIcon = (TextView) findViewById(R.id.hoursIcon);
		
		addressLabel = (TextView) findViewById(R.id.addressLabel);
		addressIconLabel = (TextView) findViewById(R.id.addressIconLabel);
		addressValue = (TextView) findViewById(R.id.addressValue);
		addressIcon = (TextView) findViewById(R.id.addressIcon);
		
		ContactUs contactUs = null;
		
		// Any exception is printed and treated as having no contact data, so the fallback branch
		// runs.
		try
		{
			contactUs = ContentManager.getInstance().getOrgContactUs();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (contactUs == null)
		{
			// The fallback shows only the email and phone rows. The other rows, the address and
			// the website are hidden.
			titleView.setText("myBrandC");
			
			emailLabel.setText(Strings.getString("email"));
			emailValue.setText(supportEmail);
			
			// The listeners read the text after setText, so they receive the support email and
			// phone.
			setContactClickListener(emailValue, 0, emailValue.getText().toString());
			setContactClickListener(emailIcon, 0, emailValue.getText().toString());

			com.bumptech.glide.FontCache.setTypeface(emailIcon, getApplicationContext(), "fonts/fontawesome.ttf");
			emailIcon.setText(getString(R.string.icon_envelope));
			phoneLabel.setText(Strings.getString("phone"));
			phoneValue.setText(supportPhone);
			com.bumptech.glide.FontCache.setTypeface(phoneIcon, getApplicationContext(), "fonts/fontawesome.ttf");

			setContactClickListener(phoneValue, 1, phoneValue.getText().toString());
			setContactClickListener(phoneIcon, 1, phoneValue.getText().toString());
			phoneIcon.setText(getString(R.string.icon_phone));
			
			hideViews(thirdRowLabel, thirdRowIconLabel, thirdRowValue);
			hideViews(fourthRowLabel, fourthRowValue, fourthRowIcon);
			
			LinearLayout addressLayout = (LinearLayout) findViewById(R.id.addressLayout);
			// The address and website layouts are checked for null before they are hidden.
			if(addressLayout != null)
			{
				addressLayout.setVisibility(View.GONE);
			}
			
			LinearLayout websiteLayout = (LinearLayout) findViewById(R.id.websiteLayout);
			if(websiteLayout != null)
			{
				websiteLayout.setVisibility(View.GONE);
			}
		}
		else
		{
			List<ContactPoint> contactPoints = contactUs.getContacts();
			
			if (contactUs.getName() != null && !contactUs.getName().isEmpty())
			{
				titleView.setText(contactUs.getName());
			}
			else
			{
				titleView.setText("myBrandC");
			}
			
			// Contact points fill rows by position, not by system. The first point goes to the
			// email row whatever its system is, and rows beyond the list size are hidden.
			if (contactPoints != null && contactPoints.size() > 0)
			{
				bindContactPoint(contactPoints.get(0), emailLabel, emailValue, emailIcon);
			}
			else
			{
				hideViews(emailLabel, emailValue, emailIcon);
			}
			
			if (contactPoints != null && contactPoints.size() > 1)
			{
				bindContactPoint(contactPoints.get(1), phoneLabel, phoneValue, phoneIcon);
			}
			else
			{
				hideViews(phoneLabel, phoneValue, phoneIcon);
			}
		
			if (contactPoints != null && contactPoints.size() > 2)
			{
				bindContactPoint(contactPoints.get(2), thirdRowLabel, thirdRowValue, thirdRowIconLabel);
			}
			else
			{
				hideViews(thirdRowLabel, thirdRowIconLabel, thirdRowValue);
			}
			
			if (contactPoints != null && contactPoints.size() > 3)
			{
				bindContactPoint(contactPoints.get(3), fourthRowLabel, fourthRowValue, fourthRowIcon);
			}
			else
			{
				hideViews(fourthRowLabel, fourthRowValue, fourthRowIcon);
			}
			Address address = contactUs.getAddress();
			
			// getLine must not be null. The row shows only when the first line exists and is not
			// null.
			if (address != null && address.getLine().size() >= 1 && address.getLine().get(0) != null)
			{
				((LinearLayout) findViewById(R.id.addressLayout)).setVisibility(View.VISIBLE);
				addressLabel.setText(Strings.getString("address"));
				addressIconLabel.setText(Strings.getString("address"));
				
				String addressText = "";
				
				for (String part : address.getLine())
				{
					addressText = addressText + " " + part;
				}
				addressText = addressText + " " + (address.getCity() == null ? "" : address.getCity()) + " " + (address.getState().getAbbreviation() == null ? "" : address.getState().getAbbreviation()) + " " + (address.getZip() == null ? "" : address.getZip());
				
				addressValue.setText(addressText);
				
				com.bumptech.glide.FontCache.setTypeface(addressIcon, getApplicationContext(), "fonts/fontawesome.ttf");
				addressIcon.setText(getString(R.string.icon_address));
				
			}
			else
			{
				((LinearLayout) findViewById(R.id.addressLayout)).setVisibility(View.GONE);
			}
			
			// In this branch the website row is filled even when getWebsite returns null.
			websiteHeaderLabel.setText(Strings.getString("website"));
			websiteLabel.setText(Strings.getString("website"));
			websiteValue.setText(contactUs.getWebsite());
			com.bumptech.glide.FontCache.setTypeface(websiteIcon, getApplicationContext(), "fonts/fontawesome.ttf");
			websiteIcon.setText(getString(R.string.icon_weblink));
			
			// The hours row is always hidden here. The hours text below is a separate view.
			hideViews(hoursLabel, hoursValue, hoursIcon);

			//make all unhidden clickable
			if (emailIcon.getVisibility() == View.VISIBLE)
			{
				// hideViews hides the icon together with its value, so a hidden row gets no
				// listener.
				setContactClickListener(emailValue, 0, emailValue.getText().toString());
				setContactClickListener(emailIcon, 0, emailValue.getText().toString());
			}
			
			if (phoneIcon.getVisibility() == View.VISIBLE)
			{
				setContactClickListener(phoneValue, 1, phoneValue.getText().toString());
				setContactClickListener(phoneIcon, 1, phoneValue.getText().toString());
			}
			
			if (thirdRowLabel.getVisibility() == View.VISIBLE)
			{
			}
			
			if (fourthRowIcon.getVisibility() == View.VISIBLE)
			{
			}
			
			if (websiteIcon.getVisibility() == View.VISIBLE)
			{
				setContactClickListener(websiteIcon, 2, websiteValue.getText().toString());
				setContactClickListener(websiteValue, 2, websiteValue.getText().toString());
			}
			
			if (contactUs.getHoursTx() != null && !contactUs.getHoursTx().isEmpty())
			{
				TextView hoursText = (TextView) findViewById(R.id.hoursText);
				// The hours text is rendered as HTML. When it is empty or null, the view keeps its
				// visibility from the layout.
				AppUtils.setHtmlText(hoursText, contactUs.getHoursTx());
				
				hoursText.setVisibility(View.VISIBLE);
			}	
		}
		
		LinearLayout liveChatLayout = (LinearLayout) findViewById(R.id.liveChatLayout);
		
		// Live chat shows only when the contact data has a non-empty external chat URL. The
		// fallback path always hides it.
		if (contactUs != null && contactUs.getExternalChatUrl()!=null && contactUs.getExternalChatUrl().length() > 0)
		{
			liveChatLayout.setVisibility(View.VISIBLE);
			
			((TextView) findViewById(R.id.liveChatLabel)).setText(Strings.getString("liveChat"));
			((TextView) findViewById(R.id.liveChatLabelHeader)).setText(Strings.getString("liveChat"));
			
			TextView liveChatButton = (TextView) findViewById(R.id.chatNowButton);
			liveChatButton.setText(Strings.getString("chatNow"));

			TextView liveChatIcon = (TextView) findViewById(R.id.chatNowIcon);
			com.bumptech.glide.FontCache.setTypeface(liveChatIcon, getApplicationContext(), "fonts/fontawesome.ttf");
			liveChatIcon.setText(getString(R.string.icon_liveChat));
			
			// The two listeners differ only in their last argument: 0 for the button and 1 for the
			// icon.
			liveChatButton.setOnClickListener(new OfflineExternalChatListener(this, contactUs, 0));
			liveChatIcon.setOnClickListener(new OfflineExternalChatListener(this, contactUs, 1));
			
		}
		else
		{
			
			liveChatLayout.setVisibility(View.GONE);
		}
	}


	@Override
	public final void onStop()
	{
		super.onStop();
	}
	

	
	@Override
	public final void onUserInteraction()
	{
		// The session timer is touched only when user info and the session lock both exist.
		// Otherwise the interaction is just logged.
		if (AppSession.userInfo != null && SessionLock.instance != null)
		{
			// A new SessionTimer is created on every interaction.
			new SessionTimer().onUserInteraction();
		}
		else
		{
			System.out.println("User not logged in");
		}
	}

}
