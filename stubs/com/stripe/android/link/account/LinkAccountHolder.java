// Stand-in for LinkAccountHolder of Stripe's SDK, which no registry serves here: the factory only passes it on.
package com.stripe.android.link.account;

public class LinkAccountHolder {
}
