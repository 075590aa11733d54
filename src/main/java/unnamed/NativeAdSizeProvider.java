/*
 * Signal source of type 7. Once the wrapped request source finishes, it builds AdSizeSignals on
 * the default executor from the request's adSize and the device's display metrics. It picks a size
 * name and a flag from the size entries, reads density and screen pixels, and encodes the non-u
 * entries as a pipe-separated list of width x height.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.internal.client.zzq;

public final class NativeAdSizeProvider implements SignalSource {
    public final SignalSource requestSource;
    public final AdRequestSpec adRequestConfig;
    public final Context context;
    public final AdClientRuntime signalProvider;

    public NativeAdSizeProvider(BaseSignalSource requestSource, AdRequestSpec adRequestConfig, Context context, AdClientRuntime signalProvider) {
        this.requestSource = requestSource;
        this.adRequestConfig = adRequestConfig;
        this.context = context;
        this.signalProvider = signalProvider;
    }

    @Override
    public final int getType() {
        return 7;
    }

    @Override
    public final SignalFuture collect() {
        // Runs after requestSource.collect() completes; the incoming signals value itself is not
        // used.
        return TaskUtils.transform(this.requestSource.collect(), signals -> {
            zzq adSize = this.adRequestConfig.adSize;
            zzq[] sizes = adSize.s;
            String sizeName;
            boolean isFluid;
            String densityParam;
            // With a list, sizeName is the b of the first entry whose u is false, and isFluid is
            // set if any entry has u true. The loop stops once both are found. For example, with A
            // (u true) then B (u false), isFluid is set at A, sizeName becomes B's b, and the loop
            // ends.
            if (sizes != null) {
                sizeName = null;
                int foundNonFluid = 0;
                int foundFluid = 0;
                isFluid = false;
                for (int index = 0; index < sizes.length; index++) {
                    zzq size = sizes[index];
                    boolean fluid = size.u;
                    if (!fluid && foundNonFluid == 0) {
                        sizeName = size.b;
                        foundNonFluid = 1;
                    }
                    if (fluid) {
                        if (foundFluid == 0) {
                            foundFluid = 1;
                            isFluid = true;
                        } else {
                            foundFluid = 1;
                        }
                    }
                    if (foundNonFluid != 0 && foundFluid != 0) {
                        break;
                    }
                }
            } else {
                // Without a list, the name and the flag come straight from adSize.
                sizeName = adSize.b;
                isFluid = adSize.u;
            }
            float density = 0.0F;
            int widthPixels = 0;
            int heightPixels = 0;
            densityParam = null;
            Resources resources = this.context.getResources();
            DisplayMetrics displayMetrics;
            // If resources or metrics are missing, density and both pixel counts stay 0 and
            // densityParam stays null. A zero density also turns off the conversions below.
            if (resources != null && (displayMetrics = resources.getDisplayMetrics()) != null) {
                AdClientRuntime provider = this.signalProvider;
                density = displayMetrics.density;
                widthPixels = displayMetrics.widthPixels;
                heightPixels = displayMetrics.heightPixels;
                densityParam = provider.getSettings().getValue();
            }
            StringBuilder builder = new StringBuilder();
            zzq[] allSizes = adSize.s;
            if (allSizes != null) {
                int hasFluid = 0;
                for (int index = 0; index < allSizes.length; index++) {
                    zzq size = allSizes[index];
                    // Entries with u true are left out of the string and are only noted in
                    // hasFluid.
                    if (size.u) {
                        hasFluid = 1;
                    } else {
                        if (builder.length() != 0) {
                            builder.append("|");
                        }
                        int width = size.q;
                        // A width of -1 becomes r divided by density, truncated. For example, r
                        // 1080 at density 2.625 gives 411. With density 0 the -1 is kept.
                        if (width == -1) {
                            if (density != 0.0F) {
                                width = (int) (size.r / density);
                            } else {
                                width = -1;
                            }
                        }
                        builder.append(width);
                        builder.append("x");
                        int height = size.n;
                        // The same rule applies to a height of -2 using o. For example, o 150 at
                        // density 2 gives 75.
                        if (height == -2) {
                            if (density != 0.0F) {
                                height = (int) (size.o / density);
                            } else {
                                height = -2;
                            }
                        }
                        builder.append(height);
                    }
                }
                // a fluid size is sent as a leading 320x50 entry
                if (hasFluid != 0) {
                    // For example, 300x250 and 728x90 plus one u entry give 320x50|300x250|728x90.
                    // The pipe is added only when other entries exist.
                    if (builder.length() != 0) {
                        builder.insert(0, "|");
                    }
                    builder.insert(0, "320x50");
                }
            }
            // Without a size list this is an empty string.
            String sizeParam = builder.toString();
            AdRequestSpec requestConfig = this.adRequestConfig;
            return new AdSizeSignals(adSize, sizeName, isFluid, sizeParam, density, widthPixels, heightPixels, densityParam, requestConfig.extras);
        }, ThreadPools.defaultExecutor);
    }
}
