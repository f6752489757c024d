/*
 * Runs Analytics calls on the UI thread. Each method acts directly when it is already on the UI
 * thread; otherwise it posts itself to Support's UI-thread handler. The methods that return a
 * value block the caller on a Support.BindResult until the posted run sets resolved and calls
 * notifyAll. The void methods return at once, before the posted work runs. Integer flags become
 * booleans by comparing them with 0.
 */
package dorvefen.mmv;

import bind.Support;

import java.util.Map;

@SuppressWarnings("unchecked")
class bind_Analytics {

	private static class bind_Result {
		Object value = null;
	}

	/**
	 * Off the UI thread this blocks until the UI thread has run it. If that run throws, the error
	 * is printed and null is returned.
	 */
	public static Analytics sharedInstance()
	{
		if(!bind.Support.isUIThread()) {
			final Support.BindResult _bind_result = new Support.BindResult();
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				synchronized(_bind_result) {
					try {
						// Runs on the UI thread, so this recursive call takes the direct branch.
						_bind_result.value = bind_Analytics.sharedInstance();
					} catch(Throwable e) {
						e.printStackTrace();
					}
					_bind_result.resolved = true;
					_bind_result.notifyAll();
				}
			}});
			// resolved is checked under the same lock the posted run holds. If the UI thread
			// already finished, wait is skipped instead of missing a notifyAll that came earlier.
			synchronized(_bind_result) {
				if(!_bind_result.resolved) {
					try {
						_bind_result.wait();
					} catch(Throwable e) {
						e.printStackTrace();
					}
				}
			}
			return (Analytics)_bind_result.value;
		} else {
			return Analytics.sharedInstance();
		}
	}

	/**
	 * Creates a new Analytics on the UI thread, blocking the caller the same way as
	 * sharedInstance.
	 */
	public static Analytics constructor()
	{
		if(!bind.Support.isUIThread()) {
			final Support.BindResult _bind_result = new Support.BindResult();
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				synchronized(_bind_result) {
					try {
						_bind_result.value = bind_Analytics.constructor();
					} catch(Throwable e) {
						e.printStackTrace();
					}
					_bind_result.resolved = true;
					_bind_result.notifyAll();
				}
			}});
			synchronized(_bind_result) {
				if(!_bind_result.resolved) {
					try {
						_bind_result.wait();
					} catch(Throwable e) {
						e.printStackTrace();
					}
				}
			}
			return (Analytics)_bind_result.value;
		} else {
			return new Analytics();
		}
	}

	/**
	 * Queued when called off the UI thread. Any nonzero value means true, so (1, 0) turns on
	 * analytics without debug.
	 */
	public static void initAnalytics(final Analytics _instance, final int analyticsEnabled, final int debugAnalytics)
	{
		if(!bind.Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() { bind_Analytics.initAnalytics(_instance, analyticsEnabled, debugAnalytics); }});
		} else {
			_instance.initAnalytics(analyticsEnabled != 0, debugAnalytics != 0);
		}
	}

	public static void logEvent(final Analytics _instance, final String name, final String params)
	{
		if(!bind.Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() { bind_Analytics.logEvent(_instance, name, params); }});
		} else {
			// params is a JSON string parsed by Support.fromJSONString; the unchecked cast to a
			// map expects it to encode a JSON object.
			_instance.logEvent(name, (Map<String,Object>)Support.fromJSONString(params));
		}
	}

	public static void setAnalyticsEnabled(final Analytics _instance, final int analyticsEnabled)
	{
		if(!bind.Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() { bind_Analytics.setAnalyticsEnabled(_instance, analyticsEnabled); }});
		} else {
			_instance.setAnalyticsEnabled(analyticsEnabled != 0);
		}
	}

	/**
	 * Blocks the calling thread until the UI thread returns the value. A throw there gives null.
	 */
	public static String getRemoteConfig(final Analytics _instance, final String key)
	{
		if(!bind.Support.isUIThread()) {
			final Support.BindResult _bind_result = new Support.BindResult();
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				synchronized(_bind_result) {
					try {
						_bind_result.value = bind_Analytics.getRemoteConfig(_instance, key);
					} catch(Throwable e) {
						e.printStackTrace();
					}
					_bind_result.resolved = true;
					_bind_result.notifyAll();
				}
			}});
			synchronized(_bind_result) {
				if(!_bind_result.resolved) {
					try {
						_bind_result.wait();
					} catch(Throwable e) {
						e.printStackTrace();
					}
				}
			}
			return (String)_bind_result.value;
		} else {
			return _instance.getRemoteConfig(key);
		}
	}

}
