/*
 * Shows SpinnerItems rows in an auto-complete dropdown and narrows them as the user types. The
 * constructor keeps two copies of the given list: a full one that is not changed after
 * construction, and a working one that getCount, getItem and getView read. The filter from
 * getFilter matches the typed text against the full copy on a worker thread. publishResults then
 * rewrites the working copy on the UI thread and tells the view to redraw. Picking a suggestion
 * puts that item's getItem() text into the field.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteTextviewAdapter extends ArrayAdapter<SpinnerItems> {

    private final ArrayList<SpinnerItems> spinnerItemsArrayList;
    private final Context context;
    private final ArrayList<SpinnerItems> spinnerItemsArrayListAll;
    private final int layoutResourceID;

    public AutoCompleteTextviewAdapter(Context context, int layoutResourceID, ArrayList<SpinnerItems> spinnerItemsArrayList) {
        super(context, layoutResourceID, spinnerItemsArrayList);
        this.context = context;
        this.layoutResourceID = layoutResourceID;
        // Both lists are fresh copies, so later changes to the caller's list do not reach the
        // dropdown, and filtering never alters the caller's list.
        this.spinnerItemsArrayList = new ArrayList<>(spinnerItemsArrayList);
        this.spinnerItemsArrayListAll = new ArrayList<>(spinnerItemsArrayList);
    }

    @Override
    public int getCount() {
        return spinnerItemsArrayList.size();
    }

    @Override
    public SpinnerItems getItem(int position) {
        return spinnerItemsArrayList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        try {
            if (row == null) {
                // The cast requires the context to be an Activity. Any exception here or while
                // binding is printed, and the row is returned as it stands.
                row = ((Activity) context).getLayoutInflater().inflate(layoutResourceID, parent, false);
            }

            final SpinnerItems fut = getItem(position);

            TextView txtFiledTitle = row.findViewById(R.id.item_name);

            txtFiledTitle.setText(fut.getItem());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;

    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            public String convertResultToString(Object resultValue) {
                return ((SpinnerItems) resultValue).getItem();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                List<SpinnerItems> suggestion = new ArrayList<>();

                // A null constraint leaves the results empty with count 0, which publishResults
                // treats as a request to show every item.
                if (constraint != null) {
                    for (SpinnerItems items : spinnerItemsArrayListAll) {
                        // This is a case-insensitive prefix match. With items Gold and Silver,
                        // typing go keeps only Gold, while text from inside a word, such as ld,
                        // matches nothing.
                        if (items.getItem().toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                            suggestion.add(items);
                        }
                    }

                    filterResults.values = suggestion;
                    filterResults.count = suggestion.size();


                }

                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults filterResults) {
                // The working list is emptied first, so a non-null constraint with no matches
                // leaves the dropdown empty.
                spinnerItemsArrayList.clear();
                if (filterResults != null && filterResults.count > 0) {

                    List<?> resultValues = (List<?>) filterResults.values;
                    for (Object object : resultValues) {
                        if (object instanceof SpinnerItems) {
                            spinnerItemsArrayList.add((SpinnerItems) object);
                        }
                    }
                    notifyDataSetChanged();
                } else if (constraint == null) {
                    spinnerItemsArrayList.addAll(spinnerItemsArrayListAll);
                    notifyDataSetInvalidated();
                } else {
                    notifyDataSetChanged();
                }
            }
        };
    }
}
