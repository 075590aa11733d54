// Stand-in for Google Mobile Ads' InitializationStatus (see MobileAds in stubs/): no mediation
// adapters here, so it carries nothing.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
