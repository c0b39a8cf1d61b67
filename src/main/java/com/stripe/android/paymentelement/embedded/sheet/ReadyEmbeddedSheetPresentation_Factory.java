/*
 * Builds a ReadyEmbeddedSheetPresentation by combining three values the caller supplies at call
 * time (the sheet activity, its launch arguments and an ActivityResultCaller) with seven
 * dependencies drawn from Dagger providers. The create method captures the seven providers once.
 * Each later get call resolves all of them and hands everything to newInstance, which calls the
 * constructor directly. No state is shared between get calls apart from the stored providers.
 */
package com.stripe.android.paymentelement.embedded.sheet;

import androidx.activity.result.ActivityResultCaller;

import com.stripe.android.link.account.LinkAccountHolder;
import com.stripe.android.paymentelement.embedded.EmbeddedActivityArgs;
import com.stripe.android.paymentelement.embedded.EmbeddedSelectionHolder;
import com.stripe.android.paymentsheet.CustomerStateHolder;
import com.stripe.android.paymentsheet.analytics.EventReporter;

import dagger.internal.Provider;

public final class ReadyEmbeddedSheetPresentation_Factory {
  /**
   * Providers are stored unresolved, so their values are fetched only when get runs. Whether two
   * get calls receive the same instance depends on each provider, not on this class.
   */
  private final Provider<EventReporter> eventReporterProvider;

  private final Provider<CustomerStateHolder> customerStateHolderProvider;

  private final Provider<LinkAccountHolder> linkAccountHolderProvider;

  private final Provider<EmbeddedNavigator> embeddedNavigatorProvider;

  private final Provider<EmbeddedSelectionHolder> selectionHolderProvider;

  private final Provider<SheetActivityRegistrar> sheetActivityRegistrarProvider;

  private final Provider<SheetActivityStateHolder> sheetActivityStateHolderProvider;

  /**
   * Private, so create is the only way to build a factory. No argument is null-checked, so a null
   * provider fails only later, when get calls it.
   */
  private ReadyEmbeddedSheetPresentation_Factory(Provider<EventReporter> eventReporterProvider,
      Provider<CustomerStateHolder> customerStateHolderProvider,
      Provider<LinkAccountHolder> linkAccountHolderProvider,
      Provider<EmbeddedNavigator> embeddedNavigatorProvider,
      Provider<EmbeddedSelectionHolder> selectionHolderProvider,
      Provider<SheetActivityRegistrar> sheetActivityRegistrarProvider,
      Provider<SheetActivityStateHolder> sheetActivityStateHolderProvider) {
    this.eventReporterProvider = eventReporterProvider;
    this.customerStateHolderProvider = customerStateHolderProvider;
    this.linkAccountHolderProvider = linkAccountHolderProvider;
    this.embeddedNavigatorProvider = embeddedNavigatorProvider;
    this.selectionHolderProvider = selectionHolderProvider;
    this.sheetActivityRegistrarProvider = sheetActivityRegistrarProvider;
    this.sheetActivityStateHolderProvider = sheetActivityStateHolderProvider;
  }

  /**
   * The activity, args and activityResultCaller pass through unchanged. The seven provider-backed
   * values are fetched on every call, in field order, then forwarded to newInstance.
   */
  public ReadyEmbeddedSheetPresentation get(EmbeddedSheetActivity activity,
      EmbeddedActivityArgs args, ActivityResultCaller activityResultCaller) {
    return newInstance(activity, args, activityResultCaller, eventReporterProvider.get(), customerStateHolderProvider.get(), linkAccountHolderProvider.get(), embeddedNavigatorProvider.get(), selectionHolderProvider.get(), sheetActivityRegistrarProvider.get(), sheetActivityStateHolderProvider.get());
  }

  /**
   * Does nothing beyond storing the providers. Calling it has no side effects, and no provider is
   * invoked until get.
   */
  public static ReadyEmbeddedSheetPresentation_Factory create(
      Provider<EventReporter> eventReporterProvider,
      Provider<CustomerStateHolder> customerStateHolderProvider,
      Provider<LinkAccountHolder> linkAccountHolderProvider,
      Provider<EmbeddedNavigator> embeddedNavigatorProvider,
      Provider<EmbeddedSelectionHolder> selectionHolderProvider,
      Provider<SheetActivityRegistrar> sheetActivityRegistrarProvider,
      Provider<SheetActivityStateHolder> sheetActivityStateHolderProvider) {
    return new ReadyEmbeddedSheetPresentation_Factory(eventReporterProvider, customerStateHolderProvider, linkAccountHolderProvider, embeddedNavigatorProvider, selectionHolderProvider, sheetActivityRegistrarProvider, sheetActivityStateHolderProvider);
  }

  /**
   * Skips the providers entirely and forwards the ten values to the constructor positionally, in
   * the same order it declares them.
   */
  public static ReadyEmbeddedSheetPresentation newInstance(EmbeddedSheetActivity activity,
      EmbeddedActivityArgs args, ActivityResultCaller activityResultCaller,
      EventReporter eventReporter, CustomerStateHolder customerStateHolder,
      LinkAccountHolder linkAccountHolder, EmbeddedNavigator embeddedNavigator,
      EmbeddedSelectionHolder selectionHolder, SheetActivityRegistrar sheetActivityRegistrar,
      SheetActivityStateHolder sheetActivityStateHolder) {
    return new ReadyEmbeddedSheetPresentation(activity, args, activityResultCaller, eventReporter, customerStateHolder, linkAccountHolder, embeddedNavigator, selectionHolder, sheetActivityRegistrar, sheetActivityStateHolder);
  }
}
