package com.elnorex.phonelocation.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;

/**
 * Plain text dialogs: a message with one or two buttons (Builder), and a one-tap choice list
 * (setChoiceDialog).
 */
public class DialogTextViewBuilder {

    public interface DialogOnClickListener {
        /** First button. */
        void oneClick();

        /** Second button (twoButton). */
        void twoClick();
    }

    public interface DialogChoiceListener {
        void onChoice(DialogInterface dialog, int which, String item);
    }

    /**
     * No-op listener, so callers override only the button they care about.
     */
    public static class ListenerRealize implements DialogOnClickListener {
        @Override
        public void oneClick() {
        }

        @Override
        public void twoClick() {
        }
    }

    /**
     * Lists items; tapping one closes the dialog and reports it.
     */
    public static void setChoiceDialog(Context context, String title, String[] items, DialogChoiceListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(items, (dialog, which) -> listener.onChoice(dialog, which, items[which]))
                .show();
    }

    public static class Builder {
        private final Context context;
        private final String title;
        private final String content;
        private final String firstButtonText;
        private String secondButtonText;
        private boolean cancelable;
        private DialogOnClickListener listener = new ListenerRealize();

        public Builder(Context context, String title, String content, String firstButtonText) {
            this.context = context;
            this.title = title;
            this.content = content;
            this.firstButtonText = firstButtonText;
        }

        public Builder twoButton(String secondButtonText) {
            this.secondButtonText = secondButtonText;
            return this;
        }

        /** Lets back or an outside tap close the dialog; without it only a button does. */
        public Builder isCancelable() {
            cancelable = true;
            return this;
        }

        public Builder listener(DialogOnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Shows the dialog; any button closes it. warning marks the first button as a destructive
         * action (red text), as in the logout dialogs.
         */
        public void build(boolean warning) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(content)
                    .setCancelable(cancelable)
                    .setPositiveButton(firstButtonText, (dialog, which) -> listener.oneClick());
            if (secondButtonText != null)
                builder.setNegativeButton(secondButtonText, (dialog, which) -> listener.twoClick());
            AlertDialog dialog = builder.show();
            if (warning)
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED);
        }
    }
}
