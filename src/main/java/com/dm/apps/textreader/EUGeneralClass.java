/*
 * Shared UI helpers for the screens: a connectivity check, short toasts, and two yes/no dialogs
 * built on one layout. ExitDialog and DoConsentProcess both get their dialog from ConformDialog,
 * attach their own button listeners, then show it. The consent answer goes into FastSave, the same
 * store the screens read their ad flags from, so FastSave must be initialised before
 * DoConsentProcess runs.
 */
package com.dm.apps.textreader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Network check, toasts, and the exit and ad consent dialogs that the screens share.
 */
public class EUGeneralClass {

    public static boolean isOnline(Context context) {
        // getActiveNetworkInfo returns null when no network is active, and the null check below
        // turns that into false.
        ConnectivityManager connectivity_manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network_info = connectivity_manager.getActiveNetworkInfo();
        // isConnected is required, so a network that is still connecting counts as offline.
        return network_info != null && network_info.isConnected();
    }

    /**
     * Shows the same short toast as ShowSuccessToast; the name only tells a reader which case the
     * caller is reporting.
     */
    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks before leaving. Yes finishes the activity, Cancel keeps it.
     */
    public static void ExitDialog(Context context, final Activity activity) {
        // The dialog comes back unshown and with no listeners, so both buttons are wired here
        // before show is called.
        final Dialog conform_dialog = ConformDialog(context, "Exit", "Do you want to exit the app?", "Exit", "Cancel");

        conform_dialog.findViewById(R.id.dialog_conform_btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before finish keeps the dialog from outliving the window of the
                // activity that is finishing.
                conform_dialog.dismiss();
                activity.finish();
            }
        });

        conform_dialog.findViewById(R.id.dialog_conform_btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    /**
     * Asks an EEA user whether ads may be personalised. Either answer is stored, so it is asked
     * only once: ADS_CONSENT_SET, and SHOW_NON_PERSONALIZE_ADS for a no.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        final Dialog conform_dialog = ConformDialog(context, "Your Data",
                "We show ads to keep this app free. May our ad partner use your data to show ads that suit you?",
                "Yes, personalised", "No, non-personalised");

        conform_dialog.findViewById(R.id.dialog_conform_btn_yes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The yes button means personalised ads, so it stores false for
                // SHOW_NON_PERSONALIZE_ADS; the no button below stores true.
                SaveConsent(false);
                conform_dialog.dismiss();
            }
        });

        conform_dialog.findViewById(R.id.dialog_conform_btn_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SaveConsent(true);
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

    private static void SaveConsent(boolean show_non_personalize_ads) {
        // ADS_CONSENT_SET becomes true after either answer, and this flag keeps the question from
        // being asked a second time.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", show_non_personalize_ads);
    }

    /**
     * The dialog_rate layout with its texts set, as the screens' own confirmations use it.
     */
    private static Dialog ConformDialog(Context context, String header, String message, String yes, String no) {
        // The no-title feature must be requested before setContentView, because window features
        // cannot be changed once content is added.
        Dialog conform_dialog = new Dialog(context, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The text views and buttons set below are looked up in this layout, so they exist only
        // after this call.
        conform_dialog.setContentView(R.layout.dialog_rate);
        ((TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_header)).setText(header);
        ((TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_message)).setText(message);
        ((Button) conform_dialog.findViewById(R.id.dialog_conform_btn_yes)).setText(yes);
        ((Button) conform_dialog.findViewById(R.id.dialog_conform_btn_no)).setText(no);
        return conform_dialog;
    }

}
