/*
 * Wraps Google Sign-In and the Play Games clients for one activity. onCreate must run before any
 * other method, because every other method uses the activity, app context or sign-in client it
 * sets. Sign-in comes from signInSilently, or from startSignInIntent followed by onActivityResult.
 * A success goes through onConnected, which builds the game clients and reports the account and
 * the player's display name to the Listener. A failure or a signOut goes through onDisconnected,
 * which clears those clients. saveGame and loadSavedGame open a named snapshot for the last
 * signed-in account and store text as "<seconds>:<data>".
 */
package dorvefen.mmv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import bind.Support;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.EventsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class PlayGamesHelper {

	/**
	 * Receives sign-in results. onConnected gets a null display name when the player lookup failed
	 * or gave no answer within 15 seconds.
	 */
	interface Listener {
		public void onConnected(GoogleSignInAccount signedInAccount, String playerDisplayName);
		public void onDisconnected();
	}

	/**
	 * Request code for the sign-in intent. onActivityResult acts only on this code.
	 */
	static final int RC_SIGN_IN = 9001;

	private static final int RC_UNUSED = 5001;

	private static final int RC_SAVED_GAMES = 9009;
	/**
	 * Set by onCreate and null until then.
	 */
	Activity mActivity = null;
	Context mAppContext = null;
	/**
	 * Built in onCreate from the games sign-in defaults.
	 */
	private GoogleSignInClient mGoogleSignInClient;

	/**
	 * The game clients are created together in onConnected for the signed-in account and set back
	 * to null by onDisconnected.
	 */
	private AchievementsClient mAchievementsClient;
	private LeaderboardsClient mLeaderboardsClient;
	private EventsClient mEventsClient;

	private PlayersClient mPlayersClient;

	private static final String TAG = "PlayGamesHelper";
	private Listener mListener;

	/**
	 * The listener may be null; every place that notifies it checks for null first.
	 */
	public PlayGamesHelper(Listener listener) {
		mListener = listener;
	}

	/**
	 * Along with DEFAULT_GAMES_SIGN_IN, the options ask for an ID token for the server_client_id
	 * string resource and for the account id.
	 */
	public void onCreate(Activity activity) {
		mHandler = new Handler(Looper.getMainLooper());
		mActivity = activity;
		mAppContext = mActivity.getApplicationContext();

		mGoogleSignInClient =
				GoogleSignIn.getClient(
						mAppContext,
						new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
								.requestIdToken(mAppContext.getString(R.string.server_client_id))
								.requestId()
								.build());
	}

	public void onResume() {
		Log.d(TAG, "onResume()");
	}

	/**
	 * Only checks the cached last account that Google Sign-In keeps, so no network call is made.
	 */
	public boolean isSignedIn() {
		return (GoogleSignIn.getLastSignedInAccount(mAppContext) != null);
	}

	/**
	 * True while a silent sign-in is pending, so repeated calls don't start a second one. It is
	 * cleared by that attempt's completion listener or by onStop.
	 */
	protected boolean mSigningInSilently = false;

	Handler mHandler;

	/**
	 * Tries to sign in without UI and sends the result to onConnected or onDisconnected. The
	 * listener is scoped to mActivity, so it is dropped if the activity stops before the task
	 * ends.
	 */
	public void signInSilently() {

		if (mSigningInSilently)
			return;
		else
			mSigningInSilently = true;

		Log.d(TAG, "signInSilently()");

		mGoogleSignInClient
				.silentSignIn()
				.addOnCompleteListener(
						mActivity,
						new OnCompleteListener<GoogleSignInAccount>() {
							@Override
							public void onComplete(Task<GoogleSignInAccount> task) {

								// Cleared before the result is handled, so a new attempt can start
								// even if handling below throws.
								mSigningInSilently = false;

								if (task.isSuccessful()) {
									// The signed in account is stored in the task's result.
									GoogleSignInAccount signedInAccount = task.getResult();

									Log.d(TAG, "signInSilently(): success");
									onConnected(signedInAccount);
								} else {
									// Player will need to sign-in explicitly using via UI.
									Log.d(TAG, "signInSilently(): failure", task.getException());
									onDisconnected();
								}
							}
						});
	}

	/**
	 * The result arrives in the activity's onActivityResult, which has to pass it on to this
	 * class's onActivityResult for the sign-in to finish.
	 */
	public void startSignInIntent() {
		mActivity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
	}

	/**
	 * Returns without telling the listener when no account is cached. Otherwise onDisconnected
	 * runs whether or not the sign-out task succeeded.
	 */
	public void signOut() {

		Log.d(TAG, "signOut()");

		if (!isSignedIn()) {
			Log.w(TAG, "signOut() called, but was not signed in!");
			return;
		}

		mGoogleSignInClient
				.signOut()
				.addOnCompleteListener(
						mActivity,
						new OnCompleteListener<Void>() {
							@Override
							public void onComplete(Task<Void> task) {
								boolean successful = task.isSuccessful();
								Log.d(
										TAG,
										"signOut(): " + (successful ? "success" : "failed"));

								onDisconnected();
							}
						});
	}

	/**
	 * Builds the game clients for the account, then reports to the listener from whichever
	 * finishes first: the player request or a 15-second timer. For example, if getCurrentPlayer
	 * takes 20 s, the timer fires at 15 s and the listener gets a null name; the late result is
	 * then ignored.
	 */
	private void onConnected(GoogleSignInAccount googleSignInAccount) {

		Log.d(TAG, "onConnected(): connected to Google APIs");

		mAchievementsClient = Games.getAchievementsClient(mAppContext, googleSignInAccount);
		mLeaderboardsClient = Games.getLeaderboardsClient(mAppContext, googleSignInAccount);
		mEventsClient = Games.getEventsClient(mAppContext, googleSignInAccount);

		mPlayersClient = Games.getPlayersClient(mAppContext, googleSignInAccount);

		Log.i(TAG, "-> get current player...");

		// Ensures the listener is notified only once, either by the player request or by the timeout below
		final HoldBoolean didResponseOnce = new HoldBoolean(false);

		// This listener has no executor argument, so it runs on the main thread like the timer
		// below. The shared flag is therefore only touched from that one thread.
		mPlayersClient.getCurrentPlayer().addOnCompleteListener(
				new OnCompleteListener<Player>() {
					@Override
					public void onComplete(Task<Player> task) {
						String displayName;

						Log.i(TAG, "-> getCurrentPlayer() complete");

						// The timer has already notified the listener, so this late result is
						// dropped.
						if (didResponseOnce.value) return;

						didResponseOnce.value = true;

						if (task.isSuccessful()) {
							displayName = task.getResult().getDisplayName();
						} else {
							// A failed lookup still counts as connected; the listener simply gets
							// no name.
							displayName = null;
							Exception e = task.getException();
							handleException(e);
						}

						Log.i(TAG, "CURRENT PLAYER " + displayName);

						if (null != mListener) {
							Log.i(TAG, "Call listener");
							mListener.onConnected(googleSignInAccount, displayName);
						} else {
							Log.i(TAG, "No listener");
						}
					}
				}
		);

		// Fallback after 15000 ms. It marks the flag even when there is no listener, so a later
		// player result stays ignored.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!didResponseOnce.value) {
					didResponseOnce.value = true;
					if (null != mListener) {
						Log.i(TAG, "Connected to google account, but failed to retrieve player name");
						mListener.onConnected(googleSignInAccount, null);
					}
				}
			}
		}, 15000);
	}

	/**
	 * Runs after a failed silent sign-in, a failed sign-in intent, or a signOut.
	 */
	private void onDisconnected() {
		Log.d(TAG, "onDisconnected()");
		mAchievementsClient = null;
		mLeaderboardsClient = null;
		mEventsClient = null;
		mPlayersClient = null;
		if (mListener != null) {
			mListener.onDisconnected();
		}
	}

	private void handleException(Exception e) {
		Log.e(TAG, e.getMessage(), e);
	}

	/**
	 * Writes data under the snapshot name key and reports through done, at most once: true only
	 * when the commit succeeds. The snapshot is opened with create enabled, and conflicts resolve
	 * to the most recently modified copy. For example, if currentTimeMillis is 1234567 and data is
	 * "abc", the bytes written are UTF-8 "1234:abc".
	 */
	public void saveGame(final String key, final String data, final Support.Func1<Boolean, Void> done) {
		// Shared by all four failure and success paths. If the open fails, both onFailure and the
		// final listener see it, and this flag makes sure only the first one calls done.
		final HoldBoolean didCallDone = new HoldBoolean(false);
		try {
			SnapshotsClient snapshotsClient = Games.getSnapshotsClient(mActivity, GoogleSignIn.getLastSignedInAccount(mAppContext));
			// Creates the snapshot when key does not exist yet.
			snapshotsClient.open(key, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
					.addOnFailureListener(new OnFailureListener() {
											 @Override
											 public void onFailure(Exception e) {
												 Log.e(TAG, "Error while opening Snapshot.", e);
												 if (!didCallDone.value) {
													 didCallDone.value = true;
													 done.run(false);
												 }
											 }
					 })
					.continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, Task<SnapshotMetadata>>() {
						@Override
						public Task<SnapshotMetadata> then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task)
								throws Exception {
							// If the open failed, getResult throws here, outside the inner try.
							// The continuation then fails, and the final listener sees that
							// failure.
							Snapshot snapshot = task.getResult().getData();

							try {
								String dataToWrite;
								// Whole seconds, truncated: 1234567 ms gives "1234".
								dataToWrite = String.valueOf(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()));
								Log.i(TAG, "SAVE WITH TIMESTAMP " + dataToWrite);
								// Stored as "<seconds>:<data>"
								dataToWrite = dataToWrite + ":" + data;
								snapshot.getSnapshotContents().writeBytes(dataToWrite.getBytes("UTF-8"));

								SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
										.setDescription("save " + (new Date()).toString())
										.build();

								// Commits through a fresh snapshots client for the same last
								// signed-in account. The description holds the current date as
								// text.
								Task<SnapshotMetadata> metadataTask = Games.getSnapshotsClient(mActivity,
																							GoogleSignIn.getLastSignedInAccount(mAppContext))
										.commitAndClose(snapshot, metadataChange);
								// The commit's own result decides done(true) or done(false); the
								// outer chain reports only failures that happen before this point.
								metadataTask.addOnCompleteListener(new OnCompleteListener<SnapshotMetadata>() {
																	  @Override
																	  public void onComplete(Task<SnapshotMetadata> task) {
																		// Starts as false, so an isSuccessful call that
																		// throws counts as a failure.
																		boolean successful = false;

																		try {
																			successful = task.isSuccessful();
																		} catch (Throwable t) {
																			Log.e(TAG, "Failed to get task successful status", t);
																		}
																		if (!didCallDone.value) {
																			didCallDone.value = true;
																			if (successful) {
																				done.run(true);
																			}
																			else {
																				Log.e(TAG, "Failed to commit saved game");
																				done.run(false);
																			}
																		}
																	  }
								});
								// A non-null result tells the final listener that the commit is
								// under way and that this listener will call done.
								return metadataTask;
							} catch (Throwable t) {
								// Any throw while writing or committing ends up here. The null
								// returned below becomes done(false) in the final listener.
								Log.e(TAG, "Error while reading Snapshot.", t);
							}
							return null;
						}
					})
					.addOnCompleteListener(new OnCompleteListener<Task<SnapshotMetadata>>() {
												  @Override
												  public void onComplete(Task<Task<SnapshotMetadata>> task) {
													  try {
														  Task<SnapshotMetadata> t = task.getResult();
														  if (t == null) {
															  if (!didCallDone.value) {
																  didCallDone.value = true;
																  done.run(false);
															  }
														  }
													  } catch (Throwable t) {
														  Log.e(TAG, "Error when saving game");
														  if (!didCallDone.value) {
															  didCallDone.value = true;
															  done.run(false);
														  }
													  }
												  }
					});
		} catch (Throwable t) {
			Log.e(TAG, "Error when saving game", t);
			if (!didCallDone.value) {
				didCallDone.value = true;
				done.run(false);
			}
		}
	}

	/**
	 * Reads the snapshot named key and calls done once with (text, seconds, code). A success gives
	 * (text after the first ':', the parsed seconds, 0). A failed open or read, or a missing or
	 * bad timestamp, gives (null, -1.0, 0). A failure while setting up the chain gives (null,
	 * -1.0, -6). Because open creates missing snapshots, an unknown key yields empty bytes, so
	 * there is no ':' and the result is (null, -1.0, 0).
	 */
	public void loadSavedGame(final String key, final Support.Func3<String, Double, Integer, Void> done) {
		final HoldBoolean didCallDone = new HoldBoolean(false);
		try {
			SnapshotsClient snapshotsClient = Games.getSnapshotsClient(mActivity, GoogleSignIn.getLastSignedInAccount(mAppContext));
			snapshotsClient.open(key, true, SnapshotsClient.RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED)
					.addOnFailureListener(new OnFailureListener() {
						@Override
						public void onFailure(Exception e) {
							Log.e(TAG, "Error while opening Snapshot.", e);
							if (!didCallDone.value) {
								didCallDone.value = true;
								done.run(null, -1.0, 0);
							}
						}
					})
					.continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
						@Override
						public byte[] then(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) throws Exception {
							try {
								// When the open failed, getResult throws; the catch below turns
								// that into a null result.
								Snapshot snapshot = task.getResult().getData();
								byte[] data = snapshot.getSnapshotContents().readFully();
								// Closed once read, so that later opens of this save succeed.
								snapshotsClient.discardAndClose(snapshot);
								return data;
							} catch (Throwable t) {
								Log.e(TAG, "Error while reading Snapshot.", t);
							}
							return null;
						}
					})
					.addOnCompleteListener(new OnCompleteListener<byte[]>() {
						@Override
						public void onComplete(Task<byte[]> task) {
							try {
								byte[] data = task.getResult();
								if (data != null) {
									Log.i(TAG, "Loaded saved data");
									try {
										String dataString = new String(data, "UTF-8");
										// Splits only at the first ':', so "1234:a:b" gives a time
										// of 1234 and data "a:b".
										int timeSeparatorIndex = dataString.indexOf(':');
										double dataTime = -1;

										if (timeSeparatorIndex != -1) {
											String dataTimeString = dataString.substring(0, timeSeparatorIndex);
											try {
												// If the prefix is not a number, dataTime stays -1
												// and the data is not cut.
												dataTime = Double.parseDouble(dataTimeString);
												Log.i(TAG, "GOT TIMESTAMP " + dataTimeString + " / " + dataTime);

												dataString = dataString.substring(timeSeparatorIndex + 1);
											} catch (Throwable t) {
												Log.e(TAG, "Failed to parse save mtime", t);
											}
										}

										// dataTime is still -1 when there is no ':' or the prefix
										// did not parse; the caller then gets the same result as
										// for a failed read.
										if (dataTime == -1) {
											Log.i(TAG, "Invalid mtime (index = " + timeSeparatorIndex + ")");
											if (!didCallDone.value) {
												didCallDone.value = true;
												done.run(null, -1.0, 0);
											}
										} else {
											Log.i(TAG, "Alright but no save");
											if (!didCallDone.value) {
												didCallDone.value = true;
												done.run(dataString, dataTime, 0);
											}
										}
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
										if (!didCallDone.value) {
											didCallDone.value = true;
											done.run(null, -1.0, 0);
										}
									}
								} else {
									if (!didCallDone.value) {
										didCallDone.value = true;
										done.run(null, -1.0, 0);
									}
								}
							} catch (Throwable t) {
								Log.e(TAG, "Error when reading snapshot", t);
								if (!didCallDone.value) {
									didCallDone.value = true;
									done.run(null, -1.0, 0);
								}
							}
						}
					});
		} catch (Throwable t) {
			Log.e(TAG, "Error when loading save", t);
			if (!didCallDone.value) {
				didCallDone.value = true;
				// This is the only path that returns code -6 instead of 0.
				done.run(null, -1.0, -6);
			}
		}
	}

	/**
	 * Only RC_SIGN_IN is handled. getResult(ApiException.class) throws ApiException when sign-in
	 * failed, which leads to onDisconnected. Any other throw is only logged, and the listener is
	 * not told.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {
			case RC_SIGN_IN:
				try {
					Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);

					GoogleSignInAccount account = task.getResult(ApiException.class);

					onConnected(account);
				} catch (ApiException apiException) {
					handleException(apiException);
					onDisconnected();
				}
				catch (Throwable t) {
					Log.e(TAG, "Unknown error on activity result RC_SIGN_IN");
				}
				break;
		}
	}

	public void onPause() {
	}

	public void onStart() {
	}

	public void onStop() {
		// The stop removes the activity-scoped listener of a pending silent sign-in, which would
		// then never clear the flag.
		mSigningInSilently = false;
	}
}
