// Stand-in for EmbeddedActivityArgs of Stripe's SDK, which no registry serves here: the factory only passes it on.
package com.stripe.android.paymentelement.embedded;

public class EmbeddedActivityArgs {
}
