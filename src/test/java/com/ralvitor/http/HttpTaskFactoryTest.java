package com.ralvitor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.ralvitor.AppTestBase;
import com.ralvitor.http.info.BaseListInfo;
import com.ralvitor.http.info.UserInfo;
import com.ralvitor.http.parsers.LoginHander;
import com.ralvitor.http.params.LoginParams;
import com.ralvitor.maapin.settings.UpdateAct;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The response head's rules: an error bit reports the server's first message, the session token
 * in <mt> is sent with the next requests, and an offered update opens UpdateAct once.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpTaskFactoryTest extends AppTestBase {

	private final AtomicReference<Object[]> data = new AtomicReference<Object[]>();
	private final AtomicReference<String> error = new AtomicReference<String>();

	private final IHttpCallback callback = new IHttpCallback() {
		public void onGetData(Object[] d) {
			data.set(d);
		}

		public void onError(String reason) {
			error.set(reason);
		}
	};

	private void send(IHttpTask<?>... tasks) {
		data.set(null);
		error.set(null);
		HttpTaskFactory.getFactory().sendRequest(callback, tasks);
		waitFor(() -> data.get() != null || error.get() != null);
	}

	@SuppressWarnings("unchecked")
	private static IHttpTask<Object> task(int id, Object params) {
		IHttpTask<Object> t = (IHttpTask<Object>) HttpTaskFactory.getFactory().createTask(id);
		t.setParams(params);
		return t;
	}

	@Test
	public void errorBitReportsTheServersMessageAndTheTokenIsKept() {
		send(task(82, new LoginParams("zhangsan", "wrong")));
		assertEquals("密码错误", error.get());
		assertNull(data.get());

		send(task(82, new LoginParams("zhangsan", "123456")));
		assertNull(error.get());
		assertEquals("0", ((LoginHander) data.get()[0]).status);

		// the personal info of "me" (an empty id) is only known through the session token
		send(task(19, ""));
		assertEquals("zhangsan", ((UserInfo) data.get()[0]).username);
	}

	@Test
	public void offeredUpdateOpensUpdateActOnce() {
		ReflectionHelpers.setStaticField(HttpTaskFactory.class, "notified", false);
		serverVersions("9.9", "2.0");
		try {
			while (next() != null)
				;
			send(task(151, null));
			// the optional update does not stop the answer
			assertEquals(BaseListInfo.class, data.get()[0].getClass());
			Intent it = opens(UpdateAct.class, next());
			send(task(151, null));
			assertNull(next());
		} finally {
			serverVersions("3.0", "2.0");
		}
	}
}
