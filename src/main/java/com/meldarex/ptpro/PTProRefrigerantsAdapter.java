/*
 * Fills a refrigerant spinner from a list of names and marks favourites with a star icon. Both the
 * closed view and each dropdown row read the favourites string from the shared USER_PREFERENCES
 * file on every bind, so a change saved elsewhere shows the next time a row is drawn. The string
 * is a run of names, each followed by a bar, and a row counts as a favourite only when its label
 * matches one whole entry.
 */
package com.meldarex.ptpro;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Spinner adapter over refrigerant names. Each row shows a star when its name is a whole entry of
 * the stored favourites string.
 */
public class PTProRefrigerantsAdapter extends ArrayAdapter {
    ArrayList<String> refrigerantList;
    LayoutInflater layoutInflater;
    SharedPreferences sharedPreferences;


    public PTProRefrigerantsAdapter(Context context, int textViewResourceId, ArrayList<String> objects){
        super(context,textViewResourceId,objects);
        refrigerantList = objects;
        layoutInflater  = LayoutInflater.from(context);
        sharedPreferences = context.getSharedPreferences(constants.USER_PREFERENCES,Context.MODE_PRIVATE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call, so convertView is not reused for the closed spinner;
        // with a null root the attach flag has no effect.
        convertView =  layoutInflater.inflate(R.layout.custom_spinner_ptpro, null,true);  //custom item layout for selected item
        String  label = refrigerantList.get(position);
        TextView text = convertView.findViewById(R.id.txtRefrigerant);
        ImageView imgfavorite = convertView.findViewById(R.id.imgStarIcon);
        text.setText(label);

        String favoriteList = sharedPreferences.getString(constants.SHARED_PREFERENCES_FAVORITE_REFRIGERANTS,"");
        // Prefixing a bar puts a bar on both sides of every entry: with favourites "R-22|R-410A|"
        // the text "|R-22|R-410A|" contains "|R-22|", while the label "R-2" looks for "|R-2|" and
        // fails, so a name that is only a prefix of another never gets a star.
        if (("|" + favoriteList).contains("|" + label + "|")) {
            imgfavorite.setVisibility(View.VISIBLE);
        } else {
            imgfavorite.setVisibility(View.GONE);
        }
        return  convertView;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // Unlike getView, dropdown rows are recycled, so the star visibility is set in both
            // branches below to clear the state left by a previous row.
            convertView = layoutInflater.inflate(R.layout.custom_spinner_dropdown_favorite, parent, false);
        }
        String  label = refrigerantList.get(position);
        TextView text = convertView.findViewById(R.id.txtRefrigerant);
        ImageView imgfavorite = convertView.findViewById(R.id.imgStarIcon);
        text.setText(label);

        String favoriteList = sharedPreferences.getString(constants.SHARED_PREFERENCES_FAVORITE_REFRIGERANTS,"");
        if (("|" + favoriteList).contains("|" + label + "|")) {
            imgfavorite.setVisibility(View.VISIBLE);
        } else {
            imgfavorite.setVisibility(View.GONE);
        }

        return  convertView;

    }
}
