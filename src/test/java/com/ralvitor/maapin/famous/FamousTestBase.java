package com.ralvitor.maapin.famous;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import bradavio.com.etouch.maapin.R;

/**
 * Base of the famous store/building tests: opens a home page as its callers do (extra "poi_id"),
 * taps its skinned menus and blocks, and reads lists.
 */
public abstract class FamousTestBase extends AppTestBase {

	/** A store or building home opened with "poi_id", once its page is built. */
	public static <T extends Activity> T home(Class<T> c, String poiId) {
		T a = Robolectric.buildActivity(c, new Intent().putExtra("poi_id", poiId)).setup().get();
		waitFor(() -> a.findViewById(R.id.b_area) != null);
		return a;
	}

	/** The labels of the skin's menu, in the order shown. */
	public static String menus(Activity a) {
		StringBuilder sb = new StringBuilder();
		for (View v : menuViews(a))
			sb.append(label(v)).append(' ');
		return sb.toString().trim();
	}

	/** A tap on the menu with this label. */
	public static void tapMenu(Activity a, String label) {
		for (View v : menuViews(a))
			if (label.equals(label(v))) {
				(v instanceof TextView ? v : ((ViewGroup) v).getChildAt(0)).performClick();
				return;
			}
		throw new AssertionError("no menu " + label);
	}

	private static java.util.List<View> menuViews(Activity a) {
		ViewGroup bar = a.findViewById(R.id.menu_linear1);
		if (a.findViewById(R.id.menu_linear2).getVisibility() == View.VISIBLE)
			bar = a.findViewById(R.id.menu_linear2).findViewById(R.id.menus);
		java.util.List<View> l = new java.util.ArrayList<View>();
		for (int i = 0; i < bar.getChildCount(); i++)
			l.add(bar.getChildAt(i));
		return l;
	}

	private static String label(View v) {
		return ((TextView) (v instanceof TextView ? v : ((ViewGroup) v).getChildAt(1))).getText().toString();
	}

	/** The titles of the page's blocks, in the order shown. */
	public static String blocks(Activity a) {
		ViewGroup area = a.findViewById(R.id.b_area);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < area.getChildCount(); i++)
			sb.append(firstText(area.getChildAt(i))).append(' ');
		return sb.toString().trim();
	}

	/** The block whose title is this. */
	public static View block(Activity a, String title) {
		ViewGroup area = a.findViewById(R.id.b_area);
		for (int i = 0; i < area.getChildCount(); i++)
			if (title.equals(firstText(area.getChildAt(i))))
				return area.getChildAt(i);
		throw new AssertionError("no block " + title);
	}

	/** A tap on item i of a block (a gallery's item, or the view tagged i). */
	public static void tapItem(View block, int i) {
		View v = find(block, i);
		assertNotNull("no item " + i, v);
		if (v instanceof AdapterView)
			((AdapterView<?>) v).performItemClick(null, i, i);
		else
			v.performClick();
	}

	private static View find(View v, int i) {
		if (v instanceof AdapterView || Integer.valueOf(i).equals(v.getTag()))
			return v;
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
				View f = find(((ViewGroup) v).getChildAt(k), i);
				if (f != null)
					return f;
			}
		return null;
	}

	private static String firstText(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText().toString();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String s = firstText(((ViewGroup) v).getChildAt(i));
				if (s.length() > 0)
					return s;
			}
		return "";
	}

	/**
	 * Searches with the page's search bar: type (the bar's 商户/产品 choice) when not null, then
	 * the key and the search button.
	 */
	public static void searchBar(Activity a, String type, String key) {
		View bar = a.findViewById(R.id.b_area).findViewById(R.id.linear_c);
		if (type != null) {
			bar.findViewById(R.id.linear).performClick();
			tapDialogItem(type);
		}
		((EditText) bar.findViewById(R.id.input_text)).setText(key);
		bar.findViewById(R.id.search_btn3).performClick();
	}

	/** The error the search bar's box shows. */
	public static CharSequence searchBarError(Activity a) {
		return ((EditText) a.findViewById(R.id.b_area).findViewById(R.id.linear_c).findViewById(R.id.input_text)).getError();
	}

	/** The items of the dialog shown last, and a tap on the one with this text. */
	public static String dialogItems() {
		return String.join(" ", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
	}

	public static void tapDialogItem(String item) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(d).getItems();
		for (int i = 0; i < items.length; i++)
			if (item.equals(items[i].toString().trim())) {
				shadowOf(d).clickOnItem(i);
				return;
			}
		throw new AssertionError("no item " + item + " in " + dialogItems());
	}

	/** The rows of a list (its header rows too), one line each ("a | b"), without its footer. */
	public static java.util.List<String> lines(ListView l) {
		java.util.List<String> r = new java.util.ArrayList<String>();
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) {
			String s = texts(l.getAdapter().getView(i, null, l), " | ");
			r.add(s.substring(0, Math.max(0, s.length() - 3)));
		}
		return r;
	}

	/** The first text of each data row of a list (a shop's or product's name). */
	public static String names(ListView l) {
		StringBuilder sb = new StringBuilder();
		for (String r : lines(l))
			sb.append(r.split(" \\| ")[0].trim()).append(' ');
		return sb.toString().trim();
	}
}
