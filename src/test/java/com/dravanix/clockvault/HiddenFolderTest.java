/*
 * Robolectric tests that drive the hidden-folder screen, gun_vault_Open_FolderActviity, together
 * with its import and text-editor flows. Each test writes real files under
 * ClockVault/.Folders/Trip in the emulated external storage and starts screens from intents. It
 * clicks views and then follows the intent each screen started through next(), which also checks
 * that the previous screen finished. setUp clears cached FileProvider roots and the static picker
 * state shared between tests, and runs AsyncTask work inline so that listings finish before the
 * assertions. The row and holder helpers lay out the list at a fixed size so that row views exist
 * to click.
 */
package com.dravanix.clockvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/** A hidden folder's screen, imports into it, and the text file editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HiddenFolderTest {

    /**
     * ext is the emulated storage root, vault is ClockVault under it, and dir is the hidden folder
     * every test works in; all three are set again before each test.
     */
    File ext, vault, dir;

    @Before
    public void setUp() throws Exception {
        // Clears FileProvider's cached roots so that content URIs for files resolve against this
        // test's storage directory and not an earlier one.
        HideMediaTest.forgetFileProviderRoots();
        // Runs AsyncTask work on the calling thread, so a folder listing completes within the same
        // idle() that starts it; the missing-folder test replaces this with a queue.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable r) {
                r.run();
            }
        });
        // These statics on gun_vault_VideosActivity outlive a single test, so the selections are
        // emptied and parent is reset to null before each one.
        gun_vault_VideosActivity.imagesSelected.clear();
        gun_vault_VideosActivity.selected.clear();
        gun_vault_VideosActivity.parent = null;
        ext = Environment.getExternalStorageDirectory();
        vault = new File(ext, "ClockVault");
        dir = new File(vault, ".Folders/Trip");
        // mkdirs returns false when the folder already exists, so this also checks that no earlier
        // test left the folder behind.
        assertTrue(dir.mkdirs());
    }

    @Test
    public void folderScreenListsOpensRenamesDeletesAndUnhides() throws IOException {
        File inner = new File(dir, "Inner");
        assertTrue(inner.mkdir());
        write(new File(inner, "deep.txt"), "d");
        File one = write(new File(dir, "one.txt"), "1");
        File two = write(new File(dir, "two.txt"), "2");
        File clip = write(new File(dir, "clip.mp4"), "video");
        gun_vault_Open_FolderActviity a = openFolder(dir);
        // Four entries are the subfolder and the three top-level files; deep.txt sits inside Inner
        // and is not listed until Inner is opened.
        assertEquals(4, a.arr_lst1.size());
        assertEquals(4, ((RecyclerView) a.findViewById(R.id.rcv_vault)).getAdapter().getItemCount());
        // tv_no_file stays hidden once the folder has entries.
        assertEquals(View.GONE, a.findViewById(R.id.tv_no_file).getVisibility());
        // The row that showed the video, bound again to the subfolder, drops the video badge.
        gun_Folder_Creation_Adapter.MyViewHolder h = (gun_Folder_Creation_Adapter.MyViewHolder)
                ((RecyclerView) a.findViewById(R.id.rcv_vault)).getChildViewHolder(row(a, clip));
        a.adapter.onBindViewHolder(h, a.arr_lst1.indexOf(inner.getAbsolutePath()));
        assertEquals(View.GONE, h.img_video.getVisibility());
        // Rebinds every row so the holder reused above shows its own item again before the later
        // row() lookups.
        a.adapter.notifyDataSetChanged();

        popup(a, two, R.id.tv_delete);
        // Deleting takes two steps, the popup action and then img_delete in the confirm dialog;
        // the file must be gone from disk and from arr_lst1.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_delete).performClick();
        assertFalse(two.exists());
        assertFalse(a.arr_lst1.contains(two.getAbsolutePath()));

        popup(a, clip, R.id.tv_unhide);
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_vault).performClick();
        assertFalse(clip.exists());
        // Unhiding moves the file out of the vault and keeps its path below ClockVault without the
        // leading dot: .Folders/Trip/clip.mp4 ends up as ClockVaultRestored/Folders/Trip/clip.mp4.
        assertEquals("video", read(new File(ext, "ClockVaultRestored/Folders/Trip/clip.mp4")));

        popup(a, one, R.id.tv_rename);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_name)).setText("note");
        // Renames one.txt to "note" with no extension; the content "1" must carry over to the new
        // name.
        d.findViewById(R.id.btn_save).performClick();
        assertFalse(one.exists());
        File note = new File(dir, "note");
        assertEquals("1", read(note));
        // After a rename the folder screen finishes and restarts itself for the same path, so the
        // test follows the new instance.
        a = (gun_vault_Open_FolderActviity) next(a, gun_vault_Open_FolderActviity.class);
        assertEquals(dir.getAbsolutePath(), a.getIntent().getStringExtra("path"));
        // A name without a dot lists and shares as a plain file.
        assertEquals(View.GONE, row(a, note).findViewById(R.id.img_video).getVisibility());
        popup(a, note, R.id.tv_share);
        // The started activity is a chooser, and the send intent is wrapped in its EXTRA_INTENT;
        // the MIME type checked here comes from that inner intent.
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("video/*", send.getType());

        // Tapping a subfolder row opens a new folder screen on that subfolder and keeps cat as
        // "Folders", and the new screen lists only deep.txt.
        row(a, inner).performClick();
        a = (gun_vault_Open_FolderActviity) next(a, gun_vault_Open_FolderActviity.class);
        assertEquals(inner.getAbsolutePath(), a.getIntent().getStringExtra("path"));
        assertEquals("Folders", a.getIntent().getStringExtra("cat"));
        assertEquals(1, a.arr_lst1.size());
        assertTrue(a.arr_lst1.get(0).endsWith("Inner/deep.txt"));
    }

    @Test
    public void missingFolderShowsNoFilesFromTheBackgroundListing() throws Exception {
        // Queues AsyncTask work instead of running it, so the listing can run on a real background
        // thread below, as it would on a device.
        List<Runnable> later = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(later::add);
        // "Gone" is never created, so the screen lists a folder that does not exist.
        gun_vault_Open_FolderActviity a = openFolder(new File(dir, "Gone"));
        Throwable[] error = new Throwable[1];
        Thread background = new Thread(later.get(0));
        // Captures anything the listing throws on its thread, because an uncaught exception there
        // would not fail the test by itself.
        background.setUncaughtExceptionHandler((t, e) -> error[0] = e);
        background.start();
        background.join();
        // Runs the work the background task posted to the main thread, which updates the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(error[0]);
        // A missing folder must end in the empty-state text, not an error.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_no_file).getVisibility());
    }

    @Test
    public void cameraPhotoLandsInTheFolder() throws IOException {
        Activity a = openFolder(dir);
        a.findViewById(R.id.img_import).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Kept as a controller so the import screen can be recreated while the camera is in front.
        ActivityController<gun_vault_Import_Category2> controller = Robolectric.buildActivity(
                gun_vault_Import_Category2.class, shadowOf(a).getNextStartedActivity()).setup();
        controller.get().findViewById(R.id.img_camera).performClick();
        Intent camera = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // mTemp is chosen inside the folder being viewed before the capture intent goes out.
        assertEquals(dir, controller.get().mTemp.getParentFile());
        // Writes a decodable 40x30 JPEG at mTemp, where the capture result is expected.
        jpeg(controller.get().mTemp);
        // The screen is recreated while the camera is in front.
        gun_vault_Import_Category2 imp = controller.recreate().get();
        // The result reaches the recreated screen, so mTemp has to survive recreation for the
        // photo to be found and listed below.
        shadowOf(imp).receiveResult(camera, Activity.RESULT_OK, null);
        gun_vault_Open_FolderActviity f = (gun_vault_Open_FolderActviity) next(imp, gun_vault_Open_FolderActviity.class);
        assertEquals(1, f.arr_lst1.size());
        // The photo must stay at the mTemp path inside the folder and still decode, so it is
        // stored as it was written.
        assertEquals(imp.mTemp.getAbsolutePath(), f.arr_lst1.get(0));
        assertNotNull(BitmapFactory.decodeFile(imp.mTemp.getAbsolutePath()));
    }

    @Test
    public void picturesAndVideosOfAnAlbumMoveIntoTheFolder() throws IOException {
        // Registers FakeMediaStore for the media authority; its onCreate empties the shared row
        // list.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
        File album = new File(ext, "DCIM/Holiday");
        File[] photos = {jpeg(new File(album, "p1.jpg")), jpeg(new File(album, "p2.jpg"))};
        File[] videos = {write(new File(album, "v1.mp4"), "v1"), write(new File(album, "v2.mp4"), "v2")};
        // The Holiday bucket gets two photos and two videos, and the kind column keeps the photo
        // picker from seeing the videos and the reverse.
        for (int i = 0; i < 2; i++) {
            FakeMediaStore.add("images", "Holiday", photos[i]);
            FakeMediaStore.add("video", "Holiday", videos[i]);
        }
        pick(R.id.img_gallery, gun_Folder_Photo_Selection.class, photos);
        pick(R.id.img_videos, gun_Folder_Video_Selection.class, videos);
        // Moving media into a hidden folder must leave the log read by
        // loadSharedPreferencesLogList empty.
        assertTrue(gun_vault_VideosActivity.loadSharedPreferencesLogList(RuntimeEnvironment.getApplication()).isEmpty());
    }

    @Test
    public void newTextFileInFilesRefusesBlankAndExistingNames() throws IOException {
        // An existing hidden text file sets up the name clash below.
        File old = write(new File(vault, ".Files/old.txt"), "keep");
        Activity imp = start(new Intent(RuntimeEnvironment.getApplication(), gun_vault_Import_Category.class));
        imp.findViewById(R.id.img_file).performClick();
        Activity editor = next(imp, gun_Clockvault_CreateFile.class);
        // Opening the editor from the main import screen passes cat "Files", so new files go to
        // ClockVault/.Files.
        assertEquals("Files", editor.getIntent().getStringExtra("cat"));

        // A name made only of spaces is refused with a toast.
        save(editor, "  ", "lost");
        assertEquals("Enter File Name First", ShadowToast.getTextOfLatestToast());
        // "old" clashes with old.txt, because the editor adds .txt, as "memo" becoming memo.txt
        // shows below.
        save(editor, "old", "lost");
        assertEquals("File name already exist.", ShadowToast.getTextOfLatestToast());
        assertEquals("keep", read(old));
        // The refused saves must create no file and leave old.txt untouched.
        assertEquals(1, old.getParentFile().list().length);
        // While a name is refused no screen is started, so the user stays in the editor.
        assertNull(shadowOf(editor).getNextStartedActivity());

        save(editor, "memo", "hello");
        assertEquals("hello", read(new File(vault, ".Files/memo.txt")));
        assertEquals(gun_vault_Vault_Category.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // A good save writes memo.txt, starts gun_vault_Vault_Category and finishes the editor.
        assertTrue(editor.isFinishing());
    }

    @Test
    public void newTextFileInAFolderThenEditedFromTheFolderScreen() throws IOException {
        Activity a = openFolder(dir);
        a.findViewById(R.id.img_import).performClick();
        Activity imp = next(a, gun_vault_Import_Category2.class);
        imp.findViewById(R.id.img_file).performClick();
        Activity editor = next(imp, gun_Clockvault_CreateFile.class);
        // Started from a folder's import screen, the editor saves plan.txt inside that folder.
        save(editor, "plan", "first");
        File plan = new File(dir, "plan.txt");
        assertEquals("first", read(plan));

        // After saving, the editor returns to the folder screen for the same path.
        gun_vault_Open_FolderActviity f = (gun_vault_Open_FolderActviity) next(editor, gun_vault_Open_FolderActviity.class);
        assertEquals(dir.getAbsolutePath(), f.getIntent().getStringExtra("path"));
        row(f, plan).performClick();
        editor = next(f, gun_Clockvault_CreateFile.class);
        // Tapping a .txt row opens the editor with "back" naming the folder screen class, so a
        // save returns there.
        assertEquals(gun_vault_Open_FolderActviity.class.getName(), editor.getIntent().getStringExtra("back"));
        // The name field is filled with the full name, extension included.
        assertEquals("plan.txt", ((EditText) editor.findViewById(R.id.et_name)).getText().toString());
        // Saving under "plan.txt" overwrites the same file: the folder still holds one entry, so
        // no plan.txt.txt was made and nothing was refused.
        save(editor, "plan.txt", "second");
        assertEquals("second", read(plan));
        assertEquals(1, dir.list().length);
        f = (gun_vault_Open_FolderActviity) next(editor, gun_vault_Open_FolderActviity.class);
        assertEquals(dir.getAbsolutePath(), f.getIntent().getStringExtra("path"));
        // The editor's return intent carries both the folder path and cat "Folders".
        assertEquals("Folders", f.getIntent().getStringExtra("cat"));
    }

    /** Folder screen -> import -> album list -> album tap -> pick both -> lock -> folder screen. */
    private void pick(int button, Class<?> selection, File[] media) {
        Activity a = openFolder(dir);
        a.findViewById(R.id.img_import).performClick();
        Activity imp = next(a, gun_vault_Import_Category2.class);
        imp.findViewById(button).performClick();
        Activity albums = next(imp, selection);
        RecyclerView rv = albums.findViewById(R.id.rcv_folder);
        // FakeMediaStore holds a single bucket, so the album list shows one entry.
        assertEquals(1, rv.getAdapter().getItemCount());
        holder(rv, 0).performClick();
        gun_vault_VideosActivity picker = (gun_vault_VideosActivity) next(albums, gun_vault_VideosActivity.class);
        // The picker queries the tapped bucket for its own kind only, so it finds exactly the two
        // files of that kind.
        assertEquals(2, picker.mediaList.size());
        RecyclerView grid = picker.findViewById(R.id.rcv_images);
        for (int i = 0; i < 2; i++) {
            holder(grid, i).performClick();
            // Idles after each tap so the selection change and tile refresh finish before the next
            // tap.
            shadowOf(Looper.getMainLooper()).idle();
        }
        picker.findViewById(R.id.img_lock).performClick();
        gun_vault_Open_FolderActviity f = (gun_vault_Open_FolderActviity) next(picker, gun_vault_Open_FolderActviity.class);
        assertEquals(dir.getAbsolutePath(), f.getIntent().getStringExtra("path"));
        // Each picked file must be moved, not copied: it leaves the album and appears in dir under
        // the same name.
        for (File m : media) {
            assertFalse(m.exists());
            assertTrue(f.arr_lst1.contains(new File(dir, m.getName()).getAbsolutePath()));
        }
    }

    /**
     * Fills both fields and taps save, then idles so any toast or started activity is in place for
     * the assertions.
     */
    private void save(Activity editor, String name, String text) {
        ((EditText) editor.findViewById(R.id.et_name)).setText(name);
        ((EditText) editor.findViewById(R.id.et_text)).setText(text);
        editor.findViewById(R.id.img_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Launches the folder screen with the same extras the app uses, a path and cat "Folders".
     */
    private gun_vault_Open_FolderActviity openFolder(File folder) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), gun_vault_Open_FolderActviity.class);
        i.putExtra("path", folder.getAbsolutePath());
        i.putExtra("cat", "Folders");
        return (gun_vault_Open_FolderActviity) start(i);
    }

    /**
     * img_more opens a PopupWindow; the action is clicked inside that window's content view, and
     * idling runs any work the action posted.
     */
    private void popup(gun_vault_Open_FolderActviity a, File item, int action) {
        row(a, item).findViewById(R.id.img_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(gun_vault_Open_FolderActviity a, File item) {
        // indexOf returns -1 for a path that is not listed; no holder exists for that position and
        // the test fails at the lookup.
        return holder((RecyclerView) a.findViewById(R.id.rcv_vault), a.arr_lst1.indexOf(item.getAbsolutePath()));
    }

    private static View holder(RecyclerView rv, int position) {
        // Measures and lays out at a fixed 1080x1920 so the RecyclerView creates holders for the
        // positions that fit on screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts the activity that from started, after checking its class. */
    private static Activity next(Activity from, Class<?> expected) {
        // Idles first so that work posted by the last click, such as a startActivity, has run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Every screen change in these tests expects the old screen to have finished itself.
        assertTrue(from.isFinishing());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        try {
            // The activity class comes from the intent's component, so any screen the app starts
            // can be followed without a cast at the call site.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start and resume with the original
            // intent, as a launch would.
            Activity a = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            return a;
        } catch (ClassNotFoundException e) {
            // A component class that cannot be found fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    private static File jpeg(File f) throws IOException {
        // Creates the parent folder first so that album paths such as DCIM/Holiday need no
        // separate mkdirs.
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        // A blank 40x30 ARGB bitmap compressed to JPEG at quality 90 gives a small file that
        // BitmapFactory can decode.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f;
    }

    private static File write(File f, String text) throws IOException {
        f.getParentFile().mkdirs();
        // Writes the text as UTF-8, replacing any earlier content.
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String read(File f) throws IOException {
        // Reads the whole file back as UTF-8, which is how write() stored it.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
