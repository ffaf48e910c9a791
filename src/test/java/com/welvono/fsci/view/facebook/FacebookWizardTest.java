package com.welvono.fsci.view.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.welvono.fsci.Phone;
import com.welvono.fsci.R;
import com.welvono.fsci.controller.service.ContactCache;
import com.welvono.fsci.controller.service.ContactPreferences;
import com.welvono.fsci.model.ContactEntity;
import com.welvono.fsci.model.a.FBFriend2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import facebook.standin.FacebookServer;

/** The link wizard (contacts ↔ friends by name), against the local stand-in of the Facebook API. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class FacebookWizardTest {
	private Phone phone;
	private long alice, robin, helene;

	@Before
	public void setUp() throws Exception {
		phone = new Phone(new PrintStream(new ByteArrayOutputStream()));
		FacebookServer.start();
		alice = phone.addContact("Alice Martin", "5551001", null);
		robin = phone.addContact("Robin Hood", "5551002", null);
		helene = phone.addContact("Helene Durand", "5551003", null);
	}

	@After
	public void tearDown() throws Exception {
		FacebookServer.start();
	}

	private ContactEntity contact(long id) {
		return ContactCache.findContactById(phone.app, id);
	}

	/** The wizard's row of the contact with that name. */
	private View row(String name) {
		ListView list = (ListView) phone.front().findViewById(R.id.ListViewContacts);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView entry = (TextView) list.getChildAt(i).findViewById(R.id.name_entry);
			if (entry != null && entry.getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The friends offered on a row, in order. */
	private List<String> offered(View row) {
		List<String> names = new ArrayList<>();
		for (int id : new int[] { R.id.checkBox1, R.id.checkBox2, R.id.checkBox3 }) {
			CheckBox box = (CheckBox) row.findViewById(id);
			if (box.getVisibility() == View.VISIBLE) {
				names.add(box.getText().toString());
			}
		}
		return names;
	}

	private void openWizard() {
		phone.launch(new Intent(phone.app, FacebookWizardActivity.class));
		phone.frames(10);
		phone.settle();
	}

	@Test
	public void tickingAFriendSharingANameLinksItAndFetchesItsPhoto() {
		openWizard();
		View row = row("Alice Martin");
		assertNotNull(row);
		assertEquals(Arrays.asList("Alice Martin", "Claire Martin"), offered(row));
		assertEquals(new ArrayList<String>(), offered(row("Robin Hood")));

		CheckBox claire = (CheckBox) row.findViewById(R.id.checkBox2);
		claire.performClick();
		phone.settle();

		ContactEntity c = contact(alice);
		assertEquals("1003", ContactPreferences.getStringPref(phone.app, c, "fbuid", null));
		assertEquals(1400000200L, ContactPreferences.getLongPref(phone.app, c, "fbLastUpdate", 0));
		assertTrue(new File(c.getFilePath(phone.app, true)).length() > 0);
		assertTrue(new File(c.getFilePath(phone.app, false)).length() > 0);
		// the linked friend now comes first, ticked, the others unticked
		row = row("Alice Martin");
		assertEquals(Arrays.asList("Claire Martin", "Alice Martin"), offered(row));
		assertTrue(((CheckBox) row.findViewById(R.id.checkBox1)).isChecked());
		assertTrue(!((CheckBox) row.findViewById(R.id.checkBox2)).isChecked());
	}

	@Test
	public void anotherFriendOpensTheFriendListAndLinksTheOnePicked() {
		openWizard();
		row("Alice Martin").findViewById(R.id.checkBoxMore).performClick();
		phone.settle();
		assertNotNull(phone.findView("Bob Dupont"));

		assertTrue(phone.tap("Robert Dupont", false));
		ContactEntity c = contact(robin);
		assertEquals(null, ContactPreferences.getStringPref(phone.app, c, "fbuid", null));
		c = contact(alice);
		assertEquals("1005", ContactPreferences.getStringPref(phone.app, c, "fbuid", null));
		assertTrue(new File(c.getFilePath(phone.app, true)).length() > 0);
		// back on the wizard, the linked friend is offered first
		assertEquals("Robert Dupont", offered(row("Alice Martin")).get(0));
	}

	@Test
	public void failedLoginStopsTheSpinnerWithTheErrorMessage() {
		System.clearProperty("standin.facebook.token");
		openWizard();
		assertEquals(View.GONE, phone.front().findViewById(R.id.progressLayout).getVisibility());
		assertEquals("Facebook could not be reached", ShadowToast.getTextOfLatestToast());
		assertNull(row("Alice Martin"));
	}

	private static ArrayList<FBFriend2> friends(String... names) {
		ArrayList<FBFriend2> list = new ArrayList<>();
		for (int i = 0; i < names.length; i++) {
			list.add(new FBFriend2(String.valueOf(2000 + i), "", names[i], ""));
		}
		return list;
	}

	private static List<String> names(ArrayList<?> matches) {
		List<String> names = new ArrayList<>();
		for (Object m : matches) {
			names.add(((FriendMatch) m).getName());
		}
		return names;
	}

	@Test
	public void friendsShareWordsWithTheNameIgnoringCaseAndAccentsMostWordsFirst() {
		ArrayList<FBFriend2> all = friends("Claire Martin", "Hélène Durand", "ALICE martin", "Bob Dupont");
		assertEquals(Arrays.asList("ALICE martin", "Claire Martin"),
				names(FacebookWizardFragment.getSelectedClosestFriends(phone.app, contact(alice), all)));
		assertEquals(new ArrayList<String>(),
				names(FacebookWizardFragment.getSelectedClosestFriends(phone.app, contact(robin), all)));

		assertEquals(Arrays.asList("Hélène Durand"),
				names(FacebookWizardFragment.getSelectedClosestFriends(phone.app, contact(helene), all)));
	}

	@Test
	public void theLinkedFriendComesFirstAndOnlyOnce() {
		ArrayList<FBFriend2> all = friends("Claire Martin", "Alice Martin", "Bob Dupont");
		ContactEntity c = contact(alice);
		ContactPreferences.putStringPref(phone.app, c, "fbuid", "2002");
		assertEquals(Arrays.asList("Bob Dupont", "Alice Martin", "Claire Martin"),
				names(FacebookWizardFragment.getSelectedClosestFriends(phone.app, c, all)));

		ContactPreferences.putStringPref(phone.app, c, "fbuid", "2000");
		assertEquals(Arrays.asList("Claire Martin", "Alice Martin"),
				names(FacebookWizardFragment.getSelectedClosestFriends(phone.app, c, all)));
	}
}
