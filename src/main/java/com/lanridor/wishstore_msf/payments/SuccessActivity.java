package com.lanridor.wishstore_msf.payments;

import com.lanridor.wishstore_msf.R;
import com.lanridor.wishstore_msf.activities.OrderComplete;

/**
 * The success counterpart of FailActivity: the paid transaction ("txnid", "amount", "firstname",
 * "phone", "email"), shown as OrderComplete shows an order. Continue and back return "finish" and
 * open the dashboard, as FailActivity's cancel does.
 */
public class SuccessActivity extends OrderComplete {

	public SuccessActivity() {
		layout = R.layout.activity_success;
		title = "Payment Success";
		rows = new int[]{R.id.tvTransactionId, R.id.tvName, R.id.tvContact, R.id.tvEmail};
		extras = new String[]{"txnid", "firstname", "phone", "email"};
	}
}
