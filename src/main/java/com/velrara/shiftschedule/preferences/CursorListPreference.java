/*
 * Builds the preference dialog from a content query. The setters only store the parts of the
 * query. Each time the dialog is prepared, the query runs with them and its rows fill a one-column
 * list. The query settings must therefore be set before the dialog opens. The cursor opened there
 * is kept in a field until onDialogClosed closes it.
 */
package com.velrara.shiftschedule.preferences;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.widget.SimpleCursorAdapter;

/**
 * A list preference whose entries are the rows of a content query. A click goes to the listener
 * set with setOnClickListener, which persists the chosen row itself.
 */
public class CursorListPreference extends DialogPreference {
    private Uri contentUri;
    private String[] projection;
    private String selection;
    private String[] selectionArgs;
    private String sortOrder;
    private DialogInterface.OnClickListener onClickListener;
    /**
     * Open only while the dialog is shown: set when the builder is prepared, then closed and
     * cleared when the dialog closes.
     */
    private Cursor cursor;

    public CursorListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentUri(Uri contentUri) {
        this.contentUri = contentUri;
    }

    public void setProjection(String[] projection) {
        this.projection = projection;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public void setSelectionArgs(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
    }

    public void setSortOrder(String sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Made public so the outside click listener, which stores the chosen row, can persist a long
     * through this preference.
     */
    @Override
    public boolean persistLong(long value) {
        return super.persistLong(value);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        cursor = getContext().getContentResolver().query(contentUri, projection, selection, selectionArgs, sortOrder);
        // Rows show the sorted column, or "name" for the schedule and team tables.
        String column = sortOrder != null ? sortOrder : "name";
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(getContext(), android.R.layout.simple_list_item_1, cursor,
                new String[]{column}, new int[]{android.R.id.text1}, 0);
        // A tapped row passes its position (which) to the listener and then dismisses the dialog;
        // with no listener set, the pick is dropped.
        builder.setAdapter(adapter, (dialog, which) -> {
            if (onClickListener != null) {
                onClickListener.onClick(dialog, which);
            }
            dialog.dismiss();
        });
        // A null text hides the positive button, so tapping a row is the only way to choose.
        builder.setPositiveButton(null, null);
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        // The query may return null, and the field is already null after an earlier close;
        // clearing it keeps a second close from closing it twice.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }
}
