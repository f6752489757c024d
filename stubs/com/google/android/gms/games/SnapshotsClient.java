/*
 * Stand-in for the Play Games saved games client (play-services-games, not served here; the game
 * server is not rebuilt). Snapshots are stored by name for the signed-in player in the app's
 * shared preferences, and read back as they were written. A snapshot stays open until it is
 * committed or discarded, and cannot be opened again meanwhile.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;

public class SnapshotsClient {

    public static final int RESOLUTION_POLICY_MOST_RECENTLY_MODIFIED = 3;

    private static final String PREFS = "play_games_snapshots";
    private static final Set<String> sOpen = new HashSet<String>();

    private final Context mAppContext;
    private final GoogleSignInAccount mAccount;

    SnapshotsClient(Context appContext, GoogleSignInAccount account) {
        mAppContext = appContext;
        mAccount = account;
    }

    /** A snapshot that is opened; the stand-in never reports a conflict. */
    public static class DataOrConflict<T> {
        private final T mData;

        DataOrConflict(T data) {
            mData = data;
        }

        public T getData() {
            return mData;
        }
    }

    /** conflictPolicy is not used: the stand-in keeps one version of each snapshot. */
    public Task<DataOrConflict<Snapshot>> open(String name, boolean createIfNotFound, int conflictPolicy) {
        String stored = prefs().getString(key(name), null);
        if (stored == null && !createIfNotFound) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "No snapshot " + name)));
        }
        if (!sOpen.add(key(name))) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "Snapshot " + name + " is open")));
        }
        byte[] bytes = stored == null ? new byte[0] : Base64.decode(stored, Base64.DEFAULT);
        return Tasks.forResult(new DataOrConflict<Snapshot>(new Snapshot(name, new SnapshotContents(bytes))));
    }

    public Task<SnapshotMetadata> commitAndClose(Snapshot snapshot, SnapshotMetadataChange metadataChange) {
        byte[] bytes = snapshot.getSnapshotContents().readFully();
        prefs().edit().putString(key(snapshot.getName()), Base64.encodeToString(bytes, Base64.DEFAULT)).apply();
        sOpen.remove(key(snapshot.getName()));
        return Tasks.forResult(new SnapshotMetadata(metadataChange.getDescription()));
    }

    public Task<Void> discardAndClose(Snapshot snapshot) {
        sOpen.remove(key(snapshot.getName()));
        return Tasks.forResult(null);
    }

    private String key(String name) {
        return mAccount.getId() + "/" + name;
    }

    private SharedPreferences prefs() {
        return mAppContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
