/*
 * Checks that ReadyEmbeddedSheetPresentation_Factory builds each presentation from its three call
 * arguments plus seven providers. Each provider records the values it makes, so the test can see
 * when, how often and in what order the factory resolves them. The activity is passed twice, once
 * as itself and once as the ActivityResultCaller.
 */
package com.stripe.android.paymentelement.embedded.sheet;

import static org.junit.Assert.assertEquals;

import com.stripe.android.link.account.LinkAccountHolder;
import com.stripe.android.paymentelement.embedded.EmbeddedActivityArgs;
import com.stripe.android.paymentelement.embedded.EmbeddedSelectionHolder;
import com.stripe.android.paymentsheet.CustomerStateHolder;
import com.stripe.android.paymentsheet.analytics.EventReporter;

import dagger.internal.Provider;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReadyEmbeddedSheetPresentation_FactoryTest {
  /**
   * Every value that a making() provider returns, in the order the factory asked for them.
   */
  private final List<Object> provided = new ArrayList<>();
  /**
   * Built without lifecycle calls; the factory and the presentation only hold it.
   */
  private final EmbeddedSheetActivity activity = Robolectric.buildActivity(EmbeddedSheetActivity.class).get();
  private final EmbeddedActivityArgs args = new EmbeddedActivityArgs();

  /** Makes a new value on every get and notes it, so that count and order show. */
  private <T> Provider<T> making(Supplier<T> make) {
    return () -> {
      T value = make.get();
      provided.add(value);
      return value;
    };
  }

  /**
   * The presentation's ten fields, in its constructor's parameter order, so one list comparison
   * checks every slot.
   */
  private static List<Object> held(ReadyEmbeddedSheetPresentation p) {
    return List.of(p.activity, p.args, p.activityResultCaller, p.eventReporter, p.customerStateHolder,
        p.linkAccountHolder, p.embeddedNavigator, p.selectionHolder, p.sheetActivityRegistrar,
        p.sheetActivityStateHolder);
  }

  @Test
  public void getResolvesEveryProviderOnEachCallInFieldOrder() {
    ReadyEmbeddedSheetPresentation_Factory factory = ReadyEmbeddedSheetPresentation_Factory.create(
        making(() -> new EventReporter() {}), making(CustomerStateHolder::new),
        making(LinkAccountHolder::new), making(EmbeddedNavigator::new),
        making(EmbeddedSelectionHolder::new), making(SheetActivityRegistrar::new),
        making(SheetActivityStateHolder::new));
    assertEquals("create resolves no provider", List.of(), provided);

    // Two gets on one factory: each must resolve all seven providers afresh, so no value is shared
    // between presentations.
    List<Object> first = held(factory.get(activity, args, activity));
    List<Object> second = held(factory.get(activity, args, activity));

    assertEquals(List.of(activity, args, activity), first.subList(0, 3));
    // The first get made values 0 to 6 of provided, in field order from eventReporter to
    // sheetActivityStateHolder; the second get made values 7 to 13.
    assertEquals(provided.subList(0, 7), first.subList(3, 10));
    assertEquals(List.of(activity, args, activity), second.subList(0, 3));
    assertEquals(provided.subList(7, 14), second.subList(3, 10));
  }

  @Test
  public void newInstanceBuildsFromTheValuesDirectly() {
    EventReporter eventReporter = new EventReporter() {};
    CustomerStateHolder customerStateHolder = new CustomerStateHolder();
    LinkAccountHolder linkAccountHolder = new LinkAccountHolder();
    EmbeddedNavigator navigator = new EmbeddedNavigator();
    EmbeddedSelectionHolder selectionHolder = new EmbeddedSelectionHolder();
    SheetActivityRegistrar registrar = new SheetActivityRegistrar();
    SheetActivityStateHolder stateHolder = new SheetActivityStateHolder();

    // newInstance takes the ten values themselves and must place each in its own field.
    assertEquals(List.of(activity, args, activity, eventReporter, customerStateHolder, linkAccountHolder,
            navigator, selectionHolder, registrar, stateHolder),
        held(ReadyEmbeddedSheetPresentation_Factory.newInstance(activity, args, activity, eventReporter,
            customerStateHolder, linkAccountHolder, navigator, selectionHolder, registrar, stateHolder)));
  }
}
