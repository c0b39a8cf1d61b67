// Stand-in for SheetActivityRegistrar of Stripe's SDK, which no registry serves here: the factory only passes it on.
package com.stripe.android.paymentelement.embedded.sheet;

public class SheetActivityRegistrar {
}
