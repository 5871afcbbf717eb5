/*
 * An abstract base that adds nothing to Activity. Each screen in the activity package above
 * extends it.
 */
package com.lorvelia.tuku.activity;

import android.app.Activity;

public abstract class TRxBaseActivity extends Activity {

}
