/*
 * Holds the values for one document upload and sends them to a web method. readFile turns an image
 * file into Base64 text, using decodeFile to load a reduced bitmap first. DocumentsUplaod packs
 * the fields into JSON, adds the customer and company IDs from Global.searchObj, and calls
 * Global.CallWebMethod. It reports the outcome only through Global.IsWebServiceError and
 * Global.WebServiceMessage. The Image value sent is whatever DocumentEncoded holds when
 * DocumentsUplaod runs, so the caller must store readFile's result there before uploading.
 */
package com.dalsato.user.lcopanelmobileapp.Class;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

public class clsUploadDocument {

    /**
     * These fields are public and written directly by callers; the ID and path fields start as the
     * string "0" and the name, image and number fields start as "".
     */
    public String DocumentCategoryID = "0";
    public String DocumentHeadID = "0";
    public String DocumentImageID = "0";
    public String FilePath = "0";
    public String DocName = "";
    public String DocumentEncoded = "";
    public String docNumber = "";

    public String readFile(String ImagePath) {
        // load a downscaled bitmap from the file and encode it as Base64 JPEG
        String ImageEncodedBase64 = "";
        // The image is loaded at reduced size, at least roughly 400×400 where the source is that
        // large, so the Base64 payload stays small.
        Bitmap myBitmap11 = decodeFile(new File(ImagePath), 400, 400);
        // When decodeFile fails (missing file, read error or undecodable data), the method returns
        // "" rather than null.
        if (myBitmap11 == null) {
            return ImageEncodedBase64;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 keeps the most JPEG detail; the size saving comes only from the subsampling
        // done by decodeFile.
        myBitmap11.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        ImageEncodedBase64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return ImageEncodedBase64;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes with a
     * power-of-two subsample factor. Returns null if the file can't be opened or read.
     */
    public static Bitmap decodeFile(File f, int WIDTH, int HIGHT) {
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and
            // allocates no pixels, so a stream must be opened again for the real decode.
            o.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, o);
            }

            // the decoding factor
            int scale = 1;
            // The factor doubles while both halved dimensions still reach the target, using
            // integer division. Example: 1600×1200 with a 400×400 target gives 800×600, which
            // passes, so the scale becomes 2. Next, 400×300 fails on height, so the scale stays 2
            // and the decoded bitmap is about 800×600.
            while (o.outWidth / scale / 2 >= WIDTH &&
                    o.outHeight / scale / 2 >= HIGHT) {
                scale *= 2;
            }

            // decode with the factor
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // inSampleSize is treated as a power of two, which matches the doubling above.
            o2.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(f)) {
                return BitmapFactory.decodeStream(in, null, o2);
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        // Reached only after a FileNotFoundException or IOException, which are swallowed.
        return null;
    }

    public void DocumentsUplaod(Activity act) {
        // The flags below are read from shared Global state, so this reset runs before anything
        // else in the call.
        Global.ResetCallWebMethod();
        String MethodResult = "";
        JSONObject json = new JSONObject();
        try {
            // Set document upload data
            json.put("SubsID", Global.searchObj.CustomerID);
            json.put("HeadID", DocumentHeadID);
            json.put("Head", "");
            json.put("CatID", DocumentCategoryID);
            json.put("DocName", DocName);
            json.put("Image", DocumentEncoded);
            json.put("CurCompID", Global.searchObj.CompID);
            json.put("DocumentNO", docNumber);
        } catch (Exception ex) {
            // A failure while building the JSON sets the shared error flag, which skips both the
            // web call and the response parsing.
            Global.IsWebServiceError = true;
            Global.WebServiceMessage = "Error in Reason data";
        }

        // Call the web method to upload the document
        if (!Global.IsWebServiceError) {
            Global.CallWebMethod("UploadDocumentNEW", json, act);
            // The web call returns nothing directly; its response text is read afterwards from the
            // shared Global.WebServiceResult.
            MethodResult = Global.WebServiceResult;
        }
        if (!Global.IsWebServiceError) {
            try {
                JSONObject jo = new JSONObject(MethodResult);
                // Status "S" keeps the call successful and shows Description. "E" marks an error
                // with Description. Any other status leaves the error flag and message untouched.
                if (jo.getString("Status").equalsIgnoreCase("S")) {
                    Global.WebServiceMessage = jo.getString("Description");
                } else if (jo.getString("Status").equalsIgnoreCase("E")) {
                    Global.IsWebServiceError = true;
                    Global.WebServiceMessage = jo.getString("Description");
                }
            } catch (Exception ex) {
                // This is also reached when the response isn't valid JSON or has no Status or
                // Description key, since getString throws on a missing key.
                Global.IsWebServiceError = true;
                Global.WebServiceMessage = "Error In DataBase. Detail :- " + ex.getMessage();
            }
        }


    }
}
