package ralroren.tv2;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.valueOf("false");
  public static final String APPLICATION_ID = "ralroren.tv2";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 48;
  public static final String VERSION_NAME = "2.2.3";
  public static final String BLESH_INTEGRATION_ID = "1";
  public static final String BLESH_API_USER = "YOUR_BLESH_API_USER";
  public static final String BLESH_API_KEY = "YOUR_BLESH_API_KEY";
}
