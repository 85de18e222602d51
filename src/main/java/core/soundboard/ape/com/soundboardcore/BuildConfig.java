package core.soundboard.ape.com.soundboardcore;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ape.soundboard.whistlinapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "whistlinappGplay";
  public static final String FLAVOR_app = "whistlinapp";
  public static final String FLAVOR_market = "gplay";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "3.0";
}
