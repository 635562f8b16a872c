/*
 * Fragment that shows the shared a-la-carte list in a RecyclerView and narrows it as the user
 * types. onAttach must run before onCreateView, because the layout manager and adapter are built
 * with the context it stores. afterTextChanged hands the box's text after each edit to the
 * adapter's filter. The host activity must implement the nested listener interface, or attaching
 * fails.
 */
package com.dalsato.user.lcopanelmobileapp.Fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalsato.user.lcopanelmobileapp.Class.AdapterManageProduct;
import com.dalsato.user.lcopanelmobileapp.Class.clsManageProduct;
import com.dalsato.user.lcopanelmobileapp.R;

/**
 * ManageProduct tab listing the a-la-carte packs of clsManageProduct.AlaCarteData, with a search box that
 * filters the list.
 */
public class AlaCarteTab extends Fragment implements TextWatcher {
    private Context mContext;
    private AdapterManageProduct recyclerAdapter;
    private OnFragmentInteractionListener mListener;

    public AlaCarteTab() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ala_carte_tab, container, false);
        RecyclerView recycler = view.findViewById(R.id.aLaCarteRecycler);
        EditText edit_search = view.findViewById(R.id.edit_search);
        recycler.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is built from the static list as it stands when the view is created.
        recyclerAdapter = new AdapterManageProduct(mContext, clsManageProduct.AlaCarteData);
        recycler.setAdapter(recyclerAdapter);
        // An empty list hides the search box, but the watcher below is still attached.
        if (clsManageProduct.AlaCarteData.size() == 0) {
            edit_search.setVisibility(View.GONE);
        }
        edit_search.addTextChangedListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // A host that does not implement the interface stops the attach with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the host reference on detach stops the fragment from keeping the activity after
        // it leaves.
        mListener = null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including clearing the box, so an empty string is passed to the
        // filter too.
        recyclerAdapter.getFilter().filter(s.toString());
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
