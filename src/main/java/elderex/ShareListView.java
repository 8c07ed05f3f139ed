/*
 * Declares the commands for a selectable share list. Moxy replays @AddToEndSingle commands for
 * setup and for share-button state to re-attached views, while @OneExecution list updates and
 * navigation run once.
 */
package elderex;

import android.util.LongSparseArray;

import java.util.List;

import moxy.MvpView;
import moxy.viewstate.strategy.alias.AddToEndSingle;
import moxy.viewstate.strategy.alias.OneExecution;

import sharing.GroupCreatedEvent;

public interface ShareListView extends MvpView {

    @AddToEndSingle
    void initViews(LongSparseArray<Boolean> selectionMap);

    @OneExecution
    void updateList(List<GroupCreatedEvent> itemList);

    @OneExecution
    void navigateShare(long[] array);

    @AddToEndSingle
    void enableShareButton();

    @AddToEndSingle
    void disableShareButton();

    @OneExecution
    void navigateBack();
}
