/*
 * Checks whether the first argument is the AdMob adapter class name string, trying reference
 * identity before equals.
 */
package unnamed;

public abstract class AdapterUtils {
    public static boolean isAdMobAdapter(Object obj, Object obj2) {
        boolean matches = true;
        if (obj != "com.google.ads.mediation.admob.AdMobAdapter") {
            matches = obj != null && obj.equals("com.google.ads.mediation.admob.AdMobAdapter");
        }
        return matches;
    }
}
