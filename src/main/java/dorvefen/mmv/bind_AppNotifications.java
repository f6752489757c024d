/*
 * Runs AppNotifications calls on the UI thread. Each method acts directly when it is already on
 * the UI thread; otherwise it posts itself to Support's UI-thread handler. sharedInstance and
 * constructor block the caller on a Support.BindResult until the posted run sets resolved and
 * notifies. The void methods return without waiting. canScheduleNotifications turns a callback id
 * string into a Func1, which sends its Boolean back to native code through callN_BooleanVoid.
 */
package dorvefen.mmv;

import bind.Support;

@SuppressWarnings("unchecked")
class bind_AppNotifications {

	/**
	 * Implemented in native code through JNI. It receives the callback object's address and the
	 * Boolean as 1 or 0.
	 */
	static native void callN_BooleanVoid(String callback_java_haxeid_, int arg1_jni_);

	private static class bind_Result {
		Object value = null;
	}

	/**
	 * Returns null to a waiting caller if the posted call throws, since resolved is set either
	 * way.
	 */
	public static AppNotifications sharedInstance()
	{
		if(!bind.Support.isUIThread()) {
			final Support.BindResult _bind_result = new Support.BindResult();
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				synchronized(_bind_result) {
					try {
						_bind_result.value = bind_AppNotifications.sharedInstance();
					} catch(Throwable e) {
						e.printStackTrace();
					}
					_bind_result.resolved = true;
					_bind_result.notifyAll();
				}
			}});
			// Checking resolved under the lock skips wait when the UI thread has already finished
			// and notified.
			synchronized(_bind_result) {
				if(!_bind_result.resolved) {
					try {
						_bind_result.wait();
					} catch(Throwable e) {
						e.printStackTrace();
					}
				}
			}
			return (AppNotifications)_bind_result.value;
		} else {
			return AppNotifications.sharedInstance();
		}
	}

	public static AppNotifications constructor()
	{
		if(!bind.Support.isUIThread()) {
			final Support.BindResult _bind_result = new Support.BindResult();
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				synchronized(_bind_result) {
					try {
						_bind_result.value = bind_AppNotifications.constructor();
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
			return (AppNotifications)_bind_result.value;
		} else {
			return new AppNotifications();
		}
	}

	public static void canScheduleNotifications(final AppNotifications _instance, final String callback)
	{
		if(!bind.Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() { bind_AppNotifications.canScheduleNotifications(_instance, callback); }});
		} else {
			// A null callback id passes a null Func1, so no answer is sent back.
			final Support.HaxeObject callback_java_hobj_ = callback == null ? null : new Support.HaxeObject(callback);
			_instance.canScheduleNotifications(callback == null ? null : new Support.Func1<Boolean, Void>() { public Void run(Boolean arg1) {
				final int arg1_jni_ = arg1 ? 1 : 0;
				// The native call is queued through Support.runInNativeThread rather than made
				// directly on the thread that invoked this Func1.
				Support.runInNativeThread(new Runnable() { public void run() { callN_BooleanVoid(callback_java_hobj_.address, arg1_jni_); }});
				return null;
			}});
		}
	}

	/**
	 * Passes id, title, body and delay through unchanged; the call is queued when made off the UI
	 * thread.
	 */
	public static void scheduleNotification(final AppNotifications _instance, final int notificationId, final String title, final String body, final double delay)
	{
		if(!bind.Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() { bind_AppNotifications.scheduleNotification(_instance, notificationId, title, body, delay); }});
		} else {
			_instance.scheduleNotification(notificationId, title, body, delay);
		}
	}

	/**
	 * Queued when called off the UI thread, so it may run after this method returns.
	 */
	public static void cancelAllNotifications(final AppNotifications _instance)
	{
		if(!bind.Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() { bind_AppNotifications.cancelAllNotifications(_instance); }});
		} else {
			_instance.cancelAllNotifications();
		}
	}

}
