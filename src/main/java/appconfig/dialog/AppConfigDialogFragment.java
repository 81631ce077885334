/*
 * Shows a non-cancellable dialog whose ViewPager holds the configuration pages, which
 * SGAppConfigPagerAdapter builds as child fragments with this dialog passed as their host. A page
 * closes the dialog by calling applyConfig or cancel. applyConfig reloads the web view when the
 * app identifier or API server URL differs from the current one, writes each setting into
 * ActivityHolder.instance.prefsStore, and then notifies callback and dismisses. The callback field
 * must be set before either method runs, because both call it without a null check.
 */
package appconfig.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import app.notification.NotificationUtils;
import com.client.core.activity.ActivityHolder;
import com.appkit.android.lib.R;
import appconfig.callback.AppConfigCallback;
import appconfig.callback.AppConfigHost;

import com.google.android.gms.tagmanager.zzgn;
import com.google.gson.Gson;
import com.telbero.android.app.SGAbstractApplication;
import com.telbero.android.lib.controller.appconfig.model.SGAppConfigData;
import com.telbero.android.lib.controller.appconfig.model.SGAppConfigPagerAdapter;
import com.telbero.android.lib.view.custom.SGWebView;

import java.util.Map;

public class AppConfigDialogFragment extends DialogFragment implements AppConfigHost {

    public String tag = AppConfigDialogFragment.class.getSimpleName();

    /**
     * Not assigned anywhere in this class; whoever shows the dialog supplies it.
     */
    public AppConfigCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 (no title) with Theme_Holo_Dialog.
        setStyle(1, android.R.style.Theme_Holo_Dialog);

        // Not cancelable, and the dialog, when present, non-cancellable: it closes only through
        // applyConfig or cancel.
        setCancelable(false); // the dialog cannot be cancelled
        // DialogFragment normally builds its dialog after onCreate, so getDialog() is usually null
        // here; the fragment-level setCancelable above is what the dialog receives when it is
        // created.
        if (getDialog() != null) {
            getDialog().setCancelable(false); // disables dismiss by click anywhere else outside of the dialog
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initialisieren des ViewPagers für den Dialog
        View view = View.inflate(ActivityHolder.getActivity(), R.layout.sg_dialog_appconfig, null);
        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.dialog_appconfig_viewpager);
        // initialisieren des Adapters für den ViewPager
        SGAppConfigPagerAdapter pagerAdapter = new SGAppConfigPagerAdapter(getChildFragmentManager(), this);
        // Using the child fragment manager makes each page a child of this dialog, which is why
        // ManualAppConfigFragment.onAttach climbs parent fragments when it looks for its injector.
        viewPager.setAdapter(pagerAdapter);

        return view;
    }

    /**
     * Applies the config data to storage and the webview.
     *
     * @param data
     *            {@link SGAppConfigData}
     */
    public void applyConfig(SGAppConfigData data) {
        zzgn.logWarning(tag, "Got configuration data");

        // The change check reads the current values before any of the preferences below are
        // written.
        String newAppIdentifier = data.getAppIdentifier();
        String newApiServerUrl = data.getApiServerUrl();

        // Example: the same identifier but a different URL makes the second test true, so changed
        // is true and a new web view is loaded.
        boolean changed = NotificationUtils.isDifferentValue(NotificationUtils.getAppIdentifier(), newAppIdentifier)
                || NotificationUtils.isDifferentValue(NotificationUtils.getApiServerUrl(), newApiServerUrl);

        if (changed) {
            SGWebView wv = new SGWebView(SGAbstractApplication.instance);
            ActivityHolder.getActivity().loadWebView(wv, null, null, true);
        }

        // Each setting goes to its own prefsStore key; the three flags are ints, which
        // ManualAppConfigFragment fills with 1 for checked and 0 for unchecked.
        String key = "sg_sp_app_config_api_server_url";
        String value = data.getApiServerUrl();
        ActivityHolder.instance.prefsStore.putString(key, value);

        key = "sg_sp_app_config_app_identifier";
        value = data.getAppIdentifier();
        ActivityHolder.instance.prefsStore.putString(key, value);

        key = "sg_sp_app_config_saved_config";
        int intVal = data.getSavedConfig();
        ActivityHolder.instance.prefsStore.putInt(key, intVal);

        key = "sg_sp_app_config_ignore_cache";
        intVal = data.getIgnoreCache();
        ActivityHolder.instance.prefsStore.putInt(key, intVal);

        key = "sg_sp_app_config_force_for_new_boot_app";
        intVal = data.getForceForNewBootApp();
        ActivityHolder.instance.prefsStore.putInt(key, intVal);

        key = "sg_sp_app_config_ns_logger_ip";
        String loggerIp = data.getNsLoggerIp();
        ActivityHolder.instance.prefsStore.putString(key, loggerIp);

        key = "sg_sp_app_config_ns_logger_port";
        int loggerPort = data.getNsLoggerPort();
        ActivityHolder.instance.prefsStore.putInt(key, loggerPort);

        key = "sg_sp_app_config_expiry_date";
        value = data.getExpiryDate();
        ActivityHolder.instance.prefsStore.putString(key, value);

        key = "sg_sp_app_config_type";
        value = data.getType();
        ActivityHolder.instance.prefsStore.putString(key, value);

        key = "sg_sp_app_config_token";
        value = data.getToken();
        ActivityHolder.instance.prefsStore.putString(key, value);

        key = "sg_sp_app_config_client_secret";
        value = data.getClientSecret();
        ActivityHolder.instance.prefsStore.putString(key, value);

        key = "sg_sp_app_config_client_id";
        value = data.getClientId();
        ActivityHolder.instance.prefsStore.putString(key, value);

        key = "sg_sp_app_config_params";
        Map<String, Object> map = data.getParams();
        // With a null params map this call does not write the key; otherwise the map is saved as a
        // single JSON string through Gson.
        if (map != null) {
            value = new Gson().toJson(map);
            ActivityHolder.instance.prefsStore.putString(key, value);
        }

        key = "sg_sp_app_config_version";
        value = data.getVersion();
        ActivityHolder.instance.prefsStore.putString(key, value);

        // notify the callback that the new config values were applied
        callback.onConfigApplied();

        // Dismissal comes last, after storage and the callback, so the callback runs while the
        // dialog is still shown.
        dismiss();
    }

    /**
     * Cancels the configuration dialog
     */
    public void cancel() {
        // The callback is told before the dialog dismisses; nothing is written to storage on this
        // path.
        callback.onCancel();
        this.dismiss();
    }

}
