package unnamed;

/**
 * Posted once the ads SDK has initialised, so screens that are showing load their ads again.
 */
public class ReloadAdsEvent {
}
