/*
 * Narrows the chained option calls of OptionsBase to GlideOptions: each override here only calls
 * the same method of the parent and declares GlideOptions as its return type, so a chain of calls
 * keeps the subclass type without casts. No option is read or changed here beyond what the parent
 * does.
 */
package unnamed;

public final class GlideOptions extends OptionsBase<GlideOptions> implements Cloneable {
  @SuppressWarnings("CheckResult")
  @Override
  public GlideOptions f0(boolean flag) {
    return super.f0(flag);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public GlideOptions a(N5 transformation) {
    return super.a(transformation);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public GlideOptions b() {
    return super.b();
  }

  @SuppressWarnings("CheckResult")
  @Override
  public GlideOptions clone() {
    return super.clone();
  }

  @SuppressWarnings("CheckResult")
  @Override
  public GlideOptions d(Class<?> resourceClass) {
    return super.d(resourceClass);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public GlideOptions e(DiskStrategy strategy) {
    return super.e(strategy);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public GlideOptions g(Hf priority) {
    return super.g(priority);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public GlideOptions M() {
    return super.M();
  }

  @SuppressWarnings("CheckResult")
  @Override
  public GlideOptions N() {
    return super.N();
  }

  @SuppressWarnings("CheckResult")
  @Override
  public GlideOptions O() {
    return super.O();
  }

  @SuppressWarnings("CheckResult")
  @Override
  public GlideOptions P() {
    return super.P();
  }

  @SuppressWarnings("CheckResult")
  @Override
  public GlideOptions S(int width, int height) {
    // width and height are handed on unchanged; any check on them is the parent's.
    return super.S(width, height);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public GlideOptions T(JE strategy) {
    return super.T(strategy);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public GlideOptions X(OptionKey option, Object value) {
    // The value is passed as Object, so its type is not checked here.
    return super.X(option, value);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public GlideOptions Y(As decodeFormat) {
    return super.Y(decodeFormat);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public GlideOptions Z(float value) {
    return super.Z(value);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public GlideOptions a0(boolean allowHardware) {
    return super.a0(allowHardware);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public GlideOptions c0(Theme theme) {
    return super.c0(theme);
  }

}
