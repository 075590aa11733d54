/*
 * Loads rewarded ads, allowing at most one load in flight. loadRewardedAd checks the ad unit id
 * and refuses to start while loadFuture is still running. It then builds a RequestConfig, hands
 * loaderFactory a context carrying that config, and passes buildAdRequest as the component
 * builder. Completion goes to a RewardedLoadCallback on the executor. buildAdRequest turns the
 * stored config, context and params into a component builder. The static helpers give other code
 * access to the loader's fields and its builder method.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzl;
import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.internal.ads.zzbwx;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public final class RewardedAdLoader
implements AdRequestHandler {
    /**
     * The most recent load; while it is non-null and not done, new loads are refused.
     */
    public PendingTask loadFuture;
    public final Context context;
    public final Executor executor;
    public final AdCore adCoreProvider;
    public final AdLoaderFactory loaderFactory;
    public final RewardedListener listener;
    public final RequestBuilder requestBuilder;
    public final AdParams adRequestParams;
    public final SignalsCollector signalsProvider;

    public RewardedAdLoader(Context context, Executor executor, AdCore adCore, AdLoaderFactory adLoaderFactory, RewardedListener listener, RequestBuilder requestBuilder, AdParams adParams) {
        this.context = context;
        this.executor = executor;
        this.adCoreProvider = adCore;
        this.loaderFactory = adLoaderFactory;
        this.listener = listener;
        this.requestBuilder = requestBuilder;
        this.adRequestParams = adParams;
        // The signals collector is fetched once, when the loader is constructed.
        this.signalsProvider = adCore.getSignalsCollector();
    }

    /**
     * Static forwarders that return one of the loader's fields or call buildAdRequest for code
     * holding a loader reference.
     */
    public static AdComponentBuilder callBuildAdRequest(RewardedAdLoader loader, LoadContext loadContext) {
        return loader.buildAdRequest(loadContext);
    }

    public static AdLoaderFactory getLoaderFactory(RewardedAdLoader loader) {
        return loader.loaderFactory;
    }

    public static RewardedListener getListener(RewardedAdLoader loader) {
        return loader.listener;
    }

    public static SignalsCollector getSignalsProvider(RewardedAdLoader loader) {
        return loader.signalsProvider;
    }

    public static Executor getExecutor(RewardedAdLoader loader) {
        return loader.executor;
    }

    @Override
    public final boolean isReady() {
        throw null;
    }

    @Override
    public final boolean loadRewardedAd(zzl adRequest, String string, LoadArguments loadArguments, LoadListener loadListener) {
        zzbwx rewardedRequest = new zzbwx(adRequest, string);
        String adUnitId = rewardedRequest.n;
        boolean started = false;
        // A missing ad unit id posts error code 6 to the listener on the executor and returns
        // false without starting a load.
        if (adUnitId == null) {
            Logger.error("Ad unit ID should not be null for rewarded video ad.");
            this.executor.execute(() -> this.listener.onAdFailedToLoad(AdErrors.create(6, null, null)));
        } else {
            Future pending = this.loadFuture;
            // A new load only starts once the previous one has finished
            if (pending == null || pending.isDone()) {
                AdLoaderFactory factory;
                Tracer tracer;
                // A tracer exists only when the trace flag is on and the factory has a component;
                // otherwise null goes to the callback.
                if ((Boolean) RewardedFlags.traceEnabled.getValue() && (factory = this.loaderFactory).getComponent() != null) {
                    tracer = ((AdComponent) factory.getComponent()).createTracer();
                    tracer.setFormat(5);
                    tracer.setRequestId(rewardedRequest.b.B);
                } else {
                    tracer = null;
                }
                RequestFlagsHelper.apply(this.context, rewardedRequest.b.r);
                // Request settings are enabled only when this flag is on and the same request
                // value passed to RequestFlagsHelper is also true.
                if ((Boolean) FlagManager.getInstance().read(FlagKeys.rewardedTestModeEnabled) && rewardedRequest.b.r) {
                    this.adCoreProvider.getRequestSettings().setEnabled(true);
                }
                // The builder is a shared field; its unit id, size and request are overwritten on
                // every load before build() runs.
                RequestBuilder builder = this.requestBuilder;
                builder.setAdUnitId(rewardedRequest.n);
                builder.setAdSize(zzq.h());
                builder.setRequest(rewardedRequest.b);
                RequestConfig requestConfig = builder.build();
                LoadTrace loadTrace = TraceFactory.create(this.context, TraceKeys.fromConfig(requestConfig), 5, rewardedRequest.b);
                RewardedLoadContext loadContext = new RewardedLoadContext(null);
                loadContext.requestConfig = requestConfig;
                // The config must be set on loadContext before this call, because buildAdRequest
                // reads it back from the context that the factory passes in.
                this.loadFuture = this.loaderFactory.load(new LoadRequest(loadContext, null), this::buildAdRequest, null);
                // The callback runs on this loader's executor and receives the tracer, load trace
                // and context built above.
                TaskUtils.addCallback(this.loadFuture, new RewardedLoadCallback(this, loadListener, tracer, loadTrace, loadContext), this.executor);
                started = true;
            }
        }
        return started;
    }

    /**
     * Records the error code in the request builder's error statistics.
     */
    public final void reportError(int code) {
        this.requestBuilder.getErrorStats().record(code);
    }

    public final AdComponentBuilder buildAdRequest(LoadContext context) {
        // Assumes the context is the RewardedLoadContext created in loadRewardedAd; any other
        // LoadContext type throws ClassCastException.
        RewardedLoadContext loadContext = (RewardedLoadContext) context;
        AdComponentBuilder componentBuilder = this.adCoreProvider.newComponentBuilder();
        AdModuleBuilder moduleBuilder = new AdModuleBuilder();
        moduleBuilder.setContext(this.context);
        moduleBuilder.setRequestConfig(loadContext.requestConfig);
        moduleBuilder.setParams(this.adRequestParams);
        componentBuilder.setAdModule(moduleBuilder.build());
        // Each component builder gets a fresh, empty event module.
        componentBuilder.setEventModule(new EventModuleBuilder().build());
        return componentBuilder;
    }
}
