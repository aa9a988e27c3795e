/*
 * Hosts the signed-in portal: a navigation drawer swaps fragments into the content frame, a terms
 * check on each resume gates the main flow, and intercepted messages queued in the session are
 * shown one at a time as dialogs. onCreate must run before any static helper here, because it
 * fills the static toolbar, drawer, title view and fragment manager that those helpers read.
 * Logout stops the session timers and lock, starts the login screen in a fresh task and clears the
 * session. File picking and PDF saving store an AsyncTask, launch a system document intent and run
 * that task with the returned URI in onActivityResult.
 */
package portal.aqua.portal;

import listeners.ClickActionListener;

import androidx.core.app.NavUtils;

import app.assets.BackgroundTask;

import app.state.AppSession;

import app.session.SessionTimer;
import app.session.ItemClickHandler;
import app.session.SessionLock;

import app.messages.MessageListFragment;
import app.messages.TrackingAlertBuilder;
import app.messages.DialogActionListener;

import app.support.DashboardFragment;
import app.support.MainDialogClickListener;
import app.support.CancelHandler;

import app.profile.ProfileFragment;

import contact.ContactUsFragment;

import enrollment.EnrollmentFragment;

import app.ui.booklets.PortalListAdapter;

import app.dispatch.GenericDialogClickListener;

import helpers.SoftInputHelper;

import portal.aqua.menu.DataModel;
import portal.aqua.menu.DrawerItemCustomAdapter;

import app.strings.Strings;

import app.util2.AnalyticsHolder;
import app.util2.AppUtils;

import adjudication.BackPressListener;
import adjudication.ClaimSubmitFragment;

import app.dialog.DialogClickHandler;

import androidx.appcompat.app.ActionBarDrawerToggle;

import com.bumptech.glide.FontCache;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.List;

import portal.aqua.entities.MessageDetail;
import portal.aqua.entities.MessagesInfo;
import portal.aqua.login.LoginActivity;
import portal.aqua.messages.entities.ActionUrlIndex;
import portal.aqua.rest.ContentManager;

/**
 * Extends SessionTimer, so cancelTimers and the session timing used by logout come from the parent
 * class; the statics below let other screens reach the running instance.
 */
public class MainActivity extends SessionTimer {
	
	
	/**
	 * True until the first resume that finds the terms accepted; that resume alone calls
	 * continueAfterTerms, so later resumes do not start the refresh thread or the message queue
	 * again.
	 */
	public boolean firstResume = true;

	/**
	 * Tasks held until the system picker returns: the chooser task pairs with request code 234 and
	 * the document task with request code 1 in onActivityResult.
	 */
	public AsyncTask pendingChooserTask = null;
	public AsyncTask pendingDocumentTask = null;

	/**
	 * The action bar title is stored and forwarded, but onCreate turns off its display, so the
	 * visible heading is titleView, not this title.
	 */
	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
		getSupportActionBar().setTitle(this.title);
	}

	/**
	 * Resets the text to the app name, then changes visibility only for known page ids. For 100,
	 * 101 and 102 the change needs a network connection; e.g. (102, true) online sets the
	 * eligibility text and shows it, while offline the text reverts to the app name and visibility
	 * is left as it was. Other ids in the list ignore the network.
	 */
	public static void updateTitleVisibility(int pageId, boolean isCreated) {
		currentPageId = pageId;
		titleView.setText(R.string.app_name);
		int vis = isCreated ? View.VISIBLE : View.INVISIBLE;
		if (isCreated && pageId == 100) {
			if(AppUtils.isNetworkConnected()) {
				titleView.setVisibility(vis);
			}
		}
		if (isCreated && pageId == 102) {
			if(AppUtils.isNetworkConnected()) {
				titleView.setText(R.string.eligibility);
				titleView.setVisibility(vis);
			}
		}
		if(isCreated==false && pageId == 102) {
			if(AppUtils.isNetworkConnected()) {
				titleView.setVisibility(vis);
			}
		}
		if(isCreated==false && pageId == 100) {
			if(AppUtils.isNetworkConnected()) {
				titleView.setVisibility(vis);
			}
		}
		// For page 101 either banking branch does the same, so only the network state decides.
		if (isCreated && pageId == 101) {
			if ( ( AppSession.bankingInformation!=null) && AppUtils.isNetworkConnected() ) {			
				titleView.setVisibility(vis);	
			}			
			else if ( ( AppSession.bankingInformation==null) && AppUtils.isNetworkConnected() ) {			
				titleView.setVisibility(vis);	
			}
		}
		if(isCreated==false && pageId == 101) {
			if(AppUtils.isNetworkConnected()) {
				titleView.setVisibility(vis);
			}
		}
		// From here the listed pages are shown or hidden by isCreated alone; e.g. (300, false)
		// hides the title and sets the messages text.
		if(pageId == 103) {
			titleView.setVisibility(vis);
		}
		if(pageId == 104) {
			titleView.setVisibility(vis);
		}
		if(pageId == 201 || pageId == 202) {
			titleView.setVisibility(vis);
		}
		if(pageId == 105) {
			titleView.setVisibility(vis);
		}
		if(pageId == 300) {
			titleView.setVisibility(vis);
			titleView.setText(R.string.messages);
		}
		if(pageId == 301) {
			titleView.setVisibility(vis);
		}
		if(pageId == 302) {
			titleView.setVisibility(vis);
		}
		
	}

	/**
	 * Sends which action link was used (value picks the action index) for a message; any
	 * exception, such as a missing user, is printed and swallowed.
	 */
	public static void recordActionHistory(final int value, final String msgId){
		try {

		   ActionUrlIndex index = new ActionUrlIndex(value);

			new ContentManager().postActionHistory( AppSession.userInfo.getEeClId(), msgId , index);

		}  catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Needs onCreate to have filled the static toggle, drawer and toolbar; otherwise these calls
	 * throw.
	 */
	public static void lockNavigation() {
		drawerToggle.setDrawerIndicatorEnabled(false);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		if(toolbar.getNavigationIcon() != null) {
			// The icon is only made fully transparent, not removed, so unlockNavigation can bring
			// it back with alpha 255.
			toolbar.getNavigationIcon().setAlpha(0);
		}
	}

	public static void unlockNavigation() {
		drawerToggle.setDrawerIndicatorEnabled(true);
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		if(toolbar.getNavigationIcon() != null)
			toolbar.getNavigationIcon().setAlpha(255);
	}

	// The portal-tree screens' names for the calls above.
	public static void setEditButtonImage(boolean isCreated, int pageId) {
		updateTitleVisibility(pageId, isCreated);
	}

	public static void updateMenu(int pageId, boolean isCreated) {
		updateTitleVisibility(pageId, isCreated);
	}

	public static void hideHamburger() {
		lockNavigation();
	}

	public static void showHamburger() {
		unlockNavigation();
	}

	/** Checks drawer row position, as the app-tree screens do in onResume. */
	public static void setDrawerSelectionForCurrentActivity(int position) {
		// Does nothing before the first onCreate has set instance.
		if (instance != null) {
			instance.navList.setSelection(position);
			instance.navList.setItemChecked(position, true);
		}
	}

	/** Logout after the app stayed in the background too long, so the session counts as expired. */
	public static void setLogOut() {
		// Both lifecycle trackers end a session left in the background: log out once.
		if (!LoginActivity.firstLaunch) logout(true);
	}

	/**
	 * Same as startFileChooser; the task runs with the picked URI on request code 234.
	 */
	public final void selectFileWithIntent(AsyncTask task) {
		startFileChooser(task);
	}

	/**
	 * Set in onCreate and shared across screens; instance and currentActivity always point at the
	 * same activity.
	 */
	public static MainActivity instance;

	public static int currentPageId;
	public static AlertDialog.Builder alertDialogBuilder;
	public static FragmentManager fragmentManager;
	public static ActionBarDrawerToggle drawerToggle;
	public static DrawerLayout drawerLayout;
	public static Toolbar toolbar;
	public static MainActivity currentActivity;
	public static TextView titleView;

	/**
	 * Holds the last value passed to setTitle, starting from the activity's own title.
	 */
	public CharSequence title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored globally so other classes can log events through the holder.
		AnalyticsHolder.analytics = FirebaseAnalytics.getInstance(this);
		AppUtils.setStatusBarStyle(MainActivity.this, false);
		instance = this;
		currentActivity = this;
		fragmentManager = getSupportFragmentManager();
		setContentView(R.layout.activity_main);

		title = getTitle();
		navList = (ListView) findViewById(R.id.navList);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		titleView = (TextView) findViewById(R.id.titleView);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		titleView.setOnClickListener(new ClickActionListener(23, this));
		// Row 0 is a blank entry, so drawer positions 1 to 5 match the cases in showFragment
		// (home, profile, messages, contact, logout).
		DataModel[] items = new DataModel[]{
				new DataModel("", ""),
				new DataModel(getString(R.string.home), Strings.get("home")),
				new DataModel(getString(R.string.my_profile), Strings.get("myProfile")),
				new DataModel(getString(R.string.my_message_centre), Strings.get("myMessageCentre")),
				new DataModel(getString(R.string.contact_us), Strings.get("contactUs")),
				new DataModel(getString(R.string.logout), Strings.get("logout"))};

		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().show();
		DrawerItemCustomAdapter adapter = new DrawerItemCustomAdapter(this, R.layout.left_drawer_item, items);
		// The adapter's fields are set again after construction to the same layout, context and
		// items.
		adapter.layoutResourceId = R.layout.left_drawer_item;
		adapter.mContext =  MainActivity.this;
		adapter.data = items;
		navList.setAdapter(adapter);
		// Set the list's click listener
		navList.setOnItemClickListener(new ItemClickHandler(3, MainActivity.this));

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

		// The toggle ties the toolbar's hamburger icon to the drawer; syncState here and in
		// onPostCreate keeps the icon matching the drawer's open state.
		drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
		// Register the toggle as a drawer listener
		drawerLayout.addDrawerListener(drawerToggle);
		drawerToggle.syncState();

		// Starts on the home dashboard, which also becomes homeFragment.
		showFragment(1);
		FontCache.setTypeface(titleView, getApplicationContext(), "fonts/fontawesome.ttf");
		MainActivity.titleView.setText(getString(R.string.app_name));

		int notificationId = MyFirebaseMessagingService.notificationCounter;
		String channelId  = "portal_01";
		String channelDescription = "Portal Notifications";
		int importance = NotificationManager.IMPORTANCE_DEFAULT;

		// Channels exist only from API 26; the id must match the one the messaging service builds
		// its notifications with.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel mChannel = new NotificationChannel(
					channelId, "Portal Channel", importance);
			mChannel.setDescription(channelDescription);

			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(mChannel);
		}

		Context context = this;

		// Firebase and token fetching run only when Play services report SUCCESS; failures inside
		// are printed and creation continues.
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		if (apiAvailability.isGooglePlayServicesAvailable(context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE)
				== ConnectionResult.SUCCESS) {
			try {
				FirebaseApp.initializeApp(this);
				FirebaseMessaging messaging = FirebaseMessaging.getInstance();
				// Request the messaging token
				Task tokenTask = messaging.getToken();
				tokenTask.addOnCompleteListener(new SoftInputHelper(16));
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			// Otherwise the user is asked to install or update Play services; no token is
			// requested in this case.
			apiAvailability.makeGooglePlayServicesAvailable(this);
		}

	}

	/**
	 * Order matters: timers and the lock stop first, the login screen is started, then the back
	 * stack is emptied and the session cleared. Setting firstLaunch makes a later setLogOut call
	 * do nothing.
	 */
	public static void logout(boolean isSessionExpired) {

		cancelTimers();
		SessionLock.end();
		Intent launchNextActivity;
		launchNextActivity = new Intent(currentActivity, LoginActivity.class);

		if(isSessionExpired){
			launchNextActivity.putExtra("sessionExpired", "sessionExpired");
		}

		launchNextActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
				Intent.FLAG_ACTIVITY_CLEAR_TASK);
		// Started from the application object, which is why FLAG_ACTIVITY_NEW_TASK is required;
		// CLEAR_TASK drops this activity's task.
		App.instance.startActivity(launchNextActivity);

		// popBackStack only queues a pop, so the entry count stays fixed during the loop and one
		// pop is queued per entry.
		try {
			//Remove previous fragment under the same back stack
			for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
				fragmentManager.popBackStack();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			// Runs even if popping throws, so the session is always cleared after a logout.
			AppSession.clearSession();
			LoginActivity.firstLaunch = true;
		}
	}

	/**
	 * The dashboard that unread counts are pushed to when it is not the visible fragment; replaced
	 * each time showFragment(1) runs.
	 */
	public static DashboardFragment homeFragment = new DashboardFragment();


	public ListView navList;

	/**
	 * Marks a message read on the server, lowers the local unread count and shows the new count on
	 * the dashboard, preferring the visible one; errors are printed and ignored.
	 */
	public void markMessageRead(String messageId) {

		 try {
			 new ContentManager().putMessageRead(AppSession.userInfo.getEeClId(), messageId );
			
			 if (AppSession.messagesInfo != null) {
				 // Only runs when message info was loaded; otherwise no count is shown.
				 int messagesUnreadCount = AppSession.messagesInfo.countDownUnreadMessagesCount();
				 Fragment visibleFragment = findVisibleFragment();
				 if (visibleFragment != null && visibleFragment instanceof DashboardFragment) {
					 ((DashboardFragment)visibleFragment).setUnreadCount(messagesUnreadCount);
				 } else {
					 if (homeFragment != null) {
						 homeFragment.setUnreadCount(messagesUnreadCount);
					 }
				 }
			 }

		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	 }

	/**
	 * Called once the terms are accepted: either forces enrollment with the drawer locked, or
	 * shows the queued messages.
	 */
	public void continueAfterTerms(boolean alreadyUpdatedMenu) {
		// Background work starts before either branch and does not wait for it: it refreshes the
		// menu and card unless the terms were just accepted, which already did.
		Thread refreshThread = new Thread(new LastLoginAndCardRunnable(alreadyUpdatedMenu));
		refreshThread.start();

		// Enrollment goes on the back stack with navigation locked, so the user cannot leave
		// through the drawer.
		if (AppSession.userInfo.isEnrollmentInProgress()) {
			MainActivity.lockNavigation();
			FragmentManager fragmentManager = getSupportFragmentManager();
			EnrollmentFragment fragment = new EnrollmentFragment();

			androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
			int containerId = R.id.content_frame;
			ft.replace(containerId, fragment);
			ft.addToBackStack(null);
			ft.commit();
		}
		else {
			showNextMessage();
		}
	}

	/**
	 * Shows only the head of the intercepted queue and removes it; an empty or null queue shows
	 * nothing. Each further message needs another call.
	 */
	public void showNextMessage() {
		if (AppSession.interceptedMessages != null && !AppSession.interceptedMessages.isEmpty()) {
			// Removing before display means a message is never shown twice, even if the dialog is
			// dismissed.
			MessageDetail messageDetail = AppSession.interceptedMessages.remove(0);
			final TrackingAlertBuilder alertBuilder = new TrackingAlertBuilder(MainActivity.this);
			alertBuilder.dialog = null;
			View dialogTitle = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_title_message, null);


			TextView messageTypeView = (TextView) dialogTitle.findViewById(R.id.message_type);

			TextView criticalWarning = (TextView) dialogTitle.findViewById(R.id.message_alert);
			TextView messageView = (TextView) dialogTitle.findViewById(R.id.message_view);
			LinearLayout sep = (LinearLayout) dialogTitle.findViewById(R.id.sep);
			TextView receivedDateView = (TextView) dialogTitle.findViewById(R.id.received_date);
			TextView actionExpiryView = (TextView) dialogTitle.findViewById(R.id.action_url_expiry);

			messageView.setText(messageDetail.getSubject());

			FontCache.setTypeface(messageTypeView, App.instance, "fonts/portal_icons.ttf");
			messageTypeView.setText(PortalListAdapter.getMessageTypeLabel(messageDetail.getMessageTypeId()));

			// Critical messages get the warning icon and red styling; others use blue.
			if (messageDetail.getCritical()) {
				FontCache.setTypeface(criticalWarning, App.instance, "fonts/fontawesome.ttf");
				criticalWarning.setVisibility(View.VISIBLE);
				messageTypeView.setTextColor(getResources().getColor(R.color.portal_error_red));
				sep.setBackgroundColor(getResources().getColor(R.color.portal_error_red));
			}
			else {
				criticalWarning.setVisibility(View.GONE);
				messageTypeView.setTextColor(getResources().getColor(R.color.portal_blue));
				sep.setBackgroundColor(getResources().getColor(R.color.light_blue));
			}

			String receivedDate = messageDetail.getReceivedDate();
			// Each date line is hidden when the date is null or empty; otherwise it fills the
			// placeholder in the localized text.
			if (receivedDate != null && receivedDate.length() > 0) {
				receivedDateView.setText(Strings.get("received").replace("[placeholder]", receivedDate));
			}
			else {
				receivedDateView.setVisibility(View.GONE);
			}

			String actionExpiry = messageDetail.getExpiryDate();
			if (actionExpiry != null && actionExpiry.length() > 0) {
				actionExpiryView.setText(Strings.get("messageWillExpire").replace("[placeholder]", actionExpiry));
			}
			else {
				actionExpiryView.setVisibility(View.GONE);
			}

			alertBuilder.setCustomTitle(dialogTitle);

			View dialogMessage = LayoutInflater.from(MainActivity.this).inflate(R.layout.dialog_message_general, null);
			TextView messageDesc = (TextView) dialogMessage.findViewById(R.id.message_desc);
			Button actionButton = (Button) dialogMessage.findViewById(R.id.action_btn);
			Button actionButton2 = (Button) dialogMessage.findViewById(R.id.action_btn2);

			messageDesc.setMovementMethod(LinkMovementMethod.getInstance());
			AppUtils.setHtmlText(messageDesc, messageDetail.getBody());
			// Each action button gets the index of its link, 0 or 1, and is hidden when the
			// message has no such action.
			if (messageDetail.hasAction()) {
				actionButton.setVisibility(View.VISIBLE);
				actionButton.setText(messageDetail.getActionUrlLabel());
				actionButton.setOnClickListener(new DialogActionListener(alertBuilder, MainActivity.this, messageDetail, 0));
			}
			else {
				actionButton.setVisibility(View.GONE);
			}

			if (messageDetail.hasSecondAction()) {
				actionButton2.setVisibility(View.VISIBLE);
				actionButton2.setText(messageDetail.getSecondActionUrlLabel());
				actionButton2.setOnClickListener(new DialogActionListener(alertBuilder, MainActivity.this, messageDetail, 1));
			}
			else {
				actionButton2.setVisibility(View.GONE);
			}

			alertBuilder.setView(dialogMessage);
			// Exposed through the static field so the button handlers can reach the dialog.
			MainActivity.alertDialogBuilder = alertBuilder;

			// Save for later is always offered.
			MainActivity.alertDialogBuilder.setNegativeButton(Strings.get("saveForLater"), new MainDialogClickListener(MainActivity.this, 1));

		 	//Show Messages Ok Button
		 	if (!messageDetail.getHideOkButton() ) {
				// OK appears only when the message does not ask to hide it.
				MainActivity.alertDialogBuilder.setPositiveButton(Strings.get("ok"), new DialogClickHandler(3, MainActivity.this, messageDetail));
			}

			MainActivity.alertDialogBuilder.setOnCancelListener(new CancelHandler(0, MainActivity.this));

			MainActivity.alertDialogBuilder.show();
		}
	}


	/**
	 * Syncs the hamburger after the activity state is restored, so it reflects whether the drawer
	 * is open.
	 */
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		drawerToggle.syncState();
	}

	// Shows the content for the given navigation drawer position
	 public void showFragment(int position) {
		// Only positions 1 to 4 build a fragment; any other position leaves it null, and the
		// drawer highlight falls back to Home.
		Fragment fragment = null;
		String tag = null;
		switch (position) {
			case 1: {
				DashboardFragment dashboardFragment = new DashboardFragment();
				fragment = dashboardFragment;
				// Keeps the new dashboard as homeFragment so later unread counts reach it.
				homeFragment = dashboardFragment;
				break;
			}

			case 2: {
				ProfileFragment profileFragment = new ProfileFragment();
				fragment = profileFragment;
				break;
			}

			case 3: {
				MessageListFragment messageListFragment = new MessageListFragment();
				fragment = messageListFragment;
				// Only the message list gets a back-stack tag, so it can be found by name.
				tag = "messages_fragment";
				break;
			}

			case 4: {
				ContactUsFragment contactUsFragment = new ContactUsFragment();
				fragment = contactUsFragment;
				break;
			}

			case 5: {
				// Logout only asks the session lock; with no fragment, the highlight resets to row
				// 1.
				SessionLock.requestLogout();
			}

			default:
				break;
		}

		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();

			androidx.fragment.app.FragmentTransaction ft = fragmentManager.beginTransaction();
			final int frameId = R.id.content_frame;
			ft.replace(frameId, fragment);
			ft.addToBackStack(tag);
			ft.commit();

			navList.setSelection(position);
			navList.setItemChecked(position, true);
		} else {
			// E.g. showFragment(5) leaves the content as it was and marks Home as checked.
			navList.setSelection(1);
			navList.setItemChecked(1, true);
		}

		// The drawer is closed in every case, including logout and unknown positions.
		drawerLayout.closeDrawer(navList, true);
	}


	/**
	 * Each resume hides pending loading screens, marks the session active and either shows the
	 * terms dialog or, on the first accepted resume, continues the main flow.
	 */
	@Override
	public void onResume() {

		// Hidden once; the flags are cleared so later resumes skip it.
		if(AppSession.reportDownloadInProgress){
			AppUtils.showLoadingDialog(MainActivity.this,false);
			AppSession.reportDownloadInProgress=false;
		}
		if(portal.aqua.database.PersistenceHelper.loadingReport){
			portal.aqua.utils.Utils.addLoadingScreen(this,false);
			portal.aqua.database.PersistenceHelper.loadingReport=false;
		}

		// Hidden until the shown page calls updateTitleVisibility.
		titleView.setVisibility(View.INVISIBLE);
		SessionLock.setActive(true);
		try {

			// While terms are not accepted, a dialog that cannot be cancelled is shown on every
			// resume; Agree goes to the main-dialog listener.
			if(AppSession.menu.isOnlineAcceptance()==false) {
				MainActivity.alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
				MainActivity.alertDialogBuilder.setTitle(Strings.get("termsAndConditions"));
				MainActivity.alertDialogBuilder.setCancelable(false);
				String acceptanceText = AppSession.legal.getAcceptance();
				MainActivity.alertDialogBuilder.setMessage(Html.fromHtml(acceptanceText, Html.FROM_HTML_MODE_COMPACT));
				MainActivity.alertDialogBuilder.setPositiveButton(Strings.get("agree"), new MainDialogClickListener(MainActivity.this, 0));
				MainActivity.alertDialogBuilder.setNegativeButton(Strings.get("cancel"), new GenericDialogClickListener(8));
				MainActivity.alertDialogBuilder.show();
			}
			else if (firstResume) {
				// only on the first resume: continue with the main flow
				firstResume = false;
				continueAfterTerms(false);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// super.onResume runs after the checks; any exception from the session objects is only
		// printed.
		super.onResume();
	}


	@Override
	public void onDestroy() {
		// A destroy while the session is still open ends it and starts login. After a logout (which
		// ends the session first) the login screen it started may already be showing: leave it.
		if (SessionLock.instance != null) logout(false);
		super.onDestroy();
	}

	@Override
	public void onRestart() {
		super.onRestart();
	 }


	/**
	 * Back goes first to the first fragment found that handles it; a ClaimSubmitFragment past step
	 * 1 takes it, then any BackPressListener. Otherwise an open drawer is closed, else normal back
	 * runs.
	 */
	@Override
	public void onBackPressed() {
		boolean handled = false;

		List<Fragment> fragmentSession = getSupportFragmentManager().getFragments();
		for (Fragment fragment : fragmentSession) {
			if (fragment != null) {
				if (fragment instanceof ClaimSubmitFragment) {
					// At step 1 the claim fragment gets no special handling and is checked like
					// any other fragment below.
					if (ClaimSubmitFragment.currentStep != 1) {
						((ClaimSubmitFragment)fragment).onBackPressed();
						handled = true;
						break;
					}
				}
				if (fragment instanceof BackPressListener) {
					((BackPressListener)fragment).onBackPressed();
					handled = true;
					break;
				}
			}
		}

		// Handle drawer
		if (!handled) {
			// Closing the drawer takes precedence over leaving the screen.
			if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
				drawerLayout.closeDrawers();
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * The drawer toggle consumes hamburger taps first; home otherwise navigates to the declared
	 * parent.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		ActionBarDrawerToggle toggle = drawerToggle;
		if (toggle.onOptionsItemSelected(item)) {
			return true;
		}
		// Navigate up to the parent activity
		if (item.getItemId() == android.R.id.home) {
			Intent upIntent = NavUtils.getParentActivityIntent(this);
			if (upIntent == null) {
				// Without a parent activity declared in the manifest, home taps throw.
				throw new IllegalArgumentException("Activity " + getClass().getSimpleName()
						+ " does not have a parent activity name specified. (Did you forget to add the android.support.PARENT_ACTIVITY <meta-data>  element in your manifest?)");
			}
			navigateUpTo(upIntent);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}



	@Override
	public void onPause() {
		super.onPause();
	}


	/**
	 * Returns the first visible fragment in the manager's list, or null when none is visible.
	 */
	public final Fragment findVisibleFragment() {

		List<Fragment> fragmentSession = getSupportFragmentManager().getFragments();
		if (fragmentSession != null) {
			for (Fragment fragment : fragmentSession) {
				if (fragment != null) {
					boolean isVisible = fragment.isVisible();

					if (isVisible) {
						return fragment;
					}
				}
			}
		}
		return null;
	}

	public final void savePDFToStorageIntent(String fileName, AsyncTask task) { startCreateDocument(fileName, task); }

	/**
	 * Stores the task, then asks the system to create a PDF named fileName; the result comes back
	 * with request code 1.
	 */
	public final void startCreateDocument( String fileName, AsyncTask task) {
		pendingDocumentTask = task;

		Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("application/pdf");
		intent.putExtra(Intent.EXTRA_TITLE, fileName);
		startActivityForResult(intent, 1);
	}

	/**
	 * Stores the task and opens a chooser for a PDF; if no app can handle it, a toast is shown and
	 * the task stays pending.
	 */
	public final void startFileChooser(AsyncTask task) {
		pendingChooserTask = task;

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("application/pdf");
		try {
			startActivityForResult(Intent.createChooser(intent, "ChooseFile"), 234);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(App.instance, "No suitable File Manager was found.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs only on RESULT_OK with result data; the returned URI is handed to the task that matches
	 * the request code.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		super.onActivityResult(requestCode, resultCode, resultData);
		if (resultCode == Activity.RESULT_OK) {
			// The document selected by the user won't be returned in the intent.
			// Instead, a URI to that document will be contained in the return intent
			// provided to this method as a parameter.
			// Pull that URI using resultData.getData().
			Uri uri = null;
			if (resultData != null) {
				uri = resultData.getData();

				// A code with no stored task is ignored.
				if (requestCode == 1 && pendingDocumentTask != null) {
					pendingDocumentTask.execute(new Uri[]{uri});
				}
				else if (requestCode == 234 && pendingChooserTask != null) {
					pendingChooserTask.execute(new Uri[]{uri});
				}
			}
		}
	}


} // End MainActivity
