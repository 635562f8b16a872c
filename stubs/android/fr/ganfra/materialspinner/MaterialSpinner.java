// Stand-in for the library fr.ganfra:material-spinner (not served by any registry): a plain Spinner
// with only the members the app calls. With a hint set, position 0 is the hint row: the selected
// position counts it, and the item-selected listener gets the position without it (-1 = hint).
package fr.ganfra.materialspinner;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

public class MaterialSpinner extends AppCompatSpinner {

    private CharSequence hint;
    private CharSequence error;
    private HintAdapter hintAdapter;

    public MaterialSpinner(Context context) {
        super(context);
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaterialSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHint(CharSequence hint) {
        this.hint = hint;
        if (hintAdapter != null) {
            hintAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Here the error is set on the selected row's TextView through TextView.setError, which shows
     * that widget's error icon and popup, and the hint row also takes it. The library's spinner
     * instead draws the error text itself below its underline.
     */
    public void setError(CharSequence error) {
        this.error = error;
        View selected = getSelectedView();
        if (selected instanceof TextView) {
            ((TextView) selected).setError(error);
        }
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        hintAdapter = adapter == null ? null : new HintAdapter(adapter);
        super.setAdapter(hintAdapter);
    }

    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        if (listener == null) {
            super.setOnItemSelectedListener(null);
            return;
        }
        super.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(parent, view, hint != null ? position - 1 : position, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    private class HintAdapter extends BaseAdapter {
        private final SpinnerAdapter inner;

        HintAdapter(SpinnerAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int offset() {
            return hint != null ? 1 : 0;
        }

        @Override
        public int getCount() {
            return inner.getCount() + offset();
        }

        @Override
        public Object getItem(int position) {
            return position < offset() ? hint : inner.getItem(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position < offset() ? -1 : inner.getItemId(position - offset());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return row(position, convertView, parent, false);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return row(position, convertView, parent, true);
        }

        private View row(int position, View convertView, ViewGroup parent, boolean dropDown) {
            boolean hintRow = convertView != null && convertView.getTag() == HintAdapter.this;
            if (position >= offset()) {
                View view = hintRow ? null : convertView;
                return dropDown ? inner.getDropDownView(position - offset(), view, parent)
                        : inner.getView(position - offset(), view, parent);
            }
            TextView view = (TextView) (hintRow ? convertView : LayoutInflater.from(parent.getContext()).inflate(
                    dropDown ? android.R.layout.simple_spinner_dropdown_item : android.R.layout.simple_spinner_item, parent, false));
            view.setTag(HintAdapter.this);
            view.setText(hint);
            view.setTextColor(Color.GRAY);
            if (!dropDown) {
                view.setError(error);
            }
            return view;
        }
    }
}
