/*
 * Fragment base that must supply a page title, as ManualAppConfigFragment does.
 */
package appconfig.dialog;

import androidx.fragment.app.Fragment;

public abstract class TitledFragment extends Fragment{

    /**
     * Retrieves the fragment title
     */
    public abstract CharSequence getTitle();

}
