// Stand-in for CustomerStateHolder of Stripe's SDK, which no registry serves here: the factory only passes it on.
package com.stripe.android.paymentsheet;

public class CustomerStateHolder {
}
