// Stand-in for EmbeddedSheetActivity of Stripe's SDK, which no registry serves here: the sheet's
// activity, and as a ComponentActivity also an ActivityResultCaller.
package com.stripe.android.paymentelement.embedded.sheet;

import androidx.activity.ComponentActivity;

public class EmbeddedSheetActivity extends ComponentActivity {
}
