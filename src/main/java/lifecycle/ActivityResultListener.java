/*
 * Receives forwarded activity results, plus whether the activity is the task root.
 */
package lifecycle;

import android.content.Intent;

public interface ActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data, boolean isTaskRoot);
}
