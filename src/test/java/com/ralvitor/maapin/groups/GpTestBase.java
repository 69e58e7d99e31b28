package com.ralvitor.maapin.groups;

import android.view.View;
import android.widget.ListView;

import com.ralvitor.AppTestBase;

/**
 * Base of the group and user tests: the lists of groups, messages, letters and members page by
 * ten, their footer row ("查看更多") asking for the next page.
 */
public abstract class GpTestBase extends AppTestBase {

	/** Whether the list ends with a visible footer ("查看更多"). */
	protected static boolean hasMore(ListView l) {
		if (l.getFooterViewsCount() == 0)
			return false;
		View f = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		return f.getVisibility() == View.VISIBLE;
	}

	/** A tap on the footer row. */
	protected static void tapFooter(ListView l) {
		int p = l.getAdapter().getCount() - 1;
		l.performItemClick(l.getAdapter().getView(p, null, l), p, p);
	}
}
