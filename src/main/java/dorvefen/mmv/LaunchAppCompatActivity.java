package dorvefen.mmv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import bind.Support;

import java.util.ArrayList;
import java.util.List;

// ---------------------------------------------------------------------------
public class LaunchAppCompatActivity extends AppCompatActivity {
    /**
     * Queue of callbacks waiting for an activity instance. launch adds one and each new instance
     * takes the oldest in onCreate.
     */
    static List<Support.Func2<AppCompatActivity,Runnable,Void>> sCallbacks;
    Support.Func2<AppCompatActivity,Runnable,Void> mCallback = null;
    boolean mDidNotifyCallback = false;

    // -----------------------------------------------------------------------
    public static void launch(Activity sender, Support.Func2<AppCompatActivity,Runnable,Void> cb) {
        if( sCallbacks == null ) {
            sCallbacks = new ArrayList<Support.Func2<AppCompatActivity,Runnable,Void>>();
        }
        sCallbacks.add(cb);

        Intent intent = new Intent(sender, LaunchAppCompatActivity.class);
        sender.startActivity(intent);
    }

    // -----------------------------------------------------------------------
    // Take the next pending callback for this activity
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated instance (after a configuration change, or restored after process death) has
        // no callback of its own: the one it replaces ran it, so this one only finishes.
        if( savedInstanceState != null ) {
            mDidNotifyCallback = true;
            finish();
        }

        // Takes a callback only once per instance, so a later onCreate on the same instance does
        // not consume another launch's callback.
        if( ! mDidNotifyCallback && mCallback == null ) {
            mCallback = sCallbacks.get(0);
            sCallbacks.remove(0);
        }
    }

    // -----------------------------------------------------------------------
    @Override
    protected void onResume() {
        super.onResume();

        // notify the callback
        if( ! mDidNotifyCallback ) {
            mDidNotifyCallback = true;
            Support.Func2<AppCompatActivity,Runnable,Void> callback = mCallback;
            mCallback = null;
            callback.run(this, new Runnable() {
                @Override
                public void run() {
                    // and finish
                    finish();
                }
            });
        }
    }

    // -----------------------------------------------------------------------
    // Disable "back" button
    @Override
    public void onBackPressed() {
    }

    // -----------------------------------------------------------------------
}
