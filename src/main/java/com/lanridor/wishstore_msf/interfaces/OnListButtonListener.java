/*
 * Callback for a row button press: position plus delete, product, favourite and unfavourite flags.
 */
package com.lanridor.wishstore_msf.interfaces;

public interface OnListButtonListener {
    void onButtonClicked(int position, boolean isForDelete, boolean isForProduct, boolean isForFavorite, boolean isUnFavourite);
}
