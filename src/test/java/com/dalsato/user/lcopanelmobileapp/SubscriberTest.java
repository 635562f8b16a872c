/*
 * Drives the app's subscriber search and subscriber detail screen against the test server's data,
 * using the AppTest helpers login, subscriber, next, type, tapTile and waitUntil. texts walks a
 * view tree and collects the visible text of one id, so assertions compare what a user would
 * actually see. tiles and page build on texts for the action tiles and for one pager page, and
 * search and pick wrap Home's search button and field popup. Tests that need other data change
 * rows of server.model before logging in, so the app reads the changed rows.
 */
package com.dalsato.user.lcopanelmobileapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalsato.user.lcopanelmobileapp.Activity.Dashboard;
import com.dalsato.user.lcopanelmobileapp.Activity.NewConnectionDetailsActivity;
import com.dalsato.user.lcopanelmobileapp.Activity.SubscriberSecondSearch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Finding a subscriber and the subscriber and connection screen. */
@Config(qualifiers = "h2000dp")
public class SubscriberTest extends AppTest {

    /** Texts of the visible views with the given id, in screen order. */
    static List<String> texts(View v, int id) {
        // Walks depth first, a parent before its children, so the list follows layout order;
        // isShown is false for a view that is not VISIBLE or sits under a hidden ancestor, and
        // every view with the id must be a TextView or the cast throws.
        List<String> out = new ArrayList<>();
        if (v.getId() == id && v.isShown()) out.add(((TextView) v).getText().toString());
        // Recurses into every child, so matches nested at any depth are included.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i), id));
        return out;
    }

    private static List<String> tiles(Activity a) {
        // The action tiles live in the vertical RecyclerView; the tall h2000dp screen lets it lay
        // out every tile, not just the first screenful.
        return texts(a.findViewById(R.id.recycler_view_vertical), R.id.tv_cas_item);
    }

    /** The visible values of a page of the pager, with its "more" part opened. */
    private static List<String> page(NewConnectionDetailsActivity a, int i) {
        ViewPager p = a.findViewById(R.id.view_pager);
        // Jumps to the page without smooth scrolling, so no scroll animation has to finish first.
        p.setCurrentItem(i, false);
        // The always-true condition only gives waitUntil one turn, letting the newly selected
        // page's fragment build its view before it is read.
        waitUntil(() -> true);
        View root = ((Fragment) p.getAdapter().instantiateItem(p, i)).getView();
        // Opens the page's hidden "more" part; without it those fields fail isShown and drop out
        // of the list.
        root.findViewById(R.id.img_more).performClick();
        List<String> out = new ArrayList<>();
        // The pages reuse these ids for their own fields, and the order here fixes the order of
        // the result; an id a page hides or lacks adds nothing, so page 0 yields 11 values for 12
        // ids.
        for (int id : new int[]{R.id.tv_subscriber_id, R.id.tv_subscriber_type, R.id.tv_name, R.id.tv_balance, R.id.tv_contact_no,
                R.id.tv_address, R.id.tv_lco_city, R.id.tv_lco_code, R.id.tv_lco_name, R.id.tv_min_req_amt, R.id.tv_min_rem_amt, R.id.tv_rental_plan})
            out.addAll(texts(root, id));
        return out;
    }

    @Test
    public void activePrepaidSubscriberShowsItsPagesAndTiles() {
        Dashboard d = login();
        NewConnectionDetailsActivity a = subscriber(d, "VC0001");
        // tv_my_balance shows the LCO's balance, the same 1500 the CAS screen shows; WalletTest
        // sees it fall to 1300 after moving 200 to a subscriber.
        assertEquals("₹1500.00 Cr", text(a, R.id.tv_my_balance));
        assertEquals(List.of("S0001", "Prepaid", "Mr Ravi Kumar Sharma", "₹250.00 Cr", "9876543210",
                "Flat 4, Shanti Apartments, Karve Road, Karve Nagar, Pune", "Pune", "LCO001", "Sai Cable Network", "₹155.00", "₹0.00"), page(a, 0));
        assertEquals(List.of("Active", "Manual", "Value Base Pack", "Cartoon Fun"), page(a, 1));
        assertEquals(List.of("STB0001", "HD STB", "VC0001", "Smart Card", "DigiCAS", "Sai Cable Network", "Standard"), page(a, 2));
        assertEquals(List.of("Upload KYC", "DeActivate Connection", "Temporary DeActivate", "Renew Subscription", "Add Money", "Add Balance",
                "Set Auto Renewal", "Manage Products", "Re-Activate", "Re-Add Card", "Re-Pairing", "Re-Entitlement", "Re-Set PIN",
                "STB-VC Replace", "De-Allocate", "STB History", "SmartCard History", "Command Provisioning Log", "Pause",
                "Update Subscriber Details", "Re-Fresh", "Subscriber Transactions"), tiles(a));
        a = subscriber(d, "VC0004"); // inactive postpaid: offered activation
        // The fourth field of page 1 is present but empty for this connection.
        assertEquals(List.of("Temporary DeActive", "Manual", "Value Base Pack", ""), page(a, 1));
        assertEquals(List.of("Upload KYC", "Activate Connection", "Re-Deactivate", "De-Allocate", "STB History", "SmartCard History",
                "Command Provisioning Log", "Update Subscriber Details", "Re-Fresh", "Subscriber Transactions"), tiles(a));
        a = subscriber(login("LCO001", "cashier", "cash123"), "VC0001"); // only the tiles of the cashier's menus
        assertEquals(List.of("Upload KYC", "Add Money", "Add Balance", "Subscriber Transactions"), tiles(a));
    }

    @Test
    public void onlyAPausedConnectionShowsPauseAndIsOfferedResume() {
        // Marks connection 2005 as paused before login, so VC0005's status reads with the [Pause]
        // suffix and a Resume tile appears.
        server.model.find("connections", "ConnID", 2005).addProperty("ConnPLTStatusId", "1");
        Dashboard d = login();
        // A card still in store has no connection, so the status field is blank.
        assertEquals("", page(subscriber(d, "VC0102"), 1).get(0)); // a card in store: no connection
        NewConnectionDetailsActivity a = subscriber(d, "VC0005");
        assertEquals("Active [Pause]", page(a, 1).get(0));
        assertTrue(tiles(a).contains("Resume"));
    }

    @Test
    public void historyOfAMissingBoxIsRefused() {
        // Blanks the box number of connection 2003 so the STB History tile has no box to look up.
        server.model.find("connections", "ConnID", 2003).addProperty("STBNo", "");
        NewConnectionDetailsActivity a = subscriber(login(), "VC0003");
        tapTile(a, "STB History");
        assertEquals("You Don't have Permission", ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void casScreenSearchesByCardOrBySubscriberField() {
        Dashboard d = login();
        d.findViewById(R.id.FABCAS).performClick();
        // The null check comes first because the CAS view may not exist yet when the condition is
        // first tested.
        waitUntil(() -> d.findViewById(R.id.LBLLcoBalance) != null && text(d, R.id.LBLLcoBalance).equals("1500.00Cr"));
        assertEquals("CAS", d.getSupportActionBar().getTitle());
        AutoCompleteTextView box = d.findViewById(R.id.ETBSearchSub);
        // An empty box is refused with a field error before any request is made.
        d.findViewById(R.id.BTNSearch).performClick();
        assertEquals("Enter Smart Card No", String.valueOf(box.getError()));
        type(d, R.id.ETBSearchSub, "VC0099");
        search(d);
        assertEquals("No record found", ShadowToast.getTextOfLatestToast());
        // Lower case still finds VC0001, so the card lookup ignores case.
        type(d, R.id.ETBSearchSub, "vc0001");
        search(d);
        // More than one tv_subscriber_id can be shown once the pager lays out its neighbour pages,
        // so only the first is compared.
        assertEquals(List.of("S0001"), texts(next(NewConnectionDetailsActivity.class).getWindow().getDecorView(), R.id.tv_subscriber_id).subList(0, 1));
        d.findViewById(R.id.radioSubsID).performClick();
        ((Spinner) d.findViewById(R.id.SearchList)).setSelection(3);
        waitUntil(() -> box.getHint().toString().equals("Enter Address"));
        type(d, R.id.ETBSearchSub, "mayur");
        search(d);
        RecyclerView rows = d.findViewById(R.id.RVSearchDate);
        assertEquals(List.of("21 Mayur Colony, Mayur Colony, Pune", "9 Mayur Colony, Mayur Colony, Pune"), texts(rows, R.id.searchValue));
        // The second row is 9 Mayur Colony, which belongs to subscriber S0005.
        rows.getChildAt(1).performClick();
        assertEquals("S0005", texts(next(NewConnectionDetailsActivity.class).getWindow().getDecorView(), R.id.tv_subscriber_id).get(0));
        long t = SystemClock.uptimeMillis(); // a tap on the box's clear icon
        // An ACTION_UP at the box's right end and half its height lands on the clear icon.
        box.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, box.getRight() - 1, box.getHeight() / 2f, 0));
        // Clearing empties the text and also brings back the smart-card hint.
        assertEquals("|Enter Smart Card No", box.getText() + "|" + box.getHint());
    }

    @Test
    public void homeSearchByTheFieldPickedInItsPopup() {
        Dashboard d = login();
        AutoCompleteTextView box = d.findViewById(R.id.ETBSearchSub);
        search(d);
        // With no field picked, Home searches by smart card number, so the error names that field.
        assertEquals("Smart Card No", String.valueOf(box.getError()));
        pick(d, "Subscriber Name");
        type(d, R.id.ETBSearchSub, "Nobody");
        search(d);
        assertEquals("No record found", ShadowToast.getTextOfLatestToast());
        type(d, R.id.ETBSearchSub, "sharma");
        // "sharma" matches one subscriber, so the detail screen opens directly with no result
        // list.
        search(d);
        assertEquals("S0001", texts(next(NewConnectionDetailsActivity.class).getWindow().getDecorView(), R.id.tv_subscriber_id).get(0));
        pick(d, "Mobile Number");
        assertEquals("Mobile Number", box.getHint().toString());
        type(d, R.id.ETBSearchSub, "98765000");
        // This prefix matches four numbers, so a result list opens instead of the detail screen.
        search(d);
        SubscriberSecondSearch list = next(SubscriberSecondSearch.class);
        assertEquals("Results of 98765000", list.getTitle().toString());
        RecyclerView rows = list.findViewById(R.id.RVSearchData);
        assertEquals(List.of("9876500002", "9876500003", "9876500004", "9876500005"), texts(rows, R.id.searchValue));
        // Row 2 is 9876500004, which belongs to S0004.
        rows.getChildAt(2).performClick();
        assertEquals("S0004", texts(next(NewConnectionDetailsActivity.class).getWindow().getDecorView(), R.id.tv_subscriber_id).get(0));
    }

    /** Picks the search field in Home's popup menu. */
    private static void pick(Dashboard d, String field) {
        // Matches the menu item by its title and calls the click listener through the shadow; a
        // title that matches nothing does nothing, and every matching item is clicked.
        d.findViewById(R.id.BTNMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++)
            if (popup.getMenu().getItem(i).getTitle().toString().equals(field))
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
    }

    private static void search(Dashboard d) {
        // Clears earlier toasts so getTextOfLatestToast reflects only this search.
        ShadowToast.reset();
        d.findViewById(R.id.BTNSearch).performClick();
        // Waits until the button is enabled again, which the screen evidently does once the search
        // request has finished.
        waitUntil(() -> d.findViewById(R.id.BTNSearch).isEnabled());
    }
}
