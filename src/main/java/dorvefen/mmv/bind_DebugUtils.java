/*
 * Runs DebugUtils calls on the UI thread. Each method acts directly when it is already on the UI
 * thread, and otherwise posts itself to Support's UI-thread handler. sharedInstance and
 * constructor then block on a Support.BindResult until resolved is set, and return null if the
 * posted call threw. sendEmailWithFile does not wait.
 */
package dorvefen.mmv;

import bind.Support;

@SuppressWarnings("unchecked")
class bind_DebugUtils {

	private static class bind_Result {
		Object value = null;
	}

	public static DebugUtils sharedInstance()
	{
		if(!bind.Support.isUIThread()) {
			final Support.BindResult _bind_result = new Support.BindResult();
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				synchronized(_bind_result) {
					try {
						_bind_result.value = bind_DebugUtils.sharedInstance();
					} catch(Throwable e) {
						e.printStackTrace();
					}
					_bind_result.resolved = true;
					_bind_result.notifyAll();
				}
			}});
			// resolved is read under the lock, so a notifyAll sent before this thread waits is not
			// missed.
			synchronized(_bind_result) {
				if(!_bind_result.resolved) {
					try {
						_bind_result.wait();
					} catch(Throwable e) {
						e.printStackTrace();
					}
				}
			}
			return (DebugUtils)_bind_result.value;
		} else {
			return DebugUtils.sharedInstance();
		}
	}

	public static DebugUtils constructor()
	{
		if(!bind.Support.isUIThread()) {
			final Support.BindResult _bind_result = new Support.BindResult();
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				synchronized(_bind_result) {
					try {
						_bind_result.value = bind_DebugUtils.constructor();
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
			return (DebugUtils)_bind_result.value;
		} else {
			return new DebugUtils();
		}
	}

	/**
	 * Passes filePath and filename unchanged; it is queued and returns at once when called off the
	 * UI thread.
	 */
	public static void sendEmailWithFile(final DebugUtils _instance, final String filePath, final String filename)
	{
		if(!bind.Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() { bind_DebugUtils.sendEmailWithFile(_instance, filePath, filename); }});
		} else {
			_instance.sendEmailWithFile(filePath, filename);
		}
	}

}
