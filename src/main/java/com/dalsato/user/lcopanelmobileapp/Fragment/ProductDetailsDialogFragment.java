/*
 * Shows a product's tenure fields and channel count in a bottom sheet and, for products whose type
 * is not 1, fetches the bouquet's channels from the service and shows them grouped by package.
 * newInstance stores the product in the arguments, onCreate reads it back, and onAttach stores the
 * context that initUI later uses for the layout manager and adapter. getBouquetChannels posts a
 * JSON body through one shared Volley queue, and its success listener passes the reply to
 * parseData. parseData either fills the adapter with package headers or shows the empty message.
 * An "E" status whose description is LOGOUT sends the user through the global logout alert
 * instead.
 */
package com.dalsato.user.lcopanelmobileapp.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dalsato.user.lcopanelmobileapp.Class.BQChannel;
import com.dalsato.user.lcopanelmobileapp.Class.BQChannelHeader;
import com.dalsato.user.lcopanelmobileapp.Class.ChildManageProd;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.ProductDetailsAdapter;
import com.dalsato.user.lcopanelmobileapp.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private static final String TAG = "ProductDetails";
    /**
     * Created on the first request and kept in a static field, so it outlives any single dialog
     * and serves every later instance.
     */
    private static RequestQueue sQueue;
    private Context mContext;
    TextView txt_tenure_type,txt_tenure_period_in,txt_tenure_period_value,txt_no_of_channels,txt_empty,label_no_of_channels;
    RecyclerView recycler_view;
    private ChildManageProd prod;
    private ProductDetailsAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Copied from the product in initUI and sent as the string field BqID, so an ID of 42 goes out
     * as "42".
     */
    private int boutquetID;

    /**
     * onCreate reads the product back under the key "product", so the fragment must be built here;
     * without arguments getArguments() returns null and onCreate fails.
     */
    public static ProductDetailsDialogFragment newInstance(ChildManageProd prod) {

        ProductDetailsDialogFragment fragment = new ProductDetailsDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("product", prod);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prod= (ChildManageProd) getArguments().getSerializable("product");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.dialog_product_details, container, false);
        initUI(view);
        return view;
    }

    ImageView img_close;
    private void initUI(View view) {
        img_close=(ImageView) view.findViewById(R.id.img_close);
        txt_tenure_type=(TextView) view.findViewById(R.id.txt_tenure_type);
        txt_tenure_period_in=(TextView) view.findViewById(R.id.txt_tenure_period_in);
        txt_tenure_period_value=(TextView) view.findViewById(R.id.txt_tenure_period_value);
        txt_no_of_channels=(TextView) view.findViewById(R.id.txt_no_of_channels);
        txt_empty=(TextView) view.findViewById(R.id.txt_empty);
        recycler_view=(RecyclerView) view.findViewById(R.id.recycler_view);
        progress_bar=(ProgressBar) view.findViewById(R.id.progress_bar);
        label_no_of_channels=(TextView) view.findViewById(R.id.label_no_of_channels);
        // Global.loginObj must already be set when the view is built, because the label text
        // depends on its OTT add-on flag.
        if (Global.loginObj.isHaveOTTAddon){
            label_no_of_channels.setText("No. of Channels/OTT");
        }else {
            label_no_of_channels.setText("No. of Channels");
        }
        // mContext comes from onAttach, which the fragment lifecycle runs before onCreateView.
        layoutManager=new LinearLayoutManager(mContext);
        recycler_view.setLayoutManager(layoutManager);
        adapter=new ProductDetailsAdapter(mContext);
        recycler_view.setAdapter(adapter);
        img_close.setOnClickListener(this);

        boutquetID=prod.getProductID();
        // Both stay hidden until parseData or a failed request decides between the list and the
        // empty message. For type 1 products no request is made, so both remain hidden.
        recycler_view.setVisibility(View.GONE);
        txt_empty.setVisibility(View.GONE);
        txt_tenure_type.setText(prod.getTenureType());
        txt_tenure_period_in.setText(prod.getDefaultTenurePeriod());
        txt_tenure_period_value.setText(prod.getTenurePeriodValue());
        txt_no_of_channels.setText(prod.getChannelcount());
        // Type 1 products show only the header fields and the spinner never appears; every other
        // type starts the channel request.
        if (prod.getProductType()!= 1) {
            getBouquetChannels();
        }
    }

    ProgressBar progress_bar;
    private void getBouquetChannels() {
        // The spinner stays visible until one of the two listeners below hides it.
        progress_bar.setVisibility(ProgressBar.VISIBLE);
        JSONObject postParam=new JSONObject();
        try {
            postParam.put("criteria","");
            // criteria is sent empty, and the login and location objects go with every call.
            postParam.put("BqID",String.valueOf(boutquetID));
            postParam.put("Location",Global.GetLocation());
            postParam.put("LoginObject",Global.GetLogin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d(TAG,"postParam"+postParam.toString());
        // The endpoint name is appended directly to ServiceUrl, with no separator added.
        String url= Global.loginObj.ServiceUrl+"GetBqChannelDetail";
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.POST, url, postParam, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progress_bar.setVisibility(ProgressBar.GONE);
                parseData(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the spinner is hidden and the empty message is shown. A server error
                // body is only logged.
                progress_bar.setVisibility(ProgressBar.GONE);
                txt_empty.setVisibility(View.VISIBLE);
                // Volley leaves networkResponse null when no HTTP reply arrived, for example on a
                // timeout, so it is checked before the body is read.
                NetworkResponse response = error.networkResponse;

                if (error instanceof ServerError && response != null) {
                    try {
                        // The body is decoded with the charset named in the response headers,
                        // falling back to utf-8 when none is given.
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                        Log.d(TAG, "res " + res);
                        JSONObject obj = new JSONObject(res);
                        Log.d(TAG, "obj " + obj.toString());
                    } catch (UnsupportedEncodingException e1) {
                        // Couldn't properly decode data to string
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        // returned data is not JSONObject?
                        e2.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Timeout is 30 seconds, with one retry and a backoff multiplier of 1, so the retry also
        // waits 30 seconds and a dead server can hold the spinner for about a minute.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        // One queue is shared by all instances, built from the application context.
        if (sQueue == null) {
            sQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        sQueue.add(request);
    }

    /**
     * Only "E" and "S" statuses are handled; any other status, an "E" that is not LOGOUT, or a
     * JSONException leaves both the list and the empty message hidden.
     */
    private void parseData(JSONObject response) {
        try {
            if (TextUtils.equals(response.getString("Status"),"E")) {
                // The description is upper-cased first, so "Logout" and "logout" also trigger the
                // logout alert.
                if (TextUtils.equals(response.getString("Description").toUpperCase(), "LOGOUT")){
                    Global.LogOutByAnotherAlert(mContext);
                }
            }else if (TextUtils.equals(response.getString("Status"),"S")) {
                // A successful reply carries an object under Description that holds the BQChannel
                // array.
                JSONObject obj = response.getJSONObject("Description");
                JSONArray arr = obj.getJSONArray("BQChannel");
                // Channels are grouped under one header per package
                ArrayList<BQChannelHeader> headerList=new ArrayList<>();
                if (arr!= null) {
                    // An empty array shows the empty message instead of the list.
                    if (arr.length() > 0) {
                        for (int a = 0; a < arr.length(); a++) {
                            JSONObject item = arr.getJSONObject(a);
                            // optString yields an empty string for missing keys, so channels
                            // without a PackageID all fall into one header whose ID is empty.
                            String Package = item.optString("Package");
                            String PackageID = item.optString("PackageID");
                            String Channel = item.optString("Channel");
                            String ChannelID = item.optString("ChannelID");
                            String ImagePath = item.optString("ImagePath");
                            String Rate = item.optString("Rate");

                            BQChannel channel=new BQChannel();
                            channel.setChannel(Channel);
                            channel.setChannelID(ChannelID);
                            channel.setImagePath(ImagePath);
                            channel.setRate(Rate);

                            // Headers keep the order in which packages first appear: items (P1,A),
                            // (P2,B), (P1,C) become P1 with [A, C] followed by P2 with [B].
                            if (!contains(headerList,PackageID)) {
                                BQChannelHeader header=new BQChannelHeader();
                                header.setPackageId(PackageID);
                                header.setPackageName(Package);
                                ArrayList<BQChannel> channelList=new ArrayList<>();
                                channelList.add(channel);
                                header.setChannelList(channelList);
                                // New package groups start expanded.
                                header.setCollapsed(false);
                                headerList.add(header);
                            }else {
                                // contains has just confirmed a match, so the index found here is
                                // never -1.
                                BQChannelHeader header=headerList.get(getBQHeader(headerList,PackageID));
                                ArrayList<BQChannel> channelList= header.getChannelList();
                                channelList.add(channel);
                                header.setChannelList(channelList);
                            }
                        }
                        txt_empty.setVisibility(View.GONE);
                        recycler_view.setVisibility(View.VISIBLE);
                        // The adapter receives the whole new header list at once and is then told
                        // to redraw.
                        adapter.setData(headerList);
                        adapter.notifyDataSetChanged();
                    } else {
                        txt_empty.setVisibility(View.VISIBLE);
                        recycler_view.setVisibility(View.GONE);
                    }
                } else {
                    txt_empty.setVisibility(View.VISIBLE);
                    recycler_view.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans every header and keeps the index of the last match; headers are unique per package ID
     * as parseData builds them, so exactly one can match.
     */
    private int getBQHeader(ArrayList<BQChannelHeader> headerList, String packageID) {
        int pos=-1;
        for (BQChannelHeader bqHeader : headerList){
            if (TextUtils.equals(bqHeader.getPackageId(),packageID)){
                pos=headerList.indexOf(bqHeader);
            }
        }
        return pos;
    }

    /**
     * Stops at the first header whose package ID matches, using TextUtils.equals, so two null IDs
     * also count as equal.
     */
    private boolean contains(ArrayList<BQChannelHeader> headerList, String packageID) {
        boolean contains=false;
        for (BQChannelHeader bqHeader : headerList){
            if (TextUtils.equals(bqHeader.getPackageId(),packageID)){
                contains=true;
                break;
            }
        }
        return contains;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext=context;
    }

    @Override
    public void onClick(View v) {
        // The close image is the only view wired to this listener.
        if (v.getId()==img_close.getId()){
            dismiss();
        }
    }


}
