/*
 * Lets the user pick a document category and a document head, attach a camera photo or a gallery
 * image, and upload it as a Base64 JPEG. The category list and the head list come from
 * Global.casObj. Picking a category filters the heads, and picking a head sets DocCatID and
 * DocHeadID. Scan validates the form, opens a chooser and may ask for a permission;
 * onRequestPermissionsResult and onActivityResult then lead to getPictureData, which fills
 * Global.uploadDocumentObj.DocumentEncoded. Save validates again, copies the ids, a generated name
 * and the document number into Global.uploadDocumentObj, and runs DocumentsUplaodTask, which
 * reports back through Global.IsWebServiceError and Global.WebServiceMessage.
 */
package com.dalsato.user.lcopanelmobileapp.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dalsato.user.lcopanelmobileapp.Class.Global;
import com.dalsato.user.lcopanelmobileapp.Class.SpinnerAdapter;
import com.dalsato.user.lcopanelmobileapp.Class.SpinnerItems;
import com.dalsato.user.lcopanelmobileapp.R;
import com.dalsato.user.lcopanelmobileapp.utility.Utilities;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

public class UploadDocument extends AppCompatActivity {
    MaterialSpinner DocumentCategoryList, DocumentHeadList;
    Button ScanDocument, SaveDocument;
    ImageView selectedImage;
    LinearLayout LLImage, LLDocList;
    ImageButton IBCancel;
    ArrayList<SpinnerItems> DocumentCategoryArrayList = new ArrayList<SpinnerItems>();
    ArrayList<SpinnerItems> DocumentImageArrayList = new ArrayList<SpinnerItems>();
    ArrayList<SpinnerItems> DocumentHeadArrayList = new ArrayList<SpinnerItems>();
    /**
     * Only the head spinner's listener sets these, and only for a real position; Save reads them.
     */
    int DocCatID, DocHeadID;

    private static final int MY_CAMERA_PERMISSION_CODE = 100;
    private static final int CAMERA_REQUEST = 1888;
    private static final int CAPTURE_DOCUMENT_REQ = 1010;
    private AutoCompleteTextView actv_doc_number;

    /**
     * The two request codes are matched in onActivityResult. CAMERA_PERMISSION_CODE and
     * WRITE_EXTERNAL_STORAGE_PERMISSION_CODE are matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_TAKE_PHOTO = 1, REQUEST_CHOOSE_PICTURE = 2;
    private File sourceFile;
    /**
     * In takePhoto this is the file the camera writes to; in createFiles it is where the gallery
     * file is copied.
     */
    private File photoFile;
    private Bitmap mImageBitmap;
    private String mCurrentPhotoPath;

    private static final int CAMERA_PERMISSION_CODE = 10;
    private static final int WRITE_EXTERNAL_STORAGE_PERMISSION_CODE = 11;
    /**
     * The URI is kept here because the REQUEST_TAKE_PHOTO result is decoded from it, not from the
     * returned intent.
     */
    private Uri photoURI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Global.SetDefault(this);
        setContentView(R.layout.activity_upload_document);
        setTitle(Global.casObj.Title);

        // Tapping the navigation icon reaches onOptionsItemSelected, which finishes the activity.
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back_new);
        setSupportActionBar(toolbar);

        DocumentCategoryList = (MaterialSpinner) findViewById(R.id.MSDocCat);
        DocumentHeadList = (MaterialSpinner) findViewById(R.id.MSDocumentHead);
        ScanDocument = (Button) findViewById(R.id.BTNScanDocument);
        SaveDocument = (Button) findViewById(R.id.BTNSaveDocument);
        selectedImage = findViewById(R.id.SelDocImage);
        LLImage = findViewById(R.id.LLImage);
        LLDocList = findViewById(R.id.LLDocList);
        LLImage.setVisibility(View.GONE);
        IBCancel = findViewById(R.id.btn_close);
        actv_doc_number = findViewById(R.id.actv_doc_number);

        IBCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the file path, name and encoded image and shows the form again.
                LLImage.setVisibility(View.GONE);
                Global.uploadDocumentObj.FilePath = "";
                Global.uploadDocumentObj.DocName = "";
                Global.uploadDocumentObj.DocumentEncoded = "";

                ScanDocument.setEnabled(true);
                SaveDocument.setEnabled(true);
                LLDocList.setVisibility(View.VISIBLE);
            }
        });

        ScanDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An image can only be taken after a category and a head are chosen, plus the
                // number when it is required; on failure the button is re-enabled.
                if(Validate()){
                    selectImage();

                }else {
                    ScanDocument.setEnabled(true);
                }

            }
        });

        SaveDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Validate()) {
                    return;
                }
                // DocumentEncoded is empty until an image is decoded, and it is emptied again by
                // the cancel button, a decode failure or a successful upload.
                if (TextUtils.isEmpty(Global.uploadDocumentObj.DocumentEncoded)) {
                    Global.ToastMessage(getApplicationContext(), "Please Scan Document");
                    return;
                }
                // The button stays disabled until onPostExecute enables it, so a second tap cannot
                // start a second upload.
                SaveDocument.setEnabled(false);
                // Validate has confirmed that a head is picked, so both ids are set.
                Global.uploadDocumentObj.DocumentCategoryID = "" + DocCatID;
                // The random UUID plus a timestamp gives each upload its own name, in the form
                // "uuid_timestamp.jpg".
                String DocName = UUID.randomUUID().toString() + "_" + Global.GetTimestamp() + ".jpg";
                Global.uploadDocumentObj.DocName = DocName;
                Global.uploadDocumentObj.DocumentHeadID = "" + DocHeadID;
                Global.uploadDocumentObj.docNumber = actv_doc_number.getText().toString();

                // The thread-pool executor lets this task run beside other AsyncTasks instead of
                // queuing behind them on the serial default executor.
                new DocumentsUplaodTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        // An exception (for example, a missing DocumentCatID makes getInt throw) ends the loop,
        // and the items added before it are kept; optString gives "" for a missing name.
        if (Global.casObj.DocumentCategoryList != null) {
            try {
                for (int i = 0; i < Global.casObj.DocumentCategoryList.length(); i++) {
                    JSONObject jsonObject = Global.casObj.DocumentCategoryList.getJSONObject(i);
                    SpinnerItems si = new SpinnerItems();
                    si.setItem(jsonObject.optString("DocumentCategory"));
                    si.setCatID(jsonObject.getInt("DocumentCatID"));
                    DocumentCategoryArrayList.add(si);
                }
            } catch (Exception e) {

            }

        }
        // The adapter is set even when the list is empty, so the spinner then shows only its hint.
        SpinnerAdapter sa = new SpinnerAdapter(UploadDocument.this, DocumentCategoryArrayList);
        DocumentCategoryList.setHint("Select Document Category");
        DocumentCategoryList.setAdapter(sa);
        Global.SetDropDownWidth(DocumentCategoryList);
        DocumentCategoryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                {
                    DocumentHeadArrayList.clear();
                    // The hint (-1) counts as no category. The head spinner is reset to an empty
                    // list, but DocCatID and DocHeadID keep their last values.
                    if (position == -1) {
                        SpinnerAdapter sa = new SpinnerAdapter(UploadDocument.this, DocumentHeadArrayList);
                        DocumentHeadList.setHint("Select Document");
                        DocumentHeadList.setAdapter(sa);
                        return;
                    }
                    // Position indexes DocumentCategoryArrayList directly, so the adapter must
                    // keep the list's order.
                    int CatID = DocumentCategoryArrayList.get(position).getCatID();
                    JsonParser parser = new JsonParser();
                    // The head list is parsed again on each category change. An entry is kept when
                    // its DocumentCatID equals the chosen category's id; for example, with CatID 3
                    // and heads whose ids are 3, 5 and 3, two heads are listed.
                    JsonArray array = (JsonArray) parser.parse(Global.casObj.DocumentHeadList.toString());
                    for (JsonElement jsonElement : array) {
                        JsonObject vehicleObject = jsonElement.getAsJsonObject();
                        // This local hides the field of the same name; the field changes only in
                        // the head listener below.
                        int DocCatID = vehicleObject.get("DocumentCatID").getAsInt();
                        if (CatID == DocCatID) {
                            SpinnerItems si = new SpinnerItems();
                            si.setItem(vehicleObject.get("DocumentHead").getAsString());
                            si.setCatID(vehicleObject.get("DocumentCatID").getAsInt());
                            si.setID(vehicleObject.get("DocumentHeadID").getAsInt());
                            DocumentHeadArrayList.add(si);

                        }
                    }
                    SpinnerAdapter sa = new SpinnerAdapter(UploadDocument.this, DocumentHeadArrayList);
                    DocumentHeadList.setHint("Select Document");
                    DocumentHeadList.setAdapter(sa);
                    Global.SetDropDownWidth(DocumentHeadList);
                    // A new listener is registered after each category change, tied to the list
                    // just built.
                    DocumentHeadList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Choosing the hint leaves the ids from the last real choice in place.
                            if (position != -1) {
                                SpinnerItems si = DocumentHeadArrayList.get(position);
                                DocCatID = si.getCatID();
                                DocHeadID = si.getID();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // This uses the same pattern as the category list: DocumentSize becomes the text, ID the
        // id, and an exception keeps the items added so far.
        if (Global.casObj.DocumentImageList != null) {
            try {
                for (int i = 0; i < Global.casObj.DocumentImageList.length(); i++) {
                    JSONObject jsonObject = Global.casObj.DocumentImageList.getJSONObject(i);
                    SpinnerItems si = new SpinnerItems();
                    si.setItem(jsonObject.optString("DocumentSize"));
                    si.setID(jsonObject.getInt("ID"));
                    DocumentImageArrayList.add(si);
                }
            } catch (Exception e) {

            }

        }

    }

    private void selectImage() {
        // The click handler compares the label text, so a changed label must also be changed in
        // the equals checks below.
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(UploadDocument.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    // Below API 23 permissions are granted at install, so the action starts at
                    // once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (UploadDocument.this.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            // The request is asynchronous; when it is granted,
                            // onRequestPermissionsResult calls takePhoto.
                            UploadDocument.this.requestPermissions(new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_CODE);
                        } else {
                            takePhoto();
                        }
                    } else {
                        takePhoto();
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (UploadDocument.this.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When it is granted, onRequestPermissionsResult calls choosePhoto.
                            UploadDocument.this.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_PERMISSION_CODE);
                        } else {
                            choosePhoto();
                        }
                    } else {
                        choosePhoto();
                    }
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    private void choosePhoto() {
        // The picked item comes back as REQUEST_CHOOSE_PICTURE, with its content URI in
        // data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_CHOOSE_PICTURE);
    }

    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app that handles the capture intent, the method returns without starting
        // anything.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            photoFile = null;
            try {
                // If file creation throws, photoFile stays null and the camera is not started.
                photoFile = Utilities.createImageFile();
                mCurrentPhotoPath = photoFile.getAbsolutePath();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (photoFile != null) {
                // getUriForFile throws unless this authority matches a FileProvider declared in
                // the manifest.
                photoURI = FileProvider.getUriForFile(this, "com.dalsato.user.lcopanelmobileapp.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * With no EXTRA_OUTPUT, the camera returns only a small bitmap under the "data" extra, which
     * the CAPTURE_DOCUMENT_REQ branch of onActivityResult handles. Without permission it asks with
     * MY_CAMERA_PERMISSION_CODE instead.
     */
    private void scanDocumentOld() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startActivityForResult(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE_DOCUMENT_REQ);
        } else {
            ScanDocument.setEnabled(true);
            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_CAMERA_PERMISSION_CODE);
        }
    }

    /**
     * The checks run in order, and the first failure shows its toast and returns false; position 0
     * counts as nothing chosen.
     */
    public boolean Validate() {
        if (DocumentCategoryList.getSelectedItemPosition() == 0) {
            Global.ToastMessage(getApplicationContext(), "Select Document Category");
            return false;
        }
        if (DocumentHeadList.getSelectedItemPosition() == 0) {
            Global.ToastMessage(getApplicationContext(), "Select Document Head");
            return false;
        }
        // A document number is required only when the login settings make it mandatory.
        if (isDocumentMandatory() && TextUtils.isEmpty(actv_doc_number.getText().toString())) {
            Global.ToastMessage(getApplicationContext(), "Please Enter Document Details");
            return false;
        }
        return true;
    }

    /**
     * Only "YES", in any case, returns true; null, empty, "NO" or any other text such as "Y"
     * returns false.
     */
    private boolean isDocumentMandatory() {
        if (TextUtils.isEmpty(Global.loginObj.documentNumberMandatory)) {
            return false;
        } else if (Global.loginObj.documentNumberMandatory.equalsIgnoreCase("NO")) {
            return false;
        } else if (Global.loginObj.documentNumberMandatory.equalsIgnoreCase("YES")) {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] results) {
        // The MY_CAMERA_PERMISSION_CODE check stands alone; the chain below handles the codes that
        // selectImage uses.
        super.onRequestPermissionsResult(requestCode, permissions, results);
        // results is empty when the permission request was cancelled
        if (requestCode == MY_CAMERA_PERMISSION_CODE) {
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "camera permission granted", Toast.LENGTH_LONG).show();
                Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                // This capture uses CAMERA_REQUEST, which matches none of the onActivityResult
                // branches, so it only reaches the final else.
                startActivityForResult(cameraIntent, CAMERA_REQUEST);
            } else {
                Toast.makeText(this, "camera permission denied", Toast.LENGTH_LONG).show();
            }
        }

        if (requestCode == CAMERA_PERMISSION_CODE) {
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                Toast.makeText(this, "Permissions required", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == WRITE_EXTERNAL_STORAGE_PERMISSION_CODE) {
            if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
                choosePhoto();
            } else {
                Toast.makeText(this, "Permissions required", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The scaled bitmap is only for the preview; the full bitmap is the one that gets encoded.
        Bitmap resizedBitmap = null;
        if (resultCode == RESULT_OK && requestCode == CAPTURE_DOCUMENT_REQ) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap imageBitmap = (Bitmap) extras.get("data");
                if (imageBitmap != null) {
                    // The preview is always exactly 800 by 600, whatever the source's aspect
                    // ratio; a 3000 by 4000 photo becomes 800 by 600, and FIT_CENTER then fits it
                    // in the view.
                    resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, 800, 600, false);
                    LLImage.setVisibility(View.VISIBLE);
                    LLDocList.setVisibility(View.GONE);
                    selectedImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    selectedImage.setImageBitmap(resizedBitmap);
                    ByteArrayOutputStream x = new ByteArrayOutputStream();
                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, x);
                    // Base64.DEFAULT breaks the output into lines of 76 characters.
                    String encodedImagex = Base64.encodeToString(x.toByteArray(), Base64.DEFAULT);
                    Global.uploadDocumentObj.DocumentEncoded = encodedImagex;
                } else {
                    Toast.makeText(UploadDocument.this, "Please Try Again!!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(UploadDocument.this, "Please Try Again!!", Toast.LENGTH_SHORT).show();
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_CHOOSE_PICTURE) {
            // A null intent leaves the screen as it was.
            if (data != null) {
                Uri selectedImage = data.getData();
                createFiles(selectedImage);
            }
        } else if (resultCode == RESULT_OK && requestCode == REQUEST_TAKE_PHOTO) {
            // The camera wrote the full image to photoURI, so it is decoded from there.
            getPictureData(photoURI);
        } else {
            // This covers a cancelled result and any request code not matched above.
            ScanDocument.setEnabled(true);
        }
    }

    /**
     * The gallery path is resolved and the file copied into a new image file, but the preview and
     * the encoding are decoded from the original URI. An IOException at any step only prints a
     * stack trace and attaches no image.
     */
    private void createFiles(Uri selectedImage) {
        try {
            String sp = Utilities.getGalleryImagePath(this, selectedImage);
            sourceFile = new File(sp);
            photoFile = Utilities.createImageFile();
            Utilities.copyFile(sourceFile, photoFile);
            getPictureData(selectedImage);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void getPictureData(Uri uri) {
        Bitmap resizedBitmap = null;
        if (uri != null) {
            try {
                // The image is decoded at full size. OutOfMemoryError is caught with the
                // exceptions so that a large image clears DocumentEncoded, and Save then refuses
                // to upload.
                mImageBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                // A null bitmap leaves any earlier encoded image in place.
                if (mImageBitmap != null) {
                    resizedBitmap = Bitmap.createScaledBitmap(mImageBitmap, 800, 600, false);
                    LLImage.setVisibility(View.VISIBLE);
                    LLDocList.setVisibility(View.GONE);
                    selectedImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    selectedImage.setImageBitmap(resizedBitmap);
                    ByteArrayOutputStream x = new ByteArrayOutputStream();
                    // The image is encoded as JPEG at quality 100 from the unscaled bitmap.
                    mImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, x);
                    String encodedImagex = Base64.encodeToString(x.toByteArray(), Base64.DEFAULT);
                    Global.uploadDocumentObj.DocumentEncoded = encodedImagex;
                }
            } catch (Exception | OutOfMemoryError e) {
                e.printStackTrace();
                Global.uploadDocumentObj.DocumentEncoded = "";
                Toast.makeText(UploadDocument.this, "Please Try Again!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the navigation icon, closes the screen.
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Leaving this way does not clear Global.uploadDocumentObj.
        finish();
    }

    /**
     * The progress dialog is shown on the UI thread, the upload runs on a worker thread, and the
     * result is read back from Global on the UI thread.
     */
    private class DocumentsUplaodTask extends AsyncTask<Void, Void, Void> {
        SweetAlertDialog pDialog;

        @Override
        protected void onPreExecute() {
            pDialog = Global.SetProgressBar(UploadDocument.this, "Please wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // THREAD_PRIORITY_BACKGROUND (10) plus THREAD_PRIORITY_MORE_FAVORABLE (-1) gives 9,
            // just above plain background priority.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND + Process.THREAD_PRIORITY_MORE_FAVORABLE);
            // The outcome comes back through Global.IsWebServiceError and
            // Global.WebServiceMessage, not through the return value.
            Global.uploadDocumentObj.DocumentsUplaod(UploadDocument.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            pDialog.dismiss();
            // Save is enabled again after both success and failure.
            SaveDocument.setEnabled(true);
            if (!Global.IsWebServiceError) {
                // A server reply of "ok", in any case, is replaced by a success message; other
                // replies are shown unchanged.
                if (Global.WebServiceMessage.toLowerCase().equals("ok")) {
                    Global.WebServiceMessage = "Document Uploaded Successfully";
                }
                Global.ToastMessage(getApplicationContext(), Global.WebServiceMessage);
                // The ids, name, encoded image and number are cleared. The spinner selections
                // keep their values.
                Global.uploadDocumentObj.DocumentCategoryID = "";
                Global.uploadDocumentObj.DocName = "";
                Global.uploadDocumentObj.DocumentHeadID = "";
                Global.uploadDocumentObj.DocumentEncoded = "";
                Global.uploadDocumentObj.docNumber = "";
                actv_doc_number.setText("");
                LLImage.setVisibility(View.GONE);
                LLDocList.setVisibility(View.VISIBLE);
            } else {
                // On error the fields are kept, so Save can be tapped again without taking the
                // image again.
                Global.ToastMessage(getApplicationContext(), Global.WebServiceMessage);
            }
        }
    }
}
