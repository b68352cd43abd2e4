package de.quariria.gtr.app;

import android.app.Activity;
import android.app.Application;

import de.quariria.gtr.math.helper.FlavourHelper;

import unnamed.AndroidStatisticLabels;
import unnamed.Cache2;
import unnamed.GtrActivityTracker;
import unnamed.MathFunctionInitializer;
import unnamed.ResourceTermEvaluatorFactory;
import unnamed.Job;
import unnamed.Network;
import unnamed.RequestQueue;

/**
 * The application: one instance, which tracks the activity in the foreground and owns the request
 * queue for the licence server.
 */
public class GtrApplication extends Application {

	private static GtrApplication sInstance;
	/**
	 * Set by the purchase query; while nothing is purchased a licence is required.
	 */
	private static boolean sPurchased = false;
	private static boolean sExitRequested = false;

	private Activity mCurrentActivity;
	private RequestQueue mRequestQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		registerActivityLifecycleCallbacks(new GtrActivityTracker(this));
		// The math engine, with the colours and labels of the resources.
		MathFunctionInitializer initializer = new MathFunctionInitializer();
		initializer.evaluatorFactory = new ResourceTermEvaluatorFactory(this);
		initializer.stateStore = new AndroidStatisticLabels(this);
		initializer.strictMode = FlavourHelper.isCAS();
		initializer.createEngine();
	}

	public static GtrApplication getInstance() {
		return sInstance;
	}

	/**
	 * Sends the job through the queue, which is made and started on first use.
	 */
	public <T> void addToRequestQueue(Job<T> job) {
		if (mRequestQueue == null) {
			mRequestQueue = new RequestQueue(new Cache2(), new Network());
			mRequestQueue.start();
		}
		mRequestQueue.add(job);
	}

	public static void setExitRequested(boolean exitRequested) {
		sExitRequested = exitRequested;
	}

	public static int getScreenHeight() {
		return sInstance.getResources().getDisplayMetrics().heightPixels;
	}

	public static void setPurchased(boolean purchased) {
		sPurchased = purchased;
	}

	public static boolean isLicenseRequired() {
		return !sPurchased;
	}

	public static Activity setCurrentActivity(GtrApplication application, Activity activity) {
		application.mCurrentActivity = activity;
		return activity;
	}

	public static Activity getCurrentActivity(GtrApplication application) {
		return application.mCurrentActivity;
	}

	public static void onCurrentActivityStopped() {
		sInstance.mCurrentActivity = null;
	}
}
