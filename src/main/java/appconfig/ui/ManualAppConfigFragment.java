/*
 * Provides the manual-entry page of the config dialog. onCreateView fills the inputs from stored
 * preferences and NotificationUtils, with fallbacks for blank values, and then starts
 * LoadApiUrlsTask. That task fetches an endpoint list, fills the spinner, and only afterwards
 * attaches itemSelectedListener, which copies a chosen URL into the text field. Confirm gathers
 * the inputs into an SGAppConfigData and passes it to the host's applyConfig; cancel calls the
 * host's cancel. onAttach first finds a Dagger injector and injects this fragment.
 */
package appconfig.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import app.network.HttpRequestSender;
import app.notification.NotificationUtils;
import com.client.core.activity.ActivityHolder;
import com.appkit.android.lib.R;
import appconfig.callback.AppConfigHost;
import appconfig.dialog.AppConfigDialogFragment;
import appconfig.dialog.TitledFragment;
import app.di.providers.Preconditions2;

import common.BundleUtil;

import com.google.android.gms.tagmanager.zzgn;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbero.android.lib.controller.appconfig.model.SGAppConfigApiUrl;
import com.telbero.android.lib.controller.appconfig.model.SGAppConfigData;

import dagger.android.AndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import java.lang.reflect.Type;
import java.util.List;

public class ManualAppConfigFragment extends TitledFragment

{

    public String tag = ManualAppConfigFragment.class.getSimpleName();

    /**
     * Set in onCreateView; LoadApiUrlsTask fills the spinner only if this is non-null, and it
     * preselects the entry whose URL equals it, or index 0 if none does.
     */
    public String currentApiUrl = null;

    /**
     * Null until LoadApiUrlsTask finishes, and stays null if the fetch or parse fails; spinner
     * positions index straight into it because the spinner adapter is built from this same list.
     */
    public List<SGAppConfigApiUrl> apiUrls;

    public EditText appIdentifierInput;

    public EditText apiUrlInput;

    public Spinner urlSpinner;

    public EditText nsLoggerIpInput;

    public EditText nsLoggerPortInput;

    public CheckBox ignoreCacheBox;

    public CheckBox saveConfigBox;

    public CheckBox forceNewBootBox;

    public Button confirmButton;

    public Button cancelButton;

    /**
     * The click listener casts this to AppConfigDialogFragment, so any other host type throws
     * ClassCastException on confirm or cancel.
     */
    public AppConfigHost host;

    public HttpRequestSender fetcher;

    /**
     * Click Listener für den Bestätigen- und den Abbrechen-Button
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // wenn bestätigt wurde, werden neue Start Parameter eingelesen
            if (id == R.id.btn_ConfirmInput) {
                String appIdentifier = appIdentifierInput.getText().toString();
                // URL precedence is this default, then the spinner's entry if the list loaded,
                // then the text field if it is non-empty. Example: with the spinner on entry A and
                // the field holding B, B is used; with an empty field, A is used.
                String apiServerUrl = "https://api.backend.example/";
                if (apiUrls != null && apiUrls.size() > 0) {
                    apiServerUrl = apiUrls.get(urlSpinner.getSelectedItemPosition()).getUrl();
                }
                Editable tempUrl = apiUrlInput.getText();
                if (tempUrl != null && tempUrl.length() > 0) {
                    apiServerUrl = tempUrl.toString();
                }
                // These two calls run before the port check, so they take effect even when an
                // invalid port makes the listener return early.
                NotificationUtils.setAnalyticsKey(appIdentifier);
                NotificationUtils.resolveRapidServerUrl(apiServerUrl);

                // Checked boxes become 1 and unchecked ones 0, matching the == 1 test that
                // onCreateView uses when reading them back.
                int ignoreCache = ignoreCacheBox.isChecked() ? 1 : 0;
                int saveConfig = saveConfigBox.isChecked() ? 1 : 0;
                int forceForNewBootApp = forceNewBootBox.isChecked() ? 1 : 0;

                String loggerIp = nsLoggerIpInput.getText().toString();
                String loggerPort = nsLoggerPortInput.getText().toString();

                SGAppConfigData manuallyAppConfigData = new SGAppConfigData();
                manuallyAppConfigData.setAppIdentifier(appIdentifier);
                manuallyAppConfigData.setApiServerUrl(apiServerUrl);
                manuallyAppConfigData.setIgnoreCache(ignoreCache);
                manuallyAppConfigData.setSavedConfig(saveConfig);
                manuallyAppConfigData.setForceForNewBootApp(forceForNewBootApp);

                // A blank IP or port leaves that field unset on the data object instead of setting
                // an empty value.
                if (loggerIp != null && loggerIp.trim().length() > 0) {
                    manuallyAppConfigData.setNsLoggerIp(loggerIp);
                }

                if (loggerPort != null && loggerPort.trim().length() > 0) {
                    // A port field holding anything but an integer is rejected and the dialog
                    // stays open.
                    try {
                        // Example: "8080" parses to 8080, while "80a" throws and marks the field.
                        manuallyAppConfigData.setNsLoggerPort(Integer.parseInt(loggerPort));
                    } catch (NumberFormatException e) {
                        nsLoggerPortInput.setError("Invalid port");
                        return;
                    }
                }

                // Besides the copy passed to applyConfig, both flags are also written straight
                // into the static zzgn fields.
                zzgn.ignoreCache = ignoreCacheBox.isChecked();
                zzgn.forceNewBootApp = forceNewBootBox.isChecked();

                // wird das Ergebnis zurückgeliefert
                ((AppConfigDialogFragment) host).applyConfig(manuallyAppConfigData);
            } else if (id == R.id.btn_CancelInput) {
                ((AppConfigDialogFragment) host).cancel();
            }

        }
    };

    /**
     * Listener for the Spinner's item selection
     */
    public AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // position indexes apiUrls directly, which holds because the adapter was built from
            // that list; picking an entry overwrites whatever URL the user typed.
            Object selectedItem = apiUrls.get(position);
            if (selectedItem != null) {
                SGAppConfigApiUrl selectedApiUrl = (SGAppConfigApiUrl) selectedItem;
                if (selectedApiUrl.getUrl() != null) {
                    apiUrlInput.setText(selectedApiUrl.getUrl());
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // nothing to do here
        }
    };

    /**
     * Parses a JSON string with ApiUrls
     *
     * @param json JSON string with the ApiUrls
     * @return {@link List} with {@link SGAppConfigApiUrl}
     */
    public final List<SGAppConfigApiUrl> parseApiUrls(String json) {
        // Called from LoadApiUrlsTask.doInBackground, off the main thread. Any exception, such as
        // malformed JSON, is logged and yields null, and Gson also returns null for a null or
        // empty body.
        List<SGAppConfigApiUrl> apiUrls = null;
        try {
            // The anonymous TypeToken subclass keeps the List element type, which a plain class
            // literal would lose to erasure.
            Type type = new TypeToken<List<SGAppConfigApiUrl>>() {
            }.getType();
            Gson serializer = new Gson();
            apiUrls = serializer.fromJson(json, type);
        } catch (Exception ex) {
            zzgn.logError(tag, ex.getMessage(), false);
        }
        return apiUrls;
    }

    @Override
    public CharSequence getTitle() {
        // The page title appends zzgn.codeBase to a builder started from "Codebase ".
        StringBuilder b = BundleUtil.builderWith("Codebase ");
        b.append(zzgn.codeBase);
        return b.toString();
    }

    @Override
    public void onAttach(Context context) {
        Preconditions2.checkNotNull(this, "fragment");
        Fragment parentFragment = this;
        HasSupportFragmentInjector hasSupportFragmentInjector;

        // Climbs the parent chain and stops at the first ancestor fragment that implements
        // HasSupportFragmentInjector; AppConfigDialogFragment does not, so pages inside it move on
        // to the activity.
        while (true) {
            parentFragment = parentFragment.getParentFragment();
            if (parentFragment == null) {
                // With no ancestor left, the activity is tried and then its Application; if
                // neither supplies an injector, attaching fails with IllegalArgumentException.
                Activity activity = this.getActivity();
                if (activity instanceof HasSupportFragmentInjector) {
                    hasSupportFragmentInjector = (HasSupportFragmentInjector) activity;
                    break;
                }

                if (activity.getApplication() instanceof HasSupportFragmentInjector) {
                    hasSupportFragmentInjector = (HasSupportFragmentInjector) activity.getApplication();
                    break;
                }

                throw new IllegalArgumentException(String.format("No injector was found for %s", ManualAppConfigFragment.class.getCanonicalName()));
            }

            if (parentFragment instanceof HasSupportFragmentInjector) {
                hasSupportFragmentInjector = (HasSupportFragmentInjector) parentFragment;
                break;
            }
        }

        // Level 3 is Log.DEBUG, so this branch runs only when debug logging is enabled for that
        // tag.
        if (Log.isLoggable("dagger.android.support", 3)) {
            String.format("An injector for %s was found in %s", ManualAppConfigFragment.class.getCanonicalName(), hasSupportFragmentInjector.getClass().getCanonicalName());
        }

        AndroidInjector<Fragment> fragmentInjector = hasSupportFragmentInjector.supportFragmentInjector();
        Preconditions2.checkNotNull(fragmentInjector, "%s.supportFragmentInjector() returned null", hasSupportFragmentInjector.getClass());
        // Injection runs before super.onAttach, so injected members are in place before the rest
        // of the lifecycle, including onCreateView.
        fragmentInjector.inject(this);
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sg_fragment_app_config_manuel, container, false);
        // initalisieren der Views für User Input
        appIdentifierInput = (EditText) view.findViewById(R.id.et_AppIdentifier);
        apiUrlInput = (EditText) view.findViewById(R.id.et_ApiServerUrl);
        urlSpinner = (Spinner) view.findViewById(R.id.spinner);
        nsLoggerIpInput = (EditText) view.findViewById(R.id.et_NsLoggerIp);
        nsLoggerPortInput = (EditText) view.findViewById(R.id.et_NsLoggerPort);
        ignoreCacheBox = (CheckBox) view.findViewById(R.id.cb_IgnoreCache);
        saveConfigBox = (CheckBox) view.findViewById(R.id.cb_SaveConfig);
        forceNewBootBox = (CheckBox) view.findViewById(R.id.cb_ForceForNewBootApp);
        confirmButton = (Button) view.findViewById(R.id.btn_ConfirmInput);
        cancelButton = (Button) view.findViewById(R.id.btn_CancelInput);
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        // Missing preferences read as 0, which leaves both boxes unchecked.
        int iVal = ActivityHolder.instance.prefsStore.getInt("sg_sp_app_config_ignore_cache", 0);
        int iForcedNEwBoot = ActivityHolder.instance.prefsStore.getInt("sg_sp_app_config_force_for_new_boot_app", 0);
        String strAnalyticsKey = NotificationUtils.getAppIdentifier();
        // A blank stored identifier falls back to zzgn.appId.
        if (strAnalyticsKey == null || strAnalyticsKey.trim().length() <= 0) {
            strAnalyticsKey = zzgn.appId;
        }

        String strServerUrl = NotificationUtils.getApiServerUrl();
        // Example: a stored URL of only spaces trims to length 0 and is replaced by the default.
        if (strServerUrl == null || strServerUrl.trim().length() <= 0) {
            strServerUrl = "https://api.backend.example/";
        }

        String loggerIp = ActivityHolder.instance.prefsStore.getString("sg_sp_app_config_ns_logger_ip", "");
        // A blank IP becomes null, so the field below is shown empty.
        if (loggerIp == null || loggerIp.trim().length() <= 0) {
            loggerIp = null;
        }
        // A port of 0, the default for a missing preference, is shown as an empty field, which
        // confirm then leaves unset.
        int loggerPort = ActivityHolder.instance.prefsStore.getInt("sg_sp_app_config_ns_logger_port", 0);
        // füllen der eingelesen Daten mit den Standard Werten
        ignoreCacheBox.setChecked(iVal == 1 ? true : false);
        forceNewBootBox.setChecked(iForcedNEwBoot == 1 ? true : false);
        // Save config always starts unchecked, whatever was stored before.
        saveConfigBox.setChecked(false);
        appIdentifierInput.setText(strAnalyticsKey);

        // Set before the task starts because LoadApiUrlsTask needs it to preselect the spinner;
        // the fallback above means it is never null here.
        currentApiUrl = strServerUrl;
        apiUrlInput.setText(strServerUrl);

        nsLoggerIpInput.setText(loggerIp == null ? "" : loggerIp);
        nsLoggerPortInput.setText(loggerPort == 0 ? "" : String.valueOf(loggerPort));

        // A new task starts on every onCreateView. Its result arrives asynchronously, and the
        // spinner listener is attached only then, so the initial selection does not overwrite
        // apiUrlInput.
        LoadApiUrlsTask loadApiUrlsTask = new LoadApiUrlsTask(this);
        loadApiUrlsTask.execute();

        return view;
    }
}
