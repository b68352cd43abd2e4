/*
 * Sends a promo-code request through the application's request queue and pumps the main looper
 * until a callback arrives or 30 seconds pass. It then checks that the response callback was never
 * called and the error listener was called once. That error must carry a cause but no error value,
 * and it must be delivered on the main thread.
 */
package de.quariria.gtr.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.ChartException;
import unnamed.CodeRequest;
import unnamed.ErrorResponseListener;
import unnamed.ResponseCallback;

/**
 * The licence server is not rebuilt: a promo request sent through the application's queue fails,
 * and the failure comes back to the error listener on the main thread, without a server answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PromoRequestTest {

	@Test
	public void promoRequestFailsWithoutAnswer() throws InterruptedException {
		final List<String> responses = new ArrayList<String>();
		final List<ChartException> errors = new ArrayList<ChartException>();
		// Records the thread that each error arrives on, for the check at the end.
		final List<Thread> threads = new ArrayList<Thread>();
		CodeRequest request = new CodeRequest("https://api.service.example/gtreasy/v1/index.php/promocode",
				"no-token", "CODE", new ResponseCallback<String>() {
					@Override
					public void onResponse(String response) {
						responses.add(response);
					}
				}, new ErrorResponseListener() {
					@Override
					public void onErrorResponse(ChartException e) {
						errors.add(e);
						threads.add(Thread.currentThread());
					}
				});

		GtrApplication.getInstance().addToRequestQueue(request);
		// The deadline keeps the test from hanging. If nothing arrives in time, the count check
		// below fails.
		long end = System.currentTimeMillis() + 30000;
		while (errors.isEmpty() && responses.isEmpty() && System.currentTimeMillis() < end) {
			// Runs the tasks posted to the main looper, where the callbacks are delivered. The
			// sleep gives the request's own thread time to fail.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}

		assertTrue(responses.isEmpty());
		assertEquals(1, errors.size());
		// A null error together with a set cause means the failure came without any server answer.
		assertNull(errors.get(0).error);
		assertNotNull(errors.get(0).getCause());
		assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
	}
}
