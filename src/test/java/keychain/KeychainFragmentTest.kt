/*
 * Drives the keychain screen inside the main activity over identities, SSH keys and multi-keys.
 * Data is seeded through the database adapters or encrypted key-value storage before MainScreenKit
 * opens the keychain drawer item. titles() reads the fragment's items so headers and entries can
 * be compared as one list. Other tests cover search, sorting, selection actions, the new-item
 * hotkey, the FAB sheet and recreation via turn. Each step is followed by idle() before its
 * results are checked.
 */
package keychain

import androidx.fragment.app.DialogFragment
import android.widget.EditText
import android.view.View
import android.view.KeyEvent
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.google.android.material.bottomappbar.BottomAppBar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.AppComponents
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.IdentityDBModel
import com.server.auditor.ssh.client.database.models.SshKeyDBModel
import com.server.auditor.ssh.client.navigation.MainScreenKit
import com.server.auditor.ssh.client.navigation.MainScreenKit.idle
import com.server.auditor.ssh.client.navigation.MainScreenKit.list
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class KeychainFragmentTest {

    private val components get() = AppComponents.getInstance()

    private fun identity(title: String?, username: String) =
        components.identityDBAdapter.putItem(IdentityDBModel().apply { setTitle(title); setUsername(username) })

    private fun key(label: String, shared: Boolean = false) =
        components.sshKeyDBAdapter.putItem(SshKeyDBModel().apply { setLabel(label); setShared(shared) })

    private fun open() = MainScreenKit.open(R.id.drawer_keychain)

    private fun SshNavigationDrawerActivity.bar() = findViewById<BottomAppBar>(R.id.bottom_app_bar)

    /**
     * Headers have no identity or key, so their own title is used. An identity saved without a
     * title shows up as its username, as the first test's expected list shows.
     */
    private fun SshNavigationDrawerActivity.titles() = (0 until list(this).adapter!!.itemCount).map {
        (supportFragmentManager.findFragmentById(R.id.content_frame) as KeychainFragment).items[it].let { item ->
            item.identity?.title ?: item.sshKey?.title ?: item.title
        }
    }

    private fun SshNavigationDrawerActivity.search(query: String) {
        val item = bar().menu.findItem(R.id.search)
        // The query is set without submitting, so the list filters as it would while typing.
        item.expandActionView()
        (item.actionView as SearchView).setQuery(query, false)
        idle()
    }

    @Test
    fun listsIdentitiesAndKeysUnderHeaders() {
        identity("web-1", "root")
        identity(null, "prod")
        key("alpha")

        val main = open()

        // Within each header, rows are in name order, so prod comes before web-1.
        assertEquals(listOf("Identities", "prod", "web-1", "Keys", "alpha"), main.titles())
    }

    @Test
    fun searchKeepsRowsMatchingAnyWordAndNamesAMissedQuery() {
        identity("web-1", "root")
        identity(null, "prod")
        key("alpha")
        val main = open()

        main.search("web prod")
        // Three rows are the Identities header plus web-1 and prod; each matched one of the two
        // words.
        assertEquals(3, list(main).adapter!!.itemCount)
        // The search field stays in the bar on screen; the FAB hides.
        assertEquals(0f, main.bar().translationY)
        assertFalse(main.findViewById<View>(R.id.material_fab).isShown)

        main.search("zzz")
        // With no match, even the headers go away, and the hint quotes the query.
        assertEquals(0, list(main).adapter!!.itemCount)
        val hint = main.findViewById<TextView>(R.id.search_hint)
        assertTrue(hint.isShown)
        assertEquals("No results for 'zzz'", hint.text.toString())
    }

    @Test
    fun sortByDateShowsNewestFirstAndByNameAlphabetically() {
        key("alpha")
        key("Beta")
        val main = open()

        main.bar().menu.performIdentifierAction(R.id.sort_type_by_date, 0)
        idle()
        // The chosen order is saved in preferences under identity_sort_type.
        assertEquals("ByDate", TermiusStorage.getInstance().preferences.getString("identity_sort_type", null))
        // Beta was added after alpha, so it comes first by date.
        assertEquals(listOf("Keys", "Beta", "alpha"), main.titles())

        main.bar().menu.performIdentifierAction(R.id.sort_type_by_name, 0)
        idle()
        assertEquals("ByName", TermiusStorage.getInstance().preferences.getString("identity_sort_type", null))
        // Alphabetical order here ignores case: alpha comes before Beta, though a plain code-point
        // sort would put B first.
        assertEquals(listOf("Keys", "alpha", "Beta"), main.titles())
    }

    @Test
    fun storedMultiKeysGetTheirSection() {
        // One stored multi-key with three keys yields a section header and one row.
        TermiusStorage.getInstance().keyValueStorage.putEncrypted("multi_key_data", """[{"keys":[1,2,3]}]""".toByteArray())

        val main = open()

        // The multi-key row has no title of its own; its row text shows the key count instead.
        assertEquals(listOf("Multi-keys", null), main.titles())
        val row = MainScreenKit.views(list(main)).filterIsInstance<TextView>().map { it.text.toString() }
        assertTrue(row.contains("3 keys"))
    }

    @Test
    fun searchWithTwoWordsMatchingOneMultiKeyListsItOnce() {
        TermiusStorage.getInstance().keyValueStorage.putEncrypted("multi_key_data", """[{"keys":[1,2,3]}]""".toByteArray())
        val main = open()

        // Both words of the query match the same multi-key, and it must still appear only once.
        main.search("3 keys")

        assertEquals(listOf("Multi-keys", null), main.titles())
    }

    @Test
    fun newItemHotkeyOpensNewIdentityWithAToast() {
        val main = open()

        // Ctrl+N is the new-item hotkey on this screen.
        main.onKeyDown(KeyEvent.KEYCODE_N, KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_N, 0, KeyEvent.META_CTRL_ON))
        idle()

        assertTrue(main.supportFragmentManager.findFragmentById(R.id.content_frame) is NewIdentityFragment)
        assertEquals("New identity", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun sharedKeyCannotBeDeletedWithoutSharedEditing() {
        key("team key", shared = true)
        val main = open()

        // Row 1 is the shared key under the Keys header.
        list(main).findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        idle()

        // Edit stays available but delete is hidden, and the key is still stored.
        assertEquals(false, main.bar().menu.findItem(R.id.delete).isVisible)
        assertTrue(main.bar().menu.findItem(R.id.edit).isVisible)
        assertFalse(components.sshKeyDBAdapter.getItemListWhichNotDeleted().isEmpty())
    }

    @Test
    fun selectionMenuStaysInTheBarWhereDeleteRemovesTheRowsAndEditOpensOne() {
        identity("db", "admin")
        identity("web-1", "root")
        identity("web-2", "deploy")
        val main = open()

        // The long click starts selection and the plain click adds row 2, so db and web-1 are
        // selected in name order.
        list(main).findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        list(main).findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle()
        assertEquals(0f, main.bar().translationY)
        assertFalse(main.findViewById<View>(R.id.material_fab).isShown)
        main.bar().menu.performIdentifierAction(R.id.delete, 0)
        idle()
        // Only web-2 is left after the delete.
        assertEquals(listOf("Identities", "web-2"), main.titles())

        list(main).findViewHolderForAdapterPosition(1)!!.itemView.performLongClick()
        idle()
        main.bar().menu.performIdentifierAction(R.id.edit, 0)
        idle()
        // Editing the one selected row opens its editor filled with its title.
        assertEquals("web-2", main.findViewById<EditText>(R.id.identity_title).text.toString())
    }

    @Test
    fun newIdentityEditorHasNoListFabAndTheListGetsItBack() {
        val main = open()
        val fab = main.findViewById<View>(R.id.material_fab)
        fab.performClick()
        idle()
        // The FAB opens a bottom sheet found by this tag.
        val sheet = main.supportFragmentManager.findFragmentByTag("KeychainModalActionBottomSheet") as DialogFragment
        sheet.requireDialog().findViewById<View>(R.id.action_new_identity).performClick()
        idle()

        assertTrue(main.supportFragmentManager.findFragmentById(R.id.content_frame) is NewIdentityFragment)
        assertFalse(fab.isShown)
        main.findViewById<EditText>(R.id.identity_username).setText("root")
        main.findViewById<View>(R.id.save_identity).performClick()
        idle()

        // The new identity has only a username, so it is listed as root, and the FAB comes back
        // with the list.
        assertEquals(listOf("Identities", "root"), main.titles())
        assertTrue(fab.isShown)
    }

    @Test
    fun aTurnedKeychainKeepsItsSheetItsRowsActionsAndItsEditorWithoutTheBar() {
        identity("web-1", "root")
        open().findViewById<View>(R.id.material_fab).performClick()
        idle()
        // The open sheet survives recreation and its action still works on the new activity.
        var main = MainScreenKit.turn()
        (main.supportFragmentManager.findFragmentByTag("KeychainModalActionBottomSheet") as DialogFragment)
            .requireDialog().findViewById<View>(R.id.action_new_identity).performClick()
        idle()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.content_frame) is NewIdentityFragment)

        main = MainScreenKit.turn()
        // A translationY above 0 means the bar is moved off screen while the editor is open.
        assertTrue(main.bar().translationY > 0f)
        assertFalse(main.findViewById<View>(R.id.material_fab).isShown)

        // Back returns to the list; after another turn, a tap on a row opens that identity's
        // editor.
        main.onBackPressed()
        idle()
        main = MainScreenKit.turn()
        list(main).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertEquals("web-1", main.findViewById<EditText>(R.id.identity_title).text.toString())
    }
}
