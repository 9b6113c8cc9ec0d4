package app;

import android.app.Application;

/**
 * Application base that MyAPP extends.
 */
public class BaseApplication extends Application {
}
