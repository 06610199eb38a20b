// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk): a template ad rendered as a coloured placeholder.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);
        void onAdShow(View view, int type);
        void onRenderFail(View view, String msg, int code);
        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private static final int TYPE = 2;
    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;
    private View view;
    private Dialog dialog;
    private boolean shown;

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener l) {
        listener = l;
    }

    public void setDownloadListener(TTAppDownloadListener l) {
        // Nothing is downloaded in the stand-in.
    }

    public void setDislikeDialog(TTDislikeDialogAbstract d) {
        dislikeDialog = d;
    }

    public int getInteractionType() {
        // Fixed for every ad here; the real SDK reports each ad's own interaction type.
        return TYPE;
    }

    public List<FilterWord> getFilterWords() {
        // Always the same three made-up reasons; the real ad returns the dislike reasons that came
        // with it.
        return new ArrayList<>(Arrays.asList(new FilterWord("1", "Not interested"),
                new FilterWord("2", "Seen too often"), new FilterWord("3", "Poor content")));
    }

    /** Builds a fresh placeholder of the slot's express size in px, then posts onRenderSuccess. */
    public void render() {
        detachView();
        // Sizes are taken as pixels, with 600x300 when the slot gives none; the real SDK reads the
        // express size in dp and renders the ad's own template.
        final int w = slot.getExpressViewAcceptedWidth() > 0 ? (int) slot.getExpressViewAcceptedWidth() : 600;
        final int h = slot.getExpressViewAcceptedHeight() > 0 ? (int) slot.getExpressViewAcceptedHeight() : 300;
        // A plain coloured FrameLayout stands in for the ad creative; nothing is fetched or drawn
        // from ad content.
        final FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0xFF607D8B);
        root.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        TTAdSdk.label(root, "AD", Gravity.START | Gravity.TOP);
        TTAdSdk.label(root, "\u00d7", Gravity.END | Gravity.TOP).setOnClickListener(v -> {
            if (dislikeDialog != null) dislikeDialog.show();
        });
        root.setOnClickListener(v -> fire(root, false));
        root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                reportShow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        view = root;
        shown = false;
        TTAdSdk.post(() -> {
            if (listener != null) listener.onRenderSuccess(root, w, h);
        });
    }

    /** Shows the rendered view in a dialog over the activity; dismissing it posts onAdDismiss. */
    public void showInteractionExpressAd(Activity activity) {
        if (view == null || (dialog != null && dialog.isShowing())) {
            return;
        }
        detachView();
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> TTAdSdk.post(() -> {
            if (listener instanceof AdInteractionListener) ((AdInteractionListener) listener).onAdDismiss();
        }));
        dialog.show();
        reportShow();
    }

    /** Drops the listener, closes the dialog and detaches the view. */
    public void destroy() {
        listener = null;
        if (dialog != null) {
            dialog.dismiss();
        }
        detachView();
        view = null;
    }

    /** onAdShow goes out once per render: on attach or dialog show, whichever comes first. */
    private void reportShow() {
        if (!shown && view != null) {
            shown = true;
            fire(view, true);
        }
    }

    /** Posts onAdShow or onAdClicked to the listener set at delivery time. */
    private void fire(final View v, final boolean show) {
        TTAdSdk.post(() -> {
            if (listener == null) return;
            if (show) listener.onAdShow(v, TYPE);
            else listener.onAdClicked(v, TYPE);
        });
    }

    private void detachView() {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
