package coroutines;

import results.Result;
import results.ResultKt;

/**
 * getHasAndroidBuild reads this flag: whether android.os.Build can be loaded. The initializer below
 * only ever assigns it once.
 */
public abstract class AndroidEnvironment {
    private static final boolean hasAndroidBuild;

    public static final boolean getHasAndroidBuild() {
        return hasAndroidBuild;
    }

    static {
        Object result;
        // The class lookup catches any Throwable, so it cannot make loading this class fail.
        try {
            result = Result.wrap(Class.forName("android.os.Build"));
        } catch (Throwable e) {
            result = Result.wrap(ResultKt.createFailure(e));
        }
        hasAndroidBuild = Result.isSuccess(result);
    }
}
