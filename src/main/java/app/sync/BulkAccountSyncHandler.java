/*
 * Reacts to a bulk account response by comparing the team it carries with the team id held in
 * storage, and wipes local team state when they differ. The public entry point
 * handleBulkAccountResponse either returns at once or runs three private steps in a fixed order:
 * clearCaches, then removeSharedEntities, then clearTeamPreferences. removeSharedEntities works in
 * two phases: it reads all sixteen tables first, then deletes by local id. Dependencies are
 * injected through the main constructor. The storage-only constructor fills every other dependency
 * from the AppComponents and AppComponents2 singletons through a Kotlin-style default mask. The
 * only state is the set of injected objects, so repeated calls share nothing beyond what the
 * adapters and storage hold.
 */
package app.sync;

import data.AvatarsCacheRepository;

import interactors.CentrifugeClientInteractor;

import com.server.auditor.ssh.client.app.AppComponents;
import com.server.auditor.ssh.client.app.AppComponents2;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.adapters.ChainHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.IdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.adapters.PFRulesDBAdapter;
import com.server.auditor.ssh.client.database.adapters.ProxyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SnippetPackageDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.SshKeyDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TagHostDBAdapter;
import com.server.auditor.ssh.client.database.adapters.TelnetConfigDBAdapter;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedSshConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.adapters.credentialssharing.SharedTelnetConfigIdentityDBAdapter;
import com.server.auditor.ssh.client.database.models.ChainHostsDBModel;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;
import com.server.auditor.ssh.client.database.models.ProxyDBModel;
import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.database.models.SharedTelnetConfigIdentityDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SnippetPackageDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.database.models.TagDBModel;
import com.server.auditor.ssh.client.database.models.TagHostDBModel;
import com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel;
import com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel;
import com.server.auditor.ssh.client.database.models.credentialssharing.SharedSshConfigIdentityDBModel;
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import api.SyncStore;

/**
 * Drops the local team state when the bulk account response no longer contains
 * the team stored on the device: clears team caches, removes all shared entities
 * and clears the team preferences.
 */
public final class BulkAccountSyncHandler {
    /**
     * Supplies the stored team id that handleBulkAccountResponse compares against, and is the
     * object that clearTeamPreferences empties; it is the only dependency the short constructor
     * needs from the caller.
     */
    private final TermiusStorage storage;
    /**
     * Each of the fourteen adapters from here through chainHostsAdapter is read once in
     * removeSharedEntities, and only its rows whose isShared() is true are deleted.
     */
    private final SshConfigDBAdapter sshConfigAdapter;
    private final TelnetConfigDBAdapter telnetConfigAdapter;
    private final GroupDBAdapter groupAdapter;
    private final HostsDBAdapter hostsAdapter;
    private final TagDBAdapter tagAdapter;
    private final TagHostDBAdapter tagHostAdapter;
    private final ProxyDBAdapter proxyAdapter;
    private final SnippetPackageDBAdapter snippetPackageAdapter;
    private final SnippetDBAdapter snippetAdapter;
    private final IdentityDBAdapter identityAdapter;
    private final SshKeyDBAdapter sshKeyAdapter;
    private final PFRulesDBAdapter pfRulesAdapter;
    private final KnownHostsDBAdapter knownHostsAdapter;
    private final ChainHostsDBAdapter chainHostsAdapter;
    /**
     * Unlike the fourteen adapters above, these two link adapters are emptied completely:
     * removeSharedEntities deletes every row they return, with no isShared filter.
     */
    private final SharedSshConfigIdentityDBAdapter sharedSshConfigIdentityAdapter;
    private final SharedTelnetConfigIdentityDBAdapter sharedTelnetConfigIdentityAdapter;
    /**
     * These three are touched only by clearCaches, which is the first cleanup step.
     */
    private final CentrifugeClientInteractor centrifugeClientInteractor;
    private final AvatarsCacheRepository avatarsCacheRepository;
    /**
     * Typed as SyncStore; the only call this class makes on it is clear().
     */
    private final SyncStore teamMembersOnlineCacheRepository;

    /**
     * Every dependency must be non-null; the checks below run before any field is assigned, so a
     * null argument stops construction before a partly filled handler exists.
     */
    public BulkAccountSyncHandler(TermiusStorage termiusStorage, SshConfigDBAdapter sshConfigDBAdapter, TelnetConfigDBAdapter telnetConfigDBAdapter, GroupDBAdapter groupDBAdapter, HostsDBAdapter hostDBAdapter, TagDBAdapter tagDBAdapter, TagHostDBAdapter tagHostDBAdapter, ProxyDBAdapter proxyDBAdapter, SnippetPackageDBAdapter packageDBAdapter, SnippetDBAdapter snippetDBAdapter, IdentityDBAdapter identityDBAdapter, SshKeyDBAdapter keyDBAdapter, PFRulesDBAdapter pfRuleDBAdapter, KnownHostsDBAdapter knownHostsDBAdapter, ChainHostsDBAdapter chainHostsDBAdapter, SharedSshConfigIdentityDBAdapter sharedSshConfigIdentityDBAdapter, SharedTelnetConfigIdentityDBAdapter sharedTelnetConfigIdentityDBAdapter, CentrifugeClientInteractor centrifugeClientInteractor, AvatarsCacheRepository avatarsCacheRepository, SyncStore teamMembersOnlineCacheRepository) {
        // Each check throws with the quoted name when its argument is null; it also catches a
        // default getter in the synthetic constructor below that returned null, because that value
        // is routed through here.
        Intrinsics.checkNotNullParameter(termiusStorage, "appStorage");
        Intrinsics.checkNotNullParameter(sshConfigDBAdapter, "sshConfigDBAdapter");
        Intrinsics.checkNotNullParameter(telnetConfigDBAdapter, "telnetConfigDBAdapter");
        Intrinsics.checkNotNullParameter(groupDBAdapter, "groupDBAdapter");
        Intrinsics.checkNotNullParameter(hostDBAdapter, "hostDBAdapter");
        Intrinsics.checkNotNullParameter(tagDBAdapter, "tagDBAdapter");
        Intrinsics.checkNotNullParameter(tagHostDBAdapter, "tagHostDBAdapter");
        Intrinsics.checkNotNullParameter(proxyDBAdapter, "proxyDBAdapter");
        Intrinsics.checkNotNullParameter(packageDBAdapter, "packageDBAdapter");
        Intrinsics.checkNotNullParameter(snippetDBAdapter, "snippetDBAdapter");
        Intrinsics.checkNotNullParameter(identityDBAdapter, "identityDBAdapter");
        Intrinsics.checkNotNullParameter(keyDBAdapter, "keyDBAdapter");
        Intrinsics.checkNotNullParameter(pfRuleDBAdapter, "pfRuleDBAdapter");
        Intrinsics.checkNotNullParameter(knownHostsDBAdapter, "knownHostsDBAdapter");
        Intrinsics.checkNotNullParameter(chainHostsDBAdapter, "chainHostsDBAdapter");
        Intrinsics.checkNotNullParameter(sharedSshConfigIdentityDBAdapter, "sharedSshConfigIdentityDBAdapter");
        Intrinsics.checkNotNullParameter(sharedTelnetConfigIdentityDBAdapter, "sharedTelnetConfigIdentityDBAdapter");
        Intrinsics.checkNotNullParameter(centrifugeClientInteractor, "centrifugeClientInteractor");
        Intrinsics.checkNotNullParameter(avatarsCacheRepository, "avatarsCacheRepository");
        Intrinsics.checkNotNullParameter(teamMembersOnlineCacheRepository, "teamMembersOnlineCacheRepository");
        this.storage = termiusStorage;
        this.sshConfigAdapter = sshConfigDBAdapter;
        this.telnetConfigAdapter = telnetConfigDBAdapter;
        this.groupAdapter = groupDBAdapter;
        this.hostsAdapter = hostDBAdapter;
        this.tagAdapter = tagDBAdapter;
        this.tagHostAdapter = tagHostDBAdapter;
        this.proxyAdapter = proxyDBAdapter;
        this.snippetPackageAdapter = packageDBAdapter;
        this.snippetAdapter = snippetDBAdapter;
        this.identityAdapter = identityDBAdapter;
        this.sshKeyAdapter = keyDBAdapter;
        this.pfRulesAdapter = pfRuleDBAdapter;
        this.knownHostsAdapter = knownHostsDBAdapter;
        this.chainHostsAdapter = chainHostsDBAdapter;
        this.sharedSshConfigIdentityAdapter = sharedSshConfigIdentityDBAdapter;
        this.sharedTelnetConfigIdentityAdapter = sharedTelnetConfigIdentityDBAdapter;
        this.centrifugeClientInteractor = centrifugeClientInteractor;
        this.avatarsCacheRepository = avatarsCacheRepository;
        this.teamMembersOnlineCacheRepository = teamMembersOnlineCacheRepository;
    }

    /**
     * Takes every adapter and cache from AppComponents and AppComponents2.
     */
    public BulkAccountSyncHandler(TermiusStorage termiusStorage) {
        // The mask 1048574 has bits 2 through 524288 set and bit 1 clear, so every one of the
        // nineteen bit tests in the synthetic constructor is true and all nineteen non-storage
        // dependencies are fetched from the component singletons; the nulls passed here are never
        // used.
        this(termiusStorage, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, 1048574, null);
    }

    /**
     * Default-argument bridge: for each of the nineteen dependencies after storage, a set mask bit
     * selects the singleton getter, and a clear bit keeps the passed value even if it is null. For
     * example, a mask of 6 (2 | 4) defaults only the ssh and telnet config adapters, and every
     * other argument is taken as given.
     */
    public /* synthetic */ BulkAccountSyncHandler(TermiusStorage termiusStorage, SshConfigDBAdapter sshConfigDBAdapter, TelnetConfigDBAdapter telnetConfigDBAdapter, GroupDBAdapter groupDBAdapter, HostsDBAdapter hostDBAdapter, TagDBAdapter tagDBAdapter, TagHostDBAdapter tagHostDBAdapter, ProxyDBAdapter proxyDBAdapter, SnippetPackageDBAdapter packageDBAdapter, SnippetDBAdapter snippetDBAdapter, IdentityDBAdapter identityDBAdapter, SshKeyDBAdapter keyDBAdapter, PFRulesDBAdapter pfRuleDBAdapter, KnownHostsDBAdapter knownHostsDBAdapter, ChainHostsDBAdapter chainHostsDBAdapter, SharedSshConfigIdentityDBAdapter sharedSshConfigIdentityDBAdapter, SharedTelnetConfigIdentityDBAdapter sharedTelnetConfigIdentityDBAdapter, CentrifugeClientInteractor centrifugeClientInteractor, AvatarsCacheRepository avatarsCacheRepository, SyncStore syncStore, int defaultsMask, DefaultConstructorMarker defaultConstructorMarker) {
        // AppComponents.getInstance() is called again for every set bit rather than once;
        // termiusStorage has no bit test and always passes straight through.
        this(termiusStorage, (defaultsMask & 2) != 0 ? AppComponents.getInstance().getSshConfigDBAdapter() : sshConfigDBAdapter, (defaultsMask & 4) != 0 ? AppComponents.getInstance().getTelnetConfigDBAdapter() : telnetConfigDBAdapter, (defaultsMask & 8) != 0 ? AppComponents.getInstance().getGroupDBAdapter() : groupDBAdapter, (defaultsMask & 16) != 0 ? AppComponents.getInstance().getHostDBAdapter() : hostDBAdapter, (defaultsMask & 32) != 0 ? AppComponents.getInstance().getTagDBAdapter() : tagDBAdapter, (defaultsMask & 64) != 0 ? AppComponents.getInstance().getTagHostDBAdapter() : tagHostDBAdapter, (defaultsMask & 128) != 0 ? AppComponents.getInstance().getProxyDBAdapter() : proxyDBAdapter, (defaultsMask & 256) != 0 ? AppComponents.getInstance().getSnippetPackageDBAdapter() : packageDBAdapter, (defaultsMask & 512) != 0 ? AppComponents.getInstance().getSnippetDBAdapter() : snippetDBAdapter, (defaultsMask & 1024) != 0 ? AppComponents.getInstance().getIdentityDBAdapter() : identityDBAdapter, (defaultsMask & 2048) != 0 ? AppComponents.getInstance().getSshKeyDBAdapter() : keyDBAdapter, (defaultsMask & 4096) != 0 ? AppComponents.getInstance().getPfRulesDBAdapter() : pfRuleDBAdapter, (defaultsMask & 8192) != 0 ? AppComponents.getInstance().getKnownHostsDBAdapter() : knownHostsDBAdapter, (defaultsMask & 16384) != 0 ? AppComponents.getInstance().getChainHostsDBAdapter() : chainHostsDBAdapter, (defaultsMask & 32768) != 0 ? AppComponents.getInstance().getSharedSshConfigIdentityDBAdapter() : sharedSshConfigIdentityDBAdapter, (defaultsMask & 65536) != 0 ? AppComponents.getInstance().getSharedTelnetConfigIdentityDBAdapter() : sharedTelnetConfigIdentityDBAdapter, (defaultsMask & 131072) != 0 ? AppComponents2.instance.getSyncManager() : centrifugeClientInteractor, (defaultsMask & 262144) != 0 ? AppComponents2.instance.getEncryptor() : avatarsCacheRepository, (defaultsMask & 524288) != 0 ? AppComponents2.instance.getSyncStore() : syncStore);
    }

    /**
     * Third and last cleanup step; it only writes storage and reads nothing from the response.
     */
    private final void clearTeamPreferences() {
        // The setters are chained, each one returning the object the next one is called on, and
        // each stores null for one team value.
        this.storage.setTeamName(null).setTeamPublicKey(null).setTeamPrivateKey(null).setTeamEncryptedKey(null);
        // All eight team keys are removed through a single editor, and the one apply call commits
        // the removals together rather than one by one.
        this.storage.getPreferences().edit().remove("key_is_team_owner").remove("team_slots_count").remove("team_data_encryption_schema").remove("has_edit_shared_entities_permission").remove("key_is_team_require_two_factor_auth").remove("team_id").remove("team_owner_id").remove("key_account_has_team").apply();
    }

    /**
     * First cleanup step: disconnects the client interactor, then clears the two caches. It does
     * no database work, so it does not depend on the entity removal that follows.
     */
    private final void clearCaches() {
        this.centrifugeClientInteractor.disconnect();
        this.avatarsCacheRepository.clear();
        this.teamMembersOnlineCacheRepository.clear();
    }

    /**
     * Every table is listed and filtered before any row is deleted, so each list of rows to delete
     * is fixed before removal starts, and a delete in one table cannot change which rows are
     * picked in another. Deletion then runs table by table in the same order the lists were built.
     */
    private final void removeSharedEntities() {
        // The same three-step pattern repeats for each of the fourteen entity tables: fetch all
        // rows, fail if the adapter returned null, and copy the rows flagged as shared into a new
        // ArrayList.
        Iterable itemList = this.sshConfigAdapter.getItemList(null);
        // The message names the call, so a null result fails here with the adapter identified,
        // before anything has been deleted.
        Intrinsics.checkNotNullExpressionValue(itemList, "sshConfigDBAdapter.getItemList(null)");
        Iterable<Object> iterable = itemList;
        Collection arrayList = new ArrayList();
        for (Object element : iterable) {
            // Each element is cast to the table's model type, so a row of any other type would
            // throw here, during the read phase.
            if (((com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel) element).isShared()) {
                arrayList.add(element);
            }
        }
        // Example: five ssh configs with two of them shared gives a list of those two, and only
        // they are deleted in the second phase; with no shared rows the list is empty and the
        // delete loop does nothing.
        final List<com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel> list = (List) arrayList;
        Iterable itemList2 = this.telnetConfigAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(itemList2, "telnetConfigDBAdapter.getItemList(null)");
        Iterable<Object> iterable2 = itemList2;
        Collection arrayList2 = new ArrayList();
        for (Object element2 : iterable2) {
            if (((com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel) element2).isShared()) {
                arrayList2.add(element2);
            }
        }
        final List<com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel> list2 = (List) arrayList2;
        Iterable itemList3 = this.groupAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(itemList3, "groupDBAdapter.getItemList(null)");
        Iterable<Object> iterable3 = itemList3;
        Collection arrayList3 = new ArrayList();
        for (Object element3 : iterable3) {
            if (((com.server.auditor.ssh.client.database.models.GroupDBModel) element3).isShared()) {
                arrayList3.add(element3);
            }
        }
        final List<com.server.auditor.ssh.client.database.models.GroupDBModel> list3 = (List) arrayList3;
        // Hosts are filtered and deleted in the same way; group rows are collected above
        // independently, so the code does not link a host to its group here.
        Iterable itemList4 = this.hostsAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(itemList4, "hostDBAdapter.getItemList(null)");
        Iterable<Object> iterable4 = itemList4;
        Collection arrayList4 = new ArrayList();
        for (Object element4 : iterable4) {
            if (((HostDBModel) element4).isShared()) {
                arrayList4.add(element4);
            }
        }
        final List<HostDBModel> list4 = (List) arrayList4;
        Iterable itemList5 = this.tagAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(itemList5, "tagDBAdapter.getItemList(null)");
        Iterable<Object> iterable5 = itemList5;
        Collection arrayList5 = new ArrayList();
        for (Object element5 : iterable5) {
            if (((TagDBModel) element5).isShared()) {
                arrayList5.add(element5);
            }
        }
        final List<TagDBModel> list5 = (List) arrayList5;
        Iterable itemList6 = this.tagHostAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(itemList6, "tagHostDBAdapter.getItemList(null)");
        Iterable<Object> iterable6 = itemList6;
        Collection arrayList6 = new ArrayList();
        for (Object element6 : iterable6) {
            if (((TagHostDBModel) element6).isShared()) {
                arrayList6.add(element6);
            }
        }
        final List<TagHostDBModel> list6 = (List) arrayList6;
        Iterable itemList7 = this.proxyAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(itemList7, "proxyDBAdapter.getItemList(null)");
        Iterable<Object> iterable7 = itemList7;
        Collection arrayList7 = new ArrayList();
        for (Object element7 : iterable7) {
            if (((ProxyDBModel) element7).isShared()) {
                arrayList7.add(element7);
            }
        }
        final List<ProxyDBModel> list7 = (List) arrayList7;
        Iterable itemList8 = this.snippetPackageAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(itemList8, "packageDBAdapter.getItemList(null)");
        Iterable<Object> iterable8 = itemList8;
        Collection arrayList8 = new ArrayList();
        for (Object element8 : iterable8) {
            if (((SnippetPackageDBModel) element8).isShared()) {
                arrayList8.add(element8);
            }
        }
        final List<SnippetPackageDBModel> list8 = (List) arrayList8;
        Iterable itemList9 = this.snippetAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(itemList9, "snippetDBAdapter.getItemList(null)");
        Iterable<Object> iterable9 = itemList9;
        Collection arrayList9 = new ArrayList();
        for (Object element9 : iterable9) {
            if (((SnippetDBModel) element9).isShared()) {
                arrayList9.add(element9);
            }
        }
        final List<SnippetDBModel> list9 = (List) arrayList9;
        // Identity rows follow the same filter; only rows whose isShared() is true are removed,
        // and personal identities stay.
        Iterable itemList10 = this.identityAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(itemList10, "identityDBAdapter.getItemList(null)");
        Iterable<Object> iterable10 = itemList10;
        Collection arrayList10 = new ArrayList();
        for (Object element10 : iterable10) {
            if (((IdentityDBModel) element10).isShared()) {
                arrayList10.add(element10);
            }
        }
        final List<IdentityDBModel> list10 = (List) arrayList10;
        Iterable itemList11 = this.sshKeyAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(itemList11, "keyDBAdapter.getItemList(null)");
        Iterable<Object> iterable11 = itemList11;
        Collection arrayList11 = new ArrayList();
        for (Object element11 : iterable11) {
            if (((SshKeyDBModel) element11).isShared()) {
                arrayList11.add(element11);
            }
        }
        final List<SshKeyDBModel> list11 = (List) arrayList11;
        Iterable itemList12 = this.pfRulesAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(itemList12, "pfRuleDBAdapter.getItemList(null)");
        Iterable<Object> iterable12 = itemList12;
        Collection arrayList12 = new ArrayList();
        for (Object element12 : iterable12) {
            if (((RuleDBModel) element12).isShared()) {
                arrayList12.add(element12);
            }
        }
        final List<RuleDBModel> list12 = (List) arrayList12;
        Iterable itemList13 = this.knownHostsAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(itemList13, "knownHostsDBAdapter.getItemList(null)");
        Iterable<Object> iterable13 = itemList13;
        Collection arrayList13 = new ArrayList();
        for (Object element13 : iterable13) {
            if (((KnownHostsDBModel) element13).isShared()) {
                arrayList13.add(element13);
            }
        }
        final List<KnownHostsDBModel> list13 = (List) arrayList13;
        // Last of the filtered tables; after this point every list is built and no further reads
        // of the fourteen entity tables happen.
        Iterable itemList14 = this.chainHostsAdapter.getItemList(null);
        Intrinsics.checkNotNullExpressionValue(itemList14, "chainHostsDBAdapter.getItemList(null)");
        Iterable<Object> iterable14 = itemList14;
        Collection arrayList14 = new ArrayList();
        for (Object element14 : iterable14) {
            if (((ChainHostsDBModel) element14).isShared()) {
                arrayList14.add(element14);
            }
        }
        final List<ChainHostsDBModel> list14 = (List) arrayList14;
        // These two lists are kept as the adapters returned them, with no filter and no copy, and
        // their null checks are deferred until just before their own delete loops.
        final List<SharedSshConfigIdentityDBModel> itemList15 = this.sharedSshConfigIdentityAdapter.getItemList(null);
        final List<SharedTelnetConfigIdentityDBModel> itemList16 = this.sharedTelnetConfigIdentityAdapter.getItemList(null);
        // Second phase: each collected row is deleted by its local database id, not by any server
        // id.
        for (com.server.auditor.ssh.client.database.models.config.SshRemoteConfigDBModel item : list) {
            // One removal call is made per row; a table with no shared rows costs no calls.
            this.sshConfigAdapter.removeItemByLocalId(item.getIdInDatabase());
        }
        for (com.server.auditor.ssh.client.database.models.config.TelnetRemoteConfigDBModel item2 : list2) {
            this.telnetConfigAdapter.removeItemByLocalId(item2.getIdInDatabase());
        }
        for (com.server.auditor.ssh.client.database.models.GroupDBModel item3 : list3) {
            this.groupAdapter.removeItemByLocalId(item3.getIdInDatabase());
        }
        for (HostDBModel item4 : list4) {
            this.hostsAdapter.removeItemByLocalId(item4.getIdInDatabase());
        }
        for (TagDBModel item5 : list5) {
            this.tagAdapter.removeItemByLocalId(item5.getIdInDatabase());
        }
        for (TagHostDBModel item6 : list6) {
            this.tagHostAdapter.removeItemByLocalId(item6.getIdInDatabase());
        }
        for (ProxyDBModel item7 : list7) {
            this.proxyAdapter.removeItemByLocalId(item7.getIdInDatabase());
        }
        for (SnippetPackageDBModel item8 : list8) {
            this.snippetPackageAdapter.removeItemByLocalId(item8.getIdInDatabase());
        }
        for (SnippetDBModel item9 : list9) {
            this.snippetAdapter.removeItemByLocalId(item9.getIdInDatabase());
        }
        for (IdentityDBModel item10 : list10) {
            this.identityAdapter.removeItemByLocalId(item10.getIdInDatabase());
        }
        for (SshKeyDBModel item11 : list11) {
            this.sshKeyAdapter.removeItemByLocalId(item11.getIdInDatabase());
        }
        for (RuleDBModel item12 : list12) {
            this.pfRulesAdapter.removeItemByLocalId(item12.getIdInDatabase());
        }
        for (KnownHostsDBModel item13 : list13) {
            this.knownHostsAdapter.removeItemByLocalId(item13.getIdInDatabase());
        }
        // Chain hosts are the last filtered table to be purged; the two unfiltered link tables
        // follow.
        for (ChainHostsDBModel item14 : list14) {
            this.chainHostsAdapter.removeItemByLocalId(item14.getIdInDatabase());
        }
        // This null check runs only after the fourteen filtered tables have been purged, so a null
        // list stops the method with those deletes already made and both link tables untouched.
        Intrinsics.checkNotNullExpressionValue(itemList15, "sharedSshConfigIdentities");
        for (SharedSshConfigIdentityDBModel item15 : itemList15) {
            this.sharedSshConfigIdentityAdapter.removeItemByLocalId(item15.getIdInDatabase());
        }
        // Same deferred check for the telnet link list; a null here leaves the ssh links already
        // removed.
        Intrinsics.checkNotNullExpressionValue(itemList16, "sharedTelnetConfigIdentities");
        for (SharedTelnetConfigIdentityDBModel item16 : itemList16) {
            this.sharedTelnetConfigIdentityAdapter.removeItemByLocalId(item16.getIdInDatabase());
        }
    }

    /**
     * A null response is rejected first. Otherwise the method keeps local team state only when the
     * response team matches the stored one, and in every other case it runs all three cleanup
     * steps.
     */
    public final void handleBulkAccountResponse(BulkAccountResponse bulkAccountResponse) {
        Intrinsics.checkNotNullParameter(bulkAccountResponse, "bulkAccountResponse");
        // The stored team id is read once, before any cleanup, and is not used again after the
        // comparison.
        int accountTeamId = this.storage.getTeamId();
        // Example: stored id 42 and response team id 42 returns here; a response team id of 7, or
        // a null team, falls through to the cleanup. The cleanup therefore also runs whenever the
        // response has no team, whatever id is stored.
        if (bulkAccountResponse.getTeam() != null && bulkAccountResponse.getTeam().getId() == accountTeamId) {
            return;
        }
        // The caches are cleared first, the shared rows are removed next, and the preferences are
        // cleared last. If the entity removal throws, the team preferences are left in place.
        clearCaches();
        removeSharedEntities();
        // The team keys and preference entries are removed only after every shared row has been
        // deleted.
        clearTeamPreferences();
    }
}
