/*
 * Collects a bill in three parts: a store, an amount and a cropped photo. getStores runs when the
 * screen opens and fills both storeList and the spinner. The crop result is re-encoded into a JPEG
 * on external storage, and billFile points at it. On submit a worker thread uploads that file over
 * FTP. Only if the upload completed does it send the bill with the file's name. The fields
 * isImageUpload and result carry the outcome from the worker to the UI runnable.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.obj.StoreData;
import com.lanridor.wishstore_msf.webcalls.ProductsServices;
import com.theartofdev.edmodo.cropper.CropImage;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Submits a bill for reward points: the store picked from the server's stores, the amount and the
 * bill's photo, which is uploaded to the FTP host the way the licence photo is, then sent with
 * ProductsServices.submitBill.
 */
public class AddBills extends BaseActivity {

    /**
     * Request code for the crop screen, matched again in onActivityResult.
     */
    private int IMAGE_CODE_1 = 1;

    private Spinner spinnerStore;
    private EditText edtAmount;
    private ImageView imgBill;
    private Button btnTakePhoto, btnSubmit;
    private ProgressDialog pDialog;

    /**
     * The list starts empty and is replaced by the server's list in getStores. The spinner names
     * are built from it in the same order, so spinner position n is storeList entry n.
     */
    private List<StoreData> storeList = new ArrayList<>();
    /**
     * Stays null until a cropped photo has been written; submit refuses to run until then.
     */
    private File billFile;
    /**
     * The upload listener sets this on the worker thread. The worker reads it right after
     * UploadBill returns, and the UI runnable posted from that worker reads it again.
     */
    private boolean isImageUpload;
    /**
     * Set only when the upload succeeded, and the UI runnable reads it only in that case.
     */
    private String result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bills);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Add Bill");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        spinnerStore = (Spinner) findViewById(R.id.spinnerStore);
        edtAmount = (EditText) findViewById(R.id.edtAmount);
        imgBill = (ImageView) findViewById(R.id.imgBill);
        btnTakePhoto = (Button) findViewById(R.id.btnTakePhoto);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        btnTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null to CropImage.activity lets the library offer the image source. The
                // cropped result returns to onActivityResult under IMAGE_CODE_1.
                Intent intent = CropImage.activity(null).getIntent(AddBills.this);
                startActivityForResult(intent, IMAGE_CODE_1);
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: stores, then amount, then photo. Only the first
                // failing one shows its toast.
                if (storeList.isEmpty()) {
                    Toast.makeText(AddBills.this, "Select a store", Toast.LENGTH_SHORT).show();
                } else if (edtAmount.getText().toString().trim().length() == 0) {
                    Toast.makeText(AddBills.this, "Enter the bill amount", Toast.LENGTH_SHORT).show();
                } else if (billFile == null) {
                    Toast.makeText(AddBills.this, "Take a photo of the bill", Toast.LENGTH_SHORT).show();
                } else {
                    submitBill(storeList.get(spinnerStore.getSelectedItemPosition()).StoreId,
                            edtAmount.getText().toString().trim());
                }
            }
        });

        getStores();
    }

    private void getStores() {
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Thread background = new Thread() {
            public void run() {
                // The whole list is replaced before the UI runnable reads it, so the spinner shows
                // exactly the server's stores.
                storeList = ProductsServices.getAllStores();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pDialog.dismiss();
                        List<String> storeNames = new ArrayList<>();
                        for (StoreData store : storeList) {
                            storeNames.add(store.StoreName);
                        }
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(AddBills.this,
                                android.R.layout.simple_spinner_item, storeNames);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinnerStore.setAdapter(adapter);
                    }
                });
            }
        };
        background.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled crop, or any other request code, leaves billFile and the preview as they
        // were.
        if (requestCode == IMAGE_CODE_1 && resultCode == RESULT_OK) {
            CropImage.ActivityResult resultIMG = CropImage.getActivityResult(data);
            try {
                Calendar calendar = Calendar.getInstance();
                String path = Environment.getExternalStorageDirectory().toString() + File.separator + "WishStore";
                // mkdirs does nothing harmful if the folder already exists, so every photo lands
                // in the same folder.
                new File(path).mkdirs();

                // The crop result's URI is turned into a File through java.net.URI, which only
                // works for a file: URI.
                File srcFile = new File(new URI(String.valueOf(resultIMG.getUri())));
                // The name comes from the current time in milliseconds, so a time of 1500000000000
                // gives Bill_1500000000000.jpg. submitBill later sends this same name to the
                // server.
                File outputFile = new File(path, "Bill_" + calendar.getTimeInMillis() + ".jpg");
                FileOutputStream fos = new FileOutputStream(outputFile);
                Bitmap myBitmap = BitmapFactory.decodeStream(new FileInputStream(srcFile));
                // The photo is re-encoded as JPEG at quality 60 out of 100, which shrinks what is
                // uploaded.
                myBitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
                fos.flush();
                fos.close();

                // billFile is assigned only after the file has been written, so an exception above
                // keeps the previous photo, or null.
                billFile = outputFile;
                imgBill.setImageBitmap(myBitmap);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /** Uploads the bill's photo, then sends the bill with the uploaded file's name. */
    private void submitBill(final String storeId, final String amount) {
        // The user id is read on the UI thread before the worker starts, and the worker uses it
        // through the final local.
        prefManager.connectDB();
        final String userId = prefManager.getString("UserId");
        prefManager.closeDB();

        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        new Thread() {
            public void run() {
                // The flag is reset on every submit, so a success from an earlier attempt cannot
                // carry over.
                isImageUpload = false;
                // The boolean UploadBill returns is not read here. Success is judged by
                // isImageUpload instead, which only the listener's completed() sets.
                UploadBill(billFile);
                if (isImageUpload) {
                    // The bill is sent only after the upload, and it carries the uploaded photo's
                    // file name, not its contents.
                    result = ProductsServices.submitBill(storeId, userId, billFile.getName(), amount);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pDialog.dismiss();
                        if (!isImageUpload) {
                            Toast.makeText(AddBills.this, "Bill photo could not be uploaded", Toast.LENGTH_LONG).show();
                        } else if (!result.equals("-1")) {
                            Toast.makeText(AddBills.this, "Bill submitted successfully", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            Toast.makeText(AddBills.this, "Bill could not be submitted", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * Connects, logs in and switches to binary mode so the JPEG bytes pass unchanged, then moves
     * to the bills folder and uploads. ftp4j's upload blocks until the transfer ends, so the
     * listener has already run when disconnect is called. The method returns false only when one
     * of these steps throws.
     */
    private boolean UploadBill(final File outputFile) {

        FTPClient client = new FTPClient();

        try {
            Log.e("Upload", "Started");
            client.connect("ftp.example");
            client.login("FTP_USER", "FTP_PASSWORD");
            client.setType(FTPClient.TYPE_BINARY);
            client.changeDirectory("/Img/Bills/");

            client.upload(outputFile, new FTPDataTransferListener() {
                public void started() {
                }
                public void transferred(int i) {
                }
                public void completed() {
                    Log.e("Upload", "Completed");
                    isImageUpload = true;
                }
                public void aborted() {
                }
                public void failed() {
                    Log.e("Upload", "Failed");
                }
            });
            // Passing true sends QUIT before the connection closes.
            client.disconnect(true);
        } catch (Exception e) {
            Log.e("Upload", e.toString());
            // After a failure it still tries to close the connection; an error from that attempt
            // is only logged.
            try {
                client.disconnect(true);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up behaves like Back, so the screen closes without a result.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
