/*
 * Checks that emailing a log file, whether it sits in app storage or in a logs folder under the
 * cache, starts a chooser around an ACTION_SEND intent. The attachment must be a content URI from
 * the app's file provider with read permission granted, and reading it must give back the file's
 * bytes. Each folder gets its own file and is checked in turn.
 */
package dorvefen.mmv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class DebugUtilsTest extends RunningApp {

    @Test
    public void logFilesGoByEmailAsContentUris() throws Exception {
        DebugUtils debugUtils = bind_DebugUtils.sharedInstance();
        // mkdirs is needed for the logs folder under the cache, which may not exist yet; for a
        // folder that already exists it only returns false.
        for( File folder : new File[] { activity.getFilesDir(), new File(activity.getCacheDir(), "logs") } ) {
            folder.mkdirs();
            File log = new File(folder, "game.log");
            byte[] bytes = ("log of " + folder).getBytes("UTF-8");
            FileOutputStream out = new FileOutputStream(log);
            out.write(bytes);
            out.close();

            bind_DebugUtils.sendEmailWithFile(debugUtils, log.getAbsolutePath(), "game.log");

            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, email.getAction());
            assertEquals("game.log", email.getStringExtra(Intent.EXTRA_SUBJECT));
            Uri uri = email.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            assertEquals(DebugUtils.FILE_PROVIDER_AUTHORITY, uri.getAuthority());
            // Masking keeps just the read-grant bit, so other flags set on the intent don't affect
            // this check.
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, email.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

            InputStream in = activity.getContentResolver().openInputStream(uri);
            ByteArrayOutputStream read = new ByteArrayOutputStream();
            for( int b = in.read(); b != -1; b = in.read() ) {
                read.write(b);
            }
            in.close();
            // Equal bytes show the provider serves the very file written above, not only a URI of
            // the right shape.
            assertArrayEquals(bytes, read.toByteArray());
        }
    }
}
