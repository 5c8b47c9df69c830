/*
 * Opens the person info screen with a small media provider registered under the media store
 * authority. It checks the photo sheet's camera and album flows down to the picture shown in the
 * icon, and the age and sex pickers. It also checks that the back key closes the sheet, then the
 * picker, then the screen. Camera and album results are fed back through the activity's result
 * path, and the picture is written to the address the screen itself chose.
 */
package com.calverio.calverio_master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.calverio.calverio_master.Activity.PersonInfoActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The person info screen: its photo sheet, the cropped picture, the age and sex pickers and back.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoTest extends ServerTestBase {

    private PersonInfoActivity screen;
    private View root;

    /** The media store the platform asks to scan the camera's file: it answers with the file's own address. */
    public static class Media extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String where, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Registered before the screen is built so any media store call the screen makes during or
        // after setup reaches Media.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        screen = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        root = root(screen);
    }

    private int shown(int id) {
        return root.findViewById(id).getVisibility();
    }

    /** Presses and lets go of the back key. */
    private void back() {
        // Sends both the press and the release so the screen sees a complete back key.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void photoSheetTakesAPictureIntoTheIcon() throws Exception {
        click(root, R.id.personinfo_icon_rl);
        assertEquals(View.VISIBLE, shown(R.id.sheet_v));
        click(root, R.id.cancel_btn);
        assertEquals(View.GONE, shown(R.id.sheet_v));
        click(root, R.id.personinfo_icon_rl);
        click(root, R.id.camera_btn);
        assertEquals(View.GONE, shown(R.id.sheet_v));
        IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        // The camera is started under request code 128, and the crop and album steps below under
        // 127; the test tells the steps apart by these codes.
        assertEquals(128, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri uri = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A camera result with no data is enough: the screen goes on to crop the file at the
        // address it gave the camera.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(127, crop.requestCode);
        assertEquals(uri, crop.intent.getData());
        click(root, R.id.personinfo_icon_rl);
        click(root, R.id.album_btn);
        IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(127, album.requestCode);
        // The album request names the same output address as the camera, so the picture written
        // there below is what the screen reads into the icon.
        assertEquals(uri, album.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A 3 by 2 image, so a width of 3 in the icon shows this file was decoded.
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", new File(uri.getPath()));
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, null);
        ImageView icon = root.findViewById(R.id.personinfo_icon_iv);
        assertEquals(3, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void pickersSetTheTextsAndBackClosesOneLayerAtATime() {
        click(root, R.id.personinfo_age_rl);
        assertEquals(View.VISIBLE, shown(R.id.pickerView));
        // Moving the age picker one step already writes 90后 into the text before OK is pressed.
        pickNext(root);
        assertEquals("90后", text(root, R.id.personinfo_age_tv));
        click(root, R.id.pickerview_yes_btn);
        assertEquals(View.GONE, shown(R.id.pickerView));
        click(root, R.id.personinfo_sex_rl);
        pickNext(root);
        assertEquals("女", text(root, R.id.personinfo_sex_tv));
        // Choosing 女 in the sex picker leaves the age text untouched.
        assertEquals("90后", text(root, R.id.personinfo_age_tv));
        // With the sex picker still open, the photo sheet is opened on top. The first back closes
        // only the sheet, the second only the picker, and the third finishes the screen.
        click(root, R.id.personinfo_icon_rl);
        back();
        assertFalse(screen.isFinishing());
        assertEquals(View.GONE, shown(R.id.sheet_v));
        assertEquals(View.VISIBLE, shown(R.id.pickerView));
        back();
        assertEquals(View.GONE, shown(R.id.pickerView));
        assertFalse(screen.isFinishing());
        back();
        assertTrue(screen.isFinishing());
    }
}
