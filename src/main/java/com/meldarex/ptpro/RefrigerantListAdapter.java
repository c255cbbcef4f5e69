/*
 * Backs an expandable list where each group is a refrigerant name and its children are detail
 * strings from the map given to the constructor. Group rows carry a checkbox that mirrors and
 * edits the favourites string in the shared USER_PREFERENCES file, in the same bar-terminated
 * format the spinner adapter reads for its stars. The in-memory checkItems list tracks which
 * groups are checked. getGroupView adds names it finds in the stored string, the checkbox listener
 * adds or removes names as the user taps, and getCheckItems exposes that live list.
 */
package com.meldarex.ptpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RefrigerantListAdapter extends BaseExpandableListAdapter {
     Boolean[] checkedState;
    private  HashMap<String,List<String>> mStringListHashmap;
    private String[] mListHeaderGroup;
    private final ArrayList checkItems = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;



    public RefrigerantListAdapter(HashMap<String, List<String>> stringListHashmap,Context context) {
        this.mStringListHashmap = stringListHashmap;
        // Group order is fixed here from the key set; HashMap defines no order, so group positions
        // follow the map's iteration order at construction, and every later lookup goes back
        // through this array to the map.
        this.mListHeaderGroup = mStringListHashmap.keySet().toArray(new String[0]);
        this.sharedPreferences = context.getSharedPreferences(constants.USER_PREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public int getGroupCount() {
        return mListHeaderGroup.length;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The key always came from the map itself, so get returns a list as long as the map is not
        // changed after construction.
        return mStringListHashmap.get(mListHeaderGroup[groupPosition]).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mListHeaderGroup[groupPosition];

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {   // see mStringListHashmap
        return mStringListHashmap.get(mListHeaderGroup[groupPosition]).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return (groupPosition * childPosition);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.expandable_list_group, parent, false);
        }

        TextView listTitletxt = convertView.findViewById(R.id.txtListItemTitle);
        listTitletxt.setText(String.valueOf(getGroup(groupPosition)));     // see the getGroup


        CheckBox check = convertView.findViewById(R.id.optFavorite);
        String favorites = sharedPreferences.getString(constants.SHARED_PREFERENCES_FAVORITE_REFRIGERANTS, "");
        // The bar is escaped because split takes a regular expression; trailing empty strings are
        // dropped, so "R-22|R-410A|" yields two names, and an empty stored string yields one empty
        // entry that only an empty group name could match.
        String[] favoriteArray = favorites.split("\\|");
        for (int i = 0; i < favoriteArray.length; i++) {
            if (favoriteArray[i].equals(String.valueOf(getGroup(groupPosition)))
                    && !checkItems.contains(String.valueOf(getGroup(groupPosition)))){
                // Names are only added here, never removed, so a group stays in checkItems until
                // the user unchecks it, even if the stored string changes elsewhere.
                checkItems.add(String.valueOf(getGroup(groupPosition)));
            }
        }
        //indicator work
        ImageView groupIndicator = convertView.findViewById(R.id.btnExpandRefrigerantDetails);
        if (isExpanded) {
            groupIndicator.setImageResource(R.drawable.ic_minimize);
        } else {
            groupIndicator.setImageResource(R.drawable.ic_plus);
        }
        // The tag carries the group name because this row view may be recycled for another group;
        // the listener reads the tag at click time instead of capturing groupPosition.
        check.setTag(String.valueOf(getGroup(groupPosition)));
        // Checked state is set on every bind because a recycled checkbox would otherwise show the
        // previous group's state.
        check.setChecked(checkItems.contains(String.valueOf(getGroup(groupPosition))));
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored string is read again at click time, so edits made through other rows
                // since this view was bound are kept.
                String oldFavoriteString = sharedPreferences.getString(constants.SHARED_PREFERENCES_FAVORITE_REFRIGERANTS, "");
                String newFavoriteString = "";
                editor = sharedPreferences.edit();

                CheckBox cb = (CheckBox) v;
                String g = (String) v.getTag();
                if (cb.isChecked()) {
                    checkItems.add(g);
                    // Appending keeps each name followed by a bar, e.g. "R-22|" plus "R-410A"
                    // gives "R-22|R-410A|".
                    newFavoriteString = oldFavoriteString + g + "|";

                }else{
                    // Example of the removal below: unchecking R-22 with "R-22|R-410A|" stored
                    // gives "|R-22|R-410A|", then "|R-410A|" after the replace, then "R-410A|"
                    // once substring drops the added leading bar.
                    checkItems.remove(g);
                    // The whole entry is removed together with its delimiter so the remaining
                    // entries keep the same format.
                    newFavoriteString = ("|" + oldFavoriteString).replace("|" + g + "|", "|").substring(1);
                }
                editor.putString(constants.SHARED_PREFERENCES_FAVORITE_REFRIGERANTS,newFavoriteString);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the next getString in either adapter already sees the new value.
                editor.apply();

            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            convertView = layoutInflater.inflate(R.layout.expandable_list_item, parent, false);
        }

        TextView listItemText = convertView.findViewById(R.id.txtListItemDetail);
        listItemText.setText(String.valueOf(getChild(groupPosition, childPosition)));  // see the getChild

        //To Align Text to Center
        listItemText.setGravity(Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL);

        // These padding values are raw pixels, not density-independent units.
        listItemText.setPadding(10,2,2,0);


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows only display details; returning false means they cannot be selected or
        // clicked.
        return false;
    }


    /**
     * Returns the list itself, not a copy, so callers see later checkbox changes, and any change a
     * caller makes affects this adapter.
     */
    public ArrayList getCheckItems() {
        return checkItems;
    }
}
