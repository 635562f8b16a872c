/*
 * Runs the screen for creating a provisional subscriber: it fills company, colony, bouquet,
 * document-type and day/month pickers from lists already held in Global.clsManageSubscriberObj,
 * collects form text and camera or signature images, and on Save validates, copies everything into
 * that shared Global object and calls its SaveSubscriber in a background task. The company picker
 * drives the rest. Picking one sets CompID and CompPrePosType, runs switchSwitch to choose between
 * the prepaid and negative-balance switches, and starts GetColony to reload colonies for that
 * company. STB/VC numbers are paired either through a synchronous list lookup shown in a
 * searchable dialog, or through GetSTBVC when a number field loses focus. Images survive activity
 * recreation because each is kept Base64-encoded in the Global object and redrawn at the top of
 * onActivityResult.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.material.textfield.TextInputLayout;
import com.dalsato.user.lcopanelmobileapp.Class.AdapterStbVC;
import com.dalsato.user.lcopanelmobileapp.Class.AutoCompleteTextviewAdapter;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.SpinnerAdapter;
import com.dalsato.user.lcopanelmobileapp.Class.SpinnerItems;
import com.dalsato.user.lcopanelmobileapp.R;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most form values are not kept here but written into Global.clsManageSubscriberObj and
 * Global.loginObj, so other screens and the save call see the same state this activity edits.
 */
public class CreateSubscriber extends AppCompatActivity {

    /**
     * Each capture request code maps to its own branch in onActivityResult; they must stay
     * distinct from each other and from MY_PERMISSIONS_REQUEST_CAMERA.
     */
    private static final int CAPTURE_ID_ACTIVITY_REQ = 0;
    private static final int MY_PERMISSIONS_REQUEST_CAMERA = 100;
    private static final int CAPTURE_PHOTO_REQ = 101;
    private static final int CAPTURE_CAF_REQ = 102;
    private static final int CAPTURE_ADDRESS_PROOF_REQ = 103;
    /**
     * Rows parsed from the latest STB or VC list call, handed to the searchable dialog; replaced
     * on every end-icon tap.
     */
    private List<StbVcPair> stbVcPairs;
    /**
     * Kept so a second list dialog can dismiss the first before opening, and so the item-select
     * callback can close the dialog it belongs to.
     */
    private Dialog currentDialog;

    ArrayList<SpinnerItems> CompArrayList = new ArrayList<>();
    ArrayList<SpinnerItems> ColonyArrayList = new ArrayList<>();
    ArrayList<SpinnerItems> BqArrayList = new ArrayList<>();
    /**
     * Name and ID of the bouquet last picked from the dropdown; only copied into the save object
     * when the prepaid switch is on.
     */
    String BqName = "";


    ArrayList<SpinnerItems> DocumentHeadArrayList = new ArrayList<>();
    ArrayList<SpinnerItems> AddressHeadArrayList = new ArrayList<>();

    ArrayList<SpinnerItems> DayArrayList = new ArrayList<>();
    ArrayList<SpinnerItems> MonthArrayList = new ArrayList<>();

    /**
     * The NoOfCycles text of the chosen month or day row, sent as SubscEndMon for prepaid saves.
     */
    String MonthDay = "";
    /**
     * The partner number shown in StbVc2: the VC when an STB was entered, the STB when a VC was
     * entered, or a not-found text written by GetSTBVC.
     */
    String StbVcStr = "";

    int BqID;
    int CompID;
    int ColID;
    String ColName;
    String FileName = "";
    String FilePath = "";
    TextView isPrePaidlbl,isPostPaidlbl;

    boolean IsLcoValue = false;
    boolean IsPrepaid = false;
    boolean ShowBouquet = false;
    Button AddOtherDocsBtn;
    LinearLayout LLAddOtherDocs;
    /**
     * Starts at 2, the value that leaves the prepaid switch free to toggle; it is overwritten from
     * default settings and from each company selection.
     */
    int CompPrePosType = 2;
    int colonyID = 1;
    String IsDefaultColony = "", colonyName = "";

    public JSONArray DayMonthList = new JSONArray();

    MaterialSpinner CompList, ColonyList, DocumentHeadList, MonthDayList;
    AutoCompleteTextView BqList;
    AutoCompleteTextView StbVC1, MobileNo, Address, Address2, Subscriber, ETAddressProofNum, IDNo, CAFNum;
    TextView StbVc2, lblStbVc1, lblStbVc2;
    MaterialSpinner AddressHeadList;

    RadioButton Day, Month, Stb, Vc;

    LinearLayout LLDayMonth, LLSTBVc, LLBouquet,LLCafDoc;

    Button ScanID, AddPhoto, AddSignature, Save, AddressProofBtn, CAFBtn;
    Switch PrePosSwitch,neg_bal_switch;
    LinearLayout LLIDProof, LLAddPhoto, LLAddSign, LLAddProof,LLCafNum,lin_neg_bal_switch,lin_pre_post_switch;
    ImageView signImage, idImage, photoImage, cafImage, addProofImage;
    String callBy = "";

    // Scan ID
    String ScanIDFileName = "", ScanIDFilePath = "";
    String AddPhotoFilePath = "", AddPhotoFileName = "";
    String SignFilePath = "", SignFileName = "";
    TextView label_prepaid, label_postpaid;

    /**
     * Text sent to GetSTBVC; copied from whichever number field just lost focus, right before the
     * task starts.
     */
    String STBVCTxt = "";
    /**
     * Kept as the strings "true"/"false" because it goes into the request JSON as IsStb and is
     * compared by string equality throughout.
     */
    String isSTB = "true";

    String FTPServer = "", FTPUSerID = "", FTPPassword = "";
    /**
     * Spinner position of the login company, which is its list index plus one because position 0
     * is the hint row; Refresh returns to it.
     */
    int CompDefaultPos = 0;
    /**
     * True only after a bouquet is chosen from the dropdown and nothing was typed since, so
     * Validate can reject free-typed bouquet names.
     */
    Boolean isSelectedBqText = false;
    /**
     * Set once the state has been saved, so GetColony restores the saved colony position instead
     * of picking the first colony.
     */
    Boolean onSaveInstance = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(CreateSubscriber.this);
        setContentView(R.layout.activity_create_subscriber);
        setTitle("Create Provisional Subscriber");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        // Controls Initialize
        isPrePaidlbl = findViewById(R.id.lblIsPrepaid);
        isPostPaidlbl = findViewById(R.id.lblIsPostpaid);
        AddOtherDocsBtn = findViewById(R.id.BTNAddOtherDoc);
        LLAddOtherDocs = findViewById(R.id.LLAddOtherDoc);
        LLAddOtherDocs.setVisibility(View.GONE);

        CompList = findViewById(R.id.MSCompList);

        ColonyList = findViewById(R.id.MSColonyList);

        BqList = findViewById(R.id.ATVBquetList);

        DocumentHeadList = findViewById(R.id.MSIdProofList);

        MonthDayList = findViewById(R.id.MSMonthDayList);

        AddressHeadList = findViewById(R.id.MSAddProofList);

        LLBouquet = findViewById(R.id.LLBouquet);
        LLDayMonth = findViewById(R.id.LLDayMonth);
        LLSTBVc = findViewById(R.id.ll_StbVC);

        RadioGroup rgdaymonth = findViewById(R.id.rgdaymonth);
        Month = findViewById(R.id.RBMonth);
        Day = findViewById(R.id.RBDay);

        RadioGroup rgstbvc = findViewById(R.id.RGStbVc);
        Stb = findViewById(R.id.RBStb);
        Vc = findViewById(R.id.RBVc);

        PrePosSwitch = findViewById(R.id.PrePostSwitch);

        StbVC1 = findViewById(R.id.ETBStbVc1);
        StbVC1.setHint("Enter STB");

        final TextInputLayout textInputLayout = (TextInputLayout) findViewById(R.id.textInputLayoutStbVc1);
        StbVc2 = findViewById(R.id.ETBStbVc2);
        lblStbVc1 = findViewById(R.id.lblStbVc1);
        lblStbVc2 = findViewById(R.id.lblStbVc2);

        MobileNo = findViewById(R.id.ETBMobileNo);
        // When the login may not change the registered mobile number the field is disabled, and
        // Validate skips both mobile checks for the same flag.
        if (Global.loginObj.IsAllowUpdateRMN == false) {

            MobileNo.setEnabled(false);
        } else {
            MobileNo.setEnabled(true);
        }
        Address = findViewById(R.id.ETBAdd1);

        Address2 = findViewById(R.id.ETBAdd2);

        Subscriber = findViewById(R.id.ETBSubscriber);

        ETAddressProofNum = findViewById(R.id.ETBAddProofNo);

        IDNo = findViewById(R.id.ETBIDNo);

        CAFNum = findViewById(R.id.CafNum);

        ScanID = findViewById(R.id.BTNScanID);

        AddPhoto = findViewById(R.id.BTNAddPhoto);

        AddSignature = findViewById(R.id.BTNAddSign);

        Save = findViewById(R.id.BTNSave);

        AddressProofBtn = findViewById(R.id.BTNAddProofPhoto);

        CAFBtn = findViewById(R.id.BTNAddCafNum);

        signImage = findViewById(R.id.SelsignImage);
        idImage = findViewById(R.id.SelIDImage);
        photoImage = findViewById(R.id.SelphotoImage);
        cafImage = findViewById(R.id.SelCafImage);
        addProofImage = findViewById(R.id.SelAddProofImage);

        LLIDProof = findViewById(R.id.LLIDProof);
        LLAddPhoto = findViewById(R.id.LLAddPhoto);
        LLAddSign = findViewById(R.id.LLAddSign);
        LLAddProof = findViewById(R.id.LLAddProof);
        LLCafNum = findViewById(R.id.LLCafNum);

        LLCafDoc = findViewById(R.id.CafDocLayout);

        lin_pre_post_switch = findViewById(R.id.lin_pre_post_switch);
        lin_neg_bal_switch= findViewById(R.id.lin_neg_bal_switch);

        label_prepaid=findViewById(R.id.label_prepaid);
        label_postpaid=findViewById(R.id.label_postpaid);

        neg_bal_switch=findViewById(R.id.neg_bal_switch);

        LLAddSign.setVisibility(View.GONE);
        LLAddPhoto.setVisibility(View.GONE);
        LLIDProof.setVisibility(View.GONE);
        LLAddProof.setVisibility(View.GONE);
        LLCafNum.setVisibility(View.GONE);
        LLSTBVc.setVisibility(View.GONE);

        // Initially Set
        Global.clsManageSubscriberObj.IdFilePath = "";
        Global.clsManageSubscriberObj.photoFilePath = "";
        // getSettingData returns "" when the setting or the settings list is missing; parseInt
        // then throws and the field keeps 2.
        try {
            CompPrePosType = Integer.parseInt(getSettingData("CompPrePosType"));
        } catch (NumberFormatException ex) {
            // No default settings: the type keeps its default
        }

        // Caps typing at the login's mobile length; Validate separately demands that exact length,
        // so e.g. with length 10 both shorter and longer input are rejected.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(Global.loginObj.MobileNoLength);
        MobileNo.setFilters(filterArray);

        if (Global.loginObj.isCAFMandate.equalsIgnoreCase("true")) {
            LLCafDoc.setVisibility(View.VISIBLE);
        } else {
            LLCafDoc.setVisibility(View.GONE);
        }

        // Setting "3" offers months only and setting "4" offers both day and month; any other
        // value hides the day/month row. Both shown cases start with the month adapter.
        if (Global.clsManageSubscriberObj.ProductEndDateSetting.equals("3")) {
            Month.setVisibility(View.VISIBLE);
            Day.setVisibility(View.GONE);
            LLDayMonth.setVisibility(View.VISIBLE);
            setMonthAdapter();
        } else if (Global.clsManageSubscriberObj.ProductEndDateSetting.equals("4")) {
            Day.setVisibility(View.VISIBLE);
            Month.setVisibility(View.VISIBLE);
            LLDayMonth.setVisibility(View.VISIBLE);
            setMonthAdapter();
        } else {
            LLDayMonth.setVisibility(View.GONE);
        }

        // End

        // Button Events
        textInputLayout.setEndIconOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup runs on the UI thread and fills jsonResult before the next line
                // parses it. The list type follows isSTB, which the STB/VC radio group keeps in
                // step.
                if (isSTB.equals("true")) {
                    // Call the API to get the list of STB and VC
                    GetSTBVCList(CreateSubscriber.this, "STBList");
                    stbVcPairs = parseJsonForStbVcPairs(jsonResult);
                    if (stbVcPairs.isEmpty()) {
                        Toast.makeText(CreateSubscriber.this, "No record found", Toast.LENGTH_SHORT).show();
                    }else {
                        // Show the list and allow user to select
                        showSearchableListDialog("Search List for STB no.", stbVcPairs, "STB");
                    }
                } else {
                    // Call the API to get the list of STB and VC
                    GetSTBVCList(CreateSubscriber.this, "VCList");
                    stbVcPairs = parseJsonForStbVcPairs(jsonResult);
                    if (stbVcPairs.isEmpty()) {
                        Toast.makeText(CreateSubscriber.this, "No record found", Toast.LENGTH_SHORT).show();
                    }else {
                        // Show the list and allow user to select
                        showSearchableListDialog("Search List for VC no.", stbVcPairs, "VC");
                    }
                }
            }
        });



        // Losing focus, including the focus drop forced by dispatchTouchEvent on a tap outside the
        // field, starts a GetSTBVC lookup for the typed number.
        StbVC1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocuced) {
                if (!isFocuced) {
                    STBVCTxt = StbVC1.getText().toString().trim();
                    new GetSTBVC().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        StbVc2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocuced) {
                if (!isFocuced) {
                    STBVCTxt = StbVc2.getText().toString().trim();
                    new GetSTBVC().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        Save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so repeated taps cannot start a second save; it is re-enabled right
                // away if validation fails, otherwise in SaveSubscriberTask.onPostExecute.
                Save.setEnabled(false);
                if (Validate()) {
                    // SmartCard always receives the VC number: with STB mode the VC sits in
                    // StbVc2, with VC mode the user typed it into StbVC1.
                    if (Stb.isChecked()) {
                        Global.clsManageSubscriberObj.SmartCard = StbVc2.getText().toString().trim();
                    } else if (Vc.isChecked()) {
                        Global.clsManageSubscriberObj.SmartCard = StbVC1.getText().toString().trim();
                    }
                    Global.clsManageSubscriberObj.MobileNo = MobileNo.getText().toString();
                    Global.clsManageSubscriberObj.Address = Address.getText().toString();
                    Global.clsManageSubscriberObj.Address2 = Address2.getText().toString();
                    Global.clsManageSubscriberObj.Subscriber = Subscriber.getText().toString();
                    Global.clsManageSubscriberObj.ColonyID = String.valueOf(ColID);
                    Global.clsManageSubscriberObj.Colony = ColName;
                    Global.clsManageSubscriberObj.LCO = "";
                    Global.clsManageSubscriberObj.SubsDocs = JSONDocs();
                    Global.clsManageSubscriberObj.FTPServer = FTPServer;
                    Global.clsManageSubscriberObj.FTPUSerID = FTPUSerID;
                    Global.clsManageSubscriberObj.FTPPassword = FTPPassword;

                    // The new end-date flag counts as on for "true", "True" or "1". When on, only
                    // type-3 companies can save as prepaid; every other company saves as postpaid
                    // with the negative-balance choice.
                    if (TextUtils.equals(Global.loginObj.newEndDatePrepaid,"true") || TextUtils.equals(Global.loginObj.newEndDatePrepaid,"True") || TextUtils.equals(Global.loginObj.newEndDatePrepaid,"1")){
                        // Type-3 companies use the prepaid switch, while the negative-balance
                        // switch is hidden for them by switchSwitch, so the saved negative-balance
                        // flag is always "0" here.
                        if (CompPrePosType==3) {
                            Global.clsManageSubscriberObj.allowNegativeBal="0";
                            // pre-paid
                            if (PrePosSwitch.isChecked()) {
                                Global.clsManageSubscriberObj.BouquetID = String.valueOf(BqID);
                                Global.clsManageSubscriberObj.Bouquet = BqName;
                                Global.clsManageSubscriberObj.PrePostPaid = "1";
                                if (Month.isChecked()) {
                                    Global.clsManageSubscriberObj.IsDay = "False";
                                    Global.clsManageSubscriberObj.SubscEndMon = MonthDay;
                                } else if (Day.isChecked()) {
                                    Global.clsManageSubscriberObj.IsDay = "True";
                                    Global.clsManageSubscriberObj.SubscEndMon = MonthDay;
                                }
                            } else {
                                Global.clsManageSubscriberObj.BouquetID = "0";
                                Global.clsManageSubscriberObj.Bouquet = "";
                                Global.clsManageSubscriberObj.PrePostPaid = "0";
                                Global.clsManageSubscriberObj.IsDay = "False";
                                Global.clsManageSubscriberObj.SubscEndMon = "0";
                            }
                        }else {
                            //post-paid
                            Global.clsManageSubscriberObj.BouquetID = "0";
                            Global.clsManageSubscriberObj.Bouquet = "";
                            Global.clsManageSubscriberObj.PrePostPaid = "0";
                            Global.clsManageSubscriberObj.IsDay = "False";
                            Global.clsManageSubscriberObj.SubscEndMon = "0";

                            // Postpaid under the new flag sends "1" when the negative-balance
                            // switch is on, else "0"; bouquet and end-month fields are cleared to
                            // their postpaid values.
                            if (neg_bal_switch.isChecked()){
                                Global.clsManageSubscriberObj.allowNegativeBal="1";
                            }else {
                                Global.clsManageSubscriberObj.allowNegativeBal="0";
                            }
                        }

                    }else {
                        Global.clsManageSubscriberObj.allowNegativeBal="0";
                        // pre-paid
                        if (PrePosSwitch.isChecked()) {
                            Global.clsManageSubscriberObj.BouquetID = String.valueOf(BqID);
                            Global.clsManageSubscriberObj.Bouquet = BqName;
                            Global.clsManageSubscriberObj.PrePostPaid = "1";
                            if (Month.isChecked()) {
                                Global.clsManageSubscriberObj.IsDay = "False";
                                Global.clsManageSubscriberObj.SubscEndMon = MonthDay;
                            } else if (Day.isChecked()) {
                                Global.clsManageSubscriberObj.IsDay = "True";
                                Global.clsManageSubscriberObj.SubscEndMon = MonthDay;
                            }
                        } else {
                            Global.clsManageSubscriberObj.BouquetID = "0";
                            Global.clsManageSubscriberObj.Bouquet = "";
                            Global.clsManageSubscriberObj.PrePostPaid = "0";
                            Global.clsManageSubscriberObj.IsDay = "False";
                            Global.clsManageSubscriberObj.SubscEndMon = "0";
                        }
                    }

                    // All save input now sits in Global.clsManageSubscriberObj, which
                    // SaveSubscriber reads on a pool thread.
                    new SaveSubscriberTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    Save.setEnabled(true);
                }
            }
        });

        AddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records which capture was started; only the photo and ID buttons set it.
                callBy = "AddPhoto";
                // Check for camera permission
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Request camera permission
                    ActivityCompat.requestPermissions(CreateSubscriber.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                } else {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePictureIntent, CAPTURE_PHOTO_REQ);
                }
            }
        });

        ScanID.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBy = "ScanID";
                // Check for camera permission
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Request camera permission
                    ActivityCompat.requestPermissions(CreateSubscriber.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                } else {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Without EXTRA_OUTPUT the camera app returns only a small bitmap in the
                    // result's "data" extra, which onActivityResult reads.
                    startActivityForResult(takePictureIntent, CAPTURE_ID_ACTIVITY_REQ);
                }
            }
        });


        AddressProofBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check for camera permission
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Request camera permission
                    ActivityCompat.requestPermissions(CreateSubscriber.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                } else {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePictureIntent, CAPTURE_ADDRESS_PROOF_REQ);
                }
            }
        });

        CAFBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check for camera permission
                if (ContextCompat.checkSelfPermission(getApplicationContext(),
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    // Request camera permission
                    ActivityCompat.requestPermissions(CreateSubscriber.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                } else {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePictureIntent, CAPTURE_CAF_REQ);
                }
            }
        });

        AddSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog is built on every tap, so each signature starts from an empty
                // pad.
                final Dialog dialog = new Dialog(CreateSubscriber.this, R.style.AppCompatAlertDialogStyle);
                dialog.getWindow().setContentView(R.layout.dialogsign);
                dialog.setTitle("Signature");
                dialog.setCancelable(true);
                dialog.getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                final Button btnSave = (Button) dialog.findViewById(R.id.BTNSaveSign);
                final SignaturePad signatureView = (SignaturePad) dialog.findViewById(R.id.signature_view);
                dialog.show();

                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // Saving an empty pad hides the signature preview but leaves any earlier
                        // SignEncoded and Signbitmap in place.
                        if (!signatureView.isEmpty()) {
                            LLAddSign.setVisibility(View.VISIBLE);
                            Global.clsManageSubscriberObj.Signbitmap = signatureView.getSignatureBitmap();
                            signImage.setImageBitmap(Global.clsManageSubscriberObj.Signbitmap);
                            // Writes the bitmap to a JPEG under public Pictures and updates
                            // FileName, FilePath, SignFilePath and SignFileName as a side effect.
                            getSignatureFile(Global.clsManageSubscriberObj.Signbitmap);
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // The signature is re-read from the pad and compressed at quality 100
                            // to JPEG; the Base64 text, not the file, is what JSONDocs later
                            // sends.
                            signatureView.getSignatureBitmap().compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            byte[] image = stream.toByteArray();
                            Global.clsManageSubscriberObj.SignEncoded = Base64.encodeToString(image, 0);
                        } else {
                            LLAddSign.setVisibility(View.GONE);
                        }
                    }
                });

            }
        });
        // Run once before any company is picked so the switch rows match the CompPrePosType read
        // from settings.
        switchSwitch();

        neg_bal_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only label colours change here; the saved negative-balance value is read from
                // the switch when Save is pressed.
                if (isChecked) {
                    label_prepaid.setTextColor(getResources().getColor(R.color.black_text_disable));
                    label_postpaid.setTextColor(getResources().getColor(R.color.black_text));
                } else {
                    label_prepaid.setTextColor(getResources().getColor(R.color.black_text));
                    label_postpaid.setTextColor(getResources().getColor(R.color.black_text_disable));
                }
            }
        });


        PrePosSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning prepaid on shows the day/month and bouquet rows that Validate then
                // checks; off hides them and swaps which label is dimmed.
                if (isChecked) {
                    LLDayMonth.setVisibility(View.VISIBLE);
                    LLBouquet.setVisibility(View.VISIBLE);
                    isPrePaidlbl.setTextColor(getResources().getColor(R.color.black_text_disable));
                    isPostPaidlbl.setTextColor(getResources().getColor(R.color.black_text));
                } else {
                    LLDayMonth.setVisibility(View.GONE);
                    LLBouquet.setVisibility(View.GONE);
                    isPrePaidlbl.setTextColor(getResources().getColor(R.color.black_text));
                    isPostPaidlbl.setTextColor(getResources().getColor(R.color.black_text_disable));

                }
            }

        });

        AddOtherDocsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A plain visibility toggle; onActivityResult also forces this section visible
                // whenever any document image exists.
                if (LLAddOtherDocs.getVisibility() == View.GONE) {
                    LLAddOtherDocs.setVisibility(View.VISIBLE);
                } else {
                    LLAddOtherDocs.setVisibility(View.GONE);
                }
            }
        });
        // End

        if (Global.clsManageSubscriberObj.DayList != null) {
            // Fills the day choices from NoOfCycles; a failing row stops the loop, keeping the
            // rows added before it.
            try {

                for (int k = 0; k < Global.clsManageSubscriberObj.DayList.length(); k++) {
                    JSONObject object = Global.clsManageSubscriberObj.DayList.getJSONObject(k);
                    SpinnerItems items = new SpinnerItems();
                    items.setItem(object.optString("NoOfCycles"));
                    DayArrayList.add(items);
                }
            } catch (Exception ex) {

            }
        }

        if (Global.clsManageSubscriberObj.MonthList != null) {
            try {

                for (int k = 0; k < Global.clsManageSubscriberObj.MonthList.length(); k++) {
                    JSONObject object = Global.clsManageSubscriberObj.MonthList.getJSONObject(k);
                    SpinnerItems items = new SpinnerItems();
                    items.setItem(object.optString("NoOfCycles"));
                    MonthArrayList.add(items);
                }
            } catch (Exception ex) {

            }
        }

        // Company List
        if (Global.clsManageSubscriberObj.CompanyList != null) {
            // getInt throws on a missing CompanyID or CompPrePosType, ending the loop silently
            // with a partial list.
            try {

                for (int k = 0; k < Global.clsManageSubscriberObj.CompanyList.length(); k++) {
                    JSONObject object = Global.clsManageSubscriberObj.CompanyList.getJSONObject(k);
                    SpinnerItems items = new SpinnerItems();
                    items.setID(object.getInt("CompanyID"));
                    items.setItem(object.optString("Company"));
                    items.setIsPrePostPaid(object.getInt("CompPrePosType"));
                    CompArrayList.add(items);

                }
            } catch (Exception ex) {

            }
        }

        SpinnerAdapter adapter = new SpinnerAdapter(CreateSubscriber.this, CompArrayList);
        CompList.setHint("Select Company");
        CompList.setAdapter(adapter);

        // Preselects the login company. For example, with companies [id 5, id 7] and login id 7,
        // pos is 1 and the spinner selection is 2 because of the hint row.
        for (int pos = 0; pos < CompArrayList.size(); pos++) {
            if (CompArrayList.get(pos).getID() == Global.loginObj.LoginCompID) {
                CompDefaultPos = pos + 1;
                CompList.setSelection(CompDefaultPos);
                break;
            }
        }

        // End Company List

        Global.SetDropDownWidth(CompList);
        CompList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The listener gets -1 for the hint row; any other value indexes CompArrayList
                // directly.
                if (!(position == -1)) {
                    SpinnerItems item = CompArrayList.get(position);
                    // CompPrePosType must be updated before switchSwitch, which reads it to pick
                    // the visible switch row.
                    CompPrePosType = item.getIsPrePostPaid();
                    switchSwitch();
                    CompID = item.getID();

                    // Under the new end-date flag only type-3 companies adjust the prepaid switch
                    // here; other types were already forced to postpaid by switchSwitch. Without
                    // the flag, type 0 locks postpaid, types 1 and 3 lock prepaid, and anything
                    // else unlocks the switch.
                    if (TextUtils.equals(Global.loginObj.newEndDatePrepaid,"true") || TextUtils.equals(Global.loginObj.newEndDatePrepaid,"True") || TextUtils.equals(Global.loginObj.newEndDatePrepaid,"1")){
                        if (CompPrePosType==3) {
                            if (item.getIsPrePostPaid() == 0) {
                                PrePosSwitch.setChecked(false);
                                PrePosSwitch.setClickable(false);
                                PrePosSwitch.setEnabled(false);
                                isPostPaidlbl.setVisibility(View.GONE);
                                isPrePaidlbl.setVisibility(View.VISIBLE);
                            }
                            else if (item.getIsPrePostPaid() == 1 || item.getIsPrePostPaid() == 3 ) {
                                PrePosSwitch.setChecked(true);
                                PrePosSwitch.setClickable(false);
                                PrePosSwitch.setEnabled(false);
                                isPrePaidlbl.setVisibility(View.GONE);
                                isPostPaidlbl.setVisibility(View.VISIBLE);
                            }
                            else {
                                PrePosSwitch.setChecked(false);
                                PrePosSwitch.setClickable(true);
                                PrePosSwitch.setEnabled(true);
                                isPostPaidlbl.setVisibility(View.VISIBLE);
                                isPrePaidlbl.setVisibility(View.VISIBLE);
                            }
                        }
                    }else {
                        if (item.getIsPrePostPaid() == 0) {
                            PrePosSwitch.setChecked(false);
                            PrePosSwitch.setClickable(false);
                            PrePosSwitch.setEnabled(false);
                            isPostPaidlbl.setVisibility(View.GONE);
                            isPrePaidlbl.setVisibility(View.VISIBLE);
                        } else if (item.getIsPrePostPaid() == 1 || item.getIsPrePostPaid() == 3) {
                            PrePosSwitch.setChecked(true);
                            PrePosSwitch.setClickable(false);
                            PrePosSwitch.setEnabled(false);
                            isPrePaidlbl.setVisibility(View.GONE);
                            isPostPaidlbl.setVisibility(View.VISIBLE);
                        } else {
                            PrePosSwitch.setChecked(false);
                            PrePosSwitch.setClickable(true);
                            PrePosSwitch.setEnabled(true);
                            isPostPaidlbl.setVisibility(View.VISIBLE);
                            isPrePaidlbl.setVisibility(View.VISIBLE);
                        }
                    }

                    // Colonies and STB/VC pairs belong to a company, so the colony list is
                    // reloaded and both number fields are cleared.
                    new GetColony().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    StbVC1.setText("");
                    StbVc2.setText("");
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Default Settings
        if (Global.clsManageSubscriberObj.GetdefaultSettingList != null) {
            // Setting values are all read as strings from the first settings object; a missing
            // colonyID makes parseInt throw and the catch shows the error toast, leaving later
            // fields unset.
            try {
                IsLcoValue = getSettingData("IsLcoValue").toLowerCase().equals("yes") ? true : false;
                IsPrepaid = getSettingData("CompPrePosType").toLowerCase().equals("0") ? true : false;
                CompPrePosType = Integer.parseInt(getSettingData("CompPrePosType"));

                IsDefaultColony = getSettingData("IsDefaultColony");
                colonyID = Integer.parseInt(getSettingData("colonyID"));
                colonyName = getSettingData("colonyName");

                FTPServer = getSettingData("FtpServer");
                FTPUSerID = getSettingData("FtpUSerID");
                FTPPassword = getSettingData("FtpPassword");

                // Types 0 and 2 start postpaid with the bouquet hidden; any other type starts
                // prepaid with the bouquet shown. AllowPrePaidAlso is set to match.
                if (CompPrePosType == 0 || CompPrePosType == 2) {
                    PrePosSwitch.setChecked(false);
                    ShowBouquet = false;
                    Global.clsManageSubscriberObj.AllowPrePaidAlso = "True";
                } else {
                    PrePosSwitch.setChecked(true);
                    ShowBouquet = true;
                    Global.clsManageSubscriberObj.AllowPrePaidAlso = "False";
                }
            } catch (Exception ex) {
                Global.ToastMessage(getApplicationContext(), "Error in Default settings");
            }
        }

        // Applies the bouquet visibility from settings; later prepaid switch changes toggle the
        // row directly.
        if (ShowBouquet) {
            LLBouquet.setVisibility(View.VISIBLE);
        } else {
            LLBouquet.setVisibility(View.GONE);
        }
        // End

        rgdaymonth.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Switching between day and month replaces both the data source and the spinner
                // adapter, which drops any earlier selection, so MonthDay must be picked again.
                if (Day.isChecked()) {

                    Global.clsManageSubscriberObj.IsDay = "True";
                    DayMonthList = Global.clsManageSubscriberObj.DayList;
                    MonthDayList.setHint("Select Day");
                    setDayAdapter();
                } else {
                    Global.clsManageSubscriberObj.IsDay = "False";
                    DayMonthList = Global.clsManageSubscriberObj.MonthList;
                    MonthDayList.setHint("Select Month");
                    setMonthAdapter();
                }
            }

        });

        rgstbvc.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // Changing mode clears both numbers and hides the pair row, because a number
                // looked up as an STB is no longer valid as a VC.
                if (Stb.isChecked()) {
                    lblStbVc1.setText("STB");
                    lblStbVc2.setText("VC");
                    StbVC1.setText("");
                    StbVC1.setHint("");
                    StbVC1.setHint("Enter STB");
                    StbVc2.setText("");
                    isSTB = "true";
                    LLSTBVc.setVisibility(View.GONE);
                } else {
                    lblStbVc1.setText("VC");
                    lblStbVc2.setText("STB");
                    StbVC1.setText("");
                    StbVC1.setHint("");
                    StbVC1.setHint("Enter VC");
                    StbVc2.setText("");
                    isSTB = "false";
                    LLSTBVc.setVisibility(View.GONE);
                }
            }

        });


        // This hint is replaced a few lines below, once the startup colony adapter is attached.
        ColonyList.setHint("Please select a company");

        // Bouquets come from the preloaded list; a malformed row ends the loop, keeping the
        // earlier ones.
        if (Global.clsManageSubscriberObj.BqList != null) {
            try {

                for (int k = 0; k < Global.clsManageSubscriberObj.BqList.length(); k++) {
                    JSONObject object = Global.clsManageSubscriberObj.BqList.getJSONObject(k);
                    SpinnerItems items = new SpinnerItems();
                    items.setID(object.getInt("BouquetID"));
                    items.setItem(object.optString("Bouquet"));
                    BqArrayList.add(items);
                }
            } catch (Exception ex) {

            }
        }

        // Adapters
        AutoCompleteTextviewAdapter BqAdapter = new AutoCompleteTextviewAdapter(CreateSubscriber.this, R.layout.dropdownspinnerlist, BqArrayList);
        BqList.setHint("Select Bouquet");
        BqList.setAdapter(BqAdapter);

        // The dropdown opens on focus and on every touch, so the full list shows before anything
        // is typed.
        BqList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    BqList.showDropDown();
                }
            }
        });
        BqList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                BqList.showDropDown();
                return false;
            }

        });

        BqList.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit, typed or from the dropdown, marks the text as not picked until an item
                // click sets the flag again.
                isSelectedBqText = false;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        BqList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the picked bouquet and marks the text as chosen from the list.
                isSelectedBqText = true;
                SpinnerItems obj = (SpinnerItems) parent.getItemAtPosition(position);
                BqName = obj.getItem();
                BqID = obj.getID();
            }

        });

        // End

        if (Global.clsManageSubscriberObj.DocumentList != null) {
            try {

                for (int k = 0; k < Global.clsManageSubscriberObj.DocumentList.length(); k++) {
                    JSONObject object = Global.clsManageSubscriberObj.DocumentList.getJSONObject(k);

                    // Documents are split by exact category text; rows in any other category are
                    // dropped.
                    if (object.getString("DocumentCategory").equals("ID Proof")) {
                        SpinnerItems items = new SpinnerItems();
                        items.setID(object.getInt("DocumentHeadID"));
                        items.setItem(object.optString("DocumentHead"));
                        items.setCatID(object.getInt("DocumentCatID"));
                        DocumentHeadArrayList.add(items);
                    } else if (object.getString("DocumentCategory").equals("Address proof")) {
                        SpinnerItems items = new SpinnerItems();
                        items.setID(object.getInt("DocumentHeadID"));
                        items.setItem(object.optString("DocumentHead"));
                        items.setCatID(object.getInt("DocumentCatID"));
                        AddressHeadArrayList.add(items);
                    }
                }
            } catch (Exception ex) {

            }
        }
        SpinnerAdapter idProofAdapter = new SpinnerAdapter(CreateSubscriber.this, DocumentHeadArrayList);
        DocumentHeadList.setHint("Select ID Proof");
        DocumentHeadList.setAdapter(idProofAdapter);
        // End
        Global.SetDropDownWidth(ColonyList);
        Global.SetDropDownWidth(DocumentHeadList);
        // The chosen ID proof type is written straight into the Global object that IDProofJson
        // reads.
        DocumentHeadList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!(position == -1)) {

                    SpinnerItems item = DocumentHeadArrayList.get(position);
                    Global.clsManageSubscriberObj.DocumentHeadiD = String.valueOf(item.getID());
                    Global.clsManageSubscriberObj.DocumentCatiD = String.valueOf(item.getCatID());
                    Global.clsManageSubscriberObj.Documenthead = item.getItem();

                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        SpinnerAdapter addressProofAdapter = new SpinnerAdapter(CreateSubscriber.this, AddressHeadArrayList);
        AddressHeadList.setHint("Select Address Proof");
        AddressHeadList.setAdapter(addressProofAdapter);
        // End
        Global.SetDropDownWidth(AddressHeadList);
        AddressHeadList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!(position == -1)) {
                    SpinnerItems item = AddressHeadArrayList.get(position);
                    Global.clsManageSubscriberObj.AddressHeadiD = String.valueOf(item.getID());
                    Global.clsManageSubscriberObj.AddressCatiD = String.valueOf(item.getCatID());
                    Global.clsManageSubscriberObj.Addresshead = item.getItem();
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Day Month

        Global.SetDropDownWidth(MonthDayList);
        // The index is resolved against the month or day list according to the checked radio, so
        // that radio must match the adapter currently set.
        MonthDayList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!(position == -1)) {
                    if (Month.isChecked()) {
                        SpinnerItems item = MonthArrayList.get(position);
                        MonthDay = item.getItem();
                    } else if (Day.isChecked()) {
                        MonthDayList.setTag(position);
                        SpinnerItems item = DayArrayList.get(position);
                        MonthDay = item.getItem();
                    }
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Colony
        if (Global.clsManageSubscriberObj.ColonyList != null) {
            // The startup colony list is used until a company selection makes GetColony replace
            // both the adapter and this listener.
            try {

                for (int k = 0; k < Global.clsManageSubscriberObj.ColonyList.length(); k++) {
                    JSONObject object = Global.clsManageSubscriberObj.ColonyList.getJSONObject(k);
                    SpinnerItems items = new SpinnerItems();
                    items.setID(object.getInt("ColonyID"));
                    items.setItem(object.optString("Colony"));
                    ColonyArrayList.add(items);
                }
            } catch (Exception ex) {
                Toast.makeText(CreateSubscriber.this, "Error!! Try Again!!", Toast.LENGTH_SHORT).show();
            }
        }
        SpinnerAdapter colonyAdapter = new SpinnerAdapter(CreateSubscriber.this, ColonyArrayList);
        ColonyList.setHint("Select Colony");
        ColonyList.setAdapter(colonyAdapter);
        // Position 1 is the first real colony after the hint row.
        ColonyList.setSelection(1);
        // End
        Global.SetDropDownWidth(ColonyList);
        // This listener indexes ColonyArrayList; GetColony later installs one that indexes its own
        // fetched list.
        ColonyList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (!(position == -1)) {
                    SpinnerItems items = ColonyArrayList.get(position);
                    ColID = items.getID();
                    ColName = items.getItem();
                }
            }

            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
    }

    // start GetSTBVC
    public void GetSTBVCList(Activity activity, String caller) {
        // Runs the web call synchronously on the caller's thread. It leaves the raw response in
        // jsonResult only when neither building the request nor the call sets
        // Global.IsWebServiceError.
        String DBResult = null;
        Global.ResetCallWebMethod();
        jsonResult = ""; // a failed call must not show the previous call's list

        // Take form related data here
        JSONObject jsonObject = new JSONObject();

        try {

            // A criteria fragment for the selected company; CompID is 0 until a company is picked.
            String str = " AND LedgerSTB.CompID = " + CompID;

            jsonObject.put("CriteriaString", str);
            jsonObject.put("Caller", caller);
            jsonObject.put("SCompId", Global.loginObj.CompID);
            jsonObject.put("SFinYear", Global.loginObj.CompID);

        } catch (Exception ex) {
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in set UserID & Password";
        }

        if (!Global.IsWebServiceError) {

            // Global.CallWebMethod writes its outcome into the shared Global.WebServiceResult and
            // Global.IsWebServiceError, so these are read right after the call.
            Global.CallWebMethod("GetSTBVCList_ForProvisionalSubs", jsonObject, this);
            DBResult = Global.WebServiceResult;
        }

        // On error jsonResult stays "", which the parser turns into an empty list and the caller
        // reports as "No record found".
        if (!Global.IsWebServiceError) {
            jsonResult = DBResult;

        }

    }

    /**
     * Raw response of the latest GetSTBVCList call, read by the end-icon handler.
     */
    String jsonResult = "";
    public JSONArray STBVCList = new JSONArray();
    // Helper method to parse JSON and return a list of StbVcPair objects
    public List<StbVcPair> parseJsonForStbVcPairs(String jsonResult) {
        List<StbVcPair> stbVcPairs = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            JSONObject description = jsonObject.getJSONObject("Description");
            JSONArray table = description.getJSONArray("Table");
            for (int i = 0; i < table.length(); i++) {
                JSONObject item = table.getJSONObject(i);
                String stbNo = item.optString("STB No");
                String vcNo = item.optString("VC No");
                stbVcPairs.add(new StbVcPair(stbNo, vcNo));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stbVcPairs;
    }
    // End GetSTBVC

    // A simple class to hold STB and VC pairs
    public class StbVcPair {
        private String stbNo;
        private String vcNo;
        public StbVcPair(String stbNo, String vcNo) {
            this.stbNo = stbNo;
            this.vcNo = vcNo;
        }
        public String getStbNo() {
            return stbNo;
        }
        public void setStbNo(String stbNo) {
            this.stbNo = stbNo;
        }
        public String getVcNo() {
            return vcNo;
        }
        public void setVcNo(String vcNo) {
            this.vcNo = vcNo;
        }
        @Override
        public String toString() {
            return "StbVcPair{" +
                    "stbNo='" + stbNo + '\'' +
                    ", vcNo='" + vcNo + '\'' +
                    '}';
        }
    }
    // Method to show a dialog with a searchable list
    private void showSearchableListDialog(String title, List<StbVcPair> dataList, String listFor) {
        // Only one list dialog is kept, so an open one is closed before a new one replaces it.
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
        }
        currentDialog = new Dialog(this, R.style.CustomDialog);
        currentDialog.setContentView(R.layout.dialog_stbvc_list);
        // Set the dialog width and height
        Window window = currentDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            int screenHeight = displayMetrics.heightPixels;
            int screenWidth = displayMetrics.widthPixels;

            // Define maximum height and margin based on resources
            int dialogMargin = getResources().getDimensionPixelSize(R.dimen.dialog_margin);
            int maxHeight = getResources().getDimensionPixelSize(R.dimen.dialog_max_height);

            // Calculate the desired height
            int desiredHeight = Math.min(screenHeight - (2 * dialogMargin), maxHeight);

            layoutParams.width = screenWidth - (2 * dialogMargin);
            layoutParams.height = desiredHeight;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        TextView dialogHeader = currentDialog.findViewById(R.id.dialogHeader);
        dialogHeader.setText(title);
        dialogHeader.setGravity(Gravity.START); // Align text to the start (left)
        dialogHeader.setPadding(30, 30, 0, 0); // Adjust padding if necessary

        SearchView searchView = currentDialog.findViewById(R.id.search_view);
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("Search");
        searchView.setBackgroundResource(R.drawable.search_view_background);
        searchView.setIconifiedByDefault(false);
        // Set search icon color if needed
        ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
        if (searchIcon != null) {
            searchIcon.setVisibility(View.VISIBLE); // Show the search icon
            searchIcon.setImageResource(R.drawable.ic_search); // Set your search icon drawable
        }
        // Customize text color and hint color
        int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchText = searchView.findViewById(R.id.search_src_text);
        if (searchText != null) {
            searchText.setTextColor(Color.BLACK); // Set the text color
            searchText.setHintTextColor(Color.GRAY); // Set the hint color
        }

        // Only the search box background changes with focus; filtering is handled by the query
        // listener below.
        searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                view.setBackgroundResource(R.drawable.search_view_focused_background); // Focused background
            } else {
                view.setBackgroundResource(R.drawable.search_view_background); // Default background
            }
        });

        RecyclerView recyclerView = currentDialog.findViewById(R.id.recycler_view);
        // Picking a row fills StbVC1 with the number of the searched kind and StbVc2 with its
        // partner via StbVcStr. Setting StbVc2 after the branch covers both kinds.
        AdapterStbVC adapter = new AdapterStbVC(this, dataList, new AdapterStbVC.OnItemSelectedListener() {
            @Override
            public void onItemSelected(CreateSubscriber.StbVcPair item) {
                // Handle the selected item
                currentDialog.dismiss();
                if ("STB".equals(listFor)){
                    StbVC1.setText(item.getStbNo());
                    StbVc2.setText(item.getVcNo());
                    StbVcStr=item.getVcNo();
                } else {
                    StbVC1.setText(item.getVcNo());
                    StbVcStr=item.getStbNo();
                }
                // The pair row becomes visible, so Validate can check StbVc2 against the picked
                // partner.
                LLSTBVc.setVisibility(View.VISIBLE);
                StbVc2.setText(StbVcStr);
            }
        },listFor);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Each text change refilters the adapter at once; submit returns false, leaving the
        // SearchView's default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.filter(newText);
                return true;
            }
        });
        currentDialog.show();
    }
    // End Search list dialog to select

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // GetSTBVC overwrites the login company and financial-year IDs with the selected company;
        // they are put back here so other screens use the login values again.
        Global.loginObj.CompID = Global.loginObj.LoginCompID;
        Global.loginObj.FinID = Global.loginObj.LoginFinID;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks this screen as the current menu entry in Global state each time it comes to the
        // front.
        Global.CurrMenuID = Integer.valueOf("510");
    }

    // This will be use to retain the all state of the selected data on activity rotation
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Positions and the partner number go into the Global object, not the Bundle, and the flag
        // tells GetColony to restore the saved colony position.
        super.onSaveInstanceState(outState);
        onSaveInstance = true;
        Global.clsManageSubscriberObj.MonthDayPos = MonthDayList.getSelectedItemPosition();
        Global.clsManageSubscriberObj.ColonyPos = ColonyList.getSelectedItemPosition();
        Global.clsManageSubscriberObj.StbVcStr = StbVc2.getText().toString();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first, and applies whatever positions and partner
        // number the Global object holds at that time.
        MonthDayList.setSelection(Global.clsManageSubscriberObj.MonthDayPos);
        ColonyList.setSelection(Global.clsManageSubscriberObj.ColonyPos);
        StbVc2.setText(Global.clsManageSubscriberObj.StbVcStr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Check if the event is an ACTION_DOWN event
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocus = getCurrentFocus();
            if (currentFocus instanceof EditText) {
                Rect outRect = new Rect();
                currentFocus.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    // If the touched point is outside the bounds of the EditText, clear focus

                    Log.d("focus","touchevent");
                    // Both rectangle and raw coordinates are in screen space, so the contains test
                    // compares like with like.
                    currentFocus.clearFocus();
                    // Optionally hide keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Has the signature of a layout onClick handler and removes one captured document. Clearing
     * the preview matters because JSONDocs includes a document only when its ImageView still has a
     * drawable. Clearing the encoded text matters because onActivityResult redraws any non-empty
     * one.
     */
    public void ButtonClick(View view) {
        if (view.getId() == R.id.btn_closeID) {
            LLIDProof.setVisibility(View.GONE);
            idImage.setImageDrawable(null);
            Global.clsManageSubscriberObj.IdFilePath = "";
            Global.clsManageSubscriberObj.IDImageEncoded = "";
            ScanIDFileName = "";
            ScanIDFilePath = "";

        } else if (view.getId() == R.id.btn_closephoto) {
            LLAddPhoto.setVisibility(View.GONE);
            photoImage.setImageDrawable(null);
            Global.clsManageSubscriberObj.photoFilePath = "";
            Global.clsManageSubscriberObj.PhotoImageEncoded = "";
            AddPhotoFilePath = "";
            AddPhotoFileName = "";
        } else if (view.getId() == R.id.btn_closeCaf) {
            LLCafNum.setVisibility(View.GONE);
            cafImage.setImageDrawable(null);
            Global.clsManageSubscriberObj.CAFImageEncoded = "";
        } else if (view.getId() == R.id.btn_closeAdd) {
            LLAddProof.setVisibility(View.GONE);
            addProofImage.setImageDrawable(null);
            Global.clsManageSubscriberObj.AddressProofImageEncoded = "";
        } else if (view.getId() == R.id.btn_closesign) {
            LLAddSign.setVisibility(View.GONE);
            signImage.setImageDrawable(null);
            Global.clsManageSubscriberObj.SignEncoded = "";
            // The signature bitmap is recycled and dropped so onActivityResult no longer redraws
            // it.
            if (Global.clsManageSubscriberObj.Signbitmap != null) {
                Global.clsManageSubscriberObj.Signbitmap.recycle();
                Global.clsManageSubscriberObj.Signbitmap = null;
            }
            SignFilePath = "";
            SignFileName = "";
        }
    }

    /**
     * Builds one upload entry for the ID proof from the type picked in the spinner and the Base64
     * image. Each call draws a new UUID, so repeated calls never share a file name.
     */
    public HashMap<String, Object> IDProofJson() {
        String name = UUID.randomUUID().toString() + "_" + Global.GetTimestamp() + ".jpg";

        HashMap<String, Object> map = new HashMap<>();
        map.put("SubsID", "0");
        map.put("_DocumentHeadID", Global.clsManageSubscriberObj.DocumentHeadiD);
        map.put("Head", Global.clsManageSubscriberObj.Documenthead);
        map.put("_DocumentCatID", Global.clsManageSubscriberObj.DocumentCatiD);
        map.put("_DocumentReference", name);
        // The stored path is the company ID, "SubsDocs" and the generated name, e.g.
        // "12/SubsDocs/<uuid>_<timestamp>.jpg" for company 12; the FTP path uses the same value.
        map.put("_DocumentPath", Global.loginObj.CompID + "/SubsDocs/" + name);
        map.put("Image", Global.clsManageSubscriberObj.IDImageEncoded);
        map.put("CurCompID", Global.loginObj.CompID);
        map.put("_DocumentDesc", "Uploaded by Android");
        map.put("_DocumentPathFtp", Global.loginObj.CompID + "/SubsDocs/" + name);
        map.put("_DocumentDate", Global.GetCurrentDate());
        map.put("_RefDocTypeID", 2);
        return map;
    }

    public HashMap<String, Object> AddressProofJson() {
        String name = UUID.randomUUID().toString() + "_" + Global.GetTimestamp() + ".jpg";

        HashMap<String, Object> map = new HashMap<>();
        map.put("SubsID", "0");
        map.put("_DocumentHeadID", Global.clsManageSubscriberObj.AddressHeadiD);
        map.put("Head", Global.clsManageSubscriberObj.Addresshead);
        map.put("_DocumentCatID", Global.clsManageSubscriberObj.AddressCatiD);
        map.put("_DocumentReference", name);
        map.put("_DocumentPath", Global.loginObj.CompID + "/SubsDocs/" + name);
        map.put("Image", Global.clsManageSubscriberObj.AddressProofImageEncoded);
        map.put("CurCompID", Global.loginObj.CompID);
        map.put("_DocumentDesc", "Uploaded by Android");
        map.put("_DocumentPathFtp", Global.loginObj.CompID + "/SubsDocs/" + name);
        map.put("_DocumentDate", Global.GetCurrentDate());
        map.put("_RefDocTypeID", 2);
        return map;
    }

    public HashMap<String, Object> CAFDocJSON() {
        String name = UUID.randomUUID().toString() + "_" + Global.GetTimestamp() + ".jpg";

        HashMap<String, Object> map = new HashMap<>();
        map.put("SubsID", "0");
        map.put("_DocumentHeadID", "-1");
        map.put("Head", "CAF Document");
        map.put("_DocumentCatID", "-1");
        map.put("_DocumentReference", name);
        map.put("_DocumentPath", Global.loginObj.CompID + "/SubsDocs/" + name);
        map.put("Image", Global.clsManageSubscriberObj.CAFImageEncoded);
        map.put("CurCompID", Global.loginObj.CompID);
        map.put("_DocumentDesc", "Uploaded by Android");
        map.put("_DocumentPathFtp", Global.loginObj.CompID + "/SubsDocs/" + name);
        map.put("_DocumentDate", Global.GetCurrentDate());
        map.put("_RefDocTypeID", 2);
        return map;
    }

    /**
     * Used for both the subscriber photo and the signature, with the same fixed head and category
     * "4" and only the image text differing.
     */
    public HashMap<String, Object> SignPhotoJSON(String base64Image) {
        String name = UUID.randomUUID().toString() + "_" + Global.GetTimestamp() + ".jpg";

        HashMap<String, Object> map = new HashMap<>();
        map.put("SubsID", "0");
        map.put("_DocumentHeadID", "4");
        map.put("Head", "CAF Document");
        map.put("_DocumentCatID", "4");
        map.put("_DocumentReference", name);
        map.put("_DocumentPath", Global.loginObj.CompID + "/SubsDocs/" + name);
        map.put("Image", base64Image);
        map.put("CurCompID", Global.loginObj.CompID);
        map.put("_DocumentDesc", "Uploaded by Android");
        map.put("_DocumentPathFtp", Global.loginObj.CompID + "/SubsDocs/" + name);
        map.put("_DocumentDate", Global.GetCurrentDate());
        map.put("_RefDocTypeID", 2);
        return map;
    }

    /**
     * Adds entries in a fixed order (ID proof, address proof, CAF, photo, signature), each only
     * when its preview holds an image. No images gives "" rather than "[]".
     */
    public String JSONDocs() {
        String result = "";
        List<HashMap<String, Object>> list = new ArrayList<>();

        if (idImage.getDrawable() != null) {
            list.add(IDProofJson());

        }
        if (addProofImage.getDrawable() != null) {
            list.add(AddressProofJson());

        }
        if (cafImage.getDrawable() != null) {
            list.add(CAFDocJSON());

        }
        if (photoImage.getDrawable() != null) {
            list.add(SignPhotoJSON(Global.clsManageSubscriberObj.PhotoImageEncoded));

        }
        if (signImage.getDrawable() != null) {
            list.add(SignPhotoJSON(Global.clsManageSubscriberObj.SignEncoded));

        }
        if (!list.isEmpty()) {
            result = listmap_to_json_string(list);
        }
        return result;
    }

    /**
     * Each map becomes one JSON object; Integer values such as _RefDocTypeID stay numbers, and a
     * rejected entry is logged and skipped without dropping the rest of the object.
     */
    public String listmap_to_json_string(List<HashMap<String, Object>> listmap) {
        JSONArray jsonArray = new JSONArray();
        for (Map<String, Object> map : listmap) {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                try {
                    jsonObject.put(key, value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray.toString();
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which shows a toast and sometimes
     * a field error; true means every rule passed.
     */
    public boolean Validate() {
        // Position 0 is the hint row, meaning nothing was chosen.
        if (CompList.getSelectedItemPosition() == 0) {
            CompList.setError("Select company");
            Toast.makeText(CreateSubscriber.this, "Please select a company!!", Toast.LENGTH_SHORT).show();
            return false;
        }
        // A day or month is required only for prepaid, since postpaid saves send "0" for the end
        // month.
        if (PrePosSwitch.isChecked()) {
            if (Month.isChecked()) {
                if (MonthDayList.getSelectedItemPosition() == 0) {
                    Toast.makeText(CreateSubscriber.this, "Please select a month!!", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            if (Day.isChecked()) {
                if (MonthDayList.getSelectedItemPosition() == 0) {
                    Toast.makeText(CreateSubscriber.this, "Please select a day!!", Toast.LENGTH_SHORT).show();

                    return false;

                }
            }
        }

        if (Subscriber.getText().toString().trim().isEmpty()) {
            Subscriber.setError("Enter subscriber");
            Toast.makeText(CreateSubscriber.this, "Please enter subscriber name!!", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (Stb.isChecked()) {
            if (StbVC1.getText().toString().trim().isEmpty()) {
                StbVC1.setError("Enter STB");
                Toast.makeText(CreateSubscriber.this, "Please enter STB number!!", Toast.LENGTH_SHORT).show();
                return false;
            }
        } else if (Vc.isChecked()) {
            if (StbVC1.getText().toString().trim().isEmpty()) {
                StbVC1.setError("Enter VC");
                Toast.makeText(CreateSubscriber.this, "Please enter VC number!!", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // StbVc2 holds the partner found by lookup; empty or GetSTBVC's not-found text means the
        // typed number was not matched, so the error is put on StbVC1.
        if (Stb.isChecked() && StbVc2.getText().toString().trim().isEmpty() || Stb.isChecked() && StbVc2.getText().toString().trim().equals("No VC found.")) {
            StbVC1.setError("Enter valid STB");
            Toast.makeText(CreateSubscriber.this, "Please enter a valid STB number!!", Toast.LENGTH_SHORT).show();
            return false;

        } else if (Vc.isChecked() && StbVc2.getText().toString().trim().isEmpty() || Vc.isChecked() && StbVc2.getText().toString().trim().equals("No STB found")) {
            StbVC1.setError("Enter valid VC");
            Toast.makeText(CreateSubscriber.this, "Please enter a valid VC number!!", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Both mobile checks apply only when the login may edit the number; e.g. with length 10,
        // "98765" fails the second check.
        if (MobileNo.getText().toString().trim().isEmpty() && Global.loginObj.IsAllowUpdateRMN == true) {
            MobileNo.setError("Enter mobile number");
            Toast.makeText(CreateSubscriber.this, "Please enter mobile number!!", Toast.LENGTH_SHORT).show();
            return false;
        } else if (MobileNo.getText().toString().trim().length() != Global.loginObj.MobileNoLength && Global.loginObj.IsAllowUpdateRMN == true) {
            MobileNo.setError("Invalid mobile number!!");
            Toast.makeText(CreateSubscriber.this, "The length of the mobile number should be " + Global.loginObj.MobileNoLength, Toast.LENGTH_SHORT).show();
            return false;
        }

        if (Address.getText().toString().trim().isEmpty()) {
            Address.setError("Enter address");
            Toast.makeText(CreateSubscriber.this, "Please enter address!!", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (ColonyList.getSelectedItemPosition() == 0) {

            Toast.makeText(CreateSubscriber.this, "Please select a colony!!", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (PrePosSwitch.isChecked()) {

            // When the bouquet is mandatory, prepaid needs non-empty text that was picked from the
            // dropdown; picking a bouquet and then typing one more letter fails the second check.
            if (BqList.getText().toString().isEmpty() && Global.loginObj.BouquetMandetoryCreateSubscriber.equalsIgnoreCase("True")) {

                Toast.makeText(CreateSubscriber.this, "Please select a bouquet!!", Toast.LENGTH_SHORT).show();
                return false;
            } else if (isSelectedBqText == false && Global.loginObj.BouquetMandetoryCreateSubscriber.equalsIgnoreCase("True")) {
                Toast.makeText(CreateSubscriber.this, "Please select a valid bouquet!!", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // CAF number and CAF image are demanded only when the login requires CAF, matching the
        // visibility set in onCreate.
        if (Global.loginObj.isCAFMandate.equalsIgnoreCase("true")) {
            if (CAFNum.getText().toString().trim().isEmpty()) {
                CAFNum.setError("Enter CAF");
                Toast.makeText(CreateSubscriber.this, "Please enter CAF number!!", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (cafImage.getDrawable() == null) {
                Toast.makeText(CreateSubscriber.this, "Please select a CAF image!!", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // The ID proof is all-or-nothing: giving any of type, number or image makes all three
        // required, and giving none skips the block.
        if (DocumentHeadList.getSelectedItemPosition() != 0 || !IDNo.getText().toString().trim().isEmpty() || idImage.getDrawable() != null) {
            if (DocumentHeadList.getSelectedItemPosition() == 0) {
                Toast.makeText(CreateSubscriber.this, "Please select a document type!!", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (IDNo.getText().toString().trim().isEmpty()) {
                Toast.makeText(CreateSubscriber.this, "Please enter ID number!!", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (idImage.getDrawable() == null) {
                Toast.makeText(CreateSubscriber.this, "Please scan an ID image!!", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        // The address proof follows the same all-or-nothing rule as the ID proof.
        if (AddressHeadList.getSelectedItemPosition() != 0 || !ETAddressProofNum.getText().toString().trim().isEmpty() || addProofImage.getDrawable() != null) {
            if (AddressHeadList.getSelectedItemPosition() == 0) {
                Toast.makeText(CreateSubscriber.this, "Please select an address proof type!!", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (ETAddressProofNum.getText().toString().trim().isEmpty()) {
                Toast.makeText(CreateSubscriber.this, "Please address proof number!!", Toast.LENGTH_SHORT).show();
                return false;
            }

            if (addProofImage.getDrawable() == null) {
                Toast.makeText(CreateSubscriber.this, "Please scan an address proof image!!", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return true;
    }

    /**
     * Saves the bitmap as a quality-100 JPEG in a folder named after the package under public
     * Pictures. The name and path go into the shared FileName/FilePath fields as well as the
     * signature fields.
     */
    private File getSignatureFile(Bitmap bitmap) {
        try {
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getPackageName());
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    return null;
                }
            }
            // Gives a second-resolution timestamp, so two saves in the same second reuse one file
            // name.
            String timestamp = new SimpleDateFormat("yyyMMddHHmmss", Locale.US).format(new Date());
            FileName = "SubsID" + "_" + "_" + "2" + "_" + "_" + timestamp + ".jpg";
            FilePath = file.getPath() + File.separator + FileName;

            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(new File(FilePath)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Set even if writing failed, since the write error is only logged.
            SignFilePath = FilePath;
            SignFileName = FileName;
        } catch (Exception ex) {

        }
        return new File(FilePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever the request, first redraws all stored images from the Global
        // object, so previews come back when the activity was recreated during the camera trip.
        if (Global.clsManageSubscriberObj.Signbitmap != null) {
            LLAddSign.setVisibility(View.VISIBLE);
            signImage.setImageBitmap(Global.clsManageSubscriberObj.Signbitmap);
            getSignatureFile(Global.clsManageSubscriberObj.Signbitmap);
        }

        if (!Global.clsManageSubscriberObj.AddressProofImageEncoded.isEmpty()) {
            LLAddOtherDocs.setVisibility(View.VISIBLE);
            LLAddProof.setVisibility(View.VISIBLE);
            byte[] decodedString = Base64.decode(Global.clsManageSubscriberObj.AddressProofImageEncoded, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            addProofImage.setImageBitmap(decodedByte);
        }

        if (!Global.clsManageSubscriberObj.IDImageEncoded.isEmpty()) {
            LLAddOtherDocs.setVisibility(View.VISIBLE);
            LLIDProof.setVisibility(View.VISIBLE);
            byte[] decodedString = Base64.decode(Global.clsManageSubscriberObj.IDImageEncoded, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            idImage.setImageBitmap(decodedByte);
        }

        if (!Global.clsManageSubscriberObj.PhotoImageEncoded.isEmpty()) {
            LLAddOtherDocs.setVisibility(View.VISIBLE);
            LLAddPhoto.setVisibility(View.VISIBLE);
            byte[] decodedString = Base64.decode(Global.clsManageSubscriberObj.PhotoImageEncoded, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            photoImage.setImageBitmap(decodedByte);
        }

        if (!Global.clsManageSubscriberObj.CAFImageEncoded.isEmpty()) {
            LLCafNum.setVisibility(View.VISIBLE);
            byte[] decodedString = Base64.decode(Global.clsManageSubscriberObj.CAFImageEncoded, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            cafImage.setImageBitmap(decodedByte);
        }

        // Each capture branch runs only for a successful result of its own request code; the ID
        // branch's else re-enables the scan button for all other results.
        if (resultCode == RESULT_OK && requestCode == CAPTURE_ID_ACTIVITY_REQ) {
            LLAddOtherDocs.setVisibility(View.VISIBLE);
            Bundle extras = data.getExtras();
            if (extras != null) {
                // The camera thumbnail arrives in the "data" extra; a missing bundle or bitmap
                // only shows a retry toast.
                Bitmap bitmap = (Bitmap) extras.get("data");
                if (bitmap != null) {
                    // The 800×600 copy is only for the preview; the unscaled thumbnail is what
                    // gets encoded.
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 800, 600, false);
                    LLIDProof.setVisibility(View.VISIBLE);
                    idImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    idImage.setImageBitmap(scaled);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // The Base64 text kept in the Global object is what the redraw above and
                    // AddressProofJson/IDProofJson read.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] image = stream.toByteArray();
                    Global.clsManageSubscriberObj.IDImageEncoded = Base64.encodeToString(image, 0);
                    Global.clsManageSubscriberObj.IdFilePath = FilePath;
                } else {
                    Toast.makeText(CreateSubscriber.this, "Please Try Again!!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(CreateSubscriber.this, "Please Try Again!!", Toast.LENGTH_SHORT).show();
            }

        } else {
            ScanID.setEnabled(true);
        }
        // Add Photo
        if (resultCode == RESULT_OK && requestCode == CAPTURE_PHOTO_REQ) {
            LLAddOtherDocs.setVisibility(View.VISIBLE);
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap bitmap = (Bitmap) extras.get("data");
                if (bitmap != null) {
                    // The photo preview is scaled square to 400×400, unlike the 800×600 document
                    // previews.
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 400, 400, false);
                    LLAddPhoto.setVisibility(View.VISIBLE);
                    photoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    photoImage.setImageBitmap(scaled);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] image = stream.toByteArray();
                    Global.clsManageSubscriberObj.PhotoImageEncoded = Base64.encodeToString(image, 0);
                    Global.clsManageSubscriberObj.photoFilePath = FilePath;
                } else {
                    Toast.makeText(CreateSubscriber.this, "Please Try Again!!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(CreateSubscriber.this, "Please Try Again!!", Toast.LENGTH_SHORT).show();
            }

        }
        // The CAF branch shows its preview row but, unlike the others, does not open the
        // other-documents section.
        if (resultCode == RESULT_OK && requestCode == CAPTURE_CAF_REQ) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap bitmap = (Bitmap) extras.get("data");
                if (bitmap != null) {
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 800, 600, false);
                    LLCafNum.setVisibility(View.VISIBLE);
                    cafImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    cafImage.setImageBitmap(scaled);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] image = stream.toByteArray();
                    Global.clsManageSubscriberObj.CAFImageEncoded = Base64.encodeToString(image, 0);
                } else {
                    Toast.makeText(CreateSubscriber.this, "Please Try Again!!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(CreateSubscriber.this, "Please Try Again!!", Toast.LENGTH_SHORT).show();
            }

        }
        // Address Proof
        if (resultCode == RESULT_OK && requestCode == CAPTURE_ADDRESS_PROOF_REQ) {
            LLAddOtherDocs.setVisibility(View.VISIBLE);
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap bitmap = (Bitmap) extras.get("data");
                if (bitmap != null) {
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 800, 600, false);
                    LLAddProof.setVisibility(View.VISIBLE);
                    addProofImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    addProofImage.setImageBitmap(scaled);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] image = stream.toByteArray();
                    Global.clsManageSubscriberObj.AddressProofImageEncoded = Base64.encodeToString(image, 0);
                } else {
                    Toast.makeText(CreateSubscriber.this, "Please Try Again!!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(CreateSubscriber.this, "Please Try Again!!", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Decodes a file at a reduced power-of-two sample size: the bounds pass reads only the
     * dimensions, then the image is decoded once at that scale. A missing file gives null.
     */
    public static Bitmap decodeFile(File f, int WIDTH, int HIGHT) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);
            final int REQUIRED_WIDTH = WIDTH;
            final int REQUIRED_HIGHT = HIGHT;
            // Doubles while halving again still meets both minimums; e.g. 4000×3000 against
            // 800×600 stops at scale 4, decoding about 1000×750.
            int scale = 1;
            while (o.outWidth / scale / 2 >= REQUIRED_WIDTH && o.outHeight / scale / 2 >= REQUIRED_HIGHT) scale *= 2;
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            return BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (FileNotFoundException e) {
        }
        return null;
    }

    /**
     * A new adapter resets the spinner to its hint, so MonthDay keeps its old value until a new
     * pick.
     */
    private void setMonthAdapter() {
        SpinnerAdapter monthAdapter = new SpinnerAdapter(CreateSubscriber.this, MonthArrayList);
        MonthDayList.setHint("Select Month");
        MonthDayList.setAdapter(monthAdapter);
    }

    private void setDayAdapter() {
        SpinnerAdapter dayAdapter = new SpinnerAdapter(CreateSubscriber.this, DayArrayList);
        MonthDayList.setHint("Select Day");
        MonthDayList.setAdapter(dayAdapter);
    }

    /**
     * Reads one key from the first settings object; a missing list, empty list or missing key all
     * give "".
     */
    public String getSettingData(String settingName) {
        String settingValue = "";
        try {
            JSONObject temp = Global.clsManageSubscriberObj.GetdefaultSettingList.getJSONObject(0);
            settingValue = temp.getString(settingName);
        } catch (Exception ex) {
            // Silent
        }


        return settingValue;
    }

    // Refresh Button
    public void Refresh() {

        // Resets the form for the next subscriber: re-reads the default type, restores switch and
        // bouquet defaults, clears fields, pickers, stored images and the signature bitmap.
        try {
            CompPrePosType = Integer.parseInt(getSettingData("CompPrePosType"));
        } catch (NumberFormatException ex) {
            // No default settings: the type keeps its value
        }
        Global.clsManageSubscriberObj.PrePostPaid = "False";
        LLAddOtherDocs.setVisibility(View.GONE);
        LLSTBVc.setVisibility(View.GONE);

        // Same rule as onCreate, except that under the new end-date flag only type 3 starts
        // prepaid.
        if (CompPrePosType == 0 || CompPrePosType == 2) {
            PrePosSwitch.setChecked(false);
            ShowBouquet = false;
            Global.clsManageSubscriberObj.AllowPrePaidAlso = "True";
        }else {
            if (TextUtils.equals(Global.loginObj.newEndDatePrepaid,"true") || TextUtils.equals(Global.loginObj.newEndDatePrepaid,"True") || TextUtils.equals(Global.loginObj.newEndDatePrepaid,"1")){
                if (CompPrePosType==3) {
                        PrePosSwitch.setChecked(true);
                        ShowBouquet = true;
                        Global.clsManageSubscriberObj.AllowPrePaidAlso = "False";

                } else {
                    PrePosSwitch.setChecked(false);
                    ShowBouquet = false;
                    Global.clsManageSubscriberObj.AllowPrePaidAlso = "True";
                }
            }else {
                PrePosSwitch.setChecked(true);
                ShowBouquet = true;
                Global.clsManageSubscriberObj.AllowPrePaidAlso = "False";
            }
        }

        StbVC1.setText("");
        StbVc2.setText("");
        Address.setText("");
        Address2.setText("");
        Subscriber.setText("");
        IDNo.setText("");
        MobileNo.setText("");
        // Returns the company, day/month and colony pickers to the same default positions onCreate
        // uses.
        CompList.setSelection(CompDefaultPos);
        MonthDayList.setSelection(0);
        ColonyList.setSelection(1);
        BqList.setText("");

        DocumentHeadList.setSelection(0);
        LLIDProof.setVisibility(View.GONE);
        Global.clsManageSubscriberObj.IdFilePath = "";

        Global.clsManageSubscriberObj.SignEncoded = "";
        Global.clsManageSubscriberObj.AddressProofImageEncoded = "";
        Global.clsManageSubscriberObj.CAFImageEncoded = "";
        Global.clsManageSubscriberObj.PhotoImageEncoded = "";
        Global.clsManageSubscriberObj.IDImageEncoded = "";
         ScanIDFileName = "";
         ScanIDFilePath = "";

        LLAddPhoto.setVisibility(View.GONE);
        Global.clsManageSubscriberObj.photoFilePath = "";
         AddPhotoFilePath = "";
         AddPhotoFileName = "";
        LLAddSign.setVisibility( View.GONE);

        LLAddOtherDocs.setVisibility(View.GONE);
        LLCafNum.setVisibility(View.GONE);
        CAFNum.setText("");

        signImage.setImageDrawable(null);
        photoImage.setImageDrawable(null);
        cafImage.setImageDrawable(null);
        addProofImage.setImageDrawable(null);
        idImage.setImageDrawable(null);

        // Recycled before being dropped so onActivityResult no longer redraws the old signature.
        if (Global.clsManageSubscriberObj.Signbitmap != null) {
            Global.clsManageSubscriberObj.Signbitmap.recycle();
            Global.clsManageSubscriberObj.Signbitmap = null;
        }

         SignFilePath = "";
         SignFileName = "";

        // With both day and month offered, month is checked again, which the radio listener turns
        // into the month adapter if the check changes.
        if (Global.clsManageSubscriberObj.ProductEndDateSetting.equals("4")) {

            Month.setChecked(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate the menu items for use in the action bar
        getMenuInflater().inflate(R.menu.menu_createsubs, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle button item selection
        int menuItem = item.getItemId();
        // Any item other than refresh, such as the toolbar back icon, closes the screen the same
        // way as the back button.
        if (menuItem == R.id.mi_refresh) {
            Refresh();
        } else {
            Global.loginObj.navItemIndex = 2;
            finish();
        }
        return true;
    }

    // switch function
    public void switchSwitch() {
        // Under the new end-date flag, only type-3 companies see the prepaid switch; others see
        // the negative-balance switch, and the prepaid switch is turned off so its listener hides
        // bouquet and day/month. Without the flag the prepaid switch is always shown.
        if (TextUtils.equals(Global.loginObj.newEndDatePrepaid,"true") || TextUtils.equals(Global.loginObj.newEndDatePrepaid,"True") || TextUtils.equals(Global.loginObj.newEndDatePrepaid,"1")){
            if (CompPrePosType==3) {
                lin_pre_post_switch.setVisibility(View.VISIBLE);
                lin_neg_bal_switch.setVisibility(View.GONE);
            }else {
                lin_pre_post_switch.setVisibility(View.GONE);
                lin_neg_bal_switch.setVisibility(View.VISIBLE);
                LLBouquet.setVisibility(View.GONE);
                LLDayMonth.setVisibility(View.GONE);
                PrePosSwitch.setChecked(false);
            }
        }else {
            lin_pre_post_switch.setVisibility(View.VISIBLE);
            lin_neg_bal_switch.setVisibility(View.GONE);
        }
    }

    // Back Button
    @Override
    public void onBackPressed() {
        // The navigation index is set in Global before finishing, for whichever screen reads it
        // next.
        Global.loginObj.navItemIndex = 2;
        finish();
    }

    // Start Get STBVC
    private class GetSTBVC extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            // The number field is locked while the lookup runs so the text read in onPostExecute
            // matches the number sent.
            StbVC1.setEnabled(false);
            pDialog = Global.SetProgressBar(CreateSubscriber.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            android.os.Process.setThreadPriority(9);

            String DBResult = null;
            Global.ResetCallWebMethod();

            // Take form related data here
            JSONObject jsonObject = new JSONObject();

            try {

                // Both the login company and the financial-year ID are set to the selected company
                // for this call; onDestroy puts the login values back.
                Global.loginObj.CompID = CompID;
                Global.loginObj.FinID = CompID;

                // Request body: the number from the field that lost focus and the mode string
                // telling the service whether it is an STB.
                jsonObject.put("StbVc", STBVCTxt);
                jsonObject.put("IsStb", isSTB);

            } catch (Exception ex) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error!! Try Again!!";
            }


            if (!Global.IsWebServiceError) {

                Global.CallWebMethod("GetStvVcListNEW", jsonObject, CreateSubscriber.this);
                DBResult = Global.WebServiceResult;
            }

            if (!Global.IsWebServiceError) {
                try {
                    JSONObject jObject = new JSONObject(DBResult);

                    // Status "S" takes the partner number from the first Description row; "E"
                    // stores a not-found text, which Validate later rejects.
                    if (jObject.getString("Status").equals("S")) {

                        JSONObject description = jObject.getJSONArray("Description").getJSONObject(0);

                        if (isSTB.equals("true")) {
                            StbVcStr = description.getString("VCNo");
                        } else if (isSTB.equals("false")) {
                            StbVcStr = description.getString("STBNo");
                        }

                    } else if (jObject.getString("Status").equals("E")) {

                        if (isSTB.equals("true")) {
                            StbVcStr = "No VC found.";
                        } else if (isSTB.equals("false")) {
                            StbVcStr = "No STB found";
                        }

                    }
                } catch (Exception ex) {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = "Error In DataBase. Detail :- " + ex.getMessage();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            StbVC1.setEnabled(true);
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                // If the field was emptied meanwhile, the partner is cleared instead of showing
                // the lookup result.
                if (StbVC1.getText().toString().isEmpty()) {
                    StbVc2.setText("");
                } else {

                    LLSTBVc.setVisibility(View.VISIBLE);
                    StbVc2.setText(StbVcStr);
                }
            } else {
                Toast.makeText(CreateSubscriber.this, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // End Get STBVC

    // Save Subscriber Starts
    private class SaveSubscriberTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            // Progress is shown until SaveSubscriber returns; the Save button stays disabled from
            // its click until onPostExecute.
            pDialog = Global.SetProgressBar(CreateSubscriber.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            android.os.Process.setThreadPriority(9);
            // SaveSubscriber reads everything the Save click copied into the Global object and
            // leaves its outcome in Global.IsWebServiceError and Global.WebServiceMessage.
            Global.clsManageSubscriberObj.SaveSubscriber(CreateSubscriber.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            Save.setEnabled(true);
            if (!Global.IsWebServiceError) {

                AlertDialog.Builder builder = new AlertDialog.Builder(CreateSubscriber.this);
                // The success dialog cannot be cancelled, so the form is reset only when Ok is
                // pressed.
                builder.setMessage(Global.WebServiceMessage).setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Refresh();
                        dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                Button buttonPara = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                buttonPara.setBackgroundResource(R.drawable.alert_button_bg);
            } else {
                Global.ToastMessage(getApplicationContext(), Global.WebServiceMessage);
            }
        }
    }

    // End Save Subscriber
    // Start Colony
    private class GetColony extends AsyncTask<Void, Void, Void> {

        SweetAlertDialog pDialog;
        /**
         * Colonies for the selected company; the list is built on the pool thread and only read
         * after onPostExecute.
         */
        ArrayList<SpinnerItems> ColonySearchArrayList = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(CreateSubscriber.this, "Please wait...");
            super.onPreExecute();
            // The company picker is locked until the colonies for the current pick arrive.
            CompList.setEnabled(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Global.ResetCallWebMethod();
            // Take form related data here
            JSONObject jsonObject = new JSONObject();

            try {

                // Server-side criteria fragment limiting colonies to the selected company.
                jsonObject.put("CriteriaString", "and colony.compid = " + CompID);


            } catch (Exception ex) {
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error!! Try Again!!";
            }

            String DBResult = "";
            if (!Global.IsWebServiceError) {
                android.os.Process.setThreadPriority(9);
                Global.CallWebMethod("ColonyListNEW", jsonObject, CreateSubscriber.this);
                DBResult = Global.WebServiceResult;
            }
            if (!Global.IsWebServiceError) {
                try {
                    JSONObject jObject = new JSONObject(DBResult);

                    // Any status other than "S" leaves the list empty without an error, so the
                    // spinner ends up showing only its hint.
                    if (jObject.getString("Status").equals("S")) {
                        JSONArray jsonArray = jObject.getJSONObject("Description").getJSONArray("COLONYLIST");

                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject object = jsonArray.getJSONObject(k);
                            SpinnerItems items = new SpinnerItems();
                            items.setID(object.getInt("ColonyID"));
                            items.setItem(object.optString("Colony"));
                            ColonySearchArrayList.add(items);
                        }
                    }
                } catch (Exception ex) {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = "Error In DataBase. Detail :- " + ex.getMessage();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            CompList.setEnabled(true);
            pDialog.dismiss();
            if (!Global.IsWebServiceError) {
                //call new Adapter
                SpinnerAdapter colonyAdapter = new SpinnerAdapter(CreateSubscriber.this, ColonySearchArrayList);
                ColonyList.setHint("Select Colony");
                ColonyList.setAdapter(colonyAdapter);

                // After a state save the saved colony position is restored; otherwise the first
                // colony is chosen, or the hint when none came back.
                if (onSaveInstance) {
                    ColonyList.setSelection(Global.clsManageSubscriberObj.ColonyPos);
                } else {
                    if (ColonySearchArrayList.isEmpty()) {
                        ColonyList.setSelection(0);
                    } else {
                        ColonyList.setSelection(1);
                    }
                }

                // This listener replaces the startup one because positions now index the fetched
                // list; the size check keeps an empty list from being indexed.
                ColonyList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        if (!(position == -1) && !(ColonySearchArrayList.size() == 0)) {
                            SpinnerItems items = ColonySearchArrayList.get(position);
                            ColID = items.getID();
                            ColName = items.getItem();
                        }
                    }

                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

            } else {
                Toast.makeText(CreateSubscriber.this, Global.WebServiceMessage, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // End Colony

}
