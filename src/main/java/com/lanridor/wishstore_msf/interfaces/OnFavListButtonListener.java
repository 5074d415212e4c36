/*
 * Callback for a row button press, giving the position and four boolean flags.
 */
package com.lanridor.wishstore_msf.interfaces;

public interface OnFavListButtonListener {
    void onButtonClicked(int position, boolean isForDelete, boolean isForFavorite, boolean isForUnfavorite, boolean isForStore);
}
