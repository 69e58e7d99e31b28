/*
 * Drives InsuranceMainAct in Robolectric as a user would, checking list rows, dialogs, toasts and
 * started intents against the fake server's insurance data. The first test follows one account
 * from the agent lists through login, a request, the offers and agreeing to one, to the resulting
 * policy. The second test covers the request form's checks, refusing an offer, and a shop with no
 * insurance kinds. Every step that depends on the server first polls with waitFor, because the
 * screen fills only after the answer arrives.
 */
package com.ralvitor.maapin.insure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ralvitor.maapin.base.CopyOfMaapinLauncherNew;
import com.ralvitor.maapin.base.ThemedHomeTestBase;
import com.ralvitor.maapin.settings.account.LoginAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bradavio.com.etouch.maapin.R;

/** F12 insurance at the themed client: agents to call, asking for offers, agreeing to one, the policy. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceMainActTest extends ThemedHomeTestBase {

	/**
	 * The shop ids go in the "bids" extra, and the method returns only after the list shows a row,
	 * so callers can read or tap rows at once.
	 */
	private static InsuranceMainAct open(String bids) {
		InsuranceMainAct a = start(new Intent(RuntimeEnvironment.getApplication(), InsuranceMainAct.class).putExtra("bids", bids));
		waitFor(() -> lines((ListView) a.findViewById(R.id.list)).size() > 0);
		return a;
	}

	private static ListView list(InsuranceMainAct a) {
		return a.findViewById(R.id.list);
	}

	/** 我要投保: the kinds of the shop, the request with its text and phone. */
	private static Dialog ask(InsuranceMainAct a, int kind, String info, String phone) {
		// menu_1 opens the request dialog only for a logged-in user at a shop with kinds;
		// otherwise it leads to LoginAct or a toast, so callers log in first.
		a.findViewById(R.id.menu_1).performClick();
		// The wait needs the spinner inside the latest dialog, so it passes only once the request
		// dialog itself is up.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.spinner) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		((Spinner) d.findViewById(R.id.spinner)).setSelection(kind);
		((EditText) d.findViewById(R.id.input_text)).setText(info);
		((EditText) d.findViewById(R.id.editPhone)).setText(phone);
		// Commit is clicked without waiting; each caller checks the field error, the toast or the
		// dialog closing itself.
		d.findViewById(R.id.btn_commit).performClick();
		return d;
	}

	@Test
	public void askAgreeAndHoldAPolicy() {
		CopyOfMaapinLauncherNew home = themedHome();
		tapMenu(home, "保险");
		InsuranceMainAct a = start(next(home, InsuranceMainAct.class));
		waitFor(() -> lines(list(a)).size() > 0);
		// The themed client lists its agents as "name | phone"; menu_5 switches to a list where
		// row 1 is 人保财险理赔中心, and tapping that row dials tel:95518.
		assertEquals("[平安保险杭州分公司 | 95511, 太平洋保险客服中心 | 95500, 城西保险代理服务部 | 0571-88880099]", lines(list(a)).toString());
		a.findViewById(R.id.menu_5).performClick();
		waitFor(() -> lines(list(a)).toString().contains("人保财险理赔中心"));
		tapRow(list(a), 1);
		assertEquals("tel:95518", shadowOf(a).getNextStartedActivity().getDataString());

		// Before login this button starts LoginAct instead of opening the dialog; after
		// login("linsi") the same button opens the form.
		a.findViewById(R.id.menu_1).performClick();
		next(a, LoginAct.class);
		login("linsi");
		// Kind 1 is the second spinner item, 机动车险, so the toast reports offers for that kind.
		Dialog d = ask(a, 1, "家用轿车，第三者责任险一百万", "13800001111");
		Spinner kinds = d.findViewById(R.id.spinner);
		assertEquals("家庭财产险 机动车险 意外伤害险", kinds.getItemAtPosition(0) + " " + kinds.getItemAtPosition(1) + " "
				+ kinds.getItemAtPosition(2));
				// The dialog closes only after the submit succeeds.
				waitFor(() -> !d.isShowing());
		assertEquals("投保信息已提交，收到3份机动车险报价，请在“我的报价”中查看", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.menu_2).performClick();
		waitFor(() -> lines(list(a)).toString().contains("￥"));
		// The three offers are expected cheapest first, 4275 < 4500 < 4860; row 0's alert shows
		// the insurer, the price and its note, and its positive button agrees to that offer.
		assertEquals("[机动车险 | 太平洋保险 | ￥4275, 机动车险 | 平安保险 | ￥4500, 机动车险 | 人保财险 | ￥4860]", lines(list(a)).toString());
		tapRow(list(a), 0);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("太平洋保险\n报价：4275\n老客户续保九五折", shadowOf(offer).getMessage().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("已同意太平洋保险的报价，保单号BD"));

		a.findViewById(R.id.menu_3).performClick();
		// Both the title and a single row are awaited, so the offers still on screen from menu_2
		// are not read by mistake.
		waitFor(() -> a.findViewById(R.id.text) != null && "我的保单".contentEquals(((android.widget.TextView) a.findViewById(R.id.text)).getText())
				&& lines(list(a)).size() == 1);
		String policy = lines(list(a)).get(0);
		// The policy number and the start date change from run to run, so the line is matched by
		// pattern and not compared exactly.
		assertTrue(policy, policy.matches("BD\\d+ 太平洋保险 机动车险 保费4275元 \\d{4}-\\d\\d-\\d\\d生效"));
		a.findViewById(R.id.menu_2).performClick();
		// Once one offer is agreed, the offers list is empty.
		waitFor(() -> lines(list(a)).isEmpty());
	}

	/** The request needs its text and a phone; a wrong phone, a refusal and a shop without insurance. */
	@Test
	public void requestChecksAndRefusal() {
		login("chenyi");
		InsuranceMainAct a = open("3001");
		Dialog d = ask(a, 0, "", "13800002222");
		// Field errors are asserted right after the click, so they are set in the click itself;
		// the bad-phone toast below is awaited instead.
		assertEquals("请输入投保内容！", ((EditText) d.findViewById(R.id.input_text)).getError().toString());
		((EditText) d.findViewById(R.id.input_text)).setText("写字楼财产");
		((EditText) d.findViewById(R.id.editPhone)).setText("");
		d.findViewById(R.id.btn_commit).performClick();
		assertEquals("请输入联系电话！", ((EditText) d.findViewById(R.id.editPhone)).getError().toString());
		((EditText) d.findViewById(R.id.editPhone)).setText("12345");
		d.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> "请输入正确的联系电话".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) d.findViewById(R.id.editPhone)).setText("0571-88886666");
		// A landline with an area code, such as 0571-88886666, passes where 12345 failed.
		d.findViewById(R.id.btn_commit).performClick();
		waitFor(() -> !d.isShowing());

		a.findViewById(R.id.menu_2).performClick();
		waitFor(() -> lines(list(a)).toString().contains("￥"));
		// Row 2 is the third offer, from 人保财险; the negative button refuses it.
		tapRow(list(a), 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> "已拒绝人保财险的报价".equals(ShadowToast.getTextOfLatestToast()));

		// Shop 2001 has no insurance kinds, so menu_1 shows a toast instead of the form even for a
		// logged-in user.
		InsuranceMainAct store = open("2001");
		store.findViewById(R.id.menu_1).performClick();
		waitFor(() -> "该商家暂无可投保的险种。".equals(ShadowToast.getTextOfLatestToast()));
	}
}
