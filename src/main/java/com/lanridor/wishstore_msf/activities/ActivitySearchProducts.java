/*
 * Searches one store's products by keyword, lists the matches, and lets each row add or remove one
 * unit of that product in the local cart. A search runs on a background thread through
 * ProductsServices, fills each result's qty from the cart database held by dataManager, then gives
 * the list to the adapter on the UI thread. The row buttons call addProductToCart or
 * removeProductFromCart. Each of these opens the database, changes the stored quantity and the
 * row's qty, closes the database and refreshes the snackbar. The snackbar shows the cart total and
 * a Next action that opens the cart screen. A finish result from that screen also closes this one.
 */
package com.lanridor.wishstore_msf.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.adapter.ProductsAdapter;
import com.lanridor.wishstore_msf.interfaces.OnListButtonListener;
import com.lanridor.wishstore_msf.obj.CartData;
import com.lanridor.wishstore_msf.obj.ProductsData;
import com.lanridor.wishstore_msf.webcalls.ProductsServices;

import java.util.ArrayList;
import java.util.List;

public class ActivitySearchProducts extends BaseActivity {


    /**
     * Refers to this activity, so anonymous listeners and worker threads can reach dataManager,
     * runOnUiThread and the views through it.
     */
    private ActivitySearchProducts context;
    /**
     * After each search exactly one of loadingLayout, mainLyt and noProductsLayout is left
     * visible.
     */
    private LinearLayout loadingLayout, noProductsLayout;
    private RelativeLayout mainLyt;
    /**
     * Written by the search thread and read by the runnables it posts to the UI thread. Each
     * search replaces it.
     */
    private List<ProductsData> list;
    private ListView listViewProducts;
    private ProductsAdapter pAdapter;
    /**
     * Taken from the launching intent's "storeId" extra and sent with every search. getStringExtra
     * gives null if the extra is absent.
     */
    private String storeId;
    private int pos;
    private String subCategoryID;
    private String storeType;
    /**
     * Filled on ShowBottomBar's worker thread and summed on the UI thread to build the snackbar
     * text.
     */
    private List<CartData> cartList;
    private ImageView nextSearch;
    private EditText search_edt;
    /**
     * Request code that lets onActivityResult recognise the result coming back from the cart
     * screen.
     */
    private static final int TO_CART =5264;
    private static final int PRODUCT_DETAILS =1322 ;

    @Override
    public void onResume() {
        super.onResume();
        // Runs again whenever the activity returns to the foreground, so the total reflects cart
        // changes made on other screens.
        ShowBottomBar();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_products);

        context = this;

        nextSearch=(ImageView) findViewById(R.id.next);

        search_edt=(EditText) findViewById(R.id.search_edt);

        loadingLayout=(LinearLayout) findViewById(R.id.loadingLayout);
        noProductsLayout=(LinearLayout) findViewById(R.id.noAreaLayout);

        mainLyt=(RelativeLayout) findViewById(R.id.mainLyt);

        storeId = getIntent().getStringExtra("storeId");
        storeType = getIntent().getStringExtra("storeType");

        nextSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The emptiness test uses the untrimmed text. Input made only of spaces passes it
                // and is sent as an empty keyword after trim().
                if (search_edt.getText().toString().equals("")){

                    Toast.makeText(ActivitySearchProducts.this,"Enter Search Text",Toast.LENGTH_LONG).show();

                }else {
                    fetchProducts(storeId,search_edt.getText().toString().trim());

                }
            }
        });

        listViewProducts = (ListView) findViewById(R.id.listViewProducts);



        // Every add or remove click uses the fixed cart id "1". Only the isAdd and isDelete flags
        // lead to an action here.
        pAdapter = new ProductsAdapter(context, new OnListButtonListener() {
            @Override
            public void onButtonClicked(int position, boolean isAdd, boolean isDelete, boolean isFav, boolean isProductDetails) {
                if (isAdd) {
                    addProductToCart(position, "1");
                } else if (isDelete) {
                    removeProductFromCart(position, "1");
                }

            }


        });



        listViewProducts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });

        ShowBottomBar();

    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent intent ) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Reacts only to RESULT_OK for TO_CART when the intent carries "finish" = true. It passes
        // that same intent back as this activity's result and finishes, so the closing carries on
        // to the caller.
        if (resultCode == RESULT_OK) {
            if (requestCode == TO_CART ) {
                if ((intent != null) && intent.getBooleanExtra("finish", false)) {
                    context.setResult( RESULT_OK, intent );
                    context.finish();
                }
            }

        }
    }

    /**
     * Shows the spinner and hides the other two layouts before the network call, so stale results
     * are not visible while it runs.
     */
    private void fetchProducts(final String storeId, final String keyword) {



        loadingLayout.setVisibility(View.VISIBLE);
        mainLyt.setVisibility(View.GONE);
        noProductsLayout.setVisibility(View.GONE);


        new Thread() {
            public void run() {
                try {
                    list = new ArrayList<ProductsData>();

                    list = ProductsServices.SearchProductsByKeyword(
                            storeId, keyword);

                    // mark each result with the quantity already in the local cart
                    context.dataManager.open();
                    // Gives each product a qty string: the cart's stored quantity if the product
                    // is in cart "1", otherwise "0". The adapter rows then start with the right
                    // counts.
                    for (int i = 0; i < list.size(); i++) {
                        if (context.dataManager.isProductPresentinCart("1", list.get(i).ProductId))
                            list.get(i).qty = context.dataManager.getProductQuantity("1",
                                    list.get(i).ProductId);
                        else
                            list.get(i).qty = "0";

                    }

                    // Closes the database only if it is still open.
                    if (context.dataManager.isDbOpen())
                        context.dataManager.close();

                    context.runOnUiThread(new Runnable() {
                        public void run() {

                            // With no matches the no-products layout replaces the spinner.
                            // Otherwise the list is shown.
                            if(list.size()==0){
                                loadingLayout.setVisibility(View.GONE);
                                mainLyt.setVisibility(View.GONE);
                                noProductsLayout.setVisibility(View.VISIBLE);
                            }
                            else {
                                loadingLayout.setVisibility(View.GONE);
                                mainLyt.setVisibility(View.VISIBLE);
                                noProductsLayout.setVisibility(View.GONE);


                                // The adapter is attached again on every successful search, and
                                // then given the new list.
                                listViewProducts.setAdapter(pAdapter);
                                pAdapter.setList(list);


                            }

                        }

                    });



                } catch (Exception e) {
                    e.printStackTrace();
                    // Empties the list so the finally block shows the no-products layout instead
                    // of leaving the spinner.
                    list = new ArrayList<ProductsData>();
                } finally {
                    // Runs after success and failure alike. After an exception the list is empty
                    // (the catch empties it, also when the cart lookup failed after a search that
                    // found products), so the no-products layout replaces the spinner. After a
                    // non-empty result it changes nothing.
                    context.runOnUiThread(new Runnable() {
                        public void run() {

                            if(list.size()==0){
                                loadingLayout.setVisibility(View.GONE);
                                mainLyt.setVisibility(View.GONE);
                                noProductsLayout.setVisibility(View.VISIBLE);
                            }

                        }

                    });
                }
            }
        }.start();
    }

    /**
     * Synchronized on the activity, so an add and a remove cannot change the cart at the same
     * time. If the product is already stored, the method writes its quantity plus one. For
     * example, a stored 3 becomes 4 and the row shows "4". A product not yet in the cart is added
     * with its MinQty.
     */
    private synchronized void addProductToCart(int position,
                                               String currentCartId) {
        CartData addCart = new CartData();
        addCart.CartId = String.valueOf(currentCartId);
        addCart.ProductThumb = pAdapter.getItem(position).ProductThumb;
        addCart.ProductId = pAdapter.getItem(position).ProductId;
        addCart.ProductName = pAdapter.getItem(position).ProductName;
        addCart.UnitQuantity = pAdapter.getItem(position).UnitQuantity;
        addCart.UnitPrice = pAdapter.getItem(position).UnitPrice;
        addCart.Unit = pAdapter.getItem(position).Unit;
        addCart.Size = pAdapter.getItem(position).Size;
        addCart.QualityType = pAdapter.getItem(position).QualityType;
        addCart.MinQty = pAdapter.getItem(position).MinQty;
        addCart.isNew = pAdapter.getItem(position).isNew;
        addCart.CategoryId = subCategoryID;
        addCart.isFavoriates = pAdapter.getItem(position).isFavoriates;
        addCart.CustomerId = pAdapter.getItem(position).CustomerId;
        // Integer.parseInt throws NumberFormatException if MinQty is not a whole-number string.
        addCart.Quantity = Integer.parseInt(pAdapter.getItem(position).MinQty);
        addCart.StoreId = pAdapter.getItem(position).StoreId;
        context.dataManager.open();
        // The add path only branches on whether the product is present. insertProductToCart is
        // also the call that stores the raised quantity for a product already in the cart.
        if (context.dataManager.isProductPresentinCart(addCart)) {

                String quantity = String.valueOf(Integer.parseInt(context.dataManager.getProductQuantity(
                        "1", pAdapter.getItem(position).ProductId)) + 1);
                addCart.Quantity = Integer.parseInt(quantity);
                context.dataManager.insertProductToCart(addCart);
                pAdapter.getItem(position).qty = quantity;
                Toast.makeText(context, "Quantity updated ", Toast.LENGTH_SHORT)
                        .show();

        } else {


            context.dataManager.insertProductToCart(addCart);
            // A new entry is stored with Quantity taken from MinQty, and the row shows it.
            pAdapter.getItem(position).qty=String.valueOf(addCart.Quantity);

            System.out.println("Product added");
            Toast.makeText(context, "Product Added", Toast.LENGTH_SHORT).show();
        }


        // The database is closed before the list and the snackbar are refreshed. ShowBottomBar
        // opens it again on its own thread.
        context.dataManager.close();
        pAdapter.notifyDataSetChanged();
        ShowBottomBar();
    }

    /**
     * Lowers the stored quantity by one. For example, a stored 2 becomes 1 and the row shows "1".
     * At 1 the cart entry is deleted and the row shows "0". If the product is absent, or its
     * quantity is 0 or less, nothing is stored, but the list and the snackbar are still refreshed.
     */
    private synchronized void removeProductFromCart(int position,
                                                    String currentCartId) {
        CartData deleteCart = new CartData();
        deleteCart.CartId = String.valueOf(currentCartId);
        deleteCart.ProductId = pAdapter.getItem(position).ProductId;
        deleteCart.ProductName = pAdapter.getItem(position).ProductName;
        deleteCart.ProductThumb = pAdapter.getItem(position).ProductThumb;
        deleteCart.UnitQuantity = pAdapter.getItem(position).UnitQuantity;
        deleteCart.UnitPrice = pAdapter.getItem(position).UnitPrice;
        deleteCart.Unit = pAdapter.getItem(position).Unit;
        deleteCart.Size = pAdapter.getItem(position).Size;
        deleteCart.QualityType = pAdapter.getItem(position).QualityType;
        deleteCart.MinQty = pAdapter.getItem(position).MinQty;
        deleteCart.isNew = pAdapter.getItem(position).isNew;
        deleteCart.CategoryId = subCategoryID;
        deleteCart.isFavoriates = pAdapter.getItem(position).isFavoriates;
        deleteCart.CustomerId = pAdapter.getItem(position).CustomerId;
        // This MinQty value is replaced by the decremented quantity before any write, so it only
        // matters when parsing MinQty throws.
        deleteCart.Quantity = Integer.parseInt(pAdapter.getItem(position).MinQty);
        deleteCart.StoreId = pAdapter.getItem(position).StoreId;
        context.dataManager.open();

        if (context.dataManager.isProductPresentinCart(deleteCart)) {
            String quantity = "0";
            int q = Integer.parseInt(context.dataManager.getProductQuantity("1", deleteCart.ProductId));
            if (q > 1) {
                // Reads the same stored quantity as q a second time and subtracts one.
                quantity = String.valueOf(Integer.parseInt(context.dataManager.getProductQuantity(
                        "1", pAdapter.getItem(position).ProductId)) - 1);
                deleteCart.Quantity = Integer.parseInt(quantity);
                context.dataManager.insertProductToCart(deleteCart);
                pAdapter.getItem(position).qty = quantity;
                Toast.makeText(context, "Quantity updated", Toast.LENGTH_SHORT).show();
            } else if (q == 1) {
                context.dataManager.deleteProductFromCart(deleteCart.ProductId);
                pAdapter.getItem(position).qty = "0";
                Toast.makeText(context, "Product removed", Toast.LENGTH_SHORT).show();
            }
        }
        context.dataManager.close();
        pAdapter.notifyDataSetChanged();
        ShowBottomBar();
    }

    /**
     * Loads all cart items on a worker thread, then builds an indefinite snackbar on the UI
     * thread, anchored on the products list. Every call shows a new snackbar, which stays up until
     * another one replaces it.
     */
    private void ShowBottomBar() {
        new Thread() {
            public void run() {
                try {
                    cartList = new ArrayList<>();

                    context.dataManager.open();

                    cartList = context.dataManager.getCartItems();

                    context.dataManager.close();

                    context.runOnUiThread( new Runnable() {
                        public void run() {
                            // A non-empty cart shows the rupee total from setTotalAmount and a
                            // Next action. An empty cart shows a prompt with no action.
                            if (cartList.size() != 0) {
                                Snackbar snackbar = Snackbar
                                        .make(context.findViewById(R.id.listViewProducts),
                                                "Total: " + getResources().getString(R.string.rupee) + " " + String.valueOf(setTotalAmount(cartList)), Snackbar.LENGTH_INDEFINITE)
                                        .setAction("Next", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {


                                                Intent inToCart = new Intent(context, CartProductsActivity.class);
                                                // Started for a result under TO_CART, so
                                                // onActivityResult can close this screen when the
                                                // cart flow finishes.
                                                startActivityForResult(inToCart, TO_CART);



                                            }
                                        });

                                snackbar.setActionTextColor(getResources().getColor(R.color.white));
                                View sbView = snackbar.getView();
                                sbView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                // snackbar_text is the design library's id for the snackbar's
                                // message view. It is restyled here in bold white on colorPrimary.
                                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                                textView.setTextColor(getResources().getColor(R.color.white));
                                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                                snackbar.show();
                            } else {

                                Snackbar snackbar = Snackbar
                                        .make(context.findViewById(R.id.listViewProducts),
                                                "Shop Something", Snackbar.LENGTH_INDEFINITE);

                                snackbar.setActionTextColor(getResources().getColor(R.color.white));
                                View sbView = snackbar.getView();
                                sbView.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                                textView.setTextColor(getResources().getColor(R.color.white));
                                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                                snackbar.show();



                            }
                        }
                    });
                } catch (Exception e) {
                    // If loading the cart fails, the error is only printed and no snackbar is
                    // shown for this call.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Adds up UnitPrice × Quantity for every cart item. For example, "12.5" × 2 plus "10" × 1
     * gives 35.0, and an empty list gives 0.0. UnitPrice is parsed with Double.parseDouble, which
     * throws NumberFormatException on a non-numeric string.
     */
    private double setTotalAmount( List<CartData> cartItems ) {
        double finalTotalAmt = 0;
        for (int i = 0; i < cartItems.size(); i++) {
            double unitPrice = Double.parseDouble(cartItems.get(i).UnitPrice);
            int unitQuantity = cartItems.get(i).Quantity;
            double totalPrice = unitPrice * unitQuantity;
            finalTotalAmt = finalTotalAmt + totalPrice;
        }
        return finalTotalAmt;
    }


}
