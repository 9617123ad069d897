package www.project.golf.application;

import android.app.Application;

public class GolfApplication extends Application {
}
