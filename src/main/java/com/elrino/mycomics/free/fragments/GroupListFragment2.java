/*
 * Shows a filterable list of release groups for a chosen week and hands a tapped group's items to
 * the item list page. Two spinners pick the group type and a weekly date. A selection change, the
 * search button and a swipe all run the same steps. They read the groups for that date from the
 * Results cache and keep only the matching type, or, when the cache has nothing for the date,
 * clear the list and start FetchGroupsAsyncTask on a URL built for that date. Tapping a group
 * fills the shared expandable item adapter from the cache or a fetch, then turns the main view
 * pager to index 1.
 */
package com.elrino.mycomics.free.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.elrino.mycomics.free.R;
import com.elrino.mycomics.free.adapter.array.GroupListArrayAdapter;
import com.elrino.mycomics.free.adapter.list.ItemListExpandableListAdapter;
import com.elrino.mycomics.free.constants.Results;
import com.elrino.mycomics.free.constants.enums.GroupType;
import com.elrino.mycomics.free.managers.AdapterManager;
import com.elrino.mycomics.free.managers.ViewPagerManager;
import com.elrino.mycomics.free.model.GroupListItem;
import com.elrino.mycomics.free.model.ItemListItem;
import com.elrino.mycomics.free.tasks.FetchGroupsAsyncTask;
import com.elrino.mycomics.free.tasks.FetchItems2AsyncTask;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;

/**
 * Implements OnRefreshListener so the swipe layout can call onRefresh on this fragment directly.
 */
public class GroupListFragment2 extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private Spinner spinnerGroupFilter = null;
    private ArrayAdapter<String> spinnerGroupFilterArrayAdapter = null;
    private Spinner spinnerDateFilter = null;
    private ArrayAdapter<String> spinnerDateFilterArrayAdapter = null;
    private Button imgBtnSearch = null;
    private SwipeRefreshLayout swipeRefreshLayout = null;
    private ListView listViewGroups = null;
    private GroupListArrayAdapter groupListArrayAdapter = null;
    private int pageNumber = -1;
    private String title = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with a Bundle; a
        // missing PAGE_NUMBER becomes 0 and a missing TITLE leaves title null.
        pageNumber = getArguments().getInt("PAGE_NUMBER", 0);
        title = getArguments().getString("TITLE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout
        View rootView = inflater.inflate(R.layout.fragment_group_list, container, false);

        // Load spinner group filter
        String[] spinnerGroupFilterOptions = new String[]{getString(R.string.spinner_groups_comics), getString(R.string.spinner_groups_other)};
        spinnerGroupFilterArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, spinnerGroupFilterOptions);
        spinnerGroupFilter = (Spinner) rootView.findViewById(R.id.spinner_groups);
        spinnerGroupFilter.setAdapter(spinnerGroupFilterArrayAdapter);
        // The listener reads spinnerDateFilter and groupListArrayAdapter, which are assigned
        // further down in this method, so it depends on selection events arriving only after
        // onCreateView has finished.
        spinnerGroupFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedGroupOption = (String) spinnerGroupFilter.getSelectedItem();
                String selectedDateOption = (String) spinnerDateFilter.getSelectedItem();
                // A null map means this date has not been cached yet; a non-null map, even an
                // empty one, is used as it is and no fetch is made.
                LinkedHashMap<String, GroupListItem> groupListItems = Results.getInstance().getGroupsByDate(selectedDateOption);

                if (groupListItems != null) {
                    // Clearing before refilling keeps groups from an earlier date or type from
                    // staying in the list.
                    groupListArrayAdapter.clear();
                    groupListArrayAdapter.notifyDataSetChanged();
                    // Walks the map in insertion order and keeps only groups whose type matches
                    // the chosen option. The option text is compared without case against the same
                    // two strings that fill the spinner, so a group whose type is neither COMICS
                    // nor OTHER is never shown.
                    for (GroupListItem groupListItem : groupListItems.values()) {
                        // Only add groups matching the selected group type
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
                    // Fetch new data
                    try {
                        String urlString = getString(R.string.url_previews_world_new_releases_by_date);
                        // The resource holds a [DATE] placeholder that receives the spinner text,
                        // which loadDateFilterOptions builds in month/day/year form.
                        urlString = urlString.replace("[DATE]", selectedDateOption);
                        groupListArrayAdapter.clear();
                        groupListArrayAdapter.notifyDataSetChanged();
                        // The task gets the adapter plus the chosen type and date, so it can fill
                        // the list itself when the download ends; the list stays empty until then.
                        new FetchGroupsAsyncTask(getContext(), groupListArrayAdapter, selectedGroupOption, selectedDateOption).execute(new URL(urlString));
                    } catch (MalformedURLException mue) {
                        // If the built URL is malformed, the stack trace is printed and the list
                        // is left cleared.
                        mue.printStackTrace();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Load spinner date filter
        String[] spinnerDateFilterOptions = loadDateFilterOptions();
        spinnerDateFilterArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, spinnerDateFilterOptions);
        spinnerDateFilter = (Spinner) rootView.findViewById(R.id.spinner_dates);
        spinnerDateFilter.setAdapter(spinnerDateFilterArrayAdapter);
        // Index 1 is the current week's Wednesday, because loadDateFilterOptions puts next week's
        // date first.
        spinnerDateFilter.setSelection(1);

        imgBtnSearch = (Button) rootView.findViewById(R.id.imgVw_button_search);
        imgBtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshGroups();
            }
        });

        // Add the SwipeRefreshLayout
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Add ListView
        listViewGroups = (ListView) rootView.findViewById(R.id.list_view_groups);
        groupListArrayAdapter = new GroupListArrayAdapter(getContext(), R.layout.list_item_group, new ArrayList<GroupListItem>());
        // Registered by name so other code can reach this adapter through AdapterManager.
        AdapterManager.getInstance().addArrayAdapter("GroupListArrayAdapter", groupListArrayAdapter);
        listViewGroups.setAdapter(groupListArrayAdapter);
        listViewGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Fetch contents of the group in the selected position
                Results resultsInstance = Results.getInstance();
                String selectedDateOption = (String) spinnerDateFilter.getSelectedItem();
                GroupListItem selectedGroup = (GroupListItem) listViewGroups.getItemAtPosition(position);
                String selectedGroupId = selectedGroup.getId();

                // Get an instance of the item list expandable list adapter
                ItemListExpandableListAdapter itemListExpandableListAdapter = (ItemListExpandableListAdapter) AdapterManager.getInstance().getExpandableListAdapter("ItemListExpandableListAdapter");
                itemListExpandableListAdapter.clear();
                itemListExpandableListAdapter.notifyDataSetChanged();

                // Unlike the group list, an empty cached list is treated like a missing one and
                // triggers a fetch.
                ArrayList<ItemListItem> itemListItems = resultsInstance.getItemsByGroupByDate(selectedDateOption, selectedGroupId);
                if (itemListItems != null && itemListItems.size() > 0) {
                    for (ItemListItem itemListItem : itemListItems) {
                        itemListExpandableListAdapter.add(itemListItem);
                    }
                    itemListExpandableListAdapter.notifyDataSetChanged();
                } else {
                    // Fetch new data
                    new FetchItems2AsyncTask(itemListExpandableListAdapter, selectedDateOption, getContext()).execute(selectedGroup);
                }

                // Give visual feedback for the user by scrolling to the items list
                ViewPagerManager viewPagerManager = ViewPagerManager.getInstance();
                viewPagerManager.getViewPager("VIEW_PAGER_MAIN").setCurrentItem(1);
            }
        });

        return rootView;
    }

    /**
     * Builds five weekly date labels, each on a Wednesday, newest first. Example: on a Friday the
     * switch moves back two days to this week's Wednesday W. After stepping back three weeks, the
     * loop writes W minus 3 weeks into slot 4, W minus 2 into slot 3, W minus 1 into slot 2, W
     * into slot 1 and W plus 1 week into slot 0.
     */
    private String[] loadDateFilterOptions() {
        // Gets the current date
        Calendar calendar = Calendar.getInstance();

        // Moves the date to the Wednesday of the current week
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Wednesday has no case because it needs no shift. The offsets map every day of the
        // Sunday-to-Saturday week onto that week's Wednesday, e.g. Sunday plus 3 days.
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                calendar.add(Calendar.DAY_OF_WEEK, 3);
                break;
            case Calendar.MONDAY:
                calendar.add(Calendar.DAY_OF_WEEK, 2);
                break;
            case Calendar.TUESDAY:
                calendar.add(Calendar.DAY_OF_WEEK, 1);
                break;
            case Calendar.THURSDAY:
                calendar.add(Calendar.DAY_OF_WEEK, -1);
                break;
            case Calendar.FRIDAY:
                calendar.add(Calendar.DAY_OF_WEEK, -2);
                break;
            case Calendar.SATURDAY:
                calendar.add(Calendar.DAY_OF_WEEK, -3);
                break;
        }

        // Calculates previous/next dates
        String[] dateFilterOptions = new String[5];
        // Gets previous 3 weeks + current week + next week, newest first
        calendar.add(Calendar.WEEK_OF_YEAR, -3);
        for (int index = 0; index < dateFilterOptions.length; index++) {
            // Formats date
            String formattedDate = (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.DAY_OF_MONTH) + "/" + calendar.get(Calendar.YEAR);
            // Writing from the end of the array reverses the ascending walk, so the array comes
            // out newest first.
            dateFilterOptions[(dateFilterOptions.length - 1) - index] = formattedDate;
            calendar.add(Calendar.WEEK_OF_YEAR, 1);
        }

        return dateFilterOptions;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public void onRefresh() {
        refreshGroups();
        // The indicator is cleared as soon as refreshGroups returns, so a fetch it starts keeps
        // running after the spinner disappears.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Runs the same steps as the group spinner's listener for the current selections. The search
     * button and the swipe refresh both call it.
     */
    private void refreshGroups() {
        String selectedGroupOption = (String) spinnerGroupFilter.getSelectedItem();
        String selectedDateOption = (String) spinnerDateFilter.getSelectedItem();
        // Null means no cached groups for this date yet. That is the only case in which a network
        // fetch is started.
        LinkedHashMap<String, GroupListItem> groupListItems = Results.getInstance().getGroupsByDate(selectedDateOption);

        if (groupListItems != null) {
            groupListArrayAdapter.clear();
            groupListArrayAdapter.notifyDataSetChanged();
            for (GroupListItem groupListItem : groupListItems.values()) {
                // Only add groups matching the selected group type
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
            // Fetch new data
            try {
                String urlString = getString(R.string.url_previews_world_new_releases_by_date);
                urlString = urlString.replace("[DATE]", selectedDateOption);
                groupListArrayAdapter.clear();
                groupListArrayAdapter.notifyDataSetChanged();
                // The task takes the adapter, type and date so it can fill the list itself once
                // the download ends.
                new FetchGroupsAsyncTask(getContext(), groupListArrayAdapter, selectedGroupOption, selectedDateOption).execute(new URL(urlString));
            } catch (MalformedURLException mue) {
                mue.printStackTrace();
            }
        }
    }

}
