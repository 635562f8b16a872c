/*
 * Lists recommended prepaid items from the global product object through AdapterAuthDeauthPrepaid,
 * with a search box whose text goes to the adapter's filter after every edit. The host context
 * must implement OnFragmentInteractionListener, or onAttach throws. The fragment passes itself to
 * the adapter as the tenure listener, so the list is redrawn when a tenure is set, when a filter
 * is applied and when the tab becomes visible.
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

import com.dalsato.user.lcopanelmobileapp.Class.AdapterAuthDeauthPrepaid;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.R;

public class RecommendedTabPre extends Fragment implements TextWatcher, SetTenureDialog.OnSetTenureListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    RecyclerView recommendedRecycler;
    private Context mContext;
    private AdapterAuthDeauthPrepaid recyclerAdapter;
    private OnFragmentInteractionListener mListener;
    private EditText edit_search;

    public RecommendedTabPre() {
    }

    public static RecommendedTabPre newInstance(String param1, String param2) {
        RecommendedTabPre fragment = new RecommendedTabPre();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

       View V = inflater.inflate(R.layout.fragment_recommended_tab_pre, container, false);

        recommendedRecycler = (RecyclerView)V.findViewById(R.id.recommendedpreRecycler);
        edit_search = (EditText) V.findViewById(R.id.edit_search);
        recommendedRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // Global.clsManageProductObj and its RecommenedData list must already be set up before
        // this view is created.
        recyclerAdapter = new AdapterAuthDeauthPrepaid(mContext,Global.clsManageProductObj.RecommenedData,this);
        recommendedRecycler.setAdapter(recyclerAdapter);

        // The search box is hidden only if the list is empty at creation time; nothing shown here
        // makes it visible again later.
        if(Global.clsManageProductObj.RecommenedData.size()==0)
        {
            edit_search.setVisibility(View.GONE);
        }
        edit_search.addTextChangedListener(this);

        return  V;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // Attaching to a host that does not implement the interface fails at once with a
        // RuntimeException.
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
        mListener = null;
    }

    /**
     * The adapter is null until onCreateView runs, so an early call does nothing instead of
     * failing.
     */
    public void OnFilterApplied() {
        if(recyclerAdapter!=null) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The pager can call this before the view exists, hence the null check on the adapter.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(recyclerAdapter!=null) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Runs after every edit; Android's Filter runs the filtering on a worker thread and posts
        // the results back, so the list updates a moment after typing.
        recyclerAdapter.getFilter().filter(s.toString());
    }

    @Override
    public void onSetTenure() {
        recyclerAdapter.notifyDataSetChanged();
    }


    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
