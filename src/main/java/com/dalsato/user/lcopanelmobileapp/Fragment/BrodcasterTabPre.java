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
import com.dalsato.user.lcopanelmobileapp.Class.clsManageProduct;
import com.dalsato.user.lcopanelmobileapp.R;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link BrodcasterTabPre.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link BrodcasterTabPre#newInstance} factory method to
 * create an instance of this fragment.
 */
public class BrodcasterTabPre extends Fragment implements TextWatcher, SetTenureDialog.OnSetTenureListener {
    /**
     * Activities hosting this tab must implement OnFragmentInteractionListener. onAttach throws
     * otherwise.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    RecyclerView broadcastRecycler;
    private AdapterAuthDeauthPrepaid recyclerAdapter;
    private EditText edit_search;

    private String mParam1;
    private String mParam2;

    private Context mContext;

    private OnFragmentInteractionListener mListener;

    public BrodcasterTabPre() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BrodcasterTabPre.
     */
    public static BrodcasterTabPre newInstance(String param1, String param2) {
        BrodcasterTabPre fragment = new BrodcasterTabPre();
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
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_brodcaster_tab_pre, container, false);
        broadcastRecycler = view.findViewById(R.id.broadCasterpreRecycler);
        edit_search = view.findViewById(R.id.edit_search);

        broadcastRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is built on the shared clsManageProduct.BrodcaterData list. Changes made
        // elsewhere show up only after notifyDataSetChanged is called.
        recyclerAdapter = new AdapterAuthDeauthPrepaid(mContext, clsManageProduct.BrodcaterData, this);
        broadcastRecycler.setAdapter(recyclerAdapter);

        // The search box is hidden only if the list is empty when the view is created. It is not
        // shown again if data arrives later.
        if (clsManageProduct.BrodcaterData.size() == 0) {
            edit_search.setVisibility(View.GONE);
        }

        edit_search.addTextChangedListener(this);
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * recyclerAdapter is null until onCreateView runs, so calls before that do nothing.
     */
    public void OnFilterApplied() {
        if(recyclerAdapter != null) {
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The pager can call this before the view exists, hence the null check. When it does run, the
     * list redraws each time the tab's visibility changes.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(recyclerAdapter != null)
            recyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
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

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every text change re-runs the adapter's filter with the whole current text.
        recyclerAdapter.getFilter().filter(editable.toString());
    }

    @Override
    public void onSetTenure() {
        recyclerAdapter.notifyDataSetChanged();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
