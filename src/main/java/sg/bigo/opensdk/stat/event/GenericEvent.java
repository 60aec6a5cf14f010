/*
 * Event under source 0, which no Sources code uses; its Factory has no methods.
 */
package sg.bigo.opensdk.stat.event;

public final class GenericEvent extends BaseEvent {


  protected GenericEvent() {
    super(0);
  }

  public static final class Factory {


    private Factory() {
    }
  }
}
