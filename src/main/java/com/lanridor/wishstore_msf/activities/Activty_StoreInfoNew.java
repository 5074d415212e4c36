/*
 * Shows one store's profile screen. On creation it reads the store id and a title from the
 * launching intent. When a network is available it starts three separate worker threads: one for
 * the store's main categories, one for the offer products shown in a grid, and one for the store
 * record itself. Each thread writes its own shared field (mainCategorylist, offersList, list) and
 * posts any UI work back with runOnUiThread. ShowData then binds the call, directions, share,
 * message and explore actions to the first store record, and explore results come back through
 * onActivityResult.
 */
package com.lanridor.wishstore_msf.activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.OffersProductAdapter;
import com.lanridor.wishstore_msf.obj.MainCategoriesData;
import com.lanridor.wishstore_msf.obj.OffersProductObject;
import com.lanridor.wishstore_msf.obj.StoreData;
import com.lanridor.wishstore_msf.webcalls.AreaServices;
import com.lanridor.wishstore_msf.webcalls.GetVenueServices;
import com.lanridor.wishstore_msf.webcalls.ProductsServices;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activty_StoreInfoNew extends BaseActivity {

    private ImageView imgStore, imgOfferImage, imgSearch;
    private TextView txtStoreName, txtStoreArea, txtCall, txtDirection, txtShare,txtMessage;
    private ScrollView svMain;
    private LinearLayout loadingStoreLyt, noStoreLyt;
    private String storeId;
    private Button btnExplore;
    private ProgressDialog pDialog, offersDialog;
    /**
     * Store records from fetchStores; ShowData and every click handler read only element 0.
     */
    private List<StoreData> list;
    /**
     * Filled by fetchCategories; Explore uses only the first entry's id and name and treats an
     * empty list as "no products".
     */
    private List<MainCategoriesData> mainCategorylist;
    private RecyclerView recycler;
    private OffersProductAdapter offersAdapter;
    private ArrayList<OffersProductObject> offersList;
    private RelativeLayout searchLyt;
    private EditText edtSearch;
    /**
     * Request code for both screens Explore can open; onActivityResult acts only on results
     * carrying this code.
     */
    private static final int TO_CHKOUT = 48985;
    private String StoreTypeName;
    /**
     * Compared case-insensitively with the fetched store's StoreTypeName to decide which screen
     * Explore opens.
     */
    private static String KIRANA="Grocessory & Daily Needs";
    private Boolean searchDisplaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_profile);
        // Kept as a string. fetchCategories parses it with Integer.parseInt, so a missing or
        // non-numeric extra throws NumberFormatException once a network is available.
        storeId = getIntent().getStringExtra("storeId");
        // Used only as the initial toolbar title; ShowData replaces it with the fetched store
        // name.
        StoreTypeName = getIntent().getStringExtra("StoreName");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(StoreTypeName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imgStore = (ImageView) findViewById(R.id.imgStore);
        imgOfferImage = (ImageView) findViewById(R.id.imgOfferImage);

        txtStoreName = (TextView) findViewById(R.id.txtStoreName);
        txtStoreArea = (TextView) findViewById(R.id.txtStoreArea);
        txtCall = (TextView) findViewById(R.id.txtCall);
        txtDirection = (TextView) findViewById(R.id.txtDirection);
        txtShare = (TextView) findViewById(R.id.txtShare);
        txtMessage=(TextView)findViewById(R.id.txtMessage);
        btnExplore = (Button) findViewById(R.id.btnExplore);
        svMain = (ScrollView) findViewById(R.id.svMain);
        loadingStoreLyt = (LinearLayout) findViewById(R.id.loadingStoreLyt);
        noStoreLyt = (LinearLayout) findViewById(R.id.noStoreLyt);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        // Two-column grid for offer products. Nested scrolling is off so the grid scrolls with the
        // enclosing ScrollView rather than on its own.
        recycler.setLayoutManager(new GridLayoutManager(this, 2));
        recycler.setNestedScrollingEnabled(false);
        searchLyt = (RelativeLayout) findViewById(R.id.searchLyt);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        imgSearch = (ImageView) findViewById(R.id.btnSearch);
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button only clears the field when it holds text; with an empty field it
                // shows a prompt instead.
                if (!edtSearch.getText().toString().isEmpty()) {
                    edtSearch.setText("");
                } else {
                    Toast.makeText(Activty_StoreInfoNew.this, "Please enter Store Name / Product Name", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The three fetches start in this order but run on separate threads, so their results can
        // arrive in any order. Without a network none of them runs and the screen keeps its layout
        // defaults.
        if (isNetworkAvailable()) {
            // Only the category call takes the id as an int; the other two pass the original
            // string.
            fetchCategories(Integer.parseInt(storeId));
            getOfferProducts(storeId);
            fetchStores(storeId);
        } else {
            Toast.makeText(this, "No internet connection available", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called on the UI thread by fetchStores, and only with a non-empty list. The listeners
     * capture this final list parameter, so they keep reading the same first record.
     */
    private void ShowData(final List<StoreData> list) {
        // Picasso loads the image asynchronously and shows the launcher icon until the download
        // finishes.
        Picasso.with(this).load(list.get(0).StoreImage).placeholder(R.mipmap.ic_launcher).into(imgStore);
        txtStoreName.setText(list.get(0).StoreName);
        getSupportActionBar().setTitle(list.get(0).StoreName);
        String area = list.get(0).Address1;
        txtStoreArea.setText(area);
        txtCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Activty_StoreInfoNew.this);
                builder.setTitle("Call");
                builder.setMessage("Are you sure you want to call?");

                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_DIAL opens the dialer with the number filled in and
                                // leaves placing the call to the user.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + list.get(0).Mobile1));
                                startActivity(intent);
                            }
                        });

                builder.setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                builder.show();
            }
        });
        txtDirection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A geo URI centred on the coordinates, with the store name as the pin label
                    // and zoom level 16. For example, LatLong "12.9,77.6" and name "Shop" give
                    // geo:12.9,77.6?q=12.9,77.6(Shop)&z=16.
                    String uri = "geo:" + list.get(0).LatLong + "?q=" + list.get(0).LatLong + "(" + list.get(0).StoreName + ")&z=16";
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(Activty_StoreInfoNew.this, "App not found", Toast.LENGTH_SHORT).show();
                }
            }
        });

        txtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the bitmap currently shown in imgStore, which is the Picasso result or
                // the placeholder if loading has not finished.
                Drawable mDrawable = imgStore.getDrawable();
                Bitmap mBitmap = ((BitmapDrawable)mDrawable).getBitmap();
                try {
                    // insertImage stores the bitmap in the device's image collection and returns a
                    // content URI string, which is attached as EXTRA_STREAM beside the text
                    // summary.
                    String path = MediaStore.Images.Media.insertImage(
                            getContentResolver(), mBitmap, "Image Description", null);
                    Uri screenshotUri = Uri.parse(path);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, "Store Name: " + list.get(0).StoreName + "\nStore Type: " + list.get(0).StoreTypeName + "\nMobile No: " + list.get(0).Mobile1 + "\nAddress: " + list.get(0).Address1 + ", " + list.get(0).City + ", " + list.get(0).State + ", " + list.get(0).Zip);
                    intent.setType("image/jpeg");
                    intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                    startActivity(Intent.createChooser(intent, "Share Store Information"));
                } catch (Exception e) {
                }
            }
        });
        // Checks in order: network, then a non-empty category list, then the store type. A store
        // whose type matches KIRANA goes straight to the first category's products; any other type
        // goes to the category list under the first category id.
        btnExplore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    if (mainCategorylist.size() != 0) {
                        if (list.get(0).StoreTypeName.equalsIgnoreCase(KIRANA)){
                            Intent i=new Intent(Activty_StoreInfoNew.this,SubProductsActivity.class);
                            i.putExtra("storeId",storeId);
                            // SubProductsActivity gets the category id as a string, while the
                            // other branch parses it into an int parentCategoryId.
                            i.putExtra("categoryId", mainCategorylist.get(0).CategoryId);
                            i.putExtra("CategoryName", mainCategorylist.get(0).CategoryName);
                            i.putExtra("storeType", list.get(0).StoreTypeName);
                            startActivityForResult(i,TO_CHKOUT);
                        }
                        else {
                            Intent i = new Intent(Activty_StoreInfoNew.this, MainCategoriesByStoreActivity.class);
                            i.putExtra("parentCategoryId", Integer.parseInt(mainCategorylist.get(0).CategoryId));
                            i.putExtra("storename", list.get(0).StoreName);
                            i.putExtra("storeId", storeId);
                            i.putExtra("storeType", list.get(0).StoreTypeName);
                            startActivityForResult(i, TO_CHKOUT);
                        }
                    }
                    else {
                        Toast.makeText(Activty_StoreInfoNew.this, "No Products available", Toast.LENGTH_LONG).show();
                        // Re-runs the category fetch so a later tap can succeed. The toast appears
                        // even when the first fetch is still in progress.
                        fetchCategories(Integer.parseInt(storeId));
                    }
                } else {
                    Toast.makeText(Activty_StoreInfoNew.this, "No internet connection available", Toast.LENGTH_SHORT).show();
                }
            }
        });
        txtMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A number shorter than 10 characters counts as unavailable. For example, "98765"
                // shows the toast, while "9876543210" opens the messaging app.
                if(list.get(0).Mobile1.length()<10)
                {
                    Toast.makeText(Activty_StoreInfoNew.this, "Mobile no is not available", Toast.LENGTH_LONG).show();
                }
                else {
                    sendSMS(list.get(0).Mobile1);
                }
            }
        });
    }

    /**
     * ACTION_VIEW with the mms-sms directory type and an "address" extra opens a messaging app
     * with the recipient filled in and no message body.
     */
    private void sendSMS(String number) {
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setType("vnd.android-dir/mms-sms");
        sendIntent.putExtra("address", number);
        startActivity(sendIntent);
    }

    private void fetchStores(final String storeId) {
        // This is an indeterminate dialog with a custom layout and a transparent window. It is
        // dismissed from a UI-thread runnable once the store result arrives or the fetch fails.
        pDialog = ProgressDialog.show(this, null, null, true);
        pDialog.setContentView(R.layout.progress_dialog);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The store lookup runs on this worker thread, and every view change is posted back to the
        // UI thread.
        Thread thread = new Thread() {
            public void run() {
                try {
                    // The empty list is replaced at once by the service result; the field only
                    // ever holds the value of the latest assignment.
                    list = new ArrayList<StoreData>();
                    list = AreaServices.GetStoreByStoreId(storeId);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty result shows a toast and leaves the views unbound, so the
                            // action listeners are never set.
                            if (list.size() == 0) {
                                Toast.makeText(Activty_StoreInfoNew.this, "Stores not available", Toast.LENGTH_LONG).show();
                                pDialog.dismiss();
                            } else {
                                ShowData(list);
                                pDialog.dismiss();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("errrrr " + e.getMessage());
                    // On failure the main scroll view is shown and both the loading and no-store
                    // layouts are hidden; the success path does not change these three layouts.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            svMain.setVisibility(View.VISIBLE);
                            loadingStoreLyt.setVisibility(View.GONE);
                            noStoreLyt.setVisibility(View.GONE);
                            Toast.makeText(Activty_StoreInfoNew.this, "Stores not available", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        };
        thread.start();
    }

    /**
     * Runs without a dialog or UI callback and only updates mainCategorylist, which Explore reads
     * later.
     */
    private void fetchCategories(final int storeId) {
        Thread thread = new Thread() {
            public void run() {
                try {
                    // Set to an empty list first. While the call is pending, or if it throws,
                    // Explore sees size 0 and takes the "No Products available" branch.
                    mainCategorylist = new ArrayList<>();
                    System.out.println("fetching cates" + storeId);
                    mainCategorylist = ProductsServices.getAllMainCategories(storeId);
                    System.out.println("over");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("errrrr " + e.getMessage());
                }
            }
        };
        thread.start();
    }

    private void getOfferProducts(final String StoreID) {
        offersDialog = ProgressDialog.show(this, null, null, true);
        offersDialog.setContentView(R.layout.progress_dialog);
        offersDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A one-element array lets the anonymous Runnable reassign the current product. The
        // element is replaced with a new object for each JSON entry before that entry is added to
        // offersList.
        final OffersProductObject[] offersProductObject = new OffersProductObject[1];
        Thread thread = new Thread() {
            public void run() {
                // Assigned on the worker thread before the UI runnable is posted, so parsing
                // always appends to a fresh list.
                offersList = new ArrayList<OffersProductObject>();
                // The network call returns the raw JSON text on the worker thread; parsing happens
                // later on the UI thread.
                final String respCategory = GetVenueServices.getOfferProducts(StoreID);
                System.out.println("respCategory" + respCategory);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Expects an object holding an "ImagePath" string and a "ProductList"
                            // array. Each product needs ProductName, ProductThumb, UnitPrice,
                            // ProductId and CategoryId.
                            JSONObject rootObj = new JSONObject(respCategory);
                            String ImagePath = rootObj.getString("ImagePath");
                            // The value "NA" hides the offer banner; any other value is loaded as
                            // an image URL.
                            if (ImagePath.equals("NA")) {
                                imgOfferImage.setVisibility(View.GONE);
                            } else {
                                imgOfferImage.setVisibility(View.VISIBLE);
                                Picasso.with(Activty_StoreInfoNew.this).load(ImagePath).placeholder(R.mipmap.ic_launcher).into(imgOfferImage);
                            }
                            JSONArray productArr = rootObj.getJSONArray("ProductList");
                            for (int j = 0, len = productArr.length(); j < len; j++) {
                                offersProductObject[0] = new OffersProductObject();
                                JSONObject cObj = productArr.getJSONObject(j);
                                offersProductObject[0].ProductName = cObj.getString("ProductName");
                                offersProductObject[0].ProductThumb = cObj.getString("ProductThumb");
                                offersProductObject[0].UnitPrice = cObj.getString("UnitPrice");
                                offersProductObject[0].ProductId = cObj.getInt("ProductId");
                                offersProductObject[0].CategoryId = cObj.getInt("CategoryId");
                                offersList.add(offersProductObject[0]);
                            }
                            // The dialog is dismissed on both the success path and the exception
                            // path.
                            offersDialog.dismiss();
                        } catch (Exception e) {
                            Log.e(" getOffersProduct", e.toString());
                            offersDialog.dismiss();
                        }

                        // Runs after the try/catch, so a parse error part-way through still shows
                        // the products parsed before it, which may be none.
                        offersAdapter = new OffersProductAdapter(Activty_StoreInfoNew.this, offersList, storeId);
                        recycler.setAdapter(offersAdapter);
                    }
                });
            }
        };
        thread.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        // Adds the cart action from menu_cart to whatever the superclass contributes.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_cart:
                // The cart screen is opened without a request code, so its result never reaches
                // onActivityResult.
                Intent Cartclick = new Intent(this, CartProductsActivity.class);
                startActivity(Cartclick);
                return true;
            case android.R.id.home:
                // The toolbar's up arrow behaves exactly like the back button.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


 @Override
 protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
     // Results for other request codes, or with a result code other than RESULT_OK, are ignored
     // here.
     super.onActivityResult(requestCode, resultCode, data);
     // Pass the "finish" request of the opened screen further up and close this one too
     if (resultCode == RESULT_OK && requestCode == TO_CHKOUT) {
         // A null intent, or one without the "finish" extra (which defaults to false), keeps this
         // screen open.
         if (data != null) {
             if (data.getBooleanExtra("finish", false)) {
                 // The received intent is returned unchanged, so the caller of this screen sees
                 // the same "finish" flag and can close in turn.
                 setResult(RESULT_OK, data);
                 finish();
             }
         }
     }
 }

    @Override
    public void onResume() {
        super.onResume();
    }
}
