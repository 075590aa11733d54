/*
 * Passes every constructor argument to AdRequestProviderBase and builds request components from
 * the base's components factory.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.internal.ads.zzcbt;

import java.util.concurrent.Executor;

public final class RequestBuilderProvider extends AdRequestProviderBase {
    public RequestBuilderProvider(Context context, Executor executor, AdLoadContext loadContext,
                                  AdLoaderFactory adLoaderFactory, AdRequestTracker requestTracker,
                                  AdRequestParams requestParams, zzcbt sdkInfo) {
        super(context, executor, loadContext, adLoaderFactory, requestTracker, requestParams, sdkInfo);
    }

    @Override
    public final AdRequestComponent buildComponent(ViewHolder viewHolder, AdConfigModule configModule, RequestRouter router) {
        // A new builder is made on each call and given the config module and router; the view
        // holder is not used.
        AdRequestComponentBuilder builder = components.newBuilder();
        builder.setConfig(configModule);
        builder.setRouter(router);
        return builder;
    }
}
