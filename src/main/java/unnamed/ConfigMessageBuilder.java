/*
 * A lite message builder seeded with ConfigFactory's default instance.
 */
package unnamed;

public final class ConfigMessageBuilder extends LiteBuilder
        implements EL1 {
    public ConfigMessageBuilder(ConfigOptions options) {
        super(ConfigFactory.getDefaultInstance());
    }
}
