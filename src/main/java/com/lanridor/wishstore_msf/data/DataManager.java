/*
 * Wraps one on-device SQLite database holding three tables: cart lines, favourite products and
 * received notifications. A caller builds the manager with a Context and calls open(), which gets
 * a writable handle through the inner helper; the helper creates or upgrades the tables. The
 * insert, lookup and delete methods then all share that single mDb handle, and close() releases
 * it. Cart and favourite rows are mapped field by field between ContentValues or cursor columns
 * and the CartData and ProductObject classes. Cart writes first look for an existing row with the
 * same cart and product ids, and update it instead of adding another.
 */
package com.lanridor.wishstore_msf.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanridor.wishstore_msf.obj.CartData;
import com.lanridor.wishstore_msf.obj.NotificationObject;
import com.lanridor.wishstore_msf.obj.ProductObject;

import java.util.ArrayList;
import java.util.List;

public class DataManager {

    // GENERAL
    private static final int DATABASE_VERSION = 1;
    /**
     * File name handed to the helper; together with DATABASE_VERSION it decides whether onCreate
     * or onUpgrade runs when open() is called.
     */
    private static final String DATABASE_NAME = "dripdeal";
    // TABLES & COLUMN NAMES / IDENTIFIERS
    public static final String CART_TBL_TABLENAME = "cart";
    /**
     * Auto-increment key of the cart table; the favourite table's create statement reuses this
     * same column name for its own key.
     */
    public static final String CART_TBL_ROW_ID = "cart_row_id";

    public static final String CART_TBL_CARTID = "cartid";
    public static final String CART_TBL_PRODUCTID = "productid";
    public static final String CART_TBL_PRODUCTNAME = "productname";
    public static final String CART_TBL_PRODUCTUNITQUANTITY = "productunitquantity";
    public static final String CART_TBL_PRODUCTUNITPRICE = "productunitprice";
    public static final String CART_TBL_PRODUCTUNIT = "productunit";
    public static final String CART_TBL_PRODUCTSIZE = "productsize";
    public static final String CART_TBL_PRODUCTQUALTYTYPE = "productqualitytype";
    public static final String CART_TBL_PRODUCTTHUMB = "productthumb";
    public static final String CART_TBL_PRODUCTMINQTY = "productminqty";
    public static final String CART_TBL_PRODUCTISNEW = "productisnew";
    public static final String CART_TBL_PRODUCTCATEGORYID = "productcategoryid";
    public static final String CART_TBL_PRODUCTISFAVORIATES = "productisfavoriates";
    public static final String CART_TBL_PRODUCTCUSTOMERID = "productcustomerid";
    /**
     * Same text as the hard-coded "qty INTEGER" column in the cart create statement, so renaming
     * this constant alone would make reads and writes miss that column.
     */
    public static final String CART_TBL_QTY = "qty";
    public static final String CART_TBL_STOREID = "storeId";
    public static final String CART_TBL_STOREName = "storeName";

    /**
     * Used as the favourite table's name in its create statement and in every favourite query, not
     * as a cart column.
     */
    public static final String CART_TBL_FEV = "favourite";
    public static final String FEV_TBL_ROW_ID = "fev_row_id";

    public static final String FEV_TBL_ITEMID = "itemid";
    public static final String FEV_TBL_ITEMNAME = "itemname";
    public static final String FEV_TBL_ITEMDESC = "desc";
    public static final String FEV_TBL_ITEMRATE = "rate";
    public static final String FEV_TBL_ITEMDISCOUNTRATE = "discount";
    public static final String FEV_TBL_ITEMCATEGORYID = "catid";
    public static final String FEV_TBL_IMAGEPATH = "imagepath";
    public static final String FEV_TBL_FOODTYPE = "foodType";
    /**
     * Same text as CART_TBL_QTY, but in the favourite table this column is declared TEXT rather
     * than INTEGER.
     */
    public static final String FEV_TBL_QTY = "qty";
    public static final String FEV_TBL_SPICY = "isSpicyType";

    // CART TABLE CREATESTATE
    private static final String CART_TBL_CREATE = "CREATE TABLE " + CART_TBL_TABLENAME + " ("
            + CART_TBL_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "

            + CART_TBL_CARTID + " TEXT" + " NULL, "
            + CART_TBL_PRODUCTID + " TEXT" + " NULL, "
            + CART_TBL_PRODUCTNAME + " TEXT" + " NULL, "
            + CART_TBL_PRODUCTUNITQUANTITY + " TEXT" + " NULL, "
            + CART_TBL_PRODUCTUNITPRICE + " TEXT" + " NULL, "
            + CART_TBL_PRODUCTUNIT + " TEXT" + " NULL, "
            + CART_TBL_PRODUCTSIZE + " TEXT" + " NULL, "
            + CART_TBL_PRODUCTQUALTYTYPE + " TEXT" + " NULL, "
            + CART_TBL_PRODUCTTHUMB + " TEXT" + " NULL, "
            + CART_TBL_PRODUCTMINQTY + " TEXT" + " NULL, "
            + CART_TBL_PRODUCTISNEW + " TEXT" + " NULL, "
            + CART_TBL_PRODUCTCATEGORYID + " TEXT" + " NULL, "
            + CART_TBL_PRODUCTISFAVORIATES + " TEXT" + " NULL, "
            + CART_TBL_PRODUCTCUSTOMERID + " TEXT" + " NULL, "
            + CART_TBL_STOREID + " TEXT" + " NULL, "
            + CART_TBL_STOREName + " TEXT" + " NULL, "
            + "qty INTEGER NULL"
            + " );";


    // FAVOURITE TABLE CREATESTATE (row id column shares the cart table's name)
    private static final String FEV_TBL_CREATE = "CREATE TABLE " + CART_TBL_FEV + " ("
            + CART_TBL_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "

            + FEV_TBL_ITEMID + " TEXT" + " NULL, "
            + FEV_TBL_ITEMNAME + " TEXT" + " NULL, "
            + FEV_TBL_ITEMDESC + " TEXT" + " NULL, "
            + FEV_TBL_ITEMRATE + " TEXT" + " NULL, "
            + FEV_TBL_ITEMDISCOUNTRATE + " TEXT" + " NULL, "
            + FEV_TBL_ITEMCATEGORYID + " TEXT" + " NULL, "
            + FEV_TBL_IMAGEPATH + " TEXT" + " NULL, "
            + FEV_TBL_FOODTYPE + " TEXT" + " NULL, "
            + FEV_TBL_QTY + " TEXT" + " NULL, "
            + FEV_TBL_SPICY + " TEXT" + " NULL"

            + " );";


    // NOTIFICATION TABLE
    public static final String NOTIFICATION_TBL_NAME = "notication";
    public static final String NOTIFICATION_TBL_ROW_ID = "notication_row_id";
    public static final String NOTIFICATION_TBL_TITLE = "notication_title";
    public static final String NOTIFICATION_TBL_MESSAGE = "notication_message";
    public static final String NOTIFICATION_TBL_DATE = "notication_date";

    /**
     * Every column besides the key is nullable TEXT, so the date is kept as whatever string the
     * caller put in NotificationObject.
     */
    private static final String NOTIFICATION_TBL_CREATE = "CREATE TABLE " + NOTIFICATION_TBL_NAME + " ("
            + NOTIFICATION_TBL_ROW_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + NOTIFICATION_TBL_TITLE + " TEXT" + " NULL, "
            + NOTIFICATION_TBL_MESSAGE + " TEXT" + " NULL, "
            + NOTIFICATION_TBL_DATE + " TEXT" + " NULL"
            + " );";

    //DATABASE INSTANCE
    private DatabaseHelper mDbHelper;
    /**
     * Shared by every query method; it is null until open() runs, so calling any of them first
     * throws a NullPointerException.
     */
    private SQLiteDatabase mDb;
    private Context mCtx;

    /**
     * Only stores the context; no database work happens until open().
     */
    public DataManager(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Creates/opens all database tables.
     *
     * @return this instance
     * @throws android.database.SQLException if the database cannot be opened
     */
    public DataManager open() throws SQLException {
        // getWritableDatabase creates the file and runs onCreate on first use, or runs onUpgrade
        // when the stored version is lower than DATABASE_VERSION.
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        // Closing the helper closes the database it handed out, so mDb must not be used again
        // until open() runs; calling this before open() throws because mDbHelper is still null.
        mDbHelper.close();
    }

    /**
     * Returns false both before open() has ever run and after close(), since the handle then
     * reports itself closed.
     */
    public Boolean isDbOpen() {
        if (mDb != null)
            return mDb.isOpen();
        else
            return false;
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails; the key
     * column fills itself.
     */
    public long insertNotification(NotificationObject notificationObject) {

        ContentValues values = new ContentValues();
        values.put(NOTIFICATION_TBL_TITLE, notificationObject.title);
        values.put(NOTIFICATION_TBL_MESSAGE, notificationObject.message);
        values.put(NOTIFICATION_TBL_DATE, notificationObject.date);
        return mDb.insert(NOTIFICATION_TBL_NAME, null, values);
    }

    /**
     * Loads every notification row with no filter or ORDER BY, so the list comes back in whatever
     * order SQLite returns, not sorted by the date string.
     */
    public List<NotificationObject> getnotificationByDate() {
        List<NotificationObject> list = new ArrayList<NotificationObject>();
        Cursor mCursor = mDb.query(NOTIFICATION_TBL_NAME, new String[]{"*"}, null, null, null, null, null);
        // moveToFirst is false on an empty table, which leaves the list empty rather than null.
        if (mCursor.moveToFirst()) {
            do {
                NotificationObject notificationObject = new NotificationObject();
                notificationObject.title = (mCursor.getString(mCursor.getColumnIndex(NOTIFICATION_TBL_TITLE)));
                notificationObject.message = (mCursor.getString(mCursor.getColumnIndex(NOTIFICATION_TBL_MESSAGE)));
                notificationObject.date = (mCursor.getString(mCursor.getColumnIndex(NOTIFICATION_TBL_DATE)));
                list.add(notificationObject);
            } while (mCursor.moveToNext());
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return list;
    }


    /**
     * Inserts the product into the cart table, or updates the existing row for the same cart and product.
     *
     * @return the new row id, or the number of updated rows
     */
    public synchronized long insertProductToCart(CartData cartData) {

        // Every column except the key is written on both paths, so an update overwrites all stored
        // fields of the matched row, qty included, with this cartData's values rather than adding
        // to them.
        ContentValues values = new ContentValues();
        values.put(CART_TBL_CARTID, cartData.CartId);
        values.put(CART_TBL_PRODUCTID, cartData.ProductId);
        values.put(CART_TBL_PRODUCTNAME, cartData.ProductName);
        values.put(CART_TBL_PRODUCTUNITQUANTITY, cartData.UnitQuantity);
        values.put(CART_TBL_PRODUCTUNITPRICE, cartData.UnitPrice);
        values.put(CART_TBL_PRODUCTUNIT, cartData.Unit);
        values.put(CART_TBL_PRODUCTSIZE, cartData.Size);
        values.put(CART_TBL_PRODUCTQUALTYTYPE, cartData.QualityType);
        values.put(CART_TBL_PRODUCTTHUMB, cartData.ProductThumb);
        values.put(CART_TBL_PRODUCTMINQTY, cartData.MinQty);
        values.put(CART_TBL_PRODUCTISNEW, cartData.isNew);
        values.put(CART_TBL_PRODUCTCATEGORYID, cartData.CategoryId);
        values.put(CART_TBL_PRODUCTISFAVORIATES, cartData.isFavoriates);
        values.put(CART_TBL_PRODUCTCUSTOMERID, cartData.CustomerId);
        values.put(CART_TBL_QTY, cartData.Quantity);

        values.put(CART_TBL_STOREID, cartData.StoreId);
        values.put(CART_TBL_STOREName, cartData.StoreName);
        //inserting or updating row in Cart table
        if (!isProductPresentinCart(cartData)) {
            return mDb.insert(CART_TBL_TABLENAME, null, values);
        } else {
            // The WHERE clause uses the same two ids as isProductPresentinCart, so the check and
            // the write agree on which row counts as present.
            return mDb.update(CART_TBL_TABLENAME, values, CART_TBL_CARTID + " = ? AND " + CART_TBL_PRODUCTID + " = ?",
                    new String[]{String.valueOf(cartData.CartId), String.valueOf(cartData.ProductId)});
        }
    }


    /**
     * Returns the qty of the first row matching both ids as text, or "0" when no row matches;
     * SQLite converts the INTEGER value to its decimal text, so 3 comes back as "3".
     */
    public String getProductQuantity(String cartId, String productId) {
        Cursor mCartItemCursor = mDb.query(CART_TBL_TABLENAME, new String[]{"*"}, CART_TBL_CARTID + " = ? AND " + CART_TBL_PRODUCTID + " = ?",
                new String[]{String.valueOf(cartId), String.valueOf(productId)},
                null, null, null);
        String quantity = "0";
        if (mCartItemCursor.moveToFirst()) {
            quantity = mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_QTY));
        }
        if (mCartItemCursor != null)
            mCartItemCursor.close();
        return quantity;
    }

    /**
     * String.valueOf turns a null id into the text "null", so a null argument matches only rows
     * that store that literal text.
     */
    public boolean isProductPresentinCart(String cartId,String productId) {
        Cursor mCartItemCursor = mDb.query(CART_TBL_TABLENAME, new String[]{"*"}, CART_TBL_CARTID + " = ? AND " + CART_TBL_PRODUCTID + " = ?",
                new String[]{String.valueOf(cartId), String.valueOf(productId)},
                null, null, null);
        boolean isExist = false;
        if (mCartItemCursor.moveToFirst()) {
            isExist = true;
        }
        if (mCartItemCursor != null)
            mCartItemCursor.close();
        return isExist;
    }



    /**
     * Runs the same test as the two-string overload, taking the ids from cartData;
     * insertProductToCart relies on it to choose between insert and update.
     */
    public boolean isProductPresentinCart(CartData cartData) {
        Cursor mCartItemCursor = mDb.query(CART_TBL_TABLENAME, new String[]{"*"}, CART_TBL_CARTID + " = ? AND " + CART_TBL_PRODUCTID + " = ?",
                new String[]{String.valueOf(cartData.CartId), String.valueOf(cartData.ProductId)},
                null, null, null);
        boolean isExist = false;
        if (mCartItemCursor.moveToFirst()) {
            isExist = true;
        }
        if (mCartItemCursor != null)
            mCartItemCursor.close();
        return isExist;
    }

    /**
     * Matches on product id alone, so it removes that product from every cart id stored here; it
     * returns true when at least one row was removed.
     */
    public boolean deleteProductFromCart(String productId) {
        return (mDb.delete(CART_TBL_TABLENAME, CART_TBL_PRODUCTID + " = ?", new String[]{String.valueOf(productId)}) > 0);
    }

    /**
     * A null where clause deletes every cart row, whatever its cart id.
     */
    public boolean deleteProductsFromCart() {
        return (mDb.delete(CART_TBL_TABLENAME, null, null) > 0);
    }


    /**
     * Starts from an empty CartData, so a missing row yields an object with unset fields instead
     * of null; when several rows match, each pass replaces cartData and the last row read is
     * returned.
     */
    public CartData getCartProduct(String CartId, String ProductId) {
        CartData cartData = new CartData();
        Cursor mCartItemCursor = mDb.query(CART_TBL_TABLENAME, new String[]{"*"}, CART_TBL_CARTID + " = ? AND " + CART_TBL_PRODUCTID + " = ?",
                new String[]{String.valueOf(CartId), String.valueOf(ProductId)},
                null, null, null);
        if (mCartItemCursor.moveToFirst()) {
            do {
                cartData = new CartData();
                cartData.CartId = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_CARTID)));
                cartData.ProductId = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTID)));
                cartData.ProductName = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTNAME)));
                cartData.UnitQuantity = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTUNITQUANTITY)));
                cartData.UnitPrice = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTUNITPRICE)));
                cartData.Unit = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTUNIT)));
                cartData.Size = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTSIZE)));
                cartData.QualityType = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTQUALTYTYPE)));
                cartData.ProductThumb = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTTHUMB)));
                cartData.MinQty = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTMINQTY)));
                cartData.isNew = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTISNEW)));
                cartData.CategoryId = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTCATEGORYID)));
                cartData.isFavoriates = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTISFAVORIATES)));
                cartData.CustomerId = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTCUSTOMERID)));
                // qty is read with getInt to match its INTEGER column, while every other field
                // comes back as a string.
                cartData.Quantity = (mCartItemCursor.getInt(mCartItemCursor.getColumnIndex(CART_TBL_QTY)));
            } while (mCartItemCursor.moveToNext());
        }
        mCartItemCursor.close();
        return cartData;
    }


    /**
     * Returns all cart rows across every cart id, each as a new CartData with the store fields
     * included; an empty table gives an empty list.
     */
    public List<CartData> getCartItems() {
        List<CartData> mCartItemList = new ArrayList<>();
        Cursor mCartItemCursor = mDb.query(CART_TBL_TABLENAME, new String[]{"*"}, null, null,
                null, null, null);
        if (mCartItemCursor.moveToFirst()) {
            do {
                CartData cartData = new CartData();
                cartData.CartId = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_CARTID)));
                cartData.ProductId = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTID)));
                cartData.ProductName = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTNAME)));
                cartData.UnitQuantity = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTUNITQUANTITY)));
                cartData.UnitPrice = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTUNITPRICE)));
                cartData.Unit = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTUNIT)));
                cartData.Size = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTSIZE)));
                cartData.QualityType = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTQUALTYTYPE)));
                cartData.ProductThumb = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTTHUMB)));
                cartData.MinQty = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTMINQTY)));
                cartData.isNew = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTISNEW)));
                cartData.CategoryId = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTCATEGORYID)));
                cartData.isFavoriates = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTISFAVORIATES)));
                cartData.CustomerId = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_PRODUCTCUSTOMERID)));
                cartData.Quantity = (mCartItemCursor.getInt(mCartItemCursor.getColumnIndex(CART_TBL_QTY)));
                cartData.StoreId = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_STOREID)));
                cartData.StoreName = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(CART_TBL_STOREName)));
                mCartItemList.add(cartData);
            }
            while (mCartItemCursor.moveToNext());
        }
        if (mCartItemCursor != null)
            mCartItemCursor.close();
        return mCartItemList;
    }

    /**
     * Sums qty over the rows whose cart id equals the argument, so it counts units rather than
     * distinct products: rows with qty 2 and 3 give 5, and no matching rows give 0.
     */
    public int getCartCount(String customerID) {
        Cursor mCartItemCursor = mDb.query(CART_TBL_TABLENAME, new String[]{"*"}, CART_TBL_CARTID + "= ?",
                new String[]{String.valueOf(customerID)}, null, null, null);
        int cartcount = 0;
        if (mCartItemCursor.moveToFirst()) {
            do {
                cartcount += mCartItemCursor.getInt(mCartItemCursor.getColumnIndex(CART_TBL_QTY));
            } while (mCartItemCursor.moveToNext());
        }
        mCartItemCursor.close();
        return cartcount;
    }


    /**
     * Writes a favourite only when no row with this ProductId exists yet and then returns true,
     * whatever row id insert hands back; if the product is already present, nothing is written and
     * false comes back.
     */
    public synchronized boolean AddToFavourite(ProductObject productObject, String markAsFavorite) {
        ContentValues values = new ContentValues();
        // getFevItems reads each of these columns back into the same ProductObject field it was
        // taken from, so the column-to-field pairing must stay identical in both methods.
        values.put(FEV_TBL_ITEMID, productObject.ProductId);
        values.put(FEV_TBL_ITEMNAME, productObject.ProductName);
        values.put(FEV_TBL_ITEMDESC, productObject.StoreId);
        values.put(FEV_TBL_ITEMRATE, productObject.UnitPrice);
        values.put(FEV_TBL_ITEMDISCOUNTRATE, productObject.OldUnitPrice);
        values.put(FEV_TBL_ITEMCATEGORYID, productObject.categoryId);
        values.put(FEV_TBL_IMAGEPATH, productObject.ProductThumb);
        values.put(FEV_TBL_FOODTYPE, productObject.ProductName);
        values.put(FEV_TBL_QTY, productObject.Unit);
        values.put(FEV_TBL_SPICY, productObject.Unit);
        //inserting row in favourite table only if the product is not there yet
        if (!isProductInFev("1", productObject.ProductId)) {
            mDb.insert(CART_TBL_FEV, null, values);
            return true;
        }
        return false;
    }


    /**
     * Looks up by product id alone and returns true when at least one favourite row has that id.
     */
    public boolean isProductInFev(String CartId, String ProductId) {
        Cursor mCartItemCursor = mDb.query(CART_TBL_FEV, new String[]{"*"}, FEV_TBL_ITEMID + " = ?",
                new String[]{String.valueOf(ProductId)},
                null, null, null);
        if (mCartItemCursor != null && !mCartItemCursor.isClosed()) {
            // moveToFirst is true exactly when the query found a row, so it doubles as the
            // existence test before the cursor is closed.
            boolean isExist = mCartItemCursor.moveToFirst();
            mCartItemCursor.close();
            return isExist;
        }
        return false;
    }


    /**
     * Removes every favourite row with this product id and returns true when any were removed;
     * after that, AddToFavourite can insert the product again.
     */
    public boolean deleteProductFromFev(String productId) {
        return (mDb.delete(CART_TBL_FEV, FEV_TBL_ITEMID + " = ?", new String[]{String.valueOf(productId)}) > 0);
    }


    /**
     * Builds one ProductObject per favourite row in query order; an empty table gives an empty
     * list.
     */
    public List<ProductObject> getFevItems() {
        List<ProductObject> mCartItemList = new ArrayList<>();
        Cursor mCartItemCursor = mDb.query(CART_TBL_FEV, new String[]{"*"}, null, null,
                null, null, null);
        if (mCartItemCursor.moveToFirst()) {
            do {
                ProductObject productObject = new ProductObject();
                productObject.ProductId = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(FEV_TBL_ITEMID)));
                productObject.ProductName = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(FEV_TBL_ITEMNAME)));
                productObject.StoreId = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(FEV_TBL_ITEMDESC)));
                productObject.UnitPrice = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(FEV_TBL_ITEMRATE)));
                productObject.OldUnitPrice = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(FEV_TBL_ITEMDISCOUNTRATE)));
                productObject.categoryId = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(FEV_TBL_ITEMCATEGORYID)));
                productObject.ProductThumb = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(FEV_TBL_IMAGEPATH)));
                // ProductName and Unit are each set twice here, and the later column wins; because
                // AddToFavourite wrote the same value into both columns, the stored values still
                // come back.
                productObject.ProductName = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(FEV_TBL_FOODTYPE)));
                productObject.Unit = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(FEV_TBL_QTY)));
                productObject.Unit = (mCartItemCursor.getString(mCartItemCursor.getColumnIndex(FEV_TBL_SPICY)));
                mCartItemList.add(productObject);
            }
            while (mCartItemCursor.moveToNext());
        }
        mCartItemCursor.close();
        return mCartItemList;
    }

    /**
     * Only the cart table is emptied; favourite and notification rows stay in place.
     */
    public void clearDB() {
        deleteProductsFromCart();  // cart
    }

    /**
     * Has the same effect as clearDB, so favourites and notifications are kept through logout.
     */
    public void clearDBOnLogout() {
        deleteProductsFromCart();  // cart
    }


    /**
     * Creates and upgrades the schema on behalf of open(); the framework calls onCreate once, when
     * the database file does not exist yet.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The three tables have no foreign keys between them, so the order in which they are
            // created does not matter.
            db.execSQL(CART_TBL_CREATE);
            db.execSQL(FEV_TBL_CREATE);
            db.execSQL(NOTIFICATION_TBL_CREATE);
        }

        /**
         * Drops the tables before recreating them, so any rise in DATABASE_VERSION discards all
         * stored cart, favourite and notification rows rather than migrating them.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + CART_TBL_TABLENAME);
            db.execSQL("DROP TABLE IF EXISTS " + CART_TBL_FEV);
            db.execSQL("DROP TABLE IF EXISTS " + NOTIFICATION_TBL_NAME);

            // Rebuilds all three tables from the current create statements, so after the drops the
            // schema matches DATABASE_VERSION again.
            onCreate(db);
        }
    }

}
