/*
 * Adapts calls from native code to AppAndroidInterface so that each Java-side call runs on the UI
 * thread, translating arguments between simple wire types and Java types. Each static method first
 * checks Support.isUIThread. Off that thread, value-returning methods post themselves to the UI
 * handler and block on a Support.BindResult until the posted run fills it, while void methods post
 * themselves and return at once. On the UI thread, int flags become booleans, JSON strings become
 * lists and maps, and string handles become HaxeObject-backed callbacks that later forward their
 * results to the native callN_ methods through Support.runInNativeThread. The accessors for
 * onPause, onResume and lastName follow the same thread rule.
 */
package dorvefen.mmv;

import bind.Support;

@SuppressWarnings("all")
class bind_AppAndroidInterface {
	/**
	 * Returns the result of AppAndroidInterface.sharedInterface, always fetched on the UI thread;
	 * a caller on another thread blocks until the posted lookup has finished.
	 */
	public static dorvefen.mmv.AppAndroidInterface sharedInterface() {
		if (!Support.isUIThread()) {
			// One BindResult per call carries the value and the resolved flag between the UI
			// thread and the waiting caller, and its monitor is the only lock involved.
			final Support.BindResult bindResult = new Support.BindResult();
			// The posted Runnable re-enters this same method; on the UI thread it takes the else
			// branch, so the recursion is only one level deep.
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				synchronized (bindResult) {
					try {
						bindResult.value = sharedInterface();
					} catch (Throwable e) {e.printStackTrace();}
					// resolved is set even when the call threw, so the waiting thread still wakes
					// up; in that case value keeps whatever it held before, and the trace has
					// already been printed.
					bindResult.resolved = true;
					bindResult.notifyAll();
				}
			}});

			// The caller checks resolved while holding the same monitor the posted Runnable needs,
			// so the Runnable cannot set resolved and notify between this check and wait(). wait()
			// releases the monitor so the Runnable can proceed. If the UI thread has already
			// finished, the wait is skipped entirely.
			synchronized (bindResult) {
				if (!bindResult.resolved) {
					try {
						bindResult.wait();
					} catch (Throwable e) {e.printStackTrace();}
				}	
			}

			// value is stored as a plain Object, so this cast only restores the static type; a
			// null value is returned as null.
			return (dorvefen.mmv.AppAndroidInterface) bindResult.value;

		} else {
			return dorvefen.mmv.AppAndroidInterface.sharedInterface();
		}
	}


	/**
	 * Builds a fresh AppAndroidInterface on the UI thread, using the same blocking hand-off as
	 * sharedInterface when called from any other thread.
	 */
	public static dorvefen.mmv.AppAndroidInterface constructor() {
		if (!Support.isUIThread()) {
			final Support.BindResult bindResult = new Support.BindResult();
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				synchronized (bindResult) {
					try {
						bindResult.value = constructor();
					} catch (Throwable e) {e.printStackTrace();}
					bindResult.resolved = true;
					bindResult.notifyAll();
				}
			}});

			synchronized (bindResult) {
				if (!bindResult.resolved) {
					try {
						bindResult.wait();
					} catch (Throwable e) {e.printStackTrace();}
				}	
			}

			return (dorvefen.mmv.AppAndroidInterface) bindResult.value;

		} else {
			return new dorvefen.mmv.AppAndroidInterface();
		}
	}


	/**
	 * Void bridge methods do not wait. Off the UI thread they post themselves and return before
	 * instance.hello runs, so the caller sees neither its effects nor its exceptions on return.
	 */
	public static void hello(final dorvefen.mmv.AppAndroidInterface instance, final String name, final String done) {
		if (!Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				hello(instance, name, done);
			}});

		} else {
			// done is a handle to a native-side function, and the HaxeObject keeps its address for
			// the moment the callback fires. A null handle yields a null Runnable, which is passed
			// straight through to instance.hello.
			final Support.HaxeObject doneObject = (done == null ? null : new Support.HaxeObject(done));
			final Runnable doneJ = (done == null ? null : new Runnable() {
				public void run() {
					final Support.HaxeObject doneHobj = doneObject;
					// Whichever thread invokes the Runnable, the native function is reached
					// through Support.runInNativeThread rather than being called directly from
					// that thread.
					Support.runInNativeThread(new Runnable() {
						public void run() {
							callN_Void(doneHobj.address);
						}
					});
				}
			});
			instance.hello(name, doneJ);
		}
	}

	/**
	 * Implemented natively; it receives the HaxeObject address of a callback that takes no value.
	 * It is shared by hello, the start/stop handlers, the disconnect handler, showInfoDialog and
	 * the pause/resume handlers.
	 */
	native static void callN_Void(final String hobj);




	/**
	 * Returns instance.androidVersionString(), computed on the UI thread, with the same blocking
	 * hand-off as sharedInterface for other threads.
	 */
	public static String androidVersionString(final dorvefen.mmv.AppAndroidInterface instance) {
		if (!Support.isUIThread()) {
			final Support.BindResult bindResult = new Support.BindResult();
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				synchronized (bindResult) {
					try {
						bindResult.value = androidVersionString(instance);
					} catch (Throwable e) {e.printStackTrace();}
					bindResult.resolved = true;
					bindResult.notifyAll();
				}
			}});

			synchronized (bindResult) {
				if (!bindResult.resolved) {
					try {
						bindResult.wait();
					} catch (Throwable e) {e.printStackTrace();}
				}	
			}

			return (String) bindResult.value;

		} else {
			return instance.androidVersionString();
		}
	}


	/**
	 * The int result travels through BindResult as a boxed Integer, and the cast at the end
	 * unboxes it for the caller.
	 */
	public static int androidVersionNumber(final dorvefen.mmv.AppAndroidInterface instance) {
		if (!Support.isUIThread()) {
			final Support.BindResult bindResult = new Support.BindResult();
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				synchronized (bindResult) {
					try {
						bindResult.value = androidVersionNumber(instance);
					} catch (Throwable e) {e.printStackTrace();}
					bindResult.resolved = true;
					bindResult.notifyAll();
				}
			}});

			synchronized (bindResult) {
				if (!bindResult.resolved) {
					try {
						bindResult.wait();
					} catch (Throwable e) {e.printStackTrace();}
				}	
			}

			return (Integer) bindResult.value;

		} else {
			return instance.androidVersionNumber();
		}
	}


	/**
	 * Same blocking UI-thread hand-off as androidVersionString, returning instance.appVersion().
	 */
	public static String appVersion(final dorvefen.mmv.AppAndroidInterface instance) {
		if (!Support.isUIThread()) {
			final Support.BindResult bindResult = new Support.BindResult();
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				synchronized (bindResult) {
					try {
						bindResult.value = appVersion(instance);
					} catch (Throwable e) {e.printStackTrace();}
					bindResult.resolved = true;
					bindResult.notifyAll();
				}
			}});

			synchronized (bindResult) {
				if (!bindResult.resolved) {
					try {
						bindResult.wait();
					} catch (Throwable e) {e.printStackTrace();}
				}	
			}

			return (String) bindResult.value;

		} else {
			return instance.appVersion();
		}
	}


	/**
	 * Same blocking UI-thread hand-off, returning instance.appBuildNumber().
	 */
	public static String appBuildNumber(final dorvefen.mmv.AppAndroidInterface instance) {
		if (!Support.isUIThread()) {
			final Support.BindResult bindResult = new Support.BindResult();
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				synchronized (bindResult) {
					try {
						bindResult.value = appBuildNumber(instance);
					} catch (Throwable e) {e.printStackTrace();}
					bindResult.resolved = true;
					bindResult.notifyAll();
				}
			}});

			synchronized (bindResult) {
				if (!bindResult.resolved) {
					try {
						bindResult.wait();
					} catch (Throwable e) {e.printStackTrace();}
				}	
			}

			return (String) bindResult.value;

		} else {
			return instance.appBuildNumber();
		}
	}


	/**
	 * Converts two optional native handles into Func0 wrappers and registers both in a single
	 * call. Each wrapper returns null right after queueing its native call, so whatever invokes it
	 * never waits for the native side.
	 */
	public static void bindStartStopCallbacks(final dorvefen.mmv.AppAndroidInterface instance, final String handleStop, final String handleStart) {
		if (!Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				bindStartStopCallbacks(instance, handleStop, handleStart);
			}});

		} else {
			final Support.HaxeObject handleStopObject = (handleStop == null ? null : new Support.HaxeObject(handleStop));
			final Support.Func0<Void> handleStopJ = (handleStop == null ? null : new Support.Func0<Void>() {
				public Void run() {
					final Support.HaxeObject handleStopHobj = handleStopObject;
					Support.runInNativeThread(new Runnable() {
						public void run() {
							callN_Void(handleStopHobj.address);
						}
					});
					return null;
				}
			});

			final Support.HaxeObject handleStartObject = (handleStart == null ? null : new Support.HaxeObject(handleStart));
			final Support.Func0<Void> handleStartJ = (handleStart == null ? null : new Support.Func0<Void>() {
				public Void run() {
					final Support.HaxeObject handleStartHobj = handleStartObject;
					Support.runInNativeThread(new Runnable() {
						public void run() {
							callN_Void(handleStartHobj.address);
						}
					});
					return null;
				}
			});

			// A null handle has already produced a null function, so the instance receives null
			// for that callback.
			instance.bindStartStopCallbacks(handleStop == null ? null : handleStopJ, handleStart == null ? null : handleStartJ);
		}
	}


	/**
	 * Native code passes booleans as ints and collections as JSON text. For aBool, 0 means false
	 * and any other value, for example 2, means true.
	 */
	public static String testTypes(final dorvefen.mmv.AppAndroidInterface instance, final int aBool, final int anInt, final float aFloat, final String aList, final String aMap) {
		if (!Support.isUIThread()) {
			final Support.BindResult bindResult = new Support.BindResult();
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				synchronized (bindResult) {
					try {
						bindResult.value = testTypes(instance, aBool, anInt, aFloat, aList, aMap);
					} catch (Throwable e) {e.printStackTrace();}
					bindResult.resolved = true;
					bindResult.notifyAll();
				}
			}});

			synchronized (bindResult) {
				if (!bindResult.resolved) {
					try {
						bindResult.wait();
					} catch (Throwable e) {e.printStackTrace();}
				}	
			}

			return (String) bindResult.value;

		} else {
			// aList and aMap are parsed with Support.fromJSONString and cast to List and Map, and
			// the instance's result is serialised back with Support.toJSONString so the native
			// side receives a String.
			return Support.toJSONString(instance.testTypes(
				(aBool != 0),
				anInt,
				aFloat,
				(java.util.List<java.lang.Object>) Support.fromJSONString(aList),
				(java.util.Map<java.lang.String,java.lang.Object>) Support.fromJSONString(aMap)
			));
		}
	}


	/**
	 * autologin follows the same int-to-boolean rule. onConnected becomes a one-argument function
	 * receiving a map, and onDisconnected becomes a function taking no value.
	 */
	public static void initGooglePlayGames(final dorvefen.mmv.AppAndroidInterface instance, final int autologin, final String onConnected, final String onDisconnected) {
		if (!Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				initGooglePlayGames(instance, autologin, onConnected, onDisconnected);
			}});

		} else {
			final Support.HaxeObject onConnectedObject = (onConnected == null ? null : new Support.HaxeObject(onConnected));
			final Support.Func1<java.util.Map<String,Object>, Void> onConnectedJ = (onConnected == null ? null : new Support.Func1<java.util.Map<String,Object>, Void>() {
				public Void run(java.util.Map<String,Object> arg0) {
					// The map is turned into JSON on the invoking thread before the hop, so the
					// native thread receives an immutable String rather than the live Map.
					final String arg0json = Support.toJSONString(arg0);
					final Support.HaxeObject onConnectedHobj = onConnectedObject;
					Support.runInNativeThread(new Runnable() {
						public void run() {
							callN_MapVoid(onConnectedHobj.address, arg0json);
						}
					});
					return null;
				}
			});

			final Support.HaxeObject onDisconnectedObject = (onDisconnected == null ? null : new Support.HaxeObject(onDisconnected));
			final Support.Func0<Void> onDisconnectedJ = (onDisconnected == null ? null : new Support.Func0<Void>() {
				public Void run() {
					final Support.HaxeObject onDisconnectedHobj = onDisconnectedObject;
					Support.runInNativeThread(new Runnable() {
						public void run() {
							callN_Void(onDisconnectedHobj.address);
						}
					});
					return null;
				}
			});

			instance.initGooglePlayGames((autologin != 0), onConnected == null ? null : onConnectedJ, onDisconnected == null ? null : onDisconnectedJ);
		}
	}

	/**
	 * Implemented natively; it receives the callback address and the map as JSON text.
	 */
	native static void callN_MapVoid(final String hobj, final String arg0json);


	/**
	 * The sign-in outcome arrives as a Boolean and is forwarded as 1 for true and 0 for false.
	 */
	public static void explicitGooglePlayGamesSignIn(final dorvefen.mmv.AppAndroidInterface instance, final String done) {
		if (!Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				explicitGooglePlayGamesSignIn(instance, done);
			}});

		} else {
			final Support.HaxeObject doneObject = (done == null ? null : new Support.HaxeObject(done));
			final Support.Func1<Boolean, Void> doneJ = (done == null ? null : new Support.Func1<Boolean, Void>() {
				public Void run(Boolean arg0) {
					// The Boolean is unboxed here, on the invoking thread, so the queued native
					// call only captures a primitive int.
					final int arg0i = (arg0 ? 1 : 0);
					final Support.HaxeObject doneHobj = doneObject;
					Support.runInNativeThread(new Runnable() {
						public void run() {
							callN_BooleanVoid(doneHobj.address, arg0i);
						}
					});
					return null;
				}
			});

			instance.explicitGooglePlayGamesSignIn(done == null ? null : doneJ);
		}
	}

	/**
	 * Implemented natively; it receives the callback address and a 0/1 flag. Every Boolean-result
	 * callback in this class reaches native code through it.
	 */
	native static void callN_BooleanVoid(final String hobj, final int a);




	/**
	 * The done callback gets three values, a String, a Double and an Integer, and forwards them to
	 * callN_StringDoubleIntegerVoid in that order.
	 */
	public static void loadSavedGame(final dorvefen.mmv.AppAndroidInterface instance, final String saveDataKey, final String done) {
		if (!Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				loadSavedGame(instance, saveDataKey, done);
			}});

		} else {
			final Support.HaxeObject doneObject = (done == null ? null : new Support.HaxeObject(done));
			final Support.Func3<String, Double, Integer, Void> doneJ = (done == null ? null : new Support.Func3<String, Double, Integer, Void>() {
				public Void run(String arg0, Double arg1, Integer arg2) {
					// The Double and Integer are unboxed before posting, so the native call
					// receives a primitive double and int.
					final double arg1d = arg1;
					final int arg2i = arg2;
					final Support.HaxeObject doneHobj = doneObject;
					Support.runInNativeThread(new Runnable() {
						public void run() {
							callN_StringDoubleIntegerVoid(doneHobj.address, arg0, arg1d, arg2i);
						}
					});
					return null;
				}
			});

			instance.loadSavedGame(saveDataKey, done == null ? null : doneJ);
		}
	}

	/**
	 * Implemented natively; it receives the callback address followed by the three loaded values.
	 */
	native static void callN_StringDoubleIntegerVoid(final String hobj, final String arg0, final double arg1, final int arg2);


	/**
	 * saveDataKey and content pass through unchanged, and the Boolean result follows the 1/0
	 * convention of callN_BooleanVoid.
	 */
	public static void saveGame(final dorvefen.mmv.AppAndroidInterface instance, final String saveDataKey, final String content, final String done) {
		if (!Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				saveGame(instance, saveDataKey, content, done);
			}});

		} else {
			final Support.HaxeObject doneObject = (done == null ? null : new Support.HaxeObject(done));
			final Support.Func1<Boolean, Void> doneJ = (done == null ? null : new Support.Func1<Boolean, Void>() {
				public Void run(Boolean arg0) {
					final int arg0i = (arg0 ? 1 : 0);
					final Support.HaxeObject doneHobj = doneObject;
					Support.runInNativeThread(new Runnable() {
						public void run() {
							callN_BooleanVoid(doneHobj.address, arg0i);
						}
					});
					return null;
				}
			});

			instance.saveGame(saveDataKey, content, done == null ? null : doneJ);
		}
	}




	/**
	 * There are no arguments to convert, so off the UI thread the call is simply reposted and the
	 * method returns at once.
	 */
	public static void playGamesSignIn(final dorvefen.mmv.AppAndroidInterface instance) {
		if (!Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				playGamesSignIn(instance);
			}});

		} else {
			instance.playGamesSignIn();
		}
	}


	/**
	 * Same fire-and-forget repost as playGamesSignIn.
	 */
	public static void playGamesSignOut(final dorvefen.mmv.AppAndroidInterface instance) {
		if (!Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				playGamesSignOut(instance);
			}});

		} else {
			instance.playGamesSignOut();
		}
	}


	/**
	 * The Boolean result of instance.onActivityResult is returned as 1 or 0. For a non-UI caller
	 * it comes back boxed through BindResult.
	 */
	public static int onActivityResult(final dorvefen.mmv.AppAndroidInterface instance, final int requestCode, final int resultCode, final Object data) {
		if (!Support.isUIThread()) {
			final Support.BindResult bindResult = new Support.BindResult();
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				synchronized (bindResult) {
					try {
						bindResult.value = onActivityResult(instance, requestCode, resultCode, data);
					} catch (Throwable e) {e.printStackTrace();}
					bindResult.resolved = true;
					bindResult.notifyAll();
				}
			}});

			synchronized (bindResult) {
				if (!bindResult.resolved) {
					try {
						bindResult.wait();
					} catch (Throwable e) {e.printStackTrace();}
				}	
			}

			return (Integer) bindResult.value;

		} else {
			// data arrives as a plain Object and is cast to android.content.Intent here. An object
			// of another type fails with ClassCastException, which in the posted case is caught
			// and printed like any other failure.
			return (instance.onActivityResult(
				requestCode,
				resultCode,
				(android.content.Intent) data
			) ? 1 : 0);
		}
	}




	/**
	 * debugMode is an int flag, where nonzero means true; the callback's Boolean is forwarded as 1
	 * or 0.
	 */
	public static void initAdvertising(final dorvefen.mmv.AppAndroidInterface instance, final int debugMode, final String callback) {
		if (!Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				initAdvertising(instance, debugMode, callback);
			}});

		} else {
			final Support.HaxeObject callbackObject = (callback == null ? null : new Support.HaxeObject(callback));
			final Support.Func1<Boolean, Void> callbackJ = (callback == null ? null : new Support.Func1<Boolean, Void>() {
				public Void run(Boolean arg0) {
					final int arg0i = (arg0 ? 1 : 0);
					final Support.HaxeObject callbackHobj = callbackObject;
					Support.runInNativeThread(new Runnable() {
						public void run() {
							callN_BooleanVoid(callbackHobj.address, arg0i);
						}
					});
					return null;
				}
			});

			instance.initAdvertising((debugMode != 0), callback == null ? null : callbackJ);
		}
	}


	/**
	 * The Boolean handed to the callback is forwarded through callN_BooleanVoid as 1 or 0.
	 */
	public static void displayRewardedAdvertising(final dorvefen.mmv.AppAndroidInterface instance, final String callback) {
		if (!Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				displayRewardedAdvertising(instance, callback);
			}});

		} else {
			final Support.HaxeObject callbackObject = (callback == null ? null : new Support.HaxeObject(callback));
			final Support.Func1<Boolean, Void> callbackJ = (callback == null ? null : new Support.Func1<Boolean, Void>() {
				public Void run(Boolean arg0) {
					final int arg0i = (arg0 ? 1 : 0);
					final Support.HaxeObject callbackHobj = callbackObject;
					Support.runInNativeThread(new Runnable() {
						public void run() {
							callN_BooleanVoid(callbackHobj.address, arg0i);
						}
					});
					return null;
				}
			});

			instance.displayRewardedAdvertising(callback == null ? null : callbackJ);
		}
	}


	/**
	 * Same conversion as displayRewardedAdvertising: one optional Boolean callback, forwarded as 1
	 * or 0.
	 */
	public static void displayInterstitialAdvertising(final dorvefen.mmv.AppAndroidInterface instance, final String callback) {
		if (!Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				displayInterstitialAdvertising(instance, callback);
			}});

		} else {
			final Support.HaxeObject callbackObject = (callback == null ? null : new Support.HaxeObject(callback));
			final Support.Func1<Boolean, Void> callbackJ = (callback == null ? null : new Support.Func1<Boolean, Void>() {
				public Void run(Boolean arg0) {
					final int arg0i = (arg0 ? 1 : 0);
					final Support.HaxeObject callbackHobj = callbackObject;
					Support.runInNativeThread(new Runnable() {
						public void run() {
							callN_BooleanVoid(callbackHobj.address, arg0i);
						}
					});
					return null;
				}
			});

			instance.displayInterstitialAdvertising(callback == null ? null : callbackJ);
		}
	}




	/**
	 * The four dialog strings pass through unchanged, and the Boolean given to the callback is
	 * forwarded as 1 or 0.
	 */
	public static void showConfirmDialog(final dorvefen.mmv.AppAndroidInterface instance, final String title, final String message, final String okButton, final String cancelButton, final String callback) {
		if (!Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				showConfirmDialog(instance, title, message, okButton, cancelButton, callback);
			}});

		} else {
			final Support.HaxeObject callbackObject = (callback == null ? null : new Support.HaxeObject(callback));
			final Support.Func1<Boolean, Void> callbackJ = (callback == null ? null : new Support.Func1<Boolean, Void>() {
				public Void run(Boolean arg0) {
					final int arg0i = (arg0 ? 1 : 0);
					final Support.HaxeObject callbackHobj = callbackObject;
					Support.runInNativeThread(new Runnable() {
						public void run() {
							callN_BooleanVoid(callbackHobj.address, arg0i);
						}
					});
					return null;
				}
			});

			instance.showConfirmDialog(title, message, okButton, cancelButton, callback == null ? null : callbackJ);
		}
	}


	/**
	 * This callback takes no value, so it is a Func0 that maps to callN_Void.
	 */
	public static void showInfoDialog(final dorvefen.mmv.AppAndroidInterface instance, final String title, final String message, final String okButton, final String callback) {
		if (!Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				showInfoDialog(instance, title, message, okButton, callback);
			}});

		} else {
			final Support.HaxeObject callbackObject = (callback == null ? null : new Support.HaxeObject(callback));
			final Support.Func0<Void> callbackJ = (callback == null ? null : new Support.Func0<Void>() {
				public Void run() {
					final Support.HaxeObject callbackHobj = callbackObject;
					Support.runInNativeThread(new Runnable() {
						public void run() {
							callN_Void(callbackHobj.address);
						}
					});
					return null;
				}
			});

			instance.showInfoDialog(title, message, okButton, callback == null ? null : callbackJ);
		}
	}


	/**
	 * Reposted off the UI thread; the url string passes through unchanged.
	 */
	public static void openUrl(final dorvefen.mmv.AppAndroidInterface instance, final String url) {
		if (!Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				openUrl(instance, url);
			}});

		} else {
			instance.openUrl(url);
		}
	}




	/**
	 * Reposted off the UI thread; the message passes through unchanged.
	 */
	public static void fabricLog(final dorvefen.mmv.AppAndroidInterface instance, final String message) {
		if (!Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				fabricLog(instance, message);
			}});

		} else {
			instance.fabricLog(message);
		}
	}


	/**
	 * Off the UI thread this returns before instance.crash runs, so anything it throws surfaces on
	 * the UI thread, not in the caller.
	 */
	public static void crash(final dorvefen.mmv.AppAndroidInterface instance, final String message) {
		if (!Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				crash(instance, message);
			}});

		} else {
			instance.crash(message);
		}
	}


	/**
	 * The parameter order here is the callback first and then the int flag, matching
	 * instance.initDidomi, with the flag turned into a boolean (nonzero means true).
	 */
	public static void initDidomi(final dorvefen.mmv.AppAndroidInterface instance, final String callback, final int debugDidomi) {
		if (!Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				initDidomi(instance, callback, debugDidomi);
			}});

		} else {
			final Support.HaxeObject callbackObject = (callback == null ? null : new Support.HaxeObject(callback));
			final Support.Func1<Boolean, Void> callbackJ = (callback == null ? null : new Support.Func1<Boolean, Void>() {
				public Void run(Boolean arg0) {
					final int arg0i = (arg0 ? 1 : 0);
					final Support.HaxeObject callbackHobj = callbackObject;
					Support.runInNativeThread(new Runnable() {
						public void run() {
							callN_BooleanVoid(callbackHobj.address, arg0i);
						}
					});
					return null;
				}
			});

			instance.initDidomi(callback == null ? null : callbackJ, (debugDidomi != 0));
		}
	}


	/**
	 * No arguments, so off the UI thread the call is reposted and returns immediately.
	 */
	public static void showDidomiPreferences(final dorvefen.mmv.AppAndroidInterface instance) {
		if (!Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				showDidomiPreferences(instance);
			}});

		} else {
			instance.showDidomiPreferences();
		}
	}




	/**
	 * Reads the onPause field on the UI thread and returns it as a plain Object: either the
	 * Runnable that setOnPause last stored, or null.
	 */
	public static Object getOnPause(final dorvefen.mmv.AppAndroidInterface instance) {
		if (!Support.isUIThread()) {
			final Support.BindResult bindResult = new Support.BindResult();
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				synchronized (bindResult) {
					try {
						bindResult.value = getOnPause(instance);
					} catch (Throwable e) {e.printStackTrace();}
					bindResult.resolved = true;
					bindResult.notifyAll();
				}
			}});

			synchronized (bindResult) {
				if (!bindResult.resolved) {
					try {
						bindResult.wait();
					} catch (Throwable e) {e.printStackTrace();}
				}	
			}

			return bindResult.value;

		} else {
			return instance.onPause;
		}
	}


	/**
	 * Each call stores a new wrapper around the handle, replacing any earlier one, and passing
	 * null clears the field. The Runnable is only stored here, not run.
	 */
	public static void setOnPause(final dorvefen.mmv.AppAndroidInterface instance, final String onPause) {
		if (!Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				setOnPause(instance, onPause);
			}});

		} else {
			final Support.HaxeObject onPauseObject = (onPause == null ? null : new Support.HaxeObject(onPause));
			final Runnable onPauseJ = (onPause == null ? null : new Runnable() {
				public void run() {
					final Support.HaxeObject onPauseHobj = onPauseObject;
					Support.runInNativeThread(new Runnable() {
						public void run() {
							callN_Void(onPauseHobj.address);
						}
					});
				}
			});

			instance.onPause = onPause == null ? null : onPauseJ;
		}
	}


	/**
	 * Reads the onResume field with the same blocking hand-off as getOnPause.
	 */
	public static Object getOnResume(final dorvefen.mmv.AppAndroidInterface instance) {
		if (!Support.isUIThread()) {
			final Support.BindResult bindResult = new Support.BindResult();
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				synchronized (bindResult) {
					try {
						bindResult.value = getOnResume(instance);
					} catch (Throwable e) {e.printStackTrace();}
					bindResult.resolved = true;
					bindResult.notifyAll();
				}
			}});

			synchronized (bindResult) {
				if (!bindResult.resolved) {
					try {
						bindResult.wait();
					} catch (Throwable e) {e.printStackTrace();}
				}	
			}

			return bindResult.value;

		} else {
			return instance.onResume;
		}
	}


	/**
	 * Mirrors setOnPause for the onResume field: a new wrapper replaces the old one, and null
	 * clears it.
	 */
	public static void setOnResume(final dorvefen.mmv.AppAndroidInterface instance, final String onResume) {
		if (!Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				setOnResume(instance, onResume);
			}});

		} else {
			final Support.HaxeObject onResumeObject = (onResume == null ? null : new Support.HaxeObject(onResume));
			final Runnable onResumeJ = (onResume == null ? null : new Runnable() {
				public void run() {
					final Support.HaxeObject onResumeHobj = onResumeObject;
					Support.runInNativeThread(new Runnable() {
						public void run() {
							callN_Void(onResumeHobj.address);
						}
					});
				}
			});

			instance.onResume = onResume == null ? null : onResumeJ;
		}
	}




	/**
	 * Reads lastName on the UI thread, where setLastName also writes it, so these accessors only
	 * ever touch the field from that thread.
	 */
	public static String getLastName(final dorvefen.mmv.AppAndroidInterface instance) {
		if (!Support.isUIThread()) {
			final Support.BindResult bindResult = new Support.BindResult();
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				synchronized (bindResult) {
					try {
						bindResult.value = getLastName(instance);
					} catch (Throwable e) {e.printStackTrace();}
					bindResult.resolved = true;
					bindResult.notifyAll();
				}
			}});

			synchronized (bindResult) {
				if (!bindResult.resolved) {
					try {
						bindResult.wait();
					} catch (Throwable e) {e.printStackTrace();}
				}	
			}

			return (String) bindResult.value;

		} else {
			return instance.lastName;
		}
	}


	/**
	 * The string is stored as-is, with no conversion. Off the UI thread the write is posted and
	 * this method returns before it happens.
	 */
	public static void setLastName(final dorvefen.mmv.AppAndroidInterface instance, final String lastName) {
		if (!Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				setLastName(instance, lastName);
			}});

		} else {
			instance.lastName = lastName;
		}
	}




	/**
	 * Runs a Java callback object handed back from native code, always on the UI thread. A
	 * Support.Func0 is adapted to a Runnable, and anything else is treated as a Runnable directly.
	 */
	public static void callJ_Void(final Object callbackHobj) {
		if (!Support.isUIThread()) {
			Support.getUIThreadHandler().post(new Runnable() { public void run() {
				callJ_Void(callbackHobj);
			}});

		} else {
			Runnable doneJ = null;
			if (callbackHobj instanceof Support.Func0) {
				final Support.Func0 callbackObject = (Support.Func0) callbackHobj;
				doneJ = new Runnable() { public void run() { callbackObject.run(); }};
			} else {
				// An object that is neither a Func0 nor a Runnable fails this cast. A null object
				// passes the cast and then fails when run() is called.
				doneJ = (Runnable) callbackHobj;
			}
			doneJ.run();
		}
	}




	/**
	 * A single-slot holder whose value starts as null.
	 */
	private static class bind_Result {
		Object value = null;
	}
}
