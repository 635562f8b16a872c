/*
 * Turns a grid of labelled menu cards into subscriber connection actions. Each card shows the name
 * and icon of one ItemObject. A tap stores the label in Global.casObj.ButtonText and passes it to
 * Casfunctions, which checks the operator's permitted menu IDs and sets shared Global state
 * (CurrMenuID, casObj.Title, CallBy, clsManageProduct flags). It then opens a screen directly,
 * asks for a Yes/No confirmation that runs CasFunctionTask, or starts an AsyncTask. Each task
 * loads data on a worker thread and opens the next screen only if Global.IsWebServiceError stays
 * false, so state must be set before a task is executed.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalsato.user.lcopanelmobileapp.Activity.AddBalance;
import com.dalsato.user.lcopanelmobileapp.Activity.AddMoney;
import com.dalsato.user.lcopanelmobileapp.Activity.AuthDeAuthPrepaid;
import com.dalsato.user.lcopanelmobileapp.Activity.CasProvisioningLog;
import com.dalsato.user.lcopanelmobileapp.Activity.Dashboard;
import com.dalsato.user.lcopanelmobileapp.Activity.Deallocation;
import com.dalsato.user.lcopanelmobileapp.Activity.ManageProduct;
import com.dalsato.user.lcopanelmobileapp.Activity.MyPacks;
import com.dalsato.user.lcopanelmobileapp.Activity.Pairing;
import com.dalsato.user.lcopanelmobileapp.Activity.ProductRenewal;
import com.dalsato.user.lcopanelmobileapp.Activity.ReasonList;
import com.dalsato.user.lcopanelmobileapp.Activity.RenewProductActivity;
import com.dalsato.user.lcopanelmobileapp.Activity.STBVCReplace;
import com.dalsato.user.lcopanelmobileapp.Activity.StbVcHistoryReport;
import com.dalsato.user.lcopanelmobileapp.Activity.SubscriberLedgerActivity;
import com.dalsato.user.lcopanelmobileapp.Activity.UpdateSubsDetails;
import com.dalsato.user.lcopanelmobileapp.Activity.UploadDocument;
import com.dalsato.user.lcopanelmobileapp.R;

import java.util.List;

/**
 * The card label doubles as the command key, so each ItemObject name must match a case label in
 * Casfunctions character for character, or a tap does nothing.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {

    /**
     * Used to inflate nothing but to build intents and, cast to Activity, to show progress
     * dialogs, start screens for result and finish the host screen, so it must be an Activity
     * instance or the first tap fails with a ClassCastException.
     */
    private Context context;
    /**
     * Read by position in onBindViewHolder and sized in getItemCount; the adapter keeps the
     * caller's list reference, so later edits to it appear only after the adapter is notified.
     */
    private List<ItemObject> itemList;

    public RecyclerViewAdapter(Context context, List<ItemObject> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates rvcasoptions with no parent, so the root view's layout parameters from XML are
        // not resolved against the RecyclerView.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rvcasoptions, null);
        RecyclerViewHolders rcv = new RecyclerViewHolders(layoutView);
        return rcv;
    }


    @Override
    public void onBindViewHolder(final RecyclerViewHolders holder, int position) {
        // Name and icon are both taken from the ItemObject at the bound position; getPhoto must
        // return a drawable resource ID.
        holder.MenuName.setText(itemList.get(position).getName());
        holder.MenuIcon.setImageResource(itemList.get(position).getPhoto());
        // A new listener is set on every bind, replacing the one left on a recycled holder, so a
        // tap always acts on the label currently shown in that card.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is read back from the TextView and kept in Global.casObj.ButtonText
                // because the confirmation messages built in Casfunctions take the action name
                // from there, e.g. "Do you want to Re-Fresh Connection".
                Global.casObj.ButtonText = holder.MenuName.getText().toString();
                RecyclerViewAdapter.this.Casfunctions(Global.casObj.ButtonText);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the list size exactly; an empty list shows no cards and no tap can
        // reach Casfunctions.
        return this.itemList.size();
    }

    boolean IsCallByStore = false;

    String ButtonText = "";

    private class AyncTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(((Activity) context), "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            switch (ButtonText) {
                case "":
                case "a":
                    break;
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (Global.IsWebServiceError) {
                Toast.makeText(context, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads add-money data, then opens AddMoney for a result with request code 102; on a web
     * service error it only shows the message and stays on the current screen.
     */
    private class AddMoneyDataTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            // The progress dialog is shown on the UI thread before doInBackground starts and is
            // dismissed first thing in onPostExecute on both outcomes.
            pDialog = Global.SetProgressBar(((Activity) context), "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread and returns nothing; the outcome reaches onPostExecute only
            // through Global.IsWebServiceError and Global.WebServiceMessage.
            Global.casObj.AddMoneyData((Activity) context);
            return null;
        }

        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                Intent i = new Intent(context, AddMoney.class);
                ((Activity) context).startActivityForResult(i, 102);
            } else {
                Toast.makeText(context, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shared by the SmartCard History and STB History cards; which history is fetched depends on
     * casObj.CallBy ("VC" or "STB") and SearchCriteria, which Casfunctions sets before executing
     * it.
     */
    private class StbvchistoryTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(((Activity) context), "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Global.casObj.STBVCHistory((Activity) context);
            return null;
        }

        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                Intent intent = new Intent(context, StbVcHistoryReport.class);
                // The report screen opens without a transition and with plain startActivity, so
                // the host screen gets no result back from it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                ((Activity) context).startActivity(intent);
            } else {
                Toast.makeText(context, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the CAS provisioning log using the smart card that Casfunctions put in
     * SearchCriteria, then opens CasProvisioningLog on success.
     */
    private class CASProvisioningLogTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(((Activity) context), "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Global.casObj.GetCASProvisioningLogNew((Activity) context);
            return null;
        }

        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                Intent intent = new Intent(context, CasProvisioningLog.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                ((Activity) context).startActivity(intent);
            } else {
                Toast.makeText(context, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads product renewal data for the current subscriber and opens ProductRenewal on success,
     * or toasts the service message on failure.
     */
    private class ProductRenewalTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(((Activity) context), "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Global.casObj.ProductRenewal((Activity) context);
            return null;
        }

        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                Intent intent = new Intent(context, ProductRenewal.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                ((Activity) context).startActivity(intent);
            } else {
                Toast.makeText(context, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Type is the tapped card label. The permission list is split afresh on every call, so a
     * change to PermittedLCOMobileAppMenuIDs takes effect on the next tap. A label that matches no
     * case does nothing and shows no message.
     */
    private void Casfunctions(String Type) {
        // Each check below treats an ArraySearch result of -1 as "not permitted"; for example with
        // "297,300" a Re-Fresh tap finds "300" and proceeds, while a Pair tap cannot find "149"
        // and shows the permission toast.
        String[] items = Global.split(Global.loginObj.PermittedLCOMobileAppMenuIDs, ",");
        switch (Type) {
            case "Temporary DeActivate":
                // Title, CallBy "TDC" and CurrMenuID are set before any dialog or task, so they
                // stay set even if the user later declines.
                if (Global.ArraySearch(items, "536") != -1) {
                    Global.casObj.Title = "Temporary DeActivate";
                    Global.casObj.CallBy = "TDC";
                    Global.CurrMenuID = Integer.valueOf("536");
                    // When the login requires a reason and none has been chosen yet (empty
                    // ReasonID), the reason list is fetched first instead of confirming;
                    // ReasonListTask then opens ReasonList because CallBy is not "AC".
                    if (Global.loginObj.ShowReasonForDeactivation.equals("Yes")) {
                        if (Global.casObj.ReasonID.equals("")) {
                            new ReasonListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            CasTaskWithAlert("Do you want to " + Global.casObj.ButtonText + " Connection");
                        }
                    } else {
                        CasTaskWithAlert("Do you want to " + Global.casObj.ButtonText + " Connection");
                    }

                } else {
                    Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                }
                break;


            // Needs only a confirmation; on Yes, CasFunctionTask runs casObj.casFunctions with
            // CurrMenuID 300.
            case "Re-Fresh":
                if (Global.ArraySearch(items, "300") != -1) {
                    Global.CurrMenuID = Integer.valueOf("300");
                    CasTaskWithAlert("Do you want to " + Global.casObj.ButtonText + " Connection");
                } else {
                    Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                }
                break;


            case "De-Pair":
                if (Global.ArraySearch(items, "149") != -1) {
                    Global.CurrMenuID = Integer.valueOf("149");
                    Global.casObj.Title = "De-Pair";
                    // CAS provider IDs "6" and "10" are refused here, before any confirmation,
                    // with the provider name in the message.
                    if (Global.searchObj.CASProviderID.equals("6") || Global.searchObj.CASProviderID.equals("10")) {
                        Global.ToastMessage(context.getApplicationContext(), "De-Pairing Not Allow for CAS Provider : " + Global.searchObj.CASProvider);
                    } else {
                        // CurrDocType "10" is written before the confirmation dialog and is not
                        // reset if the user answers No.
                        Global.searchObj.CurrDocType = "10";
                        CasTaskWithAlert("Do you want to " + Global.casObj.ButtonText);
                    }
                } else {
                    Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                }
                break;

            case "Renew Subscription":
                if (Global.ArraySearch(items, "297") != -1) {
                    // Renewal needs at least one of Bouquets or alaCarte; TextUtils.isEmpty also
                    // treats a null value as empty, so both null gives the same toast as both
                    // blank.
                    if (TextUtils.isEmpty(Global.searchObj.Bouquets) && TextUtils.isEmpty(Global.searchObj.alaCarte)) {
                        Global.ToastMessage(context.getApplicationContext(), "No Product To Renew");
                    } else {
                        Global.CurrMenuID = Integer.valueOf("297");
                        // These static flags tell the next screens which flow they are in; renewal
                        // opens RenewProductActivity directly, without the pack load that Extend
                        // Product does.
                        clsManageProduct.IsFromExtendProduct = true;
                        clsManageProduct.IsFromActivateConnection = false;
                        Intent intent = new Intent(context, RenewProductActivity.class);
                        ((Activity) context).startActivityForResult(intent, 102);
                    }
                } else {
                    Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                }
                break;

            // Shares menu ID 297 with renewal but loads the operator's packs first; GetMyPackData
            // then either toasts "No product to Extend" or opens MyPacks.
            case "Extend Product":
                if (Global.ArraySearch(items, "297") != -1) {
                    Global.CurrMenuID = Integer.valueOf("297");
                    clsManageProduct.IsFromExtendProduct = true;
                    clsManageProduct.IsFromActivateConnection = false;
                    new GetMyPackData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                }
                break;

            // No permission check applies here; the ledger opens for every operator under menu ID
            // 86, with plain startActivity rather than for a result.
            case "Subscriber Transactions":
                Global.CurrMenuID = Integer.valueOf("86");
                Global.casObj.Title = "Subscriber Transactions";
                Intent intent = new Intent(context, SubscriberLedgerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
                break;

            case "SmartCard History":
                // Both a non-empty smart card and permission 83 are needed; an empty SmartCard
                // shows the same permission toast as a missing permission.
                if (!Global.searchObj.SmartCard.equals("") && Global.ArraySearch(items, "83") != -1) {
                    Global.casObj.Title = "SmartCard History";
                    Global.casObj.CallBy = "VC";
                    Global.casObj.SearchCriteria = Global.searchObj.SmartCard;
                    Global.CurrMenuID = Integer.valueOf("83");
                    new StbvchistoryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                }
                break;

            case "STB History":
                // Mirrors SmartCard History with the STB number, CallBy "STB" and permission 82.
                if (!Global.searchObj.STBNo.equals("") && Global.ArraySearch(items, "82") != -1) {
                    Global.casObj.Title = "STB History";
                    Global.casObj.CallBy = "STB";
                    Global.casObj.SearchCriteria = Global.searchObj.STBNo;
                    Global.CurrMenuID = Integer.valueOf("82");
                    new StbvchistoryTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                }
                break;

            // Loads replacement data through StbvcDataTask, which opens STBVCReplace for a result
            // on success.
            case "STB-VC Replace":
                if (Global.ArraySearch(items, "315") != -1) {
                    Global.CurrMenuID = Integer.valueOf("315");
                    Global.casObj.Title = "STB-VC Replace";
                    new StbvcDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                }
                break;

            // Pairing shares permission 149 with De-Pair but opens its screen at once, with no
            // provider restriction and no confirmation.
            case "Pair":
                if (Global.ArraySearch(items, "149") != -1) {
                    Global.CurrMenuID = Integer.valueOf("149");
                    Global.casObj.Title = "Pair";
                    Intent i = new Intent(context, Pairing.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    ((Activity) context).startActivityForResult(i, 102);
                } else {
                    Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                }
                break;

            // These seven labels fall through to one branch; either permission 256 or 454 allows
            // them, but CurrMenuID is always 256, and only the label in ButtonText tells them
            // apart in the prompt.
            case "Re-Deactivate":

            case "Re-Set PIN":

            case "Re-Add Card":

            case "Re-Activate":

            case "Re-Pairing":

            case "Re-Entitlement":
            case "Pre-Activation":
                if (Global.ArraySearch(items, "256") != -1 || Global.ArraySearch(items, "454") != -1) {
                    Global.CurrMenuID = Integer.valueOf("256");
                    CasTaskWithAlert("Do you want to " + Global.casObj.ButtonText);
                } else {
                    Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                }
                break;


            case "De-Allocate":
                // De-allocation is allowed when the login setting is exactly "True" or the
                // connection status is anything but "0"; failing either this or permission 373
                // shows the same permission toast.
                if (Global.loginObj.ShowDeAllocationBtnOnActiveConn.equals("True") || !Global.searchObj.Active_DeAcive_Status.equals("0")) {
                    if (Global.ArraySearch(items, "373") != -1) {
                        Global.CurrMenuID = Integer.valueOf("373");
                        Global.casObj.Title = "De-Allocate";
                        new DeallocationDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                    }
                } else {
                    Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                }
                break;

            // Permission 298 or 451 allows it and CurrMenuID is 298 either way; with
            // IsFromActivateConnection true, GetMyPackData opens AuthDeAuthPrepaid for SubsType
            // "0" and ManageProduct for any other type.
            case "Activate Connection":
                if (Global.ArraySearch(items, "298") != -1 || Global.ArraySearch(items, "451") != -1) {
                    Global.CurrMenuID = Integer.valueOf("298");
                    clsManageProduct.IsFromExtendProduct = false;
                    clsManageProduct.IsFromActivateConnection = true;
                    new GetMyPackData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                }
                break;

            case "Update Subscriber Details":
                // Opens the subscriber edit screen directly for a result with request code 102.
                if (Global.ArraySearch(items, "38") != -1) {
                    Global.CurrMenuID = Integer.valueOf("38");
                    Global.casObj.Title = "Update Subscriber Details";
                    Intent updateIntent = new Intent(context, UpdateSubsDetails.class);
                    updateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    ((Activity) context).startActivityForResult(updateIntent, 102);
                } else {
                    Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                }
                break;

            case "Manage Products":
                // Permission 348 or 452 allows it, but CurrMenuID becomes 452 in both cases;
                // clearing both flags makes GetMyPackData choose between ManageProduct and MyPacks
                // by NoProductToExtend.
                if (Global.ArraySearch(items, "348") != -1 || Global.ArraySearch(items, "452") != -1) {
                    Global.CurrMenuID = Integer.valueOf("452");
                    clsManageProduct.IsFromExtendProduct = false;
                    clsManageProduct.IsFromActivateConnection = false;
                    new GetMyPackData().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                }
                break;

            case "Command Provisioning Log":
                // Permission 233 or 453 allows it and CurrMenuID is 453; the log is searched by
                // the subscriber's smart card, with CallBy "VC".
                if (Global.ArraySearch(items, "233") != -1 || Global.ArraySearch(items, "453") != -1) {
                    Global.casObj.Title = "SmartCard History";
                    Global.casObj.CallBy = "VC";
                    Global.casObj.SearchCriteria = Global.searchObj.SmartCard;
                    Global.CurrMenuID = Integer.valueOf("453");
                    new CASProvisioningLogTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                }
                break;
            case "Add Money":
                // Only IsFromActivateConnection is cleared here; IsFromExtendProduct keeps
                // whatever an earlier tap left in it.
                if (Global.ArraySearch(items, "424") != -1) {
                    Global.CurrMenuID = Integer.valueOf("424");
                    Global.casObj.Title = "Add Money";
                    clsManageProduct.IsFromActivateConnection = false;
                    new AddMoneyDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                }
                break;
            case "Resume":

                // Resume and Pause each need their own permission (474, 475) and go straight to
                // confirmation.
                if (Global.ArraySearch(items, "474") != -1) {
                    Global.CurrMenuID = Integer.valueOf("474");
                    CasTaskWithAlert("Do you want to " + Global.casObj.ButtonText + " Connection");
                } else {
                    Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                }
                break;
            case "Pause":
                if (Global.ArraySearch(items, "475") != -1) {
                    Global.CurrMenuID = Integer.valueOf("475");
                    CasTaskWithAlert("Do you want to " + Global.casObj.ButtonText + " Connection");
                } else {
                    Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                }
                break;
            case "Add Balance":
                // Opens AddBalance directly for a result with request code 102, without loading
                // data first.
                if (Global.ArraySearch(items, "469") != -1) {
                    Global.CurrMenuID = Integer.valueOf("469");
                    Global.casObj.Title = "Add Balance";
                    Intent i1 = new Intent(context, AddBalance.class);
                    i1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    ((Activity) context).startActivityForResult(i1, 102);
                } else {
                    Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                }
                break;
            case "DeActivate Connection":
                // Works like Temporary DeActivate but with CallBy "DC" and CurrMenuID 299;
                // permission 299 or 451 allows it.
                if (Global.ArraySearch(items, "299") != -1 || Global.ArraySearch(items, "451") != -1) {
                    Global.casObj.Title = "DeActivate Connection";
                    Global.casObj.CallBy = "DC";
                    Global.CurrMenuID = Integer.valueOf("299");
                    if (Global.loginObj.ShowReasonForDeactivation.equals("Yes")) {
                        if (Global.casObj.ReasonID.equals("")) {
                            new ReasonListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            CasTaskWithAlert("Do you want to " + Global.casObj.ButtonText + " Connection");
                        }
                    } else {
                        CasTaskWithAlert("Do you want to " + Global.casObj.ButtonText + " Connection");
                    }
                } else {
                    Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                }
                break;

            case "Upload KYC":
                // No permission check and no CurrMenuID change, so CurrMenuID keeps the value from
                // the last action that set one.
                Global.casObj.Title = "Upload KYC";
                new UploadDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;

            case "Set Manual Renewal":
            case "Set Auto Renewal":
                // Both renewal-mode labels share permission 512; IsAutoReNew is set to "no" or
                // "yes" before the confirmation, so it stays changed even if the user answers No.
                if (Global.ArraySearch(items, "512") != -1) {
                    Global.CurrMenuID = Integer.parseInt("512");
                    String Message = "";
                    // The case labels guarantee one of these two branches matches, so Message is
                    // never left empty when the dialog opens.
                    if (TextUtils.equals(Type, "Set Manual Renewal")) {
                        Global.casObj.IsAutoReNew = "no";
                        Message = "You want to set this connection as Manual";
                    } else if (TextUtils.equals(Type, "Set Auto Renewal")) {
                        Global.casObj.IsAutoReNew = "yes";
                        Message = "You want to set this connection as Auto";
                    }
                    CasTaskWithAlert(Message);
                } else {
                    Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                }
                break;
            case "Set Product Renewal":
                // Needs permission 533 and at least one of Bouquets or alaCarte; here equals is
                // called on them directly, so both must be non-null strings.
                if (Global.ArraySearch(items, "533") != -1) {
                    if (Global.searchObj.Bouquets.equals("") && Global.searchObj.alaCarte.equals("")) {
                        Toast.makeText(context, "Bouquets Or alacarte not exists", Toast.LENGTH_SHORT).show();
                    } else {
                        Global.CurrMenuID = Integer.valueOf("533");
                        new ProductRenewalTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    Global.ToastMessage(context.getApplicationContext(), "You Don't have Permission");
                }
                break;


        }
    }

    /**
     * The Yes/No dialog only gates the call; all state for the command was set by Casfunctions
     * beforehand, and answering No closes the dialog without undoing any of it.
     */
    private void CasTaskWithAlert(String Message) {
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Are you sure?")
                .setContentText(Message)
                .setCancelText("No")
                .setConfirmText("Yes")
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.cancel();
                        // The confirmation is closed before the task starts, so the task's
                        // progress dialog does not open on top of it.
                        new CasFunctionTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }).show();
    }

    private class StoreListTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(((Activity) context), "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Global.casObj.StoreList((Activity) context);
            return null;
        }

        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                if (Global.casObj.Title.equals("STB-VC Replace")) {
                    new ReasonListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Intent intent = new Intent(context, Deallocation.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    context.startActivity(intent);
                }
            } else {
                Toast.makeText(context, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * After the reason list loads, there are three routes: Title "STB-VC Replace" opens
     * STBVCReplace, CallBy "AC" loads products first, and any other case opens ReasonList. From
     * Casfunctions, CallBy is "TDC" or "DC", so ReasonList opens.
     */
    private class ReasonListTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(((Activity) context), "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Global.casObj.ReasonList((Activity) context);
            return null;
        }

        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                if (Global.casObj.Title.equals("STB-VC Replace")) {
                    Intent intent = new Intent(context, STBVCReplace.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    context.startActivity(intent);
                } else {
                    // For CallBy "AC", product data is loaded by ProductTask before ReasonList
                    // opens, so that screen has both lists.
                    if (Global.casObj.CallBy.equals("AC")) {
                        new ProductTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Intent intent = new Intent(context, ReasonList.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        context.startActivity(intent);
                    }
                }
            } else {
                Toast.makeText(context, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads product data and then opens ReasonList; it is started only from ReasonListTask for the
     * "AC" flow.
     */
    private class ProductTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(((Activity) context), "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Global.casObj.ProductDataList((Activity) context);
            return null;
        }

        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                Intent intent = new Intent(context, ReasonList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class RefreshTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(((Activity) context), "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Global.casObj.RefreshCard((Activity) context);
            return null;
        }

        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                Toast.makeText(context, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
                Activity activity = (Activity) context;
                Intent intent = new Intent(context, Dashboard.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
                activity.finish();
            } else {
                Toast.makeText(context, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the command chosen by the shared casObj and CurrMenuID state, which was set by
     * Casfunctions before the confirmation.
     */
    private class CasFunctionTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(((Activity) context), "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Global.casObj.casFunctions((Activity) context);
            return null;
        }

        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                // On success the server message is shown, and navItemIndex is set to 1 for
                // whichever screen reads it next.
                Toast.makeText(context, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
                Global.loginObj.navItemIndex = 1;
                // The host screen closes after every command except ReSendCasCommandNew (compared
                // case-insensitively), which leaves the user on the same screen.
                if (!Global.casObj.MethodName.equalsIgnoreCase("ReSendCasCommandNew")) {
                    ((Activity) context).finish();
                }
            } else {
                // On failure ReturnWithReason is cleared, so a reason picked earlier is not
                // carried into the next attempt.
                Global.casObj.ReturnWithReason = false;
                Toast.makeText(context, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads STB/VC replacement data and opens STBVCReplace for a result with request code 102 on
     * success.
     */
    private class StbvcDataTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(((Activity) context), "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Global.casObj.STBVCReplaceData((Activity) context);
            return null;
        }

        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                Intent intent = new Intent(context, STBVCReplace.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                ((Activity) context).startActivityForResult(intent, 102);
            } else {
                Toast.makeText(context, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads de-allocation data and opens Deallocation for a result with request code 102 on
     * success.
     */
    private class DeallocationDataTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(((Activity) context), "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Global.casObj.DeallocationData((Activity) context);
            return null;
        }

        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                Intent intent = new Intent(context, Deallocation.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                ((Activity) context).startActivityForResult(intent, 102);
            } else {
                Toast.makeText(context, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Loads upload data and opens UploadDocument with plain startActivity; errors are shown
     * through Global.ToastMessage instead of Toast directly.
     */
    private class UploadDataTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(((Activity) context), "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Global.casObj.UploadData((Activity) context);
            return null;
        }

        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                Activity activity = (Activity) context;
                Intent intent = new Intent(context, UploadDocument.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
            } else {
                Global.ToastMessage(context, Global.WebServiceMessage);
            }
        }
    }

    private class ActivationDataTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(((Activity) context), "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Global.casObj.UserActivationData((Activity) context);
            return null;
        }

        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                Intent intent = new Intent(context, ReasonList.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shared by Extend Product, Activate Connection and Manage Products. It loads the operator's
     * product list through clsMyPack, then picks a screen from the clsManageProduct flags set by
     * Casfunctions together with NoProductToExtend as it stands after the load.
     */
    private class GetMyPackData extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(((Activity) context), "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The product list is loaded through clsMyPack rather than casObj, but errors are
            // still reported through Global.IsWebServiceError.
            clsMyPack.LCOProductList((Activity) context);
            return null;
        }

        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                // Activate Connection is checked first. Extend Product with NoProductToExtend true
                // toasts and opens nothing. Manage Products with NoProductToExtend true opens
                // ManageProduct. Every other case, such as Extend Product with products to extend,
                // opens MyPacks.
                if (clsManageProduct.IsFromActivateConnection) {
                    if (Global.searchObj.SubsType.equalsIgnoreCase("0")) {
                        Intent intent = new Intent(context, AuthDeAuthPrepaid.class);
                        ((Activity) context).startActivityForResult(intent, 102);
                    } else {
                        Intent intent = new Intent(context, ManageProduct.class);
                        ((Activity) context).startActivityForResult(intent, 102);
                    }
                } else if (clsManageProduct.IsFromExtendProduct && clsManageProduct.NoProductToExtend) {
                    Toast.makeText(context, "No product to Extend", Toast.LENGTH_SHORT).show();
                } else if (clsManageProduct.NoProductToExtend) {
                    Intent intent = new Intent(context, ManageProduct.class);
                    ((Activity) context).startActivityForResult(intent, 102);
                } else {
                    Intent intent = new Intent(context, MyPacks.class);
                    ((Activity) context).startActivityForResult(intent, 102);
                }
            } else {
                // On failure ReturnWithReason is cleared before the message is shown, as in
                // CasFunctionTask.
                Global.casObj.ReturnWithReason = false;
                Toast.makeText(context, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class MaterialListTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(((Activity) context), "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            Global.casObj.MaterialStaus((Activity) context);
            return null;
        }

        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                new StoreListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Toast.makeText(context, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
