/*
 * Subclasses FileProvider unchanged, giving the app its own provider class.
 */
package dorvefen.mmv.provider;

import androidx.core.content.FileProvider;

public class AppFileProvider extends FileProvider {}
