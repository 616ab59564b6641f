// Stand-in written for this project: replaces AlertView of the AlertView library
// (com.bigkoo.alertview), which no registry serves. Own code, written from the project's callers:
// a dialog with a title, a message or a list of item buttons, and a cancel button. The action
// sheet sits at the bottom of the screen. The listener gets the item's index, or -1 on cancel.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public enum Style {
        ActionSheet,
        Alert
    }

    private final String title;
    private final String msg;
    private final String cancel;
    private final String[] items;
    private final Context context;
    private final Style style;
    private final OnItemClickListener listener;

    /**
     * The destructive items come first in the list, then the others; positions count across both.
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener listener) {
        this.title = title;
        this.msg = msg;
        this.cancel = cancel;
        List<String> all = new ArrayList<>();
        if (destructive != null) {
            all.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            all.addAll(Arrays.asList(others));
        }
        this.items = all.toArray(new String[0]);
        this.context = context;
        this.style = style;
        this.listener = listener;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        if (msg != null) {
            builder.setMessage(msg);
        } else if (items.length > 0) {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    report(which);
                }
            });
        }
        if (cancel != null) {
            builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    report(-1);
                }
            });
        }
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                report(-1);
            }
        });
        AlertDialog dialog = builder.create();
        if (style == Style.ActionSheet && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
        dialog.show();
    }

    private void report(int position) {
        if (listener != null) {
            listener.onItemClick(this, position);
        }
    }
}
