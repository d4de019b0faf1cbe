package presentation;

/**
 * Presenter slot of the bandwidth test dialog. The dialog runs the uplink test itself through the
 * host's broadcaster, so nothing is read from here; the injector may fill the field with one.
 */
public class BandwidthPresenter {
}
