/*
 * Declares two boolean flags with fixed keys, built once when the class loads; the first defaults
 * to true, the second to false.
 */
package unnamed;

public abstract class AdFeatureFlags
{
    public static final Flag adKeyEnabled;
    public static final Flag adshieldInstrumentationEnabled;
    
    static {
        adKeyEnabled = Flag.ofBoolean("gads:ad_key_enabled", true);
        adshieldInstrumentationEnabled = Flag.ofBoolean("gads:adshield:enable_adshield_instrumentation", false);
    }
}
