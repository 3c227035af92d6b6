/*
 * Abstract unchecked exception base plus helpers that turn any throwable into an Android error
 * dialog. extractMessages collects the message of the throwable and of every cause into one
 * newline-separated string, and createErrorDialog puts that string, with an optional prefix, into
 * an "Error" dialog with one Ok button.
 */
package com.velrara.shiftschedulelib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class UserFriendlyException extends RuntimeException {

    public UserFriendlyException(String exceptionText) {
        super(exceptionText);
    }

    public UserFriendlyException(Throwable throwable) {
        super(throwable);
    }

    public UserFriendlyException(String exceptionText, Throwable e) {
        super(exceptionText, e);
    }

    /**
     * Returns the dialog without showing it; the caller must call show(). The listener receives
     * the Ok click.
     */
    public static android.app.AlertDialog createErrorDialog(Context context, Throwable e, String appendToStartOfMessage, DialogInterface.OnClickListener onClickListener) {
        String error_message = null;

        if (appendToStartOfMessage != null)
            error_message = UserFriendlyException.extractMessages(e, appendToStartOfMessage + "\n");
        else
            error_message = UserFriendlyException.extractMessages(e, "");

        if (error_message == null)
            error_message = "";

        android.app.AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("Error")
                .setMessage(error_message)
                .setPositiveButton("Ok", onClickListener)
                .create();

        return dialog;
    }

    /**
     * Appends to the given prefix, skipping null messages, and puts a newline after each message.
     * For example, the prefix "Load failed\n" with throwable message "A" and cause message "B"
     * gives "Load failed\n\nA\nB\n". A null throwable returns the prefix unchanged.
     */
    public static String extractMessages(Throwable throwable, String messages) {
        if (throwable == null) {
            return messages;
        }
        if (messages.length() > 0)
            messages += "\n";

        if (throwable.getMessage() != null) {
            messages += throwable.getMessage();
            messages += "\n";
        }
        Throwable cause = throwable.getCause();

        while (cause != null) {
            if (cause.getMessage() != null) {
                messages += cause.getMessage();
                messages += "\n";
            }
            cause = cause.getCause();
        }
        return messages;
    }

}
