/*
 * Builds and shows an AlertDialog from a title, a message and a first button, with an optional
 * second button, back-key cancel and a click listener. Builder collects these, and build creates,
 * configures and shows the dialog in one call.
 */
package com.quaneren.phonelocation.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A text dialog with one or two buttons.
 */
public class DialogTextViewBuilder {

    public interface DialogOnClickListener {
        /**
         * Runs for the first button, which is set as the positive one; twoClick runs for the
         * second, which is set as the negative one.
         */
        void oneClick();

        void twoClick();
    }

    /**
     * Does nothing on either button; callers override the ones they need.
     */
    public static class ListenerRealize implements DialogOnClickListener {
        @Override
        public void oneClick() {
        }

        @Override
        public void twoClick() {
        }
    }

    public static class Builder {
        private final Context context;
        private final String title;
        private final String message;
        private final String oneButtonText;
        /**
         * Null means build adds no second button.
         */
        private String twoButtonText;
        private boolean cancelable;
        private DialogOnClickListener listener;

        public Builder(Context context, String title, String message, String oneButtonText) {
            this.context = context;
            this.title = title;
            this.message = message;
            this.oneButtonText = oneButtonText;
        }

        public Builder twoButton(String twoButtonText) {
            this.twoButtonText = twoButtonText;
            return this;
        }

        /**
         * The back key closes it.
         */
        public Builder isCancelable() {
            cancelable = true;
            return this;
        }

        public Builder listener(DialogOnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Shows the dialog; with cancelOutside a touch outside closes it too.
         */
        public AlertDialog build(boolean cancelOutside) {
            // Closing on an outside touch needs a cancelable dialog, so cancelOutside also turns
            // on back-key cancel. For example, build(true) without isCancelable still closes on
            // back, while isCancelable with build(false) closes on back but not on an outside
            // touch.
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancelable || cancelOutside)
                    .setPositiveButton(oneButtonText, (dialog, which) -> {
                        // With no listener, the button only closes the dialog.
                        if (listener != null) {
                            listener.oneClick();
                        }
                    });
            if (twoButtonText != null) {
                builder.setNegativeButton(twoButtonText, (dialog, which) -> {
                    if (listener != null) {
                        listener.twoClick();
                    }
                });
            }
            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(cancelOutside);
            dialog.show();
            return dialog;
        }
    }
}
