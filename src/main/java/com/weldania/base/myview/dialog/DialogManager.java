/*
 * Process-wide holder that tracks at most one TransparentLoadDialog and one LoadingDialogView,
 * both through weak references, so the manager never keeps them alive. Showing a new one first
 * dismisses or hides the previous one if it is visible, or cancels its pending delayed show if
 * not, and then starts the new one's delayed show. Hiding does the same for the current one and
 * then forgets it.
 */
package com.weldania.base.myview.dialog;

import android.view.View;

import com.weldania.base.myview.LoadingDialogView;

import java.lang.ref.WeakReference;

public class DialogManager {
    private static DialogManager instance;
    private WeakReference<TransparentLoadDialog> currentDialog;
    private WeakReference<LoadingDialogView> currentView;

    private DialogManager() {
    }

    /**
     * Created lazily on the first call; the second null check inside the lock stops two racing
     * threads from each creating an instance.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    public void showDialog(TransparentLoadDialog dialog) {
        if (currentDialog != null && currentDialog.get() != null) {
            if (currentDialog.get().isShowing()) {
                currentDialog.get().dismiss();
            } else {
                // A dialog that is not yet showing may still have a MSG_SHOW queued from
                // showWithDelay, so this keeps it from popping up after it has been replaced.
                currentDialog.get().cancelPendingShow();
            }
        }
        currentDialog = new WeakReference<>(dialog);
        dialog.showWithDelay();
    }

    public void hideDialog(boolean withAnimation) {
        if (currentDialog != null && currentDialog.get() != null) {
            if (currentDialog.get().isShowing()) {
                if (withAnimation) {
                    currentDialog.get().startFadeAnimation();
                } else {
                    currentDialog.get().dismiss();
                }
            } else {
                // Hiding before the show delay elapses, for example 400 ms into the default 1000
                // ms, cancels the queued show so the dialog never appears.
                currentDialog.get().cancelPendingShow();
            }
            currentDialog.clear();
        }
    }

    public void showView(LoadingDialogView view) {
        if (currentView != null && currentView.get() != null) {
            if (currentView.get().getVisibility() == View.VISIBLE) {
                currentView.get().hide();
            } else {
                currentView.get().cancelDelayedShow();
            }
        }
        currentView = new WeakReference<>(view);
        view.showDelayed();
    }

    public void hideView(boolean withAnimation) {
        if (currentView != null && currentView.get() != null) {
            if (currentView.get().getVisibility() == View.VISIBLE) {
                if (withAnimation) {
                    currentView.get().animateOut();
                } else {
                    currentView.get().hide();
                }
            } else {
                currentView.get().cancelDelayedShow();
            }
            currentView.clear();
        }
    }
}
