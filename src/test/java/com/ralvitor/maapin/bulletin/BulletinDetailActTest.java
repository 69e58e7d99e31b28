package com.ralvitor.maapin.bulletin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitor.maapin.famous.FamousBulletinsListSkinAct;
import com.ralvitor.maapin.famous.FamousTestBase;
import com.ralvitor.maapin.famous.LaunchFamousBuildingAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

@RunWith(RobolectricTestRunner.class)
public class BulletinDetailActTest extends FamousTestBase {

	@Test
	public void scratch() {
		LaunchFamousBuildingAct b = home(LaunchFamousBuildingAct.class, "3002");
		System.out.println("MENUS " + menus(b));
		tapMenu(b, "街区公告");
		FamousBulletinsListSkinAct l = start(next(b, FamousBulletinsListSkinAct.class));
		ListView lv = l.findViewById(R.id.list);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		System.out.println("LIST:\n" + screenText(l) + rows(lv));
		tapRow(lv, 0);
		BulletinDetailAct d = start(next(l, BulletinDetailAct.class));
		waitFor(() -> d.findViewById(R.id.layDetail).getVisibility() == View.VISIBLE);
		System.out.println("DETAIL:\n" + screenText(d));
		d.findViewById(R.id.btnComm).performClick();
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		login("zhouba");
		d.findViewById(R.id.btnComm).performClick();
		AlertDialog c = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) c.findViewById(R.id.input_text)).setText("集市很热闹，推荐大家来逛逛。");
		c.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("成功"));
		System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		tapRow(lv, 0);
		BulletinDetailAct d2 = start(next(l, BulletinDetailAct.class));
		waitFor(() -> d2.findViewById(R.id.layDetail).getVisibility() == View.VISIBLE);
		System.out.println("DETAIL2:\n" + screenText(d2));
		d2.findViewById(R.id.title_comment).performClick();
		Intent it = shadowOf(d2).getNextStartedActivityForResult().intent;
		BulletinRemarkListAct r = start(it);
		ListView rl = r.findViewById(R.id.list);
		waitFor(() -> rl.getAdapter().getCount() > 0);
		System.out.println("REMARKS:\n" + screenText(r) + rows(rl));
		System.out.println("result " + shadowOf(r).getResultCode() + " " + shadowOf(r).getResultIntent().getExtras());
	}
}
