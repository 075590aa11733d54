/*
 * Builds the app-open ad loader on each call to get(), choosing between a working loader and a
 * do-nothing one. It reads a context, loader config and loader builder from its three providers,
 * then looks up flags and app settings. A real AppOpenAdLoader is built only when preloading is
 * turned on and the config check passes. That loader is wired from the spec and queue that the
 * builder returns.
 */
package unnamed;

import android.content.Context;

public final class AppOpenLoaderProvider
implements ProviderFactory {
    public final Provider contextProvider;
    public final Provider loaderConfigProvider;
    public final Provider loaderBuilderProvider;

    public AppOpenLoaderProvider(Provider contextProvider, Provider loaderConfigProvider, Provider loaderBuilderProvider) {
        this.contextProvider = contextProvider;
        this.loaderConfigProvider = loaderConfigProvider;
        this.loaderBuilderProvider = loaderBuilderProvider;
    }

    @Override
    public final AdLoaderFactory get() {
        Context context = (Context) this.contextProvider.get();
        LoaderConfig loaderConfig = (LoaderConfig) this.loaderConfigProvider.get();
        AdLoaderBuilder adLoaderBuilder = (AdLoaderBuilder) this.loaderBuilderProvider.get();
        AppConfig appConfig;
        // A flag picks the cached app config or the current one; either may be null.
        if ((Boolean) FlagManager.getInstance().read(FlagKeys.appOpenUseCachedConfig)) {
            appConfig = AppGlobals.getSettingsManager().getAppSettings().getCachedConfig();
        } else {
            appConfig = AppGlobals.getSettingsManager().getAppSettings().getConfig();
        }
        // A null config counts as disabled, so nothing below dereferences a null config.
        boolean configEnabled = appConfig != null && appConfig.isEnabled();
        // A preload count of 0 or less always yields the no-op loader. For example, with a count
        // of 2, the config requirement on and a null config, control still falls through to the
        // no-op loader.
        if (((Integer) FlagManager.getInstance().read(FlagKeys.appOpenPreloadCount)).intValue() > 0) {
            // Preloading can be restricted to setups whose config allows it
            if (!(Boolean) FlagManager.getInstance().read(FlagKeys.appOpenRequiresConfig) || configEnabled) {
                CallbackHolder callbackHolder = new CallbackHolder();
                // The builder returns both the request spec and the load queue that the
                // AppOpenAdLoader needs; its callbacks reach callbackHolder through the adapter.
                AdLoaderResult result = adLoaderBuilder.createLoader(AdFormat.AppOpen, context, loaderConfig, new CallbackAdapter(callbackHolder));
                NoOpAdLoaderFactory noOpLoader = new NoOpAdLoaderFactory();
                AdLoaderCallbackWrapper callbackWrapper = new AdLoaderCallbackWrapper(noOpLoader);
                AdLoaderSpec spec = result.spec;
                TaskExecutor executor = ThreadPools.BACKGROUND;
                AdRequestFactory requestFactory = new AdRequestFactory(spec, executor);
                AdLoadQueue adLoadQueue = result.queue;
                String adUnitId = result.spec.getRequestConfig().adUnitId;
                return new AppOpenAdLoader(callbackWrapper, requestFactory, adLoadQueue, adUnitId, executor);
            }
        }
        // Fallback for every case where the preload conditions fail.
        return new NoOpAdLoaderFactory();
    }
}
