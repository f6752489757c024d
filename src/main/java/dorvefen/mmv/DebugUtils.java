package dorvefen.mmv;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Lets a player send a file of the game's, such as its log, by email.
 */
public class DebugUtils {

    static final String FILE_PROVIDER_AUTHORITY = "dorvefen.mmv.fileprovider";
    static DebugUtils sSharedInstance;

    public static DebugUtils sharedInstance() {
        if( sSharedInstance == null ) {
            sSharedInstance = new DebugUtils();
        }
        return sSharedInstance;
    }

    /** The file must lie under the app's files or cache folder, which AppFileProvider serves. */
    public void sendEmailWithFile(String filePath, String filename) {
        AppActivity activity = AppAndroidInterface.sActivity;
        Uri uri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, new File(filePath));

        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_SUBJECT, filename);
        email.putExtra(Intent.EXTRA_STREAM, uri);
        email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        activity.startActivity(Intent.createChooser(email, filename));
    }
}
