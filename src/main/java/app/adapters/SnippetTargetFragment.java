/*
 * Screen for choosing where a snippet runs: a two-page pager, hosts then terminals, above a bottom
 * panel that both pages share. The snippet lives in the fragment arguments. It is handed to both
 * pages, together with the selection listener, when the view is built, so setSnippet and
 * setSelectionListener must come before onCreateView. onCreateView inflates the panel's switch and
 * button views and wires each page to them before it makes the pager. While the screen is started,
 * a page listener moves the switch and buttons to the page shown, and a panel callback adds or
 * removes the button view when a page asks.
 */
package app.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.tabs.TabLayout;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.SnippetItem;

import he.TerminalsPresenter;
import nf.ItemClickHandler;
import ui.BottomAppBarController;

import java.util.ArrayList;
import java.util.List;

public final class SnippetTargetFragment extends Fragment implements ItemClickHandler {
    /**
     * Its children change at runtime: the switch is removed on leaving the hosts page and re-added
     * on return, and the button view comes and goes through the panel callback.
     */
    private LinearLayout bottomPanel;
    private View switchView;
    private View buttonView;
    /**
     * These are defaults only; onCreate swaps in any page the child fragment manager restored, so
     * these fields and the pager point at the same objects.
     */
    private CredentialStore hostsFragment = new CredentialStore();
    private TerminalsPresenter terminalsFragment = new TerminalsPresenter();
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private PageChangeListener pageListener = new PageChangeListener();
    private BottomPanelListener panelListener = new BottomPanelListener();
    private SelectionListener selectionListener;

    private void bindHostsFragment() {
        hostsFragment.setBottomPanelCallback(panelListener);
        SwitchMaterial localSwitchView = switchView.findViewById(R.id.execution_switcher);
        hostsFragment.setExecutionSwitch(localSwitchView);
        Button executionBtn = buttonView.findViewById(R.id.run_snippet);
        Button previousSelectionRestoreBtn = buttonView.findViewById(R.id.restore_previous_selection);
        hostsFragment.setActionButtons(executionBtn, previousSelectionRestoreBtn);
        hostsFragment.setSelectionListener(selectionListener);
        hostsFragment.setSnippet(getSnippet());
    }

    private void setupTabs() {
        tabLayout = getActivity().findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void bindTerminalsFragment() {
        terminalsFragment.setBottomPanelCallback(panelListener);
        Button executionBtn = buttonView.findViewById(R.id.run_snippet);
        terminalsFragment.setRunButton(executionBtn);
        terminalsFragment.setSelectionListener(selectionListener);
        terminalsFragment.setSnippet(getSnippet());
    }

    private void setupBottomPanel(View view, LayoutInflater inflater) {
        bottomPanel = view.findViewById(R.id.container_bottom_panel);
        // Both views are inflated against the panel for layout params but not attached; only the
        // switch goes in now, and the button view waits for the callback's onShow.
        switchView = inflater.inflate(R.layout.switch_executor_layout, bottomPanel, false);
        buttonView = inflater.inflate(R.layout.button_snippet_executor_layout, bottomPanel, false);
        bottomPanel.addView(switchView);
        bindTerminalsFragment();
        bindHostsFragment();
        List<Fragment> fragments = new ArrayList<>();
        // List order sets the positions: 0 is hosts and 1 is terminals, matching the adapter's
        // titles and the check in onPageSelected.
        fragments.add(hostsFragment);
        fragments.add(terminalsFragment);

        BottomAppBarController bottomAppBarController = new BottomAppBarController();
        bottomAppBarController.attach(requireActivity());
        bottomAppBarController.clearMenu();
        bottomAppBarController.hideAll();
        viewPager = view.findViewById(R.id.view_pager);
        // The child fragment manager is used, so the pages are saved and restored as children,
        // which onCreate relies on.
        TargetPagerAdapter pagerAdapter = new TargetPagerAdapter(getChildFragmentManager());
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);

    }

    @Override
    public int getTitleResId() {
        return R.string.choose_target;
    }

    /** Kept in the arguments, so a targets screen made again (a turn) still has it. */
    public void setSnippet(SnippetItem snippetItem) {
        Bundle args = new Bundle();
        args.putLong("snippetId", snippetItem.getId());
        args.putString("snippetTitle", snippetItem.getTitle());
        args.putString("snippetScript", snippetItem.getScript());
        setArguments(args);
    }

    /**
     * Builds a new item on each call; requireArguments throws IllegalStateException if no
     * arguments were set, for example when setSnippet was never called.
     */
    public SnippetItem getSnippet() {
        Bundle args = requireArguments();
        return new SnippetItem(args.getLong("snippetId"), args.getString("snippetTitle"), args.getString("snippetScript"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made again, the pager shows the pages the fragment manager restored: those are the ones wired.
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page instanceof CredentialStore) hostsFragment = (CredentialStore) page;
            if (page instanceof TerminalsPresenter) terminalsFragment = (TerminalsPresenter) page;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.view_pager_fragment, container, false);
        setupBottomPanel(view, inflater);
        setupTabs();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        tabLayout.setVisibility(View.VISIBLE);
        // The listener comes first, so that returning to the hosts page brings its panel back.
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onStop() {
        super.onStop();
        tabLayout.setVisibility(View.GONE);
        // Removed because onStart adds it again; otherwise each restart would add another
        // listener.
        viewPager.removeOnPageChangeListener(pageListener);
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface SelectionListener {

        void onItemsSelected(ArrayList<Integer> hostIds);

        void onSelectionChanged(boolean newValue, ArrayList<Integer> hostIds);
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            // Page 0 is the hosts tab, which shows the execution switch.
            if (position == 0) {
                // Leaving the hosts page empties the panel, so the switch is re-added only when it
                // is detached, because adding a view that already has a parent throws; index 0
                // puts it ahead of the button view.
                if (switchView.getParent() == null) {
                    bottomPanel.addView(switchView, 0);
                }
                bottomPanel.setVisibility(View.VISIBLE);
                terminalsFragment.onTabLeft();
                // The buttons go back to the hosts page after the terminals page was handed the
                // run button.
                hostsFragment.setActionButtons(buttonView.findViewById(R.id.run_snippet), buttonView.findViewById(R.id.restore_previous_selection));
            } else {
                // The hosts page is told before the panel, switch and buttons included, is emptied
                // and hidden.
                hostsFragment.onLeavingTab();
                bottomPanel.removeAllViews();
                bottomPanel.setVisibility(View.GONE);
                hostsFragment.onTabLeft();
                // The panel stays hidden until the terminals page calls onShow, which adds the
                // button view back.
                terminalsFragment.setRunButton(buttonView.findViewById(R.id.run_snippet));
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    private class BottomPanelListener implements BottomPanelCallback {
        @Override
        public void onShow() {
            // Adds the buttons only if no view with that id is in the panel yet, so repeated calls
            // change nothing.
            if (bottomPanel.findViewById(R.id.bottom_snippet_container) == null) {
                bottomPanel.setVisibility(View.VISIBLE);
                bottomPanel.addView(buttonView);
            }
        }

        @Override
        public void onDismiss() {
            // removeView on a view that is not a child does nothing. The panel hides only once it
            // is empty: on the hosts page the switch stays, so switch plus buttons becomes switch
            // alone and the panel stays visible.
            if (bottomPanel.getChildCount() > 0) {
                bottomPanel.removeView(buttonView);
            }
            if (bottomPanel.getChildCount() == 0) {
                bottomPanel.setVisibility(View.GONE);
            }
        }
    }
}
