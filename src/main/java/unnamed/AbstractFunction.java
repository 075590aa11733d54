/*
 * Base type for untyped one-argument functions, printed as helper-given name and identity joined
 * by @.
 */
package unnamed;

public abstract class AbstractFunction
{
	@Override
	public String toString()
	{
		return ToStringHelper.shortName(this) + "@" + ToStringHelper.identity(this);
	}

	public abstract Object apply(final Object input);
}
