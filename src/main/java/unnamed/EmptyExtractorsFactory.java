/*
 * Offers one shared factory whose a method always returns an empty j40 array, whatever the Uri or
 * headers.
 */
package unnamed;

import android.net.Uri;

import java.util.Map;

public final class EmptyExtractorsFactory implements q40 {

  public static final EmptyExtractorsFactory EMPTY_INSTANCE = new EmptyExtractorsFactory();

  @Override
  public j40[] a(Uri uri, Map responseHeaders) {
    // Reading the field initializes p40 first
    int value = p40.a;
    return new j40[0];
  }
}
