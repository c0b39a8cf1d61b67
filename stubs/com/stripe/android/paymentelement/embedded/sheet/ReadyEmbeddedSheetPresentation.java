// Stand-in for ReadyEmbeddedSheetPresentation of Stripe's SDK, which no registry serves here: it
// keeps the ten values that ReadyEmbeddedSheetPresentation_Factory hands it.
package com.stripe.android.paymentelement.embedded.sheet;

import androidx.activity.result.ActivityResultCaller;

import com.stripe.android.link.account.LinkAccountHolder;
import com.stripe.android.paymentelement.embedded.EmbeddedActivityArgs;
import com.stripe.android.paymentelement.embedded.EmbeddedSelectionHolder;
import com.stripe.android.paymentsheet.CustomerStateHolder;
import com.stripe.android.paymentsheet.analytics.EventReporter;

public class ReadyEmbeddedSheetPresentation {
  final EmbeddedSheetActivity activity;
  final EmbeddedActivityArgs args;
  final ActivityResultCaller activityResultCaller;
  final EventReporter eventReporter;
  final CustomerStateHolder customerStateHolder;
  final LinkAccountHolder linkAccountHolder;
  final EmbeddedNavigator embeddedNavigator;
  final EmbeddedSelectionHolder selectionHolder;
  final SheetActivityRegistrar sheetActivityRegistrar;
  final SheetActivityStateHolder sheetActivityStateHolder;

  public ReadyEmbeddedSheetPresentation(EmbeddedSheetActivity activity, EmbeddedActivityArgs args,
      ActivityResultCaller activityResultCaller, EventReporter eventReporter,
      CustomerStateHolder customerStateHolder, LinkAccountHolder linkAccountHolder,
      EmbeddedNavigator embeddedNavigator, EmbeddedSelectionHolder selectionHolder,
      SheetActivityRegistrar sheetActivityRegistrar,
      SheetActivityStateHolder sheetActivityStateHolder) {
    this.activity = activity;
    this.args = args;
    this.activityResultCaller = activityResultCaller;
    this.eventReporter = eventReporter;
    this.customerStateHolder = customerStateHolder;
    this.linkAccountHolder = linkAccountHolder;
    this.embeddedNavigator = embeddedNavigator;
    this.selectionHolder = selectionHolder;
    this.sheetActivityRegistrar = sheetActivityRegistrar;
    this.sheetActivityStateHolder = sheetActivityStateHolder;
  }
}
