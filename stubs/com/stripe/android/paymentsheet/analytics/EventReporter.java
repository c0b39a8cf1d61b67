// Stand-in for EventReporter of Stripe's SDK, which no registry serves here: the factory only passes it on.
package com.stripe.android.paymentsheet.analytics;

public interface EventReporter {
}
