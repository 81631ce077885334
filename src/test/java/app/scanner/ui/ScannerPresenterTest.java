/*
 * Opens the scanner through the same command path a page uses and follows it through the camera,
 * the detector and back to the page. Setup starts the local app server, registers one back-facing
 * camera with the camera shadow, builds the host activity and keeps its top page's web view. One
 * test grants camera access, simulates the preview surface, feeds a queued barcode through a
 * preview frame and checks the script sent to the page, then closes and reopens the scanner. The
 * other test denies access and checks that no camera starts.
 */
package app.scanner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import appserver.LocalAppServer;
import appserver.TestAppServer;

import com.telbero.android.app.SGApplication;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.telbero.android.lib.view.SGHostActivity;
import com.telbero.android.lib.view.custom.navigationstack.SGMainWebView;
import com.telbero.android.lib.view.custom.navigationstack.SGPageViewContainer;
import com.telbero.android.lib.view.scanner.SGCameraPreview;

import java.util.concurrent.TimeUnit;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

/**
 * The page's openScanner command: the scanner over the page, a code from the detector to the page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = SGApplication.class)
public class ScannerPresenterTest {

    private LocalAppServer server;
    private SGHostActivity activity;
    private SGMainWebView page;

    @Before
    public void setUp() throws Exception {
        server = TestAppServer.start();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The shadow now reports one camera, with id 0, facing back.
        ShadowCamera.addCameraInfo(0, back);
        activity = Robolectric.buildActivity(SGHostActivity.class).setup().get();
        page = ((SGPageViewContainer) activity.navigationStack.getTopView()).getMainWebView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void openScannerFromPage() {
        // The command is wrapped the way a page sends it: a map whose cmds entry holds a list of
        // commands, each with its name under c and its parameters under p.
        Map<String, Object> command = new HashMap<>();
        command.put("c", "openScanner");
        command.put("p", new HashMap<String, Object>());
        activity.component.commandHandlerHelper.getCommandHandler().performCommandsFromCommandCollection(
                Collections.<String, Object>singletonMap("cmds", Collections.singletonList(command)), page);
        // One second of looper time lets the fragment transaction and any posted work finish
        // before the caller asserts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private SGCameraPreview preview() {
        return activity.scannerPresenter.cameraPreview;
    }

    @Test
    public void scannedCodeReachesThePageAndBackClosesTheScannerAndReleasesTheCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        openScannerFromPage();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("scanner_fragment"));

        SurfaceHolder holder = preview().getSurfaceView().getHolder();
        // Robolectric creates no real surface, so each callback registered on the fake holder is
        // told that the surface exists; the camera is present right after this.
        for (SurfaceHolder.Callback callback : shadowOf(preview().getSurfaceView()).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Camera camera = preview().cameraSource.camera;
        assertNotNull(camera);

        page.onLibDefinedChanged(true);
        // The barcode is queued on the detector before a preview frame is pushed. The frame's
        // single byte carries no image, so the result asserted below comes from the queued code.
        BarcodeDetector.offer(new Barcode(Barcode.QR_CODE, "4006381333931"));
        shadowOf(camera).invokePreviewCallback(new byte[] {0});
        ShadowLooper.idleMainLooper();
        String script = shadowOf(page).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("openScanResult") && script.contains("4006381333931")
                && script.contains("QR_CODE"));

        // Back must both remove the fragment and drop the camera source; the two null checks below
        // cover each.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(activity.getFragmentManager().findFragmentByTag("scanner_fragment"));
        assertNull(activity.scannerPresenter.cameraPreview.cameraSource);

        // the page can open it again
        openScannerFromPage();
        assertNotNull(activity.getFragmentManager().findFragmentByTag("scanner_fragment"));
    }

    @Test
    public void deniedCameraPermissionStartsNoCamera() {
        openScannerFromPage();
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The result is delivered with request code 2, and the next assertion checks that this
        // matches the code the activity used in its request.
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});

        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(preview().cameraSource == null || preview().cameraSource.camera == null);
    }
}
