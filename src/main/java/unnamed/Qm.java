package unnamed;

public final class Qm extends OptionsBase<Qm> implements Cloneable {
  @SuppressWarnings("CheckResult")
  @Override
  public Qm f0(boolean flag) {
    return super.f0(flag);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public Qm a(N5 transformation) {
    return super.a(transformation);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public Qm b() {
    return super.b();
  }

  @SuppressWarnings("CheckResult")
  @Override
  public Qm clone() {
    return super.clone();
  }

  @SuppressWarnings("CheckResult")
  @Override
  public Qm d(Class<?> resourceClass) {
    return super.d(resourceClass);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public Qm e(DiskStrategy strategy) {
    return super.e(strategy);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public Qm g(Hf priority) {
    return super.g(priority);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public Qm M() {
    return super.M();
  }

  @SuppressWarnings("CheckResult")
  @Override
  public Qm N() {
    return super.N();
  }

  @SuppressWarnings("CheckResult")
  @Override
  public Qm O() {
    return super.O();
  }

  @SuppressWarnings("CheckResult")
  @Override
  public Qm P() {
    return super.P();
  }

  @SuppressWarnings("CheckResult")
  @Override
  public Qm S(int width, int height) {
    return super.S(width, height);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public Qm T(JE strategy) {
    return super.T(strategy);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public Qm X(OptionKey option, Object value) {
    return super.X(option, value);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public Qm Y(As decodeFormat) {
    return super.Y(decodeFormat);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public Qm Z(float value) {
    return super.Z(value);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public Qm a0(boolean allowHardware) {
    return super.a0(allowHardware);
  }

  @SuppressWarnings("CheckResult")
  @Override
  public Qm c0(Theme theme) {
    return super.c0(theme);
  }

}
