/*
 * Builds one JSON object for each camera id that CameraManager lists, in the manager's order. The
 * values come from characteristics read for that id. When a characteristic is missing, a default
 * is used instead: no light, a 0 by 0 size, or the back type. A failure ends the scan, but the
 * cameras already added stay in the result.
 */
package core.app.platform.modules.hardware.camera;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Size;

import app.notification.NotificationUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describes the device's cameras for appStart: light, resolutionX, resolutionY, type and video,
 * read from the camera characteristics without opening a camera.
 */
public class CameraInfoProvider {

    public static JSONArray getCameraInfo() {
        JSONArray cameras = new JSONArray();
        CameraManager manager = (CameraManager) NotificationUtils.application.getSystemService(Context.CAMERA_SERVICE);
        // Without the camera service the result is an empty array, not null.
        if (manager == null) {
            return cameras;
        }
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
                Boolean flash = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                Size size = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
                JSONObject camera = new JSONObject();
                camera.put("light", flash != null && flash);
                // SENSOR_INFO_PIXEL_ARRAY_SIZE is the full sensor array in pixels, for example
                // 4032 by 3024. When it is absent, both values are 0.
                camera.put("resolutionX", size != null ? size.getWidth() : 0);
                camera.put("resolutionY", size != null ? size.getHeight() : 0);
                // Only LENS_FACING_FRONT gives "front". Back, external and unknown facing all
                // report "back".
                camera.put("type", facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT ? "front" : "back");
                // video is written as true for every camera, without reading any characteristic.
                camera.put("video", true);
                cameras.put(camera);
            }
        } catch (CameraAccessException | JSONException | RuntimeException e) {
            // An error on one camera stops the loop. The array keeps the cameras put before it and
            // is still returned.
            e.printStackTrace();
        }
        return cameras;
    }
}
