/*
 * Checks that UploadPic starts the gallery picker and the camera with its own request codes, and
 * that the camera depends on external storage. Without storage, a toast appears and nothing
 * starts. Once the shadow state is set to mounted, the capture intent's output URI matches
 * getCameraPath().
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UploadPicTest {

    @Test
    public void galleryAndCameraStartTheirPickers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UploadPic uploadPic = new UploadPic(activity);
        uploadPic.pickPhotoFromGallery();
        // Each started-for-result intent is taken from the shadow once, so the later null check
        // sees only what picPhotoFromCamera started.
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(UploadPic.PHOTO_PICKED_WITH_DATA, gallery.requestCode);

        // Storage state has not been set yet, so this call is expected to show a toast and start
        // no activity.
        uploadPic.picPhotoFromCamera();
        assertEquals("没有SD卡", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        uploadPic.picPhotoFromCamera();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(UploadPic.CAMERA_WITH_DATA, camera.requestCode);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(uploadPic.getCameraPath(), output.getPath());
        // Besides matching getCameraPath(), the file must sit under the BreedClient/uploadcache
        // folder.
        assertTrue(output.getPath(), output.getPath().contains("/BreedClient/uploadcache/"));
    }
}
