/*
 * Registers a customer from a form of name, mobile, email, licence number, licence validity date
 * and an optional licence photo, and on success stores the returned customer in preferences and
 * opens LoginVerification. A chosen photo goes through the CropImage screen. onActivityResult
 * re-encodes it as a JPEG under a WishStore folder, sets strPhoto to that file's name and uploads
 * the file by FTP on a worker thread while the non-cancelable pDialog covers the screen. The
 * sign-up button checks the required fields and connectivity before CustomerRegistration runs on
 * another worker thread. That method sends strPhoto, so the registration carries the name left by
 * the last photo pick, or "" when no photo was picked or the upload threw.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.obj.LoginParser;
import com.lanridor.wishstore_msf.utils.Utils;
import com.lanridor.wishstore_msf.webcalls.LoginServices;
import com.google.gson.Gson;
import com.theartofdev.edmodo.cropper.CropImage;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class CustomerRegistrationActivity extends BaseActivity {

    private EditText edtName,edtphone,edtEmail,edtLicenceNo;
    private Spinner edtType;
    private TextView txtValideDate,txtTermsAndConditions;
    private ImageView imgLicencePhoto,ivBack;
    private CheckBox chkBox;
    private Button btnSignup;
    private LoginParser loginParser;

    /**
     * strPhoto starts as "" and holds the local file name of the last compressed licence photo;
     * UploadDocfirst resets it to "" when the upload throws. deviceId is read once in onCreate
     * from the FCM_TOKEN preference and sent with the registration.
     */
    private String strPhoto = "",deviceId;
    /**
     * Request code that ties the crop screen's result back to onActivityResult.
     */
    private int IMAGE_CODE_1 = 1;

    /**
     * Shared by both busy states: CustomerRegistration replaces it with a new custom-layout
     * dialog, after which showProgressDialog and hideProgressDialog act on that replacement.
     */
    private ProgressDialog pDialog;
    private boolean isImageUpload;
    private static final int PERMISSION_REQUEST_CODE = 200;

    /**
     * Holds the chosen licence validity date; it starts at the current moment, and the picker
     * opens on it.
     */
    private Calendar dateCalendar;
    private DatePickerDialog dateDialog;

    /**
     * DatePicker months are zero-based like Calendar.MONTH, so they are stored unchanged; the time
     * of day kept from creation does not matter because getDate prints only the date.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            dateCalendar.set(Calendar.YEAR, year);
            dateCalendar.set(Calendar.MONTH, month);
            dateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            txtValideDate.setText(getDate(String.valueOf(dateCalendar.getTimeInMillis())));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_registration);

        getIds();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });

        // Writing the compressed photo in onActivityResult needs external storage, so permission
        // is asked for up front; if a rationale should be shown, only a toast appears and no
        // request is made.
        if (!checkPermission()) {
            requestPermission();
        }

        // Default busy dialog used around the photo upload through showProgressDialog and
        // hideProgressDialog.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.setCancelable(false);
        pDialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);

        // The preference store must be opened before the read and closed after it.
        prefManager.connectDB();
        deviceId = prefManager.getString("FCM_TOKEN");
        prefManager.closeDB();

        dateCalendar  = Calendar.getInstance();
        // The validity date defaults to today, printed as yyyy-MM-dd.
        txtValideDate.setText(getDate(String.valueOf(dateCalendar.getTimeInMillis())));

        txtValideDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker opens on the date last chosen, and its minimum is set to now, so no
                // past date can be picked.
                dateDialog = new DatePickerDialog(CustomerRegistrationActivity.this,dateSetListener
                        ,dateCalendar.get(Calendar.YEAR), dateCalendar.get(Calendar.MONTH), dateCalendar.get(Calendar.DAY_OF_MONTH));
                Calendar myCalendar = Calendar.getInstance();
                dateDialog.getDatePicker().setMinDate(myCalendar.getTimeInMillis());
                dateDialog.show();
            }
        });

        txtTermsAndConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(CustomerRegistrationActivity.this,TermsAndConditionActivity.class));
            }
        });

        imgLicencePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The crop library's activity is started with no source URI, and EXTRA_OUTPUT
                // names a file called ".jpg" in the external storage root; the result comes back
                // under IMAGE_CODE_1.
                Intent intent = CropImage.activity(null).getIntent(CustomerRegistrationActivity.this);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),".jpg")));
                startActivityForResult(intent, IMAGE_CODE_1);



            }
        });

        btnSignup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in this order and stop at the first failure with a toast: name,
                // mobile, email, then the terms checkbox. Only empty text fails, so a value of
                // spaces passes, and licence number and photo are not required.
                if (edtName.getText().toString().equals("")) {
                    Toast.makeText(CustomerRegistrationActivity.this,"Please enter full name.",Toast.LENGTH_SHORT).show();
                } else if (edtphone.getText().toString().equals("")) {
                    Toast.makeText(CustomerRegistrationActivity.this,"Please enter mobile number.",Toast.LENGTH_SHORT).show();
                } else if (edtEmail.getText().toString().equals("")) {
                    Toast.makeText(CustomerRegistrationActivity.this,"Please enter email id.",Toast.LENGTH_SHORT).show();
                } else if (!chkBox.isChecked()) {
                    Toast.makeText(CustomerRegistrationActivity.this,"Please agree our terms and conditions.",Toast.LENGTH_SHORT).show();
                } else {
                    // The web call only starts when Utils.isInternet reports a connection;
                    // otherwise a toast is shown and nothing is sent.
                    if (Utils.isInternet(CustomerRegistrationActivity.this))
                    {
                       CustomerRegistration();
                    }
                    else {
                        Toast.makeText(CustomerRegistrationActivity.this,"No internet connection.",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    public void showProgressDialog() {

        if (pDialog != null) {
            pDialog.show();
        }
    }

    public void hideProgressDialog() {

        if (pDialog != null) {
            pDialog.dismiss();
        }
    }

    /**
     * timeStamp must be decimal milliseconds since the epoch; Long.parseLong throws
     * NumberFormatException otherwise. The date is formatted in the device's default time zone as
     * yyyy-MM-dd.
     */
    public static String getDate(String timeStamp) {

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return simpleDateFormat.format(new Date(Long.parseLong(timeStamp)));
    }

    private void CustomerRegistration() {

        // This indeterminate dialog replaces pDialog, and the finally block below dismisses it.
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        new Thread() {
            public void run() {
                try {
                    // Blocking web call on the worker thread. The arguments are name, mobile,
                    // email, device id, licence number, validity text, the fixed "NA" and the
                    // photo file name.
                    final String responce = LoginServices.CustomerRegistration(edtName.getText().toString(),edtphone.getText().toString(),
                            edtEmail.getText().toString(),deviceId,edtLicenceNo.getText().toString(),txtValideDate.getText().toString(),"NA",strPhoto);

                    CustomerRegistrationActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Gson gson = new Gson();
                            // The service's "-1" reply is treated as failure without parsing; any
                            // other reply is parsed as LoginParser JSON, and a null result or a
                            // StatusCode other than 200 shows "Error in signup".
                            loginParser = responce.equals("-1") ? null : gson.fromJson(responce, LoginParser.class);
                            if (loginParser != null) {
                                if (loginParser.StatusCode == 200) {
                                    // On 200 the name is saved under both CustName and Name, the
                                    // area is fixed to "Mumbai", the email comes from the form
                                    // rather than the response, and the customer id is saved both
                                    // as an int and as the string UserId.
                                    prefManager.connectDB();
                                    prefManager.setString("CustName", loginParser.objCustomer.Name);
                                    prefManager.setString("Name", loginParser.objCustomer.Name);
                                    prefManager.setString("area", "Mumbai");
                                    prefManager.setString("Mobile", loginParser.objCustomer.Mobile);
                                    prefManager.setString("email", edtEmail.getText().toString());
                                    prefManager.setInt("CustomerId", loginParser.objCustomer.CustomerId);
                                    prefManager.setString("UserId", String.valueOf(loginParser.objCustomer.CustomerId));
                                    prefManager.closeDB();
                                    // LoginVerification receives the raw response JSON as "id",
                                    // plus the mobile, name and OTP from the parsed reply.
                                    Intent intent = new Intent(CustomerRegistrationActivity.this, LoginVerification.class);
                                    intent.putExtra("id", responce);
                                    intent.putExtra("mobile", loginParser.objCustomer.Mobile);
                                    intent.putExtra("Name", loginParser.objCustomer.Name);
                                    intent.putExtra("OTP", loginParser.OTP);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(CustomerRegistrationActivity.this, "Error in signup", Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(CustomerRegistrationActivity.this, "Error in signup", Toast.LENGTH_LONG).show();
                            }
                        }
                    });

                } catch (Exception e) {
                    // An exception from the web call is only printed, and the user sees no toast.
                    e.printStackTrace();
                } finally {
                    // Posted after the result runnable, so it runs after the result has been
                    // handled on the UI queue; it runs on success and failure alike, closing the
                    // non-cancelable dialog.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * URI of the last cropped image, used for the preview.
     */
    private Uri imageUrl1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK crop is handled; on cancel strPhoto and the preview keep their earlier
        // values.
        if (requestCode == IMAGE_CODE_1) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    // Target folder is WishStore under the external storage root. A mkdirs failure
                    // is ignored here, and the FileOutputStream below then throws, so the outer
                    // catch skips the upload.
                    String path = Environment.getExternalStorageDirectory().toString() + File.separator + "WishStore";
                    System.out.println("path " + path);
                    try {
                        File direct1 = new File(path);
                        direct1.mkdirs();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // strPhoto briefly holds the crop URI string so it can be turned into a File
                    // through java.net.URI, which needs a file: URI. It is overwritten with the
                    // output file name below.
                    strPhoto = String.valueOf(result.getUri());

                    File my = new File(new URI(strPhoto));

                    // The current time in milliseconds makes each pick a new file, named in the
                    // form Licence_<millis>.jpg.
                    final File filepath = new File(path, "Licence_" + calendar.getTimeInMillis() + ".jpg");
                    FileOutputStream out = new FileOutputStream(filepath);
                    FileInputStream in1 = new FileInputStream(my);
                    // Decodes the crop and re-encodes it as JPEG at quality 60, which shrinks the
                    // file before upload.
                    BitmapFactory.decodeStream(in1).compress(Bitmap.CompressFormat.JPEG, 60, out);
                    out.flush();
                    out.close();
                    strPhoto = filepath.getName();
                    // Shown before the upload thread starts and closed either by the FTP completed
                    // callback or by the catch in UploadDocfirst.
                    showProgressDialog();
                    Thread t = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on a worker thread because every FTP step blocks.
                            UploadDocfirst(filepath);
                        }
                    });
                    t.start();



                    imgLicencePhoto.setImageURI(imageUrl1);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs even when the copy or upload above threw, so the preview still shows the
                // crop. If getBitmap throws IOException, bitmap stays null and the image view is
                // cleared.
                imageUrl1 = result.getUri();
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUrl1);

                } catch (IOException e) {
                    e.printStackTrace();
                }
                imgLicencePhoto.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Connects, logs in, switches to binary mode, changes directory and uploads, in that order.
     * Any exception skips the remaining steps, disconnects, resets strPhoto and returns false;
     * otherwise it returns true.
     */
    private boolean UploadDocfirst(final File filepath) {

        FTPClient client = new FTPClient();
        boolean isUploaded = true;
        try {
            Log.e("Upload", "Started");
            client.connect("ftp.example");
            Log.e("Upload", "Connected");
            client.login("FTP_USERNAME", "FTP_PASSWORD");
            Log.e("Upload", "login");
            // Binary mode keeps the JPEG bytes unchanged in transfer.
            client.setType(FTPClient.TYPE_BINARY);
            Log.e("Upload", "settype");

            // The file keeps its local name on the host, and that name is what strPhoto sends at
            // registration.
            client.changeDirectory("/Img/LiquorLicense/");

            Log.e("Upload", "changedirectory");
            client.upload(filepath, new FTPDataTransferListener() {

                @Override
                public void started() {
                    Log.e("Upload", "Started");
                }

                @Override
                public void transferred(int i) {

                }

                @Override
                public void completed() {
                    // This callback runs on the upload thread, so the dialog dismissal is posted
                    // to the UI thread.
                    Log.e("Upload", "Completed");
                    System.out.println("form_image_1");
                    isImageUpload = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideProgressDialog();
                        }
                    });
                }

                @Override
                public void aborted() {

                }

                @Override
                public void failed() {
                    // Only logs; it neither closes the dialog nor changes strPhoto.
                    Log.e("Upload", "Failed");
                }
            });
        } catch (Exception e) {
            Log.e("", e.toString());
            System.out.println("image_exception: " + e.getMessage());
            e.printStackTrace();

            try {
                // disconnect(true) sends QUIT to the host first; a failure here is only printed.
                client.disconnect(true);
            } catch (Exception e1) {
                e1.printStackTrace();
                System.out.println("image_excep: " + e1.getMessage());
            }
            isUploaded = false;
            // the dialog is not cancelable, so it must be closed when the upload fails; the photo
            // that is not on the host is not registered
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideProgressDialog();
                    strPhoto = "";
                    Toast.makeText(CustomerRegistrationActivity.this, "Licence photo upload failed. Please try again.", Toast.LENGTH_LONG).show();
                }
            });
        }

        return isUploaded;
    }

    /**
     * Returns true only when WRITE_EXTERNAL_STORAGE is currently granted.
     */
    private boolean checkPermission() {

        int result = ContextCompat.checkSelfPermission(CustomerRegistrationActivity.this, WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {

        if (ActivityCompat.shouldShowRequestPermissionRationale(CustomerRegistrationActivity.this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(CustomerRegistrationActivity.this, "Write External Storage permission allows us to do store images. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(CustomerRegistrationActivity.this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Binds every view field. onCreate calls it before any listener setup or setText, since those
     * use these fields.
     */
    private void getIds() {

        txtValideDate = (TextView) findViewById(R.id.txtValideDate);
        txtTermsAndConditions = (TextView) findViewById(R.id.txtTermsAndConditions);
        edtName = (EditText) findViewById(R.id.edtName);
        edtphone = (EditText) findViewById(R.id.edtphone);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtLicenceNo = (EditText) findViewById(R.id.edtLicenceNo);
        edtType = (Spinner) findViewById(R.id.edtType);
        imgLicencePhoto = (ImageView) findViewById(R.id.imgLicencePhoto);
        chkBox = (CheckBox) findViewById(R.id.chkBox);
        btnSignup = (Button) findViewById(R.id.btnSignup);
        ivBack = (ImageView) findViewById(R.id.ivBack);
    }
}
