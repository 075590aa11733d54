/*
 * Offers three ways to get a native ad view delegate for an ad frame and an overlay frame: from a
 * given creator, through callRemote, or as a fallback that logs the missing feature and returns a
 * no-op delegate. callRemote checks a registry flag. When the flag is on, it loads a creator from
 * a dynamically loaded module and passes it wrapped views. When the flag is off, it uses the
 * broker's local creator.
 */
package unnamed;

import android.content.Context;
import android.os.RemoteException;
import android.widget.FrameLayout;

public final class NativeAdViewDelegateProvider extends ClientApiCall {
    public final ClientApiBroker clientBroker;
    public final FrameLayout adFrame;
    public final FrameLayout overlayFrame;
    public final Context context;

    public NativeAdViewDelegateProvider(ClientApiBroker clientBroker, FrameLayout adFrame, FrameLayout overlayFrame, Context context) {
        this.clientBroker = clientBroker;
        this.adFrame = adFrame;
        this.overlayFrame = overlayFrame;
        this.context = context;
    }

    @Override
    public final Object fallback() {
        ClientApiBroker.logMissing(context, "native_ad_view_delegate");
        return new NoOpNativeAdViewDelegate();
    }

    @Override
    public final Object callWithCreator(NativeAdViewDelegateFactory creator) {
        FrameLayout overlayFrame = this.overlayFrame;
        return creator.createNativeAdViewDelegate(DynamicWrapper.wrap(adFrame), DynamicWrapper.wrap(overlayFrame));
    }

    @Override
    public final Object callRemote() {
        // AdFlags is set up with this context before the flag below is read from the registry.
        AdFlags.initialize(this.context);
        FlagDefinition flag = AdFlags.useChimeraNativeAdViewDelegate;
        NativeAdViewDelegate delegate;
        if ((Boolean) FlagManager.registry().get(flag)) {
            try {
                // never taken; lets the RemoteException catch compile
                if (false) {
                    throw new RemoteException();
                }
                WrappedObject contextWrapper = DynamicWrapper.wrap(this.context);
                WrappedObject adFrameWrapper = DynamicWrapper.wrap(this.adFrame);
                WrappedObject overlayWrapper = DynamicWrapper.wrap(this.overlayFrame);
                // The loaded creator is turned into an interface with asInterface, then given the
                // context and both frames as wrapped objects together with a fixed int.
                delegate = NativeAdViewDelegateStub.asInterface(((NativeAdViewDelegateCreator) RemoteModuleLoader.loadInstance(this.context, "com.google.android.gms.ads.ChimeraNativeAdViewDelegateCreatorImpl", NativeAdViewDelegateCreatorStub::asInterface)).newNativeAdViewDelegate(contextWrapper, adFrameWrapper, overlayWrapper, 234310000));
            } catch (RemoteModuleLoadException | RemoteException | NullPointerException ex) {
                ClientApiBroker.setErrorReporter(this.clientBroker, ErrorReporterFactory.create(this.context));
                ClientApiBroker.getErrorReporter(this.clientBroker).report(ex, "ClientApiBroker.createNativeAdViewDelegate");
                delegate = null;
            }
        } else {
            ClientApiBroker clientBroker = this.clientBroker;
            Context context = this.context;
            FrameLayout adFrame = this.adFrame;
            FrameLayout overlayFrame = this.overlayFrame;
            // With the flag off, the broker's local creator builds the delegate directly from the
            // unwrapped context and frames.
            delegate = ClientApiBroker.getLocalCreator(clientBroker).create(context, adFrame, overlayFrame);
        }
        return delegate;
    }
}
