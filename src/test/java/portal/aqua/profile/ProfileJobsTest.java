package portal.aqua.profile;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.profile.ProfileFragment;
import app.support.MenuListItem;
import portal.aqua.StandIns;
import portal.aqua.portal.MainActivity;
import portal.aqua.portal.R;

/** J26-J33: from the drawer's profile screen (J26, J31: their routes), each screen shows, checks and saves against the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    MainActivity main;

    /** Signs in, opens the drawer's profile screen and taps the row with the given dictionary key. */
    <T extends Fragment> T open(String rowKey, Class<T> screen) {
        main = StandIns.signIn();
        main.showFragment(2);
        ProfileFragment profile = StandIns.await(() -> (ProfileFragment) current());
        for (Object o : profile.items) if (((MenuListItem) o).titleKey.equals(rowKey)) ((MenuListItem) o).clickListener.onClick(profile.getView());
        return shown(screen);
    }

    Fragment current() {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    <T extends Fragment> T shown(Class<T> screen) {
        return StandIns.await(() -> screen.isInstance(current()) && current().isResumed() ? screen.cast(current()) : null);
    }

    JsonObject doc(String path) {
        return StandIns.portal.doc("api/user/EE1001/" + path).getAsJsonObject();
    }

    static void type(View v, String text) {
        ((EditText) v).setText(text);
    }

    @Test
    public void contactInformationIsEditedAndSaved() {
        app.contact.ui.ContactListFragment list = open("contactInformation", app.contact.ui.ContactListFragment.class);
        StandIns.await(() -> list.primaryAdapter.getItemCount() > 0 ? true : null);
        MainActivity.titleView.performClick();
        app.contact.ui.ContactInfoFragment edit = shown(app.contact.ui.ContactInfoFragment.class);
        type(edit.zipInput, "12345");
        edit.saveButton.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        type(edit.zipInput, "R2M 0T2");
        type(edit.cityInput, "Brandon");
        edit.saveButton.performClick();
        StandIns.await(() -> StandIns.find(shown(app.contact.ui.ContactListFragment.class).getView(), "Brandon")); // the reloaded list
        assertEquals("Brandon", doc("contact").getAsJsonArray("address").get(0).getAsJsonObject().get("city").getAsString());
    }

    /** The portal's contact screen of a member with no address on file, shown again: its contact rows show once. */
    @Test
    public void contactRowsShowOnceWithoutAnAddress() {
        StandIns.start();
        JsonObject contact = StandIns.portal.doc("api/user/EE1001/contact").getAsJsonObject();
        com.google.gson.JsonElement address = contact.get("address");
        contact.add("address", new com.google.gson.JsonArray());
        portal.aqua.database.PersistenceHelper.addressInfo.clear(); // as on a fresh start: the app keeps these lists for its process
        portal.aqua.database.PersistenceHelper.contactInfo.clear();
        try {
            main = StandIns.signIn();
            main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new portal.aqua.profile.contact.ContactInfoFragment()).addToBackStack(null).commit();
            Fragment info = shown(portal.aqua.profile.contact.ContactInfoFragment.class);
            StandIns.idle();
            StandIns.mainController.pause().resume();
            StandIns.idle();
            String rows = StandIns.shown(info.getView());
            assertEquals(rows, rows.indexOf("[jsmith@member.example]"), rows.lastIndexOf("[jsmith@member.example]"));
        } finally {
            contact.add("address", address);
            portal.aqua.database.PersistenceHelper.addressInfo.clear();
            portal.aqua.database.PersistenceHelper.contactInfo.clear();
        }
    }

    @Test
    public void bankingIsEditedAndSaved() {
        open("bankingInformation", banking.ui.BankingListFragment.class);
        MainActivity.titleView.performClick();
        banking.ui.BankingInfoFragment edit = shown(banking.ui.BankingInfoFragment.class);
        type(edit.transitNumberField, "123");
        edit.saveButton.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        type(edit.transitNumberField, "00077");
        type(edit.institutionNumberField, "002");
        type(edit.accountNumberField, "9876543");
        edit.saveButton.performClick();
        StandIns.await(() -> StandIns.find(shown(banking.ui.BankingListFragment.class).getView(), "6543")); // the reloaded list
        assertEquals("Lakeside Credit Union", doc("banking").get("bankName").getAsString());
        assertEquals("*****6543", doc("banking").get("accountNumber").getAsString());
    }

    @Test
    public void preferencesAreChangedAndSaved() {
        app.preferences.PreferencesFragment list = open("communicationPreferences", app.preferences.PreferencesFragment.class);
        StandIns.await(() -> StandIns.find(list.getView(), "Document delivery"));
        assertFalse(StandIns.shown(list.getView()).contains("[HEADER]"));
        MainActivity.titleView.performClick();
        app.preferences.ProfilePreferencesFragment edit = shown(app.preferences.ProfilePreferencesFragment.class);
        StandIns.await(() -> edit.messageNotificationSpinner.getCount() > 1 ? true : null);
        edit.messageNotificationSpinner.setSelection(edit.messageNotificationNames.indexOf("Text message"));
        edit.taxSpinner.setSelection(1);
        StandIns.await(() -> edit.saveButton.isEnabled() ? true : null);
        edit.saveButton.performClick();
        StandIns.await(() -> "SMS".equals(doc("profile/preferences").get("messagesNotificationTypeId").getAsString()) ? true : null);
        assertEquals("Mail", doc("profile/preferences").get("taxFormatName").getAsString());
        StandIns.idle(); // what the save started
        // J28 from here: the e-mail and cell phone are saved, and the address on file stays
        MainActivity.titleView.performClick();
        StandIns.click(shown(app.preferences.ProfilePreferencesFragment.class).getView(), app.strings.Strings.get("updateContactInfo"));
        app.contactinfo.ContactInfoFragment contact = shown(app.contactinfo.ContactInfoFragment.class);
        type(contact.emailInput, "john.smith@member.example");
        contact.saveButton.performClick();
        StandIns.await(() -> doc("contact").toString().contains("john.smith@member.example") ? true : null);
        assertTrue(doc("contact").toString().contains("2045550101")); // the home phone stays
        StandIns.idle();
        main.showFragment(2);
        ProfileFragment profile = StandIns.await(() -> current() instanceof ProfileFragment ? (ProfileFragment) current() : null);
        StandIns.click(profile.getView(), app.strings.Strings.get("contactInformation"));
        StandIns.await(() -> StandIns.find(shown(app.contact.ui.ContactListFragment.class).getView(), "Maple Street"));
    }

    /** J27: a member with no preferences on file gets the edit screen, with Save held back. */
    @Test
    public void preferencesNotReturned() {
        app.preferences.PreferencesFragment list = open("communicationPreferences", app.preferences.PreferencesFragment.class);
        StandIns.await(() -> StandIns.find(list.getView(), "Document delivery"));
        String key = "api/user/EE1001/profile/preferences";
        com.google.gson.JsonElement saved = StandIns.portal.doc(key);
        StandIns.portal.put(key, null);
        try {
            MainActivity.titleView.performClick();
            app.preferences.ProfilePreferencesFragment edit = shown(app.preferences.ProfilePreferencesFragment.class);
            StandIns.idle();
            assertFalse(edit.saveButton.isEnabled());
        } finally {
            StandIns.portal.put(key, saved);
        }
    }

    /** J27: the portal answers the message alert types with something other than their list: the edit screen says so, Save held back. */
    @Test
    public void preferencesLoadFails() {
        app.preferences.PreferencesFragment list = open("communicationPreferences", app.preferences.PreferencesFragment.class);
        StandIns.await(() -> StandIns.find(list.getView(), "Document delivery"));
        String key = "api/user/EE1001/profile/notification_types";
        com.google.gson.JsonElement saved = StandIns.portal.doc(key);
        StandIns.portal.put(key, new com.google.gson.JsonPrimitive("Service unavailable"));
        try {
            MainActivity.titleView.performClick();
            app.preferences.ProfilePreferencesFragment edit = shown(app.preferences.ProfilePreferencesFragment.class);
            StandIns.idle();
            assertFalse(edit.saveButton.isEnabled());
            assertEquals(app.strings.Strings.get("internalServerErrorBlurb"), org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            StandIns.portal.put(key, saved);
        }
    }

    /** As above on the portal's preferences form (its route, as a message action link opens it): it opens with Save held back instead of crashing. */
    @Test
    public void portalPreferencesNotReturned() {
        main = StandIns.signIn();
        String key = "api/user/EE1001/profile/preferences";
        com.google.gson.JsonElement saved = StandIns.portal.doc(key);
        StandIns.portal.put(key, null);
        try {
            portal.aqua.portal.Router.gotoPath(main, R.id.content_frame, "/profile/preferences/edit");
            Fragment edit = shown(portal.aqua.profile.preferences.ProfilePreferencesEditFragment.class);
            StandIns.idle();
            assertFalse(edit.getView().findViewById(R.id.saveButton).isEnabled());
        } finally {
            StandIns.portal.put(key, saved);
        }
    }

    /** As preferencesLoadFails on the portal's preferences form (its route): the tax formats fail to load, so the error shows, Save held back. */
    @Test
    public void portalPreferencesLoadFails() {
        main = StandIns.signIn();
        String key = "api/user/EE1001/profile/tax_types";
        com.google.gson.JsonElement saved = StandIns.portal.doc(key);
        StandIns.portal.put(key, new com.google.gson.JsonPrimitive("Service unavailable"));
        try {
            portal.aqua.portal.Router.gotoPath(main, R.id.content_frame, "/profile/preferences/edit");
            Fragment edit = shown(portal.aqua.profile.preferences.ProfilePreferencesEditFragment.class);
            StandIns.idle();
            assertFalse(edit.getView().findViewById(R.id.saveButton).isEnabled());
            assertEquals(portal.aqua.utils.dictionary.Loc.get("internalServerErrorBlurb"), org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            StandIns.portal.put(key, saved);
        }
    }

    /** The portal's preferences form opened with no preferences cached yet: the eligibility and tax sections the member has show once loaded. */
    @Test
    public void portalPreferencesShowAllSections() {
        main = StandIns.signIn();
        portal.aqua.database.PersistenceHelper.profilePreferences = null; // as on a fresh start
        portal.aqua.portal.Router.gotoPath(main, R.id.content_frame, "/profile/preferences/edit");
        View edit = shown(portal.aqua.profile.preferences.ProfilePreferencesEditFragment.class).getView();
        StandIns.await(() -> edit.findViewById(R.id.saveButton).isEnabled() ? true : null);
        String s = StandIns.shown(edit);
        assertTrue(s, s.contains("[" + portal.aqua.utils.dictionary.Loc.get("eligibilityNotices") + "]") && s.contains("[" + portal.aqua.utils.dictionary.Loc.get("taxStatementFormat") + "]"));
    }

    @Test
    public void authorizedContactIsAdded() {
        open("authorizedContacts", app.belviria.ui.ReadOnlyContactsFragment.class);
        MainActivity.titleView.performClick();
        app.belviria.ui.AuthorizedContactsFragment contacts = shown(app.belviria.ui.AuthorizedContactsFragment.class);
        StandIns.click(contacts.addContainer, app.strings.Strings.get("add"));
        app.belviria.ui.AuthorizedContactEditFragment edit = shown(app.belviria.ui.AuthorizedContactEditFragment.class);
        type(edit.firstNameInput, "Mary");
        type(edit.lastNameInput, "Lee");
        type(edit.pinInput, "5150");
        edit.expiryPickerIcon.performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        picker.updateDate(2028, 0, 31);
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        edit.submitButton.performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        type(edit.pinInput, "515099");
        edit.submitButton.performClick();
        shown(app.belviria.ui.AuthorizedContactsFragment.class);
        StandIns.idle(); // the list's reload
        com.google.gson.JsonArray saved = doc("profile/authorized_contacts").getAsJsonArray("collection");
        assertEquals("31 Jan 2028", saved.get(saved.size() - 1).getAsJsonObject().get("expiryDate").getAsString());
        assertTrue(saved.get(saved.size() - 1).getAsJsonObject().get("contactId").getAsString().startsWith("AC"));
    }

    /** The portal's edit screen of an authorized contact is turned (the system builds it again): back on it, submit answers instead of crashing. */
    @Test
    public void authorizedContactEditSurvivesRecreation() {
        main = StandIns.signIn();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new portal.aqua.profile.belviria.AuthorizedContactsEditableFragment()).addToBackStack(null).commit();
        StandIns.click(shown(portal.aqua.profile.belviria.AuthorizedContactsEditableFragment.class).getView(), "Paul Grant");
        shown(portal.aqua.profile.belviria.AuthorizedContactEditFragment.class);
        main = StandIns.mainController.recreate().get();
        main.onBackPressed(); // the rebuilt activity opens on the dashboard: back to the edit screen
        View edit = shown(portal.aqua.profile.belviria.AuthorizedContactEditFragment.class).getView();
        edit.findViewById(R.id.submitButton).performClick();
        StandIns.idle();
        // the rebuild ended the session (MainActivity.onDestroy), so the portal refuses the save
        assertEquals(portal.aqua.utils.dictionary.Loc.get("internalServerErrorBlurb"), org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** As above for a new contact whose expiry date was picked before the screen turned: submit finds that date. */
    @Test
    public void newAuthorizedContactKeepsDateOnRecreation() {
        main = StandIns.signIn();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new portal.aqua.profile.belviria.AuthorizedContactsEditableFragment()).addToBackStack(null).commit();
        StandIns.click(shown(portal.aqua.profile.belviria.AuthorizedContactsEditableFragment.class).getView(), portal.aqua.utils.dictionary.Loc.get("add"));
        View edit = shown(portal.aqua.profile.belviria.AuthorizedContactEditFragment.class).getView();
        type(edit.findViewById(R.id.firstNameEdit), "Lena");
        type(edit.findViewById(R.id.lastNameEdit), "Ortiz");
        type(edit.findViewById(R.id.pinEdit), "246810");
        edit.findViewById(R.id.calendarText).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        picker.updateDate(2028, 0, 31);
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        main = StandIns.mainController.recreate().get();
        main.onBackPressed();
        shown(portal.aqua.profile.belviria.AuthorizedContactEditFragment.class).getView().findViewById(R.id.submitButton).performClick();
        StandIns.idle();
        // the rebuild ended the session (MainActivity.onDestroy), so the portal refuses the save
        assertEquals(portal.aqua.utils.dictionary.Loc.get("internalServerErrorBlurb"), org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    /** The portal's authorized contacts (its route, as a message action link opens it), answered with something other than their list: the screen says so. */
    @Test
    public void authorizedContactsLoadFails() {
        main = StandIns.signIn();
        String key = "api/user/EE1001/profile/authorized_contacts";
        com.google.gson.JsonElement saved = StandIns.portal.doc(key);
        StandIns.portal.put(key, new com.google.gson.JsonPrimitive("Service unavailable"));
        try {
            portal.aqua.portal.Router.gotoPath(main, R.id.content_frame, "/profile/authorized-contacts");
            shown(portal.aqua.profile.belviria.AuthorizedContactsEditableFragment.class);
            StandIns.idle();
            assertEquals(portal.aqua.utils.dictionary.Loc.get("internalServerErrorBlurb"), org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            StandIns.portal.put(key, saved);
        }
    }

    @Test
    public void dependentsAreListedAndOpen() {
        dependents.DependentsSummaryFragment summary = open("dependents", dependents.DependentsSummaryFragment.class);
        StandIns.await(() -> summary.adapter.getItemCount() > 2 ? true : null);
        summary.recyclerView.scrollToPosition(2);
        TextView anna = StandIns.await(() -> {
            androidx.recyclerview.widget.RecyclerView.ViewHolder h = summary.recyclerView.findViewHolderForAdapterPosition(2);
            return h == null ? null : (TextView) h.itemView.findViewById(R.id.textview_benefit_edit_value);
        });
        assertEquals("Anna Smith (Spouse)", anna.getText().toString());
        anna.performClick();
        dependents.DependentBenefitsFragment opened = shown(dependents.DependentBenefitsFragment.class);
        assertEquals("Anna Smith (Spouse)", opened.nameView.getText().toString());
        opened.recyclerView.scrollToPosition(2);
        TextView dental = StandIns.await(() -> {
            androidx.recyclerview.widget.RecyclerView.ViewHolder h = opened.recyclerView.findViewHolderForAdapterPosition(2);
            return h == null ? null : ((dependents.BenefitViewHolder) h).nameText;
        });
        assertEquals("Dental", dental.getText().toString());
        summary.updateButton.performClick(); // the summary keeps this button hidden; its listener opens the edit list
        dependents.DependentsEditFragment list = shown(dependents.DependentsEditFragment.class);
        StandIns.click(list.getView(), "Add a dependent");
        dependents.DependentFormFragment form = shown(dependents.DependentFormFragment.class);
        StandIns.await(() -> form.relationshipAdapter).spinner.setSelection(2);
        type(form.firstNameField, "Mia");
        type(form.lastNameField, "Smith");
        assertEquals(0.2f, form.submitButton.getAlpha(), 0f);
        form.birthDateButton.performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        picker.updateDate(2020, 1, 29);
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        form.submitButton.performClick();
        shown(dependents.DependentsEditFragment.class);
        com.google.gson.JsonArray saved = doc("profile/dependents").getAsJsonArray("collection");
        assertEquals("29 Feb 2020 CHI", saved.get(saved.size() - 1).getAsJsonObject().get("birthDate").getAsString() + " " + saved.get(saved.size() - 1).getAsJsonObject().getAsJsonObject("relationship").get("id").getAsString());
        StandIns.await(() -> list.adapter.getItemCount() == saved.size() ? true : null);
        list.recyclerView.scrollToPosition(saved.size() - 1);
        assertEquals("Mia Smith", StandIns.await(() -> {
            androidx.recyclerview.widget.RecyclerView.ViewHolder h = list.recyclerView.findViewHolderForAdapterPosition(saved.size() - 1);
            return h == null ? null : ((dependents.DependentViewHolder) h).nameValue.getText().toString();
        }));
        portal.aqua.entities.Dependent first = (portal.aqua.entities.Dependent) app.state.AppSession.dependentsResponseAlt.getCollection().get(0);
        StandIns.click(list.recyclerView, first.getFirstName() + " " + first.getLastName());
        dependents.DependentFormFragment edit = shown(dependents.DependentFormFragment.class);
        StandIns.await(() -> edit.relationshipAdapter);
        edit.breakupDateButton.performClick();
        picker = (android.app.DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        picker.updateDate(2030, 0, 15);
        picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        edit.submitButton.performClick();
        shown(dependents.DependentsEditFragment.class);
        assertEquals("15 Jan 2030", doc("profile/dependents").getAsJsonArray("collection").get(0).getAsJsonObject().get("breakupDate").getAsString());
        StandIns.idle(); // the list's reload
    }

    /** J26 (its route, as a message action link opens it): a picked file is uploaded as a proof of the chosen type. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // pictures are decoded from their bytes
    public void proofIsUploaded() throws Exception {
        main = StandIns.signIn();
        portal.aqua.portal.Router.gotoPath(main, R.id.content_frame, "/benefitcoverage/uploaded-documents");
        Fragment proofs = shown(portal.aqua.benefits.proofs.ProofsFragment.class);
        StandIns.click(proofs.getView().findViewById(R.id.newButtonLayout), portal.aqua.utils.dictionary.Loc.get("addFile"));
        Fragment add = shown(portal.aqua.benefits.proofs.ProofFileFragment.class);
        android.widget.Spinner type = add.getView().findViewById(R.id.proofTypeSpinner);
        StandIns.await(() -> type.getCount() > 2 ? true : null);
        add.getView().findViewById(R.id.fileIcon).performClick();
        java.io.File pdf = java.io.File.createTempFile("marriage", ".pdf");
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4 certificate".getBytes());
        org.robolectric.Shadows.shadowOf(main).receiveResult(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity(),
                android.app.Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(pdf)));
        type.setSelection(2);
        View submit = add.getView().findViewById(R.id.submitButton);
        StandIns.await(() -> submit.isEnabled() ? true : null);
        submit.performClick();
        shown(portal.aqua.benefits.proofs.ProofsFragment.class);
        com.google.gson.JsonArray saved = doc("proofs").getAsJsonArray("collection");
        assertEquals("PT2", saved.get(saved.size() - 1).getAsJsonObject().get("proofTypeId").getAsString());
        // a fresh upload is new until reviewed, so the list offers to edit it; a photo from the gallery, then one from the camera, is added likewise
        StandIns.await(() -> StandIns.find(shown(portal.aqua.benefits.proofs.ProofsFragment.class).getView(), portal.aqua.utils.dictionary.Loc.get("edit")));
        org.robolectric.Shadows.shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        for (int source : new int[]{1, 0}) {
            StandIns.click(shown(portal.aqua.benefits.proofs.ProofsFragment.class).getView().findViewById(R.id.newButtonLayout), portal.aqua.utils.dictionary.Loc.get("addFile"));
            Fragment photo = shown(portal.aqua.benefits.proofs.ProofFileFragment.class);
            int before = saved.size();
            photo.getView().findViewById(R.id.cameraIcon).performClick();
            android.widget.ListView sources = ((android.app.AlertDialog) StandIns.await(() -> (androidx.fragment.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("PickImageDialog")).getDialog()).getListView();
            assertEquals(portal.aqua.utils.dictionary.Loc.get(source == 1 ? "gallery" : "camera"), sources.getAdapter().getItem(source).toString());
            StandIns.await(() -> sources.getOnItemClickListener()).onItemClick(sources, null, source, source);
            org.robolectric.shadows.ShadowLooper.idleMainLooper(); // while the gallery or the camera is open
            android.content.Intent started = org.robolectric.Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
            // the camera app writes to the file it is given and returns no data
            java.io.File png = source == 1 ? java.io.File.createTempFile("birth", ".png") : new java.io.File(((android.net.Uri) started.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
            java.nio.file.Files.write(png.toPath(), java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
            org.robolectric.Shadows.shadowOf(main).receiveResult(started, android.app.Activity.RESULT_OK, source == 1 ? new android.content.Intent().setData(android.net.Uri.fromFile(png)) : null);
            ((android.widget.Spinner) photo.getView().findViewById(R.id.proofTypeSpinner)).setSelection(1);
            View send = photo.getView().findViewById(R.id.submitButton);
            StandIns.await(() -> send.isEnabled() ? true : null);
            send.performClick();
            StandIns.await(() -> saved.size() > before ? true : null);
            assertTrue(saved.get(before).toString(), saved.get(before).getAsJsonObject().getAsJsonObject("proofImage").get("mimeType").getAsString().startsWith("image/"));
            StandIns.idle(); // the list's reload
        }
        // viewed, the first proof (an image) shows its picture
        StandIns.click(shown(portal.aqua.benefits.proofs.ProofsFragment.class).getView(), portal.aqua.utils.dictionary.Loc.get("view"));
        android.widget.ImageView picture = StandIns.await(() -> {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50)); // the image loader hands results over in batches
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.iv_preview_image) != null ? (android.widget.ImageView) d.findViewById(R.id.iv_preview_image) : null;
        });
        assertTrue(picture.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    /** J27: an existing record opens in the form; a new effective date saves a new record (Robolectric's own spinner selection fires too early for the form). */
    @Test
    public void cobIsUpdatedFromANewDate() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        try {
            open("myCOBs", app.coverage.CoverageFragment.class);
            MainActivity.titleView.performClick();
            app.cob.CobListFragment list = shown(app.cob.CobListFragment.class);
            StandIns.await(() -> list.cobList.getChildCount() > 0 ? true : null).booleanValue();
            StandIns.click(list.cobList, "Anna Smith's employer plan");
            app.cob.CobFormFragment form = shown(app.cob.CobFormFragment.class);
            StandIns.await(() -> form.planHolderPicker);
            form.saveButton.performClick();
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            form.effectiveDateIcon.performClick();
            android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowAlertDialog.getLatestDialog();
            picker.updateDate(2027, 0, 1);
            picker.getButton(android.app.DatePickerDialog.BUTTON_POSITIVE).performClick();
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            form.saveButton.performClick();
            StandIns.await(() -> StandIns.find(shown(app.cob.CobListFragment.class).cobList, "01 Jan 2027")); // the reloaded list
            // the saved row shows the plan holder made from the type id posted
            assertTrue(StandIns.shown(shown(app.cob.CobListFragment.class).cobList).contains("[Spouse's plan]"));
            com.google.gson.JsonArray saved = doc("cob").getAsJsonArray("collection");
            assertEquals("01 Jan 2027", saved.get(saved.size() - 1).getAsJsonObject().get("effectiveDate").getAsString());
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    /** J27 on the portal's editable list: the edit screen of a record is turned (the system builds it again); back on it, it still edits that record. */
    @Test
    public void cobEditSurvivesRecreation() {
        main = StandIns.signIn();
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new portal.aqua.benefits.cob.CoordOfBenefitsEditableFragment()).addToBackStack(null).commit();
        androidx.recyclerview.widget.RecyclerView rows = shown(portal.aqua.benefits.cob.CoordOfBenefitsEditableFragment.class).getView().findViewById(R.id.recyclerView);
        StandIns.await(() -> rows.getChildAt(0)).findViewById(R.id.itemLayout).performClick(); // the first record
        shown(portal.aqua.benefits.cob.CoordOfBenefitEditFragment.class);
        main = StandIns.mainController.recreate().get();
        main.onBackPressed(); // the rebuilt activity opens on the dashboard: back to the edit screen
        View edit = shown(portal.aqua.benefits.cob.CoordOfBenefitEditFragment.class).getView();
        // its plan holder and covered dependents, which save sends (the rebuild ended the session, so no save here)
        String s = StandIns.shown(edit);
        assertTrue(s, s.contains("[Spouse's plan]") && s.contains("Leo Smith"));
    }

    /** J27 on the portal's editable list, with no record yet: the plan holders fail to load for a new record, so the server error shows and the list comes back instead of a form whose save crashes. */
    @Test
    public void newCobReportsFailedLoad() {
        com.google.gson.JsonElement types = StandIns.start().doc("api/user/EE1001/cob/cob_types");
        com.google.gson.JsonArray cobs = doc("cob").getAsJsonArray("collection");
        com.google.gson.JsonArray kept = cobs.deepCopy();
        while (cobs.size() > 0) cobs.remove(0);
        StandIns.portal.put("api/user/EE1001/cob/cob_types", null);
        try {
            main = StandIns.signIn();
            main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new portal.aqua.benefits.cob.CoordOfBenefitsEditableFragment()).addToBackStack(null).commit();
            StandIns.click(shown(portal.aqua.benefits.cob.CoordOfBenefitsEditableFragment.class).getView(), portal.aqua.utils.dictionary.Loc.get("add"));
            StandIns.idle();
            assertEquals(portal.aqua.utils.dictionary.Loc.get("internalServerErrorBlurb"), org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            shown(portal.aqua.benefits.cob.CoordOfBenefitsEditableFragment.class);
        } finally {
            portal.aqua.database.PersistenceHelper.cobList = null; // the emptied list, cached by the screen
            cobs.addAll(kept);
            StandIns.portal.put("api/user/EE1001/cob/cob_types", types);
        }
    }

    /** J31 from the profile's beneficiaries row, which is the "manion" brand's: the brand setting (portal.brand) brings it. */
    @Test
    public void beneficiariesRowOfItsBrand() {
        System.setProperty(app.strings.Strings.BRAND_PROPERTY, "manion");
        try {
            Fragment beneficiaries = open("beneficiaries", app.beneficiary.PensionBeneficiariesFragment.class);
            String s = StandIns.await(() -> StandIns.shown(beneficiaries.getView()).contains("[Anna Smith]") ? StandIns.shown(beneficiaries.getView()) : null);
            assertTrue(s, s.contains("[Update life beneficiaries]"));
        } finally {
            System.clearProperty(app.strings.Strings.BRAND_PROPERTY);
        }
    }

    /**
     * J31 (its route, as a message action link opens it): edit a life beneficiary, then sign; the SDK's signing screen starts.
     * An estate is added for the rest. Cancelled there, nothing is signed; signed, the edited shares become the designation the
     * read-only list shows.
     */
    @Test
    public void lifeBeneficiaryIsEditedThenSigned() throws Exception {
        main = StandIns.signIn();
        portal.aqua.portal.Router.gotoPath(main, R.id.content_frame, "/profile/beneficiaries");
        StandIns.click(shown(portal.aqua.profile.beneficiaries.BeneficiariesFragment.class).getView().findViewById(R.id.newButtonLayout), portal.aqua.utils.dictionary.Loc.get("updateWelfare"));
        Fragment list = shown(portal.aqua.profile.beneficiaries.BeneficiariesEditableFragment.class);
        androidx.recyclerview.widget.RecyclerView rows = list.getView().findViewById(R.id.recyclerView);
        clickable(StandIns.await(() -> rows.getChildAt(0))).performClick();
        Fragment edit = shown(portal.aqua.profile.beneficiaries.BeneficiaryEditFragment.class);
        View submit = edit.getView().findViewById(R.id.submitButton);
        StandIns.await(() -> submit.getAlpha() == 1.0f ? true : null);
        type(edit.getView().findViewById(R.id.percentageEdit), "50");
        submit.performClick();
        // 90% in all: signing is refused and the list shows again
        shown(portal.aqua.profile.beneficiaries.BeneficiariesEditableFragment.class).getView().findViewById(R.id.actionButton).performClick();
        StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing() ? true : null);
        // The estate is added with the remaining 10%; the list shows it by name.
        shown(portal.aqua.profile.beneficiaries.BeneficiariesEditableFragment.class).getView().findViewById(R.id.newButtonLayout).performClick();
        Fragment add = shown(portal.aqua.profile.beneficiaries.BeneficiaryEditFragment.class);
        android.widget.Spinner who = add.getView().findViewById(R.id.beneficiarySpinner);
        StandIns.await(() -> who.getCount() == 4 ? true : null);
        who.setSelection(3);
        type(add.getView().findViewById(R.id.percentageEdit), "10");
        add.getView().findViewById(R.id.submitButton).performClick();
        StandIns.await(() -> StandIns.find(shown(portal.aqua.profile.beneficiaries.BeneficiariesEditableFragment.class).getView(), "Estate"));
        shown(portal.aqua.profile.beneficiaries.BeneficiariesEditableFragment.class).getView().findViewById(R.id.actionButton).performClick();
        Fragment signing = shown(portal.aqua.profile.beneficiaries.BeneficiariesSigningFragment.class);
        android.content.Intent started = StandIns.await(() -> {
            signing.getView().findViewById(R.id.actionButton).performClick();
            return org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        });
        assertEquals("com.dalvoza.androidsdk.ui.activities.CaptiveSigningActivity", started.getComponent().getClassName());
        assertEquals("50", doc("beneficiaries/life_beneficiaries").getAsJsonArray("collection").get(0).getAsJsonObject().get("percentage").getAsString());
        StandIns.signingPage(started, "cancel");
        StandIns.click(shown(portal.aqua.profile.beneficiaries.BeneficiariesSigningFragment.class).getView(), "Prepare document");
        StandIns.click(signing.getView(), "Sign");
        StandIns.signingPage(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity(), "signing_complete");
        String onFile = StandIns.await(() -> current() instanceof portal.aqua.profile.beneficiaries.BeneficiariesFragment && StandIns.shown(current().getView()).contains("Leo Smith")
                ? StandIns.shown(current().getView()) : null);
        assertTrue(onFile, onFile.contains("50") && onFile.contains("Estate") && !onFile.contains("75") && onFile.contains("100")); // the pension designation stays
    }

    /** J31: a pension beneficiary from outside the family, locked on file, opens read-only from the pension list. */
    @Test
    public void lockedOtherPensionBeneficiaryOpens() {
        String dependents = "api/user/EE1001/beneficiaries/dependents", pension = "api/user/EE1001/beneficiaries/pension";
        StandIns.start();
        com.google.gson.JsonElement savedDependents = StandIns.portal.doc(dependents).deepCopy(), savedPension = StandIns.portal.doc(pension).deepCopy();
        doc("beneficiaries/dependents").getAsJsonArray("collection").add(com.google.gson.JsonParser.parseString(
                "{beneficiaryId:'D8',eeFamilyId:'OTHER',fullName:'Other',firstName:'Other',lastName:'',birthdate:'',isEditable:true,relationshipCodeName:'Other'}"));
        doc("beneficiaries/pension").getAsJsonArray("collection").add(com.google.gson.JsonParser.parseString(
                "{beneficiaryId:'PB8',beneficiaryTypeId:'PRIMARY',eeFamilyId:'OTHER',firstName:'Rosa',lastName:'Diaz',fullName:'Rosa Diaz',birthdate:'11 Nov 1990',percentage:'0',isEditable:false,relationshipCodeName:'Friend'}"));
        portal.aqua.database.PersistenceHelper.beneficiaryDependents = null; // as on a fresh start: the app keeps this list for its process
        try {
            main = StandIns.signIn();
            portal.aqua.portal.Router.gotoPath(main, R.id.content_frame, "/profile/beneficiaries");
            StandIns.click(shown(portal.aqua.profile.beneficiaries.BeneficiariesFragment.class).getView().findViewById(R.id.newBButtonLayout), portal.aqua.utils.dictionary.Loc.get("updatePension"));
            StandIns.click(shown(portal.aqua.profile.beneficiaries.PensionBeneficiariesEditableFragment.class).getView().findViewById(R.id.recyclerView), "Rosa Diaz");
            Fragment edit = shown(portal.aqua.profile.beneficiaries.PensionBeneficiaryEditFragment.class);
            EditText first = edit.getView().findViewById(R.id.firstNameEdit);
            StandIns.await(() -> "Rosa".equals(first.getText().toString()) ? true : null);
            assertEquals(View.GONE, edit.getView().findViewById(R.id.submitButton).getVisibility());
        } finally {
            StandIns.portal.put(dependents, savedDependents);
            StandIns.portal.put(pension, savedPension);
            portal.aqua.database.PersistenceHelper.beneficiaryDependents = null;
        }
    }

    /** J31 (its route): the pension signing screen is turned (the system builds it again); back on it, it is still the pension one. */
    @Test
    public void pensionSigningSurvivesRecreation() {
        main = StandIns.signIn();
        portal.aqua.portal.Router.gotoPath(main, R.id.content_frame, "/profile/beneficiaries");
        StandIns.click(shown(portal.aqua.profile.beneficiaries.BeneficiariesFragment.class).getView().findViewById(R.id.newBButtonLayout), portal.aqua.utils.dictionary.Loc.get("updatePension"));
        StandIns.click(shown(portal.aqua.profile.beneficiaries.PensionBeneficiariesEditableFragment.class).getView().findViewById(R.id.recyclerView), "Anna Smith");
        View submit = shown(portal.aqua.profile.beneficiaries.PensionBeneficiaryEditFragment.class).getView().findViewById(R.id.submitButton);
        StandIns.await(() -> submit.getAlpha() == 1.0f ? true : null);
        submit.performClick(); // saved as it was: the list offers Done
        StandIns.click(shown(portal.aqua.profile.beneficiaries.PensionBeneficiariesEditableFragment.class).getView(), portal.aqua.utils.dictionary.Loc.get("done"));
        shown(portal.aqua.profile.beneficiaries.BeneficiariesSigningFragment.class);
        StandIns.idle();
        main = StandIns.mainController.recreate().get();
        main.onBackPressed(); // the rebuilt activity opens on the dashboard: back to the signing screen
        View signing = shown(portal.aqua.profile.beneficiaries.BeneficiariesSigningFragment.class).getView();
        assertEquals(portal.aqua.utils.dictionary.Loc.get("pensionBeneficaries"), ((TextView) signing.findViewById(R.id.titleTx)).getText().toString());
        StandIns.idle(); // the rebuild ended the session, so its envelope request is refused
    }

    /** The portal's editable dependents list: a dependent whose relationship is not among those offered opens, read-only, instead of crashing. */
    @Test
    public void dependentOfAnUnofferedRelationshipOpens() {
        String key = "api/user/EE1001/profile/dependents";
        com.google.gson.JsonElement saved = StandIns.start().doc(key).deepCopy();
        doc("profile/dependents").getAsJsonArray("collection").add(com.google.gson.JsonParser.parseString(
                "{id:'P5',firstname:'Mia',lastname:'Smith',name:'Mia Smith',birthDate:'02 Feb 2001',gender:'F',relationship:{id:'DIS',name:'Disabled dependent'}}"));
        try {
            main = StandIns.signIn();
            main.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new portal.aqua.profile.dependents.DependentsEditableFragment()).addToBackStack(null).commit();
            StandIns.click(shown(portal.aqua.profile.dependents.DependentsEditableFragment.class).getView(), "Mia Smith");
            View edit = shown(portal.aqua.profile.dependents.DependentEditFragment.class).getView();
            StandIns.idle();
            assertEquals(portal.aqua.utils.dictionary.Loc.get("dependent"), ((TextView) edit.findViewById(R.id.titleTx)).getText().toString());
        } finally {
            StandIns.portal.put(key, saved);
        }
    }

    /** The "manion" brand's beneficiaries screen opens while the network is slow: it shows at once, not once the portal answers. */
    @Test
    public void beneficiariesOfItsBrandDoNotWaitOnNetwork() throws Exception {
        System.setProperty(app.strings.Strings.BRAND_PROPERTY, "manion");
        try {
            main = StandIns.signIn();
            main.showFragment(2);
            ProfileFragment profile = StandIns.await(() -> current() instanceof ProfileFragment && current().isResumed() ? (ProfileFragment) current() : null);
            StandIns.idle();
            java.util.concurrent.atomic.AtomicBoolean answered = StandIns.slowPortal();
            StandIns.click(profile.getView(), app.strings.Strings.get("beneficiaries"));
            shown(app.beneficiary.PensionBeneficiariesFragment.class);
            assertFalse(answered.get());
            StandIns.idle();
        } finally {
            System.clearProperty(app.strings.Strings.BRAND_PROPERTY);
        }
    }

    static View clickable(View v) {
        if (v.hasOnClickListeners()) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View c = clickable(((android.view.ViewGroup) v).getChildAt(i));
            if (c != null) return c;
        }
        return null;
    }

    /** The portal may send the banking flag as null: the profile screen opens without the banking row. */
    @Test
    public void bankingRowHiddenWhenTheBankingFlagIsNull() {
        StandIns.start();
        JsonObject menu = StandIns.portal.doc("api/user/EE1001/menu").getAsJsonObject();
        menu.add("allowBanking", JsonNull.INSTANCE);
        try {
            main = StandIns.signIn();
            main.showFragment(2);
            ProfileFragment profile = StandIns.await(() -> current() instanceof ProfileFragment && current().isResumed() ? (ProfileFragment) current() : null);
            for (Object o : profile.items) assertNotEquals("bankingInformation", ((MenuListItem) o).titleKey);
        } finally {
            menu.addProperty("allowBanking", true);
        }
    }

    /** The portal's preferences form (its route) is left with Back while its load runs: the load ends without crashing. */
    @Test
    public void portalPreferencesLeftWhileLoading() throws Exception {
        main = StandIns.signIn();
        StandIns.slowPortal();
        portal.aqua.portal.Router.gotoPath(main, R.id.content_frame, "/profile/preferences/edit");
        Fragment edit = shown(portal.aqua.profile.preferences.ProfilePreferencesEditFragment.class);
        main.onBackPressed();
        StandIns.idle(); // the load ends once the portal answers
        assertFalse(edit.isAdded());
    }
}
