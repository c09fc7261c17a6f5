/*
 * Robolectric tests for the category screen gun_vault_OpenVault, working on files below external
 * storage's ClockVault folder. hide() builds Photos and Videos fixtures: files under ".cat" plus a
 * Gson list of gun_HideModal records stored as "myJson" in HIDE_PHOTO or HIDE_VIDEO preferences.
 * put() builds plain disk files and folders for the other categories. Each test opens the screen
 * with a "cat" extra and acts on a card through its popup menu and the latest dialog. It then
 * checks the disk, the stored records, the adapter contents and any started intent. The helpers
 * idle the main looper after each step so that posted work lands before assertions.
 */
package com.dravanix.clockvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

/** Opening a category: gun_vault_OpenVault with gun_LVI_CreationAdapter / gun_LVI_CreationAdapter1. */
@RunWith(RobolectricTestRunner.class)
public class OpenVaultTest {
    /**
     * Root of external storage, set in setUp; every fixture path and every expected restore path
     * is built from it.
     */
    private File ext;

    @Before
    public void setUp() {
        // loadVault / RestoreDirectory run their background part at once; onPostExecute on idle.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable r) {
                // Runs the task's background part on the calling thread, so file work is finished
                // by the time execute returns.
                r.run();
            }
        });
        ext = Environment.getExternalStorageDirectory();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A file (or, without a dot in its name, a folder) below ClockVault. */
    private File put(String rel, long modified) throws IOException {
        File f = new File(ext, "ClockVault/" + rel);
        f.getParentFile().mkdirs();
        // The dot decides folder versus file. "Trip" becomes a directory and "t.jpg" a file.
        // ".Record" also contains a dot, so put(".Record", 0) makes a file, which the
        // category-count test depends on.
        if (f.getName().contains(".")) {
            FileOutputStream out = new FileOutputStream(f);
            out.write(rel.getBytes());
            out.close();
        } else {
            f.mkdirs();
        }
        // Set after the write, because writing changes the time. The listing test orders Camera
        // cards by these values: 3000000 before 2000000 before 1000000.
        f.setLastModified(modified);
        return f;
    }

    private String pref(String cat) {
        // Any category other than Photos maps to HIDE_VIDEO, so Videos records share that file.
        return cat.equals("Photos") ? "HIDE_PHOTO" : "HIDE_VIDEO";
    }

    /** Hidden Photos / Videos: files in .cat, recorded as the hide screens record them. */
    private List<File> hide(String cat, String... names) throws IOException {
        List<gun_HideModal> list = new ArrayList<>();
        List<File> files = new ArrayList<>();
        for (String n : names) {
            // Timestamp 0 for every hidden file. The Photos listing therefore has to follow record
            // order (p1 then p2), not modification times.
            File f = put("." + cat + "/" + n, 0);
            gun_HideModal m = new gun_HideModal();
            m.setNewPath(f.getAbsolutePath());
            // Every record names Pictures as its original folder; unhide-to-original is expected
            // to land the file there.
            m.setOriginalPath(new File(ext, "Pictures").getAbsolutePath());
            list.add(m);
            files.add(f);
        }
        // commit() finishes the write before returning, so the screen built right afterwards reads
        // the new list.
        app().getSharedPreferences(pref(cat), 0).edit().putString("myJson", new Gson().toJson(list)).commit();
        return files;
    }

    private List<gun_HideModal> stored(String cat) {
        String json = app().getSharedPreferences(pref(cat), 0).getString("myJson", "");
        return new Gson().fromJson(json, new TypeToken<List<gun_HideModal>>() { }.getType());
    }

    private gun_vault_OpenVault open(String cat) {
        // The "cat" extra selects which category the screen loads.
        return (gun_vault_OpenVault) start(new Intent(app(), gun_vault_OpenVault.class).putExtra("cat", cat));
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) {
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // setup() runs create, start and resume; the idle then runs posted work, such as
        // loadVault's onPostExecute, before the list is inspected.
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    private static RecyclerView list(Activity a) {
        return (RecyclerView) a.findViewById(R.id.rcv_vault);
    }

    private static View card(Activity a, int pos) {
        // Idles first so the RecyclerView has bound holders. findViewHolderForAdapterPosition
        // returns null for a position that is not laid out, and .itemView then throws.
        idle();
        return list(a).findViewHolderForAdapterPosition(pos).itemView;
    }

    private static List<String> names(Activity a) {
        List<String> names = new ArrayList<>();
        // The count comes from the adapter while the names come from bound cards, so every item
        // must fit the test screen's laid-out area.
        for (int i = 0; i < list(a).getAdapter().getItemCount(); i++) {
            names.add(((TextView) card(a, i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /** img_more of the card, then one entry of the popup. */
    private static void popup(Activity a, int pos, int entry) {
        // img_more opens a popup window; the entry id (tv_rename, tv_delete, tv_unhide, tv_share)
        // is clicked in the latest popup's content view.
        card(a, pos).findViewById(R.id.img_more).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        idle();
    }

    private static void click(int id) {
        // Acts on whichever dialog opened last: the rename, delete or unhide dialog shown by the
        // popup entry.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    private static void save(String name) {
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name)).setText(name);
        // Repeated save calls retry on the same dialog. The rename tests rely on a refused name
        // leaving that dialog in place.
        click(R.id.btn_save);
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertOpened(Intent i, Class<?> type, String path, String cat) {
        // A null path or cat checks that the extra is absent, since getStringExtra returns null
        // for a missing key.
        assertEquals(type.getName(), i.getComponent().getClassName());
        assertEquals(path, i.getStringExtra("path"));
        assertEquals(cat, i.getStringExtra("cat"));
    }

    @Test
    public void listsRecordsAndDiskFilesNewestFirst() throws IOException {
        hide("Photos", "p1.jpg", "p2.jpg");
        put(".Camera/old.jpg", 1000000L);
        put(".Camera/new.mp4", 3000000L);
        put(".Camera/mid.jpg", 2000000L);

        // Photos follow the stored records. Camera cards come newest first by last-modified time:
        // new.mp4 at 3000000, mid.jpg at 2000000, old.jpg at 1000000.
        assertEquals(Arrays.asList("p1.jpg", "p2.jpg"), names(open("Photos")));
        gun_vault_OpenVault camera = open("Camera");
        assertEquals(Arrays.asList("new.mp4", "mid.jpg", "old.jpg"), names(camera));
        assertEquals(View.GONE, camera.findViewById(R.id.tv_no_file).getVisibility());
        // Only the .mp4 card shows the video badge.
        assertEquals(View.VISIBLE, card(camera, 0).findViewById(R.id.img_video).getVisibility());
        assertEquals(View.GONE, card(camera, 1).findViewById(R.id.img_video).getVisibility());
        // No .Files folder exists, so Files shows the empty message.
        assertEquals(View.VISIBLE, open("Files").findViewById(R.id.tv_no_file).getVisibility());
    }

    @Test
    public void renameRecordRefusesBlankAndExistingNames() throws IOException {
        File a = hide("Photos", "a.jpg", "b.jpg").get(0);
        gun_vault_OpenVault vault = open("Photos");
        popup(vault, 0, R.id.tv_rename);
        // Two spaces count as blank, so the name is checked after trimming.
        save("  ");
        assertEquals("Enter File Name First", ShadowToast.getTextOfLatestToast());
        save("b.jpg");
        assertEquals("File name already exist.", ShadowToast.getTextOfLatestToast());
        // A refused name leaves the file unmoved.
        assertTrue(a.exists());

        save("c.jpg");
        File c = new File(a.getParent(), "c.jpg");
        assertFalse(a.exists());
        assertTrue(c.exists());
        // Renaming rewrites only the record's new path; the original path stays Pictures for a
        // later unhide.
        assertEquals(c.getAbsolutePath(), stored("Photos").get(0).getNewPath());
        assertEquals(new File(ext, "Pictures").getAbsolutePath(), stored("Photos").get(0).getOriginalPath());
        // The screen restarts itself. The relaunched list shows c.jpg at a.jpg's position, because
        // record order is kept.
        assertEquals(Arrays.asList("c.jpg", "b.jpg"), names(start(next(vault))));
        assertTrue(vault.isFinishing());
    }

    @Test
    public void renameDiskFileRefusesExistingName() throws IOException {
        // note.txt is newer (2000000 versus 1000000), so it is the card at position 0.
        File note = put(".Files/note.txt", 2000000L);
        put(".Files/other.txt", 1000000L);
        gun_vault_OpenVault vault = open("Files");
        popup(vault, 0, R.id.tv_rename);
        save("other.txt");
        assertEquals("File name already exist.", ShadowToast.getTextOfLatestToast());
        assertTrue(note.exists());

        save("memo.txt");
        assertFalse(note.exists());
        assertTrue(new File(note.getParent(), "memo.txt").exists());
        Intent again = next(vault);
        // The restart intent carries the same category.
        assertEquals("Files", again.getStringExtra("cat"));
        assertTrue(names(start(again)).contains("memo.txt"));
    }

    @Test
    public void deleteDropsRecordAndDiskFile() throws IOException {
        File a = hide("Photos", "a.jpg", "b.jpg").get(0);
        gun_vault_OpenVault photos = open("Photos");
        popup(photos, 0, R.id.tv_delete);
        // img_delete confirms the delete dialog.
        click(R.id.img_delete);
        assertFalse(a.exists());
        // The same screen instance drops the card without a restart, and the stored list shrinks
        // to the one remaining record.
        assertEquals(Arrays.asList("b.jpg"), names(photos));
        assertEquals(1, stored("Photos").size());
        assertTrue(stored("Photos").get(0).getNewPath().endsWith("b.jpg"));

        File shot = put(".Camera/x.jpg", 0);
        gun_vault_OpenVault camera = open("Camera");
        popup(camera, 0, R.id.tv_delete);
        click(R.id.img_delete);
        assertFalse(shot.exists());
        assertEquals(0, list(camera).getAdapter().getItemCount());
    }

    @Test
    public void unhideRecordToOriginalOrRestoreFolder() throws IOException {
        File photo = hide("Photos", "a.jpg").get(0);
        popup(open("Photos"), 0, R.id.tv_unhide);
        click(R.id.layout_original);
        assertTrue(new File(ext, "Pictures/a.jpg").exists());
        assertFalse(photo.exists());
        // A successful unhide removes the record.
        assertTrue(stored("Photos").isEmpty());

        File video = hide("Videos", "v.mp4").get(0);
        popup(open("Videos"), 0, R.id.tv_unhide);
        click(R.id.layout_vault);
        assertTrue(new File(ext, "ClockVaultRestored/Videos/v.mp4").exists());
        assertFalse(video.exists());
        assertTrue(stored("Videos").isEmpty());
    }

    @Test
    public void unhideThatCannotWriteKeepsFileAndEntry() throws IOException {
        // A file where the target folder must be, so the copy cannot open its destination.
        File photo = hide("Photos", "a.jpg").get(0);
        // A plain file named Pictures occupies the target folder's place, so Pictures/a.jpg cannot
        // be created.
        assertTrue(new File(ext, "Pictures").createNewFile());
        popup(open("Photos"), 0, R.id.tv_unhide);
        click(R.id.layout_original);
        assertTrue(photo.exists());
        // Both the hidden file and its record remain.
        assertEquals(1, stored("Photos").size());

        File shot = put(".Camera/c.jpg", 0);
        File trip = put(".Folders/Trip/t.jpg", 0);
        assertTrue(new File(ext, "ClockVaultRestored/Folders").mkdirs());
        // Plain files stand where ClockVaultRestored/Folders/Trip and ClockVaultRestored/Camera
        // would be created, blocking both restore targets.
        assertTrue(new File(ext, "ClockVaultRestored/Folders/Trip").createNewFile());
        assertTrue(new File(ext, "ClockVaultRestored/Camera").createNewFile());
        gun_vault_OpenVault camera = open("Camera");
        popup(camera, 0, R.id.tv_unhide);
        click(R.id.layout_vault);
        assertTrue(shot.exists());
        assertEquals(1, list(camera).getAdapter().getItemCount());

        gun_vault_OpenVault folders = open("Folders");
        // For folders the popup entry unhides at once with no dialog, so no click follows.
        popup(folders, 0, R.id.tv_unhide);
        assertTrue(trip.exists());
        assertEquals(1, list(folders).getAdapter().getItemCount());
    }

    @Test
    public void categoryCountOfAFileWhereItsFolderMustBeIsZero() throws IOException {
        // Contains a dot, so this is a file named .Record rather than a folder.
        put(".Record", 0);
        gun_vault_Vault_Category cats = (gun_vault_Vault_Category) start(new Intent(app(), gun_vault_Vault_Category.class));
        // The test expects the Record category's card at adapter position 1, with a count of zero
        // because no folder exists.
        View record = cats.rcv_cat.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("(0)", ((TextView) record.findViewById(R.id.tv_count)).getText().toString());
    }

    @Test
    public void unhideDiskFileToOriginalOrRestoreFolder() throws IOException {
        File shot = put(".Camera/c.jpg", 0);
        gun_vault_OpenVault camera = open("Camera");
        popup(camera, 0, R.id.tv_unhide);
        click(R.id.layout_original);
        // A Camera disk file's original location is the public DCIM folder, not the Pictures
        // folder used by the records.
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "c.jpg").exists());
        assertFalse(shot.exists());
        assertEquals(0, list(camera).getAdapter().getItemCount());

        File note = put(".Files/n.txt", 0);
        popup(open("Files"), 0, R.id.tv_unhide);
        click(R.id.layout_vault);
        assertTrue(new File(ext, "ClockVaultRestored/Files/n.txt").exists());
        assertFalse(note.exists());
    }

    @Test
    public void unhideFolderMovesItsFilesToRestoredFolders() throws IOException {
        File trip = put(".Folders/Trip", 0);
        put(".Folders/Trip/t1.jpg", 0);
        put(".Folders/Trip/t2.txt", 0);
        gun_vault_OpenVault vault = open("Folders");
        popup(vault, 0, R.id.tv_unhide);
        File restored = new File(ext, "ClockVaultRestored/Folders/Trip");
        assertTrue(new File(restored, "t1.jpg").exists());
        assertTrue(new File(restored, "t2.txt").exists());
        assertFalse(trip.exists());
        // A progress dialog, if one was shown, must be closed once the move is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, list(vault).getAdapter().getItemCount());
    }

    @Test
    public void shareSendsProviderUriWithTypeByExtension() throws IOException {
        hide("Photos", "a.jpg");
        gun_vault_OpenVault photos = open("Photos");
        popup(photos, 0, R.id.tv_share);
        assertShared(next(photos), "ClockVault/.Photos/a.jpg", "image/*");

        put(".Files/n.txt", 0);
        gun_vault_OpenVault files = open("Files");
        popup(files, 0, R.id.tv_share);
        assertShared(next(files), "ClockVault/.Files/n.txt", "text/*");
        assertTrue(new File(ext, "ClockVault/.Files/n.txt").renameTo(new File(ext, "ClockVault/.Files/note")));
        files = open("Files");
        popup(files, 0, R.id.tv_share);
        assertShared(next(files), "ClockVault/.Files/note", "video/*");

        put(".Folders/Trip", 0);
        gun_vault_OpenVault folders = open("Folders");
        card(folders, 0).findViewById(R.id.img_more).performClick();
        // Folders cannot be shared; the share entry is hidden rather than removed.
        assertEquals(View.GONE, shadowOf(app()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_share).getVisibility());
    }

    private static void assertShared(Intent chooser, String rel, String type) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // getParcelableExtra with a class argument is the typed form added in API 33.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertEquals(Uri.parse("content://com.dravanix.clockvault.provider/external_files/" + rel),
                send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }

    @Test
    public void viewToggleSwitchesCardLayout() throws IOException {
        put(".Camera/c.jpg", 0);
        gun_vault_OpenVault camera = open("Camera");
        assertListCards(camera, false);
        // Each click on img_view flips between grid and list, starting from grid.
        camera.findViewById(R.id.img_view).performClick();
        assertListCards(camera, true);
        camera.findViewById(R.id.img_view).performClick();
        assertListCards(camera, false);

        hide("Photos", "a.jpg");
        gun_vault_OpenVault photos = open("Photos");
        photos.findViewById(R.id.img_view).performClick();
        assertListCards(photos, true);
        // Switching layout in Photos keeps the same records listed.
        assertEquals(Arrays.asList("a.jpg"), names(photos));
    }

    /** The list card puts the name right of the thumbnail; the grid card below it. */
    private static void assertListCards(Activity a, boolean asList) {
        View layout = card(a, 0).findViewById(R.id.layout);
        // getRule returns 0 when RIGHT_OF is unset, which is the grid case.
        int rule = ((RelativeLayout.LayoutParams) layout.getLayoutParams()).getRule(RelativeLayout.RIGHT_OF);
        assertEquals(asList, rule == R.id.img_main);
        assertEquals(asList, !(list(a).getLayoutManager() instanceof GridLayoutManager));
    }

    @Test
    public void tapOpensFolderScreenEditorOrViewer() throws IOException {
        File trip = put(".Folders/Trip", 0);
        gun_vault_OpenVault folders = open("Folders");
        card(folders, 0).performClick();
        // A folder opens the folder screen with its path and category, and the category screen
        // finishes.
        assertOpened(next(folders), gun_vault_Open_FolderActviity.class, trip.getAbsolutePath(), "Folders");
        assertTrue(folders.isFinishing());

        File note = put(".Files/n.txt", 0);
        gun_vault_OpenVault files = open("Files");
        card(files, 0).performClick();
        // A file in Files opens the editor.
        assertOpened(next(files), gun_Clockvault_CreateFile.class, note.getAbsolutePath(), "Files");

        File shot = put(".Camera/c.jpg", 0);
        gun_vault_OpenVault camera = open("Camera");
        card(camera, 0).performClick();
        // Camera and Photos items open the viewer without a cat extra.
        assertOpened(next(camera), gun_vault_View_Image_Video.class, shot.getAbsolutePath(), null);

        File photo = hide("Photos", "a.jpg").get(0);
        gun_vault_OpenVault photos = open("Photos");
        card(photos, 0).performClick();
        assertOpened(next(photos), gun_vault_View_Image_Video.class, photo.getAbsolutePath(), null);
        assertTrue(photos.isFinishing());
    }

    @Test
    public void viewerBackReopensCategoryOrFolder() throws IOException {
        hide("Photos", "a.jpg");
        gun_vault_OpenVault photos = open("Photos");
        card(photos, 0).performClick();
        Activity viewer = start(next(photos));
        viewer.findViewById(R.id.img_back).performClick();
        // Back from the viewer reopens the category screen with "cat" set, which then lists the
        // same records.
        Intent back = next(viewer);
        assertEquals(gun_vault_OpenVault.class.getName(), back.getComponent().getClassName());
        assertEquals("Photos", back.getStringExtra("cat"));
        assertTrue(viewer.isFinishing());
        assertEquals(Arrays.asList("a.jpg"), names(start(back)));

        // From a hidden folder: Folders -> Trip -> t.jpg -> back to Trip.
        File trip = put(".Folders/Trip", 0);
        put(".Folders/Trip/t.jpg", 0);
        gun_vault_OpenVault folders = open("Folders");
        card(folders, 0).performClick();
        Activity folder = start(next(folders));
        card(folder, 0).performClick();
        Intent view = next(folder);
        assertTrue(view.hasExtra("original_path"));
        viewer = start(view);
        viewer.findViewById(R.id.img_back).performClick();
        assertOpened(next(viewer), gun_vault_Open_FolderActviity.class, trip.getAbsolutePath(), "Folders");
    }
}
