/*
 * Callback that reports a clicked view together with its list position.
 */
package com.lanridor.wishstore_msf.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onClick(View v, int position);
}
