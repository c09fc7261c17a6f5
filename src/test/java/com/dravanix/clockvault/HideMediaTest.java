/*
 * Robolectric tests for hiding gallery photos and videos in ClockVault, and for the camera and
 * recorder entries of the import screen. Each test writes real files under DCIM/Trip, registers
 * them with FakeMediaStore and clicks from the import screen through the album list to the picker
 * grid. The tests then check where files went, the pixel size of stored JPEGs, and the JSON
 * records under "myJson" in the HIDE_PHOTO or HIDE_VIDEO preferences. setUp resets FileProvider's
 * cache, installs the fake media provider, runs AsyncTask work inline and clears both pickers'
 * static selections. The camera and recorder tests recreate the screen between sending the capture
 * intent and receiving its result.
 */
package com.dravanix.clockvault;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/** Hiding photos and videos from the gallery, camera photo and cancelled recording. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HideMediaTest {

    /**
     * ext is the emulated storage root, vault is ClockVault under it, and album is DCIM/Trip,
     * which is the only bucket these tests use.
     */
    private File ext, vault, album;

    /** FileProvider caches its roots per authority; each test has a new external storage dir. */
    static void forgetFileProviderRoots() throws Exception {
        // sCache is a private static field of FileProvider, so it is reached by reflection and
        // cleared through the static getter on a null target.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Before
    public void setUp() throws Exception {
        forgetFileProviderRoots();
        // setupContentProvider builds a new FakeMediaStore whose onCreate clears its static rows
        // and answersNull, so each test starts with an empty media index.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        // Runs AsyncTask work synchronously, so a single idle() covers both the background part
        // and the UI update.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable r) {
                r.run();
            }
        });
        // Both pickers keep their selections in static lists that would otherwise carry over from
        // the previous test.
        gun_vault_ImagesActivity.imagesSelected.clear();
        gun_vault_VideosActivity.imagesSelected.clear();
        ext = Environment.getExternalStorageDirectory();
        vault = new File(ext, "ClockVault");
        album = new File(ext, "DCIM/Trip");
        // album is created here so that jpeg() and write() can put files straight into it.
        album.mkdirs();
    }

    @Test
    public void hidesTwoPhotosUprightRecordedAndCounted() throws Exception {
        // a is stored plainly, while b has the same pixels with an EXIF ROTATE_90 tag.
        File a = jpeg(new File(album, "a.jpg"), 40, 20, false);
        File b = jpeg(new File(album, "b.jpg"), 40, 20, true);
        gun_vault_ImagesActivity images = openImages();
        tile(images.rcv_images, 0).performClick();
        tile(images.rcv_images, 1).performClick();
        // Idles once after both taps so the selection updates finish before lock.
        idle();
        images.img_lock.performClick();
        idle();

        File photos = new File(vault, ".Photos");
        // a keeps 40x20, but b comes out 20x40: the EXIF rotation is applied to the pixels of the
        // stored copy.
        assertArrayEquals(new int[]{40, 20}, size(new File(photos, "a.jpg")));
        assertArrayEquals(new int[]{20, 40}, size(new File(photos, "b.jpg")));
        // There is one HIDE_PHOTO record per photo, its original path is the album folder, not the
        // file, and its new path must exist.
        List<gun_HideModal> hidden = records("HIDE_PHOTO");
        assertEquals(2, hidden.size());
        for (gun_HideModal h : hidden) {
            assertEquals(album.getAbsolutePath(), h.getOriginalPath());
            assertTrue(new File(h.getNewPath()).exists());
        }
        assertFalse(a.exists());
        assertFalse(b.exists());
        // After locking, the picker opens the album list again.
        assertEquals(gun_vault_ImageFolderActivity.class.getName(), next(images).getComponent().getClassName());

        gun_vault_Vault_Category cats = Robolectric.buildActivity(gun_vault_Vault_Category.class).setup().get();
        idle();
        // The fourth card, position 3, must be Photos, and its count shows the two hidden files as
        // "(2)".
        View photosCard = tile(cats.rcv_cat, 3);
        assertEquals("Photos", ((TextView) photosCard.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("(2)", ((TextView) photosCard.findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void lockKeepsAnUnreadablePhotoAndOverwritesNoHiddenOne() throws Exception {
        File photos = new File(vault, ".Photos");
        photos.mkdirs();
        // A file already at .Photos/a.jpg makes the incoming a.jpg clash.
        File earlier = write(new File(photos, "a.jpg"), "hidden earlier".getBytes());
        File a = jpeg(new File(album, "a.jpg"), 40, 20, false);
        // c.jpg has a .jpg name but cannot be decoded as an image.
        File broken = write(new File(album, "c.jpg"), "not an image".getBytes());
        gun_vault_ImagesActivity images = openImages();
        // img_multiple selects every tile, so both a.jpg and c.jpg are in the selection.
        images.img_multiple.performClick();
        idle();
        images.img_lock.performClick();
        idle();

        assertArrayEquals("hidden earlier".getBytes(), Files.readAllBytes(earlier.toPath()));
        // Because a.jpg was taken, the new copy is stored as 1_a.jpg with its 40x20 size, and the
        // earlier file keeps its bytes.
        assertArrayEquals(new int[]{40, 20}, size(new File(photos, "1_a.jpg")));
        assertFalse(a.exists());
        // The photo that cannot be decoded is left in the album and gets no record, so only one
        // HIDE_PHOTO entry exists.
        assertTrue(broken.exists());
        List<gun_HideModal> hidden = records("HIDE_PHOTO");
        assertEquals(1, hidden.size());
        assertEquals(new File(photos, "1_a.jpg").getAbsolutePath(), hidden.get(0).getNewPath());
    }

    @Test
    public void hidesTwoVideosMovedAndRecorded() throws Exception {
        byte[] one = "video one bytes".getBytes(), two = "second video".getBytes();
        File v1 = write(new File(album, "v1.mp4"), one), v2 = write(new File(album, "v2.mp4"), two);
        gun_vault_VideosActivity videos = openVideos(v1, v2);
        tile(videos.rcv_images, 0).performClick();
        tile(videos.rcv_images, 1).performClick();
        idle();
        videos.img_lock.performClick();
        idle();

        File dir = new File(vault, ".Videos");
        // Videos are moved byte for byte into .Videos under their own names.
        assertArrayEquals(one, Files.readAllBytes(new File(dir, "v1.mp4").toPath()));
        assertArrayEquals(two, Files.readAllBytes(new File(dir, "v2.mp4").toPath()));
        assertFalse(v1.exists());
        assertFalse(v2.exists());
        List<gun_HideModal> hidden = records("HIDE_VIDEO");
        assertEquals(2, hidden.size());
        // Records follow selection order, v1 then v2, and each records the album folder as the
        // original path.
        assertEquals(album.getAbsolutePath(), hidden.get(0).getOriginalPath());
        assertEquals(new File(dir, "v1.mp4").getAbsolutePath(), hidden.get(0).getNewPath());
        assertEquals(new File(dir, "v2.mp4").getAbsolutePath(), hidden.get(1).getNewPath());
    }

    @Test
    public void videoThatCannotBeMovedStaysUnrecorded() throws Exception {
        vault.mkdirs();
        // A plain file named .Videos sits where the video folder has to go, so the move cannot
        // succeed.
        write(new File(vault, ".Videos"), "a file where the folder goes".getBytes());
        File v1 = write(new File(album, "v1.mp4"), "video one bytes".getBytes());
        gun_vault_VideosActivity videos = openVideos(v1);
        tile(videos.rcv_images, 0).performClick();
        idle();
        videos.img_lock.performClick();
        idle();

        // When the move fails, the source keeps its bytes and no HIDE_VIDEO record is written.
        assertArrayEquals("video one bytes".getBytes(), Files.readAllBytes(v1.toPath()));
        assertTrue(records("HIDE_VIDEO").isEmpty());
    }

    @Test
    public void cameraPhotoIsStoredUpright() throws Exception {
        ActivityController<gun_vault_Import_Category> controller =
                Robolectric.buildActivity(gun_vault_Import_Category.class).setup();
        controller.get().img_camera.performClick();
        // Holds the capture request so that its intent can be handed back as the result after
        // recreation.
        ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Puts a 40x20 JPEG tagged ROTATE_90 at mTemp, where the capture result is expected.
        jpeg(controller.get().mTemp, 40, 20, true);
        // The screen is recreated while the camera is in front.
        gun_vault_Import_Category screen = controller.recreate().get();
        // The result reaches the recreated screen, so mTemp has to survive recreation for the
        // photo to be found.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();

        File[] stored = new File(vault, ".Camera").listFiles();
        assertEquals(1, stored.length);
        // .Camera holds exactly one file, stored upright at 20x40, and the screen then moves on to
        // the category list.
        assertArrayEquals(new int[]{20, 40}, size(stored[0]));
        assertEquals(gun_vault_Vault_Category.class.getName(), next(screen).getComponent().getClassName());
    }

    @Test
    public void cancelledRecordingLeavesNoFile() throws Exception {
        ActivityController<gun_vault_Import_Category> controller =
                Robolectric.buildActivity(gun_vault_Import_Category.class).setup();
        controller.get().img_record.performClick();
        ShadowActivity.IntentForResult recorder = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, recorder.intent.getAction());
        // A few bytes at mVidRec are what a recorder could leave behind before the user cancels.
        write(controller.get().mVidRec, "partial".getBytes());
        // The screen is recreated while the recorder is in front.
        gun_vault_Import_Category screen = controller.recreate().get();
        shadowOf(screen).receiveResult(recorder.intent, Activity.RESULT_CANCELED, null);
        idle();

        // On RESULT_CANCELED the partial file is removed, .Record ends empty and the import screen
        // stays open.
        assertEquals(0, new File(vault, ".Record").listFiles().length);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void selectAllClearToggleAndEmptyLock() throws Exception {
        File a = jpeg(new File(album, "a.jpg"), 40, 20, false);
        File b = jpeg(new File(album, "b.jpg"), 40, 20, false);
        gun_vault_ImagesActivity images = openImages();
        RecyclerView grid = images.rcv_images;

        // Select all marks both tiles and puts both paths in the static list.
        images.img_multiple.performClick();
        idle();
        assertEquals(2, gun_vault_ImagesActivity.imagesSelected.size());
        assertTrue(marked(grid, 0) && marked(grid, 1));

        // img_cancel clears the list and the marks together.
        images.img_cancel.performClick();
        idle();
        assertTrue(gun_vault_ImagesActivity.imagesSelected.isEmpty());
        assertFalse(marked(grid, 0) || marked(grid, 1));

        tile(grid, 1).performClick();
        idle();
        // Tapping tile 1 alone adds b's path as the first and only entry and marks only that tile.
        assertEquals(b.getAbsolutePath(), gun_vault_ImagesActivity.imagesSelected.get(0));
        assertTrue(marked(grid, 1));
        assertFalse(marked(grid, 0));
        // A second tap on the same tile removes it again, so a tap toggles the selection.
        tile(grid, 1).performClick();
        idle();
        assertTrue(gun_vault_ImagesActivity.imagesSelected.isEmpty());
        assertFalse(marked(grid, 1));

        // Locking with nothing selected moves nothing, writes no records, starts no screen and
        // does not finish the picker.
        images.img_lock.performClick();
        idle();
        assertTrue(a.exists() && b.exists());
        File photos = new File(vault, ".Photos");
        // .Photos may be missing entirely or may exist but be empty; either counts as nothing
        // hidden.
        assertTrue(!photos.exists() || photos.list().length == 0);
        assertTrue(records("HIDE_PHOTO").isEmpty());
        assertNull(next(images));
        assertFalse(images.isFinishing());
    }

    @Test
    public void noMediaCursorGivesNoAlbumsAndNoPictures() throws Exception {
        // One indexed image gives the album list exactly one tile to open.
        FakeMediaStore.add("images", "Trip", jpeg(new File(album, "a.jpg"), 40, 20, false));
        gun_vault_ImageFolderActivity folders =
                (gun_vault_ImageFolderActivity) start(click(importScreen(), R.id.img_gallery));
        // From here the provider returns a null cursor, for both the album grid and a freshly
        // opened album list.
        FakeMediaStore.answersNull = true;
        Activity images = start(click(folders, tile(folders.rcv_folder, 0)));
        // With no cursor the grid shows no items.
        assertEquals(0, ((gun_vault_ImagesActivity) images).rcv_images.getAdapter().getItemCount());
        Activity empty = start(new Intent(RuntimeEnvironment.getApplication(), gun_vault_ImageFolderActivity.class));
        // The album list opened fresh while the cursor is null also shows no albums.
        assertEquals(0, ((gun_vault_ImageFolderActivity) empty).rcv_folder.getAdapter().getItemCount());
    }

    // Import screen -> photos entry -> album list -> the "Trip" album's grid.
    private gun_vault_ImagesActivity openImages() throws Exception {
        // Registers every file in the album as an image in bucket "Trip", including files that
        // cannot be decoded.
        for (File f : album.listFiles()) {
            FakeMediaStore.add("images", "Trip", f);
        }
        Activity folders = start(click(importScreen(), R.id.img_gallery));
        assertTrue(folders instanceof gun_vault_ImageFolderActivity);
        RecyclerView albums = ((gun_vault_ImageFolderActivity) folders).rcv_folder;
        // All files share one bucket, so one album is listed.
        assertEquals(1, albums.getAdapter().getItemCount());
        Activity images = start(click(folders, tile(albums, 0)));
        // Every caller puts exactly two files in the album, so the grid must show two.
        assertEquals(2, ((gun_vault_ImagesActivity) images).rcv_images.getAdapter().getItemCount());
        return (gun_vault_ImagesActivity) images;
    }

    // Import screen -> videos entry -> album list -> the "Trip" album's grid.
    private gun_vault_VideosActivity openVideos(File... files) throws Exception {
        // Registers only the given files as videos in bucket "Trip".
        for (File f : files) {
            FakeMediaStore.add("video", "Trip", f);
        }
        Activity folders = start(click(importScreen(), R.id.img_videos));
        assertTrue(folders instanceof gun_vault_VideoFolderActivity);
        return (gun_vault_VideosActivity) start(click(folders, tile(((gun_vault_VideoFolderActivity) folders).rcv_folder, 0)));
    }

    private gun_vault_Import_Category importScreen() {
        // Builds the import screen that is the starting point of every gallery flow here.
        gun_vault_Import_Category screen = Robolectric.buildActivity(gun_vault_Import_Category.class).setup().get();
        idle();
        return screen;
    }

    private static Intent click(Activity from, int id) {
        // Resolves the id on from and delegates to the view overload.
        return click(from, from.findViewById(id));
    }

    private static Intent click(Activity from, View view) {
        view.performClick();
        // Idles after the click so any startActivity and finish() posted by the handler have run
        // before the check.
        idle();
        // Every navigation click in these tests is expected to finish the screen it leaves.
        assertTrue(from.isFinishing());
        return next(from);
    }

    private static Intent next(Activity from) {
        // Returns null when the activity started nothing, which the empty-lock test relies on.
        return shadowOf(from).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        // Builds the activity named by the intent's component with that intent and runs setup(),
        // so getIntent() carries its extras.
        Activity a = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        // Idles so that work posted during startup, such as list loading, is done before the
        // caller asserts.
        idle();
        return a;
    }

    private static View tile(RecyclerView grid, int position) {
        // Only positions that already have a bound holder can be tapped this way.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static boolean marked(RecyclerView grid, int position) {
        // A tile counts as marked when its img_unselected view is visible, which is what the
        // assertions after each tap expect.
        return tile(grid, position).findViewById(R.id.img_unselected).getVisibility() == View.VISIBLE;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<gun_HideModal> records(String prefs) {
        // A missing prefs file or key gives "[]", so the result is an empty list, not null.
        String json = RuntimeEnvironment.getApplication().getSharedPreferences(prefs, 0).getString("myJson", "[]");
        return new Gson().fromJson(json, new TypeToken<List<gun_HideModal>>() {}.getType());
    }

    private static int[] size(File jpeg) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Decodes only the header, which is enough to read the dimensions.
        o.inJustDecodeBounds = true;
        // BitmapFactory ignores the EXIF orientation tag, so these are the stored pixel sizes: a
        // 40x20 JPEG tagged ROTATE_90 still reads {40, 20} unless its pixels were rotated.
        BitmapFactory.decodeFile(jpeg.getAbsolutePath(), o);
        return new int[]{o.outWidth, o.outHeight};
    }

    private static File jpeg(File file, int w, int h, boolean rotated90) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Fills the bitmap with solid red so the JPEG has real content.
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (rotated90) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            // Only the EXIF orientation tag is added; the pixels stay 40x20 as written.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
            exif.saveAttributes();
        }
        return file;
    }

    private static File write(File file, byte[] bytes) throws Exception {
        // Writes the given bytes into an existing folder, replacing any file already there.
        Files.write(file.toPath(), bytes);
        return file;
    }
}
