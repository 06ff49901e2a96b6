/* Stand-in for the exit-screen library (not served by any registry reachable here): the real one shows an ad
 * before leaving; this one only closes the activity that init kept. */
package rb.exit.nativelibrary;

import android.app.Activity;

public class MyExitView {
    private static Activity activity;

    public static void init(Activity exit_activity) {
        activity = exit_activity;
    }

    public static void OpenExitScreen(boolean remove_ads, boolean eea_user, boolean ads_consent_set,
                                      boolean show_non_personalize_ads, String native_ad_id) {
        activity.finish();
    }
}
