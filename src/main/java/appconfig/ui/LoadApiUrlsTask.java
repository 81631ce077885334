package appconfig.ui;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import com.google.android.gms.tagmanager.zzgn;

import com.telbero.android.lib.controller.appconfig.model.SGAppConfigApiUrl;
import com.telbero.android.lib.controller.appconfig.model.SGAppConfigApiUrlSpinnerAdapter;

import java.util.List;

/**
 * Downloads the list of API URLs off the main thread and fills the owner's URL spinner with them.
 */
public class LoadApiUrlsTask extends AsyncTask<Void, Void, List<SGAppConfigApiUrl>> {

  public final ManualAppConfigFragment owner;

  public LoadApiUrlsTask(ManualAppConfigFragment owner) {
    super();
    this.owner = owner;
  }

  @Override
  public List<SGAppConfigApiUrl> doInBackground(Void... params) {
    // Runs on a background thread; a failed or unparsable body leaves the result null. The list
    // comes from the app server (the apiUrl setting).
    final String body = owner.fetcher.getBody(zzgn.apiUrl + "android/endpoints.json");
    return owner.parseApiUrls(body);
  }

  @Override
  public void onPostExecute(List<SGAppConfigApiUrl> apiUrls) {
    // Stored even when null, so the confirm handler falls back to the typed or default URL.
    owner.apiUrls = apiUrls;
    // The spinner is only filled when both the list and the current URL are known.
    if (owner.apiUrls != null && owner.currentApiUrl != null && owner.getContext() != null) {
      ArrayAdapter<SGAppConfigApiUrl> adapter = new SGAppConfigApiUrlSpinnerAdapter(owner.getContext(), owner.apiUrls);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      owner.urlSpinner.setAdapter(adapter);
      // set default selection for spinner
      int selectedItem = 0;
      // Preselects the entry matching the current URL; with no match, the first entry stays
      // selected.
      for (int i = 0; i < owner.apiUrls.size(); i++) {
        SGAppConfigApiUrl item = owner.apiUrls.get(i);
        if (item.getUrl().equals(owner.currentApiUrl)) {
          selectedItem = i;
          break;
        }
      }
      // set selection, but avoid event
      owner.urlSpinner.setSelection(selectedItem, false);
      // Set after the selection so the initial selection does not overwrite the URL field.
      owner.urlSpinner.setOnItemSelectedListener(owner.itemSelectedListener);
    }
  }
}
