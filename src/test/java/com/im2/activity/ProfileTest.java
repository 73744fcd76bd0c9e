package com.im2.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.im2.AppTest;
import com.im2.db.TodoDatabaseHelper;
import com.im2.wifiutil.EAPConfiguration;
import com.im2.wifiutil.EAPProfile;
import com.im2.wifiutil.EAPScanService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileTest extends AppTest {

	/**
	 * Builds the row view fresh from the adapter, so the text reflects the adapter's current state
	 * rather than a view already on screen.
	 */
	private static String rowText(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.profileList_txt)).getText().toString();
	}

	/**
	 * Null when no profile has been stored as active.
	 */
	private static String activeProfileStored() {
		return PreferenceManager.getDefaultSharedPreferences(app())
				.getString("active_profile", null);
	}

	@Test
	public void listSelectPreferDeleteResetAndAutoConnect() {
		TodoDatabaseHelper db = new TodoDatabaseHelper(app());
		db.saveProvile(new EAPProfile("office", "HOTSPOT-ROAM", "TTLS", "u", "p"));
		// The auto profile is saved under an IMSI and is listed first, with the " (Preferred)"
		// suffix, ahead of named profiles.
		db.saveAutoProvile("510011234567890", new EAPProfile("default_conf", "HOTSPOT-SECURE", "SIM", "", ""));
		Profile profile = Robolectric.buildActivity(Profile.class).setup().get();
		ListView list = profile.findViewById(R.id.profile_list);
		assertEquals("Auto (Preferred)", rowText(list, 0));
		assertEquals("office", rowText(list, 1));
		View footer = profile.findViewById(R.id.profile_footer);
		// The footer of buttons stays hidden until a row is picked.
		assertEquals(View.GONE, footer.getVisibility());

		// Picking the auto row shows Reset instead of Edit and leaves Set preferred disabled.
		list.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.btnReset).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.btnEdit).getVisibility());
		assertFalse(profile.findViewById(R.id.btnSetPrefered).isEnabled());
		// Reset asks for confirmation; OK removes the auto profile stored for that IMSI.
		profile.findViewById(R.id.btnReset).performClick();
		clickDialog(R.id.custom_confirm_dialog_ok);
		assertNull(db.getAutoProfile("510011234567890"));

		list.performItemClick(null, 1, 1);
		assertEquals(View.GONE, profile.findViewById(R.id.btnReset).getVisibility());
		assertEquals(View.VISIBLE, profile.findViewById(R.id.btnEdit).getVisibility());
		assertTrue(profile.findViewById(R.id.btnSetPrefered).isEnabled());
		profile.findViewById(R.id.btnEdit).performClick();
		assertEquals("office", nextStarted(profile).getStringExtra("pName"));
		// Preferring sets the static ACTIVE_PROFILE_ID and the stored preference together,
		// disables the button and moves the suffix to the office row.
		profile.findViewById(R.id.btnSetPrefered).performClick();
		assertEquals("office", EAPConfiguration.ACTIVE_PROFILE_ID);
		assertEquals("office", activeProfileStored());
		assertFalse(profile.findViewById(R.id.btnSetPrefered).isEnabled());
		assertEquals("office (Preferred)", rowText(list, 1));

		// Deleting the preferred profile puts default_conf back in the stored preference, leaves
		// one row and hides the footer.
		list.getAdapter().getView(1, null, list).findViewById(R.id.profileList_del).performClick();
		assertEquals("Are you sure want to delete this profile?", dialogText());
		clickDialog(R.id.custom_confirm_dialog_ok);
		assertNull(db.getProfile("office"));
		assertEquals("default_conf", activeProfileStored());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.GONE, footer.getVisibility());

		// Each click flips the auto_connect preference and starts or stops EAPScanService to
		// match.
		View toggle = profile.findViewById(R.id.profile_toogleAutoConnect);
		toggle.performClick();
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(EAPScanService.class.getName(), started.getComponent().getClassName());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(profile).getBoolean("auto_connect", false));
		toggle.performClick();
		assertEquals(EAPScanService.class.getName(),
				shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(profile).getBoolean("auto_connect", true));
	}

	/**
	 * settle lets the spinner's selection listener, delivered through the main looper, update the
	 * dependent views.
	 */
	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		settle();
	}

	private static void type(AddProfile screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Returns the text of the dialog the click left showing, or null.
	 */
	private static String save(android.app.Activity screen) {
		screen.findViewById(R.id.editProfile_btn_save).performClick();
		return dialogText();
	}

	@Test
	public void addProfileOffersMethodsBySecurityAndChecksTheFormInOrder() {
		// Before Home loads any SSIDs the spinner has 2 entries; after startHome it lists the 3
		// bundled SSIDs.
		Spinner fallback = Robolectric.buildActivity(AddProfile.class).setup().get()
				.findViewById(R.id.editProfile_ssid);
		assertEquals(2, fallback.getCount());
		startHome();
		AddProfile add = Robolectric.buildActivity(AddProfile.class).setup().get();
		Spinner ssid = add.findViewById(R.id.editProfile_ssid);
		Spinner method = add.findViewById(R.id.editProfile_method);
		View userpass = add.findViewById(R.id.editProfile_userpass);
		assertEquals(3, ssid.getCount());
		// Position 2 is the OPEN SSID and offers only WISPR, with username and password. Position
		// 0 is an EAP SSID offering EAP-SIM and EAP-TTLS, and only TTLS shows the credential
		// fields.
		select(ssid, 2);
		assertEquals(1, method.getCount());
		assertEquals("WISPR", method.getItemAtPosition(0));
		assertEquals(View.VISIBLE, userpass.getVisibility());
		select(ssid, 0);
		assertEquals("EAP-SIM", method.getItemAtPosition(0));
		assertEquals("EAP-TTLS", method.getItemAtPosition(1));
		assertEquals(View.GONE, userpass.getVisibility());
		select(method, 1);
		assertEquals(View.VISIBLE, userpass.getVisibility());

		// Empty fields are reported one at a time, in the order name, username, password; each
		// fill moves on to the next message.
		assertEquals("Please fill profile name", save(add));
		type(add, R.id.editProfile_name, "campus");
		assertEquals("Please fill TTLS Username", save(add));
		type(add, R.id.editProfile_username, "student");
		assertEquals("Please fill TTLS Password", save(add));
		type(add, R.id.editProfile_pass, "secret");
		save(add);
		assertTrue(add.isFinishing());
		// The method is stored as TTLS, without the EAP- prefix the spinner shows, and the SSID is
		// the one at position 0.
		EAPProfile saved = new TodoDatabaseHelper(add).getProfile("campus");
		assertEquals("HOTSPOT-SECURE", saved.getSSID());
		assertEquals("TTLS", saved.getEapMethod());
		assertEquals("student", saved.getUserName());
		assertEquals("secret", saved.getPassword());
	}

	@Test
	public void editProfileShowsTheStoredProfileAndSavesOverIt() {
		startHome();
		TodoDatabaseHelper db = new TodoDatabaseHelper(app());
		db.saveProvile(new EAPProfile("office", "HOTSPOT-ROAM", "TTLS", "u", "p"));
		// pName names the profile to load; settle lets the spinners' selections take effect before
		// they are read.
		EditProfile edit = Robolectric.buildActivity(EditProfile.class,
				new Intent().putExtra("pName", "office")).setup().get();
		settle();
		EditText name = edit.findViewById(R.id.editProfile_name);
		assertEquals("office", name.getText().toString());
		// The name cannot be edited here, so the save below updates the same row; a single stored
		// profile afterwards shows nothing was added.
		assertFalse(name.isEnabled());
		assertEquals("HOTSPOT-ROAM", ((Spinner) edit.findViewById(R.id.editProfile_ssid)).getSelectedItem());
		assertEquals("EAP-TTLS", ((Spinner) edit.findViewById(R.id.editProfile_method)).getSelectedItem());
		EditText pass = edit.findViewById(R.id.editProfile_pass);
		assertEquals("u", ((EditText) edit.findViewById(R.id.editProfile_username)).getText().toString());
		assertEquals("p", pass.getText().toString());
		pass.setText("changed");
		save(edit);
		assertTrue(edit.isFinishing());
		assertEquals("changed", db.getProfile("office").getPassword());
		assertEquals(1, db.getProfiles().size());
	}
}
