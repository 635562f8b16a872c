/*
 * A tab screen that lists the à la carte entries from Global.clsManageProductObj.AlaCarteData in a
 * RecyclerView through AdapterAuthDeauthPrepaid. It filters the list as the user types in the
 * search box. The adapter reads the shared list directly, so the fragment only calls
 * notifyDataSetChanged after a filter is applied, when the tab becomes visible, or when a tenure
 * is set. onAttach must run before onCreateView, because the adapter and layout manager are built
 * with the stored context. The host activity must implement OnFragmentInteractionListener, or
 * attaching throws.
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
import com.dalsato.user.lcopanelmobileapp.Class.ParentManageProd;
import com.dalsato.user.lcopanelmobileapp.Class.clsManageProduct;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link AlaCarteTabPre.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link AlaCarteTabPre#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AlaCarteTabPre extends Fragment implements TextWatcher, SetTenureDialog.OnSetTenureListener  {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    /**
     * Set in onAttach and used to build the layout manager, the adapter and its context, so it is
     * non-null only after attachment.
     */
    private Context mContext;
    RecyclerView aLaCarteRecycler;
    EditText edit_search;

    private AdapterAuthDeauthPrepaid recyclerAdapter;

    public AlaCarteTabPre() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AlaCarteTabPre.
     */
    public static AlaCarteTabPre newInstance(String param1, String param2) {
        AlaCarteTabPre fragment = new AlaCarteTabPre();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ala_carte_tab_pre, container, false);
        aLaCarteRecycler = view.findViewById(R.id.alacartepreRecycler);
        edit_search = view.findViewById(R.id.edit_search);

        aLaCarteRecycler.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is given the shared list itself, so changes made elsewhere to AlaCarteData
        // show up only after a notifyDataSetChanged. The fragment is passed in as the third
        // argument.
        recyclerAdapter = new AdapterAuthDeauthPrepaid(mContext, Global.clsManageProductObj.AlaCarteData,this);
        aLaCarteRecycler.setAdapter(recyclerAdapter);

        // The search box is hidden only when the list is empty at the moment the view is built; it
        // isn't shown again if items are added later.
        if(Global.clsManageProductObj.AlaCarteData.size()==0){
            edit_search.setVisibility(View.GONE);
        }
        // The watcher is registered after the adapter is created, so afterTextChanged always finds
        // recyclerAdapter set.
        edit_search.addTextChangedListener(this);

        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    public void OnFilterApplied(){
        // The null check covers calls that arrive before onCreateView has created the adapter.
        if(recyclerAdapter != null){
            recyclerAdapter.notifyDataSetChanged();
        }

    }
    /**
     * Tab paging can call this before the view exists, which is why the adapter may still be null
     * here.
     */
    @Override public void setUserVisibleHint(boolean visible){
        super.setUserVisibleHint(visible);
        if(recyclerAdapter != null){
            recyclerAdapter.notifyDataSetChanged();
        }

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The cast is checked here, so a host that doesn't implement the interface fails at attach
        // time and not later on a button press.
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) { recyclerAdapter.getFilter().filter(s.toString()); }

    @Override
    public void onSetTenure() {
        recyclerAdapter.notifyDataSetChanged();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
