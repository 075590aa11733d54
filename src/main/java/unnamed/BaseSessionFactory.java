/*
 * Abstract SessionFactory that leaves both config lookup and session creation to subclasses.
 */
package unnamed;

public abstract class BaseSessionFactory implements SessionFactory {

    @Override
    public abstract Config getConfig();

    public abstract Session createSession(SessionContext context, SessionParams params, SessionOptions options);
}
