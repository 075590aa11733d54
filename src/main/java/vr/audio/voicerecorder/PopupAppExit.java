/*
 * Shows a bottom-sheet exit prompt. Cancel closes the sheet, and OK closes it and finishes the
 * host activity. ButterKnife binds the ad container and both buttons in onCreateView, and
 * onViewCreated then fills the container with the host MainActivity's preloaded exitNativeAd. The
 * okClicked flag, set before dismiss(), tells onDismiss whether to make the host's ad container
 * visible again. The native ad view is destroyed in onDestroy and the bindings are released in
 * onDestroyView.
 */
package vr.audio.voicerecorder;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import unnamed.AdUtils;
import unnamed.ViewVisibility;

@SuppressLint("NonConstantResourceId")
public class PopupAppExit extends BottomSheetDialogFragment {

    /**
     * Set only when a native ad is actually shown; onDestroy clears its children, destroys it and
     * nulls it.
     */
    public NativeAdView nativeAdView;
    /**
     * Must be set before dismiss() in OnClickOk, because dismissing leads to onDismiss, which
     * reads this flag to decide whether to restore the host's ads.
     */
    public boolean okClicked = false;

    @BindView(R.id.ll_ads_container_exit)
    ViewGroup containerAds;
    public Unbinder unbinder;


    @OnClick(R.id.tv_cancel)
    public void OnClickCancel() {
        dismiss();
    }

    @OnClick(R.id.tv_ok)
    public void OnClickOk() {
        okClicked = true;
        dismiss();
        // getActivity() is null once the fragment is detached, so finish() is only attempted while
        // a host is still attached.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Show the main screen's ads again unless the user chose to exit
        if (!okClicked) {
            if (!(getActivity() instanceof MainActivity)) {
                dismiss();
                return;
            }
            MainActivity act = (MainActivity) getActivity();
            ViewVisibility.setVisible(act.adsContainer, true);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The native ad reuses the host MainActivity's exitNativeAd, so any other host gets no
        // ad.
        if (!(getActivity() instanceof MainActivity)) {
            dismiss();
            return;
        }
        MainActivity act = (MainActivity) getActivity();
        // Any exception from showing the ad is swallowed, so the exit prompt still works, just
        // without an ad.
        try {
            if (act.exitNativeAd != null && AdUtils.isAdsEnabled(act)) {
                nativeAdView = AdUtils.showNativeAd(view.getContext(),
                        act.exitNativeAd, R.layout.layout_ads_native_medium, containerAds);
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so that it applies to the dialog built later for this
        // sheet.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_exit_app, null);
        // The Unbinder is kept so that onDestroyView() can release the bindings.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nativeAdView != null) {
            nativeAdView.removeAllViews();
            nativeAdView.destroy();
            nativeAdView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

}
