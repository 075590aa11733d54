/*
 * Holds the ad type name read from an AdConfig. It maps that name to an AdFormat and gives
 * lower-case forms of it for lookups.
 */
package unnamed;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** The type of ads. */
public final class AdType {
  private static final String BANNER = "BANNER";
  private static final String NATIVE = "NATIVE";
  private static final String INTERSTITIAL = "INTERSTITIAL";
  private static final String REWARDED = "REWARDED";
  // Constructor.
  public AdType(AdConfig adConfig, AdContext adContext) {
    adTypeName = AdConfig.getAdTypeName(adConfig);
  }

  // Members.
  public final String adTypeName;

  // Helpers.
  public AdFormat toAdFormat() {
    // The switch matches exact upper-case names only, so "banner" falls to
    // AD_INITIATER_UNSPECIFIED. A null name would throw NullPointerException here.
    switch (adTypeName) {
      case BANNER:
        return AdFormat.BANNER;
      case INTERSTITIAL:
        return AdFormat.INTERSTITIAL;
      case REWARDED:
        return AdFormat.REWARD_BASED_VIDEO_AD;
      case NATIVE:
        return AdFormat.AD_LOADER;
      default:
        return AdFormat.AD_INITIATER_UNSPECIFIED;
    }
  }

  public String lowerCaseName() {
    // Locale.ROOT keeps the result the same on every device locale; under a Turkish locale, for
    // example, "I" would otherwise become a dotless ı.
    return adTypeName.toLowerCase(Locale.ROOT);
  }

  /** Returns possible names in lowerCase to look up for an adType. */
  public Set<String> getLookupKeys() {
    // The set currently holds exactly one key.
    Set<String> lookupKeys = new HashSet<>();
    lookupKeys.add(adTypeName.toLowerCase(Locale.ROOT));
    return lookupKeys;
  }
}
