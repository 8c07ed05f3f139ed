/*
 * Moxy view state for ShareListView. Each method builds a command holding its arguments, queues it
 * with beforeApply, sends it to every attached view when at least one exists, then calls
 * afterApply. Setup and button-state commands stay in the queue and are replayed to a view that
 * attaches later. List updates and navigation are one-shot. Enable and disable use different tags,
 * so both can sit in the queue, and their order there decides the final button state on replay.
 */
package elderex;

import android.util.LongSparseArray;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

import sharing.GroupCreatedEvent;

public class ShareListViewState extends MvpViewState<ShareListView> implements ShareListView {

    /**
     * The selection map is replayed on re-attach, so a recreated view gets the same map instance
     * back.
     */
    @Override
    public void initViews(LongSparseArray<Boolean> selectionMap) {
        InitViewsCommand command = new InitViewsCommand(selectionMap);
        viewCommands.beforeApply(command);

        // Without a view, the command waits in the queue and is applied when one attaches.
        if (hasNotView()) {
            return;
        }

        for (ShareListView view : views) {
            view.initViews(selectionMap);
        }

        viewCommands.afterApply(command);
    }

    /**
     * The list is delivered once and then removed from the queue in afterApply.
     */
    @Override
    public void updateList(List<GroupCreatedEvent> itemList) {
        UpdateListCommand command = new UpdateListCommand(itemList);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ShareListView view : views) {
            view.updateList(itemList);
        }

        viewCommands.afterApply(command);
    }

    /**
     * If no view is attached, navigation is postponed until one attaches rather than dropped.
     */
    @Override
    public void navigateShare(long[] array) {
        NavigateShareCommand command = new NavigateShareCommand(array);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ShareListView view : views) {
            view.navigateShare(array);
        }

        viewCommands.afterApply(command);
    }

    /**
     * Example of the two tags: enable, disable, enable leaves the queue as disable then enable,
     * because AddToEndSingle removes the earlier enable and appends the new one. On replay the
     * button ends up enabled, matching the latest call.
     */
    @Override
    public void enableShareButton() {
        EnableShareButtonCommand command = new EnableShareButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ShareListView view : views) {
            view.enableShareButton();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The mirror of enableShareButton: calling it moves the disable command behind any queued
     * enable, so disable wins on replay.
     */
    @Override
    public void disableShareButton() {
        DisableShareButtonCommand command = new DisableShareButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ShareListView view : views) {
            view.disableShareButton();
        }

        viewCommands.afterApply(command);
    }

    /**
     * One-shot, so a view re-created after going back does not navigate back again.
     */
    @Override
    public void navigateBack() {
        NavigateBackCommand command = new NavigateBackCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (ShareListView view : views) {
            view.navigateBack();
        }

        viewCommands.afterApply(command);
    }

    /**
     * The selection map is held by reference, so changes made to it after this call are seen when
     * the command is replayed.
     */
    public class InitViewsCommand extends ViewCommand<ShareListView> {
        public final LongSparseArray<Boolean> selectionMap;

        InitViewsCommand(LongSparseArray<Boolean> selectionMap) {
            super("initViews", AddToEndSingleStrategy.class);
            this.selectionMap = selectionMap;
        }

        @Override
        public void apply(ShareListView mvpView) {
            mvpView.initViews(selectionMap);
        }
    }

    /**
     * Has no fields; only its position in the queue relative to the disable command matters.
     */
    public class EnableShareButtonCommand extends ViewCommand<ShareListView> {
        EnableShareButtonCommand() {
            super("enableShareButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ShareListView mvpView) {
            mvpView.enableShareButton();
        }
    }

    /**
     * Tagged separately from enable, so it does not replace a queued enable command. Order in the
     * queue decides the result.
     */
    public class DisableShareButtonCommand extends ViewCommand<ShareListView> {
        DisableShareButtonCommand() {
            super("disableShareButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ShareListView mvpView) {
            mvpView.disableShareButton();
        }
    }

    public class UpdateListCommand extends ViewCommand<ShareListView> {
        public final List<GroupCreatedEvent> itemList;

        UpdateListCommand(List<GroupCreatedEvent> itemList) {
            // Not replayed: the tab loads its list again each time it resumes.
            super("updateList", OneExecutionStateStrategy.class);
            this.itemList = itemList;
        }

        @Override
        public void apply(ShareListView mvpView) {
            mvpView.updateList(itemList);
        }
    }

    public class NavigateBackCommand extends ViewCommand<ShareListView> {
        NavigateBackCommand() {
            super("navigateBack", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(ShareListView mvpView) {
            mvpView.navigateBack();
        }
    }

    /**
     * The array is stored as ids and passed unchanged to navigateShare.
     */
    public class NavigateShareCommand extends ViewCommand<ShareListView> {
        public final long[] ids;

        NavigateShareCommand(long[] ids) {
            super("navigateShare", OneExecutionStateStrategy.class);
            this.ids = ids;
        }

        @Override
        public void apply(ShareListView mvpView) {
            mvpView.navigateShare(ids);
        }
    }
}
