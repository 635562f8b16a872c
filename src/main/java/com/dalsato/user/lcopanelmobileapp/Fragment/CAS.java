/*
 * Runs the subscriber search screen: the user picks smart card, STB number or a subscriber detail
 * (name, ID, mobile, address) and types a value. The search button validates the input, writes the
 * criteria and a numeric CallBy code into the shared Global.searchObj, and runs SearchTask in the
 * background. A single match opens NewConnectionDetailsActivity. Several matches are read from
 * Global.searchObj.SubsList into SubsInfoModel rows in a RecyclerView, and tapping a row searches
 * again by that row's STB number. Each new view also fetches the operator balance and shows it as
 * Cr or Dr. Every background task reports failure only through Global.IsWebServiceError and
 * Global.WebServiceMessage, which onPostExecute reads.
 */
package com.dalsato.user.lcopanelmobileapp.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Activity.NewConnectionDetailsActivity;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.SearchAdapter;
import com.dalsato.user.lcopanelmobileapp.Class.SpinnerItems;
import com.dalsato.user.lcopanelmobileapp.Class.SubsInfoModel;
import com.dalsato.user.lcopanelmobileapp.Class.Variables;
import com.dalsato.user.lcopanelmobileapp.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CAS extends Fragment {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    AutoCompleteTextView Search;
    RadioButton SmartCard, STBNo, SubsID;
    Button BTNSearch;
    private RecyclerView mRecyclerView;
    /**
     * The rows shown in the result list, handed to each new SearchAdapter by reference; a search
     * replaces it with a fresh list, and the reset paths clear it in place.
     */
    public  ArrayList<SubsInfoModel> SubsData = new ArrayList<SubsInfoModel>();
    MaterialSpinner SearchList;
    ArrayList<SpinnerItems> SearchOptionArrayList = new ArrayList<SpinnerItems>();
    /**
     * Index into SearchOption of the chosen subscriber detail; it starts at -1. Any radio change
     * sets it to 0, and the spinner sets it to its position. It decides the CallBy code, the hint,
     * and which JSON field setListData shows.
     */
    int PostionsCounter = -1;
    /**
     * Spinner labels; their order must match the position checks in the click handler, the spinner
     * listener and setListData.
     */
    String SearchOption[] = {"Subscriber Name", "Subscriber ID", "Mobile Number", "Address"};
    TextView LcoBalance;
    private OnFragmentInteractionListener mListener;
    private Context mContext;
    private String mParam1;
    private String mParam2;
    public CAS() {

    }
    /**
     * Packs the two strings into the argument Bundle that onCreate reads back.
     */
    public static CAS newInstance(String param1, String param2) {
        CAS fragment = new CAS();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Marks this screen as the current menu; parseInt throws NumberFormatException if
        // Variables.mnuCAS_SMS is not a whole number.
        Global.CurrMenuID = Integer.parseInt(Variables.mnuCAS_SMS);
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
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_cas, container, false);

        // Each new view starts with this shared flag cleared, whatever an earlier screen left in
        // it.
        Global.casObj.ReturnWithReason = false;

        Search = rootView.findViewById(R.id.ETBSearchSub);
        SmartCard = rootView.findViewById(R.id.radioSmartCard);
        STBNo = rootView.findViewById(R.id.radioSTBNo);
        SubsID = rootView.findViewById(R.id.radioSubsID);

        BTNSearch = rootView.findViewById(R.id.BTNSearch);
        SearchList = rootView.findViewById(R.id.SearchList);
        SearchList.setOnItemSelectedListener(new SelectedQuestionsListener());
        // The detail spinner stays hidden until the subscriber-detail radio is chosen.
        SearchList.setVisibility(View.GONE);

        mRecyclerView = rootView.findViewById(R.id.RVSearchDate);
        mRecyclerView.setHasFixedSize(true);
        // mContext is set in onAttach, which runs before onCreateView, so it is available here.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        ArrayAdapter<String> SearchListDataAdapter = new ArrayAdapter<String>(mContext, R.layout.customspinnerlist, SearchOption);
        SearchListDataAdapter.setDropDownViewResource(R.layout.dropdownspinnerlist);
        SearchList.setAdapter(SearchListDataAdapter);
        Global.SetDropDownWidth(SearchList);

        Search.setInputType(InputType.TYPE_CLASS_TEXT);

        BTNSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second search can't start while one runs; validation failure or
                // SearchTask's onPostExecute enables it again.
                BTNSearch.setEnabled(false);

                // A fresh list, so rows from the new search are not appended to the old ones.
                SubsData = new ArrayList<>();

                if (validate()) {

                    // Shared search state is cleared before it is filled, so nothing from a
                    // previous search carries over.
                    Global.searchObj.SearchCriteria = "";
                    Global.searchObj.CallBy = "";
                    Global.searchObj.SubsList = new JSONArray();
                    Global.casObj.ReasonID = "";
                    // CallBy codes: smart card "0", STB "1"; for subscriber details the spinner
                    // position picks name "4", ID "2", mobile "6" or address "5". Example:
                    // subscriber details with "Mobile Number" (position 2) sends "6". A position
                    // outside 0 to 3 leaves CallBy as "".
                    if (SmartCard.isChecked()) {
                        Global.searchObj.CallBy = "0";
                    } else if (STBNo.isChecked()) {
                        Global.searchObj.CallBy = "1";
                    } else if (SubsID.isChecked()) {
                        if (PostionsCounter == 0) {
                            Global.searchObj.CallBy = "4";
                        } else if (PostionsCounter == 1) {
                            Global.searchObj.CallBy = "2";
                        } else if (PostionsCounter == 2) {
                            Global.searchObj.CallBy = "6";
                        } else if (PostionsCounter == 3) {
                            Global.searchObj.CallBy = "5";
                        }
                    }

                    Global.searchObj.SearchCriteria = Search.getText().toString().trim();

                    // Runs on the thread pool, so it does not wait behind the balance task started
                    // in onCreateView.
                    new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } else {
                    BTNSearch.setEnabled(true);
                    return;
                }

            }
        });
        Search.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getCompoundDrawables returns left, top, right, bottom, so index 2 is the
                // right-hand icon.
                final int DRAWABLE_RIGHT = 2;

                // a tap on the right-hand drawable clears the search
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A tap counts when it lands within the icon's width of the right edge.
                    // Example: a 600 px field with a 48 px icon reacts to x of 552 or more. The
                    // tap also resets the search mode to smart card.
                    if (event.getX() >= (Search.getWidth() - Search.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                        Search.setText("");
                        SmartCard.setChecked(true);
                        Global.searchObj.CallBy = "0";
                        SubsData.clear();
                        mRecyclerView.removeAllViews();
                        if (mRecyclerView.getAdapter() != null) mRecyclerView.getAdapter().notifyDataSetChanged();
                        return true;
                    }
                }
                // Other touches are not consumed, so normal text editing still works.
                return false;
            }
        });

        // The first hint follows whichever radio the layout has checked.
        if (SmartCard.isChecked()) {
            Search.setHint("Enter Smart Card No");
        } else if (STBNo.isChecked()) {
            Search.setHint("Enter STB No");
        } else if (SubsID.isChecked()) {
            Search.setHint("Enter " + SearchOption[PostionsCounter]);
        }


        RadioGroup radioQues = rootView.findViewById(R.id.RGSearch);
        radioQues.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Removes an error left by a failed validate() under the previous mode.
                Search.setError(null);

                Search.setInputType(InputType.TYPE_CLASS_TEXT);
                // Every mode change returns to text input with a 100-character cap, undoing the
                // phone keyboard and length limit set for the mobile option.
                Search.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});

                switch (checkedId) {
                    case R.id.radioSmartCard:
                        PostionsCounter = 0;
                        Search.setHint("Enter Smart Card No");
                        SearchList.setVisibility(View.GONE);
                        break;
                    case R.id.radioSTBNo:
                        // Smart card and STB also set the index to 0, so setListData labels their
                        // rows with the subscriber name.
                        PostionsCounter = 0;
                        Search.setHint("Enter STB No");
                        SearchList.setVisibility(View.GONE);
                        break;
                    case R.id.radioSubsID:
                        // Choosing subscriber details always restarts at the first option, name,
                        // with CallBy "4".
                        Global.searchObj.CallBy = "4";
                        SearchList.setSelection(0);
                        PostionsCounter = 0;
                        Search.setHint("Enter " + SearchOption[PostionsCounter]);
                        SearchList.setVisibility(View.VISIBLE);
                        break;
                }
                // checkedId is the RadioButton selected
            }
        });

        LcoBalance = rootView.findViewById(R.id.LBLLcoBalance);

        //Update Operator Balance
        new OperatorBalanceUpdate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        return rootView;
    }
	
    /**
     * Forwards the Uri to the host activity's listener, if one is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        // The host activity must implement OnFragmentInteractionListener; otherwise attaching this
        // fragment throws.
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
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Reacts to a new subscriber-detail option by storing its index and clearing the search text
     * and result rows, so old results never appear under a different field title.
     */
    private class SelectedQuestionsListener implements android.widget.AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent.getId() == R.id.SearchList) {
                PostionsCounter = position;
                Search.setText("");
                SubsData.clear();
                mRecyclerView.removeAllViews();
                if (mRecyclerView.getAdapter() != null) mRecyclerView.getAdapter().notifyDataSetChanged();
                if (position == 0) {
                    Search.setInputType(InputType.TYPE_CLASS_TEXT);
                    Search.setHint("Enter " + SearchOption[PostionsCounter]);
                    Search.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                } else if (position == 1) {
                    Search.setInputType(InputType.TYPE_CLASS_TEXT);
                    Search.setHint("Enter " + SearchOption[PostionsCounter]);
                    Search.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                } else if (position == 2) {
                    // Mobile numbers get a phone keyboard and are capped at
                    // Global.loginObj.MobileNoLength characters; the other options allow 100
                    // characters of text.
                    Search.setInputType(InputType.TYPE_CLASS_PHONE);
                    Search.setHint("Enter " + SearchOption[PostionsCounter]);
                    Search.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Global.loginObj.MobileNoLength)});
                } else if (position == 3) {
                    Search.setInputType(InputType.TYPE_CLASS_TEXT);
                    Search.setHint("Enter " + SearchOption[PostionsCounter]);
                    Search.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                }

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Shows a progress dialog, runs Global.searchObj.Search off the UI thread, then acts on the
     * result it left in Global.searchObj.
     */
    private class SearchTask extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            // mContext is cast to Activity, so the host must be an Activity.
            pDialog = Global.SetProgressBar((Activity)mContext, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... strings) {
            // Background priority raised by one step, so the search runs ahead of ordinary
            // background work.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            Global.searchObj.Search((Activity)mContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // The dialog is closed and the button enabled before the outcome is checked, so both
            // happen on success and on failure.
            pDialog.dismiss();
            BTNSearch.setEnabled(true);

            if(!Global.IsWebServiceError) {

                if (Global.searchObj.IsSingleRecord) {
                    Intent intent = new Intent(mContext, NewConnectionDetailsActivity.class);
                    mContext.startActivity(intent);
                    ((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                } else {
                    // Each search builds a new adapter over the freshly filled SubsData.
                    setListData();
                    mRecyclerView.setAdapter(new SearchAdapter(
                            SubsData,
                            (Activity) mContext,
                            new SearchAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(SubsInfoModel item) {
                                    // A tapped row starts an STB-number search ("1") for that row,
                                    // using the same task and the same result handling.
                                    Global.searchObj.SearchCriteria = item.STBNo;
                                    Global.searchObj.CallBy = "1";
                                    SubsData = new ArrayList<>();
                                    new SearchTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }
                    ));
                }
            }else
            {
                Toast.makeText(mContext, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Refreshes the operator balance through Global.dashboardDataObj and shows it in LcoBalance.
     */
    private class OperatorBalanceUpdate extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar((Activity)mContext, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... strings) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND + android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            Global.dashboardDataObj.OperatorBalanceUpdate((Activity)mContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            pDialog.dismiss();
            // The search button is enabled here too, whichever task finishes first.
            BTNSearch.setEnabled(true);
            if(!Global.IsWebServiceError) {
                // A balance containing "-" loses its first character and shows as credit in green,
                // for example "-250.00" becomes "250.00Cr". Any other balance shows as debit in
                // red, for example "300" becomes "300Dr". An empty balance leaves the label as it
                // is.
                if (!Global.loginObj.LCOBalance.equals("")) {
                    if (Global.loginObj.LCOBalance.contains("-")) {
                        LcoBalance.setText(Global.loginObj.LCOBalance.substring(1) + "Cr");
                        LcoBalance.setTextColor(mContext.getResources().getColor(R.color.green));
                    } else {
                        LcoBalance.setText(Global.loginObj.LCOBalance + "Dr");
                        LcoBalance.setTextColor(mContext.getResources().getColor(R.color.red));
                    }
                }
            }else
            {
                Toast.makeText(mContext, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Refreshes the hint for the current mode, then rejects empty or whitespace-only text and
     * shows that hint as the error.
     */
    private boolean validate() {
        if (SmartCard.isChecked()) {
            Search.setHint("Enter Smart Card No");
        } else if (STBNo.isChecked()) {
            Search.setHint("Enter STB No");
        } else if (SubsID.isChecked()) {
            Search.setHint("Enter " + SearchOption[PostionsCounter]);
        }

        boolean valid = true;
        String txt = Search.getText().toString().trim();

        if (txt.isEmpty()) {
            Search.setError(Search.getHint());
            valid = false;
        }

        return valid;
    }

    /**
     * Appends one row per SubsList entry with a 1-based Sno. PostionsCounter picks the title and
     * JSON key: 0 SubscriberName, 1 Mno, 2 SubsContactNo, 3 FullAddress. Any other value leaves
     * SearchTitle and SearchValue unset.
     */
    private void setListData() {
        for(int i=0;i<Global.searchObj.SubsList.length();i++){

            SubsInfoModel SIM = new SubsInfoModel();
            try {
                JSONObject object = Global.searchObj.SubsList.getJSONObject(i);

                SIM.STBNo = object.getString("STBNo");
                SIM.SmartCard = object.getString("SmartCard");
                SIM.Sno = String.valueOf(i+1);
                if(PostionsCounter == 0){
                    SIM.SearchTitle = "Subscriber Name";
                    SIM.SearchValue =  object.getString("SubscriberName");
                }else if(PostionsCounter == 1){
                    SIM.SearchTitle = "Subscriber ID";
                    SIM.SearchValue =  object.getString("Mno");
                }else if(PostionsCounter == 2){
                    SIM.SearchTitle = "Mobile Number";
                    SIM.SearchValue =  object.getString("SubsContactNo");
                }else if(PostionsCounter == 3){
                    SIM.SearchTitle = "Address";
                    SIM.SearchValue =  object.getString("FullAddress");
                }
                SubsData.add(SIM);

            }catch (Exception e){
                // An entry missing a key is skipped and the loop goes on; the shared error flag
                // and message are set for later readers.
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + e.getMessage();
            }
        }
    }


}
