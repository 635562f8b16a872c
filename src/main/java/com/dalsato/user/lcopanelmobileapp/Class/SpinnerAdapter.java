/*
 * Feeds a list of SpinnerItems to a spinner, showing each entry's getItem text in
 * custom_spinner_item_layout; the chosen record is read back through getItem(position).
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

public class SpinnerAdapter extends BaseAdapter
{

    private LayoutInflater inflater; //LayoutInflater is used to inflate Layout XML files
    /**
     * Holds SpinnerItems objects, which getView casts back.
     */
    private ArrayList compArrList;
    private Context context;

    public SpinnerAdapter(Context context, ArrayList<SpinnerItems> list){
        this.context = context;
        compArrList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return compArrList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return compArrList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Returns 0 for every row, so callers wanting the record's ID must cast getItem(position)
        // to SpinnerItems and call getID.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A fresh view is inflated on every call; the convertView passed in is not reused.
        convertView = inflater.inflate(R.layout.custom_spinner_item_layout,parent,false);

        // With an empty list nothing is bound and the blank item view is returned.
        if (compArrList != null && compArrList.size() != 0) {
            SpinnerItems spinnerItems = (SpinnerItems) compArrList.get(position);

            TextView TVSpnrItm = convertView.findViewById(R.id.item_name);
            TVSpnrItm.setText(spinnerItems.getItem());
        }

        return convertView;
    }
}
