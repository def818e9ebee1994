/*
 * Lists groups of new releases for a chosen release Wednesday, filtered by a comics/other spinner,
 * and feeds a tapped group's items to the item list on the main pager's second page. The
 * group-type spinner, the search button and pull-to-refresh all read both spinners. Each then
 * either fills groupListArrayAdapter from groups already cached in Results for that date or, when
 * none are cached, clears it and starts FetchGroupsAsyncTask on a URL containing the date. A tap
 * clears the adapter registered as "ItemListArrayAdapter", fills it from cached items or
 * FetchItemsAsyncTask, and switches "VIEW_PAGER_MAIN" to page 1. The list scroll state and tapped
 * position are saved and restored through the instance state.
 */
package com.elrino.mycomics.free.fragments;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.adapter.array.GroupListArrayAdapter;
import com.elrino.mycomics.free.adapter.array.ItemListArrayAdapter;
import com.elrino.mycomics.free.constants.Results;
import com.elrino.mycomics.free.constants.enums.GroupType;
import com.elrino.mycomics.free.managers.AdapterManager;
import com.elrino.mycomics.free.managers.ViewPagerManager;
import com.elrino.mycomics.free.model.GroupListItem;
import com.elrino.mycomics.free.model.ItemListItem;
import com.elrino.mycomics.free.tasks.FetchGroupsAsyncTask;
import com.elrino.mycomics.free.tasks.FetchItemsAsyncTask;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

public class GroupListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener  {

    private Spinner spinnerGroupFilter = null;
    private ArrayAdapter<String> spinnerGroupFilterArrayAdapter = null;
    private Spinner spinnerDateFilter = null;
    private ArrayAdapter<String> spinnerDateFilterArrayAdapter = null;
    private ImageView imgVwBtnSearch = null;
    private SwipeRefreshLayout swipeRefreshLayout = null;
    private ListView listViewGroups = null;

    private GroupListArrayAdapter groupListArrayAdapter = null;
    /**
     * Holds -1 until onCreate reads PAGE_NUMBER, which falls back to 0 when absent.
     */
    private int pageNumber = -1;
    private String title = null;

    /**
     * Stays -1 until a group is tapped, and is saved and restored with the instance state.
     */
    private int selectedIndex = -1;

    public GroupListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pageNumber = getArguments().getInt("PAGE_NUMBER", 0);
        title = getArguments().getString("TITLE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group_list, container, false);

        // The option texts come from string resources, and the filter below compares the selected
        // text to those same resources, so the labels and the matching logic stay tied together.
        String[] groupTypeOptionValues =
            new String[] {
                getString(R.string.spinner_groups_comics),
                getString(R.string.spinner_groups_other)
            };

        spinnerGroupFilterArrayAdapter =
            new ArrayAdapter<>(
                getContext(),
                R.layout.spinner_item,
                groupTypeOptionValues
            );

        spinnerGroupFilter = (Spinner) rootView.findViewById(R.id.spinner_groups);
        spinnerGroupFilter.setAdapter(spinnerGroupFilterArrayAdapter);
        // A Spinner reports its initial selection once laid out, so this listener also performs
        // the first load of the list. It reads spinnerDateFilter and groupListArrayAdapter, which
        // are assigned further down in this method, and so relies on the callback arriving after
        // onCreateView returns.
        spinnerGroupFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {

                String selectedGroupOption = (String) spinnerGroupFilter.getSelectedItem();
                String selectedDateOption = (String) spinnerDateFilter.getSelectedItem();

                // Null means this date has not been loaded into Results yet; an empty map counts
                // as loaded and just leaves the list empty without a fetch.
                LinkedHashMap<String, GroupListItem> groupListItems = Results.getInstance().getGroupsByDate(selectedDateOption);
                if (groupListItems != null) {

                    groupListArrayAdapter.clear();
                    groupListArrayAdapter.notifyDataSetChanged();

                    for (GroupListItem groupListItem : groupListItems.values()) {

                        // A group goes in only when its type matches the selected option, so
                        // groups of any type other than COMICS or OTHER are never shown. The
                        // LinkedHashMap yields groups in the order they were stored.
                        if (selectedGroupOption.equalsIgnoreCase(getString(R.string.spinner_groups_comics)) &&
                            groupListItem.getGroupType() == GroupType.COMICS) {
                            groupListArrayAdapter.add(groupListItem);
                        } else if (selectedGroupOption.equalsIgnoreCase(getString(R.string.spinner_groups_other)) &&
                            groupListItem.getGroupType() == GroupType.OTHER) {
                            groupListArrayAdapter.add(groupListItem);
                        }
                    }

                    groupListArrayAdapter.notifyDataSetChanged();
                } else {

                    try {
                        // The selected date text replaces the [DATE] placeholder; the same text is
                        // the key passed to Results above.
                        String urlString = getString(R.string.url_previews_world_new_releases_by_date).replace("[DATE]", selectedDateOption);

                        // Clearing first removes the previous date's groups while the task runs;
                        // the task receives the adapter and both selected options.
                        groupListArrayAdapter.clear();
                        groupListArrayAdapter.notifyDataSetChanged();

                        FetchGroupsAsyncTask fetchGroupsAsyncTask = new FetchGroupsAsyncTask(getContext(), groupListArrayAdapter, selectedGroupOption, selectedDateOption);
                        fetchGroupsAsyncTask.execute(new URL(urlString));
                    } catch (MalformedURLException mue) {
                        // A malformed URL is only printed, leaving the list empty.
                        mue.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Do Nothing
            }
        });

        String[] dateTypeOptionValues = loadDateFilterOptions();

        spinnerDateFilterArrayAdapter =
            new ArrayAdapter<>(
                getContext(),
                R.layout.spinner_item,
                dateTypeOptionValues
            );

        spinnerDateFilter = (Spinner) rootView.findViewById(R.id.spinner_dates);
        // Index 1 holds the Wednesday of the current Sunday-to-Saturday week, index 0 the week
        // after, and indexes 2 to 4 the three weeks before.
        spinnerDateFilter.setAdapter(spinnerDateFilterArrayAdapter);
        // Set default selected spinner date filter option 'Past Wednesday'
        spinnerDateFilter.setSelection(1);

        imgVwBtnSearch = (ImageView) rootView.findViewById(R.id.imgVw_button_search);
        imgVwBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshGroups();
            }
        });

        // Setup swipe refresh layout...
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh calls onRefresh on this fragment.
        swipeRefreshLayout.setOnRefreshListener(this);

        // Setup list view and array adapter...
        listViewGroups = (ListView) rootView.findViewById(R.id.list_view_groups);

        ArrayList<GroupListItem> groupListItemList = new ArrayList<>();
        // The list starts empty; the group spinner's first selection fills it.
        groupListArrayAdapter = new GroupListArrayAdapter(getContext(), R.layout.list_item_group, groupListItemList);

        // Registered under a fixed name in AdapterManager so other code can look it up.
        AdapterManager.getInstance().addArrayAdapter("GroupListArrayAdapter", groupListArrayAdapter);
        listViewGroups.setAdapter(groupListArrayAdapter);
        listViewGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Remembered so onSaveInstanceState can store it.
                selectedIndex = position;

                Results results = Results.getInstance();
                String selectedDateOption = (String) spinnerDateFilter.getSelectedItem();
                GroupListItem groupListItem = (GroupListItem) listViewGroups.getItemAtPosition(position);
                String groupListItemId = groupListItem.getId();

                // Assumes the item list screen has already registered its adapter under this name;
                // if the lookup returned null, clear would throw a NullPointerException.
                ItemListArrayAdapter itemListArrayAdapter = (ItemListArrayAdapter) AdapterManager.getInstance().getArrayAdapter("ItemListArrayAdapter");
                itemListArrayAdapter.clear();
                itemListArrayAdapter.notifyDataSetChanged();

                // Unlike the group lookup, an empty cached list also triggers a fetch, so only a
                // non-empty cached list skips FetchItemsAsyncTask.
                ArrayList<ItemListItem> itemListItems = results.getItemsByGroupByDate(selectedDateOption, groupListItemId);
                if (itemListItems != null && itemListItems.size() > 0) {

                    for (ItemListItem itemListItem : itemListItems) {
                        itemListArrayAdapter.add(itemListItem);
                    }

                    itemListArrayAdapter.notifyDataSetChanged();
                } else {

                    FetchItemsAsyncTask fetchItemsAsyncTask = new FetchItemsAsyncTask(itemListArrayAdapter, selectedDateOption);
                    fetchItemsAsyncTask.execute(groupListItem);
                }

                // Switches the main pager to index 1 right away, before any started fetch
                // finishes.
                ViewPagerManager.getInstance().getViewPager("VIEW_PAGER_MAIN").setCurrentItem(1);
            }
        });

        // Restores the scroll state first, then the saved selection and, when a group was tapped,
        // scrolls to it.
        if (savedInstanceState != null) {

            if (savedInstanceState.containsKey("GROUP_LIST_STATE")) {
                Parcelable listViewState = savedInstanceState.getParcelable("GROUP_LIST_STATE");
                listViewGroups.onRestoreInstanceState(listViewState);
            }

            if (savedInstanceState.containsKey("GROUP_LIST_SELECTED_POSITION")) {
                int listViewSelectedPosition = savedInstanceState.getInt("GROUP_LIST_SELECTED_POSITION");
                selectedIndex = listViewSelectedPosition;
                // -1 means no group was tapped, so the restored scroll position is kept as is.
                if (listViewSelectedPosition > -1) {
                    listViewGroups.setSelection(listViewSelectedPosition);
                    listViewGroups.smoothScrollToPosition(listViewSelectedPosition);
                }
            }
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Both values go under the keys that onCreateView reads back on recreation.
        Parcelable listViewState = listViewGroups.onSaveInstanceState();
        savedInstanceState.putInt("GROUP_LIST_SELECTED_POSITION", selectedIndex);
        savedInstanceState.putParcelable("GROUP_LIST_STATE", listViewState);
    }

    /**
     * Returns five dates as month/day/year text, newest first. The switch moves today to the
     * Wednesday of its Sunday-to-Saturday week, so Sunday to Tuesday move forward and Thursday to
     * Saturday move back.
     */
    private String[] loadDateFilterOptions() {

        Calendar calendarPastWednesday = Calendar.getInstance();

        switch (calendarPastWednesday.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                // Align to the Wednesday of the current week; set ahead 3 days...
                calendarPastWednesday.add(Calendar.DAY_OF_WEEK, 3);
                break;
            case Calendar.MONDAY:
                // Align to the Wednesday of the current week; set ahead 2 days...
                calendarPastWednesday.add(Calendar.DAY_OF_WEEK, 2);
                break;
            case Calendar.TUESDAY:
                // Align to the Wednesday of the current week; set ahead 1 day...
                calendarPastWednesday.add(Calendar.DAY_OF_WEEK, 1);
                break;
            case Calendar.THURSDAY:
                // Align to the Wednesday of the current week; set back 1 day...
                calendarPastWednesday.add(Calendar.DAY_OF_WEEK, -1);
                break;
            case Calendar.FRIDAY:
                // Align to the Wednesday of the current week; set back 2 days...
                calendarPastWednesday.add(Calendar.DAY_OF_WEEK, -2);
                break;
            case Calendar.SATURDAY:
                // Align to the Wednesday of the current week; set back 3 days...
                calendarPastWednesday.add(Calendar.DAY_OF_WEEK, -3);
                break;
            default:
                // Already Wednesday...
                break;
        }

        // Set with upcoming Wednesday date option plus four past Wednesday date options...
        String[] dateFilterOptions = new String[5];

        // Starts three weeks before that Wednesday; the loop then steps one week forward per slot.
        calendarPastWednesday.add(Calendar.WEEK_OF_YEAR, -3);

        String dateOptionText;
        for (int i = 0; i < dateFilterOptions.length; i ++) {
            // Calendar.MONTH counts from 0, hence the + 1, and no part is zero-padded. The
            // expression begins with int plus int, so that addition happens before the string
            // concatenation.
            dateOptionText = calendarPastWednesday.get(Calendar.MONTH) + 1 + "/" + calendarPastWednesday.get(Calendar.DAY_OF_MONTH) + "/" + calendarPastWednesday.get(Calendar.YEAR);
            // Slots fill from the end backwards. With this week's Wednesday W, i = 0 writes W
            // minus 3 weeks into slot 4, i = 3 writes W into slot 1, and i = 4 writes W plus 1
            // week into slot 0.
            dateFilterOptions[dateFilterOptions.length - 1 - i] = dateOptionText;

            calendarPastWednesday.add(Calendar.WEEK_OF_YEAR, 1);
        }

        return dateFilterOptions;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onRefresh() {
        // setRefreshing(false) runs as soon as refreshGroups returns, so the indicator stops
        // before any started fetch completes.
        refreshGroups();
        swipeRefreshLayout.setRefreshing(false);
    }

    private void refreshGroups() {

        // Same steps as the group spinner's listener: a cached date refills the list by type, and
        // an uncached one clears it and starts FetchGroupsAsyncTask.
        String selectedGroupOption = (String) spinnerGroupFilter.getSelectedItem();
        String selectedDateOption = (String) spinnerDateFilter.getSelectedItem();

        LinkedHashMap<String, GroupListItem> groupListItems = Results.getInstance().getGroupsByDate(selectedDateOption);
        if (groupListItems != null) {

            groupListArrayAdapter.clear();
            groupListArrayAdapter.notifyDataSetChanged();

            for (GroupListItem groupListItem : groupListItems.values()) {

                if (selectedGroupOption.equalsIgnoreCase(getString(R.string.spinner_groups_comics)) &&
                    groupListItem.getGroupType() == GroupType.COMICS) {
                    groupListArrayAdapter.add(groupListItem);
                } else if (selectedGroupOption.equalsIgnoreCase(getString(R.string.spinner_groups_other)) &&
                    groupListItem.getGroupType() == GroupType.OTHER) {
                    groupListArrayAdapter.add(groupListItem);
                }
            }

            groupListArrayAdapter.notifyDataSetChanged();
        } else {

            try {
                String urlString = getString(R.string.url_previews_world_new_releases_by_date).replace("[DATE]", selectedDateOption);

                groupListArrayAdapter.clear();
                groupListArrayAdapter.notifyDataSetChanged();

                FetchGroupsAsyncTask fetchGroupsAsyncTask = new FetchGroupsAsyncTask(getContext(), groupListArrayAdapter, selectedGroupOption, selectedDateOption);
                fetchGroupsAsyncTask.execute(new URL(urlString));
            } catch (MalformedURLException mue) {
                mue.printStackTrace();
            }
        }
    }

}
