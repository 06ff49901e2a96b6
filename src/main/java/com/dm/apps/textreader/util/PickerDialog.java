package com.dm.apps.textreader.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.DialogFragment;

/**
 * A list picker. The host activity must implement PickerDialogListener. mId is passed back with
 * each event so that one host can tell several pickers apart.
 */
public class PickerDialog extends DialogFragment {

    /**
     * Set the options, id and title before showing the dialog. They are saved in the instance state,
     * so a picker recreated with its activity shows the same list and reports the same id.
     */
    public void setOptions(String[] array) {
        mOptions = array;
    }
    public void setId(int id) {
        mId = id;
    }
    public void setTitle(String title) {
        mTitle = title;
    }

    public interface PickerDialogListener {
        public void onPickerOptionSelected(int id, int selectedOption);
        public void onPickerCanceled(int id);
    }

    String[] mOptions;
    Activity activity;

    int mId;
    String mTitle;

    PickerDialogListener mListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.i("DIALOG", "created");
        if (savedInstanceState != null) {
            mOptions = savedInstanceState.getStringArray("options");
            mId = savedInstanceState.getInt("id");
            mTitle = savedInstanceState.getString("title");
        }

        activity = getActivity();

        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the PickerDialogListener so we can send events to the host
            mListener = (PickerDialogListener) activity;

            // The cast above has already thrown if the host does not implement the listener. The
            // catch rethrows that error with the activity's name.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(mTitle)
                    .setItems(mOptions, new ItemClickListener())
                    .setCancelable(true)
                    .setNegativeButton("Cancel", new CancelClickListener())
                    ;

            // Create the AlertDialog object and return it
            return builder.create();

        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement PickerDialogListener");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArray("options", mOptions);
        outState.putInt("id", mId);
        outState.putString("title", mTitle);
    }

    /**
     * Back or a tap outside cancels the picker without its button, so the host is told here too.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mListener.onPickerCanceled(mId);
    }

    class ItemClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the index of the chosen entry in mOptions.
            mListener.onPickerOptionSelected(mId, which);
        }

    }

    class CancelClickListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int whichButton) {
            // Send the negative button event back to the host activity
            mListener.onPickerCanceled(mId);
            // Dismissed only after the host has been told.
            dialog.dismiss();
        }

    }


}
